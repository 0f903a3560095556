/*
 * Holds the application's custom permission names as compile-time String constants in a nested
 * class, so other code can refer to them instead of repeating the literals.
 */
package com.zenrefen.antd;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zenrefen.antd.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.zenrefen.antd.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.zenrefen.antd.permission.MIPUSH_RECEIVE";
    public static final String TOPPUSH_RECEIVE="com.zenrefen.antd.permission.TOPPUSH_RECEIVE";
    public static final String antd="getui.permission.GetuiService.com.antd.antd";
  }
}
