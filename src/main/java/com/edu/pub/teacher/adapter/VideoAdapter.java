/*
 * Shows a fixed list of nine grade entries, each with a picture, a grade label and four subject
 * buttons. No data list backs the rows: getView picks the picture and label by position in a
 * switch. Each button calls go with the row position and a course code from "1" to "4". go starts
 * VideoInfoActivity with the position as an int under "id" and the code as a String under
 * "course", so position 0 is the CLASS entry and positions 1 to 8 follow CLASS1 to CLASS8.
 */
package com.edu.pub.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.vedio.VideoInfoActivity;

public class VideoAdapter extends BaseAdapter
{
    /**
     * Intent extra keys under which go passes the row position and the course code.
     */
    final String KEY1 = "id";
    final String KEY2 = "course";
    /**
     * Course codes sent by the buttons: chineseBtn sends "1", matheBtn "2", englishBtn "3" and
     * otherBtn "4".
     */
    String COURSE1 = "1";
    String COURSE2 = "2";
    String COURSE3 = "3";
    String COURSE4 = "4";

    /**
     * Row labels: CLASS at position 0, then CLASS1 to CLASS8 at positions 1 to 8.
     */
    public String CLASS = "中考备考专区";
    public String CLASS1 = "小学一年级";
    public String CLASS2 = "小学二年级";
    public String CLASS3 = "小学三年级";
    public String CLASS4 = "小学四年级";
    public String CLASS5 = "小学五年级";
    public String CLASS6 = "小学六年级";
    public String CLASS7 = "初一";
    public String CLASS8 = "初二";

    LayoutInflater inflater;
    Context context;

    public VideoAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // Fixed at nine to match switch cases 0 to 8. A larger count without new cases would leave
        // extra rows showing whatever a recycled view or the layout already held.
        return 9;
    }

    @Override
    public Object getItem(int position)
    {
        // No item objects exist: every row gives null here and id 0 below.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolper viewHolper;
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_video , parent , false);
            viewHolper = new ViewHolper();
            viewHolper.img = (ImageView) convertView.findViewById(R.id.item_video_img);
            viewHolper.classNameText = (TextView) convertView.findViewById(R.id.item_video_name);
            viewHolper.chineseBtn = (Button) convertView.findViewById(R.id.item_video_chinese_btn);
            viewHolper.matheBtn = (Button) convertView.findViewById(R.id.item_video_mathe_btn);
            viewHolper.englishBtn = (Button) convertView.findViewById(R.id.item_video_english_btn);
            viewHolper.otherBtn = (Button) convertView.findViewById(R.id.item_video_other_btn);
            convertView.setTag(viewHolper);
        }
        else
        {
            viewHolper = (ViewHolper) convertView.getTag();
        }

        // Listeners are set on every bind because recycled views keep the previous row's
        // listeners; each one captures this call's final position.
        viewHolper.chineseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                go(position ,COURSE1 );
            }
        });
        viewHolper.matheBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                go(position ,COURSE2 );
            }
        });
        viewHolper.englishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                go(position ,COURSE3 );
            }
        });
        viewHolper.otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                go(position ,COURSE4 );
            }
        });

        // Pictures repeat: positions 0 and 1 both use class1, 7 uses class4 and 8 uses class5.
        switch (position)
        {
            case 0:
                viewHolper.img.setImageResource(R.drawable.class1);
                viewHolper.classNameText.setText(CLASS);
                break;
            case 1:
                viewHolper.img.setImageResource(R.drawable.class1);
                viewHolper.classNameText.setText(CLASS1);
                break;
            case 2:
                viewHolper.img.setImageResource(R.drawable.class2);
                viewHolper.classNameText.setText(CLASS2);
                break;
            case 3:
                viewHolper.img.setImageResource(R.drawable.class3);
                viewHolper.classNameText.setText(CLASS3);
                break;
            case 4:
                viewHolper.img.setImageResource(R.drawable.class4);
                viewHolper.classNameText.setText(CLASS4);
                break;
            case 5:
                viewHolper.img.setImageResource(R.drawable.class5);
                viewHolper.classNameText.setText(CLASS5);
                break;
            case 6:
                viewHolper.img.setImageResource(R.drawable.class6);
                viewHolper.classNameText.setText(CLASS6);
                break;
            case 7:
                viewHolper.img.setImageResource(R.drawable.class4);
                viewHolper.classNameText.setText(CLASS7);
                break;
            case 8:
                viewHolper.img.setImageResource(R.drawable.class5);
                viewHolper.classNameText.setText(CLASS8);
                break;

        }
        return convertView;
    }

    private void go(int position , String course)
    {
        Intent intent = new Intent(context, VideoInfoActivity.class);
        // The position goes in as an int and the course as a String. For example, the maths button
        // on the row at position 3 sends id 3 and course "2".
        intent.putExtra(KEY1 , position);
        intent.putExtra(KEY2 , course);

        context.startActivity(intent);
    }

    class ViewHolper
    {
        ImageView img;
        TextView classNameText;
        Button chineseBtn;
        Button matheBtn;
        Button englishBtn;
        Button otherBtn;
    }
}
