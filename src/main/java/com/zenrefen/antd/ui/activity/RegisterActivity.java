/*
 * Drives phone-number sign-up: the user enters a phone number, requests an SMS code, types the
 * password twice plus the code, and submits. Requesting a code starts a 60-second countdown on a
 * shared Timer, which RefreshTimeTask draws on the code button. At the same time a background
 * thread posts the phone number to the send-code endpoint, and its callbacks stop the countdown
 * early and re-enable the button on failure. Submission comes from the register button or the
 * keyboard's Done action on the repeat-password field. It runs local checks in the four-argument
 * register, which calls the three-argument overload to post the form and, on success, opens
 * LoginActivity.
 */
package com.zenrefen.antd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.OkHttpTool;
import com.zenrefen.antd.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    public EditText etPhone;//手机号
    public EditText etPwd;//密码
    public EditText etRePwd;//重复密码
    public EditText etSmsCode;//验证码
    public TextView tvGetMsg;//获取验证码
    public ImageButton ibLeft;//左上角
    public ImageButton ibRight;//右上角

    public TextView tvTitle;//title text

    /**
     * Seconds left in the SMS countdown. It is set to 60 on each code request and decremented once
     * per RefreshTimeTask tick on the UI thread.
     */
    private int recLen;
    /**
     * Drives the countdown. A fresh Timer replaces it on each code request because a cancelled
     * Timer cannot schedule again. It is cancelled in onDestroy and whenever the code request
     * fails.
     */
    private Timer mTimer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so the views exist for findViewById in initView. initListener
        // runs afterwards because it dereferences ibLeft and etRePwd, which initView assigns.
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
        initListener();
    }
    private void initListener() {
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Lets the keyboard's Done key on the last password field submit the form, reading all
        // four fields the same way the register button does.
        etRePwd.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String phone = etPhone.getEditableText().toString();
                    String pwd = etPwd.getEditableText().toString();
                    String rePwd = etRePwd.getEditableText().toString();
                    String smsCode = etSmsCode.getEditableText().toString();
                    register(phone,pwd,rePwd,smsCode);
                }
                // Returning false leaves the event unconsumed, so the keyboard still performs its
                // default Done handling after the submit attempt.
                return false;
            }
        });
    }

    @Override
    public void initView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etRePwd = (EditText) findViewById(R.id.et_re_pwd);
        etSmsCode = (EditText) findViewById(R.id.et_sms_code);
        tvGetMsg = (TextView) findViewById(R.id.tv_get_sms_code);
        ibLeft = (ImageButton) findViewById(R.id.ib_title_left);
        ibRight = (ImageButton) findViewById(R.id.ib_title_right);
        tvTitle = (TextView) findViewById(R.id.tv_title_content);
        // INVISIBLE hides the unused right title button but keeps its layout space.
        ibRight.setVisibility(View.INVISIBLE);
        tvTitle.setText("注册");
    }

    @Override
    public void initData() {
        etPhone.setText("");
    }
    /**
     * Accepts exactly 11 digits: a leading 1, a second digit of 3, 4, 5, 7, 8 or 9, any third
     * digit except 4 after 15, then eight more digits. For example 13812345678 matches, while
     * 15412345678 and 1381234567 do not.
     */
    public boolean isMobileNO(String mobiles){
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    public void onClick(View view){
        // phone is final because the background Runnable below captures it; the other three values
        // are used only by the register branch.
        final String phone = etPhone.getEditableText().toString();
        String pwd = etPwd.getEditableText().toString();
        String rePwd = etRePwd.getEditableText().toString();
        String smsCode = etSmsCode.getEditableText().toString();
        switch (view.getId()){
            case R.id.tv_get_sms_code://获取验证码
                // A malformed number only raises a toast; no timer or request is started.
                if(isMobileNO(phone)){
                    // The button is made unclickable before the request so repeated taps cannot
                    // start a second countdown while this one runs.
                    canGetMsgCode(false);
                    // Any earlier Timer is cancelled before replacing it, so two tick tasks never
                    // decrement recLen at once.
                    if (mTimer != null){
                        mTimer.cancel();
                    }
                    recLen = 60;
                    mTimer = new Timer();
                    Runnable networkTask = new Runnable() {
                        @Override
                        public void run() {
                            /** 数据处理 */
                            sendMsmCode(phone);
                        }
                    };
                    // The request runs on this new thread rather than the UI thread. sendMsmCode
                    // also schedules the ticks on the mTimer created just above.
                    new Thread(networkTask).start();
                }else{
                    Toast.makeText(RegisterActivity.this,"请输入正确的手机号",Toast.LENGTH_LONG).show();
                }
                break;
            // Submission goes through the four-argument register, which validates before anything
            // is sent.
            case R.id.btn_register://注册
                register(phone,pwd,rePwd,smsCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so RefreshTimeTask no longer posts UI updates after the activity is
        // destroyed.
        if (mTimer != null){
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Posts to the UI thread because it is called from network callbacks and timer ticks. false
     * only makes the view unclickable, leaving background and text to the countdown tick, while
     * true also restores the normal background and label.
     */
    private void canGetMsgCode(boolean canGet){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvGetMsg.setClickable(canGet);
                if(canGet){
                    tvGetMsg.setBackgroundResource(R.drawable.register_get_msg_normal_shape);
                    tvGetMsg.setText("获取验证码");
                }
            }
        });
    }
    private void sendMsmCode(String phone){
        // The first tick fires at once, then one per second on the Timer's own thread.
        if (mTimer != null){
            mTimer.schedule(new RefreshTimeTask(), 0, 1000);
        }
        OkHttpTool okHttpTools = new OkHttpTool();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone",phone);
            jsonObject.put("remarks","wl");
            okHttpTools.okPostJson("http://smarthome.example:9090/api/sendPhoneCode", jsonObject.toString(),new OkHttpTool.IOkCallBack() {
                @Override
                public void onSuccess(Object resultInfo) {
                    try {
                        JSONObject jsonObj = new JSONObject(resultInfo.toString());
                        // Error code 10002 stops the countdown early and re-enables the button,
                        // while any other code lets the countdown run on. In every case the
                        // server's message is shown below.
                        if(jsonObj.getString("errorCode").equals("10002")){
                            if (mTimer != null){
                                mTimer.cancel();
                                canGetMsgCode(true);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(RegisterActivity.this,jsonObj.getString("anyunMsg"),Toast.LENGTH_LONG).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON or lacks errorCode is handled like a transport
                        // failure: the button is reset and the send-failure toast is shown.
                        onError(resultInfo);
                    }                }

                @Override
                public void onError(Object resultInfo) {
                    // Stops the countdown and re-enables the button at once, so the user can retry
                    // without waiting out the 60 seconds.
                    if (mTimer != null){
                        mTimer.cancel();
                        canGetMsgCode(true);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,"发送失败",Toast.LENGTH_LONG).show();
                        }
                    });

                }

                @Override
                public void Exception(Object resultInfo) {
                    // Same reset as onError, but no toast is shown.
                    if (mTimer != null){
                        mTimer.cancel();
                        canGetMsgCode(true);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the already validated form, with the phone number doubling as the login name. Only
     * error code 10000 moves on to LoginActivity; other codes just show the server's message and
     * keep the form open.
     */
    private void register(String phone,String pwd,String smsCode){
        OkHttpTool okHttpTools = new OkHttpTool();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName",phone);
            jsonObject.put("password",pwd);
            jsonObject.put("code",smsCode);
            okHttpTools.okPostJson("http://smarthome.example:9090/api/wlUserRegistration", jsonObject.toString(),new OkHttpTool.IOkCallBack() {
                @Override
                public void onSuccess(Object resultInfo) {
                    try {
                        final JSONObject jsonObj = new JSONObject(resultInfo.toString());
                        final String anyunCode = jsonObj.getString("errorCode");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(RegisterActivity.this,jsonObj.getString("anyunMsg"),Toast.LENGTH_LONG).show();
                                    // The phone number is handed to the login screen under
                                    // UserName. This screen is finished so Back from there does
                                    // not return to the filled form.
                                    if(anyunCode.equals("10000")) {
                                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                        intent.putExtra("UserName", phone);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable responses fall through to the generic registration-failure
                        // toast.
                        onError(resultInfo);
                    }                }

                @Override
                public void onError(Object resultInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void Exception(Object resultInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     * @param phone 手机号
     * @param pwd 密码
     * @param rePwd 确认密码
     * @param smsCode 验证码
     */
    private void register(String phone,String pwd,String rePwd,String smsCode){
        // Checks run in a fixed order and stop at the first failure, each with its own toast. The
        // order is phone format, then the other three fields non-empty, then a password of at
        // least 6 characters, then the two passwords equal. For example, "abc12" typed twice fails
        // on length before equality is compared.
        if(!isMobileNO(phone)){
            Toast.makeText(RegisterActivity.this,"请输入正确的手机号",Toast.LENGTH_LONG).show();
            return;
        }
        if(!pwd.isEmpty() && !rePwd.isEmpty() && !smsCode.isEmpty()){
            if(pwd.length() < 6){
                Toast.makeText(RegisterActivity.this,"密码必须大于等于6位",Toast.LENGTH_LONG).show();
            }else{
                if(pwd.equals(rePwd)){
                    register(phone,pwd,smsCode);
                }else{
                    Toast.makeText(RegisterActivity.this,"两次密码不一样",Toast.LENGTH_LONG).show();
                }
            }
        }else{
            Toast.makeText(RegisterActivity.this,"请把信息填写完全",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs once per second on the Timer thread and hops to the UI thread, so recLen is only read
     * and changed there. Starting from 60, it shows 60s through 0s over 61 ticks. The next tick
     * sees -1, restores the button and cancels the Timer.
     */
    class RefreshTimeTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(recLen < 0){
                        canGetMsgCode(true);
                        if (mTimer != null){
                            mTimer.cancel();
                        }
                    }else{
                        tvGetMsg.setBackgroundResource(R.drawable.register_get_msg_selected_shape);
                        tvGetMsg.setText(recLen+ "s");
                    }
                    // The decrement follows the display, so the first tick shows the full 60.
                    recLen--;
                }
            });
        }
    }
}
