/*
 * Shows a scale device's reading as text: the endpoint data followed by the kilogram string. The
 * device and gateway ID come in through newInstance's arguments and are unpacked in onCreate.
 * onCreateView inflates the layout only once and calls initView on every call, so the text shows
 * whatever the stored DeviceInfo holds. No command is sent and no click listener is set; the view
 * is for display only.
 */
package com.zenrefen.antd.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseFragment;

public class ScalesFragment extends BaseFragment {

  private static final String DEVICE_INFO = "device_info";
  private static final String GW_ID = "gw_id";

  private DeviceInfo mDevice;
  private DeviceEPInfo devEPInfo;
  private String devID;
  private String gwID;
  private String ep;
  private String epType;
  private TextView tvScales;
  private View mView;

  public ScalesFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param device 设备信息
   * @param gwID 网关ID
   *
   * @return A new instance of fragment ScalesFragment.
   */
  public static ScalesFragment newInstance(DeviceInfo device, String gwID) {
    ScalesFragment fragment = new ScalesFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(DEVICE_INFO, device);
    bundle.putString(GW_ID, gwID);
    fragment.setArguments(bundle);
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
    // Inflation and the TextView lookup happen only once; later calls reuse the same view.
    if (mView == null){
      // Inflate the layout for this fragment
      mView = inflater.inflate(R.layout.fragment_scales, container, false);
      tvScales = (TextView) mView.findViewById(R.id.tv_scales);
    }

    initView(mDevice);
    initListener();

    return mView;
  }

  /**
   * Public so the host can push a new reading; it uses tvScales, so it must run after
   * onCreateView. A reading of "12.5" shows as "12.5" followed by the kilogram string, and a null
   * reading is joined as the text "null".
   */
  public void initView(DeviceInfo device) {
    this.mDevice = device;
    devID = device.getDevID();
    devEPInfo = device.getDevEPInfo();
    ep = devEPInfo.getEp();
    epType = devEPInfo.getEpType();

    tvScales.setText(devEPInfo.getEpData()+getResources().getString(R.string.show_data_kg));
  }

  private void initListener() {

  }
}
