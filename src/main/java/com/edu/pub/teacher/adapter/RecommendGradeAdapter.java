/*
 * Binds grade entries to RecyclerView rows, each showing a grade label, four subject buttons and
 * four recommended videos with thumbnail, title and name. onCreateViewHolder inflates the row
 * layout and caches its views in RecommendViewHolder. onBindViewHolder then reads the entry's
 * recommend list, fills those cached views and attaches new click listeners. Subject clicks open
 * VideoInfoActivity with a grade number derived from the row position and a course code. Thumbnail
 * clicks open VideoBufferActivity with the video's id and link, but only when NetUtil reports
 * Wi-Fi. The constructor's context is shared by both listener types to start activities and show
 * toasts.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.vedio.VideoBufferActivity;
import com.edu.pub.teacher.activity.vedio.VideoInfoActivity;
import com.edu.pub.teacher.common.utils.ImageLoaderHelper;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.VideoRecommendEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendGradeAdapter extends RecyclerView.Adapter{

    /**
     * Shared with the inner listener classes, which start activities and show toasts through it.
     */
    Context context;
    /**
     * Each entry becomes one row; a null list counts as zero rows in getItemCount. The list is
     * replaced wholesale by setEntityList.
     */
    List<VideoRecommendEntity> entityList;
    /**
     * Universal Image Loader singleton, fetched once here and reused for every thumbnail in every
     * row.
     */
    ImageLoader imageLoader;

    public RecommendGradeAdapter(Context context, List<VideoRecommendEntity> entityList) {
        this.context = context;
        this.entityList = entityList;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Stores the given reference without copying it and redraws every row, since no per-item
     * change information is tracked.
     */
    public void setEntityList(List<VideoRecommendEntity> entityList){
        this.entityList = entityList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_grade,parent, false);
        return new RecommendViewHolder(view);
    }

    /**统一编号**/
    final String KEY1 = "id";
    /**
     * Intent extra keys: KEY1 carries the int grade for a course click and the String video id for
     * a thumbnail click; KEY2 carries the course code.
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

    public String CLASS= "中考备考专区";
    public String CLASS1 = "小学一年级";
    public String CLASS2 = "小学二年级";
    public String CLASS3 = "小学三年级";
    public String CLASS4 = "小学四年级";
    public String CLASS5 = "小学五年级";
    public String CLASS6 = "小学六年级";
    public String CLASS7 = "初一";
    public String CLASS8 = "初二";

    /**
     * Needs the entry's recommend list to hold at least four items, since indices 0 to 3 feed the
     * four columns; a shorter list throws IndexOutOfBoundsException. Listeners are rebuilt on
     * every bind, so a recycled row never keeps the previous position's grade or video.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        List<VideoRecommendEntity.Recommend> recommendList = entityList.get(position).getRecommendList();

        viewHolder.title1.setText(recommendList.get(0).getTitle());
        viewHolder.title2.setText(recommendList.get(1).getTitle());
        viewHolder.title3.setText(recommendList.get(2).getTitle());
        viewHolder.title4.setText(recommendList.get(3).getTitle());

        viewHolder.name1.setText(recommendList.get(0).getName());
        viewHolder.name2.setText(recommendList.get(1).getName());
        viewHolder.name3.setText(recommendList.get(2).getName());
        viewHolder.name4.setText(recommendList.get(3).getName());

        viewHolder.count1.setText("2");
        viewHolder.count2.setText("200");
        viewHolder.count3.setText("2000");
        viewHolder.count4.setText("-1");

        //加载图片
        imageLoader.displayImage(recommendList.get(0).getThumb(),viewHolder.img1, ImageLoaderHelper.getDisplayImageOptionsVideo());
        // Each call loads one thumbnail asynchronously, using the shared video display options
        // from ImageLoaderHelper.
        imageLoader.displayImage(recommendList.get(1).getThumb(),viewHolder.img2, ImageLoaderHelper.getDisplayImageOptionsVideo());
        imageLoader.displayImage(recommendList.get(2).getThumb(),viewHolder.img3, ImageLoaderHelper.getDisplayImageOptionsVideo());
        imageLoader.displayImage(recommendList.get(3).getThumb(),viewHolder.img4, ImageLoaderHelper.getDisplayImageOptionsVideo());

        // Only the first recommendation's grade labels the whole row. A null grade throws
        // NullPointerException at equals, and any value outside "1" to "9" keeps the default
        // first-grade label. For example, "7" gives 七年级, while "10" gives 一年级.
        String gradeNum = recommendList.get(0).getGrade();
        String gradeStr = "一年级";
        if(gradeNum.equals("1")){
            gradeStr = "一年级";
        }else if(gradeNum.equals("2")){
            gradeStr = "二年级";
        }else if(gradeNum.equals("3")){
            gradeStr = "三年级";
        }else if(gradeNum.equals("4")){
            gradeStr = "四年级";
        }else if(gradeNum.equals("5")){
            gradeStr = "五年级";
        }else if(gradeNum.equals("6")){
            gradeStr = "六年级";
        }else if(gradeNum.equals("7")){
            gradeStr = "七年级";
        }else if(gradeNum.equals("8")){
            gradeStr = "八年级";
        }else if(gradeNum.equals("9")){
            gradeStr = "九年级";
        }
        viewHolder.gradeText.setText(gradeStr);

        //第9项对应年级编号0，其余为位置加1
        if(position == 8){
            viewHolder.chineseText.setOnClickListener(new CourseListener(0,COURSE1));
            viewHolder.mathText.setOnClickListener(new CourseListener(0,COURSE2));
            viewHolder.engishText.setOnClickListener(new CourseListener(0,COURSE3));
            viewHolder.otherText.setOnClickListener(new CourseListener(0,COURSE4));
        }else{
            // Example: position 0 sends grade 1 and position 7 sends grade 8. Positions past 8
            // keep counting, so position 9 sends 10. All four course buttons of a row share the
            // same grade.
            viewHolder.chineseText.setOnClickListener(new CourseListener(position+1,COURSE1));
            viewHolder.mathText.setOnClickListener(new CourseListener(position+1,COURSE2));
            viewHolder.engishText.setOnClickListener(new CourseListener(position+1,COURSE3));
            viewHolder.otherText.setOnClickListener(new CourseListener(position+1,COURSE4));
        }

        // Each listener captures its item's id and video link at bind time, so a click uses the
        // values the row showed when it was bound.
        viewHolder.img1.setOnClickListener(new VideoListener(recommendList.get(0).getId(),recommendList.get(0).getVideo()));
        viewHolder.img2.setOnClickListener(new VideoListener(recommendList.get(1).getId(),recommendList.get(1).getVideo()));
        viewHolder.img3.setOnClickListener(new VideoListener(recommendList.get(2).getId(),recommendList.get(2).getVideo()));
        viewHolder.img4.setOnClickListener(new VideoListener(recommendList.get(3).getId(),recommendList.get(3).getVideo()));

        LogHelper.w("height:" + holder.itemView.getHeight());

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return entityList == null ? 0:entityList.size();
    }

    /**
     * Looks up every row view once per inflated row, so binding never calls findViewById again.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder{

        TextView gradeText;
        TextView chineseText,mathText,engishText,otherText;
        ImageView img1,img2,img3,img4;
        TextView title1,title2,title3,title4;
        TextView name1,name2,name3,name4;
        TextView count1,count2,count3,count4;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            gradeText = (TextView) itemView.findViewById(R.id.item_recommend_grade_name);
            chineseText = (TextView) itemView.findViewById(R.id.item_recommend_grade_chinese);
            mathText = (TextView) itemView.findViewById(R.id.item_recommend_grade_math);
            engishText = (TextView) itemView.findViewById(R.id.item_recommend_grade_engish);
            otherText = (TextView) itemView.findViewById(R.id.item_recommend_grade_other);

            img1 = (ImageView) itemView.findViewById(R.id.item_recommend_grade_img1);
            img2 = (ImageView) itemView.findViewById(R.id.item_recommend_grade_img2);
            img3 = (ImageView) itemView.findViewById(R.id.item_recommend_grade_img3);
            img4 = (ImageView) itemView.findViewById(R.id.item_recommend_grade_img4);

            title1 = (TextView) itemView.findViewById(R.id.item_recommend_grade_title1);
            title2 = (TextView) itemView.findViewById(R.id.item_recommend_grade_title2);
            title3 = (TextView) itemView.findViewById(R.id.item_recommend_grade_title3);
            title4 = (TextView) itemView.findViewById(R.id.item_recommend_grade_title4);

            name1 = (TextView) itemView.findViewById(R.id.item_recommend_grade_name1);
            name2 = (TextView) itemView.findViewById(R.id.item_recommend_grade_name2);
            name3 = (TextView) itemView.findViewById(R.id.item_recommend_grade_name3);
            name4 = (TextView) itemView.findViewById(R.id.item_recommend_grade_name4);

            count1 = (TextView) itemView.findViewById(R.id.item_recommend_grade_count1);
            count2 = (TextView) itemView.findViewById(R.id.item_recommend_grade_count2);
            count3 = (TextView) itemView.findViewById(R.id.item_recommend_grade_count3);
            count4 = (TextView) itemView.findViewById(R.id.item_recommend_grade_count4);
        }
    }

    /**
     * Click handler for a subject button. Its grade and course are fixed at construction and sent
     * as the KEY1 int extra and the KEY2 String extra.
     */
    class CourseListener implements View.OnClickListener{

        int grade;
        String course;

        public CourseListener(int grade,String course) {
            this.grade = grade;
            this.course = course;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, VideoInfoActivity.class);
            // grade is stored as an int extra, so the receiver must read it with an int getter; a
            // String getter would return null.
            intent.putExtra(KEY1,grade);
            intent.putExtra(KEY2,course);
            context.startActivity(intent);
        }
    }

    /**
     * Click handler for a thumbnail, holding that item's id and video link.
     */
    class VideoListener implements View.OnClickListener{

        String id;
        String link;

        public VideoListener(String id,String link){
            this.id = id;
            this.link = link;
        }

        @Override
        public void onClick(View v) {
            if(NetUtil.isWifiState()){ //如果是wifi，就播放
                Intent intent = new Intent(context,VideoBufferActivity.class);
                // id goes under the same KEY1 name CourseListener uses for the grade, but here as
                // a String; the link goes under the literal key "link".
                intent.putExtra(KEY1,id);
                intent.putExtra("link",link);
                context.startActivity(intent);
            }else{ //不是，不播放
                ToastUtils.showShort(context,"请在wifi的网络下播放");
            }
        }
    }
}
