package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SceneTools;

import java.util.ArrayList;

/**
 * Icon grid of the add/edit scene dialog. Cell i is icon code i; the selected cell shows the
 * code's highlighted icon, the others the grey ones given.
 */
public class DialogSceneListAdapter extends DialogRoomListAdapter {

    public DialogSceneListAdapter(Context context, ArrayList<Integer> iconList) {
        super(context, iconList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_scene_icon_item, parent, false);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_scene_icon);
        if (position == selection) {
            SceneTools.setSceneIconLight(ivIcon, String.valueOf(position));
        } else {
            ivIcon.setImageResource(iconList.get(position));
        }
        return convertView;
    }
}
