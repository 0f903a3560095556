/*
 * Serializable value object linking a sensor endpoint and a scene to a triggering device, that
 * device's endpoint and the data that triggers it. All five fields are nullable Strings with plain
 * accessors. equals, hashCode and toString cover all five, so two bindings with the same values
 * are interchangeable as set members or map keys.
 */
package com.zenrefen.antd.bean;

import java.io.Serializable;

public class BindSceneInfo implements Serializable {
    //    "ep"    ：传感器端点
    //    "sceneID"    ：情景ID
    //    "bindDevID"    ：触发设备ID
    //    "bindEp"    ：触发设备端点
    //    "bindData"    ：触发数据
    private static final long serialVersionUID = 1L;
    private String ep;
    private String sceneID;
    private String bindDevID;
    private String bindEp;
    private String bindData;

    /**
     * Equal only for exactly the same runtime class with every field matching by String.equals,
     * null matching only null; comparison stops at the first differing field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BindSceneInfo that = (BindSceneInfo) o;

        if (ep != null ? !ep.equals(that.ep) : that.ep != null) return false;
        if (sceneID != null ? !sceneID.equals(that.sceneID) : that.sceneID != null) return false;
        if (bindDevID != null ? !bindDevID.equals(that.bindDevID) : that.bindDevID != null)
            return false;
        if (bindEp != null ? !bindEp.equals(that.bindEp) : that.bindEp != null) return false;
        return bindData != null ? bindData.equals(that.bindData) : that.bindData == null;

    }

    /**
     * Folds the five field hashes in declaration order with multiplier 31 and null as 0, using the
     * same fields as equals. Example: only bindData set to "a" gives 97, and only bindEp set to
     * "a" gives 97 × 31 = 3007.
     */
    @Override
    public int hashCode() {
        int result = ep != null ? ep.hashCode() : 0;
        result = 31 * result + (sceneID != null ? sceneID.hashCode() : 0);
        result = 31 * result + (bindDevID != null ? bindDevID.hashCode() : 0);
        result = 31 * result + (bindEp != null ? bindEp.hashCode() : 0);
        result = 31 * result + (bindData != null ? bindData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BindSceneInfo{" +
                "ep='" + ep + '\'' +
                ", sceneID='" + sceneID + '\'' +
                ", bindDevID='" + bindDevID + '\'' +
                ", bindEp='" + bindEp + '\'' +
                ", bindData='" + bindData + '\'' +
                '}';
    }

    public String getEp() {
        return ep;
    }

    public void setEp(String ep) {
        this.ep = ep;
    }

    public String getSceneID() {
        return sceneID;
    }

    public void setSceneID(String sceneID) {
        this.sceneID = sceneID;
    }

    public String getBindDevID() {
        return bindDevID;
    }

    public void setBindDevID(String bindDevID) {
        this.bindDevID = bindDevID;
    }

    public String getBindEp() {
        return bindEp;
    }

    public void setBindEp(String bindEp) {
        this.bindEp = bindEp;
    }

    public String getBindData() {
        return bindData;
    }

    public void setBindData(String bindData) {
        this.bindData = bindData;
    }
}
