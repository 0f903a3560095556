/*
 * Shows the visitor accounts tied to one owner gateway, lets the user add or delete them, and can
 * switch the app to that gateway. The gateway number and an is_default flag come in as intent
 * extras, and the signed-in user name and token are read from SharePreferenceUtils before each
 * request. Visitor names are fetched by a JSON POST, kept in mVisitorNumList and handed to
 * SelectOwnerGwAdapter. After add and delete requests the adapter is changed in place rather than
 * refetched. Switching disconnects NetSDK and logs into the gateway through LoginTools, after
 * which handleMyMessage acts on message codes 0, 1 and 5.
 */
package com.zenrefen.antd.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.util.MD5Util;
import cc.wulian.ihome.wan.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.bean.VisitorByOwnerInfo;
import com.zenrefen.antd.tools.GsonTool;
import com.zenrefen.antd.tools.LoginTools;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.SelectOwnerGwAdapter;
import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenu;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuCreator;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：选择主GW类
 */
public class SelectOwnerGwActivity extends BaseActivity {

    @ViewInject(R.id.ib_title_left)
    public ImageButton ibTitleLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvTitleContent;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibTitleRight;
    @ViewInject(R.id.tv_user_name)
    public TextView tvUserName;
    @ViewInject(R.id.swipe_lv)
    public RefreshSwipeMenuListView lvGw;
    @ViewInject(R.id.ll_root)
    public RelativeLayout llRoot;
    @ViewInject(R.id.btn_switch_gw)
    public Button btnSwichGW;
    /**
     * Holds the visitor names shown in the list; addVisitorToAnYun and removeVisitor edit it
     * directly after their requests.
     */
    private SelectOwnerGwAdapter gwAdapter;
    /**
     * Gateway number from the "gw_number" extra; it is sent as gwNum or gwId in every request and
     * is the source of the login password.
     */
    private String mOwnerGwNumber;
    /**
     * Reread from the "user_name" preference at the start of each request, so a value changed
     * elsewhere is picked up on the next call.
     */
    private String mPhoneNumber;
    private LoginTools loginTools;
    /**
     * Parsed visitor records; getVisitor appends to this and to mVisitorNumList without clearing
     * them, so each call adds to what earlier calls collected.
     */
    private ArrayList<VisitorByOwnerInfo> mVisitorList = new ArrayList<>();
    private ArrayList<String> mVisitorNumList = new ArrayList<>();
    /**
     * Set together with mGwPwd in selectOwnerGW and written to preferences only in message case 1.
     */
    private String mGwId;
    private String mGwPwd;
    private SharePreferenceUtils sp;
    /**
     * Compared with the literal "true" in initView; any other value leaves the switch button
     * visible.
     */
    private String mIsDefault;

    /**
     * The extras are read before super.onCreate, so they are already set if the base class runs
     * initView or initData from there. Listeners are attached last, after view injection has
     * filled the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_owner_gw);
        x.view().inject(this);
        Intent intent = getIntent();
        mOwnerGwNumber = intent.getStringExtra("gw_number");
        mIsDefault = intent.getStringExtra("is_default");
        super.onCreate(savedInstanceState);
        initListener();
    }


    @Override
    protected void initView() {
        tvTitleContent.setText("切换网关");
        tvUserName.setText("网关：" + mOwnerGwNumber + "的从属账号：");
        if (mIsDefault.equals("true")) {
            btnSwichGW.setVisibility(View.GONE);
        }
        gwAdapter = new SelectOwnerGwAdapter(SelectOwnerGwActivity.this);
        lvGw.setAdapter(gwAdapter);
        lvGw.setListViewMode(3);
        // Every row gets one swipe action: a white 80 dp item with a red delete title. This is why
        // the menu click handler only acts on index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem rejectItem = new SwipeMenuItem(getApplicationContext());
                rejectItem.setBackground(new ColorDrawable(getResources().getColor(R.color.white)));
                rejectItem.setWidth(dp2px(80, getApplicationContext()));
                rejectItem.setTitle(R.string.scene_activity_delete);
                rejectItem.setTitleSize(16);
                rejectItem.setTitleColor(Color.RED);
                menu.addMenuItem(rejectItem);
            }
        };
        lvGw.setMenuCreator(creator);
    }

    /**
     * loginTools and sp must be created here, because selectOwnerGW, getVisitor and setDefaultGw
     * all use them.
     */
    @Override
    protected void initData() {
        loginTools = new LoginTools(SelectOwnerGwActivity.this);
        sp = new SharePreferenceUtils(SelectOwnerGwActivity.this);
        mPhoneNumber = sp.getStringInfo("user_name");
        getVisitor();
    }

    /**
     * Back closes the screen, the right title button opens the add-visitor popup, and the switch
     * button starts the gateway login.
     */
    private void initListener() {
        ibTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ibTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVisitor();
            }
        });
        btnSwichGW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOwnerGW();
            }
        });
        lvGw.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position,
                                        SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The adapter item at that position is turned into a string and sent as
                        // visitorName in the delete request.
                        if (gwAdapter.getItem(position) != null) {
                            removeVisitor(gwAdapter.getItem(position).toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Posts ownerName, gwNum and remarks as a JSON body. Only when errorCode is "10000" is the
     * visitors array read. Each element is re-serialized and parsed with Gson into a
     * VisitorByOwnerInfo, and only its visitor name goes to the adapter. Any other code shows the
     * server's anyunMsg text.
     */
    private void getVisitor() {
        mPhoneNumber = sp.getStringInfo("user_name");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ownerName", mPhoneNumber);
        jsonObject.put("gwNum", mOwnerGwNumber);
        jsonObject.put("remarks", "wl");
        RequestParams params = new RequestParams("http://smarthome.example:9090/cloud/CLOUD/VENDOR/VENDOR/findByOwner");
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                JSONObject resultJson = JSON.parseObject(result);
                String errorCode = resultJson.getString("errorCode");
                if ("10000".equals(errorCode)) {
                    JSONArray visitors = resultJson.getJSONArray("visitors");
                    for (int i = 0; i < visitors.size(); i++) {
                        JSONObject content = visitors.getJSONObject(i);
                        VisitorByOwnerInfo visitorByOwnerInfo = GsonTool.parseJson2Object(content.toString(), VisitorByOwnerInfo.class);
                        mVisitorList.add(visitorByOwnerInfo);
                        mVisitorNumList.add(visitorByOwnerInfo.getVisitorName());
                    }
                    // The whole name list is handed to the adapter once, after the loop, instead
                    // of once per item.
                    gwAdapter.setGwList(mVisitorNumList);

                } else {
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(SelectOwnerGwActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            // Only a failed fetch shows a network toast here; the add and delete callbacks below
            // only log their errors.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtil.e("onError........");
                Toast.makeText(SelectOwnerGwActivity.this, "获取访客列表失败，请检查网络", Toast.LENGTH_SHORT).show();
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

    /**
     * Inflates the add-visitor layout into a focusable PopupWindow 300 dp wide and centered on
     * llRoot. It dims the window to 0.8 alpha, and the dismiss listener restores it to 1 whichever
     * way the popup closes.
     */
    private void addVisitor() {
        final View dialogView = LayoutInflater.from(this).inflate(
                R.layout.pop_window_add_visitor, null);
        final EditText etDialog = (EditText) dialogView.findViewById(R.id.et_add_visitor_number);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tvDefine = (TextView) dialogView.findViewById(R.id.tv_define);
        final PopupWindow popRenameWindow = new PopupWindow(dialogView,
                dp2px(300, this),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popRenameWindow.setTouchable(true);
        setBackgroundAlpha(0.8f);
        // Returning false lets every touch pass through to the popup's own views.
        popRenameWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popRenameWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_device_data_shape));
        popRenameWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        popRenameWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popRenameWindow.dismiss();
            }
        });
        // The empty check runs first, then the phone pattern. The popup closes only for a valid
        // number, so after a bad entry the text stays there to be fixed.
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etText = etDialog.getEditableText().toString();
                if (!StringUtil.isNullOrEmpty(etText)) {
                    if (isMobileNO(etText)) {
                        popRenameWindow.dismiss();
                        addVisitorToAnYun(etText);
                    } else {
                        Toast.makeText(SelectOwnerGwActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SelectOwnerGwActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same request shape as addVisitorToAnYun but with the deleteVisitor path. When errorCode is
     * "10000" the name is dropped from the adapter, and both branches show anyunMsg.
     */
    private void removeVisitor(final String number) {
        mPhoneNumber = sp.getStringInfo("user_name");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ownerName", mPhoneNumber);
        jsonObject.put("visitorName", number);
        jsonObject.put("gwNum", mOwnerGwNumber);
        jsonObject.put("remarks", "wl");
        LogUtil.e(jsonObject.toString());
        RequestParams params = new RequestParams("http://smarthome.example:9090/cloud/CLOUD/VENDOR/VENDOR/deleteVisitor");
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                JSONObject resultJson = JSON.parseObject(result);
                String errorCode = resultJson.getString("errorCode");
                if ("10000".equals(errorCode)) {
                    gwAdapter.removeGwNum(number);
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(SelectOwnerGwActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(SelectOwnerGwActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtil.e("onError........");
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

    /**
     * Shows the loading dialog, drops any existing NetSDK connections, then logs in with the MD5
     * hash of the six-character password. Only the plain password is kept in mGwPwd for later
     * storage. A gateway number shorter than six characters makes substring throw before any of
     * this runs.
     */
    private void selectOwnerGW() {
        if (mLoading != null) {
            mLoading.show();
        }
        // the gateway password is the last six characters of its number
        String pwd = mOwnerGwNumber.substring(mOwnerGwNumber.length() - 6, mOwnerGwNumber.length());
        mGwId = mOwnerGwNumber;
        mGwPwd = pwd;
        NetSDK.disconnectAll();
        loginTools.loginGW(mOwnerGwNumber, MD5Util.encrypt(pwd));
    }


    /**
     * Called only after isMobileNO has accepted the number. When errorCode is "10000" the adapter
     * gains the number without a new fetch, so the list can differ from the server's until the
     * screen reloads.
     */
    private void addVisitorToAnYun(final String number) {
        mPhoneNumber = sp.getStringInfo("user_name");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ownerName", mPhoneNumber);
        jsonObject.put("visitorName", number);
        jsonObject.put("gwNum", mOwnerGwNumber);
        jsonObject.put("remarks", "wl");
        LogUtil.e(jsonObject.toString());
        RequestParams params = new RequestParams("http://smarthome.example:9090/cloud/CLOUD/VENDOR/VENDOR/addVisitor");
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                JSONObject resultJson = JSON.parseObject(result);
                String errorCode = resultJson.getString("errorCode");
                if ("10000".equals(errorCode)) {
                    gwAdapter.addGwNum(number);
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(SelectOwnerGwActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    String msg = resultJson.getString("anyunMsg");
                    Toast.makeText(SelectOwnerGwActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtil.e("onError........");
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

    /**
     * Accepts exactly 11 digits: a "1", a second digit of 3, 4, 5, 7, 8 or 9, a third digit, then
     * eight more. After "15" the class [^4,\D] allows any digit except 4. So "13812345678"
     * matches, while "15412345678" and "16012345678" fail, and so does any 10- or 12-digit string.
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Posts the token, the current time in milliseconds and the gateway id. The loading dialog is
     * dismissed here only when the errorCode is not "10000"; in that case the error text is shown.
     */
    private void setDefaultGw() {
        String token = sp.getStringInfo("token");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("visitor", "1.0.0");
        jsonObject.put("time", System.currentTimeMillis());
        jsonObject.put("token", token);
        jsonObject.put("gwId", mOwnerGwNumber);
        RequestParams params = new RequestParams("http://smarthome.example:9090/cloud/CLOUD/VENDOR/VENDOR/wlChooseGw");
        params.setAsJsonContent(true);
        params.setBodyContent(jsonObject.toString());
        if (mLoading != null)
            mLoading.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                JSONObject resultJson = JSON.parseObject(result);
                String errorCode = resultJson.getString("errorCode");
                if (!"10000".equals(errorCode)) {
                    String msg = resultJson.getString("anyunMsg");
                    if (mLoading != null && mLoading.isShowing())
                        mLoading.dismiss();
                    Toast.makeText(SelectOwnerGwActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            // Uses the application context because this request can still be running after the
            // activity has finished.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                LogUtil.e("onError........");
                Toast.makeText(getApplicationContext(), "设置默认网关失败，请检查网络", Toast.LENGTH_SHORT).show();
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

    /**
     * Codes 0 and 5 both show a login-failed toast, disconnect NetSDK and hide the loading dialog;
     * other codes are ignored here after the base handler runs.
     */
    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case 0:
                //选择网关登录失败
                Toast.makeText(getApplicationContext(), "选择网关登录失败", Toast.LENGTH_SHORT).show();
                NetSDK.disconnectAll();
                mLoading.dismiss();
                break;
            case 1:
                // setDefaultGw is asynchronous, so the credentials are stored and the home page
                // opens without waiting for its reply.
                setDefaultGw();
                sp.setUserInfo("gwID", mGwId);
                sp.setUserInfo("gwPwd", mGwPwd);
                if (mLoading != null && mLoading.isShowing())
                    mLoading.dismiss();
                LogUtil.e("mGwId = " + mGwId);
                Intent intent = new Intent(getApplicationContext(), HomePageActivity1.class);
                startActivity(intent);
                mLoading.dismiss();
                // Closes SelectActivity and then this screen, so HomePageActivity1 is left on top.
                finishActivity(SelectActivity.class);
                finish();
                break;
            case 5:
                Toast.makeText(getApplicationContext(), "选择网关登录失败", Toast.LENGTH_SHORT).show();
                NetSDK.disconnectAll();
                mLoading.dismiss();
                break;
        }
    }

    /**
     * Converts density-independent pixels using the display metrics and truncates toward zero; for
     * example, 80 dp at density 2.0 gives 160 px, and 300 dp at 1.5 gives 450 px.
     */
    @Override
    public int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
