/*
 * Application subclass that, when the process starts, logs a debug line, initialises xUtils
 * through x.Ext.init, then initialises the DMVPhone SDK with fixed arguments.
 */
package com.zenrefen.antd.thinmoophonepackge;

import android.app.Application;
import android.util.Log;

import com.veltebex.vphone.inter.DMVPhoneModel;

import org.xutils.x;

public class MVDPApplication extends Application{
    private static final String TAG = "JPush";

    @Override
    public void onCreate() {
        Log.d(TAG, "[DMVPApplication] onCreate");

        super.onCreate();
        x.Ext.init(this);
//初始化SDK
        DMVPhoneModel.initDMVPhoneSDK(this, "DDemo", true, false);


    }

}
