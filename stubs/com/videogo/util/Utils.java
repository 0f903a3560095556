// Stand-in for the EZVIZ camera cloud SDK's helpers (com.videogo), written from this app's call sites.
package com.videogo.util;

public class Utils {
    /** The id of a device's first camera. */
    public static String getCameraId(String deviceSerial) {
        return deviceSerial + "-1";
    }
}
