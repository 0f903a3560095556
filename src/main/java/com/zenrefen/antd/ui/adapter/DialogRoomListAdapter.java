/*
 * Feeds a grid of image resources from iconList, one cell per entry, and marks the cell whose
 * index equals selection by setting that cell's view selected. DialogSceneListAdapter reuses the
 * same fields with its own cell layout. Setting the index does not notify observers, so the caller
 * has to get the grid to redraw afterwards.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrefen.antd.R;

import java.util.ArrayList;

/**
 * Icon grid of the add/edit room dialog. Cell i is room icon i+1; the selected cell is marked
 * with a highlighted background.
 */
public class DialogRoomListAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<Integer> iconList;
    /**
     * -1 matches no position, so no cell is marked until an index is set.
     */
    protected int selection = -1;

    public DialogRoomListAdapter(Context context, ArrayList<Integer> iconList) {
        this.context = context;
        this.iconList = iconList;
    }

    /**
     * Only stores the index. Cells already on screen change once getView runs again, for example
     * after notifyDataSetChanged.
     */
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
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_room_icon_item, parent, false);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_room_dialog_icon);
        ivIcon.setImageResource(iconList.get(position));
        // Set on every bind, not only on inflate, because a recycled cell may still carry the
        // selected state from another position.
        convertView.setSelected(position == selection);
        return convertView;
    }
}
