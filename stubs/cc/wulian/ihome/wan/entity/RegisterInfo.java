// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.entity;

import java.io.Serializable;

/** Describes the phone and app that open a gateway connection. */
public class RegisterInfo implements Serializable {
    private final String deviceId;
    private String appType;
    private String appVersion;
    private String netType;
    private String simId;
    private String simSerialNo;
    private String simCountryIso;
    private String simOperatorName;
    private String phoneType;
    private String phoneOS;

    public RegisterInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setSimId(String simId) {
        this.simId = simId;
    }

    public void setSimSerialNo(String simSerialNo) {
        this.simSerialNo = simSerialNo;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPhoneOS(String phoneOS) {
        this.phoneOS = phoneOS;
    }
}
