/*
 * Feeds a grid of scenes laid out four per row, padding with blank cells so the last row is full.
 * getCount rounds the scene count up to a multiple of four, and getView pads the stored list with
 * nulls to match. Positions past the real scenes therefore bind to null and are drawn as invisible
 * labels. Scene status "1" greys the name and "2" uses the login text colour, and long names are
 * wrapped onto a second line.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.wulian.ihome.wan.entity.SceneInfo;

import com.zenrefen.antd.R;

import java.util.List;

public class PopSceneGridAdapter extends BaseAdapter {

    /**
     * The caller's list is stored without copying, so the null padding added in getView lands in
     * that same list.
     */
    private List<SceneInfo> mSceneList;

    private Context mContext;

    public PopSceneGridAdapter(Context context, List<SceneInfo> sceneInfos) {
        mContext = context;
        mSceneList = sceneInfos;

    }

    @Override
    public int getCount() {
        // Rounds up to the next multiple of four: 5 scenes give (5+3)/4*4 = 8 cells, 8 give 8, and
        // 0 give 0.
        return mSceneList == null ? 0 : (mSceneList.size() + 3) / 4 * 4;
    }

    @Override
    public Object getItem(int position) {
        return mSceneList == null || position >= mSceneList.size() ? null : mSceneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_scene_grid_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // pad the list with empty cells so that every grid row has 4 items
        int mod = mSceneList.size() % 4;
        // Once padded, the size is a multiple of four, so later binds add nothing.
        if (mod != 0) {
            for (int i = 0; i < (4 - mod); i++) {
                mSceneList.add(null);
            }
        }

        SceneInfo sceneInfo = mSceneList.get(position);

        if (sceneInfo != null) {
            holder.tvSceneName.setVisibility(View.VISIBLE);
            String sceneStatus = sceneInfo.getStatus();
            if ("1".equals(sceneStatus)) {
                holder.tvSceneName.setTextColor(Color.GRAY);
            } else if ("2".equals(sceneStatus)) {
                holder.tvSceneName.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
            }

            String sceneName = sceneInfo.getName();
            // Names of 6 to 8 characters break after the fifth, so 7 characters become 5, a
            // newline and 2. Names of 9 or more keep 5, a newline, the next 4 and "...", so at
            // most 9 characters show. Names of 5 or fewer pass unchanged.
            if (sceneName != null && sceneName.length() > 5 && sceneName.length() < 9) {
                sceneName = sceneName.substring(0, 5) + "\n" + sceneName.substring(5, sceneName.length());
            } else if (sceneName != null && sceneName.length() >= 9) {
                sceneName = sceneName.substring(0, 5) + "\n" + sceneName.substring(5, 9) + "...";
            }
            holder.tvSceneName.setText(sceneName);
        } else {
            // INVISIBLE rather than GONE keeps the padding cell's space so the grid row stays
            // aligned.
            holder.tvSceneName.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tvSceneName;
        public ImageView ivSceneIcon;

        public ViewHolder(View convertView){
            tvSceneName = (TextView) convertView.findViewById(R.id.tv_scene_item);
        }
    }
}
