/*
 * Builds and reads the JSON strings of push chat messages. The two createJsonMsg overloads write
 * the same seven keys, one taking its values from arguments and the other from the logged-in
 * user's stored preferences. Each getter parses the string again and pulls out one field, some
 * from the top level and some from the nested "custom_content" object. Parse errors and missing
 * keys are swallowed: getters return "" or false, and getCustomContent returns null.
 */
package com.edu.pub.teacher.utils;

import android.util.Log;

import com.edu.pub.teacher.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BaiduMessageJsonUtil {
	/**
	 * The message text itself is stored under "title".
	 */
	public static final String USER_ID_KEY = "user_id";
	public static final String MESSAGE_KEY = "title";
	public static final String TAG_KEY = "tag";
	public static final String CHANNEL_ID_KEY = "channel_id";
	public static final String NICK_KEY = "nick";
	public static final String HEAD_ID_KEY = "head_id";
	public static final String FROM_UID = "from_uid";
	public static final String TIME_SAMP_KEY = "time_samp";

	/**
	 * Keys appear in the output in the order of the chained calls; on a JSON error the empty
	 * string is returned.
	 */
	public static String createJsonMsg(String userId, String channelId, String nick,
			String headId, String timesamp,
			String message, String tag) {
		JSONStringer mJson;
		String result = "";
		try {
			mJson = new JSONStringer().object()
					.key(USER_ID_KEY).value(userId)
					.key(CHANNEL_ID_KEY).value(channelId)
					.key(NICK_KEY).value(nick)
					.key(HEAD_ID_KEY).value(headId)
					.key(TIME_SAMP_KEY).value(timesamp)
					.key(MESSAGE_KEY).value(message)
					.key(TAG_KEY).value(tag).endObject();
			result = mJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The long timestamp is written as a JSON number, unlike the string overload: 1500 rather than
	 * "1500".
	 */
	public static String createJsonMsg(long timesamp, String message, String tag) {
		SharePreferenceUtil spUtil = MyApplication.getInstance().getSpUtil();
		JSONStringer mJson;
		String result = "";
		try {
			mJson = new JSONStringer().object()
					.key(USER_ID_KEY).value(spUtil.getUid())
					.key(CHANNEL_ID_KEY).value(spUtil.getChannelId())
					.key(NICK_KEY).value(spUtil.getNick())
					.key(HEAD_ID_KEY).value(spUtil.getHeadIcon())
					.key(TIME_SAMP_KEY).value(timesamp)
					.key(MESSAGE_KEY).value(message)
					.key(TAG_KEY).value(tag).endObject();
			result = mJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when the content does not parse.
	 */
	private static JSONObject getJSONObject(String content) {
		JSONObject jsonContent = null;
		try {
			jsonContent = new JSONObject(content);
		} catch (JSONException e) {
		}
		return jsonContent;
	}

	/**
	 * Reads "from_uid" at the top level, while getFromUserId reads it from "custom_content"; a
	 * message that lacks the key, or is not JSON, counts as not from the current user.
	 */
	public static boolean isMe(String msg) {
		boolean isMe = false;
		try {
			isMe = new JSONObject(msg).getString(FROM_UID)
					.equals(MyApplication.getInstance().getSpUtil().getUid());
		} catch (JSONException e) {
		}
		return isMe;
	}

	public static String getMsgContent(String msg) {
		String message = "";
		try {
			// JSONObject.getString turns non-string values into text, so a numeric field comes
			// back as its digits.
			message = new JSONObject(msg).getString(MESSAGE_KEY);
		} catch (JSONException e) {
		}
		return message;
	}

	public static String getChannelId(String msg) {
		String channelId = "";
		try {
			channelId = new JSONObject(msg).getString(CHANNEL_ID_KEY);
		} catch (JSONException e) {
		}
		return channelId;
	}

	public static String getFromTypeMessage(String msg) {
		String type = "";
		try {
			// A missing "custom_content" and a missing "type" inside it both yield "".
			type = new JSONObject(msg).getJSONObject("custom_content").getString("type");
		} catch (JSONException e) {
		}
		return type;
	}
	public static String getFromTagMessage(String msg) {
		String type = "";
		try {
			type = new JSONObject(msg).getJSONObject("custom_content").getString("tag");
		} catch (JSONException e) {
		}
		return type;
	}
	public static String getFromUserId(String msg) {
		String userId = "";
		try {
			userId = new JSONObject(msg).getJSONObject("custom_content").getString("from_uid");
		} catch (JSONException e) {
		}
		return userId;
	}

	public static String getFromUserHead(String msg) {
		String userHead = "";
		try {
			userHead = new JSONObject(msg).getString(HEAD_ID_KEY);
		} catch (JSONException e) {
		}
		return userHead;
	}

	public static String getFromUserNick(String msg) {
		String nick = "";
		try {
			nick = new JSONObject(msg).getString(NICK_KEY);
		} catch (JSONException e) {
		}
		return nick;
	}

	public static String getTag(String msg) {
		String tag = "";
		try {
			tag = new JSONObject(msg).getString(TAG_KEY);
		} catch (JSONException e) {
		}
		return tag;
	}

	/**
	 * type, from_uid and title must all be present, or the whole map is null; audio and audio_time
	 * are always empty. Example: {"title":"hi","custom_content":{"type":"1","from_uid":"7"}} gives
	 * type=1, from_uid=7, title=hi, audio= and audio_time=.
	 */
	public static Map<String, String> getCustomContent(String msg) {
		Map<String, String> map = null;
		try {
			JSONObject messageJson = new JSONObject(msg);
			JSONObject customJson = messageJson.getJSONObject("custom_content");
			map = new HashMap<String, String>();
			map.put("type", customJson.getString("type"));
			map.put(FROM_UID, customJson.getString(FROM_UID));
			map.put(MESSAGE_KEY, messageJson.getString(MESSAGE_KEY));
			map.put("audio", "");
			map.put("audio_time", "");
			Log.i("dddddddddddddddd", map.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

}
