/*
 * Tests the room and floor screens and the home page's floor and room choosers after
 * TestSupport.connectGateway, stopping the servers after each test. Static helpers read state
 * straight from views: room cells as a map of name to icon resource, a room's device IDs, the
 * names in a popup grid, and floor names. Screens are chained by building the next activity from
 * the starter's next started intent, pausing and stopping the starter, then restarting and
 * resuming it on return. Popups and dialogs are reached through Robolectric's latest popup window
 * and latest dialog, so each helper acts on whatever opened last.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import static com.zenrefen.antd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.activity.HomePageActivity1;
import com.zenrefen.antd.ui.adapter.RoomAddDeviceAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
public class RoomsTest {
    private static final String GW = "A1B2C3D4E5F6";

    @Before
    public void connect() {
        TestSupport.connectGateway();
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /** Each cell of the grid: its name, and the drawable of its icon. */
    private static Map<String, Integer> cells(GridView grid) {
        // LinkedHashMap keeps grid order, which the order assertions rely on; if two cells shared
        // a name, only the later cell's icon would be kept.
        Map<String, Integer> cells = new LinkedHashMap<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh by getView, and its icon is identified by the resource its
            // drawable was created from.
            View cell = grid.getAdapter().getView(i, null, grid);
            ImageView icon = cell.findViewById(R.id.iv_room_icon);
            cells.put(((TextView) cell.findViewById(R.id.tv_room_name)).getText().toString(),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return cells;
    }

    private static View popup() {
        // Returns the application's most recent popup window, so the caller must open the popup
        // first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Long-presses the room's cell and taps one of the action sheet's buttons. */
    private static void longPress(RoomActivity rooms, String name, int button) {
        // The position is the name's index in grid order; the long-click listener is called
        // directly, then the given button of the latest dialog is pressed.
        int i = new ArrayList<>(cells(rooms.gvRoom).keySet()).indexOf(name);
        rooms.gvRoom.getOnItemLongClickListener().onItemLongClick(rooms.gvRoom, null, i, i);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static void nameAndIcon(String name, int cell) {
        ((TextView) popup().findViewById(R.id.et_dialog)).setText(name);
        // A negative cell skips the icon pick, which leaves the room's existing icon in place for
        // a rename.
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
        // Three rooms, with the unassigned cell last.
        waitFor(() -> cells(rooms.gvRoom).size() == 4, 5000);
        assertEquals(Arrays.asList("客厅", "卧室", "厨房", unassigned), new ArrayList<>(cells(rooms.gvRoom).keySet()));
        assertEquals(R.drawable.area_icon_living_room, (int) cells(rooms.gvRoom).get("客厅"));

        rooms.ibRight.performClick();
        // Icon position 4 gives the study-room drawable, as the next lines check.
        nameAndIcon("书房", 4);
        waitFor(() -> cells(rooms.gvRoom).containsKey("书房"), 5000);
        assertEquals(R.drawable.area_icon_study_room, (int) cells(rooms.gvRoom).get("书房"));

        // A rename without a new pick keeps the room's own icon, not the one picked for the last room.
        longPress(rooms, "厨房", R.id.btn_modify);
        nameAndIcon("餐厅", -1);
        waitFor(() -> cells(rooms.gvRoom).containsKey("餐厅"), 5000);
        assertEquals(R.drawable.area_icon_kitchen_room, (int) cells(rooms.gvRoom).get("餐厅"));
        assertFalse(cells(rooms.gvRoom).containsKey("厨房"));

        // Deleting needs a second confirm in the popup that follows; the final order shows the
        // renamed room kept the kitchen's place.
        longPress(rooms, "书房", R.id.btn_delete);
        popup().findViewById(R.id.tv_define).performClick();
        waitFor(() -> !cells(rooms.gvRoom).containsKey("书房"), 5000);
        assertEquals(Arrays.asList("客厅", "卧室", "餐厅", unassigned), new ArrayList<>(cells(rooms.gvRoom).keySet()));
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
        // The kitchen shows six devices, and dev61 is not among them.
        waitFor(() -> devices(room).size() == 6, 5000);
        assertFalse(devices(room).contains("dev61"));

        // The room's "+" covers it with the add screen; the add screen ticks the living-room light.
        room.ibRight.performClick();
        // The room screen stops before the add screen is set up, so on return it goes through
        // restart and resume.
        roomCtl.pause().stop();
        ActivityController<RoomAddDeviceActivity> addCtl = Robolectric.buildActivity(RoomAddDeviceActivity.class,
                shadowOf(room).getNextStartedActivity()).setup();
        RoomAddDeviceActivity add = addCtl.get();
        RoomAddDeviceAdapter offered = (RoomAddDeviceAdapter) add.lvAdd.getAdapter();
        waitFor(() -> offered.getCount() == 27, 5000); // every device not in the kitchen
        int light = 0;
        // dev61's position in the adapter's mAddDeviceMsg list selects the row, and its checkbox
        // is clicked on a freshly built view.
        while (!"dev61".equals(offered.mAddDeviceMsg.get(light).getDeviceID())) {
            light++;
        }
        offered.getView(light, null, add.lvAdd).findViewById(R.id.cb_room_add_device_checked).performClick();
        // Confirm, then accept the alert; idle(100) gives the add screen time to finish.
        add.vtDetermine.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        assertTrue(add.isFinishing());
        // The add screen pauses, the room restarts and resumes, and then the add screen stops and
        // is destroyed, matching the back order.
        addCtl.pause();
        roomCtl.restart().resume();
        addCtl.stop().destroy();
        waitFor(() -> devices(room).contains("dev61"), 5000);

        // Swipe-delete takes it out of the room again.
        int row = room.lvRoomDevice.getHeaderViewsCount() + devices(room).indexOf("dev61");
        // Child 1 of the swipe row is its menu, and the menu's first child is the delete button.
        ViewGroup swipeRow = (ViewGroup) room.lvRoomDevice.getAdapter().getView(row, null, room.lvRoomDevice);
        ((ViewGroup) swipeRow.getChildAt(1)).getChildAt(0).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        waitFor(() -> !devices(room).contains("dev61"), 5000);
        // Back to the kitchen's original six devices.
        assertEquals(6, devices(room).size());
    }

    /** The names in the grid of the popup that the view opens. */
    private static List<String> popupNames(View opener) {
        // Each call opens the popup by clicking and dismisses it after reading, so the call can
        // repeat safely inside waitFor.
        opener.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListAdapter grid = ((GridView) popup.getContentView().findViewById(R.id.gv_pop_window)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add((String) grid.getItem(i));
        }
        popup.dismiss();
        return names;
    }

    @Test
    public void floorAddedShowsInTheHomeChooserAndChoosingAFloorShowsItsRooms() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomePageActivity1> homeCtl = Robolectric.buildActivity(HomePageActivity1.class,
                new Intent(app, HomePageActivity1.class)).setup();
        HomePageActivity1 home = homeCtl.get();
        // Waits until the pager has four pages and the floor chooser lists "1楼"; "2楼" must not be
        // there yet.
        waitFor(() -> home.vpHome.getAdapter().getCount() == 4 && popupNames(home.flFloor).contains("1楼"), 5000);
        assertFalse(popupNames(home.flFloor).contains("2楼"));

        // The side menu's last entry opens the floors, with the floor data in its extras (copied, as between screens).
        home.list.performItemClick(null, 12, 12);
        homeCtl.pause().stop();
        // The intent is parcelled before FloorActivity is built, and the home page stays stopped
        // until the test restarts it after ibLeft.
        Parcel parcel = Parcel.obtain();
        shadowOf(home).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FloorActivity floor = Robolectric.buildActivity(FloorActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertTrue(floors(floor).contains("1楼"));
        floor.ibRight.performClick();
        floorName("2楼");
        waitFor(() -> floors(floor).contains("2楼"), 5000);
        floor.ibLeft.performClick();
        // The home page is restarted and resumed by hand after ibLeft, after which its floor
        // chooser must list "2楼".
        homeCtl.restart().resume();
        waitFor(() -> popupNames(home.flFloor).contains("2楼"), 5000);

        // The first floor holds the gateway's rooms: choosing it makes them the pages, each with its own devices.
        int first = popupNames(home.flFloor).indexOf("1楼");
        home.flFloor.performClick();
        AdapterView<?> chooser = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gv_pop_window);
        chooser.performItemClick(null, first, first);
        assertEquals("1楼", home.tvFloor.getText().toString());
        // The room chooser lists the three rooms and the unassigned entry last.
        assertEquals(Arrays.asList("客厅", "卧室", "厨房", home.getString(R.string.room_not_cat_off)), popupNames(home.ibHomeRoomDown));
        home.vpHome.setCurrentItem(2);
        // Returns false until page 2's view and grid exist and the grid holds dev50's cell.
        waitFor(() -> {
            View page = ((Fragment) ((FragmentStatePagerAdapter) home.vpHome.getAdapter()).getItem(2)).getView();
            GridView devices = page == null ? null : (GridView) page.findViewById(R.id.prg_gv_device);
            for (int i = 0; devices != null && i < devices.getCount(); i++) {
                if ("dev50".equals(devices.getItemAtPosition(i))) {
                    return true;
                }
            }
            return false;
        }, 5000);
    }

    @Test
    public void homePageShowsNoFloorOnceTheLastFloorIsDeleted() {
        ActivityController<HomePageActivity1> homeCtl = Robolectric.buildActivity(HomePageActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity1.class)).setup();
        HomePageActivity1 home = homeCtl.get();
        waitFor(() -> "1楼".equals(home.tvFloor.getText().toString()), 5000);
        // The floor screen refuses to delete "1楼", so it is deleted on the cloud as that screen deletes a floor.
        TestSupport.post("deleteFloor", "{\"floorId\":\"1\"}");
        // The home page goes through stop and restart; afterwards the floor label must be empty.
        homeCtl.pause().stop().restart().resume();
        waitFor(() -> home.tvFloor.getText().length() == 0, 5000);
    }

    private static List<String> floors(FloorActivity floor) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < floor.gvFloor.getAdapter().getCount(); i++) {
            // Each cell's name is read from a freshly built view.
            View cell = floor.gvFloor.getAdapter().getView(i, null, floor.gvFloor);
            names.add(((TextView) cell.findViewById(R.id.tv_floor_name)).getText().toString());
        }
        return names;
    }

    /** Types the floor's name into the add/edit dialog and confirms. */
    private static void floorName(String name) {
        // Acts on the latest dialog, so the add or edit dialog must have just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_floor_add)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** FloorActivity with the extras the home page gives it, holding the gateway's first floor. */
    private static FloorActivity openFloors() {
        // One floor with ID "1" and an empty room list, plus one-entry ID and name lists whose
        // entries match by position.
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

        // Position 1 is "2楼"; modify renames it to "二楼".
        floor.gvFloor.getOnItemLongClickListener().onItemLongClick(floor.gvFloor, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_modify).performClick();
        floorName("二楼");
        waitFor(() -> floors(floor).equals(Arrays.asList("1楼", "二楼")), 5000);

        // Deleting takes an extra alert confirm before "二楼" leaves the list.
        floor.gvFloor.getOnItemLongClickListener().onItemLongClick(floor.gvFloor, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> floors(floor).equals(Arrays.asList("1楼")), 5000);
    }

    @Test
    public void emptyFloorNameIsRefusedAndNothingIsAdded() {
        FloorActivity floor = openFloors();
        floor.ibRight.performClick();
        // An empty name is confirmed; idle(300) allows time for a reply before the checks for the
        // no-name toast and for "1楼" alone.
        floorName("");
        TestSupport.idle(300);
        assertEquals(floor.getString(R.string.no_room_name), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1楼"), floors(floor));
    }
}
