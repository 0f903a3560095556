/*
 * Shows the rooms of the gateway stored under the "gwID" preference as a grid, and lets the user
 * open, add, rename, re-icon or delete them. initData reads the gateway ID and asks NetSDK for
 * devices and rooms. handleMyMessage rebuilds roomIDList and roomMap, adds a trailing "-1" entry,
 * and passes them and each device update to RoomGridAdapter. A grid tap opens RoomDeviceActivity,
 * a long tap opens an action sheet leading to the edit popup or the delete confirmation, and the
 * title's right button opens the same edit popup for a new room. Edits send set-room messages; a
 * "room_refresh" broadcast reporting success clears the adapter and requests everything again.
 */
package com.zenrefen.antd.ui.activity.rootsliding;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.callback.Broadcast.DeviceRefreshBroadcast;
import com.zenrefen.antd.tools.RoomTool;
import com.zenrefen.antd.tools.SharePreferenceUtils;
import com.zenrefen.antd.ui.BaseActivity;
import com.zenrefen.antd.ui.adapter.DialogRoomListAdapter;
import com.zenrefen.antd.ui.adapter.RoomGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RoomActivity extends BaseActivity {
    @ViewInject(R.id.tv_title_content)
    public TextView tvContent;
    @ViewInject(R.id.ib_title_left)
    public ImageButton ibLeft;
    @ViewInject(R.id.ib_title_right)
    public ImageButton ibRight;
    @ViewInject(R.id.ll_root)
    public LinearLayout llRoot;
    @ViewInject(R.id.prg_gv_room)
    public GridView gvRoom;
    /**
     * Gateway ID read from preferences in initData; every NetSDK call in this class passes it, so
     * it stays null until initData has run.
     */
    private String gwID;
    /**
     * Icon number chosen in the edit popup, as a string counted from "1". Each dialog() call
     * resets it, and the Define button falls back to "1" when it is null or empty.
     */
    private String icon;
    private MyBroadcast mMyBroadcast;
    /**
     * Room IDs in grid order: the sorted IDs followed by the "-1" entry appended in
     * handleMyMessage, so a grid position indexes straight into this list.
     */
    private List<String> roomIDList = new ArrayList<>();
    /**
     * Rooms by ID. "-1" never gets an entry, and that missing entry is how both click handlers
     * recognise the last cell.
     */
    private Map<String, RoomInfo> roomMap = new HashMap<>();
    /**
     * Device IDs seen so far. This list guards deviceMap, so only the first DeviceInfo stored for
     * an ID is kept there.
     */
    private List<String> deviceIDList = new ArrayList<>();
    private Map<String, DeviceInfo> deviceMap = new HashMap<>();
    private RoomGridAdapter mAdapter;
    /**
     * Action-sheet dialog and its views, replaced by every show() call; the button listeners
     * dismiss whichever dialog the field holds when they run.
     */
    private Dialog dialog;
    private View inflate;
    private TextView deleteRoom;
    private TextView modifyRoom;
    private TextView cancel;
    private SharePreferenceUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the fields injected before super.onCreate, so the annotated views
        // are already non-null when the base setup runs and when initListener attaches listeners.
        setContentView(R.layout.activity_room);
        x.view().inject(this);
        super.onCreate(savedInstanceState);
        initListener();
    }

    /**
     * Wires the title buttons and the grid. The right button opens the edit popup with no room,
     * which takes the new-room path.
     */
    private void initListener() {
        ibRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog(null);
            }
        });
        ibLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gvRoom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<String> list = new ArrayList<>();
                Map<String, DeviceInfo> sdkDeviceListMap = new HashMap<>();
                // The last position maps to "-1", which has no RoomInfo, so its name falls back to
                // the room_not_cat_off string. With rooms "1" and "2" the grid has three cells,
                // and position 2 opens RoomDeviceActivity with room_id "-1".
                String key = roomIDList.get(position);
                String name;
                if (roomMap.get(key) == null) {
                    name = getResources().getString(R.string.room_not_cat_off);
                } else {
                    name = roomMap.get(key).getName();
                }
                Intent intent = new Intent(RoomActivity.this, RoomDeviceActivity.class);
                intent.putExtra("room_name", name);
                intent.putExtra("room_id", key);
                startActivity(intent);
            }
        });

        gvRoom.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only real rooms get the modify/delete sheet. The trailing "-1" cell has no
                // RoomInfo and gets an alert saying it cannot be edited.
                String key = roomIDList.get(position);
                if (roomMap.get(key) != null) {
                    RoomInfo info = roomMap.get(key);
                    show(info);
                } else {
                    noShow(RoomActivity.this, null);
                }
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
    }

    /**
     * Builds and shows the add/edit popup; a null info means a new room. The Define button sends
     * the result to the gateway in gwID and closes the popup.
     */
    private void dialog(final RoomInfo info) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_room_list_layout, null);
        final EditText etDialog = (EditText) contentView.findViewById(R.id.et_dialog);
        final GridView gvDialog = (GridView) contentView.findViewById(R.id.gv_dialog);
        final TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        final TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);

        etDialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on Done. Returning false leaves the editor's default Done
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        // The adapter's selection only controls which cell is highlighted; the value actually sent
        // is kept in icon.
        final DialogRoomListAdapter adapter = new DialogRoomListAdapter(this, RoomTool.getRoomAllIconList());
        gvDialog.setAdapter(adapter);
        // When editing, info.getIcon() must be a numeric string, because Integer.valueOf throws
        // otherwise. Icon "3" highlights grid position 2 and keeps icon as "3".
        if (info != null) {
            etDialog.setText(info.getName());
            etDialog.setSelection(info.getName().length());
            Log.i("facai", "-----------1111122222-------------------");
            // icons are numbered from 1, grid positions from 0
            adapter.setSeclection(Integer.valueOf(info.getIcon()) - 1);
            icon = info.getIcon();
        } else {
            // A new room highlights the first cell but leaves icon null, so unless a cell is
            // tapped the Define button sends the fallback "1".
            adapter.setSeclection(0);
            icon = null;
        }
        gvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Icons are numbered from 1, so grid position 0 sends icon "1" and position 16
                // sends "17". Each dialog starts from the edited room's icon, or none for a new room.
                icon = String.valueOf(position + 1);
                // Positions 0 to 16 each set a suggested room name as the hint. That hint becomes
                // the name if the field is left empty; any other position changes only icon and
                // the highlight.
                switch (position) {
                    case 0:
                        etDialog.setHint(R.string.room_name_living_room);
                        break;
                    case 1:
                        etDialog.setHint(R.string.room_name_main_room);
                        break;
                    case 2:
                        etDialog.setHint(R.string.room_name_subaltern_room);
                        break;
                    case 3:
                        etDialog.setHint(R.string.room_name_child_room);
                        break;

                    case 4:
                        etDialog.setHint(R.string.room_name_study_room);
                        break;
                    case 5:
                        etDialog.setHint(R.string.room_name_toilet_room);
                        break;
                    case 6:
                        etDialog.setHint(R.string.room_name_kitchen_room);
                        break;
                    case 7:
                        etDialog.setHint(R.string.room_name_restaurant_room);
                        break;
                    case 8:
                        etDialog.setHint(R.string.room_name_balcony_room);
                        break;
                    case 9:
                        etDialog.setHint(R.string.room_name_multifunction_room);
                        break;
                    case 10:
                        etDialog.setHint(R.string.room_name_corridor_room);
                        break;
                    case 11:
                        etDialog.setHint(R.string.room_name_bath_room);
                        break;
                    case 12:
                        etDialog.setHint(R.string.room_name_hallway_room);
                        break;
                    case 13:
                        etDialog.setHint(R.string.room_name_pethouse_room);
                        break;
                    case 14:
                        etDialog.setHint(R.string.room_name_store_room);
                        break;
                    case 15:
                        etDialog.setHint(R.string.room_name_yard_room);
                        break;
                    case 16:
                        etDialog.setHint(R.string.room_name_garden_room);
                        break;
                    default:
                        break;
                }
                // Moves the highlight to the tapped cell, then redraws the grid so the old
                // highlight clears.
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
            }
        });

        // Width is 300 dp converted to pixels and the height wraps the content. The final true
        // makes the window focusable, so the EditText can receive keyboard input.
        final PopupWindow popRenameWindow = new PopupWindow(contentView, dp2px(300, this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popRenameWindow.setTouchable(true);
        // Dims the activity while the popup is open. The dismiss listener restores full opacity,
        // so Cancel, Define and outside dismissals all undo the dimming.
        setBackgroundAlpha(0.8f);

        // Returning false passes every touch on to the popup's normal handling.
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
                setBackgroundAlpha(1.0f);
            }
        });
        popRenameWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popRenameWindow.dismiss();
            }
        });
        // Define resolves the name: typed text wins, else the hint, else an empty string when
        // there is no hint. Tapping the kitchen cell and typing nothing sends the kitchen hint
        // text.
        tvDefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hint;
                CharSequence sequence = etDialog.getHint();
                if (sequence != null) {
                    hint = sequence.toString();
                } else {
                    hint = "";
                }
                String etName = etDialog.getEditableText().toString();
                String name = StringUtil.isNullOrEmpty(etName) ? hint : etName;
                // Nothing is sent while the gateway is disconnected; a toast is shown and the
                // popup still closes.
                if (NetSDK.isConnected(gwID)) {

                    // The new-room path sends type "1" with no room ID, and the edit path sends
                    // type "2" with the room's ID. Both send the resolved name and icon.
                    if (info != null) {
                        // The room's own icon is sent unless another cell was picked.
                        if (StringUtil.isNullOrEmpty(icon)) {
                            NetSDK.sendSetRoomMsg(gwID, "2", info.getRoomID(), name, "1", null);
                        } else {
                            NetSDK.sendSetRoomMsg(gwID, "2", info.getRoomID(), name, icon, null);
                        }
                    } else {
                        if (StringUtil.isNullOrEmpty(icon)) {
                            NetSDK.sendSetRoomMsg(gwID, "1", null, name, "1", null);
                        } else {
                            NetSDK.sendSetRoomMsg(gwID, "1", null, name, icon, null);
                        }
                    }
                } else {
                    Toast.makeText(RoomActivity.this, R.string.un_login, Toast.LENGTH_SHORT).show();
                }
                popRenameWindow.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        // The grid adapter starts empty; rooms and devices are added later from handleMyMessage.
        tvContent.setText(getResources().getString(R.string.menu_room));
        mAdapter = new RoomGridAdapter(this);
        gvRoom.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The gateway ID must be loaded before getDataInfo, which checks the connection for that
        // ID.
        sp = new SharePreferenceUtils(this);
        gwID = sp.getStringInfo("gwID");
        getDataInfo();
    }


    /**
     * Sends both requests and returns; nothing on screen changes in this method. When disconnected
     * it only shows the not-logged-in toast.
     */
    private void getDataInfo() {
        if (NetSDK.isConnected(gwID)) {
            NetSDK.sendRefreshDevListMsg(gwID, null);
            NetSDK.sendGetRoomMsg(gwID);
        } else {
            Toast.makeText(this, R.string.un_login, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bottom action sheet for one room. The dialog, inflate and the three button fields are
     * replaced on each call.
     */
    public void show(final RoomInfo info) {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_room_longclick, null);
        modifyRoom = (Button) inflate.findViewById(R.id.btn_modify);
        deleteRoom = (Button) inflate.findViewById(R.id.btn_delete);
        cancel = (Button) inflate.findViewById(R.id.btn_cancel);

        modifyRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Modify hands the same RoomInfo to dialog(), so the popup opens filled with the
                // room's name and icon, and then the sheet closes.
                dialog(info);
                dialog.dismiss();
            }
        });
        deleteRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within this class, show() is only reached from the long-click handler with a
                // room found in roomMap, so info is non-null here.
                if (info != null) {
                    noShow(RoomActivity.this, info);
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
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The sheet sits 20 pixels above the bottom edge and is a fixed 1000 pixels wide, whatever
        // the screen size.
        lp.y = 20;
        lp.width = 1000;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    /**
     * A null room gets a plain alert saying the cell cannot be edited. A real room gets a dimmed
     * confirmation popup naming it, and that popup's Define button sends the delete.
     */
    public void noShow(final Context context, final RoomInfo reallyInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (reallyInfo == null) {
            builder.setTitle(R.string.room_prompt);
            builder.setMessage(R.string.room_can_not_edit);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            builder.create().show();
        } else {
            //屏幕变暗
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_logout, null);
            final TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            final TextView tvDefine = (TextView) contentView.findViewById(R.id.tv_define);
            final TextView tvShow = (TextView) contentView.findViewById(R.id.tv_show);

            // The name is wrapped in 【】 brackets before the confirmation text. A room named
            // Kitchen shows "【Kitchen】 " followed by the room_delete_confirm string.
            String rn = "【" + reallyInfo.getName() + "】 ";
            String name = getResources().getString(R.string.room_delete_confirm);

            tvShow.setText(rn + name);
            final PopupWindow popLogoutWindow = new PopupWindow(contentView, dp2px(280, this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popLogoutWindow.setTouchable(true);
            setBackgroundAlpha(0.8f);

            popLogoutWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            popLogoutWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.scene_device_data_shape));
            popLogoutWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1.0f);
                }
            });
            popLogoutWindow.showAtLocation(llRoot, Gravity.CENTER, 0, 0);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popLogoutWindow.dismiss();
                }
            });
            tvDefine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "3" carries only the room ID. The grid is not changed here; it updates
                    // only when fresh room data comes back.
                    NetSDK.sendSetRoomMsg(gwID, "3", reallyInfo.getRoomID(), null, null, null);
                    popLogoutWindow.dismiss();
                }
            });
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // register only once; it is unregistered in onDestroy
        if (mMyBroadcast == null) {
            mMyBroadcast = new MyBroadcast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("room_refresh");
            registerReceiver(mMyBroadcast, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in onStart.
        unregisterReceiver(mMyBroadcast);
    }

    @Override
    public void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        // Message codes drive the screen: 2 and 29 update a device, 22 replaces the room list, and
        // 23, 26 and 27 each just ask the gateway for its rooms again.
        switch (msg.what) {
            case 2:
                DeviceInfo infoOne = (DeviceInfo) msg.obj;
                // Only the first DeviceInfo for each ID enters deviceMap, but the adapter receives
                // every update, including repeats.
                if (!deviceIDList.contains(infoOne.getDevID())) {
                    deviceIDList.add(infoOne.getDevID());
                    deviceMap.put(infoOne.getDevID(), infoOne);
                }
                mAdapter.addDeviceInfo(infoOne.getDevID(), infoOne);
                break;
            case 22:
                // The room list is rebuilt from scratch each time, so any room missing from the
                // new set drops out of the grid.
                roomIDList.clear();
                roomMap.clear();
                Set<RoomInfo> roomInfos = (Set<RoomInfo>) msg.obj;
                List<RoomInfo> roomInfoList = new ArrayList<>(roomInfos);
                // Sorts room IDs as strings, so "10" comes before "2"; IDs 2, 10 and 1 end up
                // ordered 1, 10, 2.
                Collections.sort(roomInfoList, new Comparator<RoomInfo>() {
                    @Override
                    public int compare(RoomInfo roomInfoone, RoomInfo roomInfotwo) {
                        return roomInfoone.getRoomID().compareTo(roomInfotwo.getRoomID());
                    }
                });
                for (int i = 0; i < roomInfoList.size(); i++) {
                    roomIDList.add(roomInfoList.get(i).getRoomID());
                    roomMap.put(roomInfoList.get(i).getRoomID(), roomInfoList.get(i));
                }
                // Appended after sorting, so the "-1" cell is always last, even when the gateway
                // reports no rooms.
                roomIDList.add("-1");
                mAdapter.addRoomInfo(roomIDList, roomMap);
                break;
            case 23:
                NetSDK.sendGetRoomMsg(gwID);
                break;
            case 26:
                NetSDK.sendGetRoomMsg(gwID);
                break;
            case 27:
                NetSDK.sendGetRoomMsg(gwID);
                break;
            case 29://下线通知
                DeviceInfo infoTwo = (DeviceInfo) msg.obj;
                // Marks the device offline before storing or forwarding it, so a device first seen
                // through this message enters deviceMap already offline.
                infoTwo.setIsOnline("false");
                if (!deviceIDList.contains(infoTwo.getDevID())) {
                    deviceIDList.add(infoTwo.getDevID());
                    deviceMap.put(infoTwo.getDevID(), infoTwo);
                }
                mAdapter.addDeviceInfo(infoTwo.getDevID(), infoTwo);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the "room_refresh" action registered in onStart; only intents whose room_set_success
     * extra is true trigger a reload.
     */
    private class MyBroadcast extends DeviceRefreshBroadcast {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean roomSetSuccess = intent.getBooleanExtra("room_set_success", false);
            if (roomSetSuccess) {
                // Clears the adapter before requesting again, so old cells are not shown in the
                // meantime; roomIDList itself is rebuilt when the new room set arrives.
                mAdapter.removeAll();
                getDataInfo();
            }
        }
    }
}
