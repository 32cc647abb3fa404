/*
 * Backs the news list with one string map per row. setListdata replaces the rows and addListdata
 * appends them to the held list, and each one then redraws. Every row view keeps a ViewHolder in
 * its tag. Each bind overwrites the title, time and picture, so a recycled row shows nothing
 * stale. listdata is public; a change made to it directly appears only after notifyDataSetChanged.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.Map;

/**
 * News rows from the news list endpoint, read by the keys "title", "addtime" and "thumb".
 */
public class InformationAdapter extends BaseAdapter {

    Context context;
    public List<Map<String, String>> listdata;
    LayoutInflater inflater;

    public InformationAdapter(Context context, List<Map<String, String>> listdata) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listdata = listdata;
    }

    public void setListdata(List<Map<String, String>> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    public void addListdata(List<Map<String, String>> listdata) {
        // With no list yet, the passed list is adopted as it is.
        if (this.listdata == null) {
            this.listdata = listdata;
        } else {
            // Appends to the held list itself, so the list the caller passed earlier grows too and
            // must accept additions.
            this.listdata.addAll(listdata);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before the first response.
        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // First use of a row: inflate it and cache its three views in a holder kept in the
            // tag.
            convertView = inflater.inflate(R.layout.item_information, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_information_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_information_time);
            viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.item_information_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> maps = listdata.get(position);
        // A key missing from the map yields null, and the TextView then shows empty text.
        viewHolder.title.setText(maps.get("title"));
        viewHolder.time.setText(maps.get("addtime"));
        // A news item without a picture shows the empty image area.
        String thumb = maps.get("thumb");
        // Passing null, instead of skipping the call, replaces the picture that a recycled row
        // still holds.
        viewHolder.img.setImageURI(thumb == null ? null : Uri.parse(thumb));
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView img;
        TextView title, time;
    }
}
