/*
 * Shows one security sensor passed in the launching intent and lets the user arm, disarm or
 * trigger it through the gateway. onCreate copies the device fields before handing over to the
 * base class. initView and setView choose the visible controls and images from the two-character
 * device type, and initListener wires the control buttons to NetSDK commands. Gateway replies
 * arrive in handleMyMessage, which keeps the shared endpoint status, the title and the room lists
 * current, so later taps and the more-menu popup act on the latest values.
 */
package com.zenrefen.antd.ui.activity.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SensorActivity extends BaseActivity {

    @ViewInject(R.id.rl_root)
    public RelativeLayout rlRoot;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.btn_title_right)
    public Button btRight;
    @ViewInject(R.id.ib_control_1)
    public ImageView ibControl_1;
    @ViewInject(R.id.ib_control_2)
    public ImageView ibControl_2;
    @ViewInject(R.id.ib_control_3)
    public ImageView ibControl_3;
    @ViewInject(R.id.iv_show_state)
    public ImageView ivShow;

    /**
     * Two-character type code; it decides which controls are shown, which images are used and
     * which command each tap sends.
     */
    private String devType;
    private String devID;
    private String devName;
    /**
     * Endpoint of this device; ibControl_1's click handler reads its status and message 20
     * overwrites it, so it holds the last known protection state.
     */
    private DeviceEPInfo devEPInfo;
    private DeviceInfo deviceInfo;
    /**
     * Taken first from the device, then replaced in initData by the stored "gwID" preference;
     * every NetSDK call after that uses the stored value.
     */
    private String gwID;

    /**
     * Parallel lists filled by message 22, where index i of roomIDList pairs with index i of
     * roomNameList; they are cleared and refilled in place and handed to the more-menu popup on
     * each tap.
     */
    private List<String> roomIDList = new ArrayList<String>();
    private List<String> roomNameList = new ArrayList<String>();
    private SharePreferenceUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sensor);
        // Injection has to follow setContentView so that the annotated views exist in the inflated
        // layout.
        x.view().inject(this);
        // The intent must carry a DeviceInfo under "deviceInfo"; without it the next line fails on
        // a null reference.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        gwID = deviceInfo.getGwID();
        devID = deviceInfo.getDevID();
        devEPInfo = deviceInfo.getDevEPInfo();
        devName = deviceInfo.getName();
        devType = deviceInfo.getType();
        // The device fields are filled before super.onCreate, so anything the base class invokes
        // from there already sees them; listeners are attached afterwards.
        super.onCreate(savedInstanceState);
        initListener();
    }

    @Override
    protected void initView() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        DeviceTool.setNameAndIcon(this, devName, devType, tvTitle, null);
        ibRight.setVisibility(View.GONE);
        btRight.setText(getResources().getString(R.string.device_more));
        btRight.setVisibility(View.VISIBLE);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup gets the room lists as they are at tap time, so it has no room entries
                // until message 22 has arrived.
                DeviceTool.setRenameAndRemovePopUpWindow(SensorActivity.this, gwID, devID,
                        null, null, null, deviceInfo, roomIDList, roomNameList, rlRoot).showAsDropDown(view);
            }
        });

        // Types 04, A5, 06 and 09 hide the first control; setView still assigns its image, but it
        // stays hidden.
        if (devType.equals("04") || devType.equals("A5") || devType.equals("06") || devType.equals("09")) {
            ibControl_1.setVisibility(View.GONE);
        }
    }

    /**
     * Sets images from the type and the current endpoint status; type 01 gets three fixed alarm
     * controls, every other type gets a status-dependent first control and a type-specific main
     * image.
     */
    private void setView() {
        String epStatus = deviceInfo.getDevEPInfo().getEpStatus();

        if ("01".equals(devType)) {
            ivShow.setImageResource(R.drawable.device_securit_warning_normal_icon);
            ibControl_1.setImageResource(R.drawable.device_security_alarm_click0_select);
            ibControl_2.setImageResource(R.drawable.device_security_alarm_click1_select);
            ibControl_2.setVisibility(View.VISIBLE);
            ibControl_3.setImageResource(R.drawable.device_security_alarm_click2_select);
            ibControl_3.setVisibility(View.VISIBLE);
        } else {
            // Any status other than "0" shows the protection icon, for example "1" or an unknown
            // value.
            if (epStatus.equals("0")) {
                ibControl_1.setImageResource(R.drawable.device_security_removal);

            } else {
                ibControl_1.setImageResource(R.drawable.device_security_protection);
            }
        }
        if ("02".equals(devType)) {
            ivShow.setImageResource(R.drawable.device_pir_sensor_normal_icon);
        } else if ("03".equals(devType)) {
            // The open image is set first as a default, so epData other than "1" or "0" keeps it.
            ivShow.setImageResource(R.drawable.device_door_contact_bg_icon);
            if (devEPInfo.getEpData().equals("1")) {
                ivShow.setImageResource(R.drawable.device_door_contact_bg_icon);
            } else if (devEPInfo.getEpData().equals("0")) {
                ivShow.setImageResource(R.drawable.device_door_contact_close_bg_icon);
            }
        } else if ("04".equals(devType)) {
            ivShow.setImageResource(R.drawable.device_dangerbutton_normal_icon);
        } else if ("A5".equals(devType)) {
            ivShow.setImageResource(R.drawable.device_doorbell_imageview);
        } else if ("09".equals(devType)) {
            ivShow.setImageResource(R.drawable.device_gas_normal_icon);
        } else if ("06".equals(devType)) {
            ivShow.setImageResource(R.drawable.device_water_normal_icon);
            // Types 06 and 05 show the second control, which sends control value "0" (see
            // initListener).
            ibControl_2.setImageResource(R.drawable.device_security_alarm_click1_select);
            ibControl_2.setVisibility(View.VISIBLE);
        } else if ("05".equals(devType)) {
            ivShow.setImageResource(R.drawable.device_fence_normal_icon);
            ibControl_2.setImageResource(R.drawable.device_security_alarm_click1_select);
            ibControl_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Images come from the intent data here; later changes arrive through handleMyMessage.
        setView();
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        // The room reply comes back as message 22; when the gateway is not connected the room
        // lists stay empty.
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetRoomMsg(gwID);
        } else {
            Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    private void initListener() {
        // The second and third controls get listeners only for the types for which setView makes
        // them visible.
        if ("06".equals(devType) || "05".equals(devType) || "01".equals(devType)) {
            ibControl_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vibratorWithControl();
                    NetSDK.sendControlDevMsg(gwID, devID, devEPInfo.getEp(), devEPInfo.getEpType(), "0");
                }
            });
        }
        if ("01".equals(devType)) {
            ibControl_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vibratorWithControl();
                    NetSDK.sendControlDevMsg(gwID, devID, devEPInfo.getEp(), devEPInfo.getEpType(), "20005");
                }
            });
        }
        ibControl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status "1" sends set value "0" and status "0" sends "1", so each tap flips the
                // stored status; any other status does nothing. The status changes only when
                // message 20 arrives, so repeated taps before a reply resend the same command.
                if (devEPInfo.getEpStatus().equals("1")) {
                    // Disarming these sensor types requires the gateway password
                    if ("04".equals(devType) || "06".equals(devType)
                            || "09".equals(devType)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SensorActivity.this);
                        builder.setTitle(R.string.sensor_pwd_verification);
                        final EditText etPwd = new EditText(SensorActivity.this);
                        builder.setView(etPwd);
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Reads the typed text and compares it with the stored "gwPwd"; if
                                // nothing is stored, equals returns false and the error path runs.
                                String pwd = etPwd.getEditableText().toString();
                                SharePreferenceUtils sp = new SharePreferenceUtils(SensorActivity.this);
                                String gwPwd = sp.getStringInfo("gwPwd");
                                if (pwd == null || pwd.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), R.string.sensor_can_not_null,
                                            Toast.LENGTH_SHORT).show();
                                } else if (pwd.equals(gwPwd)) {
                                    // Same set command as the password-free branch, with new
                                    // status "0".
                                    NetSDK.sendSetDevMsg(gwID, "0", devID, devType, null, null,
                                            null, devEPInfo.getEp(), devEPInfo.getEpType(), null, "0", null,
                                            null);
                                    dialogInterface.dismiss();
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.sensor_pwd_error, Toast
                                            .LENGTH_SHORT).show();
                                    etPwd.setText("");
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Type 01 uses a control message with its own value instead of the set
                        // message used for the other types.
                        if ("01".equals(devType)) {
                            vibratorWithControl();
                            NetSDK.sendControlDevMsg(gwID, devID, devEPInfo.getEp(), devEPInfo.getEpType(), "10005");
                        } else {
                            vibratorWithControl();
                            NetSDK.sendSetDevMsg(gwID, "0", devID, devType, null, null, null,
                                    devEPInfo.getEp(), devEPInfo.getEpType(), null, "0", null, null);
                        }
                    }
                } else if (devEPInfo.getEpStatus().equals("0")) {
                    // Turning protection on needs no password for any type.
                    vibratorWithControl();
                    NetSDK.sendSetDevMsg(gwID, "0", devID, devType, null, null, null, devEPInfo.getEp(),
                            devEPInfo.getEpType(), null, "1", null, null);
                }
            }
        });
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        // Message codes come from the base class's handler; codes not listed here are left to
        // super.handleMyMessage only.
        switch (msg.what) {
            case 4:
                DeviceInfo devicesData = (DeviceInfo) msg.obj;
                // Only endpoints of type "03" update the image; other endpoint types and other
                // devices are ignored.
                if (devID.equals(devicesData.getDevID()) && devicesData.getDevEPInfo().getEpType().equals("03")) {
                    if (devicesData.getDevEPInfo().getEpData().equals("1")) {
                        ivShow.setImageResource(R.drawable.device_door_contact_bg_icon);
                    } else if (devicesData.getDevEPInfo().getEpData().equals("0")) {
                        ivShow.setImageResource(R.drawable.device_door_contact_close_bg_icon);
                    }
                }
                break;
            case 7:
                DeviceInfo deviceSetInfo = (DeviceInfo) msg.obj;
                // The toast shows for every message 7, before the device ID check, so a change to
                // another device also triggers it.
                Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG).show();
                if (deviceSetInfo.getDevID().equals(devID)) {
                    // Updating the cached name means a later popup from the more button gets the
                    // new name.
                    deviceInfo.setName(deviceSetInfo.getName());
                    DeviceTool.setNameAndIcon(this, deviceSetInfo.getName(), deviceInfo.getType(), tvTitle, null);
                }
                break;
            case 20:
                DeviceInfo deviceStatus = (DeviceInfo) msg.obj;
                // Status messages for other devices end the case here.
                if (!devID.equals(deviceStatus.getDevID())) {
                    break;
                }
                DeviceEPInfo devSetEPInfo = deviceStatus.getDevEPInfo();
                String epStatus = devSetEPInfo.getEpStatus();
                // Writing into the shared devEPInfo makes the next ibControl_1 tap toggle from the
                // reported status.
                devEPInfo.setEpStatus(epStatus);
                // Type 01 keeps its fixed alarm images, so only the other types switch between the
                // removal and protection icons.
                if (!"01".equals(devType)) {
                    if (epStatus.equals("0")) {
                        ibControl_1.setImageResource(R.drawable.device_security_removal);
                    } else {
                        ibControl_1.setImageResource(R.drawable.device_security_protection);
                    }
                }
                break;
            case 22:
                // Cleared first so that a repeated room reply does not add duplicate entries.
                roomIDList.clear();
                roomNameList.clear();
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(roomInfos);
                // IDs are compared as strings, so "1", "10", "2" sort in that order, not
                // numerically.
                Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
                    @Override
                    public int compare(RoomInfo roomInfo1, RoomInfo roomInfo2) {
                        return roomInfo1.getRoomID().compareTo(roomInfo2.getRoomID());
                    }
                });
                for (int i = 0; i < roomInfoList.size(); i++) {
                    roomIDList.add(roomInfoList.get(i).getRoomID());
                    roomNameList.add(roomInfoList.get(i).getName());
                }
                // The "-1" entry is appended after sorting, so it is always last; for rooms "2"
                // and "1" the lists end up as "1", "2", "-1".
                roomIDList.add("-1");
                roomNameList.add(getResources().getString(R.string.room_not_cat_off));
                break;
        }

    }
}
