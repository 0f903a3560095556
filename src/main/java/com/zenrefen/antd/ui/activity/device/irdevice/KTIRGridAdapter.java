/*
 * Fills a grid with one cell per IR key, each an icon and a label chosen from the key's keyset and
 * status. Keysets 000 to 005 get fixed icons and default heating, cooling, sleep and off labels;
 * -1 gets an add icon; any other keyset gets a custom icon and its stored name. Cells are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.zenrefen.antd.ui.activity.device.irdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceIRInfo;

import com.zenrefen.antd.R;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class KTIRGridAdapter extends BaseAdapter {

    /**
     * Kept as given, not copied, so changes the caller makes to the list appear after
     * notifyDataSetChanged.
     */
    private List<DeviceIRInfo> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    public KTIRGridAdapter(Context context, List<DeviceIRInfo> list) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list counts as empty, so no cell is requested from it.
     */
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String status;
        String keySet;
        String name;
        // A recycled view already carries its holder as its tag, so its child views are not looked
        // up again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {// 没有就加载
            convertView = mInflater.inflate(
                    R.layout.ir_gv_show_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // -1 marks an icon not chosen; the add case sets no study icon.
        int resourceNormalId = -1;
        int resourceStudyId = -1;
        DeviceIRInfo deviceIRInfo = mList.get(position);
        status = deviceIRInfo.getStatus();
        keySet = deviceIRInfo.getKeyset();

        name = deviceIRInfo.getName();
        LogUtil.e("deviceIRInfo.getName() = " + deviceIRInfo.getName());

        LogUtil.e("keySet " + keySet);
        // Keysets 000 to 005 map to fixed icons, and their label falls back to a default when the
        // name is null or still equals the keyset: keyset "004" named "004" shows 制冷强 (strong
        // cooling).
        switch (keySet) {
            case "000":
                resourceNormalId = R.drawable.ir_kt_close_normal;
                resourceStudyId = R.drawable.ir_kt_close_study;
                if(name == null){
                    name = "关";
                }else if(name.equals("000")){
                    name ="关";
                }
                break;

            case "001":
                resourceNormalId = R.drawable.ir_kt_cold_0_normal;
                resourceStudyId = R.drawable.ir_kt_cold_0_study;

                if(name == null){
                    name = "制冷弱";
                }else if(name.equals("001")){
                    name ="制冷弱";
                }
                break;

            case "002":
                resourceNormalId = R.drawable.ir_kt_hot_0_normal;
                resourceStudyId = R.drawable.ir_kt_hot_0_study;

                if(name == null){
                    name = "制热弱";
                }else if(name.equals("002")){
                    name ="制热弱";
                }
                break;
            case "003":
                resourceNormalId = R.drawable.ir_kt_sleep_normal;
                resourceStudyId = R.drawable.ir_kt_sleep_study;

                if(name == null){
                    name = "睡眠";
                }else if(name.equals("003")){
                    name ="睡眠";
                }
                break;
            case "004":
                resourceNormalId = R.drawable.ir_kt_cold_1_normal;
                resourceStudyId = R.drawable.ir_kt_cold_1_study;

                if(name == null){
                    name = "制冷强";
                }else if(name.equals("004")){
                    name ="制冷强";
                }
                break;
            case "005":
                resourceNormalId = R.drawable.ir_kt_hot_1_normal;
                resourceStudyId = R.drawable.ir_kt_hot_1_study;
                if(name == null){
                    name = "制热强";
                }else if(name.equals("005")){
                    name ="制热强";
                }
                break;

            // The -1 entry is the add tile: it has only a normal icon and shows its stored name.
            case "-1":
                resourceNormalId = R.drawable.ir_add_narmol;
                name = deviceIRInfo.getName();
                break;

            default:
                resourceNormalId = R.drawable.ir_custom_narmal;
                resourceStudyId = R.drawable.ir_custom_study;
                name = deviceIRInfo.getName();
                break;
        }

        // Status 0 shows the normal icon and 1 the study icon; any other status sets no image, so
        // a recycled cell keeps the icon it had.
        if ("0".equals(status)) {
            holder.ivIr.setImageResource(resourceNormalId);
        } else if ("1".equals(status)) {
            holder.ivIr.setImageResource(resourceStudyId);
        }
        holder.tvIr.setText(name);



        return convertView;
    }


    /**
     * Holds the cell's icon and label so they are looked up once per inflated view.
     */
    public class ViewHolder {

        public ImageView ivIr;
        public TextView tvIr;

        public ViewHolder(View view) {
            ivIr = (ImageView) view.findViewById(R.id.iv_kt_item);
            tvIr = (TextView) view.findViewById(R.id.tv_kt_item);
        }
    }

}
