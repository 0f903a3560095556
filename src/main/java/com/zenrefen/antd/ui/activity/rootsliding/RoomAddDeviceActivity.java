/*
 * Lets the user pick devices to put into one room, or to take out of their room when the room ID
 * is "-1". Start-up asks the gateway for rooms, and when the room reply (what 22) arrives the
 * handler asks for the device list. Each device reply (what 2) goes to the adapter, which keeps
 * the checkable rows in mAddDeviceMsg. The select-all, clear-all and invert buttons edit those
 * rows directly. The confirm dialog sends one set-device message per checked row and then closes
 * the screen.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.AddDeviceMsg;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.RoomAddDeviceAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RoomAddDeviceActivity extends BaseActivity {

	/**
	 * Target room from the launching intent; "-1" means the checked devices are taken out of their
	 * room instead of moved into one.
	 */
	private String mRoomID;
	private String gwID;

	/**
	 * Rooms from the latest what-22 reply, sorted by ID with "-1" appended last; roomMap is keyed
	 * by the same IDs.
	 */
	private List<String> roomIDList = new ArrayList<String>();
	private Map<String, RoomInfo> roomMap = new HashMap<String, RoomInfo>();
	/**
	 * Device IDs in first-seen order; the contains check keeps each ID once, so deviceMap holds
	 * the first DeviceInfo received for it.
	 */
	private List<String> deviceIDList = new ArrayList<String>();
	private Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();

	@ViewInject(R.id.ib_title_left)
	public ImageButton ibLeft;
	@ViewInject(R.id.tv_title_content)
	public TextView tvContent;
	@ViewInject(R.id.ib_title_right)
	public ImageButton ibRight;
	@ViewInject(R.id.lv_room_add_device)
	public ListView lvAdd;
	@ViewInject(R.id.btn_select_all)
	public Button btAll;
	@ViewInject(R.id.btn_unselect_all)
	public Button btUnAll;
	@ViewInject(R.id.btn_anti_election)
	public Button btElection;
	@ViewInject(R.id.determine)
	public Button vtDetermine;

	private RoomAddDeviceAdapter mRoomAddDeviceAdapter;
	private SharePreferenceUtils sp;

	@Override
	protected void initView() {
		tvContent.setText(getResources().getString(R.string.add_device));
		ibRight.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {
		sp = new SharePreferenceUtils(this);
		gwID = sp.getStringInfo("gwID");
		getDataInfo();
	}

	private void getDataInfo() {
		// Only rooms are asked for here; the device list is requested from handleMyMessage once
		// the room reply arrives, so the adapter has room data before any device rows.
		if (NetSDK.isConnected(gwID)) {
			// 获取房间信息
			NetSDK.sendGetRoomMsg(gwID);
		} else {
			Toast.makeText(this, R.string.un_login, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_room_add_device);

		// Views are injected before super.onCreate, so anything it calls already sees the
		// annotated fields.
		x.view().inject(this);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mRoomID = intent.getStringExtra("room_id");
		// The adapter gets the target room ID; the list stays empty until device messages reach
		// handleMyMessage.
		mRoomAddDeviceAdapter = new RoomAddDeviceAdapter(this, mRoomID);
		lvAdd.setAdapter(mRoomAddDeviceAdapter);

		initListener();
	}

	private void initListener() {
		ibLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Works on the adapter's own row list, so the change shows only after
				// notifyDataSetChanged redraws the check boxes.
				for (int i = 0; i < mRoomAddDeviceAdapter.mAddDeviceMsg.size(); i++) {
					mRoomAddDeviceAdapter.mAddDeviceMsg.get(i).setIschecked(
							true);
				}
				mRoomAddDeviceAdapter.notifyDataSetChanged();
			}
		});

		btUnAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < mRoomAddDeviceAdapter.mAddDeviceMsg.size(); i++) {
					mRoomAddDeviceAdapter.mAddDeviceMsg.get(i).setIschecked(
							false);
				}
				mRoomAddDeviceAdapter.notifyDataSetChanged();
			}
		});

		btElection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inverts each row: checks [true, false, true] become [false, true, false].
				for (int i = 0; i < mRoomAddDeviceAdapter.mAddDeviceMsg.size(); i++) {
					if (mRoomAddDeviceAdapter.mAddDeviceMsg.get(i).ischecked()) {
						mRoomAddDeviceAdapter.mAddDeviceMsg.get(i).setIschecked(
								false);
					} else {
						mRoomAddDeviceAdapter.mAddDeviceMsg.get(i).setIschecked(
								true);
					}
				}
				mRoomAddDeviceAdapter.notifyDataSetChanged();
			}
		});

		vtDetermine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addDevice();

			}
		});

	}

	/**
	 * Nothing is sent until the user confirms; cancel only dismisses the dialog and keeps the
	 * selection.
	 */
	private void addDevice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				RoomAddDeviceActivity.this);
		builder.setMessage(R.string.room_device_add_confirm);

		builder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						for (int i = 0; i < mRoomAddDeviceAdapter.mAddDeviceMsg
								.size(); i++) {
							AddDeviceMsg addDevice = mRoomAddDeviceAdapter.mAddDeviceMsg
									.get(i);
							// Unchecked rows are skipped; with no row checked, confirm just closes
							// the screen.
							if (addDevice.ischecked() == true) {
								if (!("-1".equals(mRoomID))) {
									// 移动
									NetSDK.sendSetDevMsg(gwID, "2",
											addDevice.getDeviceID(),
											addDevice.getType(),
											addDevice.getName(), null, mRoomID,
											null, null, null, null, null, null);
								
								} else {
									// 移除
									NetSDK.sendSetDevMsg(gwID, "2",
											addDevice.getDeviceID(),
											addDevice.getType(),
											addDevice.getName(), null, "", null,
											null, null, null, null, null);
									
								}
							
							}
						}
						// The screen closes without waiting for the gateway's replies;
						// RoomDeviceActivity asks for its list again in onResume to show the
						// result.
						finish();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void handleMyMessage(Message msg) {
		super.handleMyMessage(msg);
		switch (msg.what) {
		// Every DeviceInfo goes to the adapter, repeats included, while the local list takes each
		// device ID only once.
		case 2:
			DeviceInfo devicesUp = (DeviceInfo) msg.obj;
			mRoomAddDeviceAdapter.addDeviceInfo(devicesUp.getDevID(),
					devicesUp);
			if (!deviceIDList.contains(devicesUp.getDevID())) {
				deviceMap.put(devicesUp.getDevID(), devicesUp);
				deviceIDList.add(devicesUp.getDevID());
			}
			break;
		
		// 获取房间信息
		case 22:
			// A new room reply replaces the previous one instead of merging with it.
			roomIDList.clear();
			roomMap.clear();
			if (NetSDK.isConnected(gwID)) {
				NetSDK.sendRefreshDevListMsg(gwID, null);
			}else{
				Toast.makeText(this, R.string.un_login, Toast.LENGTH_SHORT).show();
			}
			Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
			List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>(roomInfos);
			// IDs compare as strings, so "1", "10", "2" sort in that order, not numerically.
			Collections.sort(roomInfoList, new Comparator<RoomInfo>() {

				@Override
				public int compare(RoomInfo lhs, RoomInfo rhs) {
					return lhs.getRoomID().compareTo(rhs.getRoomID());
				}
			});
			for (int i = 0; i < roomInfoList.size(); i++) {
				roomIDList.add(roomInfoList.get(i).getRoomID());
				roomMap.put(roomInfoList.get(i).getRoomID(),
						roomInfoList.get(i));
			}
			// "-1" is appended after sorting, with an empty RoomInfo, so the unassigned entry
			// always comes last.
			roomIDList.add("-1");
			roomMap.put("-1", new RoomInfo());
			mRoomAddDeviceAdapter.addRoomInfo(roomIDList, roomMap);
			break;

		default:
			break;
		}

	}

}
