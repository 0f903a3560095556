package com.zenrefen.antd.ui.activity.device.irdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrefen.antd.R;

import java.util.ArrayList;

/**
 * Grid of the set-top box's number and menu keys. Each entry is the drawable of one key, normal
 * (not learned) or study (learned); FragmentJDH swaps them in place and notifies.
 */
public class GridNumberAdapter extends BaseAdapter {

    private ArrayList<Integer> mList;
    private LayoutInflater mInflater;

    public GridNumberAdapter(Context context, ArrayList<Integer> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ir_gv_number_item, parent, false);
        }
        ImageView ivNumber = (ImageView) convertView.findViewById(R.id.iv_number_item);
        ivNumber.setImageResource(mList.get(position));
        return convertView;
    }
}
