/*
 * Shows a home's floors in a grid, opens the rooms of a tapped floor, and adds, renames or deletes
 * floors through a remote JSON service. The floor ids, names and floor-to-rooms map come in
 * through the starting intent and are handed to FloorAdapter, while the gateway id is read from
 * shared preferences. A tap opens RoomOfFloorActivity, and the title's right button opens the add
 * dialog. A long press opens a bottom action sheet that leads to the edit dialog or to a delete
 * confirmation. Each server call is posted with OkHttpTool and changes the adapter only in its
 * success callback, using the first floor record in the reply.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.result.AddFloorResult;
import com.zenrefen.antd.result.DeleteFloorResult;
import com.zenrefen.antd.result.UpdateFloorResult;
import com.zenrefen.antd.tools.OkHttpTool;
import com.zenrefen.antd.tools.SerializableList;
import com.zenrefen.antd.tools.SerializableMap;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.FloorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FloorActivity extends BaseActivity {

    @ViewInject(R.id.prg_gv_floor)
    public GridView gvFloor;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.tv_title_content)
    public TextView tvContent;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    /**
     * Maps a floor id to the rooms on that floor. initView replaces it with the map from the
     * intent, so this empty map only stands until then.
     */
    private Map<String, List<RoomInfo>> mFloorMap = new HashMap<>();
    /**
     * mFloorID and mFloorName are parallel lists: index i of both describes the grid cell at
     * position i, and the click handlers rely on that.
     */
    private List<String> mFloorID = new ArrayList<>();
    private List<String> mFloorName = new ArrayList<>();
    private FloorAdapter mAdapter;
    /**
     * gwID becomes the gwId field of the add and update request bodies; both values are loaded in
     * initData.
     */
    private String gwID;
    private String gwPwd;
    private SharePreferenceUtils sp;
    /**
     * The action sheet and its three buttons are rebuilt on every show call; these fields hold the
     * latest instance so its click listeners can dismiss it.
     */
    private Dialog dialog;
    private View inflate;
    private TextView modifyFloor;
    private TextView deleteFloor;
    private TextView cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views injected before super.onCreate, so the injected fields
        // such as tvContent and gvFloor are already filled whatever the base class runs during its
        // own creation.
        setContentView(R.layout.activity_floor);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tvContent.setText(getResources().getString(R.string.menu_floor));

        // Precondition: the starting intent must carry the three serializable extras
        // floor_info_map, floor_id and floor_name; each one is cast and unwrapped directly.
        Intent intent = getIntent();
        SerializableMap serializableExtraMap = (SerializableMap) intent.getSerializableExtra("floor_info_map");
        mFloorMap = serializableExtraMap.getFloorMap();
        SerializableList serializableExtraList = (SerializableList) intent.getSerializableExtra("floor_id");
        mFloorID = serializableExtraList.getList();
        // The same local is reused for the name list, whose order must match the id list.
        serializableExtraList = (SerializableList) intent.getSerializableExtra("floor_name");
        mFloorName = serializableExtraList.getList();
        // The adapter gets the names, ids and room map; its add, set and remove calls in the
        // server callbacks are how the grid changes later.
        mAdapter = new FloorAdapter(this, mFloorName, mFloorID, mFloorMap);
        gvFloor.setAdapter(mAdapter);
        // Listeners are attached only after the lists are loaded and the adapter is set, since
        // every handler reads the lists by position.
        initListener();

    }

    @Override
    protected void initData() {
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        gwPwd = sp.getStringInfo("gwPwd");

    }

    private void initListener() {

        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloorActivity.this.finish();
            }
        });
        gvFloor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position picks the floor id, and that id looks up the floor's room
                // list, which is wrapped in SerializableList to travel as an extra. A floor id
                // absent from the map yields a null room list.
                List<RoomInfo> roomList = mFloorMap.get(mFloorID.get(i));
                SerializableList serializableList = new SerializableList();
                serializableList.setRoomList(roomList);
                Intent intent = new Intent(FloorActivity.this, RoomOfFloorActivity.class);
                intent.putExtra("room_of_floor", serializableList);
                FloorActivity.this.startActivity(intent);
            }
        });
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both arguments null select add mode: no hint, the add title and the add
                // endpoint.
                dialogAddOrUpdate(null, null);
            }
        });
        gvFloor.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The floor named "1楼" is matched by name, not by id. It gets noShow with a null
                // floor id, which shows only the not-editable notice instead of the action sheet.
                String floorID = mFloorID.get(i);
                String floorName = mFloorName.get(i);
                if (floorName.equals("1楼")) {
                    noShow(FloorActivity.this, null, null);
                }
                else {
                    show(floorName, floorID);
                }

                // Returning true consumes the long press, so the ordinary item click does not also
                // open the rooms screen.
                return true;
            }
        });
    }

    /**
     * floorID decides the mode: null adds a floor, otherwise it renames the floor with that id.
     * floorNameOld is only a hint, so the field starts empty and the user must type the whole new
     * name.
     */
    private void dialogAddOrUpdate(String floorNameOld, final String floorID) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.floor_add_or_update_layout, null);
        final EditText etDialog = (EditText) dialogView.findViewById(R.id.et_floor_add);
        if (floorNameOld != null) {
            etDialog.setHint(floorNameOld);
        }
        etDialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action the soft keyboard is hidden. Returning false lets
                // the default editor action still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (floorID == null) {
            builder.setTitle("添加楼层");
        }
        else {
            builder.setTitle("编辑楼层");
        }
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String floorName = etDialog.getText().toString();
                // An empty name only shows a toast, but the dialog still closes below, so the user
                // must reopen it to try again.
                if ((floorName == null) || (floorName.isEmpty())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_room_name), Toast.LENGTH_SHORT).show();
                }
                else {
                    if (floorID == null) {
                        // The add body looks like {"gwId":"<gateway>","floorName":"2F"}; the new
                        // floor's id is assigned by the server and read back from the reply.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("gwId", gwID);
                            json.put("floorName", floorName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        OkHttpTool okHttpTool = new OkHttpTool();
                        okHttpTool.okPostJson("http://service.example:9090/home/api/addFloor", String.valueOf(json), AddFloorResult.class, new OkHttpTool.IOkCallBack() {
                            @Override
                            public void onSuccess(Object resultInfo) {
                                AddFloorResult result = (AddFloorResult) resultInfo;
                                // The created floor is taken from the first entry of the reply's
                                // allFloor list. Its id and name, not the typed text, go into the
                                // adapter.
                                AddFloorResult.AllFloorBean allFloorBean = result.getAllFloor().get(0);
                                String floorId = allFloorBean.getFloorId();
                                String floorName = allFloorBean.getFloorName();
                                mAdapter.addFloorInfo(floorName, floorId);
                            }

                            // Errors and exceptions leave the grid unchanged and show nothing to
                            // the user.
                            @Override
                            public void onError(Object resultInfo) {

                            }

                            @Override
                            public void Exception(Object resultInfo) {

                            }
                        });
                    }
                    else {
                        // The update body adds floorId to the add fields, so the server knows
                        // which floor to rename.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("gwId", gwID);
                            json.put("floorName", floorName);
                            json.put("floorId", floorID);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        OkHttpTool okHttpTool = new OkHttpTool();
                        okHttpTool.okPostJson("http://service.example:9090/home/api/updateFloor", String.valueOf(json), UpdateFloorResult.class, new OkHttpTool.IOkCallBack() {
                            @Override
                            public void onSuccess(Object resultInfo) {
                                UpdateFloorResult result = (UpdateFloorResult) resultInfo;
                                UpdateFloorResult.AllFloorBean allFloorBean = result.getAllFloor().get(0);
                                String floorId = allFloorBean.getFloorId();
                                String floorName = allFloorBean.getFloorName();
                                // setFloorInfo gets the name and id echoed back by the server, so
                                // the grid shows what was stored.
                                mAdapter.setFloorInfo(floorName, floorId);
                            }

                            @Override
                            public void onError(Object resultInfo) {

                            }

                            @Override
                            public void Exception(Object resultInfo) {

                            }
                        });
                    }
                }
                // This runs for both the empty-name and the sent cases. Dismissal does not wait
                // for the server reply; the callbacks update the adapter whenever they fire.
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Serves two dialogs. With a null floorId it is the plain notice that the floor cannot be
     * edited, and name is not used. Otherwise it is a delete confirmation that shows the floor
     * name in brackets.
     */
    public void noShow(Context context, final String name, final String floorId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (floorId == null) {
            builder.setTitle(R.string.floor_prompt);
            builder.setMessage(R.string.floor_can_not_edit);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        else {
            builder.setTitle(R.string.floor_activity_delete_room);
            builder.setMessage("【" + name + "】 " + getResources().getString(R.string.floor_delete_confirm));
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The delete body carries only floorId, with no gateway id.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("floorId", floorId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OkHttpTool okHttpTool = new OkHttpTool();
                    okHttpTool.okPostJson("http://service.example:9090/home/api/deleteFloor", String.valueOf(json), DeleteFloorResult.class, new OkHttpTool.IOkCallBack() {
                        @Override
                        public void onSuccess(Object resultInfo) {
                            DeleteFloorResult result = (DeleteFloorResult) resultInfo;
                            // The floor removed from the adapter is the one whose id the server
                            // returns in the first allFloor entry; this local shadows the method's
                            // floorId parameter.
                            DeleteFloorResult.AllFloorBean allFloorBean = result.getAllFloor().get(0);
                            String floorId = allFloorBean.getFloorId();
                            mAdapter.removeFloorInfo(floorId);
                        }

                        @Override
                        public void onError(Object resultInfo) {

                        }

                        @Override
                        public void Exception(Object resultInfo) {

                        }
                    });

                    // The confirmation closes as soon as the request is issued; the grid changes
                    // only if onSuccess runs.
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }
        builder.create().show();
    }

    /**
     * Builds a fresh bottom action sheet on each long press and stores it in the dialog field that
     * the three button listeners dismiss.
     */
    public void show(final String floorName, final String floorID) {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_room_longclick, null);
        // The views are cast to Button and stored in TextView fields, which compiles because
        // Button extends TextView; only their click listeners are used.
        modifyFloor = (Button) inflate.findViewById(R.id.btn_modify);
        deleteFloor = (Button) inflate.findViewById(R.id.btn_delete);
        cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        modifyFloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the edit dialog with the old name as hint and this floor's id, so it runs
                // in update mode.
                dialogAddOrUpdate(floorName, floorID);
                dialog.dismiss();
            }
        });
        deleteFloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check keeps noShow out of its not-editable branch; with a null id the
                // sheet just closes.
                if (floorID != null) {
                    noShow(FloorActivity.this, floorName, floorID);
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
        // With bottom gravity, lp.y is an offset of 20 px up from the screen bottom. The width is
        // a fixed 1000 px rather than a share of the screen, and the height fits the content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        lp.width = 1000;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
