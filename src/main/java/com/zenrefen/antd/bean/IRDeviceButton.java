/*
 * Serializable model of one button on an infrared remote device: its name, code, keyset number,
 * learning status, irType and a type string. String constants give the values for irType and type,
 * plus keys spelled the same as the fields. The two-argument constructor produces a placeholder
 * entry named "添加按键" whose code, keyset and status are all "999", while the six-argument
 * constructor copies every value as given.
 */
package com.zenrefen.antd.bean;

import java.io.Serializable;

public class IRDeviceButton implements Serializable {
    public static final int KONGTIAOCODE = 0;
    public static final int JIDINGHECODE = 256;
    public static final int TONGYONGCODE = 511;
    public static final String TONGYONGIRTYPE = "00";
    public static final String KONGTIAOIRTYPE = "01";
    public static final String JIDINGHEIRTYPE = "02";
    public static final String KEYSET = "keyset";
    public static final String CODE = "code";
    public static final String IRTYPE = "irType";
    public static final String STATUS = "status";
    public static final String NAME = "name";
    public static final String TYPEFORNORMAL = "1";
    public static final String TYPEFORADD = "2";
    private String name;// 红外遥控设备名称
    private String code; // 按钮编码
    private String keyset;// 按钮设置编号
    private String status; // 学习状态
    private String irType;
    /**
     * type is stored as given; TYPEFORNORMAL and TYPEFORADD define "1" and "2" for it, but neither
     * constructor enforces either value.
     */
    private String type;

    public IRDeviceButton(String irType,String type){
        this.name = "添加按键";
        this.code = "999";
        this.keyset = "999";
        this.status = 999+"";
        this.irType = irType;
        this.type = type;
    }
    public IRDeviceButton(String name, String code, String keyset, String status, String irType, String type) {
        this.name = name;
        this.code = code;
        this.keyset = keyset;
        this.status = status;
        this.irType = irType;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKeyset() {
        return keyset;
    }

    public void setKeyset(String keyset) {
        this.keyset = keyset;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIrType() {
        return irType;
    }

    public void setIrType(String irType) {
        this.irType = irType;
    }
}
