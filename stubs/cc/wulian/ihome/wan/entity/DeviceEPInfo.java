// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.entity;

import java.io.Serializable;

/** One endpoint of a device: its number, type, data and armed status ("1" armed, "0" disarmed). */
public class DeviceEPInfo implements Serializable {
    private String ep;
    private String epType;
    private String epData;
    private String epStatus;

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

    public String getEpData() {
        return epData;
    }

    public void setEpData(String epData) {
        this.epData = epData;
    }

    public String getEpStatus() {
        return epStatus;
    }

    public void setEpStatus(String epStatus) {
        this.epStatus = epStatus;
    }

    @Override
    public String toString() {
        return "DeviceEPInfo{ep=" + ep + ", epType=" + epType + ", epData=" + epData + ", epStatus=" + epStatus + "}";
    }
}
