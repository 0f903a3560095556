/*
 * Shows one blood-pressure reading taken from a device's endpoint data. newInstance puts the
 * device and gateway id into the arguments, and onCreate reads them back. onCreateView inflates
 * the layout once, caches its text views, then calls initView to decode the hex data into them.
 * The first two hex characters choose the record kind: "06" fills user, high, low and average, and
 * "07" fills user, bo and pulse. Any other prefix, or data that is too short, leaves the views as
 * they are.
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

public class SphygmometerFragment extends BaseFragment {
    private static final String DEVICE_INFO = "device_info";
    private static final String GW_ID = "gw_id";

    private String devID;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;
    private String gwID;
    private DeviceInfo mDevice;
    private View mView;
    private TextView tvUser;
    private TextView tvHigh;
    private TextView tvLow;
    private TextView tvAverage;
    private TextView tvBo;
    private TextView tvPulse;

    /**
     * The device is stored with putSerializable, so onCreate can read it back, including after the
     * system recreates the fragment.
     */
    public static SphygmometerFragment newInstance(DeviceInfo device, String gwID) {
        SphygmometerFragment fragment = new SphygmometerFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call and kept in mView, so later calls reuse
        // the same views. initView still runs every time so the text matches the current mDevice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_sphygmometer, container, false);
            tvUser = (TextView) mView.findViewById(R.id.tv_user);
            tvHigh = (TextView) mView.findViewById(R.id.tv_high);
            tvLow = (TextView) mView.findViewById(R.id.tv_low);
            tvAverage = (TextView) mView.findViewById(R.id.tv_average);
            tvBo = (TextView) mView.findViewById(R.id.tv_bo);
            tvPulse = (TextView) mView.findViewById(R.id.tv_pulse);
        }
        // initView dereferences mDevice at once, so the fragment must be created with arguments
        // that hold a device.
        initView(mDevice);
        initListener();
        return mView;
    }

    /**
     * Public so a caller can push a newer device. It must run after onCreateView, because it
     * writes to the text views found there.
     */
    public void initView(DeviceInfo device) {
        mDevice = device;
        devID = mDevice.getDevID();
        devEPInfo = device.getDevEPInfo();
        ep = devEPInfo.getEp();
        epType = devEPInfo.getEpType();
        String epData = device.getDevEPInfo().getEpData();
        // Data of two characters or fewer carries only a prefix, so nothing is shown.
        if (epData.length() > 2) {
            String s = epData.substring(0, 2);
            // Layout of a "06" record: two hex characters for the user, four for high, and two
            // each for low and average.
            if (s.equals("06") && epData.length() >= 12) {
                // Example: "060100785064" gives user 1, high 0x0078 = 120, low 0x50 = 80 and
                // average 0x64 = 100. This branch reads up to index 12, so shorter data is skipped.
                int uu = Integer.parseInt(epData.substring(2, 4), 16);

                int high = Integer.parseInt(epData.substring(4, 8), 16);
                int low = Integer.parseInt(epData.substring(8, 10), 16);
                int average = Integer.parseInt(epData.substring(10, 12), 16);

                tvUser.setText(getResources().getString(R.string.user) + uu);
                tvHigh.setText("" + high);
                tvLow.setText("" + low);
                tvAverage.setText("" + average);
            } else if (s.equals("07") && epData.length() >= 8) {
                int user = Integer.parseInt(epData.substring(2, 4), 16);
                int bo = Integer.parseInt(epData.substring(4, 6), 16);
                int pulse = Integer.parseInt(epData.substring(6, 8), 16);

                // This label is fixed literal text, while the "06" branch takes its label from
                // R.string.user.
                tvUser.setText("用户" + user);
                tvBo.setText("" + bo);
                tvPulse.setText("" + pulse);
            }
        }
    }

    /**
     * Empty hook called from onCreateView. No listeners are registered for this fragment.
     */
    private void initListener() {

    }

}
