/*
 * Backs the home screen's vertical list. Position 0 is a header row whose inner horizontal
 * RecyclerView shows scenes through a HomeHandAdapter, and each later position shows one device.
 * Devices and scenes are each kept as an ordered id list plus an id-to-info map, which the add,
 * set and remove methods keep in step before triggering refreshes. Binding finds a device by its
 * position minus the header count and colours its name from its type and endpoint state. Taps on a
 * row's icon or name look the device up again to open a detail screen or send an on/off command
 * through NetSDK.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.activity.device.DataShowActivity;
import com.zenrefen.antd.ui.activity.device.OpenCtrlActivity;
import com.zenrefen.antd.ui.activity.device.SceneButtonActivity;
import com.zenrefen.antd.ui.activity.device.SensorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页的RecyclerView的适配器
 */
public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * header or device layout.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;

    //存储设备信息的集合
    public Map<String, DeviceInfo> mDeviceInfoMap = new HashMap<>();
    /**
     * Device ids in display order, kept sorted ascending by addDeviceInfo; index i here is shown
     * at adapter position i + mHeaderCount.
     */
    private List<String> mDevices = new ArrayList<>();

    //存储情景模式信息的集合
    public Map<String, SceneInfo> mSceneInfoMap = new HashMap<>();
    /**
     * Scene ids in insertion order; this list and mSceneInfoMap are handed to the header's
     * HomeHandAdapter, and its notifications use indexes into this list.
     */
    private List<String> mScenes = new ArrayList<>();

    private Context mContext;
    /**
     * Assigned on each bind of the header row and null until the first bind, so scene updates
     * before then change only the data.
     */
    private HomeHandAdapter adapter;

    private LayoutInflater mLayoutInflater;

    /**
     * Offset between adapter positions and mDevices indexes; the click handlers in
     * ContentViewHolder subtract a literal 1 instead of reading this field.
     */
    private int mHeaderCount = 1;//RecyclerView头部View个数

    public HomeRecyclerAdapter(Context context){
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A repeated id keeps its slot and only its info is replaced; the full refresh rebinds the
     * header, which builds a fresh HomeHandAdapter over the updated data.
     */
    public void addHandData(String sceneId, SceneInfo info){
        if (!mScenes.contains(sceneId)){
            mScenes.add(sceneId);
        }
        mSceneInfoMap.put(sceneId,info);
        notifyDataSetChanged();
    }

    /**
     * An unknown id is appended and reported as an insertion at the inner list's last index; a
     * known id keeps its stored SceneInfo and takes only the new status. Only the inner adapter is
     * notified, never this one.
     */
    public void setHandData(String sceneId, SceneInfo info){
        SceneInfo realInfo = mSceneInfoMap.get(sceneId);
        if (realInfo == null){
            realInfo = info;
            mScenes.add(sceneId);
            mSceneInfoMap.put(sceneId,realInfo);
            if (adapter != null){
                adapter.notifyItemInserted(mScenes.size() - 1);
            }
            return;
        }
        realInfo.setStatus(info.getStatus());
        if (adapter != null){
            adapter.notifyItemChanged(mScenes.indexOf(sceneId));
        }
    }

    /**
     * Removing an id that is not held changes no data but still refreshes every row.
     */
    public void removeHandData(String sceneId){
        mSceneInfoMap.remove(sceneId);
        mScenes.remove(sceneId);
        notifyDataSetChanged();
    }

    /**
     * Re-sorts on every add by natural string order, so "0A" comes before "10" and existing ids
     * can shift; that is why every row is refreshed, not one.
     */
    public void addDeviceInfo(String devID, DeviceInfo info){
        if (!mDevices.contains(devID)){
            mDevices.add(devID);
        }
        mDeviceInfoMap.put(devID,info);
        Collections.sort(mDevices, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Keeps the stored DeviceInfo object and copies in only its endpoint info; the +1 turns a list
     * index into an adapter position, e.g. index 2 redraws position 3.
     */
    public void setDeviceInfo(String devID, DeviceInfo info){
        DeviceInfo realInfo = mDeviceInfoMap.get(devID);
        if (realInfo == null){
            realInfo = info;
            mDeviceInfoMap.put(devID,realInfo);
        }
        realInfo.setDevEPInfo(info.getDevEPInfo());
        notifyItemChanged(mDevices.indexOf(devID) + 1);
    }

    public void removeDeviceInfo(String devID){
        mDeviceInfoMap.remove(devID);
        mDevices.remove(devID);
        notifyDataSetChanged();
    }

    /**
     * 计算除去HeaderView，实际的ContentItem个数
     */
    public int getContentItemCount() {
        return mDevices == null ? 0 : mDevices.size();
    }


    /**
     * True only below mHeaderCount; with a count of 0 no position is a header.
     */
    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && (position < mHeaderCount);
    }

    /**
     *
     * @param position  RecyclerView的数据列表位置
     * @return  头部View返回ITEM_TYPE_HEADER，其他返回ITEM_TYPE_CONTENT
     */
    @Override
    public int getItemViewType(int position) {
        return isHeaderView(position) ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    /**
     * 创建子View
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //有头部View
        if (viewType == ITEM_TYPE_HEADER) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.rv_header_item, parent, false));
        }
        //除去头部View的其他View
        else if (viewType == ITEM_TYPE_CONTENT) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.rv_content_item, parent, false));
        }
        // Reached only for a view type outside the two constants, which getItemViewType never
        // returns.
        return null;
    }

    /**
     * 绑定View
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // Each header bind replaces the inner adapter, so the field always refers to the one
            // the header currently shows.
            adapter = new HomeHandAdapter(mContext, mScenes, mSceneInfoMap);
            ((HeaderViewHolder)holder).rvHomeScene.setAdapter(adapter);
        }
        else if (holder instanceof ContentViewHolder){
            // The header takes position 0, so adapter position 1 reads mDevices index 0.
            if(mDeviceInfoMap==null||mDevices==null){return;}
            //Head头部View占了一个position
            DeviceInfo info = mDeviceInfoMap.get(mDevices.get(position - mHeaderCount));
            String type = info.getType();
            String name = info.getName();
            DeviceEPInfo epInfo = info.getDevEPInfo();
            String epStatus = epInfo.getEpStatus();

            //由设备的类型确定设备的名称和图标
            DeviceTool.setNameAndIcon(mContext, name, type, ((ContentViewHolder) holder).deviceName, ((ContentViewHolder) holder).deviceIcon);

            //根据设备的类型不同，设置不同的文字颜色
            if (type.equals("02") || type.equals("03") || type.equals("04") || type.equals("05") || type.equals("06") || type.equals("09") || type.equals("A5")) {
                // For this group the colour follows the endpoint status; a status other than "0"
                // or "1" leaves the text colour as it was.
                if (epStatus.equals("0")) {//关
                    ((ContentViewHolder) holder).deviceName.setTextColor(Color.BLACK);
                } else if (epStatus.equals("1")) {//开
                    ((ContentViewHolder) holder).deviceName.setTextColor(Color.RED);
                }
            }
            else if (type.equals("50")){
                // Type "50" reads its state from the endpoint data rather than the status, with
                // the same two values.
                if (epInfo.getEpData().equals("0")){
                    ((ContentViewHolder) holder).deviceName.setTextColor(Color.BLACK);
                }
                else if (epInfo.getEpData().equals("1")){
                    ((ContentViewHolder) holder).deviceName.setTextColor(Color.RED);
                }
            }
            else if (type.equals("61")){
                // Type "61" is handled the same way as "50", reading the endpoint data.
                if (info.getDevEPInfo().getEpData().equals("0")){
                    ((ContentViewHolder) holder).deviceName.setTextColor(Color.BLACK);
                }
                else if (info.getDevEPInfo().getEpData().equals("1")){
                    ((ContentViewHolder) holder).deviceName.setTextColor(Color.RED);
                }
            }

            else {//其他不列举
                ((ContentViewHolder) holder).deviceName.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * RecyclerView的数量
     */
    @Override
    public int getItemCount() {
        // The header row is always counted, so the list holds at least one item even with no
        // devices.
        return mHeaderCount + getContentItemCount();
    }

    //RecyclerView的头部
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        public RecyclerView rvHomeScene;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rvHomeScene = (RecyclerView) itemView.findViewById(R.id.rv_home_scene);
            // A horizontal layout lays the scene items out side by side in the header.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvHomeScene.setLayoutManager(linearLayoutManager);
        }
    }

    //RecyclerView的内容
    public class ContentViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout device;
        public TextView deviceName;
        public ImageView deviceIcon;

        public ContentViewHolder(View itemView) {
            super(itemView);
            device = (LinearLayout) itemView.findViewById(R.id.ll_home_device);
            deviceName = (TextView) itemView.findViewById(R.id.tv_home_device_name);
            deviceIcon = (ImageView) itemView.findViewById(R.id.iv_home_device_icon);

            deviceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The device is looked up again from the holder's current position minus the
                    // one header row, so a tap follows the current sorted order.
                    DeviceInfo info = mDeviceInfoMap.get(mDevices.get(getPosition()-1));
                    DeviceEPInfo epInfo = info.getDevEPInfo();
                    String type = info.getType();
                    // The type code picks the action; codes in one group share a handler, and
                    // "22", "a1", "90" and unlisted codes do nothing.
                    switch (type){
                        case "61"://开合控制类设备
                        case "62":
                        case "63":
                        case "50":
                        case "25":
                        case "28":
                        case "77":
                        case "A6":
                        case "80":
                            // Each detail screen gets the whole DeviceInfo under the "deviceInfo"
                            // extra.
                            Intent openCtrl = new Intent(mContext,OpenCtrlActivity.class);
                            openCtrl.putExtra("deviceInfo",info);
                            mContext.startActivity(openCtrl);
                            break;
                        case "02"://开关
                        case "03"://开关
                            // Sends the opposite of the current endpoint status, so "0" sends "1"
                            // and "1" sends "0"; any other status sends nothing. With the gateway
                            // not connected, a short toast is shown instead.
                            if (NetSDK.isConnected(info.getGwID())){
                                if (epInfo.getEpStatus().equals("0")){
                                    NetSDK.sendSetDevMsg(info.getGwID(), "0",info.getDevID(), info.getType(),
                                            null, null, null, null, null,
                                            null,"1",null, null);
                                }
                                else if (epInfo.getEpStatus().equals("1")){
                                    NetSDK.sendSetDevMsg(info.getGwID(), "0",info.getDevID(), info.getType(),
                                            null, null, null, null, null,
                                            null,"0",null, null);
                                }
                            }
                            else {
                                // The application context is used, so the toast does not depend on
                                // the adapter's context.
                                Toast.makeText(mContext.getApplicationContext(), R.string.un_login,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "01"://传感器
                        case "04":
                        case "05":
                        case "06":
                        case "09":
                        case "A5":
                            Intent intent = new Intent(mContext , SensorActivity.class);
                            intent.putExtra("deviceInfo",info);
                            mContext.startActivity(intent);
                            break;
                        case "45"://数据显示类设备
                        case "42":
                        case "19":
                        case "44":
                        case "17":
                        case "48":
                            Intent showData = new Intent(mContext,DataShowActivity.class);
                            showData.putExtra("deviceInfo",info);
                            mContext.startActivity(showData);
                            break;
                        case "34"://情景类设备
                        case "37":
                        case "70":
                        case "69":
                            // The scene screen also receives every scene, with the map and id list
                            // wrapped in the project's serializable holders so they fit into the
                            // Intent.
                            SerializableMap sceneMap = new SerializableMap();
                            sceneMap.setMap(mSceneInfoMap);
                            SerializableList sceneIdList = new SerializableList();
                            sceneIdList.setList(mScenes);
                            Intent scene = new Intent(mContext,SceneButtonActivity.class);
                            scene.putExtra("deviceInfo",info);
                            scene.putExtra("scene_map",sceneMap);
                            scene.putExtra("sceneID_list",sceneIdList);
                            mContext.startActivity(scene);
                            break;
                        case "22":
                        case "a1":
                        case "90":
                            break;
                        default:break;
                    }
                }
            });

            deviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name taps open the sensor screen only for types "02", "03" and "04"; other
                    // types ignore them.
                    DeviceInfo info = mDeviceInfoMap.get(mDevices.get(getPosition()-1));
                    String type = info.getType();
                    if ("02".equals(type) || "03".equals(type) || "04".equals(type)) {
                        Intent intent = new Intent(mContext , SensorActivity.class);
                        intent.putExtra("deviceInfo",info);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }



}
