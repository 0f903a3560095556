package com.zenrefen.antd.bean;

/**
 * One row of the assign-devices-to-a-room list: the device, its type, the room it is in now and
 * whether it is ticked.
 */
public class AddDeviceMsg {
    private String name;
    private String type;
    private String roomname;
    private boolean ischecked;
    private String deviceID;

    public AddDeviceMsg(String name, String type, String roomname, boolean ischecked, String deviceID) {
        this.name = name;
        this.type = type;
        this.roomname = roomname;
        this.ischecked = ischecked;
        this.deviceID = deviceID;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getRoomname() {
        return roomname;
    }

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getDeviceID() {
        return deviceID;
    }
}
