/*
 * Feeds a grid of smart-home devices: each position picks a device ID from devIdList, looks it up
 * in deviceMap, and binds that device's name, icon, background and a "down" marker into a recycled
 * row. Taps are wired per row: an offline row's root shows a toast and its icon and name are made
 * unclickable, while an online row's icon and name open a type-specific screen, start camera live
 * view, or send an on/off command through NetSDK. The collections are supplied by the caller and
 * replaced together through setHomeData, and the click handlers look the device up again by
 * position when tapped.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.activity.HomePageActivity1;
import com.zenrefen.antd.ui.activity.device.ColorLightActivity;
import com.zenrefen.antd.ui.activity.device.CurtainDetectorActivity;
import com.zenrefen.antd.ui.activity.device.DataShowActivity;
import com.zenrefen.antd.ui.activity.device.KeyBoardActivity;
import com.zenrefen.antd.ui.activity.device.OpenCtrlActivity;
import com.zenrefen.antd.ui.activity.device.SceneButtonActivity;
import com.zenrefen.antd.ui.activity.device.SensorActivity;
import com.zenrefen.antd.ui.activity.device.irdevice.IRDeviceActivity_1;
import com.zenrefen.antd.yspackage.floatwindow.MyWindowManager;
import com.zenrefen.antd.yspackage.ui.realplay.EZRealPlayActivity;
import com.zenrefen.antd.yspackage.ui.util.EZUtils;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid适配器
 */
public class DeviceGridAdapter extends BaseAdapter
{
	/**
	 * Used to inflate rows, start activities and show toasts; for icon taps on types 50, 61 and 77
	 * it is cast to HomePageActivity1, so those taps need that activity as the context.
	 */
	private Context mContext;

	private LayoutInflater inflater;
	/** 设备ID列表数据 */
	private List<String> devIdList;
	/** 设备信息Map */
	private Map<String, DeviceInfo> deviceMap;
	/** 萤石摄像头列表 */
	private List<EZDeviceInfo> cameraList;
	/**
	 * Turned into a serializable scene map and ID list when a scene-button or keyboard device is
	 * tapped.
	 */
	private List<SceneInfo> sceneInfoList;
	/**
	 * Forwarded only to the keyboard screen opened for type 38.
	 */
	private List<DeviceInfo> lockDevices;

	public DeviceGridAdapter( Context context, List<String> devIdList,
			Map<String, DeviceInfo> deviceMap, List<EZDeviceInfo> cameraList,
			List<SceneInfo> sceneInfoList, List<DeviceInfo> lockDevices)
	{
		// Stores the caller's collections by reference, so removeDev also removes entries from the
		// caller's list and map.
		mContext = context;
		inflater = LayoutInflater.from( context );
		this.devIdList = devIdList;
		this.deviceMap = deviceMap;
		this.cameraList = cameraList;
		this.sceneInfoList = sceneInfoList;
		this.lockDevices = lockDevices;
	}

	/**
	 * Leaves every collection null, so getCount reports 0 and nothing is drawn until setHomeData
	 * supplies data.
	 */
	public DeviceGridAdapter(Context context ){
		this.mContext = context;
		inflater = LayoutInflater.from( context );
	}
	
	/**
	 * 设置页面数据
	 * 
	 * @param devIdList
	 *            设备ID列表
	 * @param deviceMap
	 *            Map
	 * @param cameraList
	 *            萤石摄像头列表
	 */
	public void setHomeData( List<String> devIdList,
			Map<String, DeviceInfo> deviceMap, List<EZDeviceInfo> cameraList,
			List<SceneInfo> sceneInfoList, List<DeviceInfo> lockDevices )
	{
		this.devIdList = devIdList;
		this.deviceMap = deviceMap;
		this.cameraList = cameraList;
		this.sceneInfoList = sceneInfoList;
		this.lockDevices = lockDevices;
		// Makes the grid query getCount again and rebind the visible rows with the new
		// collections.
		notifyDataSetChanged();
	}
	
	public void removeDev(String devID){
		// Removing the ID from both the list and the map keeps every listed ID resolvable in
		// getView; the collections must already be set, or these calls fail on null.
		devIdList.remove( devID );
		deviceMap.remove( devID );
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return devIdList == null ? 0 : devIdList.size();
	}

	@Override
	public Object getItem( int position )
	{
		// Returns the device ID string, not the DeviceInfo.
		return devIdList == null ? null : devIdList.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		// The position doubles as the item ID, so IDs shift when devices are removed.
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		ViewHolder holder;
		if( convertView!=null )
		{
			// A recycled row carries its ViewHolder as its tag, so the child views are looked up
			// only once per inflated row.
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate( R.layout.rv_content_item, null );
			holder = new ViewHolder(convertView);
			convertView.setTag( holder );
		}
		
		// Every ID in devIdList needs an entry in deviceMap, because the result is used without a
		// null check.
		final DeviceInfo deviceInfo = deviceMap.get( devIdList.get( position ) );
		//根据不同的在线状态显示不同的背景
		String isOnline = deviceInfo.getIsOnline();
		// Only the exact string "false" marks a device offline; null or any other value is drawn
		// as online.
		if (isOnline!=null && isOnline.equals( "false" )) {
			holder.llRootItem.setBackgroundResource( R.color.off_line_bg );
		}else {
			holder.llRootItem.setBackgroundResource( R.color.white );
		}
		
		final String deviceName = deviceInfo.getName();
		final String deviceType = deviceInfo.getType();

		DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
		String epType = "";
		if (devEPInfo!=null) {
			epType = devEPInfo.getEpType();
		}
		// Maps the raw type and endpoint type to the code compared below; cameras come back as
		// "camera".
		epType = DeviceTool.getDevType(deviceType, epType);
		if( !epType.equals( "camera" ) ){
			String data = "";
			String status = "";
			if (devEPInfo!=null) {
				data = devEPInfo.getEpData();
				status = devEPInfo.getEpStatus();
			}
			// The marker shows only for 50, 61 and 77, the same codes whose icon tap toggles the
			// device directly.
			if (epType.equals( "50" ) || epType.equals( "61" ) || epType.equals( "77" )) {
				holder.ivDeviceDown.setVisibility( View.VISIBLE );
			}else {
				holder.ivDeviceDown.setVisibility( View.INVISIBLE );
			}
			// Joins endpoint data in a fixed order whatever the map's iteration order: endpoint 14
			// with "12" and endpoint 15 with "34" give "1234", and a missing endpoint adds an
			// empty string.
			if( epType.equals( "62" ) ){
				//拼接多个端点的数据
				Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo.getDeviceEPInfoMap();
				Set<String> keySet = deviceEPInfoMap.keySet();
				String d14 = "";
				String d15 = "";
				for (String key : keySet) {
					DeviceEPInfo deviceEPInfo = deviceEPInfoMap.get( key );
					String ep = deviceEPInfo.getEp();
					String onedata = deviceEPInfo.getEpData();
					if (ep.equals( "14" )) {
						d14 = onedata;
					}else if (ep.equals( "15" )) {
						d15 = onedata;
					}
				}
				data = d14 + d15;
			}else if (epType.equals( "63" )) {
				// Same as above with a third endpoint, 16, appended after 14 and 15.
				Map<String, DeviceEPInfo> deviceEPInfoMap = deviceInfo.getDeviceEPInfoMap();
				Set<String> keySet = deviceEPInfoMap.keySet();
				String d14 = "";
				String d15 = "";
				String d16 = "";
				for (String key : keySet) {
					DeviceEPInfo deviceEPInfo = deviceEPInfoMap.get( key );
					String ep = deviceEPInfo.getEp();
					String onedata = deviceEPInfo.getEpData();
					if (ep.equals( "14" )) {
						d14 = onedata;
					}else if (ep.equals( "15" )) {
						d15 = onedata;
					}else if (ep.equals( "16" )) {
						d16 = onedata;
					}
				}
				data = d14 + d15+ d16;
			}
			
			if (isOnline!=null && isOnline.equals( "false" )) {
				// Disables the icon and name so only the root's toast responds on an offline row.
				holder.ivDeviceIcon.setClickable( false );
				holder.rlDeviceName.setClickable( false );
				holder.llRootItem.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick( View v )
					{
						Toast.makeText( mContext.getApplicationContext(), "此设备已离线", Toast.LENGTH_SHORT ).show();
					}
				} );
			}else {
				// Online rows get the real handlers, which also replace any offline toast left on
				// a recycled row.
				initListener(position, holder);
				
			}
			//设置设备名称，图标
			DeviceTool.setNameAndIcon( mContext, deviceName, epType, status, data, isOnline, holder.tvDeviceName , holder.ivDeviceIcon);
			
		}else if( epType.equals( "camera" ) ){
			holder.ivDeviceDown.setVisibility( View.INVISIBLE );
			// Cameras are drawn from name, type and online state only, with no status or data.
			DeviceTool.setNameAndIcon( mContext, deviceName, epType, null, null, isOnline, holder.tvDeviceName , holder.ivDeviceIcon);
			//如果设备离线，点击只提示离线
			if (isOnline!=null && isOnline.equals( "false" )) {
				holder.ivDeviceIcon.setClickable( false );
				holder.rlDeviceName.setClickable( false );
				holder.llRootItem.setOnClickListener( new View.OnClickListener() {
					
					@Override
					public void onClick( View v )
					{
						Toast.makeText( mContext.getApplicationContext(), "此设备已离线", Toast.LENGTH_SHORT ).show();
					}
				} );
			}else {
				initListener(position, holder);
				
			}
		}
		return convertView;
	}

	private void initListener(final int position, ViewHolder holder) {
		// Clears the toast listener a recycled offline row may still carry; setting click
		// listeners on the icon and name below also makes them clickable again after an earlier
		// setClickable(false).
		holder.llRootItem.setOnClickListener( null );
		//不同设备 icon 的点击事件
		holder.ivDeviceIcon.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View view )
			{
				// Looking the device up at tap time rather than at bind time means a toggle reads
				// the current endpoint data.
				DeviceInfo deviceInfo = deviceMap.get( devIdList.get( position ) );
				DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
				// As in getView, missing endpoint info gives an empty endpoint type.
				String epType = devEPInfo == null ? "" : devEPInfo.getEpType();
				String deviceType = deviceInfo.getType();
				//标准子设备类型 处理
				deviceType = DeviceTool.getDevType( epType, deviceType );
				
				if (deviceType.equals( "03" )|| deviceType.equals( "02" )) {
					Intent sensorIntent = new Intent(mContext, SensorActivity.class);
					sensorIntent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(sensorIntent);
				}else if (deviceType.equals( "61" )|| deviceType.equals( "50" ) || deviceType.equals( "77" )) {
					String gwID = deviceInfo.getGwID();
					String devID = deviceInfo.getDevID();
					// These types are assumed to have endpoint info; getDevEPInfo() is
					// dereferenced without a null check here.
					String ep = deviceInfo.getDevEPInfo().getEp();
					String epType1 = deviceInfo.getDevEPInfo().getEpType();
					//77 二路  控制端点 值 转换
					if (deviceType.equals( "77" )) {
						String epData = deviceInfo.getDevEPInfo().getEpData();
						// Needs more than four characters: for "090001", status is "09" and open
						// is "00", so "11" is sent; open "01" sends "10". Any other status or open
						// value, or data of four characters or fewer, sends nothing.
						if (epData.length()>4) {
							String status = epData.substring( 0, 2 );
							String open = epData.substring( 2, 4 );
							if ("09".equals( status )) {
								if ("00".equals( open )) {
									((HomePageActivity1)mContext).vibratorWithControl();
									NetSDK.sendControlDevMsg( gwID, devID, ep, epType1, "11" );
								}else if ("01".equals( open )) {
									((HomePageActivity1)mContext).vibratorWithControl();
									NetSDK.sendControlDevMsg( gwID, devID, ep, epType1, "10" );
								}
							}
						}
						//单路 值转换
					}else {
						// The single channel flips its state: data "1" sends "0", data "0" sends
						// "1", and any other value sends nothing; the activity vibrates before
						// each command.
						if (deviceInfo.getDevEPInfo().getEpData().equals( "1" )) {
							((HomePageActivity1)mContext).vibratorWithControl();
							NetSDK.sendControlDevMsg( gwID, devID, ep, epType1, "0" );
						}else if (deviceInfo.getDevEPInfo().getEpData().equals( "0" )) {
							((HomePageActivity1)mContext).vibratorWithControl();
							NetSDK.sendControlDevMsg( gwID, devID, ep, epType1, "1" );
						}
					}
				}else if (deviceType.equals( "a1" )) {
					Intent intent = new Intent(mContext, CurtainDetectorActivity.class);
					intent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(intent);
				}else if (deviceType.equals( "22")) {
					Intent intent = new Intent(mContext, IRDeviceActivity_1.class);
					intent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(intent);
				}else if (deviceType.equals( "90" )) {
					Intent intent = new Intent(mContext, ColorLightActivity.class);
					intent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(intent);
				}else if (deviceType.equals( "camera" )) {
					// Searches the camera list for a serial equal to the device ID; with no match
					// the tap does nothing.
					for(EZDeviceInfo info : cameraList){
						if (info.getDeviceSerial().equals( deviceInfo.getDevID() )) {
							// Asks for the camera at index 0 of the matched device; a null result
							// skips live view.
							EZCameraInfo cameraInfoFromDevice = EZUtils.getCameraInfoFromDevice(info, 0);
							//实时预览
							if (cameraInfoFromDevice != null) {
								
								Intent playIntent = new Intent( mContext, EZRealPlayActivity.class);
		                        playIntent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfoFromDevice);
		                        playIntent.putExtra("com.videogo.EXTRA_DEVICE_INFO", info);
								// Both floating windows are removed before live view starts.
								MyWindowManager.removeBigWindow( mContext );
								MyWindowManager.removeSmallWindow( mContext );
								mContext.startActivity(playIntent);
							}
							// Stops at the first matching serial, even when no camera info was
							// found.
							return;
						}
					}
				}else if (deviceType.equals( "25") || deviceType.equals( "28") || deviceType.equals( "62")
						|| deviceType.equals( "63") || deviceType.equals( "80") || deviceType.equals( "65")
						|| deviceType.equals( "A6")) {
					Intent intent = new Intent(mContext, OpenCtrlActivity.class);
					intent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(intent);
				}else if (deviceType.equals( "01") || deviceType.equals( "04") || deviceType.equals( "05") || deviceType.equals( "06")
						|| deviceType.equals( "A5") || deviceType.equals( "09")) {
					Intent intent = new Intent(mContext, SensorActivity.class);
					intent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(intent);
				}else if (deviceType.equals( "19") || deviceType.equals( "45") || deviceType.equals( "48")) {
					Intent intent = new Intent(mContext, DataShowActivity.class);
					intent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(intent);
				}else if (deviceType.equals( "34") || deviceType.equals( "37") || deviceType.equals( "70")
						|| deviceType.equals( "69") || deviceType.equals( "38")) {
					HashMap<String, SceneInfo> mSceneInfoMap = new HashMap<String, SceneInfo>();
					List<String> mScenes = new ArrayList<>();
					// Builds the map and ID list in sceneInfoList order; a repeated scene ID keeps
					// the last SceneInfo in the map but appears twice in the list.
					for(SceneInfo info : sceneInfoList){
						mSceneInfoMap.put( info.getSceneID(), info );
						mScenes.add( info.getSceneID() );
					}
					
					SerializableMap sceneMap = new SerializableMap();
					sceneMap.setMap(mSceneInfoMap);
					
					SerializableList sceneIdList = new SerializableList();
					sceneIdList.setList( mScenes );
					Intent intent = null;
					if (deviceType.equals( "38" )) {
						intent = new Intent(mContext, KeyBoardActivity.class);
						// Only the keyboard screen receives the lock devices, carried inside the
						// same serializable list object.
						sceneIdList.setDeviceList( lockDevices );
					}else {
						intent = new Intent(mContext, SceneButtonActivity.class);
					}
					intent.putExtra("deviceInfo", deviceInfo);
					intent.putExtra("scene_map", sceneMap);
					intent.putExtra("sceneID_list", sceneIdList);
					mContext.startActivity(intent);
				}
			}
		} );
		
		holder.rlDeviceName.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				DeviceInfo deviceInfo = deviceMap.get( devIdList.get( position ) );
				DeviceEPInfo devEPInfo = deviceInfo.getDevEPInfo();
				String epType = devEPInfo == null ? "" : devEPInfo.getEpType();
				String deviceType = deviceInfo.getType();
				//标准子设备类型 处理
				deviceType = DeviceTool.getDevType( epType, deviceType );
				// Writes the mapped type back into the shared DeviceInfo, so the opened screen and
				// later bindings of this row see the mapped code.
				deviceInfo.setType( deviceType );
				// Tapping the name opens a screen for the 50, 61 and 77 codes instead of toggling
				// them as the icon does; A5 opens the sensor screen here just as it does from the
				// icon.
				if (deviceType.equals( "03" ) || deviceType.equals( "02" )|| deviceType.equals( "A5" )) {
					Intent intent = new Intent(mContext, SensorActivity.class);
					intent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(intent);
				}else if (deviceType.equals( "50" ) || deviceType.equals( "61" ) || deviceType.equals( "77" )) {
					Intent intent = new Intent(mContext, OpenCtrlActivity.class);
					intent.putExtra("deviceInfo", deviceInfo);
					mContext.startActivity(intent);
				}
			}
		} );
	}
	
	/**
	 * Caches the child views of one row; getView reads every one of them on each bind.
	 */
	class ViewHolder {
		public TextView tvDeviceName;
		public ImageView ivDeviceIcon;
		public ImageView ivDeviceDown;
		public RelativeLayout rlDeviceName;
		public LinearLayout llRootItem;
		
		public ViewHolder(View view) {
			tvDeviceName = (TextView) view.findViewById( R.id.tv_home_device_name );
			ivDeviceIcon = (ImageView) view.findViewById( R.id.iv_home_device_icon );
			ivDeviceDown = (ImageView) view.findViewById( R.id.iv_home_device_down );
			rlDeviceName = (RelativeLayout) view.findViewById( R.id.rl_home_device_name );
			llRootItem = (LinearLayout) view.findViewById( R.id.ll_root_item );
		}
	}
	
	
}
