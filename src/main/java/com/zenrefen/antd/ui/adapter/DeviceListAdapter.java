/*
 * Backs a device list view: an ordered list of device IDs gives the row order, and a map from ID
 * to DeviceInfo gives each row's data. The add, set and remove methods edit both collections
 * together and then call notifyDataSetChanged. getView derives a type key from the device type and
 * EP type and shows an offline label. Then, by mode, it fills either a text value or control icons
 * through the datashow overloads. In mode 0 the room label comes from roomMap, and the on and off
 * icons get click handlers that send commands through NetSDK. In mode 1 the label is the fixed
 * room name and only one status icon is shown, with no handlers; any other mode value leaves the
 * room label, value and controls as the layout or a recycled row left them.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Room ID to room, read only in mode 0. It stays empty unless given to the second constructor,
	 * and rooms missing from it get the fallback string resource.
	 */
	private Map<String,RoomInfo> roomMap = new HashMap<>();
	/**
	 * Row order. Each ID in it must have a non-null entry in mDeviceMap, because getView calls
	 * getType() on the looked-up DeviceInfo without a null check.
	 */
	private List<String> mDeviceIDList = new ArrayList<>();
	private Map<String, DeviceInfo> mDeviceMap = new HashMap<>();
	private String mRoomName;
	private String mType,mDevID;
	/**
	 * Picks the row layout in getView (0 or 1) and is fixed for the adapter's lifetime.
	 */
	private int mode;
	
	public DeviceListAdapter(Context mContext,String name,int mode) {
		mRoomName = name;
		this.context = mContext;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}
	
	public DeviceListAdapter(Context context,Map<String, RoomInfo> map,int mode){
		this.roomMap = map;
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list and map objects themselves, so later add, set and remove calls also
	 * change the caller's collections.
	 */
	public DeviceListAdapter(Context context,String name,List<String> mDeviceIDList,Map<String, DeviceInfo> mDeviceMap,int mode){
		this.mRoomName = name;
		this.mDeviceIDList = mDeviceIDList;
		this.mDeviceMap = mDeviceMap;
		this.context = context;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A duplicate ID is ignored and the stored DeviceInfo is not replaced; the list is refreshed
	 * either way.
	 */
	public void addDeviceInfo(String deviceID, DeviceInfo deviceInfo) {
		if (!mDeviceIDList.contains(deviceID)) {
			mDeviceIDList.add(deviceID);
			mDeviceMap.put(deviceID, deviceInfo);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * For a known ID, only EP data, name and EP info are copied onto the stored object, so its
	 * other fields, such as online state, keep their stored values. For an unknown ID, the passed
	 * object itself is appended and stored, and the copies below just reassign its own values.
	 */
	public void setDeviceInfo(String deviceID, DeviceInfo deviceInfo) {
		DeviceInfo temDeviceInfo = mDeviceMap.get(deviceID);
		if (temDeviceInfo == null) {
			temDeviceInfo = deviceInfo;
			mDeviceIDList.add(deviceID);
			mDeviceMap.put(deviceID, temDeviceInfo);
		}
		temDeviceInfo.setEpData(deviceInfo.getEpData());
		temDeviceInfo.setName(deviceInfo.getName());
		temDeviceInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
		mDeviceMap.put(deviceID, temDeviceInfo);
		notifyDataSetChanged();
	}

	public void removeDeviceInfo(String deviceID) {
		mDeviceMap.remove(deviceID);
		// List.remove(Object) drops only the first matching ID.
		mDeviceIDList.remove(deviceID);
		notifyDataSetChanged();
	}

	/**
	 * Replaces only the order list and keeps the map, so every new ID must already have an entry
	 * in it.
	 */
	public void setDevIdList(ArrayList<String> devIdList) {
		this.mDeviceIDList = devIdList;
		notifyDataSetChanged();
	}
	
	public void setDevIdListAndDeviceMap(ArrayList<String> devIdList,Map<String, DeviceInfo> deviceMap) {
		this.mDeviceIDList = devIdList;
		this.mDeviceMap = deviceMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDeviceIDList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeviceMap.get(mDeviceIDList.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holoder;
		// Child views are found only once, for a fresh row. A recycled row brings its ViewHolder
		// through the tag, and the visibility and text set below overwrite what the previous
		// device left.
		if (converView == null) {
			converView = inflater.inflate(R.layout.device_list_item, null);
			holoder = new ViewHolder();
			holoder.ivIcon = (ImageView) converView.findViewById(R.id.lv_device_icon_list_item);
			holoder.tvName = (TextView) converView.findViewById(R.id.tv_device_name_list_item);
			holoder.roomName = (TextView) converView.findViewById(R.id.tv_device_room_name_list_item);
			holoder.tvIsOnline = (TextView) converView.findViewById(R.id.tv_device_is_online_list_item);
			holoder.llcontrol = (LinearLayout) converView
					.findViewById(R.id.tv_device_control_list_item);
			holoder.deviceValue = (TextView) converView
					.findViewById(R.id.tv_device_value_list_item);
			holoder.ivItem1 = (ImageView) converView
					.findViewById(R.id.device_ctrl_item_1);
			holoder.ivItem2 = (ImageView) converView
					.findViewById(R.id.device_ctrl_item_2);
			holoder.ivItem3 = (ImageView) converView
					.findViewById(R.id.device_ctrl_item_3);
			converView.setTag(holoder);
		} else {
			holoder = (ViewHolder) converView.getTag();
		}
		String deviceID = mDeviceIDList.get(position);
		DeviceInfo deviceInfo = mDeviceMap.get(deviceID);
		String type = deviceInfo.getType();
		// Stays empty when the device has no EP info, and getDevType then receives an empty EP
		// type.
		String epType = "";
		if (deviceInfo.getDevEPInfo()!=null) {
			epType = deviceInfo.getDevEPInfo().getEpType();
		}
		String typeStr = DeviceTool.getDevType(type, epType);
		DeviceTool.setNameAndIcon(this.context, deviceInfo.getName(),
				typeStr, holoder.tvName, holoder.ivIcon);
		// Only the exact string "false" shows the offline label; null or any other value hides it.
		String isOnLine = deviceInfo.getIsOnline();
		if (isOnLine != null) {
			if (isOnLine.equals("false")) {
				holoder.tvIsOnline.setVisibility(View.VISIBLE);
			} else {
				holoder.tvIsOnline.setVisibility(View.GONE);
			}
		} else {
			holoder.tvIsOnline.setVisibility(View.GONE);
		}		
		
		if (mode == 0) {
			// Listeners are set again on every bind, so a recycled row's handlers always refer to
			// its current position.
			initListener(holoder, position);
			String text = "";
			if (roomMap.get(deviceInfo.getRoomID())==null) {//无房间情况
				text = context.getResources().getString(R.string.room_not_cat_off);
			}else{
				text = roomMap.get(deviceInfo.getRoomID()).getName();
			}
			holoder.roomName.setText("[" + text + "]");
			switch (typeStr) {
			// 只显示数据, 不需要控制的设备
			case "17":
			case "18":
			case "19":
			case "42":
			case "44":
			case "45":
				// INVISIBLE keeps the control area's space, unlike the GONE used for unlisted
				// types.
				holoder.deviceValue.setVisibility(View.VISIBLE);
				holoder.llcontrol.setVisibility(View.INVISIBLE);
				datashow(typeStr, holoder.deviceValue, deviceInfo,mode);
				break;
			// 设备在有状态, 需要控制状态的
			case "25":
			case "28":
			case "50":
			case "61":
			case "77":
					holoder.deviceValue.setVisibility(View.GONE);
					holoder.llcontrol.setVisibility(View.VISIBLE);
					holoder.ivItem1.setVisibility(View.VISIBLE);
					// The middle slot is INVISIBLE rather than GONE, so ivItem1 and ivItem3 keep
					// their places as the on and off buttons.
					holoder.ivItem2.setVisibility(View.INVISIBLE);
					holoder.ivItem3.setVisibility(View.VISIBLE);
					datashow(typeStr, holoder.ivItem1,holoder.ivItem3, deviceInfo,mode);
					break;
			// Same layout as the group above. For these codes datashow reads epStatus instead of
			// epData.
			case "A5":
			case "03":
			case "02":
				holoder.deviceValue.setVisibility(View.GONE);
				holoder.llcontrol.setVisibility(View.VISIBLE);
				holoder.ivItem1.setVisibility(View.VISIBLE);
				holoder.ivItem2.setVisibility(View.INVISIBLE);
				holoder.ivItem3.setVisibility(View.VISIBLE);
				datashow(typeStr, holoder.ivItem1,holoder.ivItem3, deviceInfo,mode);
				break;
			default:
				holoder.deviceValue.setVisibility(View.GONE);
				holoder.llcontrol.setVisibility(View.GONE);
				break;
			}
		}else if (mode == 1) {
			
			// Every row shows the same room name given at construction.
			holoder.roomName.setText("[" + mRoomName + "]");
			switch (typeStr) {
			// 只显示数据, 不需要控制的设备
			case "17":
			case "18":
			case "19":
			case "42":
			case "44":
			case "45":
				holoder.deviceValue.setVisibility(View.VISIBLE);
				holoder.llcontrol.setVisibility(View.INVISIBLE);
				datashow(typeStr, holoder.deviceValue, deviceInfo,mode);
				break;
			// 设备在有状态, 需要控制状态的
			case "25":
			case "28":
			case "50":
			case "61":
			case "77":
			case "03":
			case "02":
			case "A5":
				// Only ivItem1 is shown, as a state indicator. No click listeners are attached in
				// mode 1.
				holoder.deviceValue.setVisibility(View.GONE);
				holoder.llcontrol.setVisibility(View.VISIBLE);
				holoder.ivItem1.setVisibility(View.VISIBLE);
				holoder.ivItem2.setVisibility(View.GONE);
				holoder.ivItem3.setVisibility(View.GONE);
				datashow(typeStr, holoder.ivItem1,holoder.ivItem3, deviceInfo,mode);
				
				break;
			default:
				holoder.deviceValue.setVisibility(View.GONE);
				holoder.llcontrol.setVisibility(View.GONE);
				break;
			}
		}
		
		return converView;
	}

	/**
	 * ivItem1 sends the "on" value and ivItem3 the "off" value. For 25 these are 2 and 3, for
	 * 28/77 11 and 10, for 50/61 1 and 0. For 02/03/A5 they are "1" and "0" through sendSetDevMsg.
	 * Each handler sends to the gateway ID of the device it was tapped for.
	 */
	private void initListener(final ViewHolder holoder,
			final int position) {
		holoder.ivItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device is looked up at click time, so the command uses the row's data as it
				// is then. Branching is on the raw device type, not the derived key used in
				// getView, and a raw type that matches no branch sends nothing.
				DeviceInfo mDevInfo = mDeviceMap.get(mDeviceIDList.get(position));
				DeviceEPInfo mDevEPInfo = mDevInfo.getDevEPInfo();
				String devType = mDevInfo.getType();
				String gwID = mDevInfo.getGwID();
				if (devType.equals("02") || devType.equals("03") || devType.equals("A5")) {					
					// Both the EP and the EP type are read, so EP info must be non-null here.
					NetSDK.sendSetDevMsg(gwID, "0", mDevInfo.getDevID(),
							mDevInfo.getType(), null, null, null,
							mDevEPInfo.getEp(), mDevEPInfo.getEpType(), null,
							"1",null,null);// 布防
				}else if (devType.equals("25")) {
					NetSDK.sendControlDevMsg(gwID, mDevInfo.getDevID(),
							mDevInfo.getDevEPInfo().getEp(),
							mDevInfo.getType(), "2");
				}else if (devType.equals("28")||devType.equals("77")) {
					NetSDK.sendControlDevMsg(gwID, mDevInfo.getDevID(),
							mDevInfo.getDevEPInfo().getEp(),
							mDevInfo.getType(), "11");
				}else if (devType.equals("50")||devType.equals("61")) {
					NetSDK.sendControlDevMsg(gwID, mDevInfo.getDevID(),
							mDevInfo.getDevEPInfo().getEp(),
							mDevInfo.getType(), "1");
				}
			}

		});

		holoder.ivItem3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the ivItem1 handler but sends the off values.
				DeviceInfo mDevInfo = mDeviceMap.get(mDeviceIDList.get(position));
				DeviceEPInfo mDevEPInfo = mDevInfo.getDevEPInfo();
				String devType = mDevInfo.getType();
				String gwID = mDevInfo.getGwID();
				if (devType.equals("02") || devType.equals("03") || devType.equals("A5")) {
					NetSDK.sendSetDevMsg(gwID, "0", mDevInfo.getDevID(),
							mDevInfo.getType(), null, null, null,
							mDevEPInfo.getEp(), mDevEPInfo.getEpType(), null,
							"0",null,null);// 撤防
				}else if (devType.equals("25")) {
					NetSDK.sendControlDevMsg(gwID, mDevInfo.getDevID(),
							mDevInfo.getDevEPInfo().getEp(),
							mDevInfo.getType(), "3");
				}else if (devType.equals("28")||devType.equals("77")) {
					NetSDK.sendControlDevMsg(gwID, mDevInfo.getDevID(),
							mDevInfo.getDevEPInfo().getEp(),
							mDevInfo.getType(), "10");
				}else if (devType.equals("50")||devType.equals("61")) {
					NetSDK.sendControlDevMsg(gwID, mDevInfo.getDevID(),
							mDevInfo.getDevEPInfo().getEp(),
							mDevInfo.getType(), "0");
				}
			}
		});

	}

	/**
	 * Offline devices get empty text and return early. No text is set when there is no
	 * EP info or epData is null or empty.
	 */
	private void datashow(String type, TextView tvData, DeviceInfo deviceInfo,int mode) {
		String isOnLine = deviceInfo.getIsOnline();
		if (isOnLine != null) {
			if (isOnLine.equals("false")) {
				tvData.setText("");
				return;
			}
		}
		DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
		
		String epData = null;
		if (devEPInfo!=null) {
		    epData = devEPInfo.getEpData();
		if (!StringUtil.isNullOrEmpty(epData)) {
			if (type.equals("17")) {
				// Type 17 epData is "temperature,humidity" with an optional leading "+". For
				// example, "+25.5,60" shows 25.5 with the temperature unit, then ",60" with the
				// humidity unit, which are left out when there is no second field. The first field
				// must be non-empty.
				String[] split = epData.split(",");
				if (split[0].substring(0, 1).equals("+")) {
					split[0] = split[0].substring(1, split[0].length());
				}
				tvData.setText(split[0]
						+ context.getString(R.string.show_data_string_temperature)
						+ (split.length > 1 ? "," + split[1]+context.getString(R.string.show_data_string_humidity2) : ""));
			} else if (type.equals("18")||type.equals("42")) {
				tvData.setText(epData +context.getString(R.string.show_data_co2_unit));
			} else if (type.equals("19")) {
				tvData.setText(epData+context.getString(R.string.show_data_lux));
			} else if (type.equals("44")) {
				// PM2.5 值取 epData 第 2~6 位的十六进制数
				int pm2_5 = Integer.parseInt(epData.substring(2, 6), 16);
				tvData.setText(pm2_5+context.getString(R.string.show_data_string_pm2_5));
			} else if (type.equals("45")) {
				tvData.setText(epData + context.getString(R.string.show_data_kg));
			}else if(type.equals("62")){
				tvData.setText(" ");
			}
		}
		}
	}

	/**
	 * Sets the icons from the device's current state. EP info must be non-null for these types.
	 */
	private void datashow(String type, ImageView ivON, ImageView ivOFF,
			DeviceInfo deviceInfo,int mode) {
		String isOnLine = deviceInfo.getIsOnline();
		if (isOnLine != null) {
			if (isOnLine.equals("false")) {
				Log.i("facai",
						"ffffffffffff--------------------------------------------------------");
				Log.i("facai",
						"deviceInfo.getType()--------------------------------------------------------"
								+ deviceInfo.getType());
				// Offline rows clear both icons, so a recycled row shows no stale state.
				ivON.setImageDrawable(null);
				ivOFF.setImageDrawable(null);
				return;
			}
		}
		// Both values are read before the switch, so EP info must be non-null even for types that
		// use only one of them.
		String epStatus = deviceInfo.getDevEPInfo().getEpStatus();
		String epData = deviceInfo.getDevEPInfo().getEpData();
		// getView hides ivOFF in this mode, so only ivON changes: close_normal for the off state
		// and open_pressed otherwise.
		if (mode == 1) {//只有ON, 没有OFF
			  switch (type) {
			case "02":
			case "03":
			case "A5":
				// Exact string compare, so any status other than "0" shows the selected protection
				// icon.
				if (epStatus.equals("0")) {
					ivON.setImageResource(R.drawable.device_security_protection_normal);
				} else {
					ivON.setImageResource(R.drawable.device_security_protection_selected);
				}
				break;
			case "25":
				// Only the exact string "03" counts as closed; "3" would show as open.
				if (epData.equals("03")) {		
					ivON.setImageResource(R.drawable.device_ctrl_close_normal);
				} else {
					ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
				}
				break;
			case "28":
				if (epData.equals("10")) {		
					ivON.setImageResource(R.drawable.device_ctrl_close_normal);
				} else {
					ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
				}
				break;
			case "50":
			case "61":
				if (epData.equals("0")) {
					ivON.setImageResource(R.drawable.device_ctrl_close_normal);
				} else {
					ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
				}
				break;
			case "77":
				// Characters 2–3 carry the state. For "010000", data2 is "00" and the closed icon
				// is shown. Data of 5 characters or fewer leaves the icon unchanged.
				if (epData.length()>5) {
					String data = epData.substring(0, 2);
					String data2 = epData.substring(2, 4);
					if (data2.equals("00")) {
						ivON.setImageResource(R.drawable.device_ctrl_close_normal);
					} else {
						ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
					}
				}	
				break;
			} 
			
		} else {
			// Both icons are set so that exactly one looks pressed: the off state presses ivOFF
			// and any other state presses ivON.
			switch (type) {
			case "02":
			case "03":
			case "A5":
				if (epStatus.equals("0")) {
					ivON.setImageResource(R.drawable.device_security_protection_normal);
					ivOFF.setImageResource(R.drawable.device_security_removal_selected);
				} else {
					ivON.setImageResource(R.drawable.device_security_protection_selected);
					ivOFF.setImageResource(R.drawable.device_security_removal_normal);
				}
				break;
			case "25":
				if (epData.equals("03")) {//开关关闭
					ivON.setImageResource(R.drawable.device_ctrl_open_normal);
					ivOFF.setImageResource(R.drawable.device_ctrl_close_pressed);
				} else {
					ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
					ivOFF.setImageResource(R.drawable.device_ctrl_close_normal);
				}
				break;
			case "28":
				if (epData.equals("10")) {		
					ivON.setImageResource(R.drawable.device_ctrl_open_normal);
					ivOFF.setImageResource(R.drawable.device_ctrl_close_pressed);
				} else {
					ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
					ivOFF.setImageResource(R.drawable.device_ctrl_close_normal);
				}
				break;
			case "50":
			case "61":
				if (epData.equals("0")) {
					ivON.setImageResource(R.drawable.device_ctrl_open_normal);
					ivOFF.setImageResource(R.drawable.device_ctrl_close_pressed);
				} else {
					ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
					ivOFF.setImageResource(R.drawable.device_ctrl_close_normal);
				}
				break;
			case "77":
				// Same layout as in mode 1: for "010000", data2 "00" presses ivOFF, and data of 5
				// characters or fewer leaves both icons unchanged.
				if (epData.length()>5) {
					String data = epData.substring(0, 2);
					String data2 = epData.substring(2, 4);
					if (data2.equals("00")) {
						ivON.setImageResource(R.drawable.device_ctrl_open_normal);
						ivOFF.setImageResource(R.drawable.device_ctrl_close_pressed);
					} else {
						ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
						ivOFF.setImageResource(R.drawable.device_ctrl_close_normal);
					}
				}	
				break;
			}
		}
	}

	/**
	 * Handles only type "80", with three icons. Any other type returns and leaves the icons
	 * unchanged.
	 */
	private void datashow(String type, ImageView ivON, ImageView ivStop,
			ImageView ivOFF, DeviceInfo deviceInfo) {

		String epData = deviceInfo.getDevEPInfo().getEpData();

		if (type.equals("80")) {
			// Longer data is cut to characters 2–3: "0164" gives "64", which presses the open
			// icon. Data of 2 characters or fewer is used whole, so "00" presses close.
			if (epData.length() > 2) {
				epData = epData.substring(2, 4);
			}
			switch (epData) {
			case "FF":
				ivON.setImageResource(R.drawable.device_ctrl_open_normal);
				ivStop.setImageResource(R.drawable.device_ctrl_stop_pressed);
				ivOFF.setImageResource(R.drawable.device_ctrl_close_normal);
				break;
			case "64":
				ivON.setImageResource(R.drawable.device_ctrl_open_pressed);
				ivStop.setImageResource(R.drawable.device_ctrl_stop_normal);
				ivOFF.setImageResource(R.drawable.device_ctrl_close_normal);
				break;
			case "00":
				ivON.setImageResource(R.drawable.device_ctrl_open_normal);
				ivStop.setImageResource(R.drawable.device_ctrl_stop_normal);
				ivOFF.setImageResource(R.drawable.device_ctrl_close_pressed);
				break;
			// Any other value leaves all three icons as they were.
			default:
				break;
			}
			return;
		}

	}

	/**
	 * Cached on the row view through setTag, so findViewById runs once per inflated row.
	 */
	public class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView roomName;
		TextView deviceValue;
		TextView tvIsOnline;
		LinearLayout llcontrol;
		ImageView ivItem1;
		ImageView ivItem2;
		ImageView ivItem3;
	}
}
