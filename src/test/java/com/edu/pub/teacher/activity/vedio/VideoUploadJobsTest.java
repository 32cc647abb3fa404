package com.edu.pub.teacher.activity.vedio;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.MD5Utils;
import com.edu.pub.teacher.utils.upload.UploadTools;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs D7-D9: the uploads to the stand-in's upload host and school API. */
public class VideoUploadJobsTest extends VideoTestBase {

    /**
     * The chunk size the assertions assume the upload code uses; the chunk counts asserted below
     * are derived from it.
     */
    private static final int CHUNK = 4 * 1024 * 1024;

    /** D7: chunked upload with title, grade and subject; stopped after a chunk and resumed from the server's size. */
    @Test
    public void chunkedUploadStopAndResume() throws Exception {
        signedIn("1");
        // 2 * CHUNK + 1000 bytes splits into 4 MiB, 4 MiB and 1000 bytes, which is why the server
        // must end with 3 chunks.
        File video = videoFile(ConfigUtils.VIDEO_UPLOAD + "/1", "lesson" + System.nanoTime() + ".mp4", 2 * CHUNK + 1000);
        String md5 = MD5Utils.getMd5ByFile(video);
        UploadInfoActivity form = open(UploadInfoActivity.class, new Intent().putExtra("filePath", video.getPath()));
        // Waits for the form's first server answer, that this MD5 has no upload yet, so the later
        // taps act on a ready form.
        waitUntil("the server's answer", () -> "暂无上传信息".equals(lastToast()));
        form.uploadBtn.performClick();
        assertEquals("请填写视频名称", lastToast());

        String title = "光的折射" + System.nanoTime();
        form.fileNameEdit.setText(title);
        form.fileContent.setText("实验课");
        // List index plus one is what gets stored: index 7 is saved as grade "8" and index 10 as
        // catid "11".
        choose(form.gradeText, 7);
        choose(form.catidText, 10);
        form.uploadBtn.performClick();
        assertEquals("正在上传", form.uploadBtn.getText().toString());
        // The loops below read this same map again and again, so they rely on the server updating
        // it in place.
        Map<String, String> upload = server.first("upload", "md5", md5);
        // Waits, for at most 15 s, until exactly one chunk is recorded, so that the stop falls
        // between chunks; on timeout the test goes on anyway.
        for (long end = System.currentTimeMillis() + 15000; !String.valueOf(CHUNK).equals(upload.get("uploadedsize"))
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Tapping while uploading asks for confirmation; confirm() also idles the main looper so
        // the button text is updated before the assert.
        form.uploadBtn.performClick();
        confirm();
        assertEquals("停止", form.uploadBtn.getText().toString());
        // a chunk already on its way when the upload stopped still lands: let the server settle
        for (String size = ""; !size.equals(upload.get("uploadedsize")); Thread.sleep(500)) {
            size = upload.get("uploadedsize");
        }

        // The resumed upload starts from the size the server reports, so the earlier chunks are
        // not sent again and the count stays 3.
        form.uploadBtn.performClick();
        waitUntil("uploaded", () -> form.isFinishing() && server.first("video", "title", title) != null);
        assertEquals("上传完成", form.uploadBtn.getText().toString());
        assertEquals("3", upload.get("chunks"));
        Map<String, String> saved = server.first("video", "title", title);
        // Checks five stored fields at once; the video field must be the URL that the upload
        // record was given.
        assertEquals("8|11|实验课|王丽|" + upload.get("url"), saved.get("grade") + "|" + saved.get("catid") + "|"
                + saved.get("content") + "|" + saved.get("name") + "|" + saved.get("video"));
        assertTrue(new File(ConfigUtils.VIDEO_FINISH + "/1", video.getName()).isFile());
    }

    /** D8: the one-shot upload sends the file with its details, again after a failure; the video is listed and moved to finished. */
    @Test
    public void oneShotUpload() throws Exception {
        signedIn("1");
        File video = videoFile(ConfigUtils.VIDEO_UPLOAD + "/1", "short" + System.nanoTime() + ".mp4", 300000);
        String md5 = MD5Utils.getMd5ByFile(video);
        UploadInfo2Activity form = open(UploadInfo2Activity.class, new Intent().putExtra("filePath", video.getPath()));
        String title = "拼音复习" + System.nanoTime();
        form.fileNameEdit.setText(title);
        choose(form.gradeText, 0);
        choose(form.catidText, 0);
        String school = ConfigUtils.baseurl;
        // The first attempt goes to an unreachable school API, so it must fail and leave the
        // button usable for a retry.
        ConfigUtils.baseurl = "http://127.0.0.1:9/public/";
        form.uploadBtn.performClick();
        confirm();
        waitUntil("failed", () -> lastToast().startsWith("上传失败"));
        assertTrue(form.uploadBtn.isEnabled());
        ConfigUtils.baseurl = school;
        form.uploadBtn.performClick();
        confirm();

        waitUntil("uploaded", () -> "上传完成".equals(lastToast()));
        assertTrue(form.isFinishing());
        Map<String, String> saved = server.first("video", "title", title);
        assertEquals("1|1|王丽", saved.get("grade") + "|" + saved.get("catid") + "|" + saved.get("name"));
        // Equal MD5s show that the stored file is byte for byte the local video.
        assertEquals(md5, MD5Utils.getMd5ByFile(served(saved.get("video"))));
        assertTrue(new File(ConfigUtils.VIDEO_FINISH + "/1", video.getName()).isFile());
    }

    /** D9: the upload helper sends a video in chunks and reports it finished; a small one counts to 100 too. */
    @Test
    public void uploadHelper() throws Exception {
        // CHUNK + 5000 bytes needs 2 chunks and 20000 bytes needs 1, as asserted at the end of the
        // loop.
        for (int size : new int[] {CHUNK + 5000, 20000}) {
            File video = videoFile(app().getCacheDir().getPath(), "tools" + System.nanoTime() + ".mp4", size);
            List<Message> messages = new ArrayList<>();
            // Each Message is copied because the looper recycles a message once its callback
            // returns.
            UploadTools tools = new UploadTools(video, new Handler(Looper.getMainLooper(), m -> messages.add(Message.obtain(m))));
            tools.init();
            tools.uploadFirst();

            waitUntil("finished", () -> messages.stream().anyMatch(m -> m.what == tools.FINISH_UPLOADING));
            // Progress in arg1 must never pass 100, for the small single-chunk file as well.
            assertTrue(messages.stream().allMatch(m -> m.arg1 <= 100));
            // FINISH comes when the last byte is sent: the server may still be keeping the file
            Map<String, String> upload = server.first("upload", "filename", video.getName());
            // The url field stays empty until the server has kept the file, so it is waited for
            // before comparing contents.
            waitUntil("kept", () -> !upload.get("url").isEmpty());
            assertEquals(size > CHUNK ? "2" : "1", upload.get("chunks"));
            assertEquals(MD5Utils.getMd5ByFile(video), MD5Utils.getMd5ByFile(served(upload.get("url"))));
        }
    }

    /** D9: stopped before its first chunk the helper reports the stop and resumes to the end; its host down, it reports a failure. */
    @Test
    public void uploadHelperStopAndFailure() throws Exception {
        File video = videoFile(app().getCacheDir().getPath(), "tools" + System.nanoTime() + ".mp4", 20000);
        List<Integer> messages = new ArrayList<>();
        UploadTools tools = new UploadTools(video, new Handler(Looper.getMainLooper(), m -> messages.add(m.what)));
        tools.init();
        tools.uploadFirst();
        // Stopping right after the start catches the helper before its first chunk is sent.
        tools.stop();
        waitUntil("stopped", () -> messages.contains(tools.STOP_UPLOADING));
        tools.uploadFirst();
        waitUntil("finished", () -> messages.contains(tools.FINISH_UPLOADING));
        Map<String, String> upload = server.first("upload", "filename", video.getName());
        waitUntil("kept", () -> !upload.get("url").isEmpty());
        assertEquals(MD5Utils.getMd5ByFile(video), MD5Utils.getMd5ByFile(served(upload.get("url"))));

        // Only the helper built after this change is used against the unreachable host.
        ConfigUtils.VIDEO_UPLOAD_YIJIA_IP = "http://127.0.0.1:9/public/";
        UploadTools down = new UploadTools(video, new Handler(Looper.getMainLooper(), m -> messages.add(m.what)));
        down.init();
        down.uploadFirst();
        waitUntil("failure", () -> messages.contains(down.FAILURE));
    }

    /** A video the server already has is refused; an unreachable upload host gives the error state. */
    @Test
    public void uploadRefusals() throws Exception {
        signedIn("1");
        File video = videoFile(ConfigUtils.VIDEO_UPLOAD + "/1", "again" + System.nanoTime() + ".mp4", 5000);
        UploadInfoActivity form = open(UploadInfoActivity.class, new Intent().putExtra("filePath", video.getPath()));
        form.fileNameEdit.setText("复习");
        form.fileContent.setText("复习课");
        choose(form.gradeText, 0);
        choose(form.catidText, 0);
        form.uploadBtn.performClick();
        waitUntil("uploaded", form::isFinishing);
        File copy = new File(ConfigUtils.VIDEO_UPLOAD + "/1", "copy" + video.getName());
        // The copy has the same bytes and so the same MD5 under a new name, which is what makes
        // the server refuse it.
        Files.copy(new File(ConfigUtils.VIDEO_FINISH + "/1", video.getName()).toPath(), copy.toPath());
        open(UploadInfoActivity.class, new Intent().putExtra("filePath", copy.getPath()));
        waitUntil("refused", () -> "文件已经上传".equals(lastToast()));

        ConfigUtils.VIDEO_UPLOAD_IP = "http://127.0.0.1:9";
        UploadInfoActivity down = open(UploadInfoActivity.class, new Intent().putExtra("filePath",
                videoFile(ConfigUtils.VIDEO_UPLOAD + "/1", "down" + System.nanoTime() + ".mp4", 5000).getPath()));
        down.fileNameEdit.setText("复习");
        down.fileContent.setText("复习课");
        choose(down.gradeText, 0);
        choose(down.catidText, 0);
        down.uploadBtn.performClick();
        // With the upload host unreachable the form shows its error text on the button instead of
        // finishing.
        waitUntil("error", () -> "上传异常".equals(down.uploadBtn.getText().toString()));
    }

    /** The file behind a URL the server handed out. */
    private static File served(String url) {
        // Keeps only the last path segment of the URL: ".../abc.mp4" becomes abc.mp4 in the
        // server's file folder.
        return new File(server.fileDir(), url.substring(url.lastIndexOf('/') + 1));
    }
}
