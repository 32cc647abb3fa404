/*
 * Shows a weekly timetable in a RecyclerView: position 0 is a header row, and each later position
 * is one class period with Monday to Friday cells taken from the CourseListModel. getItemCount
 * adds one to model.getCount() for the header, and with a null model only the header exists,
 * showing fixed weekday labels. Cells with a nonempty tip get the course_tip background. Each data
 * cell gets a LeaveListener that, when the logged-in uid equals the course's uid, opens a
 * text-entry dialog and passes the text to CoursePresenter.sendTips. setModel swaps the model and
 * redraws the whole list.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.model.CourseListModel;
import com.edu.pub.teacher.presenter.CoursePresenter;

public class CourseAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * May be null until setModel supplies data; the header branch and getItemCount allow for that,
     * while every row after position 0 reads from a non-null model.
     */
    CourseListModel model;
    CoursePresenter presenter;

    public CourseAdapter(Context context, CourseListModel model,CoursePresenter presenter) {
        this.context = context;
        this.model = model;
        this.presenter = presenter;
    }

    /**
     * notifyDataSetChanged rebinds every row, including the header, whose labels come from the
     * model's five time strings.
     */
    public void setModel(CourseListModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_course, viewGroup, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CourseViewHolder.
        CourseViewHolder courseViewHolder = (CourseViewHolder) viewHolder;
        // A reused row may still carry the tip background of the cells it showed before.
        courseViewHolder.mondayText.setBackgroundResource(0);
        courseViewHolder.tuesdayText.setBackgroundResource(0);
        courseViewHolder.wednesdayText.setBackgroundResource(0);
        courseViewHolder.thursdayText.setBackgroundResource(0);
        courseViewHolder.fridayText.setBackgroundResource(0);

        // Header row: the first column shows "节课", and the five cells show either fixed weekday
        // names (no model yet) or the model's getTime1 to getTime5 values.
        if (position == 0) {
            courseViewHolder.timeText.setText("节课");
            if (model == null) {
                courseViewHolder.mondayText.setText("周一");
                courseViewHolder.tuesdayText.setText("周二");
                courseViewHolder.wednesdayText.setText("周三");
                courseViewHolder.thursdayText.setText("周四");
                courseViewHolder.fridayText.setText("周五");
            } else {
                courseViewHolder.mondayText.setText(model.getTime1());
                courseViewHolder.tuesdayText.setText(model.getTime2());
                courseViewHolder.wednesdayText.setText(model.getTime3());
                courseViewHolder.thursdayText.setText(model.getTime4());
                courseViewHolder.fridayText.setText(model.getTime5());
            }
        } else {
            // Data rows are offset by one for the header, so position 3 reads
            // getCourseWeekList().get(2).
            CourseListModel.CourseWeek courseWeek = model.getCourseWeekList().get(position - 1);
            courseViewHolder.timeText.setText(courseWeek.getTime());
            courseViewHolder.mondayText.setText(courseWeek.getCourse1().getTitle());
            courseViewHolder.tuesdayText.setText(courseWeek.getCourse2().getTitle());
            courseViewHolder.wednesdayText.setText(courseWeek.getCourse3().getTitle());
            courseViewHolder.thursdayText.setText(courseWeek.getCourse4().getTitle());
            courseViewHolder.fridayText.setText(courseWeek.getCourse5().getTitle());

            String mondayTip = courseWeek.getCourse1().getTips();
            String tuesdayTip = courseWeek.getCourse2().getTips();
            String wednesdayTip = courseWeek.getCourse3().getTips();
            String thursdayTip = courseWeek.getCourse4().getTips();
            String fridayTip = courseWeek.getCourse5().getTips();

            // A tip counts only when it is neither null nor empty: a Monday course with tips
            // "bring books" gets the course_tip background, while one with no tips keeps the
            // cleared background.
            if (mondayTip != null && !mondayTip.equals(""))
                courseViewHolder.mondayText.setBackgroundResource(R.drawable.course_tip);
            if (tuesdayTip != null && !tuesdayTip.equals(""))
                courseViewHolder.tuesdayText.setBackgroundResource(R.drawable.course_tip);
            if (wednesdayTip != null && !wednesdayTip.equals(""))
                courseViewHolder.wednesdayText.setBackgroundResource(R.drawable.course_tip);
            if (thursdayTip != null && !thursdayTip.equals(""))
                courseViewHolder.thursdayText.setBackgroundResource(R.drawable.course_tip);
            if (fridayTip != null && !fridayTip.equals(""))
                courseViewHolder.fridayText.setBackgroundResource(R.drawable.course_tip);

            //监听
            courseViewHolder.mondayText.setOnClickListener(
                    new LeaveListener(model.getCourseWeekList().get(position - 1).getCourse1().getId(),model.getCourseWeekList().get(position - 1).getCourse1().getUid()));
            // Each cell's listener captures that course's id and uid at bind time, so replacing
            // the listeners on every rebind keeps clicks tied to the course the cell shows now.
            courseViewHolder.tuesdayText.setOnClickListener(
                    new LeaveListener(model.getCourseWeekList().get(position - 1).getCourse2().getId(),model.getCourseWeekList().get(position - 1).getCourse2().getUid()));
            courseViewHolder.wednesdayText.setOnClickListener(
                    new LeaveListener(model.getCourseWeekList().get(position - 1).getCourse3().getId(),model.getCourseWeekList().get(position - 1).getCourse3().getUid()));
            courseViewHolder.thursdayText.setOnClickListener(
                    new LeaveListener(model.getCourseWeekList().get(position - 1).getCourse4().getId(),model.getCourseWeekList().get(position - 1).getCourse4().getUid()));
            courseViewHolder.fridayText.setOnClickListener(
                    new LeaveListener(model.getCourseWeekList().get(position - 1).getCourse5().getId(),model.getCourseWeekList().get(position - 1).getCourse5().getUid()));
        }
    }

    @Override
    public int getItemCount() {
        // A model whose getCount() is 8 gives 9 rows, the header plus eight periods; getCount()
        // has to match the size of getCourseWeekList(), which onBindViewHolder indexes by position
        // minus one.
        return model == null ? 1 : model.getCount() + 1;
    }

    /**
     * Looks up the five day cells and the time cell once per inflated row, so each bind only sets
     * text, backgrounds and listeners.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView mondayText;
        TextView tuesdayText;
        TextView wednesdayText;
        TextView thursdayText;
        TextView fridayText;
        TextView timeText;

        public CourseViewHolder(View itemView) {
            super(itemView);
            mondayText = (TextView) itemView.findViewById(R.id.item_course_monday);
            tuesdayText = (TextView) itemView.findViewById(R.id.item_course_tuesday);
            wednesdayText = (TextView) itemView.findViewById(R.id.item_course_wednesday);
            thursdayText = (TextView) itemView.findViewById(R.id.item_course_thursday);
            fridayText = (TextView) itemView.findViewById(R.id.item_course_friday);
            timeText = (TextView) itemView.findViewById(R.id.item_course_time);
        }
    }

    /**
     * Holds one course's id and owner uid; only a logged-in user whose uid matches the owner gets
     * the tip dialog.
     */
    class LeaveListener implements View.OnClickListener {

        String id;
        String uid;

        public LeaveListener(String id,String uid) {
            this.id = id;
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            // The uid is read at click time, not at bind time, so the current login is what gets
            // compared.
            String loginUid = MyApplication.getInstance().getSpUtil().getUid();
            LogHelper.i(loginUid + ";" + "uid=" + this.uid);
            // String equality decides everything: a non-matching uid shows no dialog and gives no
            // feedback.
            if (loginUid.equals(this.uid)) {
                // A new EditText is built for each click and used as the dialog's content; its
                // text is read only when the positive button is pressed.
                final EditText editText = new EditText(context);
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(context);
                inputDialog.setTitle("请留言");
                inputDialog.setView(editText);
                inputDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The message is trimmed before sending, so "  hi " goes as "hi";
                                // an empty entry is still passed to sendTips.
                                presenter.sendTips(id, editText.getText().toString().trim());
                            }
                        });
                inputDialog.setNegativeButton("取消", null);
                inputDialog.show();
            }
        }
    }
}
