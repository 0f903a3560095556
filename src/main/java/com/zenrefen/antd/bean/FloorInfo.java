/*
 * Holds the parsed reply of a floor query as plain data: a list of floors, each with an id, a name
 * and its rooms, and each room with a name, an id and an icon.
 */
package com.zenrefen.antd.bean;

import java.util.List;

/**
 * Reply of queryFloor: the floors of the gateway, each with the rooms (areas) on it.
 */
public class FloorInfo {

    /**
     * Getters hand back the stored lists themselves, not copies, and give null for any field the
     * reply left unset.
     */
    private List<AllFloorBean> allFloor;

    public List<AllFloorBean> getAllFloor() {
        return allFloor;
    }

    public static class AllFloorBean {

        private String floorId;
        private String floorName;
        private List<AreaArrayBean> areaArray;

        public String getFloorId() {
            return floorId;
        }

        public String getFloorName() {
            return floorName;
        }

        public List<AreaArrayBean> getAreaArray() {
            return areaArray;
        }

        public static class AreaArrayBean {

            private String roomName;
            private String roomId;
            private String icon;

            public String getRoomName() {
                return roomName;
            }

            public String getRoomId() {
                return roomId;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
