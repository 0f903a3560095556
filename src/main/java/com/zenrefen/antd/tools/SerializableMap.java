/*
 * Holds up to five string-keyed maps (floor to room list, devices, endpoint to string, scenes,
 * rooms) in one Serializable object so they can travel as a single Intent extra. Each getter
 * returns what its setter stored, and a map that was never set stays null. Java serialization only
 * succeeds if the stored map instances and the entity objects inside them are serializable too.
 */
package com.zenrefen.antd.tools;

import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 用于Activity之间传递Map 对象
 *
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String,List<RoomInfo>> floorMap;

    private Map<String,DeviceInfo> deviceMap;

    /**
     * BindSceneActivity reads this as endpoint key to bound scene ID, and shows "-1" as unbound.
     */
    private Map<String,String> epMap;

    private Map<String,SceneInfo> map;

    private Map<String,RoomInfo> roomMap;

    public Map<String,List<RoomInfo>> getFloorMap () {
        return floorMap;
    }

    public void setFloorMap(Map<String,List<RoomInfo>> floorMap) {
        this.floorMap = floorMap;
    }

    public Map<String, DeviceInfo> getDeviceMap() {
        return deviceMap;
    }

    public void setDeviceMap(Map<String, DeviceInfo> deviceMap) {
        this.deviceMap = deviceMap;
    }

    public Map<String, String> getEpMap() {
        return epMap;
    }

    public void setEpMap(Map<String, String> epMap) {
        this.epMap = epMap;
    }

    public Map<String,SceneInfo> getMap () {
        return this.map;
    }

    public void setMap(Map<String,SceneInfo> map) {
        this.map = map;
    }

    public Map<String, RoomInfo> getRoomMap() {
        return roomMap;
    }

    public void setRoomMap(Map<String, RoomInfo> roomMap) {
        this.roomMap = roomMap;
    }

}
