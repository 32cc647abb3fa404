/*
 * Shows a form for uploading a local file and drives the upload through UploadPresenter. init
 * reads the path from the intent, shows the file's name, size and thumbnail, and pre-fills the
 * author. It then asks the presenter for any existing progress on that path. The presenter, built
 * with this activity as its UploadViewImp, reads the form through the getters and pushes state
 * back through setUploadBtn, setUploadProgress, setTime and uploadCheckSuccess. The flags
 * isUpload, isFinish and isStop, changed only by setUploadBtn and uploadCheckSuccess, decide what
 * a press of the upload button does.
 */
package com.edu.pub.teacher.activity.vedio;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.presenter.UploadPresenter;
import com.edu.pub.teacher.presenter.VideoSecletPresenter;
import com.edu.pub.teacher.presenter.imp.UploadViewImp;

import java.io.File;

public class UploadInfoActivity extends BaseAppCompatActivity implements
        View.OnClickListener, UploadViewImp {

    @InjectView(R.id.upload_info_file_sourse) TextView fileSourseName;
    @InjectView(R.id.upload_info_file_size) TextView fileSourseSize;
    @InjectView(R.id.upload_info_file_time) TextView fileSourseTime;
    @InjectView(R.id.upload_info_name_edit) EditText fileNameEdit;
    @InjectView(R.id.upload_info_content_text) EditText fileContent;
    @InjectView(R.id.upload_info_autor_edit) EditText fileAutorEdit;
    @InjectView(R.id.upload_info_uploading_btn) Button uploadBtn;
    @InjectView(R.id.upload_info_uploading_pro) ProgressBar uploadPro;
    @InjectView(R.id.upload_info_uploading_pro_text) TextView uploadProText;
    @InjectView(R.id.upload_info_grade) TextView gradeText;
    @InjectView(R.id.upload_info_catid) TextView catidText;
    @InjectView(R.id.upload_info_file_img) ImageView img;

    /**
     * Local file path taken from the "filePath" extra. It feeds the File lookup, the thumbnail and
     * every presenter call.
     */
    String path;
    String fileName;
    long fileSize;
    /**
     * Grade code "1" to "9" chosen in choiceGrade. It stays "" until the user picks one, and
     * getGrade returns it as is.
     */
    private String mGrade = "";
    private String mCatid = "";

    /**
     * True while an upload runs. Status 2 and uploadCheckSuccess set it; statuses 3 and 5 clear
     * it.
     */
    boolean isUpload = false;
    /**
     * 记录是否上传完成
     */
    boolean isFinish = false;
    /**
     * 记录暂停
     */
    boolean isStop = false;

    UploadPresenter presenter;

    /**
     * Items for the grade dialog. The item at index i maps to grade code i+1, so the last of the
     * nine entries gives "9".
     */
    String[] classNamesgroup = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "中考备考专区"};
    /**
     * Items for the subject dialog. The item at index i maps to subject code i+1, so the
     * fourteenth entry gives "14".
     */
    String[] catidGroup = {"语文", "数学", "英语", "其它", "音乐", "美术", "体育", "品德", "电脑", "心理", "物理",
            "化学", "历史", "政治"};
    @Override
    public int setLayoutView() {
        return R.layout.activity_upload_info;
    }

    @Override
    protected void initToolbar() {
        setToolText("上传文件", false, null);
    }

    @Override
    public void init() {
        path = getIntent().getStringExtra("filePath");
        if ("".equals(path)) {
            finish();
        }
        // Pre-fills the author field with getTrueName from the application's getSpUtil(). The user
        // can still edit it until an upload starts.
        fileAutorEdit.setText(MyApplication.getInstance().getSpUtil()
                .getTrueName());
        uploadBtn.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        catidText.setOnClickListener(this);
        // The presenter is created before getUploadPro is called, because every later button press
        // and callback goes through it.
        presenter = new UploadPresenter(mContext, this);
        initData();
        // Queries progress for this path on open, before the user presses anything. With isStop
        // still false, a resulting uploadCheckSuccess does not start an upload.
        presenter.getUploadPro(path);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that arrives before init has created the presenter.
        if (presenter != null) {
            presenter.exit();
        }
    }

    void initData() {
        File file = new File(path);
        fileName = file.getName();
        fileSize = file.length();
        // The division happens on the long before conversion to double, so the size is cut to
        // whole megabytes. For example, 5,500,000 bytes becomes 5371 and then 5, shown as "5.0M".
        // Anything under 1,048,576 bytes shows "0.0M".
        double sizeMb = (fileSize / 1024) / 1024;
        fileSourseName.setText(fileName);
        fileSourseSize.setText(sizeMb + "M");
        try {
            // Requests a 200 by 120 thumbnail for the path. Any exception is caught, so a file
            // that yields no thumbnail leaves the image empty without aborting init.
            img.setImageBitmap(VideoSecletPresenter.getVideoThumbnail(path, 200, 120, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_info_grade:
                choiceGrade();
                break;
            case R.id.upload_info_catid:
                choiceCatid();
                break;
            case R.id.upload_info_uploading_btn:// 上传按钮
                // While idle and unfinished, a paused upload re-queries progress
                // (uploadCheckSuccess then resumes it), and otherwise a new upload starts. While
                // uploading, the press stops it. Once finished, the press does nothing.
                if (!isUpload && !isFinish) {
                    if (isStop) {
                        // 获取上传进度
                        presenter.getUploadPro(path);
                    } else {
                        presenter.upload(path);
                    }
                } else {
                    if (isUpload) {
                        presenter.stop();
                    }
                }
                break;
            default:
                break;
        }
    }

    //选择年级
    private void choiceGrade() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("选择年级");
        mBuilder.setItems(classNamesgroup, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's position, so it indexes the same array the dialog
                // displays.
                String classNameStr = classNamesgroup[which];
                gradeText.setText(classNameStr);

                // Each branch compares against the array entry at one index and yields index+1.
                // For example, "初一" at index 6 gives mGrade "7".
                if (classNameStr.equals(classNamesgroup[0])){
                    //一年级
                    mGrade = "1";
                } else if (classNameStr.equals(classNamesgroup[1])){
                    //二年级
                    mGrade = "2";
                }else if (classNameStr.equals(classNamesgroup[2])){
                    //三年级
                    mGrade = "3";
                }else if (classNameStr.equals(classNamesgroup[3])){
                    //四年级
                    mGrade = "4";
                }else if (classNameStr.equals(classNamesgroup[4])){
                    //五年级
                    mGrade = "5";
                }else if (classNameStr.equals(classNamesgroup[5])){
                    //六年级
                    mGrade = "6";
                }else if (classNameStr.equals(classNamesgroup[6])){
                    //初一
                    mGrade = "7";
                }else if (classNameStr.equals(classNamesgroup[7])){
                    //初二
                    mGrade = "8";
                }else if (classNameStr.equals(classNamesgroup[8])){
                    //中考
                    mGrade = "9";
                }

                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog, so the earlier gradeText and mGrade are kept.
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();
    }

    //选择科目
    private void choiceCatid() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle("选择科目分类");
        mBuilder.setItems(catidGroup, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String catidStr = catidGroup[which];
                catidText.setText(catidStr);

                // Same index+1 mapping as the grades. For example, "物理" at index 10 gives mCatid
                // "11".
                if (catidStr.equals(catidGroup[0])){
                    //语文
                    mCatid = "1";
                } else if (catidStr.equals(catidGroup[1])){
                    //数学
                    mCatid = "2";
                }else if (catidStr.equals(catidGroup[2])){
                    //英语
                    mCatid = "3";
                }else if (catidStr.equals(catidGroup[3])){
                    //其它
                    mCatid = "4";
                }else if (catidStr.equals(catidGroup[4])){
                    //音乐
                    mCatid = "5";
                }else if (catidStr.equals(catidGroup[5])){
                    //美术
                    mCatid = "6";
                }else if (catidStr.equals(catidGroup[6])){
                    //体育
                    mCatid = "7";
                }else if (catidStr.equals(catidGroup[7])){
                    //品德
                    mCatid = "8";
                }else if (catidStr.equals(catidGroup[8])){
                    //电脑
                    mCatid = "9";
                }else if (catidStr.equals(catidGroup[9])){
                    //心理
                    mCatid = "10";
                }else if (catidStr.equals(catidGroup[10])){
                    //物理
                    mCatid = "11";
                }else if (catidStr.equals(catidGroup[11])){
                    //化学
                    mCatid = "12";
                }else if (catidStr.equals(catidGroup[12])){
                    //历史
                    mCatid = "13";
                }else if (catidStr.equals(catidGroup[13])){
                    //政治
                    mCatid = "14";
                }

                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton("取消", null);
        mBuilder.show();
    }

    /**
     * Status codes map as follows: 1 ready, 2 uploading, 3 finished, 4 error, 5 paused. Any other
     * value is ignored.
     */
    @Override
    public void setUploadBtn(int status) {
        switch (status) {
            case 1:
                uploadBtn.setText("点击上传");
                break;
            case 2:
                // Locks all five metadata inputs once uploading starts, so what is sent matches
                // what is shown. No branch here enables them again.
                fileNameEdit.setEnabled(false);
                fileAutorEdit.setEnabled(false);
                fileContent.setEnabled(false);
                gradeText.setEnabled(false);
                catidText.setEnabled(false);
                uploadBtn.setText("正在上传");
                isUpload = true;
                break;
            case 3:
                uploadBtn.setText("上传完成");
                isUpload = false;
                isFinish = true;
                break;
            // Only the label changes. The flags keep their previous values, so the next press
            // behaves as it did before the error.
            case 4:
                uploadBtn.setText("上传异常");
                break;
            // Setting isStop makes the next button press go through getUploadPro rather than
            // upload.
            case 5:// 暂停
                uploadBtn.setText("停止");
                isFinish = false;
                isUpload = false;
                isStop = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void setUploadProgress(int progress) {
        uploadPro.setProgress(progress);
        uploadProText.setText(progress + "%");

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public String getName() {
        return fileAutorEdit.getText().toString().trim();
    }

    @Override
    public String getFileTitle() {
        return fileNameEdit.getText().toString().trim();
    }

    @Override
    public String getContent() {
        return fileContent.getText().toString().trim();
    }

    @Override
    public String getGrade() {
        return mGrade;
    }

    @Override
    public String getCatid() {
        return mCatid;
    }

    @Override
    public String getTime() {
        return fileSourseTime.getText().toString().trim();
    }

    @Override
    public void setFileTitle(String fileTitle) {
        this.fileNameEdit.setText(fileTitle);
    }

    @Override
    public void setContent(String content) {
        this.fileContent.setText(content);
    }

    @Override
    public void setGrade(String grade) {

    }

    @Override
    public void setCatid(String catid) {

    }

    @Override
    public void setTime(String time) {
        this.fileSourseTime.setText(time);
    }

    @Override
    public void uploadCheckSuccess() {
        if (isStop) {
            presenter.upload(path);
            isUpload = true;
            isStop = false;
        }
    }
}
