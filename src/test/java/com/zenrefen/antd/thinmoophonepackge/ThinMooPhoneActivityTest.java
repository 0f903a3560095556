/*
 * Exercises the phone screen, ThinMooPhoneActivity, with the stub servers and the SIP service that
 * the SDK asks for at start-up. Each test logs in with the stub's account and a token, then calls
 * the door unit or receives a call or message from it. It checks the status text and the SIP
 * core's accounts, calls and chat history. The checks on sent messages read that chat history back
 * through getOrCreateChatRoom for the door unit's URI.
 */
package com.zenrefen.antd.thinmoophonepackge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jhsdk.core.JHSDKCore;
import com.veltebex.vphone.config.DMConstants;
import com.veltebex.vphone.inter.DMPhoneMsgListener;
import com.veltebex.vphone.inter.DMVPhoneModel;
import com.veltebex.vphone.util.PreferenceHelper;
import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudstub.VPhoneEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ThinMooPhoneActivityTest {

    /**
     * The fixed tail that the control messages sent to the door unit end with, written out here
     * for comparison.
     */
    private static final String CONTROL_MD5 = "38B86E8C58EA5F1A";
    private Application app;
    private ThinMooPhoneActivity activity;
    /**
     * Set only if the application asked to start LinphoneService, and destroyed in tearDown.
     */
    private ServiceController<LinphoneService> sipService;

    @Before
    public void setUp() {
        TestSupport.startServers();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(ThinMooPhoneActivity.class);
        // The system starts the SIP service that the SDK asked for when the application started.
        Intent intent;
        // Drains every service start that the application queued, so that LinphoneService is
        // created even when other services were started before it.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(LinphoneService.class.getName())) {
                sipService = Robolectric.buildService(LinphoneService.class, intent).create();
            }
        }
    }

    @After
    public void tearDown() {
        // Gateway traffic is stopped first, so no late answer reaches a screen while the SIP
        // service is being destroyed.
        TestSupport.stopServers();
        sipService.destroy();
    }

    @Test
    public void logInRegistersTheSipAccountAndStoresTheDoorUnitsName() {
        logIn(VPhoneEndpoints.TOKEN);
        assertEquals(activity.getString(R.string.phone_status_logged_in), status(activity));
        assertEquals(VPhoneEndpoints.ACCOUNT_VOIP, LinphoneManager.getLc().getProxyConfigList()[0].getUserName());
        TestSupport.waitFor(() -> VPhoneEndpoints.DOOR_NAME.equals(PreferenceHelper.getDisplayName(VPhoneEndpoints.DOOR_VOIP, app)), 10000);
    }

    @Test
    public void logInWithAWrongTokenIsRefused() {
        logIn("wrong-token");
        // The failure text is formatted with the value 2.
        assertEquals(activity.getString(R.string.phone_status_login_failed, 2), status(activity));
        // A refused login must leave no SIP account registered.
        assertEquals(0, LinphoneManager.getLc().getProxyConfigList().length);
    }

    @Test
    public void callingTheDoorUnitAnnouncesTheCallerAndConnects() {
        callDoorUnit();
        assertEquals(VPhoneEndpoints.DOOR_VOIP, LinphoneManager.getLc().getCurrentCall().getRemoteAddress().getUserName());
        // The first message of the call is the announcement: ControlDevice, the value 4, the SIP
        // user name, the account and the fixed tail.
        assertEquals("ControlDevice:4:" + VPhoneEndpoints.ACCOUNT_VOIP + ":" + VPhoneEndpoints.ACCOUNT + ":" + CONTROL_MD5,
                doorMessages().get(0));
    }

    @Test
    public void incomingCallOpensThePhoneScreenWhereItIsAnswered() {
        logIn(VPhoneEndpoints.TOKEN);
        LinphoneCall call = LinphoneManager.getLc().receiveCall(doorUri());
        // Sleeps for no time, then runs the main looper, so that the incoming-call start posted by
        // the SIP core is queued before it is read.
        TestSupport.idle(0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ThinMooPhoneActivity.class.getName(), started.getComponent().getClassName());
        ThinMooPhoneActivity incoming = Robolectric.buildActivity(ThinMooPhoneActivity.class, started).setup().get();

        incoming.findViewById(R.id.btn_phone_answer).performClick();
        TestSupport.waitFor(() -> "StreamsRunning".equals(status(incoming)), 10000);
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());
        assertTrue(DMVPhoneModel.hasCurrentCall());
    }

    @Test
    public void logInSavesTheAccountOnceAndAnswerWithNoCallRingingDoesNothing() {
        callDoorUnit();
        // The log-in inside callDoorUnit must have left exactly one SIP account.
        assertEquals(1, LinphoneManager.getLc().getProxyConfigList().length);
        activity.findViewById(R.id.btn_phone_answer).performClick();
        // With no call ringing, answer must not show the wrong-call-in toast.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.dm_callin_wrong)));
    }

    @Test
    public void openDoorSendsTheOpenControlMessageToTheDoorUnit() {
        callDoorUnit();
        activity.findViewById(R.id.btn_phone_open_door).performClick();
        ArrayList<String> sent = doorMessages();
        // The open command is the last message in the door chat, after the announcement that the
        // call sent.
        assertEquals("ControlDevice:1:5:" + CONTROL_MD5, sent.get(sent.size() - 1));
    }

    @Test
    public void textMessageGoesToTheGivenAccount() {
        logIn(VPhoneEndpoints.TOKEN);
        DMVPhoneModel.sendTextMessage(activity, VPhoneEndpoints.DOOR_SN, "hello", VPhoneEndpoints.ACCOUNT_TYPE_DOOR);
        TestSupport.waitFor(() -> doorMessages().contains("hello"), 10000);
    }

    @Test
    public void doorUnitsControlMessageAndTextReachTheMessageListener() {
        logIn(VPhoneEndpoints.TOKEN);
        List<String> heard = new ArrayList<>();
        DMPhoneMsgListener listener = new DMPhoneMsgListener() {
            public void messageReceived(String message) {
                heard.add(message);
            }

            public void dtmfMsgReceived(int digit) {
                heard.add("dtmf " + digit);
            }

            public void controlMsgReceived(int msgid, String message) {
                heard.add(msgid + " " + message);
            }
        };
        DMVPhoneModel.addMsgListener(listener);
        // The control message and the plain text come in from the door unit's URI; the listener
        // must get them in that order.
        LinphoneManager.getLc().receiveMessage(doorUri(), "ControlDevice:1:5:" + CONTROL_MD5);
        LinphoneManager.getLc().receiveMessage(doorUri(), "hello");
        TestSupport.waitFor(() -> heard.size() == 2, 10000);
        DMVPhoneModel.removeMsgListener(listener);
        // Control message ID 1 reaches the listener as "Open Door!", and plain text is passed on
        // unchanged; no DTMF entry may show up.
        assertEquals(Arrays.asList("1 Open Door!", "hello"), heard);
    }

    @Test
    public void dialledNumberIsKeptInTheRecentList() {
        View dialPlate = activity.findViewById(R.id.fl_phone_dial_plate);
        ((EditText) dialPlate.findViewById(R.id.eTextDialPlate)).setText("0755");
        ArrayList<View> keys = new ArrayList<>();
        // The call key has no ID used here, so it is found by its visible text "Call".
        dialPlate.findViewsWithText(keys, "Call", View.FIND_VIEWS_WITH_TEXT);
        keys.get(0).performClick();
        List<String> dialled = JHSDKCore.getCallService().getCalls();
        assertEquals("0755", dialled.get(dialled.size() - 1));

        // A freshly built screen must show the number just dialled as the first recent record, so
        // the list is read back from storage rather than from the old screen.
        ThinMooPhoneActivity reopened = Robolectric.setupActivity(ThinMooPhoneActivity.class);
        ListView records = (ListView) reopened.findViewById(R.id.lv_records);
        assertEquals("0755", records.getAdapter().getItem(0));
    }

    private void logIn(String token) {
        ((EditText) activity.findViewById(R.id.et_phone_account)).setText(VPhoneEndpoints.ACCOUNT);
        ((EditText) activity.findViewById(R.id.et_phone_token)).setText(token);
        activity.findViewById(R.id.btn_phone_login).performClick();
        // The status is read after the click, and the wait ends on any change from that text,
        // whether success or refusal.
        String before = status(activity);
        TestSupport.waitFor(() -> !before.equals(status(activity)), 10000);
    }

    private void callDoorUnit() {
        logIn(VPhoneEndpoints.TOKEN);
        ((EditText) activity.findViewById(R.id.et_phone_door)).setText(VPhoneEndpoints.DOOR_SN);
        activity.findViewById(R.id.btn_phone_call).performClick();
        TestSupport.waitFor(() -> "StreamsRunning".equals(status(activity)), 10000);
    }

    private static String doorUri() {
        // Built from the same domain and port as the SDK's configuration, so the calls and chat
        // rooms here match the ones the SDK opened.
        return "sip:" + VPhoneEndpoints.DOOR_VOIP + "@" + DMConstants.getDOMAIN() + ":" + DMConstants.PORT;
    }

    private static ArrayList<String> doorMessages() {
        ArrayList<String> texts = new ArrayList<>();
        // getOrCreateChatRoom makes an empty room when none exists yet, so this returns an empty
        // list and does not fail before any message is sent.
        for (LinphoneChatMessage m : LinphoneManager.getLc().getOrCreateChatRoom(doorUri()).getHistory()) {
            texts.add(m.getText());
        }
        return texts;
    }

    private static String status(ThinMooPhoneActivity a) {
        return ((TextView) a.findViewById(R.id.tv_phone_status)).getText().toString();
    }
}
