/*
 * Carries one access-control device from the server's list as serializable data, so it can travel
 * as an Intent extra; MyAdapter.getLibDev copies its serial, MAC, type and key into the SDK's
 * LibDevModel.
 */
package com.zenrefen.antd.thinmoopackage;

import java.io.Serializable;

/**
 * 门禁服务器返回的一个设备，作为 "deviceBean" 在界面之间传递
 */
public class DeviceBean implements Serializable {

    private String devSn;
    private String devMac;
    private String devName;
    /**
     * Filled by Request from dev_type, and set to 0 when the server leaves that field out.
     */
    private int devType;
    /** 服务器为该设备分配的电子钥匙 */
    private String eKey;

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getEKey() {
        return eKey;
    }

    public void setEKey(String eKey) {
        this.eKey = eKey;
    }
}
