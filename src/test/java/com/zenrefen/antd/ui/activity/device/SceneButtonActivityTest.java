/*
 * Opens the scene-button panel, the keypad and the door-lock screen with the extras the device
 * list builds (the device, a map of scenes by ID and the list of scene IDs), against a
 * ConnectedGateway made before each test. Each test gets its screen from open. The binding checks
 * go on through bindScenes: it waits for the screen's endpoint map, clicks the title's right
 * button and the popup's bind entry, checks which binder was started and builds it from that
 * intent. Assertions read the fragment's and binder's text views, toasts and drawable resource
 * IDs, and the gateway's device records after refresh.
 */
package com.zenrefen.antd.ui.activity.device;

import static com.zenrefen.antd.TestSupport.settle;
import static com.zenrefen.antd.TestSupport.waitFor;
import static com.zenrefen.antd.ui.activity.device.ConnectedGateway.GW;
import static com.zenrefen.antd.ui.activity.device.ConnectedGateway.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.activity.BindSceneActivity;
import com.zenrefen.antd.ui.activity.BindSceneAndLockActivity;
import com.zenrefen.antd.ui.fragment.SceneButtonFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Scene panels, the keypad and the door lock, opened with the extras the device list gives, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SceneButtonActivityTest {
    /**
     * A new one is made before each test; the tests read and change its scenes list and devices
     * map directly.
     */
    private ConnectedGateway gateway;

    @Before
    public void connect() {
        gateway = new ConnectedGateway();
    }

    @After
    public void stopServers() {
        // JUnit runs this after every test, including one that fails.
        TestSupport.stopServers();
    }

    /** As the device list opens a scene panel, lock or keypad (the keypad also gets the door locks). */
    private <T extends BaseActivity> T open(String devID, Class<T> screen) {
        // The map and the ID list are both filled from gateway.scenes in its iteration order, so
        // the ID list keeps the gateway's scene order; a scene removed from gateway.scenes before
        // open is absent from both.
        HashMap<String, SceneInfo> sceneMap = new HashMap<>();
        List<String> sceneIDs = new ArrayList<>();
        for (SceneInfo scene : gateway.scenes) {
            sceneMap.put(scene.getSceneID(), scene);
            sceneIDs.add(scene.getSceneID());
        }
        SerializableMap scenes = new SerializableMap();
        scenes.setMap(sceneMap);
        SerializableList sceneIdList = new SerializableList();
        sceneIdList.setList(sceneIDs);
        // Only the keypad gets a device list, and it holds just dev70, the device the other tests
        // open as a door lock.
        if (screen == KeyBoardActivity.class) {
            sceneIdList.setDeviceList(new ArrayList<>(List.of(gateway.devices.get("dev70"))));
        }
        // A device ID that is not in gateway.devices would put a null deviceInfo extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("deviceInfo",
                gateway.devices.get(devID)).putExtra("scene_map", scenes).putExtra("sceneID_list", sceneIdList);
        // Robolectric's setup() takes the activity through create, start, post-create, resume and
        // visible, so its views and first fragment exist when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Once the gateway told the screen the device's bindings: the popup's "bind scenes", started. */
    private static <T extends BaseActivity> T bindScenes(BaseActivity device, Class<T> binder) {
        // Only the epMap inside serializableEpMap is waited for, so the private field itself, read
        // by reflection, must already be set when this runs.
        waitFor(() -> ((SerializableMap) ReflectionHelpers.getField(device, "serializableEpMap")).getEpMap() != null, 5000);
        // btRight is reached by reflection because the helper takes any BaseActivity; its click
        // opens the device popup that popup(device) returns.
        ReflectionHelpers.<View>getField(device, "btRight").performClick();
        popup(device).findViewById(R.id.tv_device_bind_scene).performClick();
        // getNextStartedActivity takes the oldest recorded start and removes it, so the bind-scene
        // click must be the first start since the screen opened; the class-name check fails early
        // if another binder was chosen.
        Intent started = shadowOf(device).getNextStartedActivity();
        assertEquals(binder.getName(), started.getComponent().getClassName());
        // The binder is built from the intent the screen sent, so it sees exactly the extras the
        // screen passed on.
        return Robolectric.buildActivity(binder, started).setup().get();
    }

    @Test
    public void scenesBoundToButtonsShowAfterTheGatewaysReply() {
        // dev34's bindings at the gateway put 回家 on key 1 and 离家 on key 2.
        SceneButtonActivity panel = open("dev34", SceneButtonActivity.class);
        BindSceneActivity bind = bindScenes(panel, BindSceneActivity.class);
        // The panel shows its keys in its first fragment; the fragment prefixes each label with
        // its key number and ". ", while the binder shows the bare scene name.
        SceneButtonFragment buttons = (SceneButtonFragment) panel.getSupportFragmentManager().getFragments().get(0);
        assertEquals("1. 回家", buttons.tvScene1.getText().toString());
        assertEquals("2. 离家", buttons.tvScene2.getText().toString());
        assertEquals("回家", bind.tvScene1.getText().toString());
        // Clicking the third slot opens an AlertDialog whose list lv_scene_dialog holds the scenes
        // to choose from.
        bind.findViewById(R.id.ll_scene3).performClick();
        ListView choices = (ListView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lv_scene_dialog);
        choices.performItemClick(null, 2, 2); // the third scene, 睡眠
        // The label changes only once the choice has been applied, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> "睡眠".contentEquals(bind.tvScene3.getText()), 5000);

        // The keypad binds a door lock to its second key: the lock bound at the gateway shows by name.
        BindSceneAndLockActivity lock = bindScenes(open("dev38", KeyBoardActivity.class), BindSceneAndLockActivity.class);
        // Key 1 of the keypad shows the same scene as key 1 of the panel.
        assertEquals("回家", lock.tvScene1.getText().toString());
        waitFor(() -> "门锁".contentEquals(lock.tvScene2.getText()), 5000);
    }

    @Test
    public void buttonBoundToADeletedSceneShowsUnboundOnThePanelAndTheKeypadsBindingScreen() {
        NetSDK.sendSetSceneMsg(GW, "3", "1", null, null, null); // 回家, bound to key 1 of both
        // settle is called so the gateway handles this message before scene 1 is dropped from the
        // list the screens are given.
        settle();
        // After this, open leaves scene 1 out of both the scene map and the ID list, while the
        // keys' bindings still name it.
        gateway.scenes.removeIf(scene -> "1".equals(scene.getSceneID()));

        SceneButtonActivity panel = open("dev34", SceneButtonActivity.class);
        SceneButtonFragment buttons = (SceneButtonFragment) panel.getSupportFragmentManager().getFragments().get(0);
        // Built from the app's scene_button_unbind string with the same "1. " prefix the fragment
        // gives a bound key.
        String unbound = "1. " + panel.getString(R.string.scene_button_unbind);
        waitFor(() -> unbound.contentEquals(buttons.tvScene1.getText()), 5000);
        assertEquals("2. 离家", buttons.tvScene2.getText().toString());

        BindSceneAndLockActivity lock = bindScenes(open("dev38", KeyBoardActivity.class), BindSceneAndLockActivity.class);
        // The keypad's binder shows the literal 未绑定场景, which is not built from the panel's
        // resource string.
        assertEquals("未绑定场景", lock.tvScene1.getText().toString());
    }

    @Test
    public void devicePopupRenamesMovesToARoomAndDeletes() {
        // dev70 opens as a SceneButtonActivity as well; the password test below reads its
        // door-lock views from the same screen class.
        SceneButtonActivity lock = open("dev70", SceneButtonActivity.class);
        lock.btRight.performClick();
        // Rename takes three clicks in the popup: the rename entry, text typed into et_rename,
        // then tv_define to confirm.
        popup(lock).findViewById(R.id.tv_device_rename).performClick();
        ((EditText) popup(lock).findViewById(R.id.et_rename)).setText("前门");
        popup(lock).findViewById(R.id.tv_define).performClick();
        // The title changes only after the rename has gone through, hence the wait.
        waitFor(() -> "前门".contentEquals(lock.tvTitle.getText()), 5000);

        lock.btRight.performClick();
        popup(lock).findViewById(R.id.tv_device_move_room).performClick();
        AdapterView<?> grid = popup(lock).findViewById(R.id.gv_pop_window);
        // Position 1 of the room grid is 卧室, and the room ID checked below for it is "2".
        assertEquals("卧室", grid.getAdapter().getItem(1));
        grid.performItemClick(null, 1, 1);
        // The name and room checked next come from gateway.devices after this refresh, so they
        // test what the gateway holds, not what the screen shows.
        gateway.refresh("dev70");
        waitFor(() -> gateway.devices.containsKey("dev70"), 5000);
        assertEquals("前门", gateway.devices.get("dev70").getName());
        assertEquals("2", gateway.devices.get("dev70").getRoomID());

        lock.btRight.performClick();
        popup(lock).findViewById(R.id.tv_device_delete).performClick();
        // Confirming the delete finishes the screen at once, before the device list is read again.
        popup(lock).findViewById(R.id.tv_define).performClick();
        assertTrue(lock.isFinishing());
        // refresh(null) reads the whole device list again; 32 entries, none of them dev70, is the
        // state the test waits for.
        gateway.refresh(null);
        waitFor(() -> gateway.devices.size() == 32 && !gateway.devices.containsKey("dev70"), 5000);
    }

    @Test
    public void rightLockPasswordOpensAndAWrongOneIsRefused() {
        SceneButtonActivity lock = open("dev70", SceneButtonActivity.class);
        // The lock's password field, button and image live in the screen's first fragment and are
        // reached through its root view.
        View door = lock.getSupportFragmentManager().getFragments().get(0).getView();
        ImageView image = door.findViewById(R.id.iv_door_lock);
        EditText password = door.findViewById(R.id.et_password);

        // A wrong password is tried first, so the closed image can be checked after a refusal.
        password.setText("654321");
        door.findViewById(R.id.tv_determine).performClick();
        waitFor(() -> lock.getString(R.string.scene_pwd_error).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // getCreatedFromResId gives the drawable resource the image was loaded from, so the check
        // is on the resource ID, not on pixels.
        assertEquals(R.drawable.device_smart_lock_bg_noopen, shadowOf(image.getDrawable()).getCreatedFromResId());

        // With the right password the open image appears only after the reply, so the test waits
        // for it.
        password.setText("123456");
        door.findViewById(R.id.tv_determine).performClick();
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.device_smart_lock_bg_open, 5000);
    }
}
