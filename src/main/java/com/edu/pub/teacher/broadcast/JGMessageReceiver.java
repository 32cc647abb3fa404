/*
 * Broadcast receiver for JPush intents. It only logs registration ids, notification events,
 * rich-push callbacks and connection changes; custom messages are the only ones it acts on. For a
 * custom message, the extra string is first passed to every handler in the static JGList and then
 * routed by the "type" field of its JSON. The inout, notice, leave and inout_stat types go to
 * MessageManager with a timestamp. The private and group types are saved to the message database
 * and can trigger a sound and a status-bar notification. Chat notifications fetch details from the
 * server on an AsyncTask and are posted from onPostExecute unless the sender is the current user.
 */
package com.edu.pub.teacher.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.ContactsActivity;
import com.edu.pub.teacher.activity.TalkActivity;
import com.edu.pub.teacher.activity.TalkGroupActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.message.MessageManager;
import com.edu.pub.teacher.model.MessageItem;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.ExpressionUtil;
import com.edu.pub.teacher.utils.XGPushUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JGMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Values of the "type" field in a custom message's extra JSON; showMessage compares them with
	 * equals, so case and spelling must match exactly.
	 */
	final private String INOUT_TYPE = "inout";
	final private String NOTICE_TYPE = "notice";
	final private String LEAVE_TYPE = "leave";
	final private String INOUT_STAT_TYPE = "inout_stat";
	final private String PRIVATE_TYPE = "private";
	final private String GROUP_TYPE = "group";
	
	public JGMessageReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// The action is checked against each JPush constant in turn; an action that matches none
		// of them is only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			registration_id(bundle);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			showMessage(context,bundle);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			showNotice(bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			clickNotice(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			richPushCallback(bundle);
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			connectionChange(intent);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/** 接收jg的id */
	private void registration_id(Bundle bundle) {
		// The id is only logged here and is not stored anywhere.
		String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
	}

	/** 自定义消息 */
	private void showMessage(Context context,Bundle bundle) {
		Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogHelper.w("showMessage - " + title + ",key:"+extra);
		JSONObject extrasJson = null;
		try {
			// Each registered handler gets the raw extra string, then the type dispatch below runs.
			if (JGList.size()>0) {
				for(int i=0;i<JGList.size();i++){
					JGList.get(i).onMessageJG(extra);
				}
			}
				extrasJson = new JSONObject(extra);
				// A missing or null type becomes "", which matches no branch, so only the handlers
				// see such a message.
				String type = extrasJson.isNull("type") ? "" : extrasJson.getString("type");
				if (INOUT_TYPE.equals(type)) {
					long record_time = 0;
					try {
						// A missing or null RE_RecordTime gives 0, and so does a value getLong
						// cannot convert: "abc" throws and the catch sets 0, while the string
						// "1500" converts to 1500.
						record_time = !extrasJson.isNull("RE_RecordTime") ? extrasJson.getLong("RE_RecordTime") : 0;
					} catch (Exception e) {
						record_time = 0;
					}
					MessageManager.getInstance().hasMsg2(record_time, INOUT_TYPE, title, "Jpush");
				} else if (NOTICE_TYPE.equals(type)) {
					long record_time = 0;
					try {
						// The notice, leave and inout_stat types read their time from pushtime
						// instead, with the same fallback to 0.
						record_time = !extrasJson.isNull("pushtime") ? extrasJson.getLong("pushtime") : 0;
					} catch (Exception e) {
						record_time = 0;
					}
					// A missing id or window is passed on as "".
					String id = extrasJson.isNull("id") ? "" : extrasJson.getString("id");
					String window = extrasJson.isNull("window") ? "" : extrasJson.getString("window");
					MessageManager.getInstance().msg_forNotice(record_time, title, "123", id, window, "Jpush");
				} else if (LEAVE_TYPE.equals(type)) {
					long record_time = 0;
					try {
						record_time = !extrasJson.isNull("pushtime") ? extrasJson.getLong("pushtime") : 0;
					} catch (Exception e) {
						record_time = 0;
					}
					MessageManager.getInstance().msg_forLeave(record_time, title, "Jpush");
				} else if (INOUT_STAT_TYPE.equals(type)) {
					long record_time = 0;
					try {
						record_time = !extrasJson.isNull("pushtime") ? extrasJson.getLong("pushtime") : 0;
					} catch (Exception e) {
						record_time = 0;
					}
					MessageManager.getInstance().msg_count(record_time, title, "Jpush");
				}else if (PRIVATE_TYPE.equals(type)) {	//私人消息
					// The sound pool is created and loaded on first use only, then reused for
					// later messages on this receiver instance. A new pool plays the sound once
					// it has loaded it, since loading is asynchronous.
					if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
						if (mTalkPool==null) {
							// Up to five streams can play at once on the system audio stream.
							mTalkPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 10);
							mTalkPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
								@Override
								public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
									// Left and right volume 1, priority 0, loop 0 so the sound
									// plays once, and rate 1 for normal speed.
									soundPool.play(sampleId, 1, 1, 0, 0, 1);
								}
							});
							mTalkPool.load(context, R.raw.weibo_m, 1);
						}else{
							// Plays sample id 1, which this code relies on being the single sound
							// loaded above.
							mTalkPool.play(1, 1, 1, 0, 0, 1);
						}
					}
					String customContent = extra;
					// getID returns "" when the id is absent or the content is not JSON, and never
					// null. The detail request therefore depends only on the talk-notify setting.
					String id = getID(customContent);
					LogHelper.w(customContent);
					if (id!=null && MyApplication.getInstance().getSpUtil().getHaveTalkNotify()) {
						getTalkMessage(context,id);
					}
					MessageItem item = new MessageItem(1, "", System.currentTimeMillis(), XGPushUtils.getCustomtitle(customContent), "", true, 1);
					String owerUid = XGPushUtils.getCustomFromUid(customContent);
					// The chat item is stored under the sender uid taken from the custom content,
					// so it is saved whether or not a notification is shown.
					MyApplication.getInstance().getMessageDB().saveMsg(owerUid, item);
					// The static adapter is null when no contacts list exists; when it is set, an
					// open list redraws with the new message.
					if (ContactsActivity.adapter!=null) {
						ContactsActivity.adapter.notifyDataSetChanged();
					}
					
				}else if (GROUP_TYPE.equals(type)) {	//群发消息
					String customContent = extra;
					String id = getID(customContent);
					LogHelper.w(customContent);
					if (id!=null && MyApplication.getInstance().getSpUtil().getHaveTalkNotify()) {
						// The tag from the custom content is both the target group passed to the
						// notification and the key the item is saved under below.
						getTalkGroupMessage(context,id,XGPushUtils.gettCustomTagMessage(customContent));
					}
					MessageItem item = new MessageItem(1, "", System.currentTimeMillis(), XGPushUtils.getCustomtitle(customContent), "", true, 1);
					MyApplication.getInstance().getMessageDB().saveMsg(XGPushUtils.gettCustomTagMessage(customContent), item);
				}
		} catch (Exception e) {
			LogHelper.e("showMessage error");
		}
	}

	/** 接收信息的处理 */
	private void showNotice(Bundle bundle) {
		// getInt yields 0 if the extra is absent.
		int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
	}

	/** 点击打开信息 */
	private void clickNotice(Context context, Bundle bundle) {
		Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
	}

	/** 富媒体推送回调 */
	private void richPushCallback(Bundle bundle) {
		Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
	}

	/** 网络改变 */
	private void connectionChange(Intent intent) {
		// The flag defaults to false when the extra is missing.
		boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "	+ connected);
	}

	/**
	 * The notification id is read as an int and the connection flag as a boolean to match how they
	 * are stored. Every other key is read with getString, which gives null for values that are not
	 * strings.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Registered through JGList. Each handler gets every custom message before the built-in
	 * handling.
	 */
	public static interface JGEventHandler {
		/** 新消息 */
		void onMessageJG(String msg);

		/** 处理通知 */
		void onNotifyJG(String title, String alert);

		/** 网络改变 */
		void onNetChangeJG(boolean isReg);
	}

	/**
	 * Shared by all receiver instances in the process; a handler stays registered until it is
	 * removed from this list.
	 */
	public static ArrayList<JGEventHandler> JGList = new ArrayList<JGEventHandler>();
	
	private NotificationManager notificationManager;
	private Notification mTalkNotification;
	private SoundPool mTalkPool;
	private SoundPool mNoticePool;
	
	//私信消息内容
		private void getTalkMessage(final Context context,final String id) {
			// Fetches the private-message detail for the id on a background thread; onPostExecute
			// then runs on the main thread. A notification is shown only if the result has a uid
			// that differs from the logged-in uid: with uid "12" for both, nothing is shown.
			AsyncTask<Void, Void, Map<String,String>> mAsyncTask = new AsyncTask<Void, Void, Map<String,String>>() {
				@Override
				protected Map<String,String> doInBackground(Void... params) {
					Map<String, String> dataMap = Common.getDetail(ConfigUtils.baseurl + "index.php?d=android&c=talk&m=p2p_detail&id=" + id);
					LogHelper.e(dataMap.toString());
					return dataMap;
				}

				@Override
				protected void onPostExecute(Map<String,String> result) {
					super.onPostExecute(result);
					if (result.containsKey("uid")) {
					if (!result.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid())) {
						talkNotify(context,result);
					}
					}
				}
			};
			mAsyncTask.execute();
		}
		//私信消息通知
		private void talkNotify(Context context,Map<String,String> data) {
			if (notificationManager==null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			// The sender's truename becomes the ticker text, timestamped now.
			mTalkNotification = new Notification(R.drawable.logo,data.get("truename"), System.currentTimeMillis());
			
			Intent intent = new Intent(context,TalkActivity.class);
			intent.putExtra("name", data.get("truename"));
			intent.putExtra("to_uid", data.get("from_uid"));
			// Request code 0 with FLAG_UPDATE_CURRENT means every private-chat notification shares
			// one PendingIntent. Its extras are overwritten with the latest sender's name and
			// to_uid.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
				mTalkNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
			}
			mTalkNotification.setLatestEventInfo(context,data.get("truename"), data.get("title"), pendingIntent);
			// The notification is removed when tapped; plain assignment also clears any other
			// flags.
			mTalkNotification.flags = Notification.FLAG_AUTO_CANCEL;
			// Fixed id 1 means each new private message replaces the previous notification instead
			// of stacking; group messages use id 2.
			notificationManager.notify(1, mTalkNotification);
		}
		
		//群发消息内容
		private void getTalkGroupMessage(final Context context,final String id,final String tag) {
			AsyncTask<Void, Void, Map<String,String>> mAsyncTask = new AsyncTask<Void, Void, Map<String,String>>() {
				@Override
				protected Map<String,String> doInBackground(Void... params) {
					Map<String, String> dataMap = Common.getDetail(ConfigUtils.baseurl + "index.php?d=android&c=talk&m=group_detail&id=" + id);
					LogHelper.e(dataMap.toString());
					return dataMap;
				}

				@Override
				protected void onPostExecute(Map<String,String> result) {
					super.onPostExecute(result);
					LogHelper.e(result.get("uid")+"|"+MyApplication.getInstance().getSpUtil().getUid());
					// Same own-message filter as the private-chat path, compared on the uid field.
					if (result!=null && result.containsKey("uid")) {
						if (!result.get("uid").equals(MyApplication.getInstance().getSpUtil().getUid())) {
						talkGroupNotify(context,result,tag);
					}
					}
				}
			};
			mAsyncTask.execute();
		}
		//群发消息通知
		private void talkGroupNotify(Context context,Map<String,String> data,String tag) {
			if (notificationManager==null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			mTalkNotification = new Notification(R.drawable.logo,data.get("classname"), System.currentTimeMillis());
			
			Intent intent = new Intent(context,TalkGroupActivity.class);
			intent.putExtra("name", data.get("classname"));
			intent.putExtra("to_tag", tag);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (MyApplication.getInstance().getSpUtil().getHaveTalkVoice()) {
				mTalkNotification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131165187");
			}
			// The text is "truename:title", with expression codes in it passed through
			// ExpressionUtil.
			SpannableString mMessage = SwitchExpression(context,data.get("truename")+":"+data.get("title").toString());
			
			// The title is the class name followed by a fixed suffix; the body is the converted
			// message.
			mTalkNotification.setLatestEventInfo(context,data.get("classname")+"有消息", mMessage, pendingIntent);
			mTalkNotification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(2, mTalkNotification);
		}
		
		private SpannableString SwitchExpression(Context mContext,String message) {  // 检查消息中存在的表情  
		        // Matches f000 to f099 and f100 to f107, which is 108 codes in total: "f012"
		        // matches and "f108" does not.
		        String zhengze = "f0[0-9]{2}|f10[0-7]"; // 正则表达式，用来判断消息内是否有表情  
		        return ExpressionUtil.getExpressionString(mContext, message, zhengze);
		    } 
		
		/**
		 * Returns "" when the content is not JSON or its id is missing or null; a parse error is
		 * only printed.
		 */
		private String getID(String customContent) {
			String id = "";
			try {
				JSONObject jsonObject = new JSONObject(customContent);
				id = jsonObject.isNull("id")?"":jsonObject.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return id;
		}
		
}
