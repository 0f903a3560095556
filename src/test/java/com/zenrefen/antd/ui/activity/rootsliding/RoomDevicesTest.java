package com.zenrefen.antd.ui.activity.rootsliding;

import static com.zenrefen.antd.TestSupport.waitFor;
import static com.zenrefen.antd.ui.activity.rootsliding.RoomsTest.cells;
import static com.zenrefen.antd.ui.activity.rootsliding.RoomsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.ui.adapter.RoomAddDeviceAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A room's devices, opened from the rooms grid, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomDevicesTest {

    @Before
    public void connect() {
        RoomsTest.connectGateway();
    }

    /** The devices listed in the room, by ID. */
    private static List<String> devices(RoomDeviceActivity room) {
        List<String> ids = new ArrayList<>();
        ListAdapter rows = room.lvRoomDevice.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof DeviceInfo) {
                ids.add(((DeviceInfo) rows.getItem(i)).getDevID());
            }
        }
        return ids;
    }

    @Test
    public void deviceAssignedShowsInTheRoomAndARemovedOneLeavesIt() {
        RoomActivity rooms = Robolectric.buildActivity(RoomActivity.class).setup().get();
        waitFor(() -> cells(rooms.gvRoom).size() == 4, 5000);
        int kitchen = new ArrayList<>(cells(rooms.gvRoom).keySet()).indexOf("厨房");
        rooms.gvRoom.performItemClick(null, kitchen, kitchen);
        ActivityController<RoomDeviceActivity> roomCtl = Robolectric.buildActivity(RoomDeviceActivity.class,
                shadowOf(rooms).getNextStartedActivity()).setup();
        RoomDeviceActivity room = roomCtl.get();
        waitFor(() -> devices(room).size() == 6, 5000);
        assertFalse(devices(room).contains("dev61"));

        // The room's "+" covers it with the add screen; the add screen ticks the living-room light.
        room.ibRight.performClick();
        roomCtl.pause().stop();
        ActivityController<RoomAddDeviceActivity> addCtl = Robolectric.buildActivity(RoomAddDeviceActivity.class,
                shadowOf(room).getNextStartedActivity()).setup();
        RoomAddDeviceActivity add = addCtl.get();
        RoomAddDeviceAdapter offered = (RoomAddDeviceAdapter) add.lvAdd.getAdapter();
        waitFor(() -> offered.getCount() == 27, 5000); // every device not in the kitchen
        int light = 0;
        while (!"dev61".equals(offered.mAddDeviceMsg.get(light).getDeviceID())) {
            light++;
        }
        offered.getView(light, null, add.lvAdd).findViewById(R.id.cb_room_add_device_checked).performClick();
        add.vtDetermine.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        assertTrue(add.isFinishing());
        addCtl.pause();
        roomCtl.restart().start().resume();
        addCtl.stop().destroy();
        waitFor(() -> devices(room).contains("dev61"), 5000);

        // Swipe-delete takes it out of the room again.
        int row = room.lvRoomDevice.getHeaderViewsCount() + devices(room).indexOf("dev61");
        ViewGroup swipeRow = (ViewGroup) room.lvRoomDevice.getAdapter().getView(row, null, room.lvRoomDevice);
        ((ViewGroup) swipeRow.getChildAt(1)).getChildAt(0).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        waitFor(() -> !devices(room).contains("dev61"), 5000);
        assertEquals(6, devices(room).size());
    }
}
