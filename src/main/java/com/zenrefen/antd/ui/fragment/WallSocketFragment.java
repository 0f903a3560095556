/*
 * Shows one socket's on/off state and toggles it on tap. The arguments carry the device and
 * gateway id. onCreateView inflates once, calls initView to read the main endpoint and pick the
 * open or closed image, and attaches a click listener. A tap with a connected gateway sends the
 * opposite of the cached endpoint data through NetSDK and shows the host activity's loading
 * indicator. Unlike the light fragments, the cached data is not changed here, so the image and the
 * next value sent depend on devEPInfo, which only initView replaces.
 */
package com.zenrefen.antd.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseFragment;
import com.zenrefen.antd.ui.activity.device.OpenCtrlActivity;

public class WallSocketFragment extends BaseFragment {
    private static final String DEVICE_INFO = "device_info";
    private static final String GW_ID = "gw_id";

    private String devID;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;
    private DeviceInfo device;
    private String gwID;
    public ImageView ivWallSocket;
    private OnFragmentInteractionListener mListener;
    private View view;

    public static WallSocketFragment newInstance(DeviceInfo device, String gwID) {
        WallSocketFragment fragment = new WallSocketFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The image view is looked up only once. initView and the listener are applied again on
        // each call.
        if (view == null) {
            view =  inflater.inflate(R.layout.fragment_wall_socket, container, false);
            ivWallSocket = (ImageView) view.findViewById(R.id.iv_wall_socket);
        }
        initView(device);
        initListener();
        return view;
    }

    /**
     * Public so a caller can refresh the state, but it must run after onCreateView because it sets
     * ivWallSocket's image. The device must have a main endpoint. Using "0".equals tolerates null
     * data, which leaves the image unchanged.
     */
    public void initView(DeviceInfo device) {
        this.device = device;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
        if("0".equals(devEPInfo.getEpData())) {
            ivWallSocket.setImageResource(R.drawable.device_socket_close);
        } else if("1".equals(devEPInfo.getEpData())) {
            ivWallSocket.setImageResource(R.drawable.device_socket_open);
        }
    }

    private void initListener() {
        // The listener reads the fields when tapped, not when attached, so a later initView
        // changes what is sent.
        ivWallSocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String epData = devEPInfo.getEpData();
                // Null data means the state is unknown, so the tap is ignored without a toast.
                if (epData != null) {
                    //发送控制命令
                    if (NetSDK.isConnected(gwID)) {
                        // Example: cached "1" sends "0". The cached value stays "1" until initView
                        // receives a newer device, so a second tap before then sends "0" again.
                        if(epData.equals("1")) {
                            vibratorWithControl();
                            NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "0");
                        } else if (epData.equals("0")) {
                            vibratorWithControl();
                            NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "1");
                        }
                        // Tests the same unchanged data, so the indicator shows only when a
                        // command was sent. The host activity must be OpenCtrlActivity.
                        if (epData.equals("1") || epData.equals("0")) {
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
