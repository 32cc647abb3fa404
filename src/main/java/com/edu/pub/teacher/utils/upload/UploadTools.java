/*
 * Uploads a file to a server in 4 MB chunks, resuming from where the server says it stopped. init
 * sets the name, size and chunk count; it must run before uploadFirst, which posts the name and
 * size to learn the upload id and the bytes already stored. uploadFile2 then cuts the chunk at
 * that offset with FileSplit and posts it, and each success response that reports a new size
 * starts the next chunk from that size. State is reported to the caller's Handler as Message
 * codes, with the percentage in arg1, and stop cancels whichever request is held.
 */
package com.edu.pub.teacher.utils.upload;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.UploadFirstEntity;
import com.edu.pub.teacher.http.entity.UploadResponseEntity;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class UploadTools {
	
	private final String FINISHING="0";//0=未完成
	private final String FINISHED="1";//1=完成
	
	private File filePatr;
	File uploadFile;
	private String FID="0";
	/**
	 * Chunk size in bytes (4,194,304), passed to FileSplit as its buffer size.
	 */
	private int byteSize=1024*1024*4;// 4M
	
	private String fileName;
	private long fileSize;
	private int fileNum=1;
	
	/**
	 * Filled from the server's chunk id, but the chunk requests send a fixed chunkid of 1.
	 */
	private int loadingID=0;
	/**
	 * Byte offset to resume from; it starts as the server-reported size.
	 */
	private long uploadedsize=0;
	
	private String firstUrl = ConfigUtils.VIDEO_UPLOAD_YIJIA_IP + "index.php?d=android&c=video&m=getUploadedInfo";
	private String uploadUrl=ConfigUtils.VIDEO_UPLOAD_YIJIA_IP + "index.php?d=android&c=video&m=bpupload";
	private Handler mHandler;
	/**
	 * Message.what codes sent to mHandler. Code 10 (start) and code 2 (complete, in the AsyncTask
	 * path) are used as bare literals.
	 */
	public final int UPLOADING = 4;
	public final int FINISH_UPLOADING = 6;
	public final int STOP_UPLOADING = 5;
	public final int FAILURE = 8;
	
	/**
	 * Last percentage sent. uploadingPro only sends a message when the percentage rises above it,
	 * so repeated onLoading calls do not flood the handler.
	 */
	int proAgo=0;
	public UploadTools(File uploadFile,Handler handler){
		
		this.uploadFile=uploadFile;
		mHandler=handler;
	} 
	
	//初始化
	public void init(){
		
		fileName=uploadFile.getName();
		fileSize=uploadFile.length();
		// The cast to double avoids integer division, for example 10,485,760 / 4,194,304 = 2.5,
		// which rounds up to 3 chunks.
		fileNum=(int) Math.ceil((double)fileSize/byteSize);
	}
	
	/**
	 * 第一次上传，获取文件上传断点信息
	 */
	public void uploadFirst(){
		Message message = new Message();
		message.what = 10;
		mHandler.sendMessage(message);
		
		firstTask = new AsyncTask<Object, String, String>() 
		{
			@Override
			protected String doInBackground(Object... params) 
			{
				RequestParams parames = new RequestParams();
				parames.addBodyParameter("filename", fileName);
				parames.addBodyParameter("totalsize", ""+fileSize);
				return HttpsUtils.httpPost(firstUrl, parames);
			}
			@Override
			protected void onPostExecute(String result) 
			{
				LogHelper.w(result);
				UploadFirstEntity entity = null;
				try
				{
					Gson gson = new Gson();
					// Parse errors are swallowed; entity stays null and FAILURE is sent.
					entity = gson.fromJson(result, UploadFirstEntity.class);
				}catch (Exception e) {
				}
				
				if (entity != null) 
				{
					FID=entity.getId();
					loadingID=Integer.valueOf(entity.getChunkid());
					uploadedsize=Long.valueOf(entity.getUploadedsize());
					LogHelper.w(entity.toString());
					// Resumes from the uploadedsize the server reported, so already-stored bytes
					// are not sent again.
					uploadFile();
				}else{
					Message message = new Message();
					message.what = FAILURE;
					mHandler.sendMessage(message);
				}
			}
		}.execute();
	}
	
	private AsyncTask<Object, String, String> firstTask;
	
	public void stop(){
		// Before the first chunk is sent only the info request can be under way.
		if(firstTask!=null){
			// cancel(false) does not interrupt doInBackground, but once the task is cancelled
			// AsyncTask skips onPostExecute, so no chunk upload is started.
			firstTask.cancel(false);
		}
		if(httpHandler!=null){
			httpHandler.cancel();
		}
		
		Message message = new Message();
		message.what = STOP_UPLOADING;
		mHandler.sendMessage(message);
	}
	
	private void uploadFile(){
		uploadFile2(FID,uploadedsize);
	}

	/**
	 * Uses the same chunk protocol as uploadFile2 through HttpsUtils in an AsyncTask. It adds the
	 * chunk length to the shared uploadedsize field and sends what=2 with the raw response when
	 * the server reports the full size.
	 */
	private void uploadFile(final String id,final long offset)
	{
		if(uploadFile.exists()){
			ToastUtils.showShort(AppData.getContext(), "文件开始上传");
			new AsyncTask<Object, String, String>() 
			{
				@Override
				protected String doInBackground(Object... params) 
				{
					RequestParams parames = new RequestParams();
					// Chunks are written to a temp directory next to the source file.
					File fileTempPath=new File(uploadFile.getParent()+"/temp");
					if(!fileTempPath.exists()){
						fileTempPath.mkdirs();
					}
					File filePath= FileSplit.getSplitFile(byteSize, offset, fileTempPath.getAbsolutePath(), uploadFile);
					if(filePath!=null){
						uploadedsize=uploadedsize+filePath.length();
						parames.addBodyParameter("id", ""+id);
						parames.addBodyParameter("filename", fileName);
						parames.addBodyParameter("totalsize", ""+fileSize);
						parames.addBodyParameter("uploadedsize", ""+uploadedsize);
						parames.addBodyParameter("chunkid", "1");
						//判断是否上传完成
						if(fileSize==uploadedsize){
							parames.addBodyParameter("finished", FINISHED);
							show("finished : "+FINISHED);
						}else{
							parames.addBodyParameter("finished", FINISHING);
							show("finished : "+FINISHING);
						}
						parames.addBodyParameter("file", filePath);
					}else{
						show("filePath null");
						return null;
					}
					return HttpsUtils.httpPost(uploadUrl, parames);
				}
				@Override
				protected void onPostExecute(String result) 
				{
					show("result :" + result);
					if(result==null){
						show("result :null");
					}else{
						UploadResponseEntity entity = null;
						try
						{
							Gson gson = new Gson();
							entity = gson.fromJson(result, UploadResponseEntity.class);
						}catch (Exception e) {
						}
						if (entity != null) 
						{
							show(entity.toString());
							if ("ok".equals(entity.getMsg())) 
							{
								show("msg ok!    upload success!");
							}else{
								String fid=entity.getId();
								long uploadsize=entity.getUploadedsize();
								if(uploadsize!=0){
									if(uploadsize==fileSize){
										show("upload success!");
										
										Message message = new Message();
										message.what = 2;
										message.obj = result;
										mHandler.sendMessage(message);
									}else{
										uploadFile(fid,uploadsize);
									}
								}
								
							}
						}
					}
					
				}
			}.execute();
		}
	}
	
	
	/**
	 * Holds the latest chunk request so stop can cancel it; it is replaced on every chunk.
	 */
	HttpHandler<String> httpHandler;
	private void uploadFile2(final String id,final long offset)
	{
		if(uploadFile.exists()){
			ToastUtils.showShort(AppData.getContext(), "文件开始上传");
			HttpUtils http = new HttpUtils();   
			RequestParams parames = new RequestParams();
			File fileTempPath=new File(uploadFile.getParent()+"/temp");
			if(!fileTempPath.exists()){
				fileTempPath.mkdirs();
			}
			File filePath= FileSplit.getSplitFile(byteSize, offset, fileTempPath.getAbsolutePath(), uploadFile);
			if(filePath!=null){
				// Example: offset 8,388,608 plus a 2,097,152-byte chunk gives 10,485,760, which
				// equals fileSize, so finished is sent as "1".
				long upload_finish=offset+filePath.length();
				parames.addBodyParameter("id", ""+id);
				parames.addBodyParameter("filename", fileName);
				parames.addBodyParameter("totalsize", ""+fileSize);
				// This is the total after this chunk, not the chunk's own length.
				parames.addBodyParameter("uploadedsize", ""+upload_finish);
				parames.addBodyParameter("chunkid", "1");
				//判断是否上传完成
				if(fileSize==upload_finish){
					parames.addBodyParameter("finished", FINISHED);
					show("finished : "+FINISHED);
				}else{
					parames.addBodyParameter("finished", FINISHING);
					show("finished : "+FINISHING);
				}
				parames.addBodyParameter("file", filePath);
				
				httpHandler=http.send(HttpRequest.HttpMethod.POST, uploadUrl, parames, new RequestCallBack<String>() {
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		                String result=responseInfo.result;

		    			show("result :" + result);
		    			if(result==null){
		    				show("result :null");
		    			}else{
		    				UploadResponseEntity entity = null;
		    				try
		    				{
		    					Gson gson = new Gson();
		    					entity = gson.fromJson(result, UploadResponseEntity.class);
		    				}catch (Exception e) {
		    				}
		    				if (entity != null) 
		    				{
		    					show(entity.toString());
		    					// A msg of "ok" ends the chain without another chunk or a progress
		    					// update.
		    					if ("ok".equals(entity.getMsg())) 
		    					{
		    						show("msg ok!    upload success!");
		    					}else{
		    						String fid=entity.getId();
		    						long uploadsize=entity.getUploadedsize();
		    						// A reported size of 0 stops the chain with no message to the
		    						// handler.
		    						if(uploadsize!=0){
		    							if(uploadsize==fileSize){
		    								show("upload success!");
		    							}else{
		    								// The next offset comes from the server's reply, not
		    								// from the local count, so the server decides where
		    								// each chunk starts.
		    								uploadFile2(fid,uploadsize);
		    							}
		    							uploadingPro(uploadsize);
		    						}
		    						
		    					}
		    				}
		    			}
		            }
		            @Override  
		            public void onFailure(HttpException error, String msg) { 
		            	Message message = new Message();
		    			message.what = FAILURE;
		    			// Any HTTP failure sends FAILURE and no further chunk is attempted.
		    			mHandler.sendMessage(message);
		            } 
		            @Override  
		            public void onLoading(long total, long current,  
		                    boolean isUploading) {  
		                super.onLoading(total, current, isUploading);
		                
		                // current counts only this request, so offset is added to get the position
		                // in the whole file. For example, 4,194,304 + 1,048,576 = 5,242,880 of
		                // 10,485,760 gives 50%.
		                uploadingPro(offset+current);
		            } 
		        });  
			}else{
				show("filePath null");
			}
		}else{
			ToastUtils.showShort(AppData.getContext(), "文件开始上传文件不存在");
		}
	}
	
	/**
	 * 刷新进度
	 * @param uploadedsize 已上传大小
	 */
	private void uploadingPro(long uploadedsize){
		int p=0;
		// An exact match forces 100. Otherwise the long division truncates, so 10,485,759 of
		// 10,485,760 shows 99.
		if(uploadedsize==fileSize){
			p=100;
		}else{
			p=(int) ((uploadedsize)*100/fileSize);
		}
		if(p>proAgo){
			Message message = new Message();
			// Because proAgo then becomes 100, FINISH_UPLOADING is sent at most once per instance.
			if(p == 100){
				message.what = FINISH_UPLOADING;
			}else{
				message.what = UPLOADING;
			}
			message.arg1 = p;
			mHandler.sendMessage(message);
			proAgo=p;
		}
	}
	
	private void show(String str){
		// All diagnostics go to logcat under the tag "uploadlog".
		Log.w("uploadlog", str);
	}
}
