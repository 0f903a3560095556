/*
 * Lets the stored user change their password. The user name and gwID are read from shared
 * preferences, three fields are checked locally, and a JSON request is posted through OkHttpTool.
 * The reset button and the Done key on the confirm field both go through changePwd, which calls
 * changePassWord only once every check passes. The reply is parsed in the callback and all UI work
 * is moved to the main thread with runOnUiThread. An errorCode of "10000" opens a popup; any other
 * code shows the server's anyunMsg text.
 */
package com.zenrefen.antd.ui.activity.FoogetPassWord;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.CustomPopupWindow;
import com.zenrefen.antd.tools.OkHttpTool;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePassWordActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibTitleLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitleContent;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibTitleRight;
    @ViewInject(R.id.et_old_pwd)
    public EditText etOldPwd;
    @ViewInject(R.id.et_new_pwd)
    public EditText etNewPwd;
    @ViewInject(R.id.et_confirm_new_pwd)
    public EditText etConfirmPwd;
    @ViewInject(R.id.btn_reset)
    public Button btnReset;

    /**
     * Filled by initData from the "user_name" and "gwID" preference keys. mPhoneNumber is sent as
     * loginName, and gwID is handed to the success popup.
     */
    private String mPhoneNumber, gwID;
    private SharePreferenceUtils sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the @ViewInject fields are bound before super.onCreate, so the
        // views are already non-null during the base class's own setup.
        setContentView(R.layout.activity_change_pass_word);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        // Listeners are attached only after super.onCreate returns, when every injected view is
        // bound.
        initListener();
    }

    @Override
    protected void initView() {
        tvTitleContent.setText(getResources().getString(R.string.change_password));
        ibTitleRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // Each lookup reads a string preference, and whatever getStringInfo returns for a missing
        // key is passed on unchanged to the request and the popup.
        sp = new SharePreferenceUtils(this);
        mPhoneNumber = sp.getStringInfo("user_name");
        gwID = sp.getStringInfo("gwID");
    }

    private void initListener() {
        ibTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The Done key runs the same validation as the button. Returning false leaves the action
        // unconsumed, so the editor's default Done handling still runs.
        etConfirmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    changePwd();
                }
                return false;
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own long toast: old
     * password empty, new empty, confirm empty, then mismatch. All values are trimmed first, so
     * "abc " matches "abc" and a field holding only spaces counts as empty.
     */
    private void changePwd() {
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etConfirmPwd.getText().toString().trim();

        if(oldPwd.equals("")){
            Toast.makeText(this, "原始密码不能为空", Toast.LENGTH_LONG).show();
        }else if(newPwd.equals("")){
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
        }else if(confirmPwd.equals("")){
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
        }else if(!newPwd.equals(confirmPwd)){
            Toast.makeText(this, "两次输入密码不一致，请确认", Toast.LENGTH_LONG).show();
        }else{
            changePassWord(mPhoneNumber, oldPwd, newPwd);
        }
    }

    /**
     * Builds the body {loginName, password (the old one), newPassword, remarks:"wl"} and posts it.
     * If a put throws JSONException, nothing is sent and the user sees no message.
     */
    private void changePassWord(String userName, String oldPwd, String newPwd) {
        OkHttpTool okHttpTools;
        okHttpTools = new OkHttpTool();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginName", userName);
            jsonObject.put("password", oldPwd);
            jsonObject.put("newPassword", newPwd);
            jsonObject.put("remarks", "wl");
            okHttpTools.okPostJson("http://home-server.example:9090/api/user/updatePassword",
                    jsonObject.toString(), new OkHttpTool.IOkCallBack() {

                        @Override
                        public void onSuccess(Object resultInfo) {
                            LogUtil.e(resultInfo.toString());
                            JSONObject jsonObj = null;
                            try {
                                // Malformed JSON or a missing errorCode throws here and is routed
                                // to onError, so the user gets the generic failure toast.
                                jsonObj = new JSONObject(resultInfo.toString());
                                final String anyunCode = jsonObj.getString("errorCode");
                                // Copied to a final local so the anonymous Runnable can capture
                                // it.
                                final JSONObject finalJsonObj = jsonObj;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Only "10000" is treated as success; every other code
                                            // shows the server's anyunMsg text instead.
                                            if(anyunCode.equals("10000")){
                                                PopupWindow popupWindow = CustomPopupWindow.createDeleteWindow(ChangePassWordActivity.this,
                                                        gwID, null,
                                                        getResources().getString(R.string.change_password_login_out), 5);
                                                // Anchored on btnReset to get a window token;
                                                // Gravity.CENTER with zero offsets centres the popup
                                                // on the screen.
                                                popupWindow.showAtLocation(btnReset, Gravity.CENTER, 0, 0);
                                            }else{
                                                Toast.makeText(ChangePassWordActivity.this,
                                                        finalJsonObj.getString("anyunMsg"), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (JSONException e) {
                                            // If anyunMsg is missing, only the stack trace is
                                            // printed and no toast appears.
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
                            // Transport failures and unparseable replies both end here with the
                            // same retry message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChangePassWordActivity.this,
                                            "修改密码失败，请重试", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void Exception(Object resultInfo) {
                            // Handled the same way as onError.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChangePassWordActivity.this,
                                            "修改密码失败，请重试", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
