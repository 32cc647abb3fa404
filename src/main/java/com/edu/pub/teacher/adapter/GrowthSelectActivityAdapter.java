/*
 * Backs a plain list with one row per string of the given array. The array index serves as both
 * the row id and the item lookup, so the array order is the on-screen order.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.teacher.R;

/**
 * One text row per entry of the growth menu (headings and semesters, indented by the caller).
 */
public class GrowthSelectActivityAdapter extends BaseAdapter {

    private String[] groups;
    private LayoutInflater inflater;

    public GrowthSelectActivityAdapter(Context context, String[] groups) {
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The array must not be null; its length is the row count.
        return groups.length;
    }

    @Override
    public String getItem(int position) {
        return groups[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled one is passed in. Its text is set on every
            // call, since a recycled row still shows an earlier entry.
            convertView = inflater.inflate(R.layout.item_growth_select, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_growth_select_text)).setText(groups[position]);
        return convertView;
    }
}
