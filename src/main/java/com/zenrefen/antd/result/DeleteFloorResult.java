/*
 * Holds a delete-floor response: a message string and a list of entries that carry only a floor
 * id, unlike the add and update results, whose entries also carry a name and gwID.
 */
package com.zenrefen.antd.result;

import java.util.List;

public class DeleteFloorResult {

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

    public static class AllFloorBean {

        private String floorId;

        public String getFloorId() {
            return floorId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }
    }
}
