/*
 * Holds a floor response: a message string plus a list of floor entries, each with a floor id, a
 * floor name and a gwID. Values are set and read only through the getters and setters, and the
 * list is kept as the reference given.
 */
package com.zenrefen.antd.result;

import java.util.List;

public class AddFloorResult {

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
     * Entry type for one floor; it is a separate class from the entry types in the delete and
     * update results, so entries cannot be passed between those responses.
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
