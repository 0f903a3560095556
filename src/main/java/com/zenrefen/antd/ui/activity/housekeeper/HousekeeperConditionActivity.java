/*
 * Shows the menu for adding a housekeeper trigger or condition. Its title and descriptions come
 * from the housekeeper_type extra (1 trigger, 2 condition), and a click opens the device, scene or
 * time screen. The device and scene screens receive the same housekeeper_type, while the time row
 * chooses its target activity by type instead.
 */
package com.zenrefen.antd.ui.activity.housekeeper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousekeeperConditionActivity extends BaseActivity {
  @ViewInject(R.id.ib_title_left) public ImageButton ibLeft;
  @ViewInject(R.id.ib_title_right) public ImageButton ibRight;
  @ViewInject(R.id.tv_title_content) public TextView tvTitle;
  @ViewInject(R.id.tv_device_des) public TextView tvDeviceDes;
  @ViewInject(R.id.tv_scene_des) public TextView tvSceneDes;
  @ViewInject(R.id.tv_time_des) public TextView tvTimeDes;
  @ViewInject(R.id.tv_time) public TextView tvTime;

  /**
   * Read from the intent with -1 as the default; only 1 and 2 change the texts in initView and the
   * time target in onClick.
   */
  private int housekeeperType;

  @Override protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_housekeeper_condition);
    x.view().inject(this);

    Intent intent = getIntent();
    housekeeperType = intent.getIntExtra("housekeeper_type", -1);

    // The layout, injected views and housekeeperType are all set before super.onCreate runs.
    super.onCreate(savedInstanceState);
    initListener();
  }

  private void initListener() {
    ibLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  @Override protected void initView() {
    ibRight.setVisibility(View.INVISIBLE);

    // 1: trigger, 2: condition
    if (housekeeperType == 1) {
      tvTitle.setText(R.string.housekeeper_trigger);
      tvDeviceDes.setText(R.string.housekeeper_trigger_device_des);
      tvSceneDes.setText(R.string.housekeeper_trigger_scene_des);
      tvTimeDes.setText(R.string.housekeeper_trigger_time_des);
      tvTime.setText(R.string.housekeeper_trigger_time);
    } else if (housekeeperType == 2) {
      tvTitle.setText(R.string.housekeeper_condition);
      tvDeviceDes.setText(R.string.housekeeper_condition_device_des);
      tvSceneDes.setText(R.string.housekeeper_condition_scene_des);
      tvTimeDes.setText(R.string.housekeeper_condition_time_des);
      tvTime.setText(R.string.housekeeper_condition_time);
    }
  }

  @Override protected void initData() {

  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_device:
        // The device and scene rows forward housekeeper_type unchanged to their screens.
        Intent intentDevice = new Intent(this, HousekeeperAddDeviceActivity.class);
        intentDevice.putExtra("housekeeper_type", housekeeperType);
        startActivity(intentDevice);
        break;
      case R.id.ll_scene:
        Intent intentScene = new Intent(this, HousekeeperAddSceneActivity.class);
        intentScene.putExtra("housekeeper_type", housekeeperType);
        startActivity(intentScene);
        break;
      case R.id.ll_time:
        Intent intentTime = null;

        // Type 1 opens HousekeeperAddTimeActivity and type 2 opens
        // HousekeeperAddTimeConditionActivity; no housekeeper_type extra is added to this intent.
        if (housekeeperType == 1){
          intentTime = new Intent(this, HousekeeperAddTimeActivity.class);
        }else if (housekeeperType == 2){
          intentTime = new Intent(this, HousekeeperAddTimeConditionActivity.class);
        }

        startActivity(intentTime);
        break;
      default:
        break;
    }
  }
}
