/*
 * Robolectric tests that drive the video screens from start to finish. Each test opens an activity
 * through the base class helpers, taps real views, and polls with waitUntil until asynchronous
 * loads show up in adapters or view texts, and only then asserts. The signed-in user id picks
 * per-user pending and finished directories under the ConfigUtils paths, so tests that touch files
 * sign in first and often empty those directories. The private helpers at the end simulate
 * gestures (tapping the top pager video, flinging a list, rotating, pressing Back) and check the
 * player's full-screen state; they expect the screen in question to be open already.
 */
package com.edu.pub.teacher.activity.vedio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.CloudVideoActivity;
import com.edu.pub.teacher.activity.CloudsActivity;
import com.edu.pub.teacher.activity.vedio.fragment.RecommendFragment;
import com.edu.pub.teacher.activity.vedio.fragment.RecommendPagerFragment;
import com.edu.pub.teacher.activity.vedio.fragment.RecommendPagerFragment2;
import com.edu.pub.teacher.activity.vedio.fragment.RecommendPagerFragment3;
import com.edu.pub.teacher.activity.vedio.fragment.RecommendPagerFragment4;
import com.edu.pub.teacher.activity.vedio.fragment.SelectFragment;
import com.edu.pub.teacher.http.entity.VideoSelectEntity;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D6, D10, D11: the course screens, the player and the local video lists, against the stand-in server. */
public class VideoJobsTest extends VideoTestBase {

    /** D1: the cloud hub opens the player of the packaged video. */
    @Test
    public void cloudHubPlaysPackagedVideo() {
        // The hub is opened with no intent, and its video row is clicked.
        CloudsActivity hub = open(CloudsActivity.class, null);
        hub.findViewById(R.id.cloud_video_ll).performClick();
        // started(hub) yields the intent the hub launched, and open runs that intent as a new
        // activity, so the player is only created after the click.
        Activity player = open(started(hub));

        assertTrue(player instanceof CloudVideoActivity);
        VideoView video = (VideoView) player.findViewById(R.id.cloudvideo_videoview);
        // The expected URI is built from the package name and a raw resource id.
        assertEquals("android.resource://com.edu.pub.teacher/2131165186", shadowOf(video).getVideoURIString());
        // This check ties the id in the URI above to the packaged resource's entry name, so the
        // bare number is tested against a name.
        assertEquals("school_video", player.getResources().getResourceEntryName(2131165186));
    }

    /** D2: the recommendation tab shows the most watched video and a row per grade; the browse tab pages and filters. */
    @Test
    public void courseHomeRecommendsAndBrowses() throws Exception {
        // The user id set here decides which data the course screens load.
        signedIn("1");
        ActivityController<VideoCourseActivity> first = start(VideoCourseActivity.class, null);
        VideoCourseActivity home = first.get();
        TextView pagerTitle = (TextView) home.findViewById(R.id.fragment_video_recommend_pager_title);
        ListView grades = (ListView) home.findViewById(R.id.fragment_video_recommend_recycler);
        // Both waits poll because the pager title and the grade rows fill in after network loads,
        // not when the activity starts.
        waitUntil("top video", () -> "分数除法".equals(pagerTitle.getText().toString()));
        waitUntil("grade rows", () -> grades.getAdapter().getCount() == 9);
        assertTrue(texts(grades), texts(grades).contains("一年级 | 语文 | 数学 | 英语 | 其它 | 认识颜色 | 赵刚 | Hello 问候语"));
        onWifi();
        // playTop taps the pager's current page and returns the id extra of the intent that starts
        // the player, 522 for the most watched video.
        assertEquals("522", playTop(home));

        // Tapping the right toolbar tab moves the pager to page 1, the browse tab.
        home.findViewById(R.id.toolbar2_tab_right_lay).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.video_course_pager)).getCurrentItem());
        ListView list = (ListView) home.findViewById(R.id.fragment_video_select_list);
        // Each count adds 1 for the footer row; browseWithoutServer shows that the last adapter
        // position is not enabled, so it is not a video.
        waitUntil("first page", () -> list.getAdapter().getCount() == 10 + 1);
        // Scrolling to the end loads the second page of 10, so the count grows from 11 to 21.
        scrollToEnd(list);
        waitUntil("second page", () -> list.getAdapter().getCount() == 20 + 1);
        String eleventh = ((VideoSelectEntity) list.getAdapter().getItem(10)).getTitle();
        // The "new" button reloads from page one; getting the same eleventh title after paging
        // again shows the ordering stays stable across reloads.
        home.findViewById(R.id.fragment_video_select_new).performClick();
        waitUntil("first page again", () -> list.getAdapter().getCount() == 10 + 1);
        scrollToEnd(list);
        waitUntil("second page again", () -> list.getAdapter().getCount() == 20 + 1);
        assertEquals(eleventh, ((VideoSelectEntity) list.getAdapter().getItem(10)).getTitle());

        // The grade spinner's index 3 and the subject spinner's index 2 are picked, and the load
        // button applies them; the result is one video plus the footer.
        choose(home.findViewById(R.id.fragment_video_select_grade), 3);
        choose(home.findViewById(R.id.fragment_video_select_type), 2);
        home.findViewById(R.id.fragment_video_select_load_btn).performClick();
        waitUntil("三年级 数学", () -> list.getAdapter().getCount() == 1 + 1);
        assertTrue(texts(list), texts(list).startsWith("万以内的加法"));
        // The hit ordering reloads the list and keeps the grade and subject filter, so the same
        // single video comes back.
        home.findViewById(R.id.fragment_video_select_hit).performClick();
        waitUntil("reloaded", () -> list.getAdapter().getCount() == 1 + 1);
        assertTrue(texts(list), texts(list).startsWith("万以内的加法"));
        // Subject index 0 drops the subject filter and leaves the grade, which gives 4 videos plus
        // the footer.
        choose(home.findViewById(R.id.fragment_video_select_type), 0);
        home.findViewById(R.id.fragment_video_select_load_btn).performClick();
        waitUntil("三年级", () -> list.getAdapter().getCount() == 4 + 1);
        // Scrolling past the last of the 4 asks for more; once the spinner stops, the count is
        // still 5, so an empty page adds no rows.
        scrollToEnd(list);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) home.findViewById(R.id.fragment_video_select_refresh);
        waitUntil("no more of 三年级", () -> !spinner.isRefreshing());
        assertEquals(4 + 1, list.getAdapter().getCount());

        // the browse tab is kept for the process: the next visit shows the labels and the list unfiltered
        home.finish();
        // The old activity is driven through to destroy before the new one opens, so the only
        // thing that can carry the filter over is state that outlives the instance.
        first.pause().stop().destroy();
        VideoCourseActivity again = open(VideoCourseActivity.class, null);
        again.findViewById(R.id.toolbar2_tab_right_lay).performClick();
        ListView all = (ListView) again.findViewById(R.id.fragment_video_select_list);
        waitUntil("all videos", () -> all.getAdapter().getCount() == 10 + 1);
        // texts joins view texts with " | ", so this is the default labels of the two spinners.
        assertEquals("年级 | 科目", texts(again.findViewById(R.id.fragment_video_select_grade)) + " | " + texts(again.findViewById(R.id.fragment_video_select_type)));
    }

    /** D2, brought back by the system after its process was killed: the top videos' pages come back and play their video. */
    @Test
    public void courseHomeRestoredAfterProcessDeath() throws Exception {
        signedIn("1");
        // Wi-Fi is set before the activity starts, so both the first and the restored instance run
        // under it.
        onWifi();
        ActivityController<VideoCourseActivity> c = start(VideoCourseActivity.class, null);
        TextView pagerTitle = (TextView) c.get().findViewById(R.id.fragment_video_recommend_pager_title);
        waitUntil("top video", () -> "分数除法".equals(pagerTitle.getText().toString()));
        ((ViewPager) c.get().findViewById(R.id.fragment_video_recommend_pager)).setCurrentItem(1, false);
        // The id played from the second page is kept so the restored activity can be compared
        // against it.
        String second = playTop(c.get());
        Bundle state = new Bundle();
        // The state has to be saved before destroy; the bundle is the only thing handed to
        // restore.
        c.saveInstanceState(state).pause().stop().destroy();
        // a new process holds none of the fragments' static fields
        for (Class<?> k : new Class<?>[] {RecommendFragment.class, SelectFragment.class, RecommendPagerFragment.class,
                RecommendPagerFragment2.class, RecommendPagerFragment3.class, RecommendPagerFragment4.class}) {
            // Reflection clears every non-final static field of these fragment classes, so
            // anything the restored screen shows has to come from the bundle or from reloading.
            for (Field f : k.getDeclaredFields()) {
                // Final fields are skipped because reflection cannot assign static final fields.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }

        // restore rebuilds the activity from the saved bundle, the way the system would after the
        // process was killed.
        VideoCourseActivity home = restore(VideoCourseActivity.class, state).get();
        assertEquals(second, playTop(home));
    }

    /** D3: a grade row's subject opens that grade's videos of the subject. */
    @Test
    public void gradeAndSubjectVideos() {
        signedIn("1");
        VideoCourseActivity home = open(VideoCourseActivity.class, null);
        ListView grades = (ListView) home.findViewById(R.id.fragment_video_recommend_recycler);
        waitUntil("grade rows", () -> grades.getAdapter().getCount() == 9);
        // getChildAt(0) is the first row laid out on screen, so this relies on the rows having
        // been laid out after the wait.
        grades.getChildAt(0).findViewById(R.id.item_recommend_grade_math).performClick();
        Activity info = open(started(home));

        assertTrue(texts(info.getWindow().getDecorView()).contains("一年级数学"));
        View grid = info.findViewById(R.id.video_info_fragment_grid);
        // Advancing the main looper by 100 ms lets delayed posts run before the grid is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil("the videos", () -> texts(grid).equals("主讲老师 : 赵刚 | 10以内的加法"));
    }

    /** D4: a video plays with its details; full screen and back, by Back and by the screen button. */
    @Test
    public void playFullScreenAndBack() {
        // The link is a server-relative path; the player joins it to the server's base URL, as the
        // next assertion shows with the live port.
        ActivityController<VideoBufferActivity> c = start(VideoBufferActivity.class,
                new Intent().putExtra("id", "515").putExtra("link", "/files/v515.mp4"));
        VideoBufferActivity player = c.get();
        waitUntil("details", () -> "My classroom".equals(player.title_text.getText().toString()));
        assertEquals("http://127.0.0.1:" + server.port() + "/files/v515.mp4",
                shadowOf((VideoView) player.mVideoView).getVideoURIString());
        assertEquals("英语", player.type_text.getText().toString());

        // The screen button asks for landscape, and rotate then delivers that turn, so full-screen
        // state is checked only after the configuration change.
        player.mc.screenImg.performClick();
        rotate(c, "land");
        assertFull(player, true);
        Display display = player.getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams size = player.mVideoView.getLayoutParams();
        // In full screen the video's layout size matches the display's width and height.
        assertEquals(display.getWidth() + "x" + display.getHeight(), size.width + "x" + size.height);
        // Back while in full screen returns to portrait rather than closing the player, so
        // isFinishing stays false.
        back(player);
        rotate(c, "port");
        assertFull(player, false);
        assertFalse(player.isFinishing());

        // A second tap of the screen button in landscape toggles back to portrait; after that,
        // Back finishes the activity.
        player.mc.screenImg.performClick();
        rotate(c, "land");
        player.mc.screenImg.performClick();
        rotate(c, "port");
        assertFull(player, false);
        back(player);
        assertTrue(player.isFinishing());
    }

    /** D4, opened while the phone is held sideways: the screen button keeps the video's size. */
    @Test
    public void screenButtonInLandscapeKeepsTheVideo() {
        // The landscape qualifier is set before the player opens, so it starts sideways, and its
        // empty link loads no video path.
        RuntimeEnvironment.setQualifiers("+land");
        VideoBufferActivity player = open(VideoBufferActivity.class, new Intent().putExtra("id", "513").putExtra("link", ""));
        // The wait is on mc because the screen button lives on it.
        waitUntil("details", () -> player.mc != null);
        int height = player.mVideoView.getLayoutParams().height;

        player.mc.screenImg.performClick();
        assertEquals(height, player.mVideoView.getLayoutParams().height);
        // A nonzero height keeps the equality above from passing on a video that was never sized.
        assertNotEquals(0, height);
    }

    /** D5: a video recorded by the camera app goes to the pending uploads and the upload screen opens. */
    @Test
    public void recordVideoToUpload() throws Exception {
        signedIn("1");
        // Pending uploads sit in a directory named after the signed-in user id.
        String pending = ConfigUtils.VIDEO_UPLOAD + "/1";
        // The 3000-byte file stands in for the camera app's output and lets the copy's length be
        // checked.
        File camera = videoFile(app().getCacheDir().getPath(), "camera.mp4", 3000);
        VideoSelcetActivity select = open(VideoSelcetActivity.class, null);
        select.recordMyselfLay.performClick();
        // The pending for-result start keeps the intent, so the recorder's result can be routed
        // back to it later.
        ShadowActivity.IntentForResult toRecorder = shadowOf(select).getNextStartedActivityForResult();
        MyselfVedioActivity recorder = (MyselfVedioActivity) open(toRecorder.intent);

        // The recorder hands off to the camera through ACTION_VIDEO_CAPTURE; feeding a file Uri
        // back as the result completes the recording.
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(camera)));
        assertTrue(recorder.isFinishing());
        // Robolectric does not pass results between activities, so the recorder's result code and
        // intent are handed to the select screen by hand.
        shadowOf(select).receiveResult(toRecorder.intent, shadowOf(recorder).getResultCode(),
                shadowOf(recorder).getResultIntent());

        assertEquals("添加一个视频到待传区域", lastToast());
        // The result carries the video_path of the copy, and a pending file with that name must
        // have the full 3000 bytes.
        String name = new File(shadowOf(recorder).getResultIntent().getStringExtra("video_path")).getName();
        assertEquals(3000, new File(pending, name).length());
        assertEquals(UploadActivity.class.getName(), started(select).getComponent().getClassName());
    }

    /** D6: pending and finished videos; a finished upload moves, a delete removes, the lists follow. */
    @Test
    public void pendingAndFinishedVideos() throws Exception {
        signedIn("1");
        String pending = ConfigUtils.VIDEO_UPLOAD + "/1";
        String finished = ConfigUtils.VIDEO_FINISH + "/1";
        // Emptying both directories keeps files from other tests out of the lists.
        emptyDir(pending);
        emptyDir(finished);
        // 3 MiB is shown as "3.0M" in the pending row.
        File lesson = videoFile(pending, "lesson.mp4", 3 * 1024 * 1024);
        videoFile(finished, "done.mp4", 1000);
        ActivityController<UploadActivity> c = start(UploadActivity.class, null);
        View pendingList = c.get().findViewById(R.id.fragment_uploading_list);
        View finishedGrid = c.get().findViewById(R.id.fragment_finish_gridview);
        waitUntil("pending", () -> texts(pendingList).equals("lesson.mp4 | 3.0M | 上传 | 删除"));
        waitUntil("finished", () -> texts(finishedGrid).equals("done.mp4"));

        // After moving the file behind the screen's back, pause and resume make both lists reload,
        // which shows the lists refresh when the screen resumes.
        FileUtils.move(lesson, finished);
        c.pause().resume();
        waitUntil("moved", () -> texts(finishedGrid).contains("lesson.mp4") && texts(pendingList).isEmpty());
        videoFile(pending, "draft.mp4", 1000);
        c.pause().resume();
        waitUntil("pending", () -> texts(pendingList).startsWith("draft.mp4"));

        // The delete button of the first pending row asks for confirmation first; the file is only
        // removed once confirm runs.
        pendingList.findViewById(R.id.item_fragment_upload_delete_btn).performClick();
        confirm();
        assertFalse(new File(pending, "draft.mp4").exists());
        waitUntil("deleted", () -> texts(pendingList).isEmpty());
    }

    /** D10: the video space lists the grades; a subject opens its videos (row 0 is the 中考 area, grade 9). */
    @Test
    public void videoSpaceByGrade() {
        // This screen is opened without signing in, and its rows are asserted right away with no
        // wait.
        VideoActivity space = open(VideoActivity.class, null);
        ListView rows = (ListView) space.findViewById(R.id.video_activity_list);
        assertTrue(texts(rows), texts(rows).startsWith("中考备考专区 | 语文 | 数学 | 英语 | 其它 | 小学一年级"));
        // Row 0 is the exam area, and its English button opens the video list for it.
        rows.getChildAt(0).findViewById(R.id.item_video_english_btn).performClick();
        Activity info = open(started(space));

        assertTrue(texts(info.getWindow().getDecorView()).contains("中考备考专区英语"));
        View grid = info.findViewById(R.id.video_info_fragment_grid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil("the videos", () -> texts(grid).contains("中考听力训练"));
    }

    /** D11: my recorded videos, waiting and uploaded. */
    @Test
    public void myRecordedVideos() throws Exception {
        // User 2 gets directories separate from user 1's, and both are emptied so each tab shows
        // exactly one file.
        signedIn("2");
        emptyDir(ConfigUtils.VIDEO_UPLOAD + "/2");
        emptyDir(ConfigUtils.VIDEO_FINISH + "/2");
        videoFile(ConfigUtils.VIDEO_UPLOAD + "/2", "new.mp4", 1000);
        videoFile(ConfigUtils.VIDEO_FINISH + "/2", "old.mp4", 1000);
        RecordVideoActivity mine = open(RecordVideoActivity.class, null);

        View tabs = mine.findViewById(R.id.record_video_tabs);
        assertEquals("待上传 | 已上传", texts(tabs));
        waitUntil("waiting", () -> texts(mine.findViewById(R.id.fragment_uploading_list)).startsWith("new.mp4"));
        waitUntil("uploaded", () -> texts(mine.findViewById(R.id.fragment_finish_gridview)).equals("old.mp4"));
    }

    /** The browse tab with the server down stops its spinner; its loading footer is no item to play. */
    @Test
    public void browseWithoutServer() {
        // The base URL is replaced before the activity opens, so the browse tab's first load goes
        // to a local port other than the test server's.
        ConfigUtils.baseurl = "http://127.0.0.1:9/public/";
        VideoCourseActivity home = open(VideoCourseActivity.class, null);
        ListView list = (ListView) home.findViewById(R.id.fragment_video_select_list);
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) home.findViewById(R.id.fragment_video_select_refresh);
        waitUntil("spinner stops", () -> !spinner.isRefreshing());

        // The last position is the loading footer, and the adapter reports it as not enabled, so
        // taps on it are not treated as an item.
        assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));
    }

    /** Taps the top video the pager shows; returns the id the player is started with. */
    private static String playTop(Activity home) {
        ViewPager top = (ViewPager) home.findViewById(R.id.fragment_video_recommend_pager);
        // instantiateItem is asked for the current position to get the fragment the pager is
        // showing, and its image is tapped.
        Fragment shown = (Fragment) top.getAdapter().instantiateItem(top, top.getCurrentItem());
        shown.getView().findViewById(R.id.fragment_pager_recommend_img).performClick();
        return started(home).getStringExtra("id");
    }

    /** The user flings the list to its end and lets go. */
    private static void scrollToEnd(ListView list) {
        // The list moves 200 pixels per step, at most 50 steps, and stops once the last position
        // is visible.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(200);
        }
        // cameToRest ends the gesture the way letting go would, so scroll-end loading can start.
        cameToRest(list);
    }

    /** The phone turned as the player asked (it handles the change itself). */
    private static void rotate(ActivityController<?> c, String orientation) {
        // Changing the qualifiers sets the new orientation, and configurationChange delivers it to
        // the running activity.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        c.configurationChange();
    }

    private static void back(Activity a) {
        // Both the down and the up event are sent, because Activity starts tracking Back on key
        // down and acts on key up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void assertFull(VideoBufferActivity player, boolean full) {
        // Full screen means three things at once: landscape requested, FLAG_FULLSCREEN set on the
        // window, and the toolbar gone; otherwise portrait, no flag, and the toolbar visible.
        assertEquals(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                player.getRequestedOrientation());
        assertEquals(full, (player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(full ? View.GONE : View.VISIBLE, player.findViewById(R.id.toolbar).getVisibility());
    }
}
