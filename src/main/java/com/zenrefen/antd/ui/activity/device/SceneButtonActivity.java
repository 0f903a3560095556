/*
 * Shows the screen for a device whose endpoint type selects either a SceneButtonFragment or a
 * DoorLockFragment. onCreate reads the device, a scene map and a scene ID list from the intent and
 * adds that fragment. initData reads the gateway ID and requests the room list, and onStart
 * requests the scenes bound to the device on each start. handleMyMessage passes bound scenes (what
 * 15) to the fragment, whose callback stores an endpoint map in serializableEpMap for the
 * title-bar pop-up. It also answers door-lock data (what 4), updates the title on a rename (what
 * 7) and builds the room lists (what 22).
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.BindSceneInfo;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.fragment.DoorLockFragment;
import com.zenrefen.antd.ui.fragment.SceneButtonFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SceneButtonActivity extends BaseActivity {

    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;

    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;

    @ViewInject(R.id.btn_title_right)
    public Button btRight;

    @ViewInject(R.id.rl_root)
    public RelativeLayout rlRoot;

    /**
     * Stays null when the endpoint type is none of 34, 37, 69 or 70. In that case what-15 messages
     * change nothing.
     */
    private Fragment fragment = null;

    private FragmentManager manager;

    private FragmentTransaction fragmentTransaction;

    private SharePreferenceUtils sp;

    private Intent intent;

    private DeviceInfo deviceInfo;

    private String gwID;

    private String devID;

    /**
     * Endpoint type of the device's endpoint info, read once in onCreate and used only to choose
     * the fragment.
     */
    private String type;

    /**
     * Scene map and scene ID list from the intent, under the keys scene_map and sceneID_list. Both
     * go to the fragment and to the pop-up menu.
     */
    private SerializableMap serializableMap;

    private SerializableList serializableList;

    /**
     * Created empty here so the pop-up always receives an object. The fragment callbacks in the
     * what-15 case set its endpoint map.
     */
    private SerializableMap serializableEpMap = new SerializableMap();

    /**
     * Room IDs and room names are kept index-aligned, each list ending with the -1 entry.
     */
    private List<String> roomIDList = new ArrayList<>();

    private List<String> roomNameList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, views and intent data are set up before super.onCreate runs. deviceInfo must
        // be in the intent, because its ID and endpoint type are read right away.
        setContentView(R.layout.activity_scene_button);

        x.view().inject(this);

        intent = getIntent();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        serializableMap = (SerializableMap) intent.getSerializableExtra("scene_map");
        serializableList = (SerializableList) intent.getSerializableExtra("sceneID_list");
        devID = deviceInfo.getDevID();
        type = deviceInfo.getDevEPInfo().getEpType();

        super.onCreate(savedInstanceState);

        manager = getSupportFragmentManager();
        fragmentTransaction = manager.beginTransaction();

        // Types 34 and 37 use SceneButtonFragment, while 69 and 70 use DoorLockFragment.
        if(type.equals("34")||type.equals("37")){
            fragment = SceneButtonFragment.newInstance(deviceInfo,gwID,serializableMap,serializableList);
        }else if(type.equals("70")||type.equals("69")){
            fragment = DoorLockFragment.newInstance(deviceInfo,gwID,serializableMap,serializableList);
        }

        if (fragment != null) {
            fragmentTransaction.add(R.id.fl_scene_button, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void initView() {
        DeviceTool.setNameAndIcon(this,deviceInfo.getName(), deviceInfo.getType(),tvTitle,null);
        ibRight.setVisibility(View.GONE);
        btRight.setText(getResources().getString(R.string.device_more));
        btRight.setVisibility(View.VISIBLE);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the device control screen, this pop-up also gets the endpoint map and the
                // scene data.
                DeviceTool.setRenameAndRemovePopUpWindow(SceneButtonActivity.this,gwID,devID,serializableEpMap,serializableMap,serializableList,deviceInfo,roomIDList,roomNameList,rlRoot).showAsDropDown(view);
            }
        });

        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SceneButtonActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from another screen, so the bound scenes
        // are requested again each time. Nothing is sent while disconnected.
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetBindSceneMsg(gwID,devID);
        }
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        // Only the room list is requested here; the bound scenes are requested in onStart.
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetRoomMsg(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            // device renamed
            case 7:
                DeviceInfo deviceSetInfo = (DeviceInfo) msg.obj;
                // The toast appears for every rename reply, while only a matching device ID
                // updates the stored name and the title.
                Toast.makeText(getApplicationContext(), "操作成功",Toast.LENGTH_LONG).show();
                if (deviceSetInfo.getDevID().equals(devID)) {
                    deviceInfo.setName(deviceSetInfo.getName());
                    DeviceTool.setNameAndIcon(SceneButtonActivity.this,deviceSetInfo.getName(),deviceInfo.getType(),tvTitle, null);
                }
                break;
            // device data update; door locks answer a password request with 144 or 145
            case 4:
                DeviceInfo deviceData = (DeviceInfo) msg.obj;

                if (devID.equals(deviceData.getDevID())) {

                    String epTtpe = deviceData.getDevEPInfo().getEpType();

                    // Only the door-lock types 70 and 69 are handled; data for other endpoint
                    // types has no effect here.
                    if (epTtpe.equals("70") || epTtpe.equals("69")) {
                        String epData = deviceData.getDevEPInfo().getEpData();
                        // For epData 144, a control message goes back to the same endpoint with
                        // data 11 for type 70 and data 1 for type 69.
                        if (epData.equals("144")) {
                            if(epTtpe.equals("70")){
                                NetSDK.sendControlDevMsg(gwID, devID, deviceData.getDevEPInfo().getEp(), deviceData.getDevEPInfo().getEpType(), "11");
                            }else if(epTtpe.equals("69")){
                                NetSDK.sendControlDevMsg(gwID, devID, deviceData.getDevEPInfo().getEp(), deviceData.getDevEPInfo().getEpType(), "1");
                            }
                        } else if (epData.equals("145")) {
                            // epData 145 only shows the scene password error toast.
                            Toast.makeText(getApplicationContext(), R.string.scene_pwd_error, Toast.LENGTH_SHORT).show();
                        }else if (epData.equals("1")||epData.equals("11")||epData.equals("2")||epData.equals("10")){
                            ((DoorLockFragment) fragment).setBg(deviceData);
                        }
                        // The loading dialog is cancelled for any door-lock message for this
                        // device, whatever its data.
                        if (mLoading != null) {
                            mLoading.cancel();
                        }
                    }
                }
                break;
            // scenes bound to the device
            case 15:
                // A null list is skipped. Otherwise the list goes to whichever fragment class was
                // created, along with a listener that copies the fragment's endpoint map into
                // serializableEpMap.
                List<BindSceneInfo> bindSceneInfoList = (List<BindSceneInfo>) msg.obj;
                if(bindSceneInfoList!=null) {
                    if(fragment instanceof SceneButtonFragment) {
                        ((SceneButtonFragment) fragment).initView(bindSceneInfoList, new SceneButtonFragment.OnFragmentInteractionListener() {
                            @Override
                            public void getSerializableMap(Map<String, String> epMap) {
                                // Sets the map held by serializableEpMap, which the pop-up
                                // receives when the More button is tapped.
                                serializableEpMap.setEpMap(epMap);
                            }
                        });
                    }else if(fragment instanceof DoorLockFragment){
                        ((DoorLockFragment) fragment).initView(bindSceneInfoList, new DoorLockFragment.OnFragmentInteractionListener() {
                            @Override
                            public void getSerializableMap(Map<String, String> epMap) {
                                serializableEpMap.setEpMap(epMap);
                            }
                        });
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
                // Room IDs are sorted as strings, so IDs 3, 12 and 1 come out as 1, 12, 3.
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
                // The -1 entry with its resource label is always appended last, so an empty room
                // set gives one entry per list.
                roomIDList.add("-1");
                roomNameList.add(getResources().getString(R.string.room_not_cat_off));
                break;
        }
    }
}
