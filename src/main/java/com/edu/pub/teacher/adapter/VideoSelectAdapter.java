/*
 * Shows VideoSelectEntity rows with a name, a title and a thumbnail that a Fresco SimpleDraweeView
 * fetches from the entity's thumb URI. setEntityList swaps the backing list and addEntityList
 * appends pages to it; both redraw. getItem reads the same list that getView binds from, so the
 * entity returned matches the row shown.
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
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.http.entity.VideoSelectEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoSelectAdapter extends BaseAdapter
{
    Context context;
    LayoutInflater inflater;
    List<VideoSelectEntity> entityList;
    private ImageLoader mImageLoader;
    DisplayImageOptions options;

    public VideoSelectAdapter(Context context, List<VideoSelectEntity> entityList)
    {
        this.context = context;
        this.entityList = entityList;
        this.inflater = LayoutInflater.from(context);
        mImageLoader = ImageLoader.getInstance();
        options = ImageLoaderHelper.getDisplayImageOptionsVideo();

    }

    public void setEntityList(List<VideoSelectEntity> entityList)
    {
        this.entityList = entityList;
        notifyDataSetChanged();
    }

    public void addEntityList(List<VideoSelectEntity> entityList)
    {
        // When nothing is held yet, the given list is adopted, null or not. When a list is held, a
        // null argument is ignored and any other list is appended into it, which also grows the
        // list object the caller passed earlier. notifyDataSetChanged runs in every case.
        if(this.entityList == null)
        {
            this.entityList = entityList;
        }else if(entityList != null)
        {
            this.entityList.addAll(entityList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return entityList == null ? 0 : entityList.size();
    }

    @Override
    public VideoSelectEntity getItem(int position)
    {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_video_select , parent , false);
            viewHolder = new ViewHolder();
            viewHolder.img = (SimpleDraweeView) convertView.findViewById(R.id.item_video_select_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_video_select_title);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_video_select_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.item_video_select_count);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The entity is read once per bind, and every field shown comes from it.
        VideoSelectEntity entity = entityList.get(position);
        viewHolder.name.setText(entity.getName());
        viewHolder.title.setText(entity.getTitle());

        // Uri.parse needs a non-null thumb string. The drawee view loads the image from that URI
        // and replaces whatever a recycled view displayed.
        viewHolder.img.setImageURI(Uri.parse(entity.getThumb()));
        return convertView;
    }

    class ViewHolder
    {
        SimpleDraweeView img;// 视频图片
        TextView name;
        TextView title;// 视频名称
        TextView count;
    }
}
