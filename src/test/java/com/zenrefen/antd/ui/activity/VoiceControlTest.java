/*
 * Drives voice control on the home page from login to spoken reply. The test starts the servers,
 * stores the gateway ID, logs the gateway in and waits for its connection, then opens
 * HomePageActivity1 and waits for its three scenes. Before each tap on the title's right button,
 * the sentence to recognise is set as the system property named by
 * SpeechRecognizer.MICROPHONE_PROPERTY. SpeechSynthesizer.spokenTexts collects what the app says
 * back, so the test checks both the scene shown as open and the spoken replies.
 */
package com.zenrefen.antd.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.tools.LoginTools;
import com.zenrefen.antd.tools.SharePreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.util.MD5Util;

@RunWith(RobolectricTestRunner.class)
public class VoiceControlTest {
    private static final String GW = "A1B2C3D4E5F6";

    @After
    public void tearDown() {
        TestSupport.stopServers();
        // Cleared so that a sentence set in this test does not carry into later tests in the same
        // JVM.
        System.clearProperty(SpeechRecognizer.MICROPHONE_PROPERTY);
    }

    @Test
    public void aSpokenSceneNameRunsThatSceneAndAnOtherSentenceIsNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.startServers();
        new SharePreferenceUtils(app).setUserInfo("gwID", GW);
        // The password is the MD5 of the ID's last six characters, the same value ConnectedGateway
        // builds with GW.substring(6).
        new LoginTools(app).loginGW(GW, MD5Util.encrypt("D4E5F6"));
        TestSupport.waitFor(() -> NetSDK.isConnected(GW), 5000);
        HomePageActivity1 home = Robolectric.buildActivity(HomePageActivity1.class, new Intent(app, HomePageActivity1.class)).setup().get();
        TestSupport.waitFor(() -> home.recycler.getAdapter().getItemCount() == 3, 5000);
        // Emptied after setup so the two assertions below count only the replies to the two
        // sentences.
        SpeechSynthesizer.spokenTexts.clear();

        System.setProperty(SpeechRecognizer.MICROPHONE_PROPERTY, "我要睡眠了");
        home.findViewById(R.id.ib_title_right).performClick();
        TestSupport.waitFor(() -> {
            // Position 2 is the third scene; its name turning to the open colour shows that the
            // spoken sentence ran that scene.
            TextView name = (TextView) home.recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_hand_item);
            return name.getCurrentTextColor() == app.getResources().getColor(R.color.home_scene_name_open);
        }, 5000);
        assertEquals("[OK]", SpeechSynthesizer.spokenTexts.toString());

        System.setProperty(SpeechRecognizer.MICROPHONE_PROPERTY, "今天天气不错");
        home.findViewById(R.id.ib_title_right).performClick();
        // An unmatched sentence changes nothing on screen, so there is no condition to wait on; a
        // short fixed idle lets the reply come, and it is expected after the first "OK".
        TestSupport.idle(50);
        assertEquals("[OK, 哎呀，这个场景我没有找到呀]", SpeechSynthesizer.spokenTexts.toString());
    }
}
