/*
 * Exercises the device control screens against the gateway server that connect() starts. Setup
 * stores the gateway ID and registers a callback that keeps every device report of kind 2 in
 * devices, by ID. It then connects with the MD5 of the ID's last six characters and waits until
 * dev22 has been reported. open() starts a screen with the reported DeviceInfo as its "deviceInfo"
 * extra. The tests then tap controls and inject sensor data with report(). They check drawables,
 * texts or the text a dial draws, or read the gateway's stored data back with state().
 */
package com.zenrefen.antd.ui.activity.device;

import static com.zenrefen.antd.TestSupport.settle;
import static com.zenrefen.antd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.callback.HandleCallBack;
import com.zenrefen.antd.callback.MessageHandler;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.view.NumberPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.util.MD5Util;

/**
 * The device control screens against the simulated gateway: each is started as the device list
 * starts it (the "deviceInfo" extra from the gateway's device report), a control is tapped, and
 * the state the gateway reports back is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private static final String GW = "A1B2C3D4E5F6";
    /**
     * Filled only by callback; state() removes an entry and then waits for it to come back.
     */
    private final Map<String, DeviceInfo> devices = new HashMap<>();
    private final HandleCallBack callback = new HandleCallBack(new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages of kind 2 are kept; every other kind is ignored here.
            if (msg.what == 2) {
                DeviceInfo d = (DeviceInfo) msg.obj;
                devices.put(d.getDevID(), d);
            }
        }
    });

    @Before
    public void connect() {
        TestSupport.startServers();
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).setUserInfo("gwID", GW);
        NetSDK.setMessageCallback(callback);
        NetSDK.connect(GW, MD5Util.encrypt(GW.substring(6)), null);
        // dev22 being reported is taken as the device list having arrived, so open() can find the
        // devices it needs.
        waitFor(() -> devices.containsKey("dev22"), 5000);
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /** Starts a device screen with the device as the device list hands it on, and lets its first requests be answered. */
    private <T extends Activity> T open(Class<T> screen, String devID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("deviceInfo", devices.get(devID));
        // setup() runs the screen through create, start and resume, and settle() then lets its
        // first requests be answered.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The data the gateway holds for devID, as it reports the device (the replies are taken back from the screen). */
    private String state(String devID) {
        // Removing the entry first makes the wait below succeed only on a fresh report, not on one
        // left over from setup.
        devices.remove(devID);
        // Must come before the refresh request so the reply reaches this test's callback and lands
        // in devices.
        NetSDK.setMessageCallback(callback);
        NetSDK.sendRefreshDevListMsg(GW, devID);
        waitFor(() -> devices.containsKey(devID), 3000);
        // Returns only the endpoint data string; for example the robot arm holds "02" after it is
        // opened.
        return devices.get(devID).getDevEPInfo().getEpData();
    }

    /** The device reports new data by itself (a sensor), as the gateway forwards it. */
    private static void report(String devID, String type, String data) {
        NetSDK.sendControlDevMsg(GW, devID, "14", type, data);
    }

    private static int shown(Activity a, int id) {
        // Compares by the resource ID the drawable was created from, so the tests check which
        // image is set rather than pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The value, unit and grade the CO2 or PM2.5 dial draws. */
    private static String drawnText(Activity a) {
        // The bitmap only gives the dial something to draw on; ShadowCanvas records each text draw
        // in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.ccv_Show_data).draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // Requires at least three text draws, in the order value, unit, grade, joined with spaces,
        // as in "560.0 PPM 优".
        return shadow.getDrawnTextEvent(0).text + " " + shadow.getDrawnTextEvent(1).text + " " + shadow.getDrawnTextEvent(2).text;
    }

    private static void tapAndWait(Activity a, int id, Supplier<Object> shown, Object expected) {
        a.findViewById(id).performClick();
        // The supplier is read again on each check, so the wait ends once the gateway's answer has
        // reached the screen, or after 3 s.
        waitFor(() -> expected.equals(shown.get()), 3000);
    }

    @Test
    public void lightsSwitchEachGangAndShowTheReportedState() {
        OpenCtrlActivity one = open(OpenCtrlActivity.class, "dev61");
        // A light that has not been switched yet starts with the closed image.
        assertEquals(R.drawable.device_switch_close, shown(one, R.id.iv_one_light));
        tapAndWait(one, R.id.iv_one_light, () -> shown(one, R.id.iv_one_light), R.drawable.device_switch_open);
        // The loading dialog must be gone once the reported state has arrived.
        assertFalse(one.mLoading.isShowing());

        OpenCtrlActivity two = open(OpenCtrlActivity.class, "dev62");
        tapAndWait(two, R.id.btn2, () -> shown(two, R.id.btn2), R.drawable.device_switch_open);
        // Switching gang 2 must leave gang 1 as it was.
        assertEquals(R.drawable.device_switch_close, shown(two, R.id.btn1));

        OpenCtrlActivity three = open(OpenCtrlActivity.class, "dev63");
        tapAndWait(three, R.id.btn3, () -> shown(three, R.id.btn3), R.drawable.device_switch_open);
        assertEquals(R.drawable.device_switch_close, shown(three, R.id.btn2));
    }

    @Test
    public void socketsSwitchAndTheMeteringSocketShowsPowerAndEnergy() {
        OpenCtrlActivity wall = open(OpenCtrlActivity.class, "dev50");
        tapAndWait(wall, R.id.iv_wall_socket, () -> shown(wall, R.id.iv_wall_socket), R.drawable.device_socket_open);

        OpenCtrlActivity meter = open(OpenCtrlActivity.class, "dev77");
        // The metering socket's first readings, as the gateway reports them before any tap.
        assertEquals("0 W", text(meter, R.id.tv_power));
        assertEquals("1.2 kW.h", text(meter, R.id.tv_kwh));
        // Turning the socket on is observed through the power text, which changes only when the
        // report comes back.
        tapAndWait(meter, R.id.iv_open_close, () -> text(meter, R.id.tv_power), "100 W");
        assertEquals(R.drawable.device_move_calc_socket_open, shown(meter, R.id.iv_open_close));
    }

    @Test
    public void robotArmOpensAndTheWaterValveOpensAndTakesATimer() {
        OpenCtrlActivity arm = open(OpenCtrlActivity.class, "dev25");
        tapAndWait(arm, R.id.iv_robot_hand, () -> shown(arm, R.id.iv_robot_hand), R.drawable.device_mechanicalarm_open);
        // The screen's image alone is not enough, so the gateway's stored data is checked as well.
        assertEquals("02", state("dev25"));

        OpenCtrlActivity valve = open(OpenCtrlActivity.class, "dev28");
        tapAndWait(valve, R.id.iv_water_gate, () -> shown(valve, R.id.iv_water_gate), R.drawable.device_water_value_bg_open);
        valve.findViewById(R.id.tv_set_water_time).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPickerView minutes = (NumberPickerView) dialog.findViewById(R.id.m_picker);
        long t = SystemClock.uptimeMillis();
        // A down, move and up at the same x and time drag the minute picker up by two thirds of
        // its height, starting at y = 200; the dialog then yields the 120 checked below.
        minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - minutes.getHeight() / 3f * 2, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - minutes.getHeight() / 3f * 2, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(valve, R.id.tv_set_water_time).equals("120" + valve.getString(R.string.water_time)), 3000);
        // The stored data ends in the 120 picked in the dialog.
        assertEquals("20120", state("dev28"));
    }

    @Test
    public void doorbellIsForbiddenAndCurtainsGetTheirCommands() {
        OpenCtrlActivity bell = open(OpenCtrlActivity.class, "devA6");
        // The doorbell starts in the allowed state before the tap forbids it.
        assertEquals(R.drawable.device_doorbell_allow, shown(bell, R.id.iv_doorbell));
        tapAndWait(bell, R.id.iv_doorbell, () -> shown(bell, R.id.iv_doorbell), R.drawable.device_doorbell_forbid);

        OpenCtrlActivity curtain = open(OpenCtrlActivity.class, "dev80");
        curtain.findViewById(R.id.iv_curtain_open).performClick();
        // Each check inside waitFor calls state(), which asks the gateway again, until the stored
        // data reads "1100".
        waitFor(() -> "1100".equals(state("dev80")), 3000);

        OpenCtrlActivity controller = open(OpenCtrlActivity.class, "dev65");
        controller.findViewById(R.id.iv_curtain_stop).performClick();
        waitFor(() -> "1".equals(state("dev65")), 3000);
    }

    @Test
    public void dataScreensShowEachSensorsReading() {
        DataShowActivity th = open(DataShowActivity.class, "dev17");
        assertEquals("Temperature: 23.6℃", text(th, R.id.tv_tem));
        assertEquals("Humidity: 45.2%", text(th, R.id.tv_hum));
        // The data carries temperature and humidity separated by a comma; only the new temperature
        // is checked.
        report("dev17", "17", "-2.5,60");
        waitFor(() -> text(th, R.id.tv_tem).equals("Temperature: -2.5℃"), 3000);

        assertEquals("Light: 350 lux", text(open(DataShowActivity.class, "dev19"), R.id.tv_light_sensor));
        assertEquals("65.5 kg", text(open(DataShowActivity.class, "dev45"), R.id.tv_scales));
        // The CO2 dial draws the value, the unit and the grade; the next line checks the same
        // three for PM2.5.
        assertEquals("560.0 PPM 优", drawnText(open(DataShowActivity.class, "dev18")));
        assertEquals("80.0 ug/m³ 良", drawnText(open(DataShowActivity.class, "dev44")));
        DataShowActivity bp = open(DataShowActivity.class, "dev48");
        assertEquals("User 1", text(bp, R.id.tv_user));
        // The three blood-pressure readings are joined with slashes into one string for a single
        // comparison.
        assertEquals("120/80/90", text(bp, R.id.tv_high) + "/" + text(bp, R.id.tv_low) + "/" + text(bp, R.id.tv_average));
    }

    @Test
    public void shortStatusDataNoLongerCrashesTheScreens() {
        ColorLightActivity light = open(ColorLightActivity.class, "dev90");
        report("dev90", "90", "9"); // the gateway reports "090": a colour-cycle status without its state
        settle();
        // After the short report the screen must still take a tap on the colour-cycle button and
        // show it as blue.
        tapAndWait(light, R.id.btn_colorful, () -> ((ColorDrawable) light.btnColorful.getBackground()).getColor(),
                light.getResources().getColor(R.color.blue));

        DataShowActivity bp = open(DataShowActivity.class, "dev48");
        report("dev48", "48", "0601"); // a blood-pressure status without its readings
        settle();
        // A status without readings leaves the values shown before it in place.
        assertEquals("120/80/90", text(bp, R.id.tv_high) + "/" + text(bp, R.id.tv_low) + "/" + text(bp, R.id.tv_average));

        DataShowActivity th = open(DataShowActivity.class, "dev17");
        report("dev17", "17", "+24.1"); // a temperature without its humidity
        waitFor(() -> text(th, R.id.tv_tem).equals("Temperature: 24.1℃"), 3000);
        // A temperature without humidity updates only the temperature, so the earlier 45.2%
        // humidity stays.
        assertEquals("Humidity: 45.2%", text(th, R.id.tv_hum));
    }

    @Test
    public void doorContactIsDisarmedAndShowsOnlyItsOwnReports() {
        SensorActivity door = open(SensorActivity.class, "dev03");
        assertEquals(R.drawable.device_door_contact_close_bg_icon, shown(door, R.id.iv_show_state));
        // Tapping the first control disarms the sensor, which shows the removal image.
        tapAndWait(door, R.id.ib_control_1, () -> shown(door, R.id.ib_control_1), R.drawable.device_security_removal);
        report("dev03", "03", "1");
        // A report of "1" from the door contact switches its picture to
        // device_door_contact_bg_icon.
        waitFor(() -> shown(door, R.id.iv_show_state) == R.drawable.device_door_contact_bg_icon, 3000);

        // Another sensor armed and disarmed elsewhere leaves this one's state alone.
        NetSDK.sendSetDevMsg(GW, "0", "dev02", "02", null, null, null, "14", "02", null, "1", null, null);
        settle();
        // The door contact must still show as disarmed after another sensor's set message.
        assertEquals(R.drawable.device_security_removal, shown(door, R.id.ib_control_1));
    }

    @Test
    public void sirenSoundsItsAlarm() {
        SensorActivity siren = open(SensorActivity.class, "dev01");
        // The siren screen shows a third control button, and tapping it sounds the alarm.
        assertEquals(View.VISIBLE, siren.ibControl_3.getVisibility());
        siren.ibControl_3.performClick();
        // The wait ends once the gateway stores "20005" for the siren.
        waitFor(() -> "20005".equals(state("dev01")), 3000);
    }

    @Test
    public void curtainDetectorShowsWhichSideSomeoneIs() {
        CurtainDetectorActivity a = open(CurtainDetectorActivity.class, "deva1");
        // "02" must show 左边有人 ("someone on the left") with the animation visible, and "00" must
        // show 两边都没人 ("nobody on either side") with it hidden.
        report("deva1", "a1", "02");
        waitFor(() -> "左边有人".equals(a.tvDes.getText().toString()), 3000);
        assertEquals(View.VISIBLE, a.ivCurtainAnimation.getVisibility());
        report("deva1", "a1", "00");
        waitFor(() -> "两边都没人".equals(a.tvDes.getText().toString()), 3000);
        assertEquals(View.INVISIBLE, a.ivCurtainAnimation.getVisibility());
    }

    @Test
    public void colourLightSwitchesWhiteLightColourCycleAndPicksAColour() {
        ColorLightActivity a = open(ColorLightActivity.class, "dev90");
        int blue = a.getResources().getColor(R.color.blue);
        // The button text toggles between 关灯 and 开灯 as the reported state changes, and the button
        // turns blue while the light is on.
        tapAndWait(a, R.id.btn_open_close, () -> a.btnOpenOrClose.getText().toString(), "关灯");
        assertEquals(blue, ((ColorDrawable) a.btnOpenOrClose.getBackground()).getColor());
        tapAndWait(a, R.id.btn_open_close, () -> a.btnOpenOrClose.getText().toString(), "开灯");

        tapAndWait(a, R.id.btn_colorful, () -> ((ColorDrawable) a.btnColorful.getBackground()).getColor(), blue);

        // The first child of llColor is used as the colour picker; a single ACTION_UP 5 px right
        // of its centre is enough to pick a colour.
        View picker = a.llColor.getChildAt(0);
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 5, y, 0));
        // The pattern fixes only "01255" at the start and "255" at the end, with any six digits
        // between, so any colour the tap picks passes.
        waitFor(() -> state("dev90").matches("01255\\d{6}255"), 3000);
    }
}
