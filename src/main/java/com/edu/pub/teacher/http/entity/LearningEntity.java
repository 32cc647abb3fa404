/*
 * Data holder for one entry that carries a time and a pubdate plus four fixed slots, each slot
 * being an id, a title and a thumb string numbered 1 to 4. Every field has a plain getter and
 * setter with no checks, so unset fields read as null.
 */
package com.edu.pub.teacher.http.entity;

public class LearningEntity {
    /**
     * Fields have package-private access, so classes in this package can read or write them
     * directly without going through the accessors.
     */
    String time;
    String pubdate;
    /**
     * The slots are separate numbered fields rather than a list, so a caller that wants to loop
     * must call each numbered getter itself. An entry cannot hold more than four slots; a fifth
     * would need new fields and accessors.
     */
    String id1;
    String title1;
    String thumb1;
    String id2;
    String title2;
    String thumb2;
    String id3;
    String title3;
    String thumb3;
    String id4;
    String title4;
    String thumb4;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getThumb1() {
        return thumb1;
    }

    public void setThumb1(String thumb1) {
        this.thumb1 = thumb1;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getThumb2() {
        return thumb2;
    }

    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

    public String getId3() {
        return id3;
    }

    public void setId3(String id3) {
        this.id3 = id3;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getThumb3() {
        return thumb3;
    }

    public void setThumb3(String thumb3) {
        this.thumb3 = thumb3;
    }

    public String getId4() {
        return id4;
    }

    public void setId4(String id4) {
        this.id4 = id4;
    }

    public String getTitle4() {
        return title4;
    }

    public void setTitle4(String title4) {
        this.title4 = title4;
    }

    public String getThumb4() {
        return thumb4;
    }

    public void setThumb4(String thumb4) {
        this.thumb4 = thumb4;
    }
}
