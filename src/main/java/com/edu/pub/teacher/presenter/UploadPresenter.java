/*
 * Drives the upload of one local video: it restores and saves the form fields in VideoDB, runs the
 * transfer through an IUploadModel, and maps model events to view states. getUploadPro must come
 * first. It sets filePath, which init, upload, uploadInfo and the thumbnail step all read, then
 * binds the file and a listener to the model and calls uploadFirst. upload validates the form and
 * starts the transfer. On finish, the listener sends the metadata, moves the file to the user's
 * finished folder and closes the screen.
 */
package com.edu.pub.teacher.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.db.VideoDB;
import com.edu.pub.teacher.db.type.Video;
import com.edu.pub.teacher.model.UploadModel;
import com.edu.pub.teacher.model.bean.UploadFileBean;
import com.edu.pub.teacher.model.imp.IUploadModel;
import com.edu.pub.teacher.presenter.imp.OnUploadListener;
import com.edu.pub.teacher.presenter.imp.UploadViewImp;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.FileUtils;
import com.edu.pub.teacher.utils.MD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传视频
 */
public class UploadPresenter {

    private UploadViewImp uploadView;
    private IUploadModel uploadModel;
    private Context mContext;
    /**
     * Set only by getUploadPro, and null before that.
     */
    private String filePath;

    public UploadPresenter(Context context, UploadViewImp uploadViewImp) {
        mContext = context;
        uploadView = uploadViewImp;
        uploadModel = new UploadModel();
    }

    /**
     * Looks up the saved record by the file's MD5 from MD5Utils and copies its title, info, time,
     * grade and catid into the view; the saved author is not restored.
     */
    public void init() {
        VideoDB videoDB = new VideoDB();
        File file = new File(filePath);
        Video video = videoDB.findByVid(MD5Utils.getMd5ByFile(file));
        uploadView.setFileTitle(video.getName());
        uploadView.setContent(video.getInfo());
        uploadView.setTime(video.getTime());
        uploadView.setGrade(video.getGrade_type());
        uploadView.setCatid(video.getCatid_type());
    }

    public void getUploadPro(String path) {
        filePath = path;
        init();
        final File uploadFile = new File(filePath);
        // A path that is not a regular file, such as a missing file or a directory, skips model
        // setup and leaves only the restored form.
        if (uploadFile.isFile()) {
            // Each model event maps to one setUploadBtn code: progress 2, finish 3, error 4, stop
            // 5. upload also sets 2 when the transfer starts.
            uploadModel.init(uploadFile, new OnUploadListener() {
                @Override
                public void uploadSuccess(int progress) {
                    uploadView.setUploadProgress(progress);
                    uploadView.setUploadBtn(2);
                }

                @Override
                public void uploadFinish(String link) {
                    uploadView.setUploadProgress(100);
                    uploadView.setUploadBtn(3);
                    // uploadInfo reads the form from the view, so it runs before move, which
                    // finishes the activity.
                    uploadInfo(link);
                    move(uploadFile);
                }

                @Override
                public void uploadError(String info) {
                    ToastUtils.showShort(mContext, info);
                    uploadView.setUploadBtn(4);
                }

                @Override
                public void uploadStop() {
                    uploadView.setUploadBtn(5);
                }

                @Override
                public void uploadPro(String id) {
                    uploadView.uploadCheckSuccess();
                    // An id of "0" shows the toast 暂无上传信息 instead of fetching info.
                    if (!id.equals("0")) {
                        getUploadInfo(id);
                    } else {
                        ToastUtils.showShort(AppData.getContext(), "暂无上传信息");
                    }
                }
            });
            uploadModel.uploadFirst();
        }

    }

    /**
     * Only logs the name of the returned bean; nothing reaches the view.
     */
    public void getUploadInfo(String id) {
        uploadModel.getInfo(id, new UploadModel.OnUploadInfoListener() {
            @Override
            public void success(UploadFileBean bean) {
                if (bean != null) {
                    LogHelper.w(bean.getName() + "");
                }
            }
        });
    }

    /**
     * Assembles the metadata for the uploaded video from the current form, the stored uid, a fresh
     * thumbnail and the link, then hands it to the model; it returns true in every case.
     */
    public boolean uploadInfo(String link) {

        final String name = uploadView.getName();
        final String title = uploadView.getFileTitle();
        final String content = uploadView.getContent();
        final String grade = uploadView.getGrade();
        final String catid = uploadView.getCatid();
        final String time = uploadView.getTime();

        UploadFileBean bean = new UploadFileBean();
        bean.setUid(MyApplication.getInstance().getSpUtil().getUid());
        bean.setName(name);
        bean.setTitle(title);
        bean.setContent(content);
        bean.setGrade(grade);
        bean.setCatid(catid);
        // saveBitmap gives "" when no thumbnail could be made, so thumb may be empty.
        bean.setThumb(saveBitmap(filePath));
        bean.setVideo_time(time);
        bean.setVideo(link);
        LogHelper.w(bean.toString());
        uploadModel.uploadInfo(bean);
        return true;
    }

    public void upload(String path) {
        final String name = uploadView.getName();
        final String title = uploadView.getFileTitle();
        final String content = uploadView.getContent();
        final String grade = uploadView.getGrade();
        final String catid = uploadView.getCatid();

        // Fields are checked in the order title, content, author, grade, catid, and only the first
        // empty one is reported; nothing starts until all of them pass.
        if ("".equals(title)) {
            ToastUtils.showShort(mContext, "请填写视频名称");
        } else if ("".equals(content)) {
            ToastUtils.showShort(mContext, "请填写视频介绍");
        } else if ("".equals(name)) {
            ToastUtils.showShort(mContext, "请填写上传作者");
        } else if ("".equals(grade)) {
            ToastUtils.showShort(mContext, "请选择年级分类");
        } else if ("".equals(catid)) {
            ToastUtils.showShort(mContext, "请选择科目分类");
        } else {
            final File uploadFile = new File(path);
            // path must also be a regular file; otherwise the call does nothing and shows no
            // message.
            if (uploadFile.isFile()) {
                // The model receives catid. The form values are then saved to the VideoDB record
                // keyed by the MD5 of filePath, not of path; init() reads them back on a resume.
                uploadModel.upload(catid);
                uploadView.setUploadBtn(2);
                VideoDB videoDB = new VideoDB();
                File file = new File(filePath);
                Video video = videoDB.findByVid(MD5Utils.getMd5ByFile(file));
                video.setName(title);
                video.setInfo(content);
                video.setAutor(name);
                video.setGrade_type(grade);
                video.setCatid_type(catid);
                video.setVid(MD5Utils.getMd5ByFile(file));
                videoDB.addVideo(video);
            }
        }
    }

    private void move(File file) {
        if (file.isFile()) {
            // The activity is finished whether or not the move succeeds, and also when the file is
            // already gone; the target folder is VIDEO_FINISH followed by the user's uid.
            boolean ret = FileUtils.move(file, ConfigUtils.VIDEO_FINISH + "/" + MyApplication.getInstance().getSpUtil().getUid());
            if (ret) {
                uploadView.finishActivity();
            } else {
                uploadView.finishActivity();
            }
        } else {
            uploadView.finishActivity();
        }
    }

    /**
     * Asks before stopping: 是 calls the model's stop and 否 only closes the dialog, while exit
     * stops without asking.
     */
    public void stop() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("确定要停止上传么？");
        mBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadModel.stop();
            }
        });
        mBuilder.show();
    }

    public void exit() {
        uploadModel.stop();
    }

    public void delete() {
    }

    /**
     * Writes a 200 by 120 mini thumbnail of the video at path to one fixed file, so each call
     * replaces the previous thumbnail.
     */
    public String saveBitmap(String path) {
        String videoImg = "video_img.png";
        File f = new File(ConfigUtils.SDcardPath, videoImg);
        if (f.exists()) {
            f.delete();
        }
        try {
            // The file is opened before the thumbnail is made, so a null thumbnail still leaves an
            // empty file behind while "" is returned.
            FileOutputStream out = new FileOutputStream(f);
            Bitmap bm = VideoSecletPresenter.getVideoThumbnail(path, 200, 120, MediaStore.Images.Thumbnails.MINI_KIND);

            if (bm == null) {
                out.flush();
                out.close();
                return "";
            }
            // The quality value is ignored for PNG, which is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // The returned path is SDcardPath followed directly by the file name, with no
            // separator added.
            return ConfigUtils.SDcardPath + videoImg;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an I/O exception; callers get "", the same as for a missing
        // thumbnail.
        return "";
    }


}
