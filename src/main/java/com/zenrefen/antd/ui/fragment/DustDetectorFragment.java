/*
 * Shows a dust detector's reading in a ColorCircleView. newInstance stores the device and gateway
 * ID, and onCreate restores them. onCreateView inflates the layout once and calls initView, which
 * parses the endpoint data and passes the value to the view. initView is public, so a host can
 * push newer data after the view exists.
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

public class DustDetectorFragment extends BaseFragment {

    private static final String GW_ID = "gw_id";
    private static final String DEVICE_INFO = "device_info";
    private ColorCircleView ccvShowData;
    private View mView;
    private String gwID;
    private DeviceInfo mDevice;

    private String devID;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;

    public DustDetectorFragment() {
        // Required empty public constructor
    }

    public static DustDetectorFragment newInstance(DeviceInfo devices, String gwID) {
        DustDetectorFragment fragment = new DustDetectorFragment();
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
            mView = inflater.inflate(R.layout.fragment_dust_detector, container, false);
            ccvShowData = (ColorCircleView) mView.findViewById(R.id.ccv_Show_data);
        }
        initView(mDevice);
        initListener();
        return mView;
    }

    /**
     * This must run after onCreateView has set ccvShowData.
     */
    public void initView(DeviceInfo device){
        mDevice = device;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();

        // Characters 2 to 5 of epData are read as a hexadecimal number. For epData "0A00C8", the
        // substring "00C8" gives 200. epData must hold at least six characters, and those four
        // must be hex digits, or substring or parseInt throws.
        int pmData = Integer.parseInt(devEPInfo.getEpData().substring(2,6),16);
        ccvShowData.setData(1,pmData);
    }

    private void initListener() {
    }
}
