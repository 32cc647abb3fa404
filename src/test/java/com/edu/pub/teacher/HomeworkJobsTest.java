/*
 * Runs the homework screens from end to end against the in-process server. The first test seeds
 * task rows, then checks the list's paging, its footer and its pull refresh. The second fills in
 * and sends a new homework with two pictures and a recorded voice note, then reads the saved row
 * back and hands the list its result. The third posts a homework as a multipart request, opens its
 * detail, previews the picture and plays the audio through SoundService. The static helpers build
 * the list screen, seed rows, synthesize single touches and search view trees, and they are shared
 * by these tests.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.activity.HomeWorkActivity;
import com.edu.pub.teacher.activity.HomeWorkSendActivity;
import com.edu.pub.teacher.activity.HomeworkItemActivity;
import com.edu.pub.teacher.activity.ImageViewPreview;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.http.entity.HomeworkEntity;
import com.edu.pub.teacher.service.SoundService;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.lidroid.xutils.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import static com.edu.pub.teacher.WorkJobsTest.find;
import static com.edu.pub.teacher.WorkJobsTest.fresh;
import static com.edu.pub.teacher.WorkJobsTest.idleFor;
import static com.edu.pub.teacher.WorkJobsTest.latestDialog;
import static com.edu.pub.teacher.WorkJobsTest.pickItem;
import static com.edu.pub.teacher.WorkJobsTest.pullDown;
import static com.edu.pub.teacher.WorkJobsTest.row;
import static com.edu.pub.teacher.WorkJobsTest.rows;
import static com.edu.pub.teacher.WorkJobsTest.scrollToEnd;
import static com.edu.pub.teacher.WorkJobsTest.signedInAtNewSchool;
import static com.edu.pub.teacher.WorkJobsTest.tapFooter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework jobs (area C, issue 7): the class's list, publishing with pictures and a voice note, the detail. */
public class HomeworkJobsTest extends AppTestBase {

    /**
     * Reads the entity from the adapter so that assertions compare data rather than rendered text.
     * The cast assumes that every position of this list's adapter holds a HomeworkEntity.
     */
    static HomeworkEntity homework(ListView list, int position) {
        return (HomeworkEntity) list.getAdapter().getItem(position);
    }

    static HomeWorkActivity openList() {
        // setup() runs create, start and resume, so the list has made its first request by the
        // time this returns.
        HomeWorkActivity a = Robolectric.buildActivity(HomeWorkActivity.class).setup().get();
        // Lets posted work run for a short while before callers inspect the rows.
        idleFor(100);
        return a;
    }

    static void insertHomework(String school, String title, String pubdate) {
        // Every seeded row shares class, uid, type and addtime and has empty media fields, so rows
        // differ only in title and pubdate.
        server.insert("task", row("schoolid", school, "classname", "301班", "uid", "1", "typename", "语文学习",
                "title", title, "pubdate", pubdate, "addtime", "1767225600", "thumbs", "", "audio", "", "audio_time", ""));
    }

    static void touch(View v, int action) {
        // The down time and the event time are the same current uptime.
        long t = SystemClock.uptimeMillis();
        // The point (10,10) falls inside any view at least that large. The event goes straight to
        // this view's dispatchTouchEvent, so parent views never see it or intercept it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, and children are
     * checked in index order. The first match in layout order is returned, and null when nothing
     * in the tree matches.
     */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- C9 ----

    @Test
    public void homeworkListPagesAndOpensDetail() {
        String school = signedInAtNewSchool();
        // Twelve rows with pubdate days 11 to 22 are two more than a ten-row page, so the second
        // page holds exactly two rows.
        for (int i = 1; i <= 12; i++) {
            insertHomework(school, "作业" + i, "2027-1-" + (10 + i));
        }
        HomeWorkActivity a = openList();
        assertEquals("301班", ((TextView) find(a, R.id.toolbar_title)).getText().toString());
        ListView rows = find(a, R.id.homework_activity_list);
        waitUntil("page 1", () -> rows(rows) == 10);
        // The top row is the last one inserted. Its day, 10 + 12 = 22, shows up in the deadline
        // part of the row text.
        assertTrue(texts(rows), texts(rows).startsWith("语文学习 | 作业12 | 发布人：王丽    截止：2027-1-22"));

        scrollToEnd(rows);
        // While the page loads, stopping at the footer again or tapping it does nothing.
        cameToRest(rows);
        tapFooter(rows);
        // Twelve and not fourteen: the extra rest at the footer and the footer tap must not have
        // requested page 2 a second time.
        waitUntil("page 2 appended", () -> rows(rows) == 12);
        // Page 2 is appended below page 1, so positions run from the newest insert at 0 down to
        // the first insert at 11.
        assertEquals("作业12", homework(rows, 0).getTitle());
        assertEquals("作业1", homework(rows, 11).getTitle());
        scrollToEnd(rows);
        // Scrolling to the end again finds no further rows, raises the end-of-list toast and keeps
        // the 12 rows.
        waitUntil("the end of the list", () -> "已经加载到最后一条".equals(lastToast()));
        assertEquals(12, rows(rows));

        insertHomework(school, "作业13", "2027-1-23");
        pullDown(find(a, R.id.homework_activity_refresh));
        // The refresh replaces the rows instead of appending to them: the count drops back to one
        // page of 10, with the new row at the top.
        waitUntil("refreshed page 1", () -> rows(rows) == 10 && "作业13".equals(homework(rows, 0).getTitle()));

        // Clicks position 1; the started detail intent must carry that row's id under the extra
        // "id".
        rows.performItemClick(null, 1, 1);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeworkItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(homework(rows, 1).getId(), open.getStringExtra("id"));
    }

    // ---- C10 ----

    @Test
    public void publishHomeworkWithPicturesAndVoiceNote() throws Exception {
        String school = signedInAtNewSchool();
        // Marks external storage as mounted before the pictures are added and the send screen
        // opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture1 = Pictures.add("leaf.jpg");
        File picture2 = Pictures.add("flower.jpg");
        HomeWorkActivity list = openList();
        find(list, R.id.toolbar_menu).performClick();
        // The IntentForResult is kept so that the list can be given RESULT_OK for this same
        // request at the end of the test.
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        HomeWorkSendActivity send = (HomeWorkSendActivity) launch(open.intent);
        View sendMenu = find(send, R.id.toolbar_menu);

        // Sending is tried after each field is filled in, which pins the order of the checks: text
        // first, then type, then finish time.
        sendMenu.performClick();
        assertEquals("请添加文字内容！", lastToast());
        String title = fresh("观察树叶和花并画下来");
        ((EditText) find(send, R.id.homeworksendactivity_edit)).setText(title);
        sendMenu.performClick();
        assertEquals("请选择类型", lastToast());
        find(send, R.id.homework_send_type_lay).performClick();
        // Picks the fourth entry of the type list; its name appears later as typename on the saved
        // row.
        pickItem(3);
        sendMenu.performClick();
        assertEquals("请设置完成时间", lastToast());
        find(send, R.id.homework_send_time_lay).performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // DatePickerDialog months are zero-based, so month 0 turns up as month 1 in the saved
        // pubdate.
        date.updateDate(2027, 0, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Pictures: the last cell opens the picker; two pictures are ticked and returned.
        GridView pictures = find(send, R.id.homework_send_gridview);
        // The grid's last cell is the add cell. Before any picture is added the grid holds only
        // that cell, so getCount() - 1 is 0.
        pictures.performItemClick(null, pictures.getCount() - 1, 0);
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        Activity picker = launch(pick.intent);
        // The picker's views are found by type from its decor view: its gallery is the first
        // GridView and its confirm control the first Button.
        GridView gallery = first(picker.getWindow().getDecorView(), GridView.class);
        gallery.performItemClick(null, 0, 0);
        gallery.performItemClick(null, 1, 1);
        first(picker.getWindow().getDecorView(), Button.class).performClick();
        // Feeds the picker's result code and intent back to the send screen under the same request
        // intent, as the framework would once the picker finishes.
        shadowOf(send).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two picked pictures plus the add cell make 3.
        assertEquals(3, pictures.getAdapter().getCount());

        // A voice note: the record button is held for over a second while the microphone fills the file.
        find(send, R.id.homework_send_audio_btn).performClick();
        View hold = find(send, R.id.homework_send_audioing_btn);
        assertEquals(View.VISIBLE, ((View) find(send, R.id.homework_send_sound_lay)).getVisibility());
        touch(hold, MotionEvent.ACTION_DOWN);
        // The recording path is read by reflection from audiofiletemppath after ACTION_DOWN. The
        // test then writes an AMR header plus the unique title there, so the uploaded audio can
        // later be matched byte for byte.
        Field path = HomeWorkSendActivity.class.getDeclaredField("audiofiletemppath");
        path.setAccessible(true);
        byte[] voice = ("#!AMR\n" + title).getBytes(StandardCharsets.UTF_8);
        Files.write(new File((String) path.get(send)).toPath(), voice);
        // Holding for 1100 ms gives a recorded time just over one second, which the screen shows
        // as "1s".
        Thread.sleep(1100);
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("1s", ((TextView) find(send, R.id.homework_send_audio_text)).getText().toString());
        // Held again for under a second: that recording is dropped and the first one is kept.
        touch(hold, MotionEvent.ACTION_DOWN);
        Files.write(new File((String) path.get(send)).toPath(), voice);
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals("录音时间小于1S，请重新录制！", lastToast());

        // The upload runs off the main thread. waitUntil polls for the success toast, and idleFor
        // gives the screen time to finish itself.
        sendMenu.performClick();
        waitUntil("the homework is sent", () -> "发送成功！".equals(lastToast()));
        idleFor(200);
        assertTrue(send.isFinishing());
        // Looks the row up by its unique title. The six columns are joined into one string so that
        // type, deadline, class, school, uid and audio length are checked in one assertion;
        // audio_time 1 comes from the kept recording.
        Map<String, String> saved = server.first("task", "title", title);
        assertEquals("综合学习|2027-1-20|301班|" + school + "|1|1", saved.get("typename") + "|" + saved.get("pubdate") + "|"
                + saved.get("classname") + "|" + saved.get("schoolid") + "|" + saved.get("uid") + "|" + saved.get("audio_time"));
        // thumbs holds one comma-separated entry per uploaded picture.
        assertEquals(2, saved.get("thumbs").split(",").length);
        String audio = saved.get("audio");
        // Fetching the stored audio URL must return exactly the bytes written into the recording
        // file.
        assertEquals(new String(voice, StandardCharsets.UTF_8), HttpsUtils.httpGet(audio));

        // Delivering RESULT_OK for the original request makes the list load again; at a new school
        // it holds only this homework.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        ListView rows = find(list, R.id.homework_activity_list);
        waitUntil("the list shows the new homework", () -> rows(rows) == 1 && title.equals(homework(rows, 0).getTitle()));
    }

    // ---- C11 ----

    @Test
    public void homeworkDetailShowsPicturesAndPlaysAudio() throws Exception {
        String school = signedInAtNewSchool();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = Pictures.add("poem.jpg");
        // A temp audio file with unique content lets the bytes later handed to SoundService be
        // compared exactly.
        File voice = File.createTempFile("note", ".amr");
        byte[] bytes = ("#!AMR\n" + fresh("voice")).getBytes(StandardCharsets.UTF_8);
        Files.write(voice.toPath(), bytes);
        String title = fresh("朗读课文第三课");
        // Posted the way HomeworkSendModel posts a homework.
        RequestParams p = new RequestParams();
        p.addBodyParameter("typename", "语文学习");
        p.addBodyParameter("pubdate", "2027-2-1");
        p.addBodyParameter("title", title);
        p.addBodyParameter("classname", "301班");
        p.addBodyParameter("schoolid", school);
        p.addBodyParameter("uid", "1");
        // The picture goes up with its file name as the field name; the preview later asks for a
        // name ending in _big.jpg.
        p.addBodyParameter(picture.getName(), picture);
        p.addBodyParameter("audio", voice);
        p.addBodyParameter("audio_time", "3");
        // The response is parsed into a string map, and its id names the new row.
        String id = Common.str2mapstr(HttpsUtils.httpPost(ConfigUtils.baseurl + "index.php?d=android&c=task&m=save_multi", p)).get("id");
        assertNotNull(id);

        // Opens the detail the same way the list does, with the id extra.
        HomeworkItemActivity a = (HomeworkItemActivity) launch(new Intent(app(), HomeworkItemActivity.class).putExtra("id", id));
        View sound = find(a, R.id.homework_info_sound_lay);
        // Waits for the sound layout to become visible and uses that as the sign that the detail
        // and its audio have loaded.
        waitUntil("the detail and its audio", () -> sound.getVisibility() == View.VISIBLE);
        String shown = texts(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("语文学习"));
        assertTrue(shown, shown.contains("发布人：王丽"));
        assertTrue(shown, shown.contains(title));
        assertTrue(shown, shown.contains("2027-2-1"));
        // audio_time "3" is shown with an "s" suffix.
        assertEquals("3s", ((TextView) find(a, R.id.homework_info_sound_text)).getText().toString());

        GridView pictures = find(a, R.id.homework_info_gridview);
        assertEquals(1, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewPreview.class.getName(), preview.getComponent().getClassName());
        // The preview receives the large picture's URL under "thumb", and the server must serve
        // it.
        String big = preview.getStringExtra("thumb");
        assertTrue(big, big.endsWith("poem_big.jpg"));
        assertNotNull("the large picture is served", HttpsUtils.httpGet(big));

        sound.performClick();
        // Robolectric records services that are started but does not run them; the intent is
        // captured so the service can be built from it below.
        Intent play = shadowOf(a).getNextStartedService();
        assertEquals(SoundService.class.getName(), play.getComponent().getClassName());
        String file = play.getStringExtra("filePath");
        // The local filePath must hold exactly the uploaded bytes, so the detail screen has stored
        // the audio locally before playback.
        assertArrayEquals(bytes, Files.readAllBytes(new File(file).toPath()));
        // Robolectric's media player needs media info for a source before it can prepare. Every
        // source here gets a duration of 3000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player as it is created, since the test has no other handle on the player
        // the service makes.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // Builds the service with the captured intent and sends it a start command; the player
        // must then be playing the given file.
        Robolectric.buildService(SoundService.class, play).create().startCommand(0, 1);
        waitUntil("the voice note plays", () -> player[0] != null && player[0].isPlaying());
        assertEquals(DataSource.toDataSource(file), shadowOf(player[0]).getDataSource());
    }
}
