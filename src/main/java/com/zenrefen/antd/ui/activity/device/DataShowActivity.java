/*
 * Shows live readings for one sensor device passed in the intent as "deviceInfo". onCreate picks a
 * data fragment from the device's endpoint type and adds it to the frame. initData reads the
 * gateway ID from shared preferences and, on a background thread, asks the gateway to refresh this
 * device and send its room list. handleMyMessage passes incoming device data to that same
 * fragment's initView and updates the title after a rename. It also rebuilds the parallel room ID
 * and name lists that the "more" popup uses to move the device between rooms.
 */
package com.zenrefen.antd.ui.activity.device;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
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
import com.zenrefen.antd.ui.fragment.Co2Fragment;
import com.zenrefen.antd.ui.fragment.DustDetectorFragment;
import com.zenrefen.antd.ui.fragment.LightSensorFragment;
import com.zenrefen.antd.ui.fragment.ScalesFragment;
import com.zenrefen.antd.ui.fragment.ShowTempHumFragment;
import com.zenrefen.antd.ui.fragment.SphygmometerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DataShowActivity extends BaseActivity {
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.btn_title_right)
    public Button btRight;
    @ViewInject(R.id.fl_data_show)
    public FrameLayout mFrameLayoutDataShow;
    @ViewInject(R.id.rl_root)
    public RelativeLayout rlRoot;
    private SharePreferenceUtils sp;
    /**
     * Set from the device in onCreate, then replaced in initData by the value stored under "gwID"
     * in shared preferences.
     */
    private String gwID;
    private String devID;
    private String epData;
    private DeviceInfo mDevice;
    private Intent mIntent;
    /**
     * Kept index-aligned with roomNameList: entry i of each describes the same room, and
     * handleMyMessage rebuilds both together.
     */
    private List<String> roomIDList = new ArrayList<>();
    private List<String> roomNameList = new ArrayList<>();

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    /**
     * Stays null when the endpoint type matches no case in onCreate, and then nothing is added to
     * the frame.
     */
    private Fragment mFragment = null;

    @Override
    protected void initView() {
        DeviceTool.setNameAndIcon(this, mDevice.getName(), mDevice.getType(), tvTitle, null);
        ibRight.setVisibility(View.GONE);
        btRight.setText(this.getResources().getString(R.string.device_more));
        btRight.setVisibility(View.VISIBLE);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on every click, so it gets the room lists as they stand at
                // that moment, and they are empty until a room reply has been handled. The three
                // nulls fill the endpoint map, scene map and scene list slots that
                // KeyBoardActivity passes.
                PopupWindow popupWindow = DeviceTool.setRenameAndRemovePopUpWindow(DataShowActivity.this, gwID, devID, null, null, null, mDevice, roomIDList, roomNameList, rlRoot);
                popupWindow.showAsDropDown(v);
            }
        });

        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        getShowData();
    }

    /**
     * 启动一个异步任务请求设备数据和房间列表
     */
    public void getShowData() {
        // The network calls run on AsyncTask's shared executor so they stay off the main thread,
        // and the Toast is posted back with runOnUiThread because it must be shown from the UI
        // thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // If the gateway is not connected, neither request is sent and only the
                // not-logged-in toast appears.
                if (NetSDK.isConnected(gwID)) {
                    NetSDK.sendRefreshDevListMsg(gwID, mDevice.getDevID());
                    NetSDK.sendGetRoomMsg(gwID);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_data_show);
        x.view().inject(this);
        mIntent = this.getIntent();
        // The "deviceInfo" extra is required: mDevice is dereferenced right away, and devID, gwID
        // and the title all come from it.
        mDevice = (DeviceInfo) mIntent.getSerializableExtra("deviceInfo");
        devID = mDevice.getDevID();
        gwID = mDevice.getGwID();
        // The fields are assigned before super.onCreate, so anything the base class runs from
        // there already sees the device.
        super.onCreate(savedInstanceState);
        mFragmentManager = this.getSupportFragmentManager();
        // The transaction is always begun but is committed only when a fragment was chosen.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        //根据不同的设备类型，添加不同的Fragment页面
        switch (mDevice.getDevEPInfo().getEpType()) {

            case "17":
                //温湿度
                mFragment = ShowTempHumFragment.newInstance(mDevice, gwID);
                break;

            case "44":
                //粉尘检测
                mFragment = DustDetectorFragment.newInstance(mDevice, gwID);
                break;

            case "18":
            case "42":
                //CO2
                mFragment = Co2Fragment.newInstance(mDevice, gwID);
                break;

            case "19":
                //照度
                mFragment = LightSensorFragment.newInstance(mDevice, gwID);
                break;

            case "45":
                //体重秤
                mFragment = ScalesFragment.newInstance(mDevice, gwID);
                break;

            case "48":
                //血压计
                mFragment = SphygmometerFragment.newInstance(mDevice, gwID);
                break;
        }
        if (mFragment != null) {
            mFragmentTransaction.add(R.id.fl_data_show, mFragment);
            mFragmentTransaction.commit();
        }
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 2:
            case 4:
                // Messages 2 and 4 both carry a DeviceInfo, and the devID check drops updates
                // meant for other devices.
                DeviceInfo deviceData = (DeviceInfo) msg.obj;
                DeviceEPInfo devEPInfo = deviceData.getDevEPInfo();
                String devType = devEPInfo.getEpType();
                if (devID.equals(deviceData.getDevID())) {
                    // Each cast relies on mFragment having been created in onCreate from the same
                    // endpoint type, so the update reaches the fragment already on screen. For
                    // example, a reply with type "42" goes to the Co2Fragment made for types "18"
                    // and "42".
                    switch (devType) {

                        case "17":
                            //温湿度
                            ((ShowTempHumFragment) mFragment).initView(deviceData);
                            break;

                        case "44":
                            //粉尘检测
                            ((DustDetectorFragment) mFragment).initView(deviceData);
                            break;

                        case "18":
                            //CO2
                        case "42":
                            ((Co2Fragment) mFragment).initView(deviceData);
                            break;

                        case "19":
                            //照度
                            ((LightSensorFragment) mFragment).initView(deviceData);
                            break;

                        case "45":
                            //体重秤
                            ((ScalesFragment) mFragment).initView(deviceData);
                            break;

                        case "48":
                            //血压计
                            ((SphygmometerFragment) mFragment).initView(deviceData);
                            break;
                    }
                }
                break;
            case 7:
                DeviceInfo deviceSetInfo = (DeviceInfo) msg.obj;
                // The toast appears for every such message, but the stored name and the title
                // change only when the message is for this device.
                Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                if (deviceSetInfo.getDevID().equals(devID)) {
                    mDevice.setName(deviceSetInfo.getName());
                    DeviceTool.setNameAndIcon(this, deviceSetInfo.getName(), mDevice.getType(), tvTitle, null);
                }
                break;
            case 22:
                // Both lists are cleared first, so a repeated reply replaces the rooms instead of
                // appending to them.
                roomIDList.clear();
                roomNameList.clear();
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(roomInfos);
                // Room IDs are compared as strings, so the order is lexicographic: IDs "2", "10"
                // and "1" end up as "1", "10", "2".
                Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
                    @Override
                    public int compare(RoomInfo lhs, RoomInfo rhs) {
                        return lhs.getRoomID().compareTo(rhs.getRoomID());
                    }
                });
                for (int i = 0; i < roomInfoList.size(); i++) {
                    roomIDList.add(roomInfoList.get(i).getRoomID());
                    roomNameList.add(roomInfoList.get(i).getName());
                }
                //添加未归类的值
                roomIDList.add("-1");
                roomNameList.add(getResources().getString(R.string.room_not_cat_off));
                break;
        }
    }
}
