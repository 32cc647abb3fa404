package com.edu.pub.teacher.db.shared;

import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.http.entity.VideoHomeEntity;
import com.edu.pub.teacher.http.entity.VideoRecommendEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Caches the two recommendation lists as JSON in the app preferences so they can be read back
 * later.
 */
public class RecommendShared {
    /**
     * Both lists must be non-null. Nothing is written unless both are non-empty, so an empty
     * result keeps the pair saved earlier and the two stored values stay in step.
     */
    public static void save(List<VideoHomeEntity> entityList1, List<VideoRecommendEntity> entityList2) {
        String str1 = null;
        String str2 = null;

        Gson gson = new Gson();
        if (entityList1.size()>0) {
            Type type1 = new TypeToken<List<VideoHomeEntity>>() {
            }.getType();
            str1 = gson.toJson(entityList1);
        }

        if (entityList2.size()>0) {
            str2 = gson.toJson(entityList2);
            LogHelper.w(str2);
        }
        if (str1 != null && str2 != null) {
            MyApplication.getInstance().getSpUtil().setRecommendPager(str1);
            MyApplication.getInstance().getSpUtil().setRecommendGrade(str2);
        }

    }

    /**
     * Returns null when the stored JSON cannot be parsed. Gson also gives null when nothing has
     * been saved yet.
     */
    public static List<VideoHomeEntity> findPagerEntity() {
        String str = MyApplication.getInstance().getSpUtil().getRecommendPager();
        List<VideoHomeEntity> entityList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<List<VideoHomeEntity>>() {
            }.getType();
            entityList = gson.fromJson(str, type);
            return entityList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same rules as findPagerEntity, applied to the grade list.
     */
    public static List<VideoRecommendEntity> findGradeEntity() {
        String str = MyApplication.getInstance().getSpUtil().getRecommendGrade();
        List<VideoRecommendEntity> entityList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<List<VideoRecommendEntity>>() {
            }.getType();
            entityList = gson.fromJson(str, type);
            return entityList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
