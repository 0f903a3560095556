// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.entity;

import java.io.Serializable;

/** One IR key of an IR device; two keys are equal when keyset and IR type match. */
public class DeviceIRInfo implements Serializable {
    private String gwID;
    private String deviceID;
    private String ep;
    private String keyset;
    private String irType;
    private String code;
    private String name;
    private String status;

    public void setGwID(String gwID) {
        this.gwID = gwID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setEp(String ep) {
        this.ep = ep;
    }

    public String getKeyset() {
        return keyset;
    }

    public void setKeyset(String keyset) {
        this.keyset = keyset;
    }

    public String getIRType() {
        return irType;
    }

    public void setIRType(String irType) {
        this.irType = irType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeviceIRInfo)) {
            return false;
        }
        DeviceIRInfo other = (DeviceIRInfo) o;
        return String.valueOf(keyset).equals(String.valueOf(other.keyset))
                && String.valueOf(irType).equals(String.valueOf(other.irType));
    }

    @Override
    public int hashCode() {
        return String.valueOf(keyset).hashCode() * 31 + String.valueOf(irType).hashCode();
    }
}
