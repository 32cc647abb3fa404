/*
 * Holds the app's global settings as mutable static strings: preference file name, APK name,
 * server base URL, local storage folders and video upload hosts. Fields built from other fields
 * are computed once when the class loads. Changing baseurl or cachePath later therefore does not
 * update SDcardPath, the video folders or VIDEO_UPLOAD_YIJIA_IP.
 */
package com.edu.pub.teacher.utils;

import android.os.Environment;

public class ConfigUtils {
    /**
     * 用于标识本地的sharePreference配置文件
     */
	public static String appSharePreferenceName = "yijiayixiao_teacher";

	/**
     * 定义APK名称
     */
	public static String apkName = "YiJiaYiXiao_Teacher.apk";

	/**
	 * 定义网络访问路径
	 */
	public static String baseurl = "http://school.example/public/";

	/**
	 * 定义本地缓存路径
	 */
	public static String cachePath = "/YiJiaYiXiao-Teacher/";
	/**
	 * Resolves the external storage root at class load; cachePath ends with a slash, so
	 * "video/cache" is appended without adding one.
	 */
	public static String SDcardPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ cachePath;

	/**
	 * 本地缓存文件
	 */
	public static String cameraimagepath = "cameratemp_teacher.jpg";
	public static String avatar = "avatar.jpg";
	public static String pickimagepath = "picktemp_teacher.jpg";

	/**
	 * 注册的客户端类型
	 */
	public static String CLIENT_TYPE = "2";


	/**
	 * 录像缓存路径
	 */
	public static String VIDEO_CACHE = SDcardPath+"video/cache";
	public static String VIDEO_UPLOAD = SDcardPath+"video/upload";
	public static String VIDEO_FINISH = SDcardPath+"video/finish";

	/**
	 * 录像上传路径
	 */
	public static String VIDEO_UPLOAD_IP = "http://video.example";

	public static String VIDEO_UPLOAD_IP2 = "http://192.168.1.241/web";

	public static String VIDEO_UPLOAD_YIJIA_IP = baseurl;
	public static String VIDEO_UPLOAD_YIJIA_IP2 = "http://192.168.1.241/web";


}
