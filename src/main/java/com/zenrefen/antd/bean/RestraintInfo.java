/*
 * Describes one condition of a housekeeper rule as serializable data. The type string says which
 * of the three nested parts counts, and the other two stay as their empty defaults. The scene,
 * device and time parts each carry their own fields. The scene and device parts report through
 * isEmpty whether they have been filled, so code that reads a restraint can check the part that
 * matches its type.
 */
package com.zenrefen.antd.bean;

import cc.wulian.ihome.wan.entity.SceneInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One restraint (condition) of a housekeeper rule. type "0" is a set of scenes, "1" a time window,
 * "2" a device state; only the part of that type is filled.
 */
public class RestraintInfo implements Serializable {
    /**
     * Fixed version ids here and in each nested class keep serialized restraints readable after
     * compatible changes to a class.
     */
    private static final long serialVersionUID = 1L;
    private String type;
    /**
     * All three parts are created with the object and have no setters, so callers fill a part in
     * place through its getter instead of replacing it.
     */
    private RestraintSceneInfo sceneInfo = new RestraintSceneInfo();
    private RestraintDeviceInfo deviceInfo = new RestraintDeviceInfo();
    private RestraintTimeInfo timeInfo = new RestraintTimeInfo();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RestraintSceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public RestraintDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public RestraintTimeInfo getTimeInfo() {
        return timeInfo;
    }

    /** Holds while one of these scenes is the current scene. */
    public static class RestraintSceneInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty list; the getter returns this list itself, so items added through it
         * change the restraint.
         */
        private List<SceneInfo> sceneInfoList = new ArrayList<>();

        public List<SceneInfo> getSceneInfoList() {
            return sceneInfoList;
        }

        /**
         * Stores the given list as it is, so a null here makes isEmpty true and makes
         * getSceneInfoList return null.
         */
        public void setSceneInfoList(List<SceneInfo> sceneInfoList) {
            this.sceneInfoList = sceneInfoList;
        }

        public boolean isEmpty() {
            return sceneInfoList == null || sceneInfoList.isEmpty();
        }
    }

    /** Holds while the device is open (or closed). */
    public static class RestraintDeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String devID;
        private String devType;
        private String ep;
        private String epType;
        private String devName;
        private String des;
        private boolean open;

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

        public String getEp() {
            return ep;
        }

        public void setEp(String ep) {
            this.ep = ep;
        }

        public String getEpType() {
            return epType;
        }

        public void setEpType(String epType) {
            this.epType = epType;
        }

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        /**
         * Only devID decides whether the part is filled: a device restraint with a name or type
         * but no ID still counts as empty.
         */
        public boolean isEmpty() {
            return devID == null || devID.isEmpty();
        }
    }

    /**
     * Holds from start to end on the weekdays in week, a hex mask with Monday in the lowest bit;
     * sustained is the window's length in minutes.
     */
    public static class RestraintTimeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Plain ints with no range checks; the setters accept any value.
         */
        private int startHour;
        private int startMinute;
        private int endHour;
        private int endMinute;
        private String week;
        /**
         * Kept alongside the start and end times but set separately, so nothing here keeps it in
         * step with them.
         */
        private long sustained;

        public int getStartHour() {
            return startHour;
        }

        public void setStartHour(int startHour) {
            this.startHour = startHour;
        }

        public int getStartMinute() {
            return startMinute;
        }

        public void setStartMinute(int startMinute) {
            this.startMinute = startMinute;
        }

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }

        public int getEndMinute() {
            return endMinute;
        }

        public void setEndMinute(int endMinute) {
            this.endMinute = endMinute;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public long getSustained() {
            return sustained;
        }

        public void setSustained(long sustained) {
            this.sustained = sustained;
        }
    }
}
