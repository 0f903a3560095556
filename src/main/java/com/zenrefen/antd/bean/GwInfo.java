/*
 * Plain holder for a gateway's ID and its default-gateway marker, both nullable Strings with no
 * validation. equals and hashCode use both fields, so two entries that differ only in the default
 * marker are distinct, for instance in a set.
 */
package com.zenrefen.antd.bean;

public class GwInfo {
    /**
     * 网关信息；
     * "gwId" ：网关ID
     * "gwDefault"： 默认网关标识
     */
    private String gwId;
    private String gwDefault;

    @Override
    public String toString() {
        return "GwInfo{" +
                "gwId='" + gwId + '\'' +
                ", gwDefault='" + gwDefault + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GwInfo gwInfo = (GwInfo) o;

        if (gwId != null ? !gwId.equals(gwInfo.gwId) : gwInfo.gwId != null) return false;
        return gwDefault != null ? gwDefault.equals(gwInfo.gwDefault) : gwInfo.gwDefault == null;

    }

    /**
     * With both fields null the hash is 0; otherwise gwId's hash is multiplied by 31 and
     * gwDefault's hash added.
     */
    @Override
    public int hashCode() {
        int result = gwId != null ? gwId.hashCode() : 0;
        result = 31 * result + (gwDefault != null ? gwDefault.hashCode() : 0);
        return result;
    }

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getGwDefault() {
        return gwDefault;
    }

    public void setGwDefault(String gwDefault) {
        this.gwDefault = gwDefault;
    }
}
