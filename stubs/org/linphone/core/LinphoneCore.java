// Stand-in for linphone's SIP core: accounts register, calls go through their states and chat messages are sent and received, inside this process.
package org.linphone.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {

    public enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    /** Listeners hear of every state change on the main thread, as linphone's iterate loop tells them. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<DMVPhoneCoreListenerBase> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new CopyOnWriteArrayList<>();
    private final List<LinphoneCall> calls = new CopyOnWriteArrayList<>();
    private final Map<String, LinphoneChatRoom> chatRooms = new HashMap<>();
    /**
     * This is a fixed pair; linphone lists the video codecs its build supports.
     */
    private final PayloadType[] videoCodecs = {new PayloadType("VP8"), new PayloadType("H264")};
    private volatile LinphoneCall currentCall;
    private boolean speakerEnabled;

    public LinphoneCore(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(DMVPhoneCoreListenerBase listener) {
        listeners.add(listener);
    }

    public void removeListener(DMVPhoneCoreListenerBase listener) {
        listeners.remove(listener);
    }

    /**
     * This asks Android's ConnectivityManager directly, whereas linphone returns the flag the app
     * last set through setNetworkReachable.
     */
    public boolean isNetworkReachable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Adds an account and registers it; an account without user name, password or domain is refused by the registrar. */
    public void addProxyConfig(LinphoneProxyConfig cfg) {
        proxyConfigs.add(cfg);
        register(cfg);
    }

    public void removeProxyConfig(LinphoneProxyConfig cfg) {
        if (proxyConfigs.remove(cfg)) {
            notifyRegistration(cfg, RegistrationState.RegistrationCleared, "Unregistration done");
        }
    }

    public LinphoneProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
    }

    public void refreshRegisters() {
        for (LinphoneProxyConfig cfg : proxyConfigs) {
            register(cfg);
        }
    }

    private void register(LinphoneProxyConfig cfg) {
        notifyRegistration(cfg, RegistrationState.RegistrationProgress, "Refreshing registration");
        // Registration succeeds for any non-empty user name, password and domain without
        // contacting a server; linphone sends a SIP REGISTER and reports the registrar's answer.
        if (TextUtils.isEmpty(cfg.getUserName()) || TextUtils.isEmpty(cfg.getPassword()) || TextUtils.isEmpty(cfg.getDomain())) {
            notifyRegistration(cfg, RegistrationState.RegistrationFailed, "Unauthorized");
        } else {
            notifyRegistration(cfg, RegistrationState.RegistrationOk, "Registration successful");
        }
    }

    private void notifyRegistration(final LinphoneProxyConfig cfg, final RegistrationState state, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DMVPhoneCoreListenerBase listener : listeners) {
                    listener.registrationState(LinphoneCore.this, cfg, state, message);
                }
            }
        });
    }

    public synchronized LinphoneChatRoom getOrCreateChatRoom(String to) {
        LinphoneChatRoom room = chatRooms.get(to);
        if (room == null) {
            room = new LinphoneChatRoom();
            chatRooms.put(to, room);
        }
        return room;
    }

    /** Places a call; the peer rings and then answers. */
    public LinphoneCall invite(String to) {
        // No SIP request leaves the device, and the call always runs straight through to
        // StreamsRunning, whereas linphone waits on the peer and can end the call in Error.
        LinphoneCall call = new LinphoneCall(LinphoneAddress.parse(to), LinphoneCall.State.OutgoingInit);
        calls.add(call);
        currentCall = call;
        setState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        setState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
        setState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
        setState(call, LinphoneCall.State.Connected, "Connected");
        setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
        return call;
    }

    /** The network side: a peer (a door unit) calls this account. */
    public LinphoneCall receiveCall(String from) {
        LinphoneCall call = new LinphoneCall(LinphoneAddress.parse(from), LinphoneCall.State.IncomingReceived);
        calls.add(call);
        setState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
        return call;
    }

    /** The network side: a peer sends this account a SIP MESSAGE; listeners hear it in the peer's chat room. */
    public void receiveMessage(String from, String text) {
        final LinphoneChatRoom room = getOrCreateChatRoom(from);
        final LinphoneChatMessage message = room.createLinphoneChatMessage(text);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DMVPhoneCoreListenerBase listener : listeners) {
                    listener.messageReceived(LinphoneCore.this, room, message);
                }
            }
        });
    }

    /** The network side: the peer of a call sends a DTMF key; it is lost once the call has ended. */
    public void receiveDtmf(final LinphoneCall call, final int dtmf) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!calls.contains(call)) {
                    return;
                }
                for (DMVPhoneCoreListenerBase listener : listeners) {
                    listener.dtmfReceived(LinphoneCore.this, call, dtmf);
                }
            }
        });
    }

    public boolean acceptCallWithParams(LinphoneCall call, LinphoneCallParams params) {
        if (!calls.contains(call) || call.getState() != LinphoneCall.State.IncomingReceived) {
            return false;
        }
        currentCall = call;
        setState(call, LinphoneCall.State.Connected, "Connected");
        setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
        return true;
    }

    public LinphoneCallParams createCallParams(LinphoneCall call) {
        return new LinphoneCallParams();
    }

    public void terminateCall(LinphoneCall call) {
        if (calls.remove(call)) {
            if (currentCall == call) {
                currentCall = null;
            }
            setState(call, LinphoneCall.State.CallEnd, "Call terminated");
        }
    }

    public void terminateAllCalls() {
        for (LinphoneCall call : calls) {
            terminateCall(call);
        }
    }

    /** This stand-in holds no conferences. */
    public boolean isInConference() {
        return false;
    }

    public void terminateConference() {
    }

    public LinphoneCall getCurrentCall() {
        return currentCall;
    }

    public LinphoneCall[] getCalls() {
        return calls.toArray(new LinphoneCall[0]);
    }

    /** Each state is taken in turn on the main thread, then told to the listeners. */
    private void setState(final LinphoneCall call, final LinphoneCall.State state, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != LinphoneCall.State.CallEnd && !calls.contains(call)) {
                    return; // ended before this state was reached
                }
                call.setState(state);
                for (DMVPhoneCoreListenerBase listener : listeners) {
                    listener.callState(LinphoneCore.this, call, state, message);
                }
            }
        });
    }

    public PayloadType[] getVideoCodecs() {
        return videoCodecs;
    }

    public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
        pt.setEnabled(enable);
    }

    public void enableSpeaker(boolean enable) {
        // This is only stored; linphone also routes the call's audio to or from the loudspeaker.
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    // No media flows in this stand-in: the video and audio settings below have nothing to act on.

    public void setVideoWindow(Object window) {
    }

    public void setPreviewWindow(Object window) {
    }

    public void enableVideo(boolean capture, boolean display) {
    }

    public void enableKeepAlive(boolean enable) {
    }

    public void enableEchoCancellation(boolean enable) {
    }

    public void enableEchoLimiter(boolean enable) {
    }
}
