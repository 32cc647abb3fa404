/*
 * Collects a homework assignment from the bound IHomeworkSendModel callback, checks it, and posts
 * it as a multipart form to the school server on a background thread; it also opens the type and
 * date pickers that fill that data. The callback object is shared by every method: it supplies the
 * HomeworkSendBean before sending, receives sendStart before the request and sendFinish or
 * sendError after it, and receives the picked type and date from the dialogs. The two send
 * variants differ in endpoint (save versus save_multi), in whether the type name is URL-encoded,
 * and in whether a failure reply is shown as a toast.
 */
package com.edu.pub.teacher.model;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.model.bean.HomeworkSendBean;
import com.edu.pub.teacher.model.imp.IHomeworkSendModel;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MyJsonUtils;
import com.lidroid.xutils.http.RequestParams;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class HomeworkSendModel {

    /**
     * Used for toasts and network checks, and as the owner of both dialogs, so it has to be a
     * context that can host dialogs.
     */
    private Context mContext;

    /**
     * Supplies the data to send and receives every result of this class; set once in the
     * constructor.
     */
    IHomeworkSendModel iHomeworkSendModel;

    public HomeworkSendModel(Context context,IHomeworkSendModel imp) {
        mContext = context;
        iHomeworkSendModel = imp;
    }

    /**
     * Validates the bean and uploads it to the save endpoint. When there is no network connection
     * nothing happens and no message is shown. Type, time and content must be non-null because
     * they are dereferenced directly.
     */
    public void send() {
        HomeworkSendBean bean = iHomeworkSendModel.getHomeworkSendBean();
        String selectType = bean.getType();
        if (selectType.equals("语文学习")||selectType.equals("数学学习")||selectType.equals("英语学习")) {

        }
        String selectTimeStr = bean.getTime();
        String content = bean.getContent();
        final String audioPath = bean.getAudoPath();
        final String audioTime = bean.getAudioTime();
        final ArrayList<PhotoModel> picList = bean.getPicBean();

        if (NetUtil.isNetConnected(mContext)) {
            // The checks run in order and stop at the first failure, so only one message appears:
            // empty text first, then a type still at the placeholder "请选择", then a time still at
            // that placeholder.
            if (content.length() == 0) {
                ToastUtils.showShort(mContext, "请添加文字内容！");
            } else if (selectType.equals("请选择")) {
                ToastUtils.showShort(mContext, "请选择类型");
            } else if (selectTimeStr.equals("请选择")) {
                ToastUtils.showShort(mContext, "请设置完成时间");
            } else {

                // Tells the caller the upload has begun before the task is queued; sendFinish or
                // sendError follows once the task completes.
                iHomeworkSendModel.sendStart();

                new AsyncTask<Object, Object, String>() {

                    @Override
                    protected String doInBackground(Object... params) {
                        // Runs off the main thread. Class, school and user ids are read from saved
                        // preferences when the task runs, so they reflect the class chosen at that
                        // moment.
                        String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=save";
                        String classname = MyApplication.getInstance().getSpUtil().getClassnameChoose();
                        String schoolid = MyApplication.getInstance().getSpUtil().getSchoolID();
                        String uid = MyApplication.getInstance().getSpUtil().getUid();

                        RequestParams p = new RequestParams();
                        // The type is URL-encoded here, whereas send2 sends it as is.
                        p.addBodyParameter("typename", StringUtils.URLEncoderChange(selectType));
                        p.addBodyParameter("pubdate", selectTimeStr);
                        p.addBodyParameter("title", content);
                        p.addBodyParameter("classname", classname);
                        p.addBodyParameter("schoolid", schoolid);
                        p.addBodyParameter("uid", uid);
                        // Each photo whose original path names an existing regular file is
                        // attached using its own file name as the part name. Paths that are
                        // missing or not files are skipped without notice.
                        for (PhotoModel photoModel : picList) {
                            File file = new File(photoModel.getOriginalPath());
                            if (file.isFile()) {
                                p.addBodyParameter(file.getName(), file);
                                LogHelper.w(photoModel.getOriginalPath());
                            }
                        }

                        // Audio is attached only when the path is longer than four characters and
                        // names a regular file. Its duration is sent alongside it as audio_time.
                        if (audioPath != null && audioPath.length() > 4) {
                            File file = new File(audioPath);
                            if (file.isFile()) {
                                p.addBodyParameter("audio", file);
                                p.addBodyParameter("audio_time", audioTime);
                            }
                        }

                        return HttpsUtils.httpPost(url, p);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        LogHelper.w(s);
                        // MyJsonUtils decides success from the raw reply. On failure the reply
                        // text itself is shown as a toast before sendError.
                        if (MyJsonUtils.isPostSuccess(s)) {
                            iHomeworkSendModel.sendFinish();
                        } else {
                            Toast.makeText(mContext,""+s,Toast.LENGTH_SHORT).show();
                            iHomeworkSendModel.sendError();
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Follows the same validation and callback flow as send, but logs the bean first and posts to
     * save_multi. It sends the type name unencoded and reports a failed reply only through
     * sendError, with no toast.
     */
    public void send2() {
        HomeworkSendBean bean = iHomeworkSendModel.getHomeworkSendBean();
        LogHelper.w(bean.toString());
        final String selectType = bean.getType();
        final String selectTimeStr = bean.getTime();
        final String content = bean.getContent();
        final String audioPath = bean.getAudoPath();
        final String audioTime = bean.getAudioTime();
        final ArrayList<PhotoModel> picList = bean.getPicBean();

        if (NetUtil.isNetConnected(mContext)) {
            if (content.length() == 0) {
                ToastUtils.showShort(mContext, "请添加文字内容！");
            } else if (selectType.equals("请选择")) {
                ToastUtils.showShort(mContext, "请选择类型");
            } else if (selectTimeStr.equals("请选择")) {
                ToastUtils.showShort(mContext, "请设置完成时间");
            } else {

                iHomeworkSendModel.sendStart();

                new AsyncTask<Object, Object, String>() {

                    @Override
                    protected String doInBackground(Object... params) {
                        String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=save_multi";
                        String classname = MyApplication.getInstance().getSpUtil().getClassnameChoose();
                        String schoolid = MyApplication.getInstance().getSpUtil().getSchoolID();
                        String uid = MyApplication.getInstance().getSpUtil().getUid();

                        RequestParams p = new RequestParams();
                        p.addBodyParameter("typename", selectType);
                        p.addBodyParameter("pubdate", selectTimeStr);
                        p.addBodyParameter("title", content);
                        p.addBodyParameter("classname", classname);
                        p.addBodyParameter("schoolid", schoolid);
                        p.addBodyParameter("uid", uid);
                        for (PhotoModel photoModel : picList) {
                            File file = new File(photoModel.getOriginalPath());
                            if (file.isFile()) {
                                p.addBodyParameter(file.getName(), file);
                            }
                        }

                        if (audioPath != null && audioPath.length() > 4) {
                            File file = new File(audioPath);
                            if (file.isFile()) {
                                p.addBodyParameter("audio", file);
                                p.addBodyParameter("audio_time", audioTime);
                            }
                        }

                        return HttpsUtils.httpPost(url, p);
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        LogHelper.w(s);
                        if (MyJsonUtils.isPostSuccess(s)) {
                            iHomeworkSendModel.sendFinish();
                        } else {
                            iHomeworkSendModel.sendError();
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Shows a list of five fixed task types. Tapping one passes its label (items[which]) to
     * setTaskType and closes the dialog; Cancel closes it without any callback.
     */
    public void setTaskType() {
        final String[] items = new String[] { "语文学习","数学学习","英语学习","综合学习","其他"};//创建item
        AlertDialog.Builder alertBuider = new AlertDialog.Builder(mContext);
        alertBuider.setTitle("任务类型：");
        alertBuider.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String type = items[which];
                iHomeworkSendModel.setTaskType(type);
                dialog.dismiss();
            }
        });
        alertBuider.setNegativeButton("取消", null);
        alertBuider.show();
    }

    /**
     * Opens a date picker preset to today and reports the chosen date as text.
     */
    public void setTaskTime() {
        Calendar c = Calendar.getInstance();
        int mYearStart = c.get(Calendar.YEAR); // 获取当前年份
        int mMonthStart = c.get(Calendar.MONTH);// 获取当前月份
        int mDayStart = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码


        DatePickerDialog dateDlg = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence the +1. Values are not zero-padded, so
                // month 2 and day 5 of year Y give "Y-3-5".
                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                //显示时间
                iHomeworkSendModel.setTaskTime(time);
            }
        }, mYearStart, mMonthStart, mDayStart);
        dateDlg.show();
    }
}
