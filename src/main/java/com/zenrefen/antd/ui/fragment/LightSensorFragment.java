/*
 * Shows a light sensor's endpoint data as text, with a label before it and a unit after it.
 * newInstance stores the device and gateway ID, and onCreate restores them. onCreateView inflates
 * the layout once and calls initView to fill the text. initView is public, so a host can refresh
 * the reading after the view exists.
 */
package com.zenrefen.antd.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseFragment;

public class LightSensorFragment extends BaseFragment {


    private static final String GW_ID = "gw_id";
    private static final String DEVICE_INFO = "device_info";
    private TextView tvLightSensor;

    private View mView;
    private String gwID;
    private DeviceInfo mDevice;

    private String devID;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;

    public LightSensorFragment() {
        // Required empty public constructor
    }

    public static LightSensorFragment newInstance(DeviceInfo devices, String gwID) {
        LightSensorFragment fragment = new LightSensorFragment();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_INFO, devices);
        args.putString(GW_ID, gwID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDevice = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
            gwID = getArguments().getString(GW_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_light_sensor, container, false);
            tvLightSensor = (TextView) mView.findViewById(R.id.tv_light_sensor);
        }
        initView(mDevice);
        initListener();
        return mView;
    }

    /**
     * This must run after onCreateView has set tvLightSensor, and mDevice must carry endpoint
     * info.
     */
    public void initView(DeviceInfo mDevice) {
        this.mDevice = mDevice;
        devID = mDevice.getDevID();
        devEPInfo = mDevice.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
        // The endpoint data is shown as received, with no parsing. A null value is appended as the
        // text "null" by string concatenation.
        tvLightSensor.setText(getString(R.string.show_data_light_sensor) + devEPInfo.getEpData() + getString(R.string.show_data_lux));
    }

    private void initListener() {
    }

}
