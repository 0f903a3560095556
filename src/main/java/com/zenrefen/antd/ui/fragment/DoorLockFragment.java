/*
 * Lets the user enter a password for a door lock device, sends it through NetSDK, and shows the
 * lock's open state. newInstance stores the device, the gateway ID, a SerializableMap of scenes
 * and a SerializableList. onCreate restores them and caches the device and endpoint IDs.
 * onCreateView inflates the layout once and attaches the confirm button's listener, whose checks
 * depend on the device type, "70" or "69". The host calls setBg to update the lock image from
 * endpoint data. It calls initView to collect the scenes bound to endpoints and gets them back
 * through the listener it passes in.
 */
package com.zenrefen.antd.ui.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.BindSceneInfo;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.BaseFragment;
import com.zenrefen.antd.ui.activity.device.SceneButtonActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorLockFragment extends BaseFragment {

    private static final String GW_ID = "gw_id";
    private static final String DEVICE_INFO = "device_info";
    public ImageView ivDoorLock;
    public EditText etPassword;
    public Button tvDetermine;

    private OnFragmentInteractionListener mListener;
    private View view;
    private String gwID;
    private DeviceInfo device;
    private String devID;
    private Map<String, String> epMap = new HashMap<>();
    private SerializableMap serializableMap;
    private Map<String, SceneInfo> sceneMap;
    private String ep;
    private String epType;
    private DeviceEPInfo devEPInfo;
    private SerializableList serializableList;

    public DoorLockFragment() {
        // Required empty public constructor
    }

    /**
     * Scene data travels under the "scene_map" and "sceneID_list" keys, which onCreate reads back
     * with the same literals.
     */
    public static DoorLockFragment newInstance(DeviceInfo devices, String gwID, SerializableMap serializableMap,SerializableList serializableList) {
        DoorLockFragment fragment = new DoorLockFragment();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_INFO, devices);
        args.putString(GW_ID, gwID);
        args.putSerializable("scene_map",serializableMap);
        args.putSerializable("sceneID_list",serializableList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
            // The device must carry endpoint info. The scene_map argument must be non-null,
            // because getMap is called on it directly.
            devID = device.getDevID();
            epType = device.getDevEPInfo().getEpType();
            ep = device.getDevEPInfo().getEp();
            gwID = getArguments().getString(GW_ID);
            serializableMap = (SerializableMap) getArguments().getSerializable("scene_map");
            sceneMap = serializableMap.getMap();
            serializableList = (SerializableList) getArguments().getSerializable("sceneID_list");

        }
    }

    /**
     * This does nothing until onCreateView has set ivDoorLock. epData "11" or "1" shows the open
     * image, "10" or "2" shows the not-open image, and any other value keeps the current image.
     * epData must be non-null.
     */
    public void setBg(DeviceInfo devices) {
        String epData = devices.getDevEPInfo().getEpData();
        if (ivDoorLock != null) {
            if (epData.equals("11") || epData.equals("1")) {
                ivDoorLock.setImageResource(R.drawable.device_smart_lock_bg_open);
            } else if (epData.equals("10") || epData.equals("2")) {
                ivDoorLock.setImageResource(R.drawable.device_smart_lock_bg_noopen);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_door_lock, container, false);
            ivDoorLock = (ImageView) view.findViewById(R.id.iv_door_lock);
            etPassword = (EditText) view.findViewById(R.id.et_password);
            tvDetermine = (Button) view.findViewById(R.id.tv_determine);
        }
        // Type "69" limits typing to four characters, matching the four-character check in the
        // click handler. Other types get no length filter here.
        if (device.getType().equals("69")) {
            etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }

        initListener();
        return view;
    }

    /**
     * Only scenes bound to endpoints "14" to "19" are kept, and a later entry for the same
     * endpoint replaces an earlier one. The map goes to the listener passed in, not to the
     * mListener field.
     */
    public void initView(List<BindSceneInfo> bindSceneInfoList,OnFragmentInteractionListener mListener) {
        // The map is cleared first so that endpoints bound in an earlier call don't survive when
        // this list no longer contains them.
        epMap.clear();
        for (int i = 0; i < bindSceneInfoList.size(); i++) {
            BindSceneInfo bindSceneInfo = bindSceneInfoList.get(i);
            String ep = bindSceneInfo.getEp();
            String sceneID = bindSceneInfo.getSceneID();
            if ("14".equals(ep)) {
                epMap.put("14",sceneID);
            }else if ("15".equals(ep)){
                epMap.put("15",sceneID);
            }else if ("16".equals(ep)){
                epMap.put("16",sceneID);
            }else if ("17".equals(ep)){
                epMap.put("17",sceneID);
            }else if ("18".equals(ep)){
                epMap.put("18",sceneID);
            }else if ("19".equals(ep)){
                epMap.put("19",sceneID);
            }
        }
        // The listener argument must be non-null. It receives the fragment's own epMap object, so
        // the next initView call clears and refills what the listener holds.
        mListener.getSerializableMap(epMap);
    }

    private void initListener() {
        tvDetermine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is read fresh on each click. The device type decides which rules
                // apply, and a type other than "70" or "69" does nothing.
                String pwd = etPassword.getEditableText().toString();
                if (device.getType().equals("70")) {
                    if (pwd.length() == 0) {
                        Toast.makeText(getContext().getApplicationContext(), R.string.scene_pwd_not_null, Toast.LENGTH_LONG).show();
                    } else if (pwd.length() < 4) {
                        Toast.makeText(getContext().getApplicationContext(), R.string.scene_pwd_length_short, Toast.LENGTH_LONG).show();
                    } else if (pwd.length() >= 4 && pwd.length() <= 9) {
                        // The message is "9", then the length digit, then the password. For
                        // "123456" that gives "96123456". A length from 4 to 9 always fits in one
                        // digit. The host activity must be a SceneButtonActivity, whose loading
                        // view is shown after sending.
                        NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "9" + pwd.length() + pwd);
                        ((SceneButtonActivity) getActivity()).mLoading.show();
                    } else if (pwd.length() >= 9) {
                        Toast.makeText(getContext().getApplicationContext(), R.string.scene_pwd_length_long, Toast.LENGTH_LONG).show();
                    }
                } else if (device.getType().equals("69")){
                    // Only a four-character input equal to the fixed code sends command "1". Any
                    // other four characters show the error message, and other lengths show the
                    // length message.
                    if (pwd.length() == 4) {                                             //四位密码
                        if (pwd.equals("1111")) {
                            NetSDK.sendControlDevMsg(gwID, devID, ep, epType, "1");
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), R.string.scene_pwd_error, Toast.LENGTH_LONG).show();
                        }
                    } else {                    //其它位数密码
                        Toast.makeText(getContext().getApplicationContext(), R.string.scene_pwd_4_length, Toast.LENGTH_LONG).show();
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
        void getSerializableMap(Map<String,String> epMap);
    }
}
