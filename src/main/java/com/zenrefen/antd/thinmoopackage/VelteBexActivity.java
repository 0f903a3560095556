/*
 * Shows the devices an account may open and opens them through the door SDK. onCreate shows a
 * spinner and runs login on a worker thread, which calls Request.login, fetches the device list
 * into the static devList and posts a result code to mHandler. The handler closes the spinner and,
 * on success, refreshes the adapter and starts a scan that reorders matching rows. A row tap opens
 * that device's door, the one-key button scans and opens the permitted device with the strongest
 * signal, and the show-all button lists what a scan found. The pressed flag blocks a new operation
 * until the previous one's callback clears it.
 */
package com.zenrefen.antd.thinmoopackage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.intelligoo.sdk.LibDevModel;
import com.intelligoo.sdk.LibInterface;
import com.intelligoo.sdk.ScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁界面，这个界面主要显示从服务器请求得到的设备信息<br>
 * 点击列表中的设备即开门
 */
public class VelteBexActivity extends Activity implements View.OnClickListener {

    /**
     * Codes login posts to mHandler in msg.what; DATA_NULL falls to the default case, so it only
     * closes the spinner.
     */
    private static final int LOGIN_SUCCESS = 0x0000;// 登录成功
    private static final int LOGIN_FAILED = 0x0001;// 登录失败
    private static final int CLIENT_ID_NULL = 0x0002;// client_id为空
    private static final int DATA_NULL = 0x0003;// 返回结果，数据为空
    private static final int LIST_REFRESH = 0x0004;// 列表刷新
    private static final int OPEN_AGAIN = 0x0005;//再次开门

    /** 显示的设备list */
    private ListView mList = null;

    /** 进度提示框 */
    private ProgressDialog dialog = null;

    /** 登录名 */
    private String username = null;

    /** 登录密码 */
    private String password = null;

    /** 登录成功之后会分配一个标志 */
    private String client_id = null;

    /** 用于显示从服务器请求的设备list的数据视图绑定 */
    private MyAdapter adapter = null;

    /**
     * Scratch lists filled by each one-key scan: entry k of permitedList and entry k of
     * permitedRssiList describe the same match, so both are cleared and appended together. Being
     * static, these lists outlive any single activity instance.
     */
    private static ArrayList<DeviceBean> permitedList = new ArrayList<DeviceBean>();

    private static ArrayList<Integer> permitedRssiList = new ArrayList<>();

    /**
     * 用于保存所有从服务器端请求的所有设备列表
     */
    private static ArrayList<DeviceBean> devList = new ArrayList<DeviceBean>();

    /**
     * Serial-to-device index built by login; a repeated serial keeps the later device, a
     * successful login adds to the existing map without clearing it, and a null device list
     * replaces it with an empty map.
     */
    private static Map<String, DeviceBean> tempDevDict = new HashMap<String, DeviceBean>();

    //点击了设备列表中的哪个设备
    private static LibDevModel curClickDevice = null;

    // 当前操作是否被点击锁
    private boolean pressed = false;

    private Switch sw_auto_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thinmoo_veltebex_activity);
        init();
        initEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void init() {
        mList = (ListView) findViewById(R.id.device_listview);

        // The spinner is shown before login starts and is dismissed by the first message mHandler
        // handles, whatever its code.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading...");
        dialog.show();

        // 登录
        Thread login_th = new Thread(new Runnable() {
            @Override
            public void run() {
                login();
            }
        });
        // login runs off the main thread and hands each outcome back through mHandler, which
        // touches the views on the main thread.
        login_th.start();
    }

    /**
     * 用于注册监听
     */
    private void initEvent() {
        // Built over devList as it stands now; login later assigns a new list, which the
        // LOGIN_SUCCESS case passes to the adapter through refreshList.
        adapter = new MyAdapter(this, devList);
        mList.setAdapter(adapter);
        findViewById(R.id.btn_one_key_open).setOnClickListener(this);
        findViewById(R.id.btn_show_all).setOnClickListener(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The shared lock: a tap while any operation still waits for its callback only
                // shows a notice.
                if (pressed) {
                    Toast.makeText(VelteBexActivity.this, "Operationing...", Toast.LENGTH_SHORT).show();
                    return;
                }
                LibDevModel dev = adapter.getDev(position);
                // Kept for the OPEN_AGAIN case, which sends a control call to the last tapped
                // device.
                curClickDevice = dev;
                pressed = true;
                int ret = LibDevModel.openDoor(VelteBexActivity.this, dev, callback);
                // On a nonzero return the lock is released here and the code shown, rather than
                // left for callback to clear.
                if (ret != 0) {
                    pressed = false;
                    Toast.makeText(getApplicationContext(), "RET：" + ret, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (pressed) {
            Toast.makeText(this, "Operationing...", Toast.LENGTH_SHORT).show();
            return;
        }
        pressed = true;
        // Both buttons start the same scan and differ only in the callback: the one-key button's
        // id picks oneKeyScanCallback, any other clicked view picks showAllScanCallback.
        int ret = LibDevModel.scanDevice(this, false, 2000,
                v.getId() == R.id.btn_one_key_open ? oneKeyScanCallback : showAllScanCallback);
        if (ret != 0) {
            pressed = false;
            Toast.makeText(getApplicationContext(), "RET：" + ret, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of door-open and control calls; the work is posted with runOnUiThread so the lock and
     * toasts are handled on the main thread. Zero means success, 48 gets its own timeout text, and
     * any other code is shown as is.
     */
    final LibInterface.ManagerCallback callback = new LibInterface.ManagerCallback() {
        @Override
        public void setResult(final int result, Bundle b) {
            runOnUiThread(new Runnable() {
                public void run() {
                    pressed = false;
                    if (result == 0) {
                        Toast.makeText(VelteBexActivity.this, "Success", Toast.LENGTH_SHORT).show();
                    } else if (result == 48) {
                        Toast.makeText(getApplicationContext(), "Result Error Timer Out", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VelteBexActivity.this, "Failure:" + result, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    final LibInterface.ManagerCallback getDeviceConfigCallback = new LibInterface.ManagerCallback() {

        @Override
        public void setResult(int result, Bundle b) {
            pressed = false;
            if (result == 0) {
                int openDelay = b.getInt("com.intelligoo.sdk.ConstantsUtils.OPEN_DELAY");
                int controlMode = b.getInt("com.intelligoo.sdk.ConstantsUtils.CONTROL");
                int regCardNums = b.getInt("com.intelligoo.sdk.ConstantsUtils.REG_CARDS_NUMS");
                int systemVersion = b.getInt("com.intelligoo.sdk.ConstantsUtils.DEV_VERSION");
                int maxContainer = b.getInt("com.intelligoo.sdk.ConstantsUtils.MAX_CONTAINER");
                Toast.makeText(VelteBexActivity.this, "openDelay:" + openDelay + "    controlMode:" + controlMode +
                        "    regCardNums:" + regCardNums + "    systemVersion:" + systemVersion +
                        "    maxContainer:" + maxContainer + "    ", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(VelteBexActivity.this, "Failure:" + result, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Turns one batch scan into one door open: keep scanned serials that are in devList, pick the
     * match with the strongest signal and open it with callback.
     */
    ScanCallback oneKeyScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(final ArrayList<String> deviceList, final ArrayList<Integer> rssi) {
            // An empty scan releases the lock and ends here, so no door call is made.
            if (deviceList.size() == 0) {
                pressed = false;
                Toast.makeText(VelteBexActivity.this, "Scan 0 device", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each scan picks from its own units. A scanned serial that matches several listed
            // devices adds each of them, all with the same rssi.
            permitedList.clear();
            permitedRssiList.clear();
            for (int i = 0; i < deviceList.size(); i++) {
                for (int j = 0; j < devList.size(); j++) {
                    if (deviceList.get(i).equals(devList.get(j).getDevSn())) {
                        permitedList.add(devList.get(j));
                        permitedRssiList.add(rssi.get(i));
                    }
                }
            }
            // Devices were found, but none of them is in the account's list.
            if (permitedList.size() == 0) {
                pressed = false;
                Toast.makeText(VelteBexActivity.this, "noPermitted", Toast.LENGTH_SHORT).show();
                return;
            }
            // Picks the largest rssi, keeping the first on ties; for example values -70, -55, -80
            // give max -55 at index 1, so permitedList.get(1) is opened.
            Integer max = permitedRssiList.get(0);
            int maxIndex = 0;
            for (int i = 1; i < permitedRssiList.size(); i++) {
                if (max < permitedRssiList.get(i)) {
                    max = permitedRssiList.get(i);
                    maxIndex = i;
                }
            }
            pressed = false;
            DeviceBean dev = permitedList.get(maxIndex);
            System.out.println(dev.getDevSn());
            if (pressed) {
                Toast.makeText(VelteBexActivity.this, "Operationing...", Toast.LENGTH_SHORT).show();
                return;
            }
            pressed = true;
            // The bean is converted with the same static MyAdapter.getLibDev call that
            // CardManagerActivity uses.
            LibDevModel libDev = MyAdapter.getLibDev(dev);
            int ret = LibDevModel.openDoor(VelteBexActivity.this, libDev, callback);

            // As with a list tap, a nonzero return releases the lock here and shows the code.
            if (ret != 0) {
                pressed = false;
                Toast.makeText(getApplicationContext(), "RET：" + ret, Toast.LENGTH_SHORT).show();
            }

        }

        // Each per-device report clears the lock; devices are acted on only in onScanResult.
        @Override
        public void onScanResultAtOnce(String devSn, int rssi) {
            pressed = false;
        }
    };

    /**
     * Shows a scan's serials with each signal value placed right after its serial, then releases
     * the lock.
     */
    ScanCallback showAllScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(final ArrayList<String> deviceList, final ArrayList<Integer> rssi) {
            Log.e(deviceList.toString() + "", rssi.toString() + "");
            // A copy is built so the interleaving below does not change the list the SDK passed
            // in.
            ArrayList<String> deviceListCopy = new ArrayList<>();
            for (int i = 0; i < deviceList.size(); i++) {
                deviceListCopy.add(deviceList.get(i));
            }
            for (int i = 0; i < rssi.size(); i++) {
                // Inserting at i*2+1 puts each value after its serial: serials A, B with rssi r0,
                // r1 become A, r0, B and then A, r0, B, r1. The index stays in range only while
                // rssi has no more entries than deviceList.
                deviceListCopy.add(i * 2 + 1, String.valueOf(rssi.get(i)) + "");
            }
            Toast.makeText(VelteBexActivity.this, deviceListCopy.toString() + "", Toast.LENGTH_LONG).show();
            pressed = false;
        }

        @Override
        public void onScanResultAtOnce(String devSn, int rssi) {
            Log.e("showAllScanCallback", devSn + "," + rssi);
            pressed = false;
        }
    };

    /**
     * 扫描附近设备，按扫描结果对列表中匹配的设备重新排序
     */
    private void refreshScanList() {

        // This scan passes true where the buttons pass false, and only its per-device reports
        // change anything; the batch result is only logged.
        ScanCallback callback = new ScanCallback() {

            @Override
            public void onScanResult(ArrayList<String> deviceList,
                                     ArrayList<Integer> rssi) {
                Log.e("ScanCallback","size="+deviceList.size()+","+deviceList.toString() + "," + rssi.toString());
            }

            @Override
            public void onScanResultAtOnce(final String devSn, int rssi) {
                Log.e(devSn, devSn + " :[" + rssi + "]");
                // Posted to the main thread because it changes the rows and the adapter.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null == devList || devList.isEmpty()) {
                            return;
                        }

                        for (DeviceBean dev : devList) {
                            // Matching ignores case; the stored serial is then overwritten with
                            // the scanned spelling before the device is passed to sortList.
                            if (dev.getDevSn().equalsIgnoreCase(devSn)) {
                                dev.setDevSn(devSn);
                                adapter.sortList(dev);
                            }
                        }
                    }

                });
            }
        };
        // A nonzero return is only shown and logged; the scan is not retried.
        int ret = LibDevModel.scanDevice(this, true, 2000, callback);
        if (ret != 0) {
            Toast.makeText(this, "" + ret, Toast.LENGTH_SHORT).show();
        }
        Log.e("ret", "ret" + ret);

    }

    /**
     * Created with the activity on the main thread, so messages posted from the login thread are
     * handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            dialog.dismiss();
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    Toast.makeText(VelteBexActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
                    // The adapter still holds the list from initEvent, so the list login assigned
                    // is passed in before the scan starts reordering it.
                    adapter.refreshList(devList);
                    // 启动扫描
                    refreshScanList();
                    if (!devList.isEmpty()) {
                        DeviceBean deviceBean = devList.get(0);
                        deviceBean.getDevSn();
                    }
                    break;
                case LOGIN_FAILED:
                    // login stores ret in msg.obj as a boxed Integer; the cast unboxes it.
                    int ret = (int) msg.obj;
                    Toast.makeText(VelteBexActivity.this,
                            "Login Failure" + ret, Toast.LENGTH_SHORT).show();
                    break;
                case CLIENT_ID_NULL:
                    Toast.makeText(VelteBexActivity.this, "client_id is null", Toast.LENGTH_SHORT).show();
                    break;
                case OPEN_AGAIN:
                    // Sends 0x00 to the device saved by the last list tap, with the shared
                    // callback; a nonzero return releases the lock here.
                    int ret2 = LibDevModel.controlDevice(getApplicationContext(), 0x00, curClickDevice, null, callback);
                    if (ret2 != 0) {
                        pressed = false;
                        Toast.makeText(getApplicationContext(), "RET：" + ret2, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 从服务器登录和请求最新的设备列表
     */
    private void login() {
        username = "10000000000";
        password = "PASSWORD_PLACEHOLDER";
        try {
            // Request.login, the device-list request and every branch below run on the worker
            // thread started in init.
            JSONObject login_ret = Request.login(username, password);

            // A null response or a missing ret is logged, and DATA_NULL ends the loading dialog.
            if (null != login_ret && !login_ret.isNull("ret")) {
                Log.e("doomaster", "login response received");
                int ret = login_ret.getInt("ret");
                // One Message serves both the CLIENT_ID_NULL and LOGIN_FAILED branches; the other
                // outcomes use sendEmptyMessage.
                Message msg = new Message();
                if (ret == 0) {
                    // A zero ret without data is reported the same way as an empty response.
                    if (login_ret.isNull("data")) {
                        mHandler.sendEmptyMessage(DATA_NULL);
                    } else {
                        JSONObject data = login_ret.getJSONObject("data");
                        if (!data.isNull("client_id")) {
                            client_id = data.getString("client_id");
                            // devList is replaced by the fresh request's result rather than
                            // refilled; the handler later passes the new list to the adapter.
                            devList = Request.reqDeviceList(client_id);
                            if (devList == null) {
                                Log.e("veltebex", "devList is null");
                                // A null list becomes an empty one, so the LOGIN_SUCCESS path
                                // works on an empty list instead of null.
                                devList = new ArrayList<DeviceBean>();
                                tempDevDict = new HashMap<String, DeviceBean>();
                            } else {
                                for (DeviceBean devBean : devList) {
                                    tempDevDict.put(devBean.getDevSn(), devBean);
                                }
                            }
                            // Sent only after devList and tempDevDict are filled, so the handler
                            // sees the complete list.
                            mHandler.sendEmptyMessage(LOGIN_SUCCESS);
                        } else {
                            msg.what = CLIENT_ID_NULL;
                            mHandler.sendMessage(msg);
                        }
                    }
                    // 登录成功
                } else {
                    msg.what = LOGIN_FAILED;
                    msg.obj = ret;
                    mHandler.sendMessage(msg);
                }
            } else {
                Log.e("veltebex", "------------------------------login_ret error");
                mHandler.sendEmptyMessage(DATA_NULL);
            }
        } catch (JSONException e) {
            Log.e("veltebex ", e.getMessage());
            mHandler.sendEmptyMessage(DATA_NULL);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VelteBexActivity.this, "Login Failure", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 生成传给sdk的wifi配置参数
     */
    private Bundle getWifiConfigBundle(String address, String wifiName,
                                       String wifiPwd, int port_int) {
        Bundle bundle = new Bundle();
        bundle.putString("com.intelligoo.sdk.ConstantsUtils.IP_ADDRESS", address);
        bundle.putInt("com.intelligoo.sdk.ConstantsUtils.PORT", port_int);
        bundle.putString("com.intelligoo.sdk.ConstantsUtils.AP_NAME", wifiName);
        bundle.putString("com.intelligoo.sdk.ConstantsUtils.AP_PASSWORD", wifiPwd);
        return bundle;
    }

    /**
     * 登录成功请求到的设备列表
     */
    public static ArrayList<DeviceBean> getDevList() {
        // Returns the static field itself, so callers share the list with this activity; a later
        // login replaces the field and leaves earlier callers holding the old list.
        return devList;
    }


}
