/*
 * Binds a gateway to the logged-in account in two stages. First, loginGw validates the typed or
 * scanned gateway ID and password and logs into the gateway through LoginTools. Then
 * handleMyMessage, on what == 1, calls bindGW to post the binding request with the saved token.
 * The loading dialog shown by loginGw is dismissed by whichever message or HTTP result ends the
 * attempt. On the accepted result, the gateway ID and password go into preferences and the home
 * page opens.
 */
package com.zenrefen.antd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.util.MD5Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.LoginTools;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.yspackage.scan.main.CaptureActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BindGwActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibTitleLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibTitleRight;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitleContent;
    @ViewInject(R.id.et_gw_id)
    private EditText etGwID;
    @ViewInject(R.id.et_gw_pwd)
    private EditText etGwPwd;
    @ViewInject(R.id.ib_bind_gw)
    private ImageButton ibBindGw;

    @ViewInject(R.id.iv_scan)
    private ImageView ivScan;

    /**
     * These are the last values read by loginGw. bindGW sends gwID and its accepted branch saves
     * gwPwd, so both must be set before message 1 arrives.
     */
    private String gwID;
    private String gwPwd;
    private SharePreferenceUtils sp;
    private LoginTools loginTools;

    /**
     * The layout is set and views are injected before super.onCreate, so the injected fields are
     * non-null for anything the base class does during its own onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_gw);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvTitleContent.setText("绑定网关");
        ibTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The keyboard action on the password field submits the same way the bind button does.
        // Returning false leaves the event unconsumed, so default editor handling still runs.
        etGwPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                loginGw();

                return false;
            }
        });
        ibTitleRight.setVisibility(View.INVISIBLE);
        ibBindGw.setOnClickListener(this);
        ivScan.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loginTools = new LoginTools(this);
        sp = new SharePreferenceUtils(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_scan:

                Intent intent1 = new Intent();
                intent1.setClass(this, CaptureActivity.class);
                intent1.putExtra("login","isLogin");
                // Request code 1 is the one onActivityResult matches to read the scanned gateway
                // ID.
                startActivityForResult(intent1, 1);

                break;
            case R.id.ib_bind_gw:
                loginGw();
                break;
        }
    }

    private void loginGw() {
        gwID = etGwID.getEditableText().toString();
        gwPwd = etGwPwd.getEditableText().toString();

        // Checks run in order and stop at the first failure: empty ID, then empty password, then
        // an ID whose length is not exactly 12. For example, a 6-character ID shows the error and
        // returns before any connection is touched.
        if (gwID.isEmpty()){
            Toast.makeText(getApplicationContext(), R.string.gw_id_can_not_null,Toast.LENGTH_SHORT).show();
        }else if (gwPwd.isEmpty()){
            Toast.makeText(getApplicationContext(),R.string.gw_pwd_can_not_null,Toast.LENGTH_SHORT).show();
        }else {
            if (gwID.length() != 12) {
                // 网关号错误
                Toast.makeText(getApplicationContext(), R.string.scan_gw_id_error,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Existing NetSDK connections are dropped first. The gateway login receives the MD5
            // digest of the password, while the plain input stays in gwPwd to be saved after
            // binding.
            NetSDK.disconnectAll();
            loginTools.loginGW(gwID, MD5Util.encrypt(gwPwd));

            // The dialog stays visible until handleMyMessage or the bind callback dismisses it.
            mLoading.show();
        }
    }

    // 获取扫描返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a RESULT_OK return fills the ID field from the "result" extra and moves the
                // cursor to its end. A cancelled scan leaves the field as it was.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();

                    String result = bundle.getString("result");
                    etGwID.setText(result);
                    etGwID.setSelection(result.length());

                }
                break;
            default:
                break;
        }
    }

    private void bindGW() {
        String token = sp.getStringInfo("token");

        // The body carries a fixed version, the current time in milliseconds, the token stored in
        // preferences and the gateway ID from the last loginGw. It is posted as JSON content.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("time", System.currentTimeMillis());
        jsonObject.put("token", token);
        jsonObject.put("gwId",gwID);

        RequestParams params = new RequestParams("http://smarthome.vendor.example:9090/anyun/ANYUN/VENDOR/VENDOR/wlBindingUser");
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtil.e(result);

                JSONObject resultJson = JSON.parseObject(result);
                String errorCode = resultJson.getString("errorCode");

                // Only error code "10000" saves the gateway and leaves this screen. The stored ID
                // is the gwId from the response, not the text in the field.
                if ("10000".equals(errorCode)) {

                    String gwId = resultJson.getString("gwId");
                    sp.setUserInfo("gwID", gwId);
                    // 网关密码取用户输入并验证过的密码
                    sp.setUserInfo("gwPwd", gwPwd);

                    LogUtil.e("gwId = " + gwId);


                    Intent intent = new Intent(getApplicationContext(), HomePageActivity1.class);
                    startActivity(intent);
                    mLoading.dismiss();
                    // After the home page starts, LoginActivity is finished through BaseActivity
                    // and this activity finishes too.
                    BaseActivity.finishActivity(LoginActivity.class);
                    finish();
                } else if ("10012".equals(errorCode)) {
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                } else {
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                }
            }

            // A failed request hides the loading dialog and shows a generic binding failure
            // message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtil.e("onError........");
                if (mLoading != null) {
                    mLoading.dismiss();
                }
                Toast.makeText(getApplicationContext(), "绑定网关失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                cex.printStackTrace();
                LogUtil.e("onCancelled........");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Message 1 continues to the HTTP binding with the gateway still connected. Messages 0 and 5
     * both report an ID/password mismatch, 200 reports a wrong gateway ID and 201 a wrong
     * password. Each of these drops all NetSDK connections and hides the loading dialog so a new
     * loginGw can start. Other values are ignored here.
     */
    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 1:
                bindGW();
                break;
            case 0:
                Toast.makeText(getApplicationContext(), "网关账号密码不匹配", Toast.LENGTH_SHORT).show();
                NetSDK.disconnectAll();
                mLoading.dismiss();
                break;
            case 200:
                Toast.makeText(getApplicationContext(), "网关号错误", Toast.LENGTH_SHORT).show();
                NetSDK.disconnectAll();
                mLoading.dismiss();
                break;
            case 201:
                Toast.makeText(getApplicationContext(), "网关密码错误", Toast.LENGTH_SHORT).show();
                NetSDK.disconnectAll();
                mLoading.dismiss();
                break;
            case 5:
                Toast.makeText(getApplicationContext(), "网关账号密码不匹配", Toast.LENGTH_SHORT).show();
                NetSDK.disconnectAll();
                mLoading.dismiss();
                break;
        }
    }
}
