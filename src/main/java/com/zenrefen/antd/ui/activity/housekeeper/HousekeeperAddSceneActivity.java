/*
 * Lets the user pick scenes from the gateway's scene list: one scene for a housekeeper trigger
 * (type 1) or several for a condition (type 2). The result goes back to AddHousekeeperActivity
 * through its static handler. initData asks the gateway for scenes. When a message with what 9
 * reaches handleMyMessage, the returned set becomes a sorted, de-duplicated ID list plus an
 * ID-to-scene map, and any scenes of the trigger or condition being edited are marked. The confirm
 * button builds a new TriggerInfo or RestraintInfo from the selection, posts it, and closes this
 * screen and the condition screen.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.RestraintInfo;
import com.zenrefen.antd.bean.TriggerInfo;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.HousekeeperAddSceneAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousekeeperAddSceneActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.tv_chose_scene)
    public TextView tvChoseScene;
    @ViewInject(R.id.gv_scene)
    public GridView gvScene;
    @ViewInject(R.id.btn_define)
    public Button btnDefine;

    /**
     * Built in initView from sceneIDList and sceneMap. For the condition case, its getTempList
     * supplies the selected grid positions that setConditionInfo reads.
     */
    private HousekeeperAddSceneAdapter adapter;
    /**
     * Set by a tap or by the preselected scene of an edited trigger. -1 means nothing is selected,
     * and setTriggerInfo then refuses to build a trigger.
     */
    private int index = -1;

    private SharePreferenceUtils sp;
    private String gwID;

    private int housekeeperType; // 管家的类型
    /**
     * Non-null only when an existing trigger is being edited. It preselects that scene and makes
     * the confirm button send what 102 instead of 100.
     */
    private TriggerInfo mTriggerInfo; // 触发信息
    /**
     * Non-null only when an existing condition is being edited. It premarks its scenes and makes
     * the confirm button send what 105 instead of 104.
     */
    private RestraintInfo mRestraintInfo; // 条件信息

    /**
     * Sorted copy of the last scene set received; it is used only to fill sceneIDList and
     * sceneMap.
     */
    private ArrayList<SceneInfo> sceneInfoList;

    // 两个集合，分别包含场景ID和场景ID对应的场景对象
    private List<String> sceneIDList = new ArrayList<String>();
    /**
     * Both only grow, because handleMyMessage adds each scene ID once. Grid positions therefore
     * stay valid indexes into sceneIDList, and a repeated scene reply adds no duplicates.
     */
    private Map<String, SceneInfo> sceneMap = new HashMap<String, SceneInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keep the layout, injection and extra reading ahead of super.onCreate, because initView
        // and initData depend on the injected views and on housekeeperType.
        setContentView(R.layout.activity_trigger_add_scene);
        x.view().inject(this);

        // 获取传递过来的类型值，如果此值为1表示为触发界面传递而来，如果为2表示为条件界面传递而来
        Intent intent = getIntent();
        // When the extra is absent the value is -1, which matches neither branch of the confirm
        // button, so a tap then does nothing.
        housekeeperType = intent.getIntExtra("housekeeper_type", -1);
        mTriggerInfo = (TriggerInfo) intent.getSerializableExtra("housekeeper_trigger_info");
        mRestraintInfo = (RestraintInfo) intent.getSerializableExtra("housekeeper_restraint_info");

        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 场景选择事件处理
        gvScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection for the trigger path. The same position is also handed to the
                // adapter and the grid is redrawn.
                index = position;
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
            }
        });

        // 确定按钮逻辑
        btnDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (housekeeperType == 1) {        // 如果是触发
                    setTriggerInfo();
                } else if (housekeeperType == 2) { // 如果是条件
                    setConditionInfo();
                }
            }
        });
    }

    /**
     * 设置条件信息
     */
    private void setConditionInfo() {
        // This local shadows the field. The field keeps the object passed in and only decides
        // between what 104 (add) and what 105 (update).
        RestraintInfo mRestraintInfo = new RestraintInfo();
        mRestraintInfo.setType("0");
        RestraintInfo.RestraintSceneInfo sceneInfo = mRestraintInfo.getSceneInfo();
        // Selected positions kept by the adapter. Each maps to a scene ID through sceneIDList and
        // then to its SceneInfo. For example, positions [0,2] with IDs ["1","3","5"] yield the
        // scenes for "1" and "5".
        List<Integer> tempList = adapter.getTempList();

        List<SceneInfo> sceneInfoList = new ArrayList<>();

        if (tempList != null && !tempList.isEmpty()) {
            for (int i = 0; i < tempList.size(); i++) {
                SceneInfo sceneInfo1 = sceneMap.get(sceneIDList.get(tempList.get(i)));
                sceneInfoList.add(sceneInfo1);
            }
            sceneInfo.setSceneInfoList(sceneInfoList);

            Message msg = new Message();
            if (this.mRestraintInfo == null) {      // 添加条件信息
                msg.what = 104;
            } else {                                // 更新条件信息
                msg.what = 105;
            }
            msg.obj = mRestraintInfo;
            // Posted to the static handler of AddHousekeeperActivity with the new object in obj;
            // this screen and HousekeeperConditionActivity are then both finished.
            AddHousekeeperActivity.mHandler.sendMessage(msg);
            finish();
            BaseActivity.finishActivity(HousekeeperConditionActivity.class); // 同时关闭条件界面
        } else {
            Toast.makeText(this.getApplicationContext(), "请选择场景", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置触发
     */
    private void setTriggerInfo() {
        // Shadows the field as in setConditionInfo. The field only chooses between what 100 for a
        // new trigger and what 102 when one was passed in.
        TriggerInfo mTriggerInfo = new TriggerInfo();
        mTriggerInfo.setType("0");
        TriggerInfo.TriggerSceneInfo triggerSceneInfo = mTriggerInfo.getSceneInfo();
        // index stays -1 until a tap or a preselection. indexOf also gives -1 when the edited
        // trigger's scene is no longer listed, so that case lands in the toast branch too.
        if (index >= 0) {
            SceneInfo sceneInfo = sceneMap.get(sceneIDList.get(index));
            triggerSceneInfo.setSceneID(sceneInfo.getSceneID());
            triggerSceneInfo.setSceneName(sceneInfo.getName());
            Message msg = new Message();
            if (this.mTriggerInfo == null) {
                msg.what = 100;     // 添加触发信息
            } else {
                msg.what = 102;        // 更新触发信息
            }
            msg.obj = mTriggerInfo;
            AddHousekeeperActivity.mHandler.sendMessage(msg);
            finish();
            BaseActivity.finishActivity(HousekeeperConditionActivity.class); // 同时关闭条件界面
        } else {
            Toast.makeText(this, "未选择完全", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void initView() {
        tvTitle.setText(R.string.housekeeper_choose_scene);
        ibRight.setVisibility(View.INVISIBLE);
        if (housekeeperType == 1) {
            tvChoseScene.setText(R.string.housekeeper_trigger_add_scene_des);
        } else if (housekeeperType == 2) {
            tvChoseScene.setText(R.string.housekeeper_condition_add_scene_des);
        }

        // The list and map are still empty here. handleMyMessage later fills these same objects
        // and then calls notifyDataSetChanged.
        adapter = new HousekeeperAddSceneAdapter(this, housekeeperType, sceneIDList, sceneMap);
        gvScene.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        // The gateway ID comes from preferences. The scene request goes out only while NetSDK
        // reports that gateway as connected; otherwise a not-logged-in toast shows and the grid
        // stays empty.
        gwID = sp.getStringInfo("gwID");

        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetSceneMsg(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 9:   // 获取场景成功
                // The reply object is cast unchecked to a Set of scenes. Sorting compares scene
                // IDs as strings, so the order is lexicographic: IDs "2" and "10" come out as
                // "10", "2".
                Set<SceneInfo> sceneSet = (Set<SceneInfo>) msg.obj;
                sceneInfoList = new ArrayList<>(sceneSet);
                Collections.sort(sceneInfoList, new Comparator<SceneInfo>() {
                    @Override
                    public int compare(SceneInfo lhs, SceneInfo rhs) {
                        return lhs.getSceneID().compareTo(rhs.getSceneID());
                    }
                });

                for (int i = 0; i < sceneInfoList.size(); i++) {
                    SceneInfo scene = sceneInfoList.get(i);
                    // contains skips IDs already listed, so a repeated reply neither duplicates
                    // grid cells nor shifts existing positions. The map entry is written only on
                    // an ID's first occurrence.
                    if (!sceneIDList.contains(scene.getSceneID())) {
                        sceneIDList.add(scene.getSceneID());
                        sceneMap.put(scene.getSceneID(), scene);
                    }
                }

                //更新选择标识
                if (housekeeperType == 1) {
                    if (mTriggerInfo != null) {       // 更新触发
                        TriggerInfo.TriggerSceneInfo sceneInfo = mTriggerInfo.getSceneInfo();
                        if (sceneInfo != null) {
                            // Yields -1 if the trigger's scene is absent. That value still goes to
                            // the adapter, and setTriggerInfo then refuses to build a trigger.
                            index = sceneIDList.indexOf(sceneInfo.getSceneID());
                            adapter.setSelection(index);
                        }
                    }
                } else if (housekeeperType == 2) {
                    if (mRestraintInfo != null) {      // 更新条件
                        RestraintInfo.RestraintSceneInfo deviceInfo = mRestraintInfo.getSceneInfo();
                        if (deviceInfo != null) {
                            List<SceneInfo> deviceInfoList = deviceInfo.getSceneInfoList();
                            // Each scene of the edited condition is marked by its grid position; a
                            // scene that is no longer present gives -1.
                            for (SceneInfo device : deviceInfoList) {
                                adapter.setSelection(sceneIDList.indexOf(device.getSceneID()));
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
