/*
 * Shows up to six scene buttons, each tied to one device endpoint, and runs the bound scene on the
 * gateway when a button is tapped. newInstance passes the device, the gateway ID, a map from scene
 * ID to SceneInfo and a scene ID list, and onCreate unpacks them. onCreateView inflates the layout
 * once and wires the six rows but fills no labels. The host must call initView with the bindings,
 * which sets each row's name and icon, records endpoint-to-scene-ID pairs in epMap and hands that
 * map to the given listener. onClick then looks up the tapped row in epMap and sceneMap to build
 * the scene message, so before initView every tap shows the unbound toast.
 */
package com.zenrefen.antd.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.BindSceneInfo;
import com.zenrefen.antd.tools.SceneTools;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneButtonFragment extends BaseFragment implements View.OnClickListener {

  private static final String DEVICE_INFO = "device_info";
  private static final String GW_ID = "gw_id";
  private DeviceInfo device;
  private DeviceEPInfo devEPInfo;
  private String devID;
  private String gwID;
  private String ep;
  private String epType;
  public TextView tvScene1;
  public TextView tvScene2;
  public TextView tvScene3;
  public TextView tvScene4;
  public TextView tvScene5;
  public TextView tvScene6;
  public ImageView ivScene1;
  public ImageView ivScene2;
  public ImageView ivScene3;
  public ImageView ivScene4;
  public ImageView ivScene5;
  public ImageView ivScene6;

  private LinearLayout llBindSix;
  private LinearLayout llScene1;
  private LinearLayout llScene2;
  private LinearLayout llScene3;
  private LinearLayout llScene4;
  private LinearLayout llScene5;
  private LinearLayout llScene6;



  private String sceneName;
  private String sceneIcon;
  private View view;

  private SerializableMap serializableMap;
  private SerializableList serializableList;
  /**
   * Scene details keyed by scene ID; initView reads it for labels and icons, and onClick reads it
   * for the name and icon sent with the scene message.
   */
  private Map<String, SceneInfo> sceneMap;

  /**
   * Endpoint ID ("14" to "19") to bound scene ID. It is rebuilt by each initView and read by
   * onClick.
   */
  private Map<String, String> epMap = new HashMap<>();

  private OnFragmentInteractionListener mListener;

  public SceneButtonFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param device 设备信息
   * @param gwID 网关ID
   * @param serializableMap 可序列化的HashMap
   * @return A new instance of fragment SceneButtonFragment.
   */
  public static SceneButtonFragment newInstance(DeviceInfo device, String gwID, SerializableMap
                                                    serializableMap, SerializableList serializableList) {
    SceneButtonFragment fragment = new SceneButtonFragment();
    Bundle args = new Bundle();
    args.putSerializable(DEVICE_INFO, device);
    args.putString(GW_ID, gwID);
    args.putSerializable("scene_map", serializableMap);
    args.putSerializable("sceneID_list", serializableList);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      device = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
      // The device and its endpoint info are dereferenced here, so the arguments must hold a
      // device; epType later decides whether the ll_bind_six_scene group is shown.
      devID = device.getDevID();
      epType = device.getDevEPInfo().getEpType();
      gwID = getArguments().getString(GW_ID);
      serializableMap = (SerializableMap) getArguments().getSerializable("scene_map");
      // The scene map argument must be present, since its map is read here without a null check.
      sceneMap = serializableMap.getMap();
      serializableList = (SerializableList) getArguments().getSerializable("sceneID_list");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    if (view == null) {
      // Inflate the layout for this fragment
      view = inflater.inflate(R.layout.fragment_four_scene, container, false);
      tvScene1 = (TextView) view.findViewById(R.id.tv_scene1);
      tvScene2 = (TextView) view.findViewById(R.id.tv_scene2);
      tvScene3 = (TextView) view.findViewById(R.id.tv_scene3);
      tvScene4 = (TextView) view.findViewById(R.id.tv_scene4);
      tvScene5 = (TextView) view.findViewById(R.id.tv_scene5);
      tvScene6 = (TextView) view.findViewById(R.id.tv_scene6);
      ivScene1 = (ImageView) view.findViewById(R.id.iv_scene1);
      ivScene2 = (ImageView) view.findViewById(R.id.iv_scene2);
      ivScene3 = (ImageView) view.findViewById(R.id.iv_scene3);
      ivScene4 = (ImageView) view.findViewById(R.id.iv_scene4);
      ivScene5 = (ImageView) view.findViewById(R.id.iv_scene5);
      ivScene6 = (ImageView) view.findViewById(R.id.iv_scene6);
      llScene1 = (LinearLayout) view.findViewById(R.id.ll_scene1);
      llScene2 = (LinearLayout) view.findViewById(R.id.ll_scene2);
      llScene3 = (LinearLayout) view.findViewById(R.id.ll_scene3);
      llScene4 = (LinearLayout) view.findViewById(R.id.ll_scene4);
      llScene5 = (LinearLayout) view.findViewById(R.id.ll_scene5);
      llScene6 = (LinearLayout) view.findViewById(R.id.ll_scene6);
      llBindSix = (LinearLayout) view.findViewById(R.id.ll_bind_six_scene);
      // Only endpoint type "37" shows the ll_bind_six_scene group; visibility is set only when the
      // view is first inflated.
      if (!epType.equals("37")) {
        llBindSix.setVisibility(View.GONE);
      } else {
        llBindSix.setVisibility(View.VISIBLE);
      }
    }

    // Runs on every onCreateView; each row gets this fragment again as its listener, replacing the
    // previous one.
    initListener();

    return view;
  }

  public void initView(List<BindSceneInfo> bindSceneInfoList, OnFragmentInteractionListener
      mListener) {
    // Clearing first means endpoints missing from the new list no longer map to a scene, so
    // tapping them shows the unbound toast, although their labels keep their earlier text.
    epMap.clear();
    for (int i = 0; i < bindSceneInfoList.size(); i++) {
      BindSceneInfo bindSceneInfo = bindSceneInfoList.get(i);
      String ep = bindSceneInfo.getEp();
      String sceneID = bindSceneInfo.getSceneID();
      // A missing, empty or "-1" ID, or one not found in sceneMap, gets the unbind label and icon
      // "-1". The raw ID is still stored in epMap, so an ID "7" that is absent from sceneMap shows
      // as unbound, and a tap on it sends nothing and shows no toast.
      SceneInfo sceneInfo = sceneMap.get(sceneID);

      if (sceneID == null || sceneID.isEmpty() || "-1".equals(sceneID) || sceneInfo == null) {
        sceneName = getResources().getString(R.string.scene_button_unbind);
        sceneIcon = "-1";
      } else {
        sceneName = sceneInfo.getName();
        sceneIcon = sceneInfo.getIcon();
      }

      // Endpoints "14" to "19" map in order to rows 1 to 6, with the row number before the name;
      // for example, "16" bound to a scene named Home shows "3. Home". Any other endpoint is
      // skipped and not added to epMap.
      if ("14".equals(ep)) {
        tvScene1.setText("1. " + sceneName);
        SceneTools.setSceneIconLight(ivScene1, sceneIcon);
        epMap.put("14", sceneID);
      } else if ("15".equals(ep)) {
        tvScene2.setText("2. " + sceneName);
        SceneTools.setSceneIconLight(ivScene2, sceneIcon);
        epMap.put("15", sceneID);
      } else if ("16".equals(ep)) {
        tvScene3.setText("3. " + sceneName);
        SceneTools.setSceneIconLight(ivScene3, sceneIcon);
        epMap.put("16", sceneID);
      } else if ("17".equals(ep)) {
        tvScene4.setText("4. " + sceneName);
        SceneTools.setSceneIconLight(ivScene4, sceneIcon);
        epMap.put("17", sceneID);
      } else if ("18".equals(ep)) {
        tvScene5.setText("5. " + sceneName);
        SceneTools.setSceneIconLight(ivScene5, sceneIcon);
        epMap.put("18", sceneID);
      } else if ("19".equals(ep)) {
        tvScene6.setText("6. " + sceneName);
        SceneTools.setSceneIconLight(ivScene6, sceneIcon);
        epMap.put("19", sceneID);
      }
    }
    // Called once per initView, after the whole list is processed, with the endpoints of this list.
    mListener.getSerializableMap(epMap);
  }

  /**
   * All six rows share this fragment as their click listener; onClick tells them apart by view ID.
   */
  private void initListener() {
    llScene1.setOnClickListener(this);
    llScene2.setOnClickListener(this);
    llScene3.setOnClickListener(this);
    llScene4.setOnClickListener(this);
    llScene5.setOnClickListener(this);
    llScene6.setOnClickListener(this);
  }


  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onClick(View view) {

    // Stays null for any view other than the six rows, which leads to the unbound toast.
    String sceneID = null;

    switch (view.getId()) {
      case R.id.ll_scene1:
        sceneID = epMap.get("14");
        break;
      case R.id.ll_scene2:
        sceneID = epMap.get("15");
        break;
      case R.id.ll_scene3:
        sceneID = epMap.get("16");
        break;
      case R.id.ll_scene4:
        sceneID = epMap.get("17");
        break;
      case R.id.ll_scene5:
        sceneID = epMap.get("18");
        break;
      case R.id.ll_scene6:
        sceneID = epMap.get("19");
        break;
    }
    // A null or "-1" ID shows the unbound toast. A known ID sends the scene message with that
    // scene's name and icon, and an ID not in sceneMap sends nothing.
    if (sceneID != null && !"-1".equals(sceneID)) {
      SceneInfo sceneInfo= sceneMap.get(sceneID);
      if (sceneInfo !=null){
        vibratorWithControl();
        NetSDK.sendSetSceneMsg(gwID,
            "0", sceneID,sceneInfo.getName(), sceneInfo.getIcon(), "2");
      }
    } else {
      // getContext must be non-null here, so this only works while the fragment is attached.
      Toast.makeText(getContext().getApplicationContext(), R.string.scene_button_unbind, Toast
          .LENGTH_SHORT).show();
    }
  }

  /**
   * 接收端点与所绑定场景ID的对应关系
   */
  public interface OnFragmentInteractionListener {
    void getSerializableMap(Map<String, String> map);
  }
}
