package com.edu.pub.teacher.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's reply to a request. A saved post answers {"msg":"ok"}; a failure carries
 * "error_code" and "error_msg".
 */
public class MyJsonUtils {

    /**
     * True only when the reply is a JSON object whose "msg" is "ok". A null or unparsable reply
     * is a failure.
     */
    public static boolean isPostSuccess(String json) {
        if (json == null) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(json);
            return "ok".equals(object.optString("msg"));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * True when there is a non-empty reply without an "error_code".
     */
    public static boolean isGetListSuccess(String json) {
        return json != null && json.trim().length() > 0 && !json.contains("error_code");
    }
}
