/*
 * Connects the app to a gateway by ID and password, and builds the client registration details
 * sent with that connection. loginGW checks its inputs, then on a TaskExecutor worker it drops
 * existing connections, looks for the gateway in LAN search results, and connects either to the
 * LAN address it found or by gateway ID alone. getRegisterInfo gathers device, SIM, app version
 * and network type data on its first call, using getVersionName and getCurrentNetType, and keeps
 * the result for the life of the instance.
 */
package com.zenrefen.antd.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.StringUtil;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;

import java.util.List;

public class LoginTools {

    private Context context;
    /**
     * LAN address found for the requested gateway in the last login attempt; it is reset to null
     * before each lookup.
     */
    private String gwSerIp = null;
    /**
     * LAN search results, filled on the first login attempt and reused afterwards, so gateways
     * that appear later are not in it for this instance.
     */
    private List<JSONObject> lanGatewayList = null;
    /**
     * Filled lazily by getRegisterInfo and then reused for every connection.
     */
    private RegisterInfo registerInfo;

    public LoginTools(Context context) {
        this.context = context;
    }

    /**
     * An empty ID or password shows a toast and returns without connecting. Nothing happens either
     * when NetSDK reports the gateway as already connecting or connected.
     */
    public void loginGW(final String gwID, final String gwPwd) {
        if (gwID.isEmpty()) {
            Toast.makeText(context.getApplicationContext(), R.string.gw_id_can_not_null, Toast.LENGTH_SHORT).show();
            return;
        } else if (gwPwd.isEmpty()) {
            Toast.makeText(context.getApplicationContext(), R.string.gw_pwd_can_not_null, Toast.LENGTH_SHORT).show();
            return;
        } else {

            if (!NetSDK.isConnecting(gwID)) {
                if (!NetSDK.isConnected(gwID)) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Closes all existing gateway connections before opening the new one.
                            NetSDK.disconnectAll();

                            // The search runs on this worker thread, not the caller's thread, and
                            // at most once per LoginTools instance.
                            if (lanGatewayList == null) {
                                lanGatewayList = NetSDK.search();
                            }
                            gwSerIp = null;
                            // The first entry whose "gwID" equals the requested ID supplies the
                            // "gwSerIP" address.
                            for (JSONObject j : lanGatewayList) {
                                if (j.getString("gwID").equals(gwID)) {
                                    gwSerIp = j.getString("gwSerIP");
                                    break;
                                }
                            }
                            // With no LAN match the connection uses only the ID and password; with
                            // a match it goes to the LAN address that was found.
                            if (gwSerIp == null) {
                                NetSDK.connect(gwID, gwPwd, getRegisterInfo());
                            } else {
                                NetSDK.connectLan(gwID, gwSerIp, gwPwd, getRegisterInfo());
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Classifies the active network: listed mobile subtypes become "2G", "3G" or "4G", and Wi-Fi
     * becomes "wifi". Anything else, including no active network or an unlisted mobile subtype,
     * gives an empty string. Example: mobile with subtype HSDPA gives "3G".
     */
    public String getCurrentNetType() {
        String type = "";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "2G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                type = "4G";
            }
        }

        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        }
        return type;
    }

    /**
     * Returns "0.0.0" when the package lookup fails; the catch discards the exception.
     */
    public String getVersionName() {
        String version = "0.0.0";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }


    /**
     * Built on the first call and cached, so the network type and the other values reflect that
     * moment, and later calls return the same object.
     */
    public RegisterInfo getRegisterInfo() {

        if (registerInfo == null) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            String simId = tm.getSubscriberId();
            String simSerialNo = tm.getSimSerialNumber();
            String simCountryIso = tm.getSimCountryIso();
            String simOperatorName = tm.getSimOperatorName();
            // When the telephony device ID is null or empty, the Settings.Secure ANDROID_ID is
            // used as the identifier instead.
            if (StringUtil.isNullOrEmpty(deviceId))
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            registerInfo = new RegisterInfo(deviceId);
            // isPad is fixed to false, so the app type set below is always "1".
            boolean isPad = false;
            if (isPad)
                registerInfo.setAppType("2");
            else
                registerInfo.setAppType("1");
            // When the version lookup fails, this becomes "V5_0.0.0".
            registerInfo.setAppVersion("V5_" + getVersionName());
            registerInfo.setNetType(getCurrentNetType());
            registerInfo.setSimId(simId);
            registerInfo.setSimSerialNo(simSerialNo);
            registerInfo.setSimCountryIso(simCountryIso);
            registerInfo.setSimOperatorName(simOperatorName);
            registerInfo.setPhoneType(Build.MODEL);
            registerInfo.setPhoneOS(Build.VERSION.RELEASE);
        }
        return registerInfo;
    }

}
