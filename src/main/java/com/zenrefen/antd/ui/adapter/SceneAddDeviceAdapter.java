/*
 * Lists devices for adding to a scene, with each row showing the device's name, its icon and its
 * room name in brackets. Rows follow the device id list, and device and room details come from two
 * maps. Each of the three can be replaced as a whole through its setter, while addDeviceInfo
 * appends one device. Every change calls notifyDataSetChanged.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneAddDeviceAdapter extends BaseAdapter {
    private List<String> mDevIdList = new ArrayList<String>();
    private Map<String, DeviceInfo> mDevMap = new HashMap<>();
    private Map<String, RoomInfo> mRoomMap = new HashMap<>();
    private Context context;


    private LayoutInflater layoutInflater;

    public SceneAddDeviceAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void addDeviceInfo(String deviceId, DeviceInfo deviceInfo) {
        // An id already listed is skipped, so its DeviceInfo is not replaced.
        if (!mDevIdList.contains(deviceId)) {
            mDevIdList.add(deviceId);
            mDevMap.put(deviceId, deviceInfo);
        }

        notifyDataSetChanged();
    }

    public void setDevIdList(List<String> mDevIdList) {
        // The setters store the passed list or map itself. getView needs a non-null room map
        // whenever a listed device is found, since mRoomMap is read without a check.
        this.mDevIdList = mDevIdList;
        notifyDataSetChanged();
    }

    public void setDevMap(Map<String, DeviceInfo> mDevMap) {
        this.mDevMap = mDevMap;
        notifyDataSetChanged();
    }

    public void setRoomMap(Map<String, RoomInfo> mRoomMap) {
        this.mRoomMap = mRoomMap;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mDevIdList == null ? 0 : mDevIdList.size();
    }

    @Override
    public Object getItem(int i) {

        return mDevIdList == null ? null : mDevIdList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.scene_add_device_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A row whose id has no DeviceInfo, or any row while the device map is null, gets no new
        // text or icon and keeps what the view last showed.
        if (mDevMap != null) {

            DeviceInfo deviceInfo = mDevMap.get(mDevIdList.get(i));
            DeviceEPInfo devEPInfo = (deviceInfo != null) ? deviceInfo.getDevEPInfo() : null;
            // Without endpoint info the endpoint type is an empty string. Here DeviceTool receives
            // the endpoint type itself, not a derived device type.
            String epType=(devEPInfo!=null)?devEPInfo.getEpType():"";
            if (deviceInfo != null) {
                String devName=deviceInfo.getName();
                String roomID = deviceInfo.getRoomID();
                DeviceTool.setNameAndIcon(context, devName, epType, viewHolder.tvDeviceName, viewHolder.ivIcon);
                RoomInfo roomInfo = mRoomMap.get(roomID);
                // A device whose room id is absent from mRoomMap shows the room_not_cat_off string
                // instead of a room name. Either way the label is bracketed, so a room named
                // Kitchen shows as [Kitchen].
                String roomName = roomInfo != null ? roomInfo.getName() : context.getResources().getString(R.string.room_not_cat_off);
                String str = "[" + roomName +"]";
                viewHolder.tvDeviceRoomName.setText(str);
            }
        }

        return view;
    }

    class ViewHolder {
        public TextView tvDeviceName;// 设备名称
        public ImageView ivIcon;// 图标
        public TextView tvDeviceRoomName;

        public ViewHolder(View view) {

            tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvDeviceRoomName = (TextView) view.findViewById(R.id.tv_device_room_name);
        }
    }
}
