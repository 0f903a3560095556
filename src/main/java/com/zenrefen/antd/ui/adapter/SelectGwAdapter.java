/*
 * Lists gateways by id, coloring the default gateway's id blue and all others gray. The list is
 * replaced as a whole through setGwList, which triggers a rebind.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.GwInfo;

import java.util.List;

public class SelectGwAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<GwInfo>mGwList;

    public SelectGwAdapter(Context context) {
        mContext = context;

        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setGwList(List<GwInfo> gwList){
        this.mGwList=gwList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows until a list is set.
        return mGwList==null?0:mGwList.size();
    }

    @Override
    public Object getItem(int position) {

        return mGwList==null?null:mGwList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.select_gw_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        GwInfo gwInfo=mGwList.get(position);
        holder.tvGwId.setText(gwInfo.getGwId());
        // Only the exact string "true" marks the default, so "TRUE" or any other value shows gray.
        // The color is set in both branches, so a recycled row never keeps the previous row's
        // color. getGwDefault must not return null here.
        if(gwInfo.getGwDefault().equals("true")){
            holder.tvGwId.setTextColor(Color.BLUE);
        }else{
            holder.tvGwId.setTextColor(Color.GRAY);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tvGwId;

        public ViewHolder(View view) {
            tvGwId = (TextView) view.findViewById(R.id.tv_gw_id);
        }
    }
}
