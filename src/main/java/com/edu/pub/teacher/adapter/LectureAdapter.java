/*
 * Backs the lecture notes list with LectureEntity rows. setListData replaces the list and
 * addListData appends to it, and both then redraw. Rows cache their title, time and picture views
 * in a ViewHolder stored in the view's tag. Every bind rewrites all three, so recycled rows never
 * show another lecture's content.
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
import com.edu.pub.teacher.http.entity.LectureEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Rows of the lecture notes list: title, add time and picture of each LectureEntity.
 */
public class LectureAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<LectureEntity> listData;

    public LectureAdapter(Context context, List<LectureEntity> listData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    public void setListData(List<LectureEntity> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    public void addListData(List<LectureEntity> listData) {
        // With no list yet, the passed list is adopted as it is.
        if (this.listData == null) {
            this.listData = listData;
        } else {
            // addAll changes the held list, which is the caller's earlier list, so it must accept
            // additions.
            this.listData.addAll(listData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty until data is set.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public LectureEntity getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // First use of a row: inflate it and keep its views in a holder on the tag.
            convertView = inflater.inflate(R.layout.item_lecture, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_lecture_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_lecture_time);
            viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.item_lecture_img);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses its holder, so only the texts and the picture change.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(listData.get(position).getTitle());
        viewHolder.time.setText(listData.get(position).getAddtime());
        // A lecture without a thumb gets null, which clears the picture a recycled row still
        // shows; any other value is parsed as a Uri.
        String thumb = listData.get(position).getThumb();
        viewHolder.img.setImageURI(thumb == null ? null : Uri.parse(thumb));
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        SimpleDraweeView img;
        TextView title, time;
    }
}
