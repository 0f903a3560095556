// Stand-in for Google app indexing's user action (com.google.android.gms), a plain stand-in.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Only holds the four values it is given; the Play services Action also offers a Builder.
 */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String type;
    private final String title;
    private final Uri webUrl;
    private final Uri appUri;

    private Action(String type, String title, Uri webUrl, Uri appUri) {
        this.type = type;
        this.title = title;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type, title, webUrl, appUri);
    }
}
