/*
 * Inflates a layout resource into a new view that has no parent, using the context's
 * LayoutInflater service.
 */
package com.zenrefen.antd.jhpackage.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtils {

    public static View layoutToView(Context context, int layoutId){
        return ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId,null);
    }
}
