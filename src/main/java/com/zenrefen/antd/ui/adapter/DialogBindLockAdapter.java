/*
 * Lists lock devices for a bind dialog, reusing the scene list row layout. Each row shows the
 * device's name and icon, or a fixed unbound label when the entry has no device ID. The caller's
 * list is used as is, and a null list counts as empty.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.DeviceTool;

import java.util.List;

public class DialogBindLockAdapter extends BaseAdapter {
	private Context context;
	private List<DeviceInfo> lockList;
	private LayoutInflater inflater;

	public DialogBindLockAdapter(Context context, List<DeviceInfo> sceneList) {
		this.context = context;
		this.lockList = sceneList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lockList == null ? 0 : lockList.size();
	}

	@Override
	public Object getItem(int position) {
		return lockList == null ? null : lockList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.dialog_scene_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		DeviceInfo deviceInfo = lockList.get(position);
		// An entry with a null device ID is the unbound choice. Every other entry needs non-null
		// EP info, because its EP type, not its device type, picks the icon.
		if (deviceInfo.getDevID() != null) {
			DeviceTool.setNameAndIcon(context, deviceInfo.getName(),deviceInfo.getDevEPInfo().getEpType(),
					holder.tvName, holder.ivIcon);
	    	// Visibility is restored here because a recycled row may have had its icon hidden by
	    	// the unbound case.
	    	holder.ivIcon.setVisibility(View.VISIBLE);
		}else{
			holder.tvName.setText("不绑定");
			holder.ivIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;

		public ViewHolder(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_scene_name);
			ivIcon = (ImageView) view.findViewById(R.id.iv_scene_icon);
		}
	}
}
