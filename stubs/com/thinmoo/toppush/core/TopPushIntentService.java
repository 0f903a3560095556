// Stand-in for TopPush's intent service: the app's subclass receives the channel's push token.
package com.thinmoo.toppush.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class TopPushIntentService extends Service {
    static final String EXTRA_PLATFORM = "toppush.platform";
    static final String EXTRA_TOKEN = "toppush.token";

    /** A channel registered this device: platform is the channel's name, token its push token. */
    public abstract void onReceiveToken(String platform, String token);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_TOKEN)) {
            onReceiveToken(intent.getStringExtra(EXTRA_PLATFORM), intent.getStringExtra(EXTRA_TOKEN));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
