/*
 * Caches the home pager list and the grade recommendation list as Gson JSON strings in the app
 * preferences, and reads them back. save writes both strings together and only when both lists are
 * non-empty. The find methods parse the stored strings back into typed lists through a TypeToken
 * and return null when parsing throws.
 */
package com.edu.pub.teacher.db.shared;

import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.http.entity.VideoHomeEntity;
import com.edu.pub.teacher.http.entity.VideoRecommendEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendShared {
    /**
     * Both lists must be non-null because size is called on them; an empty list leaves its JSON
     * null, which blocks both writes and keeps the earlier cache.
     */
    public static void save(List<VideoHomeEntity> pagerList, List<VideoRecommendEntity> gradeList) {
        String pagerJson = null;
        String gradeJson = null;

        Gson gson = new Gson();
        if (pagerList.size()>0) {
            pagerJson = gson.toJson(pagerList);
        }

        if (gradeList.size()>0) {
            gradeJson = gson.toJson(gradeList);
            LogHelper.w(gradeJson);
        }
        // Writing both or neither keeps the cached pager and grade lists from the same save.
        if (pagerJson != null && gradeJson != null) {
            MyApplication.getInstance().getSpUtil().setRecommendPager(pagerJson);
            MyApplication.getInstance().getSpUtil().setRecommendGrade(gradeJson);
        }

    }

    /**
     * Gson returns null for a null or empty string, so callers get null both when nothing is
     * cached and when parsing fails.
     */
    public static List<VideoHomeEntity> findPagerEntity() {
        String str = MyApplication.getInstance().getSpUtil().getRecommendPager();
        Gson gson = new Gson();
        try {
            // The anonymous TypeToken subclass keeps the List element type, so the elements come
            // back as VideoHomeEntity rather than generic maps.
            Type type = new TypeToken<List<VideoHomeEntity>>() {
            }.getType();
            return gson.fromJson(str, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like findPagerEntity, but for the grade list, with the same null results.
     */
    public static List<VideoRecommendEntity> findGradeEntity() {
        String str = MyApplication.getInstance().getSpUtil().getRecommendGrade();
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<List<VideoRecommendEntity>>() {
            }.getType();
            return gson.fromJson(str, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
