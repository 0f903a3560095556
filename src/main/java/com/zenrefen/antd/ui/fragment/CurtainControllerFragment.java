/*
 * Controls a curtain device through three image buttons. Each click sends NetSDK.sendControlDevMsg
 * with the gateway ID, device ID, endpoint and endpoint type, together with a command string. The
 * device and gateway come from the arguments in onCreate. The inflated view is cached in the view
 * field and reused on later onCreateView calls. Each of those calls runs initView, which refreshes
 * the cached IDs, and then sets the click listeners again. An outside initView call redirects
 * later commands to another device without changing the view.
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

public class CurtainControllerFragment extends BaseFragment implements View.OnClickListener {
    private static final String DEVICE_INFO = "device_info";
    private static final String GW_ID = "gw_id";

    /**
     * Reset by initView. The devID, ep and epType fields are read from it and become the target of
     * every command.
     */
    private DeviceInfo device;
    private String gwID;
    private String devID;
    private DeviceEPInfo devEPInfo;
    private String epType;
    private String ep;


    private View view;
    private ImageView ivOpen;
    private ImageView ivClose;
    private ImageView ivStop;
    private String epData;
    private String epStatus;

    private OnFragmentInteractionListener mListener;

    public CurtainControllerFragment() {
        // Required empty public constructor
    }

    public static CurtainControllerFragment newInstance(DeviceInfo device, String gwID) {
        CurtainControllerFragment fragment = new CurtainControllerFragment();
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
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_curtain_controller, container, false);
            ivOpen = (ImageView) view.findViewById(R.id.iv_curtain_open);
            ivClose = (ImageView) view.findViewById(R.id.iv_curtain_close);
            ivStop = (ImageView) view.findViewById(R.id.iv_curtain_stop);
        }
        initView(device);
        initListener();
        return view;
    }

    /**
     * Must run before any click. Until then devID, ep and epType are null and would be sent as
     * they are.
     */
    public void initView(DeviceInfo device) {
        this.device = device;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
    }


    /**
     * The fragment itself handles clicks on all three buttons, so onClick tells them apart by view
     * ID.
     */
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
    public void onClick(View view) {
        // Command strings by button: open sends "2", stop sends "1" and close sends "3". Clicks
        // from any other view are ignored.
        switch (view.getId()) {
            case R.id.iv_curtain_open:
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "2");
                break;
            case R.id.iv_curtain_stop:
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "1");
                break;
            case R.id.iv_curtain_close:
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "3");
                break;
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
