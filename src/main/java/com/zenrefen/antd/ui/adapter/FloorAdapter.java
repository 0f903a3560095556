/*
 * Backs a grid of floor names by keeping three structures in step: a list of floor IDs and a list
 * of names aligned by index, and a map from floor ID to that floor's room list. The constructor
 * keeps the caller's collections by reference, so adding, renaming and removing change them in
 * place and the caller sees each change. Each of those calls finds the ID's index in the ID list,
 * applies the same index to the name list, and then refreshes the grid whether or not anything
 * changed.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloorAdapter extends BaseAdapter{
	private Context context;
	private List<String> mFloorName = new ArrayList<String>();
	private List<String> mFloorID = new ArrayList<String>();
	private Map<String , List<RoomInfo>> mFloorMap = new HashMap<String , List<RoomInfo>>();
	private LayoutInflater inflater;
	
	public FloorAdapter(Context context , List<String> mFloorNameList, List<String> mFloorIDList , Map<String , List<RoomInfo>> mFloorMap){
		this.context = context;
		this.mFloorName = mFloorNameList;
		this.mFloorID = mFloorIDList;
		this.mFloorMap = mFloorMap;
		inflater = LayoutInflater.from(context);
	}
	
	public void addFloorInfo(String FloorName , String FloorId){
		if (!mFloorID.contains(FloorId)) {
			// A new floor starts with an empty room list, so getItem returns a list rather than
			// null. A floor ID already present changes nothing.
			mFloorMap.put(FloorId, new ArrayList<RoomInfo>());
			mFloorID.add(FloorId);
			mFloorName.add(FloorName);
		}
		notifyDataSetChanged();
	}
	
	public void setFloorInfo(String floorName , String floorID){
		if (mFloorID.contains(floorID)) {
			int position = mFloorID.indexOf(floorID);
			// Removing and then inserting at the same index replaces the name while keeping it
			// aligned with its ID.
			mFloorName.remove(position);
			mFloorName.add(position, floorName);
		}
		notifyDataSetChanged();
	}
	
	public void removeFloorInfo(String floorID){
		if (mFloorID.contains(floorID)) {
			mFloorMap.remove(floorID);
			int position = mFloorID.indexOf(floorID);
			mFloorName.remove(position);
			mFloorID.remove(position);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFloorID.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the room list of the floor at this position, not its name.
		return mFloorMap.get(mFloorID.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder holoder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.floor_gridview_cotent, null);
			holoder = new ViewHolder();
			holoder.floorName = (TextView) convertView.findViewById(R.id.tv_floor_name);
			convertView.setTag(holoder);
		}else {
			holoder = (ViewHolder) convertView.getTag();
		}
		holoder.floorName.setText(mFloorName.get(position));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView floorName;	//楼层名称
	}

}
