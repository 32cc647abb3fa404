/*
 * Feeds a RecyclerView whose row 0 is a ViewPager banner over the home video entries and whose
 * other rows each show one grade's four recommended videos. getItemViewType decides the row kind
 * by position, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it. Grade rows read entityList shifted down by one because the banner takes row 0. Clicks
 * go through two inner listeners: one opens a course listing for a grade and subject, the other
 * opens video playback, but only on Wi-Fi. The banner's page indicator is kept in step with the
 * pager by selectPager.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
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
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.VideoHomeEntity;
import com.edu.pub.teacher.http.entity.VideoRecommendEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; they only need to differ from each other.
     */
    private final int PAGER_TYPE = 1;
    private final int COURSE_TYPE = 2;

    FragmentManager fm;

    Context context;
    List<VideoRecommendEntity> entityList;

    List<VideoHomeEntity> videoHomeEntities;

    ImageLoader imageLoader;

    /**
     * Intent extra keys that CourseListener uses to pass the grade and the course code.
     */
    final String KEY1 = "id";
    final String KEY2 = "course";

    /**
     * Course codes bound in order to the Chinese, math, English and other subject labels of each
     * grade row.
     */
    String COURSE1 = "1";
    String COURSE2 = "2";
    String COURSE3 = "3";
    String COURSE4 = "4";

    public String CLASS = "中考备考专区";
    public String CLASS1 = "小学一年级";
    public String CLASS2 = "小学二年级";
    public String CLASS3 = "小学三年级";
    public String CLASS4 = "小学四年级";
    public String CLASS5 = "小学五年级";
    public String CLASS6 = "小学六年级";
    public String CLASS7 = "初一";
    public String CLASS8 = "初二";

    /**
     * Replaces the grade rows and redraws every row; a null list leaves only the banner row, as
     * getItemCount shows.
     */
    public void setEntityList(List<VideoRecommendEntity> entityList) {
        this.entityList = entityList;
        notifyDataSetChanged();
    }

    /**
     * videoHomeEntities must hold at least one entry, since binding the banner reads index 0. fm
     * is handed to each RecommendPagerAdapter that the banner creates.
     */
    public RecommendRecyclerAdapter(Context context, List<VideoRecommendEntity> entityList, FragmentManager fm, List<VideoHomeEntity> videoHomeEntities) {
        this.context = context;
        this.entityList = entityList;
        this.fm = fm;
        this.videoHomeEntities = videoHomeEntities;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Picks the layout from the view type: PAGER_TYPE gets the banner layout, and any other value
     * gets the grade layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == PAGER_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_pager, parent, false);
            holder = new RecommendPagerViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_grade, parent, false);
            holder = new RecommendViewHolder(view);
        }
        return holder;
    }

    /**
     * Only position 0 is the banner; every later position is a grade row, so a list of 3 entities
     * gives positions 1 to 3 as grade rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return PAGER_TYPE;
        } else {
            return COURSE_TYPE;
        }
    }

    /**
     * Banner rows take their data from videoHomeEntities; grade rows take theirs from entityList
     * at position - 1.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == PAGER_TYPE) {
            final RecommendPagerViewHolder pagerHolder = (RecommendPagerViewHolder) holder;
            // Shows the first page's title up front, because onPageSelected only fires when the
            // page changes.
            pagerHolder.title.setText(videoHomeEntities.get(0).getTitle());
            pagerHolder.viewPager.setAdapter(new RecommendPagerAdapter(fm, videoHomeEntities));
            // Each bind adds a new listener to the pager held by this holder, so a holder that is
            // bound again carries one more listener.
            pagerHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The page index also indexes videoHomeEntities, which the pager adapter built
                    // from the same list, so the title follows the visible page.
                    pagerHolder.title.setText(videoHomeEntities.get(position).getTitle());
                    selectPager(pagerHolder, position);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            // The shift by one skips the banner row: position 1 reads entityList[0]. Each
            // recommendList must hold at least four entries, because slots 0 to 3 are read without
            // a size check.
            final List<VideoRecommendEntity.Recommend> recommendList = entityList.get(position - 1).getRecommendList();
            viewHolder.title1.setText(recommendList.get(0).getTitle());
            viewHolder.title2.setText(recommendList.get(1).getTitle());
            viewHolder.title3.setText(recommendList.get(2).getTitle());
            viewHolder.title4.setText(recommendList.get(3).getTitle());

            viewHolder.name1.setText(recommendList.get(0).getName());
            viewHolder.name2.setText(recommendList.get(1).getName());
            viewHolder.name3.setText(recommendList.get(2).getName());
            viewHolder.name4.setText(recommendList.get(3).getName());

            // The count labels are filled with fixed text rather than values from recommendList.
            viewHolder.count1.setText("2");
            viewHolder.count2.setText("200");
            viewHolder.count3.setText("2000");
            viewHolder.count4.setText("100");

            imageLoader.displayImage(recommendList.get(0).getThumb(), viewHolder.img1, ImageLoaderHelper.getDisplayImageOptionsVideo());
            imageLoader.displayImage(recommendList.get(1).getThumb(), viewHolder.img2, ImageLoaderHelper.getDisplayImageOptionsVideo());
            imageLoader.displayImage(recommendList.get(2).getThumb(), viewHolder.img3, ImageLoaderHelper.getDisplayImageOptionsVideo());
            imageLoader.displayImage(recommendList.get(3).getThumb(), viewHolder.img4, ImageLoaderHelper.getDisplayImageOptionsVideo());

            // The row's grade label comes from the first video's grade code alone. Codes "1" to
            // "9" map to the first through ninth grade; any other code keeps the first-grade
            // default, and a null code throws on equals.
            String gradeNum = recommendList.get(0).getGrade();
            String gradeStr = "一年级";
            if (gradeNum.equals("1")) {
                gradeStr = "一年级";
            } else if (gradeNum.equals("2")) {
                gradeStr = "二年级";
            } else if (gradeNum.equals("3")) {
                gradeStr = "三年级";
            } else if (gradeNum.equals("4")) {
                gradeStr = "四年级";
            } else if (gradeNum.equals("5")) {
                gradeStr = "五年级";
            } else if (gradeNum.equals("6")) {
                gradeStr = "六年级";
            } else if (gradeNum.equals("7")) {
                gradeStr = "七年级";
            } else if (gradeNum.equals("8")) {
                gradeStr = "八年级";
            } else if (gradeNum.equals("9")) {
                gradeStr = "九年级";
            }
            viewHolder.gradeText.setText(gradeStr);

            // The row at adapter position 9 sends grade 0 to its subject listeners; every other
            // row sends its own adapter position as the grade, so row 3 opens grade 3.
            if (position == 9) {
                viewHolder.chineseText.setOnClickListener(new CourseListener(0, COURSE1));
                viewHolder.mathText.setOnClickListener(new CourseListener(0, COURSE2));
                viewHolder.engishText.setOnClickListener(new CourseListener(0, COURSE3));
                viewHolder.otherText.setOnClickListener(new CourseListener(0, COURSE4));
            } else {
                viewHolder.chineseText.setOnClickListener(new CourseListener(position, COURSE1));
                viewHolder.mathText.setOnClickListener(new CourseListener(position, COURSE2));
                viewHolder.engishText.setOnClickListener(new CourseListener(position, COURSE3));
                viewHolder.otherText.setOnClickListener(new CourseListener(position, COURSE4));
            }

            // Each thumbnail opens its own video, using the id and link of the entry in the same
            // slot.
            viewHolder.img1.setOnClickListener(new VideoListener(recommendList.get(0).getId(), recommendList.get(0).getVideo()));
            viewHolder.img2.setOnClickListener(new VideoListener(recommendList.get(1).getId(), recommendList.get(1).getVideo()));
            viewHolder.img3.setOnClickListener(new VideoListener(recommendList.get(2).getId(), recommendList.get(2).getVideo()));
            viewHolder.img4.setOnClickListener(new VideoListener(recommendList.get(3).getId(), recommendList.get(3).getVideo()));
        }
    }

    /**
     * Opens VideoInfoActivity with the grade and course code that were fixed when the row was
     * bound, sent under KEY1 and KEY2.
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
            intent.putExtra(KEY1, grade);
            intent.putExtra(KEY2, course);
            context.startActivity(intent);
        }
    }

    /**
     * Carries one video's id and link to the playback screen.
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
            // Playback starts only when NetUtil reports a Wi-Fi connection; otherwise a short
            // toast asks for Wi-Fi and nothing opens.
            if (NetUtil.isWifiState()) {
                Intent intent = new Intent(context, VideoBufferActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("link", link);
                context.startActivity(intent);
            } else {
                ToastUtils.showShort(context, "请在wifi的网络下播放");
            }
        }
    }

    /**
     * The extra 1 is the banner row. With a null list only the banner shows, and with 5 entities
     * there are 6 rows.
     */
    @Override
    public int getItemCount() {
        return entityList == null ? 1 : entityList.size() + 1;
    }

    /**
     * Switches the indicator to the given page: that dot gets p_select and the other three get
     * p_normal. Only pages 0 to 3 have a dot, so a higher page index leaves the dots as they were.
     */
    private void selectPager(RecommendPagerViewHolder pagerHolder, int position) {
        switch (position) {
            case 0:
                pagerHolder.p1.setImageResource(R.drawable.p_select);
                pagerHolder.p2.setImageResource(R.drawable.p_normal);
                pagerHolder.p3.setImageResource(R.drawable.p_normal);
                pagerHolder.p4.setImageResource(R.drawable.p_normal);
                break;
            case 1:
                pagerHolder.p1.setImageResource(R.drawable.p_normal);
                pagerHolder.p2.setImageResource(R.drawable.p_select);
                pagerHolder.p3.setImageResource(R.drawable.p_normal);
                pagerHolder.p4.setImageResource(R.drawable.p_normal);
                break;
            case 2:
                pagerHolder.p1.setImageResource(R.drawable.p_normal);
                pagerHolder.p2.setImageResource(R.drawable.p_normal);
                pagerHolder.p3.setImageResource(R.drawable.p_select);
                pagerHolder.p4.setImageResource(R.drawable.p_normal);
                break;
            case 3:
                pagerHolder.p1.setImageResource(R.drawable.p_normal);
                pagerHolder.p2.setImageResource(R.drawable.p_normal);
                pagerHolder.p3.setImageResource(R.drawable.p_normal);
                pagerHolder.p4.setImageResource(R.drawable.p_select);
                break;
        }
    }

    /**
     * Looks up each grade-row view once at creation, so binding does no findViewById calls. The
     * four numbered views of each kind line up with recommendList entries 0 to 3.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {

        TextView gradeText;
        TextView chineseText;
        TextView mathText;
        TextView engishText;
        TextView otherText;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView img4;
        TextView title1;
        TextView title2;
        TextView title3;
        TextView title4;
        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;
        TextView count1;
        TextView count2;
        TextView count3;
        TextView count4;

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
     * Holds the banner pager, its title and the four indicator dots that selectPager updates.
     */
    class RecommendPagerViewHolder extends RecyclerView.ViewHolder {

        ViewPager viewPager;
        TextView title;

        ImageView p1;
        ImageView p2;
        ImageView p3;
        ImageView p4;

        public RecommendPagerViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.item_video_recommend_pager_viewpager);
            title = (TextView) itemView.findViewById(R.id.item_video_recommend_pager_title);

            p1 = (ImageView) itemView.findViewById(R.id.item_video_recommend_pager_p1);
            p2 = (ImageView) itemView.findViewById(R.id.item_video_recommend_pager_p2);
            p3 = (ImageView) itemView.findViewById(R.id.item_video_recommend_pager_p3);
            p4 = (ImageView) itemView.findViewById(R.id.item_video_recommend_pager_p4);
        }
    }
}
