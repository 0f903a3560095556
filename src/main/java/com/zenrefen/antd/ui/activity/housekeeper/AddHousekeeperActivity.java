/*
 * Edits one automation program for the gateway named by the stored gwID; a program is a list of
 * triggers, an optional list of restraints and a list of actions. With no program_task_info extra
 * the form starts empty and the Done button sends a "C" request; with one, initData sends an "R"
 * request, handleMyMessage fills the form from the AutoProgramTaskInfo it gets as message 28, and
 * Done sends "U". The setTrigger, setRestraint and setActionList methods write the JSON strings
 * that showTriggerList, showRestraintList and showActionList parse back, so the two sides must
 * keep the same formats. Items come back from other screens through the static mHandler, which
 * appends them or replaces the entry at a saved index. That index is one of the static up*Index
 * fields, which the list item clicks set. Device actions are edited in a popup that reads its
 * choices from radio-group fields.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoActionInfo;
import cc.wulian.ihome.wan.entity.AutoConditionInfo;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.ConditionNode;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.ActionInfo;
import com.zenrefen.antd.bean.RestraintInfo;
import com.zenrefen.antd.bean.TriggerInfo;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.ActionListAdapter;
import com.zenrefen.antd.ui.adapter.RestraintListAdapter;
import com.zenrefen.antd.ui.adapter.TriggerListAdapter;
import com.zenrefen.antd.ui.view.CustomSwipeListView;
import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenu;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuCreator;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加/编辑小管家规则界面
 */

public class AddHousekeeperActivity extends BaseActivity {

    //弹出窗口
    private PopupWindow popDeviceDataWindow;
    /**
     * Each call to showDeviceDataWindow assigns these from its newly inflated popup, and
     * getLightData and getOtherData read them when that popup's confirm button is pressed, so they
     * always belong to the popup shown most recently.
     */
    private RadioGroup rg1, rg2, rg3, rgSensor;

    //界面
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.btn_title_right)
    public Button btnTitleRight;
    @ViewInject(R.id.ll_root)
    public LinearLayout llRoot;
    @ViewInject(R.id.lv_trigger)
    public CustomSwipeListView lvTrigger;
    @ViewInject(R.id.lv_restraint)
    public CustomSwipeListView lvRestraint;
    @ViewInject(R.id.lv_action)
    public CustomSwipeListView lvAction;
    @ViewInject(R.id.et_name)
    public EditText etName;
    @ViewInject(R.id.et_des)
    public EditText etDes;

    //适配器
    private static ActionListAdapter actionListAdapter;
    /**
     * The adapters are static so the static mHandler can reach them without an activity reference;
     * each run of initData replaces them with new instances, so handler messages always go to the
     * adapters of the instance that ran initData last.
     */
    private static TriggerListAdapter triggerAdapter;
    private static RestraintListAdapter restraintListAdapter;


    //网关ID
    private String gwID;
    /**
     * Created in initData and used there only to read the gateway ID that every NetSDK request on
     * this screen is sent with.
     */
    private SharePreferenceUtils sp;
    //roomMap,存放房间信息的Map
    private Map<String, RoomInfo> roomMap = new HashMap<>();
    //程序信息类
    private AutoProgramTaskInfo mTaskInfo;

    /**
     * Both maps come from the SerializableMap passed as scene_map and stay null when that extra is
     * absent; showActionList checks mDeviceMap for null and empty before use, while the scene
     * branches of the three show methods call mSceneMap.get directly, so scene items need that
     * extra.
     */
    private Map<String, SceneInfo> mSceneMap;
    private Map<String, DeviceInfo> mDeviceMap;

    //触发、约束、执行类型
    public static final int HOUSEKEEPER_TRIGGER_TYPE = 1;
    /**
     * Each value goes out as the housekeeper_type extra when an editor is opened for the matching
     * list, from both the add buttons and the item clicks.
     */
    public static final int HOUSEKEEPER_CONDITION_TYPE = 2;
    public static final int HOUSEKEEPER_ACTION_TYPE = 3;

    /**
     * Views are injected and the intent extras read before super.onCreate, so mTaskInfo and both
     * maps are already set when the base class runs; the listeners are attached only after it
     * returns, once the views and adapters they use exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_housekeeper);
        x.view().inject(this);
        Intent intent = getIntent();
        // A null value means a new program; initData decides whether to request an existing
        // program from it, and the Done button decides between "C" and "U" from it.
        mTaskInfo = (AutoProgramTaskInfo) intent.getSerializableExtra("program_task_info");

        // The scene map and the device map travel together in one serializable wrapper, so both
        // are set or both stay null.
        SerializableMap sceneMap = (SerializableMap) intent.getSerializableExtra("scene_map");
        if (sceneMap != null) {
            mSceneMap = sceneMap.getMap();
            mDeviceMap = sceneMap.getDeviceMap();
        }
        super.onCreate(savedInstanceState);
        initListener();
    }

    /**
     * Wires every click, editor and swipe-menu handler; the list handlers read the static
     * adapters, so they depend on initData having created them before any tap arrives.
     */
    private void initListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //用于键盘控制
        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done IME action hides the keyboard, and only while the input method is
                // active; returning false leaves the default editor-action handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        btnTitleRight.setOnClickListener(new View.OnClickListener() {//完成
            @Override
            public void onClick(View view) {
                // Done reads the current lists straight from the three adapters, checks them,
                // serializes them into JSON arrays and sends the program to the gateway.
                List<TriggerInfo> triggerList = triggerAdapter.getTriggerList();
                List<ActionInfo> actionList = actionListAdapter.getActionInfos();
                List<RestraintInfo> restraintList = restraintListAdapter.getRestraintList();

                //触发条件和执行任务不能同时选择场景
                for (int i = 0; i < actionList.size(); i++) {
                    ActionInfo actionInfo = actionList.get(i);
                    if (actionInfo.getActionType().equals("0")) {
                        for (int j = 0; j < triggerList.size(); j++) {
                            TriggerInfo triggerInfo = triggerList.get(j);
                            String type = triggerInfo.getType();
                            if (type.equals("0")) {
                                Toast.makeText(getApplicationContext(), "出发时间和执行任务不能同时选择场景", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }

                // Name and description are used as typed, without trimming, so only a truly empty
                // name fails the check below.
                String name = etName.getEditableText().toString();
                String des = etDes.getEditableText().toString();
                JSONArray triggerArray = new JSONArray();
                JSONArray actionArray = new JSONArray();
                JSONArray restraintArray = new JSONArray();
                // The arrays are built before the completeness check, so an incomplete form is
                // rejected only after serialization; an empty list simply yields an empty array.
                setTrigger(triggerList, triggerArray);
                setRestraint(restraintList, restraintArray);
                setActionList(actionList, actionArray);

                // A save needs at least one trigger, at least one action and a non-empty name;
                // restraints are optional, so restraintArray may be sent empty.
                if (!triggerList.isEmpty() && !actionList.isEmpty() && !name.isEmpty()) {
                    Object o = actionArray.get(0);
                    if (mTaskInfo != null) {        //修改
                        // Edit mode sends "U" with the existing program ID and create mode sends
                        // "C" with a null ID; in both cases the screen finishes right after the
                        // send and does not wait for any reply.
                        NetSDK.sendSetProgramTask(gwID, "U", mTaskInfo.getProgramID(), name, des, "2", "2", triggerArray, restraintArray, actionArray);
                    } else {        //新增
                        NetSDK.sendSetProgramTask(gwID, "C", null, name, des, "2", "2", triggerArray, restraintArray, actionArray);
                    }
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "未填写完全", Toast.LENGTH_SHORT).show();
                }

            }
        });

        /**
         * 触发列表的子项点击事件
         */
        lvTrigger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is position - 1; the same index is kept in upTriggerIndex so a
                // later message 102 on mHandler replaces this entry rather than appending a new
                // one.
                Intent intent = null;
                TriggerInfo triggerInfo = (TriggerInfo) triggerAdapter.getItem(position - 1);
                String type = triggerInfo.getType();
                upTriggerIndex = position - 1;
                // Trigger types 0, 1 and 2 each open their own activity class, and the tapped
                // TriggerInfo goes along as an extra together with the trigger list type.
                switch (type) {
                    case "0":
                        intent = new Intent(AddHousekeeperActivity.this, HousekeeperAddSceneActivity.class);
                        break;
                    case "1":
                        intent = new Intent(AddHousekeeperActivity.this, HousekeeperAddTimeActivity.class);
                        break;
                    case "2":
                        intent = new Intent(AddHousekeeperActivity.this, HousekeeperAddDeviceActivity.class);
                        break;
                }
                intent.putExtra("housekeeper_trigger_info", triggerInfo);
                intent.putExtra("housekeeper_type", HOUSEKEEPER_TRIGGER_TYPE);
                startActivity(intent);
            }
        });

        lvRestraint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Same scheme as the trigger list, with the index saved in upRestraintIndex for
                // message 105; a time restraint (type 1) opens a different activity class than a
                // time trigger does.
                RestraintInfo restraintInfo = (RestraintInfo) restraintListAdapter.getItem(position - 1);
                String type = restraintInfo.getType();
                upRestraintIndex = position - 1;
                switch (type) {
                    case "0":
                        intent = new Intent(AddHousekeeperActivity.this, HousekeeperAddSceneActivity.class);
                        break;
                    case "1":
                        intent = new Intent(AddHousekeeperActivity.this, HousekeeperAddTimeConditionActivity.class);
                        break;
                    case "2":
                        intent = new Intent(AddHousekeeperActivity.this, HousekeeperAddDeviceActivity.class);
                        break;
                }
                intent.putExtra("housekeeper_restraint_info", restraintInfo);
                intent.putExtra("housekeeper_type", HOUSEKEEPER_CONDITION_TYPE);
                startActivity(intent);
            }
        });
        lvAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scene actions (type 0) open an activity and come back through message 103, while
                // device actions (type 2) are edited in the popup, which writes the result into
                // the adapter at upActionIndex itself.
                ActionInfo actionInfo = (ActionInfo) actionListAdapter.getItem(position - 1);
                String actionType = actionInfo.getActionType();
                upActionIndex = position - 1;
                if (actionType.equals("0")) {
                    Intent intent = new Intent(AddHousekeeperActivity.this, HousekeeperAddExecutionSceneActivity.class);
                    intent.putExtra("housekeeper_action_info", actionInfo);
                    intent.putExtra("housekeeper_type", HOUSEKEEPER_ACTION_TYPE);
                    startActivity(intent);
                } else if (actionType.equals("2")) {
                    String devName = actionInfo.getDevName();
                    String type = actionInfo.getDevType();
                    showDeviceDataWindow(devName, type, actionInfo, upActionIndex);
                }
            }
        });
        /**
         * 删除按钮
         */
        lvAction.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the single delete item each swipe menu holds, built in initData; the
                // position goes to the adapter unchanged, unlike the item-click handlers, which
                // subtract one.
                switch (index) {
                    case 0:
                        actionListAdapter.remove(position);
                        break;
                }
            }
        });
        lvTrigger.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        triggerAdapter.removeTriggerInfo(position);
                        break;
                }
            }
        });
        lvRestraint.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        restraintListAdapter.remove(position);
                        break;
                }
            }
        });
    }

    /**
     * Hides the right image button and shows the text button, which serves as the Done button
     * handled in initListener.
     */
    @Override
    protected void initView() {
        ibRight.setVisibility(View.GONE);
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setText(R.string.housekeeper_complete);
        tvTitle.setText(R.string.housekeeper_rule);
    }

    /**
     * Reads the gateway ID, requests the room list and, in edit mode, the program, then creates
     * the three adapters; handleMyMessage writes into actionListAdapter for rooms (message 22) and
     * into all three for the program (message 28), so they are created in this same call, before
     * those messages are handled.
     */
    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        // Rooms are requested only while the gateway is connected; otherwise a toast shows and
        // roomMap stays empty, so device actions get no room data.
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetRoomMsg(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }

        // The program read request is sent whether or not the connection check passed, with only
        // the program ID and name filled and every other argument null.
        if (mTaskInfo != null) {
            NetSDK.sendSetProgramTask(gwID, "R", mTaskInfo.getProgramID(), mTaskInfo.getProgramName(), null, null, null, null, null, null);
        }
        triggerAdapter = new TriggerListAdapter(AddHousekeeperActivity.this);
        lvTrigger.setListViewMode(3);
        lvTrigger.addFooterView(new View(this));
        lvTrigger.setAdapter(triggerAdapter);

        restraintListAdapter = new RestraintListAdapter(AddHousekeeperActivity.this);
        lvRestraint.setListViewMode(3);
        lvRestraint.addFooterView(new View(this));
        lvRestraint.setAdapter(restraintListAdapter);

        actionListAdapter = new ActionListAdapter(AddHousekeeperActivity.this);
        lvAction.setListViewMode(3);
        lvAction.addFooterView(new View(this));
        lvAction.setAdapter(actionListAdapter);

        // The three creators are identical: each builds one delete item 80dp wide with white
        // 16-size text, and its index 0 is what the menu-click handlers in initListener act on.
        SwipeMenuCreator creator1 = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem rejectItem = new SwipeMenuItem(getApplicationContext());
                rejectItem.setBackground(new ColorDrawable(getResources().getColor(R.color.top)));
                rejectItem.setWidth(dp2px(80, getApplicationContext()));
                rejectItem.setTitle(R.string.scene_activity_delete);
                rejectItem.setTitleSize(16);
                rejectItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(rejectItem);
            }
        };
        SwipeMenuCreator creator2 = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem rejectItem = new SwipeMenuItem(getApplicationContext());
                rejectItem.setBackground(new ColorDrawable(getResources().getColor(R.color.top)));
                rejectItem.setWidth(dp2px(80, getApplicationContext()));
                rejectItem.setTitle(R.string.scene_activity_delete);
                rejectItem.setTitleSize(16);
                rejectItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(rejectItem);
            }
        };
        SwipeMenuCreator creator3 = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem rejectItem = new SwipeMenuItem(getApplicationContext());
                rejectItem.setBackground(new ColorDrawable(getResources().getColor(R.color.top)));
                rejectItem.setWidth(dp2px(80, getApplicationContext()));
                rejectItem.setTitle(R.string.scene_activity_delete);
                rejectItem.setTitleSize(16);
                rejectItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(rejectItem);
            }
        };


        lvTrigger.setMenuCreator(creator1);
        lvRestraint.setMenuCreator(creator2);
        lvAction.setMenuCreator(creator3);
    }

    /**
     * Handles the four add buttons by view ID; trigger and restraint share one activity class and
     * differ only in the housekeeper_type extra, while the device-action screen is opened with no
     * extra.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_trigger:
                Intent trigger = new Intent(AddHousekeeperActivity.this, HousekeeperConditionActivity.class);
                trigger.putExtra("housekeeper_type", HOUSEKEEPER_TRIGGER_TYPE);
                startActivity(trigger);
                break;
            case R.id.tv_add_condition:
                Intent restraint = new Intent(AddHousekeeperActivity.this, HousekeeperConditionActivity.class);
                restraint.putExtra("housekeeper_type", HOUSEKEEPER_CONDITION_TYPE);
                startActivity(restraint);
                break;
            case R.id.tv_add_action:
                Intent action = new Intent(AddHousekeeperActivity.this, HousekeeperActionDeviceActivity.class);
                startActivity(action);
                break;
            case R.id.tv_add_scene:
                // A scene action may be added only while no scene action exists yet and no trigger
                // is a scene, so at most one scene action is ever added this way.
                List<ActionInfo> actionInfos = actionListAdapter.getActionInfos();
                for (int i = 0; i < actionInfos.size(); i++) {
                    ActionInfo actionInfo = actionInfos.get(i);
                    if (actionInfo.getActionType().equals("0")) {
                        Toast.makeText(getApplicationContext(), "只支持一个场景任务", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                List<TriggerInfo> triggerList = triggerAdapter.getTriggerList();
                for (int i = 0; i < triggerList.size(); i++) {
                    TriggerInfo triggerInfo = triggerList.get(i);
                    if (triggerInfo.getType().equals("0")) {
                        Toast.makeText(getApplicationContext(), "触发条件和执行任务不能同时选择场景", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Intent scene = new Intent(AddHousekeeperActivity.this, HousekeeperAddExecutionSceneActivity.class);
                scene.putExtra("housekeeper_type", HOUSEKEEPER_ACTION_TYPE);
                startActivity(scene);
                break;
        }
    }


    /**
     * 设置执行列表
     *
     * @param actionInfoList 执行类列表
     * @param actionArray    传值的JsonArray
     */
    private void setActionList(List<ActionInfo> actionInfoList, JSONArray actionArray) {
        // Writes one JSON object per action, in list order, with the keys type, object, epData and
        // delay. For a scene the object is the scene ID and epData is the fixed "2"; for a device
        // the object and epData are taken as stored on the ActionInfo. Any other type adds an
        // empty object, so the array length always equals the list size.
        for (int i = 0; i < actionInfoList.size(); i++) {
            JSONObject action = new JSONObject();
            ActionInfo actionInfo = actionInfoList.get(i);
            String actionType = actionInfo.getActionType();
            String epData = actionInfo.getEpData();
            String delay = actionInfo.getDelay();
            String object = actionInfo.getObject();
            if (actionType.equals("0")) {//场景
                action.put("type", "0");
                action.put("object", actionInfo.getSceneID());
                action.put("epData", "2");
                action.put("delay", delay);
            } else if (actionType.equals("2")) {//设备
                action.put("type", "2");
                action.put("object", object);
                action.put("epData", epData);
                action.put("delay", delay);
            }
            actionArray.add(action);
        }
    }

    /**
     * 设置约束列表
     *
     * @param restraintList  约束列表对象
     * @param restraintArray 放Json数据的JsonArray
     */
    private void setRestraint(List<RestraintInfo> restraintList, JSONArray restraintArray) {
        // Builds a flat array: size - 1 "and" tokens first, then one condition string per
        // restraint. Example: three restraints give ["and","and",r1,r2,r3], one gives [r1], and
        // none gives an empty array.
        int size = restraintList.size();
        for (int i = 0; i < size - 1; i++) {//约束之间用"and"连接
            restraintArray.add("and");
        }
        for (int i = 0; i < size; i++) {
            RestraintInfo restraintInfo = restraintList.get(i);
            String type = restraintInfo.getType();
            if ("0".equals(type)) {
                RestraintInfo.RestraintSceneInfo sceneInfo = restraintInfo.getSceneInfo();
                List<SceneInfo> sceneInfoList = sceneInfo.getSceneInfoList();
                // Scene IDs go inside parentheses in reverse list order: [A, B] becomes
                // "0.CURSCENE in (B,A)". The closing parenthesis is added only when j reaches 0,
                // so the list must hold at least one scene.
                String sceneID = "(";
                for (int j = sceneInfoList.size() - 1; j >= 0; j--) {
                    sceneID += sceneInfoList.get(j).getSceneID();
                    if (j == 0) {
                        sceneID += ")";
                    } else {
                        sceneID += ",";
                    }
                }
                restraintArray.add(type + ".CURSCENE in " + sceneID);
            } else if ("2".equals(type)) {
                RestraintInfo.RestraintDeviceInfo deviceInfo = restraintInfo.getDeviceInfo();
                String devID = deviceInfo.getDevID();
                String epType = deviceInfo.getEpType();
                String ep = deviceInfo.getEp();
                String devType = deviceInfo.getDevType();
                boolean open = deviceInfo.isOpen();
                // Example: devID X, devType 03, ep 1, epType 03 with open set give "2.X>03>1>03 =
                // 1"; the space before "=" is what showRestraintList uses to find the end of the
                // device part.
                String object = devID + ">" + devType + ">" + ep + ">" + epType;
                String value;
                if (open) {
                    value = " = 1";
                } else {
                    value = " = 0";
                }
                restraintArray.add(type + "." + object + value);

            } else if ("1".equals(type)) {
                RestraintInfo.RestraintTimeInfo timeInfo = restraintInfo.getTimeInfo();
                int startHour = timeInfo.getStartHour();
                int startMinute = timeInfo.getStartMinute();
                String week = timeInfo.getWeek();
                long sustained = timeInfo.getSustained();
                // Hour and minute are padded to two digits, the duration to four and the week to
                // two, so showRestraintList can read them back at fixed offsets. Example: 22:30,
                // 120 minutes, week "3" give "1.CURTIME in 2230012003"; a duration above 9999 or a
                // longer week would shift the offsets.
                DecimalFormat mFormatHour = new DecimalFormat("00");
                String formatHour = mFormatHour.format(startHour);
                String formatMinute = mFormatHour.format(startMinute);
                DecimalFormat mFormat = new DecimalFormat("0000");
                String format = mFormat.format(sustained);
                if (week.length() == 1) {
                    week = "0" + week;
                }
                String object = formatHour + "" + formatMinute + "" + format + "" + week;
                restraintArray.add(type + ".CURTIME in " + object);
            }

        }
    }

    //设置触发列表
    private void setTrigger(List<TriggerInfo> triggerList, JSONArray triggerArray) {
        // Writes one JSON object per trigger with type, object and exp. Scene triggers send the
        // scene ID with exp "on", device triggers send the devID>devType>ep>epType string, and
        // time triggers send object CURTIME with a five-field schedule; a trigger of any other
        // type adds nothing.
        TriggerInfo triggerInfo;
        for (int i = 0; i < triggerList.size(); i++) {
            JSONObject trigger = new JSONObject();
            triggerInfo = triggerList.get(i);
            String type = triggerInfo.getType();
            if ("0".equals(type)) {
                TriggerInfo.TriggerSceneInfo triggerSceneInfo = triggerInfo.getSceneInfo();
                String sceneID = triggerSceneInfo.getSceneID();
                trigger.put("type", "0");
                trigger.put("object", sceneID);
                trigger.put("exp", "on");
                triggerArray.add(trigger);
            } else if ("2".equals(type)) {
                TriggerInfo.TriggerDeviceInfo triggerDeviceInfo = triggerInfo.getDeviceInfo();
                String devID = triggerDeviceInfo.getDevID();
                String epType = triggerDeviceInfo.getEpType();
                String ep = triggerDeviceInfo.getEp();
                String devType = triggerDeviceInfo.getDevType();
                boolean open = triggerDeviceInfo.isOpen();
                String belowOrAbove = triggerDeviceInfo.getBelowOrAbove();
                String object = devID + ">" + devType + ">" + ep + ">" + epType;
                trigger.put("type", "2");
                trigger.put("object", object);
                // Threshold sensors are picked by epType 44, 19, 18 or 42, or by devType 17; their
                // exp is copied from belowOrAbove and left out entirely when that is null or
                // empty. Every other device sends "=1" or "=0" from isOpen.
                if (epType.equals("44") || epType.equals("19") || devType.equals("17") || epType.equals("18") || epType.equals("42")) {
                    if (!StringUtil.isNullOrEmpty(belowOrAbove)) {
                        trigger.put("exp", belowOrAbove);
                    }
                } else {
                    if (open) {
                        trigger.put("exp", "=1");
                    } else {
                        trigger.put("exp", "=0");
                    }
                }
                triggerArray.add(trigger);
            } else if (type.equals("1")) {
                TriggerInfo.TriggerTimeInfo triggerTimeInfo = triggerInfo.getTimeInfo();
                int hour = triggerTimeInfo.getHour();
                int minute = triggerTimeInfo.getMinute();
                String week = triggerTimeInfo.getWeek();
                DecimalFormat mFormat = new DecimalFormat("00");
                String formatHour = mFormat.format(hour);
                String formatMinute = mFormat.format(minute);
                // Example: 7:05 with week "1" gives "05 07 ? * 1"; minute comes first, then hour,
                // and showTriggerList reads minute, hour and week back from fields 0, 1 and 4 of
                // this string.
                String exp = formatMinute + " " + formatHour + " ? * " + week;
                trigger.put("type", "1");
                trigger.put("object", "CURTIME");
                trigger.put("exp", exp);
                triggerArray.add(trigger);
            }
        }
    }

    //显示触发列表
    private void showTriggerList(List<AutoConditionInfo> triggerList) {
        // Rebuilds TriggerInfo items from the program's conditions and appends them to
        // triggerAdapter without clearing it first; each branch parses the format setTrigger
        // writes for that type, and a condition of any other type is skipped.
        for (int i = 0; i < triggerList.size(); i++) {
            TriggerInfo triggerInfo = new TriggerInfo();
            AutoConditionInfo autoConditionInfo = triggerList.get(i);
            String type = autoConditionInfo.getType();
            String object, exp;

            switch (type) {
                case "0":
                    triggerInfo.setType("0");
                    TriggerInfo.TriggerSceneInfo sceneInfo = triggerInfo.getSceneInfo();
                    object = autoConditionInfo.getObject();
                    exp = autoConditionInfo.getExp();
                    sceneInfo.setSceneID(object);
                    // Only the display name comes from mSceneMap; a scene ID the map does not hold
                    // keeps the ID but no name.
                    SceneInfo sceneInfo1 = mSceneMap.get(object);
                    if (sceneInfo1 != null) {
                        sceneInfo.setSceneName(sceneInfo1.getName());
                    }
                    triggerAdapter.addTriggerInfo(triggerInfo);
                    break;
                case "1":
                    triggerInfo.setType("1");
                    TriggerInfo.TriggerTimeInfo timeInfo = triggerInfo.getTimeInfo();
                    exp = autoConditionInfo.getExp();
                    // exp is split on single spaces, so a week value containing a space would move
                    // the week out of field 4; minute and hour are parsed as integers, so "07"
                    // becomes 7.
                    String[] spStr = exp.split(" ");
                    timeInfo.setHour(Integer.parseInt(spStr[1]));
                    timeInfo.setMinute(Integer.parseInt(spStr[0]));
                    timeInfo.setWeek(spStr[4]);
                    triggerAdapter.addTriggerInfo(triggerInfo);
                    break;
                case "2":
                    triggerInfo.setType("2");
                    String des;
                    TriggerInfo.TriggerDeviceInfo deviceInfo = triggerInfo.getDeviceInfo();
                    object = autoConditionInfo.getObject();
                    exp = autoConditionInfo.getExp();
                    des = autoConditionInfo.getDes();
                    // The object must hold four >-separated parts in the order devID, devType, ep,
                    // epType, as setTrigger writes them; with fewer parts the indexing below
                    // throws.
                    String[] deviceStr = object.split(">");
                    String devID = deviceStr[0];
                    String devType = deviceStr[1];
                    String ep = deviceStr[2];
                    String epType = deviceStr[3];
                    // The device type picks the texts shown for "=1" and "=0" through setDesText;
                    // types not listed get no description but still receive their IDs and
                    // belowOrAbove below.
                    switch (devType) {
                        case "02":
                            setDesText("有人接近", "正常", exp, deviceInfo);
                            break;
                        case "03":
                            setDesText("被打开", "被关闭", exp, deviceInfo);
                            break;
                        case "04":
                            setDesText("被按下", "消警", exp, deviceInfo);
                            break;
                        case "A5":
                            setDesText("有人按铃", "正常", exp, deviceInfo);
                            break;
                        case "05":
                            setDesText("有人经过", "正常", exp, deviceInfo);
                            break;
                        case "06":
                            setDesText("漏水", "消警", exp, deviceInfo);
                            break;
                        case "09":
                            setDesText("可燃气泄漏", "消警", exp, deviceInfo);
                            break;
                        // Threshold types read the comparison from exp's first character: "<30"
                        // becomes the below text, then "30", then the unit. An exp starting with
                        // neither sign keeps only that first character before the unit.
                        case "18":
                        case "42":
                            des = exp.substring(0, 1);
                            if (des.equals("<")) {
                                des = getResources().getString(R.string.housekeeper_below) + exp.substring(1, exp.length());
                            } else if (des.equals(">")) {
                                des = getResources().getString(R.string.housekeeper_above) + exp.substring(1, exp.length());
                            }
                            des = des + getResources().getString(R.string.show_data_co2_unit);
                            setDesText(des, "", exp, deviceInfo);
                            break;
                        case "44":
                            des = exp.substring(0, 1);
                            if (des.equals("<")) {
                                des = getResources().getString(R.string.housekeeper_below) + exp.substring(1, exp.length());
                            } else if (des.equals(">")) {
                                des = getResources().getString(R.string.housekeeper_above) + exp.substring(1, exp.length());
                            }
                            des = des + getResources().getString(R.string.show_data_string_pm2_5);
                            setDesText(des, "", exp, deviceInfo);
                            break;
                        case "19":
                            des = exp.substring(0, 1);
                            if (des.equals("<")) {
                                des = getResources().getString(R.string.housekeeper_below) + exp.substring(1, exp.length());
                            } else if (des.equals(">")) {
                                des = getResources().getString(R.string.housekeeper_above) + exp.substring(1, exp.length());
                            }
                            des = des + getResources().getString(R.string.show_data_lux);
                            setDesText(des, "", exp, deviceInfo);
                            break;
                        case "17":
                            // Type 17 builds a description only when exp is longer than two
                            // characters; ep 14 takes the temperature unit, ep 15 the humidity
                            // unit, and any other ep leaves no description.
                            if (exp.length() > 2) {
                                String des17 = exp.substring(0, 1);
                                if (des17.equals("<")) {
                                    des17 = getResources().getString(R.string.housekeeper_below) + exp.substring(1, exp.length());
                                } else if (des17.equals(">")) {
                                    des17 = getResources().getString(R.string.housekeeper_above) + exp.substring(1, exp.length());
                                }
                                if (ep.equals("14")) {
                                    des = des17 + getResources().getString(R.string.show_data_string_temperature);
                                    setDesText(des, "", exp, deviceInfo);
                                }
                                if (ep.equals("15")) {
                                    des = des17 + getResources().getString(R.string.show_data_string_humidity2);
                                    setDesText(des, "", exp, deviceInfo);
                                }
                            }
                            break;
                    }
                    deviceInfo.setDevType(devType);
                    deviceInfo.setDevID(devID);
                    deviceInfo.setEpType(epType);
                    deviceInfo.setEp(ep);
                    // setTrigger sends a threshold sensor's exp from belowOrAbove.
                    deviceInfo.setBelowOrAbove(exp);
                    triggerAdapter.addTriggerInfo(triggerInfo);
                    break;
            }
        }

    }

    /**
     * 显示不同传感器的触发条件
     */
    private void setDesText(String openDes, String closeDes, String exp, TriggerInfo.TriggerDeviceInfo deviceInfo) {
        // Only "=1" and "=0" set the open flag; any other exp, such as a threshold "<30", leaves
        // isOpen unchanged and shows openDes, which for threshold types holds the built text.
        if (exp.equals("=1")) {
            deviceInfo.setOpen(true);
            deviceInfo.setDes(openDes);
        } else if (exp.equals("=0")) {
            deviceInfo.setOpen(false);
            deviceInfo.setDes(closeDes);
        } else {
            deviceInfo.setDes(openDes);
        }
    }

    /**
     * Message 22 carries the room set and message 28 the full program; the base class handles each
     * message first.
     */
    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 22://获取房间信息
                // msg.obj must be a Set of RoomInfo; the map is rebuilt keyed by room ID, so a
                // repeated ID keeps the last room seen, and is then handed to the action adapter
                // for room lookups.
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(roomInfos);
                //放入Map对象里,将Map对象存到适配器里面
                roomMap.clear();
                for (int i = 0; i < roomInfoList.size(); i++) {
                    roomMap.put(roomInfoList.get(i).getRoomID(), roomInfoList.get(i));
                }
                actionListAdapter.setRoomMap(roomMap);
                break;
            case 28: //程序获取信息
                // mTaskInfo is replaced by the full program, so its later program ID is the one
                // the Done button sends with "U"; the description is set only when non-empty, so
                // an empty one leaves the field untouched.
                mTaskInfo = (AutoProgramTaskInfo) msg.obj;
                String programName = mTaskInfo.getProgramName();
                etName.setText(programName);
                String programDesc = mTaskInfo.getProgramDesc();
                if (programDesc != null && !programDesc.isEmpty()) {
                    etDes.setText(programDesc);
                }

                // The lists are rebuilt in the order trigger, restraint, action, each appended to
                // its adapter, so a second message 28 would add its items after the first set.
                List<AutoConditionInfo> triggerList = mTaskInfo.getTriggerList();   //获取触发列表
                showTriggerList(triggerList);
                showRestraintList();
                showActionList();
                break;
        }
    }

    /**
     * Converts each AutoActionInfo to an ActionInfo and appends it to the adapter. Device actions
     * take room and name from mDeviceMap, falling back to empty strings; scene actions take name
     * and icon from mSceneMap. Delay is copied only for device actions, and any other type appends
     * an ActionInfo with no fields set.
     */
    private void showActionList() {
        List<AutoActionInfo> actionList = mTaskInfo.getActionList();
        for (int i = 0; i < actionList.size(); i++) {
            AutoActionInfo autoActionInfo = actionList.get(i);
            ActionInfo actionInfo = new ActionInfo();
            String type = autoActionInfo.getType();
            if ("2".equals(type)) {
                String object = autoActionInfo.getObject();
                String[] deviceStr = object.split(">");
                String devID = deviceStr[0];
                String devType = deviceStr[1];
                String ep = deviceStr[2];
                String epType = deviceStr[3];
                String roomID = "";
                String devName = "";
                // A device missing from the map, or an absent map, leaves roomID and devName
                // empty.
                if (mDeviceMap != null && !mDeviceMap.isEmpty()) {
                    DeviceInfo deviceInfo = mDeviceMap.get(devID);
                    if (deviceInfo != null) {
                        roomID = deviceInfo.getRoomID();
                        devName = deviceInfo.getName();
                    }
                }
                actionInfo.setActionType("2");
                actionInfo.setDevID(devID);
                actionInfo.setObject(autoActionInfo.getObject());
                actionInfo.setEp(ep);
                actionInfo.setEpData(autoActionInfo.getEpData());
                actionInfo.setDelay(autoActionInfo.getDelay());
                actionInfo.setDevType(devType);
                actionInfo.setEpType(epType);
                actionInfo.setRoomID(roomID);
                actionInfo.setDevName(devName);
            } else if ("0".equals(type)) {
                String object = autoActionInfo.getObject();
                String epData = autoActionInfo.getEpData();
                String sceneName = "";
                String sceneIcon = "";
                SceneInfo sceneInfo = mSceneMap.get(object);
                if (sceneInfo != null) {
                    sceneName = sceneInfo.getName();
                    sceneIcon = sceneInfo.getIcon();
                }
                actionInfo.setActionType("0");
                actionInfo.setSceneID(object);
                actionInfo.setEpData(epData);
                actionInfo.setSceneName(sceneName);
                actionInfo.setSceneIcon(sceneIcon);
            }
            actionListAdapter.addActionInfo(actionInfo);
        }

    }

    /**
     * Flattens the condition tree by walking down left children: at a node with a left child it
     * keeps the right child, and at the node without one it keeps that node. Example: a root with
     * left n1 and right c, where n1 has left a and right b, gives [c, b, a].
     */
    private void showRestraintList() {
        ConditionNode root = mTaskInfo.getRoot();
        List<ConditionNode> list = new ArrayList<>();
        while (root != null) {
            ConditionNode leftNode = root;
            if (root.getLeft() == null) {
                list.add(leftNode);
                root = root.getLeft();
            } else {
                ConditionNode rightNode = root.getRight();
                list.add(rightNode);
                root = root.getLeft();
            }
        }
        for (int i = 0; i < list.size(); i++) {
            RestraintInfo restraintInfo = new RestraintInfo();
            ConditionNode conditionNode = list.get(i);
            String userString = conditionNode.getUserString();
            // The first character of each kept node's user string is the restraint type, matching
            // the prefix setRestraint writes, and it picks the parsing branch; any other type is
            // skipped.
            String substring = userString.substring(0, 1);
            switch (substring) {
                case "0": //scene
                    restraintInfo.setType("0");
                    RestraintInfo.RestraintSceneInfo sceneInfo = restraintInfo.getSceneInfo();
                    List<SceneInfo> sceneInfoList = sceneInfo.getSceneInfoList();
                    // The IDs between the parentheses are split on commas and looked up in
                    // mSceneMap; an ID the map lacks adds null. Because setRestraint writes the
                    // IDs reversed, a save followed by a reload reverses the scene order.
                    int start = userString.indexOf("(") + 1;
                    int end = userString.indexOf(")");
                    String substring1 = userString.substring(start, end);
                    String[] split = substring1.split(",");
                    for (int j = 0; j < split.length; j++) {
                        String sceneID = split[j];
                        SceneInfo sceneInfo1 = mSceneMap.get(sceneID);
                        sceneInfoList.add(sceneInfo1);
                    }
                    restraintListAdapter.addRestraintInfo(restraintInfo);
                    break;
                case "1": //time
                    restraintInfo.setType("1");
                    RestraintInfo.RestraintTimeInfo timeInfo = restraintInfo.getTimeInfo();
                    // The offsets skip the 13-character prefix "1.CURTIME in ": characters 13 to
                    // 15 hold the hour, 15 to 17 the minute, 17 to 21 the duration in minutes and
                    // 21 to 23 the week.
                    int startHour = Integer.valueOf(userString.substring(13, 15));
                    int startMinute = Integer.valueOf(userString.substring(15, 17));
                    int sustained = Integer.valueOf(userString.substring(17, 21));
                    String week = userString.substring(21, 23);

                    // The end time is the start plus the duration, counted in minutes of the day
                    // and wrapped once when above 1440. Example: 22:30 plus 120 gives 1350 + 120 =
                    // 1470, wrapped to 30, so the end is 00:30.
                    int startTime = startHour * 60 + startMinute;
                    int endTime = startTime + sustained;
                    int endHour;
                    int endMinute;
                    if (endTime > 1440) {
                        endTime -= 1440;
                    }
                    endHour = endTime / 60;
                    endMinute = endTime - endHour * 60;

                    timeInfo.setStartHour(startHour);
                    timeInfo.setStartMinute(startMinute);
                    timeInfo.setEndHour(endHour);
                    timeInfo.setEndMinute(endMinute);
                    timeInfo.setWeek(week);
                    timeInfo.setSustained(sustained);
                    restraintListAdapter.addRestraintInfo(restraintInfo);
                    break;
                case "2":
                    restraintInfo.setType("2");
                    RestraintInfo.RestraintDeviceInfo deviceInfo = restraintInfo.getDeviceInfo();
                    int deviceStart = 2;
                    // The device part runs from index 2, just after "2.", up to the first space,
                    // so the device fields must not contain spaces; the last character of the
                    // string is the 0 or 1 state.
                    int deviceEnd = userString.indexOf(" ");
                    String subDevice = userString.substring(deviceStart, deviceEnd);
                    String[] deviceStr = subDevice.split(">");
                    String devID = deviceStr[0];
                    String devType = deviceStr[1];
                    String ep = deviceStr[2];
                    String epType = deviceStr[3];
                    String status = userString.substring(userString.length() - 1, userString.length());
                    if (status.equals("1")) {
                        deviceInfo.setOpen(true);
                        // Only devTypes 02 and 03 get a description here; other devices keep their
                        // state flag without text.
                        if (devType.equals("02")) {
                            deviceInfo.setDes("有人接近");
                        } else if (devType.equals("03")) {
                            deviceInfo.setDes("被打开");
                        }
                    } else if (status.equals("0")) {
                        deviceInfo.setOpen(false);
                        if (devType.equals("02")) {
                            deviceInfo.setDes("正常");
                        } else if (devType.equals("03")) {
                            deviceInfo.setDes("被关闭");
                        }
                    }

                    deviceInfo.setDevType(devType);
                    deviceInfo.setDevID(devID);
                    deviceInfo.setEpType(epType);
                    deviceInfo.setEp(ep);
                    restraintListAdapter.addRestraintInfo(restraintInfo);
                    break;
            }
        }
    }

    //显示状态传感器的选项框
    private void showSensorRadioGroup(RelativeLayout rlLight, RadioButton rbSensorOpen, RadioButton rbSensorClose) {
        rgSensor.setVisibility(View.VISIBLE);
        rlLight.setVisibility(View.GONE);
        rbSensorOpen.setText("开");
        rbSensorClose.setText("关");
    }

    /**
     * @param name
     * @param type
     * @param actionInfo 之前返回的action信息，将EpData传回相应的位置
     * @param index      更新list的值的时候传入的位置
     */
    public void showDeviceDataWindow(String name, String type, ActionInfo actionInfo, int index) {
        // Each call inflates a new popup and stores its radio groups in fields, so the confirm
        // handler's getLightData and getOtherData read this popup's choices; index is the adapter
        // slot the confirmed value is written to.
        View contentView = LayoutInflater.from(AddHousekeeperActivity.this).inflate(R.layout.pop_window, null);

        TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tvNameShow = (TextView) contentView.findViewById(R.id.tv_show);
        rgSensor = (RadioGroup) contentView.findViewById(R.id.rg_sensor);
        RelativeLayout rlLight = (RelativeLayout) contentView.findViewById(R.id.rl_light);

        TextView tvName2 = (TextView) contentView.findViewById(R.id.tv_name2);
        rg1 = (RadioGroup) contentView.findViewById(R.id.rg_1);
        rg2 = (RadioGroup) contentView.findViewById(R.id.rg_2);
        rg3 = (RadioGroup) contentView.findViewById(R.id.rg_3);
        TextView tvName3 = (TextView) contentView.findViewById(R.id.tv_name3);

        RadioButton rbSensorOpen = (RadioButton) contentView.findViewById(R.id.rb_sensor_open);
        RadioButton rbSensorClose = (RadioButton) contentView.findViewById(R.id.rb_sensor_close);
        RadioButton rbSensorStop = (RadioButton) contentView.findViewById(R.id.rb_sensor_stop);
        RadioButton rbOpen1 = (RadioButton) contentView.findViewById(R.id.rb_open_1);
        RadioButton rbOpen2 = (RadioButton) contentView.findViewById(R.id.rb_open_2);
        RadioButton rbOpen3 = (RadioButton) contentView.findViewById(R.id.rb_open_3);
        RadioButton rbClose1 = (RadioButton) contentView.findViewById(R.id.rb_close_1);
        RadioButton rbClose2 = (RadioButton) contentView.findViewById(R.id.rb_close_2);
        RadioButton rbClose3 = (RadioButton) contentView.findViewById(R.id.rb_close_3);
        RadioButton rbChange1 = (RadioButton) contentView.findViewById(R.id.rb_change_1);
        RadioButton rbChange2 = (RadioButton) contentView.findViewById(R.id.rb_change_2);
        RadioButton rbChange3 = (RadioButton) contentView.findViewById(R.id.rb_change_3);
        RadioButton rbKeep1 = (RadioButton) contentView.findViewById(R.id.rb_keep_1);
        RadioButton rbKeep2 = (RadioButton) contentView.findViewById(R.id.rb_keep_2);
        RadioButton rbKeep3 = (RadioButton) contentView.findViewById(R.id.rb_keep_3);

        // DeviceTool is only called when name is null or empty; a non-empty name is written to
        // tvNameShow directly.
        if (StringUtil.isNullOrEmpty(name)) {//为本地的设备
            DeviceTool.setNameAndIcon(this, name, type, tvNameShow, null);
        } else {
            tvNameShow.setText(name);
        }

        // actionEpData preselects the buttons per device type and is used without a null check, so
        // the action must carry epData; a type not listed below shows the popup with nothing
        // preselected.
        String actionEpData = actionInfo.getEpData();//回填值
        switch (type) {
            // Type 01 checks close only for "0"; any other value, including an empty string,
            // checks open.
            case "01":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorOpen.setText("报警");
                rbSensorClose.setText("消警");
                if (actionEpData.equals("0")) {
                    rbSensorClose.setChecked(true);
                } else {//1
                    rbSensorOpen.setChecked(true);
                }
                break;
            case "02"://接近
            case "03"://入侵
            case "04"://一键报警
            case "A5"://门铃
            case "05":
            case "06"://漏水
            case "09"://燃气泄漏
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorOpen.setText("布防");
                rbSensorClose.setText("撤防");
                if (actionEpData.equals("1")) {
                    rbSensorOpen.setChecked(true);
                } else if (actionEpData.equals("0")) {
                    rbSensorClose.setChecked(true);
                }
                break;
            // Types 61, 62 and 63 use one, two and three light rows; each character of epData is
            // one row: 0 close, 1 open, 2 keep, 3 change. Example: type 62 with "13" checks open
            // on row 1 and change on row 2.
            case "61":
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                tvName2.setVisibility(View.GONE);
                tvName3.setVisibility(View.GONE);
                rg2.setVisibility(View.GONE);
                rg3.setVisibility(View.GONE);
                if (actionEpData.equals("0")) {
                    rbClose1.setChecked(true);
                } else if (actionEpData.equals("1")) {
                    rbOpen1.setChecked(true);
                } else if (actionEpData.equals("2")) {
                    rbKeep1.setChecked(true);
                } else if (actionEpData.equals("3")) {
                    rbChange1.setChecked(true);
                }
                break;
            case "62":
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                tvName3.setVisibility(View.GONE);
                rg3.setVisibility(View.GONE);
                // A value whose length differs from the row count checks nothing, leaving every
                // row for the user to choose.
                if (actionEpData.length() == 2) {
                    String strData1 = actionEpData.substring(0, 1);
                    String strData2 = actionEpData.substring(1, 2);

                    if (strData1.equals("0")) {
                        rbClose1.setChecked(true);
                    } else if (strData1.equals("1")) {
                        rbOpen1.setChecked(true);
                    } else if (strData1.equals("2")) {
                        rbKeep1.setChecked(true);
                    } else if (strData1.equals("3")) {
                        rbChange1.setChecked(true);
                    }

                    if (strData2.equals("0")) {
                        rbClose2.setChecked(true);
                    } else if (strData2.equals("1")) {
                        rbOpen2.setChecked(true);
                    } else if (strData2.equals("2")) {
                        rbKeep2.setChecked(true);
                    } else if (strData2.equals("3")) {
                        rbChange2.setChecked(true);
                    }
                }
                break;
            case "63":
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                if (actionEpData.length() == 3) {
                    String strData1 = actionEpData.substring(0, 1);
                    String strData2 = actionEpData.substring(1, 2);
                    String strData3 = actionEpData.substring(2, 3);
                    if (strData1.equals("0")) {
                        rbClose1.setChecked(true);
                    } else if (strData1.equals("1")) {
                        rbOpen1.setChecked(true);
                    } else if (strData1.equals("2")) {
                        rbKeep1.setChecked(true);
                    } else if (strData1.equals("3")) {
                        rbChange1.setChecked(true);
                    }
                    if (strData2.equals("0")) {
                        rbClose2.setChecked(true);
                    } else if (strData2.equals("1")) {
                        rbOpen2.setChecked(true);
                    } else if (strData2.equals("2")) {
                        rbKeep2.setChecked(true);
                    } else if (strData2.equals("3")) {
                        rbChange2.setChecked(true);
                    }
                    if (strData3.equals("0")) {
                        rbClose3.setChecked(true);
                    } else if (strData3.equals("1")) {
                        rbOpen3.setChecked(true);
                    } else if (strData3.equals("2")) {
                        rbKeep3.setChecked(true);
                    } else if (strData3.equals("3")) {
                        rbChange3.setChecked(true);
                    }
                }
                break;

            // Types 25, 28, 50, 77 and 90 share the two-button sensor group, each with its own
            // open and close values that match the ones getDataRg5 returns on confirm.
            case "25":
                showSensorRadioGroup(rlLight, rbSensorOpen, rbSensorClose);
                if (actionEpData.equals("2")) {
                    rbSensorOpen.setChecked(true);
                } else if (actionEpData.equals("3")) {
                    rbSensorClose.setChecked(true);
                }
                break;
            case "28":
                showSensorRadioGroup(rlLight, rbSensorOpen, rbSensorClose);
                if (actionEpData.equals("11")) {
                    rbSensorOpen.setChecked(true);
                } else if (actionEpData.equals("10")) {
                    rbSensorClose.setChecked(true);
                }
                break;
            case "50":
                showSensorRadioGroup(rlLight, rbSensorOpen, rbSensorClose);
                if (actionEpData.equals("1")) {
                    rbSensorOpen.setChecked(true);
                } else if (actionEpData.equals("0")) {
                    rbSensorClose.setChecked(true);
                }
                break;
            case "77":
                showSensorRadioGroup(rlLight, rbSensorOpen, rbSensorClose);
                if (actionEpData.equals("11")) {
                    rbSensorOpen.setChecked(true);
                } else if (actionEpData.equals("10")) {
                    rbSensorClose.setChecked(true);
                }
                break;
            case "90": //卷帘门
                showSensorRadioGroup(rlLight, rbSensorOpen, rbSensorClose);
                if (actionEpData.equals("91")) {
                    rbSensorOpen.setChecked(true);
                } else if (actionEpData.equals("2000")) {
                    rbSensorClose.setChecked(true);
                }
                break;
            // Only a play button remains, checked for "11", the same value getDataRg5 returns for
            // it; the close and stop buttons are hidden.
            case "A6"://音乐
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorStop.setVisibility(View.GONE);
                rbSensorClose.setVisibility(View.GONE);
                rbSensorOpen.setText("播放");
                if (actionEpData.equals("11")) {
                    rbSensorOpen.setChecked(true);
                }
                break;
            // Type 80 shows the stop button as well, with values 1100, 1000 and 1255, and keeps
            // the buttons' layout labels.
            case "80":
                rbSensorStop.setVisibility(View.VISIBLE);
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                if (actionEpData.equals("1100")) {
                    rbSensorOpen.setChecked(true);
                } else if (actionEpData.equals("1000")) {
                    rbSensorClose.setChecked(true);
                } else if (actionEpData.equals("1255")) {
                    rbSensorStop.setChecked(true);
                }
                break;
        }

        // Cancel closes the popup without touching the action; the dismiss listener then restores
        // the window alpha.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDeviceDataWindow.dismiss();
            }
        });

        // Confirm builds epData from the checked buttons according to the device type. When the
        // result is non-empty it is stored on the ActionInfo and written into the adapter at
        // index; otherwise a toast asks for a full choice and the popup stays open.
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case "01":
                    case "02"://接近
                    case "03"://入侵
                    case "04"://一键报警
                    case "A5"://门铃
                    case "05":
                    case "06"://漏水
                    case "09"://燃气泄漏
                        // These sensor types go through mode 4, which reads only rgSensor: open
                        // gives "1" and close gives "0".
                        epData = getLightData(4);
                        break;
                    case "61":
                        epData = getLightData(1);
                        break;
                    case "62":
                        epData = getLightData(2);
                        break;
                    case "63":
                        epData = getLightData(3);
                        break;
                    case "80":
                    case "25":
                    case "28":
                    case "50":
                    case "77":
                    case "90":
                    case "A6":
                        // Mode 5 reads rgSensor and maps the checked button through the per-type
                        // values in getDataRg5.
                        epData = getOtherData(5, type);
                        break;
                }

                // epData and isFlag are fields shared with the rest of the class; isFlag only
                // mirrors whether this confirm produced a non-empty value.
                if (epData != null && !epData.isEmpty()) {
                    isFlag = true;
                } else {
                    isFlag = false;
                }

                if (!isFlag) {
                    Toast.makeText(getApplicationContext(), "请全部选择后确定", Toast.LENGTH_SHORT).show();
                } else {
                    actionInfo.setEpData(epData);
                    actionListAdapter.setActionInfo(actionInfo, index);
                    popDeviceDataWindow.dismiss();
                }

            }
        });
        // The popup is 280dp wide and focusable, so it takes input focus while it shows; the
        // window behind it is dimmed to 0.8.
        popDeviceDataWindow = new PopupWindow(contentView, dp2px(280, this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popDeviceDataWindow.setTouchable(true);
        setBackgroundAlpha(0.8f);
        // Returning false lets every touch go on to the popup's normal handling.
        popDeviceDataWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popDeviceDataWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_device_data_shape));
        popDeviceDataWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
        // Any dismissal, whether by cancel, confirm or a touch outside, restores the window to
        // full alpha.
        popDeviceDataWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Example: 80dp at a density of 2.0 gives 160 pixels; the cast to int drops any fraction.
     */
    @Override
    public int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sets the alpha of this activity's whole window; 0.8 dims it behind the popup and 1 restores
     * it.
     */
    @Override
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Holds the result of the most recent confirm; isFlag records whether that result was
     * non-empty.
     */
    private String epData;
    private boolean isFlag = false;

    /**
     * Modes 1 to 3 join one digit per light row and return null if any needed row is unchecked;
     * mode 4 reads the sensor group; any other mode returns null. Example: mode 2 with row 1 open
     * and row 2 keep gives "12".
     */
    public String getLightData(int mode) {
        // All four groups are read whatever the mode; getCheckedRadioButtonId returns -1 for a
        // group with nothing checked, which the mappers below turn into null.
        int rgCheckID1 = rg1.getCheckedRadioButtonId();
        int rgCheckID2 = rg2.getCheckedRadioButtonId();
        int rgCheckID3 = rg3.getCheckedRadioButtonId();
        int rgCheckID4 = rgSensor.getCheckedRadioButtonId();
        String dataRg1;
        if (mode == 1) {
            dataRg1 = getDataRg1(rgCheckID1);
        } else if (mode == 2) {
            String dataRg11 = getDataRg1(rgCheckID1);
            String dataRg2 = getDataRg2(rgCheckID2);
            if (dataRg11 != null && !dataRg11.isEmpty() && dataRg2 != null && !dataRg2.isEmpty()) {
                dataRg1 = dataRg11 + dataRg2;
            } else {
                dataRg1 = null;
            }
        } else if (mode == 3) {
            String dataRg11 = getDataRg1(rgCheckID1);
            String dataRg2 = getDataRg2(rgCheckID2);
            String dataRg3 = getDataRg3(rgCheckID3);
            if (dataRg11 != null && !dataRg11.isEmpty() && dataRg2 != null && !dataRg2.isEmpty() && dataRg3 != null && !dataRg3.isEmpty()) {
                dataRg1 = dataRg11 + dataRg2 + dataRg3;
            } else {
                dataRg1 = null;
            }
        } else if (mode == 4) {
            dataRg1 = getDataRg4(rgCheckID4);
            if (dataRg1 == null || dataRg1.isEmpty()) {
                dataRg1 = null;
            }
        } else {
            dataRg1 = null;
        }
        return dataRg1;
    }

    /**
     * Only mode 5 is handled; an empty result from getDataRg5 is turned into null so that confirm
     * treats it as no choice.
     */
    public String getOtherData(int mode, String type) {
        int rgCheckID4 = rgSensor.getCheckedRadioButtonId();
        String dataRg5;
        if (mode == 5) {
            dataRg5 = getDataRg5(rgCheckID4, type);
            if (dataRg5 == null || dataRg5.isEmpty()) {
                dataRg5 = null;
            }
        } else {
            dataRg5 = null;
        }
        return dataRg5;
    }


    /**
     * Maps the row-1 buttons to 1 open, 0 close, 3 change and 2 keep; any other ID, including -1
     * for no selection, gives null.
     */
    public String getDataRg1(int rgCheckID1) {
        String dataRg1;
        switch (rgCheckID1) {
            case R.id.rb_open_1:
                dataRg1 = "1";
                break;
            case R.id.rb_close_1:
                dataRg1 = "0";
                break;
            case R.id.rb_change_1:
                dataRg1 = "3";
                break;
            case R.id.rb_keep_1:
                dataRg1 = "2";
                break;
            default:
                dataRg1 = null;
                break;
        }
        return dataRg1;
    }

    /**
     * Same mapping as getDataRg1, for the buttons of row 2.
     */
    public String getDataRg2(int rgCheckID2) {
        String dataRg2;
        switch (rgCheckID2) {
            case R.id.rb_open_2:
                dataRg2 = "1";
                break;
            case R.id.rb_close_2:
                dataRg2 = "0";
                break;
            case R.id.rb_change_2:
                dataRg2 = "3";
                break;
            case R.id.rb_keep_2:
                dataRg2 = "2";
                break;
            default:
                dataRg2 = null;
                break;
        }
        return dataRg2;
    }

    /**
     * Same mapping as getDataRg1, for the buttons of row 3.
     */
    public String getDataRg3(int rgCheckID3) {
        String dataRg3;
        switch (rgCheckID3) {
            case R.id.rb_open_3:
                dataRg3 = "1";
                break;
            case R.id.rb_close_3:
                dataRg3 = "0";
                break;
            case R.id.rb_change_3:
                dataRg3 = "3";
                break;
            case R.id.rb_keep_3:
                dataRg3 = "2";
                break;
            default:
                dataRg3 = null;
                break;
        }
        return dataRg3;
    }

    /**
     * Maps the sensor group's open button to "1" and close to "0"; the stop button and no
     * selection both give null.
     */
    public String getDataRg4(int rgCheckID4) {
        String dataRg4;
        switch (rgCheckID4) {
            case R.id.rb_sensor_open:
                dataRg4 = "1";
                break;
            case R.id.rb_sensor_close:
                dataRg4 = "0";
                break;
            default:
                dataRg4 = null;
                break;
        }
        return dataRg4;
    }

    /**
     * Per-type values for the open, close and stop buttons. The result starts as an empty string, so a
     * type with no value for the checked button returns "", which getOtherData turns into null.
     */
    public String getDataRg5(int rgCheckID5, String type) {
        String dataRg5 = "";
        // Example: type 90 with open checked gives "91" and with close "2000"; type A6 with close
        // checked gives "", since A6 has no close value.
        switch (rgCheckID5) {
            case R.id.rb_sensor_open:
                if (type.equals("77") || type.equals("28") || type.equals("A6")) {
                    dataRg5 = "11";
                } else if (type.equals("50")) {
                    dataRg5 = "1";
                } else if (type.equals("80")) {
                    dataRg5 = "1100";
                } else if (type.equals("90")) {
                    dataRg5 = "91";
                } else if (type.equals("25")) {
                    dataRg5 = "2";
                }
                break;
            case R.id.rb_sensor_close:
                if (type.equals("77") || type.equals("28")) {
                    dataRg5 = "10";
                } else if (type.equals("50")) {
                    dataRg5 = "0";
                } else if (type.equals("80")) {
                    dataRg5 = "1000";
                } else if (type.equals("90")) {
                    dataRg5 = "2000";
                } else if (type.equals("25")) {
                    dataRg5 = "3";
                }
                break;
            case R.id.rb_sensor_stop:
                if (type.equals("80")) {
                    dataRg5 = "1255";
                }
                break;
            default:
                dataRg5 = null;
                break;
        }
        return dataRg5;
    }

    /**
     * Static list indices that item clicks set to position - 1 and that mHandler reads for the
     * replace messages 102, 103 and 105; they start at -1 and keep their last value until the next
     * click.
     */
    private static int upTriggerIndex = -1, upRestraintIndex = -1, upActionIndex = -1;

    //监听触发，约束，执行列表的回传
    public static Handler mHandler = new Handler() {
        // Codes 100, 101 and 104 append to the trigger, action and restraint lists; 102 and 105
        // remove the entry at the saved index and insert the new one there, while 103 overwrites
        // the action at upActionIndex in place.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: //监听从Trigger返回的Message
                    TriggerInfo triggerInfo = (TriggerInfo) msg.obj;
                    if (triggerAdapter != null) {
                        triggerAdapter.addTriggerInfo(triggerInfo);
                    }
                    break;
                case 102:
                    // Example: with upTriggerIndex 2 the third trigger is removed and the updated
                    // one is inserted at index 2, so the list keeps its order.
                    TriggerInfo triggerUpdateInfo = (TriggerInfo) msg.obj;
                    if (triggerAdapter != null) {
                        triggerAdapter.removeTriggerInfo(upTriggerIndex);
                        triggerAdapter.addTriggerInfo(triggerUpdateInfo, upTriggerIndex);
                    }
                    break;
                case 101:   //从执行列表回传
                    // The action item is appended at the end of the list, after any actions
                    // already shown.
                    ActionInfo actionInfo = (ActionInfo) msg.obj;
                    actionListAdapter.addActionInfo(actionInfo);
                    break;
                case 103:
                    ActionInfo actionUpdateInfo = (ActionInfo) msg.obj;
                    if (actionListAdapter != null) {
                        actionListAdapter.setActionInfo(actionUpdateInfo, upActionIndex);
                    }
                    break;
                case 104: //从Restraint列表回传
                    RestraintInfo restraintInfo = (RestraintInfo) msg.obj;
                    if (restraintListAdapter != null) {
                        restraintListAdapter.addRestraintInfo(restraintInfo);
                    }
                    break;
                case 105:
                    RestraintInfo restraintUpdateInfo = (RestraintInfo) msg.obj;
                    if (restraintListAdapter != null) {
                        restraintListAdapter.remove(upRestraintIndex);
                        restraintListAdapter.addRestraintInfo(restraintUpdateInfo, upRestraintIndex);
                    }
                    break;
            }
        }
    };

}
