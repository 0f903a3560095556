/*
 * Lets the user arm or disarm a single contact-sensor device that arrives as the "deviceInfo"
 * intent extra. initView puts the device name and icon in the title, shows the right text button
 * and hides the right image button. onClick maps the pressed option to an epData code, "1" for arm
 * and "0" for dismiss, and builds a "devID>type>ep>epType" address string. onCreate reads the
 * device before super.onCreate, so initView can use it.
 */
package com.zenrefen.antd.ui.activity.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.ui.BaseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SceneContactSensorActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.btn_title_right)
    public Button btnRight;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;

    @ViewInject(R.id.tv_arm)
    public TextView tvArm;
    @ViewInject(R.id.tv_dismiss)
    public TextView tvDismiss;
    /**
     * Endpoint address, rebuilt by onClick as devID, type, ep and epType joined with ">".
     */
    private String object;
    /**
     * Code for the chosen option; null until onClick matches tv_arm or tv_dismiss.
     */
    private String epData;
    private String devID;
    private String devType;
    private String epType;
    private String ep;

    private String sceneID;
    private DeviceInfo device;
    private AutoProgramTaskInfo taskInfo;
    private String gwID;
    private boolean isUpDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scene_contact_sensor);
        x.view().inject(this);
        Intent intent = getIntent();
        // The "deviceInfo" extra must be present, because getGwID is called on it straight away.
        device = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        gwID = device.getGwID();
        super.onCreate(savedInstanceState);
        initListener();
    }

    @Override
    protected void initView() {
        String name = device.getName();
        String type = device.getType();
        DeviceTool.setNameAndIcon(this, name, type, tvTitle, null);
        btnRight.setVisibility(View.VISIBLE);
        ibRight.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    private void initListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call reads the device again, so the address always reflects the current device object.
     */
    public void onClick(View v) {
        devID = device.getDevID();
        devType = device.getType();
        epType = device.getDevEPInfo().getEpType();
        ep = device.getDevEPInfo().getEp();
        object = devID + ">" + devType + ">" + ep + ">" + epType;

        // Reset so that a click on any other view leaves no stale code.
        epData = null;
        switch (v.getId()) {
            // "1" and "0" are the codes ActionListAdapter shows as "布防" and "撤防" for its alarm
            // device types.
            case R.id.tv_arm:
                epData = "1";
                break;
            case R.id.tv_dismiss:
                epData = "0";
                break;

        }
    }

}
