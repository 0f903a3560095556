/*
 * Shows scenes as a list in which each row has an icon, the scene name and two actions. One action
 * sends a scene message for that scene through NetSDK. The other asks the launcher for a
 * home-screen shortcut that opens HomePageActivity1 with the scene's details. Scenes are held as
 * an ordered id list plus a map from id to SceneInfo, and the add, set and remove methods keep
 * both in step and call notifyDataSetChanged.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.util.StringUtil;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SceneTools;
import com.zenrefen.antd.ui.activity.HomePageActivity1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneListAdapter extends BaseAdapter {
    private Map<String, SceneInfo> mSceneMap = new HashMap<>();
    private List<String> mSceneIdList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public SceneListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void addSceneInfo(String sceneId, SceneInfo sceneInfo) {
        // A new id is appended. A known id keeps its position, and in both cases the map entry is
        // replaced by the passed object.
        if (!mSceneIdList.contains(sceneId)) {
            mSceneIdList.add(sceneId);
            mSceneMap.put(sceneId, sceneInfo);
        }
        mSceneMap.put(sceneId, sceneInfo);
        notifyDataSetChanged();
    }

    public void setSceneInfo(String sceneId, SceneInfo sceneInfo) {
        // For a new id, the passed object itself is stored and appended. Status is always copied,
        // but name and icon only when both are non-empty, so an update with an empty name and icon
        // changes just the status.
        SceneInfo oldInfo = mSceneMap.get(sceneId);
        if (oldInfo == null) {
            oldInfo = sceneInfo;
            mSceneIdList.add(sceneId);
            mSceneMap.put(sceneId, oldInfo);
        }
        oldInfo.setStatus(sceneInfo.getStatus());
        if (!StringUtil.isNullOrEmpty(sceneInfo.getName()) && !StringUtil.isNullOrEmpty(sceneInfo.getIcon())) {
            oldInfo.setName(sceneInfo.getName());
            oldInfo.setIcon(sceneInfo.getIcon());
        }
        notifyDataSetChanged();
    }

    public void removeSceneInfo(String sceneId) {
        mSceneMap.remove(sceneId);
        // The argument is a String, so List.remove(Object) drops the id rather than an index.
        mSceneIdList.remove(sceneId);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSceneIdList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SceneInfo, not the id.
        return mSceneMap.get(mSceneIdList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.scene_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each id in the list needs a map entry, because sceneInfo is used here without a null
        // check.
        SceneInfo sceneInfo = mSceneMap.get(mSceneIdList.get(position));
        SceneTools.setSceneIconGray(viewHolder.ivIcon,sceneInfo.getIcon());
        viewHolder.tvName.setText(sceneInfo.getName());
        // Listeners are set again on every bind, so a recycled row's buttons act on the position
        // it now shows.
        setListener(viewHolder, position);
        return convertView;
    }

    private void setListener(ViewHolder viewHolder, final int position) {
        viewHolder.tvTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene is looked up at click time, so the click uses the latest data at that
                // position. A missing entry makes the click do nothing.
                SceneInfo sceneInfo = mSceneMap.get(mSceneIdList.get(position));
                if(sceneInfo!=null){
                    sceneInfo.getStatus();
                    String gwID = sceneInfo.getGwID();
                    String sceneID = sceneInfo.getSceneID();
                    String name = sceneInfo.getName();
                    String icon = sceneInfo.getIcon();
                    // Sends the scene's gateway id, scene id, name and icon together with the
                    // fixed arguments "0" and "2".
                    NetSDK.sendSetSceneMsg(gwID,"0",sceneID,name,icon,"2");
                }
            }
        });
        viewHolder.tvAdd2desk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneInfo sceneInfo = mSceneMap.get(mSceneIdList.get(position));
                if(sceneInfo!=null){
                    // Builds the launcher install-shortcut broadcast. It carries the shortcut
                    // name, an icon resource chosen by SceneTools from the scene's icon value, and
                    // the intent the shortcut fires.
                    Intent addSC = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                    //添加快捷名称
                    String title =sceneInfo.getName();
                    //添加icon
                    Parcelable icon = Intent.ShortcutIconResource.fromContext(mContext,
                            SceneTools.getSceneIconResource(sceneInfo.getIcon()));
                    //添加包名类名
                    Intent launcherIntent= new Intent(mContext.getApplicationContext(), HomePageActivity1.class);
                    // These extras (scene id, name, icon and is_fast set to true) travel in the
                    // intent that the shortcut uses to start HomePageActivity1.
                    launcherIntent.putExtra("scene_id",sceneInfo.getSceneID());
                    launcherIntent.putExtra("scene_name",sceneInfo.getName());
                    launcherIntent.putExtra("scene_icon",sceneInfo.getIcon());
                    launcherIntent.putExtra("is_fast",true);

                    addSC.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                    addSC.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                    addSC.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
                    mContext.sendBroadcast(addSC);

                    // The toast is shown right after sending, without waiting for any reply from
                    // the launcher.
                    Toast.makeText(mContext.getApplicationContext(),"添加成功",Toast.LENGTH_SHORT).show();
                }



            }
        });
    }

    class ViewHolder {
        public ImageView ivIcon;// 图标
        public TextView tvName;
        public TextView tvTrigger;
        public TextView tvAdd2desk;

        public ViewHolder(View view) {

            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTrigger = (TextView) view.findViewById(R.id.tv_trigger);
            tvAdd2desk = (TextView) view.findViewById(R.id.tv_add2desk);
        }
    }
}
