/*
 * Shows a device's infrared keys in three tab fragments, each fed the keys of one IR type (02, 01
 * and 00), and keeps them in step with the gateway through NetSDK. onCreate reads the device and
 * its context from the intent, initView wires the title buttons and the radio group, and initData
 * asks the gateway for the device's keys. Replies arrive in handleMyMessage, which merges key sets
 * into devIRList, irMap and the per-type lists and hands those lists to whichever fragments exist.
 * A newly learned key (message 4) is stored and the full key list is written back. The static
 * isStudy flag is toggled from the title bar and pushed to the fragments.
 */
package com.zenrefen.antd.ui.activity.device.irdevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceIRInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IRDeviceActivity_1 extends BaseActivity implements  RadioGroup.OnCheckedChangeListener , View.OnClickListener{

    /**
     * Device whose keys are shown; its gateway ID, device ID and endpoint address every NetSDK
     * request made here.
     */
    private DeviceInfo device;
    /**
     * Set from the ir_setting extra; when true it hides the title's edit text, and it is passed to
     * each fragment.
     */
    public boolean isIrSetting;
    /**
     * From the ir_position extra, -1 when absent; it is only forwarded to the fragments.
     */
    private int irPosition;
    /**
     * Task and scene come from the intent and may be null; both are only forwarded to the
     * fragments when they are created.
     */
    public AutoProgramTaskInfo mTaskInfo;
    public SceneInfo mSceneInfo;

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_define)
    public TextView tvTitleDefine;
    @ViewInject(R.id.rg_ir_select)
    public RadioGroup rgIr;
    @ViewInject(R.id.jidinghe)
    public RadioButton radioButtonJDH;
    @ViewInject(R.id.kongtiao)
    public RadioButton radioButtonKT;
    @ViewInject(R.id.tongyong)
    public RadioButton radioButtonTY;


    private FragmentManager manager;
    /**
     * Transaction for the current tab switch; onCheckedChanged begins a new one each time and
     * hindFragment adds its hide steps to it, so hindFragment needs a begun transaction.
     */
    private FragmentTransaction transaction;

    /**
     * Tab fragments are created on first selection and then kept; each stays null until then, so
     * every use checks it.
     */
    private FragmentJDH jdhFragment;
    private FragmentKT ktFragment1;
    private FragmentTY tyFragment;

    /**
     * Static, so it is shared by all instances of this screen; title clicks flip it and the back
     * button clears it before leaving.
     */
    public static boolean isStudy = false;

    private String mGwID;

    /**
     * Keys split by IR type in setFragmentData: 02 into jdhList, 01 into ktList, 00 into tyList;
     * keys of any other type go into none of them.
     */
    private List<DeviceIRInfo> jdhList = new ArrayList<>();
    private List<DeviceIRInfo> ktList = new ArrayList<>();
    private List<DeviceIRInfo> tyList = new ArrayList<>();

    /**
     * Every known key in arrival order; createJsonData sends this list back to the gateway.
     */
    private ArrayList<DeviceIRInfo> devIRList = new ArrayList<>();

    /**
     * Keys indexed by keyset, so a learned code (a three-digit string) finds its existing entry
     * instead of adding a duplicate.
     */
    private Map<String, DeviceIRInfo> irMap = new HashMap<>();

    /**
     * JSON field names for each key object written by createJsonData.
     */
    public static final String KEYSET = "keyset";
    public static final String IRTYPE = "irType";
    public static final String CODE = "code";
    public static final String NAME = "name";
    public static final String STATUS = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ir_device_1);
        x.view().inject(this);
        Intent intent = this.getIntent();
        device = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
        isIrSetting = intent.getBooleanExtra("ir_setting", false);
        irPosition = intent.getIntExtra("ir_position", -1);
        mTaskInfo = (AutoProgramTaskInfo)
                intent.getSerializableExtra("program_task_info");
        mSceneInfo = (SceneInfo) intent.getSerializableExtra("sceneInfo");
        // A missing deviceInfo extra leaves device null, and this call then throws.
        mGwID = device.getGwID();
        // 获取FragmentManager 对象
        manager = getSupportFragmentManager();
        // A new screen always starts out of study mode, whichever way the last one was left.
        isStudy = false;
        // super.onCreate runs only after the views are injected and device, the intent values and
        // manager are set, so anything the base class does from it finds them ready.
        super.onCreate(savedInstanceState);

    }

    protected void initView() {

        // Back leaves study mode in every created fragment first, then closes the screen.
        ibLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isStudy) {
                    isStudy = !isStudy;
                    if(jdhFragment!=null){
                        jdhFragment.setStudy(isStudy);
                    }
                    if(ktFragment1!=null){
                        ktFragment1.setStudy(isStudy);
                    }
                    if(tyFragment!=null){
                        tyFragment.setStudy(isStudy);
                    }
                }
                IRDeviceActivity_1.this.finish();
            }
        });
        // In IR-setting mode the edit text is hidden, so study mode can then be toggled only by
        // the add button.
        if(isIrSetting){
            tvTitleDefine.setVisibility(View.INVISIBLE);
        }
        ibRight.setImageResource(R.drawable.title_add);
        ibRight.setOnClickListener(this);
        tvTitleDefine.setOnClickListener(this);
        rgIr.setOnCheckedChangeListener(this);
        // The listener is set before this, so checking the button calls onCheckedChanged, which
        // creates and shows the first tab.
        radioButtonJDH.setChecked(true);

    }

    @Override
    public void initData() {
        getDataFromNet();
    }

    /**
     * Asks the gateway for all IR keys of the device's endpoint in mode "4"; when the gateway is
     * not connected it only shows a toast and sends nothing.
     */
    private void getDataFromNet() {
        // 请求设备的红外数据

        if (NetSDK.isConnected(device.getGwID())) {

            NetSDK.sendGetDevIRMsg(device.getGwID(), device.getDevID(), device.getDevEPInfo().getEp(), "4");
        } else {
            Toast.makeText(IRDeviceActivity_1.this, "NetSDK is not connected", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only queues hide steps for the created fragments on the begun transaction; the caller shows
     * one and commits.
     */
    private void hindFragment() {
        // 将所有的Fragment设置成隐藏
        if (jdhFragment != null) {
            transaction.hide(jdhFragment);
        }
        if (ktFragment1 != null) {
            transaction.hide(ktFragment1);
        }
        if (tyFragment != null) {
            transaction.hide(tyFragment);
        }
    }

    /**
     * Turns devIRList into an array of chunks, each an array of at most ten key objects with
     * keyset, type, code, name and status.
     */
    private JSONArray createJsonData() {
        try {
            // Works on a copy because the loop consumes it from the front with remove(0);
            // devIRList itself keeps every key.
            List<DeviceIRInfo> irList = new ArrayList<>();
            irList.addAll(devIRList);
            if (irList != null) {
                // One chunk per started ten keys: 23 keys give chunks of 10, 10 and 3, and 20 keys
                // give two full chunks with no empty one after them.
                int n = (irList.size() + 9) / 10;
                JSONArray array = new JSONArray();
                for (int i = 0; i < n; i++) {
                    JSONArray jsonArray = new JSONArray();
                        // The size check ends the last chunk early when fewer than ten keys
                        // remain.
                        for (int j = 0; j < 10 && irList.size()>0; j++) {
                            JSONObject object = new JSONObject();
                            DeviceIRInfo irInfo = irList.get(0);
                            object.put(KEYSET, irInfo.getKeyset());
                            object.put(IRTYPE, irInfo.getIRType());
                            object.put(CODE, irInfo.getCode());
                            object.put(NAME, irInfo.getName());
                            object.put(STATUS, irInfo.getStatus());
                            irList.remove(0);
                            jsonArray.add(object);
                        }
                    array.add(jsonArray);
                }
                return array;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSON error the result is null.
        return null;
    }

    /**
     * Dispatches gateway data by msg.what: 4 carries endpoint data such as a learned key, 17 a key
     * set to merge, and 18 a key set together with the mode of the request.
     */
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 4:
                DeviceInfo deviceData = (DeviceInfo) msg.obj;
                DeviceEPInfo epInfo = deviceData.getDevEPInfo();
                if (epInfo != null) {
                    String gwID = deviceData.getGwID();
                    String devID = deviceData.getDevID();
                    String type = deviceData.getType();
                    String ep = epInfo.getEp();
                    String data = epInfo.getEpData();
                    // Only endpoint type "22" is handled as IR learning data; other types are
                    // ignored.
                    if (epInfo.getEpType().equals("22")) {

                        // 首位是状态，其余是按键码
                        String status = data.substring(0, 1);
                        // The code is reformatted to at least three digits so it matches stored
                        // keysets: data "1012" gives status "1", code 12 and strCode "012", while
                        // a code of 1000 or more keeps all its digits.
                        int code = Integer.parseInt(data.substring(1, data.length()));
                        DecimalFormat nf = new DecimalFormat("000");// 按照000格式
                        String strCode = nf.format(code);
                        if ("1".equals(status)) {//学习成功
                            DeviceIRInfo irInfo = irMap.get(strCode);//获取已存在的相同key
                            // Built up front, but filled and stored only when the code is new.
                            DeviceIRInfo deviceIRInfo = new DeviceIRInfo();
                            if (irInfo != null) {//已存在
                                // A known key only has its code and status refreshed; its type,
                                // name and place in the lists stay.
                                irInfo.setCode("" + strCode);
                                irInfo.setStatus("1");

                            } else {//新的
                                deviceIRInfo.setDeviceID(devID);
                                deviceIRInfo.setEp(ep);
                                deviceIRInfo.setGwID(gwID);
                                deviceIRInfo.setKeyset("" + strCode);
                                deviceIRInfo.setCode("" + strCode);
                                deviceIRInfo.setStatus("1");
                                deviceIRInfo.setName("" + strCode);
                            }

                            // The range sets the type of a new key: below 256 it is "01", 256 to
                            // 510 it is "02", and 511 or more it is "01" again, so code 300
                            // becomes "02". Every branch then resends the whole key list, one
                            // sendSetDevIRMsg per chunk of ten, whether the key was new or only
                            // refreshed.
                            if (code < 256) {
                                if(irInfo == null) {
                                    deviceIRInfo.setIRType("01");
                                    devIRList.add(deviceIRInfo);
                                    irMap.put(strCode + "", deviceIRInfo);
                                }
                                JSONArray jsonArray = createJsonData();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONArray array = jsonArray.getJSONArray(i);
                                    NetSDK.sendSetDevIRMsg(gwID, "4", devID, ep, type, array);
                                }
                            } else if (code < 511) {
                                if(irInfo == null) {
                                    deviceIRInfo.setIRType("02");
                                    devIRList.add(deviceIRInfo);
                                    irMap.put(strCode + "", deviceIRInfo);
                                }
                                JSONArray jsonArray = createJsonData();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONArray array = jsonArray.getJSONArray(i);
                                    NetSDK.sendSetDevIRMsg(gwID, "4", devID, ep, type, array);
                                }
                            } else {
                                if(irInfo == null) {
                                    deviceIRInfo.setIRType("01");
                                    devIRList.add(deviceIRInfo);
                                    irMap.put(strCode + "", deviceIRInfo);
                                }
                                JSONArray jsonArray = createJsonData();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONArray array = jsonArray.getJSONArray(i);
                                    NetSDK.sendSetDevIRMsg(gwID, "4", devID, ep, type, array);
                                }
                            }
                        }
                    }
                }

                break;
            case 17:
                // The casts require msg.obj to be a map whose devIRInfoSet entry is a set of keys;
                // the set is copied to a list and merged.
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                Set<DeviceIRInfo> devIRInfoSet = (Set<DeviceIRInfo>) map.get("devIRInfoSet");
                ArrayList<DeviceIRInfo> irList = new ArrayList<DeviceIRInfo>(devIRInfoSet);
                setFragmentData(irList);
                break;

            case 18:
                Map<String, Object> mapSet = (Map<String, Object>) msg.obj;
                String mode = (String) mapSet.get("mode");
                Set<DeviceIRInfo> irSet = (Set<DeviceIRInfo>) mapSet.get("devIRInfoSet");
                ArrayList<DeviceIRInfo> setIrList = new ArrayList<DeviceIRInfo>(irSet);
                // The loading dialog is closed whatever the mode, including modes with no other
                // effect.
                if (mLoading != null) {
                    mLoading.dismiss();
                }

                // Modes 4 and 1 merge the returned keys; mode 3 removes them from each created
                // fragment; mode 2 hands each 00 key to tyFragment and each 01 key to ktFragment1,
                // and 02 keys are not passed on.
                if ("4".equals(mode) || "1".equals(mode)) {//4,1
                    setFragmentData(setIrList);
                } else if ("3".equals(mode)) {//3
                    if(jdhFragment!=null){
                        jdhFragment.removeData(setIrList);
                    }
                    if(ktFragment1!=null){
                        ktFragment1.removeData(setIrList);
                    }
                    if(tyFragment!=null){
                        tyFragment.removeData(setIrList);
                    }
                } else if ("2".equals(mode)){//2
                    for(int i = 0;i <setIrList.size();i++){
                        DeviceIRInfo deviceIRInfo = setIrList.get(i);
                        String irType = deviceIRInfo.getIRType();
                        if("00".equals(irType)){
                            if(tyFragment!=null){
                                tyFragment.setTyData(deviceIRInfo);
                            }
                        }else if("01".equals(irType)){
                            if(ktFragment1!=null){
                                ktFragment1.setKtData(deviceIRInfo);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Merges keys into devIRList, irMap and the per-type lists, skipping those a list already
     * contains, then gives each created fragment its whole list again. A fragment not yet created
     * receives its list when onCheckedChanged builds it, so keys that arrive early still reach it.
     */
    private void setFragmentData(ArrayList<DeviceIRInfo> irList) {
        for (DeviceIRInfo ir : irList) {
            if(!devIRList.contains(ir)){
                devIRList.add(ir);
                // irMap is keyed by keyset, the same string that case 4 looks up as strCode.
                irMap.put(ir.getKeyset(), ir);
            }
            if (ir.getIRType().equals("00")) {// 红外类型 00 通用 01 空调 02 机顶盒
                if(!tyList.contains(ir)){
                    tyList.add(ir);
                }

            } else if (ir.getIRType().equals("01")) {

                if(!ktList.contains(ir)){
                    ktList.add(ir);
                }
            } else if (ir.getIRType().equals("02")) {// CATV 红外

                if(!jdhList.contains(ir)){
                    jdhList.add(ir);
                }
            }
        }
        if(jdhFragment!=null){
            jdhFragment.addJdhData(jdhList);
        }
        if(ktFragment1!=null){
            ktFragment1.addKtData(ktList);
        }
        if(tyFragment!=null){
            tyFragment.addKtData(tyList);
        }

    }

    /**
     * Each switch begins a fresh transaction, hides all created tabs, creates the chosen one on
     * first use with the device, context values and its current key list, shows it and commits.
     * Created fragments are only hidden, never removed.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 开启Fragment事务
        transaction = manager.beginTransaction();
        hindFragment();
        switch (checkedId) {
            case R.id.jidinghe:
                if (jdhFragment == null) {
                    jdhFragment = FragmentJDH.newInstance(device,isIrSetting,irPosition,mSceneInfo,mTaskInfo);
                    transaction.add(R.id.irdevice_framelayout, jdhFragment);
                    jdhFragment.addJdhData(jdhList);
                }
                transaction.show(jdhFragment);
                break;

            case R.id.kongtiao:
                if (ktFragment1 == null) {
                    ktFragment1 = FragmentKT.newInstance(device, isIrSetting, irPosition, mSceneInfo, mTaskInfo);
                    transaction.add(R.id.irdevice_framelayout, ktFragment1);
                    ktFragment1.addKtData(ktList);
                }
                transaction.show(ktFragment1);
                break;

            case R.id.tongyong:
                if (tyFragment == null) {
                    tyFragment = FragmentTY.newInstance(device, isIrSetting, irPosition, mSceneInfo, mTaskInfo);
                    transaction.add(R.id.irdevice_framelayout, tyFragment);
                    tyFragment.addKtData(tyList);
                }
                transaction.show(tyFragment);
                break;

        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The add button flips the shared study flag but tells only jdhFragment and leaves the
            // title text unchanged; with no jdhFragment it does nothing.
            case R.id.ib_title_right:
                if (jdhFragment != null) {
                    isStudy = !isStudy;
                    jdhFragment.setStudy(isStudy);
                }
                break;
            // The edit text flips study mode for every created fragment and shows 编辑 (edit) when
            // off and 确定 (confirm) when on; it too does nothing until jdhFragment exists.
            case R.id.tv_title_define:
                if (jdhFragment != null) {
                    isStudy = !isStudy;
                    if (!isStudy) {
                        tvTitleDefine.setText("编辑");
                    } else {
                        tvTitleDefine.setText("确定");
                    }
                    if(jdhFragment!=null){
                        jdhFragment.setStudy(isStudy);
                    }
                    if(ktFragment1!=null){
                        ktFragment1.setStudy(isStudy);
                    }
                    if(tyFragment!=null){
                        tyFragment.setStudy(isStudy);
                    }
                }
                break;
        }
    }
}
