/*
 * Bundles up to four lists of devices, scenes, strings and rooms into one Serializable object, so
 * they can travel as a single Intent or Bundle extra. Each field starts as null and keeps the
 * reference passed to its setter. Java serialization of this object succeeds only when the stored
 * lists and all their elements are serializable.
 */
package com.zenrefen.antd.tools;

import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 用于Activity之间传递List 对象
 */
public class SerializableList implements Serializable {

    /**
     * Fixed at 1, so objects written before a field change are still read against this class.
     */
    private static final long serialVersionUID = 1L;

    private List<DeviceInfo> deviceList;

    private List<SceneInfo> sceneList;

    private List<String> list;

    private List<RoomInfo> roomList;

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public List<SceneInfo> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<SceneInfo> sceneList) {
        this.sceneList = sceneList;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public List<RoomInfo> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomInfo> roomList) {
        this.roomList = roomList;
    }
}
