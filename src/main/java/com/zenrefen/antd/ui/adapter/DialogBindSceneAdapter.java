/*
 * Lists scenes for a bind dialog. The ID list gives the row order, and the map gives each scene's
 * name and icon, which SceneTools draws grayed. A null ID list counts as empty, and the ID "-1"
 * stands for the unbound row.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SceneTools;

import java.util.List;
import java.util.Map;

public class DialogBindSceneAdapter extends BaseAdapter {
	private Context context;
	private Map<String, SceneInfo> sceneInfoMap;
	private List<String> sceneIDList;
	private LayoutInflater inflater;

	public DialogBindSceneAdapter(Context context, List<String> sceneIDList,
			Map<String, SceneInfo> sceneInfoMap) {
		this.context = context;
		this.sceneInfoMap = sceneInfoMap;
		this.sceneIDList = sceneIDList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return sceneIDList == null ? 0 : sceneIDList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ID string, not the SceneInfo, so a caller gets "-1" for the unbound row.
		return sceneIDList == null ? null : sceneIDList.get(position);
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
		String sceneID = sceneIDList.get(position);
		// "-1" 表示不绑定情景
		if ("-1".equals(sceneID)) {
			holder.tvName.setText(R.string.scene_not_bind);
			holder.ivIcon.setVisibility(View.GONE);
		}else{
			// Every ID other than "-1" must have an entry in the map, since the lookup result is
			// used without a null check.
			SceneInfo sceneInfo = sceneInfoMap.get(sceneID);
			SceneTools.setSceneIconGray(holder.ivIcon,sceneInfo.getIcon());
			holder.tvName.setText(sceneInfo.getName());
			// Set visible again because a recycled row may come from the "-1" case, which hid the
			// icon.
			holder.ivIcon.setVisibility(View.VISIBLE);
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
