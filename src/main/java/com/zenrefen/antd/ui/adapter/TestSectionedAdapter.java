/*
 * Shows alarm messages grouped under headers. headList gives one header text per section, and
 * lists gives the messages of each section at the same index. setData swaps both by reference and
 * refreshes. Item rows are filled from the alarm message fields through a holder in the view's
 * tag; section headers reuse their layout and only set the header text.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.AlarmMsg;

import java.util.ArrayList;
import java.util.List;

public class TestSectionedAdapter extends SectionedBaseAdapter {
	/**
	 * Section count comes from headList alone; the rows of each section come from lists at the
	 * same index.
	 */
	public List<String> headList = new ArrayList<String>();
	public List<List<AlarmMsg>> lists = new ArrayList<List<AlarmMsg>>();
	
	class MyHolder {
		public TextView tvTime;
		public ImageView ivIcon;
		public TextView tvMsg;
		public TextView tvRoom;
		public TextView tvFloorName;
	}

	/**
	 * Lookups by item return no data: every item is null with id 0, and rows read lists directly.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return headList.size();
	}

	@Override
	public int getCountForSection(int section) {
		if (section < lists.size()) {
			return lists.get(section).size();
		} else {
			return -1;
		}
	}
	
	public void setData(List<String> headList, List<List<AlarmMsg>> lists) {
		this.headList = headList;
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		MyHolder myHolder;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) parent
					.getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.alarm_list_item, null);
			myHolder = new MyHolder();
			myHolder.tvTime = (TextView) convertView.findViewById(R.id.textItem_time);
			myHolder.ivIcon = (ImageView) convertView.findViewById(R.id.textItem_iamge);
			myHolder.tvMsg = (TextView) convertView.findViewById(R.id.textItem_body);
			myHolder.tvFloorName = (TextView) convertView.findViewById(R.id.tv_floor_name);
			myHolder.tvRoom = (TextView) convertView.findViewById(R.id.tv_room_name);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		// Fields are filled only when lists is non-empty and this section has messages.
		if (lists.size() > 0) {
			if (lists.get(section).size() > 0) {
				myHolder.tvTime.setText(lists.get(section).get(position).getTime());
				myHolder.ivIcon.setImageResource(lists.get(section).get(position).getImageID());
				myHolder.tvMsg.setText(lists.get(section).get(position).getMsg());
				myHolder.tvRoom.setText(lists.get(section).get(position).getRoomName());
				// A room named "未分区" hides the floor name. getRoomName must not return null here,
				// or equals throws.
				if (lists.get(section).get(position).getRoomName().equals("未分区")) {
					myHolder.tvFloorName.setVisibility(View.GONE);
				} else {
					myHolder.tvFloorName.setVisibility(View.VISIBLE);
				}
				myHolder.tvFloorName.setText(lists.get(section).get(position).getFloorName());
			}
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(
					R.layout.alarm_header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// Header text is set only when headList has entries, and the section index must fall
		// within it.
		if (headList.size() > 0) {
			((TextView) layout.findViewById(R.id.textItem))
					.setText(headList.get(section));
		}
		return (layout);
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return false;
	}

}
