/*
 * String keys for the login flag and the stored account and password; each value is the same as
 * its field name.
 */
package com.zenrefen.antd.jhpackage.constant;

/**
 * 保存app使用的静态变量或常量
 *
 */

public class APPConstant {

    public static final String IS_LOGIN = "IS_LOGIN";
    public static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
    public static final String KEY_USER_PASSWORD = "KEY_USER_PASSWORD";

}
