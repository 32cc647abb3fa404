package com.edu.pub.teacher.activity.vedio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.vedio.VideoBufferActivity;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 视频推荐PagerItem2
 */
public class RecommendPagerFragment2 extends Fragment {

    /**
     * Static, so these values are shared by every instance of this class. Each getInstance call
     * overwrites them, including for fragments already created.
     */
    static String id;
    static String thumb;
    static String title;
    static String link;

    /**
     * Stores the values before returning. The fragment reads whatever the latest call stored, not
     * values fixed at its own creation.
     */
    public static Fragment getInstance(String id1, String thumb1, String title1, String link1) {
        id = id1;
        thumb = thumb1;
        title = title1;
        link = link1;
        return new RecommendPagerFragment2();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_recommend, container, false);
        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.fragment_pager_recommend_img);
        // thumb has to be set by getInstance before the view is built; Uri.parse throws on null.
        img.setImageURI(Uri.parse(thumb));
        img.setOnClickListener(new VideoListener());
        return view;
    }

    class VideoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The player opens only on wifi. On any other network a toast asks the user to switch.
            if (NetUtil.isWifiState()) {
                Intent intent = new Intent(getActivity(), VideoBufferActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("link", link);
                getActivity().startActivity(intent);
            } else {
                ToastUtils.showShort(getActivity(), "请在wifi的网络下播放");
            }
        }
    }
}
