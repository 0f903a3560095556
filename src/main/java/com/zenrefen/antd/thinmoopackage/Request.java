/*
 * Talks to the door-access server with blocking JSON POSTs. login and reqDeviceList build a
 * request body and hand it to post. Any network, HTTP or parse failure turns into null, which the
 * caller must check.
 */
package com.zenrefen.antd.thinmoopackage;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 门禁服务器的同步请求（登录、设备列表），需在工作线程中调用
 */
public class Request {

    private static final String SERVER = "http://door-access.example:8099/door";

    /**
     * 登录，返回服务器的结果 {"ret":0,"data":{"client_id":...}}，网络或数据错误时返回 null
     */
    public static JSONObject login(String username, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("username", username);
            body.put("password", password);
        } catch (JSONException e) {
            // put declares JSONException, so a failure while building the body ends as null, just
            // as a network error does.
            return null;
        }
        // The reply is returned unchecked; the caller reads ret and data itself.
        return post("/login", body);
    }

    /**
     * 请求登录账号的设备列表，失败时返回 null
     */
    public static ArrayList<DeviceBean> reqDeviceList(String clientId) {
        JSONObject body = new JSONObject();
        try {
            body.put("client_id", clientId);
            JSONObject result = post("/device/list", body);
            // A missing ret counts as -1, so a reply without it is treated as a failure.
            if (result == null || result.optInt("ret", -1) != 0 || result.isNull("data")) {
                return null;
            }
            JSONArray data = result.getJSONArray("data");
            ArrayList<DeviceBean> list = new ArrayList<DeviceBean>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                DeviceBean dev = new DeviceBean();
                // dev_sn and ekey are required: if either is absent, getString throws and the
                // whole list comes back null; the other fields fall back to "" or 0.
                dev.setDevSn(item.getString("dev_sn"));
                dev.setDevMac(item.optString("dev_mac"));
                dev.setDevName(item.optString("dev_name"));
                dev.setDevType(item.optInt("dev_type"));
                dev.setEKey(item.getString("ekey"));
                list.add(dev);
            }
            return list;
        } catch (JSONException e) {
            Log.e("Request", "device list: " + e.getMessage());
            return null;
        }
    }

    private static JSONObject post(String path, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
            // Each call can block for up to ten seconds while connecting and for up to ten seconds
            // on each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For an HTTP error status this throws IOException, so such replies also end as null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 and parsed as one JSON object; anything else
            // throws JSONException.
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("Request", path + ": " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
