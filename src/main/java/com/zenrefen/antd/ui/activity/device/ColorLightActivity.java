/*
 * Shows one colour-light device, sends its control commands through NetSDK and redraws its buttons
 * from status replies. The device comes from the "deviceInfo" intent extra; initView builds the
 * colour picker and title bar, initData asks the gateway for rooms, and initListener connects the
 * picker and both buttons to control sends. handleMyMessage is the single receiver of replies.
 * Status replies (what 4) set the open and openOrClose fields and the button labels, which the
 * click handlers read back to choose the next command. Room replies (what 22) refill the lists
 * that the "more" popup uses.
 */
package com.zenrefen.antd.ui.activity.device;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.view.ColorPickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 彩色灯具详情界面
 */
public class ColorLightActivity extends BaseActivity{
	
	@ViewInject(R.id.ib_title_left)
	public ImageButton ibLeft;
	@ViewInject(R.id.ib_title_right)
	public ImageButton ibRight;
	@ViewInject(R.id.btn_title_right)
	public Button btRight;
	@ViewInject(R.id.rl_root)  
	public RelativeLayout rlRoot; 
	
	@ViewInject(R.id.tv_title_content)
	public TextView tvTitle;
	@ViewInject(R.id.btn_colorful)
	public TextView btnColorful;
	@ViewInject(R.id.btn_open_close)
	public TextView btnOpenOrClose;
	@ViewInject(R.id.ll_color)
	public LinearLayout llColor;
	/**
	 * Not injected: it is only created in initView, and initListener dereferences it, so initView
	 * must have run before initListener.
	 */
	private ColorPickerView colorPickerView;
	
	private SharePreferenceUtils sp;
	private String gwID;
	private String devID;
	private String ep;
	private String epType;
	private String data;
	/**
	 * Colourful-light state from the last status "09" reply. It stays null until such a reply
	 * arrives, which makes btnColorful send "91" on the first click.
	 */
	private String open;
	/**
	 * White-light state from the last status "02" reply. It is null until one arrives.
	 */
	private String openOrClose;
	private DeviceInfo device;
	/**
	 * Index-aligned with roomNameList: entry i of each describes the same room. Both lists are
	 * refilled in place by message 22.
	 */
	private List<String> roomIDList = new ArrayList<String>();
	private List<String> roomNameList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_color_light);
		x.view().inject(this);
		
		device = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		gwID = device.getGwID();
		devID = device.getDevID();
		ep = device.getDevEPInfo().getEp();
		epType = device.getDevEPInfo().getEpType();
		data = device.getDevEPInfo().getEpData();
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it needs colorPickerView, which only initView creates.
		initListener();
	}
	
	@Override
	public void initView() {
		colorPickerView = new ColorPickerView(this);
		llColor.addView(colorPickerView);
		ibLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		DeviceTool.setNameAndIcon(this, device.getName(), device.getType(), tvTitle, null);
		// 显示更多按钮
		ibRight.setVisibility(View.GONE);
		btRight.setText(getResources().getString(R.string.device_more));
		btRight.setVisibility(View.VISIBLE);
		btRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup receives the live room lists. It is built on each click, so it shows
				// whatever message 22 last put in them.
				DeviceTool.setRenameAndRemovePopUpWindow(ColorLightActivity.this, gwID, devID, null,null,null, device, roomIDList, roomNameList, rlRoot).showAsDropDown(v);
			}
		});
	}
	
	
	@Override
	protected void initData() {
		sp = new SharePreferenceUtils(this);
		// Replaces the gateway ID taken from the intent with the stored "gwID" preference. Every
		// later send uses this value.
		gwID = sp.getStringInfo("gwID");
		if(NetSDK.isConnected(gwID)){
			NetSDK.sendGetRoomMsg(gwID);
		}else{
			Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initListener(){
		colorPickerView.setOnColorBackListener(new ColorPickerView.OnColorBackListener() {
			
			@Override
			public void onColorBack(int alpha, int r, int g, int b) {
				// Each channel is zero-padded to at least three digits. For example r=5, g=128,
				// b=255 gives "1" + "005" + "128" + "255" + "255" = "1005128255255".
				DecimalFormat df = new DecimalFormat("000");
				String rr = df.format(r); // 返回3位格式整数
				String gg = df.format(g); // 返回3位格式整数
				String bb = df.format(b); // 返回3位格式整数
				String color = "1" + rr + gg + bb + "255";
				
				NetSDK.sendControlDevMsg(gwID, devID, ep, epType, color);
			}
		});
		
		btnColorful.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The command toggles on the last reported colourful state: "91" is sent when open
				// is null or "00", and "90" for any other value.
				if(open == null ||"00".equals(open)){
					vibratorWithControl();
					NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "91");
				}else{
					vibratorWithControl();
					NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "90");
				}
			}
		});
		btnOpenOrClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// The button's label doubles as the on/off state; handleMyMessage sets it from
				// status replies. A label that is neither string sends nothing.
				if(btnOpenOrClose.getText().toString().equals("关灯")){
					vibratorWithControl();
					NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "2000");
				}else if(btnOpenOrClose.getText().toString().equals("开灯")){
					// A "开灯" click only sends when the last status "02" reply said "00" or none
					// has arrived. Any other openOrClose value makes the click do nothing.
					if(openOrClose == null || openOrClose.equals("00")){
						vibratorWithControl();
						NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "20FF");
					}
				}
			}
		});
	}
	
	@Override
	public void handleMyMessage(Message msg) {
		super.handleMyMessage(msg);
		switch (msg.what) {
			case 4: // 设备状态数据
				DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
				// A status of this device with endpoint type "90" is applied here. The first two characters are
				// the status and the next two the state, so "0901" gives status "09" and open
				// "01".
				if(devID.equals(deviceInfo.getDevID()) && deviceInfo.getDevEPInfo().getEpType().equals("90")){
					data = deviceInfo.getDevEPInfo().getEpData();
					// Needs three characters before reading the two-character status. Statuses
					// "09" and "02" also need a fourth character for their two-character state.
					if(data.length() >= 3){
						String status = data.substring(0, 2);
						if("09".equals(status) && data.length() >= 4){ //09表示彩光
							open = data.substring(2,4);
							if("01".equals(open)){ //01表示彩光开
								btnColorful.setBackgroundResource(R.color.blue);
								btnOpenOrClose.setText("关灯");
								btnOpenOrClose.setBackgroundResource(R.color.gray);
							}else if("00".equals(open)){  //00表示彩光关闭
								btnColorful.setBackgroundResource(R.color.gray);
							}
						}else if("02".equals(status) && data.length() >= 4){ //02表示白光开或是关
							// For example, "0200" gives "00", which greys the button and labels it
							// "开灯". Any other state, such as "0201", makes it blue with "关灯".
							openOrClose = data.substring(2,4);
							if("00".equals(openOrClose)){
								btnOpenOrClose.setBackgroundResource(R.color.gray);
								btnOpenOrClose.setText("开灯");
							}else{
								btnOpenOrClose.setBackgroundResource(R.color.blue);
								btnOpenOrClose.setText("关灯");
							}
						}else if("01".equals(status)){ //01表示灯开
							btnOpenOrClose.setText("关灯");
							btnOpenOrClose.setBackgroundResource(R.color.blue);
						} 
					}
				}
				break;
			case 7: // 设备名称修改成功
				DeviceInfo deviceSetInfo = (DeviceInfo) msg.obj;
				// The toast appears for every name reply, but only a reply for this devID changes
				// the stored name and title.
				Toast.makeText(getApplicationContext(),"操作成功",Toast.LENGTH_LONG).show();
				if(deviceSetInfo.getDevID().equals(devID)){
					device.setName(deviceSetInfo.getName());
					DeviceTool.setNameAndIcon(this, deviceSetInfo.getName(), device.getType(), tvTitle, null);
				}
				break;
			case 22: // 房间列表
				roomIDList.clear();
				roomNameList.clear();
				Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
					List<RoomInfo> roomInfoList = new ArrayList<RoomInfo>(roomInfos);
				// Room IDs are compared as strings, so "10" sorts before "2".
				Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
					public int compare(RoomInfo roomInfo1, RoomInfo roomInfo2) {
						return roomInfo1.getRoomID().compareTo(roomInfo2.getRoomID());
					}
				});
				for (int i = 0; i < roomInfoList.size(); i++) {
					roomIDList.add(roomInfoList.get(i).getRoomID());
					roomNameList.add(roomInfoList.get(i).getName());
				}
				// Added after sorting, so "-1" and its label are always the last entries of both
				// lists.
				roomIDList.add("-1");// 添加 不在房间里
				roomNameList.add(getResources().getString(R.string.room_not_cat_off));
				break;
		}
	}
}
