/*
 * Uploads a file to the video server in resumable chunks of at most 4 MiB, and posts the finished
 * video's metadata to a second base address. The expected order is init, then uploadFirst, whose
 * reply fills FID, loadingID and uploadedsize, then upload(catid), which starts at that
 * server-reported offset. Each chunk is cut into a temp file and posted with the running total.
 * The server's reply supplies the id and offset for the next chunk, so the chain continues from
 * callback to callback until the server signals completion. Progress, stop, error and finish
 * events go to the OnUploadListener given to init.
 */
package com.edu.pub.teacher.model;

import android.os.AsyncTask;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.common.utils.StringUtils;
import com.edu.pub.teacher.common.utils.ToastUtils;
import com.edu.pub.teacher.http.entity.UploadFirstEntity;
import com.edu.pub.teacher.http.entity.UploadResponseEntity;
import com.edu.pub.teacher.model.bean.UploadFileBean;
import com.edu.pub.teacher.model.imp.IUploadModel;
import com.edu.pub.teacher.presenter.imp.OnUploadListener;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MD5Utils;
import com.edu.pub.teacher.utils.upload.FileSplit;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class UploadModel implements IUploadModel {

    OnUploadListener uploadListener;

    /**
     * Upload id from the server. It stays "0" until uploadFirst succeeds, and upload(catid) sends
     * it with the first chunk.
     */
    private String FID = "0";
    private int fileNum = 1;
    private int loadingID = 0;
    /**
     * Byte offset to resume from, as reported by uploadFirst; 0 means start at the beginning.
     */
    private long uploadedsize = 0;
    /**
     * Chunk size: 4 × 1024 × 1024 = 4,194,304 bytes.
     */
    private final int byteSize = 1024 * 1024 * 4;

    //上传完成标记
    private final String FINISHING_FLAG = "0";
    private final String FINISHED_FLAG = "1";

    private String firstUrl = ConfigUtils.VIDEO_UPLOAD_IP + "/video/getUploadedInfo";
    private String uploadUrl = ConfigUtils.VIDEO_UPLOAD_IP + "/video/upload";

    private String getInfoUrl = ConfigUtils.VIDEO_UPLOAD_YIJIA_IP + "index.php?d=android&c=video&m=detail";
    private String infoUrl = ConfigUtils.VIDEO_UPLOAD_YIJIA_IP + "index.php?d=android&c=video&m=save";

    private final String FILENAME = "filename";
    private final String TOTALSIZE = "totalsize";
    private final String ID = "id";
    private final String UPLOADEDSIZE = "uploadedsize";
    private final String CHUNKID = "chunkid";
    private final String FINISHED = "finished";
    private final String FILE = "file";
    private final String TYPE_NAME = "type_name";

    File uploadFile;

    private String fileName;
    private long fileSize;

    /**
     * Last percentage passed to uploadSuccess, so each whole percent is reported at most once.
     */
    int proAgo = 0;
    String catidTemp = "";
    String[] catidGroup = new String[]{"语文", "数学", "英语", "其它", "音乐", "美术", "体育", "品德", "电脑", "心理", "物理", "化学", "历史", "政治"};

    @Override
    public void init(File file, OnUploadListener uploadListener) {
        this.uploadFile = file;
        fileName = uploadFile.getName();
        fileSize = uploadFile.length();
        // Number of chunks, rounded up. Dividing as a double avoids integer truncation, so a 10
        // MiB file gives 2.5 and then 3 chunks, and an empty file gives 0.
        fileNum = (int) Math.ceil(fileSize / (double) byteSize);

        this.uploadListener = uploadListener;
    }

    /**
     * 获取上传ID
     */
    @Override
    public void uploadFirst() {
        new AsyncTask<Object, String, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // Computing the MD5 reads the whole file, which is why it runs here off the main
                // thread. The query sends name, size and hash so the server can reply with the
                // upload state it holds for this file.
                String url = firstUrl + "?filename=" + fileName + "&totalsize=" + fileSize + "&MD5=" + MD5Utils.getMd5ByFile(uploadFile);
                LogHelper.e(url);
                return HttpsUtils.httpGet(url);
            }

            @Override
            protected void onPostExecute(String s) {
                LogHelper.w(s);
                UploadFirstEntity uf = null;
                // A reply that cannot be parsed leaves uf null and is only logged.
                try {
                    Gson gson = new Gson();
                    uf = gson.fromJson(s, UploadFirstEntity.class);
                } catch (Exception e) {
                }

                if (uf != null) {
                    // A null msg means the reply carries resume info. Any message is treated as
                    // the file already being on the server, and nothing is stored. The chunk id
                    // and uploaded size must be numeric strings, or valueOf throws.
                    if (uf.getMsg() == null) {
                        FID = uf.getId();
                        loadingID = Integer.valueOf(uf.getChunkid());
                        uploadedsize = Long.valueOf(uf.getUploadedsize());

                        uploadListener.uploadPro(FID);
                        // Resets progress so the new session reports percentages from the start.
                        proAgo = 0;
                    } else {
                        ToastUtils.showShort(AppData.getContext(), "文件已经上传");
                    }
                } else {
                    LogHelper.w("网络异常");
                }
            }
        }.execute();
    }

    /**
     * Handle of the chunk request most recently sent; it is replaced each time a chunk is sent.
     */
    HttpHandler httpHandler;

    /**
     * Stores the category and starts the chain at the offset from uploadFirst. Without a prior
     * successful uploadFirst it starts with id "0" at offset 0.
     */
    @Override
    public void upload(String catid) {
        this.catidTemp = catid;
        ToastUtils.showShort(AppData.getContext(), "文件开始上传");
        upload(FID, uploadedsize);
    }

    @Override
    public void stop() {
        // Does nothing, and sends no uploadStop event, until a chunk request has been started.
        if (httpHandler != null) {
            httpHandler.cancel();
            uploadListener.uploadStop();
        }
    }

    /**
     * Posts the video's descriptive fields and server link to the save endpoint. The reply is only
     * logged, and no listener is told of success or failure.
     */
    @Override
    public void uploadInfo(UploadFileBean bean) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
        params.addBodyParameter("classid", MyApplication.getInstance().getSpUtil().getClassnameChoose());
        params.addBodyParameter("uid", bean.getUid());
        params.addBodyParameter("name", bean.getName());
        params.addBodyParameter("title", bean.getTitle());
        params.addBodyParameter("content", bean.getContent());
        params.addBodyParameter("grade", bean.getGrade());
        params.addBodyParameter("catid", bean.getCatid());
        params.addBodyParameter("video_time", bean.getVideo_time());

        // The thumbnail is attached only if its path names an existing file.
        File file = new File(bean.getThumb());
        if (file.isFile() && file.exists()) {
            params.addBodyParameter("thumb", file);
        }

        // The video link is sent only when one is set.
        if (bean.getVideo() != null) {
            params.addBodyParameter("video", bean.getVideo());
            LogHelper.e("link:" + bean.getVideo());
        }

        http.send(HttpRequest.HttpMethod.POST, infoUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogHelper.w(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogHelper.e("onFailure:" + e.toString() + "\t" + s);
            }
        });
    }


    public interface OnUploadInfoListener {
        void success(UploadFileBean uploadFileBean);
    }

    /**
     * 获取视频信息
     *
     * @param id
     */
    @Override
    public void getInfo(String id, final OnUploadInfoListener listener) {
        // Requests a video's details by id. On success the reply is only logged and the listener
        // receives null; on failure the listener is never called.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("id", id);

        http.send(HttpRequest.HttpMethod.GET, getInfoUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogHelper.w(responseInfo.result);
                listener.success(null);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 上传文件
     *
     * @param id     id
     * @param offset 偏移量
     */
    private void upload(String id, final long offset) {
        // Sends one chunk starting at offset, and the reply handler then sends the next chunk.
        if (uploadFile.exists()) {
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            // Chunks are written to a temp folder beside the source file, which is created on
            // first use.
            File fileTempPath = new File(uploadFile.getParent() + "/temp");
            if (!fileTempPath.exists()) {
                fileTempPath.mkdirs();//创建目录
            }
            File filePath = FileSplit.getSplitFile(byteSize, offset, fileTempPath.getAbsolutePath(), uploadFile);
            if (null != filePath) {

                // Total bytes the server will hold after this chunk. For example, fileSize 10 MiB,
                // offset 8 MiB and a 2 MiB chunk give 10 MiB, so finished is sent as "1".
                long upload_finish = offset + filePath.length();
                params.addBodyParameter(ID, "" + id);
                params.addBodyParameter(FILENAME, fileName);
                params.addBodyParameter(TOTALSIZE, "" + fileSize);
                params.addBodyParameter(UPLOADEDSIZE, "" + upload_finish);
                params.addBodyParameter(TYPE_NAME, StringUtils.URLEncoderChange("yike"));
                // chunkid is the constant "1" for every chunk, so only uploadedsize changes
                // between requests.
                params.addBodyParameter(CHUNKID, "1");
                if (fileSize == upload_finish) {
                    params.addBodyParameter(FINISHED, FINISHED_FLAG);
                } else {
                    params.addBodyParameter(FINISHED, FINISHING_FLAG);
                }
                params.addBodyParameter(FILE, filePath);
                //=========================开始上传=====================================
                httpHandler = http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String rslt = responseInfo.result;    //  http success 回调
                        if (null != rslt) {
                            LogHelper.i("上传一个分块成功:" + rslt);
                            UploadResponseEntity ue = null;
                            try {
                                Gson gson = new Gson();
                                ue = gson.fromJson(rslt, UploadResponseEntity.class);
                            } catch (Exception e) {
                            }
                            if (null != ue) {
                                LogHelper.w(ue.toString());
                                // An "ok" message ends handling without sending another chunk or a
                                // finish event.
                                if ("ok".equals(ue.getMsg())) {
                                    LogHelper.w("msg ok!    upload success!");
                                } else {
                                    //一个分块上传成功后继续上传上传成功的分块数（JSON）
                                    String fid = ue.getId();
                                    long uploadsize = ue.getUploadedsize();
                                    // An uploaded size of 0 in a non-ok reply marks completion,
                                    // and the reply's message is handed to uploadFinish.
                                    if (uploadsize == 0) {
                                        LogHelper.w("upload finish!" + ue.toString());
                                        uploadingPro(ue.getMsg());
                                    } else {
                                        // When the server holds the whole file, no further chunk
                                        // is sent. Otherwise the next chunk uses the server's id
                                        // and offset rather than locally computed ones. The
                                        // progress call that follows reports 100 in the finished
                                        // case, which uploadingPro ignores.
                                        if (uploadsize == fileSize) {
                                            //当继续上传的已上传数等于总数时上传完毕
                                            LogHelper.w("upload success!");
                                        } else {
                                            upload(fid, uploadsize);
                                        }
                                        uploadingPro(uploadsize);
                                    }
                                }
                            }
                        }
                    }

                    // A failure ends the chain: the error text goes to uploadError and the chunk
                    // is not retried.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        //上传发生异常，通知监听器
                        uploadListener.uploadError(s);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // current counts bytes of this chunk's request only, so adding offset
                        // gives progress over the whole file. For example, offset 8 MiB and
                        // current 1 MiB report 9 MiB.
                        if (isUploading) {
                            uploadingPro(offset + current);
                        }
                    }
                });
            } else {
                LogHelper.w("filePath null");
            }
        } else {
            ToastUtils.showShort(AppData.getContext(), "上传文件不存在");
        }
    }

    /***
     * 上传进度
     */
    private void uploadingPro(long uploadSize) {

        int p;

        // Testing equality first means a zero-length file with zero bytes uploaded yields 100
        // without dividing by zero.
        if (uploadSize == fileSize) {
            p = 100;
        } else {
            // Long arithmetic truncates: 2,550,000 of 10,000,000 bytes gives 25.
            p = (int) (100 * uploadSize / fileSize);
        }

        // 100 is never reported here, so completion is signalled only through uploadFinish. Lower
        // values are forwarded only when they exceed the last reported one, which suppresses
        // repeats and drops.
        if (p == 100) {
        } else if (p < 100) {
            if (p >= proAgo + 1) {
                uploadListener.uploadSuccess(p);
                proAgo = p;
            }
        }
    }

    /***
     * 上传完成
     */
    private void uploadingPro(String url) {
        uploadListener.uploadFinish(url);
    }

    /**
     * "1" through "14" map to catidGroup[0] through catidGroup[13]; for example, "3" returns
     * catidGroup[2]. Any other string returns the empty string, and null throws on equals.
     */
    private String getCatid(String catStr) {
        String catid = "";
        if (catStr.equals("1")) {
            catid = catidGroup[0];
        } else if (catStr.equals("2")) {
            catid = catidGroup[1];
        } else if (catStr.equals("3")) {
            catid = catidGroup[2];
        } else if (catStr.equals("4")) {
            catid = catidGroup[3];
        } else if (catStr.equals("5")) {
            catid = catidGroup[4];
        } else if (catStr.equals("6")) {
            catid = catidGroup[5];
        } else if (catStr.equals("7")) {
            catid = catidGroup[6];
        } else if (catStr.equals("8")) {
            catid = catidGroup[7];
        } else if (catStr.equals("9")) {
            catid = catidGroup[8];
        } else if (catStr.equals("10")) {
            catid = catidGroup[9];
        } else if (catStr.equals("11")) {
            catid = catidGroup[10];
        } else if (catStr.equals("12")) {
            catid = catidGroup[11];
        } else if (catStr.equals("13")) {
            catid = catidGroup[12];
        } else if (catStr.equals("14")) {
            catid = catidGroup[13];
        }
        return catid;
    }
}
