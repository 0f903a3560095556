package com.zenrefen.antd.ui.activity.device;

import static com.zenrefen.antd.TestSupport.waitFor;

import android.content.Context;
import android.os.Message;
import android.view.View;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.zenrefen.antd.TestSupport;
import com.zenrefen.antd.callback.HandleCallBack;
import com.zenrefen.antd.callback.MessageHandler;
import com.zenrefen.antd.tools.SharePreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The gateway stand-in, connected as the app connects, and what it answered: devices, rooms and scenes. */
public class ConnectedGateway {
    public static final String GW = "A1B2C3D4E5F6";
    public final Map<String, DeviceInfo> devices = new LinkedHashMap<>();
    public final Map<String, RoomInfo> rooms = new HashMap<>();
    public final List<SceneInfo> scenes = new ArrayList<>();
    private final HandleCallBack callback = new HandleCallBack(new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 || msg.what == 29) {
                devices.put(((DeviceInfo) msg.obj).getDevID(), (DeviceInfo) msg.obj);
            } else if (msg.what == 22) {
                for (RoomInfo room : (Set<RoomInfo>) msg.obj) {
                    rooms.put(room.getRoomID(), room);
                }
            } else if (msg.what == 9) {
                scenes.addAll((Set<SceneInfo>) msg.obj);
            }
        }
    });

    /** On connecting, the app asks for the devices, rooms and scenes; the gateway ID is stored as after a login. */
    public ConnectedGateway() {
        TestSupport.startServers();
        NetSDK.setMessageCallback(callback);
        NetSDK.connect(GW, MD5Util.encrypt(GW.substring(6)), null);
        waitFor(() -> devices.size() == 33 && rooms.size() == 3 && scenes.size() == 3, 5000);
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).setUserInfo("gwID", GW);
    }

    /** Takes the replies back from the screens and asks again for one device (devID) or all (null). */
    public void refresh(String devID) {
        devices.clear();
        NetSDK.setMessageCallback(callback);
        NetSDK.sendRefreshDevListMsg(GW, devID);
    }

    /** The view of the popup window shown last (a PopupWindow adds its view to the window manager). */
    public static View popup(Context context) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }
}
