/*
 * Backs the homework list with HomeworkEntity rows. setListdata replaces the held list and
 * addListdata extends it, and both then redraw the attached view. Each inflated row keeps a
 * ViewHolder in its tag, so its three text views are looked up only once and then refilled on
 * every bind.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.http.entity.HomeworkEntity;

import java.util.List;

/**
 * Rows of the homework list: type, title, publisher and deadline (pubdate) of each HomeworkEntity.
 */
public class HomeworkListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<HomeworkEntity> listdata;

    public HomeworkListAdapter(Context context, List<HomeworkEntity> listdata) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listdata = listdata;
    }

    public void setListdata(List<HomeworkEntity> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    public void addListdata(List<HomeworkEntity> listdata) {
        // With no list yet, the passed list is adopted as it is.
        if (this.listdata == null) {
            this.listdata = listdata;
        } else {
            // addAll changes the held list itself, which is the list passed in earlier, so the
            // caller's list grows too; that list must accept additions.
            this.listdata.addAll(listdata);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty until data arrives.
        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public HomeworkEntity getItem(int position) {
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
            // First use of a row: inflate it, look up its views once and keep them in the tag.
            convertView = inflater.inflate(R.layout.item_homework_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.type = (TextView) convertView.findViewById(R.id.item_homework_list_type);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_homework_list_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_homework_list_time);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so no view lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeworkEntity entity = listdata.get(position);
        viewHolder.type.setText(entity.getTypename());
        viewHolder.title.setText(entity.getTitle());
        // Publisher name and deadline share one line, separated by four spaces, and each part has
        // its own Chinese label.
        viewHolder.time.setText("发布人：" + entity.getTruename() + "    截止：" + entity.getPubdate());
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; it only caches the row's views.
     */
    static class ViewHolder {
        TextView type, title, time;
    }
}
