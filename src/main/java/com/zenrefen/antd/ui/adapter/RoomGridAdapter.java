/*
 * Backs a grid of rooms in which each cell shows a room's icon, its name and the number of devices
 * assigned to it. Room ids and RoomInfo objects are kept as an ordered list plus a map, and
 * devices are kept the same way. The room list decides which cells exist and their order, while
 * the device list and map only feed the counts. The add, set and remove methods change these
 * collections and call notifyDataSetChanged so the grid rebinds; removeAll leaves the refresh to
 * the caller.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomGridAdapter extends BaseAdapter {
    /**
     * Sets the cell order. Every id here is looked up in mRoomMap, and an id without an entry is
     * shown as an uncategorized cell.
     */
    private List<String> mRoomIDList = new ArrayList<>();// 房间ID
    private Map<String, RoomInfo> mRoomMap = new HashMap<>();// 房间的map
    /**
     * Each id here needs an entry in mDeviceMap, because getView reads the device's room id
     * without a null check.
     */
    private List<String> mDeviceIDList = new ArrayList<>();
    private Map<String, DeviceInfo> mDeviceMap = new HashMap<>();
    private Context mContext;
    private LayoutInflater inflater;

    public RoomGridAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 添加房间信息
     *
     * @param roomIDList
     * @param roomInfoMap
     */

    public void addRoomInfo(List<String> roomIDList, Map<String, RoomInfo> roomInfoMap) {
        // Copies the entries into the adapter's own list and map, so later changes to the caller's
        // list or map do not reach the adapter. The RoomInfo objects themselves are shared.
        mRoomIDList.clear();
        mRoomIDList.addAll(roomIDList);
        mRoomMap.clear();
        mRoomMap.putAll(roomInfoMap);
        notifyDataSetChanged();
    }

    /**
     * 设置（更新）房间信息
     *
     * @param roomID
     * @param roomInfo
     */
    public void setRoomInfo(String roomID, RoomInfo roomInfo) {
        // An unknown id is appended at the end, with the passed object stored as is. A known id
        // keeps its position and its existing RoomInfo, which receives the new name, icon and
        // count.
        RoomInfo oldRoomInfo = mRoomMap.get(roomID);
        if (oldRoomInfo == null) {
            oldRoomInfo = roomInfo;
            mRoomIDList.add(roomID);
            mRoomMap.put(roomID, oldRoomInfo);
        }
        oldRoomInfo.setName(roomInfo.getName());
        oldRoomInfo.setIcon(roomInfo.getIcon());
        oldRoomInfo.setCount(roomInfo.getCount());
        mRoomMap.put(roomID, oldRoomInfo);
        notifyDataSetChanged();
    }

    /**
     * 删除房间信息
     *
     * @param roomID
     */
    public void removeRoomInfo(String roomID) {
        mRoomMap.remove(roomID);
        // The argument is a String, so this is List.remove(Object), which drops the first matching
        // id rather than an index.
        mRoomIDList.remove(roomID);
        notifyDataSetChanged();
    }

    public void addDeviceInfo(String deviceId, DeviceInfo deviceInfo) {
        // A device id already present is ignored, so adding it again does not replace its
        // DeviceInfo; setDeviceInfo updates an existing entry.
        if (!mDeviceIDList.contains(deviceId)) {
            mDeviceIDList.add(deviceId);
            mDeviceMap.put(deviceId, deviceInfo);
        }

        notifyDataSetChanged();
    }

    public void setDeviceInfo(String deviceId, DeviceInfo deviceInfo) {
        // Follows the same pattern as setRoomInfo: a new id is appended, while an existing
        // DeviceInfo is updated in place with the new endpoint data, name and endpoint info. The
        // existing room id is kept.
        DeviceInfo oldDeviceInfo = mDeviceMap.get(deviceId);
        if (oldDeviceInfo == null) {
            oldDeviceInfo = deviceInfo;
            mDeviceIDList.add(deviceId);
            mDeviceMap.put(deviceId, oldDeviceInfo);
        }
        oldDeviceInfo.setEpData(deviceInfo.getEpData());
        oldDeviceInfo.setName(deviceInfo.getName());
        oldDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
        mDeviceMap.put(deviceId, oldDeviceInfo);
        notifyDataSetChanged();
    }

    /**
     * Drops the device id from both the map and the list, which lowers the count of the room it
     * belonged to on the next rebind.
     */
    public void removeDeviceInfo(String sceneId) {
        mDeviceMap.remove(sceneId);
        mDeviceIDList.remove(sceneId);

        notifyDataSetChanged();
    }


    public void setDevIdList(ArrayList<String> mDeviceIDList) {
        // Stores the caller's list itself, so later addDeviceInfo and removeDeviceInfo calls
        // change that list. It must hold only ids present in mDeviceMap.
        this.mDeviceIDList = mDeviceIDList;
        notifyDataSetChanged();
    }
    /**
     * Empties all four collections without calling notifyDataSetChanged, so the grid keeps showing
     * the old cells until something notifies it.
     */
    public void removeAll(){
        mDeviceMap.clear();
        mDeviceIDList.clear();
        mRoomMap.clear();
        mRoomIDList.clear();
    }

    @Override
    public int getCount() {

        return mRoomIDList == null ? 0 : mRoomIDList.size();
    }

    @Override
    public Object getItem(int i) {

        return mRoomIDList == null ? null : mRoomIDList.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.room_gridview_content, null);
            holder = new ViewHolder();
            holder.tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
            holder.ivRoomIcon = (ImageView) view.findViewById(R.id.iv_room_icon);
            holder.ivRoomSum = (TextView) view.findViewById(R.id.tv_room_device_sum);
            view.setTag(holder);

        }

        RoomInfo roomInfo = mRoomMap.get(mRoomIDList.get(i));
        for (int k = 0; k < mRoomMap.size(); k++) {
            int sum=0;
            // Counts devices for this cell. With a RoomInfo, it counts those whose room id equals
            // the room's id; without one, it counts those with a null or empty room id. For
            // example, devices A and B in room r1 plus C with no room give 2 for r1's cell and 1
            // for an id with no RoomInfo.
            for (int y = 0; y < mDeviceIDList.size(); y++) {
                String deviceID = mDeviceIDList.get(y);
                DeviceInfo deviceInfo = mDeviceMap.get(deviceID);
                if(roomInfo==null){
                    if(deviceInfo.getRoomID()==null||deviceInfo.getRoomID().isEmpty()){
                       sum++;
                    }
                }else{
                    String roomID=roomInfo.getRoomID();
                    if (roomID.equals(deviceInfo.getRoomID())) {
                        sum++;
                    }
                }

            }
            // The count text is written inside the outer loop, so it is set only when mRoomMap
            // holds at least one entry.
            holder.ivRoomSum.setText(Integer.toString(sum));
        }
        // A missing RoomInfo and a RoomInfo with a null or empty icon both show the other-room
        // drawable and the room_not_cat_off string in place of a name.
        if(roomInfo==null){
            holder.ivRoomIcon.setImageResource(R.drawable.area_icon_other_room);
            holder.tvRoomName.setText(mContext.getResources().getString(R.string.room_not_cat_off));
        }else{
            String icon = roomInfo.getIcon();
            Log.i("facai", "icon==" + icon + "--");
            if (icon == null|| icon.isEmpty()) {
                holder.ivRoomIcon.setImageResource(R.drawable.area_icon_other_room);
                holder.tvRoomName.setText(mContext.getResources().getString(R.string.room_not_cat_off));
            } else {

                // The icon must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException. Values 1 to 17 each pick their own drawable, and any
                // other number falls back to the living-room drawable.
                int roomIcon = Integer.valueOf(icon);
                holder.tvRoomName.setText(roomInfo.getName());
                switch (roomIcon) {
                    case 1:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_living_room);
                        break;
                    case 2:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_main_room);
                        break;
                    case 3:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_subaltern_room);
                        break;
                    case 4:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_child_room);
                        break;
                    case 5:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_study_room);
                        break;
                    case 6:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_toilet_room);
                        break;
                    case 7:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_kitchen_room);
                        break;
                    case 8:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_restaurant_room);
                        break;
                    case 9:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_balcony_room);
                        break;
                    case 10:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_multifunction_room);
                        break;
                    case 11:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_corridor_room);
                        break;
                    case 12:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_bath_room);
                        break;
                    case 13:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_hallway_room);
                        break;
                    case 14:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_pethouse_room);
                        break;
                    case 15:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_store_room);
                        break;
                    case 16:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_yard_room);
                        break;
                    case 17:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_garden_room);
                        break;
                    default:
                        holder.ivRoomIcon.setImageResource(R.drawable.area_icon_living_room);
                        break;
                }
            }
        }
        return view;

    }

    /**
     * Holds the cached child views of one cell, stored as the view tag so recycled cells skip
     * findViewById.
     */
    class ViewHolder {
        public ImageView ivRoomIcon;// 房间图标
        public TextView tvRoomName;// 房间名称
        public TextView ivRoomSum; // 房间设备数
    }
}
