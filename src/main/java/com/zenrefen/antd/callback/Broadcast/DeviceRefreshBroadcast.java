/*
 * Broadcast receiver whose onReceive ignores every intent it is given, so each delivery has no
 * effect.
 */
package com.zenrefen.antd.callback.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceRefreshBroadcast extends BroadcastReceiver {


    @Override
    public void onReceive(Context ctx, Intent intent) {
    }


}
