/*
 * Lists two kinds of gateway for the signed-in user and lets them pick one. Two xUtils posts fill
 * the lists: owned gateways are queried with the saved token, and gateways the user may use as a
 * visitor are queried with the saved user name. Tapping an owned gateway opens
 * SelectOwnerGwActivity with its number and default flag. Tapping a visitor gateway logs into it
 * through LoginTools, and handleMyMessage handles the outcome, saving the gateway number and
 * password and opening HomePageActivity1 on success. The title bar's right button opens
 * BindGwActivity.
 */
package com.zenrefen.antd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.util.MD5Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.GwInfo;
import com.zenrefen.antd.bean.VisitorGwInfo;
import com.zenrefen.antd.tools.LoginTools;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.SelectGwAdapter;
import com.zenrefen.antd.ui.adapter.SelectVisitorGwAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择网关/自己绑定的网关
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys under which startOwnerGwActivity passes the tapped gateway's number and
     * default flag.
     */
    public static final String GW_NUMBER = "gw_number";
    public static final String IS_DEFAULT = "is_default";
    /**
     * Null until the owned-gateway query succeeds; each success replaces it, and tapped row
     * positions index into it.
     */
    private List<GwInfo> gwList;
    private List<VisitorGwInfo> visitorGwList;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibTitleLeft;

    @ViewInject(R.id.ib_title_right)
    public ImageButton ibTitleRight;

    @ViewInject(R.id.tv_title_content)
    public TextView tvTitleContent;
    @ViewInject(R.id.lv_gw)
    public ListView lvGw;
    @ViewInject(R.id.lv_visitor_gw)
    public ListView lvVisitorGw;
    private SelectGwAdapter adapter;
    private SelectVisitorGwAdapter visitorGwAdapter;
    private SharePreferenceUtils sp;
    private LoginTools loginTools;
    /**
     * Saved user name, used as the visitor name in the visitor-gateway query.
     */
    private String mPhoneNumber;
    /**
     * Set by selectGw so handleMyMessage, which runs later without the tapped row, can save the
     * chosen gateway's number and password.
     */
    private String mGwId;
    private String mGwPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must exist before x.view().inject fills the @ViewInject fields from it.
        // Both steps come before initListener so those fields are already assigned.
        setContentView(R.layout.activity_select);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        initListener();
    }

    private void initListener() {
        ibTitleLeft.setOnClickListener(this);
        ibTitleRight.setOnClickListener(this);
        // Owned and visitor rows lead to different flows: owned ones open another screen, while
        // visitor ones log straight into the gateway.
        lvGw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startOwnerGwActivity(position);
            }
        });
        lvVisitorGw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectGw(position);
            }
        });
    }

    @Override
    protected void initView() {
        tvTitleContent.setText("选择网关");
        adapter = new SelectGwAdapter(this);
        lvGw.setAdapter(adapter);
        visitorGwAdapter = new SelectVisitorGwAdapter(this);
        lvVisitorGw.setAdapter(visitorGwAdapter);
    }

    @Override
    protected void initData() {
        // loginTools and sp are created here, before the two queries that read sp.
        loginTools = new LoginTools(this);
        sp = new SharePreferenceUtils(this);
        getGwList();
        getVisitorGwList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_left:
                finish();
                break;
            case R.id.ib_title_right:
                Intent bindGw = new Intent(this,BindGwActivity.class);
                startActivity(bindGw);
                break;
            default:
                break;
        }

    }

    public void getGwList(){
        // The stored session token goes with a version string and a millisecond timestamp.
        String token = sp.getStringInfo("token");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.0.0");
        jsonObject.put("time", System.currentTimeMillis());
        jsonObject.put("token", token);
        RequestParams params = new RequestParams("http://smarthome.example:9090/api/wlQueryGw");
        // setAsJsonContent makes xUtils send the body as JSON instead of form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                JSONObject resultJson = JSON.parseObject(result);
                String errorCode = resultJson.getString("errorCode");
                // Only 10000 fills the list. Any other code shows the server's message and leaves
                // the previous list, if any, in place.
                if("10000".equals(errorCode)){
                    JSONArray allGw = resultJson.getJSONArray("allGw");
                    // A new list replaces the old one rather than appending, so reloading does not
                    // duplicate rows.
                    gwList = new ArrayList<>();
                    for (int i = 0; i < allGw.size(); i++) {
                        JSONObject gwJson = allGw.getJSONObject(i);
                        String gwId = gwJson.getString("gwId");
                        String gwDefault = gwJson.getString("gwDefault");
                        GwInfo gwInfo = new GwInfo();
                        gwInfo.setGwId(gwId);
                        gwInfo.setGwDefault(gwDefault);
                        gwList.add(gwInfo);
                    }
                    LogUtil.e("" + gwList.size());
                    // The adapter gets the same list that startOwnerGwActivity indexes by tapped
                    // position.
                    if (adapter != null) {
                        adapter.setGwList(gwList);
                    }
                    
                }else{
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(SelectActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtil.e("onError........");
                // Network failures only show a toast; gwList keeps whatever it held before.
                Toast.makeText(SelectActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
                LogUtil.e("onCancelled........");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void getVisitorGwList() {
        // Visitor gateways are looked up by the saved user name rather than by the token used for
        // owned gateways.
        mPhoneNumber = sp.getStringInfo("user_name");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("visitorName",mPhoneNumber);
        jsonObject.put("remarks","wl");
        RequestParams params = new RequestParams("http://smarthome.example:9090/api/findByVisitor");
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                JSONObject resultJson = JSON.parseObject(result);
                String errorCode = resultJson.getString("errorCode");
                if("10000".equals(errorCode)){
                    // Each visitor entry carries visitor name, gateway number, owner name and
                    // token; selectGw reads only the gateway number.
                    JSONArray allGw = resultJson.getJSONArray("visitors");
                    visitorGwList = new ArrayList<>();
                    for (int i = 0; i < allGw.size(); i++) {
                        JSONObject gwJson = allGw.getJSONObject(i);
                        String visitorName = gwJson.getString("visitorName");
                        String gwNum = gwJson.getString("gwNum");
                        String ownerName = gwJson.getString("ownerName");
                        String token = gwJson.getString("token");
                        VisitorGwInfo visitorGwInfo = new VisitorGwInfo();
                        visitorGwInfo.setVisitorName(visitorName);
                        visitorGwInfo.setGwNum(gwNum);
                        visitorGwInfo.setOwnerName(ownerName);
                        visitorGwInfo.setToken(token);
                        visitorGwList.add(visitorGwInfo);
                    }
                    LogUtil.e("" + visitorGwList.size());
                    if (visitorGwAdapter != null) {
                        visitorGwAdapter.setGwList(visitorGwList);
                    }
                   
                }else{
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(SelectActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtil.e("onError........");
                Toast.makeText(SelectActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
                LogUtil.e("onCancelled........");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void startOwnerGwActivity(int position) {
        // Forwards the gateway number and default flag as the strings the server returned.
        GwInfo gwInfo = gwList.get(position);
        String gwId = gwInfo.getGwId();
        String gwDefault = gwInfo.getGwDefault();
        Intent intent = new Intent(this,SelectOwnerGwActivity.class);
        intent.putExtra(GW_NUMBER,gwId);
        intent.putExtra(IS_DEFAULT,gwDefault);
        startActivity(intent);
    }

    private void selectGw(int position) {
        // The loading dialog is shown before the login starts; handleMyMessage dismisses it on
        // each code it handles.
        if (mLoading != null) {
            mLoading.show();
        }
        VisitorGwInfo gwInfo = visitorGwList.get(position);
        String gwId = gwInfo.getGwNum();
        // the gateway password is the last six characters of its number
        String pwd = gwId.substring(gwId.length()-6, gwId.length());
        // The substring needs a gateway number of at least six characters, otherwise it throws
        // StringIndexOutOfBoundsException before any login starts. The number and password are
        // kept for handleMyMessage to save on success.
        mGwId = gwId;
        mGwPwd = pwd;
        // Existing gateway connections are closed before logging into the tapped one.
        NetSDK.disconnectAll();
        // Nothing here waits for the login result; the mGwId and mGwPwd set above are what
        // handleMyMessage later saves on success.
        loginTools.loginGW(gwId, MD5Util.encrypt(pwd));
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        // Codes 0 and 5 get identical handling: a failure toast, all connections dropped and the
        // dialog dismissed. Code 1 is the success path, and any other code is left to the base
        // class.
        switch (msg.what){
            case 0:
                Toast.makeText(getApplicationContext(), "选择网关登录失败", Toast.LENGTH_SHORT).show();
                NetSDK.disconnectAll();
                mLoading.dismiss();
                break;
            case 1:
                // Credentials are saved under gwID and gwPwd only on this path, so a failed
                // attempt leaves the previously saved gateway untouched.
                sp.setUserInfo("gwID", mGwId);
                sp.setUserInfo("gwPwd", mGwPwd);
                if (mLoading != null) {
                    if (mLoading.isShowing())
                        mLoading.dismiss();
                }
                                
                LogUtil.e("mGwId = " + mGwId);
                // finish removes this picker, so Back from the home page does not return here.
                Intent intent = new Intent(getApplicationContext(), HomePageActivity1.class);
                startActivity(intent);
                mLoading.dismiss();
                finish();
                break;
            case 5:
                Toast.makeText(getApplicationContext(), "选择网关登录失败", Toast.LENGTH_SHORT).show();
                NetSDK.disconnectAll();
                mLoading.dismiss();
                break;
        }
    }
}
