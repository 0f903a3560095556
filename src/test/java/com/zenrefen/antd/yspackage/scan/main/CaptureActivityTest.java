/*
 * Robolectric tests of CaptureActivity, fed a prepared image through EXTRA_FRAME instead of a
 * camera. The "loginBox" extra selects the box-login path. There, the decoded text is handed to
 * ScanCodeLoginBoxActivity as its uuid, and that screen's button logs the box in against the test
 * servers. A frame without a code must leave the activity open with no result and a hint on
 * screen. cloudLogin obtains a real token from those servers so the box login runs as a signed-in
 * user.
 */
package com.zenrefen.antd.yspackage.scan.main;

import static com.zenrefen.antd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.activity.rootsliding.ScanCodeLoginBoxActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** In the native graphics mode that the program starts in (StartApp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    @Test
    public void scannedBoxCodeLogsTheBoxIn() throws Exception {
        // cloudLogin and the box login both talk to these servers; the @After method stops them
        // again.
        TestSupport.startServers();
        SharePreferenceUtils sp = new SharePreferenceUtils(app);
        // The token comes from a real login call, so the box-login request is sent with a token
        // the server issued, together with the user name and gateway ID.
        sp.setUserInfo("token", cloudLogin("13800000000", "123456"));
        sp.setUserInfo("user_name", "13800000000");
        sp.setUserInfo("gwID", "A1B2C3D4E5F6");

        Intent scan = new Intent(app, CaptureActivity.class).putExtra("loginBox", "isLoginBox")
                .putExtra(CaptureActivity.EXTRA_FRAME, TestSupport.qrFrame("BOX-7788"));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Intent loginBox = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanCodeLoginBoxActivity.class.getName(), loginBox.getComponent().getClassName());
        assertEquals("BOX-7788", loginBox.getStringExtra("uuid"));

        ScanCodeLoginBoxActivity box = Robolectric.buildActivity(ScanCodeLoginBoxActivity.class, loginBox).setup().get();
        box.btLoginBox.performClick();
        // The login finishes off the main thread, so the test polls for up to 5000 ms until the
        // screen closes itself and then checks the success toast.
        waitFor(box::isFinishing, 5000);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frameWithoutCodeReturnsNothing() throws Exception {
        Intent scan = new Intent(app, CaptureActivity.class).putExtra("login", "isLogin")
                .putExtra(CaptureActivity.EXTRA_FRAME, TestSupport.qrFrame(null));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertFalse(capture.isFinishing());
        assertNull(shadowOf(capture).getResultIntent());
        assertEquals(app.getString(R.string.capture_no_code),
                ((TextView) capture.findViewById(R.id.capture_hint)).getText().toString());
    }

    private static String cloudLogin(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(com.zenrefen.antd.tools.Config.ROOT_URL + com.zenrefen.antd.tools.Config.LOGIN).openConnection();
        // setDoOutput makes HttpURLConnection send a POST whose body is the JSON with loginName
        // and password.
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("loginName", name).put("password", password)
                .toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws an IOException on an HTTP error status, and getString throws if
        // the reply has no token, so a failed login fails the test here.
        try (java.io.InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        }
    }
}
