/*
 * Mutable holder for one list of Recommend entries, each holding a video's id, title, grade,
 * picture, link, add time and name as strings. recommendList starts null, so getRecommendList
 * returns null until setRecommendList is called, and the setter keeps the caller's list object
 * itself.
 */
package com.edu.pub.teacher.http.entity;

import java.util.List;

/**
 * One row of the video home page's recommendations: the videos of one grade.
 */
public class VideoRecommendEntity {
    List<Recommend> recommendList;

    public List<Recommend> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Recommend> recommendList) {
        this.recommendList = recommendList;
    }

    /**
     * Recommend is a non-static inner class, so each instance needs an enclosing
     * VideoRecommendEntity and is created as entity.new Recommend().
     */
    public class Recommend {
        String id;
        String title;
        String grade;
        String thumb;
        String video;
        String addtime;
        String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        /**
         * addtime has a setter and no getter here, so it can be read back only from inside this
         * package.
         */
        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
