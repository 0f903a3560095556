// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan;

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

import java.util.List;
import java.util.Set;

/**
 * Receives every answer and report of the gateway, on a worker thread. Register one with
 * {@link NetSDK#setMessageCallback(MessageCallback)}.
 */
public interface MessageCallback {
    void ConnectGateway(int result, String gwID, GatewayInfo gwInfo);
    void GatewayData(int result, String gwID);
    void DeviceUp(DeviceInfo devInfo, Set<DeviceEPInfo> devEPInfoSet, boolean isFirst);
    void DeviceDown(String s, String s1, String s2);
    void DeviceData(String gwID, String devID, String devType, DeviceEPInfo devEPInfo);
    void HandleException(Exception e);
    void PushUserChatAll(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);
    void PushUserChatMsg(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6);
    void PushUserChatSome(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7);
    void GetDevAlarmNum(String gwID, String userID, String devID, String data);
    void DeviceHardData(String arg0, String arg1, String arg2, String arg3);
    void PermitDevJoin(String gwID, String devID, String data);
    void QueryDevRelaInfo(String arg0, String arg1, String arg2);
    void QueryDevRssiInfo(String arg0, String arg1, String arg2, String arg3);
    void GetDeviceIRInfo(String gwID, String devID, String ep, String mode, Set<DeviceIRInfo> devIRInfoSet);
    void GetMonitorInfo(String arg0, Set<MonitorInfo> arg1);
    void GetRoomInfo(String gwID, Set<RoomInfo> roomInfoSet);
    void GetSceneInfo(String gwID, Set<SceneInfo> sceneInfoSet);
    void GetTaskInfo(String gwID, String version, String sceneID, Set<TaskInfo> taskInfoSet);
    void SetDeviceIRInfo(String gwID, String mode, String devID, String ep, String irType, Set<DeviceIRInfo> devIRInfoSet);
    void readOfflineDevices(String gwID, String status);
    void offlineDevicesBack(DeviceInfo deviceInfo, Set<DeviceEPInfo> deviceEPInfos);
    void GetDevRecordInfo(String gwID, String mode, String count, JSONArray data);
    void GetBindDevInfo(String arg0, String arg1, JSONArray arg2);
    void GetBindSceneInfo(String gwID, String devID, JSONArray data);
    void GetCombindDevInfo(String gwID, JSONArray jArrayDev);
    void GetMigrationTaskMsg(String arg0, String arg1, String arg2);
    void MiniGatewayWifiSetting(String s, String s1, String s2, String s3, String s4);
    void GetRouterConfigMsg(String gwID, String devID, String mode, JSONObject data);
    void SetBindDevInfo(String gwID, String mode, String devID, JSONArray data);
    void SetBindSceneInfo(String gwID, String mode, String devID, JSONArray data);
    void getDreamFlowerConfigMsg(String gwID, String devID, String mode, JSONObject data);
    void getTimezonConfigMsg(String gwID, String mode, JSONObject date);
    void GetAutoProgramTaskInfo(String gwID, List<AutoProgramTaskInfo> autoTaskInfos);
    void GetTimerSceneInfo(String gwID, JSONArray jArrayScene);
    void ReportTimerSceneInfo(String gwID, JSONArray jArrayScene);
    void SetAutoProgramTaskInfo(String gwID, String programType, AutoProgramTaskInfo autoProgramTaskInfo);
    void SetTimerSceneInfo(String gwID, String mode, String type, String sceneID, String timerSceneID, JSONArray jArrayScene);
    void reqeustOrSetTwoStateConfigration(String s, String s1, String s2, String s3, JSONArray jsonArray);
    void SetCombindDevInfo(String gwID, String mode, String devID, String jObjInfo, String devTypeID, String devEpNum, String modeDesc);
    void sendControlGroupDevices(String gwID, String groupID, String mode, String groupModeOnlyOne);
    void SetDeviceInfo(String mode, DeviceInfo devInfo, DeviceEPInfo devEPInfo);
    void SetMonitorInfo(MonitorInfo arg0);
    void SetRoomInfo(String mode, RoomInfo roomInfo);
    void SetSceneInfo(String mode, SceneInfo sceneInfo);
    void SetTaskInfo(String gwID, String version, String sceneID, String devID, String type, String ep, String epType, Set<TaskInfo> taskInfoSet);
    void getAutoProgramRulesEffectStatus(String gwID, String userID, List<RulesGroupInfo> rulesGroupInfoList);
    void cloudConfigMsg(String gwID, String cloudType, String MsgType, JSONObject jData);
    void setGatewayInfo(String gwID, String mode, String gwVer, String gwName, String roomID, String gwLocation, String gwPath, String gwChannel, String arg8, String arg9);
    void commondDeviceConfiguration(String gwID, String arg1, String arg2, long arg3, String arg4, String arg5);
    void NewDoorLockAccountSetting(String gwid, String millis, String json, JSONObject jsonObject);
}
