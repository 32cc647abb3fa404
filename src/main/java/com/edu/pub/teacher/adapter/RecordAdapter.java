/*
 * Lists records in a ListView, each map giving one row's title, time text and an optional
 * thumbnail path. Rows are built in getView with a view holder stored in each view's tag, so
 * recycled views skip findViewById. The list passed to the constructor is kept and mutated in
 * place by the two add methods, each of which refreshes the view. Tapping a shown thumbnail opens
 * ImageViewPreview with its path.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.ImageViewPreview;
import com.edu.pub.teacher.common.utils.BitmapManager;

import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseAdapter {

    public static Handler handler;

    Intent intent;

    private Context context;
    private List<Map<String,String>> datas;
    private LayoutInflater inflater;

    private BitmapManager bmpManager;
    Intent audioIntent;

    private ListItemView listItemView = null;

    /**
     * A separate counter that setCount raises and caps; getCount reports datas.size() and does not
     * read it.
     */
    private int count = 8;

    /**
     * The caller's list is held directly, so addListdata and addItemdata also change the caller's
     * list.
     */
    public RecordAdapter(Context context,  List<Map<String,String>> data) {
        this.context = context;
        datas = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 加入数据到数据集合
     * @param data 数据集合
     */
    public void addListdata(List<Map<String,String>> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void addItemdata(Map<String,String> map){
        datas.add(map);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Adds num to count and caps it at the list size: with count 8, num 5 and 10 items, count
     * becomes 10.
     */
    public void setCount(int num){
        count+=num;
        if(count>=datas.size()){
            count=datas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Map keys "title", "addtime" and "thumb" are read. "thumb" must be present, because its
     * length is read without a null check.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ListItemView listItemView;
        // A new view gets a holder that is stored in its tag; a recycled view gets its holder back
        // from the tag.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = inflater.inflate(R.layout.recordactivity_item, null);
            listItemView.content = (TextView)convertView.findViewById(R.id.recordactivity_title);
            listItemView.thumb = (ImageView)convertView.findViewById(R.id.recordactivity_image);
            listItemView.time = (TextView)convertView.findViewById(R.id.recordactivity_time);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        Map<String, String> data = datas.get(position);
        listItemView.content.setText(data.get("title"));
        listItemView.time.setText(data.get("addtime"));
        // A thumb path longer than 8 characters is loaded and made clickable, while a shorter one
        // such as "a.png" hides the image. Visibility is set in both branches because a recycled
        // view may still carry the previous row's state.
        if(data.get("thumb").length()>8){
            bmpManager = new BitmapManager();
            listItemView.thumb.setVisibility(View.VISIBLE);
            bmpManager.loadBitmap(data.get("thumb"), listItemView.thumb);
            listItemView.thumb.setOnClickListener(new ImageOnClickListener(context,data.get("thumb")));
        }else{
            listItemView.thumb.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds its own context and path so that each thumbnail opens the preview for the path it was
     * bound with.
     */
    private class ImageOnClickListener implements View.OnClickListener {

        Context context;
        String path;

        public ImageOnClickListener(Context context,String path) {
            this.context = context;
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,ImageViewPreview.class);
            intent.putExtra("thumb", path);
            context.startActivity(intent);
        }
    }

    /**
     * Only content, time and thumb are filled in getView; the other fields stay null for this
     * layout.
     */
    static class ListItemView {
        public TextView content;
        public TextView roadstate;
        public TextView distance;
        public TextView time;
        public ImageView audio;
        public TextView audio_time;
        public ImageView thumb;
        public ImageView close;
        public ImageView icon;
        public ImageView maps;
        public ImageView OfficialIcon;

        public TextView name;
        public TextView MyLocation;
        public TextView ZhuanFa;
        public TextView PingLun;
        public ListView pingLunListView;

    }
}
