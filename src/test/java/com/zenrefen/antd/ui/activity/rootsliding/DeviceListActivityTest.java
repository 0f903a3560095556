package com.zenrefen.antd.ui.activity.rootsliding;

import static com.zenrefen.antd.TestSupport.waitFor;
import static com.zenrefen.antd.ui.activity.device.ConnectedGateway.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.activity.HomePageActivity1;
import com.zenrefen.antd.ui.activity.device.ConnectedGateway;
import com.zenrefen.antd.ui.activity.device.KeyBoardActivity;
import com.zenrefen.antd.ui.activity.device.OpenCtrlActivity;
import com.zenrefen.antd.ui.activity.device.SceneButtonActivity;
import com.zenrefen.antd.ui.activity.device.SensorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** All devices, started with the home menu's extras, and joining a device, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private ConnectedGateway gateway;
    private DeviceListActivity list;

    @Before
    public void openAllDevices() {
        gateway = new ConnectedGateway();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class);
        SerializableMap roomMap = new SerializableMap();
        roomMap.setRoomMap(gateway.rooms);
        SerializableList locks = new SerializableList();
        locks.setDeviceList(new ArrayList<>(List.of(gateway.devices.get("dev70"))));
        SerializableList scenes = new SerializableList();
        scenes.setSceneList(gateway.scenes);
        intent.putExtra("roomInfo", roomMap).putExtra("deviceInfo", locks).putExtra("scene_list", scenes);
        list = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        waitFor(() -> shown().size() == 33, 5000);
    }

    private List<String> shown() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.swipeSceneList.getAdapter().getCount() - 1; i++) {
            ids.add(((DeviceInfo) list.swipeSceneList.getAdapter().getItem(i + 1)).getDevID());
        }
        return ids;
    }

    /** Taps a device's row: the screen it opens gets that device. */
    private Intent tap(String devID, Class<?> screen) {
        int row = shown().indexOf(devID) + 1;
        list.swipeSceneList.performItemClick(null, row, row);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(devID, ((DeviceInfo) started.getSerializableExtra("deviceInfo")).getDevID());
        return started;
    }

    /** Whether the device has a row in the list and the row shows the offline label. */
    private static boolean labelledOffline(ListView rows, String devID) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof DeviceInfo && devID.equals(((DeviceInfo) item).getDevID())) {
                return rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_device_is_online_list_item).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void listsSearchesFiltersByRoomRefreshesAndRoutesTaps() {
        list.mEditText.setText("灯");
        assertEquals(List.of("dev61", "dev90"), shown());

        list.mEditText.setText("");
        list.mIvRoomChoose.performClick();
        AdapterView<?> grid = popup(list).findViewById(R.id.gv_pop_window);
        int bedroom = 0;
        while (!"卧室".equals(grid.getAdapter().getItem(bedroom))) {
            bedroom++;
        }
        grid.performItemClick(null, bedroom, bedroom);
        List<String> inBedroom = new ArrayList<>();
        for (DeviceInfo device : gateway.devices.values()) {
            if ("2".equals(device.getRoomID())) {
                inBedroom.add(device.getDevID());
            }
        }
        assertEquals(inBedroom, shown());

        list.mEditText.setText("");
        touch(list.swipeSceneList, MotionEvent.ACTION_DOWN, 10);
        touch(list.swipeSceneList, MotionEvent.ACTION_MOVE, 100);
        touch(list.swipeSceneList, MotionEvent.ACTION_MOVE, 400);
        touch(list.swipeSceneList, MotionEvent.ACTION_UP, 400);
        assertTrue(list.swipeSceneList.mPullRefreshing);
        waitFor(() -> !list.swipeSceneList.mPullRefreshing, 5000);
        assertEquals(list.getString(R.string.refresh_success), ShadowToast.getTextOfLatestToast());

        tap("dev37", SceneButtonActivity.class);
        tap("dev03", SensorActivity.class);
        tap("dev61", OpenCtrlActivity.class);
        Intent keypad = tap("dev38", KeyBoardActivity.class);
        SerializableList lockList = (SerializableList) keypad.getSerializableExtra("sceneID_list");
        assertEquals("dev70", lockList.getDeviceList().get(0).getDevID());
    }

    @Test
    public void swipeDeleteRemovesTheRowsDeviceAtTheGatewayAndFromTheList() {
        list.mEditText.setText("门");
        assertEquals(List.of("devA6", "dev03", "dev70", "dev69"), shown());
        ViewGroup row = (ViewGroup) list.swipeSceneList.getChildAt(2); // after the refresh header
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // its swipe menu's delete
        popup(list).findViewById(R.id.tv_define).performClick();
        waitFor(() -> shown().size() == 3, 5000);
        assertFalse(shown().contains("dev03"));

        gateway.refresh(null);
        waitFor(() -> gateway.devices.size() == 32, 5000);
        assertFalse(gateway.devices.containsKey("dev03"));
    }

    @Test
    public void theGatewaysOfflineDeviceShowsOfflineInTheListInItsRoomAndOnTheHomePage() {
        assertTrue(labelledOffline(list.swipeSceneList, "dev09"));
        assertFalse(labelledOffline(list.swipeSceneList, "dev06"));
        int row = shown().indexOf("dev09") + 1;
        list.swipeSceneList.performItemClick(null, row, row);
        assertEquals("此设备已掉线", ShadowToast.getTextOfLatestToast());

        Intent kitchen = new Intent(list, RoomDeviceActivity.class).putExtra("room_name", "厨房").putExtra("room_id", "3");
        RoomDeviceActivity room = Robolectric.buildActivity(RoomDeviceActivity.class, kitchen).setup().get();
        waitFor(() -> labelledOffline(room.lvRoomDevice, "dev09"), 5000);

        HomePageActivity1 home = Robolectric.buildActivity(HomePageActivity1.class).setup().get();
        waitFor(() -> home.vpHome.getAdapter().getCount() == 4, 5000);
        home.vpHome.setCurrentItem(2);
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
    public void joiningAnnouncesTheFirstNewDeviceAndTheListShowsIt() {
        list.ibRight.performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, started).setup().get();
        waitFor(add::isFinishing, 5000);
        assertEquals(add.getString(R.string.add_device_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> shown().contains("dev61b"), 5000);
        assertEquals(34, shown().size());
    }
}
