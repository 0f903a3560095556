/*
 * Shows a scene keypad device passed in the intent as "deviceInfo", along with a scene map and a
 * scene ID list from the extras "scene_map" and "sceneID_list". initData reads the gateway ID from
 * shared preferences and requests the room list. Each onStart requests the device's bound scenes.
 * handleMyMessage turns the bound-scene reply into an endpoint map held in serializableEpMap,
 * rebuilds the parallel room ID and name lists, and updates the title after a rename. The "more"
 * popup receives all of these on each click.
 */
package com.zenrefen.antd.ui.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.BindSceneInfo;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KeyBoardActivity extends BaseActivity {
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
     * Assigned only in initData from shared preferences, and onStart's request sends whatever
     * value it holds when the task runs.
     */
    private String gwID;
    private String devID;
    private String type;
    private DeviceInfo deviceInfo;
    private Intent intent;
    /**
     * serializableMap and serializableList come from the intent as they are, while
     * serializableEpMap is filled in from bound-scene replies.
     */
    private SerializableMap serializableMap, serializableEpMap;
    private SerializableList serializableList;
    private List<BindSceneInfo> bindSceneInfoList;
    private SharePreferenceUtils sp;
    private Map<String, String> sceneMap = new HashMap<>();
    private List<String> roomIDList = new ArrayList<>();
    private List<String> roomNameList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_key_board);
        x.view().inject(this);
        intent = getIntent();
        // Created empty so the popup always gets a non-null endpoint map, even before any
        // bound-scene reply arrives.
        serializableEpMap = new SerializableMap();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        serializableMap = (SerializableMap) intent.getSerializableExtra("scene_map");
        serializableList = (SerializableList) intent.getSerializableExtra("sceneID_list");
        // The "deviceInfo" extra is required, since devID and type are read from it at once.
        devID = deviceInfo.getDevID();
        type = deviceInfo.getDevEPInfo().getEpType();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return to this screen, so the bound scenes are
        // requested again each time. The request goes to TaskExecutor and is not sent on the
        // calling thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NetSDK.sendGetBindSceneMsg(gwID, devID);
            }
        });
    }

    @Override
    protected void initView() {
        //按键UI设置
        DeviceTool.setNameAndIcon(this,deviceInfo.getName(),deviceInfo.getType(),tvTitle,null);
        ibRight.setVisibility(View.GONE);
        btRight.setText(this.getResources().getString(R.string.device_more));
        btRight.setVisibility(View.VISIBLE);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built on every click, so it gets the endpoint map and room lists as they stand
                // at that moment.
                PopupWindow popupWindow = DeviceTool.setRenameAndRemovePopUpWindow(KeyBoardActivity.this, gwID, devID, serializableEpMap, serializableMap, serializableList, deviceInfo, roomIDList, roomNameList, rlRoot);
                popupWindow.showAsDropDown(view);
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
        // The room request is sent on the calling thread, not through TaskExecutor. When the
        // gateway is not connected, only a toast is shown.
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
            case 7:
                DeviceInfo deviceSetInfo = (DeviceInfo) msg.obj;
                Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                // The toast shows for every such message, but the name and title change only when
                // the message concerns this device.
                if (deviceSetInfo.getDevID().equals(devID)) {
                    deviceInfo.setName(deviceSetInfo.getName());
                    DeviceTool.setNameAndIcon(this,deviceSetInfo.getName(),deviceInfo.getType(),tvTitle,null);
                }
                break;
            case 15:
                // Message 15 carries a list of BindSceneInfo.
                bindSceneInfoList = (List<BindSceneInfo>) msg.obj;
                sceneMap.clear();
                for (int i = 0; i < bindSceneInfoList.size(); i++) {
                    BindSceneInfo bindSceneInfo = bindSceneInfoList.get(i);
                    String ep = bindSceneInfo.getEp();
                    String sceneID = bindSceneInfo.getSceneID();
                    String bindDevID = bindSceneInfo.getBindDevID();
                    // Endpoints "14", "16" and "17" map to their scene ID, while "15" maps to the
                    // bound device ID and only when one is present. Any other endpoint is skipped,
                    // and a later entry for the same endpoint overwrites an earlier one.
                    if ("14".equals(ep)) {
                        sceneMap.put("14", sceneID);
                    } else if ("15".equals(ep)) {
                        if (bindDevID != null) {
                            sceneMap.put("15", bindDevID);
                        }
                    } else if ("16".equals(ep)) {
                        sceneMap.put("16", sceneID);
                    } else if ("17".equals(ep)) {
                        sceneMap.put("17", sceneID);
                    }
                }
                // sceneMap is cleared on each reply, so it holds only the endpoints in the latest
                // reply.
                serializableEpMap.setEpMap(sceneMap);
                break;
            case 22:
                roomIDList.clear();
                roomNameList.clear();
                // Same rebuild as in DataShowActivity: the lists are cleared, the rooms are sorted
                // by room ID as strings, and the "-1" not-categorized entry is appended last, with
                // both lists kept index-aligned.
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(roomInfos);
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
