/*
 * Runs the add-device screen. It takes the gateway ID from shared preferences and the room's known
 * devices from the launching intent, then asks the gateway, on a background executor, to let
 * devices join. Leaving by the title button or the back key sends the close-joining message before
 * finishing. A message with what 2 carries a reported device. If that device is not in the known
 * map, the screen closes joining, shows a toast, broadcasts the device under the action
 * device_refresh, and finishes.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加设备界面：进入时允许设备入网，返回时关闭入网；收到新添加的设备后，关闭入网并广播该设备信息，然后关闭界面
 */
public class AddDeviceActivity extends BaseActivity {
	@ViewInject(R.id.tv_title_content)
	public TextView tvContent;

	@ViewInject(R.id.ib_title_left)
	public ImageButton ibLeft;

	@ViewInject(R.id.ib_title_right)
	public ImageButton ibRight;
	private SharePreferenceUtils sp;
	private String gwID;
	private Map<String, DeviceInfo> mDevMap;

	@Override
	protected void initView() {
		String string = AddDeviceActivity.this.getResources().getString(
				R.string.add_device);
		tvContent.setText(string);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_device);
		x.view().inject(this);
		super.onCreate(savedInstanceState);
		sp = new SharePreferenceUtils(AddDeviceActivity.this);
		gwID = sp.getStringInfo("gwID");
		ibRight.setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		SerializableMap serializableMap = (SerializableMap) intent
				.getSerializableExtra("room_deviceInfo");
		// The intent must carry a SerializableMap under room_deviceInfo. This map is used later to
		// tell new devices from ones the room already has.
		mDevMap = serializableMap.getDeviceMap();
		// Network sends go through the shared executor so they stay off the UI thread.
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				NetSDK.sendPermitDevJoinMsg(gwID, null, "254");
			}
		});
		ibLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TaskExecutor.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						NetSDK.sendPermitDevJoinMsg(gwID, null, "0");
					}
				});
				AddDeviceActivity.this.finish();

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here, not key repeats. Returning true skips the
		// default back handling, which would finish the screen without closing joining.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			TaskExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					NetSDK.sendPermitDevJoinMsg(gwID, null, "0");
				}
			});
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleMyMessage(Message msg) {
		super.handleMyMessage(msg);
		switch (msg.what) {
		case 2: {
			DeviceInfo devicesUp = (DeviceInfo) msg.obj;
			String devID = devicesUp.getDevID();
			// Example: if the map holds IDs A and B and a report for C arrives, the lookup returns
			// null and C is treated as newly added. A report for A is ignored, and the screen
			// stays open.
			DeviceInfo deviceInfo = mDevMap.get(devID);
			if (deviceInfo == null) {

				TaskExecutor.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						NetSDK.sendPermitDevJoinMsg(gwID, null, "0");
					}
				});
				Toast.makeText(
						this,
						getResources().getString(R.string.add_device_success),
						Toast.LENGTH_SHORT).show();
				// Receivers listening for device_refresh get the new device under the deviceInfo
				// extra.
				Intent intent = new Intent();
				intent.setAction("device_refresh");
				intent.putExtra("deviceInfo", devicesUp);
				sendBroadcast(intent);
				finish();
			}
			break;
		}
		default:
			break;
		}

	}
}
