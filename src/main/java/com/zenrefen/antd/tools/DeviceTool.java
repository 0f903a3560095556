package com.zenrefen.antd.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.activity.BindSceneActivity;
import com.zenrefen.antd.ui.activity.BindSceneAndLockActivity;
import com.zenrefen.antd.ui.adapter.PopGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device types: the type a screen works with, the default name and icon of each type, and the
 * device's "more" popup (rename, move to a room, delete, bind scenes).
 */
public class DeviceTool {

    /** The default name of each device type the app handles. */
    private static final Map<String, Integer> NAMES = new HashMap<>();

    static {
        NAMES.put("01", R.string.device_name_siren);
        NAMES.put("02", R.string.device_name_infrared);
        NAMES.put("03", R.string.device_name_door_contact);
        NAMES.put("04", R.string.device_name_emergency_button);
        NAMES.put("05", R.string.device_name_fence);
        NAMES.put("06", R.string.device_name_water_leak);
        NAMES.put("09", R.string.device_name_gas);
        NAMES.put("17", R.string.device_name_temp_hum);
        NAMES.put("18", R.string.device_name_co2);
        NAMES.put("19", R.string.device_name_light_sensor);
        NAMES.put("22", R.string.device_name_ir);
        NAMES.put("25", R.string.device_name_robot_arm);
        NAMES.put("28", R.string.device_name_water_valve);
        NAMES.put("34", R.string.device_name_scene_panel_4);
        NAMES.put("37", R.string.device_name_scene_panel_6);
        NAMES.put("38", R.string.device_name_keypad);
        NAMES.put("42", R.string.device_name_co2);
        NAMES.put("44", R.string.device_name_pm25);
        NAMES.put("45", R.string.device_name_scales);
        NAMES.put("48", R.string.device_name_blood_pressure);
        NAMES.put("50", R.string.device_name_wall_socket);
        NAMES.put("61", R.string.device_name_light_1);
        NAMES.put("62", R.string.device_name_light_2);
        NAMES.put("63", R.string.device_name_light_3);
        NAMES.put("65", R.string.device_name_curtain_controller);
        NAMES.put("69", R.string.device_name_password_lock);
        NAMES.put("70", R.string.device_name_door_lock);
        NAMES.put("77", R.string.device_name_metering_socket);
        NAMES.put("80", R.string.device_name_curtain);
        NAMES.put("90", R.string.device_name_color_light);
        NAMES.put("A1", R.string.device_name_translator_4);
        NAMES.put("A2", R.string.device_name_translator_2);
        NAMES.put("A5", R.string.device_name_doorbell_button);
        NAMES.put("A6", R.string.device_name_doorbell);
        NAMES.put("a1", R.string.device_name_curtain_detector);
        NAMES.put("camera", R.string.device_name_camera);
    }

    /**
     * The type the screens work with: the device's own type when the app knows it, otherwise the
     * type of its endpoint (a standard sub-device reports what it is through its endpoint). An
     * offline device has no endpoint type ("") and keeps its own type. Never null.
     */
    public static String getDevType(String devType, String epType) {
        if (devType != null && NAMES.containsKey(devType)) {
            return devType;
        }
        if (epType != null && !epType.isEmpty()) {
            return epType;
        }
        return devType == null ? "" : devType;
    }

    /** The name if it is set, otherwise the default name of the type. */
    public static String getNameByType(Context context, String name, String type) {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        Integer resId = type == null ? null : NAMES.get(type);
        return context.getString(resId == null ? R.string.device_name_default : resId);
    }

    /** Shows the name (or the type's default name) and, if an image view is given, the type's icon. */
    public static void setNameAndIcon(Context context, String name, String type, TextView tvName, ImageView ivIcon) {
        setNameAndIcon(context, name, type, null, null, null, tvName, ivIcon);
    }

    /**
     * Shows the name and an icon that tells the device's state: on/off for switches and sockets,
     * open/closed for valves, arms, locks and door contacts, armed/disarmed (status) for sensors.
     * data is the endpoint data (for 62/63 the endpoints' data joined in order), status the
     * endpoint status; both may be null.
     */
    public static void setNameAndIcon(Context context, String name, String epType, String status, String data,
                                      String isOnline, TextView tvName, ImageView ivIcon) {
        tvName.setText(getNameByType(context, name, epType));
        if (ivIcon != null) {
            ivIcon.setImageResource(getIcon(epType == null ? "" : epType, status, data == null ? "" : data));
        }
    }

    private static int getIcon(String type, String status, String data) {
        boolean armed = "1".equals(status);
        switch (type) {
            case "01":
                return R.drawable.device_securit_warning_normal_icon;
            case "02":
                return armed ? R.drawable.device_icon_infrared_selected : R.drawable.device_pir_sensor_normal_icon;
            case "03":
                return "1".equals(data) ? R.drawable.device_door_contact_bg_icon : R.drawable.device_door_contact_close_bg_icon;
            case "04":
                return armed ? R.drawable.device_icon_danger_button_selected : R.drawable.device_dangerbutton_normal_icon;
            case "05":
                return armed ? R.drawable.device_icon_device_electron_fence_selected : R.drawable.device_fence_normal_icon;
            case "06":
                return armed ? R.drawable.device_icon_leaking_water_selected : R.drawable.device_water_normal_icon;
            case "09":
                return armed ? R.drawable.device_icon_combustible_gas_selected : R.drawable.device_gas_normal_icon;
            case "A5":
                return armed ? R.drawable.device_icon_doorbell_selected : R.drawable.device_doorbell_imageview;
            case "a1":
                // "02" someone on the left, "03" on the right, "00" nobody.
                return "02".equals(data) || "03".equals(data) ? R.drawable.device_icon_infrared_selected
                        : R.drawable.device_pir_sensor_normal_icon;
            case "61":
            case "62":
            case "63":
                // On when any of its lights is on.
                return data.contains("1") ? R.drawable.device_switch_open : R.drawable.device_switch_close;
            case "50":
                return "1".equals(data) ? R.drawable.device_socket_open : R.drawable.device_socket_close;
            case "77":
                // "09" status followed by "01" when on.
                return data.startsWith("0901") ? R.drawable.device_move_calc_socket_open
                        : R.drawable.device_move_calc_socket_close;
            case "25":
                return "02".equals(data) ? R.drawable.device_mechanicalarm_open : R.drawable.device_mechanicalarm_close;
            case "28":
                // "10" closed; "11" or a running timer open.
                return data.isEmpty() || "10".equals(data) ? R.drawable.device_water_value_bg_close
                        : R.drawable.device_water_value_bg_open;
            case "69":
            case "70":
                return "1".equals(data) || "11".equals(data) ? R.drawable.device_smart_lock_bg_open
                        : R.drawable.device_smart_lock_bg_noopen;
            case "A6":
                return data.startsWith("0901") ? R.drawable.device_doorbell_allow : R.drawable.device_doorbell_forbid;
            case "A1":
                return R.drawable.device_four_convert;
            case "A2":
                return R.drawable.device_four_convert_normal;
            case "17":
            case "18":
            case "19":
            case "42":
            case "44":
            case "45":
            case "48":
                return R.drawable.device_icon_data;
            case "22":
                return R.drawable.device_icon_ir;
            case "34":
            case "37":
            case "38":
                return R.drawable.device_icon_scene_panel;
            case "65":
            case "80":
                return R.drawable.device_icon_curtain;
            case "90":
                return R.drawable.device_icon_color_light;
            case "camera":
                return R.drawable.device_icon_camera;
            default:
                return R.drawable.device_icon_default;
        }
    }

    /**
     * The popup of a device screen's "more" button: rename, move to a room, delete and, for
     * devices that bind scenes (sceneMap given), bind scenes. The rename, room and delete windows
     * open over root. roomIDList and roomNameList are parallel; room "-1" means no room.
     */
    public static PopupWindow setRenameAndRemovePopUpWindow(final Activity activity, final String gwID, final String devID,
                                                            final SerializableMap epMap, final SerializableMap sceneMap,
                                                            final SerializableList sceneIdList, final DeviceInfo deviceInfo,
                                                            final List<String> roomIDList, final List<String> roomNameList,
                                                            final View root) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_window_device_more, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable());

        contentView.findViewById(R.id.tv_device_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String epType = deviceInfo.getDevEPInfo() == null ? "" : deviceInfo.getDevEPInfo().getEpType();
                String name = getNameByType(activity, deviceInfo.getName(), getDevType(deviceInfo.getType(), epType));
                CustomPopupWindow.createRenameWindow(activity, gwID, devID, name)
                        .showAtLocation(root, Gravity.CENTER, 0, 0);
            }
        });
        contentView.findViewById(R.id.tv_device_move_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showRoomWindow(activity, gwID, devID, deviceInfo, roomIDList, roomNameList, root);
            }
        });
        contentView.findViewById(R.id.tv_device_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                CustomPopupWindow.createDeleteWindow(activity, gwID, devID,
                        activity.getString(R.string.device_delete_confirm), CustomPopupWindow.DELETE_DEV)
                        .showAtLocation(root, Gravity.CENTER, 0, 0);
            }
        });
        View tvBindScene = contentView.findViewById(R.id.tv_device_bind_scene);
        if (sceneMap == null) {
            tvBindScene.setVisibility(View.GONE);
        } else {
            tvBindScene.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    String epType = deviceInfo.getDevEPInfo() == null ? "" : deviceInfo.getDevEPInfo().getEpType();
                    // The keypad binds a lock to one of its keys as well as scenes.
                    Class<?> bindActivity = "38".equals(getDevType(deviceInfo.getType(), epType))
                            ? BindSceneAndLockActivity.class : BindSceneActivity.class;
                    Intent intent = new Intent(activity, bindActivity);
                    intent.putExtra("deviceInfo", deviceInfo);
                    intent.putExtra("scene_map", sceneMap);
                    intent.putExtra("scene_ep_map", epMap);
                    intent.putExtra("sceneID_list", sceneIdList);
                    activity.startActivity(intent);
                }
            });
        }
        return popupWindow;
    }

    /** The room grid: picking a room moves the device there; the "-1" room takes it out of its room. */
    private static void showRoomWindow(Activity activity, final String gwID, final String devID,
                                       final DeviceInfo deviceInfo, final List<String> roomIDList,
                                       List<String> roomNameList, View root) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.all_room_pop_window, null);
        GridView gvPopWindow = (GridView) contentView.findViewById(R.id.gv_pop_window);
        gvPopWindow.setAdapter(new PopGridAdapter(activity, roomNameList));
        final PopupWindow roomWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        roomWindow.setOutsideTouchable(true);
        roomWindow.setBackgroundDrawable(new PaintDrawable());
        gvPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String roomID = roomIDList.get(position);
                NetSDK.sendSetDevMsg(gwID, "2", devID, deviceInfo.getType(), deviceInfo.getName(), null,
                        "-1".equals(roomID) ? "" : roomID, null, null, null, null, null, null);
                roomWindow.dismiss();
            }
        });
        roomWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
    }
}
