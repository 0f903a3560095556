// Stand-in for Google Play services' API handle (com.google.android.gms), a plain stand-in for app indexing.
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
