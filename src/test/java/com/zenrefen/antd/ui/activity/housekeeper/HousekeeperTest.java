/*
 * Builds, reopens, switches off and deletes housekeeper rules through the app's screens, starting
 * from the rule list HousekeeperActivity, against a gateway connected before each test. Each click
 * that starts a screen is followed by next, which takes the intent Robolectric recorded, loads the
 * named class and sets the activity up, so a chain of clicks walks the same screens a user would.
 * Rule contents are read from the editor's trigger, restraint and action adapters, unwrapped by
 * rows. What the gateway stored is read back through programs. Extra rules are sent with
 * sendSetProgramTask before the list opens. At the start the list shows one rule, while programs()
 * returns two.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import static com.zenrefen.antd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.WrapperListAdapter;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.alibaba.fastjson.JSONArray;
import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.bean.ActionInfo;
import com.zenrefen.antd.bean.RestraintInfo;
import com.zenrefen.antd.bean.TriggerInfo;
import com.zenrefen.antd.callback.HandleCallBack;
import com.zenrefen.antd.callback.MessageHandler;
import com.zenrefen.antd.ui.activity.rootsliding.HousekeeperActivity;
import com.zenrefen.antd.ui.adapter.ActionListAdapter;
import com.zenrefen.antd.ui.adapter.RestraintListAdapter;
import com.zenrefen.antd.ui.adapter.TriggerListAdapter;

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
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Housekeeper rules built through the screens, as the side menu opens them, and saved to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HousekeeperTest {
    /**
     * The gateway ID used by the messages sent straight through NetSDK.
     */
    private static final String GW = "A1B2C3D4E5F6";

    @Before
    public void connect() {
        // Runs before every test, so each test starts with the same rules, scenes and devices at
        // the gateway.
        TestSupport.connectGateway();
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /** The screen that from started last, set up as Android would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each start can be taken only
        // once; without a start, getComponent throws on the null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class comes from the intent, so the unchecked cast to T is not checked here; a
            // wrong type fails with ClassCastException at the caller's assignment.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            // idle(50) runs after setup so that the new screen is ready before the test uses it.
            TestSupport.idle(50);
            return activity;
        } catch (ClassNotFoundException e) {
            // A class name that does not load fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T click(Activity from, int id) {
        from.findViewById(id).performClick();
        return next(from);
    }

    /** The adapter a swipe list was given (inside its header and menu wrappers). */
    private static ListAdapter rows(ListView list) {
        // Swipe lists wrap their rows twice: a HeaderViewListAdapter around a menu wrapper around
        // the row adapter. Row i of the result is at list position i + 1.
        ListAdapter menu = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return ((WrapperListAdapter) menu).getWrappedAdapter();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Clicks with a null view and id 0; positions on swipe lists count the header, while on
        // plain grids and lists they do not.
        list.performItemClick(null, position, 0);
        TestSupport.idle(20);
    }

    private static View popup() {
        // Returns the content of the latest popup window shown anywhere in the application, so it
        // must be fetched after the click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static HousekeeperActivity openList(int rules) {
        HousekeeperActivity list = Robolectric.buildActivity(HousekeeperActivity.class).setup().get();
        // The count excludes the header, so rules is the number of rules shown.
        waitFor(() -> rows(list.swipeSceneList).getCount() == rules, 5000);
        TestSupport.idle(100); // the scenes and devices come right after the rules
        return list;
    }

    /** Opens the rule named name from the list and waits for the editor to read it back. */
    private static AddHousekeeperActivity openRule(HousekeeperActivity list, String name) {
        ListAdapter rules = rows(list.swipeSceneList);
        for (int i = 0; i < rules.getCount(); i++) {
            if (name.equals(((AutoProgramTaskInfo) rules.getItem(i)).getProgramName())) {
                // Row i is clicked as position i + 1 because position 0 of the swipe list is its
                // header.
                clickRow(list.swipeSceneList, i + 1);
            }
        }
        AddHousekeeperActivity editor = next(list);
        waitFor(() -> name.equals(editor.etName.getText().toString()), 5000);
        return editor;
    }

    private static List<TriggerInfo> triggers(AddHousekeeperActivity editor) {
        return ((TriggerListAdapter) rows(editor.lvTrigger)).getTriggerList();
    }

    private static List<RestraintInfo> restraints(AddHousekeeperActivity editor) {
        return ((RestraintListAdapter) rows(editor.lvRestraint)).getRestraintList();
    }

    private static List<ActionInfo> actions(AddHousekeeperActivity editor) {
        return ((ActionListAdapter) rows(editor.lvAction)).getActionInfos();
    }

    private static void addTimeTrigger(AddHousekeeperActivity editor, int hour, int minute) {
        // The kind screen starts the time screen, and saving the time closes both, which the final
        // assert checks, leaving the editor in front.
        HousekeeperConditionActivity kind = click(editor, R.id.tv_add_trigger);
        HousekeeperAddTimeActivity time = click(kind, R.id.ll_time);
        time.timePicker.setHour(hour);
        time.timePicker.setMinute(minute);
        // Monday and Sunday are ticked; the first test reads them back as the week "2,1".
        time.cbMon.setChecked(true);
        time.cbSun.setChecked(true);
        time.button.performClick();
        TestSupport.idle(20);
        assertTrue(time.isFinishing() && kind.isFinishing());
    }

    /** Picks the second scene as the rule's action. */
    private static void addSceneAction(AddHousekeeperActivity editor) {
        HousekeeperAddExecutionSceneActivity scenes = click(editor, R.id.tv_add_scene);
        // Three scenes are offered; position 1, the second tile, is saved as scene "2", as the
        // first test checks.
        waitFor(() -> scenes.gvScene.getCount() == 3, 5000);
        clickRow(scenes.gvScene, 1);
        scenes.btnDefine.performClick();
        TestSupport.idle(20);
    }

    /** The gateway's programs, as it answers a request for them. */
    private static List<AutoProgramTaskInfo> programs() {
        // Replaces the NetSDK message callback with one that collects the program list from
        // messages with what == 12, then asks the gateway for its programs.
        List<AutoProgramTaskInfo> programs = new ArrayList<>();
        NetSDK.setMessageCallback(new HandleCallBack(new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 12) {
                    programs.addAll((List<AutoProgramTaskInfo>) msg.obj);
                }
            }
        }));
        NetSDK.sendGetProgramTask(GW);
        waitFor(() -> !programs.isEmpty(), 5000);
        return programs;
    }

    @Test
    public void ruleWithTimeTriggerDeviceRestraintAndSceneActionIsSavedAndReadBack() {
        HousekeeperActivity list = openList(1);
        // ib_title_right on the list starts an editor for a new, empty rule.
        AddHousekeeperActivity editor = click(list, R.id.ib_title_right);
        editor.etName.setText("晚安");
        editor.etDes.setText("22:30 关门时离家");
        addTimeTrigger(editor, 22, 30);

        HousekeeperConditionActivity kind = click(editor, R.id.tv_add_condition);
        HousekeeperAddDeviceActivity devices = click(kind, R.id.ll_device);
        waitFor(() -> devices.lvDevice.getCount() == 11, 5000); // the sensors, but the offline dev09
        // The device list has no header, so index i is clicked as it is.
        for (int i = 0; i < devices.lvDevice.getCount(); i++) {
            if ("dev03".equals(((DeviceInfo) devices.lvDevice.getItemAtPosition(i)).getDevID())) {
                clickRow(devices.lvDevice, i);
            }
        }
        // rb_sensor_close picks the closed state, which the reopened rule reads back as isOpen
        // false.
        popup().findViewById(R.id.rb_sensor_close).performClick();
        popup().findViewById(R.id.tv_define).performClick();

        addSceneAction(editor);
        // Copies are taken before saving, so the comparison after reopening is against what was
        // built, even if the adapters' lists change later.
        List<TriggerInfo> triggers = new ArrayList<>(triggers(editor));
        List<RestraintInfo> restraints = new ArrayList<>(restraints(editor));
        List<ActionInfo> actions = new ArrayList<>(actions(editor));
        assertEquals("2,1", triggers.get(0).getTimeInfo().getWeek());
        assertEquals("dev03", restraints.get(0).getDeviceInfo().getDevID());
        assertEquals("2", actions.get(0).getSceneID());
        // The save finishes the editor at once.
        editor.btnTitleRight.performClick();
        assertTrue(editor.isFinishing());

        // The saved rule is the second one in the list, hence openList(2).
        AddHousekeeperActivity reopened = openRule(openList(2), "晚安");
        waitFor(() -> actions(reopened).size() == 1, 5000);
        assertEquals("22:30 关门时离家", reopened.etDes.getText().toString());
        assertEquals(1, triggers(reopened).size());
        // TimeInfo is compared with equals, so every field it compares must come back as saved.
        assertEquals(triggers.get(0).getTimeInfo(), triggers(reopened).get(0).getTimeInfo());
        RestraintInfo.RestraintDeviceInfo restraint = restraints(reopened).get(0).getDeviceInfo();
        // The four parts joined by '>' give dev03>03>14>03: device ID, type, endpoint and endpoint
        // type.
        assertEquals("dev03>03>14>03", restraint.getDevID() + ">" + restraint.getDevType() + ">" + restraint.getEp() + ">" + restraint.getEpType());
        assertFalse(restraint.isOpen());
        assertEquals(actions, actions(reopened));
    }

    @Test
    public void ruleSavedInTheEditorShowsInTheListAtOnce() {
        // The controller is kept so the list can be paused, stopped and later restarted, the way
        // Android does with a screen hidden behind the editor.
        ActivityController<HousekeeperActivity> screen = Robolectric.buildActivity(HousekeeperActivity.class).setup();
        HousekeeperActivity list = screen.get();
        waitFor(() -> rows(list.swipeSceneList).getCount() == 1, 5000);
        list.ibRight.performClick();
        // The list is stopped before the editor is built, so the new rule must appear when the
        // list comes back to the front.
        screen.pause().stop();
        AddHousekeeperActivity editor = next(list);
        editor.etName.setText("起床");
        addTimeTrigger(editor, 7, 0);
        addSceneAction(editor);
        editor.btnTitleRight.performClick();
        TestSupport.settle(); // the gateway answers the save at once, to the closing editor
        // The count of 2 must show after restart and resume, without a new activity being built.
        screen.restart().resume();
        waitFor(() -> rows(list.swipeSceneList).getCount() == 2, 5000);
    }

    @Test
    public void ruleDeletedFromTheListIsGone() {
        HousekeeperActivity list = openList(1);
        // getView(1) on the outer adapter is the first rule row, with position 0 being the header;
        // the first child of the row's second child is the view clicked to delete.
        ViewGroup row = (ViewGroup) list.swipeSceneList.getAdapter().getView(1, null, list.swipeSceneList);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list.swipeSceneList).getCount() == 0, 5000);
        // The check is on the gateway, not only the list: no program of type "2" remains.
        for (AutoProgramTaskInfo program : programs()) {
            assertFalse("2".equals(program.getProgramType()));
        }
    }

    @Test
    public void ruleSwitchedOffFromTheList() {
        HousekeeperActivity list = openList(1);
        // The row comes from the unwrapped adapter, so index 0 is the first rule; its status icon
        // is clicked to switch the rule.
        rows(list.swipeSceneList).getView(0, null, list.swipeSceneList).findViewById(R.id.iv_housekeeper_status).performClick();
        waitFor(() -> "1".equals(((AutoProgramTaskInfo) rows(list.swipeSceneList).getItem(0)).getStatus()), 5000);
        // The switched rule is the second program in the gateway's answer, and its status there is
        // "1" as well.
        assertEquals("1", programs().get(1).getStatus());
    }

    @Test
    public void ruleWithoutActionIsRefused() {
        AddHousekeeperActivity editor = click(openList(1), R.id.ib_title_right);
        editor.etName.setText("无动作");
        addTimeTrigger(editor, 7, 0);
        editor.btnTitleRight.performClick();
        // A rule with a trigger but no action is refused with this toast, and the editor stays
        // open.
        assertEquals("未填写完全", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // The gateway still answers with two programs, so nothing was saved.
        assertEquals(2, programs().size());
    }

    /** A rule whose trigger is a CO2 reading above 750 and whose action runs scene 1. */
    private static HousekeeperActivity listWithThresholdRule() {
        JSONArray trigger = JSONArray.parseArray("[{\"type\":\"2\",\"object\":\"dev18>18>14>18\",\"exp\":\">750\"}]");
        JSONArray action = JSONArray.parseArray("[{\"type\":\"0\",\"object\":\"1\",\"epData\":\"2\",\"delay\":\"0\"}]");
        // Sent straight to the gateway before the list opens, so the list shows it as a second
        // rule.
        NetSDK.sendSetProgramTask(GW, "C", null, "通风", "", "2", "2", trigger, new JSONArray(), action);
        return openList(2);
    }

    @Test
    public void thresholdTriggerKeepsItsValueWhenTheRuleIsSavedAgain() {
        AddHousekeeperActivity editor = openRule(listWithThresholdRule(), "通风");
        waitFor(() -> actions(editor).size() == 1, 5000);
        editor.btnTitleRight.performClick();
        AutoProgramTaskInfo saved = programs().stream().filter(p -> "通风".equals(p.getProgramName())).findFirst().get();
        // The exp must come back with its comparison sign and value unchanged after the editor
        // saves the rule again.
        assertEquals(">750", saved.getTriggerList().get(0).getExp());
    }

    @Test
    public void sceneActionOpensWithItsScenePicked() {
        AddHousekeeperActivity editor = openRule(listWithThresholdRule(), "通风");
        waitFor(() -> actions(editor).size() == 1, 5000);
        // Position 1 is the first action row, after the header.
        clickRow(editor.lvAction, 1);
        HousekeeperAddExecutionSceneActivity scenes = next(editor);
        waitFor(() -> scenes.gvScene.getCount() == 3, 5000);
        // The first of the three tiles is scene 1, the scene the action runs, and it shows its
        // selected drawable.
        ImageView icon = scenes.gvScene.getAdapter().getView(0, null, scenes.gvScene).findViewById(R.id.iv_scene_icon);
        assertEquals(R.drawable.scene_icon_gohome_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** A rule run by scene 2 that opens the curtain dev80: the scene is kept as it is and the curtain set to stop. */
    @Test
    public void sceneTriggerConfirmedUnchangedAndCurtainActionSetToStop() {
        JSONArray trigger = JSONArray.parseArray("[{\"type\":\"0\",\"object\":\"2\",\"exp\":\"on\"}]");
        // The curtain action is sent with epData 1100; picking stop below turns it into 1255.
        JSONArray action = JSONArray.parseArray("[{\"type\":\"2\",\"object\":\"dev80>80>14>80\",\"epData\":\"1100\",\"delay\":\"0\"}]");
        NetSDK.sendSetProgramTask(GW, "C", null, "离家开帘", "", "2", "2", trigger, new JSONArray(), action);
        AddHousekeeperActivity editor = openRule(openList(2), "离家开帘");
        waitFor(() -> actions(editor).size() == 1, 5000);

        clickRow(editor.lvTrigger, 1);
        HousekeeperAddSceneActivity scenes = next(editor);
        waitFor(() -> scenes.gvScene.getCount() == 3, 5000);
        // Confirming without a new pick must keep scene 2 as the trigger.
        scenes.btnDefine.performClick();
        TestSupport.idle(20);
        assertTrue(scenes.isFinishing());
        assertEquals("2", triggers(editor).get(0).getSceneInfo().getSceneID());

        clickRow(editor.lvAction, 1);
        popup().findViewById(R.id.rb_sensor_stop).performClick();
        popup().findViewById(R.id.tv_define).performClick();
        // The new epData is read from the editor's adapter straight after the popup is confirmed.
        assertEquals("1255", actions(editor).get(0).getEpData());
    }

    /**
     * A window from 23:00 to 02:00 over a night whose clocks go forward at midnight lasts two
     * hours; the window is measured on today's date (in January a wrong month does not parse).
     */
    @Test
    public void timeWindowIsMeasuredOnTodaysDate() {
        // Dates are taken in UTC so the change rule below starts on tomorrow's date and ends a
        // week later.
        Calendar tomorrow = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar weekLater = (Calendar) tomorrow.clone();
        weekLater.add(Calendar.DAY_OF_MONTH, 7);
        TimeZone zone = TimeZone.getDefault();
        // A zone with no base offset whose clocks go forward at midnight tomorrow and back a week
        // later; Calendar months are zero-based, as SimpleTimeZone expects, so they pass through
        // unchanged.
        TimeZone.setDefault(new SimpleTimeZone(0, "Test", tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH),
                0, 0, weekLater.get(Calendar.MONTH), weekLater.get(Calendar.DAY_OF_MONTH), 0, 0));
        try {
            AddHousekeeperActivity editor = click(openList(1), R.id.ib_title_right);
            HousekeeperConditionActivity kind = click(editor, R.id.tv_add_condition);
            HousekeeperAddTimeConditionActivity window = click(kind, R.id.ll_time);
            pickTime(window, R.id.ll_start_time, 23);
            pickTime(window, R.id.ll_end_time, 2);
            window.cbMon.setChecked(true);
            window.btnDefine.performClick();
            TestSupport.idle(20);
            RestraintInfo.RestraintTimeInfo time = restraints(editor).get(0).getTimeInfo();
            assertEquals(23, time.getStartHour());
            assertEquals(2, time.getEndHour());
            // 120 minutes: 23:00 to 02:00 is three hours on the clock, less the hour skipped at
            // midnight.
            assertEquals(120, time.getSustained());
        } finally {
            // The default zone is restored even if the test fails, so later tests run in the usual
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    private static void pickTime(HousekeeperAddTimeConditionActivity window, int id, int hour) {
        // Each time field opens a popup with a TimePicker; the minute is set to 0 so whole hours
        // are picked, and tv_define confirms.
        window.findViewById(id).performClick();
        TimePicker picker = popup().findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(0);
        popup().findViewById(R.id.tv_define).performClick();
    }
}
