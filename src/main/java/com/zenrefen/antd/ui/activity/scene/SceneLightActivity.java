/*
 * Lets the user set the on/off state of each channel of a multi-channel light device that arrives
 * as the "deviceInfo" intent extra. Each channel has an "open" radio button, and initView checks
 * all of them by default. Type "62" has its third row hidden, so only two channels are shown. The
 * title-right button handler builds a "devID>type>0>epType" address and then walks the checked
 * state of each channel in nested branches. Type "62" tests two buttons and type "63" tests three.
 * onCreate reads the device before super.onCreate, so initView can use it.
 */
package com.zenrefen.antd.ui.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.ui.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SceneLightActivity extends BaseActivity {


    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.btn_title_right)
    public Button btnTitleRight;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;

    @ViewInject(R.id.rb_light1_open)
    public RadioButton rbLight1Open;
    @ViewInject(R.id.rb_light2_open)
    public RadioButton rbLight2Open;
    @ViewInject(R.id.rb_light3_open)
    public RadioButton rbLight3Open;

    /**
     * Row holding the third channel's controls; it is hidden for type "62".
     */
    @ViewInject(R.id.ll_item_3)
    public LinearLayout mLinearLayout;

    private String sceneID;
    private DeviceInfo device;
    private AutoProgramTaskInfo taskInfo;
    private String gwID;
    private boolean isUpDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scene_light);
        x.view().inject(this);
        Intent intent = getIntent();
        // The "deviceInfo" extra must be present, because getGwID and initView dereference it
        // without a check.
        device = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        gwID = device.getGwID();

        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reads the device fields only when the button is pressed, so the handler sees the device
        // as it is at that moment.
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String devID = device.getDevID();
                String type = device.getType();
                String epType = device.getDevEPInfo().getEpType();
                device.getDevEPInfo().getEp();
                // The endpoint slot is fixed to 0 instead of the device's own ep. For example,
                // device ID "X1" with type and epType "63" gives "X1>63>0>63".
                String deviceID = devID +">"+type+">"+0+">"+epType;

                // Type "62" branches on channels 1 and 2, giving four cases. Type "63" also
                // branches on channel 3, giving eight cases. Any other type skips both branches.
                if (type.equals("62")) {
                    if (rbLight1Open.isChecked()) {//开灯
                        if (rbLight2Open.isChecked()) {//开灯
                           
                        } else {//关灯
                           
                        }
                    } else {//关灯
                        if (rbLight2Open.isChecked()) {//开灯
                          
                        } else {//关灯
                            
                        }
                    }
                } else if (type.equals("63")) {
                    if (rbLight1Open.isChecked()) {//开灯
                        if (rbLight2Open.isChecked()) {//开灯
                            if (rbLight3Open.isChecked()) {//开灯

                            } else {//关灯

                            }
                        } else {//关灯
                            if (rbLight3Open.isChecked()) {//开灯

                            } else {//关灯

                            }
                        }
                    } else {//关灯
                        if (rbLight2Open.isChecked()) {//开灯
                            if (rbLight3Open.isChecked()) {//开灯

                            } else {//关灯

                            }
                        } else {//关灯
                            if (rbLight3Open.isChecked()) {//开灯

                            } else {//关灯

                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Every channel starts as open, so the user only has to change the channels that should be
        // off.
        rbLight1Open.setChecked(true);
        rbLight2Open.setChecked(true);
        rbLight3Open.setChecked(true);
        btnTitleRight.setVisibility(View.VISIBLE);
        ibRight.setVisibility(View.GONE);
        String name = device.getName();
        String type = device.getType();
        DeviceTool.setNameAndIcon(this, name, type, tvTitle, null);
        // For type "62" the third row is hidden, but rbLight3Open stays checked; only the "63"
        // branch reads it.
        if (type.equals("62")) {
            mLinearLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void initData() {

    }

}
