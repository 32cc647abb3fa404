/*
 * Builds the settings screen through BaseAppCompatActivity's setLayoutView, initToolbar and init
 * hooks. Three check boxes mirror the notice sound, chat sound and chat notification flags in
 * MyApplication's SharePreferenceUtil; each change is written straight back and the box is
 * relabelled. Clearing the cache, after a confirmation dialog, deletes the app's files, cache and
 * external cache directories, then shows their summed size again. The notice and text size rows
 * only show a toast, and the password row opens SettingPasswordActivity.
 */
package com.edu.pub.teacher.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.DataCleanManager;
import com.edu.pub.teacher.common.utils.FileUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;

import java.io.File;

/**
 * @Description:设置
 */
public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private CheckBox mNoticeBox, mTalkBox, mTalkNotifyBox;
    private TextView cacheSize;
    private SharePreferenceUtil mSharePreferenceUtil;
    private ProgressDialog progressDialog;

    @Override
    public int setLayoutView() {
        return R.layout.settingactivity;
    }

    @Override
    protected void initToolbar() {
        setToolText("设置", false, null);
    }

    @Override
    public void init() {
        findViewById(R.id.settingactivity_notice).setOnClickListener(this);
        findViewById(R.id.settingactivity_textsize).setOnClickListener(this);
        findViewById(R.id.settingactivity_cleardata).setOnClickListener(this);
        findViewById(R.id.settingactivity_password).setOnClickListener(this);
        mNoticeBox = (CheckBox) findViewById(R.id.settingactivity_checkBox_notice);
        mTalkBox = (CheckBox) findViewById(R.id.settingactivity_checkBox_talk);
        mTalkNotifyBox = (CheckBox) findViewById(R.id.settingactivity_checkBox_talk_notify);

        // Listeners are attached before the boxes get their stored values. A setChecked that
        // changes a box's state therefore fires its listener, which writes the same value back and
        // sets the label. A box already in its stored state keeps the layout's label.
        mNoticeBox.setOnCheckedChangeListener(noticeChangeListener);
        mTalkBox.setOnCheckedChangeListener(talkChangeListener);
        mTalkNotifyBox.setOnCheckedChangeListener(talkNotifyChangeListener);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍等。。");
        cacheSize = (TextView) findViewById(R.id.settingactivity_cache_size);
        cacheSize.setText(getCacheSize());
        // Must run before any setChecked below, because it assigns mSharePreferenceUtil, which the
        // listeners use.
        isNoticeVoice();//是否有通知声音
        mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
        mTalkBox.setChecked(mSharePreferenceUtil.getHaveTalkVoice());
        mTalkNotifyBox.setChecked(mSharePreferenceUtil.getHaveTalkNotify());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingactivity_notice:
                ToastUtils.showShort(SettingActivity.this, "稍后开启，请稍等！");
                break;
            case R.id.settingactivity_textsize:
                ToastUtils.showShort(SettingActivity.this, "稍后开启，请稍等！");
                break;
            case R.id.settingactivity_cleardata:
                new AlertDialog.Builder(SettingActivity.this).setTitle("清除缓存")
                        .setMessage("是否要清除系统缓存？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                // clearCache runs synchronously on the UI thread between show and
                                // dismiss.
                                progressDialog.show();
                                clearCache();
                                progressDialog.dismiss();
                                // The size is recomputed from the same three directories after
                                // deletion.
                                cacheSize.setText(getCacheSize());
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.settingactivity_password:
                Intent intent = new Intent(this, SettingPasswordActivity.class);
                startActivity(intent);
                // Opens the password screen with the push-down transition instead of the default
                // animation.
                overridePendingTransition(R.anim.activity_push_down_in, R.anim.activity_push_down_out);
                break;
        }
    }

    /**
     * Each of the three listeners saves its flag to preferences and sets the box text to the
     * matching on or off label.
     */
    private CompoundButton.OnCheckedChangeListener noticeChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mSharePreferenceUtil.setHaveNoticeVoice(true);
                mNoticeBox.setText("打开");
            } else {
                mSharePreferenceUtil.setHaveNoticeVoice(false);
                mNoticeBox.setText("关闭");
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener talkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mSharePreferenceUtil.setHaveTalkVoice(true);
                mTalkBox.setText("打开");
            } else {
                mSharePreferenceUtil.setHaveTalkVoice(false);
                mTalkBox.setText("关闭");
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener talkNotifyChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mSharePreferenceUtil.setHaveTalkNotify(true);
                mTalkNotifyBox.setText("打开");
            } else {
                mSharePreferenceUtil.setHaveTalkNotify(false);
                mTalkNotifyBox.setText("关闭");
            }
        }
    };

    /**
     * 清除缓存
     */
    private void clearCache() {
        // 清除data文件夹下的文件
        File filesDir = SettingActivity.this.getFilesDir();
        File cacheDir = SettingActivity.this.getCacheDir();
        //通用数据存储规划：
        //内部存储空间：/data/data/packagename/files/
        //内部缓存目录：/data/data/packagename/cache/
        //外部存储空间：/mnt/sdcard/Android/data/packagename/files/
        //外部缓存目录：/mnt/sdcard/Android/data/packagename/cache/
        File externalCacheDir = SettingActivity.this.getExternalCacheDir();
        // The files directory is cleared as well as both cache directories, and getCacheSize
        // counts the same three.
        DataCleanManager.deleteFilesByDirectory(filesDir);
        DataCleanManager.deleteFilesByDirectory(cacheDir);
        DataCleanManager.deleteFilesByDirectory(externalCacheDir);
    }

    /**
     * 获取缓存大小
     */
    private String getCacheSize() {
        File filesDir = SettingActivity.this.getFilesDir();
        File cacheDir = SettingActivity.this.getCacheDir();
        //通用数据存储规划：
        //内部存储空间：/data/data/packagename/files/
        //内部缓存目录：/data/data/packagename/cache/
        //外部存储空间：/mnt/sdcard/Android/data/packagename/files/
        //外部缓存目录：/mnt/sdcard/Android/data/packagename/cache/
        File externalCacheDir = SettingActivity.this.getExternalCacheDir();
        long filesDirSize = FileUtils.getDirSize(filesDir);
        long cacheDirSize = FileUtils.getDirSize(cacheDir);
        long externalCacheDirSize = FileUtils.getDirSize(externalCacheDir);
        // For example, 1024, 2048 and 0 bytes sum to 3072 bytes, which getFriendlyDirSize turns
        // into display text.
        long totalSize = filesDirSize + cacheDirSize + externalCacheDirSize;
        return FileUtils.getFriendlyDirSize(totalSize);
    }

    private boolean isNoticeVoice() {//有声音
        // Assigns the field that init reassigns later; the checked state set here depends on this
        // value being set first.
        mSharePreferenceUtil = MyApplication.getInstance().getSpUtil();
        boolean isNotice = mSharePreferenceUtil.getHaveNoticeVoice();
        if (isNotice) {
            mNoticeBox.setChecked(true);
        } else {
            mNoticeBox.setChecked(false);
        }
        return isNotice;
    }
}
