/*
 * Drives the IR transponder screen IRDeviceActivity_1 for device dev22: learning keys, adding and
 * deleting general keys, refusing unlearned keys, and handing a key back to the scene editor. Each
 * test opens the screen through open, which waits until the switch key shows its learned icon. It
 * then taps grid tiles and image keys and reads the tiles back through their DeviceIRInfo items.
 * In use mode, use checks a press twice: by the 遥控已发送 toast, and by the endpoint data the gateway
 * holds after lastControl refreshes dev22.
 */
package com.zenrefen.antd.ui.activity.device.irdevice;

import static com.zenrefen.antd.TestSupport.idle;
import static com.zenrefen.antd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.callback.HandleCallBack;
import com.zenrefen.antd.callback.MessageHandler;
import com.zenrefen.antd.ui.activity.device.ConnectedGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoActionInfo;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceIRInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

/**
 * The IR transponder screen against the simulated gateway (IR device dev22 with the stored keys
 * 001 air conditioner, 256 set-top box power and 511 general), started as the device list and the
 * scene editor start it.
 */
@RunWith(RobolectricTestRunner.class)
public class IRDeviceActivityTest {
    private ConnectedGateway gateway;

    @Before
    public void connect() {
        // isStudy is a static field on the activity class, so a value set in an earlier test can
        // still be there; each test starts with it false.
        IRDeviceActivity_1.isStudy = false;
        gateway = new ConnectedGateway();
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    /**
     * The caller's extras go in first and deviceInfo after them, so dev22 replaces any deviceInfo
     * the caller put in.
     */
    private IRDeviceActivity_1 open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IRDeviceActivity_1.class).putExtras(extras);
        intent.putExtra("deviceInfo", gateway.devices.get("dev22"));
        IRDeviceActivity_1 activity = Robolectric.buildActivity(IRDeviceActivity_1.class, intent).setup().get();
        // open returns only after the switch icon has turned to its learned drawable, so the
        // stored keys are on screen before any tap.
        waitFor(() -> icon(activity, R.id.iv_switch) == R.drawable.ir_switch_icon_study, 3000);
        return activity;
    }

    /**
     * Reads the drawable resource ID through Robolectric's shadow; the image view must already
     * have a drawable set.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static DeviceIRInfo key(Activity a, int grid, int position) {
        return (DeviceIRInfo) ((GridView) a.findViewById(grid)).getAdapter().getItem(position);
    }

    /**
     * Clicks with a null view and the position as the row id.
     */
    private static void tap(Activity a, int grid, int position) {
        ((GridView) a.findViewById(grid)).performItemClick(null, position, position);
        // idle(50) runs after each tap, before the test reads the screen.
        idle(50);
    }

    /** In the study sheet of the key just tapped, learn; the learn loader (shown for 15-20 s) is closed. */
    private static void learn() {
        // getLatestDialog is called twice on purpose: after the click, the latest dialog is no
        // longer the study sheet but the learn loader.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_study).performClick();
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** What the gateway last received: the data it holds for the IR device (the replies are taken back from the screen). */
    private String lastControl() {
        // dev22 is read back from the gateway, not from the screen, so the value reflects what the
        // gateway last received.
        gateway.refresh("dev22");
        waitFor(() -> gateway.devices.containsKey("dev22"), 3000);
        return gateway.devices.get("dev22").getDevEPInfo().getEpData();
    }

    private void use(Activity a, Runnable press, String sent) {
        press.run();
        // idle(200) comes before the toast and the stored data are read.
        idle(200);
        assertEquals("遥控已发送", ShadowToast.getTextOfLatestToast());
        // The held data is "2" followed by the key's three-digit code: general key 512 gives
        // "2512", the sleep slot 003 gives "2003", mute 257 gives "2257".
        assertEquals(sent, lastControl());
    }

    @Test
    public void learnThenUseAKeyOnEachTab() throws Exception {
        IRDeviceActivity_1 a = open(new Intent());
        TextView define = (TextView) a.findViewById(R.id.tv_title_define);
        // Each click on tv_title_define switches mode; the text reads 确定 while studying and 编辑
        // after switching back.
        define.performClick();
        assertEquals("确定", define.getText().toString());

        // set-top box: mute (code 257) is learned
        a.findViewById(R.id.iv_mute).performClick();
        // In study mode, a tap on an image key opens its study sheet instead of sending.
        learn();
        waitFor(() -> icon(a, R.id.iv_mute) == R.drawable.ir_mute_icon_study, 3000);

        // air conditioner: the sleep slot 003 is learned; study mode shows the add tile last
        ((RadioButton) a.findViewById(R.id.kongtiao)).setChecked(true);
        idle(50);
        // Position 6, with keyset "-1", is the add tile after slots 0 to 5; status "0" marks slot
        // 3 unlearned and "1" learned.
        assertEquals("-1", key(a, R.id.gv_kt, 6).getKeyset());
        assertEquals("0", key(a, R.id.gv_kt, 3).getStatus());
        tap(a, R.id.gv_kt, 3);
        learn();
        waitFor(() -> "1".equals(key(a, R.id.gv_kt, 3).getStatus()), 3000);

        // general: the add tile adds key 512, which is then learned
        ((RadioButton) a.findViewById(R.id.tongyong)).setChecked(true);
        idle(50);
        // Position 1 is the add tile here, after the stored key 511 at position 0.
        tap(a, R.id.gv_ty, 1);
        // Confirming adds key 512, the code after 511, at position 1 ahead of the add tile, so the
        // grid grows from 2 items to 3.
        ConnectedGateway.popup(a).findViewById(R.id.tv_define).performClick();
        waitFor(() -> ((GridView) a.findViewById(R.id.gv_ty)).getCount() == 3, 3000);
        assertEquals("512", key(a, R.id.gv_ty, 1).getKeyset());
        assertEquals("0", key(a, R.id.gv_ty, 1).getStatus());
        tap(a, R.id.gv_ty, 1);
        learn();
        waitFor(() -> "1".equals(key(a, R.id.gv_ty, 1).getStatus()), 3000);
        assertEquals("00", key(a, R.id.gv_ty, 1).getIRType());

        // back to use mode: each learned key sends its code
        define.performClick();
        assertEquals("编辑", define.getText().toString());
        // Back in use mode the add tile is gone, so the general grid holds only 511 and 512.
        assertEquals(2, ((GridView) a.findViewById(R.id.gv_ty)).getCount());
        use(a, () -> tap(a, R.id.gv_ty, 1), "2512");
        use(a, () -> tap(a, R.id.gv_kt, 3), "2003");
        // Mute is an image view, not a grid tile, so it is pressed with performClick.
        use(a, () -> a.findViewById(R.id.iv_mute).performClick(), "2257");

        // the gateway kept what was learned: a new screen shows the keys learned
        IRDeviceActivity_1 again = open(new Intent());
        // The fresh screen loads its keys from the gateway, so the learned mute icon shows that
        // the learning was stored there.
        waitFor(() -> icon(again, R.id.iv_mute) == R.drawable.ir_mute_icon_study, 3000);
    }

    @Test
    public void generalKeyAddedAfterTheLowestIsDeletedTakesItsCode() {
        IRDeviceActivity_1 a = open(new Intent());
        a.findViewById(R.id.tv_title_define).performClick();
        ((RadioButton) a.findViewById(R.id.tongyong)).setChecked(true);
        idle(50);
        // Each pass taps the add tile at position tile and waits for a count of tile + 2: 3 after
        // adding 512, 4 after adding 513.
        for (int tile = 1; tile <= 2; tile++) {
            tap(a, R.id.gv_ty, tile);
            ConnectedGateway.popup(a).findViewById(R.id.tv_define).performClick();
            // The count is copied because the lambda may only capture an effectively final local,
            // and the loop variable tile is not.
            int count = tile + 2;
            waitFor(() -> ((GridView) a.findViewById(R.id.gv_ty)).getCount() == count, 3000);
        }
        // Position 0 holds 511, the lowest code, and btn_reset in its sheet deletes it.
        tap(a, R.id.gv_ty, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reset).performClick();
        // With 511 gone, 512 and 513 move to positions 0 and 1, and the add tile moves to position
        // 2.
        waitFor(() -> "512".equals(key(a, R.id.gv_ty, 0).getKeyset()), 3000);
        assertEquals("513", key(a, R.id.gv_ty, 1).getKeyset());
        // The add tile now offers the name 511按键, so the freed lowest code is used for the next
        // key.
        tap(a, R.id.gv_ty, 2);
        assertEquals("511按键", ((TextView) ConnectedGateway.popup(a).findViewById(R.id.et_rename)).getText().toString());
    }

    @Test
    public void anUnlearnedKeyIsRefused() throws Exception {
        IRDeviceActivity_1 a = open(new Intent());
        // Read before any tap, so the final check can show that nothing was sent.
        String before = lastControl();
        tap(a, R.id.gv_number, 0); // menu
        assertEquals("未学习，不可用", ShadowToast.getTextOfLatestToast());
        ((RadioButton) a.findViewById(R.id.kongtiao)).setChecked(true);
        idle(50);
        // The toasts are reset so the second check sees a new toast, not the one from the first
        // tap.
        ShadowToast.reset();
        tap(a, R.id.gv_kt, 0); // off, not learned
        assertEquals("未学习，不可用", ShadowToast.getTextOfLatestToast());
        idle(200);
        // The gateway still holds the data it had before, so neither refused key sent anything.
        assertEquals(before, lastControl());
    }

    @Test
    public void sceneModeHandsTheKeyBackForTheSceneTask() {
        SceneInfo scene = null;
        for (SceneInfo s : gateway.scenes) {
            if ("2".equals(s.getSceneID())) {
                scene = s;
            }
        }
        // ir_setting true with a sceneInfo puts the screen in scene mode, where a key press
        // finishes the screen instead of sending to the device.
        Intent extras = new Intent().putExtra("ir_setting", true).putExtra("sceneInfo", scene);
        IRDeviceActivity_1 a = open(extras);
        // iv_switch is the key with code 256, which comes back below as "2256".
        a.findViewById(R.id.iv_switch).performClick();
        assertTrue(a.isFinishing());

        List<AutoProgramTaskInfo> programs = new ArrayList<>();
        // Replaces the NetSDK message callback; only messages with what == 12 are collected, cast
        // to a list of AutoProgramTaskInfo.
        NetSDK.setMessageCallback(new HandleCallBack(new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 12) {
                    programs.addAll((List<AutoProgramTaskInfo>) msg.obj);
                }
            }
        }));
        NetSDK.sendGetProgramTask(ConnectedGateway.GW);
        waitFor(() -> !programs.isEmpty(), 3000);
        AutoActionInfo action = null;
        for (AutoProgramTaskInfo p : programs) {
            // The task for scene 2 is the program whose name is "2"; its first action is the key
            // the screen handed back.
            if ("2".equals(p.getProgramName())) {
                action = p.getActionList().get(0);
            }
        }
        // The object joins device ID, type, endpoint and endpoint type with '>', and the data is
        // "2" followed by code 256, as in use mode.
        assertEquals("dev22>22>14>22 2256", action.getObject() + " " + action.getEpData());
    }
}
