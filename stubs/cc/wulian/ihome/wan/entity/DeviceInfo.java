// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.entity;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** A device on the gateway: its current endpoint and all endpoints keyed by ep, in ascending order. */
public class DeviceInfo implements Serializable {
    private String gwID;
    private String devID;
    private String type;
    private String name;
    private String roomID;
    private String isOnline;
    private String epData;
    private DeviceEPInfo devEPInfo;
    private final TreeMap<String, DeviceEPInfo> deviceEPInfoMap = new TreeMap<String, DeviceEPInfo>();

    public String getGwID() {
        return gwID;
    }

    public void setGwID(String gwID) {
        this.gwID = gwID;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getEpData() {
        return epData;
    }

    public void setEpData(String epData) {
        this.epData = epData;
    }

    public DeviceEPInfo getDevEPInfo() {
        return devEPInfo;
    }

    public void setDevEPInfo(DeviceEPInfo devEPInfo) {
        this.devEPInfo = devEPInfo;
    }

    public Map<String, DeviceEPInfo> getDeviceEPInfoMap() {
        return deviceEPInfoMap;
    }

    public void setDevEPInfoMap(Set<DeviceEPInfo> devEPInfoSet) {
        deviceEPInfoMap.clear();
        for (DeviceEPInfo info : devEPInfoSet) {
            deviceEPInfoMap.put(info.getEp(), info);
        }
    }

    @Override
    public String toString() {
        return "DeviceInfo{gwID=" + gwID + ", devID=" + devID + ", type=" + type + ", name=" + name + ", roomID=" + roomID
                + ", devEPInfo=" + devEPInfo + "}";
    }
}
