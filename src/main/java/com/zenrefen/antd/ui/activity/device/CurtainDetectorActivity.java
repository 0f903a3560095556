/*
 * Shows a curtain presence detector: which side reports a person, plus a spinning animation while
 * anyone is reported. The device comes from the "deviceInfo" intent extra. onCreate builds one
 * RotateAnimation that is reused for every showing. handleMyMessage reacts to status replies (what
 * 4) by showing or hiding the side icons and starting or stopping the animation through
 * showAnimation. The isAnimating flag, set by the animation listener, keeps a running spin from
 * being restarted. Rename and room-list replies are handled the same way as in the other device
 * screens.
 */
package com.zenrefen.antd.ui.activity.device;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 窗帘人体感应设备详情
 */
public class CurtainDetectorActivity extends BaseActivity {
	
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
	@ViewInject(R.id.iv_curtain_person_left)
	public ImageView ivCurtainPersonLeft;
	@ViewInject(R.id.iv_curtain_person_right)
	public ImageView ivCurtainPersonRight;
	@ViewInject(R.id.tv_des)
	public TextView tvDes;
	
	@ViewInject(R.id.iv_curtain_animation)
	public ImageView ivCurtainAnimation;
	
	private SharePreferenceUtils sp;
	private String gwID;
	private String devID;
	private String epType;
	private DeviceInfo device;
	
	/**
	 * Index-aligned with roomNameList and refilled in place by message 22. The "more" popup reads
	 * both lists.
	 */
	private List<String> roomIDList = new ArrayList<String>();
	private List<String> roomNameList = new ArrayList<String>();
	private RotateAnimation rotateAnimation;
	/**
	 * Set true in onAnimationStart and false in onAnimationEnd. showAnimation reads it to avoid
	 * restarting a spin already in progress.
	 */
	private boolean isAnimating = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_curtain_detector);
		x.view().inject(this);
		
		device = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
		devID = device.getDevID();
		gwID = device.getGwID();
		epType = device.getDevEPInfo().getEpType();
		
		super.onCreate(savedInstanceState);
		
		//旋转动画
		rotateAnimation= new RotateAnimation(0f, -360f*2*4,
		            Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(10000);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {  
			
			} 
			
			@Override
			public void onAnimationEnd(Animation animation) {
				 // When the spin finishes, both person icons are hidden, even if no "00" status
				 // has arrived.
				 isAnimating = false;
		          ivCurtainPersonLeft.setVisibility(View.GONE);
		          ivCurtainPersonRight.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void initView() {
		DeviceTool.setNameAndIcon(this, device.getName(), device.getType(), tvTitle, null);
		// 显示更多按钮
		ibRight.setVisibility(View.GONE);
		btRight.setText(getResources().getString(R.string.device_more));
		btRight.setVisibility(View.VISIBLE);
		btRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceTool.setRenameAndRemovePopUpWindow(CurtainDetectorActivity.this, gwID, devID, null,null,null, device, roomIDList, roomNameList, rlRoot).showAsDropDown(v);
			}
		});
		ibLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void initData() {
		sp = new SharePreferenceUtils(this);
		// Replaces the gateway ID from the intent with the stored "gwID" preference, which later
		// room requests and popup actions use.
		gwID = sp.getStringInfo("gwID");
		if(NetSDK.isConnected(gwID)){
			NetSDK.sendGetRoomMsg(gwID);
		}else{
			Toast.makeText(getApplicationContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示动画
	 */
	public void showAnimation() {
		// The view is made visible on every call. The spin starts only when none is running, so
		// repeated detections during the 10 s run do not reset it.
		ivCurtainAnimation.setVisibility(View.VISIBLE);
        //执行动画  
        if(!isAnimating){  
            ivCurtainAnimation.startAnimation(rotateAnimation);  
        }
	}
	
	@Override
	public void handleMyMessage(Message msg) {
		super.handleMyMessage(msg);
		switch (msg.what) {
			case 4: // 设备状态数据
				DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
				//接收到该设备回执
				if(devID.equals(deviceInfo.getDevID())){
					String epData = deviceInfo.getDevEPInfo().getEpData();
					// Only "00", "02" and "03" change the screen; any other value leaves it
					// unchanged.
					switch (epData) {
					case "00":
						ivCurtainPersonLeft.setVisibility(View.GONE);
						ivCurtainPersonRight.setVisibility(View.GONE);
						// Stops the spin and detaches it from the view, so the next detection
						// starts it again from 0 degrees.
						rotateAnimation.cancel();
						ivCurtainAnimation.clearAnimation();
						ivCurtainAnimation.setVisibility(View.INVISIBLE);
						tvDes.setText("两边都没人");
						break;
					case "02":
						// The right icon is not hidden here, so "02" followed by "03" leaves both
						// icons showing until "00" arrives or the spin ends.
						ivCurtainPersonLeft.setVisibility(View.VISIBLE);
						tvDes.setText("左边有人");
						showAnimation();
						break;
					case "03":
						ivCurtainPersonRight.setVisibility(View.VISIBLE);
						tvDes.setText("右边有人");
						showAnimation();
						break;
					}
				}
				
				break;
			case 7: // 设备名称修改成功
				DeviceInfo deviceSetInfo = (DeviceInfo) msg.obj;
				// Shown for every name reply; only a reply for this devID updates the stored name
				// and title.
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
				// String comparison of room IDs, so "10" sorts before "2".
				Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
					public int compare(RoomInfo roomInfo1, RoomInfo roomInfo2) {
						return roomInfo1.getRoomID().compareTo(roomInfo2.getRoomID());
					}
				});
				for (int i = 0; i < roomInfoList.size(); i++) {
					roomIDList.add(roomInfoList.get(i).getRoomID());
					roomNameList.add(roomInfoList.get(i).getName());
				}
				// Added after sorting, so the "-1" entry and its label always come last in both
				// lists.
				roomIDList.add("-1");// 添加 不在房间里
				roomNameList.add(getResources().getString(R.string.room_not_cat_off));
				break;
		}
	}
}
