/*
 * Shows the control screen for one device. onCreate picks a device-specific fragment from the type
 * code of the intent's deviceInfo and adds it to the fl_open_ctrl container. initData reads the
 * gateway ID from shared preferences. When that gateway is connected, it asks the SDK to refresh
 * this device and to send the room list. Replies arrive in handleMyMessage, which sends full
 * device info (what 2) and data updates (what 4) to the fragment, refreshes the title on a rename
 * (what 7) and fills the room ID and name lists (what 22) that the title-bar pop-up menu uses.
 */
package com.zenrefen.antd.ui.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.fragment.CurtainControllerFragment;
import com.zenrefen.antd.ui.fragment.CurtainFragment;
import com.zenrefen.antd.ui.fragment.DoorBellFragment;
import com.zenrefen.antd.ui.fragment.MeteringSocketFragment;
import com.zenrefen.antd.ui.fragment.OneLightFragment;
import com.zenrefen.antd.ui.fragment.RobotHandFragment;
import com.zenrefen.antd.ui.fragment.ThreeLightFragment;
import com.zenrefen.antd.ui.fragment.TwoLightFragment;
import com.zenrefen.antd.ui.fragment.WallSocketFragment;
import com.zenrefen.antd.ui.fragment.WaterGateFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OpenCtrlActivity extends BaseActivity {

    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;

    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;

    @ViewInject(R.id.btn_title_right)
    public Button btRight;

    @ViewInject(R.id.fl_open_ctrl)
    public FrameLayout flOpenCtrl;

    @ViewInject(R.id.rl_root)
    public RelativeLayout rlRoot;

    /**
     * Set once in onCreate and cast in handleMyMessage to the class that matches the endpoint
     * type. It stays null when the type code matches none of the branches.
     */
    private Fragment fragment = null;

    private FragmentManager manager;

    private FragmentTransaction fragmentTransaction;

    private SharePreferenceUtils sp;

    private Intent intent;

    private DeviceInfo deviceInfo;

    /**
     * Gateway ID read from preferences in initData. Every NetSDK call uses it, and it is passed to
     * the fragment factories and the pop-up menu.
     */
    private String gwID;

    private String devID;

    private String epData;

    /**
     * Endpoint map of the most recent what-2 message, replaced on each such message.
     */
    private Map<String,DeviceEPInfo> deviceEPInfoMap;

    /**
     * Endpoint keys of this device, rebuilt on each matching what-2 message and given to the two-
     * and three-light fragments.
     */
    private List<String> keyList = new ArrayList<>();

    /**
     * Room IDs and room names are kept in the same order, so index i of one list matches index i
     * of the other, including the trailing -1 entry added in handleMyMessage.
     */
    private List<String> roomIDList = new ArrayList<>();

    private List<String> roomNameList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set, the views are injected and the device and its ID are read from the
        // intent, all before super.onCreate runs.
        setContentView(R.layout.activity_open_ctrl);

        x.view().inject(this);

        intent = getIntent();
        // The intent must carry a DeviceInfo under the key deviceInfo, because its ID is read on
        // the next line.
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        devID = deviceInfo.getDevID();

        super.onCreate(savedInstanceState);

        manager = getSupportFragmentManager();
        fragmentTransaction = manager.beginTransaction();
        if (deviceInfo != null) {
            // The fragment class is chosen by the device's type code, so a type of 62 gives
            // TwoLightFragment. Any other code leaves fragment null and adds nothing to the
            // container.
            if (deviceInfo.getType().equals("61")) {
                fragment = OneLightFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("62")){
                fragment = TwoLightFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("63")){
                fragment = ThreeLightFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("50")){
                fragment = WallSocketFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("25")){
                fragment = RobotHandFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("28")){
                fragment = WaterGateFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("77")){
                fragment = MeteringSocketFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("A6")){
                fragment = DoorBellFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("80")){
                fragment = CurtainFragment.newInstance(deviceInfo,gwID);
            }else if(deviceInfo.getType().equals("65")){
                fragment = CurtainControllerFragment.newInstance(deviceInfo,gwID);
            }
            if (fragment != null) {
                fragmentTransaction.add(R.id.fl_open_ctrl, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    @Override
    protected void initView() {
        // The title text and icon come from the device name and type. The what-7 case repeats the
        // same call with the new name.
        DeviceTool.setNameAndIcon(this,deviceInfo.getName(), deviceInfo.getType(),tvTitle,null);

        ibRight.setVisibility(View.GONE);
        btRight.setText(getResources().getString(R.string.device_more));
        btRight.setVisibility(View.VISIBLE);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pop-up receives the room lists filled by the what-22 reply, so they are
                // still empty if it opens before that reply. The three scene arguments are null on
                // this screen.
                DeviceTool.setRenameAndRemovePopUpWindow(OpenCtrlActivity.this,gwID,devID,null,null,null,deviceInfo,roomIDList,roomNameList,rlRoot).showAsDropDown(view);
            }
        });

        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCtrlActivity.this.finish();
            }
        });

    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        getLightData();
    }

    public void getLightData(){

        // When the gateway is not connected, no request is sent and only a short toast is shown.
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendRefreshDevListMsg(gwID, deviceInfo.getDevID());
            NetSDK.sendGetRoomMsg(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleMyMessage(Message msg) {
        // The base class handles the message first. The device cases below then act only when the
        // message's device ID equals devID.
        super.handleMyMessage(msg);
        DeviceInfo device;
        switch (msg.what) {
            // full device info: collect endpoint keys and init the fragment
            case 2:
                device = (DeviceInfo) msg.obj;
                // The dispatch below uses the endpoint type from the message, not the type from
                // the intent. The two must agree for the cast to match the fragment made in
                // onCreate; otherwise the cast throws ClassCastException.
                String epType = device.getDevEPInfo().getEpType();
                deviceEPInfoMap = device.getDeviceEPInfoMap();

                if (devID.equals(device.getDevID())) {
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }

                    // The list is cleared first so a repeated reply does not append the same keys
                    // twice. A null endpoint map leaves it empty.
                    keyList.clear();
                    if(deviceEPInfoMap!=null){
                        Set<String> strings = deviceEPInfoMap.keySet();
                        for (String str : strings) {
                            keyList.add(str);
                        }
                    }
                    // Single-endpoint fragments get only the device, while the two- and
                    // three-light fragments also get keyList.
                    if (epType.equals("61")) {
                        ((OneLightFragment) fragment).initView(device);
                    } else if(epType.equals("62")){
                        ((TwoLightFragment) fragment).initView(device,keyList);
                    } else if(epType.equals("63")){
                        ((ThreeLightFragment) fragment).initView(device,keyList);
                    }else if(epType.equals("50")){
                        ((WallSocketFragment) fragment).initView(device);
                    }else if(epType.equals("25")){
                        ((RobotHandFragment) fragment).initView(device);
                    }else if(epType.equals("28")){
                        ((WaterGateFragment) fragment).initView(device);
                    }else if(epType.equals("77")){
                        ((MeteringSocketFragment) fragment).initView(device);
                    }else if(epType.equals("A6")){
                        ((DoorBellFragment) fragment).initView(device);
                    }else if(epType.equals("80")){
                        ((CurtainFragment) fragment).initView(device);
                    }else if(epType.equals("65")){
                        ((CurtainControllerFragment) fragment).initView(device);
                    }
                }
                break;
            // device renamed
            case 7:
                DeviceInfo deviceSetInfo = (DeviceInfo) msg.obj;
                // The toast appears for every rename reply, even one for another device. Only a
                // matching ID updates the stored name and the title.
                Toast.makeText(getApplicationContext(), "操作成功",Toast.LENGTH_LONG).show();
                if (deviceSetInfo.getDevID().equals(devID)) {
                    // The stored deviceInfo name is updated so that the pop-up menu, which
                    // receives deviceInfo, sees the new name.
                    deviceInfo.setName(deviceSetInfo.getName());
                    DeviceTool.setNameAndIcon(OpenCtrlActivity.this,deviceSetInfo.getName(),deviceInfo.getType(),tvTitle, null);
                }
                break;
            // device data update
            case 4:
                DeviceInfo deviceData = (DeviceInfo) msg.obj;
                DeviceEPInfo devEPInfo = deviceData.getDevEPInfo();
                String devType = devEPInfo.getEpType();

                if (devID.equals(deviceData.getDevID())) {
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                    // For types 62 and 63, only the one endpoint named in the message is repainted
                    // with its data. Every other type rebuilds the fragment view from the whole
                    // device.
                    if (devType.equals("61")) {
                        ((OneLightFragment) fragment).initView(deviceData);
                    }else if(devType.equals("62")){
                        ((TwoLightFragment) fragment).setLightBackground(devEPInfo.getEp(),devEPInfo.getEpData());
                    }else if(devType.equals("63")){
                        ((ThreeLightFragment) fragment).setLightBackground(devEPInfo.getEp(),devEPInfo.getEpData());
                    }else if(devType.equals("50")){
                        ((WallSocketFragment) fragment).initView(deviceData);
                    }else if(devType.equals("25")){
                        ((RobotHandFragment) fragment).initView(deviceData);
                    }else if(devType.equals("28")){
                        ((WaterGateFragment) fragment).initView(deviceData);
                    }else if(devType.equals("77")){
                        ((MeteringSocketFragment) fragment).initView(deviceData);
                    }else if(devType.equals("A6")){
                        ((DoorBellFragment) fragment).initView(deviceData);
                    }else if(devType.equals("80")){
                        ((CurtainFragment) fragment).initView(deviceData);
                    }else if(devType.equals("65")){
                        ((CurtainControllerFragment) fragment).initView(deviceData);
                    }
                }
                break;
            // room list, sorted by room ID
            case 22:
                // Both lists are cleared so a repeated room reply replaces them instead of
                // extending them.
                roomIDList.clear();
                roomNameList.clear();
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(roomInfos);

                // Room IDs are compared as strings, so the order is lexicographic: IDs 2, 10 and 1
                // sort as 1, 10, 2.
                Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
                    @Override
                    public int compare(RoomInfo roomInfo1, RoomInfo roomInfo2) {
                        return roomInfo1.getRoomID().compareTo(roomInfo2.getRoomID());
                    }
                });

                for(int i=0;i<roomInfoList.size();i++){
                    roomIDList.add(roomInfoList.get(i).getRoomID());
                    roomNameList.add(roomInfoList.get(i).getName());
                }
                // A final entry with ID -1 and a resource label is always appended, so an empty
                // room set still gives lists of size one.
                roomIDList.add("-1");
                roomNameList.add(getResources().getString(R.string.room_not_cat_off));
                break;
        }
    }
}
