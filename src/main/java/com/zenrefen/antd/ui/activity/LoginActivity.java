/*
 * Signing in takes two steps. login() posts the phone and password to the cloud and stores token
 * and user_name. If the reply carries a gateway id, loginGW starts the gateway login. Its result
 * arrives later, through BaseActivity's NetSDK callback, in handleMyMessage. mGwId and mGwPwd
 * carry the gateway values from the HTTP callback to handleMyMessage, and they are saved only when
 * the gateway answers 1. The loading dialog shown in login() stays up across both steps until one
 * of them ends.
 */
package com.zenrefen.antd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.Config;
import com.zenrefen.antd.tools.LoginTools;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.activity.FoogetPassWord.ForgetPassWordActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录：云端登录后保存 token 和 user_name，再连接账号的默认网关；没有自己网关的账号去选择网关（访客网关或绑定）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_phone)
    public EditText etPhone;
    @ViewInject(R.id.et_pwd)
    public EditText etPwd;
    @ViewInject(R.id.btn_login)
    public Button btnLogin;
    @ViewInject(R.id.tv_register)
    public TextView tvRegister;
    @ViewInject(R.id.tv_forget_pwd)
    public TextView tvForgetPwd;

    private SharePreferenceUtils sp;
    private LoginTools loginTools;
    private String mGwId;
    private String mGwPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and injection must come before super.onCreate, because BaseActivity.onCreate
        // calls initView, which uses the injected fields.
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // 注册成功后带回新账号
        String userName = getIntent().getStringExtra("UserName");
        if (userName != null) {
            etPhone.setText(userName);
        }
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // sp and loginTools exist only once onCreate has run, and the callbacks below rely on
        // them.
        sp = new SharePreferenceUtils(this);
        loginTools = new LoginTools(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(this, ForgetPassWordActivity.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        // Only the phone is trimmed; the password is sent exactly as typed.
        final String phone = etPhone.getEditableText().toString().trim();
        String pwd = etPwd.getEditableText().toString();
        if (phone.isEmpty()) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("time", System.currentTimeMillis());
        jsonObject.put("loginName", phone);
        jsonObject.put("password", pwd);
        jsonObject.put("remarks", "wl");
        // setAsJsonContent makes xUtils send the body as JSON rather than as form fields.
        RequestParams params = new RequestParams(Config.ROOT_URL + Config.LOGIN);
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        mLoading.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                JSONObject resultJson = JSON.parseObject(result);
                if ("10000".equals(resultJson.getString("errorCode"))) {
                    sp.setUserInfo("token", resultJson.getString("token"));
                    sp.setUserInfo("user_name", phone);
                    String gwId = resultJson.getString("gwId");
                    // A null or empty gwId sends the user to gateway selection. This screen is not
                    // finished, so it stays in the back stack.
                    if (StringUtil.isNullOrEmpty(gwId)) {
                        mLoading.dismiss();
                        startActivity(new Intent(LoginActivity.this, SelectActivity.class));
                    } else {
                        // 网关密码取网关号后6位
                        mGwId = gwId;
                        // The gateway password is the last six characters of the id, so
                        // "ABCD12345678" gives "345678". An id shorter than six characters makes
                        // substring throw.
                        mGwPwd = gwId.substring(gwId.length() - 6);
                        // Closes any earlier gateway connections before the new login, so the
                        // reply that follows belongs to this attempt.
                        NetSDK.disconnectAll();
                        // The MD5 of the six characters is sent, but the plain six characters are
                        // kept in mGwPwd and stored later.
                        loginTools.loginGW(mGwId, MD5Util.encrypt(mGwPwd));
                    }
                } else {
                    mLoading.dismiss();
                    // Shows the server's own anyunMsg text as the failure reason.
                    Toast.makeText(LoginActivity.this, resultJson.getString("anyunMsg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                mLoading.dismiss();
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("onCancelled........");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        // The meaning of each code follows from its branch: 1 means the gateway login worked; 0
        // and 5 are a general failure; 200 is a wrong gateway id; 201 is a wrong gateway password.
        switch (msg.what) {
            case 1:
                // The gateway credentials are stored only after the gateway has accepted them.
                sp.setUserInfo("gwID", mGwId);
                sp.setUserInfo("gwPwd", mGwPwd);
                mLoading.dismiss();
                startActivity(new Intent(getApplicationContext(), HomePageActivity1.class));
                // Finishes every open LoginActivity, including ones further back in the stack, and
                // not just this one.
                finishActivity(LoginActivity.class);
                break;
            case 0:
            case 5:
                Toast.makeText(getApplicationContext(), "网关登录失败", Toast.LENGTH_SHORT).show();
                // Each failure branch disconnects and hides the dialog, so the next tap on login
                // starts clean.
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
            default:
                break;
        }
    }
}
