/*
 * Shows the gateway's scenes in a grid and returns the one picked as a housekeeper execution
 * action. initData requests the scene list, and handleMyMessage merges the reply into sceneIDList
 * and sceneMap, preselecting the scene of an action being edited. A grid tap records the position
 * in index. The confirm button acts only when housekeeper_type is 3: it builds an ActionInfo from
 * that scene and posts it to AddHousekeeperActivity.mHandler.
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
import com.zenrefen.antd.bean.ActionInfo;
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

public class HousekeeperAddExecutionSceneActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.gv_scene)
    public GridView gvScene;
    @ViewInject(R.id.btn_define)
    public Button btnDefine;
    @ViewInject(R.id.tv_chose_scene)
    public TextView tvChoseScene;
    private HousekeeperAddSceneAdapter adapter;
    private SharePreferenceUtils sp;
    private String gwID;
    /**
     * Grid position of the chosen scene, used to index sceneIDList; -1 means none is chosen, which
     * also happens when an edited action's scene is not in the list.
     */
    private int index = -1;
    /**
     * Scene IDs in grid order, and their SceneInfo keyed by ID; both are given to the adapter's
     * constructor and are filled by handleMyMessage.
     */
    private List<String> sceneIDList = new ArrayList<>();
    private Map<String, SceneInfo> sceneMap = new HashMap<>();
    private ArrayList<SceneInfo> sceneInfoList;
    private int housekeeperType;
    /**
     * Non-null when editing an existing action; it selects message code 103 instead of 101 and
     * supplies the scene to preselect.
     */
    private ActionInfo mActionInfo;

    @Override
    protected void initView() {
        tvTitle.setText(R.string.housekeeper_choose_scene);
        ibRight.setVisibility(View.INVISIBLE);
        // Uses housekeeperType, which onCreate reads from the intent before calling
        // super.onCreate.
        adapter = new HousekeeperAddSceneAdapter(this, housekeeperType, sceneIDList, sceneMap);
        gvScene.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetSceneMsg(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_execution_add_scene);
        x.view().inject(this);
        Intent intent = getIntent();
        housekeeperType = intent.getIntExtra("housekeeper_type", -1);
        mActionInfo = (ActionInfo) intent.getSerializableExtra("housekeeper_action_info");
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

        gvScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is kept both here for setActionInfo and in the adapter for
                // highlighting, and then the grid is redrawn.
                index = position;
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
            }
        });

        btnDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3: execution action
                if (housekeeperType == 3) {
                    setActionInfo();
                }
            }
        });
    }

    /**
     * Builds an action of type "0" from the chosen scene; with nothing chosen (index -1) it only
     * shows a toast, and the screen stays open.
     */
    private void setActionInfo() {
        ActionInfo actionInfo = new ActionInfo();
        actionInfo.setActionType("0");
        if (index >= 0) {
            // index is a grid position; it maps to a scene ID through sceneIDList, and then to the
            // SceneInfo through sceneMap.
            SceneInfo sceneInfo = sceneMap.get(sceneIDList.get(index));
            actionInfo.setSceneID(sceneInfo.getSceneID());
            actionInfo.setSceneName(sceneInfo.getName());
            actionInfo.setSceneIcon(sceneInfo.getIcon());
            actionInfo.setEpData("2");
            Message msg=new Message();
            // Code 101 is sent for a new action and 103 when one was passed in to be replaced.
            if (mActionInfo == null) {
                msg.what = 101;
            } else {
                msg.what = 103;
            }
            msg.obj = actionInfo;
            AddHousekeeperActivity.mHandler.sendMessage(msg);
            finish();
        } else {
            Toast.makeText(this, "未选择完全", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            // Scene reply: the set is copied and sorted by scene ID with String comparison, so
            // "10" sorts before "9".
            case 9:
                Set<SceneInfo> obj = (Set<SceneInfo>) msg.obj;
                sceneInfoList = new ArrayList<>(obj);
                Collections.sort(sceneInfoList, new Comparator<SceneInfo>() {
                    @Override
                    public int compare(SceneInfo o1, SceneInfo o2) {
                        return o1.getSceneID().compareTo(o2.getSceneID());
                    }
                });

                // Only IDs not yet listed are appended, so a repeated reply adds no duplicates;
                // entries already present keep their positions and their earlier SceneInfo.
                for (int i = 0; i < sceneInfoList.size(); i++) {
                    SceneInfo sceneInfo = sceneInfoList.get(i);
                    if (!sceneIDList.contains(sceneInfo.getSceneID())) {
                        sceneIDList.add(sceneInfo.getSceneID());
                        sceneMap.put(sceneInfo.getSceneID(), sceneInfo);
                    }
                }

                // When editing, the stored scene ID is looked up; indexOf gives -1 if it is
                // absent, and setActionInfo then shows the toast unless the user taps a scene.
                if (housekeeperType == 3 && mActionInfo != null) {
                    String sceneID = mActionInfo.getSceneID();
                    if (sceneID != null) {
                        index = sceneIDList.indexOf(sceneID);
                        adapter.setSelection(index);
                    }
                }

                adapter.notifyDataSetChanged();
                break;
        }
    }
}
