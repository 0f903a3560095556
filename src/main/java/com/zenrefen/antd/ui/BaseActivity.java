package com.zenrefen.antd.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenrefen.antd.callback.HandleCallBack;
import com.zenrefen.antd.callback.MessageHandler;

import java.util.ArrayList;
import java.util.List;

import cc.wulian.ihome.wan.NetSDK;

/**
 * Base of the app's screens. Subclasses set their layout, inject views and read extras, then call
 * super.onCreate, which runs initView() and then initData(). The screen in front receives the
 * gateway's replies in handleMyMessage, through a HandleCallBack registered with NetSDK.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final List<BaseActivity> ACTIVITIES = new ArrayList<>();

    public Dialog mLoading;

    protected MessageHandler mMessageHandle = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            handleMyMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITIES.add(this);
        mLoading = new Dialog(this);
        mLoading.setContentView(new ProgressBar(this));
        mLoading.setCancelable(true);
        // Replies to the requests initData sends may come before onResume: they are this screen's.
        NetSDK.setMessageCallback(new HandleCallBack(mMessageHandle));
        initView();
        initData();
    }

    /** Requests a subclass sends in onStart, on coming back to the front, get their replies here. */
    @Override
    protected void onStart() {
        super.onStart();
        NetSDK.setMessageCallback(new HandleCallBack(mMessageHandle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetSDK.setMessageCallback(new HandleCallBack(mMessageHandle));
    }

    @Override
    protected void onDestroy() {
        ACTIVITIES.remove(this);
        if (mLoading.isShowing()) {
            mLoading.dismiss();
        }
        super.onDestroy();
    }

    protected abstract void initView();

    protected abstract void initData();

    public void handleMyMessage(Message msg) {
    }

    public int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    public void vibratorWithControl() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public static void finishActivity(Class<?> cls) {
        for (BaseActivity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }
}
