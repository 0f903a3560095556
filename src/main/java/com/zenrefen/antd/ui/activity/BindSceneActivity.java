/*
 * Lets the user assign a scene to each device endpoint "14" to "19", shown as up to six slots.
 * onCreate unpacks the device, the scene map, the endpoint-to-scene map and the scene ID list from
 * Intent extras, and initView labels each slot from those maps. Tapping a slot opens a dialog of
 * scene IDs; picking one sends the device's complete endpoint binding list to the gateway through
 * NetSDK. sceneEpMap changes only when handleMyMessage receives what == 16 with the resulting
 * bindings, which also relabel the slots.
 */
package com.zenrefen.antd.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.BindSceneInfo;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.DialogBindSceneAdapter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BindSceneActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;

    @ViewInject(R.id.tv_scene1)
    public TextView tvScene1;
    @ViewInject(R.id.tv_scene2)
    public TextView tvScene2;
    @ViewInject(R.id.tv_scene3)
    public TextView tvScene3;
    @ViewInject(R.id.tv_scene4)
    public TextView tvScene4;
    @ViewInject(R.id.tv_scene5)
    public TextView tvScene5;
    @ViewInject(R.id.tv_scene6)
    public TextView tvScene6;

    @ViewInject(R.id.tv_scene1_1)
    public TextView tvNameScene1;
    @ViewInject(R.id.tv_scene1_2)
    public TextView tvNameScene2;
    @ViewInject(R.id.tv_scene1_3)
    public TextView tvNameScene3;
    @ViewInject(R.id.tv_scene1_4)
    public TextView tvNameScene4;

    @ViewInject(R.id.ll_scene5)
    public LinearLayout llScene5;
    @ViewInject(R.id.ll_scene6)
    public LinearLayout llScene6;

    private String type;

    /**
     * Maps an endpoint key to its bound scene ID, and a missing key or "-1" is shown as unbound.
     * Every binding list setBindScene sends is built from this map.
     */
    private Map<String,String> sceneEpMap;

    /**
     * Maps a scene ID to its SceneInfo, used only to turn bound IDs into display names.
     */
    private Map<String,SceneInfo> sceneMap;

    /**
     * These are the rows of the scene dialog in order, and item positions index this list
     * directly.
     */
    private List<String> sceneIDList;

    private String sceneName;

    private SerializableList serializableList;
    private SerializableMap serializableMap;
    private SerializableMap serializableEpMap;

    private DeviceInfo deviceInfo;

    private String gwID;
    private String devID;
    private String sceneIcon;

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_scene);
        x.view().inject(this);

        // All four extras must be present, since each is dereferenced below. The scene map comes
        // from getMap of one SerializableMap and the endpoint map from getEpMap of another.
        Intent intent = getIntent();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        serializableMap = (SerializableMap) intent.getSerializableExtra("scene_map");
        serializableEpMap = (SerializableMap) intent.getSerializableExtra("scene_ep_map");
        serializableList = (SerializableList) intent.getSerializableExtra("sceneID_list");

        sceneMap = serializableMap.getMap();
        sceneEpMap = serializableEpMap.getEpMap();
        sceneIDList = serializableList.getList();
        // Appending "-1" gives the dialog a last row, a value initView displays as unbound.
        sceneIDList.add("-1");

        // The device fields are read once here and reused for every binding message.
        gwID = deviceInfo.getGwID();
        devID = deviceInfo.getDevID();
        type = deviceInfo.getType();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ibRight.setVisibility(View.INVISIBLE);

        // Device types "34", "70" and "69" show only slots 1 to 4. GONE removes slots 5 and 6 from
        // the layout entirely, not just from view.
        if ("34".equals(deviceInfo.getType())) {
            llScene5.setVisibility(View.GONE);
            llScene6.setVisibility(View.GONE);
        }

        // 只支持4路情景 情景名称变化
        if ("70".equals(deviceInfo.getType()) || "69".equals(deviceInfo.getType())) {
            llScene5.setVisibility(View.GONE);
            llScene6.setVisibility(View.GONE);

            tvNameScene1.setText(R.string.scene_pwd_bind);
            tvNameScene2.setText(R.string.scene_button_bind);
            tvNameScene3.setText(R.string.scene_fingerprint_bind);
            tvNameScene4.setText(R.string.scene_radio_frequency_bind);
        }

        // Each of the six blocks labels one slot. For example, with sceneEpMap {"14": "3"} and
        // scene "3" in sceneMap, slot 1 shows that scene's name. A missing key or "-1" shows the
        // unbound text, and an ID absent from sceneMap leaves the layout's own text.
        if (sceneEpMap.get("14") != null &&!"-1".equals(sceneEpMap.get("14"))) {
            SceneInfo sceneInfo = sceneMap.get(sceneEpMap.get("14"));
            if (sceneInfo != null) {
                tvScene1.setText(sceneInfo.getName());
            }
        } else {

            tvScene1.setText(R.string.scene_button_unbind);

        }

        if (sceneEpMap.get("15") != null && !"-1".equals(sceneEpMap.get("15"))) {
            SceneInfo sceneInfo = sceneMap.get(sceneEpMap.get("15"));
            if (sceneInfo != null) {
                tvScene2.setText(sceneInfo.getName());
            }
        } else {

            tvScene2.setText(R.string.scene_button_unbind);
        }

        if (sceneEpMap.get("16") != null && !"-1".equals(sceneEpMap.get("16"))) {
            SceneInfo sceneInfo = sceneMap.get(sceneEpMap.get("16"));
            if (sceneInfo != null) {
                tvScene3.setText(sceneInfo.getName());
            }
        } else {

            tvScene3.setText(R.string.scene_button_unbind);
        }

        if (sceneEpMap.get("17") != null && !"-1".equals(sceneEpMap.get("17"))) {
            SceneInfo sceneInfo = sceneMap.get(sceneEpMap.get("17"));
            if (sceneInfo != null) {
                tvScene4.setText(sceneInfo.getName());
            }
        } else {
            tvScene4.setText(R.string.scene_button_unbind);

        }

        if (sceneEpMap.get("18") != null && !"-1".equals(sceneEpMap.get("18"))) {
            SceneInfo sceneInfo = sceneMap.get(sceneEpMap.get("18"));
            if (sceneInfo != null) {
                tvScene5.setText(sceneInfo.getName());
            }
        } else {

            tvScene5.setText(R.string.scene_button_unbind);
        }

        if (sceneEpMap.get("19") != null && !"-1".equals(sceneEpMap.get("19"))) {
            SceneInfo sceneInfo = sceneMap.get(sceneEpMap.get("19"));
            if (sceneInfo != null) {
                tvScene6.setText(sceneInfo.getName());
            }
        } else {

            tvScene6.setText(R.string.scene_button_unbind);
        }

    }

    @Override
    protected void initData() {

    }

    /**
     * Slot layout ids map to endpoints in order: ll_scene1 gives "14", ll_scene3 gives "16", and
     * so on up to ll_scene6 giving "19".
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_scene1:
                dialog("14");

                break;
            case R.id.ll_scene2:
                dialog("15");
                break;
            case R.id.ll_scene3:

                dialog("16");
                break;
            case R.id.ll_scene4:

                dialog("17");
                break;
            case R.id.ll_scene5:

                dialog("18");
                break;
            case R.id.ll_scene6:

                dialog("19");
                break;
        }

    }


    private void dialog(final String ep ) {
        // A new view and adapter are built on each tap, over the current sceneIDList and sceneMap.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scene_layout, null);

        final ListView lvScene = (ListView) view.findViewById(R.id.lv_scene_dialog);
        DialogBindSceneAdapter adapter = new DialogBindSceneAdapter(this, sceneIDList, sceneMap);
        lvScene.setAdapter(adapter);
        lvScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setBindScene(ep,sceneIDList.get(position));
                // alertDialog is assigned by create() below before the dialog is shown, so it is
                // already set when a row is clicked.
                alertDialog.dismiss();
            }
        });

        builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.scene_bind);
        builder.setView(view);
        // Cancel only closes the dialog and sends nothing.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Sends the whole endpoint set, not just the slot that changed. For example, with sceneEpMap
     * {"14": "3", "15": "-1"}, choosing scene "7" for "16" sends 14 to 3, 15 to -1 and 16 to 7,
     * while choosing "7" for "14" sends 14 to 7 and 15 to -1. Entries follow the key set's
     * iteration order, and sceneEpMap itself stays unchanged until the reply arrives.
     */
    private void setBindScene(String ep,String sceneID) {

        Set<String> haveSceneEP = sceneEpMap.keySet();
        JSONArray jsonArray = new JSONArray();

        if (haveSceneEP.contains(ep)) {
            for (String sceneEP : haveSceneEP) {
                JSONObject jsonObject = new JSONObject();
                if (sceneEP.equals(ep)) {
                    jsonObject.put("ep", ep);
                    jsonObject.put("sceneID",sceneID);
                }else {
                    jsonObject.put("ep", sceneEP);
                    jsonObject.put("sceneID",sceneEpMap.get(sceneEP));
                }
                jsonArray.add(jsonObject);
            }
        }else {
            for (String sceneEP : haveSceneEP) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ep", sceneEP);
                jsonObject.put("sceneID",sceneEpMap.get(sceneEP));
                jsonArray.add(jsonObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ep", ep);
            jsonObject.put("sceneID",sceneID);

            jsonArray.add(jsonObject);
        }

        // The whole array goes out in one message, built from the device's gateway ID, device ID
        // and type.
        NetSDK.sendSetBindSceneMsg(gwID,"1",devID,type,jsonArray);
    }

    /**
     * Message 16 carries a List<BindSceneInfo>. Each entry relabels its slot and overwrites that
     * endpoint in sceneEpMap, and entries whose endpoint is outside "14" to "19" are skipped. A
     * scene ID not found in sceneMap shows the unbound text, and other message values are ignored
     * here.
     */
    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 16:

                List<BindSceneInfo> bindSceneInfoList = (List<BindSceneInfo>) msg.obj;
                for (int i = 0; i < bindSceneInfoList.size(); i++) {
                    BindSceneInfo bindSceneInfo = bindSceneInfoList.get(i);

                    String ep = bindSceneInfo.getEp();
                    String bindSceneID = bindSceneInfo.getSceneID();

                    SceneInfo sceneInfo = sceneMap.get(bindSceneID);

                    if (sceneInfo != null) {
                        LogUtil.e(sceneInfo.getSceneID());
                    }

                    if (sceneInfo == null) {
                        sceneName =getResources().getString(R.string.scene_button_unbind);
                    }else {
                        sceneName = sceneInfo.getName();
                    }

                    if ("14".equals(ep)) {
                        tvScene1.setText(sceneName);
                        // Storing the returned ID keeps later setBindScene lists in step with what
                        // the gateway reported.
                        sceneEpMap.put("14",bindSceneID);
                    }else if ("15".equals(ep)) {
                        tvScene2.setText(sceneName);
                        sceneEpMap.put("15",bindSceneID);
                    }else if ("16".equals(ep)) {
                        tvScene3.setText(sceneName);
                        sceneEpMap.put("16",bindSceneID);
                    }else if ("17".equals(ep)) {
                        tvScene4.setText(sceneName);
                        sceneEpMap.put("17",bindSceneID);
                    }else if ("18".equals(ep)) {
                        tvScene5.setText(sceneName);
                        sceneEpMap.put("18",bindSceneID);
                    }else if ("19".equals(ep)) {
                        tvScene6.setText(sceneName);
                        sceneEpMap.put("19",bindSceneID);
                    }

                }

                break;

        }
    }



}
