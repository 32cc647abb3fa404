/*
 * Backs an ExpandableListView of classes. Group i takes its title from groups[i] and its children
 * from the list stored under the Integer key i in groupData. Each child row shows its map's "name"
 * value. Group rows also show the student count, taken from getChildrenCount. Children are
 * selectable, so a click on a child reaches the list's child click listener.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;

import java.util.List;
import java.util.Map;

/**
 * Classes as groups, each with its students as children. Group i's students are the maps under
 * key i (read by "name").
 */
public class MyStudentActivityAdapter extends BaseExpandableListAdapter {

    private String[] groups;
    /**
     * Keys are group positions boxed to Integer. Every index from 0 to groups.length - 1 needs a
     * non-null list here, because the count and child lookups call size and get on it directly.
     */
    private Map<Integer, List<Map<String, String>>> groupData;
    private LayoutInflater inflater;

    public MyStudentActivityAdapter(Context context, String[] groups,
                                    Map<Integer, List<Map<String, String>>> groupData) {
        this.groups = groups;
        this.groupData = groupData;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The int position is boxed to an Integer for the map lookup, so the keys must be Integer
        // and not some other number type.
        return groupData.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole student map, not just the name shown in the row.
        return groupData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is the same one the growth report uses for its groups; here the title
            // also carries the child count. For example, a group "Class 1" with 3 students reads
            // "Class 1  [ 3 ]".
            convertView = inflater.inflate(R.layout.growth_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(
                groups[groupPosition] + "  [ " + getChildrenCount(groupPosition) + " ]");
        ((ImageView) convertView.findViewById(R.id.group_indicator)).setImageResource(
                isExpanded ? R.drawable.indicator_expanded : R.drawable.indicator_unexpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // Recycled child rows are reused; the name is always rewritten from this child's map.
            convertView = inflater.inflate(R.layout.item_mystudent_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_mystudent_child_name)).setText(
                groupData.get(groupPosition).get(childPosition).get("name"));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True, so child clicks are delivered to the list's child click listener.
        return true;
    }
}
