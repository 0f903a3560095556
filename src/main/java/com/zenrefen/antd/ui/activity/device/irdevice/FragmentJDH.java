/*
 * Shows an infrared remote panel for one device: a direction circle, switch and mute icons, and a
 * 15-tile grid. Each icon switches between a learned and a normal image according to the key list
 * passed to addJdhData. Each press becomes a button flag and takes one of three paths. In study
 * mode it opens a sheet that starts learning or resends the stored key. In normal mode it sends
 * the learned code to the gateway through NetSDK. In scene-setting mode it writes the code into a
 * scene task through ProgramTaskTool and closes the activity. showViewData rebuilds irMap, the
 * flag-to-key map that all three paths read, and it touches the circle, icons and grid adapter, so
 * the view must exist before any data arrives.
 */
package com.zenrefen.antd.ui.activity.device.irdevice;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zenrefen.antd.tools.IRKeyValue;
import com.zenrefen.antd.tools.ProgramTaskTool;
import com.zenrefen.antd.ui.BaseFragment;
import com.zenrefen.antd.ui.view.CustomDirectionCircle;
import com.zenrefen.antd.ui.view.MyNoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives presses from three sources (the circle's string codes, grid item clicks and the two
 * image views) and sends each to useKeyCode or setIrScene, depending on isIrSetting, which is
 * fixed from the arguments.
 */
public class FragmentJDH extends BaseFragment implements CustomDirectionCircle.OnMyClickListener,  AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use these same
     * constants.
     */
    private static final String DEVICE_INFO="device_info";
    private static final String IR_SETTING="ir_setting";
    private static final String IR_POSITION="ir_position";
    private static final String SCENE_INFO = "scene_info";
    private static final String TASK_INFO = "task_info";
    private CustomDirectionCircle cusDirection;
    private MyNoScrollGridView gvNumber;
    private GridNumberAdapter mAdapter;
    private ArrayList<Integer> numList;
    private OnFragmentInteractionListener mListener;
    /**
     * Last key list passed to addJdhData; removeData edits its entries in place and redraws from
     * it.
     */
    private List<DeviceIRInfo> jdhList=new ArrayList<>();
    private Dialog dialog;
    private View inflate;
    /**
     * True when the panel is used to pick a key for a scene task instead of operating the device;
     * set once in onCreate.
     */
    private boolean isIrSetting;
    private SceneInfo mSceneInfo;
    private AutoProgramTaskInfo mTaskInfo;
    /**
     * Passed on to ProgramTaskTool.setSceneTask when an existing task is edited; -1 selects the
     * overload without a position.
     */
    private int irPosition;
    private String mDevID;
    private String mGwID;
    private String mEp;
    private String mEpType;
    private ImageView ivSwitch;
    private ImageView ivMute;
    private DeviceInfo mDeviceInfo;
    /**
     * Maps each button flag to its key entry and is rebuilt by showViewData. When two entries give
     * the same flag, the later one wins, and a flag with no entry is treated as not learned.
     */
    private Map<String, DeviceIRInfo> irMap = new HashMap<>();
    /**
     * Loading dialog for learning, created fresh by showLoading each time study starts, and read
     * by the 20-second timer thread.
     */
    private Dialog mLoading;
    private View inflateLoading;
    /**
     * Set through setStudy; while true, every press opens the study sheet instead of sending or
     * saving a code.
     */
    private boolean isStudy=false;
    /**
     * Flags from IRKeyValue, filled in onCreateView; onItemClick reads it from index 7 onward.
     */
    private List<String> flagList;
    private IRKeyValue irKeyValue=IRKeyValue.newInstance();

    /**
     * Packs the arguments that onCreate reads back. deviceInfo must be non-null and carry EP info,
     * because onCreate reads its ids at once. sceneInfo is needed when isIrSetting is true, and a
     * null taskInfo makes setIrScene create a new task instead of editing one.
     */
    public static FragmentJDH newInstance(DeviceInfo deviceInfo, boolean isIrSetting,int irPosition,SceneInfo mSceneInfo,AutoProgramTaskInfo mTaskInfo) {
        FragmentJDH fragment = new FragmentJDH();
        Bundle args = new Bundle();
        args.putSerializable(DEVICE_INFO, deviceInfo);
        args.putBoolean(IR_SETTING, isIrSetting);
        args.putInt(IR_POSITION,irPosition);
        args.putSerializable(SCENE_INFO, mSceneInfo);
        args.putSerializable(TASK_INFO,mTaskInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentJDH () {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field stays null, so the ids that all NetSDK calls use are only
        // set when the fragment is built through newInstance.
        if (getArguments() != null) {
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(DEVICE_INFO);
            isIrSetting = getArguments().getBoolean(IR_SETTING);
            mSceneInfo = (SceneInfo) getArguments().getSerializable(SCENE_INFO);
            mTaskInfo = (AutoProgramTaskInfo) getArguments().getSerializable(TASK_INFO);
            irPosition = getArguments().getInt(IR_POSITION);

            // Gateway, device and endpoint ids are cached here because every NetSDK call in this
            // class takes them.
            mDevID = mDeviceInfo.getDevID();
            mGwID = mDeviceInfo.getGwID();
            mEp = mDeviceInfo.getDevEPInfo().getEp();
            mEpType = mDeviceInfo.getDevEPInfo().getEpType();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_fragment_jdh, container,false);

        cusDirection = (CustomDirectionCircle) view.findViewById(R.id.cdc_direction);
        gvNumber = (MyNoScrollGridView) view.findViewById(R.id.gv_number);
        ivSwitch = (ImageView) view.findViewById(R.id.iv_switch);
        ivMute = (ImageView) view.findViewById(R.id.iv_mute);
        // initView must run before any data is shown, since showViewData replaces numList entries
        // by index and then notifies mAdapter.
        initView(gvNumber);
        initListener();

        flagList = irKeyValue.getKeyList();
        return view;
    }
    /**
     * All four sources report to this fragment, which implements the three listener interfaces.
     */
    private void initListener() {
        gvNumber.setOnItemClickListener(this);
        cusDirection.setOnClick(this);
        ivSwitch.setOnClickListener(this);
        ivMute.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two image views use the fixed flags open and mute, the same keys that showViewData
        // stores in irMap for those buttons.
        switch (v.getId()){
            case R.id.iv_switch:
                if (!isIrSetting){
                    useKeyCode("open");
                }else {
                    setIrScene("open");
                }
                break;
            case R.id.iv_mute:
                if (!isIrSetting){
                    useKeyCode("mute");
                }else {
                    setIrScene("mute");
                }
                break;
        }
    }

    /**
     * Replaces the whole key list and redraws. The view must already exist, since the redraw
     * touches the circle, the icons and the grid adapter.
     */
    public void addJdhData(List<DeviceIRInfo> list) {
        jdhList.clear();
        jdhList.addAll(list);
        showViewData(jdhList);
    }

    /**
     * Matches entries by keyset, marks only the first match in jdhList as not learned, and redraws
     * after each item. An item whose keyset matches nothing still triggers a redraw but changes
     * nothing. For example, passing one entry with the same keyset as the stored up key turns the
     * up segment back to its normal look.
     */
    public void removeData(ArrayList<DeviceIRInfo> setIrList) {
        //修改集合状态（未学习）
        if (jdhList!=null){
            for (DeviceIRInfo setInfo : setIrList) {
                String keySet = setInfo.getKeyset();
                for (DeviceIRInfo info : jdhList) {
                    if (keySet.equals(info.getKeyset())) {
                        info.setStatus("0");
                        break;
                    }
                }
                showViewData(jdhList);
            }
        }
    }

    @Override
    public void onClickListener(String strCode) {
        switch (strCode) {
            case "up":
                if (!isIrSetting) {
                    useKeyCode("up");
                } else {
                    setIrScene("up");

                }
                break;
            case "left":
                if (!isIrSetting) {
                    useKeyCode("left");
                } else {
                    setIrScene("left");

                }
                break;
            case "down":
                if (!isIrSetting) {
                    useKeyCode("down");
                } else {
                    setIrScene("down");
                }
                break;
            case "right":
                if (!isIrSetting) {
                    useKeyCode("right");
                } else {
                    setIrScene("right");
                }
                break;
            case "define":
                if (!isIrSetting) {
                    useKeyCode("define");
                } else {
                    setIrScene("define");
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid tiles map onto flagList shifted by 7. Tile 0, the menu tile, reads entry 7 and tile
        // 14 reads entry 21, so flagList needs at least 22 entries in the same order as numList.
        String flag = flagList.get(position+7);
        if (!isIrSetting) {
            useKeyCode(flag);
        }else {
            setIrScene(flag);
        }
    }

    /**
     * Builds the bottom sheet for one key; keySet here is the key code from IRKeyValue.getKeyCode,
     * not a button flag. Every button closes the sheet itself once its work has started.
     */
    public void show(final String keySet) {
        dialog = new Dialog(getContext(),R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ir_study, null);
        Button btnStudy = (Button) inflate.findViewById(R.id.btn_study);
        Button btnReset = (Button) inflate.findViewById(R.id.btn_reset);
        Button cancel = (Button) inflate.findViewById(R.id.btn_cancel);

        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when the gateway is not connected; a toast is shown and the
                // sheet still closes.
                if (NetSDK.isConnected(mGwID)) {
                    // Study request: the key code prefixed with "1" goes out as a control message,
                    // the same call useKeyCode makes with prefix "2".
                    NetSDK.sendControlDevMsg(mGwID,mDevID,mEp,mEpType,"1"+keySet);
                    // Captured before the thread starts so the delayed toast can reach the UI
                    // thread through the activity; the host must be an IRDeviceActivity_1.
                    final IRDeviceActivity_1 activity = (IRDeviceActivity_1) getActivity();
                    showLoading();
                    // Made non-cancelable so the wait cannot be closed by the user; the timer
                    // below is the only place in this class that dismisses it.
                    mLoading.setCancelable(false);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Fixed 20-second wait; an interrupt only prints the stack trace,
                                // and the check below still runs.
                                Thread.sleep(20 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // The toast and dismiss happen only if the dialog is still showing
                            // after the wait; if it is already closed, nothing more is done.
                            if (mLoading.isShowing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity.getApplicationContext(),"完成学习",Toast.LENGTH_SHORT).show();
                                    }
                                });
                                mLoading.dismiss();
                            }
                        }
                    });
                    thread.start();

                }else {
                    Toast.makeText(getContext().getApplicationContext(),"not connect",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetSDK.isConnected(mGwID)) {
                    // Turns the key code back into a button flag to find the stored entry, which
                    // works only when getButtonFlag maps a getKeyCode result back to the flag it
                    // came from. With no entry nothing is sent, but the sheet still closes.
                    String buttonFlag = irKeyValue.getButtonFlag(keySet);
                    DeviceIRInfo deviceIRInfo = irMap.get(buttonFlag);
                    if (deviceIRInfo!=null){
                        try {
                            // Sends a one-element array holding the stored keyset, type, code,
                            // name and status of the entry, with "3" as the second argument.
                            JSONArray infos=new JSONArray();
                            JSONObject object=new JSONObject();
                            object.put("keyset", deviceIRInfo.getKeyset());
                            object.put("irType",deviceIRInfo.getIRType());
                            object.put("code",deviceIRInfo.getCode());
                            object.put("name",deviceIRInfo.getName());
                            object.put("status",deviceIRInfo.getStatus());
                            infos.add(object);
                            NetSDK.sendSetDevIRMsg(mGwID,"3",mDevID,mEp,mEpType,infos);

                            // Shows the activity's own loading dialog, not mLoading; nothing in
                            // this class closes it.
                            IRDeviceActivity_1 activity = (IRDeviceActivity_1) getActivity();
                            activity.mLoading.setCancelable(false);
                            activity.mLoading.show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }else {
                    Toast.makeText(getContext().getApplicationContext(),"not connect",Toast.LENGTH_SHORT).show();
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
        Window dialogWindow = dialog.getWindow();
        // Anchored at the bottom, 20 px above the edge, with a fixed 1000 px width and a height
        // that wraps the content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        lp.width = 1000;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Creates a new centered dialog on each call, stores it in mLoading in place of any earlier
     * reference, and shows it.
     */
    private void showLoading() {
        mLoading = new Dialog(getContext());
        inflateLoading = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ir_loading, null);

        mLoading.setContentView(inflateLoading);
        Window dialogWindow = mLoading.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = 1000;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        mLoading.show();
    }

    /**
     * Status "1" selects the learned image and "0" the normal one; any other status leaves the
     * current image as it is. Grid tiles are swapped at fixed indexes matching initView's order:
     * menu 0, home 1, back 2, sub 3, digit 0 at 4, add 5, and digits 1 to 9 at 6 to 14.
     */
    private void showViewData(List<DeviceIRInfo> list) {
        // Cleared first so keys missing from the new list no longer count as learned.
        irMap.clear();
        for (DeviceIRInfo info : list) {
            String status = info.getStatus();
            String keySet = info.getKeyset();
            String buttonFlag = irKeyValue.getButtonFlag(keySet);
            switch (buttonFlag){
                case "up":
                    if ("1".equals(status)){
                        cusDirection.setStudy("up");
                    }else if ("0".equals(status)){
                        cusDirection.removeStudy("up");
                    }
                    break;
                case "down":
                    if ("1".equals(status)){
                        cusDirection.setStudy("down");
                    }else if ("0".equals(status)){
                        cusDirection.removeStudy("down");
                    }
                    break;
                case "left":
                    if ("1".equals(status)){
                        cusDirection.setStudy("left");
                    }else if ("0".equals(status)){
                        cusDirection.removeStudy("left");
                    }
                    break;
                case "right":
                    if ("1".equals(status)){
                        cusDirection.setStudy("right");
                    }else if ("0".equals(status)){
                        cusDirection.removeStudy("right");
                    }
                    break;
                case "define":
                    if ("1".equals(status)){
                        cusDirection.setStudy("define");
                    }else if ("0".equals(status)){
                        cusDirection.removeStudy("define");
                    }
                    break;
                case "open":
                    if ("1".equals(status)){
                        ivSwitch.setImageResource(R.drawable.ir_switch_icon_study);
                    }else if ("0".equals(status)){
                        ivSwitch.setImageResource(R.drawable.ir_switch_icon_normal);
                    }
                    break;
                case "mute":
                    if ("1".equals(status)){
                        ivMute.setImageResource(R.drawable.ir_mute_icon_study);
                    }else if ("0".equals(status)){
                        ivMute.setImageResource(R.drawable.ir_mute_icon_normal);
                    }
                    break;
                case "menu":
                    if ("1".equals(status)){
                        // Removing and then inserting at the same index replaces one tile and
                        // leaves every other position where it was.
                        numList.remove(0);
                        numList.add(0,R.drawable.ir_menu_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(0);
                        numList.add(0,R.drawable.ir_menu_icon_normal);
                    }
                    break;
                case "home":
                    if ("1".equals(status)){
                        numList.remove(1);
                        numList.add(1,R.drawable.ir_home_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(1);
                        numList.add(1,R.drawable.ir_home_icon_normal);
                    }
                    break;
                case "back":
                    if ("1".equals(status)){
                        numList.remove(2);
                        numList.add(2,R.drawable.ir_back_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(2);
                        numList.add(2,R.drawable.ir_back_icon_normal);
                    }
                    break;
                case "sub":
                    if ("1".equals(status)){
                        numList.remove(3);
                        numList.add(3,R.drawable.ir_sub_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(3);
                        numList.add(3,R.drawable.ir_sub_icon_normal);
                    }
                    break;
                case "0":
                    if ("1".equals(status)){
                        numList.remove(4);
                        numList.add(4,R.drawable.ir_0_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(4);
                        numList.add(4,R.drawable.ir_0_icon_normal);
                    }
                    break;
                case "add":
                    if ("1".equals(status)){
                        numList.remove(5);
                        numList.add(5,R.drawable.ir_add_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(5);
                        numList.add(5,R.drawable.ir_add_icon_normal);
                    }
                    break;
                case "1":
                    if ("1".equals(status)){
                        numList.remove(6);
                        numList.add(6,R.drawable.ir_1_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(6);
                        numList.add(6,R.drawable.ir_1_icon_normal);
                    }
                    break;
                case "2":
                    if ("1".equals(status)){
                        numList.remove(7);
                        numList.add(7,R.drawable.ir_2_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(7);
                        numList.add(7,R.drawable.ir_2_icon_normal);
                    }
                    break;
                // For example, an entry whose keyset maps to "3" with status "1" removes index 8
                // and inserts the learned 3 icon there, keeping the list at 15 items.
                case "3":
                    if ("1".equals(status)){
                        numList.remove(8);
                        numList.add(8,R.drawable.ir_3_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(8);
                        numList.add(8,R.drawable.ir_3_icon_normal);
                    }
                    break;
                case "4":
                    if ("1".equals(status)){
                        numList.remove(9);
                        numList.add(9,R.drawable.ir_4_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(9);
                        numList.add(9,R.drawable.ir_4_icon_normal);
                    }
                    break;
                case "5":
                    if ("1".equals(status)){
                        numList.remove(10);
                        numList.add(10,R.drawable.ir_5_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(10);
                        numList.add(10,R.drawable.ir_5_icon_normal);
                    }
                    break;
                case "6":
                    if ("1".equals(status)){
                        numList.remove(11);
                        numList.add(11,R.drawable.ir_6_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(11);
                        numList.add(11,R.drawable.ir_6_icon_normal);
                    }
                    break;
                case "7":
                    if ("1".equals(status)){
                        numList.remove(12);
                        numList.add(12,R.drawable.ir_7_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(12);
                        numList.add(12,R.drawable.ir_7_icon_normal);
                    }
                    break;
                case "8":
                    if ("1".equals(status)){
                        numList.remove(13);
                        numList.add(13,R.drawable.ir_8_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(13);
                        numList.add(13,R.drawable.ir_8_icon_normal);
                    }
                    break;
                case "9":
                    if ("1".equals(status)){
                        numList.remove(14);
                        numList.add(14,R.drawable.ir_9_icon_study);
                    }else if ("0".equals(status)){
                        numList.remove(14);
                        numList.add(14,R.drawable.ir_9_icon_normal);
                    }
                    break;
            }
            // The adapter is notified after every entry, not once at the end of the loop.
            mAdapter.notifyDataSetChanged();
            // Stored under its flag whatever its status, and even when no case matched, so
            // useKeyCode and setIrScene check the status themselves.
            irMap.put(buttonFlag,info);
        }
    }


    /**
     * Only a learned key can be saved, meaning one with a non-null code and status "1"; otherwise
     * a not-learned toast is shown and the activity stays open.
     */
    private void setIrScene(String strCode) {
        DeviceIRInfo infoMap = irMap.get(strCode);
        if (infoMap!=null){
            String code = infoMap.getCode();
            String status = infoMap.getStatus();
            if (code!=null&&"1".equals(status)){
                //添加场景
                String devID1 = mDeviceInfo.getDevID();
                String type = mDeviceInfo.getType();
                String epType1 = mDeviceInfo.getDevEPInfo().getEpType();
                String ep1 = mDeviceInfo.getDevEPInfo().getEp();
                // Action target joined with '>'. For example, device A1, type T, endpoint 14 and
                // endpoint type E give A1>T>14>E.
                String actioncmd1 = devID1 + ">" + type + ">" + ep1 + ">" + epType1;
                // A null task creates a new task in the scene; otherwise the task is edited, with
                // irPosition passed on unless it is -1. mSceneInfo must be non-null on every path.
                if (mTaskInfo ==null){
                    //新建场景任务
                    ProgramTaskTool.addSceneTask(mGwID, mSceneInfo.getSceneID(), "2", actioncmd1, "2" + code, null);
                }else {
                    //修改场景任务
                    if (irPosition==-1){
                        ProgramTaskTool.setSceneTask(mGwID, mSceneInfo.getSceneID(), mTaskInfo, "2", actioncmd1, "2" + code, null);
                    }else {
                        ProgramTaskTool.setSceneTask(mGwID, mSceneInfo.getSceneID(), mTaskInfo, "2", actioncmd1, "2" + code, null,irPosition);
                    }
                }
                // Closes the host activity right after handing off the task; no reply is awaited
                // here.
                getActivity().finish();
            }else {
                Toast.makeText(getContext().getApplicationContext(),"未学习，不可用",Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getContext().getApplicationContext(),"未学习，不可用",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Study mode comes first: the sheet opens even for keys with no stored entry. Otherwise a key
     * is sent only if its entry has status "1", using the key code prefixed by "2". A missing
     * entry and any other status show the same not-learned toast.
     */
    private void useKeyCode(String strCode) {
        DeviceIRInfo deviceIRInfo = irMap.get(strCode);
        String keyCode = irKeyValue.getKeyCode(strCode);
        if (isStudy) {
            show(keyCode);
        } else {
            if (deviceIRInfo != null) {
                String status = deviceIRInfo.getStatus();
                if ("1".equals(status)) {
                    NetSDK.sendControlDevMsg(mGwID,mDevID,mEp,mEpType,"2"+keyCode);
                    Toast.makeText(getContext().getApplicationContext(),"遥控已发送",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext().getApplicationContext(),"未学习，不可用",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext().getApplicationContext(),"未学习，不可用",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills numList with the 15 normal icons in the fixed order that showViewData's indexes and
     * onItemClick's offset of 7 rely on. showViewData later edits this list by index and then
     * notifies mAdapter.
     */
    private void initView(MyNoScrollGridView gvNumber) {
        numList = new ArrayList<>();

        numList.add(R.drawable.ir_menu_icon_normal);
        numList.add(R.drawable.ir_home_icon_normal);
        numList.add(R.drawable.ir_back_icon_normal);
        numList.add(R.drawable.ir_sub_icon_normal);
        numList.add(R.drawable.ir_0_icon_normal);
        numList.add(R.drawable.ir_add_icon_normal);
        numList.add(R.drawable.ir_1_icon_normal);
        numList.add(R.drawable.ir_2_icon_normal);
        numList.add(R.drawable.ir_3_icon_normal);
        numList.add(R.drawable.ir_4_icon_normal);
        numList.add(R.drawable.ir_5_icon_normal);
        numList.add(R.drawable.ir_6_icon_normal);
        numList.add(R.drawable.ir_7_icon_normal);
        numList.add(R.drawable.ir_8_icon_normal);
        numList.add(R.drawable.ir_9_icon_normal);

        mAdapter = new GridNumberAdapter(getContext(),numList);
        gvNumber.setAdapter(mAdapter);
    }
    /**
     * Switches study mode. It affects only presses made afterwards and does not redraw anything.
     */
    public void setStudy(boolean isStudy) {
        this.isStudy=isStudy;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
