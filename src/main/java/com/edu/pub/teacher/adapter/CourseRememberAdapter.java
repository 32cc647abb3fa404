/*
 * Shows reminder strings in a RecyclerView, one TextView per string, with row backgrounds
 * alternating between course_normal and course_pressed. setRememberList replaces the list and
 * redraws every row, and a null list yields no rows.
 */
package com.edu.pub.teacher.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pub.teacher.R;

import java.util.List;

public class CourseRememberAdapter extends RecyclerView.Adapter {

    List<String> rememberList;

    public CourseRememberAdapter(List<String> rememberList) {
        this.rememberList = rememberList;
    }

    public void setRememberList(List<String> rememberList) {
        this.rememberList = rememberList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_remember, parent, false);
        return new RememberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RememberViewHolder rememberViewHolder = (RememberViewHolder) holder;
        rememberViewHolder.text.setText(rememberList.get(position));
        // Even positions get course_normal and odd ones course_pressed, so rows 0, 2 and 4 share
        // one look; setting it on every bind keeps recycled rows correct.
        if (position % 2 == 0)
            rememberViewHolder.text.setBackgroundResource(R.drawable.course_normal);
        else
            rememberViewHolder.text.setBackgroundResource(R.drawable.course_pressed);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return rememberList == null ? 0 : rememberList.size();
    }

    class RememberViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public RememberViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.item_course_remember_text);
        }
    }
}
