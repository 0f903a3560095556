// Stand-in for Google app indexing's API (com.google.android.gms), a plain stand-in.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
    /** Reports that the user began viewing the content; false when the client is not connected. */
    boolean start(GoogleApiClient client, Action action);

    /** Reports that the user stopped viewing the content. */
    boolean end(GoogleApiClient client, Action action);
}
