/*
 * Shows a doorbell device's state and sends control commands through NetSDK from four image
 * buttons. newInstance stores the device and gateway ID in the arguments, onCreate restores them,
 * and onCreateView inflates the layout once and calls initView. initView parses the endpoint data
 * into epStatus and sets the doorbell image. onClick reads that cached epStatus to decide which
 * command to send, if any. The bell button sends a different command for each of its two states,
 * and the other three buttons act only when the status is "01".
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
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseFragment;

public class DoorBellFragment extends BaseFragment implements View.OnClickListener {

    private static final String GW_ID = "gw_id";
    private static final String DEVICE_INFO = "device_info";
    public ImageView ivDoorbell;
    public ImageView ivAdjust;
    public ImageView ivPlay;
    public ImageView ivSwitch;

    private OnFragmentInteractionListener mListener;
    private View view;
    private String gwID;
    private DeviceInfo device;
    private String devID;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;
    private String epData;
    private String epStatus;

    public DoorBellFragment() {
        // Required empty public constructor
    }

    public static DoorBellFragment newInstance(DeviceInfo devices, String gwID) {
        DoorBellFragment fragment = new DoorBellFragment();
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
            device = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
            gwID = getArguments().getString(GW_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are found only on the first call. initView below sets an image on ivDoorbell, so
        // it must run after this block.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_door_bell, container, false);
            ivDoorbell = (ImageView) view.findViewById(R.id.iv_doorbell);
            ivAdjust = (ImageView) view.findViewById(R.id.iv_adjust);
            ivPlay = (ImageView) view.findViewById(R.id.iv_play);
            ivSwitch = (ImageView) view.findViewById(R.id.iv_switch);
        }
        initView(device);
        initListener();
        return view;
    }

    /**
     * This method is public so a host can refresh the state. Each call replaces the cached IDs and
     * reads the status again.
     */
    public void initView(DeviceInfo devices){
        this.device = devices;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
        epData = devEPInfo.getEpData();

        // epData must be non-null with at least two characters, and at least four when it starts
        // with "09". Only a "09" prefix updates epStatus. For example, "0901" sets it to "01" and
        // shows the allow image. Any other prefix leaves epStatus at its previous value, which is
        // null before the first match.
        if(epData.substring(0,2).equals("09")){
            epStatus = epData.substring(2, 4);
            // A status other than "00" or "01" is stored but leaves the image unchanged, and
            // onClick then sends nothing.
            if(epStatus.equals("00")){
                ivDoorbell.setImageResource(R.drawable.device_doorbell_forbid);
            }else if(epStatus.equals("01")){
                ivDoorbell.setImageResource(R.drawable.device_doorbell_allow);
            }
        }
    }

    //初始化监听
    private void initListener() {
        ivDoorbell.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivAdjust.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_doorbell:
                // A null or empty epStatus means no "09" data has been seen yet, so every button
                // does nothing. The bell sends "41" when the status is "00" and "40" when it is
                // "01".
                if (!StringUtil.isNullOrEmpty(epStatus)) {
                    if (epStatus.equals("00")) {  //禁止门铃状态
                        vibratorWithControl();
                        NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "41");
                    } else if (epStatus.equals("01")) {  //允许门铃状态
                        vibratorWithControl();
                        NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "40");
                    }
                }
                break;
            case R.id.iv_play:
                // Play, switch and adjust send their command only in status "01". In status "00"
                // they are ignored.
                if (!StringUtil.isNullOrEmpty(epStatus)) {
                    if (epStatus.equals("01")) {  //如果是允许门铃状态
                        vibratorWithControl();
                        NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "11");
                    }
                }
                break;
            case R.id.iv_switch:
                if (!StringUtil.isNullOrEmpty(epStatus)) {
                    if (epStatus.equals("01")) {  //如果是允许门铃状态
                        vibratorWithControl();
                        NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "21");
                    }
                }
                break;
            case R.id.iv_adjust:
                if (!StringUtil.isNullOrEmpty(epStatus)) {
                    if (epStatus.equals("01")) {  //如果是允许门铃状态
                        vibratorWithControl();
                        NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "31");
                    }
                }
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
