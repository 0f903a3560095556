// Stand-in for the EZVIZ camera cloud SDK's local settings holder (com.videogo), written from this app's call sites.
package com.videogo.util;

public class LocalInfo {
    private static final LocalInfo INSTANCE = new LocalInfo();

    public static LocalInfo getInstance() {
        return INSTANCE;
    }
}
