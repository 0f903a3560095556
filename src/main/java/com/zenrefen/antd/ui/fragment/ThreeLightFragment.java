/*
 * Shows and toggles three switch endpoints of one device. The arguments carry the device and
 * gateway id. onCreateView inflates once, then initView() paints each button from endpoints "14",
 * "15" and "16". A caller can later pass initView(device, keyList), which stores the endpoint map
 * and key order that onClick needs; until then, taps do nothing. A tap flips the tapped endpoint
 * between "0" and "1" through NetSDK, updates the cached endpoint data and shows the host
 * activity's loading indicator. setLightBackground repaints a single button when a new state
 * arrives.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThreeLightFragment extends BaseFragment implements View.OnClickListener{
    private static final String DEVICE_INFO = "device_info";
    private static final String GW_ID = "gw_id";

    /**
     * devID, ep, epType and devEPInfo are set only by initView(device, keyList). devID is the id
     * that setControlDevMsg sends.
     */
    private String devID;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;
    private DeviceInfo device;
    /**
     * Endpoint map used by onClick. initView() declares a local of the same name and does not fill
     * this field.
     */
    private Map<String, DeviceEPInfo> deviceEPInfoMap;
    /**
     * Ordered endpoint keys: indexes 0, 1 and 2 belong to btn1, btn2 and btn3 in both
     * initView(device, keyList) and onClick.
     */
    private List<String> keyList = new ArrayList<>();
    private String gwID;
    public ImageView btn1;
    public ImageView btn2;
    public ImageView btn3;
    private OnFragmentInteractionListener mListener;
    private View view;

    public ThreeLightFragment() {
    }

    public static ThreeLightFragment newInstance(DeviceInfo device, String gwID) {
        ThreeLightFragment fragment = new ThreeLightFragment();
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
        // The buttons are looked up once with the view. initView and initListener still run on
        // every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_three_light, container, false);
            btn1 = (ImageView) view.findViewById(R.id.btn1);
            btn2 = (ImageView) view.findViewById(R.id.btn2);
            btn3 = (ImageView) view.findViewById(R.id.btn3);
        }
        initView();
        initListener();
        return view;
    }

    /**
     * Reads the fixed keys "14", "15" and "16". In a non-empty map, each of them must be present,
     * because their data is read without a null check. A null or empty map leaves the buttons as
     * laid out.
     */
    public void initView(){
        Map<String, DeviceEPInfo> deviceEPInfoMap = device.getDeviceEPInfoMap();
        if (deviceEPInfoMap != null && !deviceEPInfoMap.isEmpty()) {
            DeviceEPInfo deviceEPInfo1 = deviceEPInfoMap.get("14");
            DeviceEPInfo deviceEPInfo2 = deviceEPInfoMap.get("15");
            DeviceEPInfo deviceEPInfo3 = deviceEPInfoMap.get("16");
            setDataBg(btn1, deviceEPInfo1.getEpData());
            setDataBg(btn2, deviceEPInfo2.getEpData());
            setDataBg(btn3, deviceEPInfo3.getEpData());
        }
    }

    /**
     * The device must have a main endpoint, since devEPInfo is dereferenced. A non-empty keyList
     * must hold at least three keys present in the map. Must run after onCreateView, as it paints
     * btn1 to btn3. With a null or empty keyList the fields are still stored, but nothing is
     * painted and onClick returns early.
     */
    public void initView(DeviceInfo device, List<String> keyList){
        this.keyList = keyList;
        this.device = device;
        devID = device.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
        deviceEPInfoMap = device.getDeviceEPInfoMap();
        if (keyList != null && !keyList.isEmpty()) {
            DeviceEPInfo deviceEPInfo1 = deviceEPInfoMap.get(keyList.get(0));
            DeviceEPInfo deviceEPInfo2 = deviceEPInfoMap.get(keyList.get(1));
            DeviceEPInfo deviceEPInfo3 = deviceEPInfoMap.get(keyList.get(2));
            setDataBg(btn1, deviceEPInfo1.getEpData());
            setDataBg(btn2, deviceEPInfo2.getEpData());
            setDataBg(btn3, deviceEPInfo3.getEpData());
        }
    }

    /**
     * Matches a reported endpoint to its button by the fixed keys, not by keyList. Other endpoints
     * are ignored.
     */
    public void setLightBackground(String ep, String epData) {
        if (ep.equals("14")) {
            setDataBg(btn1, epData);
        } else if (ep.equals("15")) {
            setDataBg(btn2, epData);
        } else if (ep.equals("16")) {
            setDataBg(btn3, epData);
        }
    }

    /**
     * 根据服务器返回的信息，设置view的背景状态
     */
    private void setDataBg(ImageView btn, String epData) {
        // Only "0" and "1" change the image; any other value keeps the current one. epData must
        // not be null.
        if (epData.equals("0")) {
            btn.setImageResource(R.drawable.device_switch_close);
        } else if (epData.equals("1")) {
            btn.setImageResource(R.drawable.device_switch_open);
        }
    }

    /**
     * ep and epType come from the tapped endpoint, not from the fields of the same names, while
     * devID is the field. Example: cached "1" sends "0", stores "0" in epInfo at once and shows
     * the indicator, so the next tap sends "1" without waiting for the gateway. Values other than
     * "0" or "1" send nothing.
     */
    private void setControlDevMsg(String ep, DeviceEPInfo epInfo) {
        String epData = epInfo.getEpData();
        String epType = epInfo.getEpType();
        if (NetSDK.isConnected(gwID)) {
            if(epData.equals("1")) {
                vibratorWithControl();
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "0");
                epInfo.setEpData("0");
            } else if (epData.equals("0")) {
                vibratorWithControl();
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "1");
                epInfo.setEpData("1");
            }
            // Tests the value captured before the toggle, so the indicator appears whenever a
            // command was sent. The host activity must be OpenCtrlActivity.
            if (epData.equals("0") || epData.equals("1")) {
                ((OpenCtrlActivity)getActivity()).mLoading.show();
            }
        } else {
            // With no gateway connection, nothing is sent and the cached state is left unchanged.
            Toast.makeText(getContext(), R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This fragment is the one listener for all three buttons; onClick tells them apart by view
     * id.
     */
    private void initListener() {
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        DeviceEPInfo epInfo;
        String ep;
        // Returns early until initView(device, keyList) has supplied the map and the keys.
        if (deviceEPInfoMap == null || keyList == null || keyList.isEmpty()) {
            return;
        }
        // Each button id picks the key at the same index. The endpoint found under that key must
        // exist in the map.
        switch (v.getId()) {
            case R.id.btn1:
                epInfo = deviceEPInfoMap.get(keyList.get(0));
                ep = epInfo.getEp();
                setControlDevMsg(ep, epInfo);
                break;
            case R.id.btn2:
                epInfo = deviceEPInfoMap.get(keyList.get(1));
                ep = epInfo.getEp();
                setControlDevMsg(ep, epInfo);
                break;
            case R.id.btn3:
                epInfo = deviceEPInfoMap.get(keyList.get(2));
                ep = epInfo.getEp();
                setControlDevMsg(ep, epInfo);
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
