/*
 * Client for the school server: each static method builds a URL from ConfigUtils.baseurl plus an
 * index.php query naming a controller (c) and action (m), sends it through HttpsUtils as GET or
 * POST, and turns the reply into entities with Gson or org.json. Several methods read the school
 * ID, user ID or chosen class name from MyApplication's SpUtil, so those preferences must be set
 * before calling them. The methods wait for HttpsUtils to return a string; only postStatus moves
 * its request onto an AsyncTask. Failure handling differs per method: some return an empty list or
 * a default entity, some return null, and a few let parse exceptions reach the caller.
 */
package com.edu.pub.teacher.http;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.http.entity.CheckCodeEntity;
import com.edu.pub.teacher.http.entity.CheckEntity;
import com.edu.pub.teacher.http.entity.CourseTableEntity;
import com.edu.pub.teacher.http.entity.FriendEntity;
import com.edu.pub.teacher.http.entity.FriendParentsEntity;
import com.edu.pub.teacher.http.entity.FriendTeacherEntity;
import com.edu.pub.teacher.http.entity.HomeworkEntity;
import com.edu.pub.teacher.http.entity.HomeworkInfoEntity;
import com.edu.pub.teacher.http.entity.LearningEntity2;
import com.edu.pub.teacher.http.entity.LectureEntity;
import com.edu.pub.teacher.http.entity.PassCheckCodeEntity;
import com.edu.pub.teacher.http.entity.RegisterEntity;
import com.edu.pub.teacher.http.entity.SchoolinfoEntity;
import com.edu.pub.teacher.http.entity.VideoHomeEntity;
import com.edu.pub.teacher.http.entity.VideoRecommendEntity;
import com.edu.pub.teacher.http.entity.VideoSelectEntity;
import com.edu.pub.teacher.http.entity.WeekEntity;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发送网络请求
 */
public class HttpManage {

	/**
	 * Fetches one page of news with catid=4 for the stored school; a null response or any parse
	 * exception yields an empty list, never null from these two paths.
	 */
	public static List<LearningEntity2> getLeaeningData(int page) {
		List<LearningEntity2> learningEntity2s = new ArrayList<>();
		String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
		// Query values are concatenated without URL encoding, so school ID and page must already
		// be URL-safe.
		String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=list4&catid=4&schoolid="+schoolID + "&page=" + page;
		String res = HttpsUtils.getString(url);
		if (res != null) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<LearningEntity2>>() {
				}.getType();
				return gson.fromJson(res, type);
			} catch (Exception e) {
				return learningEntity2s;
			}
		}
		return learningEntity2s;
	}

	/**
	 * Same flow as getLeaeningData, but for news catid=5, parsed into LectureEntity items.
	 */
	public static List<LectureEntity> getData(int page) {
		List<LectureEntity> lectureEntities = new ArrayList<>();
		String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=list4&catid=5&schoolid="+schoolID + "&page=" + page;
		String res = HttpsUtils.getString(url);
		if (res != null) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<LectureEntity>>() {
				}.getType();
				return gson.fromJson(res, type);
			} catch (Exception e) {
				return lectureEntities;
			}
		}
		return lectureEntities;
	}

	/**
	 * Requests an SMS code by GET with the phone number in the query string; on a null reply or a
	 * parse error the caller gets a default-constructed CheckEntity instead of null.
	 */
	public static CheckEntity getCheckNumber(String tel) {
		CheckEntity entity = new CheckEntity();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=get_sms_code&tel=" + tel;
		String res = HttpsUtils.getString(url);
		if (res != null) {
			try {
				Gson gson = new Gson();
				entity = gson.fromJson(res, CheckEntity.class);
				return entity;
			} catch (Exception e) {
				return entity;
			}
		}
		return entity;
	}

	/**
	 * Calls the same get_sms_code action as getCheckNumber, but sends tel in a POST body and
	 * parses into PassCheckCodeEntity.
	 */
	public static PassCheckCodeEntity getPassCode(String tel) {
		PassCheckCodeEntity passCheckCodeEntity = new PassCheckCodeEntity();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=get_sms_code";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		String res = HttpsUtils.httpPost(url, params);
		if (res != null) {
			try {
				Gson gson = new Gson();
				passCheckCodeEntity = gson.fromJson(res, PassCheckCodeEntity.class);
				return passCheckCodeEntity;
			} catch (Exception e) {
				return passCheckCodeEntity;
			}
		}
		return passCheckCodeEntity;
	}

	/**
	 * Verifies a phone number and SMS code by POST; the server reply is expected to be a JSON
	 * array, and any failure returns an empty list.
	 */
	public static List<CheckCodeEntity> checkCode(String tel, String sms_code) {
		List<CheckCodeEntity> checkCodeEntities = new ArrayList<>();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=check_sms_code";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("sms_code", sms_code);
		String res = HttpsUtils.httpPost(url, params);
		if (res != null) {
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<CheckCodeEntity>>() {
				}.getType();
				checkCodeEntities = gson.fromJson(res, type);
				return checkCodeEntities;
			} catch (Exception e) {
				return checkCodeEntities;
			}
		}
		return checkCodeEntities;
	}

	/**
	 * Sends uid, phone, SMS code and both password entries by POST; on failure it returns a
	 * default PassCheckCodeEntity.
	 */
	public static PassCheckCodeEntity updatePass(String uid, String tel, String sms_code, String pass, String pass2) {
		PassCheckCodeEntity passCheckCodeEntity = new PassCheckCodeEntity();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=update_password";
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("sms_code", sms_code);
		params.addBodyParameter("password", pass);
		params.addBodyParameter("password2", pass2);
		String res = HttpsUtils.httpPost(url, params);
		if (res != null) {
			try {
				Gson gson = new Gson();
				passCheckCodeEntity = gson.fromJson(res, PassCheckCodeEntity.class);
				return passCheckCodeEntity;
			} catch (Exception e) {
				return passCheckCodeEntity;
			}
		}
		return passCheckCodeEntity;
	}

	/**
	 * Registers a teacher, sending the name under the key "truename"; falls back to an empty
	 * RegisterEntity on null or unparsable replies.
	 */
	public static RegisterEntity register(String tel, String name, String code) {
		RegisterEntity registerEntity = new RegisterEntity();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=regist_teacher";
		RequestParams params = new RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("truename", name);
		params.addBodyParameter("sms_code", code);
		String res = HttpsUtils.httpPost(url, params);
		if (res != null) {
			try {
				Gson gson = new Gson();
				registerEntity = gson.fromJson(res, RegisterEntity.class);
				return registerEntity;
			} catch (Exception e) {
				return registerEntity;
			}
		}
		return registerEntity;
	}




	/**
	 * Returns the raw server text without parsing, leaving the caller to interpret the version
	 * reply.
	 */
	public static String checkVersion() {
		PackageInfo pinfo = MyApplication.getInstance().getPackageInfo();
		String version = pinfo.versionName;
		String url = ConfigUtils.baseurl + "index.php?d=android&c=version&m=teacher_version";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", version);
		return HttpsUtils.httpGet(url);
	}

	/**
	 * Has no try block, so malformed JSON reaches the caller as Gson's JsonSyntaxException, and a
	 * null response makes Gson return null.
	 */
	public static List<CourseTableEntity> getCourse(String classname, String schoolid) {
		String url = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=lists&classname=" + classname + "&schoolid=" + schoolid;
		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		Type type = new TypeToken<List<CourseTableEntity>>() {
		}.getType();
		return gson.fromJson(res, type);
	}

	/**
	 * Same as getCourse but filters by the user's uid instead of a class name, with the same
	 * exception behaviour.
	 */
	public static List<CourseTableEntity> getMyCourse(String uid, String schoolid) {
		String url = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=list_my&uid=" + uid + "&schoolid=" + schoolid;
		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		Type type = new TypeToken<List<CourseTableEntity>>() {
		}.getType();
		return gson.fromJson(res, type);
	}

	/**
	 * Maps the keys "1" to "5" onto Monday to Friday and the "week" key onto week; each value is
	 * cast to String, so a non-string value in the reply throws ClassCastException.
	 */
	public static WeekEntity getWeek() {
		WeekEntity entity = new WeekEntity();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=weekdays";
		String res = HttpsUtils.httpGet(url);
		Map<String, Object> datas = Common.str2map(res);
		entity.setMonday((String) datas.get("1"));
		entity.setTuesday((String) datas.get("2"));
		entity.setWednesday((String) datas.get("3"));
		entity.setThursday((String) datas.get("4"));
		entity.setFriday((String) datas.get("5"));
		entity.setWeek((String) datas.get("week"));
		return entity;
	}

	/**
	 * Posts a tip for one timetable row identified by id and returns the server's raw reply.
	 */
	public static String sendTip(String id, String tip) {
		String url = ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=update";
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("tips", tip);
		return HttpsUtils.httpPost(url, params);
	}

	/**
	 * Teacher list for the stored school; unlike the earlier list methods, a parse exception
	 * returns null, so callers must null-check.
	 */
	public static List<FriendTeacherEntity> findFriengTeacherList() {
		String schoolid = MyApplication.getInstance().getSpUtil().getSchoolID();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=teacher_list&schoolid=" + schoolid;
		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<FriendTeacherEntity>>() {
			}.getType();
			return gson.fromJson(res, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parent members (catid=1) of the given class in the stored school; null on parse failure.
	 */
	public static List<FriendParentsEntity> findFriengPanentsList(String classname) {
		String schoolid = MyApplication.getInstance().getSpUtil().getSchoolID();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=lists&catid=1&schoolid=" + schoolid + "&classname=" + classname;

		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<FriendParentsEntity>>() {
			}.getType();
			return gson.fromJson(res, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Friend list of the logged-in uid from SpUtil; null on parse failure.
	 */
	public static List<FriendEntity> findFriengList() {
		String uid = MyApplication.getInstance().getSpUtil().getUid();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=friend_list&uid=" + uid;
		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<FriendEntity>>() {
			}.getType();
			return gson.fromJson(res, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 进入主页面后提交数据
	 */
	public static void postStatus() {
		// When there is no network nothing is queued or sent, and the method returns at once.
		if (NetUtil.isNetConnected(AppData.getContext())) {
			// doInBackground runs on a worker thread, so the POST stays off the UI thread;
			// onPostExecute is empty, so the server reply is discarded.
			AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
				@Override
				protected String doInBackground(Object... params) {
					String url = ConfigUtils.baseurl + "index.php?d=android&c=stat&m=base_save";
					RequestParams requestParams = new RequestParams();
					PackageInfo pinfo = MyApplication.getInstance().getPackageInfo();
					// The version field is sent only when PackageInfo is available; the other
					// fields are always sent.
					if (pinfo != null) {
						requestParams.addBodyParameter("version", pinfo.versionName);
					}
					requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
					String OSV = Build.VERSION.RELEASE;
					requestParams.addBodyParameter("OSVersion", OSV);
					String model = Build.MODEL;
					requestParams.addBodyParameter("PhoneModel", model);
					String brand = Build.BRAND;
					requestParams.addBodyParameter("PhoneBrand", brand);
					// PhoneOS and client are fixed numeric codes sent as strings.
					requestParams.addBodyParameter("PhoneOS", String.valueOf(1));
					requestParams.addBodyParameter("client", String.valueOf(2));

					return HttpsUtils.httpPost(url, requestParams);
				}

				@Override
				protected void onPostExecute(String o) {

				}
			};
			// Each call starts a new task; execute uses AsyncTask's default executor.
			task.execute();
		}
	}


	/**
	 * Fetches one page of videos filtered by grade and catid; null on parse failure.
	 */
	public static List<VideoSelectEntity> findVideoSelectList(String garde,String catid,int page) {
		String uid = MyApplication.getInstance().getSpUtil().getUid();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=video&m=lists&grade="+garde+"&catid="+catid+"&page=" + page;
		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<VideoSelectEntity>>() {
			}.getType();
			return gson.fromJson(res, type);
		} catch (Exception e) {
			return null;
		}
	}
	/**
	 * Gets the home page's top video list, printing the stack trace and returning null when
	 * parsing fails.
	 */
	public static List<VideoHomeEntity> findVideoHomeList() {
		String url = ConfigUtils.baseurl + "index.php?d=android&c=video&m=home_top4";
		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<VideoHomeEntity>>() {
			}.getType();
			return gson.fromJson(res, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The reply is an array of arrays: each inner array becomes one VideoRecommendEntity holding
	 * its items as Recommend objects, so a reply [[a,b],[c]] yields two entities with two and one
	 * recommendations.
	 */
	public static List<VideoRecommendEntity> findVideoRecommendList() {
		List<VideoRecommendEntity> datas = new ArrayList<>();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=video&m=home_list";
		String res = HttpsUtils.httpGet(url);
		try {
			JSONArray jsonArray = new JSONArray(res);
			for (int i = 0; i < jsonArray.length(); i++) {
				VideoRecommendEntity entity = new VideoRecommendEntity();
				List<VideoRecommendEntity.Recommend> recommendList = new ArrayList<>();
				JSONArray itemArray = jsonArray.getJSONArray(i);
				for (int j = 0; j < itemArray.length(); j++) {
					// Recommend is an inner class, so each one is created through the entity that
					// will hold it.
					VideoRecommendEntity.Recommend recommend = entity.new Recommend();
					// getString throws JSONException when any of the seven keys is missing, which
					// drops the whole result and returns null rather than skipping that item.
					String id = itemArray.getJSONObject(j).getString("id");
					recommend.setId(id);
					String title = itemArray.getJSONObject(j).getString("title");
					recommend.setTitle(title);
					String grade = itemArray.getJSONObject(j).getString("grade");
					recommend.setGrade(grade);
					String thumb = itemArray.getJSONObject(j).getString("thumb");
					recommend.setThumb(thumb);
					String video = itemArray.getJSONObject(j).getString("video");
					recommend.setVideo(video);
					String addtime = itemArray.getJSONObject(j).getString("addtime");
					recommend.setAddtime(addtime);
					String name = itemArray.getJSONObject(j).getString("name");
					recommend.setName(name);
					recommendList.add(recommend);
				}
				entity.setRecommendList(recommendList);
				datas.add(entity);
			}
			return datas;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * One page of homework for the class name last chosen and saved in SpUtil, within the stored
	 * school; null on parse failure.
	 */
	public static List<HomeworkEntity> getHomeWorkList(int page) {
		String schoolid = MyApplication.getInstance().getSpUtil().getSchoolID();
		String classname =  MyApplication.getInstance().getSpUtil().getClassnameChoose();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=lists&classname="+classname+"&schoolid="+schoolid + "&page=" + page;
		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		try {
			Type type = new TypeToken<List<HomeworkEntity>>() {
			}.getType();
			return gson.fromJson(res, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * The default entity created above is replaced by the parse result; on an exception the method
	 * returns null, not that default.
	 */
	public static SchoolinfoEntity getSchoolInfo() {
		SchoolinfoEntity entity = new SchoolinfoEntity();
		String schoolid = MyApplication.getInstance().getSpUtil().getSchoolID();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=school&m=get_content&id="+schoolid ;
		String res = HttpsUtils.httpGet(url);
		Gson gson = new Gson();
		try {
			entity = gson.fromJson(res, SchoolinfoEntity.class);
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	//id:登陆用户的UID
	//name:修改的名称
	// relation:孩子UID^|^关系|孩子UID^|^关系（修改关系写为：孩子UID|所修改的关系）=parent_teacher
	public static String updateRelation(String name,String parent_teacher) {
		// The user id sent as "id" always comes from SpUtil, not from the arguments;
		// parent_teacher is passed through unchanged as the relation string.
		String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=update_n_r";
		RequestParams requestParams = new RequestParams();
		MyApplication myApplication = MyApplication.getInstance();
		String id = myApplication.getSpUtil().getUid();
		requestParams.addBodyParameter("id",id);
		requestParams.addBodyParameter("name",name);
		requestParams.addBodyParameter("relation",parent_teacher);
		return HttpsUtils.httpPost(url, requestParams);
	}

	/**
	 * Logs both the request URL and the raw response through LogHelper before parsing, and returns
	 * null if parsing fails.
	 */
	public static  HomeworkInfoEntity getHomeworkInfoEntity(String id) {
		HomeworkInfoEntity entity = new HomeworkInfoEntity();
		String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=detail_multi&id="+id;
		LogHelper.w(url);
		String res = HttpsUtils.httpGet(url);
		LogHelper.w(res);
		Gson gson = new Gson();
		try {
			entity = gson.fromJson(res, HomeworkInfoEntity.class);
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
