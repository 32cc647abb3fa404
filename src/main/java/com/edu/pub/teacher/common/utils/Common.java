package com.edu.pub.teacher.common.utils;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Blocking GETs with JSON replies read into String maps, and the JSON parsers behind them. Every
 * value becomes a String: numbers and booleans as written, nested objects and arrays as their
 * JSON text, JSON null as "null". Call the network methods off the main thread.
 */
public class Common {

    private static long lastClickTime;

    /**
     * GETs a JSON array of objects; null when the request fails or the reply is not such an
     * array.
     */
    public static List<Map<String, String>> getList(String url) {
        String json = HttpsUtils.httpGet(url);
        if (json == null) {
            return null;
        }
        try {
            return toList(new JSONArray(json));
        } catch (JSONException e) {
            LogHelper.w("getList: " + e.getMessage());
            return null;
        }
    }

    /**
     * GETs a JSON object; an empty map when the request fails or the reply is not an object.
     */
    public static Map<String, String> getDetail(String url) {
        return str2mapstr(HttpsUtils.httpGet(url));
    }

    /**
     * GETs a JSON object; null when the request fails, an empty map when the reply is not an
     * object.
     */
    public static Map<String, String> getMapContent(String url) {
        String json = HttpsUtils.httpGet(url);
        if (json == null) {
            return null;
        }
        return str2mapstr(json);
    }

    /**
     * A JSON object as a map with String values; null when json is null or not an object.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> str2map(String json) {
        if (json == null) {
            return null;
        }
        try {
            return (Map<String, V>) toMap(new JSONObject(json));
        } catch (JSONException e) {
            LogHelper.w("str2map: " + e.getMessage());
            return null;
        }
    }

    /**
     * A JSON object as a String map; never null, empty when json is null or not an object.
     */
    public static Map<String, String> str2mapstr(String json) {
        Map<String, String> map = str2map(json);
        return map == null ? new HashMap<String, String>() : map;
    }

    /**
     * A JSON array of objects as a list of String maps; null when json is null, empty when it is
     * not such an array.
     */
    public static List<Map<String, String>> strtolist(String json) {
        if (json == null) {
            return null;
        }
        try {
            return toList(new JSONArray(json));
        } catch (JSONException e) {
            LogHelper.w("strtolist: " + e.getMessage());
            return new ArrayList<Map<String, String>>();
        }
    }

    /**
     * True when called again within 800 ms of the previous call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClickTime > 0 && now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }

    private static List<Map<String, String>> toList(JSONArray array) throws JSONException {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toMap(array.getJSONObject(i)));
        }
        return list;
    }

    private static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key).toString());
        }
        return map;
    }
}
