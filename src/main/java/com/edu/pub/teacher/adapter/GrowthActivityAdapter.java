/*
 * Feeds an ExpandableListView with fixed group titles and exactly one text child per group. The
 * child text comes from the report map, under the key at the same index in KEYS as the group.
 * Group views show the title and an expanded or collapsed indicator. Child views show the
 * looked-up text.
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

import java.util.Map;

/**
 * Evaluation report: one group per report section, each with one child showing that section's
 * text from the report map. KEYS[i] is the map key of group i, in the order of the groups
 * GrowthActivity passes (基础素质, 学科学习, 综合实践活动, 出勤情况, 获奖记录, 教师评语).
 */
public class GrowthActivityAdapter extends BaseExpandableListAdapter {

    /**
     * Index i must match group i, so groups may hold at most KEYS.length (six) entries; a seventh
     * group would index past the end in getChild.
     */
    private static final String[] KEYS = {"basic", "study", "practice", "attendance", "award", "comment"};
    private String[] groups;
    private Map<String, String> data;
    private LayoutInflater inflater;

    public GrowthActivityAdapter(Context context, String[] groups, Map<String, String> data) {
        this.groups = groups;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each section has one child, its whole text block, so the child position is never used to
        // pick the text.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // A section missing from the report shows an empty text.
        String text = data.get(KEYS[groupPosition]);
        return text == null ? "" : text;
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
        // Ids are plain positions, so they are reported as not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled. Title and indicator are set on every
            // call, because a recycled view still shows another group's title and expanded state.
            convertView = inflater.inflate(R.layout.growth_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(groups[groupPosition]);
        ((ImageView) convertView.findViewById(R.id.group_indicator)).setImageResource(
                isExpanded ? R.drawable.indicator_expanded : R.drawable.indicator_unexpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // Recycled child views are reused; the text is always overwritten with this group's
            // section.
            convertView = inflater.inflate(R.layout.item_growth_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_growth_child_text)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so the list does not treat them as clickable items.
        return false;
    }
}
