/*
 * Fills ListView rows from grade entries, each row showing a grade label, four subject buttons and
 * four recommended videos with thumbnail, title and name. getView inflates the row layout only
 * when no recycled view is offered, caching its views in a ViewHolder stored as the view's tag. It
 * then fills those views from the entry's recommend list and attaches new click listeners. Subject
 * clicks open VideoInfoActivity with a grade number derived from the position and a course code.
 * Thumbnail clicks open VideoBufferActivity at once on Wi-Fi, and otherwise only after the user
 * confirms a dialog warning about mobile data use.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.vedio.VideoBufferActivity;
import com.edu.pub.teacher.activity.vedio.VideoInfoActivity;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.http.entity.VideoRecommendEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecommendGradeAdapter2 extends BaseAdapter{

    /**
     * Shared by the inflater, both listener classes and the dialog builder.
     */
    Context context;
    List<VideoRecommendEntity> entityList;
    /**
     * Built once from the constructor's context and reused for every newly inflated row.
     */
    LayoutInflater inflater;

    public RecommendGradeAdapter2(Context contexts, List<VideoRecommendEntity> entityList) {
        context = contexts;
        this.entityList = entityList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference, then makes the ListView re-query getCount and rebuild its
     * visible rows.
     */
    public void setEntityList(List<VideoRecommendEntity> entityList) {
        this.entityList = entityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entityList == null ? 0 : entityList.size();
    }

    /**
     * Valid only while the list is non-null and position is in range; unlike getCount, there is no
     * null check.
     */
    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    /**
     * Every row reports id 0, so rows are told apart only by position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 统一编号
     **/
    final String KEY1 = "id";
    /**
     * KEY1 carries the int grade for a course click and the String video id for a thumbnail click;
     * KEY2 carries the course code.
     */
    final String KEY2 = "course";
    /**
     * Course codes sent under KEY2: COURSE1 for the chinese button, COURSE2 for math, COURSE3 for
     * english, COURSE4 for other.
     */
    String COURSE1 = "1";
    String COURSE2 = "2";
    String COURSE3 = "3";
    String COURSE4 = "4";

    public String CLASS = "中考备考专区";
    /**
     * CLASS1 to CLASS8 label grade codes "1" to "8" in getView; for example, code "7" shows
     * CLASS7, 初一.
     */
    public String CLASS1 = "一年级";
    public String CLASS2 = "二年级";
    public String CLASS3 = "三年级";
    public String CLASS4 = "四年级";
    public String CLASS5 = "五年级";
    public String CLASS6 = "六年级";
    public String CLASS7 = "初一";
    public String CLASS8 = "初二";

    /**
     * Needs the entry's recommend list to hold at least four items, since indices 0 to 3 feed the
     * four columns. A recycled row keeps its old texts, images and listeners, so every field and
     * listener is set again on each call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means the ListView has no row to recycle. In that case a row is
        // inflated, its views are looked up once and the holder is stored as the tag; otherwise
        // the holder is read back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_recommend_grade,parent,false);
            viewHolder = new ViewHolder();

            viewHolder.gradeText = (TextView) convertView.findViewById(R.id.item_recommend_grade_name);
            viewHolder.chineseText = (TextView) convertView.findViewById(R.id.item_recommend_grade_chinese);
            viewHolder.mathText = (TextView) convertView.findViewById(R.id.item_recommend_grade_math);
            viewHolder.engishText = (TextView) convertView.findViewById(R.id.item_recommend_grade_engish);
            viewHolder.otherText = (TextView) convertView.findViewById(R.id.item_recommend_grade_other);

            viewHolder.img1 = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_grade_img1);
            viewHolder.img2 = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_grade_img2);
            viewHolder.img3 = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_grade_img3);
            viewHolder.img4 = (SimpleDraweeView) convertView.findViewById(R.id.item_recommend_grade_img4);

            viewHolder.title1 = (TextView) convertView.findViewById(R.id.item_recommend_grade_title1);
            viewHolder.title2 = (TextView) convertView.findViewById(R.id.item_recommend_grade_title2);
            viewHolder.title3 = (TextView) convertView.findViewById(R.id.item_recommend_grade_title3);
            viewHolder.title4 = (TextView) convertView.findViewById(R.id.item_recommend_grade_title4);

            viewHolder.name1 = (TextView) convertView.findViewById(R.id.item_recommend_grade_name1);
            viewHolder.name2 = (TextView) convertView.findViewById(R.id.item_recommend_grade_name2);
            viewHolder.name3 = (TextView) convertView.findViewById(R.id.item_recommend_grade_name3);
            viewHolder.name4 = (TextView) convertView.findViewById(R.id.item_recommend_grade_name4);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Same as getItem, this throws on a null list; getCount returns 0 then, so the ListView
        // does not call getView.
        List<VideoRecommendEntity.Recommend> recommendList = entityList.get(position).getRecommendList();

        viewHolder.title1.setText(recommendList.get(0).getTitle());
        viewHolder.title2.setText(recommendList.get(1).getTitle());
        viewHolder.title3.setText(recommendList.get(2).getTitle());
        viewHolder.title4.setText(recommendList.get(3).getTitle());

        viewHolder.name1.setText(recommendList.get(0).getName());
        viewHolder.name2.setText(recommendList.get(1).getName());
        viewHolder.name3.setText(recommendList.get(2).getName());
        viewHolder.name4.setText(recommendList.get(3).getName());

        //加载图片
        Uri imgUri1 = Uri.parse(recommendList.get(0).getThumb());
        // Uri.parse throws NullPointerException on a null thumb. setImageURI hands the URI to
        // Fresco, which fetches and displays the image.
        Uri imgUri2 = Uri.parse(recommendList.get(1).getThumb());
        Uri imgUri3 = Uri.parse(recommendList.get(2).getThumb());
        Uri imgUri4 = Uri.parse(recommendList.get(3).getThumb());

        viewHolder.img1.setImageURI(imgUri1);
        viewHolder.img2.setImageURI(imgUri2);
        viewHolder.img3.setImageURI(imgUri3);
        viewHolder.img4.setImageURI(imgUri4);

        // Only the first recommendation's grade labels the row. A null grade throws at equals, and
        // any value outside "1" to "9" keeps the default first-grade label. For example, "8" gives
        // CLASS8 and "0" gives 一年级.
        String gradeNum = recommendList.get(0).getGrade();
        String gradeStr = "一年级";
        if (gradeNum.equals("1")) {
            gradeStr = CLASS1;
        } else if (gradeNum.equals("2")) {
            gradeStr = CLASS2;
        } else if (gradeNum.equals("3")) {
            gradeStr = CLASS3;
        } else if (gradeNum.equals("4")) {
            gradeStr = CLASS4;
        } else if (gradeNum.equals("5")) {
            gradeStr = CLASS5;
        } else if (gradeNum.equals("6")) {
            gradeStr = CLASS6;
        } else if (gradeNum.equals("7")) {
            gradeStr = CLASS7;
        } else if (gradeNum.equals("8")) {
            gradeStr = CLASS8;
        } else if (gradeNum.equals("9")) {
            gradeStr = "九年级";
        }
        viewHolder.gradeText.setText(gradeStr);

        //第9项对应年级编号0，其余为位置加1
        if (position == 8) {
            viewHolder.chineseText.setOnClickListener(new CourseListener(0, COURSE1));
            viewHolder.mathText.setOnClickListener(new CourseListener(0, COURSE2));
            viewHolder.engishText.setOnClickListener(new CourseListener(0, COURSE3));
            viewHolder.otherText.setOnClickListener(new CourseListener(0, COURSE4));
        } else {
            // Example: position 0 sends grade 1 and position 7 sends grade 8; position 9 sends 10,
            // because only position 8 is remapped.
            viewHolder.chineseText.setOnClickListener(new CourseListener(position + 1, COURSE1));
            viewHolder.mathText.setOnClickListener(new CourseListener(position + 1, COURSE2));
            viewHolder.engishText.setOnClickListener(new CourseListener(position + 1, COURSE3));
            viewHolder.otherText.setOnClickListener(new CourseListener(position + 1, COURSE4));
        }

        // Each listener captures its item's id and video link now, so a later click uses what this
        // row showed when bound.
        viewHolder.img1.setOnClickListener(new VideoListener(recommendList.get(0).getId(), recommendList.get(0).getVideo()));
        viewHolder.img2.setOnClickListener(new VideoListener(recommendList.get(1).getId(), recommendList.get(1).getVideo()));
        viewHolder.img3.setOnClickListener(new VideoListener(recommendList.get(2).getId(), recommendList.get(2).getVideo()));
        viewHolder.img4.setOnClickListener(new VideoListener(recommendList.get(3).getId(), recommendList.get(3).getVideo()));

        return convertView;
    }

    /**
     * Stored as the row view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {

        TextView gradeText;
        TextView chineseText, mathText, engishText, otherText;
        SimpleDraweeView img1, img2, img3, img4;
        TextView title1, title2, title3, title4;
        TextView name1, name2, name3, name4;

    }

    /**
     * Click handler for a subject button, with grade and course fixed at construction.
     */
    class CourseListener implements View.OnClickListener {

        int grade;
        String course;

        public CourseListener(int grade, String course) {
            this.grade = grade;
            this.course = course;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, VideoInfoActivity.class);
            // grade is an int extra while the thumbnail path puts a String under the same KEY1
            // name, so the receiver must use the matching getter.
            intent.putExtra(KEY1, grade);
            intent.putExtra(KEY2, course);
            context.startActivity(intent);
        }
    }

    /**
     * Click handler for a thumbnail, holding that item's id and video link for either the direct
     * or the confirmed start.
     */
    class VideoListener implements View.OnClickListener {

        String id;
        String link;

        public VideoListener(String id, String link) {
            this.id = id;
            this.link = link;
        }

        @Override
        public void onClick(View v) {
            if (NetUtil.isWifiState()) { //如果是wifi，就播放
                Intent intent = new Intent(context, VideoBufferActivity.class);
                intent.putExtra(KEY1, id);
                intent.putExtra("link", link);
                context.startActivity(intent);
            } else { //不是提示
                // The negative button has no listener, so it only dismisses the dialog. The
                // positive button builds the same intent as the Wi-Fi branch, using the id and
                // link captured by this listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("温馨提示");
                builder.setMessage("您当前的网络不在wifi状态，观看会需要消耗流量");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, VideoBufferActivity.class);
                        intent.putExtra(KEY1, id);
                        intent.putExtra("link", link);
                        context.startActivity(intent);
                    }
                });
                builder.show();
            }
        }
    }
}
