// Stand-in for linphone-android's LinphoneManager: owns the SIP core while LinphoneService runs and hands peers' messages and DTMF keys to the door-phone SDK.
package org.linphone;

import android.content.Context;

import com.veltebex.vphone.inter.DMVPhoneOptions;

import org.linphone.core.DMVPhoneCoreListenerBase;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.mediastream.Log;

public class LinphoneManager implements LinphoneChatMessage.LinphoneChatMessageListener {

    private static LinphoneManager instance;
    private final LinphoneCore lc;

    private LinphoneManager(Context context) {
        lc = new LinphoneCore(context);
        final Context appContext = context.getApplicationContext();
        lc.addListener(new DMVPhoneCoreListenerBase() {
            @Override
            public void messageReceived(LinphoneCore lc, LinphoneChatRoom cr, LinphoneChatMessage message) {
                DMVPhoneOptions.setStringOption(message.getText(), appContext);
            }

            @Override
            public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {
                DMVPhoneOptions.setOption(dtmf);
            }
        });
    }

    static synchronized LinphoneManager createAndStart(Context context) {
        instance = new LinphoneManager(context);
        return instance;
    }

    static synchronized void destroy() {
        if (instance != null) {
            // This only ends the calls; linphone-android's destroy also shuts down and frees the
            // core, so here the core and its listeners stay alive.
            instance.lc.terminateAllCalls();
            instance = null;
        }
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Linphone Manager should be created before accessed");
        }
        return instance;
    }

    public static LinphoneCore getLc() {
        return getInstance().lc;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.lc;
    }

    /** Places a call to a SIP URI; the display name is what the peer is shown. */
    public void newOutgoingCall(String to, String displayName) {
        if (!lc.isNetworkReachable()) {
            Log.e("LinphoneManager", "network unreachable, call to " + to + " not placed");
            return;
        }
        // The display name is ignored here, whereas linphone-android sets it on the callee's
        // address before it invites.
        lc.invite(to);
    }

    public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
        return lc.acceptCallWithParams(call, params);
    }

    @Override
    public void onLinphoneChatMessageStateChanged(LinphoneChatMessage msg, LinphoneChatMessage.State state) {
        Log.i("LinphoneManager", "message " + state);
    }
}
