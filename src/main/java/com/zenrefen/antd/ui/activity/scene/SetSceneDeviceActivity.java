/*
 * Lets the user pick one device from the devices passed in by the caller and choose what it should
 * do in a scene, then records that choice as a scene task. onCreate reads the device map, room
 * map, device ID list, scene and optional existing task from the intent; initView binds the list
 * adapter and initData builds the room filter popup. The device list can be narrowed by typing in
 * the search box or by picking a room, and both write into mSearchDevIdList, which item clicks
 * read back to map a row position to a device ID. Tapping a device opens either the IR device
 * screen or a popup whose radio choices are turned into an epData string and handed to
 * ProgramTaskTool.
 */
package com.zenrefen.antd.ui.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zenrefen.antd.ui.adapter.PopGridAdapter;
import com.zenrefen.antd.ui.adapter.SceneAddDeviceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加情景设备
 */
public class SetSceneDeviceActivity extends BaseActivity {

    /**
     * The views below are filled by x.view().inject in onCreate, which must run before any of them
     * is touched.
     */
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.iv_room_choose)
    public ImageView ivRoomChoose;

    @ViewInject(R.id.et_search)
    public EditText etSearch;
    @ViewInject(R.id.lv_device)
    public ListView lvDevice;
    @ViewInject(R.id.ll_root)
    public LinearLayout llRoot;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;

    private Intent intent;
    private SerializableMap serializableMap;
    /**
     * Full list of candidate device IDs from the intent; its order is the order shown when no
     * filter is active, and nothing here changes it.
     */
    private ArrayList<String> mDevIdList;
    /**
     * IDs left after the latest search or room filter; while it is empty, list positions are
     * looked up in mDevIdList instead.
     */
    private ArrayList<String> mSearchDevIdList = new ArrayList<>();
    private Map<String, RoomInfo> mRoomMap;
    private Map<String, DeviceInfo> mDevMap;
    private SceneAddDeviceAdapter adapter;
    private PopupWindow popWindow;

    /**
     * Parallel to roomIDList: index i of both lists describes the same cell of the room popup.
     */
    private List<String> roomNameList = new ArrayList<>();
    private List<String> roomIDList = new ArrayList<>();
    private SceneInfo mSceneInfo;

    private SharePreferenceUtils sp;
    private String gwID;
    /**
     * Existing task being edited, or null when a new task is being added; this decides between
     * addSceneTask and setSceneTask on confirm.
     */
    private AutoProgramTaskInfo mTaskInfo;
    /**
     * Built from the popup's radio choices when the confirm button is pressed; null or empty means
     * a required choice was not made.
     */
    private String epData = "";
    private boolean isFlag = false;
    private PopupWindow popDeviceDataWindow;
    /**
     * Radio groups of the current device popup, reassigned each time a popup is built, so
     * getLightData and getOtherData always read the most recent one.
     */
    private RadioGroup rg1;
    private RadioGroup rg2;
    private RadioGroup rg3;
    private RadioGroup rgSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_scene_device);
        // Injection binds the annotated fields to views of the layout just set, so it has to
        // follow setContentView.
        x.view().inject(this);
        intent = getIntent();
        // The caller must supply device_and_room; without it serializableMap is null and the next
        // line throws a NullPointerException.
        serializableMap = (SerializableMap) intent
                .getSerializableExtra("device_and_room");
        mRoomMap = serializableMap.getRoomMap();
        mDevMap = serializableMap.getDeviceMap();
        mDevIdList = intent.getStringArrayListExtra("deviceID_list");
        mSceneInfo = (SceneInfo) intent.getSerializableExtra("sceneInfo");
        mTaskInfo = (AutoProgramTaskInfo) intent.getSerializableExtra("program_task_info");
        // The extras are read before super.onCreate; initView and initData read mRoomMap, mDevMap
        // and mDevIdList, so these must be set before those hooks run.
        super.onCreate(savedInstanceState);
        // Listeners are attached last; their handlers use adapter and popWindow, which initView
        // and initData create.
        initListener();
    }

    /**
     * Wires the three interactions: picking a device from the list, opening the room filter, and
     * live search by name.
     */
    private void initListener() {
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position refers to whichever list the adapter was last given: the filtered
                // list when it has entries, otherwise the full list.
                String devID;
                if (mSearchDevIdList.isEmpty()) {
                    devID = mDevIdList.get(position);
                } else {
                    devID = mSearchDevIdList.get(position);
                }
                DeviceInfo deviceInfo = mDevMap.get(devID);
                String type = deviceInfo.getType();
                String name = deviceInfo.getName();
                // Devices with no stored name get a display name derived from their type, the same
                // rule the search filter below uses.
                if (StringUtil.isNullOrEmpty(name)) {
                    name = DeviceTool.getNameByType(SetSceneDeviceActivity.this, name, deviceInfo.getType());
                }
                // Type 22 devices are configured on the IR device screen instead; the scene, the
                // task being edited and the ir_setting flag go along, and this screen finishes so
                // pressing back does not return to it.
                if ("22".equals(type)) {
                    Intent intent = new Intent(SetSceneDeviceActivity.this, IRDeviceActivity_1.class);
                    intent.putExtra("deviceInfo", deviceInfo);
                    intent.putExtra("ir_setting", true);
                    intent.putExtra("sceneInfo", mSceneInfo);
                    intent.putExtra("program_task_info", mTaskInfo);
                    startActivity(intent);
                    finish();
                } else {
                    // Every other type gets the in-place popup; types it does not list only show a
                    // toast.
                    showSceneDeviceDataWindow(name, type, deviceInfo);
                }
            }
        });
        ivRoomChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once in initData and reused on each tap; it drops down under
                // the room icon.
                popWindow.showAsDropDown(v);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the filtered list from the full device list, so an earlier
                // room filter is not kept. Matching is a case-sensitive substring test on the
                // display name: typing Lam keeps Lamp 1 and Desk Lamp but not lamp. Clearing the
                // text gives an empty string, which every name contains, so the filtered list
                // becomes a copy of the full list.
                if (s != null) {
                    mSearchDevIdList.clear();
                    for (int i = 0; i < mDevIdList.size(); i++) {
                        DeviceInfo deviceInfo = mDevMap.get(mDevIdList.get(i));
                        String name = deviceInfo.getName();
                        if (StringUtil.isNullOrEmpty(name)) {
                            name = DeviceTool.getNameByType(SetSceneDeviceActivity.this, name, deviceInfo.getType());
                        }
                        if (name.indexOf(s.toString()) != -1) {
                            mSearchDevIdList.add(mDevIdList.get(i));
                        }
                    }
                    adapter.setDevIdList(mSearchDevIdList);
                }
            }
        });
    }

    @Override
    protected void initView() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        ibRight.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.task_set_select_device);
        adapter = new SceneAddDeviceAdapter(this);
        lvDevice.setAdapter(adapter);
        adapter.setRoomMap(mRoomMap);
        adapter.setDevIdList(mDevIdList);
        adapter.setDevMap(mDevMap);
        // The hint joins the all-label, the device count and the device-label; with 12 devices it
        // reads the all-label, then 12, then the device-label.
        etSearch.setHint(getResources().getString(R.string.task_set_all) + mDevIdList.size() + getResources().getString(R.string.task_set_one_device));
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        // Gateway ID stored in shared preferences; it is passed with every task add or update.
        gwID = sp.getStringInfo("gwID");
        // Room choices are built as an all-devices entry with ID -2 first, then one entry per room
        // in the room map's key iteration order, then an entry with ID -1 for devices without a
        // room; rooms A and B give IDs -2, A, B, -1.
        roomNameList.add(getResources().getString(R.string.all_device));
        roomIDList.add("-2");
        Set<String> roomIdSet = mRoomMap.keySet();
        for (String roomId : roomIdSet) {
            roomNameList.add(mRoomMap.get(roomId).getName());
            roomIDList.add(roomId);
        }
        roomNameList.add(getResources().getString(R.string.room_not_cat_off));
        roomIDList.add("-1");
        // Builds the popup now so that the room icon's click handler finds it ready.
        showPopWindow();
    }

    /**
     * Builds, without showing, the room filter popup as a grid over roomNameList; the room icon's
     * click handler shows it.
     */
    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.all_room_pop_window, null);
        GridView gvPopWindow = (GridView) contentView.findViewById(R.id.gv_pop_window);
        PopGridAdapter popAdapter = new PopGridAdapter(this, roomNameList);
        gvPopWindow.setAdapter(popAdapter);

        gvPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Entries with a null or empty name are ignored and the popup stays open.
                if (roomNameList.get(i) != null && !roomNameList.get(i).isEmpty()) {
                    String roomId = roomIDList.get(i);
                    // A room choice replaces any search result; the filter is rebuilt from the
                    // full device list.
                    mSearchDevIdList.clear();
                    // "-2": all devices, "-1": devices without a room
                    if (roomId == "-2") {
                        etSearch.setHint(
                                getResources().getString(R.string.task_set_all)
                                        + mDevIdList.size()
                                        + getResources()
                                        .getString(
                                                R.string.task_set_one_device));
                        // Showing all devices hands the adapter the full list while
                        // mSearchDevIdList stays empty, so item clicks fall back to mDevIdList.
                        adapter.setDevIdList(mDevIdList);
                        popWindow.dismiss();
                        return;
                    }
                    // Keeps devices whose room ID equals the chosen one, or, for the no-room
                    // entry, whose room ID is null or empty. With devices a in room r1, b in room
                    // r2 and c with no room, choosing r1 keeps a and choosing the no-room entry
                    // keeps c.
                    for (int k = 0; k < mDevIdList.size(); k++) {
                        DeviceInfo deviceInfo = mDevMap.get(mDevIdList.get(k));
                        if (roomId != "-1") {
                            if (roomId.equals(deviceInfo.getRoomID())) {
                                mSearchDevIdList.add(mDevIdList.get(k));
                            }
                        } else if (roomId == "-1") {
                            if (deviceInfo.getRoomID() == null
                                    || deviceInfo.getRoomID().isEmpty()) {
                                mSearchDevIdList.add(mDevIdList.get(k));
                            }
                        }
                    }
                    // The hint now counts only the matched devices.
                    etSearch.setHint(getResources().getString(
                            R.string.task_set_all)
                            + mSearchDevIdList.size()
                            + getResources().getString(
                            R.string.task_set_one_device));
                    adapter.setDevIdList(mSearchDevIdList);
                    popWindow.dismiss();
                }
            }
        });
        // Full-width popup sized to its content; the last constructor argument makes it focusable.
        this.popWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch pass on to the popup as usual.
                popWindow.setTouchable(true);
                return false;
            }
        });
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        // A background is set together with outside-touchable so that taps outside the popup close
        // it.
        popWindow.setBackgroundDrawable(new PaintDrawable());
    }

    /**
     * Builds and shows a centered popup for one device. The first switch picks which controls are
     * visible and relabels the sensor buttons by device type; the confirm handler then runs a
     * second switch on the same type to choose how the checked buttons become epData.
     */
    public void showSceneDeviceDataWindow(String name, String type, final DeviceInfo deviceInfo) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tvNameShow = (TextView) contentView.findViewById(R.id.tv_show);
        // rgSensor and rg1 to rg3 are stored in fields because getLightData and getOtherData read
        // them after this method returns.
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
        tvNameShow.setText(name);
        // Chooses the layout by type: one relabelled radio row for the sensor-like types, one, two
        // or three light rows for 61, 62 and 63, and a play-only row for A6.
        switch (type) {
            case "02":
            case "03":
            case "04":
            case "A5":
            case "05":
            case "06":
            case "09":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorOpen.setText(R.string.task_set_arming);
                rbSensorClose.setText(R.string.task_set_disarmed);
                break;

            // Type 61 shows only the first light row, 62 the first two and 63 all three;
            // getLightData reads the same number of rows for each.
            case "61":
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                tvName2.setVisibility(View.GONE);
                tvName3.setVisibility(View.GONE);
                rg2.setVisibility(View.GONE);
                rg3.setVisibility(View.GONE);
                break;

            case "62":
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                tvName3.setVisibility(View.GONE);
                rg3.setVisibility(View.GONE);
                break;

            case "63":
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                break;

            case "25":
            case "28":
            case "50":
            case "77":
            case "90":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorOpen.setText(R.string.task_set_open);
                rbSensorClose.setText(R.string.task_set_close);
                break;

            case "A6":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                // A6 keeps only the open button, relabelled as play.
                rbSensorStop.setVisibility(View.GONE);
                rbSensorClose.setVisibility(View.GONE);
                rbSensorOpen.setText(R.string.task_set_play);
                break;

            case "80":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorStop.setVisibility(View.VISIBLE);
                rbSensorOpen.setText(R.string.task_set_open);
                rbSensorClose.setText(R.string.task_set_close);
                break;

            // Type 01 uses the sensor row here but is encoded on confirm together with the 02 to
            // 09 group.
            case "01":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorOpen.setText(R.string.task_set_alarm);
                rbSensorClose.setText(R.string.task_set_fire_alarm);
                break;

            case "65":
                rbSensorStop.setVisibility(View.VISIBLE);
                rgSensor.setVisibility(View.VISIBLE);
                rbSensorOpen.setText(R.string.task_set_open);
                rbSensorClose.setText(R.string.task_set_close);
                rlLight.setVisibility(View.GONE);
                break;

            // Unlisted types get a toast and no popup is built; popDeviceDataWindow keeps whatever
            // it held before.
            default:
                Toast.makeText(getApplicationContext(), R.string.device_not_set_up_temporarily, Toast.LENGTH_SHORT).show();
                return;
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDeviceDataWindow.dismiss();
            }
        });
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the encoding per type: getLightData mode 4 reads the sensor row as 1 or 0,
                // modes 1 to 3 read that many light rows, and getOtherData looks up per-type
                // values.
                switch (type) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "A5":
                    case "05":
                    case "06":
                    case "09":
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
                        epData = getOtherData(5, type);
                        break;

                    default:
                        break;
                }
                // Any unchecked required row yields null or an empty string, which keeps the popup
                // open and shows a toast.
                if (epData == null || epData.isEmpty()) {
                    isFlag = false;
                } else {
                    isFlag = true;
                }
                if (!isFlag) {
                    Toast.makeText(getApplicationContext(), R.string.task_set_please_select_all, Toast.LENGTH_SHORT).show();
                } else {
                    String devID = deviceInfo.getDevID();
                    String devType = deviceInfo.getType();
                    String epType = deviceInfo.getDevEPInfo().getEpType();
                    String ep = deviceInfo.getDevEPInfo().getEp();
                    // The target joins device ID, device type, endpoint and endpoint type with >;
                    // device d1 of type 62 on endpoint e with endpoint type t gives d1>62>e>t.
                    String object = devID + ">" + devType + ">" + ep + ">" + epType;
                    // With no task passed in a new scene task is added; otherwise the given task
                    // is updated with the same arguments.
                    if (mTaskInfo == null) {
                        ProgramTaskTool.addSceneTask(gwID,
                                mSceneInfo.getSceneID(),
                                "2",
                                object, epData, null);
                    } else {
                        ProgramTaskTool.setSceneTask(gwID,
                                mSceneInfo.getSceneID(),
                                mTaskInfo, "2",
                                object, epData, null);
                    }
                    // The activity finishes first; the dismiss that follows also runs the listener
                    // that restores the window alpha.
                    finish();
                    popDeviceDataWindow.dismiss();
                }
            }
        });
        // Width is 280 dp converted to pixels; height wraps the content.
        popDeviceDataWindow = new PopupWindow(contentView, dp2px(280, this), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popDeviceDataWindow.setTouchable(true);
        // Dims the activity window while the popup is up; the dismiss listener set below returns
        // it to fully opaque.
        setBackgroundAlpha(0.8f);
        popDeviceDataWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popDeviceDataWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.scene_device_data_shape));
        // Shown centered over the root layout.
        popDeviceDataWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
        popDeviceDataWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }


    /**
     * Converts a dp value to pixels using the display density; 280 at density 2.0 gives 560, and
     * the cast drops any fraction.
     */
    @Override
    public int dp2px(int sp, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, sp, context.getResources()
                        .getDisplayMetrics());
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    @Override
    public void setBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window: 1 is opaque and 0.8 is slightly
        // see-through.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }

    /**
     * Turns the checked buttons into epData: mode 1 returns the first light row's digit, modes 2
     * and 3 join that many rows, mode 4 reads the sensor row, and any other mode gives null. Mode
     * 2 with row 1 on open and row 2 on keep gives 1 then 2, that is 12. Modes 2 to 4 return null
     * if any row they need is unchecked; mode 1 passes through the null from getDataRg1 itself.
     */
    public String getLightData(int mode) {
        String epDataTemp;
        // All four groups are read up front, even those the mode ignores, so each of these fields
        // must already have been set by a popup.
        int rgCheckID1 = rg1.getCheckedRadioButtonId();
        int rgCheckID2 = rg2.getCheckedRadioButtonId();
        int rgCheckID3 = rg3.getCheckedRadioButtonId();
        int rgCheckID4 = rgSensor.getCheckedRadioButtonId();
        String StringData1;
        String StringData2;
        String StringData3;
        String StringData4;
        if (mode == 1) {
            StringData1 = getDataRg1(rgCheckID1);
            epDataTemp = StringData1;
        } else if (mode == 2) {
            StringData1 = getDataRg1(rgCheckID1);
            StringData2 = getDataRg2(rgCheckID2);
            if (StringData1 == null || StringData1.isEmpty()
                    || StringData2 == null || StringData2.isEmpty()) {
                epDataTemp = null;
            } else {
                epDataTemp = StringData1 + StringData2;
            }
        } else if (mode == 3) {
            StringData1 = getDataRg1(rgCheckID1);
            StringData2 = getDataRg2(rgCheckID2);
            StringData3 = getDataRg3(rgCheckID3);
            if (StringData1 == null || StringData1.isEmpty()
                    || StringData2 == null || StringData2.isEmpty()
                    || StringData3 == null || StringData3.isEmpty()) {
                epDataTemp = null;
            } else {
                epDataTemp = StringData1 + StringData2 + StringData3;
            }
        } else if (mode == 4) {
            StringData4 = getDataRg4(rgCheckID4);
            if (StringData4 == null || StringData4.isEmpty()) {
                epDataTemp = null;
            } else {
                epDataTemp = StringData4;
            }
        } else {
            epDataTemp = null;
        }
        return epDataTemp;
    }

    /**
     * Only mode 5 is handled; it passes the sensor row's checked ID to getDataRg5 and turns an
     * empty result into null.
     */
    public String getOtherData(int mode, String type) {
        String otherDataTemp;
        String StringData5;
        int rgCheckID4 = rgSensor.getCheckedRadioButtonId();
        if (mode == 5) {
            StringData5 = getDataRg5(rgCheckID4, type);
            if (StringData5 == null || StringData5.isEmpty()) {
                otherDataTemp = null;
            } else {
                otherDataTemp = StringData5;
            }
        } else {
            otherDataTemp = null;
        }
        return otherDataTemp;
    }

    /**
     * Maps the first light row's checked button to a digit: open 1, close 0, keep 2, change 3; no
     * check, which RadioGroup reports as -1, or any other ID gives null.
     */
    public String getDataRg1(int rgCheckID1) {
        switch (rgCheckID1) {
            case R.id.rb_open_1:
                return "1";
            case R.id.rb_close_1:
                return "0";
            case R.id.rb_change_1:
                return "3";
            case R.id.rb_keep_1:
                return "2";
            default:
                return null;
        }
    }

    /**
     * Same digit mapping as getDataRg1, applied to the second light row.
     */
    public String getDataRg2(int rgCheckID2) {
        switch (rgCheckID2) {
            case R.id.rb_open_2:
                return "1";
            case R.id.rb_close_2:
                return "0";
            case R.id.rb_change_2:
                return "3";
            case R.id.rb_keep_2:
                return "2";
            default:
                return null;
        }
    }

    /**
     * Same digit mapping as getDataRg1, applied to the third light row.
     */
    public String getDataRg3(int rgCheckID3) {
        switch (rgCheckID3) {
            case R.id.rb_open_3:
                return "1";
            case R.id.rb_close_3:
                return "0";
            case R.id.rb_change_3:
                return "3";
            case R.id.rb_keep_3:
                return "2";
            default:
                return null;
        }
    }

    /**
     * Sensor row for mode 4: open gives 1 and close gives 0; stop or no check gives null, which
     * the confirm handler treats as incomplete.
     */
    public String getDataRg4(int rgCheckID4) {
        switch (rgCheckID4) {
            case R.id.rb_sensor_open:
                return "1";
            case R.id.rb_sensor_close:
                return "0";
            default:
                return null;
        }
    }

    /**
     * Looks up a per-type value for the checked sensor button. Type 80 gives 1100 for open, 1000
     * for close and 1255 for stop, and type 50 gives 1 and 0. A type with no value for the chosen
     * button leaves str empty, which getOtherData turns into null so the toast appears; with no
     * button checked it returns null directly.
     */
    public String getDataRg5(int rgCheckID5, String type) {
        String str = "";
        switch (rgCheckID5) {
            case R.id.rb_sensor_open:
                if (type.equals("77")
                        || type.equals("28")
                        || type.equals("A6")) {
                    str = "11";
                } else if (type.equals("50")) {
                    str = "1";
                } else if (type.equals("80")) {
                    str = "1100";
                } else if (type.equals("90")) {
                    str = "91";
                } else if (type.equals("25")) {
                    str = "2";
                } else if (type.equals("65")) {
                    str = "2";
                }
                return str;

            case R.id.rb_sensor_close:
                if (type.equals("77")
                        || type.equals("28")) {
                    str = "10";
                } else if (type.equals("50")) {
                    str = "0";
                } else if (type.equals("80")) {
                    str = "1000";
                } else if (type.equals("90")) {
                    str = "2000";
                } else if (type.equals("25")) {
                    str = "3";
                } else if (type.equals("65")) {
                    str = "3";
                }
                return str;

            case R.id.rb_sensor_stop:
                if (type.equals("80")) {
                    str = "1255";
                } else if (type.equals("65")) {
                    str = "1";
                }
                return str;

            default:
                return null;
        }
    }
}
