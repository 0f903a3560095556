// Stand-in for linphone-android's LinphoneService: runs the SIP core and opens the chosen activity on an incoming call.
package org.linphone;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.core.DMVPhoneCoreListenerBase;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class LinphoneService extends Service {

    private static volatile LinphoneService instance;
    private volatile Class<? extends Activity> incomingReceivedActivity;

    private final DMVPhoneCoreListenerBase incomingListener = new DMVPhoneCoreListenerBase() {
        @Override
        public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
            if (state == LinphoneCall.State.IncomingReceived && incomingReceivedActivity != null) {
                startActivity(new Intent(LinphoneService.this, incomingReceivedActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    public static boolean isReady() {
        return instance != null;
    }

    public static LinphoneService instance() {
        if (instance == null) {
            throw new RuntimeException("LinphoneService not instantiated yet");
        }
        return instance;
    }

    public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
        incomingReceivedActivity = activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This only starts the core and listens for incoming calls; linphone-android's service
        // also builds its status notification here.
        LinphoneManager.createAndStart(this).getLc().addListener(incomingListener);
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
