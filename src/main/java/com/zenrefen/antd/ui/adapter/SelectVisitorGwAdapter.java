/*
 * Feeds a list view with visitor gateway records, showing each record's gateway number in the one
 * text field of a shared row layout. setGwList installs the caller's list by reference and
 * refreshes; until then the count is zero and items are null. Rows are recycled through a holder
 * kept in each view's tag, so only new rows are inflated.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.VisitorGwInfo;

import java.util.List;

public class SelectVisitorGwAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<VisitorGwInfo> mGwList;

	public SelectVisitorGwAdapter(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setGwList(List<VisitorGwInfo> gwList) {
		this.mGwList = gwList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mGwList == null ? 0 : mGwList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGwList == null ? null : mGwList.get(position);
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

		// The list view asks only for positions below getCount, so the list is set by the time
		// this reads it.
		VisitorGwInfo gwInfo = mGwList.get(position);
		viewHolder.tvGwId.setText(gwInfo.getGwNum());
		return view;
	}

	class ViewHolder {
		public TextView tvGwId;

		public ViewHolder(View view) {
			tvGwId = (TextView) view.findViewById(R.id.tv_gw_id);
		}

	}

}
