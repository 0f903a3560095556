/*
 * Registers a HandleCallBack with the reset gateway SDK. A MessageHandler is put behind it that
 * records each message it is handed. Each test logs in through LoginTools with the MD5 of a plain
 * password, then polls the main looper until the expected message codes turn up. It checks their
 * what codes and, for device messages, the DeviceInfo objects they carry.
 */
package com.zenrefen.antd.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.zenrefen.antd.tools.LoginTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** HandleCallBack registered with the gateway SDK as BaseActivity does, its messages recorded on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class HandleCallBackTest {
    private static final String GW = "A1B2C3D4E5F6";
    /**
     * Filled on the main looper by the handler and read by the waitFor conditions; every test
     * starts with it empty, since JUnit makes a new instance per test.
     */
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void register() {
        NetSDK.reset();
        NetSDK.setMessageCallback(new HandleCallBack(new MessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles a message once it has been handled,
                // which would clear what and obj in the list.
                messages.add(Message.obtain(msg));
            }
        }));
    }

    private void login(String gwID, String plainPwd) {
        new LoginTools(RuntimeEnvironment.getApplication()).loginGW(gwID, MD5Util.encrypt(plainPwd));
    }

    /**
     * Fails after 20 seconds and reports every code received so far; each pass runs the main
     * looper so that replies posted from SDK threads are handled.
     */
    private void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; got " + whats(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        for (Message m : messages) {
            whats.add(m.what);
        }
        return whats;
    }

    private List<Object> objects(int what) {
        List<Object> objects = new ArrayList<>();
        for (Message m : messages) {
            if (m.what == what) {
                objects.add(m.obj);
            }
        }
        return objects;
    }

    @Test
    public void loginAnswersByGatewayAndPassword() {
        // The seeded gateway with a wrong password is expected to answer with code 201.
        login(GW, "000000");
        waitFor(() -> whats().contains(201));
        // A different gateway ID with the seeded gateway's password gives code 200 and must not
        // connect, so code 1 is still absent.
        login("F6E5D4C3B2A1", "D4E5F6");
        waitFor(() -> whats().contains(200));
        assertFalse(whats().contains(1));
        // The right password is the last 6 characters of the ID: "A1B2C3D4E5F6".substring(6) is
        // "D4E5F6".
        login(GW, "D4E5F6");
        waitFor(() -> whats().contains(1));
        assertTrue(NetSDK.isConnected(GW));
    }

    @Test
    public void connectingListsEachDeviceWithItsEndpoints() {
        login(GW, "D4E5F6");
        // Codes 22 and 9 are waited for together before the device messages (code 2) are counted,
        // so the full device list is in.
        waitFor(() -> whats().contains(22) && whats().contains(9));
        Set<String> devIDs = new HashSet<>();
        DeviceInfo twoGang = null;
        for (Object o : objects(2)) {
            DeviceInfo device = (DeviceInfo) o;
            // HashSet.add returns false for an ID seen before, so a device sent twice fails here.
            assertTrue("one message per device", devIDs.add(device.getDevID()));
            if ("dev62".equals(device.getDevID())) {
                twoGang = device;
            }
        }
        assertEquals(32, devIDs.size()); // the offline dev09 comes as message 29
        // The endpoint map keeps its keys in order, 14 then 15, and the device's own endpoint is
        // expected to be the last of them, 15.
        assertEquals(Arrays.asList("14", "15"), new ArrayList<>(twoGang.getDeviceEPInfoMap().keySet()));
        assertEquals("15", twoGang.getDevEPInfo().getEp());
    }

    @Test
    public void controlComesBackAsDeviceData() {
        login(GW, "D4E5F6");
        waitFor(() -> whats().contains(9));
        NetSDK.sendControlDevMsg(GW, "dev61", "14", "61", "1");
        waitFor(() -> !objects(4).isEmpty());
        DeviceInfo data = (DeviceInfo) objects(4).get(0);
        assertEquals("dev61", data.getDevID());
        assertEquals(GW, data.getGwID());
        assertEquals("1", data.getDevEPInfo().getEpData());
        // A control reply carries the new endpoint data, "1", but no device type.
        assertNull(data.getType());
    }

    @Test
    public void repliesBecomeMessagesByTheirMode() {
        login(GW, "D4E5F6");
        waitFor(() -> whats().contains(9));
        NetSDK.sendSetDevMsg(GW, "0", "dev03", "03", null, null, null, "14", "03", null, "0", null, null);
        NetSDK.sendSetDevMsg(GW, "2", "dev03", "03", "前门", null, null, null, null, null, null, null, null);
        NetSDK.sendSetSceneMsg(GW, "1", null, "看书", "3", "1");
        NetSDK.sendSetRoomMsg(GW, "3", "3", null, null, null);
        NetSDK.sendSetProgramTask(GW, "R", "1", "1", null, "0", null, null, null, null);
        NetSDK.sendSetProgramTask(GW, "D", "1", "1", null, null, null, null, null, null);
        // Six requests are sent back to back and their six replies may come in any order;
        // containsAll waits for all of them, codes 20, 7, 24, 27, 28 and 21.
        waitFor(() -> whats().containsAll(Arrays.asList(20, 7, 24, 27, 28, 21)));
        assertEquals("0", ((DeviceInfo) objects(20).get(0)).getDevEPInfo().getEpStatus());
        assertEquals("前门", ((DeviceInfo) objects(7).get(0)).getName());
    }
}
