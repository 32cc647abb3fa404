/*
 * Lets a teacher write a text post, optionally attach one photo from the camera or the gallery,
 * and send it to the server from the toolbar's menu button. Either image source is scaled by
 * ImageUtils.ZoomImageView into a fixed file under ConfigUtils.SDcardPath, whose path is kept in
 * pathString and previewed in contentImage. sendMessage reads the text and pathString and posts
 * them, with uid, classname and schoolid from the stored preferences, on an AsyncTask. On success
 * the screen returns RESULT_OK and closes. camerapath is saved and restored so a camera result can
 * still be found after the screen is recreated.
 */
package com.edu.pub.teacher.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.FileUtils;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.ImageUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.Set;

/**
 * 类描述：发布分享
 */
public class ShareSendActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery pick.
     */
    public static final int TAKE_CAMREA = 11;
    public static final int PICK_PHOTO = 22;
    private EditText content;//内容
    private ImageView contentImage;//图片
    private TextView headtitle;
    private Button rightButton;
    private ProgressDialog progressDialog;
    /**
     * Full-size file the camera app is told to write to; set fresh in takeCamera and read back in
     * onActivityResult.
     */
    private String camerapath = "";
    /**
     * Path of the scaled image to upload; empty until a photo is taken or picked, so the post then
     * goes without the thumb field.
     */
    String pathString = "";
    private String className = "";

    @Override
    public int setLayoutView() {
        return R.layout.recordsendactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("发表分享",true,"发送");
    }

    @Override
    public void init() {
        content = (EditText) findViewById(R.id.recordsendactivity_content);
        contentImage = (ImageView) findViewById(R.id.recordsendactivity_image);
        findViewById(R.id.recordsendactivity_camera).setOnClickListener(this);
        findViewById(R.id.recordsendactivity_photo).setOnClickListener(this);
        progressDialog = new ProgressDialog(ShareSendActivity.this);
        progressDialog.setMessage("正在发送，请稍等...");
        String classlistname = MyApplication.getInstance().getSpUtil().getClassListName();
        Set<String> lists = StringUtils.getStringList(classlistname);
        // Turns the stored class-name set into the array that sendDialog offers as choices.
        classNamesgroup = lists.toArray(new String[lists.size()]);
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // The toolbar's right button ("发送") sends directly.
        sendMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordsendactivity_camera://拍照
                takeCamera();
                break;
            case R.id.recordsendactivity_photo://相册选取
                takePhote();
                break;
            default:
                break;
        }
    }

    /**
     * 打开摄像头
     */
    private void takeCamera() {
        // When external storage is not mounted, only a log line is written and the user sees no
        // message.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            Log.v("TestFile", "SD card 不存在，请检查SD card ！");
        } else {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/Camera/";
            File file = new File(path);
            if (!file.exists()) {
                // Creates DCIM/Camera if needed so the camera app has a folder to write into.
                file.mkdirs();
            }
            // 相机图片保存路径
            camerapath = path + System.currentTimeMillis() + ".jpg";
            // Passing EXTRA_OUTPUT makes the camera write the full image to this file instead of
            // returning a small bitmap in the result intent.
            Uri imageUri = Uri.fromFile(new File(camerapath));
            //拍照意图
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_CAMREA);
        }
    }

    /**
     * 打开相册
     */
    private void takePhote() {
        if (FileUtils.SDCardExist(ShareSendActivity.this)) {
            //应该判断sd卡存不存在才进行访问
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, PICK_PHOTO);
        }
    }

    /**
     * 发送之前申请网络
     */
    private void sendMessage() {

        // 检测是否连接网络
        boolean isnet = NetUtil.isNetConnected(ShareSendActivity.this);
        // Offline, missing storage or empty text each end the method with no request and no
        // message.
        if (isnet) {
            boolean isCanDoIT = FileUtils.SDCardExist(ShareSendActivity.this);
            if (isCanDoIT) {
                if (content.getText().toString() != null && !content.getText().toString().equals("")) {
                    // The dialog stays up until onPostExecute cancels it.
                    progressDialog.show();
                    // 1024 * 1000 = 1,024,000 bytes; above this the user is warned (on this
                    // thread, before the task), but the request is still sent with the image.
                    if (new File(pathString).length() >= 1024 * 1000) {
                        ToastUtils.showShort(ShareSendActivity.this,"图片过大，请将图片进行缩小处理后上传！");
                    }
                    // 发送图文信息
                    new AsyncTask<Object, Object, String>() {
                        @Override
                        protected String doInBackground(Object... params) {

                            // The class, school and user are sent as body fields, not in the query
                            // string.
                            String url = ConfigUtils.baseurl + "index.php?d=android&c=share&m=save";

                            RequestParams postParams = new RequestParams();
                            postParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());//用户uid
                            postParams.addBodyParameter("title", content.getText().toString());
                            postParams.addBodyParameter("classname", MyApplication.getInstance().getSpUtil().getClassname());
                            postParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());

                            // The length check keeps an empty pathString (no photo chosen) from
                            // adding a thumb part.
                            if (pathString.length() > 8 && new File(pathString) != null) {
                                postParams.addBodyParameter("thumb", new File(pathString));
                            }
                            // Blocking POST, run on the worker thread; its response string goes to
                            // onPostExecute.
                            return HttpsUtils.httpPost(url, postParams);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            progressDialog.cancel();
                            // MyJsonUtils.isPostSuccess decides from the response body; on failure
                            // the text and photo stay so the user can press send again.
                            boolean isSendSuccess = MyJsonUtils.isPostSuccess(result);
                            if (isSendSuccess) {
                                ToastUtils.showShort(ShareSendActivity.this, "发送成功！");
                                Intent takephotoIntent = new Intent();
                                // An empty intent with RESULT_OK tells the activity that opened
                                // this screen that a share was posted.
                                setResult(Activity.RESULT_OK, takephotoIntent);
                                finish();
                            } else {
                                ToastUtils.showShort(ShareSendActivity.this, "发送失败！");
                            }

                        }
                    }.execute();
                }
            }
        }
    }

    private String[] classNamesgroup;

    /**
     * 选择对话框
     */
    private void sendDialog() {
        // With no classes the dialog is not shown at all.
        if (classNamesgroup.length == 0) {
            ToastUtils.showLong(ShareSendActivity.this, "暂无授课班级!");
            return;
        }
        if (content.getText().length() == 0) {
            ToastUtils.showShort(ShareSendActivity.this, "请添加文字内容！");
        } else {
            //创建对话框
            new AlertDialog.Builder(ShareSendActivity.this)
                    .setTitle("发送分享到：")
                            //设置要显示的一个数组
                    .setItems(classNamesgroup,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) { //点击事件

                                    // Stores the chosen class, then sends, then closes the list.
                                    className = classNamesgroup[which];
                                    sendMessage();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null)
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen may be recreated while the camera app is in front.
        outState.putString("camerapath", camerapath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to "" when the bundle has no saved path.
        camerapath = savedInstanceState.getString("camerapath", "");
    }

    /**
     * 拍照、相册选择返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent data) {
        // 对应拍照返回
        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_CAMREA) {
            // The scaled camera image always goes to the same file, so each new shot replaces the
            // previous one.
            pathString = ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath;
            File file = ImageUtils.ZoomImageView(camerapath, pathString, MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
            // At 1,024,000 bytes or more, the same scaling call is run once more with the same
            // arguments and target.
            if (file.length() >= 1024 * 1000) {
                file = ImageUtils.ZoomImageView(camerapath, pathString, MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
            }
            // The preview is read back from pathString, so what is shown is the scaled file that
            // will be uploaded.
            Bitmap bitmap = ImageUtils.readFileBitMap(pathString);
            if (bitmap != null) {
                contentImage.setImageBitmap(bitmap);
            } else {
                Toast.makeText(ShareSendActivity.this, "选择图片文件出错,请重新尝试！", Toast.LENGTH_LONG).show();
            }
        }
        // 对应相册返回
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_PHOTO) {
            // The gallery path works only on a RESULT_OK return; a cancelled pick leaves any
            // earlier image in place.
            dopickphoto(requestCode, data);
        }
        // super runs after this class's handling so fragments still get the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 相册选择
     */
    private void dopickphoto(int requestCode, Intent data) {
        String picPath = null;
        Intent intent = new Intent();

        if (data == null)
            Toast.makeText(ShareSendActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
        else {
            Uri photoUri = data.getData();
            if (photoUri == null)
                Toast.makeText(ShareSendActivity.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            else {
                // The MediaStore DATA column holds the file-system path behind a content URI,
                // which ZoomImageView needs as its source.
                String projection[] = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    // A null cursor, no row or no DATA column or value leaves picPath null and
                    // ends in the "选择文件不正确" message.
                    cursor = getContentResolver().query(photoUri, projection, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        if (columnIndex >= 0 && cursor.moveToFirst()) {
                            picPath = cursor.getString(columnIndex);
                        }
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading it throws; errors
                    // from close itself are ignored.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {

                        }
                    }
                }
                if (picPath != null) {
                    // Gallery images use their own fixed target file, separate from the camera
                    // one, so pathString points at whichever source was used last.
                    pathString = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
                    // The returned file is not used; the result is checked by reading the bitmap
                    // back from pathString.
                    ImageUtils.ZoomImageView(picPath, pathString, MyApplication.getInstance().display_width, MyApplication.getInstance().display_height);
                    Bitmap bitmap = ImageUtils.readFileBitMap(pathString);
                    if (bitmap != null) {
                        contentImage.setImageBitmap(bitmap);
                    } else {
                        Toast.makeText(ShareSendActivity.this, "选择图片文件出错,请重新尝试！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ShareSendActivity.this, "选择文件不正确", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
