/*
 * Read-only details of one video as seven strings with getters only. Because addtime, video_time
 * and catid stay text, any date, duration or number must be parsed by whoever reads them.
 */
package com.edu.pub.teacher.http.entity;

/**
 * Details of one video.
 */
public class VideoInfoEntity {
    String title;
    String addtime;
    String name;
    String video_time;
    String content;
    String video;
    String catid;

    public String getTitle() {
        return title;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getName() {
        return name;
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getContent() {
        return content;
    }

    public String getVideo() {
        return video;
    }

    public String getCatid() {
        return catid;
    }

    /**
     * Lists all seven fields in name='value' form, with content printed in full; string
     * concatenation prints a null field as null.
     */
    @Override
    public String toString() {
        return "VideoInfoEntity{" +
                "title='" + title + '\'' +
                ", addtime='" + addtime + '\'' +
                ", name='" + name + '\'' +
                ", video_time='" + video_time + '\'' +
                ", content='" + content + '\'' +
                ", video='" + video + '\'' +
                ", catid='" + catid + '\'' +
                '}';
    }
}
