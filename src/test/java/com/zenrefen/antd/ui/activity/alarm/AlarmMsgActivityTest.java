/*
 * Checks the alarm and message log screen against the gateway's own log. Before each test the
 * gateway is connected and thirteen device reports are sent, and the test waits until they are
 * logged. log() reads the whole log back page by page. days() turns those rows into per-day counts
 * for either the alarm types or the message types. shown() turns a section adapter's heads and
 * lists into the same kind of map, so each assertion compares two day-to-count maps. The screen is
 * started with the extras the home page banner gives it, and the tests cover paging on scroll, the
 * message tab and the date search.
 */
package com.zenrefen.antd.ui.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.StatusErrorException;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.bean.AlarmMsg;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The alarm and message log, started as the home page's alarm banner starts it, against the gateway stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMsgActivityTest {
    private static final String GW = "A1B2C3D4E5F6";
    /**
     * epType values counted as alarms; the twelve type-70 lock reports sent in setup fall here.
     */
    private static final List<String> ALARM = Arrays.asList("A1", "A2", "A5", "69", "70");
    /**
     * epType values counted as messages; the type-03 door contact report sent in setup falls here.
     */
    private static final List<String> MSG = Arrays.asList("02", "03", "04", "05", "06", "07", "09");

    @Before
    public void connectAndFillLog() {
        TestSupport.connectGateway();
        // A dozen lock events and a door contact now make the first page; the seeded rows come on the next.
        for (int i = 0; i < 12; i++) {
            // Even i sends "1" and odd i sends "2", so six reports carry each value.
            NetSDK.sendControlDevMsg(GW, "dev70", "14", "70", i % 2 == 0 ? "1" : "2");
        }
        NetSDK.sendControlDevMsg(GW, "dev03", "14", "03", "1");
        // At least 17 rows in all, of which the 13 reports just sent are the newest; the cut-off a
        // second past now keeps those fresh rows inside the query.
        TestSupport.waitFor(() -> log(System.currentTimeMillis() + 1000).size() >= 17, 5000);
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /**
     * Collects every row older than before by calling getHomeAlarmMessages again and again, each
     * time moving before to the "time" of the last row collected, until a page comes back empty.
     * This only ends if each page is newest first, so that its last row is also its oldest. A
     * StatusErrorException fails the test.
     */
    private static List<JSONObject> log(long before) {
        List<JSONObject> rows = new ArrayList<>();
        try {
            for (JSONArray page = NetSDK.getHomeAlarmMessages(before, GW); !page.isEmpty();
                    page = NetSDK.getHomeAlarmMessages(before, GW)) {
                for (Object row : page) {
                    rows.add((JSONObject) row);
                }
                // Example: if a page ends with a row whose time is 5000, the next call asks only
                // for rows before 5000.
                before = Long.parseLong(rows.get(rows.size() - 1).getString("time"));
            }
        } catch (StatusErrorException e) {
            throw new AssertionError(e);
        }
        return rows;
    }

    /** Row count per day of the log's rows of these types, newest day first. */
    private static Map<String, Integer> days(List<JSONObject> rows, List<String> types) {
        Map<String, Integer> days = new LinkedHashMap<>();
        for (JSONObject row : rows) {
            if (types.contains(row.getString("epType"))) {
                // The first ten characters of createDate are the yyyy-MM-dd day, which is the same
                // form as the adapter's section heads. merge starts a day at 1 and adds 1 for each
                // further row of that day.
                days.merge(row.getString("createDate").substring(0, 10), 1, Integer::sum);
            }
        }
        return days;
    }

    /**
     * Pairs each head with the size of the row list at the same index, which gives the same shape
     * of map that days() builds. lists must have at least as many entries as heads.
     */
    private static Map<String, Integer> shown(List<String> heads, List<List<AlarmMsg>> lists) {
        Map<String, Integer> shown = new LinkedHashMap<>();
        for (int i = 0; i < heads.size(); i++) {
            shown.put(heads.get(i), lists.get(i).size());
        }
        return shown;
    }

    /**
     * The three floor extras are passed empty, and gwID names the gateway whose log the screen
     * reads.
     */
    private static AlarmMsgActivity startFromBanner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmMsgActivity.class);
        SerializableMap floorMap = new SerializableMap();
        floorMap.setFloorMap(new HashMap<String, List<RoomInfo>>());
        SerializableList floorID = new SerializableList();
        floorID.setList(new ArrayList<String>());
        SerializableList floorName = new SerializableList();
        floorName.setList(new ArrayList<String>());
        intent.putExtra("floor_info_map", floorMap);
        intent.putExtra("floor_id", floorID);
        intent.putExtra("floor_name", floorName);
        intent.putExtra("gwID", GW);
        return Robolectric.buildActivity(AlarmMsgActivity.class, intent).setup().get();
    }

    @Test
    public void tabsListTheirOwnRowsGroupedByDayAndPageBackAtTheBottom() {
        AlarmMsgActivity activity = startFromBanner();
        // Read right after the screen starts, so it holds the rows that the screen pages through.
        List<JSONObject> all = log(System.currentTimeMillis() + 1000);
        // Both conditions are needed: the wait layout is gone and the adapter holds rows, so the
        // first page is in.
        TestSupport.waitFor(() -> activity.alarmMsgWaitRL.getVisibility() == View.GONE
                && !activity.mAlarmTectionedAdapter.lists.isEmpty(), 5000);
        // First page: the events of the test.
        assertEquals(days(all.subList(0, 13), ALARM), shown(activity.mAlarmTectionedAdapter.headList,
                activity.mAlarmTectionedAdapter.lists));

        // Ten half-height scrolls reach the bottom of the list, which is what makes the screen
        // load the next page.
        for (int i = 0; i < 10; i++) {
            activity.mAlarmListView.scrollListBy(activity.mAlarmListView.getHeight() / 2);
        }
        // Each day adds one header row plus its rows. Example: alarms on two days give 2 + 14 = 16
        // rows.
        TestSupport.waitFor(() -> activity.mAlarmTectionedAdapter.getCount()
                == days(all, ALARM).size() + 14, 5000); // headers and the 12 + 2 alarm rows
        assertEquals(days(all, ALARM), shown(activity.mAlarmTectionedAdapter.headList,
                activity.mAlarmTectionedAdapter.lists));

        // Checking the message box must uncheck the alarm box and show the message list.
        activity.cbMsg.performClick();
        assertTrue(activity.cbMsg.isChecked() && !activity.cbAlarm.isChecked());
        assertEquals(View.VISIBLE, activity.mMsgListView.getVisibility());
        // The message tab loads its own first page, which is compared with the same first 13 rows
        // filtered to message types.
        TestSupport.waitFor(() -> !activity.mMsgSectionedAdapter.lists.isEmpty(), 5000);
        assertEquals(days(all.subList(0, 13), MSG), shown(activity.mMsgSectionedAdapter.headList,
                activity.mMsgSectionedAdapter.lists));
    }

    @Test
    public void dateSearchStartsFromTheEndOfThePickedDay() throws Exception {
        AlarmMsgActivity activity = startFromBanner();
        TestSupport.waitFor(() -> !activity.mAlarmTectionedAdapter.lists.isEmpty(), 5000);
        List<JSONObject> all = log(System.currentTimeMillis() + 1000);
        JSONObject oldestAlarm = null;
        // The log is newest first, so the last alarm-type row seen in this loop is the oldest
        // alarm.
        for (JSONObject row : all) {
            if (ALARM.contains(row.getString("epType"))) {
                oldestAlarm = row;
            }
        }
        String day = oldestAlarm.getString("createDate").substring(0, 10);
        // The last second of that day in the default time zone; log(endOfDay) then yields exactly
        // the rows a search from that day's end should show.
        long endOfDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " 23:59:59").getTime();

        // The right title button opens the date dialog whose DatePicker is read below.
        activity.ibRight.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.datapicker);
        // DatePicker months start at 0, hence the minus one; characters 8 onward are the day of
        // the month.
        picker.updateDate(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1,
                Integer.parseInt(day.substring(8)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first head equalling the picked day tells the search result apart from the first
        // page still on screen.
        TestSupport.waitFor(() -> activity.alarmMsgWaitRL.getVisibility() == View.GONE
                && !activity.mAlarmTectionedAdapter.headList.isEmpty()
                && day.equals(activity.mAlarmTectionedAdapter.headList.get(0)), 5000);
        assertEquals(days(log(endOfDay), ALARM), shown(activity.mAlarmTectionedAdapter.headList,
                activity.mAlarmTectionedAdapter.lists));
        assertEquals(day, activity.mAlarmTectionedAdapter.headList.get(0));

        // The message tab is expected to reuse the picked date, so it is compared with the same
        // endOfDay rows filtered to message types.
        activity.cbMsg.performClick();
        TestSupport.waitFor(() -> activity.alarmMsgWaitRL.getVisibility() == View.GONE, 5000);
        assertEquals(days(log(endOfDay), MSG), shown(activity.mMsgSectionedAdapter.headList,
                activity.mMsgSectionedAdapter.lists));
    }
}
