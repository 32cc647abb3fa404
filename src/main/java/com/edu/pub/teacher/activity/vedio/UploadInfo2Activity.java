/*
 * Lets the user fill in a title, author, grade and subject for a local video passed in the
 * "filePath" extra, then uploads it as a multipart POST together with a thumbnail. init reads the
 * path and wires the clicks, and initData fills in the file info and saves a thumbnail PNG whose
 * path later goes into the request. The grade and subject dialogs set mGrade and mCatid, which
 * upload requires. Progress callbacks pass through handler to update the bar and label, and a
 * successful response moves the video into a per-user folder and closes the screen.
 */
package com.edu.pub.teacher.activity.vedio;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.presenter.VideoSecletPresenter;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 上传信息填写
 */
public class UploadInfo2Activity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Video path from the launching intent, read in init and shared by initData, saveBitmap, both
     * upload calls and uploadFinish.
     */
    String path;

    @InjectView(R.id.upload_info_file_sourse)
    TextView fileSourseName;
    @InjectView(R.id.upload_info_file_size)
    TextView fileSourseSize;
    @InjectView(R.id.upload_info_name_edit)
    EditText fileNameEdit;
    @InjectView(R.id.upload_info_autor_edit)
    EditText fileAutorEdit;
    @InjectView(R.id.upload_info_uploading_btn)
    Button uploadBtn;
    @InjectView(R.id.upload_info_uploading_pro)
    ProgressBar uploadPro;
    @InjectView(R.id.upload_info_uploading_pro_text)
    TextView uploadProText;
    @InjectView(R.id.upload_info_grade)
    TextView gradeText;
    @InjectView(R.id.upload_info_catid)
    TextView catidText;
    @InjectView(R.id.upload_info_file_img)
    ImageView img;

    String fileName;
    long fileSize;
    /**
     * Path of the saved thumbnail, or "" when saving failed; upload adds a thumb part only when
     * this names an existing file.
     */
    String imgPath = "";


    /**
     * Code 1 carries a percentage in arg1: below 100 it moves the bar and label, and at 100 or
     * more it marks the upload finished. Code 2 means all bytes are written and sets only the
     * finished texts.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                int progress = msg.arg1;
                if (progress < 100) {
                    uploadPro.setProgress(progress);
                    uploadProText.setText(progress + "%");
                } else {
                    uploadPro.setProgress(100);
                    uploadBtn.setText("上传完成");
                    uploadProText.setText("100%");
                }
            } else if (msg.what == 2) {
                uploadBtn.setText("上传完成");
                uploadProText.setText("100%");
            }

            return false;
        }
    });

    /**
     * Grade labels in dialog order; choiceGrade turns index i into code i + 1, so the 9 entries
     * give "1" to "9".
     */
    String[] classNamesgroup = new String[]{
            "一年级",
            "二年级",
            "三年级",
            "四年级",
            "五年级",
            "六年级",
            "初一",
            "初二",
            "中考备考专区"
            };
    /**
     * Subject labels in dialog order; choiceCatid turns index i into code i + 1, giving "1" to
     * "14" for the 14 entries.
     */
    String[] catidGroup = new String[]{
            "语文",
            "数学",
            "英语",
            "其它",
            "音乐",
            "美术",
            "体育",
            "品德",
            "电脑",
            "心理",
            "物理",
            "化学",
            "历史",
            "政治"
    };
    /**
     * Both stay "" until a dialog choice is made, and upload refuses to send while either is
     * empty.
     */
    private String mGrade = "";
    private String mCatid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int setLayoutView() {
        return R.layout.activity_upload_info2;
    }

    @Override
    protected void initToolbar() {
        setToolText("我的上传", false,null);

    }

    @Override
    public void init() {
        // The key "filePath" must match the key the launching screen puts in the intent; an empty
        // value asks for the activity to finish.
        path = getIntent().getStringExtra("filePath");
        if ("".equals(path)){
            finish();
        }

        uploadBtn.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        catidText.setOnClickListener(this);
        // initData needs both path and the injected views, so it runs after both are set.
        initData();
    }

    /**
     * 初始化
     */
    void initData(){

        //得到文件名
        File file = new File(path);
        fileName = file.getName();
        //获取文件大小的多少M
        fileSize =  file.length();
        // The division is done on long values before widening to double, so the shown size is
        // whole megabytes rounded down: 5,500,000 bytes gives 5 and shows "5.0M".
        double fileSizeM = fileSize / 1024 / 1024;


        //文件来源
        fileSourseName.setText(fileName);
        fileSourseSize.setText(fileSizeM+"M");
        //作者名称
        fileAutorEdit.setText(MyApplication.getInstance().getSpUtil().getTrueName());
        try {
            //设置视频缩略图 宽 高
            img.setImageBitmap(VideoSecletPresenter.getVideoThumbnail(path,200,120,1));

        } catch (Exception e) {
            e.printStackTrace();
        }
        imgPath = saveBitmap();
    }

    /**
     * 保存截图图片
     * @return 图片路径，失败时为空串
     */
    private String saveBitmap(){

        // The name is fixed, so each call replaces the previous thumbnail in
        // ConfigUtils.SDcardPath, deleting the old file first.
        String bitmapName = "video_img.png";
        File f = new File(ConfigUtils.SDcardPath, bitmapName);
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            Bitmap bitmap = VideoSecletPresenter.getVideoThumbnail(path,200,120,1);
            // The stream has already created the file, so a null thumbnail leaves an empty file
            // behind and returns "", which makes upload skip the thumb part.
            if (bitmap == null) {
                fos.close();
                return "";
            }
            // PNG is lossless, so Android ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            return ConfigUtils.SDcardPath+bitmapName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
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
            case R.id.upload_info_uploading_btn:
                // On Wi-Fi the upload starts at once. Otherwise a dialog that back presses and
                // outside taps cannot close asks for confirmation, and only its positive button
                // uploads.
                if (NetUtil.isWifiState()) {
                    upload(path);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("当前不在wifi网络下");
                    builder.setMessage("你仍要一意孤行么？");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    upload(path);
                                }
                            }
                    );
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;
        }
    }

    /**
     * 上传文件
     * @param path 视频文件路径
     */
    void upload(String path){
        File uploadFile = new File(path);
        String fileName = fileNameEdit.getText().toString().trim();
        String autor = fileAutorEdit.getText().toString().trim();

        // Grade, subject, title and author must all be non-empty, with title and author trimmed.
        // These checks run before the file is tested, so a missing field is reported even if the
        // file is gone.
        if ("".equals(fileAutorEdit) || "".equals(mGrade)|| "".equals(mCatid) || "".equals(fileName)|| "".equals(autor)){
            ToastUtils.showShort(this,"请填写完整");
            return;
        }
        // The path must name an existing regular file; a directory or a missing file only shows a
        // toast.
        if (uploadFile != null && uploadFile.exists() && uploadFile.isFile()) {

            ToastUtils.showShort(AppData.getContext(),"文件开始上传");
            // Disabled before the request is sent, so a second tap cannot start another upload of
            // the same file; a failed upload enables it again.
            uploadBtn.setEnabled(false);

            File videoFile = new File(path);
            String pathUrl = ConfigUtils.baseurl + "index.php?d=android&c=video&m=save";
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The school, class and user IDs come from getSpUtil(), not from this screen.
            params.put("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
            params.put("classid", MyApplication.getInstance().getSpUtil().getClassnameChoose());
            params.put("uid", MyApplication.getInstance().getSpUtil().getUid());
            params.put("name",autor);
            params.put("title", fileName);
            params.put("content", "");
            params.put("grade", mGrade);
            params.put("catid", mCatid);
            // imgPath is "" when the thumbnail could not be saved, and File("").isFile() is false,
            // so the request then has no thumb part.
            File thumbFile = new File(imgPath);
            if (thumbFile.isFile()){
                try {
                    params.put("thumb", thumbFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            try {
                params.put("video", videoFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // content and video_time are always sent empty.
            params.put("video_time", "");

            // Success moves the file and closes the screen, failure shows the response text and
            // enables the button again, and progress feeds handler.
            httpClient.post(pathUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ToastUtils.showShort(UploadInfo2Activity.this,"上传完成");
                    LogHelper.i("上传完成" + responseString);
                    uploadFinish();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showShort(UploadInfo2Activity.this,"上传失败" + responseString);
                    LogHelper.i("上传失败" + responseString);
                    uploadBtn.setEnabled(true);

                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Progress is ignored when the total is 4096 bytes or less. Multiplying before
                    // dividing keeps the percentage from truncating to 0: 512,000 of 2,048,000
                    // bytes gives 25 and a code 1 message. Once bytesWritten reaches totalSize, a
                    // code 2 message is sent instead.
                    if (totalSize > 4096){
                        int progress = (int) (bytesWritten * 100 / totalSize);
                        Message message = new Message();
                        if (bytesWritten < totalSize){
                            message.what = 1;
                            message.arg1 = progress;
                        }else {
                            message.what = 2;
                            message.arg1 = 100;
                        }
                        handler.sendMessage(message);
                    }

                }
            });
        }else{
            ToastUtils.showShort(this,"视频文件不存在");
        }

    }

    /**
     * 上传完成，将视频移动到当前用户的已上传完成文件夹
     */
    private void uploadFinish(){
        File sourceFile = new File(path);
        if (sourceFile.isFile()){
            // The target folder is ConfigUtils.VIDEO_FINISH plus the user ID, so each user's
            // finished videos stay apart.
            boolean moved = FileUtils.move(sourceFile,
                    ConfigUtils.VIDEO_FINISH +"/" + MyApplication.getInstance().getSpUtil().getUid());
            // The screen closes in every branch; the result of the move and whether the source
            // still exists change nothing else.
            if(moved){
                finish();
            }else{
                finish();//文件移动失败
            }
        }else {
            finish();//源文件不存在
        }

    }

    /**
     * Builds a new dialog on every tap. The chosen label is shown in gradeText and its list
     * position sets mGrade: the eighth entry, index 7, sets "8".
     */
    private void choiceGrade() {
        AlertDialog.Builder mBuilder = null;
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle("选择年级");
            mBuilder.setItems(classNamesgroup, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String classNameStr = classNamesgroup[which];
                    gradeText.setText(classNameStr);
                    if (classNameStr.equals(classNamesgroup[0])) {
                        mGrade = "1";
                    } else if (classNameStr.equals(classNamesgroup[1])) {
                        mGrade = "2";
                    } else if (classNameStr.equals(classNamesgroup[2])) {
                        mGrade = "3";
                    } else if (classNameStr.equals(classNamesgroup[3])) {
                        mGrade = "4";
                    } else if (classNameStr.equals(classNamesgroup[4])) {
                        mGrade = "5";
                    } else if (classNameStr.equals(classNamesgroup[5])) {
                        mGrade = "6";
                    } else if (classNameStr.equals(classNamesgroup[6])) {
                        mGrade = "7";
                    } else if (classNameStr.equals(classNamesgroup[7])) {
                        mGrade = "8";
                    } else if (classNameStr.equals(classNamesgroup[8])) {
                        mGrade = "9";
                    }

                    dialog.dismiss();
                }
            });
            // Cancel has no listener, so it only closes the dialog and leaves the earlier choice,
            // or "", unchanged.
            mBuilder.setNegativeButton("取消", null);
        }
        mBuilder.show();

    }

    /**
     * Follows the same pattern for subjects over catidGroup: the chosen label goes to catidText
     * and its position sets mCatid, so the last entry, index 13, sets "14".
     */
    private void choiceCatid() {
        AlertDialog.Builder mBuilder = null;
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle("选择科目分类");
            mBuilder.setItems(catidGroup, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String catidStr = catidGroup[which];
                    catidText.setText(catidStr);
                    if (catidStr.equals(catidGroup[0])) {
                        mCatid = "1";
                    } else if (catidStr.equals(catidGroup[1])) {
                        mCatid = "2";
                    } else if (catidStr.equals(catidGroup[2])) {
                        mCatid = "3";
                    } else if (catidStr.equals(catidGroup[3])) {
                        mCatid = "4";
                    } else if (catidStr.equals(catidGroup[4])) {
                        mCatid = "5";
                    } else if (catidStr.equals(catidGroup[5])) {
                        mCatid = "6";
                    } else if (catidStr.equals(catidGroup[6])) {
                        mCatid = "7";
                    } else if (catidStr.equals(catidGroup[7])) {
                        mCatid = "8";
                    } else if (catidStr.equals(catidGroup[8])) {
                        mCatid = "9";
                    } else if (catidStr.equals(catidGroup[9])) {
                        mCatid = "10";
                    } else if (catidStr.equals(catidGroup[10])) {
                        mCatid = "11";
                    } else if (catidStr.equals(catidGroup[11])) {
                        mCatid = "12";
                    } else if (catidStr.equals(catidGroup[12])) {
                        mCatid = "13";
                    } else if (catidStr.equals(catidGroup[13])) {
                        mCatid = "14";
                    }

                    dialog.dismiss();
                }
            });
            mBuilder.setNegativeButton("取消", null);
        }
        mBuilder.show();

    }
}
