/*
 * Drives DeviceListActivity under Robolectric against a ConnectedGateway built fresh for each
 * test. Setup starts the list with extras built from the gateway's rooms, a device list holding
 * only dev70, and the gateway's scenes, then waits until 33 device rows show. Helpers read the
 * shown IDs from the list adapter past position 0, tap rows and check the intent each tap starts,
 * and pause, stop, restart and resume the list around a device screen so a test can check the list
 * after it comes back. The tests cover search, the room filter, pull refresh, tap routing, swipe
 * delete, offline labels, a temperature-only report and joining a device.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import static com.zenrefen.antd.TestSupport.waitFor;
import static com.zenrefen.antd.ui.activity.device.ConnectedGateway.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.activity.HomePageActivity1;
import com.zenrefen.antd.ui.activity.device.ConnectedGateway;
import com.zenrefen.antd.ui.activity.device.KeyBoardActivity;
import com.zenrefen.antd.ui.activity.device.OpenCtrlActivity;
import com.zenrefen.antd.ui.activity.device.SceneButtonActivity;
import com.zenrefen.antd.ui.activity.device.SensorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** All devices, started with the home menu's extras, and joining a device, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    /**
     * Its rooms, devices and scenes feed the intent extras, and its device map is checked directly
     * after a delete.
     */
    private ConnectedGateway gateway;
    /**
     * Kept so the helpers can move the list through pause, stop, restart and resume around device
     * screens.
     */
    private ActivityController<DeviceListActivity> screen;
    private DeviceListActivity list;

    @Before
    public void openAllDevices() {
        gateway = new ConnectedGateway();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class);
        SerializableMap roomMap = new SerializableMap();
        roomMap.setRoomMap(gateway.rooms);
        SerializableList locks = new SerializableList();
        // The "deviceInfo" extra holds dev70 alone; the keypad test later expects dev70 back as
        // the first entry of the keypad screen's "sceneID_list".
        locks.setDeviceList(new ArrayList<>(List.of(gateway.devices.get("dev70"))));
        SerializableList scenes = new SerializableList();
        scenes.setSceneList(gateway.scenes);
        intent.putExtra("roomInfo", roomMap).putExtra("deviceInfo", locks).putExtra("scene_list", scenes);
        // setup runs create, start and resume, but the rows may not be filled yet, so the next
        // line waits until 33 devices show.
        screen = Robolectric.buildActivity(DeviceListActivity.class, intent).setup();
        list = screen.get();
        // 33 is the full device count in this setup; a delete brings it to 32 and a join brings it
        // to 34.
        waitFor(() -> shown().size() == 33, 5000);
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    private List<String> shown() {
        List<String> ids = new ArrayList<>();
        // Adapter position 0 holds no device, so the loop runs count minus 1 times and reads item
        // i + 1; for example, 34 adapter items give 33 IDs.
        for (int i = 0; i < list.swipeSceneList.getAdapter().getCount() - 1; i++) {
            ids.add(((DeviceInfo) list.swipeSceneList.getAdapter().getItem(i + 1)).getDevID());
        }
        return ids;
    }

    /** Taps a device's row: the screen it opens gets that device. */
    private Intent tap(String devID, Class<?> screen) {
        // indexOf gives the device's place among shown devices, and + 1 turns that back into an
        // adapter position past position 0, so the first shown device is clicked at position 1.
        int row = shown().indexOf(devID) + 1;
        list.swipeSceneList.performItemClick(null, row, row);
        // getNextStartedActivity takes the intent the click started off Robolectric's queue, so
        // each tap consumes one started intent.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(devID, ((DeviceInfo) started.getSerializableExtra("deviceInfo")).getDevID());
        return started;
    }

    /** The row the list draws for the device, or null if it has none. */
    private static View row(ListView rows, String devID) {
        // Scans every adapter item; the instanceof check skips items that are not DeviceInfo, and
        // getView with no convert view builds a fresh row.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof DeviceInfo && devID.equals(((DeviceInfo) item).getDevID())) {
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        return null;
    }

    /** Whether the device has a row in the list and the row shows the offline label. */
    private static boolean labelledOffline(ListView rows, String devID) {
        View row = row(rows, devID);
        // A device with no row counts as not offline; otherwise the visibility of the row's
        // online-label view decides.
        return row != null && row.findViewById(R.id.tv_device_is_online_list_item).getVisibility() == View.VISIBLE;
    }

    /** Taps a device's row and brings its screen to the front, the list stopping behind it. */
    private <T extends Activity> ActivityController<T> open(String devID, Class<T> device) {
        Intent started = tap(devID, device);
        // The list is paused and stopped before the device screen is set up, in the order used
        // when one screen covers another.
        screen.pause().stop();
        return Robolectric.buildActivity(device, started).setup();
    }

    /** The device screen's back: the list comes to the front again. */
    private void back(ActivityController<?> device) {
        // The device screen pauses first, then the list restarts and resumes, and only then is the
        // device screen stopped and destroyed, so the list's return runs while the device screen
        // still exists.
        device.pause();
        screen.restart().resume();
        device.stop().destroy();
    }

    /** The device IDs the list shows under the room filter named room. */
    private List<String> shownIn(String room) {
        // Opens the room popup, then walks the popup grid's string items until one equals room,
        // and clicks that position.
        list.mIvRoomChoose.performClick();
        AdapterView<?> grid = popup(list).findViewById(R.id.gv_pop_window);
        int at = 0;
        while (!room.equals(grid.getAdapter().getItem(at))) {
            at++;
        }
        grid.performItemClick(null, at, at);
        return shown();
    }

    private static void touch(View view, int action, float y) {
        // Down time and event time are equal, and x stays at 100 while only y changes, so a
        // sequence of these calls forms a vertical drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void listsSearchesFiltersByRoomRefreshesAndRoutesTaps() {
        // Setting the search text filters the rows; "灯" leaves dev61 and dev90, in that order.
        list.mEditText.setText("灯");
        assertEquals(List.of("dev61", "dev90"), shown());

        list.mEditText.setText("");
        // The expected IDs are the gateway devices with room ID "2", in the gateway map's
        // iteration order, which must match the list under the "卧室" filter.
        List<String> inBedroom = new ArrayList<>();
        for (DeviceInfo device : gateway.devices.values()) {
            if ("2".equals(device.getRoomID())) {
                inBedroom.add(device.getDevID());
            }
        }
        assertEquals(inBedroom, shownIn("卧室"));

        list.mEditText.setText("");
        // The drag goes from y 10 to y 400; right after release mPullRefreshing must be set, and
        // once it clears the latest toast must be the refresh-success text.
        touch(list.swipeSceneList, MotionEvent.ACTION_DOWN, 10);
        touch(list.swipeSceneList, MotionEvent.ACTION_MOVE, 100);
        touch(list.swipeSceneList, MotionEvent.ACTION_MOVE, 400);
        touch(list.swipeSceneList, MotionEvent.ACTION_UP, 400);
        assertTrue(list.swipeSceneList.mPullRefreshing);
        waitFor(() -> !list.swipeSceneList.mPullRefreshing, 5000);
        assertEquals(list.getString(R.string.refresh_success), ShadowToast.getTextOfLatestToast());

        // Each tap checks which screen the row opens and that the screen's intent carries the
        // tapped device.
        tap("dev37", SceneButtonActivity.class);
        tap("dev03", SensorActivity.class);
        tap("dev61", OpenCtrlActivity.class);
        Intent keypad = tap("dev38", KeyBoardActivity.class);
        // The keypad screen also receives a device list under "sceneID_list", whose first entry is
        // the dev70 passed in at setup.
        SerializableList lockList = (SerializableList) keypad.getSerializableExtra("sceneID_list");
        assertEquals("dev70", lockList.getDeviceList().get(0).getDevID());
    }

    @Test
    public void secondLockTypeOpensFromTheListAndChecksItsPassword() {
        SceneButtonActivity lock = open("dev69", SceneButtonActivity.class).get();
        // The lock screen's first fragment holds the password field, the confirm button and the
        // lock image.
        View door = lock.getSupportFragmentManager().getFragments().get(0).getView();
        EditText password = door.findViewById(R.id.et_password);
        // A wrong password ("2222") gives the password-error toast; "1111" then must switch the
        // image to the open drawable, identified by the resource it was created from.
        password.setText("2222");
        door.findViewById(R.id.tv_determine).performClick();
        assertEquals(lock.getString(R.string.scene_pwd_error), ShadowToast.getTextOfLatestToast());
        password.setText("1111");
        door.findViewById(R.id.tv_determine).performClick();
        ImageView image = door.findViewById(R.id.iv_door_lock);
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.device_smart_lock_bg_open, 5000);
    }

    @Test
    public void deviceMovedOrDeletedOnItsOwnScreenShowsSoWhenTheListComesBack() {
        ActivityController<SceneButtonActivity> device = open("dev70", SceneButtonActivity.class);
        SceneButtonActivity lock = device.get();
        // The lock screen's roomIDList, read by reflection, must be filled before the move-room
        // popup is used.
        waitFor(() -> !ReflectionHelpers.<List<?>>getField(lock, "roomIDList").isEmpty(), 5000);
        // btRight opens the device menu; move-room then picks position 1 of the room grid.
        lock.btRight.performClick();
        popup(lock).findViewById(R.id.tv_device_move_room).performClick();
        ((AdapterView<?>) popup(lock).findViewById(R.id.gv_pop_window)).performItemClick(null, 1, 1); // 卧室
        back(device);
        // The list returns to its full 33 rows before the check that dev70 now shows under the
        // "卧室" filter.
        waitFor(() -> shown().size() == 33, 5000);
        assertTrue(shownIn("卧室").contains("dev70"));

        // The list is still filtered to "卧室" at this point, and tap finds dev70's row through
        // shown().
        device = open("dev70", SceneButtonActivity.class);
        device.get().btRight.performClick();
        // Delete and then confirm; after back the list falls to 32 rows, without dev70.
        popup(device.get()).findViewById(R.id.tv_device_delete).performClick();
        popup(device.get()).findViewById(R.id.tv_define).performClick();
        back(device);
        waitFor(() -> shown().size() == 32, 5000);
        assertFalse(shown().contains("dev70"));
    }

    @Test
    public void swipeDeleteRemovesTheRowsDeviceAtTheGatewayAndFromTheList() {
        list.mEditText.setText("门");
        // dev03 is the second result, so its view is child 2 of the list, after child 0 and the
        // first device's row.
        assertEquals(List.of("devA6", "dev03", "dev70", "dev69"), shown());
        ViewGroup row = (ViewGroup) list.swipeSceneList.getChildAt(2); // after the refresh header
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // its swipe menu's delete
        // Confirming the delete removes dev03 from the list.
        popup(list).findViewById(R.id.tv_define).performClick();
        waitFor(() -> shown().size() == 3, 5000);
        assertFalse(shown().contains("dev03"));

        // After gateway.refresh(null), the gateway's own map must hold 32 devices and no dev03.
        gateway.refresh(null);
        waitFor(() -> gateway.devices.size() == 32, 5000);
        assertFalse(gateway.devices.containsKey("dev03"));
    }

    @Test
    public void tappingTheRowOfADeviceJustDeletedUnderAllDevicesKeepsTheListOpen() {
        // With the all-devices filter applied, child 1 is the first device row, and that row's
        // device is deleted.
        List<String> before = shownIn(list.getString(R.string.all_device));
        ViewGroup row = (ViewGroup) list.swipeSceneList.getChildAt(1); // after the refresh header
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // its swipe menu's delete
        popup(list).findViewById(R.id.tv_define).performClick();
        waitFor(() -> shown().size() == 32, 5000);
        // The deleted ID is the one missing from the list afterwards; tapping the position it held
        // must not finish the activity.
        List<String> deleted = new ArrayList<>(before);
        deleted.removeAll(shown());
        int at = before.indexOf(deleted.get(0)) + 1;
        list.swipeSceneList.performItemClick(null, at, at);
        assertFalse(list.isFinishing());
    }

    @Test
    public void theGatewaysOfflineDeviceShowsOfflineInTheListInItsRoomAndOnTheHomePage() {
        // dev09 carries the offline label and dev06 does not; tapping dev09 must show the toast
        // "此设备已掉线".
        assertTrue(labelledOffline(list.swipeSceneList, "dev09"));
        assertFalse(labelledOffline(list.swipeSceneList, "dev06"));
        int row = shown().indexOf("dev09") + 1;
        list.swipeSceneList.performItemClick(null, row, row);
        assertEquals("此设备已掉线", ShadowToast.getTextOfLatestToast());

        // The room screen gets the name "厨房" and ID "3" as extras and must also label dev09
        // offline.
        Intent kitchen = new Intent(list, RoomDeviceActivity.class).putExtra("room_name", "厨房").putExtra("room_id", "3");
        RoomDeviceActivity room = Robolectric.buildActivity(RoomDeviceActivity.class, kitchen).setup().get();
        waitFor(() -> labelledOffline(room.lvRoomDevice, "dev09"), 5000);

        // The home pager needs its four pages before page 2 is shown; that page's grid items are
        // device ID strings, and dev09's cell must use the offline background colour.
        HomePageActivity1 home = Robolectric.buildActivity(HomePageActivity1.class).setup().get();
        waitFor(() -> home.vpHome.getAdapter().getCount() == 4, 5000);
        home.vpHome.setCurrentItem(2);
        // Returns false while the page or its grid is missing, so waitFor keeps retrying until
        // they exist.
        waitFor(() -> {
            View page = ((Fragment) ((FragmentStatePagerAdapter) home.vpHome.getAdapter()).getItem(2)).getView();
            GridView cells = page == null ? null : (GridView) page.findViewById(R.id.prg_gv_device);
            for (int i = 0; cells != null && i < cells.getCount(); i++) {
                if ("dev09".equals(cells.getItemAtPosition(i))) {
                    View cell = cells.getAdapter().getView(i, null, cells).findViewById(R.id.ll_root_item);
                    return ((ColorDrawable) cell.getBackground()).getColor() == home.getColor(R.color.off_line_bg);
                }
            }
            return false;
        }, 5000);
    }

    @Test
    public void aTemperatureReportedWithoutItsHumidityShowsInItsRowAndOnTheHomePage() {
        // Sends "+25.6" for dev17 with no humidity value; settle lets the message pass through
        // before the list is cycled.
        NetSDK.sendControlDevMsg(ConnectedGateway.GW, "dev17", "14", "17", "+25.6");
        TestSupport.settle();
        screen.pause().resume(); // the list takes the gateway's rows again
        // The row must show 25.6℃ without the plus sign, while the home page's first page must
        // show the value rounded to 26℃.
        waitFor(() -> "25.6℃".equals(((TextView) row(list.swipeSceneList, "dev17").findViewById(R.id.tv_device_value_list_item)).getText().toString()), 5000);

        HomePageActivity1 home = Robolectric.buildActivity(HomePageActivity1.class).setup().get();
        waitFor(() -> {
            View page = home.vpHome.getAdapter() == null ? null : ((Fragment) ((FragmentStatePagerAdapter) home.vpHome.getAdapter()).getItem(0)).getView();
            return page != null && "26℃".equals(((TextView) page.findViewById(R.id.tv_temp)).getText().toString());
        }, 5000);
    }

    @Test
    public void joiningAnnouncesTheFirstNewDeviceAndTheListShowsIt() {
        // ibRight starts AddDeviceActivity; built from that intent, it must finish on its own with
        // the success toast, after which the list shows dev61b among 34 devices.
        list.ibRight.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, started).setup().get();
        waitFor(add::isFinishing, 5000);
        assertEquals(add.getString(R.string.add_device_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> shown().contains("dev61b"), 5000);
        assertEquals(34, shown().size());
    }
}
