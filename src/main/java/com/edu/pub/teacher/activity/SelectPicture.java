/*
 * Lets the user take a photo, pick an existing image, or cancel, and hands a compressed copy back
 * to the caller. A photo is written to a timestamped JPEG under DCIM/Camera, and that path is kept
 * in camerapath across recreation. A picked image is resolved to a file path through the content
 * resolver. Either source is compressed by ImageUtils.ZoomImageView into a fixed ConfigUtils path
 * with 900 and 900 as its size arguments. The activity then finishes with TAKE_PHOTO or PICK_PHOTO
 * as its result code, plus an issuccess extra telling whether a file came back.
 */
package com.edu.pub.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.common.utils.ImageUtils;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.io.File;

/**
 * 选择图片
 */
public class SelectPicture extends Activity implements View.OnClickListener {
    /**
     * These values serve both as request codes for the camera and picker and as result codes
     * returned to the caller, which must therefore compare resultCode against them rather than
     * against RESULT_OK.
     */
    public final static int TAKE_PHOTO = 11;
    public final static int PICK_PHOTO = 22;
    /**
     * Path the camera writes to, read back in onActivityResult after the camera returns.
     */
    String camerapath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera path if the activity was recreated while the camera app was
        // in front.
        if (savedInstanceState != null) {
            camerapath = savedInstanceState.getString("camerapath", "");
        }
        setContentView(R.layout.selec_picture);
        Button takePicButton = (Button) findViewById(R.id.btn_take_photo);
        Button pickPicButton = (Button) findViewById(R.id.btn_pick_photo);
        Button cancelPicButton = (Button) findViewById(R.id.btn_cancel);
        takePicButton.setOnClickListener(this);
        pickPicButton.setOnClickListener(this);
        cancelPicButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen may be recreated while the camera app is in front.
        outState.putString("camerapath", camerapath);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // Without mounted external storage, the tap only logs and the screen stays open.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The file name is the current time in milliseconds, for example
                    // ".../DCIM/Camera/<millis>.jpg", so each capture gets a new file.
                    camerapath = path + System.currentTimeMillis() + ".jpg";
                    Uri uri = Uri.fromFile(new File(camerapath));
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PHOTO);

                } else {
                    Log.v("TestFile", "SD card 不存在，请检查SD card ！");
                }
                break;

            case R.id.btn_pick_photo:
                pickphoto();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 选取照片
     */
    private void pickphoto() {
        Intent intent = new Intent();
        intent.setType("image/*");//相片类型
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO) {
            String pathString = ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath;
            //原图  压缩后 压缩的的尺寸
            boolean issuccess = false;
            // Compresses the captured file into the camera target path. If the result is null,
            // issuccess stays false, but the activity still finishes.
            File file = ImageUtils.ZoomImageView(camerapath, pathString, 900, 900);
            if (file != null) {
                issuccess = true;
            }
            Intent takephotoIntent = new Intent();
            takephotoIntent.putExtra("issuccess", issuccess);
            setResult(TAKE_PHOTO, takephotoIntent);
            finish();
        }

        // 选择图片
        if (resultCode == RESULT_OK && requestCode == PICK_PHOTO) {
            // A cancelled camera or picker sets no result here and leaves this screen open.
            dopickphoto(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择图片操作
     */
    private void dopickphoto(int requestCode, Intent data) {
        String picPath = null;
        Intent pickIntent = new Intent();
        boolean issuccess = false;
        if (data == null) {
            Toast.makeText(SelectPicture.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
        } else {
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(SelectPicture.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            } else {
                String[] projection = {MediaStore.Images.Media.DATA};
                // Asks for the DATA column. picPath stays null if there is no cursor, the column
                // is missing, or there are no rows.
                Cursor cursor = SelectPicture.this.getContentResolver().query(photoUri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        picPath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                Log.i("imagepath:", "imagePath = " + picPath);
                // Without a path, only a toast is shown and no result is set, so the user can pick
                // again.
                if (picPath != null) {

                    //原图  压缩后 压缩的的尺寸
                    String pathString = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
                    File file = ImageUtils.ZoomImageView(picPath, pathString, 900, 900);
                    if (file != null) {
                        issuccess = true;
                    }
                    pickIntent.putExtra("issuccess", issuccess);
                    // Unlike the missing-path branch, this one finishes even when compression
                    // returns null.
                    setResult(PICK_PHOTO, pickIntent);
                    finish();
                } else {
                    Toast.makeText(SelectPicture.this, "选择文件不正确", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
