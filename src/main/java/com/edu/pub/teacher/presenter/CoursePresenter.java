/*
 * Loads the weekly timetable of a class, or of the current user, and posts it to a Handler; it
 * also sends per-lesson tips. getCourse fetches the current week and the flat lesson list through
 * HttpManage in an AsyncTask. buildCourseList then lays the list out as rows of five weekday
 * slots, and the week's dates and number are copied onto the result. getRemember flattens the tips
 * of a built model into display strings. sendTips posts one tip and reports the server's answer by
 * toast.
 */
package com.edu.pub.teacher.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.CourseTableEntity;
import com.edu.pub.teacher.http.entity.WeekEntity;
import com.edu.pub.teacher.model.CourseListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程表业务处理类
 */
public class CoursePresenter {

    private Context mContext;
    /**
     * Receives what 2 when a load starts, and what 1 carrying the CourseListModel when it ends.
     */
    private Handler mHandler;

    public CoursePresenter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * classID is either a class id or the literal 我的课表, which switches to the current user's own
     * timetable; schoolID goes into both kinds of request.
     */
    public void getCourse(final String classID, final String schoolID) {
        // This message is posted on the calling thread before the task starts, so the handler sees
        // what 2 before the matching what 1.
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);

        new AsyncTask<Void, Void, CourseListModel>() {

            @Override
            protected CourseListModel doInBackground(Void... params) {
                CourseListModel model = new CourseListModel();
                WeekEntity weekEntity = HttpManage.getWeek();
                List<CourseTableEntity> entityList;
                if (classID.equals("我的课表")) {
                    // The uid comes from the stored user settings, not from classID.
                    String uid = MyApplication.getInstance().getSpUtil().getUid();
                    LogHelper.i(uid);
                    entityList = HttpManage.getMyCourse(uid, schoolID);
                } else {
                    entityList = HttpManage.getCourse(classID, schoolID);
                }
                // buildCourseList builds the grid first; the week dates and week number are then copied
                // onto it.
                model = buildCourseList(entityList);
                model.setTime1(weekEntity.getMonday());
                model.setTime2(weekEntity.getTuesday());
                model.setTime3(weekEntity.getWednesday());
                model.setTime4(weekEntity.getThursday());
                model.setTime5(weekEntity.getFriday());
                model.setWeek(weekEntity.getWeek());
                getRemember(model);
                // Holds the background thread for 200 ms before the result goes to onPostExecute;
                // an interrupt only prints the trace, and the model is still returned.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return model;
            }

            @Override
            protected void onPostExecute(CourseListModel model) {
                super.onPostExecute(model);
                // Runs on the main thread; the model rides in obj under what 1.
                Message message = new Message();
                message.obj = model;
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }.execute();
    }

    /**
     * Collects every non-empty tip row by row, and within a row from weekday 1 to 5, formatted as
     * 周{week}第{section}节：tip. Relies on every slot holding a Course, which buildCourseList ensures.
     */
    public List<String> getRemember(CourseListModel model) {
        // A tip counts only if it is neither null nor empty, and the text uses the course's own
        // week and section strings: a Course with week "3", section "2" and tip 带尺子 gives
        // 周3第2节：带尺子.
        List<String> rememberList = new ArrayList<>();
        StringBuffer stringBuffer = new StringBuffer();
        List<CourseListModel.CourseWeek> weekList = model.getCourseWeekList();
        for (CourseListModel.CourseWeek cw : weekList) {
            String tip1 = cw.getCourse1().getTips();
            String tip2 = cw.getCourse2().getTips();
            String tip3 = cw.getCourse3().getTips();
            String tip4 = cw.getCourse4().getTips();
            String tip5 = cw.getCourse5().getTips();
            if (tip1 != null && !tip1.equals("")) {
                rememberList.add("周" + cw.getCourse1().getWeek()
                        + "第" + cw.getCourse1().getSection() + "节：" + tip1);
            }
            if (tip2 != null && !tip2.equals("")) {
                rememberList.add("周" + cw.getCourse2().getWeek()
                        + "第" + cw.getCourse2().getSection() + "节：" + tip2);
            }
            if (tip3 != null && !tip3.equals("")) {
                rememberList.add("周" + cw.getCourse3().getWeek()
                        + "第" + cw.getCourse3().getSection() + "节：" + tip3);
            }
            if (tip4 != null && !tip4.equals("")) {
                rememberList.add("周" + cw.getCourse4().getWeek()
                        + "第" + cw.getCourse4().getSection() + "节：" + tip4);
            }
            if (tip5 != null && !tip5.equals("")) {
                rememberList.add("周" + cw.getCourse5().getWeek()
                        + "第" + cw.getCourse5().getSection() + "节：" + tip5);
            }
        }
        return rememberList;
    }

    /**
     * id names the lesson the tip belongs to; the outcome is shown only by toast, and nothing is
     * sent to the handler.
     */
    public void sendTips(final String id, final String tips) {
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return HttpManage.sendTip(id, tips);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null reply and an empty reply both count as a network failure.
                if (result == null) {
                    ToastUtils.showShort(mContext, "网络错误,请稍候尝试!");
                } else if (result.equals("")) {
                    ToastUtils.showShort(mContext, "网络错误 ,请稍候尝试!");
                } else {
                    // Success needs the parsed reply to hold the key msg with the value "ok"; any
                    // other reply, including one with no msg, shows the failure toast.
                    Map<String, Object> map = Common.str2map(result);
                    if (map.containsKey("msg") && map.get("msg").equals("ok")) {
                        ToastUtils.showShort(mContext, "提交成功");
                    } else {
                        ToastUtils.showShort(mContext, "提交失败！");
                    }
                }
            }
        }.execute();
    }


    /**
     * Turns the flat list into rows of five weekday slots. The row count is size / 5 rounded up,
     * so 23 entries give 5 rows. A null list (no reply) gives an empty timetable.
     */
    private CourseListModel buildCourseList(List<CourseTableEntity> entity) {
        CourseListModel model = new CourseListModel();
        if (entity != null) {
            model = new CourseListModel();
            int size = entity.size();
            int rows;
            if (size % 5 == 0) {
                rows = size / 5;
            } else {
                rows = size / 5 + 1;
            }
            model.setCount(rows);
            List<CourseListModel.CourseWeek> courseWeekList = new ArrayList<>();
            // Every slot is first filled with a blank Course, so getRemember finds no null slot;
            // the entries below then overwrite slots.
            for (int i = 0; i < rows; i++) {
                CourseListModel.CourseWeek week = model.new CourseWeek();
                // Row labels are 1-based strings, so the first row gets "1".
                week.setTime(i + 1 + "");
                week.setCourse1(model.new Course());
                week.setCourse2(model.new Course());
                week.setCourse3(model.new Course());
                week.setCourse4(model.new Course());
                week.setCourse5(model.new Course());
                courseWeekList.add(week);
            }
            model.setCourseWeekList(courseWeekList);
            // index counts every entry, placed or not, but only entries with id "0" use it.
            int index = 0;
            for (CourseTableEntity e : entity) {
                // Real lessons are placed by their own section and weekday, not by list position;
                // section "3" selects row index 2.
                if (!e.getId().equals("0")) {
                    String section = e.getSection();
                    int row;
                    if (section == null) {
                        row = 0;
                    } else {
                        row = Integer.valueOf(section);
                    }
                    CourseListModel.CourseWeek week = courseWeekList.get(row - 1);
                    CourseListModel.Course course = model.new Course();
                    course.setId(e.getId());
                    course.setTitle(e.getTitle());
                    course.setWeek(e.getWeek());
                    course.setSection(e.getSection());
                    course.setTips(e.getTips());
                    course.setUid(e.getUid());
                    course.setTruename(e.getTruename());
                    course.setTel(e.getTel());
                    course.setMemer_thumb(e.getMemer_thumb());
                    // A weekday string outside "1" to "5" leaves the row's blank slot in place.
                    if (e.getWeek().equals("1")) {
                        week.setCourse1(course);
                    } else if (e.getWeek().equals("2")) {
                        week.setCourse2(course);
                    } else if (e.getWeek().equals("3")) {
                        week.setCourse3(course);
                    } else if (e.getWeek().equals("4")) {
                        week.setCourse4(course);
                    } else if (e.getWeek().equals("5")) {
                        week.setCourse5(course);
                    }
                } else {
                    // Entries with id "0" are placed by list position instead: index 7 gives row
                    // 1, day 2, which is the third slot. Such an entry gets a fresh Course
                    // carrying only id "0".
                    int row = index / 5;
                    int day = index % 5;
                    CourseListModel.CourseWeek week = courseWeekList.get(row);
                    CourseListModel.Course course = model.new Course();
                    course.setId("0");
                    if (day == 0) {
                        week.setCourse1(course);
                    } else if (day == 1) {
                        week.setCourse2(course);
                    } else if (day == 2) {
                        week.setCourse3(course);
                    } else if (day == 3) {
                        week.setCourse4(course);
                    } else if (day == 4) {
                        week.setCourse5(course);
                    }
                }
                index++;
            }
        }

        return model;
    }


}
