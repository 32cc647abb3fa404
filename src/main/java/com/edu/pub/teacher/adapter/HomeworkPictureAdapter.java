/*
 * Shows the picked PhotoModels followed by one extra add cell, so the count is always one more
 * than the number of pictures. Both kinds of cell use the same layout. getView shows either the
 * image or the add control, depending on whether the position is the last one. setPicList replaces
 * the list and redraws.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.edu.pub.teacher.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Picked pictures of a new homework, followed by one "add" cell as the last item; the screen
 * opens the picture picker when that last cell is tapped.
 */
public class HomeworkPictureAdapter extends BaseAdapter {

    LayoutInflater inflater;
    ArrayList<PhotoModel> picList;

    public HomeworkPictureAdapter(Context context, ArrayList<PhotoModel> picList) {
        this.inflater = LayoutInflater.from(context);
        this.picList = picList;
    }

    public void setPicList(ArrayList<PhotoModel> picList) {
        this.picList = picList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 pictures give 4 cells, where positions 0 to 2 are pictures and position 3 is
        // the add cell. A null list gives 1 cell, the add cell alone.
        return (picList == null ? 0 : picList.size()) + 1;
    }

    @Override
    public PhotoModel getItem(int position) {
        // The add cell has no model, so getItem returns null for the last position.
        return position < getCount() - 1 ? picList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homework_picture, parent, false);
        }
        SimpleDraweeView img = (SimpleDraweeView) convertView.findViewById(R.id.item_homework_picture_img);
        View add = convertView.findViewById(R.id.item_homework_picture_add);
        // Both visibilities are set on every call, because a recycled cell may last have been the
        // other kind.
        boolean isAddCell = position == getCount() - 1;
        add.setVisibility(isAddCell ? View.VISIBLE : View.GONE);
        img.setVisibility(isAddCell ? View.GONE : View.VISIBLE);
        if (!isAddCell) {
            // The original path is a local file path, so it is wrapped as a file Uri for the
            // drawee.
            img.setImageURI(Uri.fromFile(new File(picList.get(position).getOriginalPath())));
        }
        return convertView;
    }
}
