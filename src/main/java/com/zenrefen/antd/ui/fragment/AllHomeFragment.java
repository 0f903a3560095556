/*
 * Builds one room's home page from a full device list passed in through the arguments. A null room
 * means the page shows the devices that have no room ID. onCreateView goes through every device:
 * lock-type devices are collected across all rooms, and this room's devices go to setRoomDevice.
 * There, readings from climate and air sensors become summary text, and every other device type
 * becomes a grid cell. The ID list, device map, camera list, scene list and lock list are handed
 * by reference to DeviceGridAdapter. The add, set and remove methods therefore change those same
 * collections and then only need to notify the adapter.
 */
package com.zenrefen.antd.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.pulltorefresh.PullToRefreshGridView;
import com.zenrefen.antd.ui.BaseFragment;
import com.zenrefen.antd.ui.activity.device.DataShowActivity;
import com.zenrefen.antd.ui.adapter.DeviceGridAdapter;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AllHomeFragment extends BaseFragment {
    private static final String ROOM_INFO = "room_info";
    private static final String DEVICE_LIST = "device_list";
    private static final String CAMERA_LIST = "camera_list";

    /**
     * Maps device ID to the newest DeviceInfo for each grid device. It is not reset in
     * onCreateView, so entries outlive a view rebuild.
     */
    private Map<String, DeviceInfo> roomDeviceMap = new HashMap<>();
    private List<DeviceInfo> allDeviceList = new ArrayList<>();
    private List<DeviceInfo> roomDeviceList;
    private List<String> roomDeviceIdList;
    private List<EZDeviceInfo> cameraList = new ArrayList<>();
    private List<SceneInfo> allSenceList;

    private PullToRefreshGridView gvDevice;
    private RoomInfo roomInfo;
    private TextView tvRoomName;
    private TextView tvTemp;
    private TextView tvHum;
    private TextView tvCo2;
    private TextView tvPm25;
    private Button btnAllRoom;
    private SerializableList serializableList;
    private DeviceGridAdapter adapter;
    /**
     * Lock devices from every room, with no two sharing a device ID. The list is not cleared when
     * the view is rebuilt, and the ID check stops repeats.
     */
    private List<DeviceInfo> lockList = new ArrayList<>();


    private OnFragmentInteractionListener mListener;

    public AllHomeFragment() {
        // Required empty public constructor
    }

    public static AllHomeFragment newInstance(RoomInfo roomInfo, SerializableList serializableList, ArrayList<EZDeviceInfo> cameraList) {
        AllHomeFragment fragment = new AllHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ROOM_INFO, roomInfo);
        args.putSerializable(DEVICE_LIST, serializableList);
        args.putParcelableArrayList(CAMERA_LIST, cameraList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomInfo = (RoomInfo) getArguments().getSerializable(ROOM_INFO);
            serializableList = (SerializableList) getArguments().getSerializable(DEVICE_LIST);
            // serializableList is dereferenced without a check, so a Bundle that has arguments
            // must also contain DEVICE_LIST.
            allDeviceList = serializableList.getDeviceList();
            allSenceList = serializableList.getSceneList();
            cameraList = getArguments().getParcelableArrayList(CAMERA_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_home, container, false);
        gvDevice = (PullToRefreshGridView) view.findViewById(R.id.prg_gv_device);
        tvRoomName = (TextView) view.findViewById(R.id.tv_room_name);
        tvTemp = (TextView) view.findViewById(R.id.tv_temp);
        tvHum = (TextView) view.findViewById(R.id.tv_hum);
        tvCo2 = (TextView) view.findViewById(R.id.tv_co2);
        tvPm25 = (TextView) view.findViewById(R.id.tv_pm25);
        // Recreated on every view build. The adapter then gets fresh ID lists while roomDeviceMap
        // stays the same.
        roomDeviceList = new ArrayList<>();
        roomDeviceIdList = new ArrayList<>();
        boolean isFlag = true;
        for (DeviceInfo device:allDeviceList){
            isFlag = true;
            String type = device.getType();
            String isOnline = device.getIsOnline();
            String epType = "";
            // A missing online flag counts as online. Offline devices pass an empty endpoint type
            // to DeviceTool.getDevType.
            if (null == isOnline || (null != isOnline && !isOnline.equals("false"))){
                DeviceEPInfo devEPInfo = device.getDevEPInfo();
                epType = devEPInfo.getEpType();
            }
            String devType = DeviceTool.getDevType(type, epType);
            if (devType.equals("70")){
                for (DeviceInfo deviceInfo:lockList) {
                    if (device.getDevID().equals(deviceInfo.getDevID())){
                        isFlag = false;
                    }
                }
                if (isFlag){
                    lockList.add(device);
                }
            }
            // Room filter: a device matches either by room ID, or, when no room is set, by having
            // a null or empty room ID. addDeviceInfo repeats the same rule.
            if ((roomInfo!= null && roomInfo.getRoomID().equals(device.getRoomID()))||
                    (null == roomInfo &&(device.getRoomID() == null || device.getRoomID().isEmpty()))){
                setRoomDevice(device);
            }
        }

        adapter = new DeviceGridAdapter(getContext());
        gvDevice.setAdapter(adapter);
        // The adapter keeps these collections by reference. Later changes here appear in the grid
        // once it is notified.
        adapter.setHomeData(roomDeviceIdList,roomDeviceMap,cameraList,allSenceList,lockList);
        if (roomInfo != null) {
            tvRoomName.setText(roomInfo.getName());
        } else {
            tvRoomName.setText(R.string.room_not_cat_off);
        }

        return view;
    }

    /**
     * Routes one device by its resolved type. Types "17", "18", "42" and "44" only update the
     * header text and click targets, and only while online. Any other non-null type is added to
     * the grid. A null type is ignored.
     */
    private void setRoomDevice(DeviceInfo device) {
        DeviceEPInfo devEPInfo = device.getDevEPInfo();
        String isOnline = device.getIsOnline();
        String epData;
        boolean isOnLine = false;
        if (null == isOnline || (null != isOnline && !isOnline.equals("false"))){
            isOnLine = true;
        }
        String epType = "";
        if (isOnLine){
            if (devEPInfo != null){
                epType = devEPInfo.getEpType();
            }
        }
        String type = device.getType();
        String devType = DeviceTool.getDevType(type, epType);
        if (devType != null){
            switch (devType) {
                case "17":
                    if (isOnLine) {

                        epData = device.getDevEPInfo().getEpData();
                        // epData is "temperature,humidity" with an optional leading "+". For
                        // example "+23.6,45.2" shows 24 and 45 after Math.round. A one-character
                        // temperature field is skipped, and a missing humidity leaves its text.
                        String[] s = epData.split(",");
                        String temt = s[0];
                        if (temt.length() > 1) {
                            String substring = temt.substring(0, 1);
                            if (substring.equals("+")) {
                                temt = temt.substring(1, temt.length());
                            }
                            if (tvTemp != null && tvHum != null) {
                                tvTemp.setText(String.valueOf(Math.round(Double.parseDouble(temt)))+getString(R.string.show_data_string_temperature));
                                if (s.length > 1) {
                                    tvHum.setText(String.valueOf(Math.round(Double.parseDouble(s[1])))+getString(R.string.show_data_string_humidity));
                                }
                                setShowDataListener(tvTemp, device);
                                setShowDataListener(tvHum, device);
                            }
                        }
                    }
                    break;
                case "18":
                case "42":
                    if (isOnLine) {

                        epData = device.getDevEPInfo().getEpData();
                        // Accepts an optional minus sign followed by digits. A reading such as
                        // "12.5" fails the check and leaves the CO2 text unchanged.
                        if (isNumeric(epData)) {
                            int co2 = Integer.valueOf(epData);
                            String co2String = "";
                            // Three bands: 0 to 624, 625 to 1499, and 1500 or more. For example,
                            // 800 falls in the middle band. A negative reading matches none and
                            // sets empty text.
                            if (co2 >= 0 && co2 < 625) {
                                co2String = "优";
                            } else if (co2 >= 625 && co2 < 1500) {
                                co2String = "良";
                            } else if (co2 >= 1500) {
                                co2String = "差";
                            }
                            if (tvCo2 != null) {
                                tvCo2.setText(co2String);
                                setShowDataListener(tvCo2, device);
                            }
                        }
                    }
                    break;
                case "44":
                    if (isOnLine) {

                        epData = device.getDevEPInfo().getEpData();
                        // Reads the four characters at index 2 to 5 as a hexadecimal number.
                        // "0050" gives 80, which is in the 80 to 127 band. Data shorter than 6
                        // characters throws StringIndexOutOfBoundsException.
                        epData = epData.substring(2, 6);
                        int i = Integer.parseInt(epData, 16);
                        String pm25String = "";
                        if (i >= 0 && i < 80) {
                            pm25String = "优";
                        } else if (i >= 80 && i < 128) {
                            pm25String = "良";
                        } else if (i >= 128) {
                            pm25String = "差";
                        }

                        if (tvPm25 != null) {
                            tvPm25.setText(pm25String);
                            setShowDataListener(tvPm25, device);
                        }
                    }
                    break;
                default:
                    // The ID goes into the list once. The map entry is always replaced, so the
                    // grid shows the newest DeviceInfo object.
                    if (roomDeviceIdList != null && !roomDeviceIdList.contains(device.getDevID())) {
                        roomDeviceIdList.add(device.getDevID());
                        roomDeviceList.add(device);
                    }
                    roomDeviceMap.put(device.getDevID(), device);
                    break;
            }
        }

    }
    /**
     * Matches the whole string, not a prefix, because Matcher.matches is used.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Registers a new device with the same lock and room rules as onCreateView. The lock check
     * here tests the raw type string rather than the value from DeviceTool.getDevType.
     */
    public void addDeviceInfo(DeviceInfo deviceInfo) {
        boolean isFlag = true;
        if (deviceInfo.getType().equals("70")){
            for (DeviceInfo device:lockList) {
                if (device.getDevID().equals(deviceInfo.getDevID())){
                    isFlag = false;
                }
            }
            if (isFlag){
                lockList.add(deviceInfo);
            }
        }
        if ((roomInfo!= null && roomInfo.getRoomID().equals(deviceInfo.getRoomID()))||
                (null == roomInfo &&(deviceInfo.getRoomID() == null || deviceInfo.getRoomID().isEmpty()))){
            setRoomDevice(deviceInfo);
        }
        // adapter is null until onCreateView has run. In that case the collections still change
        // and are used when the view is built.
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The camera is listed only if its device belongs to this room. Duplicates are judged by
     * EZDeviceInfo.equals. The adapter is notified only once the view exists.
     */
    public void addDeviceInfo(DeviceInfo deviceInfo, EZDeviceInfo ezDeviceInfo) {
        if ((roomInfo!= null && roomInfo.getRoomID().equals(deviceInfo.getRoomID()))||
                (null == roomInfo &&(deviceInfo.getRoomID() == null || deviceInfo.getRoomID().isEmpty()))){
            setRoomDevice(deviceInfo);
            if (!cameraList.contains(ezDeviceInfo)) {
                cameraList.add(ezDeviceInfo);
            }
        }
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the device from the grid collections and removes every camera whose serial equals
     * devID.
     */
    public void removeCameraInfo(String devID){
        DeviceInfo deviceInfo = roomDeviceMap.get(devID);
        roomDeviceMap.remove(devID);
        if (roomDeviceList != null && roomDeviceIdList != null) {
            roomDeviceList.remove(deviceInfo);
            roomDeviceIdList.remove(devID);
        }
        // Walking backwards keeps later indices valid after each remove(i).
        for (int i = cameraList.size() - 1; i >= 0; i--) {
            EZDeviceInfo ezDeviceInfo = cameraList.get(i);
            if (ezDeviceInfo.getDeviceSerial().equals(devID)) {
                cameraList.remove(i);
            }
        }
        if (adapter != null) {
            adapter.removeDev(devID);
        }
    }

    /**
     * Removes the device from the grid's map and lists and from the adapter. Sensor header text
     * and lockList are left unchanged.
     */
    public void removeDeviceInfo(String devID){
        DeviceInfo deviceInfo = roomDeviceMap.get(devID);
        roomDeviceMap.remove(devID);
        if (roomDeviceIdList != null && roomDeviceList != null) {
            roomDeviceIdList.remove(devID);
            roomDeviceList.remove(deviceInfo);
        }
        if (adapter != null) {
            adapter.removeDev(devID);
        }

    }

    /**
     * Only devices already in roomDeviceMap are updated. Sensor types never enter the map, so
     * their reports are ignored here. For "device_data" reports the incoming info keeps the cached
     * name before it is re-routed. The adapter is notified only once the view exists.
     */
    public void setDeviceInfo(String devID,DeviceInfo deviceInfo,String report){
        DeviceInfo oldInfo = roomDeviceMap.get(devID);
        if (oldInfo !=null){
            // The cached object gets the new endpoint data first. setRoomDevice then replaces the
            // map entry with deviceInfo for grid types.
            oldInfo.setDevEPInfo(deviceInfo.getDevEPInfo());
            if (report !=null && report.equals("device_data")){
                deviceInfo.setName(oldInfo.getName());
            }
            setRoomDevice(deviceInfo);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * roomInfo is null on the page for devices with no room, so this call needs a page that was
     * built with a room.
     */
    public String getRoomID() {
        return roomInfo.getRoomID();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The click opens DataShowActivity with the device captured at the time of the call. Each
     * sensor update replaces the listener, so a click always uses the latest reading.
     */
    private void setShowDataListener(TextView textView, final DeviceInfo deviceInfo) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), DataShowActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                getContext().startActivity(intent);
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
