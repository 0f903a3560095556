/*
 * Shows a mechanical hand as an open/closed icon and sends an open or close command through the
 * gateway when the icon is tapped. The device and gateway ID arrive through newInstance's
 * arguments and are unpacked in onCreate. onCreateView inflates the layout only once but calls
 * initView and initListener on every call, so the icon follows the stored device's endpoint data.
 * initView fills the device ID, endpoint and type fields that each control message uses. The host
 * must be an OpenCtrlActivity, since every sent command shows its loading view.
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
 * 实现机械手打开关闭的控制
 * 使用工厂方法newInstance来创建Fragement
 */
public class RobotHandFragment extends BaseFragment {

  /**
   * Argument keys shared by newInstance and onCreate; changing one without the other loses the
   * device or gateway ID.
   */
  private static final String DEVICE_INFO = "device_info";
  private static final String GW_ID = "gw_id";


  private DeviceInfo device;
  private DeviceEPInfo devEPInfo;
  private String devID;
  private String gwID;
  private String ep;
  private String epType;
  public ImageView ivRobotHand;
  private View view;

  private OnFragmentInteractionListener mListener;
  public RobotHandFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   * @param gwID 网关ID
   * @param device 设备信息
   * @return A new instance of fragment RobotHandFragment.
   */
  public static RobotHandFragment newInstance(DeviceInfo device, String gwID) {
    RobotHandFragment fragment = new RobotHandFragment();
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
    // The view and ImageView are created only the first time and reused when the fragment's view
    // is rebuilt.
    if (view == null){
      view = inflater.inflate(R.layout.fragment_robot_hand, container, false);
      ivRobotHand = (ImageView) view.findViewById(R.id.iv_robot_hand);
    }
    initView(device);
    initListener();

    return view;
  }

  /**
   * Public so the host can push a new DeviceInfo; it needs ivRobotHand, so it must run after
   * onCreateView. Endpoint data "03" shows the closed icon and "02" the open icon; other values
   * leave the icon unchanged.
   */
  public void initView(DeviceInfo device){
    this.device = device;
    devID = device.getDevID();
    devEPInfo = device.getDevEPInfo();
    ep = devEPInfo.getEp();
    epType = devEPInfo.getEpType();
    if ("03".equals(devEPInfo.getEpData())){
      ivRobotHand.setImageResource(R.drawable.device_mechanicalarm_close);
    } else if ("02".equals(devEPInfo.getEpData())){
      ivRobotHand.setImageResource(R.drawable.device_mechanicalarm_open);
    }
  }

  /**
   * 添加点击对应开关图标开/关设备的监听事件
   */
  private void initListener() {
    ivRobotHand.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Read at click time, so the command matches the latest devEPInfo set by initView.
        String epData = devEPInfo.getEpData();
        if (epData != null) {
            // When the gateway is not connected, no command is sent and a not-logged-in toast
            // appears.
            if (NetSDK.isConnected(gwID)){
              // Only "03" sends "2"; every other non-null value, including "02", sends "3". Unlike
              // the single-wire switch, the loading view is shown after either command.
              if (epData.equals("03")) {
                vibratorWithControl();
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "2");
              } else {
                vibratorWithControl();
                NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "3");
              }
              // 使用Loading来在操作过程中屏蔽其他用户的操作
              ((OpenCtrlActivity)getActivity()).mLoading.show();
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
