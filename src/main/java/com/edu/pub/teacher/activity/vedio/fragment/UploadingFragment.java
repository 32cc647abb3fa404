package com.edu.pub.teacher.activity.vedio.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.adapter.UploadAdapter;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.UploadFile;
import com.edu.pub.teacher.utils.ConfigUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadingFragment extends Fragment {
	
	private static UploadingFragment mFragment = null ;
	private Context mContext ;
	private ListView mListView ;
	private UploadAdapter mUploadAdapter ;
	
	public static Fragment getInstance() {
		if(mFragment == null) {
			mFragment = new UploadingFragment() ;
		}
		return mFragment ;
	}
	
	public UploadingFragment() {
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity() ;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_uploading, container, false);
		mListView = (ListView)view.findViewById(R.id.fragment_uploading_list) ;
		initList() ;
		return view ;
    }

	@Override
	public void onResume() {
		super.onResume();
		initData() ;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void initList() {
		mUploadAdapter = new UploadAdapter(mContext, null) ;
		mListView.setAdapter(mUploadAdapter);
		mListView.setDividerHeight(0);
	}
	
	private void initData() {
		new AsyncTask<Void, Void, List<UploadFile>>() {
			@Override
			protected List<UploadFile> doInBackground(Void... params) {
				return getFiles();
			}
			@Override
			protected void onPostExecute(List<UploadFile> uploadFiles) {
				super.onPostExecute(uploadFiles);
				if(uploadFiles == null) {
					ToastUtils.showShort(mContext, "暂无上传视频");
				}
				mUploadAdapter.setmFileList(uploadFiles);
			}
		}.execute();
	}
	
	private List<UploadFile> getFiles() {
		List<UploadFile> fileList = new ArrayList<UploadFile>() ;
		String videoPath = ConfigUtils.VIDEO_UPLOAD + "/" + MyApplication.getInstance().getSpUtil().getUid();
		File file = new File(videoPath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File videoFile : files) {
				if(videoFile.isFile()) {
					UploadFile uploadFile = new UploadFile() ;
					uploadFile.setName(videoFile.getName());
					uploadFile.setLength(videoFile.length() + "");
					uploadFile.setPath(videoFile.getAbsolutePath());
					fileList.add(uploadFile) ;
				}
			}
			if(fileList.size() == 0) {
				fileList = null ;
			}
		} else {
			fileList = null ;
		}
		return fileList ;
	}
	

	

}
