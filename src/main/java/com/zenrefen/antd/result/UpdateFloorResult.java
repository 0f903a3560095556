/*
 * Holds an update-floor response with the same shape as the add result: a message string plus a
 * list of entries, each with a floor id, a floor name and a gwID.
 */
package com.zenrefen.antd.result;

import java.util.List;

public class UpdateFloorResult {

    private List<AllFloorBean> allFloor;
    private String anyunMsg;

    public String getAnyunMsg() {
        return anyunMsg;
    }

    public void setAnyunMsg(String anyunMsg) {
        this.anyunMsg = anyunMsg;
    }

    public List<AllFloorBean> getAllFloor() {
        return allFloor;
    }

    public void setAllFloor(List<AllFloorBean> allFloor) {
        this.allFloor = allFloor;
    }

    /**
     * Declared apart from the add result's entry type, so entries from the two responses are
     * distinct types even though their fields match.
     */
    public static class AllFloorBean {

        private String floorId;
        private String floorName;
        private String gwID;

        public String getFloorId() {
            return floorId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }

        public String getFloorName() {
            return floorName;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }

        public String getGwID() {
            return gwID;
        }

        public void setGwID(String gwID) {
            this.gwID = gwID;
        }
    }
}
