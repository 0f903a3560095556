/*
 * Keeps at most one small and one big floating window in static fields, where a null field means
 * that window is not on screen. Both create calls do nothing while their window already exists or
 * the overlay permission is missing, and both build their layout from the same overlay parameters.
 * Tapping the small window swaps it for the big one. The remove calls take the view off the window
 * manager and clear the field, so the next create call can add it again.
 */
package com.zenrefen.antd.yspackage.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zenrefen.antd.R;

/**
 * Shows the floating camera windows over other apps: a small one that opens the big one when tapped,
 * and the big one (FloatWindowBigView) that plays the account's cameras. Both need the permission to
 * draw over other apps; without it nothing is shown.
 */
public class MyWindowManager {
    private static View smallWindow;
    private static FloatWindowBigView bigWindow;

    public static void createSmallWindow(Context context) {
        // The windows can stay on screen after the activity that asked for them is gone, so the
        // listener and the window manager get the application context, not the caller's.
        final Context appContext = context.getApplicationContext();
        if (smallWindow != null || !canDrawOverlays(appContext)) {
            return;
        }
        smallWindow = LayoutInflater.from(appContext).inflate(R.layout.float_window_small, null);
        smallWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The big window is added before the small one is removed, and each create call
                // checks only its own field, so for a moment both fields are set.
                createBigWindow(appContext);
                removeSmallWindow(appContext);
            }
        });
        WindowManager.LayoutParams params = windowParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // With top-left gravity, x equal to the screen width and y equal to half its height place
        // the small window toward the right edge at mid-height.
        params.x = metrics.widthPixels;
        params.y = metrics.heightPixels / 2;
        getWindowManager(appContext).addView(smallWindow, params);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            getWindowManager(context).removeView(smallWindow);
            smallWindow = null;
        }
    }

    /** The big window starts with the first camera of the account. */
    public static void createBigWindow(Context context) {
        Context appContext = context.getApplicationContext();
        if (bigWindow != null || !canDrawOverlays(appContext)) {
            return;
        }
        bigWindow = new FloatWindowBigView(appContext, 0);
        WindowManager.LayoutParams params = windowParams(FloatWindowBigView.viewWidth,
                FloatWindowBigView.viewHeight);
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Centres the big window: on a 1080 by 1920 screen with an 800 by 600 view, x is
        // (1080-800)/2 = 140 and y is (1920-600)/2 = 660.
        params.x = (metrics.widthPixels - FloatWindowBigView.viewWidth) / 2;
        params.y = (metrics.heightPixels - FloatWindowBigView.viewHeight) / 2;
        bigWindow.setParams(params);
        getWindowManager(appContext).addView(bigWindow, params);
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            getWindowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    /** Either window is on screen. */
    public static boolean isWindowShowing() {
        return smallWindow != null || bigWindow != null;
    }

    public static boolean isBigWindowShowing() {
        return bigWindow != null;
    }

    private static boolean canDrawOverlays(Context context) {
        // Before Android 6.0 the overlay permission is granted at install, so only newer versions
        // are checked at run time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private static WindowManager.LayoutParams windowParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for windows drawn over other
        // apps; older versions use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input with the app underneath, and not touch modal lets touches
        // outside the window pass to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = width;
        params.height = height;
        return params;
    }

    private static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
