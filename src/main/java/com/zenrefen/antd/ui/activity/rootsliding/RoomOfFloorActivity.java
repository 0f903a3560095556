/*
 * Shows the rooms of one floor in a grid, using a SerializableList passed in the "room_of_floor"
 * extra, with the "-1" entry added after them. initData unpacks the list, and onCreate turns it
 * into the ID list and map that the grid adapter takes.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.RoomGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RoomOfFloorActivity extends BaseActivity {

	@ViewInject(R.id.ib_title_left)
	public ImageButton ibLeft;
	@ViewInject(R.id.tv_title_content)
	public TextView tvContent;
	@ViewInject(R.id.ib_title_right)
	public ImageButton ibRight;
	@ViewInject(R.id.prg_gv_room)
	public GridView gvRoom;

	private RoomGridAdapter mAdapter;
	private List<RoomInfo> mRoomList = new ArrayList<RoomInfo>();
	private List<String> mRoomID = new ArrayList<String>();
	private Map<String, RoomInfo> roomMap = new HashMap<String, RoomInfo>();

	@Override
	protected void initView() {
		tvContent.setText(getResources().getString(R.string.menu_room));
	}

	@Override
	protected void initData() {

		Intent intent = getIntent();

		SerializableList mSerializableList;

		mSerializableList = (SerializableList) intent
				.getSerializableExtra("room_of_floor");

		// The intent must carry "room_of_floor"; without it getSerializableExtra returns null and
		// this line throws.
		mRoomList = mSerializableList.getRoomList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_room_of_floor);

		x.view().inject(this);
		super.onCreate(savedInstanceState);

		mAdapter = new RoomGridAdapter(this);

		// mRoomList is filled only by initData, so this loop finds the floor's rooms only if
		// initData has run by now; a repeated ID is listed twice but keeps only the last RoomInfo
		// in roomMap.
		for (RoomInfo info : mRoomList) {
			mRoomID.add(info.getRoomID());
			roomMap.put(info.getRoomID(), info);
			Log.i("facai", "roomInfo.getIcon == "+info.getIcon());
			Log.i("facai", "roomInfo.getName == "+info.getName());
			Log.i("facai", "roomInfo.getRoomID == "+info.getRoomID());
		}

		// "-1" goes into the ID list without a roomMap entry, so the map gives null for it.
		mRoomID.add("-1");
		
		mAdapter.addRoomInfo(mRoomID, roomMap);

		gvRoom.setAdapter(mAdapter);

	}

}
