/*
 * Connects the app to the XG push service. register() binds the device to the stored user id, and
 * after that succeeds setAppTag subscribes it to tags built from the stored school id and class
 * list; deleteAppTag removes the same tags. The remaining static methods each pull one field out
 * of push-message JSON and return "" when parsing fails.
 */
package com.edu.pub.teacher.utils;

import android.content.Context;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushUtils {
	public Set<String> listtag;

	/*
	 * 信鸽注册
	 */

	public static void register() {
		// getUid returns "" rather than null when nothing is stored, so the check below skips
		// registration when no user id has been saved.
		final String uid = MyApplication.getInstance().getSpUtil().getUid();
		if (!uid.equals("")) {
			boolean debug = false;
			XGPushConfig.enableDebug(AppData.getContext(), debug);

			// Registration completes asynchronously; tags are set only from the success callback,
			// and onFail does nothing, so no retry happens.
			XGPushManager.registerPush(AppData.getContext(), uid,
					new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							// 手机注册成功设置标签
							setAppTag(AppData.getContext());
						}

						@Override
						public void onFail(Object data, int errCode, String msg) {

						}
					});

		}

	}

	/*
	 * 将传送过来的','标签分割转换成Set
	 */
	public static Set<String> getTagsList(String originalText) {
		Set<String> tags = new HashSet<String>();
		// Null or "" gives an empty set; otherwise the string is split at every comma, and the
		// HashSet merges duplicates and leaves iteration order unspecified.
		if (originalText != null && !originalText.equals("")) {
			int index = originalText.indexOf(',');
			while (index != -1) {
				String tag = originalText.substring(0, index);
				tags.add(tag);
				originalText = originalText.substring(index + 1);
				index = originalText.indexOf(',');
			}
			tags.add(originalText);
		}
		return tags;
	}

	// 新增标签
	public static void setAppTag(Context context) {
		String tag = "teacher";
		// Example with school id "12" and class list "3,5": the tags become teacher, schoolid_12,
		// teacher_group_12, 12_3 and 12_5, each set separately.
		String tag_school = "schoolid_" + MyApplication.getInstance().getSpUtil().getSchoolID() + ","
				+ "teacher_group_" + MyApplication.getInstance().getSpUtil().getSchoolID();
		String classtag = MyApplication.getInstance().getSpUtil().getClassListNameID();
		classtag = setClassTag(classtag);
		tag = tag + "," + tag_school;
		// An empty class list gives "" from setClassTag; skipping it avoids a trailing comma,
		// which getTagsList would turn into an empty tag.
		if (!classtag.isEmpty()) {
			tag = tag + "," + classtag;
		}
		Set<String> listtag = getTagsList(tag);
		Iterator<String> iterator = listtag.iterator();
		while (iterator.hasNext()) {
			String s = iterator.next();
			XGPushManager
					.setTag(context.getApplicationContext(), s);
		}
	}

	public static String setClassTag(String classtag) {
		Set<String> listtag = getTagsList(classtag);
		List<String> list = new ArrayList<String>(listtag);// Set---->list
		String classTags = "";
		// Each class id is prefixed with the school id and "_"; order follows the HashSet, not the
		// input, and an empty input returns "".
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				classTags = classTags
						+ MyApplication.getInstance().getSpUtil().getSchoolID()
						+ "_" + list.get(i);
			} else {
				classTags = classTags
						+ ","
						+ MyApplication.getInstance().getSpUtil().getSchoolID()
						+ "_" + list.get(i);
			}

		}
		return classTags;
	}

	public static void deleteAppTag(Context context) {
		// Rebuilds setAppTag's tag set from the currently stored school id and class list, so it
		// must run before those stored values change, or it deletes tags other than the ones that
		// were set.
		String tag = "teacher";
		String tag_school = "schoolid_"
				+ MyApplication.getInstance().getSpUtil().getSchoolID() + ","
				+ "teacher_group_"
				+ MyApplication.getInstance().getSpUtil().getSchoolID();
		String classtag = MyApplication.getInstance().getSpUtil().getClassListNameID();
		classtag = setClassTag(classtag);
		tag = tag + "," + tag_school;
		if (!classtag.isEmpty()) {
			tag = tag + "," + classtag;
		}
		Set<String> listtag = getTagsList(tag);
		Iterator<String> iterator = listtag.iterator();
		while (iterator.hasNext()) {
			String s = iterator.next();
			XGPushManager
					.deleteTag(context.getApplicationContext(), s);

		}
	}

	/*
	 * 从JSON消息中获取type
	 */
	public static String getFromTypeMessage(String custom_content) {
		String customMessage = "";
		try {
			// A parse error, or a missing "custom_content" object or "type" field, is caught and
			// yields "".
			JSONObject customJson = new JSONObject(custom_content);
			customMessage = customJson.getJSONObject("custom_content")
					.getString("type");
		} catch (JSONException e) {
		}
		return customMessage;
	}

	/*
	 * 从JSON消息中获取tag
	 */
	public static String getFromTagMessage(String custom_content) {
		String customMessage = "";
		try {
			JSONObject customJson = new JSONObject(custom_content);
			customMessage = customJson.getJSONObject("custom_content")
					.getString("tag");
		} catch (JSONException e) {
		}
		return customMessage;
	}

	/*
	 * 从JSON消息中获取uid
	 */
	public static String getFromUserId(String custom_content) {
		String customMessage = "";
		try {
			JSONObject customJson = new JSONObject(custom_content);
			customMessage = customJson.getJSONObject("custom_content")
					.getString("from_uid");
		} catch (JSONException e) {
		}
		return customMessage;
	}

	/*
	 * 从JSON消息中获取title
	 */
	public static String getCustomtitle(String custom_content) {
		String customMessage = "";
		try {
			JSONObject customJson = new JSONObject(custom_content);
			// This getter and the next two read fields at the top level of the JSON, while the
			// three above read them inside the nested "custom_content" object.
			customMessage = customJson.getString("title");
		} catch (JSONException e) {
		}
		return customMessage;
	}

	/*
	 * 从JSON消息中获取tag
	 */
	public static String gettCustomTagMessage(String custom_content) {
		String customMessage = "";
		try {
			JSONObject customJson = new JSONObject(custom_content);
			customMessage = customJson.getString("tag");
		} catch (JSONException e) {
		}
		return customMessage;
	}

	/*
	 * 从JSON消息中获取type
	 */
	public static String getCustomtype(String custom_content) {
		String customMessage = "";
		try {
			JSONObject customJson = new JSONObject(custom_content);
			customMessage = customJson.getString("type");
		} catch (JSONException e) {
		}
		return customMessage;
	}

	/*
	 * 从JSON消息中获取uid
	 */
	public static String getCustomFromUid(String custom_content) {
		String customMessage = "";
		try {
			JSONObject customJson = new JSONObject(custom_content);
			customMessage = customJson.getString("from_uid");
		} catch (JSONException e) {
		}
		return customMessage;
	}

}
