/*
 * Shows the actions of one scene program and lets the user edit or remove them. The scene passed
 * in the intent supplies the scene ID. On start, the gateway is asked for program tasks, and
 * replies arrive in handleMyMessage. A type "0" program whose name equals that ID is then fetched
 * in detail, stored in taskInfo and fed to the list adapter. Device and room replies fill
 * mDevIdList, mDevMap and mRoomMap, which the adapter and the add-device screen use. Tapping an
 * action opens either an IR screen or a popup, and the popup's radio choices are encoded into an
 * epData string and sent through ProgramTaskTool.
 */
package com.zenrefen.antd.ui.activity.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.ProgramTaskTool;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.activity.device.irdevice.IRDeviceActivity_1;
import com.zenrefen.antd.ui.adapter.SetSceneListAdapter;
import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenu;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuCreator;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置场景具体页面
 */

public class SetSceneActivity extends BaseActivity {

    /**
     * Radio groups of the popup. They are looked up again each time showSceneDeviceDataWindow
     * inflates a new popup, and getLightData and getOtherData read whichever popup was built last,
     * so those readers only make sense after a popup exists.
     */
    private RadioGroup rgSensor, rg1, rg2, rg3;

    @ViewInject(R.id.ll_root)
    public LinearLayout llRoot;

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;

    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;

    @ViewInject(R.id.swipe_scene_list)
    public RefreshSwipeMenuListView swipeList;

    /**
     * Device IDs in arrival order. An ID is only ever added together with its mDevMap entry, so
     * the list and the map always hold the same IDs.
     */
    private ArrayList<String> mDevIdList = new ArrayList<>();//设备ID集合
    private Map<String, DeviceInfo> mDevMap = new HashMap<>();//设备信息集合
    /**
     * Rooms keyed by room ID; a later reply with the same ID replaces the earlier entry.
     */
    private Map<String, RoomInfo> mRoomMap = new HashMap<>();//房间信息集合

    private SceneInfo sceneInfo;
    /**
     * Matched against the program name in task replies, not against the program ID.
     */
    private String sceneId;//场景ID

    /**
     * Created in initView. handleMyMessage pushes device, room and task data into it, and item
     * taps read actions back out of it.
     */
    private SetSceneListAdapter adapter;

    /**
     * The popup built most recently; the cancel and confirm handlers dismiss whichever popup this
     * field refers to when they run.
     */
    private PopupWindow popDeviceDataWindow;//场景设备数据

    /**
     * Encoded choice from the popup. Every device type that can reach the confirm handler has a
     * case in its switch, so this is reassigned on each confirm, and it is null when a required
     * choice is missing.
     */
    private String epData;//数据类型
    /**
     * Recomputed from epData on each confirm; true only when epData is non-null and non-empty.
     */
    private boolean isFlag = false;//是否在PopupWindow中选择完成设备数据

    /**
     * Detail of the program that belongs to this scene. It stays null until a message 13 or 28
     * reply arrives, and the popup, the delete handler and both launched screens depend on it.
     */
    private AutoProgramTaskInfo taskInfo;//场景任务信息

    /**
     * Read from shared preferences in initData and used as the key for every gateway call,
     * including the one in onStart.
     */
    private String gwID;
    private SharePreferenceUtils sp;

    private Intent intent;

    /**
     * The scene extra must be present and non-null, since sceneId is read from it at once and
     * initView reads its name; both are taken before super.onCreate is called.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_scene);

        x.view().inject(this);//xUtils3依赖注入,可以免去书写初始化代码

        intent = getIntent();
        sceneInfo = (SceneInfo) intent.getSerializableExtra("sceneInfo");//获取传过来的场景InFo
        sceneId = sceneInfo.getSceneID();//获取场景ID
        super.onCreate(savedInstanceState);

        initListener();
    }

    /**
     * Wires the add button, item taps and the swipe delete action; each passes taskInfo or scene
     * data on to another screen or to ProgramTaskTool.
     */
    private void initListener() {

        ibRight.setOnClickListener(new View.OnClickListener() {//添加设备
            @Override
            public void onClick(View v) {
                    // The device and room maps are wrapped so they travel as one intent extra.
                    // taskInfo may still be null here if no detail reply has arrived yet.
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.setRoomMap(mRoomMap);
                    serializableMap.setDeviceMap(mDevMap);
                    Intent intent = new Intent(SetSceneActivity.this, SetSceneDeviceActivity.class);
                    intent.putExtra("device_and_room", serializableMap);
                    intent.putExtra("deviceID_list",mDevIdList);
                    intent.putExtra("sceneInfo", sceneInfo);
                    intent.putExtra("program_task_info",taskInfo);
                    startActivity(intent);
            }
        });

        swipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The tapped position is shifted down by one before indexing the adapter, and that
                // shifted index is what the popup and the IR screen receive; a tap at position 1
                // reads adapter item 0.
                AutoActionInfo actionInfo = (AutoActionInfo) adapter.getItem(position - 1);

                String type = actionInfo.getType();//动作类型

                String object = actionInfo.getObject();//设备标识



                // Only actions of type "2" react to a tap. The object has the form
                // devID>devType>ep>epType, so "D1>62>E>T" gives devID "D1" and devType "62".
                if ("2".equals(type)) {//2时为设备，拆分设备标识
                    String[] spStr = object.split(">");
                    String devID = spStr[0];
                    String devType = spStr[1];

                    // Type "22" opens the IR screen with the action index and the ir_setting flag;
                    // every other device type opens the local popup.
                    if (!"22".equals(devType)) {
                        showSceneDeviceDataWindow(actionInfo, position - 1);
                    } else {
                        // This is null when the gateway has not yet reported the device, and it is
                        // passed on as is.
                        DeviceInfo deviceInfo = mDevMap.get(devID);
                        Intent intent = new Intent(SetSceneActivity.this, IRDeviceActivity_1.class);
                        intent.putExtra("deviceInfo", deviceInfo);
                        intent.putExtra("ir_setting", true);
                        intent.putExtra("ir_position", position - 1);
                        intent.putExtra("sceneInfo", sceneInfo);
                        intent.putExtra("program_task_info",taskInfo);
                        startActivity(intent);
                    }
                }
            }
        });

        // The swipe menu built in initView has one item, so only index 0 does anything. The
        // position is passed on as received, without the one-step shift used for taps.
        swipeList.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        AlertDialog.Builder builder = new AlertDialog.Builder(SetSceneActivity.this);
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
                                // Removal is skipped while taskInfo is null, and the dialog closes
                                // either way. This class only refills the list when a message 13
                                // or 28 reply arrives, not here.
                                if (taskInfo != null) {

                                    ProgramTaskTool.removeSceneTask(gwID, sceneId, taskInfo, position);
                                }
                                dialogInterface.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Sets the title from the scene name, creates the adapter that every handler uses, and gives
     * each row a single delete swipe item 80 dp wide in the del colour.
     */
    @Override
    protected void initView() {

        ibLeft.setOnClickListener(new View.OnClickListener() {//左上角按钮
            @Override
            public void onClick(View view) {
                SetSceneActivity.this.finish();//退出
            }
        });

        tvTitle.setText(sceneInfo.getName());//设置标题,设置为场景名称

        swipeList.setListViewMode(3);//设置列表模式

        adapter = new SetSceneListAdapter(SetSceneActivity.this);

        swipeList.setAdapter(adapter);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem argeeItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                argeeItem.setBackground(new ColorDrawable(getResources().getColor(R.color.del)));
                // set item width
                argeeItem.setWidth(dp2px(80, getApplicationContext()));
                // set item title
                argeeItem.setTitle(R.string.scene_activity_delete);
                // set item title fontsize
                argeeItem.setTitleSize(16);
                // set item title font color
                argeeItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(argeeItem);
            }
        };
        // The creator runs for each row's menu, so every row gets its own delete item and the menu
        // index is always 0.
        swipeList.setMenuCreator(creator);
    }

    /**
     * Runs each time the activity becomes visible, so returning from the add-device or IR screen
     * asks for program tasks again and restarts the chain of message 12 and 13 replies. It relies
     * on gwID already being set by initData.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetProgramTask(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initData() {
        // The gateway ID is read first because every NetSDK call is keyed by it. Device and room
        // requests go out only while that gateway is connected; otherwise a not-logged-in toast is
        // shown.
        sp = new SharePreferenceUtils(SetSceneActivity.this);
        gwID = sp.getStringInfo("gwID");

        if (NetSDK.isConnected(gwID)) {//如果网关连接,可以获取设备列表
            NetSDK.sendRefreshDevListMsg(gwID, null);
            NetSDK.sendGetRoomMsg(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }
    //设备设置弹出框
    public void showSceneDeviceDataWindow(AutoActionInfo autoActionInfo, final int position) {

        // Builds a fresh popup for the action at position in taskInfo's action list, so taskInfo
        // must be set and the index must be in range. The device type decides which radio rows
        // show and which button is pre-checked from the stored epData. The confirm handler then
        // encodes the new choice and saves it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);

        TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);//确定

        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);//取消

        TextView tvName1 = (TextView) contentView.findViewById(R.id.tv_show);//title

        rgSensor = (RadioGroup) contentView.findViewById(R.id.rg_sensor);

        RelativeLayout rl_light = (RelativeLayout) contentView.findViewById(R.id.rl_light);//命名定义2~N路开
        TextView tv_name2 = (TextView) contentView.findViewById(R.id.tv_name2);
        rg1 = (RadioGroup) contentView.findViewById(R.id.rg_1);
        rg2 = (RadioGroup) contentView.findViewById(R.id.rg_2);
        rg3 = (RadioGroup) contentView.findViewById(R.id.rg_3);
        final TextView tvName3 = (TextView) contentView.findViewById(R.id.tv_name3);//命名定义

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

        List<AutoActionInfo> actionList = taskInfo.getActionList();//获取动作列表
        AutoActionInfo actionInfo = actionList.get(position);
        String actionType = actionInfo.getType();//获取类型
        actionInfo.getDelay();//获取延时(未使用)
        String actionObject = actionInfo.getObject();//获取设备
        String actionEpData = actionInfo.getEpData();//数据类型

        // Only action type "2" builds a popup. The object must split at ">" into at least four
        // parts, in this order: device ID, device type, endpoint and endpoint type.
        if (actionType.equals("2")){//是命令型
            String[] spStr = actionObject.split(">");//将设备ID\设备类型\端点\端点类型,转换为数据类型
            String devID = spStr[0];
            String devType = spStr[1];
            String spEp = spStr[2];
            String spEpType = spStr[3];

            DeviceInfo deviceInfo = mDevMap.get(devID);//设备信息从设备集合中
            // If the device is unknown or unnamed, DeviceTool supplies a name based on its type.
            String name = "";
            if (deviceInfo != null){
                name = deviceInfo.getName();
            }
            if (StringUtil.isNullOrEmpty(name)) {
                name = DeviceTool.getNameByType(SetSceneActivity.this, name, devType);
            }

            tvName1.setText(name);

            // Each case shows either the single rgSensor row or the rl_light block with up to
            // three switch rows, then checks the button that matches the stored epData. An
            // unmatched value leaves nothing checked, and confirm then rejects the empty choice
            // unless the user picks one.
            switch (devType) {
                case "02":
                case "03":
                case "04":
                case "05":
                case "06":
                case "09":
                case "A5":
                    rgSensor.setVisibility(View.VISIBLE);
                    rl_light.setVisibility(View.GONE);
                    rbSensorOpen.setText(R.string.task_set_arming);//布防
                    rbSensorClose.setText(R.string.task_set_disarmed);//撤防

                    // These types store "1" for arming and "0" for disarming, the same codes
                    // getDataRg4 returns on confirm.
                    if (actionEpData.equals("1")){
                        rbSensorOpen.setChecked(true);
                    }else if (actionEpData.equals("0")){
                        rbSensorClose.setChecked(true);
                    }
                    break;
                case "61"://单路开关
                    rgSensor.setVisibility(View.GONE);
                    rl_light.setVisibility(View.VISIBLE);
                    tv_name2.setVisibility(View.GONE);
                    tvName3.setVisibility(View.GONE);
                    rg2.setVisibility(View.GONE);
                    rg3.setVisibility(View.GONE);
                    // For switch rows each character means "0" close, "1" open, "2" keep and "3"
                    // change.
                    if (actionEpData.equals("0")){//关
                        rbClose1.setChecked(true);
                    }else if (actionEpData.equals("1")){
                        rbOpen1.setChecked(true);
                    }else if (actionEpData.equals("2")){
                        rbKeep1.setChecked(true);
                    }else if (actionEpData.equals("3")){
                        rbChange1.setChecked(true);
                    }
                    break;
                case "62"://二路开关
                    rgSensor.setVisibility(View.GONE);
                    rl_light.setVisibility(View.VISIBLE);
                    tvName3.setVisibility(View.GONE);
                    rg3.setVisibility(View.GONE);
                    // Each character drives one row, first character first, so "10" checks open on
                    // row 1 and close on row 2. Data of any other length leaves both rows
                    // unchecked.
                    if (actionEpData.length() == 2) {//是两路开关,数据长度为2
                        String strData1 = actionEpData.substring(0, 1);//第一路数据
                        String strData2 = actionEpData.substring(1, 2);//第二路数据
                        //第一路数据---设置布局
                        if (strData1.equals("0")){
                            rbClose1.setChecked(true);//关
                        }else if (strData1.equals("1")){
                            rbOpen1.setChecked(true);//开
                        }else if (strData1.equals("2")){
                            rbKeep1.setChecked(true);//保持
                        }else if (strData1.equals("3")){
                            rbChange1.setChecked(true);//转换
                        }

                        //第二路数据---设置布局
                        if (strData2.equals("0")){
                            rbClose2.setChecked(true);//关
                        }else if (strData2.equals("1")){
                            rbOpen2.setChecked(true);//开
                        }else if (strData2.equals("2")) {//保持
                            rbKeep2.setChecked(true);
                        }else if (strData2.equals("3")) {//转换
                            rbChange2.setChecked(true);
                        }
                    }
                    break;
                case "63"://三路开关
                    rgSensor.setVisibility(View.GONE);
                    rl_light.setVisibility(View.VISIBLE);
                    // Same per-character rule across three rows, so "203" checks keep, close and
                    // change.
                    if (actionEpData.length() == 3){
                        String strData1 = actionEpData.substring(0, 1);//第一路数据
                        String strData2 = actionEpData.substring(1, 2);//第二路数据
                        String strData3 = actionEpData.substring(2,3);//第三路数据
                        //第一路数据---设置布局
                        if (strData1.equals("0")){
                            rbClose1.setChecked(true);//关
                        }else if (strData1.equals("1")){
                            rbOpen1.setChecked(true);//开
                        }else if (strData1.equals("2")){
                            rbKeep1.setChecked(true);//保持
                        }else if (strData1.equals("3")){
                            rbChange1.setChecked(true);//转换
                        }

                        //第二路数据---设置布局
                        if (strData2.equals("0")){
                            rbClose2.setChecked(true);//关
                        }else if (strData2.equals("1")){
                            rbOpen2.setChecked(true);//开
                        }else if (strData2.equals("2")) {//保持
                            rbKeep2.setChecked(true);
                        }else if (strData2.equals("3")) {//转换
                            rbChange2.setChecked(true);
                        }

                        //第三路数据---设置布局
                        if (strData3.equals("0")){
                            rbClose3.setChecked(true);//关
                        }else if (strData3.equals("1")){
                            rbOpen3.setChecked(true);//开
                        }else if (strData3.equals("2")) {//保持
                            rbKeep3.setChecked(true);
                        }else if (strData3.equals("3")) {//转换
                            rbChange3.setChecked(true);
                        }
                    }
                    break;
                // The next cases share showSensorRadioGroup but use per-type codes. Each pair
                // matches what getDataRg5 returns for the same type; for example, type "90" stores
                // "91" for open and "2000" for close.
                case "25"://可燃探测器
                    showSensorRadioGroup(rl_light,rbSensorOpen,rbSensorClose);
                if (actionEpData.equals("2")){
                    rbSensorOpen.setChecked(true);
                }else if (actionEpData.equals("3")){
                    rbSensorClose.setChecked(true);
                }
                break;
                case "28"://无线温控开关
                    showSensorRadioGroup(rl_light,rbSensorOpen,rbSensorClose);
                if (actionEpData.equals("11")){
                    rbSensorOpen.setChecked(true);
                }else if (actionEpData.equals("10")){
                    rbSensorClose.setChecked(true);
                }
                break;
                case "50"://智能门锁
                    showSensorRadioGroup(rl_light,rbSensorOpen,rbSensorClose);
                if (actionEpData.equals("1")){
                    rbSensorOpen.setChecked(true);
                }else if (actionEpData.equals("0")){
                    rbSensorClose.setChecked(true);
                }
                break;
                case "77"://一体化温控器
                    showSensorRadioGroup(rl_light,rbSensorOpen,rbSensorClose);
                if (actionEpData.equals("11")){
                    rbSensorOpen.setChecked(true);
                }else if (actionEpData.equals("10")){
                    rbSensorClose.setChecked(true);
                }
                break;
                case "90"://电磁双控开关
                    showSensorRadioGroup(rl_light,rbSensorOpen,rbSensorClose);
                if (actionEpData.equals("91")){
                    rbSensorOpen.setChecked(true);
                }else if (actionEpData.equals("2000")){
                    rbSensorClose.setChecked(true);
                }
                break;
                case "A6"://无线号码播放器
                    rgSensor.setVisibility(View.VISIBLE);
                    rl_light.setVisibility(View.GONE);
                    // Only the play button stays visible, so "11" is the only code this type can
                    // produce.
                    rbSensorStop.setVisibility(View.GONE);
                    rbSensorClose.setVisibility(View.GONE);
                    rbSensorOpen.setText(R.string.task_set_play);//播放
                    if (actionEpData.equals("11")){
                        rbSensorOpen.setChecked(true);
                    }
                    break;
                case "80"://无级调速面板
                    // The stop button is made visible explicitly here and for "65". For this type,
                    // open, close and stop map to "1100", "1000" and "1255".
                    rbSensorStop.setVisibility(View.VISIBLE);
                    rgSensor.setVisibility(View.VISIBLE);
                    rl_light.setVisibility(View.GONE);
                    rbSensorOpen.setText(R.string.task_set_open);//开
                    rbSensorClose.setText(R.string.task_set_close);//关
                    rbSensorStop.setText(R.string.task_set_stop);//停

                    if (actionEpData.equals("1100")){
                        rbSensorOpen.setChecked(true);
                    }else if (actionEpData.equals("1000")){
                        rbSensorClose.setChecked(true);
                    }else if (actionEpData.equals("1255")){
                        rbSensorStop.setChecked(true);
                    }
                    break;
                case "01"://消防主机
                    rgSensor.setVisibility(View.VISIBLE);
                    rl_light.setVisibility(View.GONE);
                    rbSensorOpen.setText(R.string.task_set_alarm);//报警
                    rbSensorClose.setText(R.string.task_set_fire_alarm);//火警
                    // Any value other than "0" checks the alarm button, so this type always opens
                    // with one button checked.
                    if (actionEpData.equals("0")){
                        rbSensorClose.setChecked(true);//关
                    }else {
                        rbSensorOpen.setChecked(true);
                    }
                    break;
                case "65"://无线六键开关
                    rbSensorStop.setVisibility(View.VISIBLE);
                    rgSensor.setVisibility(View.VISIBLE);
                    rl_light.setVisibility(View.GONE);
                    rbSensorOpen.setText(R.string.task_set_open);//开
                    rbSensorClose.setText(R.string.task_set_close);//关
                    rbSensorStop.setText(R.string.task_set_stop);//停
                    if (actionEpData.equals("2")){
                        rbSensorOpen.setChecked(true);
                    }else if (actionEpData.equals("3")){
                        rbSensorClose.setChecked(true);
                    }else if (actionEpData.equals("1")){
                        rbSensorStop.setChecked(true);
                    }
                    break;
                default:
                    // Unsupported types stop here with a toast, before any listener or window is
                    // created, so nothing is shown.
                    Toast.makeText(getApplicationContext(),R.string.device_not_set_up_temporarily,Toast.LENGTH_SHORT).show();
                    return;//退出
            }

            tvCancel.setOnClickListener(new View.OnClickListener() {//取消
                @Override
                public void onClick(View view) {
                    // Dismissing also fires the dismiss listener, which restores the window alpha.
                    popDeviceDataWindow.dismiss();//关闭
                }
            });

            tvDefine.setOnClickListener(new View.OnClickListener() {//确定
                @Override
                public void onClick(View view) {
                    // The arming types and "01" go through the open/close codes of
                    // getLightData(4). Switch types pass their row count, and the remaining types
                    // use per-type codes from getOtherData.
                    switch (devType) {
                        case "02":
                        case "03":
                        case "04":
                        case "A5":
                        case "06":
                        case "09":
                        case "05":
                        case "01":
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
                        case "25":
                        case "28":
                        case "50":
                        case "77":
                        case "80":
                        case "65":
                        case "90":
                        case "A6":
                            epData = getOtherData(5,devType);
                            break;
                    }

                    if (epData != null && !epData.isEmpty() ){
                        isFlag = true;
                    }else {
                        isFlag = false;
                    }
                    // On a missing choice the popup stays open so the user can finish the
                    // selection.
                    if (!isFlag) {
                        Toast.makeText(getApplicationContext(), R.string.task_set_please_select_all, Toast.LENGTH_SHORT).show();
                    } else {

                        // The object is rebuilt from the device's current info, not from the
                        // stored action string. If the device is not in mDevMap yet, the stored
                        // action string's parts are used instead.
                        String devID = deviceInfo != null ? deviceInfo.getDevID() : spStr[0];//本设备,没有则为null
                        String devType = deviceInfo != null ? deviceInfo.getType() : spStr[1];
                        String epType = deviceInfo != null ? deviceInfo.getDevEPInfo().getEpType() : spStr[3];//端点类型,服务器返回的数据
                        String ep = deviceInfo != null ? deviceInfo.getDevEPInfo().getEp() : spStr[2];

                        // For example, a known device with ID "D1", type "62", endpoint "E" and
                        // endpoint type "T" gives "D1>62>E>T".
                        String object = devID + ">" + devType + ">" + ep + ">" + epType;

                        if (taskInfo != null) {
                            // Sends the edited action as type "2" at the same index with no delay
                            // value. The list is not touched here; it changes only when a later
                            // reply arrives.
                            ProgramTaskTool.setSceneTask(gwID, sceneId, taskInfo, "2", object, epData, null, position);
                        }
                        popDeviceDataWindow.dismiss();//关闭
                    }

                }
            });

            // 280 dp wide with a wrapped height; the last argument makes the popup focusable.
            popDeviceDataWindow = new PopupWindow(contentView, dp2px(280, this), ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popDeviceDataWindow.setTouchable(true);
            // The activity window is dimmed while the popup is up. The dismiss listener set below
            // restores full opacity for cancel, confirm and any other dismissal.
            setBackgroundAlpha(0.8f);

            // Returning false lets every touch continue to the popup's normal handling.
            popDeviceDataWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            popDeviceDataWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_device_data_shape));
            popDeviceDataWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);

            popDeviceDataWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
        }
    }
    //设备布局设置
    private void showSensorRadioGroup(RelativeLayout rl_light,RadioButton rbSensorOpen,RadioButton rbSensorClose){
        // Shared layout for the plain open/close types: only the sensor row shows, relabelled open
        // and close. The stop button's visibility is left as the caller or the layout set it.
        rgSensor.setVisibility(View.VISIBLE);
        rl_light.setVisibility(View.GONE);
        rbSensorOpen.setText(R.string.task_set_open);//开
        rbSensorClose.setText(R.string.task_set_close);//关
    }

    //dp转px
    @Override
    public int dp2px(int dp,Context context) {

        // Converts using the context's display density and truncates to an int; 80 dp at density
        // 2.0 gives 160 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp ,
                context.getResources().getDisplayMetrics());
    }

    //阴影效果
    @Override
    public void setBackgroundAlpha(float bgAlpha){
        // Changes the alpha of the whole activity window, which is what dims the screen behind the
        // popup; 1.0 is fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //获取场景数据
    public String getLightData(int rgType){
        // Returns null unless every row needed for rgType is checked. Rows are joined in order, so
        // open on row 1 and keep on row 2 give "12". Type 4 reads the sensor row through
        // getDataRg4, so a checked stop button yields null; any other rgType also returns null.
        String dataRg1 = null;
        String dataRg4 = null;
        int rgCheckID1 = rg1.getCheckedRadioButtonId();
        int rgCheckID2 = rg2.getCheckedRadioButtonId();
        int rgCheckID3 = rg3.getCheckedRadioButtonId();
        int rgCheckID4 = rgSensor.getCheckedRadioButtonId();

        if (rgType == 1){// 1路开关
            dataRg1 = getDataRg1(rgCheckID1);
        }else if (rgType == 2) {//2路开关

            String rg1Data1 = getDataRg1(rgCheckID1);
            String rg2Data2 = getDataRg2(rgCheckID2);

            if (rg1Data1 != null && !rg1Data1.isEmpty() && rg2Data2 != null && !rg2Data2.isEmpty()) {

                dataRg1 = rg1Data1 + rg2Data2;
            }
        }else if (rgType == 3){//3路开关
            String rg1Data1 = getDataRg1(rgCheckID1);
            String rg2Data2 = getDataRg2(rgCheckID2);
            String rg3Data3 = getDataRg3(rgCheckID3);
            if (rg1Data1 != null && !rg1Data1.isEmpty() && rg2Data2 != null && !rg2Data2.isEmpty()
                    && rg3Data3 != null && !rg3Data3.isEmpty()){
                dataRg1 = rg1Data1 + rg2Data2 + rg3Data3;
            }
        }else if (rgType == 4){//布防/撤防类设备
            dataRg4 = getDataRg4(rgCheckID4);
            if (dataRg4 != null && !dataRg4.isEmpty()){
                dataRg1 = dataRg4;
            }
        }
        return dataRg1;
    }

    /**
     * Only rgType 5 is handled. An empty code, which getDataRg5 returns when the checked button
     * has no code for the type, becomes null so the caller treats it as no choice.
     */
    public String getOtherData(int rgType, String type){
        String dataRg5 = null;
        int rgCheckID4 = rgSensor.getCheckedRadioButtonId();
        if (rgType == 5){//其他设备
            dataRg5 = getDataRg5(rgCheckID4,type);
            if (dataRg5 == null || dataRg5.isEmpty()){
                dataRg5 = null;
            }
        }
        return dataRg5;
    }

    /**
     * Maps row 1 buttons to close "0", open "1", keep "2" and change "3". With nothing checked the
     * group reports -1, and the result is null.
     */
    public String getDataRg1(int rgCheckID1){
        String data1 = null;
        switch (rgCheckID1){
            case R.id.rb_close_1:
                data1 = "0";
                break;
            case R.id.rb_open_1:
                data1 = "1";
                break;
            case R.id.rb_keep_1:
                data1 = "2";
                break;
            case R.id.rb_change_1:
                data1 = "3";
                break;
        }
        return data1;
    }

    /**
     * Same codes as getDataRg1, for the row 2 buttons.
     */
    public String getDataRg2(int rgCheckID2){
        String data2 = null;
        switch (rgCheckID2){
            case R.id.rb_close_2:
                data2 = "0";
                break;
            case R.id.rb_open_2:
                data2 = "1";
                break;
            case R.id.rb_keep_2:
                data2 = "2";
                break;
            case R.id.rb_change_2:
                data2 = "3";
                break;
        }
        return data2;
    }

    /**
     * Same codes as getDataRg1, for the row 3 buttons.
     */
    public String getDataRg3(int rgCheckID3){
        String data3 = null;
        switch (rgCheckID3){
            case R.id.rb_close_3:
                data3 = "0";
                break;
            case R.id.rb_open_3:
                data3 = "1";
                break;
            case R.id.rb_keep_3:
                data3 = "2";
                break;
            case R.id.rb_change_3:
                data3 = "3";
                break;

        }
        return data3;
    }

    /**
     * Only open and close have codes; a checked stop button or no selection gives null.
     */
    public String getDataRg4(int rgCheckID4){
        String data4 = null;
        switch (rgCheckID4){
            case R.id.rb_sensor_open:
                data4 = "1";
                break;
            case R.id.rb_sensor_close:
                data4 = "0";
                break;
        }
        return data4;
    }

    public String getDataRg5(int rgCheckID5, String type){//其他设备
        // Starts empty rather than null, so a checked button with no code for the type gives ""
        // while no selection gives null. For example, type "80" with stop checked gives "1255",
        // and type "A6" with close checked gives "".
        String data5 = "";
        switch (rgCheckID5){
            case R.id.rb_sensor_open:
                if (type.equals("77")){//一体化温控器
                    data5 = "11";
                }else if (type.equals("28")){//无线温控开关
                    data5 = "11";
                }else if (type.equals("A6")){//号码播放器
                    data5 = "11";
                }else if (type.equals("50")){//智能门锁
                    data5 = "1";
                }else if (type.equals("80")){//无级调速开关
                    data5 = "1100";
                }else if (type.equals("90")){//电磁双控开关
                    data5 = "91";
                }else if (type.equals("25")){//可燃探测器
                    data5 = "2";
                }else if (type.equals("65")){//无线六键开关
                    data5 = "2";
                }
                break;
            case R.id.rb_sensor_close:
                if (type.equals("77")){//一体化温控器
                    data5 = "10";
                }else if (type.equals("28")){//无线温控开关
                    data5 = "10";
                }else if (type.equals("50")){//智能门锁
                    data5 = "0";
                }else if (type.equals("80")){//无级调速开关
                    data5 = "1000";
                }else if (type.equals("90")){//电磁双控开关
                    data5 = "2000";
                }else if (type.equals("25")){//可燃探测器
                    data5 = "3";
                }else if (type.equals("65")){//无线六键开关
                    data5 = "3";
                }
                break;
            case R.id.rb_sensor_stop:
                if (type.equals("80")) {//无级调速开关
                    data5 = "1255";
                }else if (type.equals("65")) {//无线六键开关
                    data5 = "1";
                }
                break;
            default:
                data5 = null;
                break;
        }
        return data5;
    }

    @Override
    public void handleMyMessage(Message msg) {
        // The base class handles the message first; the cases below react to the reply codes this
        // screen uses.
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 2://设备信息
                final DeviceInfo devicesInfo = (DeviceInfo) msg.obj;
                String type = devicesInfo.getType();//设备类型
                // Devices of unlisted types never enter the maps, so the list cannot name them and
                // the add screen is not offered them.
                switch (type) {
                    case "01"://消防主机
                    case "02":
                    case "03":
                    case "04":
                    case "05":
                    case "06":
                    case "09":
                    case "63"://三路开关
                    case "62"://两路开关
                    case "61"://单路开关
                    case "25"://可燃探测器
                    case "28"://无线温控开关
                    case "50"://智能门锁
                    case "77"://一体化温控器
                    case "80"://无级调速面板
                    case "90"://电磁双控开关
                    case "A5":
                    case "A6"://无线号码播放器
                    case "22"://红外
                    case "65"://无线六键开关
                        // Only the first info per device ID is kept, and later reports of the same
                        // ID are ignored. The adapter receives the same map instance each time.
                        if (!mDevIdList.contains(devicesInfo.getDevID())) {//ID列表中不含这个ID,继续添加
                            mDevIdList.add(devicesInfo.getDevID());//id列表
                            mDevMap.put(devicesInfo.getDevID(), devicesInfo);//设备信息列表(map)
                            adapter.setDevMap(mDevMap);
                        }
                        break;
                    default://其它设备不支持加入场景设置页面
                        break;
                }
                break;

            case 12://获取到场景列表
                final List<AutoProgramTaskInfo> taskInfos = ((List<AutoProgramTaskInfo>) msg.obj);
                // Each program of type "0" whose name equals sceneId triggers a read request "R"
                // with its program ID. Several matches send several requests, and no match sends
                // none.
                for (int i = 0; i < taskInfos.size(); i++) {
                    String programName = taskInfos.get(i).getProgramName();
                    String programID = taskInfos.get(i).getProgramID();
                    String programType = taskInfos.get(i).getProgramType();
                    if (programType.equals("0") && sceneId.equals(programName)) {//是场景并且场景对应的ID相同
                        NetSDK.sendSetProgramTask(gwID, "R", programID, sceneId, null, "0", null, null, null, null);//获取场景详细信息 type = 0
                    }
                }
                break;
            case 13: //获取场景详细
                // taskInfo is only replaced and the list only refilled when the reply is a
                // type "0" program whose name equals sceneId.
                AutoProgramTaskInfo replyInfo = ((AutoProgramTaskInfo) msg.obj);
                String programName = replyInfo.getProgramName();
                String programType = replyInfo.getProgramType();//场景类型

                if (programType != null && programType.equals("0")) {
                    if (programName != null && programName.equals(sceneId)) {
                        taskInfo = replyInfo;

                        // Clearing first keeps the list to this one task's actions instead of
                        // appending them to earlier ones.
                        adapter.removeAllTaskInfo();
                        adapter.addAutoTaskInfo(taskInfo);//通知适配器
                    }
                }
                break;
            case 22://房间信息
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                // The set is copied to a list only so it can be indexed.
                List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>(roomInfos);

                for (int i = 0; i < roomInfoList.size(); i++) {
                    mRoomMap.put(roomInfoList.get(i).getRoomID(), roomInfoList.get(i));
                }
                adapter.setRoomMap(mRoomMap);
                break;

            case 28://自动设置返回
                    // Unlike case 13, the reply is taken without checking its type or name, and it
                    // replaces taskInfo and the list contents.
                    taskInfo = ((AutoProgramTaskInfo) msg.obj);
                    adapter.removeAllTaskInfo();
                    adapter.addAutoTaskInfo(taskInfo);//通知适配器
                break;
        }
    }
}
