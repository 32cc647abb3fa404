/*
 * Persists the logged-in teacher's profile, school and class selections, push-service identifiers,
 * notification switches and refresh timestamps as key/value pairs in one private SharedPreferences
 * file chosen by the caller. Each setter writes one key through a single Editor created in the
 * constructor and commits it at once. Each getter reads the same key back with a fixed default. A
 * setter and its getter are linked only by naming the same string key, so renaming a key on one
 * side breaks the pair.
 */
package com.edu.pub.teacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	/**
	 * Getters read straight from this SharedPreferences instance, so they see the latest committed
	 * value and nothing is cached in this object.
	 */
	private SharedPreferences sp;
	/**
	 * One Editor is reused for every write; because each setter commits right after its put, no
	 * change is left pending in it between calls.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * fileName picks the preferences file, so two instances built with the same name read and
	 * write the same data; MODE_PRIVATE limits the file to this app.
	 */
	public SharePreferenceUtil(Context context, String fileName) {
		this.sp = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		this.editor = this.sp.edit();
	}

	public String uid = "";
	public String guest = "";
	public String nickname = "";
	public static final String PHONE = "phone";

	/**
	 * 用户登录的id
	 */
	public void setUid(String uid) {
		this.editor.putString("uid", uid);
		// commit() writes synchronously and blocks the calling thread until the write ends, as in
		// every setter here; its boolean result is discarded.
		this.editor.commit();
	}

	public String getUid() {
		// Returns "" rather than null when no id has been saved; XGPushUtils.register tests for
		// that empty value to decide whether to register at all.
		return sp.getString("uid", "");
	}

	/**
	 * 用户登录的手机号
	 */
	public void setPhone(String phone) {
		this.editor.putString(PHONE, phone);
		this.editor.commit();
	}

	public String getPhone() {
		return sp.getString(PHONE, "");
	}

	/**
	 * 用户名
	 */
	public void setUserName(String username) {
		this.editor.putString("username", username);
		this.editor.commit();
	}

	public String getUserName() {
		return sp.getString("username", "");
	}

	/**
	 * 百度推送的userId
	 */
	public void setBaiduUserId(String baiduUserId) {
		this.editor.putString("baiduuserId", baiduUserId);
		this.editor.commit();
	}

	public String getBaiduUserId() {
		return sp.getString("baiduuserId", "");
	}

	/**
	 * 百度推送的ChannelId
	 */
	public void setChannelId(String ChannelId) {
		this.editor.putString("ChannelId", ChannelId);
		this.editor.commit();
	}

	public String getChannelId() {
		return sp.getString("ChannelId", "");
	}

	/**
	 * 信鸽推送的XGTokenId
	 */
	public void setXGTokenId(String XGTokenId) {
		this.editor.putString("XGTokenId", XGTokenId);
		this.editor.commit();
	}

	/**
	 * Reads the value stored by setXGTokenId under the same key, despite having no get prefix.
	 */
	public String XGTokenId() {
		return sp.getString("XGTokenId", "");
	}

	/**
	 * 用户真实姓名
	 */
	public void setTrueName(String truename) {
		this.editor.putString("truename", truename);
		this.editor.commit();
	}

	public String getTrueName() {
		return sp.getString("truename", "");
	}

	/**
	 * 用户昵称
	 */
	public void setNick(String nick) {
		this.editor.putString("nick", nick);
		this.editor.commit();
	}

	public String getNick() {
		return sp.getString("nick", "");
	}

	/**
	 * 用户签名
	 */
	public void setSign(String sign) {
		this.editor.putString("sign", sign);
		this.editor.commit();
	}

	public String getSign() {
		// Unlike the other string getters, this falls back to a fixed non-empty placeholder text
		// when no signature has been saved.
		return sp.getString("sign", "个性签名");
	}

	/**
	 * 头像
	 */
	public String getHeadIcon() {
		return sp.getString("headIcon", "");
	}

	/**
	 * 消息中心
	 */

	public static final String MESSAGE_NOTIFY_KEY = "message_notify";

	/**
	 * getMsgHead, getMsgNotify and getSelectClass each keep their own key.
	 */
	public boolean getMsgHead() {
		// Reads false when the switch has never been set.
		return sp.getBoolean("msg_head", false);
	}

	public void setMsgHead(boolean isChecked) {
		this.editor.putBoolean("msg_head", isChecked);
		this.editor.commit();
	}

	public void setHeadIcon(String headIcon) {
		this.editor.putString("headIcon", headIcon);
		this.editor.commit();
	}

	/**
	 * 学校ID
	 */
	public String getSchoolID() {
		// XGPushUtils also reads this to build the schoolid_, teacher_group_ and per-class push
		// tags, so changing it changes which tags are set and later deleted.
		return sp.getString("school_id", "");
	}

	public void setSchoolID(String school_id) {
		this.editor.putString("school_id", school_id);
		this.editor.commit();
	}

	public String getClassTag() {
		return sp.getString("class_tag", "");
	}

	public void setClassTag(String class_tag) {
		this.editor.putString("class_tag", class_tag);
		this.editor.commit();
	}

	/**
	 * 班级名称
	 */
	public String getClassname() {
		// Uses the key "class_aname", a different key from getClassName's "classname", so these
		// two getters return separate values.
		return sp.getString("class_aname", "");
	}

	public void setClassname(String class_aname) {
		this.editor.putString("class_aname", class_aname);
		this.editor.commit();
	}

	/**
	 * 学校名字
	 */
	public String getSchoolName() {
		return sp.getString("school_name", "");
	}

	public void setSchoolName(String school_name) {
		this.editor.putString("school_name", school_name);
		this.editor.commit();
	}

	/**
	 * 家长 通话权限
	 */
	public String getParentsCall() {
		// Kept as a string, not a boolean, unlike the notification switches further down.
		return sp.getString("call", "");
	}

	public void setParentsCall(String call) {
		this.editor.putString("call", call);
		this.editor.commit();
	}

	public String getClassmanageNameID() {
		return sp.getString("classmanagename_id", "");
	}

	public void setClassmanageNameID(String classmanagename_id) {
		this.editor.putString("classmanagename_id", classmanagename_id);
		this.editor.commit();
	}

	public String getClassName() {
		return sp.getString("classname", "");
	}

	public void setClassName(String classname) {
		this.editor.putString("classname", classname);
		this.editor.commit();
	}

	public String getClassmanageName() {
		return sp.getString("classmanagename", "");
	}

	public void setClassmanageName(String classmanagename) {
		this.editor.putString("classmanagename", classmanagename);
		this.editor.commit();
	}

	/**
	 * XGPushUtils.setClassTag splits this value on commas into per-class push tags; the matching
	 * setter is setClassLisNameID, which writes the same key.
	 */
	public String getClassListNameID() {
		return sp.getString("classlistname_id", "");
	}

	/**
	 * Writes the key that getClassListNameID reads.
	 */
	public void setClassLisNameID(String classlistname_id) {
		this.editor.putString("classlistname_id", classlistname_id);
		this.editor.commit();
	}

	public String getClassListName() {
		return sp.getString("classlistname", "");
	}

	/**
	 * Writes the key that getClassListName reads.
	 */
	public void setClassLisName(String classlistname) {
		this.editor.putString("classlistname", classlistname);
		this.editor.commit();
	}

	/**
	 * 标签
	 */
	public void setTag(String tag) {
		this.editor.putString("tag", tag);
		this.editor.commit();
	}

	public String getTag() {
		return sp.getString("tag", "");
	}

	/**
	 * 学生id
	 */
	public void setStudentId(String studentid) {
		this.editor.putString("studentid", studentid);
		this.editor.commit();
	}

	public String getStudentId() {
		return sp.getString("studentid", "");
	}

	/**
	 * 学生姓名
	 */

	public void setStudentName(String studentname) {
		this.editor.putString("studentname", studentname);
		this.editor.commit();
	}

	public String getStudentName() {
		return sp.getString("studentname", "");
	}

	/**
	 * 学生头像
	 */

	public void setStudentIcon(String studenticon) {
		this.editor.putString("studenticon", studenticon);
		this.editor.commit();
	}

	public String getStudentIcon() {
		return sp.getString("studenticon", "");
	}

	/**
	 * 消息推送设置接听接口
	 */

	public boolean getMsgNotify() {
		return sp.getBoolean(MESSAGE_NOTIFY_KEY, false);
	}

	public void setMsgNotify(boolean isChecked) {
		this.editor.putBoolean(MESSAGE_NOTIFY_KEY, isChecked);
		this.editor.commit();
	}

	public boolean getSelectClass() {
		return sp.getBoolean("select_class", false);
	}

	public void setSelectClass(boolean isChecked) {
		this.editor.putBoolean("select_class", isChecked);
		this.editor.commit();
	}

	/**
	 * 保存帐号密码选择
	 */

	public boolean getSavePassword() {
		return sp.getBoolean("issave", false);
	}

	public void setSavePassword(boolean isSaved) {
		this.editor.putBoolean("issave", isSaved);
		this.editor.commit();
	}

	/**
	 * 消息声音设置
	 */
	public static final String MESSAGE_SOUND_KEY = "message_sound";

	public boolean getMsgSound() {
		// Sound is on by default: a missing key reads as true, as do the show-head, notice-sound
		// and chat-notify switches.
		return sp.getBoolean(MESSAGE_SOUND_KEY, true);
	}

	public void setMsgSound(boolean isChecked) {
		this.editor.putBoolean(MESSAGE_SOUND_KEY, isChecked);
		this.editor.commit();
	}

	/**
	 * 设置头像首页是否显示
	 */
	public static final String SHOW_HEAD_KEY = "show_head";

	public boolean getShowHead() {
		return sp.getBoolean(SHOW_HEAD_KEY, true);
	}

	public void setShowHead(boolean isChecked) {
		this.editor.putBoolean(SHOW_HEAD_KEY, isChecked);
		this.editor.commit();
	}

	/**
	 * 通知消息是否有提示音
	 */
	public boolean getHaveNoticeVoice() {
		return sp.getBoolean("havenoticevoice", true);
	}

	public void setHaveNoticeVoice(boolean isChecked) {
		this.editor.putBoolean("havenoticevoice", isChecked);
		this.editor.commit();
	}

	/**
	 * 聊天消息是否有提示音
	 */
	public boolean getHaveTalkVoice() {
		// Unlike the notice sound above, chat sound reads as off when it has never been set.
		return sp.getBoolean("havetalkvoice", false);
	}

	public void setHaveTalkVoice(boolean isChecked) {
		this.editor.putBoolean("havetalkvoice", isChecked);
		this.editor.commit();
	}

	/**
	 * 聊天消息是否有提示
	 */
	public boolean getHaveTalkNotify() {
		return sp.getBoolean("havetalknotify", true);
	}

	public void setHaveTalkNotify(boolean isChecked) {
		this.editor.putBoolean("havetalknotify", isChecked);
		this.editor.commit();
	}

	public static final String RE_TIME_AGO = "re_time_ago";
	public long time;

	/**
	 * 设置课表中得回访时间
	 */
	public void setReTimeAgo(long re_time_ago) {
		this.editor.putLong(RE_TIME_AGO, re_time_ago);
		this.editor.commit();
	}

	public long getReTimeAgo() {
		// Returns 0 when no time has been stored; the other three time getters below use the same
		// 0 default.
		return sp.getLong(RE_TIME_AGO, 0);
	}

	public static final String NEWS_TIME_AGO = "news_time_ago";

	/**
	 * 设置更多中得通知时间
	 */
	public void setNewsTimeAgo(long news_time_ago) {
		this.editor.putLong(NEWS_TIME_AGO, news_time_ago);
		this.editor.commit();
	}

	public long getNewsTimeAgo() {
		return sp.getLong(NEWS_TIME_AGO, 0);
	}

	public static final String LEAVE_TIME_AGO = "leave_time_ago";

	/**
	 * 设置老师请假时间
	 */
	public void setLeaveTimeAgo(long leave_time) {
		this.editor.putLong(LEAVE_TIME_AGO, leave_time);
		this.editor.commit();
	}

	public long getLeaveTimeAgo() {
		return sp.getLong(LEAVE_TIME_AGO, 0);
	}

	public static final String COUNT_TIME_AGO = "count_time_ago";

	/**
	 * 设置数据统计时间
	 */
	public void setCountTimeAgo(long count_time) {
		this.editor.putLong(COUNT_TIME_AGO, count_time);
		this.editor.commit();
	}

	public long getCountTimeAgo() {
		return sp.getLong(COUNT_TIME_AGO, 0);
	}

	public static final String CLASSNAME_CHOOSE = "classname_choose";

	/**
	 * 记住选中的班级
	 */
	public void setClassnameChoose(String classname_choose) {
		this.editor.putString(CLASSNAME_CHOOSE, classname_choose);
		this.editor.commit();
	}

	public String getClassnameChoose() {
		// Returns "" when no class has been chosen yet.
		return sp.getString(CLASSNAME_CHOOSE, "");
	}

	/**
	 * 记住接口返回的token字段
	 */
	public static final String TOKEN = "token";

	public void setToken(String token) {
		this.editor.putString(TOKEN, token);
		this.editor.commit();
	}

	public String getToken() {
		// Returns "" before any token is saved, the same empty default as the profile fields.
		return sp.getString(TOKEN, "");
	}

	public static final String CLASSNAME_LIST = "classname_list";

	public static final String RECOMMEND_PAGER = "recommend_pager";

	/**
	 * 教材
	 */
	public String getRecommendPager() {
		return sp.getString(RECOMMEND_PAGER, "");
	}

	public void setRecommendPager(String recommend_pager) {
		this.editor.putString(RECOMMEND_PAGER, recommend_pager);
		this.editor.commit();
	}

	public static final String RECOMMEND_GRADE = "recommend_grade";

	/**
	 * 年级
	 */
	public String getRecommendGrade() {
		return sp.getString(RECOMMEND_GRADE, "");
	}

	public void setRecommendGrade(String recommend_grade) {
		this.editor.putString(RECOMMEND_GRADE, recommend_grade);
		this.editor.commit();
	}
}
