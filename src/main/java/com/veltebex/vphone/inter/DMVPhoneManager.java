/*
 * Singleton facade over the Linphone SIP stack that logs a user in against an HTTP backend,
 * registers the returned SIP account, places and answers calls, and exchanges colon-separated text
 * control messages with devices. Login runs in a fixed order: loginWithToken stores the
 * credentials and posts the login request, and a successful reply saves the SIP account in
 * preferences and starts ServiceReadyThread. That thread waits for the Linphone service, clears
 * old accounts and saves the new one; registrationListener then records success in the
 * dm_isloginsuccess preference and swaps itself for callStateListener. Outgoing calls and messages
 * first ask the backend to turn a peer name into a SIP account, while call-state changes and
 * incoming chat text are fanned out to the registered listeners. appContext must be set by one of
 * the init methods first, since starting the service and most preference writes go through it.
 */
package com.veltebex.vphone.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import com.veltebex.vphone.R;
import com.veltebex.vphone.util.HttpRequests;
import com.veltebex.vphone.util.Logger;
import com.veltebex.vphone.util.PreferenceHelper;
import com.veltebex.vphone.config.DMCallState;
import com.veltebex.vphone.config.DMConstants;
import com.veltebex.vphone.exception.DMException;
import com.thinmoo.toppush.core.TopPushIntentService;
import com.thinmoo.toppush.core.TopPushManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreference;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneService;
import org.linphone.LinphoneUtils;
import org.linphone.core.DMVPhoneCoreListenerBase;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

/**
 * The core class of the SDK, provides a series of methods for setting the call detail.
 * if you want to make a simultaneous audio and video call, need to call setVideoViews() in the constructor of the current activity,
 * if audio call only choose to use initWithSurfaceFlags() method.
 *
 **/
public class DMVPhoneManager {

    /**
     * The SDK's shared instance
     */
    private static final DMVPhoneManager instance = new DMVPhoneManager();

    /**
     * Returns the eagerly built shared instance, so every caller shares the same listeners,
     * credentials and video views.
     */
    public static DMVPhoneManager getInstance() {
        return instance;
    }

    /**
     * Private so that getInstance() is the only way to obtain a manager.
     */
    private DMVPhoneManager() {
    }

    /**
     * Appended to the login account to form the push alias, so login account "room12" becomes
     * alias "room12dmvphone".
     */
    private static String accountSuffix = "dmvphone"; // Suffix of the push alias

    /**
     * Static and replaced by init (from the package label) or by the appName argument of the other
     * init methods; it stays "MVDPDemo" only when none of them supplied a name.
     */
    private static String defaultAppName = "MVDPDemo"; // The app name
    private Context appContext;
    /**
     * Context of the latest login or call caller; login() takes its application context for the
     * push alias, and the whitelist handler writes display names through it.
     */
    private Context callerContext;
    private SurfaceView renderSurface;
    private SurfaceView previewSurface;
    /**
     * SIP credentials, filled from the login reply, from loginWithAccount or from preferences in
     * initWithCallback, and read by ServiceReadyThread when it saves the account.
     */
    private String voipAccount;
    private String voipPassword;
    /**
     * Static flag set true only by registrationListener on RegistrationOk and reset to false by
     * logout.
     */
    public static boolean registered = false;
    private String loginAccount = null;
    private String sdkToken = null;
    /**
     * Login type sent with both the login and the whitelist requests; it stays 1 until
     * loginWithToken replaces it.
     */
    private int loginType = 1;
    /**
     * Call-state listeners notified in insertion order by dispatchCallState; the add methods skip
     * a listener that is already present.
     */
    private List<DMModelCallBack.DMCallStateListener> callStateListeners = new ArrayList<DMModelCallBack.DMCallStateListener>();
    private DMModelCallBack.DMCallback loginCallback = null;
    private List<DMPhoneMsgListener> msgListeners = new ArrayList<DMPhoneMsgListener>();
    /**
     * Holds the thread that waits for the Linphone service; each startWaiting call replaces it
     * with a new thread.
     */
    private ServiceReadyThread waitThread;
    /**
     * Set by the init methods and also persisted as dm_autoAccept; no method here reads the field
     * back.
     */
    private boolean autoAccept = false;
    /**
     * Last SIP account the backend returned for a peer; startCall, addContact and sendMessage each
     * overwrite it.
     */
    private String peerAccount;
    /**
     * Reused by sendMessageTo; it keeps the previous room when the core is unavailable.
     */
    private LinphoneChatRoom chatRoom;
    private LinphonePreferences preferences;

    /**
     * Written by the init methods and mirrored into the dm_hasSurface preference.
     */
    private boolean hasSurface; // whether you want use video

    /**
     * Set listeners
     */
    void addCallStateListener(DMModelCallBack.DMCallStateListener listener) {
        // The contains check keeps a listener from being registered twice, so it is notified only
        // once per state change.
        if (!callStateListeners.contains(listener)) {
            callStateListeners.add(listener);
        }
    }

    void addMsgListener(DMPhoneMsgListener listener) {
        // Same duplicate guard as for call-state listeners, so DTMF and control messages reach
        // each listener once.
        if (!msgListeners.contains(listener))
            msgListeners.add(listener);
    }

    /**
     * Remove listeners
     */
    void removeCallStateListener(DMModelCallBack.DMCallStateListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        callStateListeners.remove(listener);
    }

    void removeMsgListener(DMPhoneMsgListener listener) {
        msgListeners.remove(listener);
    }

    /**
     * Retrieves the app name
     */
    public String getAppName() {
        // Returns the current static name, which the init methods may have replaced.
        return defaultAppName;
    }

    /**
     * Set a custom listener for login result
     *
     * @param loginCallback
     */
    void setLoginCallback(DMModelCallBack.DMCallback loginCallback) {
        // Stores the single login callback; a later login or init replaces it, so only the latest
        // caller receives results.
        this.loginCallback = loginCallback;
    }

    /**
     * Bound to the main looper, so both request kinds below are started from the main thread
     * whatever thread posts the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            switch (msg.what) {
                // Push-token message posted by sendPushToken; the Bundle carries the login
                // account, platform and token, which are sent to the backend, and the reply is
                // only logged.
                case 0x1a:
                    bundle = (Bundle) msg.obj;
                    HttpRequests.postModifyInfo(bundle.getString("loginAccount"), bundle.getString("platform"), bundle.getString("token"), new StringCallback() {
                        public void handleResponse(String response) {
                            Logger.info("modifyAndroidInfo", response);
                        }


                        @Override
                        public void onError(Call request, Exception e) {
                            Logger.error("modifyAndroidInfo", e.toString());

                        }


                        @Override
                        public void onResponse(Object o) {
                            handleResponse((String) o);
                        }
                    });
                    break;
                // Whitelist fetch posted by login() after a successful login; it uses the
                // loginAccount, sdkToken and loginType fields as they stand when the message is
                // handled.
                case 0x0:
                    // Fetch the device whitelist and store the display names
                HttpRequests.postWhitelist(loginAccount, sdkToken, loginType, new StringCallback() {
                public void handleResponse(String response) {
                            Logger.error("DMVPhoneManager", "response:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);

                                String msg = jsonObject.optString("msg");
                                int ret = jsonObject.optInt("ret");

                                // Display names are stored only when msg is "ok" and ret is 0
                                // together; any other reply is ignored without notifying anyone.
                                if (msg.equals("ok") && ret == 0) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");

                                    if (jsonArray != null && jsonArray.length() != 0) {

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            jsonObject = jsonArray.getJSONObject(i);

                                            // Only dev_name and dev_voip_account are used; the
                                            // other fields are read and discarded.
                                            jsonObject.optString("dev_type");
                                            String displayName = jsonObject.optString("dev_name");
                                            String sipId = jsonObject.optString("dev_voip_account");
                                            jsonObject.optString("community_code");
                                            jsonObject.optString("dev_sn");

                                            // An entry is stored only when both values are
                                            // non-empty, so {"dev_name":"Gate
                                            // A","dev_voip_account":"1001"} maps 1001 to "Gate A"
                                            // while an entry with an empty name is skipped.
                                            if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(sipId)) {
                                                PreferenceHelper.setDisplayName(sipId, displayName, callerContext);
                                            }

                                            Logger.debug("DMVPhoneManager", "getWhiteList, sipId=" + sipId + ",displayName=" + displayName);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply or entry stops the loop; entries stored before
                                // the failure remain saved.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Call request, Exception e) {
                        }

                        @Override
                        public void onResponse(Object o) {
                            handleResponse((String) o);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set the activity to launch when an incoming call arrives
     *
     */
    protected void setActivityToLaunch(Class<? extends Activity> activityToLaunch) {
        // Only remembered here; setIncomingActivity hands it to the running LinphoneService once
        // ServiceReadyThread sees the service ready.
        activityClass = activityToLaunch;
    }

    private Class<? extends Activity> activityClass;

    /**
     * Forwards a Linphone call state to the listener as a DMCallState
     *
     * @param LinphoneCallCxt the Linphone call state
     */
    private void notifyCallState(final DMModelCallBack.DMCallStateListener listener, LinphoneCall.State LinphoneCallCxt, String note) {
        // A null listener is ignored. Each Linphone state with a matching DMCallState is passed
        // through with the same note, and any state not listed below is reported as Error.
        if (null != listener) {
            if (LinphoneCallCxt == LinphoneCall.State.IncomingReceived) {
                listener.callState(DMCallState.IncomingReceived, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.OutgoingInit) {
                listener.callState(DMCallState.OutgoingInit, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.OutgoingProgress) {
                listener.callState(DMCallState.OutgoingProgress, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.OutgoingRinging) {
                listener.callState(DMCallState.OutgoingRinging, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.OutgoingEarlyMedia) {
                listener.callState(DMCallState.OutgoingEarlyMedia, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.Connected) {
                listener.callState(DMCallState.Connected, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.StreamsRunning) {
                listener.callState(DMCallState.StreamsRunning, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.Pausing) {
                listener.callState(DMCallState.Pausing, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.Paused) {
                listener.callState(DMCallState.Paused, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.Resuming) {
                listener.callState(DMCallState.Resuming, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.Refered) {
                listener.callState(DMCallState.Refered, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.Error) {
                listener.callState(DMCallState.Error, note);
            } else if (LinphoneCallCxt == LinphoneCall.State.CallEnd) {
                listener.callState(DMCallState.CallEnd, note);
            } else {
                listener.callState(DMCallState.Error, note);
            }
        }
    }

    /**
     * Despite its name, this holds either the call found by acceptIncomingCall or the outgoing
     * call found by callStateListener, whichever ran last.
     */
    private LinphoneCall incomingCall;

    /**
     * Call a peer
     *
     * @param peerName  : Call the name
     * @param type      : Call type, 32 enables only the H264 video codec
     * @param peersName : Display name sent to the peer, the login account if empty
     */
    private void startCall(final String peerName, final int type, final String peersName) {
        // With type 32 only the H264 codec stays enabled
        setCodecs(type);

        // Calls are placed only after registration succeeded, because registrationListener sets
        // dm_isloginsuccess on RegistrationOk; otherwise the request is skipped and only a log
        // line is written.
        if (PreferenceHelper.getBooleanPreference("dm_isloginsuccess", false, appContext)) {
            // Type 32 is sent to the backend as 2, so the server sees a plain video type while the
            // local core has already been limited to H264 by setCodecs.
            HttpRequests.postCallRequest(peerName, type == 32 ? 2: type, new StringCallback() {
                public void handleResponse(String response) {
                    Logger.error("DMVPhoneManager", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int ret = jsonObject.optInt("ret");
                        String msg = jsonObject.optString("msg");

                        // Only msg is checked here; ret is used only in the failure log, so a
                        // reply with msg "ok" proceeds whatever its ret.
                        if (!msg.equals("ok")) {
                            Logger.debug("DMVPhoneManager", "\u547c\u53eb\u5931\u8d25" + ret);
                        } else {
                            peerAccount = jsonObject.optString("voip_account");

                            // Builds the address as sip:<account>@<domain>:<port>; for account
                            // 1001 the result has the form sip:1001@<domain>:<port>.
                            String url = "sip:"
                                    + peerAccount
                                    + "@"
                                    + DMConstants.getDOMAIN()
                                    + ":" + DMConstants.PORT;

                            // A null or empty display name falls back to the login account, so
                            // callDevice always announces the login account.
                            final String remoteName = (null == peersName || "".equals(peersName)) ? loginAccount : peersName;

                            // Announces this side before dialing with a type-4 control message
                            // "ControlDevice:4:<own voip account>:<remoteName>:<marker>"; a
                            // receiver running handleMessage2 stores remoteName as the display
                            // name of the own voip account.
                            StringBuilder sb=new StringBuilder();
                            sb.append("ControlDevice:").append("4:");
                            sb.append(voipAccount).append(":");
                            sb.append(remoteName).append(":").append("38B86E8C58EA5F1A");
                            sendMessageTo(sb.toString(), peerAccount);
                            // The call is placed right after the chat message is handed to the
                            // core, without waiting for it to be delivered.
                            LinphoneManager.getInstance().newOutgoingCall(url, remoteName);
                        }
                    } catch (JSONException e) {
                        Logger.error("\u547c\u53eb\u51fa\u9519\u4e86\uff1a" + e.toString());
                    }
                }
                @Override
                public void onError(Call request, Exception e) {
                    e.printStackTrace();
                    Logger.error("DMVPhoneManager", "\u547c\u53eb\u5931\u8d25,\u7f51\u7edc\u9519\u8bef");
                }

                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }
            });
        } else {
            Logger.debug("DMVPhoneManager", "User not login");
        }
    }

    /**
     * Wraps saveAccount so a failure while building the account reaches the login callback as
     * result 3 instead of propagating out of ServiceReadyThread.
     */
    private void saveAccountSafely(String username, String password, String domain) {
        try {
            saveAccount(username, password, domain);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
            if (loginCallback != null) {
                loginCallback.setResult(3, new DMException(3, e.toString()));
            }
        }
    }

    private void saveAccount(String username, String password, String domain)
            throws LinphoneCoreException {
        // The domain argument already carries the port, as ServiceReadyThread passes
        // "<domain>:<port>".
        LinphonePreference.AccountBuilder builder = new LinphonePreference.AccountBuilder(LinphoneManager.getLc())
                .setUsername(username)
                .setDomain(domain)
                .setPassword(password);

        // Registration uses TCP transport for every account saved through this method.
        builder.setTransport(LinphoneAddress.TransportType.LinphoneTransportTcp);
        builder.saveNewAccount();
    }

    private static final String TAG = "DMVPhoneManager";

    /*
     * get the project name
     */
    private String getAppLabel(Context concontext, String packagename) {
        // Falls back to the current default name when the package cannot be found, so the label is
        // never null from that path.
        String appLabel = defaultAppName;
        PackageManager mPackageManager = concontext.getPackageManager();
        try {
            appLabel = mPackageManager.getApplicationInfo(packagename, 0).loadLabel(mPackageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * Send a chat message to the given voip account
     */
    private void sendMessageTo(String msg, String voipAccount) {
        // When the core is unavailable, isNetworkReachable is false and nothing is sent, even if
        // chatRoom still holds a room from an earlier call.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        boolean isNetworkReachable = lc == null ? false : lc.isNetworkReachable();
        String mDomain = DMConstants.getDOMAIN();
        String mPort = DMConstants.PORT;

        if (lc != null) {
            // A target that contains "sip" is treated as an address and only ":port" is appended;
            // a bare account such as 1001 is wrapped as sip:1001@<domain>:<port>.
            if (voipAccount.contains("sip")) {
                chatRoom = lc.getOrCreateChatRoom(voipAccount + ":" + mPort);
            } else {
                chatRoom = lc.getOrCreateChatRoom("sip:" + voipAccount + "@" + mDomain + ":" + mPort);
            }
        }


        // Null or empty text is never sent, and sending also requires network reachability.
        if (chatRoom != null && msg != null && msg.length() > 0 && isNetworkReachable) {
            LinphoneChatMessage chatMessage = chatRoom.createLinphoneChatMessage(msg);
            chatRoom.sendChatMessage(chatMessage);
            // The manager is attached as the message listener after sending, so delivery-state
            // callbacks go to LinphoneManager.
            chatMessage.setListener(LinphoneManager.getInstance());
        }
    }

    /**
     * 1.
     * To the server login to obtain a voip account and password
     * <p/>
     * 2.
     * Register with above account once the LinphoneService is ready
     * <p/>
     * 3.
     * Fetch the device whitelist
     */
    private void login() {
        // Each outcome maps to one result code: ret 0 continues to registration, any other ret
        // gives 2, an unparsable body gives 3 and a network failure gives 4; result 0 comes later
        // from registrationListener.
        HttpRequests.postLogin(loginAccount, sdkToken, loginType, new StringCallback() {
            public void handleResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.optInt("ret");

                    if (ret == 0) {
                        // Before storing the credentials, the push alias is set through
                        // callerContext, so loginWithToken must have set callerContext before this
                        // reply arrives.
                        voipAccount = jsonObject.optString("voip_account");
                        voipPassword = jsonObject.optString("voip_pwd");
                        // set a push alias for the login account
                        PushManager2.setAlias(callerContext.getApplicationContext(), loginAccount + accountSuffix);

                        // Persisting the credentials lets initWithCallback register again later
                        // without another server login.
                        PreferenceHelper.putPreference("voip_account", voipAccount, appContext);
                        PreferenceHelper.putPreference("voip_pwd", voipPassword, appContext);
                        PreferenceHelper.putPreference("dm_loginaccount", loginAccount, appContext);
                        // Registration is started first and the whitelist fetch is then queued on
                        // the main-thread handler; the two run independently.
                        startWaiting();
                        handler.sendEmptyMessage(0x0);

                    } else {
                        // Token error
                        if (loginCallback != null) {
                            DMException e = new DMException(2, "onFailure,sdk token is wrong!");
                            loginCallback.setResult(2, e);
                        }
                    }

                } catch (JSONException e) {
                    if (loginCallback != null) {
                        DMException e1 = new DMException(e);
                        loginCallback.setResult(3, e1);
                    }
                }

            }

            @Override
            public void onError(Call request, Exception e) {
                e.printStackTrace();
                if (loginCallback != null) {
                    DMException e1 = new DMException(4, "Network connection error");
                    loginCallback.setResult(4, e1);
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }
        });

    }

    /**
     * Starts the service through the application context, then a new thread that polls until it is
     * ready; a second call while one thread is waiting starts a second thread.
     */
    private void startWaiting() {
        startLinphoneService(appContext.getApplicationContext());
        waitThread = new ServiceReadyThread();
        waitThread.start();
    }

    /**
     * Waits for the LinphoneService, then registers the voip account
     */
    private class ServiceReadyThread extends Thread {

        /**
         * Polls every 300 ms until the service reports ready; an interrupt ends the thread with a
         * RuntimeException, so no account is registered in that case.
         */
        @Override
        public void run() {
            while (!LinphoneService.isReady()) {
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }

            // Runs only after isReady, because setIncomingActivity dereferences
            // LinphoneService.instance().
            setIncomingActivity();

            LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
            if (lc != null) {
                // Removing before adding keeps repeated logins from attaching registrationListener
                // twice.
                lc.removeListener(registrationListener);
                lc.addListener(registrationListener);
            }

            // Old accounts are deleted before the new one is saved, so the core is left with only
            // the account from this login.
            clearAccounts();
            // If both credentials are null nothing is saved and waitThread keeps pointing at this
            // finished thread; a saved account triggers registration, whose result reaches
            // registrationListener.
            if (voipAccount != null || voipPassword != null) {
                saveAccountSafely(voipAccount, voipPassword, DMConstants.getDOMAIN() + ":" + DMConstants.PORT);
                waitThread = null;
            }

        }
    }

    /**
     * Set the activity to start up when an incoming call arrives.
     */
    private void setIncomingActivity() {
        // Without an activity class set by setActivityToLaunch, the service is left with whatever
        // activity it already had.
        if (activityClass != null) {
            LinphoneService.instance().setActivityToLaunchOnIncomingReceived(activityClass);

        }
    }

    /**
     * Call zoom function
     *
     */
    void zoomVideo2(float x, float y, float z) {
        // With no current call only a log line is written; the zoom factor and centre are passed
        // to Linphone unchanged.
        if (LinphoneManager.getLc().getCurrentCall() != null) {
            LinphoneManager.getLc().getCurrentCall().zoomVideo(x, y, z);
        } else {
            Logger.debug("ZoomVideo erro ,Not on the phone");

        }
    }

    void setCodecs(int type) {
        // Does nothing when the core is unavailable.
        final LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            PayloadType[] videoCodecs = lc.getVideoCodecs();
            for (PayloadType videoCodec : videoCodecs) {
                Logger.debug("setCodecMime = " + videoCodec.getMime());
                // Type 32 leaves only H264 enabled; for example, with VP8 and H264 present, type
                // 32 disables VP8 and enables H264, while type 2 enables both.
                if (type == 32) {
                    if (!videoCodec.getMime().equals("H264")) {
                        try {
                            // A failure for one codec is logged and the loop continues with the
                            // next codec.
                            lc.enablePayloadType(videoCodec, false);
                        } catch (LinphoneCoreException e) {
                            Logger.error(e);
                        }
                    } else {
                        try {
                            lc.enablePayloadType(videoCodec, true);
                        } catch (LinphoneCoreException e) {
                            Logger.error(e);
                        }
                    }
                } else {
                    try {
                        lc.enablePayloadType(videoCodec, true);
                    } catch (LinphoneCoreException e) {
                        Logger.error(e);
                    }
                }
            }
        }
    }

    /**
     * Initialization
     * Pay attention .
     * If you call both audio and video, need to set up video show view, you must call setVideoViews() method.
     *
     * @param context current context
     */
    void init(Context context) {
        // Stores the context exactly as passed, unlike initWithCallback which takes the
        // application context; startLinphoneService below needs appContext already set.
        appContext = context; // save global context

        PushManager2.init(context);
        // Replaces the static app name with the package label, or keeps the current one when the
        // package lookup fails.
        defaultAppName = getAppLabel(context, context.getPackageName());

        startLinphoneService(context);// start linphone service

        // Forces video and manual answering and persists both flags; initWithSurfaceFlags lets the
        // caller choose them instead.
        hasSurface = true;
        autoAccept = false;

        PreferenceHelper.putPreference("dm_hasSurface", true, context);
        PreferenceHelper.putPreference("dm_autoAccept", false,
                context);
    }

    void initWithCallback(Context context, DMModelCallBack.DMCallback callback) {
        // Resumes a previous session: it reloads the SIP credentials that login() stored and
        // registers them without contacting the login server.
        this.callerContext = context;
        appContext = context.getApplicationContext(); // save global context
        // When the application context is null only an error is logged and the callback is not
        // stored.
        if (appContext == null) {
            Logger.error(TAG, "Please init sdk first!");
        } else {
            setLoginCallback(callback);

            // If no credentials were stored the values are likely null, and ServiceReadyThread
            // then clears accounts without saving a new one.
            voipAccount = PreferenceHelper.getPreference("voip_account", context);
            voipPassword = PreferenceHelper.getPreference("voip_pwd", context);

            startWaiting();
        }
    }


    /**
     * Initialization
     * Pay attention .
     * If you call both audio and video, need to set up video show view, you must call setVideoViews() method.
     *
     * @param context current context
     * @param appName Call show user appName
     */
    void initWithAppName(Context context, String appName) {
        // Same setup as init except that the given appName is used instead of the package label.
        appContext = context; // save global context
        defaultAppName = appName;
        PushManager2.init(context);
        startLinphoneService(context);// start linphone service

        hasSurface = true;
        autoAccept = false;

        PreferenceHelper.putPreference("dm_hasSurface", true, context);
        PreferenceHelper.putPreference("dm_autoAccept", false,
                context);
    }


    /**
     * Add a contact to blacklist
     */

    void addContact(final Context context, final String peerName, final int callType) {

        // Resolves the peer through the call-request endpoint (type 32 sent as 2) and stores the
        // returned SIP account as a blacklist entry under the stored login account.
        HttpRequests.postCallRequest(peerName, callType == 32 ? 2 : callType, new StringCallback() {
            public void handleResponse(String response) {
                Logger.error("DMVPhoneManager", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ret = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    if (!msg.equals("ok")) {
                        Logger.debug("DMVPhoneManager", "\u6dfb\u52a0\u5931\u8d25\uff1a" + ret);
                    } else {
                        Logger.error("DMVPhoneManager", msg);
                        peerAccount = jsonObject.optString("voip_account");

                        // Reads the login account from preferences rather than the field, so it
                        // works after a restart as long as login() once stored it.
                        String loginAccount = PreferenceHelper.getPreference("dm_loginaccount", context);
                        // Without a stored login account nothing is saved and only a log line is
                        // written.
                        if (!TextUtils.isEmpty(loginAccount)) {
                            PreferenceHelper.putBlackListEntry(context, loginAccount, peerName, peerAccount);
                            Logger.debug("DMVPhoneManager", "\u6dfb\u52a0\u6210\u529f\uff1a" + ret);
                        } else {
                            Logger.debug("DMVPhoneManager", "\u6dfb\u52a0\u5931\u8d25\uff1a" + ret);

                        }

                    }
                } catch (JSONException e) {
                    Logger.error("\u6dfb\u52a0\u51fa\u9519\u4e86\uff1a" + e.toString());
                }
            }

            @Override
            public void onError(Call request, Exception e) {
                Logger.error(TAG, "\u6dfb\u52a0\u5931\u8d25\uff0c" + e.toString());
            }


            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }
        });
    }

    void sendMessage(final Context context, final String msg, String peerName, final int callType) {

        // Like startCall, it needs the dm_isloginsuccess flag; the peer name is resolved on the
        // backend and the text goes to the returned SIP account.
        if (PreferenceHelper.getBooleanPreference("dm_isloginsuccess", false, context)) {
            HttpRequests.postCallRequest(peerName, callType == 32 ? 2 : callType, new StringCallback() {
                public void handleResponse(String response) {
                    Logger.error(TAG, response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int ret = jsonObject.optInt("ret");
                        // Named msg1 so it does not hide the outer msg parameter, which holds the
                        // text to send.
                        String msg1 = jsonObject.optString("msg");
                        if (!msg1.equals("ok")) {
                            Logger.debug(TAG, "\u6d88\u606f\u53d1\u9001\u5931\u8d25\uff1a" + ret);
                        } else {

                            Logger.error(TAG, msg1);
                            peerAccount = jsonObject.optString("voip_account");
                            // Sends the caller's text to the resolved account; empty text or an
                            // unreachable network means nothing is sent.
                            sendMessageTo(msg, peerAccount);
                            Logger.info("---------\u53d1\u9001\u6d88\u606f\u4e2d\uff1a" + msg);

                        }
                    } catch (JSONException e) {
                        Logger.error("\u6d88\u606f\u53d1\u9001\u51fa\u9519\u4e86\uff1a" + e.toString());
                    }
                }

                @Override
                public void onError(Call request, Exception e) {
                    Logger.error(TAG, "\u53d1\u9001\u5931\u8d25\uff0c" + e.toString());

                }


                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }
            });
        } else {
            Logger.debug(TAG, "User not login");

        }
    }

    /**
     * Provided for some common purpose this interface initialization method with surface, if hasSurface is true, if you want to have conversation, must call setVideoViews() method.
     *
     * @param context    current context
     * @param appName    Call show user appName
     * @param hasSurface MediaStream with surface (display video)
     * @param autoAccept whether to automatically accept calls
     */
    void initWithSurfaceFlags(Context context, String appName, boolean hasSurface,
                              boolean autoAccept) {

        // The only initializer that lets the caller choose hasSurface and autoAccept; both are
        // kept in fields and persisted.
        appContext = context; // save global context
        defaultAppName = appName;
        PushManager2.init(context);
        startLinphoneService(context);// start linphone service
        this.autoAccept = autoAccept;
        this.hasSurface = hasSurface;

        PreferenceHelper.putPreference("dm_hasSurface", hasSurface, context);
        PreferenceHelper.putPreference("dm_autoAccept", autoAccept,
                context);
    }

    /**
     * Set the video view to display the video support interface initialization
     *
     * @param previewView the camera to collect video on view
     */
    void setPreviewView(SurfaceView previewView) {
        // Passing null detaches the camera preview, which the preview-destroyed callback in
        // setVideoViews relies on.
        final LinphoneCore lc = LinphoneManager.getLc();
        if (null != lc) {
            lc.setPreviewWindow(previewView);
        }
    }

    /**
     * Set the video view to display the video support interface initialization
     *
     * @param videoView   Callee video view
     * @param previewView the camera to collect video on view
     */
    void setVideoViews(SurfaceView videoView, SurfaceView previewView) {
        // Both views must be non-null, since their z-order is set right away.
        this.renderSurface = videoView;
        this.previewSurface = previewView;

        // The preview is put on top and marked as a media overlay so the local camera view stays
        // visible above the remote video.
        renderSurface.setZOrderOnTop(false);
        previewSurface.setZOrderOnTop(true);
        previewSurface.setZOrderMediaOverlay(true);

        // The listener attaches the window to the core when the render surface is ready and
        // detaches it when destroyed; the preview callbacks replace previewSurface with the
        // surface handed over.
        videoWindow = new AndroidVideoWindowImpl(renderSurface, previewSurface, new AndroidVideoWindowImpl.VideoWindowListener() {

            @Override
            public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
                setVideoWindow(vw);
                Log.d(TAG, "RenderingSurfaceReady");
            }

            @Override
            public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
                setVideoWindow(null);
                Log.d(TAG, "RenderingSurfaceDestroyed");
            }

            @Override
            public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
                Log.d(TAG, "PreviewSurfaceReady");
                previewSurface = surface;
                setPreviewView(previewSurface);
            }

            @Override
            public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
                Log.d(TAG, "PreviewSurfaceDestroyed");
                setPreviewView((SurfaceView) null);
            }
        });
    }

    /**
     * Created by setVideoViews, reattached in onResume2, detached in onPause2 and released by
     * release().
     */
    private AndroidVideoWindowImpl videoWindow;
    /**
     * Guards setting the video window on resume and pause
     */
    private final Object lock = new Object();

    /**
     * Passing null detaches video output from the core; nothing happens when the core is null.
     */
    void setVideoWindow(AndroidVideoWindowImpl vw) {
        final LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            lc.setVideoWindow(vw);
        }
    }

    void enableSpeaker2(boolean enable) {
        final LinphoneCore lc = LinphoneManager.getLc();
        // Unlike setVideoWindow, no null check is made on the core here.
        lc.enableSpeaker(enable);
    }

    /**
     * Get the name of the whitelist,
     */
    List<String> getWhiteListAccounts(Context context) {
        // Returns the blacklist keys stored under the login account kept in preferences, the same
        // store that addContact and setAccountName write.
        String loginAccount = PreferenceHelper.getPreference("dm_loginaccount", context);
        List<String> blackList = PreferenceHelper.getBlackListKeys(context, loginAccount);
        return blackList;
    }

    /**
     * Setting from a blacklist name by display name
     */
    void setAccountName(Context context, String displayName) {

        // Does nothing when no login account has been stored.
        String loginAccount = PreferenceHelper.getPreference("dm_loginaccount", context);
        if (!TextUtils.isEmpty(loginAccount)) {
            PreferenceHelper.addToBlackList(context, loginAccount, displayName);
        }
    }

    void startTopPush(Class<? extends TopPushIntentService> pushClass) {
        // Starts the push client with the given service class; logout stops it.
        TopPushManager.startTopPush(pushClass);
    }

    /**
     * Send token to remote server and bind with the login account
     */
    public void sendPushToken(String platform, String token) {

        // Only acts after loginWithToken set loginAccount; the work is posted to the main-thread
        // handler as message 0x1a.
        if (loginAccount != null && !"".equals(loginAccount)) {
            Bundle data = new Bundle();
            data.putString("loginAccount", loginAccount);
            data.putString("platform", platform);
            data.putString("token", token);

            Message msgHandler = new Message();
            msgHandler.obj = data;
            msgHandler.what = 0x1a;
            handler.sendMessage(msgHandler);

        }

    }

    void notifyDtmf(int key) {
        // Each message listener receives the key in the order listeners were added.
        if (null != msgListeners && msgListeners.size() > 0) {
            for (DMPhoneMsgListener listener : msgListeners) {
                listener.dtmfMsgReceived(key);
            }
        }
    }

    /**
     * Settings of audio or video parameters
     *
     */
    void configureVideo() {
        // Runs after a successful registration and again on every call-state change, so these
        // settings are reapplied each time.
        Logger.debug("DMVPhoneManager", "\u521d\u59cb\u5316\u89c6\u9891\u53c2\u6570");
        if (preferences == null) {
            // The preferences instance is fetched once and cached in the field.
            preferences = LinphonePreferences.instance();
        }
        preferences.setAutomaticallyAcceptVideoRequests(true);// Automatically receive video calls
        preferences.setInitiateVideoCall(true);
        preferences.enableVideo(true);

        preferences.setDebugEnabled(true);
        preferences.disableProvisioningLoginView();

        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            // Enables both video capture and display; the core settings apply only when the core
            // exists, while the preference writes above always run.
            lc.enableVideo(true, true);

            lc.enableKeepAlive(true);
            lc.enableEchoCancellation(true);
            lc.enableEchoLimiter(true);
        }

    }

    /**
     * Start the service that provides the application logic
     *
     * @param context
     */
    void startLinphoneService(Context context) {
        // Starts the service only when it is not ready yet; it goes through appContext, which an
        // init method must have set.
        if (!LinphoneService.isReady()) {
            appContext.startService(new Intent(context, LinphoneService.class));
        }
    }

    /**
     * Take a snapshot of the current call
     *
     * @param context current context
     * @return in success return a picture of the path in error returns an empty string
     */
    String takeSnapshot(Context context) {
        // Requires mounted external storage although the file goes to the app cache directory;
        // otherwise the empty string is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Uses the first call in the core's list, so at least one call must exist or the array
            // access throws.
            LinphoneCall call = LinphoneManager.getLc().getCalls()[0];

            String path = String.valueOf(context.getCacheDir());
            File dir = new File(path);
            // The cache directory normally exists, in which case mkdir just returns false.
            if (!dir.isFile()) {
                dir.mkdir();
            }
            // File name is "capture" plus the time in yyyy-MM-dd-HHmmss format and ".jpg", so two
            // snapshots in the same second share one path.
            String name = File.separator + "capture" + new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.getDefault()).format(new Date())
                    + ".jpg";
            call.takeSnapshot(path + name);
            File file = new File(path + name);
            // The path is returned only if the file exists when checked right after takeSnapshot;
            // otherwise the empty string is returned.
            if (file.exists()) {
                return file.toString();
            }
        }
        return "";
    }

    /**
     * Hang up all calls
     */
    void hangUp() {
        // Ends the current call if there is one, otherwise a running conference, and only then
        // every call.
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCall currentCall = lc.getCurrentCall();

        if (currentCall != null) {
            lc.terminateCall(currentCall);
        } else if (lc.isInConference()) {
            lc.terminateConference();
        } else {
            lc.terminateAllCalls();
        }
    }

    /**
     * get the remote name to show
     *
     * @param context for get the voip account displayName
     * @return String name
     */
    String getRemoteName(Context context) {
        // Returns the empty string without a core or current call; otherwise it looks up the name
        // stored for the remote user part, written by the whitelist fetch or by a type-4 control
        // message.
        String name = "";
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null && lc.getCurrentCall() != null) {
            LinphoneAddress mRemoteAddress = lc.getCurrentCall().getRemoteAddress();
            lc.getCurrentCall().getRemoteContact();
            name = PreferenceHelper.getDisplayName(mRemoteAddress.getUserName(), context);
        }
        return name;
    }

    /**
     * @return whether the speaker is enabled
     */
    boolean isSpeakerOn() {
        // Reads the speaker state straight from the core, without a null check.
        return LinphoneManager.getLc().isSpeakerEnabled();
    }

    /**
     * @return whether there is an outgoing call in progress
     */
    boolean hasOutgoingCall() {
        // True when any call is in OutgoingInit, OutgoingProgress, OutgoingRinging or
        // OutgoingEarlyMedia; the first such call ends the search.
        LinphoneCall outgoingCall = null;
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            for (LinphoneCall call : LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc())) {
                if (LinphoneCall.State.OutgoingInit == call.getState() || LinphoneCall.State.OutgoingProgress == call.getState()
                        || LinphoneCall.State.OutgoingRinging == call.getState() || LinphoneCall.State.OutgoingEarlyMedia == call.getState()) {
                    outgoingCall = call;
                    break;
                }
            }
        }
        if (outgoingCall == null) {
            Logger.error("Couldn't find outgoing call");
        }
        return outgoingCall != null;
    }

    void dispatchCallState(LinphoneCall.State state, String note) {

        // Each listener receives the translated state in the order it was added.
        if (callStateListeners != null && callStateListeners.size() > 0) {
            for (DMModelCallBack.DMCallStateListener listener : callStateListeners) {
                notifyCallState(listener, state, note);
            }
        }

    }

    void acceptIncomingCall() {
            /**
             * Get the current call object
             */
            incomingCall = null;
            // Picks the first call in IncomingReceived state; without a core or such a call,
            // nothing is accepted.
            if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
                for (LinphoneCall call : LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc())) {
                    if (LinphoneCall.State.IncomingReceived == call.getState()) {
                        incomingCall = call;
                        break;
                    }
                }
            }

            /**
             * Accept call
             */
            if (incomingCall != null) {
                // Accepts with parameters the core builds for that call; if Linphone refuses, a
                // long toast is shown through appContext.
                LinphoneCallParams params = LinphoneManager.getLc().createCallParams(incomingCall);
                if (!LinphoneManager.getInstance().acceptCallWithParams(incomingCall, params)) {
                    Toast.makeText(appContext, appContext.getString(R.string.dm_callin_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }
    /**
     * Login method, the callback
     *
     * @param account    Login Account (the account can not repeat, commonly used in the phone)
     * @param token      token is the primary key of the login
     * @param type       Login type
     * @param context    Current context
     * @param dmCallback
     * - 0, initialize successfully;
     * - 1, registration failure;
     * - 2, Token error;
     * - 3, Exception error;
     * - 4, network Error;
     **/
    void loginWithToken(String account, String token, int type, Context context, DMModelCallBack.DMCallback dmCallback) {
        // Stores the login inputs and starts login(); without an earlier init it only logs and no
        // callback fires.
        if (appContext == null) {
            Logger.error(TAG, "Please init sdk first!");
        } else {
            loginAccount = account;
            sdkToken = token;
            loginType = type;
            callerContext = context;

            setLoginCallback(dmCallback);

            login();
        }

    }

    /**
     * LinPhone:Set SIP account info
     *
     * @param account  sip account
     * @param password sip password
     */
    void loginWithAccount(String account, String password, Context context, DMModelCallBack.DMCallback dmCallback) {
        // Skips the backend login and registers the given SIP credentials directly; success or
        // failure arrives through registrationListener.
        if (appContext == null) {
            Logger.error(TAG, "Please init sdk first!");
        } else {
            setLoginCallback(dmCallback);
            this.callerContext = context;
            this.voipAccount = account;
            this.voipPassword = password;
            startWaiting();
        }
    }

    /**
     * Call device
     *
     * @param accountPeer An account number
     * @param type        Call type
     */
    void callDevice(String accountPeer, int type) {
        // Passing null makes startCall announce the login account as this side's name.
        startCall(accountPeer, type, null);
    }

    void callDeviceWithContext(String accountPeer, int type, Context context, String mName) {
        // Lets the caller set the display name announced to the peer and replaces callerContext.
        this.callerContext = context;
        startCall(accountPeer, type, mName);
    }

    /**
     * Call a sip account directly
     *
     * @param number      the sip account
     * @param displayName the name shown for the call
     */
    void callDirect(String number, String displayName) {
        // Dials the given account directly without the backend lookup or the login check, after
        // sending the same type-4 announcement as startCall with displayName.
        StringBuilder sb=new StringBuilder();
        sb.append("ControlDevice:").append("4:");
        sb.append(voipAccount).append(":");
        sb.append(displayName).append(":").append("38B86E8C58EA5F1A");
        sendMessageTo(sb.toString(),number);

        String url = "sip:"
                + number
                + "@"
                + DMConstants.getDOMAIN()
                + ":" + DMConstants.PORT;

        LinphoneManager.getInstance().newOutgoingCall(url, displayName);
    }

    void handleMessage2(String msg, Context context) {
        // Only text that both starts with "ControlDevice" and ends with the marker is parsed as a
        // command; everything else goes to messageReceived.
        if (msg.startsWith("ControlDevice") && msg.endsWith("38B86E8C58EA5F1A")) {
            String[] arrStr = msg.split(":");

            Logger.debug(TAG, "ControlDevice");

            // Commands with fewer than three parts, a non-numeric type or an unknown type are
            // dropped and not forwarded as plain messages.
            if (arrStr[0].equals("ControlDevice") && arrStr.length >= 3) {
                int type = 0;
                try {
                    type = Integer.parseInt(arrStr[1]);
                } catch (Exception e) {
                    return;
                }

                switch (type) {
                    case 1:
                        // Requires exactly four parts, as produced by openDoor
                        // ("ControlDevice:1:5:<marker>"), and reports code 1 to each message
                        // listener.
                        if (arrStr.length == 4 && arrStr[3].equals("38B86E8C58EA5F1A")) {
                            if (msgListeners != null && msgListeners.size() > 0) {
                                for (DMPhoneMsgListener listener : msgListeners) {
                                    listener.controlMsgReceived(1, "Open Door!");
                                }
                            }
                        }
                        break;
                    case 3:
                        // Requires exactly three parts ("ControlDevice:3:<marker>") and reports
                        // code 3 to each message listener.
                        if (arrStr.length == 3 && arrStr[2].equals("38B86E8C58EA5F1A")) {
                            // devicePeer send cancel request.

                            if (msgListeners != null && msgListeners.size() > 0) {
                                for (DMPhoneMsgListener listener : msgListeners) {
                                    listener.controlMsgReceived(3, "Cancel Alarm!");
                                }
                            }
                            Logger.debug(TAG, "\u53d6\u6d88\u8b66\u62a5");
                        }
                        break;

                    case 4: //  bind the sip of display name and uid
                        // arrStr[2] -> sip, the rest up to the last part -> displayname
                        if (arrStr.length >= 5) {

                            // At least five parts are needed, so a display name containing colons
                            // still passes; the name is cut from the raw text rather than taken
                            // from a split part.
                            String _md5 = arrStr[arrStr.length - 1];
                            if (_md5.equals("38B86E8C58EA5F1A")) {
                                String sipId = arrStr[2];
                                // The name starts after the 16 characters of "ControlDevice:4:",
                                // the SIP id and one colon, and ends 17 characters from the end
                                // (colon plus 16-character marker); for "ControlDevice:4:1001:Gate
                                // A:<marker>" it starts at 17+4=21 and yields "Gate A".
                                String displayName = msg.substring(17 + sipId.length(), msg.length() - 17); // refer to the string format.
                                PreferenceHelper.setDisplayName(sipId, displayName, context);
                                Logger.debug(TAG, "sipId=" + sipId + ",displayName=" + displayName);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        } else {
            if (null != msgListeners && msgListeners.size() > 0) {
                // Dispatch remaining messages to external agencies.
                for (DMPhoneMsgListener listener : msgListeners) {
                    // Plain text and non-matching text go unchanged to each message listener in
                    // order.
                    listener.messageReceived(msg);
                }
            }
        }
    }

    /**
     * Open the door
     */
    void openDoor() {

        // Needs an active call, since the command goes to the user part of the first call's remote
        // address.
        LinphoneCall[] calls = LinphoneManager.getLc().getCalls();
        StringBuilder builder = new StringBuilder();
        // Builds "ControlDevice:1:5:<marker>", the four-part form that case 1 of handleMessage2
        // accepts.
        builder.append("ControlDevice:").append("1:");
        builder.append("5:");
        builder.append("38B86E8C58EA5F1A");
        String message = builder.toString();

        sendMessageTo(message, calls[0].getRemoteAddress().getUserName());
        // Logs the success string once the message is handed over; delivery is not confirmed here.
        Logger.debug(appContext.getString(R.string.dm_open_succeed));

    }

    /**
     * logout ,include clear account,service
     */
    void logout() {
        // The flag is cleared even when no login was recorded.
        registered = false;
        // Accounts are cleared and the service stopped only when dm_isloginsuccess is true; the
        // flag is reset at the end of that branch.
        if (PreferenceHelper.getBooleanPreference("dm_isloginsuccess", false, appContext)) {
            clearAccounts();
            appContext.stopService(new Intent(appContext, LinphoneService.class));

            try {
                if (null != appContext) {
                    TopPushManager.stopTopPush(appContext);
                }
            } catch (java.lang.IllegalArgumentException ex) {
                Logger.error(TAG, "exit erro");
            }
            PreferenceHelper.putPreference("dm_isloginsuccess", false, appContext);
        }
        // Push is stopped here regardless of the login flag.
        TopPushManager.stopTopPush(appContext);

    }

    void onResume2() {

        // The render view must be a GLSurfaceView, because it is cast before onResume; the window
        // is reattached after the view resumes.
        if (renderSurface != null) {
            ((GLSurfaceView) renderSurface).onResume();
        }

        if (videoWindow != null) {
            // Attaching under lock keeps this step from interleaving with onPause2's detach.
            synchronized (lock) {
                setVideoWindow(videoWindow);
            }
        }
    }

    void onPause2() {
        // Detaches the window from the core before the GL view pauses, the reverse of onResume2.
        if (videoWindow != null) {
            synchronized (lock) {
                setVideoWindow(null);
            }
        }
        // The same GLSurfaceView cast as in onResume2 applies here.
        if (renderSurface != null) {
            ((GLSurfaceView) renderSurface).onPause();
        }

    }

    void release() {
        // After release, setVideoViews must run again before onResume2 can reattach video.
        if (videoWindow != null) {
            videoWindow.release();
            videoWindow = null;
        }

        if (renderSurface != null) {
            // The touch listener is cleared before the view reference is dropped.
            renderSurface.setOnTouchListener(null);
            renderSurface = null;
        }

        previewSurface = null;
    }

    /**
     * Delete all saved accounts and proxy configs, then refresh the registrations
     */
    protected void clearAccounts() {
        // Deletes stored accounts one at a time from index 0 until the count is zero, then removes
        // the core's proxy configs and refreshes registrations; any exception is printed and
        // swallowed.
        LinphonePreference preference = LinphonePreference.instance();
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        try {
            int accountCount = preference.getAccountCount();
            // With zero accounts the body runs once and exits; otherwise each pass deletes index 0
            // and rereads the count, so three accounts take three passes.
            do {
                if (0 < accountCount) {
                    preference.deleteAccount(0);
                    accountCount = preference.getAccountCount();
                }
            } while (0 != accountCount);
            if (lc != null) {
                for (LinphoneProxyConfig config : lc.getProxyConfigList()) {
                    LinphoneManager.getLc().removeProxyConfig(config);
                }
            }
            // Goes through the preference's own core reference, not the lc checked above.
            preference.getLc().refreshRegisters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attached by ServiceReadyThread; it turns the registration outcome into the login result and
     * removes itself once registration succeeds or fails.
     */
    private DMVPhoneCoreListenerBase registrationListener = new DMVPhoneCoreListenerBase() {
        @Override
        public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, String smessage) {
            // Success sets the preference flag and registered, replaces this listener with
            // callStateListener, applies video settings and reports 0.
            if (state == LinphoneCore.RegistrationState.RegistrationOk) {
                PreferenceHelper.putPreference("dm_isloginsuccess", true, appContext);
                registered = true;
                lc.removeListener(registrationListener);
                lc.addListener(callStateListener);
                configureVideo(); // Configure video params.
                if (loginCallback != null) {
                    loginCallback.setResult(0, null);
                }
            } else if (state == LinphoneCore.RegistrationState.RegistrationFailed) {
                // Failure clears the flag, reports 1 and detaches this listener, so a later
                // registration needs ServiceReadyThread to attach it again.
                PreferenceHelper.putPreference("dm_isloginsuccess", false, appContext);

                if (loginCallback != null) {
                    DMException e = new DMException(1, "login: onFailure");
                    loginCallback.setResult(1, e);
                }
                lc.removeListener(registrationListener);
            }else if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
                // Progress, None and Cleared are only logged and the listener stays attached.
                Logger.info(TAG,smessage);
            } else if (state == LinphoneCore.RegistrationState.RegistrationNone) {
                Logger.info(TAG,smessage);
            } else if (state == LinphoneCore.RegistrationState.RegistrationCleared) {
                Logger.info(TAG,smessage);
            } else {
                // Any other state reports result 1 with an exception carrying code 2, and the
                // listener stays attached.
                if (loginCallback != null) {
                    DMException e = new DMException(2, "login: onError");
                    loginCallback.setResult(1, e);
                }
                Logger.info(TAG,smessage);
            }
        }
    };

    /* <p/>
        This listener tracks call state changes, hands them to the call-state listeners and remembers the current outgoing call
      **/

    private DMVPhoneCoreListenerBase callStateListener = new DMVPhoneCoreListenerBase() {

        // Runs on every call-state change: it reapplies the video settings, forwards the state to
        // listeners and then tracks the current outgoing call.
        @Override
        public void callState(LinphoneCore lc, LinphoneCall linphoneCall, LinphoneCall.State state, String message) {
            configureVideo(); // set the video arg
            dispatchCallState(state, message);

            if (state == LinphoneCall.State.IncomingReceived) {
            }
            if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
                // Stores the first call in an outgoing state into incomingCall, replacing any call
                // set by acceptIncomingCall.
                for (LinphoneCall call : LinphoneUtils.getLinphoneCalls(LinphoneManager.getLc())) {

                    if (LinphoneCall.State.OutgoingInit == call.getState() || LinphoneCall.State.OutgoingProgress == call.getState()
                            || LinphoneCall.State.OutgoingRinging == call.getState() || LinphoneCall.State.OutgoingEarlyMedia == call.getState()) {
                        incomingCall = call;
                        Logger.error("-----------cal=" + call.toString());
                        break;
                    }
                }
            }
            // Clears the tracked call only when the call that ended is the one held, leaving any
            // other call in place.
            if (linphoneCall == incomingCall && LinphoneCall.State.CallEnd == state) {
                incomingCall = null;

            }
        }
    };

}
