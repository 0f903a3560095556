/*
 * Sends the signed-in user's details and the gateway's ID to a remote service so that a box,
 * identified by a UUID passed in the launching intent, can be linked to this account. initData
 * gathers the values from preferences, the intent and the video SDK's current access token.
 * Tapping the login button runs loginBox, which shows the values on screen and posts them as a
 * JSON body. The screen closes only after a successful reply. The cancel and back buttons close it
 * without sending anything.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScanCodeLoginBoxActivity extends BaseActivity {
    @ViewInject(R.id.btn_login_box)
    public Button btLoginBox;
    @ViewInject(R.id.btn_cancel_login_box)
    public Button btCancelLoginBox;
    @ViewInject(R.id.ib_title_left)//左侧按钮
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)//右侧按钮
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_content)//标题
    public TextView tvContent;
    private SharePreferenceUtils mSp;
    /**
     * Filled once in initData and read only by loginBox, which sends them unchanged; a later
     * change to preferences is not picked up until the screen is recreated.
     */
    private String mToken;
    private String mUserName;
    private String mUUID;
    private String mGwID;
    private String mYSToken;
    @ViewInject(R.id.tv_token)
    public TextView tvToken;
    @ViewInject(R.id.tv_username)
    public TextView tvUserName;
    @ViewInject(R.id.tv_uuid)
    public TextView tvUUID;
    @ViewInject(R.id.tv_gw_id)
    public TextView tvGWID;
    @ViewInject(R.id.tv_ys_token)
    public TextView tvYSToken;

    @Override
    protected void initView() {
        ibRight.setVisibility(View.INVISIBLE);//隐藏右侧按钮
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the intent has no "uuid" extra, and org.json's put with
        // a null value removes the key, so the request body then has no uuId field.
        mUUID = getIntent().getStringExtra("uuid");

        mSp = new SharePreferenceUtils(this);
        mToken = mSp.getStringInfo("token");
        mUserName = mSp.getStringInfo("user_name");
        mGwID = mSp.getStringInfo("gwID");

        // A missing token object, a null token and an empty token all give the same result: the
        // literal four-letter text "null" is sent and displayed.
        EZAccessToken ezToken = EZOpenSDK.getInstance().getEZAccessToken();
        String ysToken = ezToken == null ? null : ezToken.getAccessToken();
        if (ysToken != null && !ysToken.isEmpty()) {
            mYSToken = ysToken;
        } else {
            mYSToken = "null";
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scan_code_loginbox);
        // Injection fills the @ViewInject fields, and initListener dereferences them, so it must
        // run before initListener.
        x.view().inject(this);
        super.onCreate(savedInstanceState);

        initListener();

    }

    private void initListener() {
        btLoginBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginBox();
            }
        });
        btCancelLoginBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanCodeLoginBoxActivity.this.finish();
            }
        });

        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanCodeLoginBoxActivity.this.finish();
            }
        });
    }

    /**
     * The loading indicator shown here is closed by whichever callback ends the request. A
     * JSONException skips the request entirely, because the post sits inside the same try block.
     */
    private void loginBox() {
        mLoading.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", mToken);
            jsonObject.put("userName", mUserName);
            jsonObject.put("uuId", mUUID);
            jsonObject.put("gwId", mGwID);
            jsonObject.put("ysToken", mYSToken);

            // The TextViews show exactly what is about to be sent, including the "null"
            // placeholder for a missing SDK token.
            tvToken.setText(mToken);
            tvUserName.setText(mUserName);
            tvUUID.setText(mUUID);
            tvGWID.setText(mGwID);
            tvYSToken.setText(mYSToken);
            RequestParams params = new RequestParams("http://box.example:9090/service/addBoxGwUser");
            params.setAsJsonContent(true);
            params.setBodyContent(jsonObject.toString());
            // The post is asynchronous, and the callbacks run later on the UI thread. Success
            // closes the screen whatever the response text says; error shows the offline warning
            // and leaves the screen open so the button can be tapped again with the same values.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Toast.makeText(ScanCodeLoginBoxActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                    finish();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    showToast(R.string.offline_warn_text);
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    cex.printStackTrace();
                    if (mLoading != null) {
                        mLoading.dismiss();
                    }
                }

                @Override
                public void onFinished() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
