/*
 * Lists the gateway's housekeeper-mode automation tasks and lets the user open, add or
 * swipe-delete them, all through NetSDK. initData asks the gateway for program tasks, scenes and
 * devices. The answers arrive through handleMyMessage, keyed by msg.what, which fills the scene
 * and device maps and feeds the adapter only tasks whose program type is "2". Tapping a task
 * passes it, with both maps, to AddHousekeeperActivity. A delete only sends a request; the row
 * disappears when the gateway's delete message arrives.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.activity.housekeeper.AddHousekeeperActivity;
import com.zenrefen.antd.ui.adapter.HousekeeperListAdapter;
import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenu;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuCreator;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 管家模式Activity
 */
public class HousekeeperActivity extends BaseActivity {

    @ViewInject(R.id.swipe_housekeeper_list)
    public RefreshSwipeMenuListView swipeSceneList;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvContent;
    private String gwID;
    private SharePreferenceUtils sp;
    private HousekeeperListAdapter adapter;
    /**
     * Holds the last task list from message 12; only the tasks of type "2" in it reach the
     * adapter.
     */
    private List<AutoProgramTaskInfo> mTaskInfoList;
    private Map<String, SceneInfo> mSceneMap = new HashMap<>();//情景map，保存获取到的情景信息
    private Map<String, DeviceInfo> mDeviceMap = new HashMap<>();//设备map，解析情景使用
    private List<String> mDeviceIDList = new ArrayList<>();//设备列表，保证用于解析情景的设备信息唯一性。

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout and injection precede super.onCreate so the injected views are set before the
        // base setup runs; initListener comes after it.
        setContentView(R.layout.activity_house_keeper);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HousekeeperActivity.this.finish();
            }
        });
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HousekeeperActivity.this, AddHousekeeperActivity.class);
                HousekeeperActivity.this.startActivity(intent);
            }
        });
        swipeSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HousekeeperActivity.this, AddHousekeeperActivity.class);
                // The adapter index is one less than the position the list reports, while the
                // swipe-menu callback below uses its position as given.
                intent.putExtra("program_task_info", (AutoProgramTaskInfo) adapter.getItem(position - 1));
                SerializableMap dataMap = new SerializableMap();//传递给添加界面的数据：情景及设备信息
                dataMap.setMap(mSceneMap);
                dataMap.setDeviceMap(mDeviceMap);
                intent.putExtra("scene_map", dataMap);
                // The editor opens only once both maps hold gateway data. While either is empty,
                // for example when offline or before messages 9 and 2 arrive, only a warning toast
                // shows.
                if (!(mDeviceMap.isEmpty() || mSceneMap.isEmpty())) {
                    HousekeeperActivity.this.startActivity(intent);
                }
                else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.offline_warn_text), Toast.LENGTH_LONG).show();
                }

            }
        });
        swipeSceneList.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {

                //弹出删除dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(HousekeeperActivity.this);
                builder.setMessage(R.string.home_confirm_remove);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only tasks of program type "2" are deleted, using the "D" action with
                        // just the id and name. The adapter is not touched here; the row goes when
                        // message 21 comes back.
                        AutoProgramTaskInfo mTaskInfo = (AutoProgramTaskInfo) adapter.getItem(position);
                        //网关管家任务删除操作
                        if (NetSDK.isConnected(gwID)) {
                            if (mTaskInfo.getProgramType().equals("2"))
                                NetSDK.sendSetProgramTask(gwID, "D", mTaskInfo.getProgramID(), mTaskInfo.getProgramName(), null, null, null, null, null, null);
                        }
                        else {
                            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
                        }
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    protected void initView() {
        tvContent.setText(R.string.housekeeper_activity);
        adapter = new HousekeeperListAdapter(this);
        swipeSceneList.setAdapter(adapter);

        swipeSceneList.setListViewMode(3);

        //创建删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one delete button, 80 dp wide and converted to pixels by dp2px,
                // e.g. 160 px at density 2.
                SwipeMenuItem rejectItem = new SwipeMenuItem(HousekeeperActivity.this.getApplicationContext());
                rejectItem.setBackground(new ColorDrawable(getResources().getColor(R.color.top)));
                rejectItem.setWidth(dp2px(80, getApplicationContext()));
                rejectItem.setTitle(R.string.scene_activity_delete);
                rejectItem.setTitleSize(16);
                rejectItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(rejectItem);
            }
        };
        swipeSceneList.setMenuCreator(creator);
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        //在线获取数据
        if (NetSDK.isConnected(gwID)) {
            // These are three separate requests, whose answers are handled in handleMyMessage
            // under what codes 12, 9 and 2.
            NetSDK.sendGetProgramTask(gwID);//自动化任务
            NetSDK.sendGetSceneMsg(gwID);//获取情景
            NetSDK.sendRefreshDevListMsg(gwID, null);//获取设备列表
        }
        else {
            // When offline nothing is requested, so both maps stay empty and tapping a task only
            // shows the offline warning.
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the editor, whose save was answered to that screen, the rules are asked for again.
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetProgramTask(gwID);
        }
    }

    /**
     * 消息机制监听
     */
    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        // Each what code carries a different msg.obj type and is cast unchecked: a Set of scenes
        // (9), one device (2), a task list (12), one added or updated task (13) and one deleted
        // task (21).
        switch (msg.what) {
            case 9:
                Set<SceneInfo> sceneInfoSet = (Set<SceneInfo>) msg.obj;
                //set转list，并排序
                List<SceneInfo> sceneInfoList = new ArrayList<>(sceneInfoSet);
                Collections.sort(sceneInfoList, new Comparator<SceneInfo>() {
                    @Override
                    public int compare(SceneInfo sceneInfo, SceneInfo sceneInfo2) {
                        return sceneInfo.getSceneID().compareTo(sceneInfo2.getSceneID());
                    }
                });
                // Clearing first means scenes missing from the new reply are dropped; the map is
                // keyed by scene id.
                mSceneMap.clear(); //更新数据时先清空原有数据

                for (int i = 0; i < sceneInfoList.size(); i++) { //更新情景
                    mSceneMap.put(sceneInfoList.get(i).getSceneID(), sceneInfoList.get(i));
                }
                break;
            case 2://返回设备信息
                DeviceInfo devicesUp = (DeviceInfo) msg.obj;
                // A device already recorded keeps its first DeviceInfo, and later reports for the
                // same id are ignored.
                if (!(mDeviceIDList.contains(devicesUp.getDevID()))) {//防止重复，节省空间
                    mDeviceMap.put(devicesUp.getDevID(), devicesUp);
                    mDeviceIDList.add(devicesUp.getDevID());
                }
                break;
            case 12:
                mTaskInfoList = (List<AutoProgramTaskInfo>) msg.obj;
                for (int i = 0; i < mTaskInfoList.size(); i++) {
                    AutoProgramTaskInfo taskInfo = mTaskInfoList.get(i);
                    String programType = taskInfo.getProgramType();
                    String programID = taskInfo.getProgramID();
                    // Tasks of any other type are skipped; each accepted task is handed to the
                    // adapter under its program id.
                    if ("2".equals(programType)) {//MODE:2 管家模式
                        adapter.addAutoTaskInfo(programID, taskInfo);
                    }
                }
                break;
            case 13://添加/更新管家模式
                AutoProgramTaskInfo programTaskInfo = (AutoProgramTaskInfo) msg.obj;
                String programID = programTaskInfo.getProgramID();
                // Add and update share one path, setAutoTaskInfo keyed by program id, with no type
                // check here.
                adapter.setAutoTaskInfo(programID, programTaskInfo);
                break;
            case 21://删除AutoProgramTaskInfo
                AutoProgramTaskInfo delete = (AutoProgramTaskInfo) msg.obj;
                String deleteID = delete.getProgramID();
                // Removal by program id completes the swipe delete started in the confirm dialog.
                adapter.removeProgram(deleteID);
                break;
            default:
                break;
        }

    }

    @Override
    public int dp2px(int dp, Context context) {
        // applyDimension multiplies dp by the display density and the cast truncates, e.g. 80 dp
        // at density 1.5 gives 120 px, and 3 dp at 1.5 gives 4.5, truncated to 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
