/*
 * Runs the scene screens against the simulated gateway with a plain Application. Setup starts the
 * servers, stores the gateway ID, installs the app's message callback, connects and waits for the
 * link, then builds the scene list through front. openNext and back move between screens in system
 * order, passing each intent through a parcel, and front occupies TaskExecutor with a latch-bound
 * task while a screen's lifecycle runs. ask installs a test-only callback that collects the
 * replies carrying one message code, and it stays installed for the rest of that test.
 */
package com.zenrefen.antd.ui.activity.scene;

import static com.zenrefen.antd.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.WrapperListAdapter;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoActionInfo;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.callback.HandleCallBack;
import com.zenrefen.antd.callback.MessageHandler;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.activity.HomePageActivity1;
import com.zenrefen.antd.ui.activity.device.irdevice.IRDeviceActivity_1;
import com.zenrefen.antd.ui.activity.rootsliding.SceneListActivity;
import com.zenrefen.antd.ui.adapter.SetSceneListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The scene screens against the simulated gateway, started as the home page's menu starts the
 * scene list and as each screen starts the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneScreensTest {
    /**
     * Stored as the user's gwID, used to connect, and passed to every NetSDK request.
     */
    private static final String GW = "A1B2C3D4E5F6";
    /**
     * Kept across openNext and back so tests can return to the scene list.
     */
    private ActivityController<SceneListActivity> list;

    @Before
    public void openSceneList() {
        TestSupport.startServers();
        // Stored under "gwID" before connecting and before any screen is built.
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).setUserInfo("gwID", GW);
        NetSDK.setMessageCallback(new HandleCallBack(new MessageHandler()));
        // The password is the MD5 of the gateway ID from its seventh character on.
        NetSDK.connect(GW, MD5Util.encrypt(GW.substring(6)), null);
        TestSupport.waitFor(() -> NetSDK.isConnected(GW), 5000);
        list = Robolectric.buildActivity(SceneListActivity.class);
        // setup runs inside front, so the list's first requests queue behind the latch until its
        // lifecycle calls have returned.
        front(list::setup);
    }

    @After
    public void stopServers() {
        TestSupport.stopServers();
    }

    @Test
    public void sceneAddedWithThreeDeviceTasksRunsAndSetsThem() {
        // ibRight opens the new-scene popup; name "观影" and icon 5 are chosen, and confirming leads
        // to SetSceneActivity.
        list.get().ibRight.performClick();
        View dialog = popup();
        ((EditText) dialog.findViewById(R.id.et_dialog)).setText("观影");
        ((GridView) dialog.findViewById(R.id.gv_dialog)).performItemClick(null, 5, 5);
        dialog.findViewById(R.id.tv_define).performClick();
        settle();
        ActivityController<SetSceneActivity> scene = openNext(list, SetSceneActivity.class);
        addTask(scene, "dev61", R.id.rb_open_1);
        addTask(scene, "dev80", R.id.rb_sensor_open);
        addTask(scene, "dev50", R.id.rb_sensor_open);
        // Each row prints as object=epData and the delay; choosing open gives 1100 for dev80 and 1
        // for the other two, all with no delay set.
        assertEquals("[dev61>61>14>61=1 delay null, dev80>80>14>80=1100 delay null, dev50>50>14>50=1 delay null]",
                rows(scene).toString());
        back(scene, list);

        // The new scene is item 3 of the unwrapped adapter, after the three scenes already there.
        SceneInfo added = (SceneInfo) sceneRows().getItem(3);
        assertEquals("观影 5", added.getName() + " " + added.getIcon());
        // tv_trigger runs the new scene; the device list, fetched with reply code 2, then gives
        // each device's epData.
        content(list.get().swipeSceneList, 3).findViewById(R.id.tv_trigger).performClick();
        settle();
        Map<String, String> data = new HashMap<>();
        for (Object o : ask(() -> NetSDK.sendRefreshDevListMsg(GW, null), 2)) {
            data.put(((DeviceInfo) o).getDevID(), ((DeviceInfo) o).getDevEPInfo().getEpData());
        }
        assertEquals("1 1100 1", data.get("dev61") + " " + data.get("dev80") + " " + data.get("dev50"));
    }

    @Test
    public void irTaskIsAddedAndOpenedThroughTheIrScreensSceneMode() {
        // The static isStudy is set false before the IR screen is built; statics persist from one
        // test to the next.
        IRDeviceActivity_1.isStudy = false;
        ActivityController<SetSceneActivity> scene = openRow(1);
        scene.get().ibRight.performClick();
        ActivityController<SetSceneDeviceActivity> pick = openNext(scene, SetSceneDeviceActivity.class);
        // dev22's index in the picker's "deviceID_list" extra is its row position.
        int at = pick.get().getIntent().getStringArrayListExtra("deviceID_list").indexOf("dev22");
        pick.get().lvDevice.performItemClick(null, at, at);
        // The picker finishes itself after starting IRDeviceActivity_1, and it is destroyed by
        // hand because openNext only stops it.
        assertTrue(pick.get().isFinishing());
        ActivityController<IRDeviceActivity_1> ir = openNext(pick, IRDeviceActivity_1.class);
        pick.destroy();
        // iv_switch must finish the IR screen, after which the scene holds a single dev22 task
        // with epData 2256.
        ir.get().findViewById(R.id.iv_switch).performClick();
        assertTrue(ir.get().isFinishing());
        back(ir, scene);
        assertEquals("[dev22>22>14>22=2256 delay null]", rows(scene).toString());

        // Position 1 is the first task past the header; tapping it must start the IR screen with
        // ir_setting true and ir_position 0.
        scene.get().swipeList.performItemClick(null, 1, 0);
        Intent edit = shadowOf(scene.get()).getNextStartedActivity();
        assertEquals(IRDeviceActivity_1.class.getName(), edit.getComponent().getClassName());
        assertEquals("true 0", edit.getBooleanExtra("ir_setting", false) + " " + edit.getIntExtra("ir_position", -1));
    }

    @Test
    public void desktopShortcutOpensHomePageRunningTheScene() {
        // tv_add2desk on the first scene sends the launcher's install-shortcut broadcast, which is
        // the last broadcast sent.
        content(list.get().swipeSceneList, 0).findViewById(R.id.tv_add2desk).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("回家", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent home = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HomePageActivity1.class.getName(), home.getComponent().getClassName());
        // The shortcut's intent targets the home page with the scene's ID, name and icon, and
        // is_fast set to true.
        assertEquals("1 回家 0 true", home.getStringExtra("scene_id") + " " + home.getStringExtra("scene_name") + " "
                + home.getStringExtra("scene_icon") + " " + home.getBooleanExtra("is_fast", false));
    }

    @Test
    public void emptyNameTakesThePickedIconsName() {
        list.get().ibRight.performClick();
        View dialog = popup();
        ((GridView) dialog.findViewById(R.id.gv_dialog)).performItemClick(null, 2, 2);
        dialog.findViewById(R.id.tv_define).performClick();
        settle();
        String sleep = list.get().getString(R.string.scene_sleep);
        assertEquals(sleep, ((SceneInfo) sceneRows().getItem(3)).getName());
        ActivityController<SetSceneActivity> scene = openNext(list, SetSceneActivity.class);
        assertEquals(sleep, scene.get().tvTitle.getText().toString());
    }

    @Test
    public void editRenamesTheSceneAndKeepsItsIcon() {
        // Icon 5 is picked and the dialog cancelled; editing row 1 through its swipe menu's first
        // button must then keep icon 1.
        list.get().ibRight.performClick();
        ((GridView) popup().findViewById(R.id.gv_dialog)).performItemClick(null, 5, 5);
        popup().findViewById(R.id.tv_cancel).performClick();
        ((ViewGroup) ((ViewGroup) row(list.get().swipeSceneList, 1)).getChildAt(1)).getChildAt(0).performClick();
        ((EditText) popup().findViewById(R.id.et_dialog)).setText("外出");
        popup().findViewById(R.id.tv_define).performClick();
        settle();
        SceneInfo edited = (SceneInfo) sceneRows().getItem(1);
        assertEquals("外出 1", edited.getName() + " " + edited.getIcon());
    }

    @Test
    public void deletedTaskIsGoneWhenTheSceneIsReopened() {
        ActivityController<SetSceneActivity> scene = openRow(0);
        // Scene 0 starts with two tasks; deleting the first leaves dev80 with delay 0, and a
        // reopened screen must show the same.
        assertEquals(2, rows(scene).size());
        deleteTask(scene, 0);
        assertEquals("[dev80>80>14>80=1100 delay 0]", rows(scene).toString());
        back(scene, list);
        assertEquals("[dev80>80>14>80=1100 delay 0]", rows(openRow(0)).toString());
    }

    @Test
    public void taskAddedToAnEmptiedSceneTakesADelayAndANewAction() {
        ActivityController<SetSceneActivity> scene = openRow(0);
        deleteTask(scene, 0);
        deleteTask(scene, 0);
        assertTrue(rows(scene).isEmpty());
        addTask(scene, "dev61", R.id.rb_open_1);
        // The delay dialog's first EditText, found by walking its views, receives 5.
        content(scene.get().swipeList, 0).findViewById(R.id.tv_delay).performClick();
        AlertDialog delay = (AlertDialog) ShadowDialog.getLatestDialog();
        find(delay.getWindow().getDecorView(), EditText.class).setText("5");
        delay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        back(scene, list);
        scene = openRow(0);
        assertEquals("[dev61>61>14>61=1 delay 5]", rows(scene).toString());

        // Position 1, past the header, is the task; choosing close there sets its epData to 0.
        scene.get().swipeList.performItemClick(null, 1, 0);
        View choice = popup();
        ((RadioButton) choice.findViewById(R.id.rb_close_1)).setChecked(true);
        choice.findViewById(R.id.tv_define).performClick();
        settle();
        assertEquals("dev61>61>14>61=0", rows(scene).get(0).split(" ")[0]);
    }

    @Test
    public void taskOfADeviceDeletedFromTheGatewayCanStillBeSet() {
        // dev80 is changed at the gateway before the scene opens; its task at position 2 must
        // still accept a new choice, close giving 1000.
        NetSDK.sendSetDevMsg(GW, "3", "dev80", null, null, null, null, null, null, null, null, null, null);
        settle();
        ActivityController<SetSceneActivity> scene = openRow(0);
        scene.get().swipeList.performItemClick(null, 2, 0);
        View choice = popup();
        ((RadioButton) choice.findViewById(R.id.rb_sensor_close)).setChecked(true);
        choice.findViewById(R.id.tv_define).performClick();
        settle();
        assertEquals("dev80>80>14>80=1000", rows(scene).get(1).split(" ")[0]);
    }

    @Test
    public void deleteRemovesTheSceneAndItsProgram() {
        ((ViewGroup) ((ViewGroup) row(list.get().swipeSceneList, 0)).getChildAt(1)).getChildAt(1).performClick();
        // In this row's swipe menu, child 1 is delete, where the edit test used child 0;
        // confirming leaves two scenes.
        popup().findViewById(R.id.tv_define).performClick();
        settle();
        assertEquals(2, sceneRows().getCount());
        // Program tasks reply with code 12 and scenes with code 9; neither may still hold the name
        // or ID "1".
        List<Object> programs = ask(() -> NetSDK.sendGetProgramTask(GW), 12);
        for (Object p : (List<?>) programs.get(0)) {
            assertFalse("1".equals(((AutoProgramTaskInfo) p).getProgramName()));
        }
        for (Object s : (Iterable<?>) ask(() -> NetSDK.sendGetSceneMsg(GW), 9).get(0)) {
            assertFalse("1".equals(((SceneInfo) s).getSceneID()));
        }
    }

    /** Adds one device task through the device picker and its popup, and comes back to the scene. */
    private void addTask(ActivityController<SetSceneActivity> scene, String devID, int choice) {
        scene.get().ibRight.performClick();
        ActivityController<SetSceneDeviceActivity> pick = openNext(scene, SetSceneDeviceActivity.class);
        // The device's index in the picker's "deviceID_list" extra is the row to click.
        int at = pick.get().getIntent().getStringArrayListExtra("deviceID_list").indexOf(devID);
        pick.get().lvDevice.performItemClick(null, at, at);
        View popup = popup();
        ((RadioButton) popup.findViewById(choice)).setChecked(true);
        popup.findViewById(R.id.tv_define).performClick();
        // Confirming the popup finishes the picker, so back can destroy it and bring the scene
        // forward.
        assertTrue(pick.get().isFinishing());
        back(pick, scene);
    }

    /**
     * The first button of the row's swipe menu deletes the task, and the following alert confirms
     * it.
     */
    private void deleteTask(ActivityController<SetSceneActivity> scene, int index) {
        ((ViewGroup) ((ViewGroup) row(scene.get().swipeList, index)).getChildAt(1)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private ActivityController<SetSceneActivity> openRow(int index) {
        // index + 1 skips the header; the id argument is passed as 0.
        list.get().swipeSceneList.performItemClick(null, index + 1, 0);
        return openNext(list, SetSceneActivity.class);
    }

    /**
     * Opens the screen the given one started, as the system does: the intent is handed on through a
     * parcel (extras are copies), the starter stops and the new screen comes to the front.
     */
    private static <T extends Activity> ActivityController<T> openNext(ActivityController<?> from, Class<T> screen) {
        // The parcel round trip hands the new screen copies of the extras; the parcel is recycled
        // once read.
        Parcel parcel = Parcel.obtain();
        shadowOf(from.get()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The starter pauses and stops before the new screen is built, and the new screen's setup
        // runs inside front.
        from.pause().stop();
        ActivityController<T> next = Robolectric.buildActivity(screen, intent);
        front(next::setup);
        return next;
    }

    /** Back to the screen behind, the gateway answering at once what that screen asks for in onStart. */
    private static void back(ActivityController<?> from, ActivityController<?> to) {
        // The screen being left is destroyed first; settle between start and resume lets replies
        // to the requests made in onStart arrive before resume.
        from.pause().stop().destroy();
        to.start();
        settle();
        to.resume();
        settle();
    }

    /** Brings a screen to the front while the gateway holds its answers, as a network's delay does. */
    private static void front(Runnable lifecycle) {
        // The latch task occupies TaskExecutor while the lifecycle runs; countDown in finally
        // releases it even if the lifecycle throws, and settle then lets queued work finish.
        CountDownLatch gate = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so it is not lost.
                Thread.currentThread().interrupt();
            }
        });
        try {
            lifecycle.run();
        } finally {
            gate.countDown();
        }
        settle();
    }

    /** The objects of every reply of code what to a request, read with a callback of the test's own. */
    private static List<Object> ask(Runnable request, int what) {
        // Replies are collected during settle, keeping only objects from messages whose what
        // equals the given code.
        List<Object> replies = new ArrayList<>();
        NetSDK.setMessageCallback(new HandleCallBack(new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == what) {
                    replies.add(msg.obj);
                }
            }
        }));
        request.run();
        settle();
        return replies;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A list row as the swipe list builds it (header first): the adapter's view, then the swipe menu. */
    private static View row(ListView list, int index) {
        // index + 1 skips the header, and getView builds a fresh view rather than returning the
        // one on screen.
        return list.getAdapter().getView(index + 1, null, list);
    }

    private static View content(ListView list, int index) {
        // Child 0 is the row's content and child 1 is its swipe menu.
        return ((ViewGroup) row(list, index)).getChildAt(0);
    }

    private android.widget.ListAdapter sceneRows() {
        // The list adapter is wrapped twice; unwrapping both layers gives the scene adapter, whose
        // items are SceneInfo.
        return ((WrapperListAdapter) ((WrapperListAdapter) list.get().swipeSceneList.getAdapter()).getWrappedAdapter())
                .getWrappedAdapter();
    }

    /** A scene's task rows as shown: object=epData and the delay. */
    private static List<String> rows(ActivityController<SetSceneActivity> scene) {
        // Each action prints as object=epData, then "delay" and the delay, which prints as null
        // when unset.
        SetSceneListAdapter adapter = (SetSceneListAdapter) ((WrapperListAdapter) ((WrapperListAdapter) scene.get()
                .swipeList.getAdapter()).getWrappedAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (AutoActionInfo a : adapter.getActionList()) {
            rows.add(a.getObject() + "=" + a.getEpData() + " delay " + a.getDelay());
        }
        return rows;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first: the root itself if it matches, otherwise the first match in child
        // order, or null if none matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
