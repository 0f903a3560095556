/*
 * Fills a list view from a list of string resource IDs and recycles row views through a holder
 * stored in each view's tag. The same ID sets the row title, through the setText overload that
 * takes a resource ID, and also picks the row's icon. A null list counts as empty, so the list
 * view never asks getView for a row.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrefen.antd.R;

import java.util.List;

/**
 * Menu rows. Each Integer is a string resource ID used as the title, and the icon is chosen by the
 * entry.
 */
public class HomePageListAdapter extends BaseAdapter{
	private List<Integer> list;
	private Context context;
	private LayoutInflater inflater;
	
	public HomePageListAdapter(Context context , List<Integer> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource ID itself, boxed as an Integer.
		return list == null ? null : list.get(position);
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
		}else {
			convertView = inflater.inflate(R.layout.home_list_item, null);
			// The holder looks up both child views once, and later binds reuse them from the tag.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		holder.tvHomeTitle.setText(list.get(position));
		// Each entry has its own icon, wherever it stands in the menu.
		switch (list.get(position)) {
		case R.string.menu_all_device:
			holder.ivHomeIcon.setImageResource(R.drawable.sliping_device);
			break;
		case R.string.menu_scene:
			holder.ivHomeIcon.setImageResource(R.drawable.sliping_scene);
			break;
		case R.string.menu_room:
			holder.ivHomeIcon.setImageResource(R.drawable.sliping_area);
			break;
		case R.string.menu_housekeeper:
			holder.ivHomeIcon.setImageResource(R.drawable.sliping_housekeeper);
			break;
		case R.string.menu_camera:
			holder.ivHomeIcon.setImageResource(R.drawable.sliping_camera);
			break;
		case R.string.menu_float_window:
			holder.ivHomeIcon.setImageResource(R.drawable.sliping_float);
			break;
		case R.string.menu_about:
			holder.ivHomeIcon.setImageResource(R.drawable.sliping_about_us);
			break;
		case R.string.menu_unlogin:
			holder.ivHomeIcon.setImageResource(R.drawable.sliping_logout);
			break;
		default:
			// An ID outside the switch clears the icon, so a recycled row does not keep the icon
			// of the entry it showed before.
			holder.ivHomeIcon.setImageDrawable(null);
			break;
		}
		return convertView;
	}
	
	class ViewHolder{
		public TextView tvHomeTitle;
		public ImageView ivHomeIcon;
		
		public ViewHolder(View convertView){
			tvHomeTitle = (TextView) convertView.findViewById(R.id.tv_home_title);
			ivHomeIcon = (ImageView) convertView.findViewById(R.id.iv_home_icon);
		}
	}
}
