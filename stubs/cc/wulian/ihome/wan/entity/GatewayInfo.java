// Stand-in for the home gateway's SDK (cc.wulian.ihome.wan), backed by a simulated in-memory gateway.
package cc.wulian.ihome.wan.entity;

import java.io.Serializable;

/** The gateway that a connection reached. */
public class GatewayInfo implements Serializable {
    private String gwID;
    private String gwName;
    private String gwVer;
    private String gwSerIP;

    public String getGwID() {
        return gwID;
    }

    public void setGwID(String gwID) {
        this.gwID = gwID;
    }

    public String getGwName() {
        return gwName;
    }

    public void setGwName(String gwName) {
        this.gwName = gwName;
    }

    public String getGwVer() {
        return gwVer;
    }

    public void setGwVer(String gwVer) {
        this.gwVer = gwVer;
    }

    public String getGwSerIP() {
        return gwSerIP;
    }

    public void setGwSerIP(String gwSerIP) {
        this.gwSerIP = gwSerIP;
    }

    @Override
    public String toString() {
        return "GatewayInfo{gwID=" + gwID + ", gwName=" + gwName + ", gwVer=" + gwVer + ", gwSerIP=" + gwSerIP + "}";
    }
}
