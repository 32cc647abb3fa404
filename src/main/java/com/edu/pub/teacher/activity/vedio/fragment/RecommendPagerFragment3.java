/*
 * Shows one recommended video as a tappable thumbnail page. getInstance packs an id, thumbnail
 * address, title and link into the fragment's arguments, and onCreate copies them into fields.
 * onCreateView loads the thumbnail into a SimpleDraweeView and attaches a click listener. A click
 * opens VideoBufferActivity with the id and link when NetUtil reports Wi-Fi, and otherwise shows a
 * short toast asking the user to play over Wi-Fi.
 */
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
 * 视频推荐PagerItem3
 */
public class RecommendPagerFragment3 extends Fragment {
    /**
     * Set in onCreate from the fragment's arguments, so each instance keeps its own values.
     */
    String id;
    String thumb;
    String title;
    String link;

    /**
     * Keeps the values in the fragment's arguments, which the system saves and gives back when it
     * recreates the fragment.
     */
    public static Fragment getInstance(String id, String thumb, String title, String link) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("thumb", thumb);
        args.putString("title", title);
        args.putString("link", link);
        Fragment fragment = new RecommendPagerFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless setArguments was called, so the fragment must come
        // from getInstance or be recreated from it; a bare constructor call would fail here.
        id = getArguments().getString("id");
        thumb = getArguments().getString("thumb");
        title = getArguments().getString("title");
        link = getArguments().getString("link");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_recommend, container, false);
        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.fragment_pager_recommend_img);
        // thumb comes from the arguments that getInstance set; Uri.parse throws on null.
        img.setImageURI(Uri.parse(thumb));
        // The listener is an inner class, so it reads id and link from this fragment when the
        // click happens.
        img.setOnClickListener(new VideoListener());
        return view;
    }

    class VideoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The Wi-Fi check runs on each click, not when the view is built, so a network change
            // after the page appears is taken into account.
            if (NetUtil.isWifiState()) {
                Intent intent = new Intent(getActivity(), VideoBufferActivity.class);
                // VideoBufferActivity receives the two extras under the keys "id" and "link".
                intent.putExtra("id", id);
                intent.putExtra("link", link);
                getActivity().startActivity(intent);
            } else {
                ToastUtils.showShort(getActivity(), "请在wifi的网络下播放");
            }
        }
    }
}
