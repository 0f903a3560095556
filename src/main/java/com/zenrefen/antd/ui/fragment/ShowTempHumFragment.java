/*
 * Shows a temperature and humidity reading parsed from a device's comma-separated endpoint data.
 * The device and gateway ID arrive through newInstance's arguments and are unpacked in onCreate.
 * onCreateView inflates the layout only once and calls initView on every call, so both texts
 * follow the stored DeviceInfo. No control is sent and no click listener is set.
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

/**
 * 显示温湿度的类
 */
public class ShowTempHumFragment extends BaseFragment {

  private static final String DEVICE_INFO = "device_info";
  private static final String GW_ID = "gw_id";

  private DeviceInfo mDevice;
  private DeviceEPInfo devEPInfo;
  private String devID;
  private String gwID;
  private String ep;
  private String epType;
  private TextView tvTemperature;
  private TextView tvHumidity;
  private View mView;

  public ShowTempHumFragment() {
    // Required empty public constructor
  }


  public static ShowTempHumFragment newInstance(DeviceInfo device, String gwID) {
    ShowTempHumFragment fragment = new ShowTempHumFragment();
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
    // The view and both TextViews are created only the first time and reused afterwards.
    if (mView == null){
      // Inflate the layout for this fragment
      mView = inflater.inflate(R.layout.fragment_showtemphum, container, false);
      tvTemperature = (TextView) mView.findViewById(R.id.tv_tem);
      tvHumidity = (TextView) mView.findViewById(R.id.tv_hum);
    }

    initView(mDevice);
    initListener();

    return mView;
  }

  /**
   * Public so the host can push a new reading; it uses both TextViews, so it must run after
   * onCreateView. The endpoint data must not be null, because it is split directly.
   */
  public void initView(DeviceInfo device) {
    this.mDevice = device;
    devID = device.getDevID();
    devEPInfo = device.getDevEPInfo();
    ep = devEPInfo.getEp();
    epType = devEPInfo.getEpType();

    // The first comma-separated part is the temperature and the second the humidity; for example,
    // "+25.5,60" shows 25.5 with the temperature strings and 60 with the humidity strings.
    String[] data = devEPInfo.getEpData().split(",");
    String temp = data[0];
    // A temperature part of one character or less, such as "5" or the empty part in ",60", updates
    // neither text, the humidity included.
    if (temp.length() > 1){
      // Only a leading plus sign is removed; a minus sign is kept, so "-3" shows as -3.
      if (temp.substring(0,1).equals("+")){
        temp = temp.substring(1,temp.length());
      }

      tvTemperature.setText(getString(R.string.show_data_temperature)
          + temp + getString(R.string.show_data_string_temperature));
      // A value with no comma has no humidity, and the humidity text is left unchanged.
      if (data.length > 1) {
        tvHumidity.setText(getString(R.string.show_data_humidity)
            + data[1] + getString(R.string.show_data_string_humidity));
      }
    }
  }

  private void initListener() {

  }


}
