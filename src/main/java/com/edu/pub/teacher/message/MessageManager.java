/*
 * Shows user-facing messages as an in-app dialog, as a launch of the tips activity, as a local
 * notification queued through XGPushManager, or as a status-bar notification. The public msg and
 * hasMsg entry points take a timestamp and ignore it unless it exceeds a fixed lower bound and is
 * newer than the last time stored for that category through the application's shared-preference
 * helper. When both hold, they post a notification and then store the new time, so a repeated or
 * older push posts nothing. Callers reach the shared instance through getInstance, and that call
 * must come first because the synchronized methods lock on the static field it fills.
 */
package com.edu.pub.teacher.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.AskLeaveInfoActivity;
import com.edu.pub.teacher.activity.InformationItemActivity;
import com.edu.pub.teacher.activity.MyTeachClassActivity;
import com.edu.pub.teacher.activity.TipsActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.TimeUtil;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;

public class MessageManager {
    /**
     * Every notify call here passes this id, so a new status-bar notification replaces the one
     * currently shown instead of stacking beside it.
     */
    private static final int MESSAGE_ID = 22;
    /**
     * Created lazily by getInstance; it is also the lock for every timestamp-checking method
     * below.
     */
    static MessageManager messageManager;
    NotificationManager mNotificationManager;
    Notification mNotification;
    Context context;
    /**
     * Stores the application's base context rather than an activity's, which is why activity
     * launches from it set FLAG_ACTIVITY_NEW_TASK.
     */
    public MessageManager() {
        context = MyApplication.getInstance().getBaseContext();
    }


    /**
     * Builds the instance on the first call and returns the same one on every later call.
     */
    public static MessageManager getInstance() {
        if (messageManager == null) {
            messageManager = new MessageManager();
        }
        return messageManager;
    }

    /**
     * Uses the passed context, not the stored one, because a dialog needs an activity window. The
     * dialog is shown before its window content is replaced, since AlertDialog builds its own
     * layout when first shown and would otherwise overwrite the custom one. The OK button only
     * dismisses it.
     */
    public void showMessage(Context context, String title, String content) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.message_lay);
        ((TextView) dialog.getWindow().findViewById(R.id.message_lay_title)).setText(title);
        ((TextView) dialog.getWindow().findViewById(R.id.message_lay_content)).setText(content);
        //确定按钮关闭对话框
        dialog.getWindow().findViewById(R.id.message_lay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the tips screen with id and title extras; the new-task flag is needed because the
     * stored context is not an activity.
     */
    public void showDialogLay(String id, String title) {
        Intent intent = new Intent(context, TipsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The id travels in the custom map under the key "type". Existing local notifications are
     * cleared before the new one is added, so only the newest stays queued.
     */
    public void noticShow(String title, String content, String id) {
        XGLocalMessage local = new XGLocalMessage();//定义一个XGLocalMessage对象
        local.setContent(content);//设置通知的内容
        local.setTitle(title);//设置通知的标题
        HashMap<String, String> customMap = new HashMap<String, String>();//自己添加一些自定义信息
        customMap.put("type", id);
        local.setCustomContent(customMap);//设置自定义内容
        local.setStyle_id(1);//设置通知栏的样式
        local.setBuilderId(2);//设置本地通知builder id
        XGPushManager.clearLocalNotifications(context);
        XGPushManager.addLocalNotification(context, local);
    }

    /**
     * Uses the custom notice layout: the title fills the title view and the content argument fills
     * the view with the time id. Tapping it opens MyTeachClassActivity.
     */
    public void show(String title, String content) {
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) context.getSystemService(ns);

        RemoteViews views = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notice_lay);
        views.setTextViewText(R.id.notice_lay_title, title);
        views.setTextViewText(R.id.notice_lay_time, content);

        mNotification= new Notification(R.drawable.logo,"您有短消息啦",System.currentTimeMillis());
        mNotification.contentView=views;

        // DEFAULT_ALL requests the default sound, vibration and lights, and FLAG_AUTO_CANCEL
        // removes the notification once it is tapped.
        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        //点击通知后打开的页面
        Intent notificationIntent = new Intent(context,MyTeachClassActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = contentIntent;

        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Same flags and tap target as show, but uses the standard layout through setLatestEventInfo
     * and shows the title as the ticker text.
     */
    private void show2(String title, String content) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.drawable.logo, title, System.currentTimeMillis());

        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        //设置下拉出现的详细的View
        Intent notificationIntent = new Intent(context, MyTeachClassActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any pending intent for the same activity
        // and replaces its extras, so the latest notification's extras win.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, title, content, contentIntent);

        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Tapping opens InformationItemActivity with title and news_id extras, so that screen can load
     * the item for this id.
     */
    private void showNotice(String title, String context_msg, String id) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.drawable.logo, title, System.currentTimeMillis());

        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        //设置下拉出现的详细的View
        Intent notificationIntent = new Intent(context, InformationItemActivity.class);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("news_id", id);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, title, context_msg, contentIntent);

        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Tapping opens AskLeaveInfoActivity with only a title extra.
     */
    private void showLeaveNotice(String title, String context_msg, String id) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.drawable.logo, title, System.currentTimeMillis());

        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        //设置下拉出现的详细的View
        Intent notificationIntent = new Intent(context, AskLeaveInfoActivity.class);
        notificationIntent.putExtra("title", title);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, title, context_msg, contentIntent);

        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Tapping opens MyTeachClassActivity with a title extra.
     */
    private void showCountNotice(String title, String context_msg, String id) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.drawable.logo, title, System.currentTimeMillis());

        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        //设置下拉出现的详细的View
        Intent notificationIntent = new Intent(context, MyTeachClassActivity.class);
        notificationIntent.putExtra("title", title);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, title, context_msg, contentIntent);

        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Like showLeaveNotice, but it also passes the id as news_id.
     */
    private void showNotice2(String title, String context_msg, String id) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.drawable.logo, title, System.currentTimeMillis());

        mNotification.defaults = Notification.DEFAULT_ALL;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        //设置下拉出现的详细的View
        Intent notificationIntent = new Intent(context, AskLeaveInfoActivity.class);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("news_id", id);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, title, context_msg, contentIntent);

        mNotificationManager.notify(MESSAGE_ID, mNotification);

    }

    /**
     * Example: stored time 500, record_time 1419912000. The value passes the bound and 500 <
     * 1419912000, so a notification is posted and the stored time becomes 1419912000. A second
     * call with the same value fails the < test and posts nothing.
     */
    public void hasMsg(long record_time, String type, String re_status, String push_type) {
        synchronized (messageManager) {
            String type_name;
            if (record_time > 1419911265) {

                long re_time_ago = MyApplication.getInstance().getSpUtil().getReTimeAgo();
                if (re_time_ago < record_time) {
                    // Status "100" picks the entering wording; any other status, including null,
                    // picks the leaving wording.
                    if ("100".equals(re_status))
                        type_name = "进入";
                    else
                        type_name = "离开";
                    // The XGPush path differs only by a trailing period on the body text.
                    if ("XGPush".equals(push_type)) {
                        show2("您的孩子已于" + TimeUtil.getMinTime3(record_time) + type_name + "学校", TimeUtil.getMinTime2(record_time) + ".");
                    } else {
                        show2("您的孩子已于" + TimeUtil.getMinTime3(record_time) + type_name + "学校", TimeUtil.getMinTime2(record_time));
                    }
                    LogHelper.i(TimeUtil.getMinTime2(record_time));
                    re_time_ago = record_time;
                    // The new time is saved after posting and inside the lock, so two threads
                    // cannot both post for the same time.
                    MyApplication.getInstance().getSpUtil().setReTimeAgo(re_time_ago);
                }
            }
        }
    }

    /**
     * Shares the stored record time with hasMsg and updateRecordTime, so a time handled by any of
     * them silences equal or older times in the others. The caller supplies the title instead of
     * building one from a status.
     */
    public void hasMsg2(long record_time, String type, String title, String push_type) {
        synchronized (messageManager) {
            if (record_time > 1419911265) {

                long re_time_ago = MyApplication.getInstance().getSpUtil().getReTimeAgo();
                if (re_time_ago < record_time) {
                    if ("XGPush".equals(push_type)) {
                        show2(title, TimeUtil.getMinTime2(record_time) + ".");
                    } else {
                        show2(title, TimeUtil.getMinTime2(record_time));
                    }
                    LogHelper.i(TimeUtil.getMinTime2(record_time));
                    re_time_ago = record_time;
                    MyApplication.getInstance().getSpUtil().setReTimeAgo(re_time_ago);
                }
            }
        }
    }

    /**
     * Uses its own stored news time, separate from the record time. The window argument is
     * required to be non-null because equals is called on it; when it is "1", the tips screen also
     * opens in addition to the notification.
     */
    public void msg_forNotice(long news_time, String title, String content, String nid, String window, String push_type) {
        synchronized (messageManager) {
            if (news_time > 1419911265) {

                long news_time_ago = MyApplication.getInstance().getSpUtil().getNewsTimeAgo();
                if (news_time_ago < news_time) {
                    if (window.equals("1")) {
                        //显示消息弹出框
                        Intent intent = new Intent(context, TipsActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("id", nid);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    if ("XGPush".equals(push_type)) {
                        showNotice(title, TimeUtil.getMinTime2(news_time) + ".", nid);
                    } else {
                        showNotice(title, TimeUtil.getMinTime2(news_time), nid);
                    }
                    news_time_ago = news_time;
                    MyApplication.getInstance().getSpUtil().setNewsTimeAgo(news_time_ago);
                }
            }
        }
    }

    /**
     * Tracks its own stored leave time and passes an empty id, since showLeaveNotice puts only the
     * title into its intent.
     */
    public void msg_forLeave(long leave_time, String title, String push_type) {
        synchronized (messageManager) {
            if (leave_time > 1419911265) {
                long leave_time_ago = MyApplication.getInstance().getSpUtil().getLeaveTimeAgo();
                if (leave_time_ago < leave_time) {
                    if ("XGPush".equals(push_type)) {
                        showLeaveNotice(title, TimeUtil.getMinTime2(leave_time) + ".", "");
                    } else {
                        showLeaveNotice(title, TimeUtil.getMinTime2(leave_time), "");
                    }
                    leave_time_ago = leave_time;
                    MyApplication.getInstance().getSpUtil().setLeaveTimeAgo(leave_time_ago);
                }
            }
        }
    }
    /**
     * Tracks its own stored count time; the notification opens MyTeachClassActivity.
     */
    public void msg_count(long count_time, String title, String push_type) {
        synchronized (messageManager) {
            if (count_time > 1419911265) {
                long count_time_ago = MyApplication.getInstance().getSpUtil().getCountTimeAgo();
                if (count_time_ago < count_time) {
                    if ("XGPush".equals(push_type)) {
                        showCountNotice(title, TimeUtil.getMinTime2(count_time) + ".", "");
                    } else {
                        showCountNotice(title, TimeUtil.getMinTime2(count_time), "");
                    }
                    count_time_ago = count_time;
                    MyApplication.getInstance().getSpUtil().setCountTimeAgo(count_time_ago);
                }
            }
        }
    }
    /**
     * Advances the stored record time without posting anything, so later hasMsg or hasMsg2 calls
     * with that time or an earlier one stay silent. The stored time never moves backwards, because
     * it is written only when the new value is larger.
     */
    public void updateRecordTime(long record_time) {
        synchronized (messageManager) {
            if (record_time > 1419911265) {

                long re_time_ago = MyApplication.getInstance().getSpUtil().getReTimeAgo();
                if (re_time_ago < record_time) {
                    re_time_ago = record_time;
                    MyApplication.getInstance().getSpUtil().setReTimeAgo(re_time_ago);
                }
            }
        }

    }

}
