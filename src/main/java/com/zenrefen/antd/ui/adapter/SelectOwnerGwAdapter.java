/*
 * Feeds a list view with gateway number strings, one per row, each shown in a single text field.
 * The caller's list is kept by reference. setGwList installs it and refreshes; addGwNum and
 * removeGwNum then edit that same list in place and refresh only when it changes. Rows are
 * recycled through a holder kept in each view's tag.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrefen.antd.R;

import java.util.List;

public class SelectOwnerGwAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<String> mNumberList;
	public SelectOwnerGwAdapter(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}
	public void setGwList(List<String> gwList) {
		this.mNumberList = gwList;
		notifyDataSetChanged();
	}
	
	/**
	 * The list is used here without a null check, so setGwList must run first. A number already
	 * present is skipped, which keeps entries unique.
	 */
	public void addGwNum(String gwNum){
		if (!mNumberList.contains(gwNum)) {
			mNumberList.add(gwNum);
			notifyDataSetChanged();
		}
	}
	
	public void removeGwNum(String gwNum){
		if (mNumberList.contains(gwNum)){
			mNumberList.remove(gwNum);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNumberList == null ? 0 : mNumberList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNumberList == null ? null : mNumberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		if (convertView != null) {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		} else {
			view = mLayoutInflater.inflate(R.layout.select_gw_list_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}

		viewHolder.tvGwId.setText(mNumberList.get(position));
		return view;
	}

	class ViewHolder {
		public TextView tvGwId;

		public ViewHolder(View view) {
			tvGwId = (TextView) view.findViewById(R.id.tv_gw_id);
		}

	}
}
