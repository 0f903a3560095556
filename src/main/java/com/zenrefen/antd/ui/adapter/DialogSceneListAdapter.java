package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrefen.antd.R;
import com.zenrefen.antd.tools.SceneTools;

import java.util.ArrayList;

/**
 * Icon grid of the add/edit scene dialog. Cell i is icon code i; the selected cell shows the
 * code's highlighted icon, the others the grey ones given.
 */
public class DialogSceneListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> iconList;
    private int selection = -1;

    public DialogSceneListAdapter(Context context, ArrayList<Integer> iconList) {
        this.context = context;
        this.iconList = iconList;
    }

    public void setSeclection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        return iconList == null ? 0 : iconList.size();
    }

    @Override
    public Object getItem(int position) {
        return iconList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
