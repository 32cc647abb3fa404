/*
 * Backs the comment list of a share, with one string map per comment. The list is set only in the
 * constructor. Each bind fills the name and time directly. The comment text goes through
 * ExpressionUtil with a pattern of emoticon codes, so matching codes are shown as images.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.utils.ExpressionUtil;

import java.util.List;
import java.util.Map;

/**
 * Comment rows of a share, read by the keys "truename", "title" (the comment text, emoticon codes
 * shown as images) and "addtime".
 */
public class ShareDetialAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<Map<String, String>> listdata;

    public ShareDetialAdapter(Context context, List<Map<String, String>> listdata) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listdata = listdata;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
            // First use of a row: inflate it and keep its three text views in a holder on the tag.
            convertView = inflater.inflate(R.layout.item_share_comment, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_share_comment_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_share_comment_content);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_share_comment_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> data = listdata.get(position);
        viewHolder.name.setText(data.get("truename"));
        // The pattern matches f000 to f099 (f0 followed by two digits) and f100 to f107, 108 codes
        // in all. For example, "f012" and "f107" match, while "f108" matches neither part.
        viewHolder.content.setText(ExpressionUtil.getExpressionString(context, data.get("title"), "f0[0-9]{2}|f10[0-7]"));
        viewHolder.time.setText(data.get("addtime"));
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it only caches the row's views.
     */
    static class ViewHolder {
        TextView name, content, time;
    }
}
