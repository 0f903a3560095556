/*
 * Shows one device's endpoint data as a number in a ColorCircleView. The device comes from the
 * arguments, or from a later initView call. The inflated view is kept in mView and reused when
 * onCreateView runs again, so the circle view is looked up only once. initView reads the device
 * ID, endpoint and endpoint type and parses the endpoint data as a double. That data must be
 * numeric, or Double.valueOf throws NumberFormatException. initView also needs ccvShowData to
 * exist, which means onCreateView must have run at least once before any outside call.
 */
package com.zenrefen.antd.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseFragment;
import com.zenrefen.antd.ui.view.ColorCircleView;

public class Co2Fragment extends BaseFragment {
    private static final String DEVICE_INFO = "device_info";
    private static final String GW_ID = "gw_id";

    private DeviceInfo mDevice;
    private String gwID;
    private View mView;
    private ColorCircleView ccvShowData;
    private String devID;
    private DeviceEPInfo devEPInfo;
    private String epType;
    private String ep;

    public Co2Fragment() {
        // Required empty public constructor
    }

    public static Co2Fragment newInstance(DeviceInfo device, String gwID) {
        Co2Fragment fragment = new Co2Fragment();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_INFO, device);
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
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.fragment_co2, container, false);
            ccvShowData = (ColorCircleView) mView.findViewById(R.id.ccv_Show_data);
        }
        initView(mDevice);
        initListener();
        return mView;
    }

    /**
     * Can be called from outside to show a new reading. It overwrites mDevice, so the next
     * onCreateView shows this device instead of the one in the arguments.
     */
    public void initView(DeviceInfo device){
        mDevice = device;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
        // The circle is drawn with 0 as its first argument and the parsed reading as its second.
        ccvShowData.setData(0, Double.valueOf(devEPInfo.getEpData()));
    }

    private void initListener() {
    }

}
