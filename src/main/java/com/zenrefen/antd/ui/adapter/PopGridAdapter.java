package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrefen.antd.R;

import java.util.List;

/**
 * One cell per name (rooms or floors) in the pick-a-room popup. The caller's list is shown as it is,
 * so cell i is list item i.
 */
public class PopGridAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> mNameList;

    public PopGridAdapter(Context context, List<String> nameList) {
        mContext = context;
        mNameList = nameList;
    }

    @Override
    public int getCount() {
        return mNameList == null ? 0 : mNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNameList == null ? null : mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_grid_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_pop_grid_item);
        tvName.setText(mNameList.get(position));
        return convertView;
    }
}
