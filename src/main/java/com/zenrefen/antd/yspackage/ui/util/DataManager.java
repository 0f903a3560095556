package com.zenrefen.antd.yspackage.ui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the verify codes of encrypted cameras, by device serial, for this run of the app.
 */
public class DataManager {
    private static DataManager sInstance;

    private final Map<String, String> mVerifyCodes = new HashMap<>();

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /** The verify code kept for that device, or null when none was given. */
    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        return mVerifyCodes.get(deviceSerial);
    }
}
