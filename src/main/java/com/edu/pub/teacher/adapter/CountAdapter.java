/*
 * Binds a list of per-student login records to rows showing the student name, relation, login
 * count, last login time and a head image that Fresco's SimpleDraweeView loads from the "thumb"
 * URL. getView reuses recycled rows through a ViewHolder stored as the view tag.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    public List<Map<String, String>> listdata;
    Map<String, String> maps;
    ImageLoader imageLoader;
    /**
     * Points to the holder of the row bound last; getView reassigns it before each use, so it
     * carries nothing between calls.
     */
    ViewHolder viewHolder;

    public CountAdapter(Context context, List<Map<String, String>> data) {
        this.context = context;
        this.listdata = data;
        inflater = LayoutInflater.from(context);
        this.maps = new HashMap<String, String>();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        // Returns the row's map itself, so callers can read any key; getItemId gives 0 for every
        // position and carries no identity.
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Passing the parent with attachToRoot false resolves the root's layout params against
            // the list but leaves attaching the row to the ListView.
            convertView = inflater.inflate(R.layout.item_login_count, parent, false);

            viewHolder.studentName = (TextView) convertView.findViewById(R.id.item_login_count_name);
            viewHolder.relation = (TextView) convertView.findViewById(R.id.item_login_count_relation);
            viewHolder.count = (TextView) convertView.findViewById(R.id.item_login_count_num);
            viewHolder.lastlogintime = (TextView) convertView.findViewById(R.id.item_login_count_lasttime);
            viewHolder.head = (SimpleDraweeView) convertView.findViewById(R.id.item_login_count_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> data = listdata.get(position);

        String relation = data.get("relation");
        String studentname = data.get("studentname");
        // The "次" suffix is appended to the raw value, so "5" becomes "5次"; a missing key gives
        // "null次" through string concatenation.
        String login_count = data.get("logincount") + "次";
        String lasttime = data.get("lastlogintime");
        String thumb = data.get("thumb");
        viewHolder.studentName.setText(studentname);
        viewHolder.relation.setText(relation);
        viewHolder.count.setText(login_count);
        viewHolder.lastlogintime.setText(lasttime);
        // Fresco loads the image from this URI, and setting it on every bind replaces whatever
        // image a recycled row last showed.
        viewHolder.head.setImageURI(Uri.parse(thumb));

        return convertView;
    }

    static class ViewHolder {
        TextView studentName;
        TextView relation;
        TextView count;
        TextView lastlogintime;
        SimpleDraweeView head;
    }
}
