package com.zenrefen.antd.bean;

/**
 * One visitor (sub-account) of an owner's gateway, as the "visitors" entries of findByOwner hold it.
 */
public class VisitorByOwnerInfo {
    private String visitorName;

    public String getVisitorName() {
        return visitorName;
    }
}
