/*
 * Second step of the reset flow: it shows which phone number gets the code, requests an SMS code
 * from the server, and checks the entered code's length before passing phone and code to
 * ResetPassWordActivity. Tapping the get-code label disables it, replaces mTimer and starts a
 * thread that calls sendMsmCode. That method schedules RefreshTimeTask once a second to count
 * recLen down on the label and re-enable it at the end. A transport error, an unparseable reply or
 * errorCode "10002" cancels the timer early and re-enables the label. The code itself is not
 * checked with the server here; it only travels on as an extra.
 */
package com.zenrefen.antd.ui.activity.FoogetPassWord;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.OkHttpTool;
import com.zenrefen.antd.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GetResetCodeActivity extends BaseActivity {
    @ViewInject(R.id.tv_reset_pwd_prompt)
    public TextView tvPrompt;
    @ViewInject(R.id.tv_get_sms_code)
    public TextView tvGetMsg;
    @ViewInject(R.id.et_sms_code)
    public EditText etSmsCode;
    @ViewInject(R.id.btn_reset)
    public Button btnReset;

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibTitleLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibTitleRight;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitleContent;

    /**
     * mPhoneNumber comes from the previous screen's "phone_number" extra. recLen holds the seconds
     * left on the countdown; the click handler sets it and RefreshTimeTask reads and decrements it
     * on the UI thread. mTimer stays null until the first request and is cancelled in onDestroy.
     */
    private String mPhoneNumber;
    private int  recLen;
    private Timer mTimer = null;

    @Override
    protected void initView() {
        String testStr = getResources().getString(R.string.reset_password_prompt);
        // The prompt string is a format pattern, and the phone number fills its placeholder.
        testStr = String.format(testStr, mPhoneNumber);

        tvPrompt.setText(testStr);
        ibTitleRight.setVisibility(View.INVISIBLE);
        tvTitleContent.setText(getResources().getString(R.string.reset_password));
    }

    @Override
    protected void initData() {

    }

    private void initListener() {
        ibTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etSmsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done with an empty or spaces-only code shows a toast here. Anything else goes to
                // reset, which also checks the length.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String smsCode = etSmsCode.getEditableText().toString();
                    if(!smsCode.trim().equals("")){
                        reset();
                    }else{
                        Toast.makeText(GetResetCodeActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        tvGetMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the label first stops a second tap from starting another request while
                // one is pending.
                canGetMsgCode(false);
                if(mTimer != null){
                    // A cancelled Timer cannot accept new tasks, so the old one is stopped and a
                    // fresh one is created for each request. recLen is reset to 60 before the task
                    // that reads it is scheduled.
                    mTimer.cancel();
                }
                recLen = 60;
                mTimer = new Timer();
                Runnable networkTask = new Runnable() {
                    @Override
                    public void run() {
                        sendMsmCode(mPhoneNumber);
                    }
                };
                // sendMsmCode runs on its own thread rather than the click thread; it both starts
                // the countdown and posts the request.
                new Thread(networkTask).start();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_reset_sms_code);
        x.view().inject(this);
        // Read before super.onCreate so the number is already set whenever initView formats it
        // into the prompt.
        mPhoneNumber = getIntent().getStringExtra("phone_number");
        super.onCreate(savedInstanceState);
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so RefreshTimeTask stops posting label updates once the activity is
        // gone.
        if(mTimer != null){
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * UI-thread wrapper called from both click handlers and network callbacks. Passing false only
     * blocks clicks; the pressed background and countdown text come from RefreshTimeTask. Passing
     * true restores the normal background and the get-code label.
     */
    private void canGetMsgCode(final boolean canGet) {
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

    private void sendMsmCode(String phone) {
        // The countdown starts at once with a 1000 ms period, before the request is posted. It is
        // skipped if mTimer is still null.
        if(mTimer != null)
            mTimer.schedule(new GetResetCodeActivity.RefreshTimeTask(), 0 ,1000);
        OkHttpTool okHttpTools;
        okHttpTools = new OkHttpTool();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is {phone, remarks:"wl"}. A JSONException here means no request is sent and
            // no message is shown.
            jsonObject.put("phone", phone);
            jsonObject.put("remarks", "wl");
            okHttpTools.okPostJson("http://home-server.example:9090/api/user/sendUpdatePWCode",
                    jsonObject.toString(), new OkHttpTool.IOkCallBack() {

                        @Override
                        public void onSuccess(Object resultInfo) {
                            Log.e("facai", "errorCode-----" + resultInfo.toString());
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject(resultInfo.toString());
                                final JSONObject finalJsonObj = jsonObj;
                                // Error code "10002" stops the countdown and re-enables the label
                                // at once. For every parsed reply, this one included, the server's
                                // anyunMsg is then shown.
                                if(jsonObj.getString("errorCode").equals("10002")){
                                    if(mTimer != null){
                                        mTimer.cancel();
                                        canGetMsgCode(true);
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast.makeText(GetResetCodeActivity.this,
                                                    finalJsonObj.getString("anyunMsg"), Toast.LENGTH_LONG).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Unparseable replies fall back to onError, which also resets the
                                // countdown.
                                onError(resultInfo);
                            }
                        }

                        @Override
                        public void onError(Object resultInfo) {
                            // Stops the countdown and re-enables the label so the user can request
                            // a code again.
                            if(mTimer != null){
                                mTimer.cancel();
                                canGetMsgCode(true);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GetResetCodeActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void Exception(Object resultInfo) {
                            // Same recovery as onError, with no toast.
                            if(mTimer != null){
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
     * Runs once a second. With recLen starting at 60, the first tick shows "60s" and the 61st
     * shows "0s". On the 62nd tick recLen is -1, so the label is re-enabled and the timer
     * cancelled. All work is posted through runOnUiThread, so recLen is only read and changed on
     * the main thread.
     */
    class RefreshTimeTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(recLen < 0){
                        canGetMsgCode(true);
                        if(mTimer != null){
                            mTimer.cancel();
                        }
                    }else{
                        tvGetMsg.setBackgroundResource(R.drawable.register_get_msg_selected_shape);
                        tvGetMsg.setText(recLen + "s");
                    }
                    recLen--;
                }
            });
        }
    }

    /**
     * Accepts only a trimmed code of exactly four characters. Any characters count, so "12a4"
     * passes. The code and the number are forwarded for the next screen to send.
     */
    private void reset() {
        String smsCode = etSmsCode.getText().toString().trim();
        if(smsCode.equals("")){
            Toast.makeText(GetResetCodeActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
        }else if(smsCode.length() != 4){
            Toast.makeText(GetResetCodeActivity.this, "请输入正确格式的验证码", Toast.LENGTH_LONG).show();
        }else {
            Intent intent = new Intent(GetResetCodeActivity.this, ResetPassWordActivity.class);
            intent.putExtra("phone_number", mPhoneNumber);
            intent.putExtra("sms_code", smsCode);
            startActivity(intent);
        }
    }
}
