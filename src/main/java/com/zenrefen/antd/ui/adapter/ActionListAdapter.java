/*
 * Backs the list of actions in a scene. The adapter owns an ArrayList of ActionInfo, and each of
 * its mutators calls notifyDataSetChanged. getView draws the delay first and then branches on
 * actionType. Type "0" is a scene row showing its name, a gray icon and activation status. Type
 * "2" is a device row showing name and icon by type, a room name looked up in mRoomMap, and a
 * status decoded from epData. Tapping the delay opens a numeric input dialog that writes the new
 * value back into that row's ActionInfo and redraws the list.
 */
package com.zenrefen.antd.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.ActionInfo;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SceneTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionListAdapter extends BaseAdapter {
    /**
     * getActionInfos hands out this same list, so callers that change it directly must call
     * notifyDataSetChanged themselves.
     */
    private List<ActionInfo> actionInfos = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Maps roomID to room. Until setRoomMap is called it is empty, and every device row shows the
     * "room_not_cat_off" string. It must not be null, because getView calls get on it.
     */
    private Map<String, RoomInfo> mRoomMap = new HashMap<>();

    public ActionListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void addActionInfo(ActionInfo actionInfo) {
        actionInfos.add(actionInfo);
        notifyDataSetChanged();
    }

    /**
     * Replaces the item in place by removing and then inserting at the same index. For example,
     * setActionInfo(X, 1) on [A, B, C] gives [A, X, C]. An index outside 0 to size-1 makes remove
     * throw IndexOutOfBoundsException.
     */
    public void setActionInfo(ActionInfo actionInfo, int position) {
        actionInfos.remove(position);
        actionInfos.add(position, actionInfo);
        notifyDataSetChanged();
    }

    public void setRoomMap(Map<String, RoomInfo> roomMap) {
        this.mRoomMap = roomMap;
        notifyDataSetChanged();
    }

    /**
     * Later rows shift up by one, so any positions the caller holds for them become stale.
     */
    public void remove(int position) {
        actionInfos.remove(position);
        notifyDataSetChanged();
    }

    public List<ActionInfo> getActionInfos() {
        return actionInfos;
    }

    @Override
    public int getCount() {
        return actionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return actionInfos.get(position);
    }

    /**
     * The ID is just the position, so a row's ID changes when an earlier row is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycles rows: a row is inflated and given a ViewHolder in its tag only once, and later
        // binds reuse that holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.set_scene_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the delay dialog below edits this row's own ActionInfo even after the view is
        // recycled.
        final ActionInfo actionInfo = actionInfos.get(position);
        String actionType = actionInfo.getActionType();
        String delay = actionInfo.getDelay();
        // The endpoint type is what selects the icon and the epData decoding below.
        String devType = actionInfo.getEpType();
        String epData = actionInfo.getEpData();
        String devName = actionInfo.getDevName();
        String roomID = actionInfo.getRoomID();

        String sceneName = actionInfo.getSceneName();
        String sceneIcon = actionInfo.getSceneIcon();
        // A missing delay is shown as zero: null gives "延时：0s".
        if (delay == null) {
            delay = "0";
        }
        viewHolder.tvDelay.setText("延时：" + delay + "s");
        // Cleared on every bind so that a recycled view never shows the previous row's status when
        // no case below matches.
        viewHolder.tvDeviceStatus.setText("");
        // Only "0" (scene) and "2" (device) fill in the name, icon and room. Other action types
        // get only the delay and the cleared status.
        if (actionType.equals("0")) {//情景 action——type=0
            viewHolder.tvDeviceName.setText(sceneName);
            viewHolder.tvDeviceRoomName.setText("");

            SceneTools.setSceneIconGray(viewHolder.ivIcon, sceneIcon);

            // For scene rows, "2" shows 激活 and "1" shows 反激活. Other values leave the status text
            // empty.
            if (epData.equals("2")) {
                viewHolder.tvDeviceStatus.setText("激活");
            } else if (epData.equals("1")) {
                viewHolder.tvDeviceStatus.setText("反激活");
            }
        } else if (actionType.equals("2")) {//设备
            DeviceTool.setNameAndIcon(context, devName, devType, viewHolder.tvDeviceName, viewHolder.ivIcon);
            // A roomID with no entry in the map, including null, falls back to the
            // "room_not_cat_off" string. The name is then shown in brackets, such as "[x]".
            RoomInfo roomInfo = mRoomMap.get(roomID);
            String roomname = "";
            if (roomInfo != null) {
                roomname = roomInfo.getName();
            } else {
                roomname = context.getResources().getString(R.string.room_not_cat_off);// 未分类
            }
            viewHolder.tvDeviceRoomName.setText("[" + roomname + "]");
            {
                // Type "63" holds one digit per channel. For example, "102" shows "开 关 不变". A
                // wrong length, or any digit outside 0-3, leaves the status text empty.
                if ("63".equals(devType)) {
                    if (epData.length() == 3) {
                        String first = epData.substring(0, 1);
                        String second = epData.substring(1, 2);
                        String third = epData.substring(2, 3);
                        String firstStatus = getStatusStr(first);
                        String secondStatus = getStatusStr(second);
                        String thirdStatus = getStatusStr(third);
                        if (firstStatus != null && !firstStatus.isEmpty() && secondStatus != null && !secondStatus.isEmpty()
                                && thirdStatus != null && !thirdStatus.isEmpty()) {
                            String deviceStatus = firstStatus + " " + secondStatus + " " + thirdStatus;
                            viewHolder.tvDeviceStatus.setText(deviceStatus);
                        }
                    }
                } else if ("62".equals(devType)) {
                    // Two-channel type, one digit per channel. For example, "01" shows "关 开". Any
                    // other length, or an unmapped digit, leaves the status empty.
                    if (epData.length() == 2) {
                        String first = epData.substring(0, 1);
                        String second = epData.substring(1, 2);
                        String firstStatus = getStatusStr(first);
                        String secondStatus = getStatusStr(second);
                        if (firstStatus != null && !firstStatus.isEmpty() && secondStatus != null && !secondStatus.isEmpty()) {
                            String deviceStatus = firstStatus + " " + secondStatus;
                            viewHolder.tvDeviceStatus.setText(deviceStatus);
                        }
                    }
                } else if ("61".equals(devType)) {
                    // The whole epData is decoded as a single digit. "3" shows "切换", while "10"
                    // maps to null and leaves the status empty.
                    String status = getStatusStr(epData);
                    if (status != null && !status.isEmpty()) {
                        viewHolder.tvDeviceStatus.setText(status);
                    }
                } else if ("03".equals(devType) || "02".equals(devType) || "A5".equals(devType) || "06".equals(devType)
                        || "04".equals(devType) || "09".equals(devType)) {
                    // Alarm-capable types use "0" and "1", the same codes
                    // SceneContactSensorActivity picks for dismiss and arm.
                    if (epData.equals("0")) {
                        viewHolder.tvDeviceStatus.setText("撤防");
                    } else if (epData.equals("1")) {
                        viewHolder.tvDeviceStatus.setText("布防");
                    }
                } else if ("77".equals(devType)) {
                    // "10" and "11" are the close and open codes OpenOrCloseActivity picks for
                    // type "77".
                    if (epData.equals("10")) {
                        viewHolder.tvDeviceStatus.setText("关");
                    } else if (epData.equals("11")) {
                        viewHolder.tvDeviceStatus.setText("开");
                    }
                } else if ("50".equals(devType)) {
                    if (epData.equals("0")) {
                        viewHolder.tvDeviceStatus.setText("关");
                    } else if (epData.equals("1")) {
                        viewHolder.tvDeviceStatus.setText("开");
                    }
                } else if ("80".equals(devType)) {
                    // These three codes match OpenOrCloseActivity's open, close and stop choices
                    // for type "80".
                    if (epData.equals("1100")) {
                        viewHolder.tvDeviceStatus.setText("开");
                    } else if (epData.equals("1000")) {
                        viewHolder.tvDeviceStatus.setText("关");
                    } else if (epData.equals("1255")) {
                        viewHolder.tvDeviceStatus.setText("停");
                    }
                } else if ("90".equals(devType)) {
                    // Only "91" and "D000" get a label; any other code leaves the status empty.
                    if (epData.equals("91")) {
                        viewHolder.tvDeviceStatus.setText("开");
                    } else if (epData.equals("D000")) {
                        viewHolder.tvDeviceStatus.setText("关");
                    }
                } else if ("25".equals(devType)) {
                    if (epData.equals("2")) {
                        viewHolder.tvDeviceStatus.setText("开");
                    } else if (epData.equals("3")) {
                        viewHolder.tvDeviceStatus.setText("关");
                    }
                } else if ("28".equals(devType)) {
                    if (epData.equals("11")) {
                        viewHolder.tvDeviceStatus.setText("开");
                    } else if (epData.equals("10")) {
                        viewHolder.tvDeviceStatus.setText("关");
                    }
                } else if ("A6".equals(devType)) {
                    if (epData.equals("11")) {
                        viewHolder.tvDeviceStatus.setText("播放");
                    }
                } else if ("01".equals(devType)) {
                    // Every value other than "0" shows "报警", so this type always gets a status.
                    if (epData.equals("0")) {
                        viewHolder.tvDeviceStatus.setText("消警");
                    } else {
                        viewHolder.tvDeviceStatus.setText("报警");
                    }
                }
            }
        }


        // Set explicitly on every bind so the delay field is always shown, whatever a recycled
        // view held before.
        viewHolder.tvDelay.setVisibility(View.VISIBLE);

        // A new listener is attached on every bind, so it always captures this bind's position and
        // actionInfo rather than those of the row the view last showed.
        viewHolder.tvDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int actionposition = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请设置延时时间(s)：");
                final EditText edDelay = new EditText(context);
                //输入类型为数字
                edDelay.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(edDelay);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String delay = edDelay.getEditableText().toString();
                        // An empty entry leaves the stored delay unchanged. The number input type
                        // limits entry to digits, so "5" is stored as the string "5" and shown as
                        // "延时：5s".
                        if (!delay.isEmpty()) {
                            actionInfo.setDelay(delay);
                        }
                        // Redraws the list so the row shows the new delay; this runs even when the
                        // entry was empty.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        return convertView;
    }

    /**
     * Maps a single channel digit to its label: "0" gives 关, "1" gives 开, "2" gives 不变 and "3"
     * gives 切换. Any other string, including "" or a multi-digit value, returns null. A null
     * argument throws, because equals is called on it.
     */
    public String getStatusStr(String str) {
        String value = null;
        if (str.equals("0")) {
            value = "关";
        } else if (str.equals("1")) {
            value = "开";
        } else if (str.equals("2")) {
            value = "不变";
        } else if (str.equals("3")) {
            value = "切换";
        }
        return value;
    }

    /**
     * Holds the row's child views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    class ViewHolder {
        public TextView tvDeviceName;
        public TextView tvDeviceRoomName;
        public TextView tvDeviceStatus;
        public TextView tvDelete;
        public TextView tvDelay;
        public ImageView ivIcon;

        public ViewHolder(View view) {
            tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            tvDeviceStatus = (TextView) view.findViewById(R.id.tv_device_status);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            tvDelay = (TextView) view.findViewById(R.id.tv_delay);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvDeviceRoomName = (TextView) view.findViewById(R.id.tv_device_room_name);
        }
    }
}
