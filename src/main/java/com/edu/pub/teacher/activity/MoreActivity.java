/*
 * Shows the teacher's "more" screen: the name, sign, phone and head icon read from shared
 * preferences, rows that open other screens, a log-out action, and an exit on pressing back twice.
 * Tapping the head icon offers camera or gallery. Either result is scaled to the screen size by
 * ImageUtils.ZoomImageView, and saveUserIcon uploads the scaled file in an AsyncTask, then stores
 * and shows the URL the server returns. The camerapath field carries the photo path from
 * takeCamera to onActivityResult, and it survives recreation through the saved instance bundle.
 * Editing the sign goes through UserSignSettingActivity, and the new text comes back under the
 * USER_SIGN request code.
 */
package com.edu.pub.teacher.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.common.utils.ImageUtils;
import com.edu.pub.teacher.common.utils.IntentUtils;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.OneKeyExit;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.ExitUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

/**
 * 更多
 */
public class MoreActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ProgressDialog mProgressDialog;

    /**
     * These request codes are passed to startActivityForResult, and onActivityResult uses them to
     * tell the camera, gallery and sign results apart.
     */
    public final static int TAKE_CAMREA = 21;
    public final static int PICK_PHOTO = 32;
    public final static int USER_SIGN = 43;

    /**
     * initdate uses these views right after super.onCreate returns, so they must already be bound
     * by then.
     */
    @InjectView(R.id.more_user_sign) protected TextView signName;
    @InjectView(R.id.more_user_name) protected TextView userName;
    @InjectView(R.id.more_phone) protected TextView phone_text;
    @InjectView(R.id.more_head) protected ImageView userIcon;

    OneKeyExit exit = new OneKeyExit();   // 用于按两次返回键退出程序

    private AlertDialog.Builder user_icon_diglog;
    private String camerapath = "";   // 照相后图片保存的路径
    private String pathString = "";   // 保存缩小图片路径

    private SharePreferenceUtil sharePreferenceUtil; // 存放签名
    private ImageLoader imageLoader;
    private RelativeLayout more_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch has no bundle and leaves camerapath empty. After recreation, the saved
        // path is put back before onActivityResult reads it.
        if (savedInstanceState != null) {
            camerapath = savedInstanceState.getString("camerapath", "");
        }
        // initdate fills the name, sign, phone and head icon once per creation; only the phone is
        // read again in onResume.
        initdate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen may be recreated while the camera app is in front.
        outState.putString("camerapath", camerapath);
    }

    @Override
    public int setLayoutView() {
        return R.layout.activity_more;
    }

    @Override
    protected void initToolbar() {
        // No navigation icon is shown; back presses are handled by onKeyDown instead.
        toolbar.setNavigationIcon(null);
        setToolText("更多",false,null);
    }

    @Override
    public void init() {
        // Every clickable row uses this activity as its listener, so all taps go to the single
        // onClick below, which switches on the view id.
        findViewById(R.id.more_cloud_ll).setOnClickListener(this);
        findViewById(R.id.more_exit).setOnClickListener(this);
        findViewById(R.id.more_about).setOnClickListener(this);
        findViewById(R.id.binding).setOnClickListener(this);
        more_message= (RelativeLayout) findViewById(R.id.more_message);
        more_message.setOnClickListener(this); // 消息
        findViewById(R.id.moreactivity_settings).setOnClickListener(this);
        findViewById(R.id.more_count).setOnClickListener(this);
        userIcon.setOnClickListener(this);
        signName.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在退出...!");

        /**如果没有班级id 那个就不显示*/
        if(MyApplication.getInstance().getSpUtil().getClassmanageNameID().equals("")){
            // When the stored class id is empty, the class-message row is hidden, so its click
            // case cannot be reached.
            more_message.setVisibility(View.GONE);
        }
        phone_text.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a phone number saved while another screen was in front shows
        // when the user returns. This reads the application-wide preference helper, while initdate
        // reads the separate SharePreferenceUtil instance.
        phone_text.setText(MyApplication.getInstance().getSpUtil().getPhone());
    }

    private void initdate(){
        imageLoader = ImageLoader.getInstance(); // 加载图片框架
        userName.setText(MyApplication.getInstance().getSpUtil().getTrueName());

        // This is a second preference store, named by ConfigUtils.appSharePreferenceName. The sign
        // is read from it here, and after an upload the new head icon URL is written to it.
        sharePreferenceUtil = new SharePreferenceUtil(MoreActivity.this, ConfigUtils.appSharePreferenceName);
        signName.setText(sharePreferenceUtil.getSign());
        phone_text.setText(sharePreferenceUtil.getPhone());

        // A stored head icon shorter than 4 characters counts as no icon and shows the default
        // drawable. Any longer value is passed to ImageLoader as an image URI.
        if(MyApplication.getInstance().getSpUtil().getHeadIcon().length()<4){
            userIcon.setImageResource(R.drawable.head_default);
        }else{
            imageLoader.displayImage(MyApplication.getInstance().getSpUtil().getHeadIcon(), userIcon, ImageLoaderHelper.getDisplayImageOptionsHead());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // This only opens the camera/gallery chooser; the picked image arrives later through
            // onActivityResult.
            case R.id.more_head:
                setUserIcon();
                break;
            // The binding row and the phone text fall through to one case, so both open the phone
            // binding screen.
            case R.id.binding:
            case R.id.more_phone: // 绑定手机
                IntentUtils.startActivity(MoreActivity.this,BindingPhoneActivity.class);
                break;
            // The sign screen is opened for a result, so the new text can be shown without
            // reloading preferences.
            case R.id.more_user_sign: // 用户签名
                setUserSign();
                break;
            case R.id.more_cloud_ll:
                IntentUtils.startActivity(MoreActivity.this, CloudsActivity.class);
                break;
            case R.id.moreactivity_settings:
                IntentUtils.startActivity(MoreActivity.this, SettingActivity.class);
                break;
            case R.id.more_about:
                IntentUtils.startActivity(MoreActivity.this, AboutActivity.class);
                break;
            case R.id.more_count:
                IntentUtils.startActivity(MoreActivity.this, ShareActivity.class);
                break;
            case R.id.more_message: //班级消息管理
                IntentUtils.startActivity(MoreActivity.this,ClassMessageActivity.class);
                break;
            // Log-out differs from the back-twice exit: it opens the login screen rather than
            // closing the app.
            case R.id.more_exit: // 退出
                exit();
                break;

            default:

                break;
        }
    }

    //设置用户头像
    private void setUserIcon() {
        user_icon_diglog = new AlertDialog.Builder(this);
        user_icon_diglog.setTitle("设置头像");
        // Item index 0 is the camera and index 1 the gallery, matching the order of the two
        // strings. Reordering the array means changing these checks too.
        user_icon_diglog.setItems(new String[] {"拍照","从相册选取"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    MoreActivity.this.takeCamera();	// 拍照
                }else if (which == 1) {
                    MoreActivity.this.takePhote();	//相册中选取
                }
            }
        });
        // The positive button only dismisses the dialog, so it works as cancel.
        user_icon_diglog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        user_icon_diglog.show();
    }

    private void takeCamera() {
        // Without mounted external storage the tap does nothing visible. It only logs and returns,
        // and camerapath keeps its old value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Log.v("TestFile","SD card 不存在，请检查SD card ！");
            return;
        }else {
            String savePath ;
            // Photos go to DCIM/Camera under external storage, and the folder is created if it is
            // missing.
            savePath = "" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
            File tempFile = new File(savePath);
            if (!tempFile.exists())
                tempFile.mkdirs();
            // The file is named by the current time in milliseconds, giving a path like
            // .../DCIM/Camera/<millis>.jpg. The path is kept in the field because onActivityResult
            // reads the file from camerapath, not from the result intent.
            camerapath = savePath + System.currentTimeMillis() + ".jpg";

            Uri imageUri = Uri.fromFile(new File(camerapath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera app writes the full picture to that Uri instead of
            // returning it in the result data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_CAMREA);

        }
    }

    private void takePhote () {
        Intent intent = new Intent();
        // Any image type is accepted through ACTION_GET_CONTENT, and the chosen content Uri comes
        // back in the result's data for dopickphoto.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        {
            startActivityForResult(intent,PICK_PHOTO);
        }
    }

    // 设置用户签名
    private void setUserSign() {
        Intent intent = new Intent(MoreActivity.this, UserSignSettingActivity.class);
        startActivityForResult(intent, USER_SIGN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires RESULT_OK, so a cancelled camera, gallery or sign screen changes
        // nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == TAKE_CAMREA) {
            // The photo at camerapath is scaled to the display width and height into the camera
            // output path. A null file means scaling failed, and only the failure toast is shown.
            pathString = ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath;
            File file = ImageUtils.ZoomImageView(camerapath,pathString,MyApplication.getInstance().display_width,MyApplication.getInstance().display_height);
            if (file != null) {
                saveUserIcon(file.getAbsolutePath());
            } else {
                ToastUtils.showShort(MoreActivity.this, "修改失败！");
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == PICK_PHOTO) {
            dopickphoto(requestCode, data);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == USER_SIGN) {
            // The sign screen returns the new text under the "sign" extra. Here it is only set on
            // the view; this class does not write it to preferences.
            signName.setText(data.getStringExtra("sign"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a gallery Uri into a file path through the MediaStore DATA column, then scales and
     * uploads it the same way as a camera photo. Each stage fails with its own toast: a missing
     * intent or Uri gives 选择图片文件出错, a path that can't be resolved gives 选择文件不正确, and a failed
     * scale gives 修改失败！.
     */
    private void dopickphoto(int requestPhoto, Intent data) {
        String picPath = null;
        if (data == null) {
            Toast.makeText(MoreActivity.this , "选择图片文件出错" , Toast.LENGTH_LONG).show();
        }else {
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(MoreActivity.this , "选择图片文件出错" , Toast.LENGTH_LONG).show();
            }else {
                String projection[] = {MediaStore.Images.Media.DATA};

                // query may return null, no row or no data column. picPath then stays null and the
                // "选择文件不正确" toast is shown.
                Cursor cursor = getContentResolver().query(photoUri , projection , null , null , null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // A negative column index means the provider has no DATA column; with no first
                    // row, picPath also stays null.
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        picPath = cursor.getString(columnIndex);
                    }
                    // The cursor is closed whenever one was returned, whether or not a row was
                    // read.
                    cursor.close();
                }
                if (picPath != null) {
                    // Gallery images are scaled into the pick output path rather than the camera
                    // one.
                    pathString = ConfigUtils.SDcardPath + ConfigUtils.pickimagepath;
                    File file =ImageUtils.ZoomImageView(picPath,pathString,MyApplication.getInstance().display_width,MyApplication.getInstance().display_height);
                    if (file != null) {
                        saveUserIcon(file.getAbsolutePath());
                    } else {
                        ToastUtils.showShort(MoreActivity.this, "修改失败！");
                    }
                }else {
                    Toast.makeText(MoreActivity.this , "选择文件不正确" , Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * 保存用户头像
     */
    private void saveUserIcon(final String imageurl){
        // With no network connection the upload is skipped without any message to the user.
        if(NetUtil.isNetConnected(MoreActivity.this)){
            new AsyncTask<Object, Object, String>(){
                @Override
                protected String doInBackground(Object... params) {
                    String uidString = MyApplication.getInstance().getSpUtil().getUid();
                    // This builds baseurl + "index.php?d=android&c=member&m=thumb_save&uid=" +
                    // uid, with the stored uid appended as it is.
                    String save_uid_url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=thumb_save&uid=" + uidString;
                    RequestParams requestParams = new RequestParams();
                    // Paths of 8 characters or fewer are not attached, so the post is then sent
                    // without the thumb field.
                    if(imageurl.length()>8 && new File(imageurl)!=null){
                        requestParams.addBodyParameter("thumb", new File(imageurl));
                    }
                    // doInBackground runs off the main thread, so the network post does not block
                    // the UI; the reply is passed on to onPostExecute.
                    return HttpsUtils.httpPost(save_uid_url,requestParams);
                }
                @Override
                protected void onPostExecute(String result) {
                    Map<String,String> map = Common.str2mapstr(result);
                    // Success means a non-null, non-empty reply that does not contain
                    // "error_code". The icon is only saved and shown when the parsed reply also
                    // has a "msg" value, which is taken as the new icon URL.
                    if(result != null && !result.contains("error_code") && !result.isEmpty() ){
                        ToastUtils.showShort(MoreActivity.this, "修改成功！");
                        if(map.get("msg")!=null){
                            sharePreferenceUtil.setMsgHead(true);
                            sharePreferenceUtil.setHeadIcon(map.get("msg"));
                            // The uploaded icon uses the user-icon display options, unlike the
                            // head options used in initdate.
                            imageLoader.displayImage(map.get("msg"), userIcon, ImageLoaderHelper.getDisplayUserIconImageOptions());
                        }

                    }else{
                        ToastUtils.showShort(MoreActivity.this,"修改失败！");
                    }
                }
            }.execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU is consumed and nothing happens. BACK never reaches super, so back alone does not
        // finish this activity. Every other key gets the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressAgainExit(); // 按两次退出程序
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //退出
    private void exit() {
        // ExitUtils.exit runs first; then the login screen opens and finishing this activity keeps
        // it off the back stack.
        ExitUtils.exit();
        IntentUtils.startActivity(MoreActivity.this,LoginActivity.class);
        finish();
    }


    // 按两次退出程序
    private void pressAgainExit() {
        // The first press shows a toast and arms OneKeyExit. A second press while isExit still
        // reports true closes the app through AppManager. OneKeyExit decides how long the window
        // stays open.
        if (exit.isExit()) {
            AppManager.getAppManager().AppExit(MoreActivity.this);
        } else {
            Toast.makeText(getApplicationContext(), "再按一次返回键退出" , Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }

}
