/*
 * Shows a device's custom IR keys in a grid, and lets the user fire a learned key, assign it to a
 * scene task, or, in learning mode, add, learn, rename and reset keys through NetSDK. Callers push
 * data in through addKtData, setTyData, removeData and setStudy, which all edit the shared tyList
 * that the grid adapter reads; the grid refreshes only once onCreateView has built the adapter. In
 * learning mode an add tile is kept as the last entry, and click handling treats the last position
 * as that tile. The study and reset buttons cast the host to IRDeviceActivity_1, so the fragment
 * must live in that activity.
 */
package com.zenrefen.antd.ui.activity.device.irdevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceIRInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.ProgramTaskTool;
import com.zenrefen.antd.ui.BaseFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of custom IR keys of a device. Use the {@link FragmentTY#newInstance}
 * factory method to create an instance of this fragment.
 */
public class FragmentTY extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String DEVICE_INFO = "device_info";
    private static final String IR_SETTING = "ir_setting";
    private static final String IR_POSITION = "ir_position";
    private static final String SCENE_INFO = "scene_info";
    private static final String TASK_INFO = "task_info";
    /**
     * Inclusive range of key codes that new keys may take: 610 - 511 + 1 = 100 codes, each already
     * three digits long.
     */
    private static final int TY_START_CODE = 511;
    private static final int TY_END_CODE = 610;
    private GridView gvTy;
    /**
     * Built in initView over tyList itself, so edits to the list show up after
     * notifyDataSetChanged. It stays null until onCreateView runs, and every data method checks
     * for that.
     */
    private TYIRGridAdapter adapter;
    private OnFragmentInteractionListener mListener;
    private View inflate;
    private Dialog mLoading;
    private View inflateLoading;
    private RelativeLayout rlRoot;
    private String mGwID;
    private String mDevID;
    private String mEp;
    private String mEpType;
    private Dialog dialog;
    /**
     * The add tile, filled in onCreate. Its keyset "-1" keeps it apart from real keys, and its
     * status "0" means it never passes the learned-key checks.
     */
    private DeviceIRInfo addIrInfo = new DeviceIRInfo();
    private boolean isStudy = false;
    private List<DeviceIRInfo> tyList = new ArrayList<>();
    private boolean isAdd = false;
    /**
     * Code chosen by useKeyCode for a new key. The rename popup's confirm handler reads this field
     * when it is clicked, not when the popup opens.
     */
    private String strCode;
    private boolean isIrSetting;
    /**
     * Position of an existing scene task to replace; -1 makes setIrScene call setSceneTask without
     * a position.
     */
    private int irPosition;
    private SceneInfo mSceneInfo;
    private AutoProgramTaskInfo mTaskInfo;
    private DeviceInfo mDeviceInfo;

    public FragmentTY() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentTY.
     */
    public static FragmentTY newInstance(DeviceInfo deviceInfo, boolean isIrSetting,int irPosition,SceneInfo sceneInfo,AutoProgramTaskInfo taskInfo) {
        // Every argument goes into the bundle, so the fragment can be rebuilt from its arguments
        // alone. sceneInfo is needed whenever isIrSetting is true, and taskInfo may be null.
        FragmentTY fragment = new FragmentTY();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_INFO,deviceInfo);
        args.putBoolean(IR_SETTING, isIrSetting);
        args.putInt(IR_POSITION,irPosition);
        args.putSerializable(SCENE_INFO,sceneInfo);
        args.putSerializable(TASK_INFO,taskInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mDeviceInfo is dereferenced right after this, so a DEVICE_INFO argument is required.
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
            isIrSetting = getArguments().getBoolean(IR_SETTING);
            irPosition = getArguments().getInt(IR_POSITION);
            mSceneInfo = (SceneInfo) getArguments().getSerializable(SCENE_INFO);
            mTaskInfo = (AutoProgramTaskInfo) getArguments().getSerializable(TASK_INFO);
            mDevID = mDeviceInfo.getDevID();
            mGwID = mDeviceInfo.getGwID();
            mEp = mDeviceInfo.getDevEPInfo().getEp();
            mEpType = mDeviceInfo.getDevEPInfo().getEpType();
            // The add tile is only set up here, and only when arguments exist.
            addIrInfo.setKeyset("-1");
            addIrInfo.setStatus("0");
            addIrInfo.setIRType("01");
            addIrInfo.setName("添加");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_ty, container, false);
        gvTy = (GridView) view.findViewById(R.id.gv_ty);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        // initView must run before initListener and after gvTy is found, because both use the
        // grid.
        initView();
        initListener();
        return view;
    }


    private void initListener() {
        gvTy.setOnItemClickListener(this);
    }

    private void initView() {
        adapter = new TYIRGridAdapter(getContext(), tyList);
        gvTy.setAdapter(adapter);
    }

    /**
     * 设置数据
     *
     * @param deviceIRInfo DeviceIRInfo
     */
    public void setTyData(DeviceIRInfo deviceIRInfo) {
        // Replaces the entry with the same keyset in place, so the key keeps its grid position.
        // The keyset must already be present in tyList.
        int position;
        DeviceIRInfo upDataInfo = null;
        for (DeviceIRInfo irInfo : tyList) {
            if (irInfo.getKeyset().equals(deviceIRInfo.getKeyset())) {
                upDataInfo = irInfo;
                break;
            }
        }
        position = tyList.indexOf(upDataInfo);
        tyList.remove(position);
        tyList.add(position, deviceIRInfo);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加所有数据
     *
     * @param list List<DeviceIRInfo>
     */
    public void addKtData(List<DeviceIRInfo> list) {
        // Clearing also drops the add tile, which is appended again below if learning mode is on,
        // so the tile always ends up after the sorted keys.
        tyList.clear();
        tyList.addAll(list);
        // Sorts by the numeric value of each keyset, so every keyset here must parse as an
        // integer. The sort also puts keys in the ascending order that the free-code search in
        // useKeyCode relies on.
        Collections.sort(tyList, new Comparator<DeviceIRInfo>() {
            @Override
            public int compare(DeviceIRInfo irInfo1, DeviceIRInfo irInfo2) {
                int code1 = Integer.valueOf(irInfo1.getKeyset());
                int code2 = Integer.valueOf(irInfo2.getKeyset());
                return code1 > code2 ? 1 : code1 < code2 ? -1 : 0;
            }
        });
        // Reads the activity's static flag rather than this fragment's isStudy field.
        if (IRDeviceActivity_1.isStudy) {
            tyList.add(addIrInfo);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除数据
     *
     * @param setIrList ArrayList<DeviceIRInfo>
     */
    public void removeData(ArrayList<DeviceIRInfo> setIrList) {
        if (tyList != null) {
            // Every element of setIrList that has a match removes that match. Nothing is removed
            // while the adapter is null.
            boolean removed = false;
            // Matching is by keyset string equality.
            for (DeviceIRInfo irInfo : setIrList) {
                String keySet = irInfo.getKeyset();
                DeviceIRInfo delete = null;
                for (DeviceIRInfo irInfo2 : tyList) {
                    if (keySet.equals(irInfo2.getKeyset())) {
                        delete = irInfo2;
                        break;
                    }
                }
                if (delete != null && adapter != null) {
                    tyList.remove(delete);
                    removed = true;
                }
            }
            // One refresh after all removals instead of one per entry.
            if (removed) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置学习模式
     *
     * @param study 是否是学习模式
     */
    public void setStudy(boolean study) {
        // Assumes the add tile is the last entry when leaving learning mode: false removes
        // whatever sits at the end of tyList.
        isStudy = study;
        if (isStudy) {
            tyList.add(addIrInfo);
        } else {
            tyList.remove(tyList.size() - 1);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fragments created for IR settings pick a key for a scene task; all others use the key
        // live.
        if (!isIrSetting){
            useKeyCode(position);
        }else{
            setIrScene(position);
        }

    }

    private void setIrScene(int position) {
        DeviceIRInfo deviceIRInfo = tyList.get(position);
        if (deviceIRInfo != null) {
            String code = deviceIRInfo.getCode();
            String status = deviceIRInfo.getStatus();
            // A key counts as usable only when it has a code and status "1", which is the same
            // test useKeyCode applies.
            if (code != null && "1".equals(status)){
                String devID = mDeviceInfo.getDevID();
                String devType = mDeviceInfo.getType();
                String epType = mDeviceInfo.getDevEPInfo().getEpType();
                String ep = mDeviceInfo.getDevEPInfo().getEp();
                // The target device goes to ProgramTaskTool as devID>type>ep>epType, and the
                // action as "2" followed by the key code.
                String object = devID + ">" + devType + ">" + ep + ">" + epType;
                // With no task passed in, a new scene task is added. Otherwise the given task is
                // updated, at irPosition when that is not -1.
                if (mTaskInfo == null){
                    ProgramTaskTool.addSceneTask(mGwID,mSceneInfo.getSceneID(),"2",object,"2" + code,null);
                }else{
                    if (irPosition == -1){
                        ProgramTaskTool.setSceneTask(mGwID,mSceneInfo.getSceneID(),mTaskInfo,"2",object,"2" + code,null);
                    }else {
                        ProgramTaskTool.setSceneTask(mGwID,mSceneInfo.getSceneID(),mTaskInfo,"2",object,"2" + code,null,irPosition);
                    }
                }
                // Closes the host activity once the task has been written.
                getActivity().finish();
            }else {
                Toast.makeText(getContext().getApplicationContext(), "未学习，不可用", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext().getApplicationContext(), "未学习，不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void useKeyCode(int position) {
        DeviceIRInfo deviceIRInfo = tyList.get(position);
        final String code = deviceIRInfo.getCode();
        final String status = deviceIRInfo.getStatus();
        final DecimalFormat nf = new DecimalFormat("000");
        // Outside learning mode a click sends the key. Inside it, the last position (the add tile)
        // creates a key, and any other position opens the key's action sheet.
        if (!IRDeviceActivity_1.isStudy) {
            if (code != null && "1".equals(status)) {
                // 2 + code is string concatenation because code is a String, so code "512" sends
                // "2512".
                NetSDK.sendControlDevMsg(mGwID, mDevID, mEp, mEpType, 2 + code);
                Toast.makeText(getContext().getApplicationContext(), "遥控已发送", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext().getApplicationContext(), "未学习，不可用", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Here size counts the add tile, so size - 1 real keys exist.
            if (position == tyList.size() - 1) {
                if (tyList.size() == 1) {
                    strCode = nf.format(TY_START_CODE);
                } else if (tyList.size() == 2) {
                    // With one real key, 511 is used unless that key already holds it. For
                    // example, a key 511 yields 512, and a key 530 yields 511.
                    int key = Integer.valueOf(tyList.get(0).getKeyset());
                    if (key == TY_START_CODE) {
                        strCode = nf.format(TY_START_CODE + 1);
                    } else {
                        strCode = nf.format(TY_START_CODE);
                    }
                } else if (tyList.size() <= (TY_END_CODE - TY_START_CODE + 1)) {
                    // Take the first gap in the sorted key codes, otherwise the next code after the last one
                    isAdd = false;
                    // Compares neighbouring real keys only, stopping before the tile at size - 1.
                    // For example, with 511, 512, 515 and the tile, i = 2 finds 515 - 512 = 3 and
                    // yields 513.
                    for (int i = 1; i < tyList.size() - 1; i++) {
                        int irCode1 = Integer.valueOf(tyList.get(i).getKeyset());
                        int irCode2 = Integer.valueOf(tyList.get(i - 1).getKeyset());
                        if (irCode1 - irCode2 > 1) {
                            strCode = nf.format(irCode2 + 1);
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd) {
                        // With no gap, 511 is taken if it is free. Otherwise size - 1 real keys fill
                        // 511 upward. For keys 511, 512, 513 plus the tile (size 4), it yields
                        // 4 + 511 - 1 = 514.
                        if (Integer.valueOf(tyList.get(0).getKeyset()) > TY_START_CODE) {
                            strCode = nf.format(TY_START_CODE);
                        } else {
                            strCode = nf.format(tyList.size() + TY_START_CODE - 1);
                        }
                    }
                } else {
                    // Reached when size exceeds 100, which means more than 99 real keys already
                    // exist.
                    Toast.makeText(getContext().getApplicationContext(), "添加个数到达上限", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Offers the chosen code with a default name. Confirming sends command "4" with
                // keyset and code both set to strCode, irType "00" and status "0"; the grid itself
                // changes only when data comes back through the public data methods.
                final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_rename, null);
                final TextView tvShow = (TextView) contentView.findViewById(R.id.tv_show);
                final TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                final TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
                tvShow.setText("请输入名字：");
                final EditText etRename = (EditText) contentView.findViewById(R.id.et_rename);
                etRename.setSelectAllOnFocus(true);
                etRename.setText(strCode + "按键");

                // 280dp wide and focusable. While the popup shows, the host window is dimmed to
                // 0.8 alpha, and the dismiss listener restores it to 1.
                final PopupWindow popRenameWindow = new PopupWindow(contentView,
                        dp2px(280,getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popRenameWindow.setTouchable(true);
                setBackgroundAlpha(getContext(), 0.8f);
                popRenameWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                        // 这里如果返回true的话，touch事件将被拦截
                        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    }
                });
                popRenameWindow.setBackgroundDrawable(getContext().getResources().getDrawable(
                        R.drawable.scene_device_data_shape));
                popRenameWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(getContext(), 1f);
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popRenameWindow.dismiss();
                    }
                });
                tvDefine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject object = new JSONObject();
                        object.put("keyset", strCode);
                        object.put("irType", "00");
                        object.put("code", strCode);
                        object.put("name", etRename.getEditableText().toString());
                        object.put("status", "0");
                        jsonArray.add(object);
                        // Connection is checked again at confirm time, because the popup may stay
                        // open for a while.
                        if (NetSDK.isConnected(mGwID)) {
                            NetSDK.sendSetDevIRMsg(mGwID, "4", mDevID, mEp, mEpType, jsonArray);
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), "NetSDK is not connected", Toast.LENGTH_SHORT).show();
                        }
                        popRenameWindow.dismiss();
                    }
                });
                popRenameWindow.showAtLocation(rlRoot, Gravity.CENTER, 0,0);
            } else {
                show(deviceIRInfo);
            }
        }
    }

    /**
     * 创建弹出框
     *
     * @param deviceIRInfo DeviceIRInfo
     */
    private void show(final DeviceIRInfo deviceIRInfo) {
        // Bottom action sheet for an existing key. Its handlers use the key fields captured here,
        // so later list updates do not change what they send.
        dialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ir_study, null);
        Button btnStudy = (Button) inflate.findViewById(R.id.btn_study);
        Button btnReset = (Button) inflate.findViewById(R.id.btn_reset);
        Button btnRename = (Button) inflate.findViewById(R.id.btn_rename);
        Button cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        btnRename.setVisibility(View.VISIBLE);
        final String keySet = deviceIRInfo.getKeyset();
        final String iRType = deviceIRInfo.getIRType();
        final String code = deviceIRInfo.getCode();
        final String name = deviceIRInfo.getName();
        final String status = deviceIRInfo.getStatus();
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rename popup only opens while connected. It sends command "2" with the key's
                // original fields and the new name.
                if(NetSDK.isConnected(mGwID)) {
                    final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_rename, null);
                    final TextView tvShow = (TextView) contentView.findViewById(R.id.tv_show);
                    final TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                    final TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
                    tvShow.setText("请输入名字：");
                    final EditText etRename = (EditText) contentView.findViewById(R.id.et_rename);
                    etRename.setSelectAllOnFocus(true);
                    etRename.setText(name);

                    final PopupWindow popRenameWindow = new PopupWindow(contentView,
                            dp2px(280,getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popRenameWindow.setTouchable(true);
                    setBackgroundAlpha(getContext(), 0.8f);
                    popRenameWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                            // 这里如果返回true的话，touch事件将被拦截
                            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                        }
                    });
                    popRenameWindow.setBackgroundDrawable(getContext().getResources().getDrawable(
                            R.drawable.scene_device_data_shape));
                    popRenameWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setBackgroundAlpha(getContext(), 1f);
                        }
                    });

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popRenameWindow.dismiss();
                        }
                    });
                    tvDefine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject object = new JSONObject();
                            object.put("keyset", keySet);
                            object.put("irType", iRType);
                            object.put("code", code);
                            object.put("name", etRename.getEditableText().toString());
                            object.put("status", status);
                            jsonArray.add(object);
                            if (NetSDK.isConnected(mGwID)) {
                                NetSDK.sendSetDevIRMsg(mGwID, "2", mDevID, mEp, mEpType, jsonArray);
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), "NetSDK is not connected", Toast.LENGTH_SHORT).show();
                            }
                            popRenameWindow.dismiss();
                        }
                    });
                    popRenameWindow.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                }else {
                    Toast.makeText(getContext().getApplicationContext(), "not connect", Toast.LENGTH_SHORT).show();
                }
                // The action sheet closes in both branches, even while the rename popup is still
                // open.
                dialog.dismiss();
            }
        });
        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetSDK.isConnected(mGwID)) {
                    Toast.makeText(getContext().getApplicationContext(), keySet + "正在学习", Toast.LENGTH_SHORT).show();
                    // Starts learning by sending "1" followed by the keyset, e.g. "1515" for
                    // keyset "515".
                    NetSDK.sendControlDevMsg(mGwID, mDevID, mEp, mEpType,1 + keySet);
                    final IRDeviceActivity_1 activity = (IRDeviceActivity_1) FragmentTY.this.getActivity();
                    // showLoading assigns mLoading, which the setCancelable call below and the
                    // timer thread both read, so it must run first.
                    showLoading();
                    mLoading.setCancelable(false);
                    // After 15 seconds, if the loading dialog is still showing, a toast is posted
                    // to the UI thread and the dialog is dismissed. If something else closed it
                    // first, nothing more happens.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(15000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (mLoading.isShowing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity.getApplicationContext(),"完成学习", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                mLoading.dismiss();
                            }
                        }
                    });
                    thread.start();
                }else {
                    Toast.makeText(getContext().getApplicationContext(), "not connect", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetSDK.isConnected(mGwID)) {
                    try {
                        JSONArray array = new JSONArray();
                        JSONObject object = new JSONObject();
                        object.put("keyset", keySet);
                        object.put("irType", iRType);
                        object.put("code", code);
                        object.put("name", name);
                        object.put("status", status);
                        array.add(object);
                        // Reset sends command "3" with the key's current fields, then shows the
                        // activity's own loading dialog rather than this fragment's.
                        NetSDK.sendSetDevIRMsg(mGwID, "3", mDevID, mEp, mEpType, array);
                        IRDeviceActivity_1 activity = (IRDeviceActivity_1) FragmentTY.this.getActivity();
                        activity.mLoading.setCancelable(false);
                        activity.mLoading.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(getContext().getApplicationContext(), "not connect", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Anchored at the bottom, 20px above the edge, with a fixed 1000px width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        lp.width = 1000;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void showLoading() {
        // A new dialog is built on each call and replaces the mLoading reference.
        mLoading = new Dialog(getContext());
        inflateLoading = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ir_loading, null);
        mLoading.setContentView(inflateLoading);
        Window dialogWindow = mLoading.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = 1000;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        mLoading.show();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Scales by screen density; 280dp at a density of 2.0 gives 560px, truncated to an int.
     */
    public static int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp,context.getResources().getDisplayMetrics());
    }

    /**
     * The context must be an Activity, because it is cast to one to change the alpha of its
     * window.
     */
    public static void setBackgroundAlpha(Context context,float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
