/*
 * Runs the screen for composing and sending homework: a text field, task type and time rows, up to
 * nine photos and one optional voice note. The type and time rows ask homeworkSendModel to choose
 * a value, which comes back through setTaskType and setTaskTime. The toolbar action calls send2.
 * The model is built with this activity as its IHomeworkSendModel, whose methods here build a
 * HomeworkSendBean from the form and show or dismiss the progress dialog. Recording is a
 * press-and-hold gesture on audioBtn that writes to a temporary path and copies it to
 * audiofilepath only when the recording is kept. Photos come back from PhotoSelectorActivity under
 * request code 100.
 */
package com.edu.pub.teacher.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.HomeworkPictureAdapter;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.model.HomeworkSendModel;
import com.edu.pub.teacher.model.bean.HomeworkSendBean;
import com.edu.pub.teacher.model.imp.IHomeworkSendModel;
import com.edu.pub.teacher.service.SoundService;
import com.edu.pub.teacher.utils.AudioUtils;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * One object serves as click handler for the rows and buttons, item click handler for the photo
 * grid, and the IHomeworkSendModel passed to HomeworkSendModel in init.
 */
public class HomeWorkSendActivity extends BaseAppCompatActivity implements View.OnClickListener, IHomeworkSendModel, AdapterView.OnItemClickListener {
    @InjectView(R.id.homeworksendactivity_edit)
    protected EditText content_edit;

    /**
     * audioBT only swaps the recording panel into view; the recording itself happens on audioBtn
     * while it is held.
     */
    @InjectView(R.id.homework_send_audio_btn)
    protected Button audioBT;



    @InjectView(R.id.homework_send_gridview)
    protected GridView picGridView;

    /**
     * Starts with a null list in init and receives beans after each photo selection.
     */
    HomeworkPictureAdapter adapter;
    HomeworkSendModel homeworkSendModel;


    @InjectView(R.id.homework_send_type_lay)
    protected RelativeLayout typeLay;

    @InjectView(R.id.homework_send_type_text)
    protected TextView typeText;

    @InjectView(R.id.homework_send_time_lay)
    protected RelativeLayout timeLay;

    @InjectView(R.id.homework_send_time_text)
    protected TextView timeText;

    @InjectView(R.id.homework_send_audio_lay)
    protected RelativeLayout audioLay;


    @InjectView(R.id.homework_send_audio_img)
    protected ImageView audioImg;

    @InjectView(R.id.homework_send_audio_text)
    protected TextView audioText;

    @InjectView(R.id.homework_send_audioing_btn)
    protected Button audioBtn;

    /**
     * Created in init, shown by sendStart and dismissed by sendFinish or sendError.
     */
    private ProgressDialog progressDialog;


    /* 语音 */
	/* 录音*/
    private String audiofiletemppath = "";
    /** The last recording kept; a recording becomes it only when it is kept. */
    private String audiofilepath = "";
    /**
     * Shows the recording hint and the cancel hint as popups during the touch gesture.
     */
    private AudioUtils audioUtils;
    /**
     * Whole seconds of the last kept recording, sent as text by getHomeworkSendBean; stays 0 until
     * a recording is kept.
     */
    private int audioTime;

    /**
     * Static, so the value outlives one instance of the activity. The touch listener sets it to
     * RECORD_ING on press and RECODE_ED on release; the initial 0 matches neither.
     */
    private static int RECODE_STATE = 0;// 录音的状态
    private static int RECORD_ING = 1; // 录音中...
    private static int RECODE_ED = 2; // 录音结束

    /* 动画效果的监听 */
    public static Handler animHandle;

    @InjectView(R.id.homework_send_sound_lay)
    protected RelativeLayout mHomework_sound_lay;
    @InjectView(R.id.homework_send_sound_back_btn)
    protected Button sound_back_btn;

    @InjectView(R.id.homework_send_sound_btn)
    protected Button sound_btn;
    /**
     * Null until the first playback; openSound replaces it each time and animHandle stops it.
     */
    public AnimationDrawable lanimationDrawable;

    @Override
    public int setLayoutView() {
        return R.layout.homeworksendactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("发布课外作业", true, "发送");
    }

    @Override
    public void init() {
        // The listener handles the press, move and release of the hold-to-record button.
        audioBtn.setOnTouchListener(myOnTouchListener);
        audioBT.setOnClickListener(this);
        sound_back_btn.setOnClickListener(this);

        audioUtils = new AudioUtils(this);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在发送！");


        // The activity is passed as the second argument, typed by the IHomeworkSendModel interface
        // this class implements.
        homeworkSendModel = new HomeworkSendModel(mContext, this);

        adapter = new HomeworkPictureAdapter(this, null);
        picGridView.setAdapter(adapter);
        picGridView.setOnItemClickListener(this);


        typeLay.setOnClickListener(this);
        timeLay.setOnClickListener(this);
        audioLay.setOnClickListener(this);
        // Stays hidden until ACTION_UP keeps a recording, so playback is only offered once
        // audiofilepath has been set there.
        audioLay.setVisibility(View.GONE);

        //动画效果的监听
        animHandle = new Handler(new Handler.Callback() {

            // Message 11 stops any running playback animation and restores the plain sound icon;
            // other messages change nothing. Returning false lets the Handler's own handleMessage
            // run as well.
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 11) {
                    if (lanimationDrawable != null) {
                        lanimationDrawable.stop();
                    }
                    audioImg.setImageResource(R.drawable.ic_sound);

                }
                return false;
            }
        });
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // The toolbar action set in initToolbar ends here, after the base class handling.
        homeworkSendModel.send2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homework_send_type_lay:
                homeworkSendModel.setTaskType();
                break;
            case R.id.homework_send_time_lay:
                homeworkSendModel.setTaskTime();
                break;

            case R.id.homework_send_audio_lay:
                openSound();
                break;
            // Swaps this button for the recording panel; the back button case below reverses the
            // swap.
            case R.id.homework_send_audio_btn:
                audioBT.setVisibility(View.GONE);
                mHomework_sound_lay.setVisibility(View.VISIBLE);
                break;
            case R.id.homework_send_sound_back_btn:
                audioBT.setVisibility(View.VISIBLE);
                mHomework_sound_lay.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /*
     * 进入播放语音界面
     */
    private void openSound() {
        // This plays the last kept recording through SoundService. A short or cancelled recording
        // leaves it as it was.
        String path = audiofilepath;
        // 使用Intent
        Intent intent = new Intent(HomeWorkSendActivity.this, SoundService.class);
        // 获取文件路径
        intent.putExtra("filePath", path);
        // 开启后台服务
        startService(intent);
        // A new AnimationDrawable is kept in lanimationDrawable so that animHandle can stop it
        // later.
        lanimationDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.talk_left);
        audioImg.setImageDrawable(lanimationDrawable);
        lanimationDrawable.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        // These values persist between the events of a gesture and across gestures.
        long opentime, closetime;
        boolean ISCANCEL = false;
        int downY = 0;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Vertical position of the press, in pixels relative to the button; later
                    // moves are measured against it.
                    downY = (int) Math.abs(event.getY());
                    audioUtils.ShowAudiopopupWindow(toolbar);
                    opentime = System.currentTimeMillis();
                    // A second press while the state is still RECORD_ING starts no new recorder,
                    // but opentime is reset anyway.
                    if (RECODE_STATE != RECORD_ING) {
                        RECODE_STATE = RECORD_ING;
                        audiofiletemppath = AudioUtils.StartAudiorecorder();
                        audioBtn.setBackgroundResource(R.drawable.audio_xh_icon2);
                        ISCANCEL = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE: // 滑动手指
                    if (RECODE_STATE == RECORD_ING) {
                        int moveY = (int) Math.abs(event.getY());
                        // More than 80 pixels of vertical travel shows the cancel hint and marks
                        // the gesture cancelled. For example, downY 40 and moveY 130 differ by 90.
                        // Coming back within 80 pixels restores the recording hint and clears the
                        // mark.
                        if (Math.abs(downY - moveY) > 80) {
                            audioUtils.DismissAudioPopupWindow();
                            // The isShowing checks stop each popup from being shown again on every
                            // move event.
                            if (!audioUtils.cancelPopupWindow.isShowing()) {
                                audioUtils.ShowCancelPopupWindow(toolbar);
                                ISCANCEL = true;
                            }
                        } else {
                            audioUtils.DismissCancelPopupWindow();
                            if (!audioUtils.audioPopupWindow.isShowing()) {
                                audioUtils.ShowAudiopopupWindow(toolbar);
                                ISCANCEL = false;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    audioBtn.setBackgroundResource(R.drawable.audio_xh_icon);
                    audioUtils.DismissAudioPopupWindow();
                    audioUtils.DismissCancelPopupWindow();
                    // The recorder is stopped only if this gesture started it. The state becomes
                    // RECODE_ED so that the next press starts a fresh recording.
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        AudioUtils.stopAudiorecorder();
                    }
                    closetime = System.currentTimeMillis();
                    // A hold under one second is dropped whatever ISCANCEL says. The temporary
                    // path is cleared only if the file existed and was deleted.
                    if ((closetime - opentime) < 1000) {
                        Toast.makeText(HomeWorkSendActivity.this,"录音时间小于1S，请重新录制！",Toast.LENGTH_SHORT).show();
                        File file = new File(audiofiletemppath);
                        if (file.exists()) {
                            file.delete();
                            audiofiletemppath="";
                        }
                    } else {
                        if (ISCANCEL) {
                            ToastUtils.show(HomeWorkSendActivity.this, "滑动取消录音！", Toast.LENGTH_LONG);
                            File file = new File(audiofiletemppath);
                            if (file.exists()) {
                                file.delete();
                                audiofiletemppath="";
                            }
                        } else {
                            // The division is done on long values before rounding, so 2700 ms
                            // gives 2 seconds.
                            audioTime = Math.round((closetime - opentime) / 1000);
                            // This is the only step that turns the temporary recording into the
                            // one that openSound plays and getHomeworkSendBean sends.
                            audiofilepath = audiofiletemppath;
                            audioLay.setVisibility(View.VISIBLE);
                            audioText.setText(audioTime+"s");
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves each event to the button's own handling as well.
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the request code that onItemClick uses to start the picker.
        if (resultCode == RESULT_OK && requestCode == 100) {
            beans = (ArrayList<PhotoModel>) data.getExtras().get("photos");
            // A selection of more than nine photos is thrown away rather than trimmed, so the grid
            // is shown empty.
            if (beans.size() > 9) {
                beans = new ArrayList<>();
                ToastUtils.showShort(mContext, "请选择9张以内的图片");
            }
            adapter.setPicList(beans);


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same list is passed to the picker, to the adapter and into the bean.
     */
    ArrayList<PhotoModel> beans = new ArrayList<>();

    @Override
    public void setTaskType(String type) {
        typeText.setText(type);
    }

    @Override
    public void setTaskTime(String time) {
        timeText.setText(time);
    }

    @Override
    public void sendFinish() {
        progressDialog.dismiss();
        ToastUtils.showShort(mContext, "发送成功！");
        // After a 200 ms delay the activity returns RESULT_OK to its caller and closes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 200);
    }

    @Override
    public void sendStart() {
        progressDialog.show();
    }

    @Override
    public void sendError() {
        progressDialog.dismiss();
        ToastUtils.showShort(mContext, "发送失败！");
    }

    @Override
    public HomeworkSendBean getHomeworkSendBean() {
        // Texts are trimmed. With no kept recording, the audio path is empty and the time is "0".
        HomeworkSendBean bean = new HomeworkSendBean();
        bean.setType(typeText.getText().toString().trim());
        bean.setTime(timeText.getText().toString().trim());
        bean.setContent(content_edit.getText().toString().trim());
        bean.setPicBean(beans);
        bean.setAudoPath(audiofilepath);
        bean.setAudioTime(audioTime+"");
        return bean;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the last grid cell opens the picker; other cells do nothing here. The current
        // selection goes along under "pictures".
        if (position == parent.getCount() - 1) {
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pictures", beans);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
        }
    }
}
