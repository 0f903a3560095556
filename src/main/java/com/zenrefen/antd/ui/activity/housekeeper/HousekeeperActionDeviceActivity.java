/*
 * Lets the user pick one device and a target state for it, then passes the result to
 * AddHousekeeperActivity as an action. handleMyMessage receives device and room data and fills
 * mDevIdList, mDevMap and the two parallel room lists. The search box and the room popup filter
 * mDevIdList into mSearchDevIdList and hand that list to the adapter. Tapping a device opens a
 * dialog whose radio groups depend on the device type. On confirm, getLightData or getOtherData
 * turns the checked buttons into an epData string, which is packed into an ActionInfo, posted as
 * message 101, and the activity then finishes.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.ActionInfo;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.PopGridAdapter;
import com.zenrefen.antd.ui.adapter.SceneAddDeviceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousekeeperActionDeviceActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.iv_room_choose)
    public ImageView ivRoomChoose;
    @ViewInject(R.id.et_search)
    public EditText etSearch;
    @ViewInject(R.id.ll_root)
    public LinearLayout llRoot;
    @ViewInject(R.id.lv_device)
    public ListView lvDevice;

    /**
     * Room filter popup. showPopWindow builds it once from initData, and ivRoomChoose shows it
     * below the room icon.
     */
    private PopupWindow popWindow;
    /**
     * roomNameList and roomIDList are parallel: the label at index i belongs to the id at index i.
     * handleMyMessage puts the all-devices entry (id "-2") first and the unassigned entry (id
     * "-1") last.
     */
    private List<String> roomNameList = new ArrayList<>();
    private List<String> roomIDList = new ArrayList<>();
    private Map<String, RoomInfo> roomMap = new HashMap<>();
    private SceneAddDeviceAdapter adapter;
    /**
     * Filtered device ids. While this list has entries, the list view is showing them, so a tapped
     * position indexes into it instead of mDevIdList.
     */
    private ArrayList<String> mSearchDevIdList = new ArrayList<>();
    private String gwID;
    /**
     * Ids of accepted devices in arrival order, with no duplicates. mDevMap holds the DeviceInfo
     * for each id.
     */
    private ArrayList<String> mDevIdList = new ArrayList<>();
    private Map<String, DeviceInfo> mDevMap = new HashMap<>();
    private AutoProgramTaskInfo mTaskInfo;
    /**
     * epData holds the value built on the last confirm. isFlag is set true only when that value is
     * non-empty.
     */
    private String epData = "";
    private boolean isFlag = false;
    /**
     * The dialog and its radio groups are rebound each time a device dialog opens. getLightData
     * and getOtherData read the groups back on confirm.
     */
    private PopupWindow popDeviceDataWindow;
    private RadioGroup rg1, rg2, rg3, rgSensor;
    private SharePreferenceUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the annotated view fields are injected first, because initListener
        // dereferences those fields.
        setContentView(R.layout.activity_housekeeper_action_device);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to the list the adapter currently shows: the filtered list when
                // it has entries, otherwise the full list.
                String devID;
                if (mSearchDevIdList.isEmpty()) {
                    devID = mDevIdList.get(position);
                } else {
                    devID = mSearchDevIdList.get(position);
                }
                DeviceInfo deviceInfo = mDevMap.get(devID);
                String type = deviceInfo.getType();
                String name = deviceInfo.getName();
                // A device without a stored name gets a label derived from its type, so the dialog
                // title falls back to that label.
                if (StringUtil.isNullOrEmpty(name)) {
                    name = DeviceTool.getNameByType(HousekeeperActionDeviceActivity.this, name, deviceInfo.getType());
                }
                showSceneDeviceDataWindow(name, type, deviceInfo);
            }
        });
        ivRoomChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on popWindow already existing; initData builds it through showPopWindow.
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
                // Keeps devices whose display name contains the query as a case-sensitive
                // substring. An empty query matches every device because indexOf("") returns 0, so
                // clearing the box lists all devices again. For example, the query "am" keeps
                // "Lamp" but not "AMP".
                if (s != null) {
                    mSearchDevIdList.clear();
                    for (int i = 0; i < mDevIdList.size(); i++) {
                        DeviceInfo deviceInfo = mDevMap.get(mDevIdList.get(i));
                        String name = deviceInfo.getName();
                        if (StringUtil.isNullOrEmpty(name)) {
                            name = DeviceTool.getNameByType(HousekeeperActionDeviceActivity.this, name, deviceInfo.getType());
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
        ibRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("选择设备");
        // The adapter starts empty. handleMyMessage later feeds it devices and the room map.
        adapter = new SceneAddDeviceAdapter(this);
        lvDevice.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        // gwID is read from preferences. When that gateway is not connected, only a toast is shown
        // and no lists are requested, but the room popup is still built.
        gwID = sp.getStringInfo("gwID");
        if (NetSDK.isConnected(gwID)) {
            // Requests the device list and the room list for this gateway.
            NetSDK.sendRefreshDevListMsg(gwID, null);
            NetSDK.sendGetRoomMsg(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
        // The popup is built here rather than on click, so tapping ivRoomChoose only has to show
        // it.
        showPopWindow();
    }

    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.all_room_pop_window, null);
        GridView gvPopWindow = (GridView) contentView.findViewById(R.id.gv_pop_window);
        PopGridAdapter popAdapter = new PopGridAdapter(HousekeeperActionDeviceActivity.this, roomNameList);
        gvPopWindow.setAdapter(popAdapter);
        gvPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Blank labels are ignored. Index i is also valid in roomIDList because
                // handleMyMessage fills both lists in step.
                if (roomNameList.get(i) == null || roomNameList.get(i).isEmpty()) {
                    return;
                }
                String roomId = roomIDList.get(i);
                mSearchDevIdList.clear();
                // The "-2" entry restores the full list. Any other entry filters mDevIdList into
                // mSearchDevIdList.
                if (roomId == "-2") {
                    etSearch.setHint("共" + mDevIdList.size() + "个设备");
                    adapter.setDevIdList(mDevIdList);
                    popWindow.dismiss();
                } else {
                    // A real room id keeps devices whose roomID equals it. The "-1" entry keeps
                    // devices with a null or empty roomID. Example: with devices in rooms A, A and
                    // none, choosing A shows 2 and sets the hint to "共2个设备", while "-1" shows 1.
                    for (int k = 0; k < mDevIdList.size(); k++) {
                        DeviceInfo deviceInfo = mDevMap.get(mDevIdList.get(k));
                        if (roomId != "-1" && deviceInfo.getRoomID() != null && deviceInfo.getRoomID().equals(roomId)) {
                            mSearchDevIdList.add(mDevIdList.get(k));
                        } else if (roomId == "-1" && (deviceInfo.getRoomID() == null || deviceInfo.getRoomID().isEmpty())) {
                            mSearchDevIdList.add(mDevIdList.get(k));
                        }
                    }
                    etSearch.setHint("共" + mSearchDevIdList.size() + "个设备");
                    adapter.setDevIdList(mSearchDevIdList);
                    popWindow.dismiss();
                }
            }
        });
        // The last argument makes the popup focusable, so it takes input while open. Outside taps
        // dismiss it through the settings below.
        popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch is re-enabled and false is returned, so the popup still handles every
                // touch normally.
                popWindow.setTouchable(true);
                return false;
            }
        });
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        // An empty PaintDrawable gives the popup a background, which PopupWindow needs on older
        // platform releases for outside taps to dismiss it.
        popWindow.setBackgroundDrawable(new PaintDrawable());
    }

    /**
     * Inflates a fresh dialog on each call, so radio selections never carry over from the previous
     * device. The rg fields are rebound to the new views before the confirm listener reads them.
     */
    public void showSceneDeviceDataWindow(String name, final String type, final DeviceInfo deviceInfo) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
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
        final RadioButton rbSensorOpen = (RadioButton) contentView.findViewById(R.id.rb_sensor_open);
        final RadioButton rbSensorClose = (RadioButton) contentView.findViewById(R.id.rb_sensor_close);
        final RadioButton rbSensorStop = (RadioButton) contentView.findViewById(R.id.rb_sensor_stop);
        tvNameShow.setText(name);

        //根据类型显示不同的窗口效果
        switch (type) {
            // Sensor types show rgSensor with arm and disarm labels and hide the light panel.
            // Lights 61, 62 and 63 show the light panel: 61 keeps only the first group, 62 the
            // first two, and 63 all three. Any visibility not set here keeps the layout's default.
            case "02":
            case "03":
            case "04":
            case "A5":
            case "05":
            case "06":
            case "09":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorOpen.setText("布防");
                rbSensorClose.setText("撤防");
                break;
            // A6 offers a single play choice by hiding the stop and close buttons.
            case "A6":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorStop.setVisibility(View.GONE);
                rbSensorClose.setVisibility(View.GONE);
                rbSensorOpen.setText("播放");
                break;
            case "25":
            case "28":
            case "50":
            case "77":
            case "90":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorOpen.setText("开");
                rbSensorClose.setText("关");
                break;
            // 80 is the only type that explicitly shows the stop button, because getDataRg5 maps
            // stop only for 80.
            case "80":
                rbSensorStop.setVisibility(View.VISIBLE);
                rgSensor.setVisibility(View.VISIBLE);
                rbSensorOpen.setText("开");
                rbSensorClose.setText("关");
                rlLight.setVisibility(View.GONE);
                break;
            case "61":
                tvName2.setVisibility(View.GONE);
                tvName3.setVisibility(View.GONE);
                rg2.setVisibility(View.GONE);
                rg3.setVisibility(View.GONE);
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                break;
            case "62":
                tvName3.setVisibility(View.GONE);
                rg3.setVisibility(View.GONE);
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                break;
            case "63":
                rgSensor.setVisibility(View.GONE);
                rlLight.setVisibility(View.VISIBLE);
                break;
            case "01":
                rgSensor.setVisibility(View.VISIBLE);
                rlLight.setVisibility(View.GONE);
                rbSensorOpen.setText("报警");
                rbSensorClose.setText("消警");
                break;
            default:
                break;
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
                // Every type that handleMyMessage accepts has a case here, so epData is rebuilt on
                // each confirm. Type 01 and the sensors read rgSensor (mode 4), lights read as
                // many groups as they show (modes 1 to 3), and the remaining types go through
                // getDataRg5 (mode 5).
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
                    case "90":
                    case "A6":
                        epData = getOtherData(5, type);
                        break;
                    default:
                        break;
                }
                // A null or empty epData means a shown group has no usable selection, so the
                // dialog stays open and a prompt is shown instead.
                if (epData != null && !epData.isEmpty()) {
                    isFlag = true;
                } else {
                    isFlag = false;
                }
                if (!isFlag) {
                    Toast.makeText(getApplicationContext(), "请全部选择后确定", Toast.LENGTH_SHORT).show();
                } else {
                    String devName = deviceInfo.getName();
                    String devID = deviceInfo.getDevID();
                    String devType = deviceInfo.getType();
                    String epType = deviceInfo.getDevEPInfo().getEpType();
                    String ep = deviceInfo.getDevEPInfo().getEp();
                    String roomID = deviceInfo.getRoomID();
                    // object joins devID, devType, ep and epType with ">". For example, "abc",
                    // "62", "14" and "X" give "abc>62>14>X".
                    String object = devID + ">" + devType + ">" + ep + ">" + epType;

                    ActionInfo actionInfo = new ActionInfo();
                    actionInfo.setActionType("2");
                    actionInfo.setDevID(devID);
                    actionInfo.setDevType(devType);
                    actionInfo.setEpType(epType);
                    actionInfo.setEp(ep);
                    actionInfo.setEpData(epData);
                    actionInfo.setObject(object);
                    actionInfo.setDevName(devName);
                    actionInfo.setRoomID(roomID);

                    // Message 101 carries the ActionInfo to the static handler on
                    // AddHousekeeperActivity. This screen then finishes and the dialog is
                    // dismissed.
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = actionInfo;
                    AddHousekeeperActivity.mHandler.sendMessage(msg);
                    finish();
                    popDeviceDataWindow.dismiss();
                }
            }
        });

        // The width is 280dp converted to pixels. The dialog is centered over llRoot, and the
        // window behind it is dimmed to alpha 0.8 until onDismiss restores it to 1.
        popDeviceDataWindow = new PopupWindow(contentView, dp2px(280, this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popDeviceDataWindow.setTouchable(true);
        setBackgroundAlpha(0.8f);
        popDeviceDataWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popDeviceDataWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_device_data_shape));
        popDeviceDataWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
        popDeviceDataWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    @Override
    public int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // 获取灯类及传感器的epData
    public String getLightData(int mode) {
        // Mode 1 returns the first group's digit alone, e.g. "1" for open. Modes 2 and 3 join one
        // digit per group in order, e.g. open then keep gives "12", and return null if any group
        // lacks a choice. Mode 4 returns "1" or "0" from rgSensor. Any other mode returns null.
        int rgCheckID1 = rg1.getCheckedRadioButtonId();
        int rgCheckID2 = rg2.getCheckedRadioButtonId();
        int rgCheckID3 = rg3.getCheckedRadioButtonId();
        int rgCheckID4 = rgSensor.getCheckedRadioButtonId();
        String dataRg1 = null;
        String dataRg2 = null;
        String dataRg3 = null;
        String dataRg4 = null;
        if (mode == 1) {
            dataRg1 = getDataRg1(rgCheckID1);
            dataRg4 = dataRg1;
        } else if (mode == 2) {
            dataRg1 = getDataRg1(rgCheckID1);
            dataRg2 = getDataRg2(rgCheckID2);
            if (dataRg1 != null && !dataRg1.isEmpty() && dataRg2 != null && !dataRg2.isEmpty()) {
                dataRg4 = dataRg1 + dataRg2;
            } else {
                dataRg4 = null;
            }
        } else if (mode == 3) {
            dataRg1 = getDataRg1(rgCheckID1);
            dataRg2 = getDataRg2(rgCheckID2);
            dataRg3 = getDataRg3(rgCheckID3);
            if (dataRg1 != null && !dataRg1.isEmpty() && dataRg2 != null && !dataRg2.isEmpty() && dataRg3 != null && !dataRg3.isEmpty()) {
                dataRg4 = dataRg1 + dataRg2 + dataRg3;
            } else {
                dataRg4 = null;
            }
        } else if (mode == 4) {
            dataRg4 = getDataRg4(rgCheckID4);
            if (dataRg4 == null || dataRg4.isEmpty()) {
                dataRg4 = null;
            }
        }
        return dataRg4;
    }

    // 获取其他设备的epData
    public String getOtherData(int mode, String type) {
        // Only mode 5 is handled. An empty result from getDataRg5 becomes null, so the caller sees
        // null for both no selection and an unmapped type.
        int rgCheckID4 = rgSensor.getCheckedRadioButtonId();
        String dataRg4 = null;
        if (mode == 5) {
            dataRg4 = getDataRg5(rgCheckID4, type);
            if (dataRg4 == null || dataRg4.isEmpty()) {
                dataRg4 = null;
            }
        }
        return dataRg4;
    }

    /**
     * Maps the first light group's checked button to a digit: open "1", close "0", keep "2",
     * change "3". No selection (id -1) or an unknown id gives null. getDataRg2 and getDataRg3 use
     * the same digits for the second and third groups.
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
     * Same digit mapping as getDataRg1, applied to the second group's buttons.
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
     * Same digit mapping as getDataRg1, applied to the third group's buttons.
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
     * Only open ("1") and close ("0") map to a value. The stop button or no selection gives null,
     * which blocks confirm.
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
     * Starts from "", so a checked button with no value for this type returns "" while no
     * selection returns null. Example: type 90 gives "91" for open and "2000" for close; type 80
     * gives "1100", "1000", and "1255" for stop. A6 has a value only for open.
     */
    public String getDataRg5(int rgCheckID5, String type) {
        String dataRg4 = "";
        switch (rgCheckID5) {

            case R.id.rb_sensor_open:
                if (type.equals("77") || type.equals("28") || type.equals("A6")) {
                    dataRg4 = "11";
                } else if (type.equals("50")) {
                    dataRg4 = "1";
                } else if (type.equals("80")) {
                    dataRg4 = "1100";
                } else if (type.equals("90")) {
                    dataRg4 = "91";
                } else if (type.equals("25")) {
                    dataRg4 = "2";
                }
                break;
            case R.id.rb_sensor_close:
                if (type.equals("77") || type.equals("28")) {
                    dataRg4 = "10";
                } else if (type.equals("50")) {
                    dataRg4 = "0";
                } else if (type.equals("80")) {
                    dataRg4 = "1000";
                } else if (type.equals("90")) {
                    dataRg4 = "2000";
                } else if (type.equals("25")) {
                    dataRg4 = "3";
                }
                break;
            case R.id.rb_sensor_stop:
                if (type.equals("80")) {
                    dataRg4 = "1255";
                }
                break;
            default:
                dataRg4 = null;
                break;
        }
        return dataRg4;
    }

    @Override
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of this activity's whole window: 1 is opaque, and 0.8 dims it while the
        // dialog is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void handleMyMessage(Message msg) {
        // The base class sees each message first. This method then handles room sets (22) and
        // single device infos (2).
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 22:
                // Rebuilds both room lists in step: index 0 is the all-devices label with id "-2",
                // then each room in the Set's iteration order, then the unassigned label with id
                // "-1". Two rooms, for example, give four entries.
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(roomInfos);
                roomMap.clear();
                roomIDList.clear();
                roomNameList.clear();
                roomNameList.add(getResources().getString(R.string.all_device));
                roomIDList.add("-2");
                for (int i = 0; i < roomInfoList.size(); i++) {
                    roomIDList.add(roomInfoList.get(i).getRoomID());
                    roomNameList.add(roomInfoList.get(i).getName());
                    roomMap.put(roomInfoList.get(i).getRoomID(), roomInfoList.get(i));
                }
                roomNameList.add(getResources().getString(R.string.room_not_cat_off));
                roomIDList.add("-1");
                // roomMap lets the adapter look up a room by its id.
                adapter.setRoomMap(roomMap);
                break;
            case 2:
                DeviceInfo devicesUp = (DeviceInfo) msg.obj;
                String type = devicesUp.getType();
                // Devices of any type not listed here are dropped and never appear in the list.
                switch (type) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "05":
                    case "06":
                    case "09":
                    case "63":
                    case "62":
                    case "61":
                    case "25":
                    case "28":
                    case "50":
                    case "77":
                    case "80":
                    case "90":
                    case "A5":
                    case "A6":
                        // The adapter receives every DeviceInfo, but mDevIdList and mDevMap keep
                        // the first one received for an id. The hint count rises only for new ids,
                        // e.g. "共3个设备" after three distinct devices.
                        adapter.addDeviceInfo(devicesUp.getDevID(), devicesUp);
                        if (!mDevIdList.contains(devicesUp.getDevID())) {
                            mDevIdList.add(devicesUp.getDevID());
                            mDevMap.put(devicesUp.getDevID(), devicesUp);
                            etSearch.setHint("共" + mDevIdList.size() + "个设备");
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
