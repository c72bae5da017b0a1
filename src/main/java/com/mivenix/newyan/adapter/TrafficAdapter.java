/*
 * Shows two parallel string lists as two-line rows, with the label on the first line and the value
 * on the second.
 */
package com.mivenix.newyan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the traffic query: each label of name with the value at the same index of content.
 */
public class TrafficAdapter extends BaseAdapter {

    /**
     * The lists are kept by reference, so changes made by the caller show after
     * notifyDataSetChanged.
     */
    private List<String> name;
    private List<String> content;
    private LayoutInflater inflater;

    public TrafficAdapter(List<String> name, List<String> content, Context context) {
        this.name = name;
        this.content = content;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Only complete pairs are shown. With 5 names and 3 values the list has 3 rows.
        return Math.min(name.size(), content.size());
    }

    @Override
    public Object getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and both lines are overwritten on every call.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name.get(position));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(content.get(position));
        return convertView;
    }
}
