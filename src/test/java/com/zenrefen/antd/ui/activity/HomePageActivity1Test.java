/*
 * Robolectric tests of the home page against running servers, with gateway GW stored in the shared
 * preferences before each test. home() logs the gateway in through LoginTools and waits until
 * NetSDK reports it connected. open then builds the activity and waits for four room pages, with
 * dev61 on the first. page, cells and icon read each room fragment's device grid from the pager
 * adapter, so a test can check which devices a room shows and which drawable each cell uses. Tests
 * send device messages through NetSDK and wait for icons, banner rows, notifications or scene
 * colours to change. tearDown stops the servers and logs out of EZOpenSDK.
 */
package com.zenrefen.antd.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.SignInActivity;
import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.thinmoopackage.VelteBexActivity;
import com.zenrefen.antd.thinmoophonepackge.ThinMooPhoneActivity;
import com.zenrefen.antd.tools.LoginTools;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.activity.FoogetPassWord.ChangePassWordActivity;
import com.zenrefen.antd.ui.activity.alarm.AlarmMsgActivity;
import com.zenrefen.antd.ui.activity.device.SensorActivity;
import com.zenrefen.antd.ui.activity.rootsliding.AboutAntdActivity;
import com.zenrefen.antd.ui.activity.rootsliding.DeviceListActivity;
import com.zenrefen.antd.ui.activity.rootsliding.HousekeeperActivity;
import com.zenrefen.antd.ui.activity.rootsliding.RoomActivity;
import com.zenrefen.antd.ui.activity.rootsliding.SceneListActivity;
import com.zenrefen.antd.ui.adapter.HomePagerFragmentAdapter;
import com.zenrefen.antd.yspackage.scan.main.CaptureActivity;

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
public class HomePageActivity1Test {
    private static final String GW = "A1B2C3D4E5F6";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServers();
        SharePreferenceUtils sp = new SharePreferenceUtils(app);
        // Written before each test so the activity finds the gateway ID and password as the
        // gateway screens would leave them.
        sp.setUserInfo("gwID", GW);
        sp.setUserInfo("gwPwd", "D4E5F6");
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
        // EZOpenSDK is used through its shared instance, so logging out here keeps one test's
        // login from reaching the next.
        EZOpenSDK.getInstance().logout();
    }

    /** As the gateway screens open it: after message 1, with gwID and gwPwd stored. */
    private HomePageActivity1 home() {
        // The password is passed as its MD5 digest. The test then waits up to 5000 for NetSDK to
        // report the gateway connected before building the activity.
        new LoginTools(app).loginGW(GW, MD5Util.encrypt("D4E5F6"));
        TestSupport.waitFor(() -> NetSDK.isConnected(GW), 5000);
        return open(new Intent(app, HomePageActivity1.class));
    }

    private HomePageActivity1 open(Intent intent) {
        HomePageActivity1 home = Robolectric.buildActivity(HomePageActivity1.class, intent).setup().get();
        // Four pages alone are not enough, because the grids fill later. Waiting for dev61 in the
        // first page's cells means the device data has arrived.
        TestSupport.waitFor(() -> home.vpHome.getAdapter().getCount() == 4 && cells(home, 0).contains("dev61"), 5000);
        return home;
    }

    private static View page(HomePageActivity1 home, int i) {
        // getItem returns the room's fragment, whose view is null until the pager has created it.
        return ((Fragment) ((HomePagerFragmentAdapter) home.vpHome.getAdapter()).getItem(i)).getView();
    }

    /**
     * Returns an empty list while the page has no view, which lets the waitFor calls that use it
     * keep polling. Grid items are device ID strings.
     */
    private static List<String> cells(HomePageActivity1 home, int i) {
        List<String> ids = new ArrayList<>();
        View page = page(home, i);
        if (page != null) {
            GridView grid = (GridView) page.findViewById(R.id.prg_gv_device);
            for (int p = 0; p < grid.getCount(); p++) {
                ids.add((String) grid.getItemAtPosition(p));
            }
        }
        return ids;
    }

    /** The drawable that the cell of devID shows on page i. */
    private static int icon(HomePageActivity1 home, int i, String devID) {
        GridView grid = (GridView) page(home, i).findViewById(R.id.prg_gv_device);
        // Grid children cover only the visible cells, so the device's index is shifted by the
        // first visible position. getCreatedFromResId gives the drawable's resource ID for
        // comparison with R.drawable values.
        View cell = grid.getChildAt(cells(home, i).indexOf(devID) - grid.getFirstVisiblePosition());
        return shadowOf(((ImageView) cell.findViewById(R.id.iv_home_device_icon)).getDrawable()).getCreatedFromResId();
    }

    private GridView popupGrid() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Fails at once if the button tapped before did not leave its popup showing.
        assertTrue(popup.isShowing());
        return (GridView) popup.getContentView().findViewById(R.id.gv_pop_window);
    }

    @Test
    public void seededRoomsArePagesOfTheirDevicesAndThePopupJumps() {
        HomePageActivity1 home = home();
        View livingRoom = page(home, 0);
        assertEquals("客厅", ((TextView) livingRoom.findViewById(R.id.tv_room_name)).getText().toString());
        // sensors of the room show as readings, the rest as cells
        assertEquals("24℃", ((TextView) livingRoom.findViewById(R.id.tv_temp)).getText().toString());
        List<String> living = cells(home, 0);
        // dev70 is a cell on the living-room page. dev17 is not a cell there, and dev50 appears on
        // the kitchen page instead.
        assertTrue(living.contains("dev70") && !living.contains("dev17") && !living.contains("dev50"));
        // a tap on a device opens its control screen
        GridView grid = (GridView) livingRoom.findViewById(R.id.prg_gv_device);
        // getView builds a fresh cell for dev03 rather than using a visible child, so the tap
        // works whatever part of the grid is on screen.
        grid.getAdapter().getView(living.indexOf("dev03"), null, grid).findViewById(R.id.iv_home_device_icon).performClick();
        assertEquals(SensorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.ibHomeRoomDown.performClick();
        // Choosing entry 2 of the room popup moves the pager to that page once the looper has run.
        popupGrid().performItemClick(null, 2, 2);
        TestSupport.idle(50);
        assertEquals(2, home.vpHome.getCurrentItem());
        assertEquals("厨房", ((TextView) page(home, 2).findViewById(R.id.tv_room_name)).getText().toString());
        assertTrue(cells(home, 2).contains("dev50") && !cells(home, 2).contains("dev61"));
        // The fourth room exists as a page but has no device cells.
        assertTrue(cells(home, 3).isEmpty());
    }

    @Test
    public void aDeviceSwitchedElsewhereChangesItsCell() {
        HomePageActivity1 home = home();
        assertEquals(R.drawable.device_switch_close, icon(home, 0, "dev61"));
        // The switch message goes through NetSDK rather than through the cell, and the test waits
        // for the report to change dev61's drawable.
        NetSDK.sendControlDevMsg(GW, "dev61", "14", "61", "1");
        TestSupport.waitFor(() -> icon(home, 0, "dev61") == R.drawable.device_switch_open, 5000);
    }

    @Test
    public void aSceneRunFromThePopupChangesItsStatus() {
        HomePageActivity1 home = home();
        // All three scenes must be loaded before the popup can list them.
        TestSupport.waitFor(() -> home.recycler.getAdapter().getItemCount() == 3, 5000);
        home.ivSceneHomeDown.performClick();
        GridView grid = popupGrid();
        grid.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> {
            // The first scene's name turns to the open colour once the run has been reported, and
            // the popup's grey background is hidden by then.
            TextView name = (TextView) home.recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_hand_item);
            return name.getCurrentTextColor() == app.getResources().getColor(R.color.home_scene_name_open);
        }, 5000);
        assertEquals(View.GONE, home.flGaryBg.getVisibility());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        HomePageActivity1 home = home();
        // Index i matches menu row i. Row 5 is null because its row starts the overlay-permission
        // settings screen instead of an activity.
        Class<?>[] screens = {DeviceListActivity.class, SceneListActivity.class, RoomActivity.class,
                HousekeeperActivity.class, SignInActivity.class, null, AboutAntdActivity.class, ThinMooPhoneActivity.class,
                VelteBexActivity.class, ChangePassWordActivity.class, CaptureActivity.class};
        for (int i = 0; i < screens.length; i++) {
            home.list.performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            if (i == 5) { // float window: asks for the overlay permission first
                assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
            } else {
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            }
            if (i == 0) {
                // The device list receives the rooms, devices and scenes that the home page
                // already holds.
                assertTrue(started.hasExtra("roomInfo") && started.hasExtra("deviceInfo") && started.hasExtra("scene_list"));
            } else if (i == 6) {
                AboutAntdActivity about = Robolectric.buildActivity(AboutAntdActivity.class, started).setup().get();
                assertEquals("1.0版", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
            } else if (i == 10) {
                // The scan screen is told, through the loginBox extra, that it was opened for
                // logging in.
                assertEquals("isLoginBox", started.getStringExtra("loginBox"));
            }
        }
        // Row 11 opens a confirm popup. Confirming it starts LoginActivity and disconnects the
        // gateway.
        home.list.performItemClick(null, 11, 11);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_define).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(NetSDK.isConnected(GW));
    }

    @Test
    public void theBannerShowsTheNewestLogRowsAndOpensTheLog() {
        HomePageActivity1 home = home();
        // The banner fills after the log arrives, so the test waits for its second row before
        // checking the first row and its room.
        TestSupport.waitFor(() -> "密码门锁 解除保险".equals(home.ivItem2Msg.getText().toString()), 5000);
        assertEquals("门窗磁感应器 被打开", home.ivItem1Msg.getText().toString());
        assertEquals("客厅", home.ivItem1Room.getText().toString());

        home.llAlarmMsg.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AlarmMsgActivity.class.getName(), started.getComponent().getClassName());
        // The log screen is given the floor map, ID and name.
        assertTrue(started.hasExtra("floor_info_map") && started.hasExtra("floor_id") && started.hasExtra("floor_name"));
    }

    @Test
    public void aTappedLightRaisesNoAlarmButAnOpenedDoorContactDoes() {
        HomePageActivity1 home = home();
        TestSupport.waitFor(() -> "客厅".equals(home.ivItem1Room.getText().toString()), 5000);
        // The seeded first row's time is kept so that the new alarm can be seen replacing it.
        String seededTime = home.ivItem1Time.getText().toString();
        GridView grid = (GridView) page(home, 0).findViewById(R.id.prg_gv_device);
        // A tap on the light's cell is the control path; the test waits for its open drawable
        // before sending the door message.
        grid.getAdapter().getView(cells(home, 0).indexOf("dev61"), null, grid).findViewById(R.id.iv_home_device_icon).performClick();
        TestSupport.waitFor(() -> icon(home, 0, "dev61") == R.drawable.device_switch_open, 5000);

        NetSDK.sendControlDevMsg(GW, "dev03", "14", "03", "1");
        // A changed time on the first row shows that the door contact's report became the newest
        // banner row.
        TestSupport.waitFor(() -> !seededTime.equals(home.ivItem1Time.getText().toString()), 5000);
        assertEquals("门窗磁感应器 被打开", home.ivItem1Msg.getText().toString());
        // the banner's second row is the newest of another type: the lock's seeded row, no light row
        assertEquals("密码门锁 解除保险", home.ivItem2Msg.getText().toString());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the door contact posted a notification; the light's switch added none.
        assertEquals(1, shown.size());
        assertEquals("门磁: 1", shadowOf(shown.get(0)).getContentText().toString());
    }

    @Test
    public void aDeviceSwitchedWhileAnotherRoomShowsIsNewWhenItsPageOpens() {
        HomePageActivity1 home = home();
        NetSDK.sendControlDevMsg(GW, "dev50", "14", "50", "1"); // the kitchen socket
        NetSDK.sendControlDevMsg(GW, "dev61", "14", "61", "1");
        // the gateway answers in order: once the living-room light shows on, the socket's report was handled
        TestSupport.waitFor(() -> icon(home, 0, "dev61") == R.drawable.device_switch_open, 5000);
        // The kitchen page is opened only after both reports were handled, so its cells must
        // already show the socket as open.
        home.vpHome.setCurrentItem(2);
        TestSupport.waitFor(() -> cells(home, 2).contains("dev50"), 5000);
        assertEquals(R.drawable.device_socket_open, icon(home, 2, "dev50"));
    }

    @Test
    public void aReportWhileOneRoomShowsIsShownOnThePageSwipedToOnEitherSide() {
        // Opens the intent the real login started, so the gateway is connected as the login screen
        // leaves it.
        HomePageActivity1 home = open(Screens.next(Screens.logIn("13800000000", "123456")));
        TestSupport.waitFor(() -> cells(home, 1).contains("deva1"), 5000);
        // the bedroom's curtain detector sees someone while 客厅 shows; the light's report comes after it
        NetSDK.sendControlDevMsg(GW, "deva1", "14", "a1", "02");
        NetSDK.sendControlDevMsg(GW, "dev61", "14", "61", "1");
        TestSupport.waitFor(() -> icon(home, 0, "dev61") == R.drawable.device_switch_open, 5000);
        // The bedroom page was not showing when the detector's report came, yet its cell shows the
        // report once swiped to.
        home.vpHome.setCurrentItem(1);
        assertEquals(R.drawable.device_icon_infrared_selected, icon(home, 1, "deva1"));
        // from 厨房, on the other side of 卧室, nobody is there any more
        home.vpHome.setCurrentItem(2);
        TestSupport.waitFor(() -> cells(home, 2).contains("dev50"), 5000);
        NetSDK.sendControlDevMsg(GW, "deva1", "14", "a1", "00");
        NetSDK.sendControlDevMsg(GW, "dev50", "14", "50", "1");
        // The socket's report comes after the detector's, so an open socket means the detector's
        // normal state was handled while 厨房 showed.
        TestSupport.waitFor(() -> icon(home, 2, "dev50") == R.drawable.device_socket_open, 5000);
        home.vpHome.setCurrentItem(1);
        assertEquals(R.drawable.device_pir_sensor_normal_icon, icon(home, 1, "deva1"));
    }

    @Test
    public void aCellReusedBetweenAnOnlineAndTheOfflineDeviceKeepsNoneOfTheOtherTaps() {
        HomePageActivity1 home = home();
        home.vpHome.setCurrentItem(2);
        TestSupport.waitFor(() -> cells(home, 2).contains("dev09"), 5000);
        GridView grid = (GridView) page(home, 2).findViewById(R.id.prg_gv_device);
        // the grid recycles the socket's cell for the offline gas detector, then back
        View cell = grid.getAdapter().getView(cells(home, 2).indexOf("dev50"), null, grid);
        grid.getAdapter().getView(cells(home, 2).indexOf("dev09"), cell, grid);
        assertFalse(cell.findViewById(R.id.iv_home_device_icon).isClickable());
        assertFalse(cell.findViewById(R.id.rl_home_device_name).isClickable());
        grid.getAdapter().getView(cells(home, 2).indexOf("dev50"), cell, grid);
        assertFalse(cell.findViewById(R.id.ll_root_item).hasOnClickListeners());
    }

    @Test
    public void aDeviceRemovedBeforeTheRoomPagesHaveViewsIsNotShown() {
        new LoginTools(app).loginGW(GW, MD5Util.encrypt("D4E5F6"));
        TestSupport.waitFor(() -> NetSDK.isConnected(GW), 5000);
        ActivityController<HomePageActivity1> controller =
                Robolectric.buildActivity(HomePageActivity1.class, new Intent(app, HomePageActivity1.class)).create();
        HomePageActivity1 home = controller.get();
        TestSupport.waitFor(() -> home.vpHome.getAdapter().getCount() == 4, 5000);
        NetSDK.sendSetDevMsg(GW, "3", "dev61", null, null, null, null, null, null, null, null, null, null);
        // Lets the message be handled before start, resume and visible build the page views.
        TestSupport.settle();
        controller.start().resume().visible();
        TestSupport.waitFor(() -> cells(home, 0).contains("dev03"), 5000);
        // dev03 shows, so the page is filled; dev61 is absent from it.
        assertFalse(cells(home, 0).contains("dev61"));
    }

    @Test
    public void aSceneShortcutStartedColdConnectsAndRunsItsScene() {
        // The scene extras make the cold start run scene 2.
        Intent shortcut = new Intent(app, HomePageActivity1.class)
                .putExtra("scene_id", "2").putExtra("scene_name", "离家").putExtra("scene_icon", "1").putExtra("is_fast", true);
        // Opened without home(), so the activity itself must connect the gateway from the stored
        // preferences before running the scene.
        HomePageActivity1 home = open(shortcut);
        TestSupport.waitFor(() -> home.recycler.getAdapter().getItemCount() == 3, 5000);
        TestSupport.waitFor(() -> {
            // Position 1 in the scene list is the scene that was run; its name turns to the open
            // colour once the run has been reported.
            TextView name = (TextView) home.recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_hand_item);
            return name.getCurrentTextColor() == app.getResources().getColor(R.color.home_scene_name_open);
        }, 5000);
    }
}
