/*
 * Exposes two option setters that forward straight to the manager: one takes a string with a
 * Context, the other an int.
 */
package com.veltebex.vphone.inter;

import android.content.Context;

public class DMVPhoneOptions
{
    public static void setStringOption(String option, Context context) {
        DMVPhoneManager.getInstance().handleMessage2(option,context);
    }

    public static void setOption(int option) {
        DMVPhoneManager.getInstance().notifyDtmf(option);
    }
}
