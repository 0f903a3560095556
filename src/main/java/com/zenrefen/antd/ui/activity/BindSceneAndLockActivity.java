/*
 * Lets the user choose what each of three endpoints of one device is bound to: endpoints "14" and
 * "16" take a scene, and endpoint "15" takes a lock device. The device, the scene table, the
 * current endpoint bindings and the scene and lock choices arrive as serializable intent extras. A
 * picker dialog turns a choice into a full binding list, which setBindScene sends to the gateway
 * through NetSDK. Replies delivered to handleMyMessage write the confirmed bindings back into
 * sceneIDMap and the labels. The lock label is never set from stored data directly; it waits for a
 * device refresh reply that names the bound lock.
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
import android.widget.ListView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.BindSceneInfo;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.DialogBindLockAdapter;
import com.zenrefen.antd.ui.adapter.DialogBindSceneAdapter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BindSceneAndLockActivity extends BaseActivity {

    @ViewInject(R.id.tv_scene1_1)
    public TextView tvNameScene1;

    @ViewInject(R.id.tv_scene1_2)
    public TextView tvNameScene2;

    @ViewInject(R.id.tv_scene1_3)
    public TextView tvNameScene3;

    /**
     * Labels for the current binding of endpoints "14", "15" and "16" in that order; tvScene2
     * shows a lock rather than a scene.
     */
    @ViewInject(R.id.tv_scene1)
    public TextView tvScene1;

    @ViewInject(R.id.tv_scene2)
    public TextView tvScene2;

    @ViewInject(R.id.tv_scene3)
    public TextView tvScene3;

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private String sceneName;

    private DeviceInfo deviceInfo;

    private String gwID;
    private String devID;
    private String type;

    private String sceneIcon;

    /**
     * Maps each endpoint key to its bound value: a scene ID for "14" and "16", a lock device ID
     * for "15". For scenes, "-1" or empty means unbound. setBindScene resends every key in this
     * map, so it must stay in step with the gateway.
     */
    private Map<String, String> sceneIDMap;
    /**
     * Scene IDs offered by the scene picker, in the adapter's row order; lockList plays the same
     * role for the lock picker.
     */
    private List<String> sceneIDList;
    private List<DeviceInfo> lockList;
    private Map<String, SceneInfo> sceneMap;

    private SerializableMap serializableMap;
    private SerializableList serializableList;
    private SerializableMap serializableEpMap;

    /**
     * Lock last picked in the dialog, kept so a refresh reply for it can update tvScene2 before
     * the gateway confirms the binding.
     */
    private DeviceInfo lockDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are injected and the intent extras unpacked before super.onCreate, so the fields
        // initView reads are already set if BaseActivity's setup calls it.
        setContentView(R.layout.activity_bind_scene_and_lock);
        x.view().inject(this);

        Intent intent = getIntent();
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        serializableMap = (SerializableMap) intent.getSerializableExtra("scene_map");
        serializableEpMap = (SerializableMap) intent.getSerializableExtra("scene_ep_map");
        serializableList = (SerializableList) intent.getSerializableExtra("sceneID_list");

        gwID = deviceInfo.getGwID();
        devID = deviceInfo.getDevID();
        type = deviceInfo.getType();

        sceneIDList = serializableList.getList();
        lockList = serializableList.getDeviceList();
        // Each picker gets a trailing "no binding" row: an empty DeviceInfo for locks and "-1" for
        // scenes, which initView treats as unbound. These rows are added to the lists taken from
        // the extra, not to copies made here.
        DeviceInfo noBind = new DeviceInfo();
        lockList.add(noBind);
        sceneIDList.add("-1");
        sceneMap = serializableMap.getMap();
        sceneIDMap = serializableEpMap.getEpMap();

        super.onCreate(savedInstanceState);

        initListener();

    }

    private void initListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Maps the three rows to endpoint IDs: the first row to "14", the second to "15" and the third
     * to "16".
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_scene1:
                dialog("14");
                break;
            case R.id.ll_scene2:
                dialog("15");
                break;
            case R.id.ll_scene3:
                dialog("16");
                break;
        }
    }

    /**
     * Builds and shows the picker for one endpoint; "15" lists lockList, and any other endpoint
     * lists sceneIDList with names looked up in sceneMap.
     */
    private void dialog(final String ep) {
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_scene_layout,null);
        ListView lvScene = (ListView) dialog.findViewById(R.id.lv_scene_dialog);
        if(ep.equals("15")){
            DialogBindLockAdapter adapter = new DialogBindLockAdapter(this,lockList);
            lvScene.setAdapter(adapter);
        }else{
            DialogBindSceneAdapter adapter = new DialogBindSceneAdapter(this, sceneIDList ,sceneMap);
            lvScene.setAdapter(adapter);
        }

        // Position i indexes the same list the adapter was built from, so neither list may change
        // while the dialog is open. alertDialog is assigned below, before any click can arrive.
        lvScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(ep.equals("15")){
                    lockDevice = lockList.get(i);
                    setBindScene(ep,lockDevice.getDevID());
                }else{
                    setBindScene(ep,sceneIDList.get(i));
                }
                alertDialog.dismiss();
            }
        });

        builder = new AlertDialog.Builder(this);
        builder.setTitle("绑定场景");
        builder.setView(dialog);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    private void setBindLock(String ep, DeviceInfo deviceInfo) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        String lockDevID = deviceInfo.getDevID();
        jsonObject.put("ep",ep);
        jsonObject.put("bindDevID",lockDevID);
        jsonObject.put("sceneID","-1");
        jsonObject.put("bindData","11");

        jsonArray.add(jsonObject);
        NetSDK.sendSetBindSceneMsg(gwID,"1",devID,type,jsonArray);
    }

    /**
     * Sends the whole binding set, not just the change. Every endpoint already in sceneIDMap is
     * written with its stored value, and the chosen ep gets the new value in place, or is appended
     * when absent. Example: sceneIDMap {"14":"3","16":"5"} with ep "15" and device "A" gives [{ep
     * 14, sceneID 3}, {ep 16, sceneID 5}, {ep 15, sceneID -1, bindDevID A, bindData 11}], with the
     * first two in the map's key order.
     */
    private void setBindScene(String ep,String sceneID) {

        // keySet is a view of sceneIDMap, so removing "15" from it also removes that entry from
        // the map.
        Set<String> haveSceneEP = sceneIDMap.keySet();
        JSONArray jsonArray = new JSONArray();

        // A null value drops endpoint "15" from the set. When ep is "15" itself, it is still
        // appended in the else branch, with a null bindDevID.
        if(sceneID == null){
            haveSceneEP.remove("15");
        }

        if(haveSceneEP.contains(ep)){
            for(String epKey : haveSceneEP){
                JSONObject oldBindSceneJsonObject = new JSONObject();
                if(epKey.equals(ep)){
                    oldBindSceneJsonObject.put("ep",ep);
                    // Lock endpoints carry the device in bindDevID, with sceneID fixed at "-1" and
                    // bindData "11"; scene endpoints carry only sceneID.
                    if(epKey.equals("15")){
                        oldBindSceneJsonObject.put("sceneID","-1");
                        oldBindSceneJsonObject.put("bindDevID",sceneID);
                        oldBindSceneJsonObject.put("bindData","11");
                    }else{
                        oldBindSceneJsonObject.put("sceneID",sceneID);
                    }
                }else{
                    oldBindSceneJsonObject.put("ep",epKey);

                    if(epKey.equals("15")){
                        oldBindSceneJsonObject.put("sceneID","-1");
                        oldBindSceneJsonObject.put("bindDevID",sceneIDMap.get(epKey));
                        oldBindSceneJsonObject.put("bindData","11");
                    }else{
                        oldBindSceneJsonObject.put("sceneID",sceneIDMap.get(epKey));
                    }
                }
                jsonArray.add(oldBindSceneJsonObject);
            }
        }else{
            for(String epKey : haveSceneEP){
                JSONObject oldBindSceneJsonObject = new JSONObject();
                oldBindSceneJsonObject.put("ep",epKey);
                if(epKey.equals("15")){
                    oldBindSceneJsonObject.put("sceneID","-1");
                    oldBindSceneJsonObject.put("bindDevID",sceneIDMap.get(epKey));
                    oldBindSceneJsonObject.put("bindData","11");
                }else{
                    oldBindSceneJsonObject.put("sceneID",sceneIDMap.get(epKey));
                }
                jsonArray.add(oldBindSceneJsonObject);
            }
            JSONObject newbindScene = new JSONObject();
            newbindScene.put("ep",ep);
            if(ep.equals("15")){
                newbindScene.put("sceneID","-1");
                newbindScene.put("bindDevID",sceneID);
                newbindScene.put("bindData","11");
            }else{
                newbindScene.put("sceneID",sceneID);
            }

            jsonArray.add(newbindScene);
        }

        NetSDK.sendSetBindSceneMsg(gwID,"1",devID,type,jsonArray);

    }



    @Override
    public void initView() {
        ibRight.setVisibility(View.INVISIBLE);

        // Endpoint "14" reads as unbound when its value is missing, empty or "-1", or when the ID
        // is not found in sceneMap.
        if(sceneIDMap.get("14") == null || sceneIDMap.get("14").isEmpty() || "-1".equals(sceneIDMap.get("14"))){
            tvScene1.setText("未绑定场景");
        }else{
            SceneInfo sceneInfo = sceneMap.get(sceneIDMap.get("14"));
            tvScene1.setText(sceneInfo == null ? "未绑定场景" : sceneInfo.getName());
        }

        // The lock name is not in sceneMap, so a device refresh for the bound ID is requested and
        // the case 2 reply fills tvScene2. When no lock is bound, tvScene2 keeps its layout text.
        if(sceneIDMap.get("15") != null && !sceneIDMap.get("15").isEmpty()){
            NetSDK.sendRefreshDevListMsg(gwID,sceneIDMap.get("15"));
        }

        if(sceneIDMap.get("16") == null || sceneIDMap.get("16").isEmpty() || "-1".equals(sceneIDMap.get("16"))){
            tvScene3.setText("未绑定场景");
        }else{
            SceneInfo sceneInfo = sceneMap.get(sceneIDMap.get("16"));
            tvScene3.setText(sceneInfo == null ? "未绑定场景" : sceneInfo.getName());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what){
            // Case 16 carries the gateway's list of endpoint bindings. sceneName is looked up for
            // every entry but is only shown for "14" and "16".
            case 16:
                List<BindSceneInfo> bindSceneInfoList = (List<BindSceneInfo>) msg.obj;
                for(int i = 0 ;i < bindSceneInfoList.size() ;i++){
                    BindSceneInfo bindSceneInfo = bindSceneInfoList.get(i);
                    String ep = bindSceneInfo.getEp();
                    String bindSceneID = bindSceneInfo.getSceneID();

                    SceneInfo sceneInfo = sceneMap.get(bindSceneID);
                    if(sceneInfo == null){
                        sceneName = "未绑定场景";
                    }else{
                        sceneName = sceneInfo.getName();
                    }

                    // Endpoints 14, 15 and 16 are written back into sceneIDMap. For endpoint 15
                    // the lock name is fetched through a device refresh.
                    if("14".equals(ep)){
                        tvScene1.setText(sceneName);
                        sceneIDMap.put("14",bindSceneID);
                    }else if("15".equals(ep)){
                        // A null bindDevID shows "not bound" but leaves the old "15" entry in
                        // sceneIDMap.
                        if(bindSceneInfo.getBindDevID() != null){
                            sceneIDMap.put("15",bindSceneInfo.getBindDevID());
                            NetSDK.sendRefreshDevListMsg(gwID,bindSceneInfo.getBindDevID());
                        }else{
                            tvScene2.setText("不绑定");
                        }

                    }else if("16".equals(ep)){
                        tvScene3.setText(sceneName);
                        sceneIDMap.put("16",bindSceneID);
                    }
                }


                break;
            case 2:
                // Case 2 is a device refresh reply, and it updates tvScene2 only when the device
                // is the bound lock or the one just picked. A missing "15" entry never equals a
                // device ID, so in that case only lockDevice can match.
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                if(deviceInfo.getDevID().equals(sceneIDMap.get("15")) ||
                        (lockDevice != null && deviceInfo.getDevID().equals(lockDevice.getDevID()))){

                    DeviceTool.setNameAndIcon(this,deviceInfo.getName(),deviceInfo.getDevEPInfo().getEpType(),tvScene2,null);
                }
                break;
        }
    }


}
