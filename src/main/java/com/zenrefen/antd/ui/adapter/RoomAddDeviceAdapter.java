/*
 * Builds the list of devices that can be added to the room given by mRoomID, each row showing the
 * device and, in brackets, the room it is in now. Rooms and devices are kept as ID lists plus
 * ID-keyed maps. Every add, set or remove on either side calls makeData, which rebuilds
 * mAddDeviceMsg from scratch and notifies the view. Each row's checkbox toggles a checked flag on
 * its AddDeviceMsg. Because makeData creates fresh entries with the flag false, any change to
 * rooms or devices clears earlier selections.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.AddDeviceMsg;
import com.zenrefen.antd.tools.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomAddDeviceAdapter extends BaseAdapter {

    private String mRoomID;

    private List<String> mRoomIDList = new ArrayList<>();

    private Map<String, RoomInfo> mRoomMap = new HashMap<>();

    private List<String> mDeviceIDList = new ArrayList<>();

    private Map<String, DeviceInfo> mDeviceMap = new HashMap<>();

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Public, so the row objects and their checked flags can be read directly. makeData refills
     * this same list object rather than replacing it.
     */
    public List<AddDeviceMsg> mAddDeviceMsg = new ArrayList<>();

    public RoomAddDeviceAdapter(Context context, String roomID) {
        mContext = context;
        mRoomID = roomID;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces all rooms at once rather than merging them with the current ones.
     */
    public void addRoomInfo(List<String> roomIDList, Map<String, RoomInfo> roomInfoMap) {
        mRoomIDList.clear();
        mRoomIDList.addAll(roomIDList);

        mRoomMap.clear();
        mRoomMap.putAll(roomInfoMap);

        makeData();
    }

    /**
     * Copies name, icon and count into the stored room, or stores the given object when the ID is
     * new. The put afterwards stores the same object again.
     */
    public void setRoomInfo(String roomId, RoomInfo roomInfo) {
        RoomInfo oldRoomInfo = mRoomMap.get(roomId);

        if (oldRoomInfo == null) {
            oldRoomInfo = roomInfo;
            mRoomIDList.add(roomId);
            mRoomMap.put(roomId, oldRoomInfo);
        }

        oldRoomInfo.setName(roomInfo.getName());
        oldRoomInfo.setIcon(roomInfo.getIcon());
        oldRoomInfo.setCount(roomInfo.getCount());
        mRoomMap.put(roomId, oldRoomInfo);

        makeData();
    }

    public void removeRoomInfo(String roomId) {
        mRoomMap.remove(roomId);
        mRoomIDList.remove(roomId);

        makeData();
    }

    /**
     * A known devID is ignored and the first object stays; setDeviceInfo is the path that updates
     * one.
     */
    public void addDeviceInfo(String devID, DeviceInfo deviceInfo) {

        if (!mDeviceIDList.contains(devID)) {
            mDeviceIDList.add(devID);
            mDeviceMap.put(devID, deviceInfo);
        }

        mDeviceIDList.size();

        makeData();
    }

    public void setDeviceInfo(String devID, DeviceInfo deviceInfo) {
        DeviceInfo oldDeviceInfo = mDeviceMap.get(devID);

        if (oldDeviceInfo == null) {
            oldDeviceInfo = deviceInfo;
            mDeviceIDList.add(devID);
            mDeviceMap.put(devID, oldDeviceInfo);
        }

        // Only endpoint data, name and endpoint info are refreshed. Other fields, such as the room
        // ID that makeData filters on, stay as first stored.
        oldDeviceInfo.setEpData(deviceInfo.getEpData());
        oldDeviceInfo.setName(deviceInfo.getName());
        oldDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
        mDeviceMap.put(devID, oldDeviceInfo);

        makeData();
    }

    /**
     * Removes the entry with this ID from both the map and the list before rebuilding.
     */
    public void removeDeviceInfo(String sceneId) {
        mDeviceMap.remove(sceneId);
        mDeviceIDList.remove(sceneId);

        makeData();
    }

    /**
     * Each device's room ID decides whether it is listed. With mRoomID "-1", only devices with a
     * non-empty room ID other than "-1" appear; otherwise every device not already in mRoomID
     * appears, including those with no room. For mRoomID "3", devices in room "3" are left out,
     * while devices in "5" or with a null room are listed.
     */
    private void makeData() {

        mAddDeviceMsg.clear();

        for (int ii = 0; ii < mDeviceIDList.size(); ii++) {

            DeviceInfo deviceInfo = mDeviceMap.get(mDeviceIDList.get(ii));

            // Every listed ID must have an entry in mDeviceMap with non-null endpoint info, since
            // both are dereferenced below.
            String roomID = deviceInfo.getRoomID();

            if (mRoomID.equals("-1") && roomID != null && !roomID.isEmpty() && !roomID.equals("-1")) {

                String devType = deviceInfo.getType();
                String epType = deviceInfo.getDevEPInfo().getEpType();
                // The endpoint type refines the device type through DeviceTool before it is stored
                // on the row.
                devType = DeviceTool.getDevType(devType, epType);

                RoomInfo item = mRoomMap.get(roomID);
                // Falls back to the room_not_cat_off string when the room ID has no known room.
                String itemRoomName = item != null ? item.getName() : mContext.getResources().getString(R.string.room_not_cat_off);
                AddDeviceMsg addDeviceMsg = new AddDeviceMsg(deviceInfo.getName(), devType, itemRoomName, false, deviceInfo.getDevID());
                mAddDeviceMsg.add(addDeviceMsg);
            } else if ((!mRoomID.equals("-1") && !mRoomID.equals(roomID)) || (!mRoomID.equals("-1") && (roomID == null || roomID.isEmpty()))) {
                String devType = deviceInfo.getType();
                String epType = deviceInfo.getDevEPInfo().getEpType();
                devType = DeviceTool.getDevType(devType, epType);

                RoomInfo item = mRoomMap.get(roomID);
                // A room whose own ID is "-1" is shown with the room_not_cat_off string instead of
                // its name, the same label used when the room is unknown.
                if (item != null) {
                    if ("-1".equals(item.getRoomID())) {//主页未分类——-统一转成-1的类型
                        AddDeviceMsg addDeviceMsg = new AddDeviceMsg(deviceInfo.getName(), devType, mContext.getResources().getString(R.string.room_not_cat_off), false, deviceInfo.getDevID());
                        mAddDeviceMsg.add(addDeviceMsg);
                    } else {
                        AddDeviceMsg addDeviceMsg = new AddDeviceMsg(deviceInfo.getName(), devType, item.getName(), false, deviceInfo.getDevID());
                        mAddDeviceMsg.add(addDeviceMsg);
                    }
                } else {
                    AddDeviceMsg addDeviceMsg = new AddDeviceMsg(deviceInfo.getName(), devType, mContext.getResources().getString(R.string.room_not_cat_off), false, deviceInfo.getDevID());
                    mAddDeviceMsg.add(addDeviceMsg);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAddDeviceMsg == null ? 0 : mAddDeviceMsg.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddDeviceMsg == null ? null : mAddDeviceMsg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.room_add_device_item, null);

            holder.cbChecked = (CheckBox) convertView.findViewById(R.id.cb_room_add_device_checked);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_room_add_device_icon);
            holder.deviceName = (TextView) convertView.findViewById(R.id.tv_room_add_device_name);
            holder.roomName = (TextView) convertView.findViewById(R.id.tv_room_add_device_room_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AddDeviceMsg dataBean = mAddDeviceMsg.get(position);
        if (dataBean != null) {
            String roomName;

            // Wraps the room name in square brackets for the second text line.
            roomName = dataBean.getRoomname() + "]";
            holder.roomName.setText("[" + roomName);

            DeviceTool.setNameAndIcon(mContext, dataBean.getName(), dataBean.getType(), holder.deviceName, holder.ivIcon);

            holder.cbChecked.setChecked(dataBean.ischecked());
            // The listener only flips the flag on this AddDeviceMsg; the CheckBox toggles its own
            // checked state. setChecked above restores the flag's value whenever the view is
            // rebound.
            holder.cbChecked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean.ischecked()) {
                        dataBean.setIschecked(false);

                    } else {
                        dataBean.setIschecked(true);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView ivIcon;
        public CheckBox cbChecked;
        public TextView deviceName;
        public TextView roomName;
    }
}
