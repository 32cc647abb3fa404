/*
 * Composes a record from text and an optional picture and posts it to the server. The camera or
 * gallery result comes back in onActivityResult. There the picture is scaled by
 * ImageUtils.ZoomImageView into a copy under ConfigUtils.SDcardPath, which is previewed and whose
 * path is kept in pathString. sendMessage posts the user id, the text and, when pathString is set,
 * that file. On success it sets RESULT_OK and finishes. camerapath is saved in the instance state,
 * so a recreated activity still knows where the camera wrote the photo.
 */
package com.edu.pub.teacher.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

public class RecordSendActivity extends BaseActivity {

    private Button rightButton;
    private TextView headtitle;
    private EditText content;
    private ImageView contentImage;
    /**
     * Request codes that tell the camera and gallery results apart in onActivityResult.
     */
    public static final int TAKE_CAMREA = 11;
    public static final int PICK_PHOTO = 22;
    /**
     * Full-size file the camera app is asked to write; it is read again only in onActivityResult.
     */
    private String camerapath = "";
    /**
     * Path of the scaled copy to upload; "" means no picture was chosen.
     */
    private String pathString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordsendactivity);
        initHeadActionBar();
    }

    /**
     * 初始化顶部标题栏
     */
    @Override
    public void initHeadActionBar() {
        findViewById(R.id.head_action_both_backimage).setOnClickListener(this);
        headtitle = (TextView) findViewById(R.id.head_action_both_title);
        headtitle.setText("发表档案");
        rightButton = (Button) findViewById(R.id.head_action_both_right);
        rightButton.setText("发送");
        rightButton.setOnClickListener(this);

        content = (EditText) findViewById(R.id.recordsendactivity_content);
        contentImage = (ImageView) findViewById(R.id.recordsendactivity_image);
        findViewById(R.id.recordsendactivity_camera).setOnClickListener(this);
        findViewById(R.id.recordsendactivity_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.recordsendactivity_camera:
                takeCamera();
                break;
            case R.id.recordsendactivity_photo:
                takePhote();
                break;
            case R.id.head_action_both_backimage:
                finish();
                break;
            case R.id.head_action_both_right:
                sendMessage();
                break;
        }
    }

    private void takeCamera() {
        // Without mounted external storage only a log line is written; no camera opens and the
        // user sees nothing.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.v("TestFile", "SD card 不存在，请检查SD card ！");
        } else {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/Camera/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Named by the current time in milliseconds, so each shot gets its own file.
            camerapath = path + System.currentTimeMillis() + ".jpg";
            Uri uri = Uri.fromFile(new File(camerapath));

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to this file, and
            // onActivityResult reads it from camerapath instead of from the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKE_CAMREA);
        }
    }

    private void takePhote() {
        // Opens the picker only when FileUtils.SDCardExist passes.
        if (FileUtils.SDCardExist(this)) {
            Intent intent = new Intent();
            /* 开启Pictures画面Type设定为image */
            intent.setType("image/*");
            /* 使用Intent.ACTION_GET_CONTENT这个Action */
            intent.setAction(Intent.ACTION_GET_CONTENT);
            /* 取得相片后回到本画面 */
            startActivityForResult(intent, PICK_PHOTO);
        }
    }

    private void sendMessage() {
        // These checks run before any task starts; only the empty-text case here shows a toast.
        if (!NetUtil.isNetConnected(this)) {
            return;
        }
        if (!FileUtils.SDCardExist(this)) {
            return;
        }

        // Checks only for zero length, so text of spaces passes.
        if (content.getText().length() == 0) {
            ToastUtils.showShort(this, "请添加文字内容！");
            return;
        }

        new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... params) {
                String url = ConfigUtils.baseurl
                        + "index.php?d=android&c=student&m=record_save";
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
                requestParams.addBodyParameter("title", content.getText()
                        .toString());
                // Any path of 8 characters or fewer, including "", is treated as no picture. For
                // example, "" has length 0, so no thumb part is sent.
                if (pathString.length() > 8) {
                    requestParams.addBodyParameter("thumb", new File(
                            pathString));
                }

                // The raw server response is returned, and MyJsonUtils.isPostSuccess judges it on
                // the main thread.
                return HttpsUtils.httpPost(url, requestParams);
            }

            @Override
            protected void onPostExecute(String result) {
                if (MyJsonUtils.isPostSuccess(result)) {
                    ToastUtils.showShort(RecordSendActivity.this, "发送成功！");
                    // The result must be set before finish so RecordActivity receives RESULT_OK
                    // and reloads.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(RecordSendActivity.this, "发送失败！");
                }
            }
        }.execute();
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
        // Falls back to "" when the key is missing.
        camerapath = savedInstanceState.getString("camerapath", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_CAMREA) {
                // pathString is set before scaling, so it points at the scaled copy that
                // sendMessage will upload.
                pathString = ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath;
                // Reads the camera's full-size file from camerapath and passes the screen width
                // and height to ZoomImageView, which writes the scaled copy to pathString.
                File file = ImageUtils.ZoomImageView(camerapath,
                        pathString, MyApplication.getInstance().display_width,
                        MyApplication.getInstance().display_height);

                // The preview shows the scaled copy, not the original.
                Bitmap bitmap = BitmapFactory.decodeFile(file
                        .getAbsolutePath());
                contentImage.setImageBitmap(bitmap);
            }
        }
        if (resultCode == RESULT_OK) {

            // The two branches match different request codes, so at most one runs for a result.
            if (requestCode == PICK_PHOTO) {
                dopickphoto(requestCode, data);
            }
        }
        // Every result is also passed to the base class, whatever its code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 取图片保持到指定位置
     */
    private void dopickphoto(int requestCode, Intent data) {
        // Stays null unless the query returns a row with a DATA column.
        String picPath = null;

        if (data == null) {
            Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
        } else {
            Uri photoUri = data.getData();
            if (photoUri != null) {
                // 查询图片文件路径的列
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    // Asks the content provider for the file path behind the picked Uri.
                    cursor = getContentResolver().query(photoUri, projection, null,
                            null, null);
                    if (cursor != null) {
                        int columnIndex = cursor
                                .getColumnIndex(projection[0]);
                        // getColumnIndex returns -1 when the provider has no DATA column; picPath
                        // then stays null and the "wrong file" toast follows.
                        if (columnIndex >= 0 && cursor.moveToFirst()) {
                            picPath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }
                } finally {
                    // Also closes the cursor if the query or read threw, and any exception from
                    // closing is ignored.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }

                if (picPath != null) {
                    // The picked image is scaled into the configured pick path, and that copy is
                    // what gets uploaded.
                    pathString = ConfigUtils.SDcardPath
                            + ConfigUtils.pickimagepath;
                    File file = ImageUtils.ZoomImageView(picPath,
                            pathString, MyApplication.getInstance().display_width,
                            MyApplication.getInstance().display_height);

                    // Decodes the scaled file for the preview, as in the camera branch.
                    Bitmap bitmap = BitmapFactory.decodeFile(file
                            .getAbsolutePath());
                    contentImage.setImageBitmap(bitmap);

                } else {
                    Toast.makeText(this, "选择文件不正确", Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            }
        }
    }

}
