/*
 * Shows the actions of one or more scene tasks as one list, one row per action, with device name,
 * icon, room, online state, a readable status and a delay label. addAutoTaskInfo appends each new
 * task's actions to a flat action list and snapshots it. getView maps each action back to its
 * owning task so the delete and delay buttons act on it. The device and room maps must be set
 * before device rows are drawn, and the edit flag shows or hides each row's delete button.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.AutoActionInfo;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;
import com.zenrefen.antd.tools.ProgramTaskTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SetSceneListAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Tasks whose actions are listed. findTaskOf searches it, and its first entry owns any action
	 * that no task holds.
	 */
	private List<AutoProgramTaskInfo> autoTaskInfoList = new ArrayList<AutoProgramTaskInfo>();
	
	private LayoutInflater layoutInflater;
	
	private Map<String, DeviceInfo> mDevMap;
	
	private Map<String, RoomInfo> mRoomMap;

	/**
	 * Flat list of the added tasks' actions, in the order the tasks were added; its size is the
	 * row count.
	 */
	private List<AutoActionInfo> actionList = new ArrayList<AutoActionInfo>();
	
	private boolean isEditDelete;
	
	/**
	 * Copy of actionList taken after each new task is added. Deletions made through the row
	 * buttons change actionList only, so this copy still holds those actions.
	 */
	private List<AutoActionInfo> backUpActionList = new ArrayList<AutoActionInfo>();
	
	

	public SetSceneListAdapter(Context context) {
		this.isEditDelete = false;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public void setDevMap(Map<String, DeviceInfo> devMap) {
		this.mDevMap = devMap;
		notifyDataSetChanged();
	}
	
	public void setRoomMap(Map<String, RoomInfo> roomMap) {
		this.mRoomMap = roomMap;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the row source by reference without a refresh, so the caller must trigger one. A
	 * later addAutoTaskInfo appends into this list.
	 */
	public void setActionList(List<AutoActionInfo> actionList){
		this.actionList = actionList;
	}
	
	public List<AutoActionInfo> getBackUpActionList() {
		return backUpActionList;
	}
	
	/**
	 * Tasks are matched with contains, so a task equal to one already added adds no actions again;
	 * the view refreshes in either case. Example: adding task A with two actions, then task B with
	 * three, gives five rows, with B's starting at index 2.
	 */
	public void addAutoTaskInfo(AutoProgramTaskInfo programTask){
		if (!autoTaskInfoList.contains(programTask)) {
			autoTaskInfoList.add(programTask);
			actionList.addAll(programTask.getActionList());
			backUpActionList = new ArrayList<AutoActionInfo>(actionList);
		}
		notifyDataSetChanged();
	}
	
	public void removeAllTaskInfo() {
		// A task left with no actions is cleared too, or it would stay at index 0 for getView.
		autoTaskInfoList.clear();
		// backUpActionList is not cleared, so it keeps the actions from before this call.
		actionList.clear();
		notifyDataSetChanged();
	}
	
	public void setActoTaskInfo(AutoProgramTaskInfo programTask) {
		
	}
	
	public List<AutoActionInfo> getActionList() {
		return actionList;
	}
	
	public List<AutoProgramTaskInfo> getAutoTaskInfoList() {
		return autoTaskInfoList;
	}
	
	/**
	 * Only flips the flag; each row reads it in getView to show or hide its delete button.
	 */
	public void editDelete(boolean isEdit) {
		this.isEditDelete = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return actionList == null ? 0 : actionList.size();
	}

	@Override
	public Object getItem(int position) {
		return actionList == null ? null : actionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.set_scene_list_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Set on both branches because recycled rows keep the visibility from their last use.
		if (isEditDelete) {
			viewHolder.tvDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvDelete.setVisibility(View.GONE);
		}

		final AutoActionInfo autoActionInfo = actionList.get(i);
		
		final String type = autoActionInfo.getType();
		final String delay = autoActionInfo.getDelay();
		String object = autoActionInfo.getObject();
		final String epData = autoActionInfo.getEpData();
		String devID;
		String devType;
		String ep;
		String epType;
		
		String realDelay = delay == null ? "0" : delay;
		
		viewHolder.tvDelay.setText("延时：" + realDelay + "s 执行");
		// Status is blanked first so a recycled row never keeps another action's text when no case
		// below matches.
		viewHolder.tvDeviceStatus.setText("");
		
		// Only type "2" actions fill the device fields. The object string must split on ">" into
		// at least four parts (device id, device type, endpoint, endpoint type), or indexing
		// throws.
		if ("2".equals(type)) {
			String[] spStr = object.split(">");
			devID = spStr[0];
			devType = spStr[1];
			ep = spStr[2];
			epType = spStr[3];
			
			if (mDevMap != null){
				DeviceInfo deviceInfo = mDevMap.get(devID);
				if (deviceInfo != null) {
					String name = deviceInfo.getName();
					String roomID = deviceInfo.getRoomID();
					String isOnline = deviceInfo.getIsOnline();
					
					DeviceTool.setNameAndIcon(context, name, devType, viewHolder.tvDeviceName, viewHolder.ivIcon);
					
					// mRoomMap is read without a null check, so setRoomMap must have run whenever
					// setDevMap has. A room missing from the map gets a fallback name.
					RoomInfo roomInfo = mRoomMap.get(roomID);
					String roomName;
					if (roomInfo != null) {
						roomName = roomInfo.getName();
					} else {
						roomName = context.getResources().getString(R.string.room_not_cat_off);
					}
					viewHolder.tvDeviceRoomName.setText("[" + roomName + "]");
					
					//设置设备是否在线
					if (isOnline != null && isOnline.equals("false")) {
						viewHolder.tvDeviceIsOffline.setVisibility(View.VISIBLE);
					}else {
						viewHolder.tvDeviceIsOffline.setVisibility(View.GONE);
					}
					
					// 显示设备状态
					 if ("63".equals(epType)) {
						// Each of the three characters is mapped by getStatusStr, and text is
						// shown only if all three map. Example: "102" becomes the open, close and
						// no-change strings joined by spaces, while "14" or "1x2" shows nothing.
						if (epData.length() == 3) {
							String vl = epData.substring(0, 1);
							String low = epData.substring(1, 2);
							String wifi = epData.substring(2, 3);

							String vlStatus = getStatusStr(vl);
							String lowStatus = getStatusStr(low);
							String wifiStatus = getStatusStr(wifi);
							if (vlStatus != null && !vlStatus.isEmpty()
									&& lowStatus != null && !lowStatus.isEmpty()
									&& wifiStatus != null
									&& !wifiStatus.isEmpty()) {
								String showStr = vlStatus + " " + lowStatus
										+ " " + wifiStatus;
								viewHolder.tvDeviceStatus.setText(showStr);
							}
						}
					} else if ("62".equals(epType)) {
						if (epData.length() == 2) {
							String mcData = epData.substring(0, 1);
							String wireLessData = epData.substring(1, 2);

							String mcStatus = getStatusStr(mcData);
							String wlStatus = getStatusStr(wireLessData);
							if (mcStatus != null && !mcStatus.isEmpty()
									&& wlStatus != null && !wlStatus.isEmpty()) {
								String showStr = mcStatus + " " + wlStatus;
								viewHolder.tvDeviceStatus.setText(showStr);
							}
						}
					} else if ("61".equals(epType)) {
						// The whole of epData must be a single digit from 0 to 3. Any other value
						// leaves the status text empty.
						String data = getStatusStr(epData);
						if (data != null && !data.isEmpty()) {
							viewHolder.tvDeviceStatus.setText(data);
						}
					} else if ("03".equals(epType)
							|| "02".equals(epType)
							|| "A5".equals(epType) 
							|| "06".equals(epType)
							|| "04".equals(epType)
							|| "09".equals(epType)) {
						// These endpoint types share one rule: "1" arms, "0" disarms, and anything
						// else leaves the status empty.
						if (epData.equals("1")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_arming);
						} else if (epData.equals("0")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_disarmed);
						}
					} else if ("77".equals(epType)) {
						if (epData.equals("10")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_close);
						} else if (epData.equals("11")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_open);
						}
					} else if ("50".equals(epType)) {
						if (epData.equals("0")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_close);
						} else if (epData.equals("1")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_open);
						}
					} else if ("80".equals(epType)) {
						// Three exact codes map to open, close and stop; any other data leaves the
						// status empty.
						if (epData.equals("1100")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_open);
						} else if (epData.equals("1000")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_close);
						} else if (epData.equals("1255")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_stop);
						}
					} else if ("90".equals(epType)) {
						if (epData.equals("91")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_open);
						} else if (epData.equals("D000")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_close);
						}
					} else if ("25".equals(epType)) {
						if (epData.equals("2")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_open);
						} else if (epData.equals("3")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_close);
						}
					} else if ("28".equals(epType)) {
						if (epData.equals("11")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_open);
						} else if (epData.equals("10")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_close);
						}
					} else if ("A6".equals(epType)) {
						if (epData.equals("11")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_play);
						}
					} else if ("01".equals(epType)) {
						// 报警
						if (epData.equals("0")) {
							// Only "0" gets the fire alarm text; every other value, empty
							// included, gets the general alarm text.
							viewHolder.tvDeviceStatus.setText(R.string.task_set_fire_alarm);
						} else {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_alarm);
						}
					} else if ("22".equals(epType)) {
					} else if ("65".equals(epType)) {
						if (epData.equals("2")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_open);
						} else if (epData.equals("3")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_close);
						} else if (epData.equals("1")) {
							viewHolder.tvDeviceStatus.setText(R.string.task_set_stop);
						}
					} 
					
					// Shown again here because the missing-device branch below hides it, and rows
					// are recycled.
					viewHolder.tvDelay.setVisibility(View.VISIBLE);
				} else {
					// The device id is not in the map. The row shows a placeholder name, clears
					// room, icon and offline marker, and hides the delay button so no delay can be
					// set.
					viewHolder.tvDeviceName.setText("此设备已下线或删除");
					viewHolder.tvDeviceRoomName.setText("");
					viewHolder.ivIcon.setImageDrawable(null);
					viewHolder.tvDeviceIsOffline.setVisibility(View.GONE);
					viewHolder.tvDelay.setVisibility(View.GONE);
				}
			} 
		}  
		
		
		// Each row uses the gateway, name and id of the task that holds its action. At least one
		// task must be added before any row is drawn, or get(0) throws.
		final AutoProgramTaskInfo taskInfo = findTaskOf(autoActionInfo);
		final String gwID = taskInfo.getGwID();
		final String sceneID = taskInfo.getProgramName();
		final String programID = taskInfo.getProgramID();
		
		// Listeners are set again on every bind so they capture this row's position and action,
		// not those from a recycled row's last use.
		viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes by the row index captured at bind time, and from actionList only; the
				// owning task's list and the backup copy keep the action.
				actionList.remove(i);
				
				notifyDataSetChanged();
			}
		});
		
		viewHolder.tvDelay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the index of this action within its task's action list, passed to
				// setSceneDelay. The number input type limits the characters typed but does not
				// prevent empty text; empty text leaves the delay as it was.
				int index = taskInfo.getActionList().indexOf(autoActionInfo);
				// Falls back to the row index when the action is not in this task's list, which
				// happens for the fallback task from findTaskOf. Example: task actions [a, b],
				// with b drawn at row 3, gives position 1.
				final int position = index < 0 ? i : index;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("请设置延时时间(s)：");
				final EditText edDelay = new EditText(context);
				edDelay.setInputType(InputType.TYPE_CLASS_NUMBER);
				builder.setView(edDelay);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String delayTime = edDelay.getEditableText().toString();
						if (!delayTime.isEmpty()) {
							ProgramTaskTool.setSceneDelay(taskInfo, gwID, sceneID, position, delayTime);
						}
						dialog.dismiss();
						
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				builder.create().show();
			}
		});
		
		
		return view;
	}

	/**
	 * Row views are looked up once on inflate and kept in the row's tag for reuse.
	 */
	class ViewHolder {
		public TextView tvDeviceName;
		public TextView tvDeviceStatus;
		public TextView tvDelete;
		public TextView tvDelay;
		public ImageView ivIcon;
		public TextView tvDeviceRoomName;
		public TextView tvDeviceIsOffline;

		public ViewHolder(View view) {
			tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
			tvDeviceStatus = (TextView) view.findViewById(R.id.tv_device_status);
			tvDelete = (TextView) view.findViewById(R.id.tv_delete);
			tvDelay = (TextView) view.findViewById(R.id.tv_delay);
			ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			tvDeviceRoomName = (TextView) view.findViewById(R.id.tv_device_room_name);
			tvDeviceIsOffline = (TextView) view.findViewById(R.id.tv_device_is_online_list_item);
		}
	}
	
	/**
	 * Linear scan in add order. The first task whose action list contains an equal action wins, so
	 * equal actions held by two tasks all resolve to the earlier task.
	 */
	private AutoProgramTaskInfo findTaskOf(AutoActionInfo action) {
		for (AutoProgramTaskInfo task : autoTaskInfoList) {
			if (task.getActionList() != null && task.getActionList().contains(action)) {
				return task;
			}
		}
		return autoTaskInfoList.get(0);
	}

	/**
	 * Maps "0" to close, "1" to open, "2" to no change and "3" to change. Any other text gives
	 * null, which the callers treat as no status; a null argument throws.
	 */
	public String getStatusStr(String status) {
		String str = null;
		if (status.equals("0")) {
			str = context.getResources().getString(R.string.task_set_close);
		} else if (status.equals("1")) {
			str = context.getResources().getString(R.string.task_set_open);
		} else if (status.equals("2")) {
			str = context.getResources().getString(R.string.task_set_no_change);
		} else if (status.equals("3")) {
			str = context.getResources().getString(R.string.task_set_change);
		}
		return str;
	}


}
