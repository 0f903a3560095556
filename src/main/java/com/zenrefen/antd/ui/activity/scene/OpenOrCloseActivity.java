/*
 * Lets the user pick an open, close or stop command for one device, which arrives as the
 * "deviceInfo" intent extra. initView shapes the choices by device type: type "80" also shows a
 * stop row, and type "A6" hides the close row and relabels open as "播放". onClick turns the pressed
 * option into an epData code for that device type and builds a "devID>type>ep>epType" object
 * string. onCreate inflates and injects the views and reads the device before super.onCreate,
 * because initView and onClick both read it.
 */
package com.zenrefen.antd.ui.activity.scene;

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

public class OpenOrCloseActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.btn_title_right)
    public Button btnRight;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;

    @ViewInject(R.id.tv_open)
    public TextView tvOpen;
    @ViewInject(R.id.tv_close)
    public TextView tvClose;
    @ViewInject(R.id.tv_stop)
    public TextView tvStop;
    @ViewInject(R.id.line_item1)
    public TextView lineItem1;
    @ViewInject(R.id.line_item2)
    public TextView lineItem2;
    /**
     * Address of the target endpoint, rebuilt on every onClick from the device's ID, type, ep and
     * epType.
     */
    private String object;
    /**
     * Command code picked by onClick for the pressed option; null when the option or device type
     * has no code.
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
        setContentView(R.layout.activity_open_or_close);
        x.view().inject(this);
        // The "deviceInfo" extra must be present, since initView and onClick dereference device
        // without a check. Reading it before super.onCreate means device is already set whenever
        // initView runs.
        device = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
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
    }

    /**
     * Reads the device fields again on each call, then picks epData by switching on the pressed
     * view's id and, inside that, on the device type. For example, type "80" gives "1100", "1000"
     * or "1255" for open, close or stop.
     */
    public void onClick(View v) {
        devID = device.getDevID();
        devType = device.getType();
        epType = device.getDevEPInfo().getEpType();
        ep = device.getDevEPInfo().getEp();
        object = devID + ">" + devType + ">" + ep + ">" + epType;

        // Cleared first so an earlier choice never carries over when this press matches no option
        // or no type.
        epData = null;
        switch (v.getId()) {
            case R.id.tv_open:
                if (devType.equals("77") || devType.equals("28") || devType.equals("A6")) {
                    epData = "11";
                } else if (devType.equals("50") || devType.equals("61")) {
                    epData = "1";
                } else if (devType.equals("80")) {
                    epData = "1100";
                } else if (devType.equals("90")) {
                    epData = "91";
                } else if (devType.equals("25")) {
                    epData = "2";
                }
                break;
            case R.id.tv_close:
                // "A6" gets no close code here; initView hides the close row for that type.
                if (devType.equals("77") || devType.equals("28")) {
                    epData = "10";
                } else if (devType.equals("50") || devType.equals("61")) {
                    epData = "0";
                } else if (devType.equals("80")) {
                    epData = "1000";
                } else if (devType.equals("90")) {
                    epData = "2000";
                } else if (devType.equals("25")) {
                    epData = "3";
                }
                break;
            case R.id.tv_stop:
                // Only type "80" has a stop code, which matches initView showing tv_stop only for
                // that type.
                if (devType.equals("80")) {
                    epData = "1255";
                }
                break;
        }
    }

    @Override
    protected void initView() {
        ibRight.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        String name = device.getName();
        String type = device.getType();
        DeviceTool.setNameAndIcon(this, name, type, tvTitle, null);
        // The stop row and its divider are shown only for type "80".
        if (type.equals("80")) {
            tvStop.setVisibility(View.VISIBLE);
            lineItem2.setVisibility(View.VISIBLE);
        }
        // Type "A6" keeps a single open choice, labelled "播放", and loses the close row and its
        // divider.
        if (type.equals("A6")) {
            tvClose.setVisibility(View.GONE);
            lineItem1.setVisibility(View.GONE);
            tvOpen.setText("播放");
        }
    }

    @Override
    protected void initData() {

    }


}
