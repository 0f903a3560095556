/*
 * Shows the devices of one room, or of no room when the room ID is missing, empty or "-1", and
 * lets the user take a device out of a real room by swiping. The device list is requested at start
 * and on each resume. Each DeviceInfo message (what 2 or 29) is filtered by its room ID into
 * mDeviceID and mDeviceMap, and both are handed to the adapter together. A delete sends a
 * set-device message with an empty room ID and sets deleteDeviceSuccess; the next what-7 message
 * clears it and drops that device from the adapter. The right title button opens
 * RoomAddDeviceActivity for this room, and onDestroy broadcasts whether a what-7 message came
 * since the last resume.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.DeviceListAdapter;
import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView;
import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView.OnMenuItemClickListener;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenu;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuCreator;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RoomDeviceActivity extends BaseActivity {
	private String roomName;
	private String roomID;
	private String gwID;
	/**
	 * Set by any what-7 message and cleared on every resume; onDestroy reports it in the
	 * "room_refresh" broadcast.
	 */
	private boolean setRoomSuccess;
	/**
	 * True from a confirmed delete until the next what-7 message arrives.
	 */
	private boolean deleteDeviceSuccess;
	/**
	 * Devices shown for this room, in arrival order with no duplicates; mDeviceMap holds their
	 * DeviceInfo by ID.
	 */
	private ArrayList<String> mDeviceID = new ArrayList<String>();
	private Map<String, DeviceInfo> mDeviceMap = new HashMap<String, DeviceInfo>();

	/**
	 * Every device seen, whatever its room; the first DeviceInfo per ID is kept and later sent as
	 * the "device_old" extra.
	 */
	private ArrayList<String> mAllDeviceID = new ArrayList<String>();
	private Map<String, DeviceInfo> mAllDeviceMap = new HashMap<String, DeviceInfo>();

	@ViewInject(R.id.ib_title_left)
	public ImageButton ibLeft;
	@ViewInject(R.id.tv_title_content)
	public TextView tvContent;
	@ViewInject(R.id.ib_title_right)
	public ImageButton ibRight;
	@ViewInject(R.id.lv_room_device)
	public RefreshSwipeMenuListView lvRoomDevice;
	@ViewInject(R.id.ll_root)
	public LinearLayout llRoot;

	private DeviceListAdapter mDeviceListAdapter;
	private SharePreferenceUtils sp;

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		roomName = intent.getStringExtra("room_name");
		roomID = intent.getStringExtra("room_id");
		mDeviceListAdapter = new DeviceListAdapter(this, roomName, 1);
		lvRoomDevice.setAdapter(mDeviceListAdapter);
		lvRoomDevice.setListViewMode(3);
		// Same test as isUnassignedRoom; the unassigned view gets a fixed title and no swipe menu,
		// so its devices can't be removed here.
		if (roomID == null || roomID.isEmpty() || roomID.equals("-1")) {
			
			tvContent.setText(getResources().getString(
					R.string.room_not_cat_off));
		} else {
			tvContent.setText(roomName);

			// Builds one menu item, which the click listener receives as index 0.
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem argeeItem = new SwipeMenuItem(
							getApplicationContext());
					argeeItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.del)));
					// 80 dp in pixels, e.g. 160 px on a screen with density 2.0.
					argeeItem.setWidth(dp2px(80, getApplicationContext()));
					argeeItem.setTitle(R.string.scene_activity_delete);
					argeeItem.setTitleSize(16);
					argeeItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(argeeItem);

				}

			};
			lvRoomDevice.setMenuCreator(creator);
			lvRoomDevice
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {

						@Override
						public void onMenuItemClick(final int position,
								SwipeMenu menu, int index) {
							switch (index) {
							case 0:
								View contentView = LayoutInflater.from(
										RoomDeviceActivity.this).inflate(
										R.layout.pop_window_logout, null);
								TextView tvCancel = (TextView) contentView
										.findViewById(R.id.tv_cancel);
								TextView tvDefine = (TextView) contentView
										.findViewById(R.id.tv_define);
								TextView tvShow = (TextView) contentView
										.findViewById(R.id.tv_show);
								String str = getResources()
										.getString(
												R.string.room_device_delete_confirm);
								tvShow.setText(str);

								// 实例化popupWindow
								final PopupWindow popLogoutWindow = new PopupWindow(
										contentView, dp2px(280,
												RoomDeviceActivity.this),
										WindowManager.LayoutParams.WRAP_CONTENT, true);
								// The popup is 280 dp wide and focusable, and the screen behind is
								// dimmed to 0.8 alpha while it is open.
								popLogoutWindow.setTouchable(true);
								setBackgroundAlpha(0.8f);

								popLogoutWindow
										.setTouchInterceptor(new OnTouchListener() {

											@Override
											public boolean onTouch(View v,
													MotionEvent event) {
												return false;
												// 这里如果返回true的话，touch事件将被拦截
												// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
											}
										});
								popLogoutWindow
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.scene_device_data_shape));// 设置背景图片

								// Full alpha is restored on every dismissal, whether by cancel,
								// confirm or a touch outside.
								popLogoutWindow
										.setOnDismissListener(new OnDismissListener() {
											// 在dismiss中恢复透明度

											@Override
											public void onDismiss() {
												setBackgroundAlpha(1.0f);
											}

										});
								popLogoutWindow.showAtLocation(llRoot,
										Gravity.CENTER, 0, 0);

								tvCancel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										popLogoutWindow.dismiss();
									}
								});

								tvDefine.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// The device is looked up by the swiped position only at
										// confirm time; a null item sends nothing.
										if (NetSDK.isConnected(gwID)) {
											if (mDeviceListAdapter
													.getItem(position) != null) {
												DeviceInfo dve = (DeviceInfo) mDeviceListAdapter
														.getItem(position);
												// An empty room ID takes the device out of this
												// room, the same message RoomAddDeviceActivity sends
												// for "-1".
												NetSDK.sendSetDevMsg(gwID, "2",
														dve.getDevID(),
														dve.getType(),
														dve.getName(), null, "",
														null, null, null, null,
														null, null);
												// Set only after the message is sent; when offline
												// only the toast shows, and the popup still closes.
												deleteDeviceSuccess = true;
											}
										} else {
											Toast.makeText(
													RoomDeviceActivity.this,
													R.string.un_login,
													Toast.LENGTH_SHORT).show();
										}

										popLogoutWindow.dismiss();
									}
								});

								break;
							}
						}
					});

		}

		// gwID is read after the menu is built but before the first request; the click listeners
		// read the field when clicked.
		sp = new SharePreferenceUtils(this);
		gwID = sp.getStringInfo("gwID");
		getDataInfo();

	}

	@Override
	public int dp2px(int dp, Context context) {
		// applyDimension multiplies by display density and the cast drops the fraction: 80 dp at
		// density 1.33 gives 106.4, so 106 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_room_device);

		x.view().inject(this);
		super.onCreate(savedInstanceState);

		initListener();
	}

	private void initListener() {
		ibRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RoomDeviceActivity.this,
						RoomAddDeviceActivity.class);
				// The add screen gets this room's ID, which is "-1", empty or null for the
				// unassigned view.
				intent.putExtra("room_id", roomID);
				startActivity(intent);
			}
		});
		ibLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private boolean isUnassignedRoom() {
		// Missing, empty and "-1" IDs all count as the unassigned room.
		return roomID == null || roomID.isEmpty() || roomID.equals("-1");
	}

	private void getDataInfo() {
		if (NetSDK.isConnected(gwID)) {
			// 刷新设备列表
			NetSDK.sendRefreshDevListMsg(gwID, null);
		} else {
			Toast.makeText(this, R.string.un_login, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags restart on each resume, so onDestroy only reports changes seen after the
		// latest resume.
		setRoomSuccess = false;
		deleteDeviceSuccess = false;
		// Back from the add screen, whose set-device replies went to that screen, the list is
		// asked for again so that the devices just assigned show.
		getDataInfo();
	}

	@Override
	protected void onDestroy() {
		// Sent on every destroy, with false when no what-7 message came after the last resume.
		Intent intent = new Intent();
		intent.setAction("room_refresh");
		intent.putExtra("room_set_success", setRoomSuccess);
		sendBroadcast(intent);
		super.onDestroy();
	}

	@Override
	public void handleMyMessage(Message msg) {
		super.handleMyMessage(msg);
		switch (msg.what) {
		case 7:
			DeviceInfo devSetDevice = (DeviceInfo) msg.obj;
			// Only the first what-7 message after a delete removes its device from the adapter;
			// later ones skip this.
			if (deleteDeviceSuccess) {
				deleteDeviceSuccess = false;
				
				mDeviceListAdapter.removeDeviceInfo(devSetDevice.getDevID());
				
			}

			// Set for any what-7 message, not only one that follows a delete from this screen.
			setRoomSuccess = true;

			// Null when no what-2 message for this device has been seen yet.
			DeviceInfo beforeDev = mAllDeviceMap.get(devSetDevice.getDevID());

			Intent intent = new Intent();
			intent.setAction("device_move");
			intent.putExtra("device_new", devSetDevice);
			intent.putExtra("device_old", beforeDev);
			sendBroadcast(intent);
			// The list is asked for again so that later what-2 messages carry the changed room
			// IDs.
			getDataInfo();
			break;

		case 29:
			DeviceInfo devicesOffLine = (DeviceInfo) msg.obj;
			// The received object is marked offline, and so is the stored one when it is a
			// different instance.
			devicesOffLine.setIsOnline("false");
			
			String offDevRoomID = devicesOffLine.getRoomID();
			DeviceInfo listedOffLine = mDeviceMap.get(devicesOffLine.getDevID());
			if (listedOffLine != null) {
				listedOffLine.setIsOnline("false");
			}

			if (isUnassignedRoom()) {

				// In the unassigned view a device joins the list only when its own room ID is
				// "-1", null or empty.
				if (!mDeviceID.contains(devicesOffLine.getDevID())
						&& ("-1".equals(offDevRoomID) || offDevRoomID == null || offDevRoomID
								.isEmpty())) {
					mDeviceID.add(devicesOffLine.getDevID());
					mDeviceMap.put(devicesOffLine.getDevID(), devicesOffLine);
				}
			}
			// In a real room view a device joins only when its room ID equals this room's; a null
			// device room ID never matches.
			if (!isUnassignedRoom() && roomID.equals(offDevRoomID)) {
				if (!mDeviceID.contains(devicesOffLine.getDevID())) {
					mDeviceID.add(devicesOffLine.getDevID());
					mDeviceMap.put(devicesOffLine.getDevID(), devicesOffLine);
				}
			}

			// The whole list and map are passed again even when nothing was added, so the adapter
			// also gets the online change.
			mDeviceListAdapter.setDevIdListAndDeviceMap(mDeviceID, mDeviceMap);
			break;
		case 2:
			DeviceInfo devicesInfo = (DeviceInfo) msg.obj;
			String devRoomID = devicesInfo.getRoomID();
			// A device already listed takes the new online state but keeps its other stored
			// fields.
			DeviceInfo listedUp = mDeviceMap.get(devicesInfo.getDevID());
			if (listedUp != null) {
				listedUp.setIsOnline(devicesInfo.getIsOnline());
			}

			// Recorded whatever its room, so a later what-7 message can send this earlier state as
			// "device_old".
			if (!mAllDeviceID.contains(devicesInfo.getDevID())) {
				mAllDeviceID.add(devicesInfo.getDevID());
				mAllDeviceMap.put(devicesInfo.getDevID(), devicesInfo);
			}
			
			
			if (isUnassignedRoom()) {

				if (!mDeviceID.contains(devicesInfo.getDevID())
						&& (devRoomID == null || devRoomID.isEmpty() || devRoomID
								.equals("-1"))) {
					mDeviceID.add(devicesInfo.getDevID());
					mDeviceMap.put(devicesInfo.getDevID(), devicesInfo);
				}
			}
			if (!isUnassignedRoom() && roomID.equals(devRoomID)) {
				if (!mDeviceID.contains(devicesInfo.getDevID())) {
					mDeviceID.add(devicesInfo.getDevID());
					mDeviceMap.put(devicesInfo.getDevID(), devicesInfo);
				}
			}

			mDeviceListAdapter.setDevIdListAndDeviceMap(mDeviceID, mDeviceMap);
			break;
		
		default:
			break;

		}

	}
}
