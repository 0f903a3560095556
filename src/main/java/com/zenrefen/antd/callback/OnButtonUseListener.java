/*
 * Single-method callback that receives an int position from its caller.
 */
package com.zenrefen.antd.callback;

public interface OnButtonUseListener {

    void onButtonUseListener(int position);
}
