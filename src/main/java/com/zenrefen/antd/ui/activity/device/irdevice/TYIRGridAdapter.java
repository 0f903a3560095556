/*
 * Binds a list of DeviceIRInfo to grid cells. A ViewHolder is kept in each cell's tag so recycled
 * cells skip the view lookups. The adapter keeps the caller's list reference, so after changing
 * that list the caller must call notifyDataSetChanged. Each cell's icon is chosen from two values:
 * the keyset picks the icon pair and the status picks normal or study.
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

/**
 * Grid of general IR keys. Keyset -1 is the add button; every other keyset is a custom key shown
 * with its stored name.
 */
public class TYIRGridAdapter extends BaseAdapter {

    private List<DeviceIRInfo> mList;
    private LayoutInflater mInflater;

    public TYIRGridAdapter(Context context, List<DeviceIRInfo> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // A null list shows an empty grid instead of failing.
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
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflating with a null parent means the item layout's root layout params are not
            // applied.
            convertView = mInflater.inflate(R.layout.ir_gv_show_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        DeviceIRInfo deviceIRInfo = mList.get(position);
        String status = deviceIRInfo.getStatus();
        int resourceNormalId;
        int resourceStudyId;
        // The add button has only a normal icon.
        if ("-1".equals(deviceIRInfo.getKeyset())) {
            resourceNormalId = R.drawable.ir_add_narmol;
            resourceStudyId = R.drawable.ir_add_narmol;
        } else {
            resourceNormalId = R.drawable.ir_custom_narmal;
            resourceStudyId = R.drawable.ir_custom_study;
        }
        // Status "0" shows the normal icon and "1" the study (learned) icon.
        if ("0".equals(status)) {
            holder.ivIr.setImageResource(resourceNormalId);
        } else if ("1".equals(status)) {
            holder.ivIr.setImageResource(resourceStudyId);
        }
        holder.tvIr.setText(deviceIRInfo.getName());
        return convertView;
    }

    /**
     * Holds the cell's icon and label, so each is looked up once, when the cell is first inflated.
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
