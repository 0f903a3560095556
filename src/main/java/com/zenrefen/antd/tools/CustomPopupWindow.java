/*
 * Builds two modal popup dialogs inside an Activity: a confirmation dialog whose confirm action
 * depends on a code, and a rename dialog for a device. Both dim the host window to 0.8 alpha as
 * soon as they are built, and restore full opacity from their dismiss listener. The confirm
 * actions either send NetSDK.sendSetDevMsg for a device or log out. Logging out clears the stored
 * gateway credentials, disconnects from the gateway, closes push, removes floating windows, logs
 * out of EZOpenSDK and opens LoginActivity. The passed Context must be an Activity, because the
 * code casts it.
 */
package com.zenrefen.antd.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.core.mqpush.PushClient;

import com.zenrefen.antd.R;
import com.zenrefen.antd.ui.activity.LoginActivity;
import com.zenrefen.antd.yspackage.floatwindow.MyWindowManager;
import com.videogo.openapi.EZOpenSDK;

public class CustomPopupWindow {
    /**
     * These codes select what the confirm button does; DELETE_ROOM leads to no action beyond
     * dismissing the dialog.
     */
    public static final int LOGOUT = 1;
    public static final int DELETE_DEV = 2;
    public static final int DELETE_LIST_DEV = 3;
    //删除房间接口需要
    public static final int DELETE_ROOM = 4;
    //修改密码接口需要
    public static final int CHANGE_PASS_WORD = 5;

    /**
     * msg is the text shown in the dialog, and gwID and devID are only used by the confirm
     * actions. The caller must show the returned window, because the host stays dimmed until the
     * window is dismissed.
     */
    public static PopupWindow createDeleteWindow(final Context context, final String gwID, final String devID, String msg, final int code){
        View v1 = LayoutInflater.from(context).inflate(R.layout.pop_window_logout,null);
        TextView tvCancel = (TextView) v1.findViewById(R.id.tv_cancel);
        TextView tvDefine = (TextView) v1.findViewById(R.id.tv_define);
        TextView tvShow = (TextView) v1.findViewById(R.id.tv_show);
        // The width is 280 dp converted to pixels, the height wraps the content, and the last
        // argument makes the window focusable.
        final PopupWindow popLogoutWindow = new PopupWindow(v1, dp2px(280,context), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popLogoutWindow.setTouchable(true);
        setBackgroundAlpha(context, 0.8f);
        // Returning false leaves every touch to normal PopupWindow handling.
        popLogoutWindow.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popLogoutWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scene_device_data_shape));
        popLogoutWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(context, 1f);
            }
        });
        // For a password change the cancel button is hidden, so confirming is the only choice.
        if(code == CHANGE_PASS_WORD){
            tvCancel.setVisibility(View.GONE);
        }
        tvShow.setText(msg);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popLogoutWindow.dismiss();
            }
        });
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LOGOUT and CHANGE_PASS_WORD take the same action. DELETE_DEV also finishes the
                // host Activity, while DELETE_LIST_DEV sends the same message and leaves the host
                // open.
                if(code == LOGOUT){
                    logout(context,gwID);
                    ((Activity) context).finish();
                }else if(code == DELETE_DEV){
                    // Both delete codes send the action value "3" with the device ID; the rename
                    // dialog sends "2".
                    NetSDK.sendSetDevMsg(gwID,"3",devID,null, null,null,null,null,null,null,null,null,null);
                    ((Activity) context).finish();
                }else if(code == DELETE_LIST_DEV){
                    NetSDK.sendSetDevMsg(gwID,"3",devID,null, null,null,null,null,null,null,null,null,null);
                }else if(code == DELETE_ROOM){

                }else if(code == CHANGE_PASS_WORD){
                    logout(context,gwID);
                    ((Activity) context).finish();
                }
                // Dismissal runs after every branch, so the dismiss listener always restores the
                // host alpha.
                popLogoutWindow.dismiss();
            }
        });

        return popLogoutWindow;
    }
    public static PopupWindow createRenameWindow(final Context context, final String gwID, final String devID, String nameByType){
        View v1 = LayoutInflater.from(context).inflate(R.layout.pop_window_rename,null);
        TextView tvCancel = (TextView) v1.findViewById(R.id.tv_cancel);
        TextView tvDefine = (TextView) v1.findViewById(R.id.tv_define);
        final EditText etRename = (EditText) v1.findViewById(R.id.et_rename);
        etRename.setSingleLine(true);
        etRename.setSelectAllOnFocus(true);
        etRename.setText(nameByType);
        final PopupWindow popRenameWindow = new PopupWindow(v1, dp2px(280,context), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popRenameWindow.setTouchable(true);
        setBackgroundAlpha(context, 0.8f);
        popRenameWindow.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popRenameWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.scene_device_data_shape));
        popRenameWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(context, 1f);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popRenameWindow.dismiss();
            }
        });
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited text is sent exactly as typed, with no trimming or check, so an empty
                // name is sent as an empty string.
                NetSDK.sendSetDevMsg(gwID,"2",devID,null, etRename.getEditableText().toString(),null,null,null,null,null,null,null,null);
                popRenameWindow.dismiss();

            }
        });

        return popRenameWindow;
    }
    /**
     * Clears gwID and gwPwd and sets isFirst before disconnecting, so the stored state is reset
     * even while the network teardown continues.
     */
    private static void logout(Context context, String gwID) {
        SharePreferenceUtils sp = new SharePreferenceUtils(context);
        sp.removeUserInfo("gwID");
        sp.removeUserInfo("gwPwd");
        sp.setUserInfo("isFirst",true);
        NetSDK.disconnect(gwID);
        PushClient.getInstance().closePushConnection();
        MyWindowManager.removeSmallWindow(context.getApplicationContext());
        MyWindowManager.removeBigWindow(context.getApplicationContext());
        // EZOpenSDK logout runs on its own thread, so LoginActivity starts without waiting for it
        // to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EZOpenSDK.getInstance().logout();
            }
        }).start();
        Intent intent2 = new Intent(context, LoginActivity.class);
        context.startActivity(intent2);
    }

    /**
     * Converts using the display density, and the cast truncates; for example, 280 dp at density
     * 2.0 gives 560 px, and at density 1.5 gives 420 px.
     */
    public static int dp2px(int dip,Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dip,
                context.getResources().getDisplayMetrics());
    }
    /**
     * Changes the alpha of the whole Activity window: 0.8 dims it behind a popup and 1 restores
     * it. A Context that is not an Activity throws a ClassCastException here.
     */
    public static void setBackgroundAlpha(Context context, float bgAlpha)
    {
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity)context).getWindow().setAttributes(lp);
    }
}
