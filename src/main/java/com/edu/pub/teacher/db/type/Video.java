/*
 * Plain data record for one video row, used both as a local database row and as a Serializable
 * object. getContentValues turns the fields into column/value pairs under the same column names
 * that getVideo reads back from a Cursor, so the two methods must stay in step when a column is
 * added or renamed. The row key _id is read by getVideo but never written by getContentValues. The
 * getters, setters and toString just expose or print the fields.
 */
package com.edu.pub.teacher.db.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * Implements Serializable, so every field must stay a serializable type (int or String here) for
 * instances to be written with Java serialization.
 */
public class Video implements Serializable {
	/**
	 * Row key filled only by getVideo from the "_id" column; getContentValues leaves it out, so a
	 * Video built from scratch keeps 0 here.
	 */
	int _id;
	String vid;  //id
	String name; //名称
	String autor;//作者
	String info; //详情
	String grade_type;//年级
	String catid_type;//分类id
	String time;//播放时间 信息
	String file_dir;//文件路径
	String img;//图片
	String uid;//属于此用户


	/**
	 * Builds a fresh ContentValues with ten entries, one per string field; null fields are stored
	 * as explicit nulls rather than skipped.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		cv.put("vid", vid);
		cv.put("name", name);
		cv.put("autor", autor);
		cv.put("info", info);
		cv.put("grade_type", grade_type);
		cv.put("catid_type", catid_type);
		cv.put("time", time);
		cv.put("file_dir", file_dir);
		cv.put("img", img);
		cv.put("uid", uid);
		return cv;
	}
	/**
	 * No-argument constructor, needed by getVideo, which creates an empty instance and fills it
	 * through the setters.
	 */
	public Video() {
	}
	/**
	 * Ignores this instance and returns a new Video built from the row the cursor currently points
	 * at, so the caller must move the cursor onto a valid row first; getColumnIndex gives -1 for a
	 * column the query did not select, so the query must include all eleven names.
	 */
	public Video getVideo(Cursor cursor){
		Video v = new Video();
		v.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
		v.setVid(cursor.getString(cursor.getColumnIndex("vid")));
		v.setName(cursor.getString(cursor.getColumnIndex("name")));
		v.setAutor(cursor.getString(cursor.getColumnIndex("autor")));
		v.setInfo(cursor.getString(cursor.getColumnIndex("info")));
		v.setGrade_type(cursor.getString(cursor.getColumnIndex("grade_type")));
		v.setCatid_type(cursor.getString(cursor.getColumnIndex("catid_type")));
		v.setTime(cursor.getString(cursor.getColumnIndex("time")));
		v.setFile_dir(cursor.getString(cursor.getColumnIndex("file_dir")));
		v.setImg(cursor.getString(cursor.getColumnIndex("img")));
		v.setUid(cursor.getString(cursor.getColumnIndex("uid")));
		return v;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAutor() {
		return autor;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getGrade_type() {
		return grade_type;
	}

	public void setGrade_type(String grade_type) {
		this.grade_type = grade_type;
	}

	public String getCatid_type() {
		return catid_type;
	}

	public void setCatid_type(String catid_type) {
		this.catid_type = catid_type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFile_dir() {
		return file_dir;
	}

	public void setFile_dir(String file_dir) {
		this.file_dir = file_dir;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Prints every field, including _id, in a single line for logging and debugging.
	 */
	@Override
	public String toString() {
		return "Video{" +
				"_id=" + _id +
				", vid='" + vid + '\'' +
				", name='" + name + '\'' +
				", autor='" + autor + '\'' +
				", info='" + info + '\'' +
				", grade_type='" + grade_type + '\'' +
				", catid_type='" + catid_type + '\'' +
				", time='" + time + '\'' +
				", file_dir='" + file_dir + '\'' +
				", img='" + img + '\'' +
				", uid='" + uid + '\'' +
				'}';
	}
}
