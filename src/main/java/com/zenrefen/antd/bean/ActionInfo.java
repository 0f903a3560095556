/*
 * Serializable value object describing one action entry: a device endpoint with its data and
 * delay, optionally tied to a room and to a scene by ID, name and icon. Every field is a nullable
 * String set through plain setters, with no validation or conversion. equals, hashCode and
 * toString each cover all thirteen fields, so instances can serve as hash keys or be deduplicated
 * in sets. Changing a field after insertion changes its hash and loses the entry in such a
 * collection.
 */
package com.zenrefen.antd.bean;

import java.io.Serializable;

public class ActionInfo implements Serializable {
    /*
     *    "devID" ：设备ID
     *    "devType"：设备类型
     *    "epType": 端点类型
     *    "devName": 设备名称
     *    "ep"    ：端口号
     *    "epData"：需要关联控制的端口作何操作
     *    "delay"    ：延时
     *    "object"    ：主体
     *    "actionType"    ：动作类型
     *    "sceneID"    ：情景ID
     *    "sceneName"    ：情景名称
     *    "sceneIcon"    ：情景图标
     */
    private static final long serialVersionUID = 1L;
    private String devID;
    private String devType;
    private String epType;
    private String devName;
    private String ep;
    private String epData;
    private String object;
    /**
     * delay is kept as text and nothing here parses it, so its unit and format are fixed only by
     * whoever sets it.
     */
    private String delay;
    /**
     * roomID is the one field not listed in the comment above, yet it takes part in equals,
     * hashCode and toString like the rest.
     */
    private String roomID;
    private String actionType;
    private String sceneID;
    private String sceneName;
    private String sceneIcon;

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getEpType() {
        return epType;
    }

    public void setEpType(String epType) {
        this.epType = epType;
    }

    public String getEp() {
        return ep;
    }

    public void setEp(String ep) {
        this.ep = ep;
    }

    public String getEpData() {
        return epData;
    }

    public void setEpData(String epData) {
        this.epData = epData;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getSceneID() {
        return sceneID;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneIcon() {
        return sceneIcon;
    }

    public void setSceneIcon(String sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    /**
     * Equal only for exactly the same runtime class, so a subclass instance is never equal to an
     * ActionInfo, and only when all thirteen fields match by String.equals, with null matching
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionInfo that = (ActionInfo) o;

        // Each check uses the same null-safe pattern: compare with equals when this field is
        // non-null, otherwise require the other side to be null too, and return false at the first
        // mismatch.
        if (devID != null ? !devID.equals(that.devID) : that.devID != null) return false;
        if (devType != null ? !devType.equals(that.devType) : that.devType != null) return false;
        if (epType != null ? !epType.equals(that.epType) : that.epType != null) return false;
        if (devName != null ? !devName.equals(that.devName) : that.devName != null) return false;
        if (ep != null ? !ep.equals(that.ep) : that.ep != null) return false;
        if (epData != null ? !epData.equals(that.epData) : that.epData != null) return false;
        if (delay != null ? !delay.equals(that.delay) : that.delay != null) return false;
        if (object != null ? !object.equals(that.object) : that.object != null) return false;
        if (actionType != null ? !actionType.equals(that.actionType) : that.actionType != null)
            return false;
        if (sceneID != null ? !sceneID.equals(that.sceneID) : that.sceneID != null) return false;
        if (sceneName != null ? !sceneName.equals(that.sceneName) : that.sceneName != null)
            return false;
        if (sceneIcon != null ? !sceneIcon.equals(that.sceneIcon) : that.sceneIcon != null)
            return false;
        return roomID != null ? roomID.equals(that.roomID) : that.roomID == null;

    }

    /**
     * Folds the field hashes in a fixed order with multiplier 31, treating null as 0, so any two
     * equal instances get the same value; large products wrap around silently in int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = devID != null ? devID.hashCode() : 0;
        // Example: with only sceneName set to "a" (hash 97), every earlier step adds 0, sceneName
        // yields 97, and the final sceneIcon step multiplies by 31 to give 3007; with all fields
        // null the result is 0.
        result = 31 * result + (devType != null ? devType.hashCode() : 0);
        result = 31 * result + (epType != null ? epType.hashCode() : 0);
        result = 31 * result + (devName != null ? devName.hashCode() : 0);
        result = 31 * result + (ep != null ? ep.hashCode() : 0);
        result = 31 * result + (epData != null ? epData.hashCode() : 0);
        result = 31 * result + (delay != null ? delay.hashCode() : 0);
        result = 31 * result + (object != null ? object.hashCode() : 0);
        // roomID sits at a different position here than in equals, which changes only the hash
        // value and not its agreement with equals.
        result = 31 * result + (roomID != null ? roomID.hashCode() : 0);
        result = 31 * result + (actionType != null ? actionType.hashCode() : 0);
        result = 31 * result + (sceneID != null ? sceneID.hashCode() : 0);
        result = 31 * result + (sceneName != null ? sceneName.hashCode() : 0);
        result = 31 * result + (sceneIcon != null ? sceneIcon.hashCode() : 0);
        return result;
    }

    /**
     * Prints scene fields before device fields, and a null field shows as the text null inside
     * quotes.
     */
    @Override
    public String toString() {
        return "ActionInfo{" +
                "actionType='" + actionType + '\'' +
                ", sceneID='" + sceneID + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", sceneIcon='" + sceneIcon + '\'' +
                ", devID='" + devID + '\'' +
                ", devType='" + devType + '\'' +
                ", epType='" + epType + '\'' +
                ", devName='" + devName + '\'' +
                ", ep='" + ep + '\'' +
                ", epData='" + epData + '\'' +
                ", delay='" + delay + '\'' +
                ", object='" + object + '\'' +
                ", roomID='" + roomID + '\'' +
                '}';
    }
}
