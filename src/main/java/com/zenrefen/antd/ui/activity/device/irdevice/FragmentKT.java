/*
 * Shows a grid of infrared keys for one device endpoint and lets the user send them, learn them,
 * or bind one to a scene task. onCreate reads the arguments packed by newInstance and caches the
 * gateway, device and endpoint ids that every NetSDK call uses. The host pushes key data through
 * addKtData, setKtData, removeData and setStudy. Each of these edits the shared ktList in place
 * and refreshes the adapter built in onCreateView. A grid click goes to setIrScene when
 * isIrSetting is true and to useKeyCode otherwise. When IRDeviceActivity_1.isStudy is set,
 * useKeyCode opens the add popup or the learn/reset/rename sheet instead of sending a code.
 */
package com.zenrefen.antd.ui.activity.device.irdevice;

import android.app.ActionBar;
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

import org.xutils.common.util.LogUtil;

/**
 * Use the {@link FragmentKT#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentKT extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Bundle keys shared by newInstance and onCreate. Both sides must use the same constant, or
     * onCreate reads defaults or null.
     */
    private static final String    DEVICE_INFO  = "device_info";
    private static final String    IR_SETTING   = "ir_setting";
    private static final String    IR_POSITION  = "ir_position";
    private static final String    SCENE_INFO   = "scene_info";
    private static final String    TASK_INFO    = "task_info";
    /**
     * Content view of the study action sheet, inflated again on every call to show.
     */
    private              View      inflate;
    private              Dialog    dialog;
    private              String    mGwID;
    private              String    mEp;
    private              String    mEpType;
    private              String    mDevID;
    /**
     * Loading dialog created anew by each showLoading call. The 15-second study thread reads this
     * field when it wakes, so it sees whichever dialog was created last.
     */
    private              Dialog    mLoading;
    private              View      inflateLoading;
    /**
     * When true, a click binds the key to a scene through ProgramTaskTool instead of sending or
     * learning it.
     */
    private              boolean   isIrSetting;
    /**
     * Slot passed to ProgramTaskTool.setSceneTask. The value -1 selects the overload that takes no
     * position argument.
     */
    private              int       irPosition;
    /**
     * Written by setStudy only. The click and list-building paths read the static
     * IRDeviceActivity_1.isStudy instead.
     */
    private              boolean   isStudy      = false;
    private              SceneInfo mSceneInfo;
    private              DeviceIRInfo addInfo;
    private OnFragmentInteractionListener mListener;
    /**
     * Set by the free-keyset search in useKeyCode. It tells whether a gap was found between
     * existing extra keys.
     */
    private boolean isAdd = false;
    private AutoProgramTaskInfo mTaskInfo;
    /**
     * Three-digit keyset picked for a new key. The confirm listener reads this field when pressed,
     * not a captured copy, so it holds the value from the most recent search.
     */
    private String strCode = "";
    /**
     * Placeholder "add" tile with keyset "-1". It is appended after sorting so that it is always
     * the last grid item in study mode.
     */
    private DeviceIRInfo addIrInfo = new DeviceIRInfo();
    private GridView gvKt;
    private KTIRGridAdapter adapter;
    /**
     * Backing list of the grid. The adapter holds this same instance, so it must be changed in
     * place and never reassigned.
     */
    private List<DeviceIRInfo> ktList = new ArrayList<>();
    /**
     * After initData this list always has six entries, with index i holding keyset "00i".
     */
    private List<DeviceIRInfo> ktDefaultList = new ArrayList<>();//默认的按键
    private List<DeviceIRInfo> ktOtherList = new ArrayList<>();//其他的按键
    private RelativeLayout rlRoot;
    private DeviceInfo mDeviceInfo;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentKT.
     */
    public static FragmentKT newInstance(DeviceInfo mDeviceInfo, boolean isIrSetting, int irPosition, SceneInfo mSceneInfo, AutoProgramTaskInfo taskInfo) {
        // mDeviceInfo and its DevEPInfo must be non-null, because onCreate dereferences both
        // without checks.
        FragmentKT fragment = new FragmentKT();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_INFO, mDeviceInfo);
        args.putBoolean(IR_SETTING, isIrSetting);
        args.putInt(IR_POSITION, irPosition);
        args.putSerializable(SCENE_INFO, mSceneInfo);
        args.putSerializable(TASK_INFO, taskInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentKT() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and addIrInfo stays blank. Any later NetSDK call
        // would then carry null ids.
        if (getArguments() != null) {
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
            isIrSetting = getArguments().getBoolean(IR_SETTING);
            irPosition = getArguments().getInt(IR_POSITION);
            mSceneInfo = (SceneInfo) getArguments().getSerializable(SCENE_INFO);
            mTaskInfo = (AutoProgramTaskInfo) getArguments().getSerializable(TASK_INFO);
            // Cached once here and reused by every control, learn, reset and rename message.
            mDevID = mDeviceInfo.getDevID();
            mGwID = mDeviceInfo.getGwID();
            mEp = mDeviceInfo.getDevEPInfo().getEp();
            mEpType = mDeviceInfo.getDevEPInfo().getEpType();
            //手动添加keyset=-（-1） 状态为0（不可用）其他为0
            addIrInfo.setKeyset("-1");
            addIrInfo.setStatus("0");
            addIrInfo.setIRType("01");
            addIrInfo.setName("添加");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_kt, container, false);
        // The views must be found before initView, because the adapter attaches to gvKt.
        gvKt = (GridView) view.findViewById(R.id.gv_kt);
        rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
        initView();
        initListener();
        return view;
    }

    private void initListener() {
        gvKt.setOnItemClickListener(this);
    }

    //创建默认空白按键，随后由初始化的数据替换
    private void initData() {
        // Seeds six placeholder slots with keysets "000" to "005". "00" + i stays three digits
        // only because i never exceeds 5.
        for (int i = 0; i < 6; i++) {
            DeviceIRInfo info = new DeviceIRInfo();
            info.setStatus("0");
            info.setIRType("01");
            info.setKeyset("00" + i);
            ktDefaultList.add(info);
        }
    }

    private void initView() {
        // The adapter gets the ktList reference itself. Later edits appear only after
        // notifyDataSetChanged.
        adapter = new KTIRGridAdapter(getContext(), ktList);
        gvKt.setAdapter(adapter);
    }

    //学习
    public void setKtData(DeviceIRInfo mData) {
        // Replaces the first entry whose keyset equals mData's, at the same index, so the key
        // keeps its grid cell. If no keyset matches, nothing is added and the grid is unchanged.
        DeviceIRInfo upData = null;
        for (DeviceIRInfo irInfo : ktList) {
            if (irInfo.getKeyset().equals(mData.getKeyset())) {
                upData = irInfo;
                break;
            }
        }
        if ((ktList != null) && (upData != null)) {
            // Removing and then inserting at the same index keeps the rest of the order, including
            // the trailing add tile.
            int index = ktList.indexOf(upData);
            ktList.remove(index);
            //替换原有数据
            ktList.add(index, mData);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    //初始化数据
    public void addKtData(List<DeviceIRInfo> iRInfoList) {
        // Rebuilds from scratch. All three lists are cleared and the defaults reseeded, so keys
        // missing from iRInfoList fall back to blank slots.
        ktList.clear();
        ktOtherList.clear();
        ktDefaultList.clear();
        initData();
        // Entries whose IRType is not "01" are dropped entirely.
        for (int i = 0; i < iRInfoList.size(); i++) {
            int index = -1;
            DeviceIRInfo mIRInfo = iRInfoList.get(i);
            String irType = mIRInfo.getIRType();
            //01为空调
            if ("01".equals(irType)) {
                String keySet = mIRInfo.getKeyset();
                // Keysets "000" to "005" pick a fixed slot: for example "003" gives index 3 and
                // replaces that blank. Anything else, such as "012", leaves index at -1 and goes
                // to ktOtherList. A null keyset makes the string switch throw
                // NullPointerException.
                switch (keySet) {
                    case "000":
                        index = 0;
                        break;
                    case "001":
                        index = 1;
                        break;
                    case "002":
                        index = 2;
                        break;
                    case "003":
                        index = 3;
                        break;
                    case "004":
                        index = 4;
                        break;
                    case "005":
                        index = 5;
                        break;

                }
                // A repeated default keyset overwrites the earlier one in its slot, while repeated
                // extra keysets are all kept.
                if (index != -1) {
                    ktDefaultList.remove(index);
                    ktDefaultList.add(index, mIRInfo);
                } else {
                    ktOtherList.add(mIRInfo);
                }
            }
        }
        ktList.addAll(ktDefaultList);
        ktList.addAll(ktOtherList);
        // Sorts by numeric keyset, so "009" comes before "010". A non-numeric keyset throws
        // NumberFormatException. The sort is stable, so at equal values the default slots stay
        // ahead of extra keys.
        Collections.sort(ktList, new Comparator<DeviceIRInfo>() {
            public int compare(DeviceIRInfo o1, DeviceIRInfo o2) {
                Integer code1 = Integer.valueOf(o1.getKeyset());
                Integer code2 = Integer.valueOf(o2.getKeyset());
                return code1 > code2 ? 1 : code1 < code2 ? -1 : 0;
            }
        });
        // Appended after the sort so it stays last. useKeyCode treats the last position as the add
        // tile while studying.
        if (IRDeviceActivity_1.isStudy) {
            ktList.add(addIrInfo);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For each key in setIrList, finds the first entry with the same keyset. Keysets below 6 are
     * fixed slots and are only reset to status "0": for example "004" stays in the grid as
     * unlearned. Larger keysets such as "007" are removed from the grid. The add tile's "-1" also
     * parses below 6, so a match would only change its status.
     */
    public void removeData(ArrayList<DeviceIRInfo> setIrList) {
        if (ktList != null) {
            // Every element of setIrList that has a match updates that match.
            for (DeviceIRInfo irInfo : setIrList) {
                String keySet = irInfo.getKeyset();
                DeviceIRInfo mData = null;
                for (DeviceIRInfo deviceIRInfo : ktList) {
                    if (keySet.equals(deviceIRInfo.getKeyset())) {
                        mData = deviceIRInfo;
                        break;
                    }
                }
                if (mData != null) {
                    if (Integer.valueOf(mData.getKeyset()) < 6) {
                        mData.setStatus("0");
                    } else {
                        ktList.remove(mData);
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        //判断是否为场景绑定
        if (!isIrSetting) {
            useKeyCode(position);
        } else {
            setIrScene(position);
        }
    }

    /**
     * @desc irScene
     */
    private void setIrScene(int position) {
        // The grid position indexes ktList directly, so the list order must match what the adapter
        // draws.
        DeviceIRInfo deviceIRInfo = ktList.get(position);
        if (deviceIRInfo != null) {
            String code = deviceIRInfo.getCode();
            String status = deviceIRInfo.getStatus();
            // Only a key with a code and status "1" can be bound. Every other case shows the
            // not-learned toast.
            if ((code != null) && ("1".equals(status))) {
                String devId = mDeviceInfo.getDevID();//设备属性信息
                String devType = mDeviceInfo.getType();
                String epType = mDeviceInfo.getDevEPInfo().getEpType();
                String ep = mDeviceInfo.getDevEPInfo().getEp();
                // Joins device id, type, endpoint and endpoint type with ">" into the task's
                // device string.
                String devSn = devId + ">" + devType + ">" + ep + ">" + epType;
                // With no existing task a new scene task is added. Otherwise the given task is
                // edited, with or without irPosition.
                if (mTaskInfo == null) {
                    ProgramTaskTool.addSceneTask(mGwID, mSceneInfo.getSceneID(),
                            "2", devSn,
                            "2" + code, null);
                } else {
                    if (irPosition == -1) {
                        ProgramTaskTool.setSceneTask(mGwID, mSceneInfo.getSceneID(),
                                mTaskInfo, "2", devSn, "2" + code, null);
                    } else {
                        ProgramTaskTool.setSceneTask(mGwID, mSceneInfo.getSceneID(),
                                mTaskInfo, "2", devSn, "2" + code, null, irPosition);
                    }
                }
                // Closes the host activity right after the request goes out, without waiting for a
                // reply.
                getActivity().finish();
            } else {
                Toast.makeText(getContext().getApplicationContext(), "未学习，不可用", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext().getApplicationContext(), "未学习，不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @desc useKeycode
     */
    private void useKeyCode(int position) {
        DeviceIRInfo deviceIRInfo = ktList.get(position);
        final String code = deviceIRInfo.getCode();
        // The result is discarded; the keyset is read again in show from the same entry.
        deviceIRInfo.getKeyset();
        String status = deviceIRInfo.getStatus();
        // Outside study mode, a learned key sends "2" followed by its code. The int 2 is
        // concatenated as text, so code "015" becomes "2015".
        if (!IRDeviceActivity_1.isStudy) {
            if ((code != null) && ("1".equals(status))) {
                NetSDK.sendControlDevMsg(mGwID, mDevID, mEp, mEpType, 2 + code);
                Toast.makeText(getContext().getApplicationContext(), "遥控已发送", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext().getApplicationContext(), "未学习，不可用", Toast.LENGTH_SHORT).show();
            }
        } else {
            // While studying, the last position is the add tile appended by addKtData or setStudy.
            if (position == (ktList.size() - 1)) {
                // look for the first free keyset between the user-added keys
                isAdd = false;
                // Scans the extra keys from index 6, comparing each keyset with its predecessor
                // and stopping before the add tile. Example: keysets 000 to 005, 006, 008 and the
                // tile; at i=7 the gap 8 - 6 = 2 gives strCode "007".
                for (int i = 6; i < (ktList.size() - 1); i++) {
                    DeviceIRInfo irInfo = ktList.get(i);
                    int next = Integer.valueOf(irInfo.getKeyset());
                    DeviceIRInfo irInfo1 = ktList.get(i - 1);
                    int next1 = Integer.valueOf(irInfo1.getKeyset());
                    if ((next - next1) > 1) {
                        DecimalFormat fnum = new DecimalFormat("000");
                        strCode = fnum.format(next1 + 1);
                        isAdd = true;
                        break;
                    }
                }
                // With no gap the new keyset is the count of real keys. Example: keysets 000 to
                // 007 plus the tile give size 9, so strCode is "008". This assumes the keysets run
                // contiguously from 000.
                if (!isAdd) {
                    DecimalFormat fnum = new DecimalFormat("000");
                    strCode = fnum.format(ktList.size() - 1);
                }
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_rename, null);
                TextView tvShow = (TextView) contentView.findViewById(R.id.tv_show);
                TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
                tvShow.setText("请输入名字：");
                final EditText etRename = (EditText) contentView.findViewById(R.id.et_rename);
                etRename.setSelectAllOnFocus(true);
                etRename.setText(strCode + "按键");
                // A 280dp-wide popup. The true flag makes it focusable so the EditText can take
                // typing.
                final PopupWindow popRenameWindow = new PopupWindow(contentView, dp2px(280, getContext()), ActionBar.LayoutParams.WRAP_CONTENT, true);
                popRenameWindow.setTouchable(true);
                // Dims the host window to 80 percent. The dismiss listener below restores full
                // opacity whichever button closes the popup.
                setBackgroundAlpha(getContext(), 0.8f);
                popRenameWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves every touch to the popup's normal handling.
                        return false;
                    }
                });
                popRenameWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.scene_device_data_shape));
                popRenameWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(getContext(), 1.0f);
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
                        // Sends one entry whose keyset and code are both strCode, with status "0",
                        // using mode "4". Nothing here edits ktList, so the new key appears only
                        // when the host pushes updated data.
                        JSONArray mIrInfoArray = new JSONArray();
                        JSONObject mIrInfoObject = new JSONObject();
                        mIrInfoObject.put("keyset", strCode);
                        mIrInfoObject.put("irType", "01");
                        mIrInfoObject.put("code", strCode);
                        mIrInfoObject.put("name", etRename.getEditableText().toString());
                        mIrInfoObject.put("status", "0");
                        mIrInfoArray.add(mIrInfoObject);
                        // Connection is checked again at confirm time, because it may have dropped
                        // while the popup was open.
                        if (NetSDK.isConnected(mGwID)) {
                            NetSDK.sendSetDevIRMsg(mGwID, "4", mDevID, mEp, mEpType, mIrInfoArray);
                        } else {
                            Toast.makeText(getContext().getApplicationContext(), "NetSDK is not connected", Toast.LENGTH_SHORT).show();
                        }
                        popRenameWindow.dismiss();
                    }
                });
                popRenameWindow.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                return;
            }
            // Any other key in study mode opens the learn/reset/rename sheet.
            show(deviceIRInfo, position);
        }
    }

    /**
     * Builds a bottom action sheet for one key. The fields below are copied into finals when the
     * sheet opens, so the listeners use that snapshot even if ktList changes meanwhile.
     */
    private void show(final DeviceIRInfo deviceIRInfo, final int position) {
        dialog = new Dialog(getContext(), R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ir_study, null);

        Button btnStudy = (Button) inflate.findViewById(R.id.btn_study);
        Button btnReset = (Button) inflate.findViewById(R.id.btn_reset);
        Button btnRename = (Button) inflate.findViewById(R.id.btn_rename);
        Button cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        //重命名显示
        btnRename.setVisibility(View.VISIBLE);
        LogUtil.e("-deviceIRInfo111111111name111111111--" + deviceIRInfo.getName());
        // Snapshot of the key used by all three buttons.
        final String keySet = deviceIRInfo.getKeyset();
        final String iRType = deviceIRInfo.getIRType();
        final String code = deviceIRInfo.getCode();
        final String name = deviceIRInfo.getName();
        final String status = deviceIRInfo.getStatus();
        //重新命名

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed whether or not the gateway is connected. The popup stays
                // up on its own, anchored to rlRoot.
                if (NetSDK.isConnected(mGwID)) {
                    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_rename, null);
                    TextView tvShow = (TextView) contentView.findViewById(R.id.tv_show);
                    TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
                    TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
                    tvShow.setText("请输入名字：");
                    final EditText etRename = (EditText) contentView.findViewById(R.id.et_rename);
                    etRename.setSelectAllOnFocus(true);
                    String showName = "";
                    if (name != null) {
                        // Names "000" to "005" are swapped for preset labels before editing. Any
                        // other name is shown as is, and a null name leaves the field empty.
                        switch (name) {
                            case "001":
                                showName = "制冷弱";
                                break;
                            case "002":
                                showName = "制热弱";
                                break;
                            case "003":
                                showName = "睡眠";
                                break;
                            case "004":
                                showName = "制冷强";
                                break;
                            case "005":
                                showName = "制热强";
                                break;
                            case "000":
                                showName = "关";
                                break;
                            default:
                                showName = name;
                        }
                    }
                    etRename.setText(showName);
                    final PopupWindow popRenameWindow = new PopupWindow(contentView, dp2px(280, getContext()), ActionBar.LayoutParams.WRAP_CONTENT, true);
                    popRenameWindow.setTouchable(true);
                    setBackgroundAlpha(getContext(), 0.8f);
                    popRenameWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    popRenameWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.scene_device_data_shape));
                    popRenameWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            setBackgroundAlpha(getContext(), 1.0f);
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
                            JSONArray mIrInfoArray = new JSONArray();
                            JSONObject mIrInfoObject = new JSONObject();
                            mIrInfoObject.put("keyset", keySet);
                            mIrInfoObject.put("irType", iRType);
                            // A key that was never learned has no code, so "-1" is sent in its
                            // place.
                            if (code == null) {
                                mIrInfoObject.put("code", "-1");
                            } else {
                                mIrInfoObject.put("code", code);
                            }
                            mIrInfoObject.put("name", etRename.getEditableText().toString());
                            mIrInfoObject.put("status", status);
                            mIrInfoArray.add(mIrInfoObject);
                            LogUtil.e("-11111111111111111111--" + mIrInfoArray.toString());
                            if (NetSDK.isConnected(mGwID)) {
                                // Mode "2" carries the edited name with the key's unchanged
                                // keyset, type, code and status.
                                NetSDK.sendSetDevIRMsg(mGwID, "2", mDevID, mEp, mEpType, mIrInfoArray);
                            } else {
                                Toast.makeText(getContext().getApplicationContext(), "NetSDK is not connected", Toast.LENGTH_SHORT).show();
                            }
                            popRenameWindow.dismiss();
                        }
                    });
                    popRenameWindow.showAtLocation(rlRoot, Gravity.CENTER, 0, 0);
                } else {
                    Toast.makeText(getContext().getApplicationContext(), "not connect", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetSDK.isConnected(mGwID)) {
                    Toast.makeText(getContext().getApplicationContext(), keySet + "正在学习", Toast.LENGTH_SHORT).show();
                    // Learning sends "1" followed by the keyset, so keyset "003" becomes "1003".
                    NetSDK.sendControlDevMsg(mGwID, mDevID, mEp, mEpType, 1 + keySet);
                    final IRDeviceActivity_1 activity = (IRDeviceActivity_1) getActivity();
                    // A fresh loading dialog is made non-cancelable, so only the timer thread or
                    // other code can close it.
                    showLoading();
                    mLoading.setCancelable(false);
                    // Waits 15 seconds. If the loading dialog is still showing, it posts the done
                    // toast to the UI thread and dismisses the dialog. If the dialog was already
                    // closed, no toast appears.
                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(15 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (mLoading.isShowing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity.getApplicationContext(), "完成学习", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                mLoading.dismiss();
                            }
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(getContext().getApplicationContext(), "not connect", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        // Reset sends the key's current values with mode "3". It then shows the host activity's
        // own loading dialog, which nothing in this class dismisses.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetSDK.isConnected(mGwID)) {
                    try {
                        JSONArray mIrInfoArray = new JSONArray();
                        JSONObject mIrInfoObject = new JSONObject();
                        mIrInfoObject.put("keyset", keySet);
                        mIrInfoObject.put("irType", iRType);
                        mIrInfoObject.put("code", code);
                        mIrInfoObject.put("name", name);
                        mIrInfoObject.put("status", status);
                        mIrInfoArray.add(mIrInfoObject);
                        NetSDK.sendSetDevIRMsg(mGwID, "3", mDevID, mEp, mEpType, mIrInfoArray);
                        // The host must be an IRDeviceActivity_1, or the cast throws
                        // ClassCastException, which the JSONException catch does not handle.
                        IRDeviceActivity_1 activity = (IRDeviceActivity_1) getActivity();
                        activity.mLoading.setCancelable(false);
                        activity.mLoading.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext().getApplicationContext(), "not connect", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        final Window dialogWindow = dialog.getWindow();
        // Pins the sheet to the bottom, 20 px above the edge, at a fixed 1000 px width. The width
        // is raw pixels, not dp.
        dialogWindow.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        int defaultWidth = 1000;
        lp.width = defaultWidth;
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //加载画面
    private void showLoading() {
        // Centered dialog, also 1000 raw pixels wide, replacing any previous mLoading reference.
        mLoading = new Dialog(getContext());
        inflateLoading = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ir_loading, null);
        mLoading.setContentView(inflateLoading);
        final Window dialogWindow = mLoading.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int defaultWidth = 1000;
        lp.width = defaultWidth;
        lp.height = ActionBar.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        mLoading.show();
    }

    /**
     * True appends the add tile and false removes the last element without checking it. Correct
     * use needs strict alternation: two calls with true add the tile twice, and false on an empty
     * list throws IndexOutOfBoundsException.
     */
    public void setStudy(boolean isStudy) {
        this.isStudy = isStudy;
        if (isStudy) {
            ktList.add(addIrInfo);
        } else {
            ktList.remove(ktList.size() - 1);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     *根据手机的分辨率从dp的单位转成为px(像素)
     */
    public static int dp2px(int dp,Context context){
        // Scales by screen density and truncates. For example 280dp at density 2.0 gives 560 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public static void setBackgroundAlpha(Context context,float bgAlpha) {
        // The context must be an Activity, or the cast throws. bgAlpha is applied to the whole
        // window, where 1.0 is fully opaque.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Callback contract carrying a Uri. The mListener field is declared with this type.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
