// Stand-in for Google app indexing's entry point (com.google.android.gms), a plain stand-in: nothing is sent anywhere.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public boolean start(GoogleApiClient client, Action action) {
            return client.isConnected() && client.hasApi(API);
        }

        @Override
        public boolean end(GoogleApiClient client, Action action) {
            return client.isConnected() && client.hasApi(API);
        }
    };

    private AppIndex() {
    }
}
