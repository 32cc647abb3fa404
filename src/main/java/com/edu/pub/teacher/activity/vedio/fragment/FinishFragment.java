/*
 * Lists the files in the current user's finished-video folder in a grid. onCreateView attaches an
 * adapter with no list. Each onResume then rescans the folder on a background thread and passes
 * the result to the adapter on the main thread. getFiles returns null both when the folder cannot
 * be listed and when it holds no regular files, and that null produces a toast instead of an
 * adapter update.
 */
package com.edu.pub.teacher.activity.vedio.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.FinisAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.FinishFile;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FinishFragment extends Fragment
{

    /**
     * One shared instance handed out by getInstance; nothing here clears it, so every later call
     * returns the same fragment.
     */
    private static FinishFragment mFragment;
    private Context mContext;
    private GridView mGridView;
    private FinisAdapter mAdapter;


    public static Fragment getInstance()
    {
        if (mFragment == null) {
            mFragment = new FinishFragment();
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to the screen picks up files added meanwhile;
        // mAdapter already exists because onCreateView precedes onResume.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_finish, container, false);
        mGridView = (GridView) view.findViewById(R.id.fragment_finish_gridview);
        initList();
        return view;
    }



    private void initList()
    {
        mAdapter = new FinisAdapter(mContext, null);
        mGridView.setAdapter(mAdapter);
    }

    private void initData()
    {
        // The folder scan runs off the main thread, and onPostExecute runs back on it, so only
        // onPostExecute touches the adapter or shows the toast.
        new AsyncTask<Void, Void, List<FinishFile>>()
        {
            @Override
            protected List<FinishFile> doInBackground(Void... params)
            {
                return getFiles();
            }

            @Override
            protected void onPostExecute(List<FinishFile> fileList)
            {
                super.onPostExecute(fileList);
                // On a null result the adapter keeps whatever list it had, so entries from an
                // earlier scan stay visible alongside the toast.
                if (fileList == null) {
                    ToastUtils.showShort(mContext,"暂无上传视频");
                } else {
                    mAdapter.setFileList(fileList);
                }
            }
        }.execute();
    }

    private List<FinishFile> getFiles()
    {
        List<FinishFile> fileList = new ArrayList<>();
        // One folder per user: VIDEO_FINISH, a slash, then the uid from getSpUtil().
        String videoPath = ConfigUtils.VIDEO_FINISH + "/"+ MyApplication.getInstance().getSpUtil().getUid();
        File file = new File(videoPath);
        // listFiles returns null when the path is not a directory or cannot be read, which
        // includes a folder that does not exist yet.
        File[] fileArr = file.listFiles();
        if (fileArr != null) {
            for (File videoFile : fileArr) {
                // Subdirectories are skipped; only regular files become entries.
                if (videoFile.isFile()) {
                    FinishFile finishFile = new FinishFile();
                    finishFile.setName(videoFile.getName());
                    // Length is kept as a string of the byte count, e.g. a 2048-byte file gives
                    // "2048".
                    finishFile.setLength(""+videoFile.length());
                    finishFile.setPath(videoFile.getAbsolutePath());
                    fileList.add(finishFile);
                }
            }
            // An empty folder is reported the same way as an unreadable one.
            if (fileList.size() == 0) {
                fileList = null;
            }
        } else {
            fileList = null;
        }
        return fileList;
    }
}
