/*
 * Serves as the home screen of a gateway-based smart-home app. It reads the gateway ID and
 * password from preferences and asks NetSDK for scenes, rooms and devices. The replies arrive as
 * numbered messages in handleMyMessage, which keeps the parallel deviceIdList/deviceList pair and
 * the scene lists current. It builds one AllHomeFragment page per room, plus a final page for
 * devices with no room, and forwards each device change to the visible page and the page after it.
 * Around that it shows the two latest alarm messages, posts a notification for each push message,
 * drives a floating camera window, and runs scenes by voice or from a desktop shortcut. It also
 * registers broadcast receivers once in onStart and unregisters them in onDestroy.
 */
package com.zenrefen.antd.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.StatusErrorException;
import cc.wulian.ihome.wan.core.mqpush.PushClient;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.AlarmMsg;
import com.zenrefen.antd.bean.FloorInfo;
import com.zenrefen.antd.callback.Broadcast.DeviceRefreshBroadcast;
import com.zenrefen.antd.thinmoopackage.VelteBexActivity;
import com.zenrefen.antd.thinmoophonepackge.ThinMooPhoneActivity;
import com.zenrefen.antd.tools.CustomPopupWindow;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.LoginTools;
import com.zenrefen.antd.tools.OkHttpTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.BaseFragment;
import com.zenrefen.antd.ui.activity.FoogetPassWord.ChangePassWordActivity;
import com.zenrefen.antd.ui.activity.alarm.AlarmMsgActivity;
import com.zenrefen.antd.ui.activity.rootsliding.AboutAntdActivity;
import com.zenrefen.antd.ui.activity.rootsliding.DeviceListActivity;
import com.zenrefen.antd.ui.activity.rootsliding.FloorActivity;
import com.zenrefen.antd.ui.activity.rootsliding.HousekeeperActivity;
import com.zenrefen.antd.ui.activity.rootsliding.RoomActivity;
import com.zenrefen.antd.ui.activity.rootsliding.SceneListActivity;
import com.zenrefen.antd.ui.adapter.HomePageListAdapter;
import com.zenrefen.antd.ui.adapter.HomePagerFragmentAdapter;
import com.zenrefen.antd.ui.adapter.HomeSceneAdapter;
import com.zenrefen.antd.ui.adapter.PopGridAdapter;
import com.zenrefen.antd.ui.adapter.PopSceneGridAdapter;
import com.zenrefen.antd.ui.fragment.AllHomeFragment;
import com.zenrefen.antd.ui.view.CustomSlidingPaneLayout;
import com.zenrefen.antd.yspackage.floatwindow.MyWindowManager;
import com.zenrefen.antd.yspackage.scan.main.CaptureActivity;
import com.zenrefen.antd.yspackage.ui.realplay.EZRealPlayActivity;
import com.zenrefen.antd.yspackage.ui.util.EZUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomePageActivity1 extends BaseActivity {
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;//左右侧滑按钮
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.vp_home_pager)
    public ViewPager vpHome;//房间viewpager
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitle;//标题
    @ViewInject(R.id.sliding_layout_root)
    public CustomSlidingPaneLayout rootSliding;//左侧划出的菜单
    @ViewInject(R.id.list)
    public ListView list;//菜单内容
    @ViewInject(R.id.recycler_home_scene)
    public RecyclerView recycler;//场景内容
    @ViewInject(R.id.user_hand)
    public ImageView ivUserHand;//手图标
    @ViewInject(R.id.tv_user_name)
    public TextView tvUserName;//用户名
    @ViewInject(R.id.ib_home_floor_down)
    public ImageButton ibFloorDown;//小楼层切换按钮
    @ViewInject(R.id.ib_home_room_down)
    public ImageButton ibHomeRoomDown;//小房间切换按钮
    @ViewInject(R.id.iv_home_down)
    public ImageView ivSceneHomeDown;//小场景切换按钮
    @ViewInject(R.id.tv_home_scene)
    public TextView tvAllScene;//全部场景
    @ViewInject(R.id.tv_floor)
    public TextView tvFloor;//小楼层
    @ViewInject(R.id.ll_alarm_msg)
    public LinearLayout llAlarmMsg;
    @ViewInject(R.id.fl_gary_bg)
    public FrameLayout flGaryBg;//场景弹窗打开时背景变灰
    @ViewInject(R.id.fl_home_down)
    public FrameLayout flHomeDown;
    @ViewInject(R.id.fl_floor)
    public FrameLayout flFloor;//楼层背景
    /**
     * The ivItem1 views show the newest alarm message. The ivItem2 views show the first later
     * message whose epType differs from it; showSecondMsg fills them.
     */
    @ViewInject(R.id.iv_item1_icon)
    public ImageView ivItem1Icon;
    @ViewInject(R.id.iv_item1_msg)
    public TextView ivItem1Msg;
    @ViewInject(R.id.iv_item1_time)
    public TextView ivItem1Time;
    @ViewInject(R.id.iv_item1_roomname)
    public TextView ivItem1Room;
    @ViewInject(R.id.iv_item1_date)
    public TextView ivItem1Date;
    @ViewInject(R.id.iv_item2_icon)
    public ImageView ivItem2Icon;
    @ViewInject(R.id.iv_item2_msg)
    public TextView ivItem2Msg;
    @ViewInject(R.id.iv_item2_time)
    public TextView ivItem2Time;
    @ViewInject(R.id.iv_item2_roomname)
    public TextView ivItem2Room;
    @ViewInject(R.id.iv_item2_date)
    public TextView ivItem2Date;

    /**
     * The gateway ID is read from preferences in both initData and onStart, and every NetSDK
     * request and alarm query in this class is addressed with it.
     */
    private String gwID;
    private String gwPwd;
    /**
     * Set from the "is_fast" extra. It stays true until handleMyMessage case 20 handles the first
     * device status update, then it is cleared so the shortcut follow-up runs only once.
     */
    private boolean isFast;//是否是快捷方式进入
    /**
     * Becomes true once a floor response has been merged into the floor collections below.
     */
    private boolean getFloorData;//是否获取到楼层数据
    private HomeSceneAdapter recyclerAdapter;//场景适配器

    private PopupWindow popWindow;//房间放大弹出
    private PopupWindow popFloorWindow;//楼层放大弹出
    private PopupWindow popWindowScene;//场景放大
    private PopupWindow popDeviceDataWindow;//语音等待窗口
    private HomePageListAdapter adapter;

    /**
     * Maps each floor ID to the RoomInfo list built from that floor's area array. chooseFloor
     * sorts that list in place.
     */
    private Map<String, List<RoomInfo>> mFloorMap = new HashMap<>();//楼层所有数据
    /**
     * Kept in step with mFloorID: position i of each list describes the same floor. The floor
     * popup's grid position picks from both lists at once.
     */
    private List<String> mFloorName = new ArrayList<>();//楼层名
    private List<String> mFloorID = new ArrayList<>();//楼层id
    private List<BaseFragment> homeFragment = new ArrayList<>();//主界面所有fragment
    private HomePagerFragmentAdapter homePagerAdapter;//viewpager对应fragment的适配器
    /**
     * Always kept at the same length and order as deviceIdList. Lookups use deviceIdList.indexOf
     * and then read deviceList at that index, so an add or remove must touch both lists together.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    private ArrayList<String> deviceIdList = new ArrayList<>();
    /**
     * Room ID to RoomInfo for the current set of pages. Case 22 and chooseFloor rebuild it, and it
     * is handed to DeviceListActivity.
     */
    private Map<String, RoomInfo> roomMap = new HashMap<>();//拿到保存所有房间信息
    /**
     * Grows each time the all-devices menu item is tapped. A device is added only if its ID is not
     * already present, so repeated taps do not duplicate entries.
     */
    private List<DeviceInfo> lockList = new ArrayList<>();//拿到保存所有锁信息
    /**
     * Holds one name per pager page, in page order, with the not-assigned label last. Its size
     * therefore equals the page count, which is why the checks of the form `current <
     * roomNameList.size() - 1` mean that a next page exists.
     */
    private ArrayList<String> roomNameList = new ArrayList<>();//房间名，在房间弹出窗中显示
    private List<Integer> menuList = new ArrayList<>();//菜单栏内容
    /**
     * Scenes sorted by ID with no repeated IDs, rebuilt on each scene reply (case 9). Used by the
     * scene popup, by voice matching and by DeviceListActivity.
     */
    private ArrayList<SceneInfo> sceneAllList = new ArrayList<>();//全部场景列表
    private ArrayList<String> sceneIdAllList = new ArrayList<>();//全部场景ID列表
    /**
     * Stays null until the first room reply (case 22) builds it around deviceList and
     * sceneAllList; every page fragment receives it.
     */
    private SerializableList serializableList;
    private LinearLayoutManager layoutManager;
    private String fastSceneId;
    private String fastSceneName;
    private String fastSceneIcon;
    private SharePreferenceUtils sp;
    private My2Broadcast mMyBroadcast;
    private SceneBroadcast mSceneBroadcast;
    private RoomBroadcast mRoomBroadcast;
    //消息时间使用
    public SimpleDateFormat mSLFsecond = new SimpleDateFormat("HH:mm");
    public SimpleDateFormat mSDFsecond = new SimpleDateFormat("MM-dd");
    /**
     * The epType of the newest alarm. showSecondMsg skips messages of this type so that the two
     * rows show different alarm kinds.
     */
    private String AlarmMsgType = "";
    /**
     * The "time" value of the last message scanned by showSecondMsg. GetSecondAlarmMsgTask uses it
     * as the query time for the next page.
     */
    private String SecondAlarmMsgTime = "";
    /**
     * Passed to setNumber before being incremented, so the first push shows 0, the second 1, and
     * so on.
     */
    private int pushNum = 0;//通知消息条数
    //监听删除摄像头
    private EZDeviceInfo cameraDelInfo = null;
    /**
     * Replaced wholesale by handleMyMessage case 14 and passed to each newly created page
     * fragment.
     */
    private ArrayList<EZDeviceInfo> cameraInfoList = new ArrayList<>();
    //语音
    // 语音识别对象
    private SpeechRecognizer mIat;
    /**
     * Grows as recognition results arrive in pieces. The right title button resets it before each
     * listening session so that earlier speech does not leak into the next match.
     */
    private String str = "";//语音识别回调数据解析后的字符串
    private SpeechSynthesizer mTts;//合成对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views injected before super.onCreate, so views are already
        // bound for anything the base class does during its own onCreate. The shortcut extras are
        // read here as well; they are null or false when the activity is opened normally.
        setContentView(R.layout.activity_home_page1);
        x.view().inject(this);
        Intent intent = this.getIntent();
        fastSceneId = intent.getStringExtra("scene_id");
        isFast = intent.getBooleanExtra("is_fast", false);
        fastSceneName = intent.getStringExtra("scene_name");
        fastSceneIcon = intent.getStringExtra("scene_icon");
        super.onCreate(savedInstanceState);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen refreshes the alarm rows, re-requests scenes, rooms and
        // devices, and re-fetches floors. getfloorData only adds floors it has not seen, so
        // calling it repeatedly does not duplicate them.
        getAlarmMsg();
        getDataInfo();
        getfloorData();
        // Shortcut launch: when the gateway is already connected, the scene runs at once.
        // Otherwise the login path below eventually reaches setShortcut through message 1.
        if (isFast) {
            if (NetSDK.isConnected(gwID)) {
                setShortcut();
            } else {
                //从桌面快捷方式冷启动时先登录网关，连上后(消息1)执行场景
                new LoginTools(this).loginGW(gwID, MD5Util.encrypt(gwPwd));
            }
        }
    }

    private void initListener() {
        // Toggles the left menu pane open or closed.
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootSliding.isOpen()) {
                    rootSliding.closePane();
                } else {
                    rootSliding.openPane();
                }
            }
        });
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous transcript, shows the waiting popup, then starts
                // recognition. Results flow into mRecoListener, whose onEndOfSpeech closes the
                // popup.
                str = "";
                showShakeWindow();
                mIat.startListening(mRecoListener);
            }
        });
        ibHomeRoomDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popWindow is built once in initView and only shown here.
                popWindow.showAsDropDown(v);
            }
        });
        ivSceneHomeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene popup is rebuilt on every tap so that it reflects the current
                // sceneAllList. The inline scene strip is hidden while the popup is open, and the
                // popup's dismiss listener restores it.
                showSceneWindow();
                showScenePopWindow();
                popWindowScene.showAsDropDown(v);
            }
        });
        flFloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFloorWindow.showAsDropDown(v);
            }
        });
        ivUserHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gw = new Intent(HomePageActivity1.this, SelectActivity.class);
                startActivity(gw);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // menuList holds string resource IDs, so the switch matches on the resource ID of
                // the tapped item, not on its position. Reordering initMenuList therefore does not
                // break this mapping.
                switch (menuList.get(position)) {
                    case R.string.menu_about:
                        Intent about = new Intent(HomePageActivity1.this, AboutAntdActivity.class);
                        startActivity(about);
                        break;
                    case R.string.menu_all_device:
                        Intent intent0 = new Intent(HomePageActivity1.this, DeviceListActivity.class);
                        //找出锁
                        boolean isFlag = true;
                        // Collects door-lock devices, identified as resolved type "70" from
                        // DeviceTool.getDevType(type, epType), into lockList without duplicates.
                        // Example: lockList already holds a lock with ID A. Device A then resolves
                        // to "70", the inner loop sets isFlag false, and A is not added again.
                        for (DeviceInfo device : deviceList) {
                            String type = device.getType();
                            String epType = "";
                            if (device.getDevEPInfo() != null) {
                                epType = device.getDevEPInfo().getEpType();
                            }
                            type = DeviceTool.getDevType(type, epType);
                            if (type.equals("70")) {
                                isFlag = true;
                                for (DeviceInfo deviceInfo : lockList) {
                                    if (device.getDevID().equals(deviceInfo.getDevID())) {
                                        isFlag = false;
                                    }
                                }
                                if (isFlag) {
                                    lockList.add(device);
                                }
                            }
                        }
                        // The room map, the collected locks and all scenes are wrapped in the
                        // Serializable holders so that they can travel as intent extras.
                        SerializableMap serializableMap = new SerializableMap();
                        serializableMap.setRoomMap(roomMap);
                        SerializableList serializableList = new SerializableList();
                        serializableList.setDeviceList(lockList);
                        SerializableList serializableSceneList = new SerializableList();
                        serializableSceneList.setSceneList(sceneAllList);
                        intent0.putExtra("roomInfo", serializableMap);
                        intent0.putExtra("deviceInfo", serializableList);
                        intent0.putExtra("scene_list", serializableSceneList);
                        startActivity(intent0);
                        break;
                    case R.string.menu_camera:
                        EZOpenSDK.getInstance().openLoginPage();
                        break;
                    case R.string.menu_change_pwd:
                        Intent resetpwd = new Intent(HomePageActivity1.this, ChangePassWordActivity.class);
                        startActivity(resetpwd);
                        break;
                    case R.string.menu_float_window:
                        // Toggles the floating camera window. Showing it may first ask for the
                        // overlay permission; hiding it removes both the small and the big window.
                        if (!MyWindowManager.isWindowShowing()) {
                            showSmallWindow();
                        } else {
                            MyWindowManager.removeSmallWindow(HomePageActivity1.this);
                            MyWindowManager.removeBigWindow(HomePageActivity1.this);
                        }
                        break;
                    case R.string.menu_housekeeper:
                        Intent intentHousekeeper = new Intent(HomePageActivity1.this, HousekeeperActivity.class);
                        startActivity(intentHousekeeper);
                        break;
                    case R.string.menu_floor://楼层管理，与报警消息页同样的楼层数据
                        Intent floor = new Intent(HomePageActivity1.this, FloorActivity.class);
                        putFloorExtras(floor);
                        startActivity(floor);
                        break;
                    case R.string.menu_room:
                        Intent intent1 = new Intent(HomePageActivity1.this, RoomActivity.class);
                        startActivity(intent1);
                        break;
                    case R.string.menu_scan_code:
                        Intent scancode = new Intent();
                        scancode.setClass(HomePageActivity1.this, CaptureActivity.class);
                        scancode.putExtra("loginBox", "isLoginBox");
                        startActivity(scancode);
                        break;
                    case R.string.menu_scene:
                        Intent intentScene = new Intent(HomePageActivity1.this, SceneListActivity.class);
                        startActivity(intentScene);
                        break;
                    case R.string.menu_thinmoo:
                        Intent thinmoo = new Intent(HomePageActivity1.this, VelteBexActivity.class);
                        startActivity(thinmoo);
                        break;
                    case R.string.menu_thinmoo_phone:
                        Intent thinmooPhone = new Intent(HomePageActivity1.this, ThinMooPhoneActivity.class);
                        startActivity(thinmooPhone);
                        break;
                    case R.string.menu_unlogin:
                        // Asks for confirmation in a centred popup before logging out of the
                        // gateway.
                        PopupWindow popupWindow = CustomPopupWindow.createDeleteWindow(HomePageActivity1.this, gwID, null, getResources().getString(R.string.menu_unlogin_confirm), 1);
                        popupWindow.showAtLocation(rootSliding, Gravity.CENTER, 0, 0);
                        break;
                }
            }
        });
        llAlarmMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alarm log receives the same floor extras as the floor screen, plus the
                // gateway ID.
                Intent intent = new Intent(HomePageActivity1.this, AlarmMsgActivity.class);
                putFloorExtras(intent);
                intent.putExtra("gwID", gwID);
                startActivity(intent);
            }
        });
    }

    /** The floor data that the alarm log and the floor screen read. */
    private void putFloorExtras(Intent intent) {
        // Wraps the floor map and the two parallel floor lists in the Serializable holders.
        // Receivers read floor_id and floor_name by matching position, so their order must stay
        // aligned.
        SerializableMap serializableFloorMap = new SerializableMap();
        serializableFloorMap.setFloorMap(mFloorMap);
        SerializableList serializableFloorIDList = new SerializableList();
        serializableFloorIDList.setList(mFloorID);
        SerializableList serializableFloorNameList = new SerializableList();
        serializableFloorNameList.setList(mFloorName);
        intent.putExtra("floor_info_map", serializableFloorMap);
        intent.putExtra("floor_id", serializableFloorIDList);
        intent.putExtra("floor_name", serializableFloorNameList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preferences are re-read on every start so that a gateway switch made elsewhere shows up
        // when this screen comes back.
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        gwPwd = sp.getStringInfo("gwPwd");
        tvUserName.setText(gwID);
        // The camera list and the small floating window are refreshed on every start, before the
        // one-time receiver registration below.
        getCameraData();
        MyWindowManager.createSmallWindow(getApplicationContext());
        if (mMyBroadcast != null) {
            //广播已注册，在onDestroy中注销
            return;
        }
        // All four receivers are registered on the application context, so they keep receiving
        // until onDestroy unregisters these same objects. The early return above keeps them from
        // being registered twice when the activity is restarted.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete camera");
        intentFilter.addAction("bigWindow fullScreen");
        getApplicationContext().registerReceiver(receiver, intentFilter);
        //注册删除设备广播
        mMyBroadcast = new My2Broadcast();
        IntentFilter intentFilterMyBroadcast = new IntentFilter();
        intentFilterMyBroadcast.addAction("device_delete");
        getApplicationContext().registerReceiver(mMyBroadcast, intentFilterMyBroadcast);
        //注册删除场景广播
        mSceneBroadcast = new SceneBroadcast();
        IntentFilter delFilter = new IntentFilter();
        delFilter.addAction("scene_delete");
        getApplicationContext().registerReceiver(mSceneBroadcast, delFilter);
        //注册设备更换房间广播
        mRoomBroadcast = new RoomBroadcast();
        IntentFilter delRoomFilter = new IntentFilter();
        delRoomFilter.addAction("device_move");
        getApplicationContext().registerReceiver(mRoomBroadcast, delRoomFilter);
    }

    private void showSmallWindow() {
        // From API 23 onward the overlay permission is granted at runtime. Without it, the
        // settings screen opens with request code 1, and onActivityResult checks the outcome.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(this)) {
                MyWindowManager.createSmallWindow(getApplicationContext());
            } else {
                //启动Activity让用户授权
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                        .parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }
        } else {
            MyWindowManager.createSmallWindow(getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only request code 1 (the overlay permission) is handled. The result code is ignored
        // because the permission is queried again directly with Settings.canDrawOverlays.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(getApplicationContext(), "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "权限授予成功！", Toast.LENGTH_SHORT).show();
                    MyWindowManager.createSmallWindow(getApplicationContext());
                }
            }
        }
    }

    /**
     * 隐藏场景
     */
    public void showSceneWindow() {
        // Swaps the inline horizontal scene strip for the "all scenes" label while the scene popup
        // is open; dismissSceneWindow reverses both changes.
        recycler.setVisibility(View.GONE);
        tvAllScene.setVisibility(View.VISIBLE);
    }

    /**
     * 显示场景
     */
    public void dismissSceneWindow() {
        recycler.setVisibility(View.VISIBLE);
        tvAllScene.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        ibLeft.setImageResource(R.drawable.home_hand_select);//设置左右按钮的图标
        ibRight.setImageResource(R.drawable.home_blue_mac);
        tvTitle.setText(R.string.app_name);
        // The pager starts with an empty adapter. Pages appear only when setHomeFragment is called
        // from the room reply (case 22) or from chooseFloor.
        homePagerAdapter = new HomePagerFragmentAdapter(getSupportFragmentManager());
        vpHome.setAdapter(homePagerAdapter);
        // The room and floor popups are built once here around roomNameList and mFloorName. The
        // scene popup, by contrast, is rebuilt on each tap.
        showPopWindow();//显示房间弹出窗
        showFloorPopWindow();//显示楼层放大
        dismissSceneWindow();//场景列表展开
    }

    @Override
    protected void initData() {
        // The menu list must be filled before the adapter is created over it.
        initMenuList();//加载菜单数据
        adapter = new HomePageListAdapter(this, menuList);
        list.setAdapter(adapter);
        // initData reads gwID itself instead of relying on onStart's read, because the push setup
        // and data requests below need it.
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        setRecyclerView();//加载场景布局
        // 创建语音识别对象
        mIat = SpeechRecognizer.createRecognizer(this, null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
        //语音合成
        //创建语音合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, null);
        //合成参数设置
        mTts.setParameter("voice_name", "vixy");//设置发音人
        mTts.setParameter("speed", "50");//设置语速
        mTts.setParameter("volume", "80");//设置音量
        mTts.setParameter("engine_type", "cloud"); //设置云端
        // Push messages are subscribed only if the gateway is connected at this moment.
        if (NetSDK.isConnected(gwID))
            initPushMsg();
        getDataInfo();
    }

    //获取楼层信息
    private void getfloorData() {
        // Posts with no body and parses the reply into FloorInfo. Both callbacks that do not
        // return FloorInfo do nothing, so the floor collections stay as they were.
        OkHttpTool okHttpTools = new OkHttpTool();
        okHttpTools.okPost("http://smarthome.example:9090/api/queryFloor", null, FloorInfo.class, new OkHttpTool.IOkCallBack() {
            @Override
            public void onSuccess(Object resultInfo) {
                FloorInfo floorInfo = (FloorInfo) resultInfo;
                List<FloorInfo.AllFloorBean> allFloor = floorInfo.getAllFloor();
                // A missing floor array is treated as empty. The floor label then shows an empty
                // string and nothing is added.
                if (allFloor == null) {
                    allFloor = new ArrayList<>();
                }
                String floorName = "";
                // The first floor in the reply becomes the label shown by default.
                if (!allFloor.isEmpty()) {
                    floorName = allFloor.get(0).getFloorName();
                }
                tvFloor.setText(floorName);
                for (FloorInfo.AllFloorBean floor : allFloor) {
                    // Only floor IDs not seen before are added, and entries already loaded are
                    // kept as first stored. Example: the first reply has floors F1 and F2, and a
                    // later reply has F1, F2 and F3; only F3 is appended to the name list, the ID
                    // list and the map.
                    if (!mFloorID.contains(floor.getFloorId())) {
                        mFloorName.add(floor.getFloorName());
                        mFloorID.add(floor.getFloorId());
                        // Each area of the floor becomes a RoomInfo carrying only a name, an icon
                        // and a room ID.
                        ArrayList<RoomInfo> roomList = new ArrayList<>();
                        List<FloorInfo.AllFloorBean.AreaArrayBean> areaArray = floor.getAreaArray();
                        for (FloorInfo.AllFloorBean.AreaArrayBean areaBean : areaArray) {
                            RoomInfo roomInfo = new RoomInfo();
                            roomInfo.setName(areaBean.getRoomName());
                            roomInfo.setIcon(areaBean.getIcon());
                            roomInfo.setRoomID(areaBean.getRoomId());
                            roomList.add(roomInfo);
                        }
                        mFloorMap.put(floor.getFloorId(), roomList);
                    }
                }
                getFloorData = true;
            }

            @Override
            public void onError(Object resultInfo) {

            }

            @Override
            public void Exception(Object resultInfo) {

            }
        });
    }

    //获取摄像头信息
    private void getCameraData() {
        // Cameras are queried only after the camera SDK has an access token. The query runs on a
        // worker thread because it is a blocking network call.
        if (EZOpenSDK.getInstance().getEZAccessToken() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<EZDeviceInfo> cameraInfoList = null;
                    try {
                        // Asks the camera SDK for page 0 of size 20. On BaseException the list
                        // stays null, which still gets posted below.
                        cameraInfoList = EZOpenSDK.getInstance().getDeviceList(0, 20);

                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                    // If a camera deletion was reported by broadcast and the fresh list no longer
                    // contains that camera, it is removed locally. The removal runs on the UI
                    // thread because deviceList, deviceIdList and the fragments are also changed
                    // there.
                    if (cameraDelInfo != null && cameraInfoList != null) {
                        if (!cameraInfoList.contains(cameraDelInfo)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    deviceIdList.remove(cameraDelInfo.getDeviceSerial());
                                    // The iterator's own remove is used so that deviceList can be
                                    // changed while it is being walked.
                                    Iterator<DeviceInfo> iterator = deviceList.iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next().getDevID().equals(cameraDelInfo.getDeviceSerial())) {
                                            iterator.remove();
                                        }
                                    }
                                    int currentItemDel = vpHome.getCurrentItem();
                                    BaseFragment fragment2 = (BaseFragment) homePagerAdapter.getItem(currentItemDel);
                                    if (fragment2 != null) {
                                        AllHomeFragment allHomeFragment = (AllHomeFragment) fragment2;
                                        allHomeFragment.removeCameraInfo(cameraDelInfo.getDeviceSerial());
                                    }
                                    // Only the visible page and, when one exists, the page after
                                    // it are told directly.
                                    if (currentItemDel < roomNameList.size() - 1) {
                                        BaseFragment fragment3 = (BaseFragment) homePagerAdapter.getItem(currentItemDel + 1);
                                        if (fragment3 != null) {
                                            AllHomeFragment allHomeFragment = (AllHomeFragment) fragment3;
                                            allHomeFragment.removeCameraInfo(cameraDelInfo.getDeviceSerial());
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // Posts the list, even when it is null, with code 14, the code that
                    // handleMyMessage's camera branch reads. That branch skips a null list.
                    Message message = mMessageHandle.obtainMessage();
                    message.obj = cameraInfoList;
                    message.what = 14;
                    mMessageHandle.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * 获取场景、房间和设备数据
     */
    private void getDataInfo() {
        // Nothing is requested while the gateway is disconnected. Replies come back through
        // handleMyMessage, where case 9 carries scenes and case 22 carries rooms.
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendGetSceneMsg(gwID);
            NetSDK.sendGetRoomMsg(gwID);
            NetSDK.sendRefreshDevListMsg(gwID, null);
        }
    }

    /**
     * 展示语音等待窗
     */
    public void showShakeWindow() {
        // Creates a new focusable 280x130 dp popup centred over the whole layout for each voice
        // session. It dims the window to 0.8 alpha, and its dismiss listener restores full alpha.
        View contentView = LayoutInflater.from(this).inflate(R.layout.shake_window, null);
        int width = dp2px(280, this);
        int height = dp2px(130, this);
        popDeviceDataWindow = new PopupWindow(contentView, width, height, true);
        popDeviceDataWindow.setTouchable(true);
        setBackgroundAlpha(0.8f);
        // Returning false lets every touch reach the popup's normal handling.
        popDeviceDataWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popDeviceDataWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_device_data_shape));
        popDeviceDataWindow.showAtLocation(rootSliding, Gravity.CENTER, 0, 0);
        popDeviceDataWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * 设置recyclerView
     */
    private void setRecyclerView() {
        // Scenes scroll sideways in a single row.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(layoutManager);
        recyclerAdapter = new HomeSceneAdapter(this);
        recycler.setAdapter(recyclerAdapter);
    }

    /**
     * 初始菜单内容
     */
    private void initMenuList() {
        // The insertion order here is the order of the side menu.
        menuList.add(R.string.menu_all_device);
        menuList.add(R.string.menu_scene);
        menuList.add(R.string.menu_room);
        menuList.add(R.string.menu_housekeeper);
        menuList.add(R.string.menu_camera);
        menuList.add(R.string.menu_float_window);
        menuList.add(R.string.menu_about);
        menuList.add(R.string.menu_thinmoo_phone);
        menuList.add(R.string.menu_thinmoo);
        menuList.add(R.string.menu_change_pwd);
        menuList.add(R.string.menu_scan_code);
        menuList.add(R.string.menu_unlogin);
        menuList.add(R.string.menu_floor);
    }

    /**
     * 为popWindow配置数据源
     */
    private void showFloorPopWindow() {
        // Full-width grid of floor names. Tapping a non-empty name rebuilds the pages for that
        // floor with chooseFloor, shows its name, and jumps back to the first page.
        int height, width;
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View contentView = LayoutInflater.from(this).inflate(R.layout.all_room_pop_window, null);
        GridView gvPopWindow = (GridView) contentView.findViewById(R.id.gv_pop_window);
        PopGridAdapter popAdapter = new PopGridAdapter(this, mFloorName);
        gvPopWindow.setAdapter(popAdapter);
        gvPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mFloorName.get(i) != null && !mFloorName.get(i).isEmpty()) {
                    //切换房间信息
                    chooseFloor(mFloorID.get(i));
                    tvFloor.setText(mFloorName.get(i));
                    vpHome.setCurrentItem(0);
                    popFloorWindow.dismiss();
                }
            }
        });
        // The popup is focusable and touchable outside, and it has a non-null background drawable,
        // so a tap outside or the back key dismisses it.
        popFloorWindow = new PopupWindow(contentView, width, height, true);
        popFloorWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popFloorWindow.setTouchable(true);
                return false;
            }
        });
        popFloorWindow.setOutsideTouchable(true);
        popFloorWindow.setTouchable(true);
        popFloorWindow.setBackgroundDrawable(new PaintDrawable());
    }

    /**
     * 为popWindow配置数据源
     */
    private void showPopWindow() {
        int height, width;
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View contentView = LayoutInflater.from(this).inflate(R.layout.all_room_pop_window, null);
        GridView gvPopWindow = (GridView) contentView.findViewById(R.id.gv_pop_window);
        PopGridAdapter popAdapter = new PopGridAdapter(this, roomNameList);
        gvPopWindow.setAdapter(popAdapter);
        gvPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid position i is used directly as the pager index, which works because
                // roomNameList is built in the same order as the fragment list. The last cell
                // opens the not-assigned page.
                if (roomNameList.get(i) != null && !roomNameList.get(i).isEmpty()) {
                    vpHome.setCurrentItem(i);
                    popWindow.dismiss();
                }
            }
        });
        popWindow = new PopupWindow(contentView, width, height, true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popWindow.setTouchable(true);
                return false;
            }
        });
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        popWindow.setBackgroundDrawable(new PaintDrawable());
    }

    /**
     * 为popWindow配置数据源
     */
    private void showScenePopWindow() {
        int height, width;
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View contentView = LayoutInflater.from(this).inflate(R.layout.all_room_pop_window, null);
        GridView gvPopWindow = (GridView) contentView.findViewById(R.id.gv_pop_window);
        //弹窗补空格用副本，全部场景列表还要交给设备页面
        final ArrayList<SceneInfo> popSceneList = new ArrayList<>(sceneAllList);
        PopSceneGridAdapter popAdapter = new PopSceneGridAdapter(this, popSceneList);
        gvPopWindow.setAdapter(popAdapter);
        gvPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap toggles a scene: status "1" sends "2", and status "2" sends "1". Any
                // other status sends nothing, yet the popup still closes.
                SceneInfo sceneInfo = popSceneList.get(i);
                //选择类型是此场景，判断当前状态是否为执行状态2
                if (sceneInfo != null) {
                    String status = sceneInfo.getStatus();
                    String gwID = sceneInfo.getGwID();
                    String sceneID = sceneInfo.getSceneID();
                    String name = sceneInfo.getName();
                    String icon = sceneInfo.getIcon();
                    if ("1".equals(status)) {
                        vibratorWithControl();
                        NetSDK.sendSetSceneMsg(gwID, "0", sceneID, name, icon, "2");

                    } else if ("2".equals(status)) {
                        vibratorWithControl();
                        NetSDK.sendSetSceneMsg(gwID, "0", sceneID, name, icon, "1");

                    }
                    popWindowScene.dismiss();
                }
            }
        });
        popWindowScene = new PopupWindow(contentView, width, height, true);
        //背景虚化
        flGaryBg.setVisibility(View.VISIBLE);
        popWindowScene.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popWindowScene.setTouchable(true);
                return false;
            }
        });
        popWindowScene.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消遮罩
                flGaryBg.setVisibility(View.GONE);
                //房间选不显示则返回场景收回。
                if (!popWindow.isShowing()) {
                    dismissSceneWindow();
                }
            }
        });
        popWindowScene.setOutsideTouchable(true);
        popWindowScene.setTouchable(true);
        popWindowScene.setBackgroundDrawable(new PaintDrawable());
    }

    /**
     * Fetches alarm messages on a worker thread and fills the two alarm rows in onPostExecute on
     * the main thread.
     */
    class GetAlarmMsgTask extends AsyncTask<Long, Void, com.alibaba.fastjson.JSONArray> {
        private com.alibaba.fastjson.JSONArray array;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected com.alibaba.fastjson.JSONArray doInBackground(Long... longs) {//longs 为 执行这个方法传进来的参数。
            // The query time is whatever the caller passes; getAlarmMsg passes the current time in
            // milliseconds.
            long time = longs[0];
            try {
                // On StatusErrorException the field stays null, and onPostExecute then leaves the
                // rows untouched.
                array = NetSDK.getHomeAlarmMessages(time, gwID);
            } catch (StatusErrorException e) {
                e.printStackTrace();
            }
            return array;
        }

        @Override
        protected void onPostExecute(com.alibaba.fastjson.JSONArray array) {//array 为 doInBackground 的返回值。
            // The first element fills row 1, and its epType becomes the type that row 2 must
            // differ from.
            if (array != null && !array.isEmpty()) {
                com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) array.get(0);
                AlarmMsgType = json2AlarmMsg(jsonObject).getEpType();
                showAlarmMsg(json2AlarmMsg(jsonObject), ivItem1Icon, ivItem1Msg, ivItem1Time, ivItem1Room, ivItem1Date);
                // showSecondMsg scans from index 0, and element 0 matches AlarmMsgType, so the
                // scan effectively starts at element 1. Example: types [A, A, B] put B in row 2.
                if (array.size() > 1) {
                    com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) array.get(1);
                    showSecondMsg(array);
                } else if (array.size() == 1) {
                    showAlarmMsg(json2AlarmMsg(jsonObject), ivItem1Icon, ivItem1Msg, ivItem1Time, ivItem1Room, ivItem1Date);
                }
            }
            super.onPostExecute(array);
        }
    }

    /**
     * 获取报警信息
     */
    private void getAlarmMsg() {
        // The AsyncTask is started only while the gateway is connected, and is always created and
        // executed from the main thread.
        if (NetSDK.isConnected(gwID)) {
            GetAlarmMsgTask getAlarmMsgTask = new GetAlarmMsgTask();
            getAlarmMsgTask.execute(System.currentTimeMillis());
        }
    }

    private void showAlarmMsg(AlarmMsg alarmMsg, ImageView icon, TextView msg, TextView time, TextView room, TextView date) {
        // alarmMsg.initData() runs before any of its text is read.
        alarmMsg.initData();
        icon.setVisibility(View.VISIBLE);
        msg.setVisibility(View.VISIBLE);
        time.setVisibility(View.VISIBLE);
        date.setVisibility(View.INVISIBLE);
        room.setVisibility(View.VISIBLE);
        date.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.home_alarm_icon);
        msg.setText(alarmMsg.getMsg());
        time.setText(alarmMsg.getTime());
        room.setText(alarmMsg.getRoomName());
        // Date label rules: a time on the previous calendar day shows "昨天", an older time shows
        // MM-dd, and anything from today's midnight onward hides the label. Example: it is now the
        // 10th at 09:00; an alarm on the 9th at 23:00 shows "昨天", one on the 8th shows its date,
        // and one on the 10th at 08:00 shows no date.
        long beginTime = alarmMsg.getTimeLong();
        if (isYesterday(beginTime)) {
            date.setVisibility(View.VISIBLE);
            date.setText("昨天");
        } else if (isEarlier(beginTime)) {
            date.setVisibility(View.VISIBLE);
            date.setText(alarmMsg.getDate());
        } else {
            date.setVisibility(View.INVISIBLE);
        }
    }

    public static boolean isEarlier(long timestamp) {
        // Builds yesterday's midnight by zeroing the time fields and stepping back one day. A
        // timestamp strictly before that instant counts as earlier than yesterday.
        Calendar c = Calendar.getInstance(); //当前日期
        clearCalendar(c, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        c.add(Calendar.DAY_OF_MONTH, -1); // 昨天零点
        long firstOfDay = c.getTimeInMillis();
        long Hours = (long) ((firstOfDay - System.currentTimeMillis()) / (1000 * 60 * 60) + 0.5);
        return firstOfDay > timestamp;
    }

    public static boolean isYesterday(long timestamp) {
        // Both yesterday's midnight and the timestamp are truncated to midnight, then compared
        // exactly. Example: on the 1st, Calendar.add rolls back to the last day of the previous
        // month, so a time at 15:30 on that day returns true.
        Calendar c = Calendar.getInstance(); //当前日期
        clearCalendar(c, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        c.add(Calendar.DAY_OF_MONTH, -1); // 昨天零点
        long firstOfDay = c.getTimeInMillis();
        c.setTimeInMillis(timestamp);
        clearCalendar(c, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND);
        return firstOfDay == c.getTimeInMillis();
    }

    private static void clearCalendar(Calendar c, int... fields) {
        // Sets each given field to 0 in place. The callers pass hour, minute, second and
        // millisecond to reach midnight.
        for (int f : fields) {
            c.set(f, 0);
        }
    }

    /**
     * Fetches the next page of alarms when every message scanned so far shared the first row's
     * type.
     */
    class GetSecondAlarmMsgTask extends AsyncTask<Long, Void, com.alibaba.fastjson.JSONArray> {
        private com.alibaba.fastjson.JSONArray array;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected com.alibaba.fastjson.JSONArray doInBackground(Long... longs) {
            try {
                // The query time comes from SecondAlarmMsgTime, not from the execute argument.
                // Long.parseLong throws NumberFormatException if that string is not numeric.
                array = NetSDK.getHomeAlarmMessages(Long.parseLong(SecondAlarmMsgTime), gwID);
            } catch (StatusErrorException e) {
                e.printStackTrace();
            }
            return array;
        }

        @Override
        protected void onPostExecute(com.alibaba.fastjson.JSONArray array) {//array 为 doInBackground 的返回值。
            // An empty page ends the search chain. A non-empty one is scanned again, which may
            // start another task.
            if (array != null && !array.isEmpty()) {
                showSecondMsg(array);
            }
            super.onPostExecute(array);
        }
    }

    /**
     * Row 2 gets the first message of a different epType, and the loop stops there. If the last
     * message is reached and it shares the type, its "time" becomes the next query time and
     * another task fetches further. Example: the type is A and the page is [A, A, A] with last
     * time T; the next fetch uses T, and if that page is [A, C], row 2 shows C.
     */
    private void showSecondMsg(com.alibaba.fastjson.JSONArray jsonArray) {
        int size = jsonArray.size();
        for (int i = 0; i < size; i++) {
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) jsonArray.get(i);
            AlarmMsg alarmMsg = json2AlarmMsg(jsonObject);
            if (!AlarmMsgType.equals(alarmMsg.getEpType())) {
                showAlarmMsg(alarmMsg, ivItem2Icon, ivItem2Msg, ivItem2Time, ivItem2Room, ivItem2Date);
                break;
            } else if (i == size - 1 && AlarmMsgType.equals(alarmMsg.getEpType())) {//找到第一条和第二条相同则去向后取。
                //没有找到则再次调用此方法。
                SecondAlarmMsgTime = jsonObject.getString("time");
                GetSecondAlarmMsgTask getSecondAlarmMsgTask = new GetSecondAlarmMsgTask();
                getSecondAlarmMsgTask.execute(System.currentTimeMillis());
            }
        }
    }

    private AlarmMsg json2AlarmMsg(com.alibaba.fastjson.JSONObject object) {
        // "createDate" gives the HH:mm and MM-dd display strings. The numeric "time" field gives
        // the timestamp used for the date label, and a missing or non-numeric value makes
        // Long.parseLong throw.
        String time = object.getString("createDate");
        long millTime = getMillisTime(time);
        String timeSecond = mSLFsecond.format(millTime);
        String date = mSDFsecond.format(millTime);
        String epType = object.getString("epType");
        String epData = object.getString("epData");
        String roomName = object.getString("roomName");
        String timelong = object.getString("time");
        AlarmMsg msg = new AlarmMsg(timeSecond, epType, roomName, epData, Long.parseLong(timelong), date);
        return msg;
    }

    private long getMillisTime(String time) {
        // A date string that fails to parse gives 0, which then formats as the epoch in the device
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        long time1 = 0;
        try {
            date = format.parse(time);
            time1 = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    private void showMsgFloorAndRoom(TextView tvFloorName, TextView tvRoomName) {


    }

    private void initPushMsg() {
        try {
            // Registers the push topic first, then installs the listener. Any exception in either
            // step is only printed, leaving push inactive.
            PushClient.getInstance().registerPushTopic();

            //推送监听
            PushClient.getInstance().setPushMessageReceiveListener(new PushClient.PushMessageReceiveListener() {
                @Override
                public void onPushMessageArrive(final String message) {
                    // Work moves to the main thread, where the notification is built and
                    // getAlarmMsg may start its AsyncTask.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = null, time = null;
                            try {
                                // The text and time come from msgPayload.msgContent and
                                // msgPayload.alarmTime. If either is missing, the method returns
                                // without posting a notification.
                                JSONObject jsonObject = new JSONObject(message);
                                msg = jsonObject.getJSONObject("msgPayload").getString("msgContent");
                                time = jsonObject.getJSONObject("msgPayload").getString("alarmTime");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(HomePageActivity1.this);
                            // Tapping the notification opens LoginActivity. FLAG_CANCEL_CURRENT
                            // replaces any earlier pending intent with request code 1.
                            PendingIntent pendingIntent = PendingIntent.getActivity(HomePageActivity1.this, 1, new Intent(HomePageActivity1.this, LoginActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                            // setWhen needs alarmTime to be a numeric millisecond string, since
                            // Long.valueOf throws otherwise.
                            builder.setContentIntent(pendingIntent).setContentTitle("我们的家").setSmallIcon(R.mipmap.ic_launcher).setContentText(msg).setWhen(Long.valueOf(time)).setTicker(msg).setAutoCancel(true).setVisibility(Notification.VISIBILITY_PRIVATE).setDefaults(Notification.DEFAULT_SOUND).setNumber(pushNum);
                            pushNum++;
                            // The fixed ID 1 makes each push replace the previous notification
                            // instead of stacking. The alarm rows are then refreshed.
                            notificationManager.notify(1, builder.build());
                            getAlarmMsg();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回键回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key (first press only) never finishes this activity. An open big floating
        // window is shrunk to the small one; otherwise both windows are removed and the home
        // launcher is brought forward, leaving this activity in place. Returning true consumes the
        // key.
        boolean rtn = true;
        PackageManager pm = getPackageManager();
        // Resolves the default home-screen activity so that back can launch it by explicit
        // component.
        ResolveInfo homeInfo =
                pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (MyWindowManager.isBigWindowShowing()) {
                //如果是大窗口显示，先隐藏
                MyWindowManager.createSmallWindow(getApplicationContext());
                MyWindowManager.removeBigWindow(getApplicationContext());
            } else {
                MyWindowManager.removeSmallWindow(getApplicationContext());
                MyWindowManager.removeBigWindow(getApplicationContext());
                ActivityInfo ai = homeInfo.activityInfo;
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setComponent(new ComponentName(ai.packageName, ai.name));
                startActivitySafely(startIntent);
            }
        } else {
            rtn = super.onKeyDown(keyCode, event);
        }
        return rtn;
    }

    private void startActivitySafely(Intent intent) {
        // FLAG_ACTIVITY_NEW_TASK lets the home app start in its own task. Failures to resolve or
        // launch are reported only by a toast.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "ActivityNotFoundException" + null, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, "SecurityException" + null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 切换到指定楼层的房间
     *
     * @param floorID 楼层id
     */
    private void chooseFloor(String floorID) {
        // Rebuilds the pager for one floor. If the floor has rooms, the names, room map and pages
        // are replaced; if it has none, the current pages stay and a toast appears.
        List<RoomInfo> roomInfoList = mFloorMap.get(floorID);
        List<BaseFragment> fragmentList = new ArrayList<>();
        List<String> roomIDList = new ArrayList<>();
        if (roomInfoList != null && !roomInfoList.isEmpty()) {
            fragmentList.clear();
            roomNameList.clear();
            roomMap.clear();
            // Room IDs are compared as strings, so "10" sorts before "9". The sort is in place,
            // which reorders the list stored in mFloorMap too.
            Collections.sort(roomInfoList, new Comparator<RoomInfo>() {//按房间id排序
                @Override
                public int compare(RoomInfo roomInfo1, RoomInfo roomInfo2) {
                    return roomInfo1.getRoomID().compareTo(roomInfo2.getRoomID());
                }
            });
            for (int i = 0; i < roomInfoList.size(); i++) {
                RoomInfo roomInfo = roomInfoList.get(i);
                fragmentList.add(AllHomeFragment.newInstance(roomInfo, serializableList, cameraInfoList));
                roomIDList.add(roomInfo.getRoomID());
                roomNameList.add(roomInfo.getName());
                roomMap.put(roomInfo.getRoomID(), roomInfo);
            }
            // The not-assigned page is always appended last, with a null room, matching the last
            // entry of roomNameList.
            roomNameList.add(getResources().getString(R.string.room_not_cat_off));
            fragmentList.add(AllHomeFragment.newInstance(null, serializableList, cameraInfoList));
            homePagerAdapter.setHomeFragment(roomIDList, fragmentList);
        }
        if (roomInfoList == null || roomInfoList.isEmpty()) {
            if (roomInfoList == null || roomInfoList.isEmpty()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_room), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void handleMyMessage(Message msg) {
        // The base handler runs first. The codes below each carry a different object type in
        // msg.obj.
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 1:
                // Message 1 follows a successful gateway login, so a pending shortcut scene can
                // now run.
                setShortcut();
                break;
            case 2://日志提示设备上线
                // Marks the device online. A new ID is appended to both parallel lists; a known ID
                // updates the stored entry in place at the matching index.
                DeviceInfo devicesInfo = (DeviceInfo) msg.obj;
                devicesInfo.setIsOnline("true");
                if (!deviceIdList.contains(devicesInfo.getDevID())) {
                    deviceIdList.add(devicesInfo.getDevID());
                    deviceList.add(devicesInfo);
                } else {
                    int position = deviceIdList.indexOf(devicesInfo.getDevID());
                    DeviceInfo oldDevice = deviceList.get(position);
                    oldDevice.setIsOnline(devicesInfo.getIsOnline());
                    oldDevice.setDevEPInfo(devicesInfo.getDevEPInfo());
                    oldDevice.setName(devicesInfo.getName());
                }
                // Only the visible page and the page after it are told directly; other pages are
                // not notified here.
                int currentItem = vpHome.getCurrentItem();
                BaseFragment fragment = (BaseFragment) homePagerAdapter.getItem(currentItem);
                if (fragment != null) {
                    AllHomeFragment allHomeFragment = (AllHomeFragment) fragment;
                    allHomeFragment.addDeviceInfo(devicesInfo);
                }
                if (currentItem < roomNameList.size() - 1) {
                    BaseFragment fragmentNext = (BaseFragment) homePagerAdapter.getItem(currentItem + 1);
                    if (fragmentNext != null) {
                        AllHomeFragment allHomeFragmentNext = (AllHomeFragment) fragmentNext;
                        allHomeFragmentNext.addDeviceInfo(devicesInfo);
                    }
                }
                break;
            case 4:
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                // Devices with these endpoint types trigger an alarm-row refresh whenever their
                // data changes.
                String type = deviceInfo.getDevEPInfo().getEpType();
                switch (type) {
                    case "01":
                    case "02":
                    case "03":
                    case "04":
                    case "05":
                    case "06":
                    case "07":
                    case "09":
                    case "69":
                    case "70":
                    case "A1":
                    case "A2":
                    case "A5":
                        //报警类设备数据变化时刷新报警信息
                        getAlarmMsg();
                        break;
                }
                int dataPosition = deviceIdList.indexOf(deviceInfo.getDevID());//其他房间页面打开时按最新数据显示
                if (dataPosition >= 0) {
                    deviceList.get(dataPosition).setDevEPInfo(deviceInfo.getDevEPInfo());
                }
                // The visible page and its neighbours get the new data in "device_data" mode.
                setRoomDataChanger(deviceInfo, "device_data");
                break;
            case 9://场景
                // The scene reply is a set. It is copied, sorted by scene ID as strings, and
                // deduplicated by ID into sceneAllList after both scene lists are cleared, so each
                // reply replaces the previous scene list.
                Set<SceneInfo> obj = (Set<SceneInfo>) msg.obj;
                ArrayList<SceneInfo> sceneInfoList = new ArrayList<>(obj);
                sceneIdAllList.clear();
                sceneAllList.clear();
                Collections.sort(sceneInfoList, new Comparator<SceneInfo>() {
                    @Override
                    public int compare(SceneInfo sceneInfo, SceneInfo sceneInfo2) {
                        return sceneInfo.getSceneID().compareTo(sceneInfo2.getSceneID());
                    }
                });
                for (int i = 0; i < sceneInfoList.size(); i++) {
                    SceneInfo sceneInfo = sceneInfoList.get(i);
                    if (!sceneIdAllList.contains(sceneInfo.getSceneID())) {
                        sceneIdAllList.add(sceneInfo.getSceneID());
                        sceneAllList.add(sceneInfo);
                    }
                    // The scene strip's adapter is keyed by scene ID, so adding the same ID again
                    // goes to the same key.
                    recyclerAdapter.addHandData(sceneInfo.getSceneID(), sceneInfo);
                }
                for (SceneInfo sceneInfo : obj) {
                    recyclerAdapter.addHandData(sceneInfo.getSceneID(), sceneInfo);
                }
                break;
            case 10:
                SceneInfo sceneInfo = (SceneInfo) msg.obj;
                // A single scene's change updates its entry in the strip by scene ID.
                recyclerAdapter.setHandData(sceneInfo.getSceneID(), sceneInfo);
                break;
            case 11:
                SceneInfo sceneInfoDel = (SceneInfo) msg.obj;
                recyclerAdapter.removeHandData(sceneInfoDel.getSceneID());
                break;
            case 14://摄像头
                // Only devices reporting at most one camera become entries. Each gets type and
                // epType "camera" and uses its serial as the device ID; it is appended to the
                // parallel lists if new and pushed to the visible and next pages with its camera
                // info.
                cameraInfoList = (ArrayList<EZDeviceInfo>) msg.obj;
                if (cameraInfoList != null) {
                    for (int i = 0; i < cameraInfoList.size(); i++) {
                        DeviceInfo camera = new DeviceInfo();
                        DeviceEPInfo cameraEpInfo = new DeviceEPInfo();
                        EZDeviceInfo cameraInfo = cameraInfoList.get(i);
                        if (cameraInfo.getCameraNum() <= 1) {
                            camera.setType("camera");
                            cameraEpInfo.setEpType("camera");
                            camera.setDevEPInfo(cameraEpInfo);
                            camera.setDevID(cameraInfo.getDeviceSerial());
                            camera.setName(cameraInfo.getDeviceName());
                            if (!deviceIdList.contains(camera.getDevID())) {
                                deviceIdList.add(camera.getDevID());
                                deviceList.add(camera);
                            }
                            int currentItemCam = vpHome.getCurrentItem();
                            BaseFragment fragmentCur = (BaseFragment) homePagerAdapter.getItem(currentItemCam);
                            BaseFragment fragmentNext = (BaseFragment) homePagerAdapter.getItem(currentItemCam + 1);
                            if (fragmentCur != null) {
                                AllHomeFragment allHomeFragmentCur = (AllHomeFragment) fragmentCur;
                                allHomeFragmentCur.addDeviceInfo(camera, cameraInfo);
                            }
                            if (fragmentNext != null) {
                                AllHomeFragment allHomeFragmentNext = (AllHomeFragment) fragmentNext;
                                allHomeFragmentNext.addDeviceInfo(camera, cameraInfo);
                            }
                        }
                    }
                }
                break;
            case 19:
                // Removes the ID from deviceIdList and the first entry in deviceList with that ID,
                // then removes it from the visible and next pages.
                boolean isFlag = false;
                DeviceInfo deviceDelete = (DeviceInfo) msg.obj;
                deviceIdList.remove(deviceDelete.getDevID());
                DeviceInfo delDevice = null;
                for (DeviceInfo device : deviceList) {
                    if (device.getDevID().equals(deviceDelete.getDevID())) {
                        isFlag = true;
                        delDevice = device;
                        break;
                    }
                }
                if (isFlag) {
                    deviceList.remove(delDevice);
                }
                int currentItemDel = vpHome.getCurrentItem();
                BaseFragment fragment2 = (BaseFragment) homePagerAdapter.getItem(currentItemDel);
                if (fragment2 != null) {
                    AllHomeFragment allHomeFragment = (AllHomeFragment) fragment2;
                    allHomeFragment.removeDeviceInfo(deviceDelete.getDevID());
                }
                if (currentItemDel < roomNameList.size() - 1) {
                    BaseFragment fragment3 = (BaseFragment) homePagerAdapter.getItem(currentItemDel + 1);
                    if (fragment3 != null) {
                        AllHomeFragment allHomeFragment = (AllHomeFragment) fragment3;
                        allHomeFragment.removeDeviceInfo(deviceDelete.getDevID());
                    }
                }
                break;
            case 20:
                DeviceInfo setDeviceStatusInfo = (DeviceInfo) msg.obj;
                // Status updates for unknown IDs are ignored. In shortcut mode the first known
                // update also re-requests data and alarms, and clearing isFast stops that from
                // repeating.
                int position1 = deviceIdList.indexOf(setDeviceStatusInfo.getDevID());//根据位置修改
                if (position1 >= 0) {
                    DeviceInfo oldStatus = deviceList.get(position1);
                    oldStatus.setDevEPInfo(setDeviceStatusInfo.getDevEPInfo());
                    setRoomDataChanger(setDeviceStatusInfo, null);
                    if (isFast) {
                        getDataInfo();
                        getAlarmMsg();
                        isFast = false;
                    }

                }
                break;
            case 22://房间处理
                // The room reply becomes the full page set: rooms sorted by ID string, one page
                // per room, then the not-assigned page. Example: room IDs "2" and "1" give pages
                // [1, 2, not-assigned], and roomNameList has three entries.
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(roomInfos);
                Collections.sort(roomInfoList, new Comparator<RoomInfo>() {//按房间id排序
                    @Override
                    public int compare(RoomInfo roomInfo1, RoomInfo roomInfo2) {
                        return roomInfo1.getRoomID().compareTo(roomInfo2.getRoomID());
                    }
                });
                // A new holder wraps the current deviceList and sceneAllList, and every new page
                // receives it.
                serializableList = new SerializableList();
                serializableList.setDeviceList(deviceList);
                serializableList.setSceneList(sceneAllList);
                roomNameList.clear();
                roomMap.clear();
                List<String> roomIDList = new ArrayList<>();
                List<BaseFragment> fragmentList = new ArrayList<>();
                for (int i = 0; i < roomInfoList.size(); i++) {
                    RoomInfo roomInfo = roomInfoList.get(i);
                    roomNameList.add(roomInfo.getName());
                    roomMap.put(roomInfo.getRoomID(), roomInfo);
                    roomIDList.add(roomInfo.getRoomID());
                    fragmentList.add(AllHomeFragment.newInstance(roomInfo, serializableList, cameraInfoList));
                }
                roomNameList.add(getResources().getString(R.string.room_not_cat_off));
                fragmentList.add(AllHomeFragment.newInstance(null, serializableList, cameraInfoList));
                homePagerAdapter.setHomeFragment(roomIDList, fragmentList);
                break;
            case 29://下线提示
                DeviceInfo devOffInfo = (DeviceInfo) msg.obj;
                // Marks the device offline. A device not yet known is added to both lists; an
                // already listed one keeps its entry unchanged here, and only the pages receive
                // the offline copy.
                devOffInfo.setIsOnline("false");
                if (!deviceIdList.contains(devOffInfo.getDevID())) {
                    deviceIdList.add(devOffInfo.getDevID());
                    deviceList.add(devOffInfo);
                }
                int currItem = vpHome.getCurrentItem();
                BaseFragment fragmentOff = (BaseFragment) homePagerAdapter.getItem(currItem);
                if (fragmentOff != null) {
                    AllHomeFragment allHomeFragment = (AllHomeFragment) fragmentOff;
                    allHomeFragment.addDeviceInfo(devOffInfo);
                }
                if (currItem < roomNameList.size() - 1) {
                    BaseFragment fragmentNext = (BaseFragment) homePagerAdapter.getItem(currItem + 1);
                    if (fragmentNext != null) {
                        AllHomeFragment allHomeFragment = (AllHomeFragment) fragmentNext;
                        allHomeFragment.addDeviceInfo(devOffInfo);
                    }
                }
                break;
        }

    }

    private void setShortcut() {
        // Runs only with a non-empty shortcut scene ID while still in shortcut mode. It sends
        // status "2", the same value the voice path sends to run a scene.
        if (fastSceneId != null && !fastSceneId.isEmpty() && isFast) {
            NetSDK.sendSetSceneMsg(gwID, "0", fastSceneId, fastSceneName, fastSceneIcon, "2");
        }
    }

    /**
     * 刷新对应fragment中的数据
     *
     * @param deviceInfo
     */
    private void setRoomDataChanger(DeviceInfo deviceInfo, String mode) {
        int currentRoom = vpHome.getCurrentItem();//当前显示房间position
        if (roomNameList.size() != currentRoom - 1) {
            // Visits the visible page and its neighbours, clamped at 0 on the left. Example: page
            // 0 visits pages 0 and 1, and page 3 visits pages 2, 3 and 4.
            for (int room = Math.max(currentRoom - 1, 0); room <= currentRoom + 1; room++) {//当前及两侧已建的fragment
                BaseFragment currentFragment = (BaseFragment) homePagerAdapter.getItem(room);
                if (currentFragment != null) {
                    AllHomeFragment allHomeFragment = (AllHomeFragment) currentFragment;
                    allHomeFragment.setDeviceInfo(deviceInfo.getDevID(), deviceInfo, mode);
                }
            }
        }
    }

    /**
     * 监听摄像头删除广播类
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A deleted camera is only recorded here; the next getCameraData run removes it.
            if ("delete camera".equals(intent.getAction())) {
                cameraDelInfo = intent.getParcelableExtra("cameraInfo");
            } else if ("bigWindow fullScreen".equals(intent.getAction())) {
                // Full screen opens live view for channel 0. Both floating windows are closed
                // first, and nothing happens if the SDK returns no camera info.
                EZDeviceInfo deviceInfo = intent.getParcelableExtra("deviceInfo");
                EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
                if (cameraInfo != null) {
                    Intent intent1 = new Intent(context, EZRealPlayActivity.class);
                    intent1.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    intent1.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                    MyWindowManager.removeBigWindow(context);
                    MyWindowManager.removeSmallWindow(context);
                    startActivity(intent1);
                }
            }
        }
    };

    //删除设备广播
    private class My2Broadcast extends DeviceRefreshBroadcast {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes the deleted device from the visible and next pages only. deviceList and
            // deviceIdList are not changed by this receiver.
            DeviceInfo deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");
            int currentItemDel = vpHome.getCurrentItem();
            BaseFragment fragment2 = (BaseFragment) homePagerAdapter.getItem(currentItemDel);
            if (fragment2 != null) {
                AllHomeFragment allHomeFragment = (AllHomeFragment) fragment2;
                allHomeFragment.removeDeviceInfo(deviceInfo.getDevID());
            }
            if (currentItemDel < roomNameList.size() - 1) {
                BaseFragment fragment3 = (BaseFragment) homePagerAdapter.getItem(currentItemDel + 1);
                if (fragment3 != null) {
                    AllHomeFragment allHomeFragment = (AllHomeFragment) fragment3;
                    allHomeFragment.removeDeviceInfo(deviceInfo.getDevID());
                }
            }
        }
    }

    //设备移动房间广播
    private class RoomBroadcast extends DeviceRefreshBroadcast {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Copies the new room ID into the stored device, when it is known, then refreshes the
            // visible page and its neighbours.
            DeviceInfo newDev = (DeviceInfo) intent.getSerializableExtra("device_new");
            int position1 = deviceIdList.indexOf(newDev.getDevID());
            if (position1 >= 0) {
                DeviceInfo oldStatus = deviceList.get(position1);
                oldStatus.setRoomID(newDev.getRoomID());
            }
            setRoomDataChanger(newDev, null);
        }
    }

    //场景删除广播
    private class SceneBroadcast extends DeviceRefreshBroadcast {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops the deleted scene from the strip by its ID.
            SceneInfo sceneInfo = (SceneInfo) intent.getSerializableExtra("sceneInfo");
            recyclerAdapter.removeHandData(sceneInfo.getSceneID());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the four receivers registered once in onStart; they live on the application
        // context and would otherwise keep firing.
        getApplicationContext().unregisterReceiver(receiver);
        getApplicationContext().unregisterReceiver(mMyBroadcast);
        getApplicationContext().unregisterReceiver(mSceneBroadcast);
        getApplicationContext().unregisterReceiver(mRoomBroadcast);
        super.onDestroy();
    }

    /**
     * 回调监听。
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {
        //听写结果回调，完整的识别内容是多次结果的累加
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result holds a "ws" array of words, each with a "cw" list of candidates. The
            // first candidate's "w" is appended to str. On the final result every scene whose name
            // occurs in str runs, each with a spoken "OK". Example: "打开回家模式" matches both "回家" and
            // "回家模式", so both run.
            try {
                JSONObject joResult = new JSONObject(results.getResultString());
                JSONArray words = joResult.getJSONArray("ws");//识别词语
                for (int i = 0; i < words.length(); i++) {
                    // 转写结果词，使用第一个结果
                    JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                    JSONObject obj = items.getJSONObject(0);
                    str += obj.getString("w");
                }
                if (isLast) {
                    boolean isSuccess = false;
                    for (SceneInfo sceneInfo : sceneAllList) {
                        String name = sceneInfo.getName();
                        String icon = sceneInfo.getIcon();
                        String sceneID = sceneInfo.getSceneID();
                        if (str.indexOf(name) != -1) {
                            isSuccess = true;
                            mTts.startSpeaking("OK", mSynListener);
                            NetSDK.sendSetSceneMsg(gwID, "0", sceneID, name, icon, "2");
                        }
                    }
                    // When no scene name occurred in the transcript, only the spoken not-found
                    // reply is given.
                    if (!isSuccess)
                        mTts.startSpeaking("哎呀，这个场景我没有找到呀", mSynListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //会话发生错误回调接口
        public void onError(SpeechError error) {
        }

        //开始录音
        public void onBeginOfSpeech() {
        }

        //音量变化
        public void onVolumeChanged(int volume, byte[] data) {
        }

        //结束录音
        @Override
        public void onEndOfSpeech() {
            // Closes the waiting popup once recording ends, which also restores the window alpha
            // through its dismiss listener.
            if (popDeviceDataWindow != null)
                popDeviceDataWindow.dismiss();
        }

        //扩展用接口
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 语音合成回调对象
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        //会话结束回调接口
        public void onCompleted(SpeechError error) {
        }

        //缓冲进度回调
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        //开始播放
        public void onSpeakBegin() {
        }

        //暂停播放
        public void onSpeakPaused() {
        }

        //播放进度回调
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        //恢复播放回调接口
        public void onSpeakResumed() {
        }

        //会话事件回调接口
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }
    };

    @Override
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window. 0.8 dims it under the voice popup, and 1.0
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
