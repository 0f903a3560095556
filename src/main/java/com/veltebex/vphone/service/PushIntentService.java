package com.veltebex.vphone.service;

import com.thinmoo.toppush.core.TopPushIntentService;
import com.veltebex.vphone.inter.DMVPhoneManager;
import com.veltebex.vphone.util.Logger;

/**
 * Receives the push channel's token and binds it to the logged-in account on the server.
 */
public class PushIntentService extends TopPushIntentService {

    @Override
    public void onReceiveToken(String platform, String token) {
        Logger.info("PushIntentService", "token from " + platform);
        DMVPhoneManager.getInstance().sendPushToken(platform, token);
    }
}
