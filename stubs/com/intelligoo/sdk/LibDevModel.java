// Stand-in for the intelligoo door-unit SDK (device SDK served by no registry): simulated Bluetooth door units;
// the system property "door.outOfRange" names the serials (comma-separated) that are out of this phone's range.
package com.intelligoo.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A door unit as the app addresses it, and the requests sent to it. A request returns 0 once it is
 * started (or an error at once) and answers through its callback on the main thread.
 */
public class LibDevModel {

    /**
     * Unlike the real SDK, which reaches door units over Bluetooth, this stub only looks the
     * serial up in the in-memory UNITS table on a new thread. An unknown or out-of-range serial
     * gives RESULT_NOT_FOUND, a key unlike the unit's gives RESULT_KEY_REJECTED, and otherwise the
     * operation runs; the result reaches the callback on the main thread. openDoor then reports
     * success without anything opening.
     */
    public String devSn;
    public String devMac;
    public int devType;
    /** Electronic key the door-access server issued for this unit. */
    public String eKey;

    private static final int RESULT_OK = 0;
    private static final int RESULT_BAD_PARAM = 1;
    private static final int RESULT_NOT_FOUND = 16;
    private static final int RESULT_KEY_REJECTED = 17;
    private static final int RESULT_BAD_STATE = 18;
    private static final int RESULT_BAD_TIME = 19;

    private static final int CMD_OPEN = 0x00;
    private static final int MODE_NONE = 0, MODE_ADD_CARD = 1, MODE_DELETE_CARD = 2;

    /** A door unit's own state. */
    private static class Unit {
        final String key;
        final int rssi;
        long clockOffsetMs;
        int cardMode = MODE_NONE;

        Unit(String key, int rssi) {
            this.key = key;
            this.rssi = rssi;
        }
    }

    private interface Operation {
        int run(Unit unit);
    }

    public static final String OUT_OF_RANGE_PROPERTY = "door.outOfRange";

    /** Door units near this phone, by serial; those that OUT_OF_RANGE_PROPERTY names are out of its range. */
    private static final Map<String, Unit> UNITS = new LinkedHashMap<String, Unit>();

    static {
        UNITS.put("DM0001A", new Unit("5f1c9a2e7b3d4c60", -55));
        UNITS.put("DM0002B", new Unit("a83e61d09c4b2f17", -72));
        UNITS.put("DM0009Z", new Unit("0c7d3b95e2a8f416", -80));
    }

    public static int openDoor(Context ctx, LibDevModel dev, LibInterface.ManagerCallback cb) {
        return request(ctx, dev, cb, new Operation() {
            public int run(Unit unit) {
                return RESULT_OK;
            }
        });
    }

    public static int controlDevice(Context ctx, int cmd, LibDevModel dev, Bundle params,
                                    LibInterface.ManagerCallback cb) {
        if (cmd != CMD_OPEN) {
            return RESULT_BAD_PARAM;
        }
        return openDoor(ctx, dev, cb);
    }

    /** time is "yyyyMMddHHmmss" followed by "0" and the weekday 1 (Monday) to 7. */
    public static int syncDeviceTime(Context ctx, LibDevModel dev, final String time,
                                     LibInterface.ManagerCallback cb) {
        // Where the real SDK sets the unit's clock, the stub only checks the format and stores the
        // gap from this phone's clock; a time one hour ahead stores about 3600000 ms.
        return request(ctx, dev, cb, new Operation() {
            public int run(Unit unit) {
                if (time == null || !time.matches("\\d{14}0[1-7]")) {
                    return RESULT_BAD_TIME;
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                format.setLenient(false);
                try {
                    unit.clockOffsetMs = format.parse(time.substring(0, 14)).getTime() - System.currentTimeMillis();
                } catch (ParseException e) {
                    return RESULT_BAD_TIME;
                }
                return RESULT_OK;
            }
        });
    }

    public static int swipeAddCardModel(Context ctx, LibDevModel dev, LibInterface.ManagerCallback cb) {
        return cardMode(ctx, dev, cb, MODE_NONE, MODE_ADD_CARD);
    }

    public static int existSwipeCardAddModel(Context ctx, LibDevModel dev, LibInterface.ManagerCallback cb) {
        return cardMode(ctx, dev, cb, MODE_ADD_CARD, MODE_NONE);
    }

    public static int swipeCardDeleteModel(Context ctx, LibDevModel dev, LibInterface.ManagerCallback cb) {
        return cardMode(ctx, dev, cb, MODE_NONE, MODE_DELETE_CARD);
    }

    public static int existSwipeCardDeleteModel(Context ctx, LibDevModel dev, LibInterface.ManagerCallback cb) {
        return cardMode(ctx, dev, cb, MODE_DELETE_CARD, MODE_NONE);
    }

    /**
     * Reports the units in range: each one at once if asked, then all of them when timeoutMs is up.
     */
    public static int scanDevice(Context ctx, final boolean atOnce, final int timeoutMs, final ScanCallback cb) {
        if (ctx == null || cb == null || timeoutMs <= 0) {
            return RESULT_BAD_PARAM;
        }
        new Thread(new Runnable() {
            public void run() {
                final ArrayList<String> sns = new ArrayList<String>();
                final ArrayList<Integer> rssis = new ArrayList<Integer>();
                synchronized (UNITS) {
                    for (Map.Entry<String, Unit> e : UNITS.entrySet()) {
                        if (!inRange(e.getKey())) {
                            continue;
                        }
                        sns.add(e.getKey());
                        rssis.add(e.getValue().rssi);
                    }
                }
                for (int i = 0; atOnce && i < sns.size(); i++) {
                    final String sn = sns.get(i);
                    final int rssi = rssis.get(i);
                    post(new Runnable() {
                        public void run() {
                            cb.onScanResultAtOnce(sn, rssi);
                        }
                    });
                }
                try {
                    Thread.sleep(timeoutMs);
                } catch (InterruptedException e) {
                    return;
                }
                post(new Runnable() {
                    public void run() {
                        cb.onScanResult(sns, rssis);
                    }
                });
            }
        }, "intelligoo-scan").start();
        return RESULT_OK;
    }

    private static boolean inRange(String sn) {
        return !Arrays.asList(System.getProperty(OUT_OF_RANGE_PROPERTY, "").split(",")).contains(sn);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static int cardMode(Context ctx, LibDevModel dev, LibInterface.ManagerCallback cb,
                                final int from, final int to) {
        return request(ctx, dev, cb, new Operation() {
            public int run(Unit unit) {
                if (unit.cardMode != from) {
                    return RESULT_BAD_STATE;
                }
                unit.cardMode = to;
                return RESULT_OK;
            }
        });
    }

    /** Connects to the unit on a worker thread, checks the key, runs op and answers on the main thread. */
    private static int request(Context ctx, final LibDevModel dev, final LibInterface.ManagerCallback cb,
                               final Operation op) {
        if (ctx == null || dev == null || dev.devSn == null || cb == null) {
            return RESULT_BAD_PARAM;
        }
        new Thread(new Runnable() {
            public void run() {
                final int result;
                synchronized (UNITS) {
                    Unit unit = UNITS.get(dev.devSn);
                    if (unit == null || !inRange(dev.devSn)) {
                        result = RESULT_NOT_FOUND;
                    } else if (!unit.key.equals(dev.eKey)) {
                        result = RESULT_KEY_REJECTED;
                    } else {
                        result = op.run(unit);
                    }
                }
                post(new Runnable() {
                    public void run() {
                        cb.setResult(result, new Bundle());
                    }
                });
            }
        }, "intelligoo-request").start();
        return RESULT_OK;
    }
}
