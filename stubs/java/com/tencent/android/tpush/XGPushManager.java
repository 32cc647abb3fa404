// Stand-in for the Tencent XG push client (com.tencent.android.tpush): registration, tags and
// notifications are kept on the device, and every result or message reaches the app's
// XGPushBaseReceiver subclass as a broadcast to the app's own package. There is no push server:
// the host (a test) sends messages with deliverTextMessage and deliverNotification.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    static final String TAG_PUSH = "xg_push";
    static final String TAG_LOCAL = "xg_local";
    private static int lastMsgId;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    /**
     * Makes the device token on the first registration and keeps it afterwards, binds the account
     * (none when null), answers the callback on the main thread and sends the register result.
     */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        SharedPreferences sp = XGPushConfig.prefs(context);
        String token = sp.getString(XGPushConfig.KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferences.Editor editor = sp.edit()
                .putString(XGPushConfig.KEY_TOKEN, token)
                .putBoolean(XGPushConfig.KEY_REGISTERED, true);
        if (account == null) {
            editor.remove(XGPushConfig.KEY_ACCOUNT);
        } else {
            editor.putString(XGPushConfig.KEY_ACCOUNT, account);
        }
        editor.commit();
        XGPushConfig.log("registered " + token + " account " + account);
        final String data = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data, 0);
            }
        });
        Intent intent = feedback(context, XGPushBaseReceiver.TYPE_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
        context.sendBroadcast(intent);
    }

    /**
     * Stops delivery and unbinds the account. The token and the tags stay.
     */
    public static void unregisterPush(Context context) {
        XGPushConfig.prefs(context).edit()
                .putBoolean(XGPushConfig.KEY_REGISTERED, false)
                .remove(XGPushConfig.KEY_ACCOUNT)
                .commit();
        XGPushConfig.log("unregistered");
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    /**
     * 1 while the device is registered (messages are delivered), else 0.
     */
    public static int getServiceStatus(Context context) {
        return isRegistered(context) ? 1 : 0;
    }

    public static void setTag(Context context, String tagName) {
        changeTag(context, tagName, true);
    }

    public static void deleteTag(Context context, String tagName) {
        changeTag(context, tagName, false);
    }

    private static void changeTag(Context context, String tagName, boolean add) {
        SharedPreferences sp = XGPushConfig.prefs(context);
        Set<String> tags = new HashSet<String>(sp.getStringSet(XGPushConfig.KEY_TAGS, new HashSet<String>()));
        if (add) {
            tags.add(tagName);
        } else {
            tags.remove(tagName);
        }
        sp.edit().putStringSet(XGPushConfig.KEY_TAGS, tags).commit();
        XGPushConfig.log((add ? "tag set " : "tag deleted ") + tagName);
        Intent intent = feedback(context, add ? XGPushBaseReceiver.TYPE_SET_TAG : XGPushBaseReceiver.TYPE_DELETE_TAG);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName);
        context.sendBroadcast(intent);
    }

    /**
     * Removes the local notifications still in the status bar.
     */
    public static void clearLocalNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (TAG_LOCAL.equals(sbn.getTag())) {
                nm.cancel(TAG_LOCAL, sbn.getId());
            }
        }
    }

    public static void addLocalNotification(Context context, XGLocalMessage msg) {
        showNotification(context, TAG_LOCAL, msg.title, msg.content, msg.customContent);
    }

    /**
     * Host side: a pass-through message from the push server, handed to the receiver's
     * onTextMessage. Returns false, delivering nothing, while the device is not registered.
     */
    public static boolean deliverTextMessage(Context context, String title, String content, String customContent) {
        if (!isRegistered(context)) {
            return false;
        }
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        putMessage(intent, title, content, customContent);
        XGPushConfig.log("text message " + title);
        context.sendBroadcast(intent);
        return true;
    }

    /**
     * Host side: a notification message from the push server. It is shown in the status bar and
     * reported to onNotifactionShowedResult; tapping or swiping it away reports to
     * onNotifactionClickedResult. Returns false, showing nothing, while the device is not
     * registered.
     */
    public static boolean deliverNotification(Context context, String title, String content, String customContent) {
        if (!isRegistered(context)) {
            return false;
        }
        showNotification(context, TAG_PUSH, title, content, customContent);
        return true;
    }

    private static void showNotification(Context context, String tag, String title, String content,
                                         String customContent) {
        int msgId = nextMsgId();
        Intent clicked = feedback(context, XGPushBaseReceiver.TYPE_CLICKED);
        putMessage(clicked, title, content, customContent);
        clicked.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE);
        Intent deleted = new Intent(clicked);
        deleted.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_DELETED_TYPE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, msgId * 2, clicked, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(context, msgId * 2 + 1, deleted, flags))
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(tag, msgId, notification);
        XGPushConfig.log("notification " + title);
        Intent showed = feedback(context, XGPushBaseReceiver.TYPE_SHOWED);
        putMessage(showed, title, content, customContent);
        context.sendBroadcast(showed);
    }

    private static boolean isRegistered(Context context) {
        return XGPushConfig.prefs(context).getBoolean(XGPushConfig.KEY_REGISTERED, false);
    }

    private static synchronized int nextMsgId() {
        return ++lastMsgId;
    }

    private static Intent feedback(Context context, int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        return intent;
    }

    private static void putMessage(Intent intent, String title, String content, String customContent) {
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
    }
}
