/*
 * A floating overlay view that plays a live camera preview through EZOpenSDK. The user can swipe
 * between devices, steer a pan-tilt head and drag the window across the screen. Construction
 * starts an AsyncTask that loads the device list and picks the device at the requested position;
 * once it finishes, the handler is built and playback starts. Playback runs on a worker thread
 * that creates an EZPlayer and wires it to mHandler and to the SurfaceHolder captured by
 * MySurfaceHolderCallback. The player's messages then drive the loading, success and failure
 * panels through MyHandlerCallback. mStatus gates starting and stopping, and isYunTaiControl
 * decides whether a horizontal swipe on the video moves the camera or switches device.
 */
package com.zenrefen.antd.yspackage.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.zenrefen.antd.yspackage.EzvizApplication;
import com.zenrefen.antd.yspackage.ui.util.DataManager;
import com.zenrefen.antd.yspackage.ui.util.EZUtils;
import com.zenrefen.antd.yspackage.widget.loading.LoadingTextView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends LinearLayout so the inflated float_window_big layout becomes its child. viewWidth and
 * viewHeight are public and static, so they can be read without an instance, and every new
 * instance overwrites them.
 */
public class FloatWindowBigView extends LinearLayout {
    /** 记录大悬浮窗的宽度 */
    public static int viewWidth;
    /** 记录大悬浮窗的高度 */
    public static int viewHeight;
    /** 记录系统状态栏的高度 */
    private static int statusBarHeight;
    /** 用于控制设备云台 */
    private ImageView yunTai;
    /**
     * 用于更新大悬浮窗的位置
     */
    private WindowManager windowManager;
    /** 播放区域的容器 */
    private RelativeLayout mRealPlayPlayRl;

    private Context mContext;
    /** 播放的surfaceview */
    private SurfaceView mRealPlaySv;
    /** 播放消息回调 */
    private MyHandlerCallback handlerCallback = null;
    /** 播放界面的handler */
    private Handler mHandler;
    /**
     * Created in the constructor before initSurfaceView, which registers it on the SurfaceView's
     * holder.
     */
    private MySurfaceHolderCallback mySurfaceHolderCallback;
    /** surface的高度和宽度比例 */
    private float mRealRatio;
    /** 设备信息类 */
    private EZDeviceInfo mDeviceInfo;
    /** 通道信息类 */
    private EZCameraInfo mCameraInfo;
    /**
     * Stamped when loading starts; mStopTime is stamped when playback succeeds or fails.
     */
    private long mStartTime;
    private long mStopTime;
    // 播放截图相关
    /** 截图的容器 */
    private RelativeLayout mRealPlayCaptureRl = null;
    private RelativeLayout.LayoutParams mRealPlayCaptureRlLp = null;
    /** 截图显示image */
    private ImageView mRealPlayCaptureIv = null;
    /** 截图水印显示 */
    private ImageView mRealPlayCaptureWatermarkIv = null;
    /** 截图动画显示时长 */
    private int mCaptureDisplaySec = 0;
    // 播放录像相关
    /** 录像的容器 */
    private LinearLayout mRealPlayRecordLy = null;
    /** 录像显示image */
    private ImageView mRealPlayRecordIv = null;
    /** 录像显示时长 */
    private TextView mRealPlayRecordTv = null;

    /**
     * Window layout params of this overlay, supplied through setParams. updateViewPosition
     * rewrites their x and y and passes them to the WindowManager, so they must be set before the
     * first drag of the window.
     */
    private WindowManager.LayoutParams mParams;
    private ImageView portLogo;
    /**
     * Index requested by the creator. It is used only if it falls inside the loaded list;
     * otherwise the first device is chosen.
     */
    private int mPosition;
    private TextView titleName;
    /**
     * Window-drag coordinates. The InView pair is the finger offset inside this view at
     * ACTION_DOWN. The InScreen pairs are raw screen positions minus the status bar height, taken
     * at touch-down and on each move.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    private float xInScreen;
    private float yInScreen;
    private float xInView;
    private float yInView;

    /** surface的触摸事件 */
    private CustomTouchListener mRealPlayTouchListener;
    /** 更新ui timer */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;

    /** 云台方向指示箭头 */
    private ImageView mRealPlayPtzDirectionIv;
    /** 全屏 */
    private CheckTextButton fullScreenButton;
    // 播放相关
    private LoadingTextView mRealPlayPlayLoading;
    private TextView mRealPlayTipTv;
    private RelativeLayout mRealPlayLoadingRl;
    private float mZoomScale = 0.0f;
    /** 云台开始移动标志 */
    private boolean isMoving = false;
    /** 滑动切换设备的标志 */
    private boolean isTouching = false;
    /** 当前设备在设备列表中的位置 */
    private int count = 0;
    /** 判断云台是否在控制中的标志 */
    private boolean isYunTaiControl = false;
    /** 播放的SurfaceHolder */
    private SurfaceHolder mRealPlaySh = null;
    /** 播放缩放值 */
    private float mPlayScale = 1.0f;
    /** EZPlayer类 进行预览或回放 */
    private EZPlayer mEZPlayer = null;
    /** 播放状态 0 初始 1 开始播放 2 停止播放 3 播放成功 */
    private int mStatus = 0;
    private boolean mIsOnStop = false;
    /**
     * Reset to 0 each time loading starts, by showControlRlAndFullOperateBar.
     */
    private int mControlDisplaySec = 0;
    /*设备列表*/
    private List<EZDeviceInfo> deviceInfoList = null;
    /**
     * Message codes for mHandler. MyHandlerCallback dispatches MSG_HIDE_PTZ_DIRECTION, whose arg1
     * counts the steps of the arrow blink.
     */
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    /*延迟关闭云台指示箭头*/
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;

    /**
     * Device names built in list order after loading, so deviceNameData[i] labels
     * deviceInfoList.get(i). The swipe handler indexes both with the same count.
     */
    private String[] deviceNameData;

    /**
     * App indexing client. It is built and connected in initGoogleApiClient once the device list
     * loads, and disconnected by the back button.
     */
    private GoogleApiClient client;

    private LocalInfo mLocalInfo;

    /**
     * Verify code of an encrypted device, looked up by serial in initData. startRealPlay fetches
     * its own code from DataManager for the current device at every start.
     */
    private String mVerifyCode;

    /**
     * Starts the device-list load before inflating the layout. This works because the AsyncTask
     * result is delivered later through the main thread, after this constructor has returned and
     * the views below exist.
     */
    public FloatWindowBigView(Context context, int position) {
        super(context);
        mContext = context;
        mPosition = position;

        // Returns at once when there is no access token. The window then stays with no device, no
        // handler and no playback.
        getEZDeviceList();
        mySurfaceHolderCallback = new MySurfaceHolderCallback();
        handlerCallback = new MyHandlerCallback();
        // Inflation must come before initSurfaceView, which looks up its views inside the inflated
        // layout.
        initBigWindowView(context);
        initSurfaceView();
    }

    /**
     * Finds the loading and play views, attaches the surface callback and installs the touch
     * listener. That listener turns drags either into pan-tilt moves or into device switches.
     */
    private void initSurfaceView() {
        initLoadingUI(mContext);
        mRealPlayPlayRl = (RelativeLayout) findViewById(R.id.big_window_play_rl);
        mRealPlaySv = (SurfaceView) findViewById(R.id.big_window_sv);
        mRealPlaySv.getHolder().addCallback(mySurfaceHolderCallback);

        // Zoom is always refused and drag is allowed in every direction, so only onDrag and onEnd
        // do any work.
        mRealPlayTouchListener = new CustomTouchListener() {

            @Override
            public boolean canZoom(float scale) {
                return false;
            }

            @Override
            public boolean canDrag(int direction) {
                return true;
            }

            @Override
            public void onSingleClick() {
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
            }

            @Override
            public void onZoom(float scale) {
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
            }

            @Override
            public void onDrag(int direction, float distance, float rate) {
                // Both parts run for each drag event, but startDrag acts only in pan-tilt mode and
                // the device switch below returns in that mode. A single drag therefore does at
                // most one of the two.
                if (mEZPlayer != null) {
                    startDrag(direction, distance, rate);
                }
                if (deviceInfoList != null) {
                    if (isYunTaiControl) {
                        return;
                    }
                    switch (direction) {

                        case CustomTouchListener.DIRECTION_LEFT:
                            // The isTouching latch lets only the first move past a distance of 5
                            // switch device, and onEnd clears it, so one swipe moves one step.
                            // Example: at count 2 in a list of 4, a left swipe stops playback,
                            // shows entry 3 and starts it; another left swipe only shows the
                            // last-one toast.
                            if (distance > 5 && !isTouching) {
                                isTouching = true;
                                if (deviceInfoList.size() > 0) {
                                    if (count < deviceInfoList.size() - 1) {
                                        count++;
                                        // Stopping first sets mStatus to 2. This lets the
                                        // startRealPlay call below get past its guard, which
                                        // returns on a status of 1 or 3.
                                        closeRealRlay();
                                        titleName.setText(deviceNameData[count % deviceInfoList.size()]);
                                        mDeviceInfo = deviceInfoList.get(count % deviceInfoList.size());
                                        startRealPlay();

                                    } else {
                                        Toast.makeText(mContext, "已经是最后一个", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;
                        case CustomTouchListener.DIRECTION_RIGHT:
                            // Mirror of the left case: a right swipe steps back one entry, and at
                            // index 0 it only shows the first-one toast.
                            if (distance > 5 && !isTouching) {
                                isTouching = true;
                                if (deviceInfoList.size() > 0) {
                                    if (count != 0) {
                                        count--;
                                        closeRealRlay();

                                        titleName.setText(deviceNameData[count % deviceInfoList.size()]);
                                        mDeviceInfo = deviceInfoList.get(count % deviceInfoList.size());
                                        startRealPlay();

                                    } else {
                                        Toast.makeText(mContext, "已经是第一个", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                            break;
                        default:
                            break;
                    }

                }

            }

            @Override
            public void onEnd(int direction) {
                // stopDrag sends the pan-tilt stop only while pan-tilt mode is on. Otherwise
                // ending a swipe just releases the latch.
                if (mEZPlayer != null) {
                    stopDrag(false);
                }
                // isTouching is cleared at the end of every gesture.
                isTouching = false;
            }
        };
        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
        // The play area fills the width, wraps its height and is centred on a black background.
        LinearLayout.LayoutParams realplayPlayRlLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        realplayPlayRlLp.gravity = Gravity.CENTER;
        mRealPlayPlayRl.setLayoutParams(realplayPlayRlLp);
        mRealPlayPlayRl.setBackgroundColor(getResources().getColor(R.color.black_bg));
        mRealPlayPlayRl.setVisibility(View.VISIBLE);
    }

    /**停止播放并更新界面
     */
    private void closeRealRlay() {
        stopRealPlay();
        setRealPlayStopUI();
    }

    /**
     * 关闭播放界面
     */
    public void setRealPlayStopUI() {
        stopUpdateTimer();
        setStopLoading();
    }

    /**开启视频播放
     */
    private void startRealPlay() {

        // A start already in progress (1) or a playing stream (3) is left alone. The initial
        // state, the stopped state and any other value continue.
        if (mStatus == 1 || mStatus == 3) {
            return;
        }
        // Without a network, only the failure text is shown and mStatus keeps its old value.
        if (!ConnectionDetector.isNetworkAvailable(mContext)) {
            setRealPlayFailUI(mContext.getString(R.string.realplay_play_fail_becauseof_network));
        } else {
            // Set on the main thread before the worker starts, so a second call made while the
            // player is connecting returns at the guard above.
            mStatus = 1;

            setRealPlayLoadingUI();
            if (mDeviceInfo != null) {
                Utils.getCameraId(mDeviceInfo.getDeviceSerial());
                // Player work runs on a new thread. Any previous player is stopped and released
                // before a new one is created for the chosen device's serial and camera number.
                Runnable run = new Runnable() {
                    public void run() {
                        if (mEZPlayer != null) {
                            mEZPlayer.stopRealPlay();
                            EzvizApplication.getOpenSDK().releasePlayer(mEZPlayer);
                            mEZPlayer = null;
                        }
                        mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(mDeviceInfo.getDeviceSerial(),
                                mDeviceInfo.getCameraNum());

                        if (mEZPlayer != null) {
                            if (mDeviceInfo == null) {
                                try {
                                    mDeviceInfo = EzvizApplication.getOpenSDK().getDeviceInfo(mCameraInfo.getDeviceSerial());
                                } catch (BaseException e) {
                                    e.printStackTrace();
                                    return;
                                }


                            }
                            if (mEZPlayer != null) {
                                // The handler must be set before startRealPlay so that progress,
                                // success and failure messages reach MyHandlerCallback. If the
                                // surface does not exist yet, mRealPlaySh is null here and
                                // surfaceCreated later hands the holder to this player.
                                mEZPlayer.setHandler(mHandler);
                                // The verify code is looked up by serial at every start, so
                                // switching devices picks up that device's code.
                                mEZPlayer.setPlayVerifyCode(DataManager.getInstance()
                                        .getDeviceSerialVerifyCode(mDeviceInfo.getDeviceSerial()));
                                mEZPlayer.setSurfaceHold(mRealPlaySh);
                                mEZPlayer.startRealPlay();
                            }
                        }

                    }

                };
                Thread playThread = new Thread(run);
                playThread.start();
                // Shows 0% at once while the player connects in the background.
                // updateLoadingProgress posts to mHandler, which initData created when the device
                // list loaded.
                updateLoadingProgress(0);
            } else {
                Toast.makeText(mContext, "还没有连接摄像机", Toast.LENGTH_SHORT).show();
                MyWindowManager.removeBigWindow(mContext);
                MyWindowManager.createSmallWindow(mContext);
            }
        }
    }

    /**停止云台移动
     * @param control 未使用
     */
    public void stopDrag(boolean control) {
        // Acts only in pan-tilt mode. It clears isMoving at once so the next drag can start a new
        // move, and sends the STOP action from a background thread to keep the SDK call off the UI
        // thread.
        if (!isYunTaiControl) {
            return;
        }
        isMoving = false;
        Thread stopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EzvizApplication.getOpenSDK().controlPTZ(mDeviceInfo.getDeviceSerial(),
                            mDeviceInfo.getCameraNum(), EZConstants.EZPTZCommand.EZPTZCommandUp,
                            EZConstants.EZPTZAction.EZPTZActionSTOP, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Stop threads run at normal priority; the move threads in startDrag run one step higher.
        stopThread.setPriority(Thread.NORM_PRIORITY);
        stopThread.start();
    }

    /**
     * 设置预览Loading的UI
     */
    private void setRealPlayLoadingUI() {
        mStartTime = System.currentTimeMillis();
        mRealPlaySv.setVisibility(View.VISIBLE);
        setStartloading();
        showControlRlAndFullOperateBar();
    }

    /**
     * 重置控制view的显示计时
     */
    private void showControlRlAndFullOperateBar() {
        mControlDisplaySec = 0;
    }

    /**
     * 设置预览失败的UI
     *
     * @param errorStr
     *            错误提示文本
     */
    private void setRealPlayFailUI(final String errorStr) {
        mStopTime = System.currentTimeMillis();
        stopUpdateTimer();
        setLoadingFail(errorStr);
    }

    /*
    播放失败的提醒
     */
    public void setLoadingFail(String errorStr) {
        // setLoadingFail, setStartloading and setStopLoading drive the same three views. Failure
        // keeps the panel but shows the tip text instead of the spinner, start shows the spinner
        // only, and stop shows the empty panel. setLoadingSuccess hides all three.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setText(errorStr);
        mRealPlayPlayLoading.setVisibility(View.GONE);
    }

    /**
     * 播放start触发的loading
     */
    private void setStartloading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
    }

    /*
    播放关闭触发的loading
     */
    public void setStopLoading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
    }

    public void stopRealPlay() {

        // Marks the state as stopped and hides the logo before stopping the stream. The player
        // object is kept, and the next startRealPlay releases it before creating a new one.
        mStatus = 2;
        portLogo.setVisibility(GONE);
        stopUpdateTimer();
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }

    }
    /**
     * 停止刷新播放UI任务线程
     */
    private void stopUpdateTimer() {
        // Everything but this counter is guarded by mHandler. Before the device list has loaded,
        // this method therefore only sets the counter.
        mCaptureDisplaySec = 4;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
            if (mUpdateTimer != null) {
                mUpdateTimer.cancel();
                mUpdateTimer = null;
            }
            if (mUpdateTimerTask != null) {
                mUpdateTimerTask.cancel();
                mUpdateTimerTask = null;
            }
        }
    }

    /**
     * 初始化播放Loading UI
     *
     * @param context
     *            上下文
     */
    private void initLoadingUI(Context context) {
        mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.big_window_loading_rl);
        mRealPlayTipTv = (TextView) findViewById(R.id.big_window_tip_tv);
        mRealPlayPlayLoading = (LoadingTextView) findViewById(R.id.big_window_loading);
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private void initBigWindowView(final Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflates into this view, then reads the width and height declared on the root layout's
        // params. A match_parent or wrap_content root would yield the platform's negative
        // constants here, not pixels.
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        View view = findViewById(R.id.big_window_layout);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        yunTai = (ImageView) findViewById(R.id.yuntai);
        ImageView back = (ImageView) findViewById(R.id.back);
        titleName = (TextView) findViewById(R.id.big_window_title_name);
        mRealPlayPtzDirectionIv=(ImageView) findViewById(R.id.big_window_ptz_direction_iv);
        fullScreenButton = (CheckTextButton) findViewById(R.id.big_window_fullscreen);
        portLogo = (ImageView) findViewById(R.id.port_logo);

        // Toggles pan-tilt mode only when getSupportPtz reports support. Otherwise the button
        // resets to its normal image, the mode is switched off and a toast is shown. Clicks are
        // ignored while no device is chosen.
        yunTai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeviceInfo != null) {
                    // getSupportPtz needs a live player object, so before any start the device
                    // counts as unsupported.
                    if (getSupportPtz() == 1) {
                        if (isYunTaiControl) {

                            yunTai.setImageResource(R.drawable.yuntai_normal);
                            isYunTaiControl = false;

                        } else {
                            yunTai.setImageResource(R.drawable.yuntai_pressed);
                            isYunTaiControl = true;

                        }
                    } else {

                        yunTai.setImageResource(R.drawable.yuntai_normal);
                        isYunTaiControl = false;
                        Toast.makeText(context, "该设备不支持云台控制", Toast.LENGTH_SHORT).show();
                    }
                }

            }

        });
        // Stops playback unless already stopped and ends app indexing, then swaps to the small
        // window. The swap runs even if either step throws, because the catch only logs.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mStatus != 2) {
                        closeRealRlay();
                    }
                    closrGoogleApiClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyWindowManager.removeBigWindow(context);
                MyWindowManager.createSmallWindow(context);
            }
        });
        // Broadcasts the current device and its list index under the bigWindow fullScreen action.
        // This view neither closes itself nor stops playback here.
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("bigWindow fullScreen");
                intent.putExtra("deviceInfo", mDeviceInfo);
                intent.putExtra("position", count);
                context.sendBroadcast(intent);
            }
        });
        // Must come after setOnClickListener, which makes the view clickable again. The pan-tilt
        // button is enabled only when MyHandlerCallback receives a play success.
        yunTai.setClickable(false);

    }

    private void closrGoogleApiClient() {
        // Ends the view action begun in initGoogleApiClient, built with the same type, title and
        // URIs, then disconnects the client.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "EZRealPlay Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.zenrefen.antd/http/host/path"));
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * 
     * 查询设备是否支持云台控制
     * 
     * @return 0表示设备不支持云台控制，1表示设备支持云台控制
     */
    private int getSupportPtz() {
        // Support requires a player and a device that reports either pan-tilt or zoom. It returns
        // 1 for support and 0 otherwise.
        if (mEZPlayer == null) {
            return 0;
        }
        if (!mDeviceInfo.isSupportPTZ() && !mDeviceInfo.isSupportZoom()) {
            return 0;
        }
        return 1;
    }

    /**云台朝相应的方向位移
     * @param direction 位移的方位
     * @param distance  位移的距离
     * @param rate      位移的速率
     */
    public void startDrag(final int direction, final float distance, final float rate) {
        // Does nothing outside pan-tilt mode. Each drag first resets zoom to scale 1, then starts
        // at most one move until stopDrag clears isMoving, so further drag events during a move
        // are ignored.
        if (!isYunTaiControl) {
            return;
        }
        setPlayScaleUI(1, null, null);
        if (isMoving) {
            return;
        }
        isMoving = true;
        // Each direction sends its START command from a new thread and shows the matching arrow
        // index: 0 up, 1 down, 2 left, 3 right. Any other direction leaves isMoving set without
        // sending anything.
        switch (direction) {
            case CustomTouchListener.DIRECTION_LEFT:
                Thread leftThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            EzvizApplication.getOpenSDK().controlPTZ(mDeviceInfo.getDeviceSerial(),
                                    mDeviceInfo.getCameraNum(), EZConstants.EZPTZCommand.EZPTZCommandLeft,
                                    EZConstants.EZPTZAction.EZPTZActionSTART, 1);
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }

                    }
                });
                leftThread.setPriority(Thread.NORM_PRIORITY + 1);
                leftThread.start();
                Log.d("Test", "云台向左");
                setPtzDirectionIv(2);
                break;
            case CustomTouchListener.DIRECTION_RIGHT:
                Thread rightThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EzvizApplication.getOpenSDK().controlPTZ(mDeviceInfo.getDeviceSerial(),
                                    mDeviceInfo.getCameraNum(), EZConstants.EZPTZCommand.EZPTZCommandRight,
                                    EZConstants.EZPTZAction.EZPTZActionSTART, 1);
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }

                    }
                });
                rightThread.setPriority(Thread.NORM_PRIORITY + 1);
                rightThread.start();
                Log.d("Test", "云台向右");
                setPtzDirectionIv(3);
                break;
            case CustomTouchListener.DIRECTION_UP:
                Thread upThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EzvizApplication.getOpenSDK().controlPTZ(mDeviceInfo.getDeviceSerial(),
                                    mDeviceInfo.getCameraNum(), EZConstants.EZPTZCommand.EZPTZCommandUp,
                                    EZConstants.EZPTZAction.EZPTZActionSTART, 1);
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }

                    }
                });
                upThread.setPriority(Thread.NORM_PRIORITY + 1);
                upThread.start();
                Log.d("Test", "云台向上");
                setPtzDirectionIv(0);
                break;
            case CustomTouchListener.DIRECTION_DOWN:
                Thread downThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EzvizApplication.getOpenSDK().controlPTZ(mDeviceInfo.getDeviceSerial(),
                                    mDeviceInfo.getCameraNum(), EZConstants.EZPTZCommand.EZPTZCommandDown,
                                    EZConstants.EZPTZAction.EZPTZActionSTART, 1);
                        } catch (BaseException e) {
                            e.printStackTrace();
                        }

                    }
                });
                downThread.setPriority(Thread.NORM_PRIORITY + 1);
                downThread.start();
                Log.d("Test", "云台向下");
                setPtzDirectionIv(1);
                break;
            default:
                break;
        }

    }

    /**
     * 显示指定的方向箭头
     *
     * @param position
     *            0：上 1：下 2：左 3：右
     */
    private void setPtzDirectionIv(int position) {
        // An error code of 0 selects the plain blinking-arrow branch of the two-argument form.
        setPtzDirectionIv(position, 0);
    }

    /**
     * 
     * 显示指定的方向箭头或错误码
     * 
     * @param position
     *            0：上 1：下 2：左 3：右
     * @param errorCode
     *            错误码
     */
    private void setPtzDirectionIv(int position, int errorCode) {
        // Three cases. A direction with no error shows a blinking arrow at that edge. A non-zero
        // error shows a limit image. Position -1 with no error hides the arrow and cancels the
        // blink. A position or error code matching no case still makes the view visible with
        // whatever image it had.
        if (position != -1 && errorCode == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (position) {
                case 0:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.up_twinkle);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(layoutParams);
                    break;
                case 1:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.down_twinkle);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mRealPlayPtzDirectionIv.setLayoutParams(layoutParams);
                    break;
                case 2:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.left_twinkle);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(layoutParams);
                    break;
                case 3:
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.right_twinkle);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(layoutParams);
                    break;
                default:
                    break;
            }
            mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
            // Cancelling pending hide messages before sending arg1 = 1 restarts the blink
            // sequence. Repeated drags therefore do not stack several blink chains.
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            Message message = new Message();
            message.what = MSG_HIDE_PTZ_DIRECTION;
            message.arg1 = 1;
            mHandler.sendMessageDelayed(message, 500);
        } else if (errorCode != 0) {
            // Limit images take their width or height from the surface's layout params so they
            // span that edge of the video. The cast requires the SurfaceView's parent to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams relativeSvLayoutlp = (RelativeLayout.LayoutParams) mRealPlaySv.getLayoutParams();
            switch (errorCode) {
                case 380515:
                    // 上
                    RelativeLayout.LayoutParams upLayoutlp = new RelativeLayout.LayoutParams(relativeSvLayoutlp.width,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_top_limit);
                    upLayoutlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    upLayoutlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(upLayoutlp);
                    break;
                case 380516:
                    // 下
                    RelativeLayout.LayoutParams downLayoutlp = new RelativeLayout.LayoutParams(relativeSvLayoutlp.width,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_bottom_limit);
                    downLayoutlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    downLayoutlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.realplay_sv);
                    mRealPlayPtzDirectionIv.setLayoutParams(downLayoutlp);
                    break;
                case 380517:
                    // 左
                    RelativeLayout.LayoutParams leftLayoutlp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, relativeSvLayoutlp.height);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_left_limit);
                    leftLayoutlp.addRule(RelativeLayout.CENTER_VERTICAL);
                    leftLayoutlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(leftLayoutlp);
                    break;
                case 380518:
                    // 右
                    RelativeLayout.LayoutParams rightLayoutlp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, relativeSvLayoutlp.height);
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_right_limit);
                    rightLayoutlp.addRule(RelativeLayout.CENTER_VERTICAL);
                    rightLayoutlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(rightLayoutlp);
                    break;
                default:
                    break;
            }
            mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            Message message = new Message();
            message.what = MSG_HIDE_PTZ_DIRECTION;
            message.arg1 = 1;
            mHandler.sendMessageDelayed(message, 500);
        } else {
            // The hide branch also drops any pending blink step, so a later blink message cannot
            // make the arrow reappear.
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        }
    }

    /**播放时候放大缩小的控制
     * @param scale  放大的比率
     * @param oRect  原始区域
     * @param curRect 当前显示区域
     */
    private void setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {
        // Scale 1 turns the display region off, but only when the stored scale differs. Any other
        // scale reapplies the region even when the scale is unchanged. Example: a call with 1
        // while mPlayScale is 1 returns without touching the player.
        if (scale == 1.0f) {
            if (mPlayScale == scale) {
                // 当前播放的缩放值和要设置的值一致，不需要重复设置
                return;
            }
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            if (mPlayScale == scale) {
                try {
                    if (mEZPlayer != null) {
                        mEZPlayer.setDisplayRegion(true, oRect, curRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        // 保存播放的缩放值
        mPlayScale = scale;
    }

    /*
    * 获取ez账号保存的设备列表
     */
    public  void  getEZDeviceList(){
        // Without an access token nothing is loaded and onPostExecute never runs.
        if (EZOpenSDK.getInstance().getEZAccessToken()==null){
            return;
        }else {
           AsyncTask<Void, Void, Void> mGetDeviceList = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Owned and shared devices are each requested with 0 and 20 as their
                        // paging arguments, and the shared ones are appended to the owned list. If
                        // the first call throws, deviceInfoList stays null and onPostExecute
                        // closes the big window.
                        deviceInfoList = EZOpenSDK.getInstance().getDeviceList(0, 20);
                        List<EZDeviceInfo> shareDeviceInfoList = EZOpenSDK.getInstance().getSharedDeviceList(0, 20);
                        List<EZDeviceInfo> noDeviceList = new ArrayList<>();
                        deviceInfoList.addAll(shareDeviceInfoList);
                        // Devices with more than one camera are collected first. Each of their
                        // cameras then adds the device info fetched for that camera's serial, and
                        // the multi-camera originals are removed at the end. Example: [A (1
                        // camera), B (2 cameras)] becomes [A, info for B's first camera, info for
                        // B's second camera].
                        for (EZDeviceInfo deviceInfo : deviceInfoList) {
                            if (deviceInfo.getCameraNum() > 1) {
                                noDeviceList.add(deviceInfo);
                            }
                        }
                        for (int i = 0; i < noDeviceList.size(); i++) {
                            EZDeviceInfo deviceInfo = noDeviceList.get(i);
                                //得到一个多通道的所有信息
                                List<EZCameraInfo> cameraInfoList = deviceInfo.getCameraInfoList();

                                for (EZCameraInfo cameraInfo : cameraInfoList) {
                                    EZDeviceInfo info = EZOpenSDK.getInstance().getDeviceInfo(cameraInfo.getDeviceSerial());
                                    Log.e("facai", "deviceInfo.getCameraInfoList().size()==" + info.getCameraInfoList().size());

                                    deviceInfoList.add(info);
                                }
                        }
                        deviceInfoList.removeAll(noDeviceList);
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // A missing or empty list shows a toast and swaps back to the small window.
                    if (deviceInfoList == null || deviceInfoList.size() == 0) {
                        Toast.makeText(mContext, "未获取到摄像头设备，或设备不在线...", Toast.LENGTH_SHORT).show();
                        MyWindowManager.removeBigWindow(mContext);
                        MyWindowManager.createSmallWindow(mContext);

                    } else {
                        deviceNameData = new String[deviceInfoList.size()];
                        for (int i = 0; i < deviceInfoList.size(); i++) {
                            deviceNameData[i] = deviceInfoList.get(i).getDeviceName();
                        }
                        // Falls back to the first device when the requested position is out of
                        // range; for example, position 5 with 3 devices selects index 0. count
                        // records the shown index for swiping.
                        if (mPosition >= 0 && mPosition < deviceInfoList.size()) {
                            mDeviceInfo = deviceInfoList.get(mPosition);
                            count = mPosition;
                        } else {
                            mDeviceInfo = deviceInfoList.get(0);
                            count = 0;
                        }

                        // initData must run before playback starts, because it creates mHandler,
                        // which startRealPlay passes to the player and updateLoadingProgress posts
                        // to.
                        initData();
                        initGoogleApiClient(mContext);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mRealPlaySv != null) {
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mRealPlaySv.getWindowToken(), 0);
                                }
                            }
                        }, 200);
                        initUI();
                        mRealPlaySv.setVisibility(VISIBLE);
                        // A device whose status is not 1 is not played. Playback is stopped if
                        // needed and the device-not-exist text is shown.
                        if (mDeviceInfo != null && mDeviceInfo.getStatus() != 1) {
                            if (mStatus != 2) {
                                stopRealPlay();
                            }
                            setRealPlayFailUI(mContext.getString(R.string.realplay_fail_device_not_exist));
                        } else if (mStatus == 0 || mStatus == 4 || mStatus == 5) {
                            // 填充数据后自动播放
                            startRealPlay();
                        }
                        // Cleared once the list has been handled. Both the unavailable-device and
                        // the auto-start paths reach this line.
                        mIsOnStop = false;
                    }
                }
            };
        mGetDeviceList.execute();

        }


    }


    /**
     * 获取到设备列表后 启动appIndex
     * @param context 上下文
     */
    private void initGoogleApiClient(Context context) {
        client = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "EZRealPlay Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.zenrefen.antd/http/host/path"));
        // Starts the view action right after connect(). closrGoogleApiClient later ends the same
        // action.
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    private void initData() {
        mLocalInfo = LocalInfo.getInstance();
        // Built on the main thread, since initData runs from onPostExecute. Player messages and
        // the blink steps are therefore both dispatched to MyHandlerCallback on that thread.
        mHandler = new Handler(handlerCallback);
        if (mDeviceInfo != null && mDeviceInfo.getIsEncrypt() == 1) {
            // Only encrypted devices get mCameraInfo and a verify code. The first camera of the
            // device is used.
            mCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
            mVerifyCode = DataManager.getInstance()
                    .getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial());
        }
      }

    /**
     * 处理隐藏显示方向的
     *
     * @param msgobj
     *            Message
     */
    private void handleHidePtzDirection(final Message msgobj) {
        if (mHandler == null) {
            return;
        }
        // Clearing pending blink messages first keeps only one chain of steps alive.
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        // arg1 counts steps 500 ms apart: 1 hides, 2 shows, 3 hides and ends. An arrow made
        // visible by setPtzDirectionIv is therefore shown, hidden, shown again and gone after
        // about 1.5 s.
        if (msgobj.arg1 > 2) {
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
        } else {
            // 闪动效果，gone和visible之间切换
            mRealPlayPtzDirectionIv.setVisibility(msgobj.arg1 == 1 ? View.GONE : View.VISIBLE);
            Message message = new Message();
            message.what = MSG_HIDE_PTZ_DIRECTION;
            message.arg1 = msgobj.arg1 + 1;
            mHandler.sendMessageDelayed(message, 500);
        }
    }

    /**
     * 更新Loading UI
     *
     * @param progress
     *            进度
     */
    private void updateLoadingProgress(final int progress) {
        // The tag holds the latest stage. After 500 ms the text is bumped by a random 0 to 19, but
        // only if no newer stage has replaced the tag, so a stale callback never overwrites a
        // later percentage. Example: stage 40 may later read anywhere from 40% to 59%.
        mRealPlayPlayLoading.setTag(progress);
        mRealPlayPlayLoading.setText(progress + "%");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                 if (mRealPlayPlayLoading != null ) {
                    Integer storeProgress = (Integer) mRealPlayPlayLoading.getTag();
                    if (storeProgress != null && storeProgress.intValue() == progress) {
                        Random random = new Random();
                        int result = random.nextInt(20);

                        // The integer addition happens before the string join, so 40 plus 7 shows
                        // 47%, not 407%.
                        mRealPlayPlayLoading.setText(progress + result + "%");
                    }
                }
            }
        }, 500);
    }

    /**视频播放成功后的ui事件
     * @param obj message
     */
    private void handlePlaySuccess(Message obj) {

        // Marks the stream as playing, so further startRealPlay calls return until something stops
        // it.
        mStatus = 3;
        portLogo.setVisibility(VISIBLE);
        // Fixed at 9 / 16 = 0.5625, whatever the stream's real size.
        mRealRatio = (float) ((float) 9 / (float) 16);
        // initUI refreshes the title from the current device.
        initUI();
        setRealPlaySuccessUI();
    }

    /**视频播放成功后的提示
     */
    private void setRealPlaySuccessUI() {
         mStopTime = System.currentTimeMillis();
        setLoadingSuccess();
    }

    private void setLoadingSuccess() {
        // Hiding the panel, the tip and the spinner leaves only the video visible.
        mRealPlayLoadingRl.setVisibility(View.GONE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlaySv.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化播放界面UI
     */
    private void initUI() {
        if (mDeviceInfo != null) {
            if (titleName != null) {
                titleName.setText(mDeviceInfo.getDeviceName());
            }
        }
    }

    /**
     *
     * 预览消息响应回调
     *
     */
    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // The code maps the player's camera-info, play-start, connection-start and
            // connection-success messages to loading stages of 20%, 40%, 60% and 80%.
            switch (msg.what) {
                case EZConstants.EZRealPlayConstants.MSG_GET_CAMERA_INFO_SUCCESS:
                    updateLoadingProgress(20);
                    break;
                // 预览成功
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS:
                    handlePlaySuccess(msg);
                    // The pan-tilt button becomes clickable only after the first successful play;
                    // it starts out disabled in initBigWindowView.
                    yunTai.setClickable(true);
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL:
                    // Failure stops the player and sets mStatus to 2, so a later swipe or start
                    // call can try again.
                    stopRealPlay();
                    setRealPlayFailUI("播放失败");
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_START:
                    updateLoadingProgress(40);
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_CONNECTION_START:
                    updateLoadingProgress(60);
                    break;
                case EZConstants.EZRealPlayConstants.MSG_REALPLAY_CONNECTION_SUCCESS:
                    updateLoadingProgress(80);
                    break;
                case MSG_HIDE_PTZ_DIRECTION:
                    handleHidePtzDirection(msg);
                    break;
                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run afterwards; the plain
            // Handler built in initData adds nothing there.
            return false;
        }
    }


    // SurfaceView lifecycle
    class MySurfaceHolderCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Hands a newly created surface to a player that already exists, and stores it for
            // players created later by startRealPlay.
            if (mEZPlayer != null) {
                mEZPlayer.setSurfaceHold(holder);
            }
            mRealPlaySh = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches the player from a destroyed surface. mRealPlaySh keeps the old holder until
            // the next surfaceCreated replaces it.
            if (mEZPlayer != null) {
                mEZPlayer.setSurfaceHold(null);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view keeps receiving the move events of a gesture it
        // started. The window follows the finger by keeping the touch-down offset inside the view
        // constant.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动的时候更新大悬浮窗的位置
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                updateViewPosition();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Must be called before the window is dragged, because updateViewPosition writes into these
     * params.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }
    /**
     * 更新大悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Window origin is the finger's screen position minus the offset inside the view. Example:
        // a touch-down at x = 30 in the view followed by a move to raw x = 200 puts the window at
        // x = 170. y works the same way after the status bar height is subtracted.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // The result is cached in a static field shared by all instances. The reflection lookup
        // repeats until it yields a non-zero height; on failure the method returns 0 and tries
        // again on the next call.
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal status_bar_height dimen id by reflection, then
                // resolves it to pixels with this view's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
}
