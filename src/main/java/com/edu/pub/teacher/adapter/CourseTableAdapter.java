/*
 * Turns a list of timetable cell maps into single-TextView views for an AdapterView. getView
 * reuses views through a HolderView tag, reads "id" to tell an empty slot ("0") from a course, and
 * takes the second line of text from "classname" when present or otherwise from "truename". A
 * nonempty "tips" value then turns the text red.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.teacher.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseTableAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Overwritten by getView before each use, like data below; neither carries state between
     * calls.
     */
    HolderView holderView;
    List<Map<String, String>> listdata;
    Map<String, String> data;

    public CourseTableAdapter(Context context, List<Map<String, String>> listdata) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listdata = listdata;
        this.data = new HashMap<String, String>();
    }

    @Override
    public int getCount() {
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coursetable_item, parent, false);
            holderView = new HolderView();
            holderView.courseTitle = (TextView) convertView.findViewById(R.id.coursetable_item_title);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        data = listdata.get(position);
        // Every map needs an "id" key, since equals is called on its value; "0" marks an empty
        // slot, shown as a single space in gray.
        if (!data.get("id").equals("0")) {
            // A map with "classname" puts that value under the title, otherwise "truename" is
            // used; title "Math" with classname "Class 2" reads "Math", a line break, then "Class
            // 2".
            if (data.containsKey("classname")) {
                holderView.courseTitle.setText(data.get("title") + "\n" + data.get("classname"));
            } else {
                holderView.courseTitle.setText(data.get("title") + "\n" + data.get("truename"));
            }
            holderView.courseTitle.setTextColor(context.getResources().getColor(R.color.course_black));
        } else {

            holderView.courseTitle.setText(" ");
            holderView.courseTitle.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // This check runs after the colour is chosen, so a tip turns both course cells and empty
        // slots red; a "tips" key with an empty value keeps the earlier colour.
        if (data.containsKey("tips")) {
            if (!data.get("tips").isEmpty()) {
                holderView.courseTitle.setTextColor(context.getResources().getColor(R.color.red));
            }
        }
        return convertView;
    }

    static class HolderView {
        TextView courseTitle;
    }
}
