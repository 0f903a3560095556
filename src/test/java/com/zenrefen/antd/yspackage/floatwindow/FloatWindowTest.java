/*
 * Robolectric tests of the floating camera window and of how the home menu opens it. The first
 * test signs in to the camera SDK and opens the small window. It then drives the big window
 * through loading, PTZ mode, a camera switch by swipe, the fullscreen broadcast and the way back.
 * The second test checks that the overlay permission is asked for and read when the settings
 * screen returns. Overlay permission and window state are static, so each test removes the small
 * window at its end.
 */
package com.zenrefen.antd.yspackage.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenrefen.antd.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.SignInActivity;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.ui.activity.HomePageActivity1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @After
    public void stopServers() {
        // Stops whatever servers TestSupport started, so a failing test does not leave them
        // running for the next one.
        TestSupport.stopServers();
    }

    @Test
    public void bigWindowPlaysSwitchesCamerasAndHandsOnToFullScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's settings shadow now reports the overlay permission as granted for the rest
        // of this test.
        ShadowSettings.setCanDrawOverlays(true);
        EZOpenSDK.getInstance().openLoginPage(); // its sign-in screen: signed in there
        // openLoginPage only records a started intent, so the test builds SignInActivity from that
        // intent and presses its positive button to finish signing in.
        Robolectric.buildActivity(SignInActivity.class, shadowOf(app).getNextStartedActivity()).create().get()
                .findViewById(android.R.id.button1).performClick();
        MyWindowManager.createSmallWindow(app);
        // The window manager shadow lists the views added as windows; index 0 is the small window
        // here.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Clicking the small window opens the big one, and the next line reads the big one from
        // index 0 of the same list.
        windowManager.getViews().get(0).performClick();
        assertTrue(MyWindowManager.isBigWindowShowing());
        View big = windowManager.getViews().get(0);
        final TextView title = big.findViewById(R.id.big_window_title_name);
        final View loading = big.findViewById(R.id.big_window_loading_rl);
        // Polls for up to 5000 ms until the loading overlay is gone, meaning the first camera's
        // view has loaded.
        waitFor(() -> loading.getVisibility() == View.GONE, 5000);
        assertEquals("Living room camera", title.getText().toString());

        View yunTai = big.findViewById(R.id.yuntai);
        // With PTZ mode on, a swipe steers the camera: the direction indicator appears and the
        // title stays on the same camera.
        yunTai.performClick();
        swipe(big.findViewById(R.id.big_window_sv), -100);
        assertEquals(View.VISIBLE, big.findViewById(R.id.big_window_ptz_direction_iv).getVisibility());
        assertEquals("Living room camera", title.getText().toString());
        // A second click turns PTZ mode off again, so the next swipe is handled as a camera
        // switch.
        yunTai.performClick();

        swipe(big.findViewById(R.id.big_window_sv), -100);
        // The same leftward swipe of 100 px now moves to the next camera, and the test waits for
        // both its title and the end of its loading.
        waitFor(() -> "Front door camera".equals(title.getText().toString()) && loading.getVisibility() == View.GONE, 5000);
        yunTai.performClick();
        // The second camera has no PTZ support, so the click only shows a toast and does not enter
        // PTZ mode.
        assertEquals("该设备不支持云台控制", ShadowToast.getTextOfLatestToast());

        big.findViewById(R.id.big_window_fullscreen).performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The fullscreen click sends a broadcast, so the newest recorded broadcast is the one to
        // check.
        Intent fullScreen = broadcasts.get(broadcasts.size() - 1);
        assertEquals("bigWindow fullScreen", fullScreen.getAction());
        // The broadcast carries the device shown at that moment, the second camera, not the first.
        assertEquals("Front door camera", fullScreen.<EZDeviceInfo>getParcelableExtra("deviceInfo").getDeviceName());

        big.findViewById(R.id.back).performClick();
        // Back closes only the big window and brings the small one back.
        assertFalse(MyWindowManager.isBigWindowShowing());
        assertTrue(MyWindowManager.isWindowShowing());
        MyWindowManager.removeSmallWindow(app);
        EZOpenSDK.getInstance().logout();
    }

    /** The home menu's "Float window" without the permission asks for it; the answer is read on return. */
    @Test
    public void homeMenuAsksForTheOverlayPermissionAndOpensTheSmallWindowOnceGranted() {
        TestSupport.connectGateway();
        HomePageActivity1 home = Robolectric.buildActivity(HomePageActivity1.class).setup().get();
        // Position 5 of the home list is the float window entry, clicked while the overlay
        // permission is still denied.
        home.list.performItemClick(null, 5, 5);
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        // Cancelled with the permission still denied, the activity shows the failure toast and
        // opens no window.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("权限授予失败，无法开启悬浮窗", ShadowToast.getTextOfLatestToast());
        assertFalse(MyWindowManager.isWindowShowing());

        home.list.performItemClick(null, 5, 5);
        asked = shadowOf(home).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is still RESULT_CANCELED, yet the window opens, so the activity decides
        // by the permission's current state and not by the result code.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(MyWindowManager.isWindowShowing());
        MyWindowManager.removeSmallWindow(home.getApplicationContext());
    }

    /**
     * Sends a horizontal drag of dx pixels at y 100, starting from x 200, over 100 ms. The test
     * passes -100, so the pointer moves left from 200 to 100.
     */
    private static void swipe(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200 + dx, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200 + dx, 100, 0));
    }
}
