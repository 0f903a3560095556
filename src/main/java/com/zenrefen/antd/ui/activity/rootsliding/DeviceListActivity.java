/*
 * Shows every device of the current gateway in a swipe list, where the user can search by name,
 * filter by room, open a device's control screen, start a delete or go to the add-device screen.
 * Room, device and scene data come in as intent extras. The device rows are emptied on each
 * onResume and rebuilt after NetSDK is asked for a device and scene refresh, then grow from
 * gateway messages in handleMyMessage and from "device_refresh" broadcasts. deviceIdList and
 * deviceMap hold the full set and mSearchDevIdList the shown subset, and the adapter is kept in
 * step by add, set and remove calls keyed by device ID.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.callback.Broadcast.DeviceRefreshBroadcast;
import com.zenrefen.antd.tools.CustomPopupWindow;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.activity.device.ColorLightActivity;
import com.zenrefen.antd.ui.activity.device.CurtainDetectorActivity;
import com.zenrefen.antd.ui.activity.device.DataShowActivity;
import com.zenrefen.antd.ui.activity.device.KeyBoardActivity;
import com.zenrefen.antd.ui.activity.device.OpenCtrlActivity;
import com.zenrefen.antd.ui.activity.device.SceneButtonActivity;
import com.zenrefen.antd.ui.activity.device.SensorActivity;
import com.zenrefen.antd.ui.activity.device.irdevice.IRDeviceActivity_1;
import com.zenrefen.antd.ui.adapter.DeviceListAdapter;
import com.zenrefen.antd.ui.adapter.PopGridAdapter;
import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenu;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuCreator;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @description 所有设备界面
 */
public class DeviceListActivity extends BaseActivity {

	/**
	 * Pull-to-refresh on this list calls getDataInfo, and item clicks report the first device row
	 * as position 1.
	 */
	@ViewInject(R.id.swipe_lv)
	public RefreshSwipeMenuListView swipeSceneList;
	// 左边按钮
	@ViewInject(R.id.ib_title_left)
	public ImageButton ibLeft;
	// 右边按钮
	@ViewInject(R.id.ib_title_right)
	public ImageButton ibRight;
	// 内容标题栏
	@ViewInject(R.id.tv_title_content)
	public TextView tvContent;
	@ViewInject(R.id.ll_root)
	public LinearLayout llRoot;
	private SharePreferenceUtils sp;
	/**
	 * Gateway ID from shared preferences under "gwID", read again in onResume and getDataInfo and
	 * passed to the delete popup.
	 */
	private String gwID;
	private DeviceListAdapter deviceListAdapter;
	// 搜索框
	@ViewInject(R.id.et_search)
	public EditText mEditText;
	@ViewInject(R.id.iv_room_choose)
	public ImageView mIvRoomChoose;
	private PopupWindow mPopWindow;
	private MyBroadcast mMyBroadcast;
	private List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
	/**
	 * Device ID to DeviceInfo for each device received since the last onResume; the click, search
	 * and room filters all look devices up here by ID.
	 */
	private Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();
	/**
	 * Full row order by device ID; each ID appears once, since every add checks contains first.
	 */
	private ArrayList<String> deviceIdList = new ArrayList<String>();
	/**
	 * Subset shown after a name search or room pick; when it has entries, row clicks read their
	 * device ID from here instead of from deviceIdList.
	 */
	private ArrayList<String> mSearchDevIdList = new ArrayList<String>();//搜索到的设备列表
	/**
	 * Room ID to RoomInfo from the "roomInfo" extra, also given to the adapter; the room picker
	 * lists are built from its keys.
	 */
	private Map<String, RoomInfo> roomMap = new HashMap<String, RoomInfo>();
	private List<SceneInfo> mSceneList = new ArrayList<SceneInfo>();
	/**
	 * Device list from the "deviceInfo" extra, only passed on to KeyBoardActivity.
	 */
	private List<DeviceInfo> lockList = new ArrayList<DeviceInfo>();
	/**
	 * Parallel to roomIDList: the same index names the same choice in the room picker.
	 */
	private List<String> roomNameList = new ArrayList<String>();//房间名称列表
	/**
	 * Holds "-2" for all devices first and "-1" for devices with no room last, with the real room
	 * IDs in between.
	 */
	private List<String> roomIDList = new ArrayList<String>();//房间ID列表

	/**
	 * Reads the three intent extras, binds the adapter and swipe menu, then wires the listeners;
	 * each extra must be present, since a missing one casts to null and the getter call after it
	 * throws.
	 */
	@Override
	protected void initView() {
		tvContent.setText(R.string.menu_all_device);
		Intent intent = getIntent();
		SerializableMap serializableMap = (SerializableMap) intent.getSerializableExtra("roomInfo");
		roomMap = serializableMap.getRoomMap();
		SerializableList serializableDeviceList = (SerializableList) intent.getSerializableExtra("deviceInfo");
		lockList = serializableDeviceList.getDeviceList();
		SerializableList serializableSceneList = (SerializableList) intent.getSerializableExtra("scene_list");
		mSceneList = serializableSceneList.getSceneList();
		deviceListAdapter = new DeviceListAdapter(DeviceListActivity.this, roomMap, 0);
		swipeSceneList.setAdapter(deviceListAdapter);
		// 设置创建器
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row gets one delete item 80dp wide, and its index 0 is the one onMenuItemClick
			// acts on.
			@Override
			public void create(SwipeMenu menu) {
				// 创建删除item
				SwipeMenuItem argeeItem = new SwipeMenuItem(getApplicationContext());
				// 设置背景
				argeeItem.setBackground(new ColorDrawable(getResources().getColor(R.color.del)));
				argeeItem.setWidth(dp2px(80, getApplicationContext()));
				argeeItem.setTitle(R.string.scene_activity_delete);
				// Set item title font size
				argeeItem.setTitleSize(16);
				// Set item title font color
				argeeItem.setTitleColor(Color.WHITE);
				// Add item1
				menu.addMenuItem(argeeItem);
			}
		};
		swipeSceneList.setMenuCreator(creator);
		swipeSceneList.setListViewMode(0);
		initListener();

	}

	/**
	 * Sets up refresh, row clicks, swipe delete, the add and back buttons, name search and the
	 * room picker button, all reading or writing the shared ID lists and deviceMap.
	 */
	private void initListener() {
		/**
		 * 下拉刷新上拉加载
		 */
		swipeSceneList.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataInfo();
			}

			@Override
			public void onLoadMore() {
				// 上拉加载的实现，在本处并没有上拉加载更多的效果，故不需要实现
			}
		});

		// item数据监听
		swipeSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Position 0 is not a device row, so device rows map to index position - 1: the
				// first device is position 1, index 0.
				if ((position) <= 0) {
					return;
				}
				String devID;
				// Rows follow mSearchDevIdList whenever it has entries, as the adapter was last
				// given that list; otherwise they follow the full deviceIdList.
				if(mSearchDevIdList.isEmpty()){
					devID = deviceIdList.get(position - 1);
				}else{
					devID = mSearchDevIdList.get(position-1);
				}
				DeviceInfo deviceInfo = deviceMap.get(devID);
				String isOnline = deviceInfo != null ? deviceInfo.getIsOnline() : null;
				// A device whose isOnline string is exactly "false" is not opened; a null isOnline
				// lets it open, and a missing deviceMap entry opens nothing.
				if(isOnline!=null&&isOnline.equals("false")){
					Toast.makeText(getApplicationContext(), "此设备已掉线", Toast.LENGTH_SHORT).show();
				}else{
					if(deviceInfo!=null){
						String type = deviceInfo.getType();
						String epType = deviceInfo.getDevEPInfo().getEpType();
						// The screen is chosen by the code DeviceTool derives from the type and
						// endpoint type; codes not listed here open nothing.
						String devType = DeviceTool.getDevType(type, epType);
						switch (devType) {
						case "50":
						case "61":
						case "77":
							Intent intentLock = new Intent(DeviceListActivity.this, OpenCtrlActivity.class);
							intentLock.putExtra("deviceInfo", deviceInfo);
							startActivity(intentLock);
							break;
						case "19":
						case "45":
						case "48":
						case "17":
						case "18":
						case "42":
						case "44":
							Intent intent = new Intent(DeviceListActivity.this,DataShowActivity.class);
							intent.putExtra("deviceInfo", deviceInfo);
							startActivity(intent);
							break;
						case "03":
						case "02":
						case "A5":
							Intent intent1 = new Intent(DeviceListActivity.this,SensorActivity.class);
							intent1.putExtra("deviceInfo", deviceInfo);
							startActivity(intent1);
							break;
						case "01":
						case "04":
						case "05":
						case "06":
						case "09":
							Intent intent2 = new Intent(DeviceListActivity.this,SensorActivity.class);
							intent2.putExtra("deviceInfo", deviceInfo);
							startActivity(intent2);
							break;
						case "25":
						case "28":
						case "62":
						case "63":
						case "80":
						case "65":
						case "A6":
							Intent intent3 = new Intent(DeviceListActivity.this,OpenCtrlActivity.class);
							intent3.putExtra("deviceInfo", deviceInfo);
							startActivity(intent3);
							break;
						case "a1":
							Intent intent0 = new Intent(DeviceListActivity.this,CurtainDetectorActivity.class);
							intent0.putExtra("deviceInfo", deviceInfo);
							startActivity(intent0);
							break;
						case "90":
							Intent intent4 = new Intent(DeviceListActivity.this,ColorLightActivity.class);
							intent4.putExtra("deviceInfo", deviceInfo);
							startActivity(intent4);
							break;

						case "34":
						case "37":
						case "38":
						case "70":
						case "69":
							// The scene screens get every scene both as an ID-to-scene map and as
							// an ID list in mSceneList order; a repeated scene ID keeps its last
							// SceneInfo in the map but appears twice in the list.
							HashMap<String, SceneInfo> mSceneInfoMap = new HashMap<String, SceneInfo>();
							List<String> mScenes = new ArrayList<>();
							for (SceneInfo sceneInfo : mSceneList) {
								mSceneInfoMap.put(sceneInfo.getSceneID(), sceneInfo);
								mScenes.add(sceneInfo.getSceneID());
							}
							SerializableMap sceneMap = new SerializableMap();
							sceneMap.setMap(mSceneInfoMap);
					
							SerializableList sceneIdList = new SerializableList();
							sceneIdList.setList(mScenes);
							Intent intent7;

							// This test uses the raw type, not the derived code, so only raw type
							// "38" opens the keyboard screen, which alone also receives lockList.
							if (type.equals("38")) {
								intent7 = new Intent(DeviceListActivity.this, KeyBoardActivity.class);
								sceneIdList.setDeviceList(lockList);
					 
							} else {
								intent7 = new Intent(DeviceListActivity.this, SceneButtonActivity.class);
							}
							intent7.putExtra("deviceInfo", deviceInfo);
							intent7.putExtra("scene_map", sceneMap);
							intent7.putExtra("sceneID_list", sceneIdList);
							startActivity(intent7);
							break;
						case "22":
							Intent dev_intent = new Intent(DeviceListActivity.this, IRDeviceActivity_1.class);
							dev_intent.putExtra("deviceInfo", deviceInfo);
							startActivity(dev_intent);
						default:
							break;
						}
					}
					}
					}
		});
		
		// 菜单栏点击监听
		swipeSceneList.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				DeviceInfo deviceInfo;
				switch (index) {
				case 0:
					// The row's device: rows follow the shown (searched or filtered) list, not deviceList.
					deviceInfo = (DeviceInfo) deviceListAdapter.getItem(position);
					String devID = deviceInfo.getDevID();
					// The confirm popup gets the gateway and device IDs; nothing is removed here,
					// and this screen drops the row in handleMyMessage case 19.
					PopupWindow logoutWindow = CustomPopupWindow.createDeleteWindow(DeviceListActivity.this, gwID, devID,
							getResources().getString(R.string.home_confirm_remove), 3);
					logoutWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
					break;
				default:
					break;
				}
			}

		});
		// Hands the current deviceMap to AddDeviceActivity, wrapped in a SerializableMap under
		// "room_deviceInfo".
		ibRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeviceListActivity.this,AddDeviceActivity.class);
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setDeviceMap(deviceMap);
				intent.putExtra("room_deviceInfo", serializableMap);
				DeviceListActivity.this.startActivity(intent);
			}
		});

		// 返回事件
		ibLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceListActivity.this.finish();
			}
		});

		// 设备搜索监听
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Keeps devices whose name contains the typed text, case-sensitively, scanning all of
			// deviceIdList whatever room was picked. Example: "lamp" keeps "Hall lamp" but not
			// "Lamp 2". Empty text matches every name, since indexOf of "" is 0, so the full list
			// shows again.
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					mSearchDevIdList.clear();
					for (int i = 0; i < deviceIdList.size(); i++) {
						DeviceInfo deviceInfo = deviceMap.get(deviceIdList.get(i));
						String name = deviceInfo.getName();
						// A device with no name is matched on the default name DeviceTool gives
						// for its type.
						if (StringUtil.isNullOrEmpty(name)) {
							name = DeviceTool.getNameByType(DeviceListActivity.this, name, deviceInfo.getType());
						}
						if (name.indexOf(s.toString()) != -1) {
							mSearchDevIdList.add(deviceIdList.get(i));
						}
					}
					deviceListAdapter.setDevIdList(mSearchDevIdList);
				}
			}
		});
		
		//房间搜索
		mIvRoomChoose.setOnClickListener(new View.OnClickListener() {

			// Shows the picker made by the last showPopWindow call from onResume.
			@Override
			public void onClick(View v) {
				// 显示PopWindow
				mPopWindow.showAsDropDown(v);
			}

		});	

	}

	/**
	 * Runs on every return to the screen: empties the lists and adapter, asks the gateway for
	 * fresh data, and rebuilds the room picker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sp = new SharePreferenceUtils(DeviceListActivity.this);
		gwID = sp.getStringInfo("gwID");
		// The rows are built again from the gateway's answer: a device deleted or moved on its own
		// screen meanwhile is gone, or shows in its new room.
		mEditText.setText("");
		// setText fires afterTextChanged, which refills mSearchDevIdList from the old
		// deviceIdList, so this clear must come after it.
		mSearchDevIdList.clear();
		deviceIdList.clear();
		deviceMap.clear();
		deviceListAdapter.setDevIdListAndDeviceMap(new ArrayList<String>(), new HashMap<String, DeviceInfo>());
		getDataInfo();
		//房间搜索配置
		roomNameList.clear();
		roomIDList.clear();
		// Example with rooms r1 "Hall" and r2 "Bed": names become [all devices, Hall, Bed, no
		// room] and IDs ["-2", "r1", "r2", "-1"], the middle ones in roomMap's key order.
		roomNameList.add(getResources().getString(R.string.all_device));
		roomIDList.add("-2");
		Set<String> roomIdSet = roomMap.keySet();
		for (String roomId : roomIdSet) {
			roomNameList.add(roomMap.get(roomId).getName());	
			roomIDList.add(roomId);
		}
		roomNameList.add(getResources().getString(R.string.room_not_cat_off));
		roomIDList.add("-1");		
		// A new popup is made on each resume, so it matches the freshly built name list.
		showPopWindow();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_devicelist);
		x.view().inject(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 刷新设备列表和情景列表
	 */
	private void getDataInfo() {
		// With a connection, two requests go out and the refresh spinner stops later in
		// handleMyMessage when a device-up or offline message arrives; without one, it stops here
		// at once and a not-logged-in toast shows.
		sp = new SharePreferenceUtils(this);
		gwID = sp.getStringInfo("gwID");
		if(NetSDK.isConnected(gwID)){
		NetSDK.sendRefreshDevListMsg(gwID, null);// 获取设备列表
		NetSDK.sendGetSceneMsg(gwID);            // 获取情景列表
		}else{
			swipeSceneList.complete();
			Toast.makeText(this, R.string.un_login,Toast.LENGTH_SHORT).show();
		}
	}
	
	

	/**
	 * Scales dp by the display density and truncates: 80dp at density 2.75 gives 220px, and at 1.5
	 * gives 120px.
	 */
	@Override
	public int dp2px(int dp, Context context) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		return px;
	}

	/**
	 * onStart runs on each return to the foreground, so the null check keeps a single registration
	 * of the "device_refresh" receiver, which onDestroy unregisters.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播
		if (mMyBroadcast == null) {
			mMyBroadcast = new MyBroadcast();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("device_refresh");
			this.registerReceiver(mMyBroadcast, intentFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mMyBroadcast);
	};

	/**
	 * 
	 * @ClassName: MyBroadcast
	 * @Description: 广播接收
	 */
	private class MyBroadcast extends DeviceRefreshBroadcast {

		/**
		 * Always adds or replaces the device in the adapter, but appends it to the lists and map
		 * only when its ID is new, then updates the count hint.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
			deviceListAdapter.addDeviceInfo(deviceInfo.getDevID(), deviceInfo);
			if (!deviceIdList.contains(deviceInfo.getDevID())) {
				deviceIdList.add(deviceInfo.getDevID());
				deviceList.add(deviceInfo);
				deviceMap.put(deviceInfo.getDevID(), deviceInfo);
				mEditText.setHint("共" + deviceIdList.size() +"个设备");
			}
		}

	}
	
	/**
	 * Builds the room picker grid over roomNameList; a tap clears the search box, shows all
	 * devices or only the picked room's, and closes the popup.
	 */
	private void showPopWindow(){
		final View contentView = LayoutInflater.from(this).inflate(R.layout.all_room_pop_window, null);
		GridView gvPopWindow = (GridView) contentView.findViewById(R.id.gv_pop_window);
		PopGridAdapter popAdapter = new PopGridAdapter(DeviceListActivity.this, roomNameList);
		gvPopWindow.setAdapter(popAdapter);
		gvPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Clearing the text fires the search watcher, which refills mSearchDevIdList with
				// every device, so for "all devices" click lookups still find the right IDs.
				mEditText.setText("");
				if(roomNameList.get(position)!=null&&!roomNameList.get(position).isEmpty()){
					String roomId = roomIDList.get(position);              	
					//判断是否是全部设备
					if(roomId=="-2"){//全部设备
						mEditText.setHint("共" + deviceIdList.size() +"个设备");
						deviceListAdapter.setDevIdList(deviceIdList);
						mPopWindow.dismiss();
					}else{			
						mSearchDevIdList.clear();
						for(int i=0;i<deviceIdList.size();i++){
							DeviceInfo deviceInfo = deviceMap.get(deviceIdList.get(i));
							// Example: picking "-1" keeps devices whose room ID is null or empty;
							// picking "r1" keeps only those with room ID "r1".
							if(roomId!="-1"&&roomId.equals(deviceInfo.getRoomID())){
								mSearchDevIdList.add(deviceIdList.get(i));
							}else if(roomId=="-1"&&(deviceInfo.getRoomID()==null||deviceInfo.getRoomID().isEmpty())){
								mSearchDevIdList.add(deviceIdList.get(i));
							}
						}
						mEditText.setHint("共" + mSearchDevIdList.size()  +"个设备");
						deviceListAdapter.setDevIdList(mSearchDevIdList);
						mPopWindow.dismiss();
					}
				}	
			}
		});	
		// Full width, content height, and focusable.
		mPopWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 监听 
		mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mPopWindow.setTouchable(true);
				return false;
			}
		});
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setBackgroundDrawable(new PaintDrawable());  //设置点击其它位置和按下物理返回键PopupWindow消失

	}

	/**
	 * Applies gateway messages by msg.what to the shared lists, map and adapter, keyed by device
	 * ID.
	 */
	@Override
	public void handleMyMessage(Message msg) {
		super.handleMyMessage(msg);
		DeviceInfo deviceInfo;
		switch (msg.what) {
		// Removes the device everywhere this screen tracks it and passes it on as a
		// "device_delete" broadcast.
		case 19:// 设备删除
			deviceInfo = (DeviceInfo) msg.obj;
			deviceIdList.remove(deviceInfo.getDevID());
			deviceMap.remove(deviceInfo.getDevID());
			deviceListAdapter.removeDeviceInfo(deviceInfo.getDevID());
			mEditText.setHint("共" + deviceIdList.size() + "个设备");
			Intent intent = new Intent();
			intent.setAction("device_delete");
			intent.putExtra("deviceInfo", deviceInfo);
			DeviceListActivity.this.sendBroadcast(intent);
			break;
		case 7:
			// Only the adapter entry is replaced; deviceMap keeps its earlier object.
			deviceInfo = (DeviceInfo) msg.obj;
			deviceListAdapter.setDeviceInfo(deviceInfo.getDevID(), deviceInfo);
			break;
		case 2:// 设备上线/更新
			deviceInfo = (DeviceInfo) msg.obj;
			deviceInfo.getDevEPInfo();
			LogUtil.e("MSG_DEVICE_UP ---name"+deviceInfo.getName()+"----data"+deviceInfo.getEpData());
			// A device-up during a pull refresh ends the spinner with a success toast.
			if (swipeSceneList.mPullRefreshing) {
				swipeSceneList.complete();  
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.refresh_success),Toast.LENGTH_SHORT).show();
			}
			deviceListAdapter.addDeviceInfo(deviceInfo.getDevID(), deviceInfo);
			// A new ID is added to the map and lists and ends the case here; a known one goes on
			// below.
			if (!deviceIdList.contains(deviceInfo.getDevID())) {
				deviceMap.put(deviceInfo.getDevID(), deviceInfo);
				deviceIdList.add(deviceInfo.getDevID());
				deviceList.add(deviceInfo);
				mEditText.setHint("共" + deviceIdList.size() + "个设备");
				break;
			}
			// For a known device only the online flag is copied into the deviceMap entry, while
			// the adapter takes the whole new object.
			deviceMap.get(deviceInfo.getDevID()).setIsOnline(deviceInfo.getIsOnline());
			deviceListAdapter.setDeviceInfo(deviceInfo.getDevID(), deviceInfo);
			break;
		case 29:// 设备掉线
			deviceInfo = (DeviceInfo) msg.obj;
			// Both the incoming object and the stored one are marked "false", so a later row click
			// shows the offline toast.
			deviceInfo.setIsOnline("false");
			DeviceInfo listedOffLine = deviceMap.get(deviceInfo.getDevID());
			if (listedOffLine != null) {
				listedOffLine.setIsOnline("false");
			}
			if (swipeSceneList.mPullRefreshing) {
				swipeSceneList.complete();  
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.refresh_success),Toast.LENGTH_SHORT).show();
			}
			deviceListAdapter.addDeviceInfo(deviceInfo.getDevID(), deviceInfo);
			if (!deviceIdList.contains(deviceInfo.getDevID())) {
				deviceMap.put(deviceInfo.getDevID(), deviceInfo);
				deviceIdList.add(deviceInfo.getDevID());
				deviceList.add(deviceInfo);
				mEditText.setHint("共" + deviceIdList.size() + "个设备");
			}
			break;
		// A status change of a device with one of these derived codes triggers a full refresh of
		// devices and scenes.
		case 20:
			DeviceInfo setStatusDevInfo = (DeviceInfo) msg.obj;
			String statusType = setStatusDevInfo.getType();
			String statusEpType = setStatusDevInfo.getDevEPInfo().getEpType();
			String statusDevType = DeviceTool.getDevType(statusType, statusEpType);
			switch (statusDevType) {
			case "03":
			case "02":
			case "A5":
				getDataInfo();
				break;
			}
			break;
		// Same for a data change with one of these codes; other codes are ignored.
		case 4:
			DeviceInfo setDataDevInfo = (DeviceInfo) msg.obj;
			String type = setDataDevInfo.getType();
			String epType = setDataDevInfo.getDevEPInfo().getEpType();
			String devType = DeviceTool.getDevType(type, epType);
			switch (devType) {
			case "61":
			case "77":
			case "50":
			case "25":
				getDataInfo();
				break;
			}
			break;
		default:
			break;
		}
	}

}
