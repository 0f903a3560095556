/*
 * Plays one camera's live stream through an SDK player, made in onCreate from the camera's device
 * serial and number and given the device's stored verify code. Playback starts each time the
 * screen becomes visible and stops when it is hidden. The player hands status messages to
 * handleMessage on the main thread and draws on the surface while one exists.
 */
package com.zenrefen.antd.yspackage.ui.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.zenrefen.antd.R;
import com.zenrefen.antd.yspackage.EzvizApplication;
import com.zenrefen.antd.yspackage.ui.util.DataManager;

/**
 * Full-screen live view of one camera, given as extras com.videogo.EXTRA_CAMERA_INFO and
 * com.videogo.EXTRA_DEVICE_INFO. It plays while the screen is visible.
 */
public class EZRealPlayActivity extends Activity implements SurfaceHolder.Callback, Handler.Callback {
    private EZPlayer mPlayer;
    private TextView mTipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_realplay);
        // Both extras must be present, because their values are used without a null check.
        EZCameraInfo cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        EZDeviceInfo deviceInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        ((TextView) findViewById(R.id.realplay_title)).setText(deviceInfo.getDeviceName());
        mTipTv = (TextView) findViewById(R.id.realplay_tip);
        ((SurfaceView) findViewById(R.id.realplay_sv)).getHolder().addCallback(this);
        mPlayer = EzvizApplication.getOpenSDK().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
        mPlayer.setHandler(new Handler(this));
        // The verify code is null when DataManager holds none for this serial.
        mPlayer.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(cameraInfo.getDeviceSerial()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loading tip is shown again on every start, because onStop ended the previous
        // playback with stopRealPlay.
        mTipTv.setText(R.string.realplay_loading);
        mTipTv.setVisibility(View.VISIBLE);
        mPlayer.startRealPlay();
    }

    @Override
    protected void onStop() {
        mPlayer.stopRealPlay();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The handler is detached before release, so no status message reaches this finished
        // screen.
        mPlayer.setHandler(null);
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS) {
            mTipTv.setVisibility(View.GONE);
        } else if (msg.what == EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL) {
            // The failure text includes the error code that the SDK puts in arg1.
            mTipTv.setText(getString(R.string.realplay_play_fail, msg.arg1));
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setSurfaceHold(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPlayer.setSurfaceHold(null);
    }
}
