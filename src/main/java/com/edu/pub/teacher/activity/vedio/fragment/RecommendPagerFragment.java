/*
 * Shows one banner page: a thumbnail image that, when tapped on Wi-Fi, opens VideoBufferActivity
 * with this page's id and link, and otherwise shows a toast asking for Wi-Fi. Values travel from
 * getInstance through the arguments Bundle into the four fields in onCreate, and onCreateView and
 * the click listener read those fields.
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
 * getInstance keeps the values in the fragment's arguments, which the system saves and gives back
 * when it recreates the fragment; onCreate copies them into the fields.
 */
public class RecommendPagerFragment extends Fragment
{
    String id;
    String thumb;
    String title;
    String link;

    /**
     * Each call returns a new fragment, unlike the shared single instances of the other tabs, so a
     * pager can hold one per banner entry.
     */
    public static Fragment getInstance(String id, String thumb, String title, String link)
    {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("thumb", thumb);
        args.putString("title", title);
        args.putString("link", link);
        Fragment fragment = new RecommendPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        id = getArguments().getString("id");
        thumb = getArguments().getString("thumb");
        title = getArguments().getString("title");
        link = getArguments().getString("link");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_pager_recommend, container, false);
        SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.fragment_pager_recommend_img);
        // thumb must be non-null here, since Uri.parse is applied to it directly.
        img.setImageURI(Uri.parse(thumb));

        img.setOnClickListener(new VideoListener());
        return view;
    }

    class VideoListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Only the connection type is checked before starting playback.
            if(NetUtil.isWifiState())
            {
                Intent intent = new Intent(getActivity(), VideoBufferActivity.class);
                // title and thumb are not passed on, so VideoBufferActivity receives just the "id"
                // and "link" extras.
                intent.putExtra("id", id);
                intent.putExtra("link",link);
                getActivity().startActivity(intent);
            }
            else
            {
                ToastUtils.showShort(getActivity(),"请在wifi的网络下播放");
            }

        }
    }
}
