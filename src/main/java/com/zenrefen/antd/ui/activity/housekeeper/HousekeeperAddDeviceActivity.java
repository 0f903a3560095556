/*
 * Lists the gateway's sensor devices and lets the user pick one as a housekeeper trigger or
 * restraint condition. initData requests rooms and the device list from the gateway. As replies
 * arrive, handleMyMessage feeds matching devices and a sorted room map into the adapter. Tapping a
 * device either opens a popup with two radio choices or forwards the device to another screen,
 * depending on its type. Confirming the popup builds a TriggerInfo or a RestraintInfo, chosen by
 * the housekeeper_type extra, posts it to AddHousekeeperActivity.mHandler and closes this screen.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.RestraintInfo;
import com.zenrefen.antd.bean.TriggerInfo;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.HousekeeperAddDeviceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousekeeperAddDeviceActivity extends BaseActivity {

    @ViewInject(R.id.ll_root)
    public LinearLayout llRoot;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.lv_device)
    public ListView lvDevice;
    private HousekeeperAddDeviceAdapter adapter;
    private SharePreferenceUtils sp;
    private String gwID;
    private PopupWindow popDeviceDataWindow;
    /**
     * Point at the radio buttons of the popup being shown; showChooseDataWindow reassigns them on
     * each opening, and setTriggerInfo and setConditionInfo read their checked state and labels.
     */
    private RadioButton rbSensorOpen, rbSensorClose;
    /**
     * Rebuilt in full on each room reply; roomMap is keyed by room ID and is handed to the
     * adapter.
     */
    private List<String> roomIDList = new ArrayList<>();
    private Map<String, RoomInfo> roomMap = new HashMap<>();
    /**
     * Read from the housekeeper_type extra and -1 when absent; 1 routes a confirmed choice to
     * setTriggerInfo, 2 to setConditionInfo, and any other value makes the confirm button do
     * nothing.
     */
    private int housekeeperType;
    /**
     * Non-null when an existing trigger was passed in; it selects the message code sent back (100
     * when null, 102 otherwise) and is forwarded to HousekeeperDataDisplayActivity.
     */
    private TriggerInfo mTriggerInfo;
    /**
     * Likewise selects code 104 when null or 105 when non-null for restraint results.
     */
    private RestraintInfo mRestraintInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set, views are injected and extras are read before super.onCreate, so all
        // of them are already in place when the base class's onCreate is reached.
        setContentView(R.layout.activity_housekeeper_add_device);
        x.view().inject(this);
        Intent intent = getIntent();
        this.housekeeperType = intent.getIntExtra("housekeeper_type", -1);
        this.mTriggerInfo = (TriggerInfo) intent.getSerializableExtra("housekeeper_trigger_info");
        this.mRestraintInfo = (RestraintInfo) intent.getSerializableExtra("housekeeper_restraint_info");
        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {

        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is the DeviceInfo the adapter returns for that position; its type
                // string picks one of the routes below.
                final DeviceInfo deviceInfo = (DeviceInfo) adapter.getItem(position);
                String type = deviceInfo.getType();
                String name = deviceInfo.getName();
                // An empty device name is replaced by one that DeviceTool looks up from the device
                // type.
                if (StringUtil.isNullOrEmpty(name)) {
                    name = DeviceTool.getNameByType(HousekeeperAddDeviceActivity.this, name, deviceInfo.getType());
                }
                // These types get the two-choice popup; their radio labels are set per type in
                // showChooseDataWindow.
                if (type.equals("02") || type.equals("03") || type.equals("04") || type.equals("05") || type.equals("06") || type.equals("09") || type.equals("A5")) {
                    showChooseDataWindow(name, type, deviceInfo);
                } else if (type.equals("18") || type.equals("42") || type.equals("44") || type.equals("19")) {
                    Intent intent = new Intent(HousekeeperAddDeviceActivity.this, HousekeeperDataDisplayActivity.class);
                    intent.putExtra("deviceInfo", deviceInfo);
                    intent.putExtra("housekeeper_trigger_info", mTriggerInfo);
                    startActivity(intent);
                } else if (type.equals("17")) {
                    Intent intent =new Intent(HousekeeperAddDeviceActivity.this, HousekeeperTemperatureAndHumidity.class);
                    intent.putExtra("deviceInfo", deviceInfo);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), name + "暂时没写", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Inflates a popup with two radio choices for the tapped device and shows it centred;
     * confirming hands the choice to setTriggerInfo or setConditionInfo according to
     * housekeeperType.
     */
    public void showChooseDataWindow(final String name, String type, final DeviceInfo deviceInfo) {
        final View view = LayoutInflater.from(this).inflate(R.layout.housekeeper_pop_window, null);
        TextView tvDefine = (TextView) view.findViewById(R.id.tv_define);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvNameShow = (TextView) view.findViewById(R.id.tv_show);
        RadioGroup rgDeviceData = (RadioGroup) view.findViewById(R.id.rg_sensor);
        // Stored in fields rather than locals because setDesText and the confirm handlers read
        // them; each call replaces the previous pair.
        rbSensorOpen = (RadioButton) view.findViewById(R.id.rb_sensor_open);
        rbSensorClose = (RadioButton) view.findViewById(R.id.rb_sensor_close);
        tvNameShow.setText(name);
        // The first choice is preselected, so confirming without a tap records open = true and
        // that button's label.
        rbSensorOpen.setChecked(true);
        // Types with no case here keep the labels from the layout; this switch must follow the
        // field assignments above, since setDesText writes through those fields.
        switch (type) {
            case "02":
                setDesText("有人接近", "正常");
                break;
            case "03":
                setDesText("被打开", "被关闭");
                break;
            case "04":
                setDesText("被按下", "消警");
                break;
            case "A5":
                setDesText("有人按铃", "正常");
                break;
            case "05":
                setDesText("有人经过", "正常");
                break;
            case "06":
                setDesText("漏水", "消警");
                break;
            case "09":
                setDesText("可燃气泄漏", "消警");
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
                // 1: trigger condition, 2: restraint condition
                if (housekeeperType == 1) {
                    setTriggerInfo(deviceInfo, name);
                } else if (housekeeperType == 2) {
                    setConditionInfo(deviceInfo, name);
                }
            }
        });

        // Width is 280 dp converted to pixels and height wraps its content; the last argument
        // makes the popup focusable.
        popDeviceDataWindow = new PopupWindow(view, dp2px(280, HousekeeperAddDeviceActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popDeviceDataWindow.setTouchable(true);
        // Dims the activity window while the popup is up; the dismiss listener below restores full
        // opacity however the popup closes.
        setBackgroundAlpha(0.8f);
        // Returning false leaves every touch to the popup's normal handling.
        popDeviceDataWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        Drawable bg = getResources().getDrawable(R.drawable.scene_device_data_shape);
        popDeviceDataWindow.setBackgroundDrawable(bg);
        popDeviceDataWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
        popDeviceDataWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Copies the device ID, type, endpoint and endpoint type plus the shown name, records whether
     * the first choice was checked, and stores the checked button's label as the description.
     */
    private void setConditionInfo(DeviceInfo deviceInfo, String name) {
        RestraintInfo restraintInfo=new RestraintInfo();
        restraintInfo.setType("2");
        RestraintInfo.RestraintDeviceInfo deviceInfo1=restraintInfo.getDeviceInfo();
        deviceInfo1.setEp(deviceInfo.getDevEPInfo().getEp());
        deviceInfo1.setDevID(deviceInfo.getDevID());
        deviceInfo1.setDevType(deviceInfo.getType());
        deviceInfo1.setEpType(deviceInfo.getDevEPInfo().getEpType());
        deviceInfo1.setDevName(name);
        deviceInfo1.setOpen(rbSensorOpen.isChecked());
        if (rbSensorOpen.isChecked()) {
            deviceInfo1.setDes(rbSensorOpen.getText().toString());
        } else {
            deviceInfo1.setDes(rbSensorClose.getText().toString());
        }
        // Code 104 is sent for a new restraint and 105 when one was passed in to be replaced.
        Message msg = new Message();
        if (mRestraintInfo == null) {
            msg.what = 104;
        } else {
            msg.what = 105;
        }
        msg.obj = restraintInfo;
        AddHousekeeperActivity.mHandler.sendMessage(msg);
        // Dismissing before finish removes the popup window while the activity still exists, and
        // it also triggers the alpha reset.
        popDeviceDataWindow.dismiss();
        finish();
        finishActivity(HousekeeperConditionActivity.class);
    }

    /**
     * Follows the same steps as setConditionInfo, but fills a TriggerInfo and sends 100 or 102
     * depending on mTriggerInfo.
     */
    private void setTriggerInfo(DeviceInfo deviceInfo, String name) {
        TriggerInfo triggerInfo = new TriggerInfo();
        triggerInfo.setType("2");
        TriggerInfo.TriggerDeviceInfo deviceInfo1 = triggerInfo.getDeviceInfo();
        deviceInfo1.setEp(deviceInfo.getDevEPInfo().getEp());
        deviceInfo1.setDevID(deviceInfo.getDevID());
        deviceInfo1.setDevType(deviceInfo.getType());
        deviceInfo1.setEpType(deviceInfo.getDevEPInfo().getEpType());
        deviceInfo1.setOpen(rbSensorOpen.isChecked());
        deviceInfo1.setDevName(name);
        if (rbSensorOpen.isChecked()) {
            deviceInfo1.setDes(rbSensorOpen.getText().toString());
        } else {
            deviceInfo1.setDes(rbSensorClose.getText().toString());
        }
        Message msg = new Message();
        if (mTriggerInfo == null) {
            msg.what = 100;
        } else {
            msg.what = 102;
        }
        msg.obj = triggerInfo;
        AddHousekeeperActivity.mHandler.sendMessage(msg);
        popDeviceDataWindow.dismiss();
        finish();
        finishActivity(HousekeeperConditionActivity.class);

    }

    @Override
    public int dp2px(int dpValue, Context context) {
        // Scales by display density; for example, 280 dp at density 2.0 gives 560 px, and the cast
        // drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of this activity's window, so 0.8 fades everything behind the popup and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Relabels the two radios; this works only after showChooseDataWindow has assigned them, and
     * before that the fields are null.
     */
    public void setDesText(String openDes, String closeDes) {
        rbSensorOpen.setText(openDes);
        rbSensorClose.setText(closeDes);
    }

    @Override
    protected void initView() {
        tvTitle.setText("选择传感器");
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ibRight.setVisibility(View.INVISIBLE);
        adapter = new HousekeeperAddDeviceAdapter(this);
        lvDevice.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        // The gateway ID comes from preferences. Both requests are sent only when NetSDK reports
        // that gateway as connected, and the replies arrive later through handleMyMessage.
        gwID = sp.getStringInfo("gwID");
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetRoomMsg(gwID);
            NetSDK.sendRefreshDevListMsg(gwID, null);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            // A device reply: only devices of the listed types are added to the adapter, keyed by
            // device ID.
            case 2:
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                String type = deviceInfo.getType();
                if ("02".equals(type) || "03".equals(type) || "09".equals(type) || "04".equals(type) ||
                        "A5".equals(type) || "42".equals(type) || "19".equals(type) || "06".equals(type)
                        || "05".equals(type) || "17".equals(type)
                        || "44".equals(type) || "a1".equals(type)) {
                    adapter.addDeviceInfo(deviceInfo.getDevID(), deviceInfo);
                }
                break;
            // A room reply carries a set; it is copied to a list and sorted by room ID with String
            // comparison, so "10" sorts before "9".
            case 22:
                Set<RoomInfo> obj = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(obj);
                Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
                    @Override
                    public int compare(RoomInfo o1, RoomInfo o2) {
                        return o1.getRoomID().compareTo(o2.getRoomID());
                    }
                });
                // Both collections are cleared first, so a repeated reply replaces them rather
                // than extending them.
                roomIDList.clear();
                roomMap.clear();
                for (int i = 0; i < roomInfoList.size(); i++) {
                    roomIDList.add(roomInfoList.get(i).getRoomID());
                    roomMap.put(roomInfoList.get(i).getRoomID(), roomInfoList.get(i));
                }
                adapter.setRoomMap(roomMap);
                break;
        }
    }
}
