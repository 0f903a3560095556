package com.zenrefen.antd.ui.activity.rootsliding;

import static com.zenrefen.antd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.callback.HandleCallBack;
import com.zenrefen.antd.callback.MessageHandler;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rooms and floors, on the screens the side menu opens, against the gateway stand-in and the cloud stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomsTest {
    private static final String GW = "A1B2C3D4E5F6";

    @Before
    public void connect() {
        connectGateway();
    }

    /** The gateway connected as after a login, its ID stored where the screens read it. */
    static void connectGateway() {
        TestSupport.startServers();
        NetSDK.setMessageCallback(new HandleCallBack(new MessageHandler()));
        NetSDK.connect(GW, MD5Util.encrypt(GW.substring(6)), null);
        waitFor(() -> NetSDK.isConnected(GW), 5000);
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).setUserInfo("gwID", GW);
    }

    /** Each cell of the grid as "name:icon drawable". */
    static Map<String, Integer> cells(GridView grid) {
        Map<String, Integer> cells = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            ImageView icon = cell.findViewById(R.id.iv_room_icon);
            cells.put(((TextView) cell.findViewById(R.id.tv_room_name)).getText().toString(),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return cells;
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Long-presses the room's cell and taps one of the action sheet's buttons. */
    private static void longPress(RoomActivity rooms, String name, int button) {
        int i = new ArrayList<>(cells(rooms.gvRoom).keySet()).indexOf(name);
        rooms.gvRoom.getOnItemLongClickListener().onItemLongClick(rooms.gvRoom, null, i, i);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static void nameAndIcon(String name, int cell) {
        ((TextView) popup().findViewById(R.id.et_dialog)).setText(name);
        if (cell >= 0) {
            AdapterView<?> icons = popup().findViewById(R.id.gv_dialog);
            icons.performItemClick(null, cell, cell);
        }
        popup().findViewById(R.id.tv_define).performClick();
    }

    @Test
    public void roomAddedRenamedAndDeletedShowsSoInTheGrid() {
        RoomActivity rooms = Robolectric.buildActivity(RoomActivity.class).setup().get();
        String unassigned = rooms.getString(R.string.room_not_cat_off);
        waitFor(() -> cells(rooms.gvRoom).size() == 4, 5000);
        assertEquals(Arrays.asList("客厅", "卧室", "厨房", unassigned), new ArrayList<>(cells(rooms.gvRoom).keySet()));
        assertEquals(R.drawable.area_icon_living_room, (int) cells(rooms.gvRoom).get("客厅"));

        rooms.ibRight.performClick();
        nameAndIcon("书房", 4);
        waitFor(() -> cells(rooms.gvRoom).containsKey("书房"), 5000);
        assertEquals(R.drawable.area_icon_study_room, (int) cells(rooms.gvRoom).get("书房"));

        // A rename without a new pick keeps the room's own icon, not the one picked for the last room.
        longPress(rooms, "厨房", R.id.btn_modify);
        nameAndIcon("餐厅", -1);
        waitFor(() -> cells(rooms.gvRoom).containsKey("餐厅"), 5000);
        assertEquals(R.drawable.area_icon_kitchen_room, (int) cells(rooms.gvRoom).get("餐厅"));
        assertFalse(cells(rooms.gvRoom).containsKey("厨房"));

        longPress(rooms, "书房", R.id.btn_delete);
        popup().findViewById(R.id.tv_define).performClick();
        waitFor(() -> !cells(rooms.gvRoom).containsKey("书房"), 5000);
        assertEquals(Arrays.asList("客厅", "卧室", "餐厅", unassigned), new ArrayList<>(cells(rooms.gvRoom).keySet()));
    }

    private static List<String> floors(FloorActivity floor) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < floor.gvFloor.getAdapter().getCount(); i++) {
            View cell = floor.gvFloor.getAdapter().getView(i, null, floor.gvFloor);
            names.add(((TextView) cell.findViewById(R.id.tv_floor_name)).getText().toString());
        }
        return names;
    }

    /** Types the floor's name into the add/edit dialog and confirms. */
    private static void floorName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_floor_add)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** FloorActivity with the extras the home page gives it, holding the gateway's first floor. */
    private static FloorActivity openFloors() {
        Map<String, List<RoomInfo>> map = new HashMap<>();
        map.put("1", new ArrayList<RoomInfo>());
        SerializableMap floorMap = new SerializableMap();
        floorMap.setFloorMap(map);
        SerializableList ids = new SerializableList();
        ids.setList(new ArrayList<>(Arrays.asList("1")));
        SerializableList names = new SerializableList();
        names.setList(new ArrayList<>(Arrays.asList("1楼")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloorActivity.class)
                .putExtra("floor_info_map", floorMap).putExtra("floor_id", ids).putExtra("floor_name", names);
        return Robolectric.buildActivity(FloorActivity.class, intent).setup().get();
    }

    @Test
    public void floorAddedRenamedAndDeletedOnTheCloudShowsSoInTheList() {
        FloorActivity floor = openFloors();
        floor.ibRight.performClick();
        floorName("2楼");
        waitFor(() -> floors(floor).equals(Arrays.asList("1楼", "2楼")), 5000);

        floor.gvFloor.getOnItemLongClickListener().onItemLongClick(floor.gvFloor, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_modify).performClick();
        floorName("二楼");
        waitFor(() -> floors(floor).equals(Arrays.asList("1楼", "二楼")), 5000);

        floor.gvFloor.getOnItemLongClickListener().onItemLongClick(floor.gvFloor, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> floors(floor).equals(Arrays.asList("1楼")), 5000);
    }

    @Test
    public void emptyFloorNameIsRefusedAndNothingIsAdded() {
        FloorActivity floor = openFloors();
        floor.ibRight.performClick();
        floorName("");
        TestSupport.idle(300);
        assertEquals(floor.getString(R.string.no_room_name), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1楼"), floors(floor));
    }
}
