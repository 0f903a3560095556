/*
 * Fills a ListView of devices. Each row shows the device name and an icon chosen by endpoint type
 * and, once a non-empty room map is set, the room name in brackets. Devices are held as an id list
 * in arrival order plus an id-to-DeviceInfo map, and setRoomMap replaces the room lookup and
 * refreshes the rows.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HousekeeperAddDeviceAdapter extends BaseAdapter {

    /**
     * Starts empty, so no room labels are written until setRoomMap supplies a non-empty map.
     */
    private Map<String, RoomInfo> mRoomMap = new HashMap<>();
    private final LayoutInflater mLayoutInflater;

    private List<String> mDevIdList = new ArrayList<>();
    private Map<String, DeviceInfo> mDevMap = new HashMap<>();

    private Context mContext;

    public HousekeeperAddDeviceAdapter(Context context){
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * The first info for an id wins: a repeated id is neither moved nor updated, though the list
     * still refreshes.
     */
    public void addDeviceInfo(String devID, DeviceInfo info){
        if (!mDevIdList.contains(devID)){
            mDevIdList.add(devID);
            mDevMap.put(devID,info);
        }
        notifyDataSetChanged();

    }

    public void setRoomMap(Map<String, RoomInfo> map){
        this.mRoomMap = map;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevMap.get(mDevIdList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            // Rows are inflated without a parent, and recycled rows reuse the holder kept in their
            // tag.
            convertView = mLayoutInflater.inflate(R.layout.scene_add_device_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        //info可能为null
        if (mDevMap != null){
            DeviceInfo info = mDevMap.get(mDevIdList.get(position));
            if (info != null) {
                // Name and icon come from the endpoint type rather than the device type.
                String epType = info.getDevEPInfo().getEpType();
                String devName = info.getName();
                String roomID = info.getRoomID();

                //由设备的类型确定设备的名称和图标
                DeviceTool.setNameAndIcon(mContext, devName, epType, holder.tvDeviceName, holder.ivIcon);

                // With an empty map the room text is left as it was; with a non-empty map, a room
                // id missing from it shows the fallback string.
                if (!mRoomMap.isEmpty()) {//如果房间列表不为空
                    String roomName;
                    RoomInfo roomInfo = mRoomMap.get(roomID);//根据加入此设备的房间ID来获取该房间的名称
                    if (roomInfo != null) {//如果找到房间
                        roomName = roomInfo.getName();
                    } else {//否则就是没有房间
                        roomName = mContext.getResources().getString(R.string.room_not_cat_off);
                    }
                    // A room named Kitchen, for example, shows as "[Kitchen]".
                    holder.tvDeviceRoomName.setText("[" + roomName + "]");
                }

            }
        }
        return convertView;
    }

    /**
     * Caches the three row views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        public TextView tvDeviceName;
        public ImageView ivIcon;
        public TextView tvDeviceRoomName;

        public ViewHolder(View view){
            this.tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            this.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            this.tvDeviceRoomName = (TextView) view.findViewById(R.id.tv_device_room_name);
        }
    }

}
