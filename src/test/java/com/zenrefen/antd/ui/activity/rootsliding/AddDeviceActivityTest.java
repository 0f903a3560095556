package com.zenrefen.antd.ui.activity.rootsliding;

import static com.zenrefen.antd.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.activity.device.ConnectedGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Joining a device, started as the device list starts it (with the devices it knows), against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddDeviceActivityTest {

    @Test
    public void joiningAnnouncesTheFirstNewDeviceToTheList() {
        ConnectedGateway gateway = new ConnectedGateway();
        SerializableMap known = new SerializableMap();
        known.setDeviceMap(gateway.devices);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class,
                intent.putExtra("room_deviceInfo", known)).setup().get();
        waitFor(add::isFinishing, 5000);
        assertEquals(add.getString(R.string.add_device_success), ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent refresh = sent.get(sent.size() - 1);
        assertEquals("device_refresh", refresh.getAction());
        assertEquals("dev61b", ((DeviceInfo) refresh.getSerializableExtra("deviceInfo")).getDevID());
    }
}
