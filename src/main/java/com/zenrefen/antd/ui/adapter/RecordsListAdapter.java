/*
 * Shows each string of the given list as one line of text in the platform's one-line list item
 * layout, and reuses the rows the list hands back.
 */
package com.zenrefen.antd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row per recently dialled number. The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
 */
public class RecordsListAdapter extends BaseAdapter {
    /**
     * getCount reads the current size on each call, so this must not be null.
     */
    private final List<String> records;
    private final LayoutInflater inflater;

    public RecordsListAdapter(Context context, List<String> records) {
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This platform layout is a single TextView with id android.R.id.text1, which the next
            // line fills.
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(records.get(position));
        return convertView;
    }
}
