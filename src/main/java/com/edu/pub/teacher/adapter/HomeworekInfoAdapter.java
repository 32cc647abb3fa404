/*
 * Backs an AdapterView of homework pictures, where each cell parses its entry's path as a Uri and
 * lets the Fresco drawee load it. setPictures swaps in a whole new list and asks the attached view
 * to redraw.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.http.entity.HomeworkInfoEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Picture cells of a homework detail, each showing the image at its entry's path.
 */
public class HomeworekInfoAdapter extends BaseAdapter {

    LayoutInflater inflater;
    List<HomeworkInfoEntity.ThumbsEntity> pictures;

    public HomeworekInfoAdapter(Context context, List<HomeworkInfoEntity.ThumbsEntity> pictures) {
        this.inflater = LayoutInflater.from(context);
        this.pictures = pictures;
    }

    public void setPictures(List<HomeworkInfoEntity.ThumbsEntity> pictures) {
        this.pictures = pictures;
        // The attached view then asks again for the count and the cells, based on the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any pictures are
        // known.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public HomeworkInfoEntity.ThumbsEntity getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homework_info_picture, parent, false);
        }
        SimpleDraweeView img = (SimpleDraweeView) convertView.findViewById(R.id.item_homework_info_picture_img);
        // The drawee loads the image asynchronously; a recycled cell is simply pointed at the new
        // Uri.
        img.setImageURI(Uri.parse(pictures.get(position).getPath()));
        return convertView;
    }
}
