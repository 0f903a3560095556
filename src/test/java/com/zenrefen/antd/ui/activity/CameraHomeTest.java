package com.zenrefen.antd.ui.activity;

import static com.zenrefen.antd.ui.activity.Screens.click;
import static com.zenrefen.antd.ui.activity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.SignInActivity;
import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.tools.LoginTools;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.adapter.HomePagerFragmentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.util.MD5Util;

@RunWith(RobolectricTestRunner.class)
public class CameraHomeTest {
    private static final String GW = "A1B2C3D4E5F6";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startServers();
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
        EZOpenSDK.getInstance().logout();
    }

    @Test
    public void signedInFromTheMenuTheCamerasShowAsDevices() {
        new SharePreferenceUtils(app).setUserInfo("gwID", GW);
        new LoginTools(app).loginGW(GW, MD5Util.encrypt("D4E5F6"));
        TestSupport.waitFor(() -> NetSDK.isConnected(GW), 5000);
        ActivityController<HomePageActivity1> controller =
                Robolectric.buildActivity(HomePageActivity1.class, new Intent(app, HomePageActivity1.class)).setup();
        HomePageActivity1 home = controller.get();
        TestSupport.waitFor(() -> home.vpHome.getAdapter().getCount() == 4, 5000);
        home.list.performItemClick(null, 4, 4); // menu "camera": the camera cloud's sign-in page
        controller.pause().stop();
        signIn(next(home));
        controller.restart().resume(); // back from the sign-in page
        home.vpHome.setCurrentItem(3); // the page of devices in no room
        TestSupport.waitFor(() -> cells(home, 3).contains("C90000001") && cells(home, 3).contains("C90000002"), 5000);
        assertFalse(cells(home, 0).contains("C90000001"));
    }

    @Test
    public void loggingInAgainSignedInToTheCameraOpensRoomsAndCameras() {
        HomePageActivity1 home = Screens.open(logIn());
        TestSupport.waitFor(() -> home.vpHome.getAdapter().getCount() == 4, 5000);
        home.list.performItemClick(null, 4, 4);
        signIn(next(home));
        // the app ends without a logout (its gateway connection with it; the camera cloud keeps the sign-in)
        // and is started again from the launcher
        NetSDK.disconnect(GW);
        ActivityController<HomePageActivity1> controller = Robolectric.buildActivity(HomePageActivity1.class, logIn()).create();
        HomePageActivity1 again = controller.get();
        // the rooms come before the home page shows, its cameras before its room pages have their views
        TestSupport.waitFor(() -> again.vpHome.getAdapter().getCount() == 4, 5000);
        controller.start();
        TestSupport.idle(200);
        controller.resume().visible();
        TestSupport.waitFor(() -> cells(again, 0).contains("dev61"), 5000);
        again.vpHome.setCurrentItem(3);
        TestSupport.waitFor(() -> cells(again, 3).contains("C90000001") && cells(again, 3).contains("C90000002"), 5000);
    }

    /** The camera cloud's sign-in screen, opened by intent: signed in there, it closes. */
    private static void signIn(Intent intent) {
        SignInActivity signIn = Screens.open(intent);
        assertNull(EZOpenSDK.getInstance().getEZAccessToken());
        click(signIn, android.R.id.button1);
        assertTrue(signIn.isFinishing());
    }

    /** From the launcher, the seeded user logs in: the intent that opens the home page. */
    private static Intent logIn() {
        return next(Screens.logIn("13800000000", "123456"));
    }

    /** The device ids in page i of the home page's rooms. */
    private static List<String> cells(HomePageActivity1 home, int i) {
        List<String> ids = new ArrayList<>();
        View page = ((Fragment) ((HomePagerFragmentAdapter) home.vpHome.getAdapter()).getItem(i)).getView();
        if (page != null) {
            GridView grid = (GridView) page.findViewById(R.id.prg_gv_device);
            for (int p = 0; p < grid.getCount(); p++) {
                ids.add((String) grid.getItemAtPosition(p));
            }
        }
        return ids;
    }

}
