/*
 * Handles callbacks from the XG push SDK and turns them into app actions: notification display,
 * notification clicks, pass-through text messages, registration, unregistration and tag results. A
 * notification being shown can play a notice sound, and when its custom JSON has window "1", a
 * MessageManager dialog opens; clicking a "notice" notification opens the same dialog. Text
 * messages are sent to MessageManager by their custom type, together with a push time parsed from
 * the JSON. A successful registration stores the token, a failed one starts XGRegisterService, and
 * a successful unregistration deletes tags on the server and locally. Helper methods fetch chat
 * details in the background and post system notifications, sharing the cached NotificationManager
 * and the last Notification built.
 */
package com.edu.pub.teacher.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.util.Log;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.TalkActivity;
import com.edu.pub.teacher.activity.TalkGroupActivity;
import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.message.MessageManager;
import com.edu.pub.teacher.service.XGRegisterService;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.ExpressionUtil;
import com.edu.pub.teacher.utils.XGPushUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Static and public, so one handler list is shared by every instance of this receiver and by
     * any code that registers with it.
     */
    public static ArrayList<XGEventHandler> XGList = new ArrayList<>();
    /**
     * Replaced on every talkNotify or talkGroupNotify call, so it only ever holds the most
     * recently posted chat notification.
     */
    private Notification mTalkNotification;
    private SoundPool mTalkPool;
    private SoundPool mNoticePool;
    /**
     * Fetched on the first chat notification and reused after that; both notify helpers check for
     * null before using it.
     */
    private NotificationManager notificationManager;

   

    /**
     * Callback contract for listeners: raw message text, a connectivity flag, and a notice id with
     * its title.
     */
    public interface XGEventHandler {
        public void onMessageXG(String msg);

        public void onNetChangeXG(boolean isNetConnect);

        public void onNotifyXG(String msg_id, String msg_title);
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        // Only the sound depends on the user's notice-voice setting; showNotice below runs whether
        // or not the setting is on.
        if (MyApplication.getInstance().getSpUtil().getHaveNoticeVoice()) {
            if (mNoticePool == null) {
                // Created only on the first shown notification while the notice sound is on, and
                // reused afterwards. Loading is asynchronous, so a new pool plays the clip once it
                // has loaded.
                mNoticePool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 10);
                mNoticePool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        soundPool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                });
                mNoticePool.load(context, R.raw.weibo_m, 1);
            } else {
                // Sample ID 1 refers to the clip loaded above, because it is the only sample this
                // pool ever loads.
                mNoticePool.play(1, 1, 1, 0, 0, 1);
            }
        }
        String text = "通知被展示 ，title:" + notifiShowedRlt.getTitle()
                + ",content:" + notifiShowedRlt.getContent()
                + ",custom_content:" + notifiShowedRlt.getCustomContent();
        LogHelper.e("通知公告被显示：" + text);
        // Opens a dialog only when the notification's custom JSON has window "1"; otherwise
        // nothing visible happens beyond the log line.
        showNotice(notifiShowedRlt);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // On success, tags are removed in two places: on the server through the background request
        // in deletTag, and locally through XGPushUtils.deleteAppTag.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
            deletTag();
            XGPushUtils.deleteAppTag(context.getApplicationContext());
        } else {
            text = "反注册失败" + errorCode;
        }
        LogHelper.e("反注册：" + text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";

        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }

        LogHelper.e(LogTag + text);
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {

        if (context == null || message == null) {
            return;
        }
        String text = null;
        // Only a click is acted on, and a dismissal is only logged; any other action type leaves
        // text null, and that null is what gets logged.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            text = "通知被打开 :" + message;
            String customContent = message.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                JSONObject customJson = null;
                try {
                    // If "type" is present but "id" is missing, getString throws and the catch
                    // swallows it, so no dialog opens. Example: {"type":"notice","id":"42"}
                    // reaches updateNotify with "notice" and "42", which shows the dialog for
                    // notice 42.
                    customJson = new JSONObject(customContent);
                    if (!customJson.isNull("type")) {
                        String type = customJson.getString("type"); //通知类型
                        if (customJson.getString("id") != null) {
                            updateNotify(context, type, customJson.getString("id"), message.getTitle());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            text = "通知被清除 :" + message;
        }
        LogHelper.i(text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // The token goes into shared preferences for later use. On failure, XGRegisterService is
        // started through the application context from AppData rather than the callback's context.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();

            MyApplication.getInstance().getSpUtil().setXGTokenId(token);

        } else {
            Intent intent = new Intent(AppData.getContext(), XGRegisterService.class);
            AppData.getContext().startService(intent);
            text = message + "注册失败，错误码：" + errorCode;
        }

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // 获取自定义key-value
        String text = "收到消息:" + message.toString();
        String customContent = message.getCustomContent();
        LogHelper.w("信鸽透传消息：" + text);
        if (customContent != null) {
            String msgType = XGPushUtils.getCustomtype(customContent);
            // Only three custom types are handled: "notice" passes id, window, title and content;
            // "leave" and "inout_stat" pass only time and title. Any other type is ignored.
            if (msgType.equals("notice")) {
                String nid = getTextMessageValue(message, "id");
                String pushtime = getTextMessageValue(message, "pushtime");
                String window = getTextMessageValue(message, "window");
                String title = message.getTitle();
                // addtime stays 0 when pushtime is missing or not numeric. A missing key comes
                // back as "", and Long.valueOf("") throws, which the empty catch absorbs. "12345"
                // yields 12345L.
                long addtime = 0;
                try {
                    addtime = Long.valueOf(pushtime);
                } catch (Exception e) {
                }
                // The trailing "XGPush" string tells MessageManager which channel delivered the
                // message.
                MessageManager.getInstance().msg_forNotice(addtime, title, message.getContent(), nid, window, "XGPush");
            } else if (msgType.equals("leave")) {
                String pushtime = getTextMessageValue(message, "pushtime");
                long addtime = 0;
                try {
                    addtime = Long.valueOf(pushtime);
                } catch (Exception e) {
                }
                MessageManager.getInstance().msg_forLeave(addtime, message.getTitle(), "XGPush");
            } else if (msgType.equals("inout_stat")) {  //考勤统计;
                String pushtime = getTextMessageValue(message, "pushtime");
                long addtime = 0;
                try {
                    addtime = Long.valueOf(pushtime);
                } catch (Exception e) {
                }
                MessageManager.getInstance().msg_count(addtime, message.getTitle(), "XGPush");
            }
        }
    }

    /**
     * Only the "notice" type is acted on. It uses a fresh MessageManager rather than
     * getInstance(), just as showNotice does.
     */
    private void updateNotify(Context context, String type, String id, String msg_title) {

        if (type.equals("notice")) {
            LogHelper.e(id);
            new MessageManager().showDialogLay(id, msg_title);
        }
    }

    /**
     * Starting an activity from the application context, which is not an Activity, requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Same as the overload above, with the item's id added as the "news_id" extra for the target
     * activity.
     */
    private void startActivity(Context context, Class<?> cls, String news_id) {
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), cls);
        intent.putExtra("news_id", news_id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * The detail request runs in doInBackground, off the main thread. onPostExecute runs on the
     * main thread and posts a notification only when the message's uid differs from the logged-in
     * user's uid, so the user's own messages do not notify.
     */
    private void getTalkMessage(final Context context, final String id) {
        new AsyncTask<Void, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Void... arg0) {
                String url = ConfigUtils.baseurl + "index.php?d=android&c=talk&m=p2p_detail&id=" + id;

                return Common.getDetail(url);
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                super.onPostExecute(result);
                if (result.containsKey("uid") && !result.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid())) {
                    talkNotify(context, result);
                }
            }
        }.execute();
    }

    private void talkNotify(Context context, Map<String, String> result) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mTalkNotification = new Notification(R.drawable.logo, result.get("truename"), System.currentTimeMillis());
        Intent intent = new Intent(context, TalkActivity.class);
        intent.putExtra("name", result.get("truename"));
        intent.putExtra("to_uid", result.get("from_uid"));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so tapping always opens a chat with the sender of the latest message.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
            // The sound is attached only when the talk-voice setting is on; otherwise the
            // notification is built without a sound.
            mTalkNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
        }
        mTalkNotification.setLatestEventInfo(context, result.get("truename"), result.get("title"), pi);
        // Plain assignment replaces any existing flags. Auto-cancel removes the notification once
        // it is tapped.
        mTalkNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // Fixed id 1 means each new one-to-one message replaces the previous notification instead
        // of stacking. Group messages use id 2, so the two kinds never overwrite each other.
        notificationManager.notify(1, mTalkNotification);
    }

    /**
     * Same flow as getTalkMessage, but it uses the group_detail endpoint and forwards tag so the
     * group chat can be opened as "to_tag".
     */
    private void getTalkGroupMessage(final Context context, final String id, final String tag) {
        new AsyncTask<Void, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Void... arg0) {

                String url = ConfigUtils.baseurl + "index.php?d=android&c=talk&m=group_detail&id=" + id;

                Map<String, String> dataMap = Common.getDetail(url);
                LogHelper.e(dataMap.toString());

                return dataMap;
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                super.onPostExecute(result);
                LogHelper.e(result.get("uid") + "|" + MyApplication.getInstance().getSpUtil().getUid());
                if (result != null && result.containsKey("uid") && !result.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid())) {
                    talkGroupNotify(context, result, tag);
                }
            }
        }.execute();
    }

    private void talkGroupNotify(Context context, Map<String, String> result, String tag) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mTalkNotification = new Notification(R.drawable.logo, result.get("classname"), System.currentTimeMillis());
        Intent intent = new Intent(context, TalkGroupActivity.class);
        intent.putExtra("name", result.get("classname"));
        intent.putExtra("to_tag", tag);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
            mTalkNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
        }
        // The body is built as "truename:title" and passed through the emoticon conversion before
        // it is displayed.
        SpannableString msp = SwitchExpression(context, result.get("truename") + ":" + result.get("title").toString());
        mTalkNotification.setLatestEventInfo(context, result.get("classname") + "有消息", msp, pi);
        mTalkNotification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(2, mTalkNotification);
    }
    
    private SpannableString SwitchExpression(Context context, String content)
    {
        // "f0" followed by two digits matches f000 to f099, and "f10[0-7]" matches f100 to f107,
        // which gives 108 codes in total.
        String zhengze = "f0[0-9]{2}|f10[0-7]"; // 正则表达式,用来判断消息内是否有表情
        return ExpressionUtil.getExpressionString(context, content, zhengze);
    }

    /**
     * Returns "" when the custom content is null or empty, when the key is absent or JSON null, or
     * when parsing fails. That lets callers call equals on the result without a null check.
     */
    private String getShowedResultValue(XGPushShowedResult message, String key) {
        String value = "";
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(customContent);
                if (!obj.isNull(key)) {
                    value = obj.getString(key);
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns "" when the key is absent or JSON null, or when the content does not parse. An empty
     * string makes the JSONObject constructor throw, and the catch turns that into "".
     */
    private String getTextMessageValue(XGPushTextMessage message, String key) {
        String value = "";
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
        }
        JSONObject json = null;
        try {
            json = new JSONObject(customContent);
            if (!json.isNull(key)) {
                value = json.getString(key);
                LogHelper.e("获取XGPush的值:" + value);
                Log.d(LogTag, "get custom value:" + value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    private void showNotice(XGPushShowedResult message) {
        String title = message.getTitle();
        String id = getShowedResultValue(message, "id");
        String window = getShowedResultValue(message, "window");
        // window cannot be null here because getShowedResultValue returns "" for every missing
        // case. For example, {"id":"7","window":"1"} opens the dialog for id 7.
        if (window.equals("1")) {
            new MessageManager().showDialogLay(id, title);
        }
    }

    /**
     * Uses the constant-first "1".equals(window), so a null window simply means no dialog.
     */
    private void showNotice(String window, String id, String title) {
        if ("1".equals(window)) {
            new MessageManager().showDialogLay(id, title);
        }
    }

    /**
     * Sends the uid and the SDK's current token to the server's tag-deletion endpoint on a
     * background thread. The response is passed to onPostExecute, which does nothing with it.
     */
    private void deletTag() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String baseUrl = ConfigUtils.baseurl;
                String url = baseUrl + "index.php?d=android&c=push&m=XingeDeleteTokenTags&uid=";

                String uid = MyApplication.getInstance().getSpUtil().getUid();
                String token = XGPushConfig.getToken(AppData.getContext());

                return HttpsUtils.httpGet(url + uid + "&token=" + token);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }.execute();
    }
}
