/*
 * Shows a single-live-wire light switch as an on/off icon and toggles it through the gateway when
 * the icon is tapped. newInstance packs the device and gateway ID into the arguments, and onCreate
 * unpacks them. onCreateView inflates the layout only once, then calls initView and initListener
 * on every call, so the icon follows the stored device's endpoint data. initView also copies the
 * device ID, endpoint and endpoint type into the fields that the click listener sends with each
 * control message. The host activity must be an OpenCtrlActivity, because sending a command shows
 * that activity's loading view.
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

/**
 * 实现控制单火线的逻辑
 */
public class OneLightFragment extends BaseFragment{

  /**
   * Argument keys; newInstance and onCreate must use the same strings for the device and gateway
   * ID to survive into onCreate.
   */
  private static final String DEVICE_INFO = "device_info";
  private static final String GW_ID = "gw_id";

  private DeviceInfo device;
  private DeviceEPInfo devEPInfo;
  private String devID;
  private String gwID;
  private String ep;
  private String epType;
  //显示开灯、关灯图标
  public ImageView ivOneLight;
  private View view;

  private OnFragmentInteractionListener mListener;
  public OneLightFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   * @param device 设备信息
   * @param gwID 设备所属网关的ID
   * @return A new instance of fragment OneLightFragment.
   */
  public static OneLightFragment newInstance(DeviceInfo device, String gwID) {
    OneLightFragment fragment = new OneLightFragment();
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
    // The inflated view is kept in a field, so a rebuilt fragment view reuses the same view and
    // ImageView, while initView still runs on each call.
    if (view == null){
      view = inflater.inflate(R.layout.fragment_one_light, container, false);
      ivOneLight = (ImageView) view.findViewById(R.id.iv_one_light);
    }
    initView(device);
    initListener();

    return view;
  }

  /**
   * Public so the host can pass an updated DeviceInfo, which replaces the stored device. It needs
   * ivOneLight, so it may only run after onCreateView. Endpoint data "0" shows the closed icon and
   * "1" the open icon; any other value, or null, leaves the icon as it was.
   */
  public void initView(DeviceInfo device){
    this.device = device;
    devID = device.getDevID();
    devEPInfo = device.getDevEPInfo();
    ep = devEPInfo.getEp();
    epType = devEPInfo.getEpType();
    if ("0".equals(devEPInfo.getEpData())){
      ivOneLight.setImageResource(R.drawable.device_switch_close);
    } else if ("1".equals(devEPInfo.getEpData())){
      ivOneLight.setImageResource(R.drawable.device_switch_open);
    }
  }

  /**
   * 添加点击对应开关图标开/关设备的监听事件
   */
  private void initListener() {
    ivOneLight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The state is read at click time from devEPInfo, which a later initView call may have
        // replaced since the listener was set.
        String epData = devEPInfo.getEpData();
        if (epData != null) {
          // With the gateway not connected nothing is sent, and a short not-logged-in toast is
          // shown instead.
          if (NetSDK.isConnected(gwID)){
            // The command is the opposite of the current state: "1" sends "0" and "0" sends "1".
            // Any other value sends nothing and shows no loading view.
            if (epData.equals("1")) {
              vibratorWithControl();
              NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "0");
            } else if (epData.equals("0")) {
              vibratorWithControl();
              NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "1");
            }
            // 使用Loading来在操作过程中屏蔽其他用户的操作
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
