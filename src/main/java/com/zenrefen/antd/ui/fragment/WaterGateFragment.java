/*
 * Shows and controls a water valve endpoint on a gateway. newInstance packs the device and gateway
 * id into the arguments, onCreate reads them back, and onCreateView inflates the layout once and
 * then calls initView and initListener. initView reads the endpoint data string to choose the open
 * or closed image and the time text. Clicking the image sends "11" or "10" to toggle the valve,
 * and clicking the time text opens an hour/minute/second picker whose result is sent as "2" plus a
 * four-digit seconds count. The click handlers read devID, ep, epType and devEPInfo, which
 * initView sets, so initView must run before any click.
 */
package com.zenrefen.antd.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.ui.view.NumberPickerView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseFragment;
import com.zenrefen.antd.ui.activity.device.OpenCtrlActivity;

import java.text.DecimalFormat;

public class WaterGateFragment extends BaseFragment {
    private static final String DEVICE_INFO = "device_info";
    private static final String GW_ID = "gw_id";

    private OnFragmentInteractionListener mListener;

    private DeviceInfo device;
    private String gwID;
    private String devID;
    private DeviceEPInfo devEPInfo;
    private String ep;
    private String epType;
    private String epData;
    public TextView tvTime;
    public ImageView ivWaterGate;
    private View view;

    public WaterGateFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments survive fragment recreation, so the device and gateway id travel through the
     * Bundle rather than through fields.
     */
    public static WaterGateFragment newInstance(DeviceInfo device, String gwID) {
        WaterGateFragment fragment = new WaterGateFragment();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_INFO, device);
        args.putString(GW_ID, gwID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, device stays null and the call to initView in onCreateView fails on
        // device.getDevID().
        if (getArguments() != null) {
            device = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
            gwID = getArguments().getString(GW_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns the same view
        // without inflating again; initView and initListener still run each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_water_gate, container, false);
            ivWaterGate = (ImageView) view.findViewById(R.id.iv_water_gate);
            tvTime = (TextView) view.findViewById(R.id.tv_set_water_time);
        }
        initView(device);
        initListener();
        return view;
    }


    /**
     * 根据传递的数据显示
     */
    public void initView(DeviceInfo device) {
        this.device = device;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
        epData = devEPInfo.getEpData();
        // "10" shows the closed image with a time of 0, and "11" shows the open image without
        // changing the time text. Any other non-empty value is shown as open, with the rest after
        // its first character shown as the time.
        if (epData != null && !epData.isEmpty()) {
            if (epData.equals("10")) {
                tvTime.setText("0" + getResources().getString(R.string.water_time));
                ivWaterGate.setImageResource(R.drawable.device_water_value_bg_close);
            } else if (epData.equals("11")) {
                ivWaterGate.setImageResource(R.drawable.device_water_value_bg_open);
            } else {
                int length = epData.length();
                String time = epData.substring(1, length);
                // The rest must be all digits for Integer.valueOf, which also drops leading zeros,
                // so "20120" becomes "0120" and shows 120.
                tvTime.setText(Integer.valueOf(time) + getResources().getString(R.string.water_time));
                ivWaterGate.setImageResource(R.drawable.device_water_value_bg_open);
            }
        } else {
            tvTime.setText("0" + getResources().getString(R.string.water_time));
            ivWaterGate.setImageResource(R.drawable.device_water_value_bg_close);
        }
    }

    private void initListener() {
        ivWaterGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the data from devEPInfo at click time rather than using the copy that
                // initView stored in the field.
                String epData = devEPInfo.getEpData();
                if (epData != null) {
                    if (NetSDK.isConnected(gwID)) {
                        // Only "10" sends "11". Any other state, including "11" or a timer value,
                        // sends "10".
                        if (epData.equals("10")) {
                            vibratorWithControl();
                            NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "11");
                        } else {
                            vibratorWithControl();
                            NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "10");
                        }
                        ((OpenCtrlActivity) getActivity()).mLoading.show();
                    } else {
                        // When the gateway is not connected, no command is sent and only a short
                        // message is shown.
                        Toast.makeText(getContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.water_gate_time_item, null);
                final NumberPickerView hPicker = (NumberPickerView) contentView.findViewById(R.id.h_picker);
                NumberPickerView mPicker = (NumberPickerView) contentView.findViewById(R.id.m_picker);
                NumberPickerView sPicker = (NumberPickerView) contentView.findViewById(R.id.s_picker);

                // Hours run only from 0 to 1, so the largest choice is 1:59:59, or 7199 seconds,
                // which still fits the four digits formatted below.
                String[] h = new String[]{"0", "1"};
                final String[] m = new String[60];
                final String[] s = new String[60];

                for (int i = 0; i < 60; i++) {
                    m[i] = i + "";
                    s[i] = i + "";
                }

                hPicker.setDisplayedValues(h);
                mPicker.setDisplayedValues(m);
                sPicker.setDisplayedValues(s);

                hPicker.setMaxValue(1);
                hPicker.setMinValue(0);
                mPicker.setMaxValue(59);
                mPicker.setMinValue(0);
                sPicker.setMaxValue(59);
                sPicker.setMinValue(0);

                hPicker.setHintText("时");
                mPicker.setHintText("分");
                sPicker.setHintText("秒");


                builder.setView(contentView);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int hour = hPicker.getValue();
                        int minute = mPicker.getValue();
                        int second = sPicker.getValue();
                        // For example, 0 h 2 min 5 s gives 125 seconds, which is formatted as
                        // "0125" and sent as "20125".
                        int time = hour * 3600 + minute * 60 + second * 1;
                        DecimalFormat df = new DecimalFormat("0000");
                        String monitorSet = df.format(time);

                        NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "2" + monitorSet);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
