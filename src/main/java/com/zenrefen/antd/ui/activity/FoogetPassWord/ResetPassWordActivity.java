/*
 * Last step of the reset flow. It takes the phone number and SMS code passed from
 * GetResetCodeActivity, asks for the new password twice, and posts all three through OkHttpTool.
 * The button and the Done key on the confirm field both call reset, which validates locally before
 * resetPassWord sends anything. The server's anyunMsg is shown for every parsed reply, and only
 * errorCode "10000" opens LoginActivity and closes this screen. Failures show a fixed retry toast.
 */
package com.zenrefen.antd.ui.activity.FoogetPassWord;

import android.content.Intent;
import android.os.Bundle;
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
import com.zenrefen.antd.ui.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ResetPassWordActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibTitleLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitleContent;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibTitleRight;
    @ViewInject(R.id.et_new_pwd)
    public EditText etNewPwd;
    @ViewInject(R.id.et_confirm_new_pwd)
    public EditText etConfirmPwd;
    @ViewInject(R.id.btn_reset)
    public Button btnReset;

    /**
     * Set in initData from the "phone_number" and "sms_code" extras and sent unchanged as
     * loginName and code.
     */
    private String mPhoneNumber, mSmsCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before super.onCreate, and listeners are attached after it.
        setContentView(R.layout.activity_reset_pass_word);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        initListener();
    }

    @Override
    protected void initView() {
        tvTitleContent.setText(getResources().getString(R.string.reset_password));
        ibTitleRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mPhoneNumber = intent.getStringExtra("phone_number");
        mSmsCode = intent.getStringExtra("sms_code");
    }

    private void initListener() {
        ibTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning false leaves the Done action unconsumed, so the editor's default handling
        // still runs after reset.
        etConfirmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    reset();
                }
                return false;
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    /**
     * Stops at the first failing check, each with its own toast: new password empty, confirm
     * empty, mismatch. Both values are trimmed, so a field of only spaces counts as empty and "abc
     * " matches "abc". No length or strength rule applies.
     */
    private void reset() {
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();

        if(newPwd.equals("")){
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
        }else if(confirmPwd.equals("")){
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
        }else if(!newPwd.equals(confirmPwd)){
            Toast.makeText(this, "两次输入密码不一致，请确认", Toast.LENGTH_LONG).show();
        }else{
            resetPassWord(mPhoneNumber, newPwd, mSmsCode);
        }
    }

    /**
     * The body is {loginName: phone, password: the new password, code, remarks:"wl"}. A
     * JSONException while building it means nothing is sent and nothing is shown.
     */
    private void resetPassWord(String phone, String pwd, String smsCode) {
        OkHttpTool okHttpTools;
        okHttpTools = new OkHttpTool();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", phone);
            jsonObject.put("password", pwd);
            jsonObject.put("code", smsCode);
            jsonObject.put("remarks", "wl");
            okHttpTools.okPostJson("http://home-server.example:9090/api/user/findPassword",
                    jsonObject.toString(), new OkHttpTool.IOkCallBack() {

                        @Override
                        public void onSuccess(Object resultInfo) {
                            LogUtil.e(resultInfo.toString());
                            JSONObject jsonObj = null;
                            try {
                                // Parsing happens before any UI work. A malformed body or missing
                                // errorCode goes to onError and its generic retry toast.
                                jsonObj = new JSONObject(resultInfo.toString());
                                final String anyunCode = jsonObj.getString("errorCode");
                                final JSONObject finalJsonObj = jsonObj;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The server message is shown first, for success and
                                            // failure codes alike. If anyunMsg is missing, the
                                            // exception also skips the navigation below.
                                            Toast.makeText(ResetPassWordActivity.this,
                                                    finalJsonObj.getString("anyunMsg"), Toast.LENGTH_LONG).show();
                                            // On "10000", LoginActivity is started and this screen
                                            // is finished.
                                            if(anyunCode.equals("10000")){
                                                Intent intent = new Intent(ResetPassWordActivity.this, LoginActivity.class);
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
                                onError(resultInfo);
                            }
                        }

                        @Override
                        public void onError(Object resultInfo) {
                            // Covers transport failures and unparseable replies alike.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ResetPassWordActivity.this,
                                            "重置密码失败，请重试", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void Exception(Object resultInfo) {
                            // Handled exactly like onError.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ResetPassWordActivity.this,
                                            "重置密码失败，请重试", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
