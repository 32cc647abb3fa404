/*
 * Shows one homework item. On start it reads an id from the intent, fetches the item in the
 * background, and fills the header, texts, picture grid and an optional voice clip. The content
 * stays hidden behind a loading layout until the fetch returns. The voice row appears only once
 * its audio file is on disk, and a tap on it hands that file to SoundService and starts a talking
 * animation. The static animHandle lets other code stop that animation by sending message 11, and
 * tapping a picture opens ImageViewPreview with a path rewritten by insert.
 */
package com.edu.pub.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.HomeworekInfoAdapter;
import com.edu.pub.teacher.common.utils.NetUtil;
import com.edu.pub.teacher.common.utils.TimeUtil;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.http.entity.HomeworkInfoEntity;
import com.edu.pub.teacher.service.SoundService;
import com.edu.pub.teacher.utils.AnimatorUtils;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.view.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HomeworkItemActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.homework_info_head)
    protected SimpleDraweeView headImg;
    @InjectView(R.id.homework_info_title)
    protected TextView title;
    @InjectView(R.id.homework_info_name)
    protected TextView author;
    @InjectView(R.id.homework_info_time)
    protected TextView time;
    @InjectView(R.id.homework_info_finish_time)
    protected TextView finishTime;
    @InjectView(R.id.homework_info_img)
    protected SimpleDraweeView img;
    @InjectView(R.id.homework_info_scroll_lay)
    protected ScrollView scrollView;
    @InjectView(R.id.homework_info_sound_img)
    protected ImageView sound_img;
    @InjectView(R.id.homework_info_sound_text)
    protected TextView sound_text;
    @InjectView(R.id.homework_info_sound_lay)
    protected RelativeLayout sound_lay;
    @InjectView(R.id.homework_info_loading_lay)
    protected RelativeLayout loadingLay;
    @InjectView(R.id.homework_info_gridview)
    protected MyGridView picturesGrid;

    String id;

    /**
     * Static so that code outside the activity can reach it; init replaces it each time, so only
     * the latest instance's views react.
     */
    public static Handler animHandle;
    /**
     * Holds the animation started by openSound so that animHandle can stop it.
     */
    public AnimationDrawable lanimationDrawable;

    HomeworekInfoAdapter adapter;


    @Override
    public void onClick(View v) {
        // Only sound_lay is registered with this listener, in init.
        switch (v.getId()) {
            case R.id.homework_info_sound_lay:
                openSound();
                break;
        }
    }

    @Override
    public int setLayoutView() {
        return R.layout.activity_homework_info;
    }

    @Override
    protected void initToolbar() {

    }

    /**
     * The item id from the intent is appended to this in init.
     */
    private String url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=detail&id=";

    /**
     * Saves the clip into the Audio/cache/ directory under SDcardPath, named by the last path
     * segment of its URL, so ".../voice/abc.amr" becomes ".../Audio/cache/abc.amr". That location
     * is stored in soundPath for openSound.
     */
    private void downloadSound(String url, final String time) {
        String filePath = ConfigUtils.SDcardPath + "Audio/cache/";
        int postion = url.lastIndexOf("/");
        String fileName = url.substring(postion + 1);

        soundPath = filePath + fileName;
        HttpUtils httpclient = new HttpUtils();
        httpclient.download(url, soundPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                // An already complete file is reported as a failure with this message; it is
                // treated like success so a cached clip still shows its row.
                if (message.equals("maybe the file has downloaded completely")) {
                    sound_lay.setVisibility(View.VISIBLE);
                    // time is the clip length from the server, shown with an "s" suffix, e.g. "12"
                    // becomes "12s".
                    sound_text.setText(time + "s");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                sound_lay.setVisibility(View.VISIBLE);
                sound_text.setText(time + "s");
            }
        });
    }


    @Override
    public void init() {
        // The id extra is kept in id for getHomeworkData; url gets the same id appended.
        if (getIntent().getStringExtra("id") != null) {
            url += getIntent().getStringExtra("id");
            id = getIntent().getStringExtra("id");
        }
        sound_lay.setOnClickListener(this);
        animHandle = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 11 ends the playback display: the running animation, if any, is stopped
                // and the static sound icon is put back.
                if (msg.what == 11) {
                    if (lanimationDrawable != null) {
                        lanimationDrawable.stop();
                    }
                    sound_img.setImageResource(R.drawable.ic_sound);
                }

                // Returning false also passes the message on to the Handler's own handleMessage.
                return false;
            }
        });
        // Content and voice row start hidden; getHomeworkData reveals the content and
        // downloadSound reveals the voice row.
        scrollView.setVisibility(View.GONE);
        sound_lay.setVisibility(View.GONE);

        // The grid starts with no pictures; getHomeworkData fills it later through setPictures.
        adapter = new HomeworekInfoAdapter(this, null);
        picturesGrid.setAdapter(adapter);
        picturesGrid.setOnItemClickListener(this);
        getHomeworkData();

    }

    private void getHomeworkData() {
        // When offline, no request is made and the loading layout stays on screen.
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, HomeworkInfoEntity>() {
                @Override
                protected HomeworkInfoEntity doInBackground(Void... params) {
                    return HttpManage.getHomeworkInfoEntity(id);
                }

                @Override
                protected void onPostExecute(HomeworkInfoEntity entity) {
                    super.onPostExecute(entity);
                    // Loading is swapped for the content even when entity is null; in that case
                    // the fields are left unfilled.
                    loadingLay.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    AnimatorUtils.show(scrollView);
                    if (entity != null) {
                        titleText.setText(entity.getTypename());
                        title.setText(entity.getTitle());
                        author.setText("发布人：" + entity.getTruename());
                        String addTime = entity.getAddtime();
                        // addtime holds whole seconds as text; multiplying by 1000 gives
                        // milliseconds, e.g. "1450000000" becomes 1450000000000 before formatting.
                        long addSeconds = Long.valueOf(addTime);
                        time.setText(TimeUtil.getDayTime2(addSeconds * 1000));
                        finishTime.setText(entity.getPubdate());
                        headImg.setImageURI(Uri.parse(entity.getMember_thumb()));
                        List<HomeworkInfoEntity.ThumbsEntity> picturesList = entity.getThumbs();
                        // A null or empty picture list leaves the grid's adapter untouched.
                        int size = picturesList != null ? picturesList.size() : 0;
                        if (size > 0) {
                            adapter.setPictures(picturesList);
                        }

                        audioPath = entity.getAudio();
                        String audioTime = entity.getAudio_time();
                        // Without audio no download starts, so the voice row stays hidden.
                        if (audioPath != null) {
                            downloadSound(audioPath, audioTime);
                        }

                    }
                }
            }.execute();
        }
    }

    private String path, soundPath;
    private Map<String, String> map;
    private String audioPath;

    /**
     * The only trigger is a tap on sound_lay, which stays hidden until downloadSound's callback
     * shows it; by then soundPath has been set.
     */
    private void openSound() {
        String path=soundPath;
        Intent intent = new Intent(HomeworkItemActivity.this, SoundService.class);
        intent.putExtra("filePath", path);
        startService(intent);

        // A fresh AnimationDrawable is loaded on each tap and kept in lanimationDrawable, so
        // animHandle stops the most recent one.
        lanimationDrawable = (AnimationDrawable) this.mContext.getResources().getDrawable(R.anim.talk_left);
        sound_img.setImageDrawable(lanimationDrawable);
        lanimationDrawable.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, ImageViewPreview.class);
        // The tapped picture's path goes through insert before being passed as the "thumb" extra.
        intent.putExtra("thumb",insert(((HomeworkInfoEntity.ThumbsEntity)parent.getAdapter().getItem(position)).getPath()));
        mContext.startActivity(intent);
    }


    /**
     * Paths without "_100_100" get "_big" inserted before the last dot, e.g. "pic/a.jpg" becomes
     * "pic/a_big.jpg". Paths containing it are returned unchanged.
     */
    private String insert(String path) {
        if (!path.contains("_100_100")) {
            int dotIndex = path.lastIndexOf('.');
            path = path.substring(0, dotIndex) + "_big" + path.substring(dotIndex, path.length());
        }
        return path;
    }

    /**
     * Opens ImageViewPreview with a path fixed when the listener is built, passed as the same
     * "thumb" extra that onItemClick uses.
     */
    private class ImageOnClickListener implements View.OnClickListener {

        Context context;
        String path;

        public ImageOnClickListener(Context context, String path) {
            super();
            this.context = context;
            this.path=path;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ImageViewPreview.class);
            intent.putExtra("thumb", path);
            context.startActivity(intent);
        }
    }


}
