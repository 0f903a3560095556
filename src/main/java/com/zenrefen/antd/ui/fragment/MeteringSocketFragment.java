/*
 * Shows a metering socket's on/off state, power and energy, and toggles the socket through NetSDK.
 * newInstance stores the device and gateway ID, and onCreate restores them. onCreateView inflates
 * the layout once, calls initView and sets the toggle listener. initView splits the endpoint data
 * into fixed-width fields, updates the image and texts, and caches the on/off field in open. The
 * click handler chooses its command from that cached value, so the host calls initView again with
 * newer device data to refresh both the display and the toggle.
 */
package com.zenrefen.antd.ui.fragment;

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

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseFragment;
import com.zenrefen.antd.ui.activity.device.OpenCtrlActivity;

import java.text.DecimalFormat;

public class MeteringSocketFragment extends BaseFragment {

    private static final String GW_ID = "gw_id";
    private static final String DEVICE_INFO = "device_info";
    public ImageView ivOpenClose;
    public TextView tvKWh;
    public TextView tvPower;

    private OnFragmentInteractionListener mListener;
    private View view;
    private String gwID;
    private DeviceInfo device;
    private String devID;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;
    private String open;
    private String epData;

    public MeteringSocketFragment() {
        // Required empty public constructor
    }

    public static MeteringSocketFragment newInstance(DeviceInfo device, String gwID) {
        MeteringSocketFragment fragment = new MeteringSocketFragment();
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
            device = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
            gwID = getArguments().getString(GW_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_metering_socket, container, false);
            ivOpenClose = (ImageView) view.findViewById(R.id.iv_open_close);
            tvKWh = (TextView) view.findViewById(R.id.tv_kwh);
            tvPower = (TextView) view.findViewById(R.id.tv_power);
        }

        initView(device);
        initListener();
        return view;
    }

    /**
     * The IDs and endpoint fields are set before the null check, so the click handler has them
     * even when there is no data to show.
     */
    public void initView(DeviceInfo device) {
        this.device = device;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
        epData = device.getDevEPInfo().getEpData();
        if (epData == null) {
            return;
        }

        // Fields are taken by position: status in characters 0–1, on/off in 2–3, power in 4–7 and
        // energy in 8–13, the last two as hex. A non-null epData shorter than 14 characters makes
        // substring throw. open is cached even when the status is not "09".
        String status = epData.substring(0, 2);
        open = epData.substring(2, 4);
        String power = epData.substring(4, 8);
        String kWH = epData.substring(8, 14);

        // Only status "09" updates the display. For any other status, the image and texts keep
        // their earlier values.
        if ("09".equals(status)) {
            if ("00".equals(open)) {
                ivOpenClose.setImageResource(R.drawable.device_move_calc_socket_close);
            } else if ("01".equals(open)) {
                ivOpenClose.setImageResource(R.drawable.device_move_calc_socket_open);
            }
            // For epData "090100640004D2", power "0064" is 100 and shows "100 W". Energy "0004D2"
            // is 1234, which divided by 1000 gives 1.234 and is formatted to one decimal as "1.2
            // kW.h".
            int powerInt = Integer.parseInt(power, 16);  //功率16进制-->10进制
            double kWhDouble = Integer.parseInt(kWH, 16) / 1000.0;  //千瓦16进制-->10进制

            DecimalFormat fnum = new DecimalFormat("##0.0");    //保留一位小数
            String format = fnum.format(kWhDouble);

            tvPower.setText(powerInt + " W");
            tvKWh.setText(format + " kW.h");
        }
    }

    private void initListener() {
        // The command is chosen from open as cached by the last initView, not from fresh data; the
        // epData read only guards against null. The loading view appears only when a command is
        // sent, that is when open is "00" or "01". The host must be an OpenCtrlActivity.
        ivOpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String epData = devEPInfo.getEpData();
                if (epData != null) {
                    // If the gateway isn't connected, only a toast is shown and nothing is sent.
                    if (NetSDK.isConnected(gwID)) {
                        if ("00".equals(open)) {
                            vibratorWithControl();
                            NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "11");   //打开(ON)
                        } else if ("01".equals(open)) {
                            vibratorWithControl();
                            NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "10");  //关闭(OFF)
                        }
                        if ("00".equals(open) || "01".equals(open)) {
                            ((OpenCtrlActivity)getActivity()).mLoading.show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
                    }
                }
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
