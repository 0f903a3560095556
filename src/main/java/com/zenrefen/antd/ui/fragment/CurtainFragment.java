/*
 * Shows three image buttons for a curtain device and sends a fixed NetSDK control command for each
 * press. newInstance packs the device and gateway ID into the fragment arguments, onCreate reads
 * them back, and onCreateView inflates the layout once and then calls initView. initView caches
 * the device ID, endpoint and endpoint type, and onClick passes them with the gateway ID to
 * NetSDK.sendControlDevMsg. initView is public, so a host can pass newer device data after the
 * view exists.
 */
package com.zenrefen.antd.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseFragment;

public class CurtainFragment extends BaseFragment implements View.OnClickListener {

    private static final String GW_ID = "gw_id";
    private static final String DEVICE_INFO = "device_info";
    private ImageView ivClose;
    private ImageView ivOpen;
    private ImageView ivStop;

    private OnFragmentInteractionListener mListener;
    private View view;
    private String gwID;
    private DeviceInfo device;
    private String devID;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;

    public CurtainFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle keys are the GW_ID and DEVICE_INFO constants, and onCreate reads with the same
     * keys, so the two must stay in step.
     */
    public static CurtainFragment newInstance(DeviceInfo device, String gwID) {
        CurtainFragment fragment = new CurtainFragment();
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
        // The view and its buttons are built only once per fragment instance. Later calls reuse
        // them but still rerun initView and initListener, which only reset the same fields and
        // listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_curtain, container, false);
            ivOpen = (ImageView) view.findViewById(R.id.iv_curtain_open);
            ivClose = (ImageView) view.findViewById(R.id.iv_curtain_close);
            ivStop = (ImageView) view.findViewById(R.id.iv_curtain_stop);
        }
        initView(device);
        initListener();
        return view;
    }

    /**
     * device must be non-null and carry endpoint info, because the getters are called without
     * checks. This runs before any click can use these fields.
     */
    public void initView(DeviceInfo device){
        this.device = device;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
    }

    private void initListener() {
        ivOpen.setOnClickListener(this);
        ivStop.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    @Override
    public void onClick(View v) {
        // Each button maps to one fixed command string, and a view with any other ID sends
        // nothing.
        switch (v.getId()) {
            case R.id.iv_curtain_open:
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "1100");
                break;
            case R.id.iv_curtain_stop:
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "1255");
                break;
            case R.id.iv_curtain_close:
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "1000");
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
