// Stand-in for the intelligoo door-unit SDK's Bluetooth scan callback (device SDK served by no registry).
package com.intelligoo.sdk;

import java.util.ArrayList;

public abstract class ScanCallback {

    /** All units found when the scan time is up, serials with their signal strengths. */
    public abstract void onScanResult(ArrayList<String> devSns, ArrayList<Integer> rssis);

    /** One unit, as soon as it is found. */
    public abstract void onScanResultAtOnce(String devSn, int rssi);
}
