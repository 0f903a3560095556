/*
 * Shows the scenes of the gateway whose ID is stored under "gwID" in preferences, and lets the
 * user open, add, rename or delete them. initData asks the gateway for its scenes and its program
 * tasks. The replies arrive later in handleMyMessage, which keeps the adapter and sceneInfoList in
 * step. The swipe menu and the "+" button open popup windows that send set-scene requests: "1" to
 * add, "2" to edit, "3" to delete. The visible list changes only when the matching reply message
 * comes back. Deleting a scene first deletes every type "0" program task whose program name equals
 * that scene's ID.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SceneTools;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.activity.scene.SetSceneActivity;
import com.zenrefen.antd.ui.adapter.DialogSceneListAdapter;
import com.zenrefen.antd.ui.adapter.SceneListAdapter;
import com.zenrefen.antd.ui.view.swiperefreshlistview.RefreshSwipeMenuListView;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenu;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuCreator;
import com.zenrefen.antd.ui.view.swiperefreshlistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//场景列表页面
public class SceneListActivity extends BaseActivity {
    //引入布局控件
    @ViewInject(R.id.ib_title_left)//左侧按钮
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)//右侧按钮
    public ImageButton ibRight;
    @ViewInject(R.id.tv_title_content)//标题
    public TextView tvContent;
    @ViewInject(R.id.swipe_scene_list)//可滑动的数据列表
    public RefreshSwipeMenuListView swipeSceneList;
    //适配器
    private SceneListAdapter adapter;
    @ViewInject(R.id.ll_root)
    public LinearLayout llRoot;
    private SharePreferenceUtils sp;
    private String gwID;
    /**
     * Icon index picked in the currently open dialog, held as a decimal string. It is null until a
     * grid cell is clicked, and each dialog call resets it.
     */
    private String icon;
    /**
     * Replaced wholesale when message 12 arrives; the delete confirmation scans it for tasks bound
     * to the scene being removed.
     */
    private List<AutoProgramTaskInfo> taskList = new ArrayList<>();
    /**
     * Swipe-menu and row positions index into this list. Message 9 replaces and sorts it, 24
     * appends to it and 11 removes from it; message 10 leaves it as it is.
     */
    private ArrayList<SceneInfo> sceneInfoList = new ArrayList<>();//场景数据集合

    @Override
    protected void initView() {
        //设置标题
        tvContent.setText(R.string.scene_activity);
        //创建适配器
        adapter = new SceneListAdapter(this);
        //设置适配器
        swipeSceneList.setAdapter(adapter);
        //设置列表模式
        swipeSceneList.setListViewMode(3);

        /**
         * 将滑动的适配器应用在场景列表上
         */
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets the same two buttons: modify is added first and delete second. This
            // gives the index values 0 and 1 that onMenuItemClick switches on.
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem rejectItem = new SwipeMenuItem(getApplicationContext()); // create "view" item
                rejectItem.setBackground(new ColorDrawable(getResources().getColor(R.color.top)));
                // set item width
                rejectItem.setWidth(dp2px(80, getApplicationContext()));
                rejectItem.setTitle(R.string.scene_activity_modify);
                rejectItem.setTitleSize(16);
                rejectItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(rejectItem);

                SwipeMenuItem argeeItem = new SwipeMenuItem(getApplicationContext()); // create "view" item
                argeeItem.setBackground(new ColorDrawable(getResources().getColor(R.color.del)));
                // set item width
                argeeItem.setWidth(dp2px(80, getApplicationContext()));
                argeeItem.setTitle(R.string.scene_activity_delete);
                argeeItem.setTitleSize(16);
                argeeItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(argeeItem);
            }
        };
        swipeSceneList.setMenuCreator(creator);
    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        //判断网关是否连接
        if (NetSDK.isConnected(gwID)) {//如果连接
            //获得场景列表与任务列表
            NetSDK.sendGetSceneMsg(gwID);
            // Both requests only start the exchange. Nothing appears in the list until the
            // gateway's replies reach handleMyMessage.
            NetSDK.sendGetProgramTask(gwID);
        } else {
            //若果未连接网关
            Toast.makeText(this, R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_scenelist);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        // The listeners dereference the injected views, so they are attached only after inject has
        // run.
        initListener();
    }

    private void initListener() {
        //左侧返回键
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击+可以增加一个场景
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(null);
            }
        });
        /**
         * 添加对listview的OnMenuItemClick事件
         */
        swipeSceneList.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            //listview的OnMenuItemClick事件
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The index is the button's order within the swipe menu: 0 opens the rename dialog
                // for that row, and 1 asks for delete confirmation.
                switch (index) {
                    case 0:
                        // Uses the menu position directly as the index into sceneInfoList. The
                        // row-click listener below subtracts one instead.
                        if (sceneInfoList.get(position) != null) {
                            //修改
                            dialog(sceneInfoList.get(position));
                        }
                        break;
                    case 1:
                        {
                            View contentView = LayoutInflater.from(SceneListActivity.this).inflate(R.layout.pop_window_logout, null);
                            //相关控件
                            TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                            TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
                            TextView tvShow = (TextView) contentView.findViewById(R.id.tv_show);
                            // The popup is 280dp wide, as tall as its content, and focusable. It
                            // is reused from the logout layout, with its own cancel and confirm
                            // labels.
                            final PopupWindow popLogoutWindow = new PopupWindow(contentView, dp2px(280, SceneListActivity.this), LinearLayout.LayoutParams.WRAP_CONTENT, true);
                            popLogoutWindow.setTouchable(true);
                            /**
                             * 使PopupWindow显示屏幕为暗
                             */
                            setBackgroundAlpha(0.8f);
                            popLogoutWindow.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return false;
                                    // 这里如果返回true的话，touch事件将被拦截
                                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                                }
                            });
                            //自定义背景
                            Drawable drawable = getResources().getDrawable(R.drawable.scene_device_data_shape);
                            popLogoutWindow.setBackgroundDrawable(drawable);
                            /**
                             * 设置背景渐浅
                             */
                            popLogoutWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    setBackgroundAlpha(1.0f);
                                }
                            });
                            popLogoutWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);
                            /**
                             * 取消弹出框
                             */
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popLogoutWindow.dismiss();
                                }
                            });
                            /**
                             * 删除场景
                             */
                            tvDefine.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SceneInfo sceneInfo = sceneInfoList.get(position);
                                    if (NetSDK.isConnected(gwID)) {
                                        // Removes, with action "D", every task of type "0" whose
                                        // program name equals the scene's ID, before the scene
                                        // itself is deleted. Tasks of other types are left alone.
                                        for (AutoProgramTaskInfo autoTask : taskList) {
                                            if (autoTask.getProgramType().equals("0")) {
                                                if (autoTask.getProgramName().equals(sceneInfo.getSceneID())) {
                                                    NetSDK.sendSetProgramTask(gwID, "D", autoTask.getProgramID(), autoTask.getProgramName(), null, null, null, null, null, null);
                                                }
                                            }
                                        }
                                        if (sceneInfo != null) {
                                            // Action "3" deletes the scene by ID. The row
                                            // disappears only when message 11 confirms it.
                                            NetSDK.sendSetSceneMsg(gwID, "3", sceneInfoList.get(position).getSceneID(), null, null, null);
                                        }
                                    } else {
                                        Toast.makeText(SceneListActivity.this, R.string.un_login, Toast.LENGTH_SHORT).show();
                                    }
                                    // The popup closes whether or not the gateway was connected.
                                    popLogoutWindow.dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        });

        /**
         * 添加listview的 OnItemClick事件
         */
        swipeSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SceneInfo sceneInfo = null;
                // Position 0 opens nothing, and any other position maps to position - 1; for
                // example, tapping position 3 opens sceneInfoList entry 2.
                if (position > 0) {
                    //根据position查找该场景
                    sceneInfo = sceneInfoList.get(position - 1);
                }
                if (sceneInfo != null) {
                    //跳转到设置场景有设置任务
                    Intent intent = new Intent(SceneListActivity.this, SetSceneActivity.class);
                    //传递场景对象
                    intent.putExtra("sceneInfo", sceneInfo);
                    //启动跳转
                    startActivity(intent);
                }
            }
        });
    }

    //新增、重命名场景的弹出框
    private void dialog(final SceneInfo sceneInfo) {
        //每个弹出框从未选图标开始
        icon = null;
        // Builds a new add-or-rename popup on every call: a null argument means add, and a scene
        // means rename. The outcome goes to the gateway, and the list changes only when the reply
        // message arrives.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_scene_list_layout, null);
        //相关控件
        final EditText etDialog = (EditText) contentView.findViewById(R.id.et_dialog);
        GridView gvDialog = (GridView) contentView.findViewById(R.id.gv_dialog);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);

        /**
         * 给EditText添加完成事件
         */
        etDialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //当actionId == XX_DONE时触发
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hides the keyboard when Done is pressed. Returning false leaves the editor's
                    // default handling in place.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        //隐藏软件盘
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        //新建图标适配器
        final DialogSceneListAdapter adapter = new DialogSceneListAdapter(this, SceneTools.getSceneAllIconList());
        gvDialog.setAdapter(adapter);
        if (sceneInfo != null) {
            //填充编辑框
            etDialog.setText(sceneInfo.getName());
            //光标移动到编辑框最后一位
            etDialog.setSelection(sceneInfo.getName().length());
            // The scene's icon must be a decimal string, or Integer.valueOf throws
            // NumberFormatException. For a new scene, cell 0 is highlighted but icon stays null
            // until a cell is clicked.
            adapter.setSeclection(Integer.valueOf(sceneInfo.getIcon()));
        } else {
            adapter.setSeclection(0);
        }
        //给gridview里的item添加点击事件
        gvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据点击的图标给与预设名
                icon = String.valueOf(position);
                switch (position) {
                    case 0:
                        etDialog.setHint(R.string.scene_go_home);
                        break;
                    case 1:
                        etDialog.setHint(R.string.scene_go_out);
                        break;
                    case 2:
                        etDialog.setHint(R.string.scene_sleep);
                        break;
                    case 3:
                        etDialog.setHint(R.string.scene_night);
                        break;
                    case 4:
                        etDialog.setHint(R.string.scene_get_up);
                        break;
                    case 5:
                        etDialog.setHint(R.string.scene_cinema);
                        break;
                    case 6:
                        etDialog.setHint(R.string.scene_meeting);
                        break;
                    case 7:
                        etDialog.setHint(R.string.scene_sport);
                        break;
                    case 8:
                        etDialog.setHint(R.string.scene_eat);
                        break;
                    case 9:
                        etDialog.setHint(R.string.scene_all_open);
                        break;
                    case 10:
                        etDialog.setHint(R.string.scene_all_close);
                        break;
                    case 11:
                        etDialog.setHint(R.string.scene_open);
                        break;
                    case 12:
                        etDialog.setHint(R.string.scene_close);
                        break;
                    case 13:
                        etDialog.setHint(R.string.scene_on);
                        break;
                    case 14:
                        etDialog.setHint(R.string.scene_off);
                        break;
                    case 15:
                        etDialog.setHint(R.string.scene_open);
                        break;
                }
                //点击哪个就给与图标
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
            }
        });
        //弹出框（
        final PopupWindow popRenameWindow = new PopupWindow(contentView, dp2px(300, this), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popRenameWindow.setTouchable(true);
        /**
         * 使PopupWindow显示屏幕为暗
         */
        setBackgroundAlpha(0.8f);
        popRenameWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.scene_device_data_shape);
        popRenameWindow.setBackgroundDrawable(drawable);
        /**
         * 设置背景渐浅
         */
        popRenameWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        //显示弹出框
        popRenameWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);

        /**
         * 取消事件
         */
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popRenameWindow.dismiss();
            }
        });

        /**
         * 确定事件，发送新增或修改场景的请求
         */
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text wins. Blank text falls back to the current hint, so clicking cell 1
                // and typing nothing names the scene with the scene_go_out text. With no hint at
                // all, the name is the empty string.
                CharSequence hint = etDialog.getHint();
                String etHint = "";
                if (hint != null) {
                    etHint = hint.toString();
                }
                String etText = etDialog.getEditableText().toString();
                String sceneName;
                if (StringUtil.isNullOrEmpty(etText)) {
                    sceneName = etHint;
                } else {
                    sceneName = etText;
                }
                if (NetSDK.isConnected(gwID)) {
                    if (sceneInfo != null) {
                        //编辑
                        if (icon == null || icon.isEmpty()) {
                            icon = sceneInfo.getIcon();
                        }
                        NetSDK.sendSetSceneMsg(gwID, "2", sceneInfo.getSceneID(), sceneName, icon, sceneInfo.getStatus());
                    } else {
                        //新增
                        if (StringUtil.isNullOrEmpty(icon)) {
                            // A new scene with no clicked icon is sent with icon "0"; every new
                            // scene is sent with status "1".
                            NetSDK.sendSetSceneMsg(gwID, "1", null, sceneName, "0", "1");
                        } else {
                            NetSDK.sendSetSceneMsg(gwID, "1", null, sceneName, icon, "1");
                        }
                    }
                } else {
                    Toast.makeText(SceneListActivity.this, R.string.un_login, Toast.LENGTH_SHORT).show();
                }
                // The popup closes even when the gateway is not connected, so the typed name is
                // lost in that case.
                popRenameWindow.dismiss();
            }
        });

    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            //获得场景列表（有多个）
            case 9:
                // Message 9 carries the full scene set. It becomes a fresh list, and each scene is
                // passed to the adapter keyed by its scene ID.
                Set<SceneInfo> sceneSet = (Set<SceneInfo>) msg.obj;
                sceneInfoList = new ArrayList<>(sceneSet);
                // Scene IDs are compared as strings, so "10" sorts before "2" and "2" before "9".
                // The swipe positions follow this order.
                Collections.sort(sceneInfoList, new Comparator<SceneInfo>() {
                    @Override
                    public int compare(SceneInfo o1, SceneInfo o2) {
                        return o1.getSceneID().compareTo(o2.getSceneID());
                    }
                });
                for (int i = 0; i < sceneInfoList.size(); i++) {
                    SceneInfo sceneInfo = sceneInfoList.get(i);
                    adapter.addSceneInfo(sceneInfo.getSceneID(), sceneInfo);
                }
                break;
            //修改场景返回数据（单个）
            case 10:
                SceneInfo sceneInfo = (SceneInfo) msg.obj;
                // Updates only the adapter's entry for this ID; the copy in sceneInfoList keeps
                // its old values.
                adapter.setSceneInfo(sceneInfo.getSceneID(), sceneInfo);
                break;
            //删除场景成功（单个）
            case 11:
                SceneInfo delSceneInfo = (SceneInfo) msg.obj;
                // Removes the scene from the adapter by ID, then from sceneInfoList by matching
                // ID. If several entries match, only the last one found is removed.
                adapter.removeSceneInfo(delSceneInfo.getSceneID());
                SceneInfo delScene = null;
                for (SceneInfo scene : sceneInfoList) {
                    if (scene.getSceneID().equals(delSceneInfo.getSceneID())) {
                        delScene = scene;
                    }
                }
                if (delScene != null) {
                    sceneInfoList.remove(delScene);
                }

                // Broadcasts the deleted SceneInfo under the action "scene_delete" so receivers
                // elsewhere can react.
                Intent delIntent = new Intent();
                delIntent.setAction("scene_delete");
                delIntent.putExtra("sceneInfo", delSceneInfo);
                sendBroadcast(delIntent);
                break;

            //获取所有触发任务
            case 12:
                List<AutoProgramTaskInfo> taskInfos = (List<AutoProgramTaskInfo>) msg.obj;
                // Keeps the gateway's list object itself, so a later message 12 fully replaces the
                // earlier tasks.
                taskList = taskInfos;
                break;
            //添加场景成功（单个、）
            case 24:
                SceneInfo addSceneInfo = (SceneInfo) msg.obj;
                adapter.setSceneInfo(addSceneInfo.getSceneID(), addSceneInfo);
                // Appended at the end without re-sorting, so until the next message 9 a new scene
                // sits after the sorted ones.
                sceneInfoList.add(addSceneInfo);
                //增加完场景马上跳转到相应的设置场景页面进行任务添加
                Intent editIntent = new Intent(this, SetSceneActivity.class);
                editIntent.putExtra("sceneInfo", addSceneInfo);
                startActivity(editIntent);
                break;
        }
    }

    @Override
    public int dp2px(int dp, Context context) {
        // applyDimension scales by the display density and the cast truncates the result; for
        // example, 280dp at a density of 1.5 gives 420 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
