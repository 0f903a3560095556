package com.zenrefen.antd.yspackage;

import android.app.Application;

import com.videogo.openapi.EZOpenSDK;

/**
 * The camera (EZVIZ) part's access to its cloud SDK. MVDPApplication is the app's Application, so
 * the SDK is reached through this static entry, never through an instance of this class.
 */
public class EzvizApplication extends Application {

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
