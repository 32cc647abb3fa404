/*
 * Shows a class timetable, plus a second list built by presenter.getRemember, for a chosen class,
 * loaded through a CoursePresenter that is given this activity's handler. Results come back
 * through that handler: message 1 carries a CourseListModel that fills the week label and both
 * adapters and reveals the content panel, and message 2 shows the loading panel again. init picks
 * the class list and the current class. onCreate wires both RecyclerViews with empty adapters and
 * requests the first timetable. The toolbar menu lets the user switch class, which requests again.
 */
package com.edu.pub.teacher.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.CourseAdapter;
import com.edu.pub.teacher.adapter.CourseRememberAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.model.CourseListModel;
import com.edu.pub.teacher.presenter.CoursePresenter;
import com.edu.pub.teacher.utils.AnimatorUtils;
import com.edu.pub.teacher.utils.StringTools;

public class CourseDemoActivity extends BaseAppCompatActivity {
    /**
     * Class whose timetable is shown. It is set in init and replaced by each choice made in the
     * dialog.
     */
    String className;
    /**
     * Class names offered in the picker. It always has at least one entry, because init falls back
     * to a single default name.
     */
    String classGroup[];

    CoursePresenter presenter;

    @InjectView(R.id.course_recycler)
    protected RecyclerView mRecyclerView;

    @InjectView(R.id.course_remember_recycler)
    protected RecyclerView mRememberRecyclerView;

    @InjectView(R.id.course_week)
    protected TextView weekText;

    @InjectView(R.id.course_loading_lay)
    protected RelativeLayout loaingLay;

    @InjectView(R.id.course_content_lay)
    protected RelativeLayout contentLay;

    private CourseAdapter mCourseAdapter;
    private CourseRememberAdapter mCourseRememberAdapter;

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            CourseListModel listModel;
            if (msg.what == 1) {
                listModel = (CourseListModel) msg.obj;
                weekText.setText(listModel.getWeek());
                // Both adapters start with null data in onCreate, so nothing is listed until a
                // what 1 message arrives.
                mCourseAdapter.setModel(listModel);
                mCourseRememberAdapter.setRememberList(presenter.getRemember(listModel));
                loaingLay.setVisibility(View.GONE);
                contentLay.setVisibility(View.VISIBLE);
                AnimatorUtils.show(contentLay);
            } else if (msg.what == 2) {
                loaingLay.setVisibility(View.VISIBLE);
                contentLay.setVisibility(View.GONE);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the course adapter, which receives it, and before
        // getCourse is called.
        presenter = new CoursePresenter(this, handler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(CourseDemoActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager mRememberLayoutManager = new LinearLayoutManager(CourseDemoActivity.this);
        mRememberLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRememberRecyclerView.setLayoutManager(mRememberLayoutManager);
        mRememberRecyclerView.setHasFixedSize(false);

        // The adapters start with no data; the handler fills them when the presenter answers.
        mCourseAdapter = new CourseAdapter(this, null,presenter);
        mCourseRememberAdapter = new CourseRememberAdapter(null);
        mRecyclerView.setAdapter(mCourseAdapter);
        mRememberRecyclerView.setAdapter(mCourseRememberAdapter);

        String schoolId = MyApplication.getInstance().getSpUtil().getSchoolID();
        // className must already be set here, which init does, so the first request uses the
        // stored class or the default one.
        presenter.getCourse(className, schoolId);
    }

    @Override
    public int setLayoutView() {
        return R.layout.activity_course;
    }


    @Override
    protected void initToolbar() {
        setToolText("", true, "选择");
    }

    @Override
    public void init() {
        String classListName = MyApplication.getInstance().getSpUtil().getClassListName();
        // An empty class list only shows a warning; the screen still requests a timetable under
        // the default name.
        if (classListName.isEmpty()) {
            ToastUtils.showLong(this, "暂无授课班级!");
        }
        // For example, an empty list gives classGroup {"我的课表"}, and with no stored choice
        // className becomes that single entry.
        classGroup = classListName.isEmpty() ? new String[]{"我的课表"} : StringTools.getCourseClass(classListName);
        className = MyApplication.getInstance().getSpUtil().getClassnameChoose();
        // An empty stored choice falls back to the first entry of classGroup.
        if (className.equals("")) {
            className = classGroup[0];
        }
        titleText.setText(className);
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        choiceClass();
    }

    //选择班级
    private void choiceClass() {
        new AlertDialog.Builder(this)
                .setTitle("选择班级课程表").setItems(classGroup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which is the index of the tapped row in classGroup, the same array the dialog
                // lists.
                className = classGroup[which];
                String school = MyApplication.getInstance().getSpUtil().getSchoolID();
                // Each pick asks the presenter again, and the handler then swaps in the new
                // timetable.
                presenter.getCourse(className, school);
                titleText.setText(className);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }


}
