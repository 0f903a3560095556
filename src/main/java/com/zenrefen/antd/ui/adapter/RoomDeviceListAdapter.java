/*
 * Shows the devices of one room as a list. Each row takes a device id from the given id list and
 * looks it up in the given map. It derives a display type from the device's type and endpoint type
 * through DeviceTool, and DeviceTool then fills in the name and icon. Every row shows the single
 * room name passed to the constructor. The list and map are kept as passed and there are no
 * setters, so the caller changes them and then calls notifyDataSetChanged.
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

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;

import java.util.List;
import java.util.Map;

public class RoomDeviceListAdapter extends BaseAdapter {
    /**
     * Row order comes from this list. Each id must have an entry in mDeviceMap whose DevEPInfo is
     * non-null, because getView dereferences both without checks.
     */
    private List<String> mDeviceIDList;
    private Map<String, DeviceInfo> mDeviceMap;
    private String mRoomName;
    private LayoutInflater inflater;
    private Context context;
    /**
     * 构造方法
     *
     * @param deviceInfoMap    列表项里面的数据集合
     */
    public RoomDeviceListAdapter(Context context,String roomName, List<String> deviceID, Map<String, DeviceInfo> deviceInfoMap) {
        this.context=context;
        this.mRoomName =roomName;
        this.mDeviceIDList = deviceID;
        this.mDeviceMap = deviceInfoMap;
        inflater = LayoutInflater.from(context);// 实例化
    }

    /**
     * 告诉他listview多少条数据
     *
     * @return 数据集合的总数
     */
    @Override
    public int getCount() {
        return mDeviceIDList.size();
    }

    /**
     * 指定位置的对象
     *
     * @param position 列表项位置
     * @return 指定索引的对象
     */
    @Override
    public Object getItem(int position) {
        // Returns the device id string, not the DeviceInfo.
        return mDeviceIDList.get(position);
    }

    /**
     * 获取列表项的标识
     *
     * @param position 列表项位置
     * @return 列表项的标识
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 用了告诉他每一行要用什么view来显示
     *
     * @param position    列表项位置
     * @param convertView 可复用的列表项界面
     * @return 列表项界面
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holoder;
        if (convertView == null) {
            // A row view is inflated only when there is none to recycle. Its child views are
            // stored in a ViewHolder tag so that recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.room_device_list_item, null);
            holoder = new ViewHolder();
            holoder.ivIcon = (ImageView) convertView.findViewById(R.id.lv_room_device_icon_list_item);
            holoder.tvName = (TextView) convertView.findViewById(R.id.tv_room_device_name_list_item);
            holoder.roomName=(TextView)convertView.findViewById(R.id.tv_room_device_room_name_list_item);
            convertView.setTag(holoder);
        } else {
            holoder = (ViewHolder) convertView.getTag();
        }
        String deviceId=mDeviceIDList.get(position);
        DeviceInfo deviceInfo = mDeviceMap.get(deviceId);
        String type = deviceInfo.getType();
        String epType = deviceInfo.getDevEPInfo().getEpType();
        // Both the device type and the endpoint type go into DeviceTool.getDevType, and its
        // result, not the raw type, is what setNameAndIcon receives.
        String devType= DeviceTool.getDevType(type,epType);
        DeviceTool.setNameAndIcon(context,deviceInfo.getName(),devType,holoder.tvName,holoder.ivIcon);
        String roomName=mRoomName;
        holoder.roomName.setText(roomName);
        DeviceTool.setNameAndIcon(context,deviceInfo.getName(),devType,holoder.tvName, holoder.ivIcon);
        return convertView;
    }

    /**
     * 包含每一项显示的控件
     */
    public class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView roomName;
    }
}
