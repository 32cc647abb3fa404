/*
 * Home screen that shows the school name, the teacher's name and avatar, and the current class,
 * and opens each feature screen from a grid of tiles. The class choice is kept in shared
 * preferences. initdate picks a default, and the picker dialog writes both the chosen class and
 * the working class name; AskLeaveInfoActivity reads the working name. onCreate also starts a
 * version check, and onResume reloads the avatar when sp.getMsgHead() is true. The back key exits
 * the app only on a second press.
 */
package com.edu.pub.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.vedio.VideoCourseActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.OneKeyExit;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.framework.zxing.activity.CaptureActivity;
import com.edu.pub.teacher.presenter.VersionPresenter;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.edu.pub.teacher.utils.StringTools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主页
 *
 */
public class AttentionActivity extends BaseActivity {

    /**
     * Tracks the first back press for pressAgainExit.
     */
    OneKeyExit exit = new OneKeyExit();
    private SharePreferenceUtil sp;

    /**
     * Avatar path cached by addHeadIcon; clicking the avatar previews it only when the path is not
     * empty.
     */
    private String pathString;
    private ImageLoader mImageLoader;
    /**
     * Class names parsed once in initdate; both initdate and the picker index into this array.
     */
    private String[] classNamesgroup;
    /**
     * Built the first time the picker opens and reused afterwards, so its items stay the array
     * from that first open.
     */
    private AlertDialog.Builder mBuilder;
    private String className = "";// 存储当前班级

    private SimpleDraweeView userIcon;
    private TextView userName;
    private TextView mPresentClasBtn;// 当前选择班级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);

        setContentView(R.layout.activity_attention2);
        initView();
        // Starts the version check each time the activity is created.
        VersionPresenter presenter = new VersionPresenter(this);
        presenter.checkVersion2();
        initdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreated on every resume, so preferences are read again.
        sp = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
        // Reloads the avatar only when getMsgHead reports true; otherwise the avatar loaded in
        // initdate stays.
        if (sp.getMsgHead()) {
            addHeadIcon();
        }
    }

    @Override
    public void initView() {
        super.initView();

        head_title.setText(MyApplication.getInstance().getSpUtil().getSchoolName());
        // 点击事件
        findViewById(R.id.attention_lay1).setOnClickListener(this);
        findViewById(R.id.attention_lay2).setOnClickListener(this);
        findViewById(R.id.attention_lay3).setOnClickListener(this);
        findViewById(R.id.attention_lay4).setOnClickListener(this);
        findViewById(R.id.attention_lay5).setOnClickListener(this);
        findViewById(R.id.attention_lay6).setOnClickListener(this);
        findViewById(R.id.attention_lay7).setOnClickListener(this);
        findViewById(R.id.attention_lay8).setOnClickListener(this);
        findViewById(R.id.attention_lay9).setOnClickListener(this);
        findViewById(R.id.activity_attention_iv_sao).setOnClickListener(this);

        mPresentClasBtn = (TextView) findViewById(R.id.attention_user_class);
        userIcon = (SimpleDraweeView) findViewById(R.id.attention_studentinfo_head);
        userName = (TextView) findViewById(R.id.attention_user_name1);

        userIcon.setOnClickListener(this);
        mPresentClasBtn.setOnClickListener(this);
    }

    private void initdate() {
        addHeadIcon();
        userName.setText(MyApplication.getInstance().getSpUtil().getTrueName());
        String classListName = MyApplication.getInstance().getSpUtil().getClassListName();
        // An empty class list shows a notice and leaves no class to choose.
        if (classListName.equals("")) {
            ToastUtils.showLong(this, "暂无授课班级!");
        }
        classNamesgroup = StringTools.getClassList(classListName);
        String classname_choose = MyApplication.getInstance().getSpUtil().getClassnameChoose();
        // With no stored choice, the first class becomes the choice: for example, if the parsed
        // list holds two names, the first one is saved and shown. Only classnameChoose is written
        // here, not classname. When the list is empty, the label shows the stored value, which may
        // be empty.
        if (classname_choose.equals("") && classNamesgroup.length > 0) {
            MyApplication.getInstance().getSpUtil().setClassnameChoose(classNamesgroup[0]);
            mPresentClasBtn.setText("当前班级：" + classNamesgroup[0]);
        } else {
            mPresentClasBtn.setText("当前班级：" + classname_choose);
        }
    }

    /**
     * 加载头像
     */
    private void addHeadIcon() {
        pathString = MyApplication.getInstance().getSpUtil().getHeadIcon();
        // Fresco's SimpleDraweeView loads the image from the stored path string.
        userIcon.setImageURI(Uri.parse(pathString));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_studentinfo_head:
                // pathString is set by addHeadIcon during initdate, so it is filled before any
                // click arrives.
                if (!pathString.isEmpty()) {
                    IntentUtils.startActivityForString(this, ImageViewPreview.class, "thumb", pathString);
                }
                break;
            case R.id.attention_user_class:
                choiceClass();
                break;
            // Each tile opens one feature screen; tile 4 leads to the leave list in
            // AskLeaveInfoActivity.
            case R.id.attention_lay1:
                IntentUtils.startActivity(this, TeacherWorkActivity.class);
                break;
            case R.id.attention_lay2:
                IntentUtils.startActivity(this, MyTeachClassActivity.class);
                break;
            case R.id.attention_lay3:
                IntentUtils.startActivity(this, CourseDemoActivity.class);
                break;
            case R.id.attention_lay4:
                IntentUtils.startActivity(this, AskLeaveInfoActivity.class);
                break;
            case R.id.attention_lay5:
                IntentUtils.startActivity(this, HomeWorkActivity.class);
                break;
            case R.id.attention_lay6:
                IntentUtils.startActivity(this, MyStudentActivity.class);
                break;
            case R.id.attention_lay7:
                IntentUtils.startActivity(this, LearningActivity.class);
                break;
            case R.id.attention_lay8:
                IntentUtils.startActivity(this, VideoCourseActivity.class);
                break;
            case R.id.attention_lay9:
                IntentUtils.startActivity(this, LectureActivity.class);
                break;
            case R.id.activity_attention_iv_sao:
                IntentUtils.startActivity(this, CaptureActivity.class);
                break;
        }
    }

    /**
     * Opens MainTabActivity in a new task with the classMessage extra.
     */
    private void intent() {
        String id = "classMessage";
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra("classMessage", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 点击选择查看的班级名
     */
    private void choiceClass() {
        // With no classes there is nothing to pick, so only a notice is shown.
        if (classNamesgroup.length == 0) {
            ToastUtils.showLong(this, "暂无授课班级!");
        } else {
            if (mBuilder == null) {
                mBuilder = new AlertDialog.Builder(this);
                mBuilder.setTitle("选择查看班级：");
                mBuilder.setItems(classNamesgroup, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        className = classNamesgroup[which];
                        mPresentClasBtn.setText("当前班级：" + className);
                        // Writing both keys keeps the home label and the screens that read
                        // getClassname, such as the leave list, on the same class.
                        MyApplication.getInstance().getSpUtil().setClassnameChoose(className);
                        MyApplication.getInstance().getSpUtil().setClassname(className);
                        dialog.dismiss();
                    }
                });
                mBuilder.setNegativeButton("取消", null);
            }
            mBuilder.show();
        }
    }

    /**
     * 拦截menu键和返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // Returning true consumes the menu key.
                return true;
            case KeyEvent.KEYCODE_BACK:
                /**
                 * 连点两次finish程序
                 */
                pressAgainExit();
                // Back never finishes this screen directly; pressAgainExit decides what happens.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 连点两次finish程序
     */
    private void pressAgainExit() {
        // The first press shows a hint and arms exit. A second press while exit.isExit() is true
        // closes the whole app through AppManager.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(this);
        } else {
            ToastUtils.showShort(getApplicationContext(), "再按一次返回键退出");
            exit.doExitInOneSecond();
        }
    }
}
