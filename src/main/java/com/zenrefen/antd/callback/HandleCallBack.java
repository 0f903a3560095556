/*
 * Receives gateway SDK callbacks and forwards the ones the app acts on to a MessageHandler as
 * Android Messages, each tagged with a MessageHandler code and carrying an SDK entity, a list, a
 * map or a Bundle as obj. A successful ConnectGateway stores the gateway in a static field, then
 * asks the SDK for devices, rooms and scenes. Those answers come back later through DeviceUp,
 * GetRoomInfo and GetSceneInfo. Many other callbacks only print their name through log.
 * isConnectGw is written only in ConnectGateway, so other code can read it to learn the last
 * connection outcome.
 */
package com.zenrefen.antd.callback;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import cc.wulian.ihome.wan.MessageCallback;
import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceIRInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.GatewayInfo;
import cc.wulian.ihome.wan.entity.MonitorInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.RulesGroupInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.entity.TaskInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.bean.BindSceneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HandleCallBack implements MessageCallback
{
    /**
     * Printed by log in front of every value; getSimpleName makes it "HandleCallBack".
     */
    private static final String TAG = HandleCallBack.class.getSimpleName();
    
    /**
     * Target of every Message posted below; set once by the constructor and never replaced.
     */
    private MessageHandler mHandle = null;
    
    /**
     * Static, so it is shared by every instance; it stays null until the first successful
     * ConnectGateway and is overwritten by each later success.
     */
    public static GatewayInfo currentGatewayInfo;
    
    public boolean isConnectSev = false;
    
    /**
     * Set true on result 0 and false on codes other than 0, 2 and -1; results 2 and -1 leave it as
     * it was.
     */
    public boolean isConnectGw = false;
    /**
     * The handler given here receives every message this callback posts, including the literal
     * codes 200 and 201 from checkGatewayResult.
     */
    public HandleCallBack(MessageHandler mhandler)
    {
        this.mHandle = mhandler;
    }
    
    @Override
    public void ConnectGateway(int result, String gwID, GatewayInfo gwInfo) {
        // Runs before the branch below, so for result 12 or 13 the handler gets 200 or 201 first;
        // the else branch then clears isConnectGw without posting anything more.
        checkGatewayResult(result);
        
        if (result == 0) {
            log("ConnectGateway", "result", result, "gwID", gwID, "GatewayInfo", gwInfo.toString());
            
            // 获得正在连接的网关信息
            currentGatewayInfo = gwInfo;
            // 刷新dev列表
            NetSDK.sendRefreshDevListMsg(gwID, null);
            //获取房间和情景模式list数据
            NetSDK.sendGetRoomMsg(gwID);
            NetSDK.sendGetSceneMsg(gwID);
            // The flag is set and success is posted only after the three requests are sent; their
            // replies arrive through separate callbacks, not through this method.
            isConnectGw = true;
            Message.obtain(mHandle, MessageHandler.MSG_CONNECT_SUCCESS).sendToTarget();
            
        } else if (2 == result) {
            // A connect exception posts MSG_EXECEPTION but leaves isConnectGw unchanged.
            Message.obtain(mHandle, MessageHandler.MSG_EXECEPTION).sendToTarget();
        } else {
            // Only -1 posts MSG_CONNECT_FAILED; codes such as 3, 11, 14 or 15 just clear the flag
            // and post nothing, e.g. result 11 logs "gateway offline" and sets isConnectGw to
            // false.
            if (-1 == result) {
                Message.obtain(mHandle, MessageHandler.MSG_CONNECT_FAILED).sendToTarget();
            } else {
                isConnectGw = false;
            }
            
        }
    }
    
    /**
     * Turns a result code into log text; any code not listed leaves msg null, so log prints "null"
     * for it.
     */
    private void checkGatewayResult(int result) {
        String msg = null;
        
        switch (result) {
            case 0:
                msg = "success";
                break;
            
            case -1:
                msg = "failed";
                break;
            
            case 2:
                msg = "connect exception";
                break;
            
            case 3:
                msg = "connecting...";
                break;
            
            case 11:
                msg = "gateway offline";
                break;
            
            case 12:
                msg = "wrong gateway id";
                // The literal 200 matches MessageHandler.MSG_GW_ID_WRONG, and 201 below matches
                // MSG_GW_PWD_WRONG; changing those constants will not change what is sent here.
                Message.obtain(mHandle, 200).sendToTarget();
                break;
            
            case 13:
                msg = "wrong gateway password";
                Message.obtain(mHandle, 201).sendToTarget();
                break;
            
            case 14:
                msg = "gateway in other server";
                break;
            
            case 15:
                msg = "server connection has full";
                break;
        }
        
        log(msg);
    }
    
    @Override
    public void GatewayData(int result, String gwID) {
        log("GatewayData", "result", result, "gwID", gwID);
    }
    
    @Override
    public void DeviceUp(DeviceInfo devInfo, Set<DeviceEPInfo> devEPInfoSet, boolean isFirst) {
        log("DeviceUp", "gwID", devInfo.getGwID(), "devID", devInfo.getDevID());
        
        // toArray runs on every pass, so a set of n endpoints builds n arrays; endpoints are
        // applied in the set's iteration order.
        for (int i = 0; i < devEPInfoSet.size(); i++) {
            devInfo.setDevEPInfo((DeviceEPInfo) devEPInfoSet.toArray()[i]);
        }
        
        // After the single-endpoint setter has seen each entry, the whole set is also stored on
        // the same DeviceInfo.
        devInfo.setDevEPInfoMap(devEPInfoSet);
        
        // The SDK's own DeviceInfo object is handed on as obj, not a copy made here.
        Message.obtain(mHandle, MessageHandler.MSG_DEVICE_UP, devInfo).sendToTarget();
    }
    
    @Override
    public void DeviceDown(String s, String s1, String s2) {
        // Only writes to logcat under tag "Test"; MSG_DEVICE_DOWN is not posted from this method.
        Log.d("Test", " s = " + s + " s1 = " + s1 + " s2 = " + s2);
    }
    
    @Override
    public void DeviceData(String gwID, String devID, String devType, DeviceEPInfo devEPInfo) {
        log("DeviceData", "gwID", gwID, "devID", devID, "devType", devType, "DeviceEPInfo", devEPInfo.toString());
        
        // A fresh DeviceInfo carrying just gateway id, device id and the one reported endpoint;
        // devType is logged but not stored.
        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setGwID(gwID);
        devInfo.setDevID(devID);
        devInfo.setDevEPInfo(devEPInfo);
        
        Message.obtain(mHandle, MessageHandler.MSG_DEVICE_DATA, devInfo).sendToTarget();
    }
    
    @Override
    public void HandleException(Exception e) {
        // String concatenation turns a null cause into the text "null" before the message.
        log("HandleException", "Exception", e.getCause() + e.getMessage());
    }
    
    @Override
    public void PushUserChatAll(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
            String arg6) {
        log("PushUserChatAll");
    }
    
    @Override
    public void PushUserChatMsg(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
            String arg6) {
        log("PushUserChatMsg");
    }
    
    @Override
    public void PushUserChatSome(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
            String arg6, String arg7) {
        log("PushUserChatSome");
    }
    
    @Override
    public void GetDevAlarmNum(String gwID, String userID, String devID, String data) {
        log("GetDevAlarmNum");
    }
    
    @Override
    public void DeviceHardData(String arg0, String arg1, String arg2, String arg3) {
        log("DeviceHardData");
    }
    
    @Override
    public void PermitDevJoin(String gwID, String devID, String data) {
        log("PermitDevJoin", "gwID", gwID, "devID", devID, "data", data);
        // Only the data string travels as obj; gwID and devID are logged and dropped.
        Message.obtain(mHandle, MessageHandler.MSG_DEVICE_JOIN, data).sendToTarget();
    }
    
    @Override
    public void QueryDevRelaInfo(String arg0, String arg1, String arg2) {
        log("QueryDevRelaInfo");
    }
    
    @Override
    public void QueryDevRssiInfo(String arg0, String arg1, String arg2, String arg3) {

    }
    
    @Override
    public void GetDeviceIRInfo(String gwID, String devID, String ep, String mode, Set<DeviceIRInfo> devIRInfoSet) {
        log("GetDeviceIRInfo");
        
        // The handler reads these five keys from msg.obj, which is a Map<String, Object>;
        // devIRInfoSet keeps the SDK's set as given.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gwID", gwID);
        map.put("devID", devID);
        map.put("ep", ep);
        map.put("mode", mode);
        map.put("devIRInfoSet", devIRInfoSet);
        
        Message.obtain(mHandle, MessageHandler.MSG_IRDEVICE_GET_INFO, map).sendToTarget();
    }
    
    @Override
    public void GetMonitorInfo(String arg0, Set<MonitorInfo> arg1) {
        log("GetMonitorInfo");
    }
    
    @Override
    public void GetRoomInfo(String gwID, Set<RoomInfo> roomInfoSet) {
        log("GetRoomInfo");
        // The room set is forwarded as is; gwID is not passed on.
        Message.obtain(mHandle, MessageHandler.MSG_GET_ROOM_INFO, roomInfoSet).sendToTarget();
    }
    
    @Override
    public void GetSceneInfo(String gwID, Set<SceneInfo> sceneInfoSet) {
        log("GetSceneInfo", "gwID", gwID, "SceneInfo", sceneInfoSet);
        
        Message.obtain(mHandle, MessageHandler.MSG_GET_SCENE_INFO, sceneInfoSet).sendToTarget();
    }
    
    @Override
    public void GetTaskInfo(String gwID, String version, String sceneID, Set<TaskInfo> taskInfoSet) {
        log("GetTaskInfo", "gwID", gwID, "version", version, "sceneID", sceneID, "taskInfoSet", taskInfoSet.size());

        // Walks the tasks only to log each one's scene id, endpoint type and endpoint data under
        // logcat tag "qqqq"; no message is posted.
        Iterator<TaskInfo> iterator = taskInfoSet.iterator();
        while (iterator.hasNext()) {
            TaskInfo next = iterator.next();
            String taskSceneID = next.getSceneID();
            String epType = next.getEpType();
            String epData = next.getEpData();
            Log.i("qqqq", "GetTaskInfo: getSceneID-->"+taskSceneID+"--epType-->"+epType+"--epData-->"+epData);
        }
    }
    
    @Override
    public void SetDeviceIRInfo(String gwID, String mode, String devID, String ep, String irType,
            Set<DeviceIRInfo> devIRInfoSet) {
        log("SetDeviceIRInfo");
        
        // Same five keys as GetDeviceIRInfo, so one handler routine can read both; irType is not
        // put in the map.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gwID", gwID);
        map.put("devID", devID);
        map.put("ep", ep);
        map.put("mode", mode);
        map.put("devIRInfoSet", devIRInfoSet);
        
        Message.obtain(mHandle, MessageHandler.MSG_IRDEVICE_SET_INFO, map).sendToTarget();
    }
    
    @Override
    public void readOfflineDevices(String gwID, String status) {
        log("readOfflineDevices");
    }
    
    @Override
    public void offlineDevicesBack(DeviceInfo deviceInfo, Set<DeviceEPInfo> deviceEPInfos) {
        log("offlineDevicesBack");
        // Same endpoint handling as DeviceUp, but the result is posted as MSG_DEVICE_OFF_LINE.
        for (int i = 0; i < deviceEPInfos.size(); i++) {
            deviceInfo.setDevEPInfo((DeviceEPInfo) deviceEPInfos.toArray()[i]);
        }
        deviceInfo.setDevEPInfoMap(deviceEPInfos);
        
        Message.obtain(mHandle, MessageHandler.MSG_DEVICE_OFF_LINE, deviceInfo).sendToTarget();
    }
    
    @Override
    public void GetDevRecordInfo(String gwID, String mode, String count, JSONArray data) {
    }
    
    @Override
    public void GetBindDevInfo(String arg0, String arg1, JSONArray arg2) {
        log("GetBindDevInfo");
    }
    
    @Override
    public void GetBindSceneInfo(String gwID, String devID, JSONArray data) {
        log("GetBindSceneInfo");
        
        // Each array element must be a JSONObject whose five fields are strings or absent; an
        // absent key leaves that field null, and an empty array still posts an empty list.
        List<BindSceneInfo> bindSceneInfoList = new ArrayList<BindSceneInfo>();
        
        for (int i = 0, length = data.size(); i < length; i++) {
            BindSceneInfo bindSceneInfo = new BindSceneInfo();
            JSONObject object = (JSONObject) data.get(i);
            
            String ep = (String) object.get("ep");
            String sceneID = (String) object.get("sceneID");
            String bindDevID = (String) object.get("bindDevID");
            String bindEp = (String) object.get("bindEp");
            String bindData = (String) object.get("bindData");
            
            bindSceneInfo.setEp(ep);
            bindSceneInfo.setSceneID(sceneID);
            bindSceneInfo.setBindDevID(bindDevID);
            bindSceneInfo.setBindEp(bindEp);
            bindSceneInfo.setBindData(bindData);
            
            bindSceneInfoList.add(bindSceneInfo);
        }
        
        Message.obtain(mHandle, MessageHandler.MSG_GET_BIND_SCENE_INFO, bindSceneInfoList).sendToTarget();
    }
    
    @Override
    public void GetCombindDevInfo(String gwID, JSONArray jArrayDev) {
        log("GetCombindDevInfo");
    }
    
    @Override
    public void GetMigrationTaskMsg(String arg0, String arg1, String arg2) {
        log("GetMigrationTaskMsg");
    }

    @Override
    public void MiniGatewayWifiSetting(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void GetRouterConfigMsg(String gwID, String devID, String mode, JSONObject data) {
        log("GetRouterConfigMsg");
    }

    @Override
    public void SetBindDevInfo(String gwID, String mode, String devID, JSONArray data) {
        log("SetBindDevInfo");
    }
    
    @Override
    public void SetBindSceneInfo(String gwID, String mode, String devID, JSONArray data) {
        log("SetBindSceneInfo");
        
        List<BindSceneInfo> bindSceneInfoList = new ArrayList<BindSceneInfo>();
        
        // Parsing matches GetBindSceneInfo field for field, and only the message code differs;
        // gwID, mode and devID are not used.
        for (int i = 0, length = data.size(); i < length; i++) {
            BindSceneInfo bindSceneInfo = new BindSceneInfo();
            JSONObject object = (JSONObject) data.get(i);
            
            String ep = (String) object.get("ep");
            String sceneID = (String) object.get("sceneID");
            String bindDevID = (String) object.get("bindDevID");
            String bindEp = (String) object.get("bindEp");
            String bindData = (String) object.get("bindData");
            
            bindSceneInfo.setEp(ep);
            bindSceneInfo.setSceneID(sceneID);
            bindSceneInfo.setBindDevID(bindDevID);
            bindSceneInfo.setBindEp(bindEp);
            bindSceneInfo.setBindData(bindData);
            
            bindSceneInfoList.add(bindSceneInfo);
        }
        
        Message.obtain(mHandle, MessageHandler.MSG_SET_BIND_SCENE_INFO, bindSceneInfoList).sendToTarget();
    }
    
    @Override
    public void getDreamFlowerConfigMsg(String gwID, String devID, String mode, JSONObject data) {
        log("getDreamFlowerConfigMsg");
    }
    
    @Override
    public void getTimezonConfigMsg(String gwID, String mode, JSONObject date) {
        log("getTimezonConfigMsg");
    }
    
    @Override
    public void GetAutoProgramTaskInfo(String gwID, List<AutoProgramTaskInfo> autoTaskInfos) {
        log("GetAutoProgramTaskInfo", "gwID", gwID, "autoTaskInfos", autoTaskInfos);
        
        // The SDK's list is forwarded unchanged.
        Message.obtain(mHandle, MessageHandler.MSG_GET_AUTO_PROGRAM_TASK, autoTaskInfos).sendToTarget();
    }
    
    @Override
    public void GetTimerSceneInfo(String gwID, JSONArray jArrayScene) {
        log("GetTimerSceneInfo");
    }
    
    @Override
    public void ReportTimerSceneInfo(String gwID, JSONArray jArrayScene) {
        log("ReportTimerSceneInfo");
    }
    
    @Override
    public void SetAutoProgramTaskInfo(String gwID, String programType, AutoProgramTaskInfo autoProgramTaskInfo) {
        log("SetAutoProgramTaskInfo", "gwID", gwID, "programType", programType, "autoProgramTaskInfo",
                autoProgramTaskInfo);
        // programType picks the code: "D" posts delete (21), "R" posts query (28), and anything
        // else, null included, posts set (13).
        if ("D".equals(programType)) {
            Message.obtain(mHandle, MessageHandler.MSG_SET_DELETE_AUTO_PROGRAM_TASK_INFO, autoProgramTaskInfo)
                    .sendToTarget();
        } else if ("R".equals(programType)) {
            //查询自动化规则信息
            Message.obtain(mHandle, MessageHandler.MSG_SET_QUERY_AUTO_PROGRAM_TASK_INFO, autoProgramTaskInfo)
                    .sendToTarget();
        } else {
            Message.obtain(mHandle, MessageHandler.MSG_SET_AUTO_PROGRAM_TASK_INFO, autoProgramTaskInfo).sendToTarget();
        }
    }
    
    @Override
    public void SetTimerSceneInfo(String gwID, String mode, String type, String sceneID, String timerSceneID,
            JSONArray jArrayScene) {
        log("SetTimerSceneInfo");
    }
    
    @Override
    public void reqeustOrSetTwoStateConfigration(String s, String s1, String s2, String s3, JSONArray jsonArray) {
        log("reqeustOrSetTwoStateConfigration");
    }
    
    @Override
    public void SetCombindDevInfo(String gwID, String mode, String devID, String jObjInfo, String devTypeID,
            String devEpNum, String modeDesc) {
        log("SetCombindDevInfo");
    }
    
    @Override
    public void sendControlGroupDevices(String gwID, String groupID, String mode, String groupModeOnlyOne) {
        log("sendControlGroupDevices");
    }
    
    @Override
    public void SetDeviceInfo(String mode, DeviceInfo devInfo, DeviceEPInfo devEPInfo) {
        log("SetDeviceInfo");
        
        devInfo.setDevEPInfo(devEPInfo);
        
        // Mode "0" posts status (20), "2" posts edit (7) and "3" posts delete (19); any other mode
        // posts nothing, although the endpoint is already attached.
        if ("0".equals(mode)) {
            Message.obtain(mHandle, MessageHandler.MSG_SET_DEVICE_STATUS, devInfo).sendToTarget();
        } else if ("2".equals(mode)) {

            Message.obtain(mHandle, MessageHandler.MSG_SET_DEVICE_INFO, devInfo).sendToTarget();
        } else if ("3".equals(mode)) {
            Message.obtain(mHandle, MessageHandler.MSG_SET_DELETE_DEVICE_INFO, devInfo).sendToTarget();
        }
    }
    
    @Override
    public void SetMonitorInfo(MonitorInfo arg0) {
        log("SetMonitorInfoSetMonitorInfo");
    }
    
    @Override
    public void SetRoomInfo(String mode, RoomInfo roomInfo) {
        // equals is called on mode, so mode must not be null here. "1" posts add (26), "2" posts
        // edit (23) and "3" posts delete (27); other modes post nothing, and this method logs
        // nothing.
        if (mode.equals("1")) {
            Message.obtain(mHandle, MessageHandler.MSG_ADD_ROOM_INFO, roomInfo).sendToTarget();
        } else if (mode.equals("2")) {
            Message.obtain(mHandle, MessageHandler.MSG_SET_ROOM_INFO, roomInfo).sendToTarget();
        } else if (mode.equals("3")) {
            Message.obtain(mHandle, MessageHandler.MSG_DELETE_ROOM_INFO, roomInfo).sendToTarget();
        }
    }
    
    @Override
    public void SetSceneInfo(String mode, SceneInfo sceneInfo) {
        log("SetSceneInfo");
        
        // Modes "0" and "2" both post MSG_SET_SCENE_INFO, "1" posts add, "3" posts delete, and
        // other modes post nothing.
        if ("0".equals(mode) || "2".equals(mode)) {
            Message.obtain(mHandle, MessageHandler.MSG_SET_SCENE_INFO, sceneInfo).sendToTarget();
        } else if ("1".equals(mode)) {
            Message.obtain(mHandle, MessageHandler.MSG_ADD_SCENE_INFO, sceneInfo).sendToTarget();
        } else if ("3".equals(mode)) {
            Message.obtain(mHandle, MessageHandler.MSG_DELETE_SCENE_INFO, sceneInfo).sendToTarget();
        }
    }
    
    @Override
    public void SetTaskInfo(String gwID, String version, String sceneID, String devID, String type, String ep,
            String epType, Set<TaskInfo> taskInfoSet) {
        log("SetTaskInfo", "gwID", gwID, "version", version, "sceneID", sceneID, "devID", devID, "type", type, "ep", ep,
                "epType", epType, "taskInfoSet", taskInfoSet.size());
    }

    @Override
    public void getAutoProgramRulesEffectStatus(String gwID, String userID,
                                                List<RulesGroupInfo> rulesGroupInfoList) {
        log("getAutoProgramRulesEffectStatus");
    }

    @Override
    public void cloudConfigMsg(String gwID, String cloudType, String MsgType, JSONObject jData) {
        log("cloudConfigMsg");
    }

    @Override
    public void setGatewayInfo(String gwID, String mode, String gwVer, String gwName, String roomID, String gwLocation,
            String gwPath, String gwChannel, String arg8, String arg9) {


        log("setGatewayInfo", "gwID", gwID, "mode", mode, "gwVer", gwVer, "gwName", gwName, "roomID", roomID, "gwLocation",
                gwLocation, "gwPath", gwPath, "gwChannel", gwChannel, "arg8", arg8, "arg9", arg9);
        // The bundle holds eight of the ten values, and arg8 and arg9 are only logged. It travels
        // as msg.obj rather than through setData, so the handler must cast obj to Bundle.
        Bundle bundle = new Bundle();

        bundle.putString("gwID",gwID);
        bundle.putString("mode",mode);
        bundle.putString("gwVer",gwVer);
        bundle.putString("gwName",gwName);
        bundle.putString("roomID",roomID);
        bundle.putString("gwLocation",gwLocation);
        bundle.putString("gwPath",gwPath);
        bundle.putString("gwChannel",gwChannel);

        Message.obtain(mHandle, MessageHandler.MSG_SET_GW_INFO, bundle).sendToTarget();

    }

    @Override
    public void commondDeviceConfiguration(String gwID, String arg1, String arg2, long arg3, String arg4, String arg5) {
        log("commondDeviceConfiguration");
    }
    
    @Override
     public void NewDoorLockAccountSetting(String gwid, String millis, String json, JSONObject jsonObject) {
      //门锁回调
    }
    /**
     * Prints TAG, then " : " and each argument, on one stdout line; e.g. log("GatewayData",
     * "result", 0) prints "HandleCallBack : GatewayData : result : 0".
     */
    private void log(Object... msgs) {
        System.out.print(TAG);
        for (Object msg : msgs) {
            System.out.print(" : " + msg);
        }
        System.out.println();
    }
}
