// Stand-in for the EZVIZ camera cloud SDK's live-view player (com.videogo): reports its play states through the handler.
package com.videogo.openapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.widget.CustomRect;

/**
 * Playing connects to the camera on a worker thread and sends the stages 100, 125, 126, 127 and then
 * 102 (playing) to the handler, or 103 with the error code in arg1. The "video" is a solid frame in
 * the camera's own colour with its name, drawn on the surface while playing.
 */
public class EZPlayer {
    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private volatile Handler handler;
    private volatile SurfaceHolder surfaceHolder;
    private volatile EZDeviceInfo playing;
    /** Each start gets its own number; a stop makes the stages of older starts stale. */
    private volatile int session;
    private boolean regionEnabled;

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public boolean setHandler(Handler handler) {
        this.handler = handler;
        return true;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
        drawFrame();
        return true;
    }

    public boolean startRealPlay() {
        final int mySession;
        synchronized (this) {
            mySession = ++session;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                play(mySession);
            }
        }).start();
        return true;
    }

    private void play(int mySession) {
        EZDeviceInfo device;
        try {
            send(mySession, EZConstants.EZRealPlayConstants.MSG_GET_CAMERA_INFO_SUCCESS, 0);
            device = sdk.checkCamera(deviceSerial, cameraNo);
        } catch (BaseException e) {
            send(mySession, EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, e.getErrorCode());
            return;
        }
        send(mySession, EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_START, 0);
        send(mySession, EZConstants.EZRealPlayConstants.MSG_REALPLAY_CONNECTION_START, 0);
        send(mySession, EZConstants.EZRealPlayConstants.MSG_REALPLAY_CONNECTION_SUCCESS, 0);
        synchronized (this) {
            if (mySession != session) {
                return;
            }
            playing = device;
        }
        drawFrame();
        send(mySession, EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, 0);
    }

    private void send(int mySession, int what, int errorCode) {
        Handler target = handler;
        if (target != null && mySession == session) {
            target.sendMessage(target.obtainMessage(what, errorCode, 0));
        }
    }

    private void drawFrame() {
        SurfaceHolder holder = surfaceHolder;
        EZDeviceInfo device = playing;
        if (holder == null || device == null) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.HSVToColor(new float[]{Math.abs(deviceSerial.hashCode()) % 360, 0.5f, 0.6f}));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        canvas.drawText(device.getDeviceName() + (regionEnabled ? " (zoom)" : ""), 24, 48, paint);
        holder.unlockCanvasAndPost(canvas);
    }

    public synchronized boolean stopRealPlay() {
        session++;
        playing = null;
        return true;
    }

    /** The stand-in's frames are not encrypted, so the verify code is only taken. */
    public boolean setPlayVerifyCode(String verifyCode) {
        return true;
    }

    /** Stops playing and lets go of the handler and the surface. */
    public void release() {
        stopRealPlay();
        handler = null;
        surfaceHolder = null;
    }

    /** Shows only part of the picture (digital zoom), or the whole of it again. */
    public boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        if (enable && (original == null || current == null)) {
            throw new BaseException("no display region", 1006);
        }
        regionEnabled = enable;
        drawFrame();
        return true;
    }
}
