/*
 * Describes one trigger of a housekeeper rule as serializable data, in the same shape as
 * RestraintInfo: the type string selects which nested part is meaningful. The scene part is
 * identified by its ID, and the time part by hour, minute and week. Both override equals and
 * hashCode, so equal triggers collapse in hash sets and match in list lookups, while the device
 * part compares by identity. Each part reports through isEmpty whether its key field is set.
 */
package com.zenrefen.antd.bean;

import java.io.Serializable;

/**
 * One trigger of a housekeeper rule. type "0" is a scene, "1" a time, "2" a device; only the part
 * of that type is filled, the other two stay empty.
 */
public class TriggerInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    /**
     * Created with the object and without setters, so a trigger is filled by calling setters on
     * the part that a getter returns.
     */
    private TriggerSceneInfo sceneInfo = new TriggerSceneInfo();
    private TriggerDeviceInfo deviceInfo = new TriggerDeviceInfo();
    private TriggerTimeInfo timeInfo = new TriggerTimeInfo();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TriggerSceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public TriggerDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public TriggerTimeInfo getTimeInfo() {
        return timeInfo;
    }

    /** A scene trigger: the rule runs when this scene is switched on. */
    public static class TriggerSceneInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String sceneID;
        private String sceneName;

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

        public boolean isEmpty() {
            // Only the ID decides emptiness; a name alone leaves the scene trigger empty.
            return sceneID == null || sceneID.isEmpty();
        }

        /** The same scene, whatever name it was shown with. */
        @Override
        public boolean equals(Object o) {
            // Returns false whenever this sceneID is null, whatever the other object holds;
            // sceneName is not compared.
            return o instanceof TriggerSceneInfo && sceneID != null && sceneID.equals(((TriggerSceneInfo) o).sceneID);
        }

        @Override
        public int hashCode() {
            // Agrees with equals: equal triggers share a non-null sceneID and so its hash, while a
            // null ID hashes to 0.
            return sceneID != null ? sceneID.hashCode() : 0;
        }
    }

    /**
     * A device trigger: a two-state sensor turning open or closed, or a measuring sensor passing
     * belowOrAbove (such as ">750").
     */
    public static class TriggerDeviceInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String devID;
        private String devType;
        private String ep;
        private String epType;
        private String devName;
        private String des;
        /**
         * A free-form comparison string; nothing in this class parses or checks it.
         */
        private String belowOrAbove;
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

        public String getBelowOrAbove() {
            return belowOrAbove;
        }

        public void setBelowOrAbove(String belowOrAbove) {
            this.belowOrAbove = belowOrAbove;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public boolean isEmpty() {
            // Emptiness hangs on devID only, as in the device part of a restraint.
            return devID == null || devID.isEmpty();
        }
    }

    /** A time trigger: hour and minute on the weekdays in week ("1" Sunday ... "7" Saturday, comma separated). */
    public static class TriggerTimeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private int hour;
        private int minute;
        private String week;

        public int getHour() {
            return hour;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public boolean isEmpty() {
            // Emptiness is judged by week alone: a trigger with hour and minute set but no
            // weekdays counts as empty.
            return week == null || week.isEmpty();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TriggerTimeInfo)) {
                return false;
            }
            TriggerTimeInfo that = (TriggerTimeInfo) o;
            // week is compared as a whole string, so the same days in another order, such as "2,3"
            // against "3,2", make different triggers; a null week never matches.
            return hour == that.hour && minute == that.minute && week != null && week.equals(that.week);
        }

        @Override
        public int hashCode() {
            // Mixes hour, minute and week the way equals compares them; for 7:30 with week "2" it
            // gives 31 * (31 * 7 + 30) + 50 = 7657 + 50 = 7707.
            return 31 * (31 * hour + minute) + (week != null ? week.hashCode() : 0);
        }
    }
}
