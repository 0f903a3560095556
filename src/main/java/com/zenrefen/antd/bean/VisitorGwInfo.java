package com.zenrefen.antd.bean;

/**
 * A gateway the user may use as a visitor: its number, its owner and the visitor's token.
 */
public class VisitorGwInfo {
    private String visitorName;
    private String gwNum;
    private String ownerName;
    private String token;

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getGwNum() {
        return gwNum;
    }

    public void setGwNum(String gwNum) {
        this.gwNum = gwNum;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
