/*
 * Drives the class-life screens (news, lecture notes, students, comments, star ratings, attendance
 * and work status) under Robolectric against the school server that AppTestBase starts, and checks
 * both what each screen shows and which rows the server stores. Each test signs in member 1 with
 * signedIn, builds or launches an activity, waits for its background loads with firstLoad or
 * waitUntil, then acts through the gesture helpers at the bottom (tap, stopTwiceAtEnd, pull) and
 * asserts on visible texts, toasts, started intents and server rows. The server is static and
 * started once, so rows that one test inserts stay for the later ones; notes are made unique with
 * System.nanoTime for that reason.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.edu.pub.teacher.activity.LearningActivity;
import com.edu.pub.teacher.activity.LectureActivity;
import com.edu.pub.teacher.activity.MyStudentActivity;
import com.edu.pub.teacher.activity.MyStudentCommentActivity;
import com.edu.pub.teacher.activity.MyStudentItemActivity;
import com.edu.pub.teacher.activity.MyTeachClassActivity;
import com.edu.pub.teacher.activity.TeacherEvaluationActivity;
import com.edu.pub.teacher.activity.TeacherWorkActivity;
import com.edu.pub.teacher.activity.TeacherWorkItemActivity;
import com.edu.pub.teacher.common.utils.HttpsUtils;
import com.edu.pub.teacher.http.entity.LearningEntity2;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C12–C17, C21, C22: news, students, comments, attendance and work status, against the stand-in server. */
public class ClassLifeJobsTest extends AppTestBase {

    @Test
    public void learningNewsPagesAndOpensItsPage() {
        signedIn("1");
        Activity a = Robolectric.buildActivity(LearningActivity.class).setup().get();
        ListView list = a.findViewById(R.id.learning_activity_list);
        // If the last row is the loading footer, as stopTwiceAtEnd asserts, 11 counts ten stories
        // plus the footer; after paging, 12 counts eleven stories, so position 10 holds the last
        // story loaded.
        firstLoad("learning page 1", () -> list.getCount() == 11);
        // texts joins title and date per row with " | ", so this prefix shows the newest story
        // first with its date, then the next one.
        assertTrue(texts(list).startsWith("善学故事11 | 2016-03-11 09:00 | 善学故事10"));
        stopTwiceAtEnd(list);
        assertEquals(12, list.getCount());
        assertEquals("加载了1条", lastToast());
        assertEquals("善学故事1", ((LearningEntity2) list.getItemAtPosition(10)).getTitle());

        // launch(started(a)) builds the activity the tap started, with the tap's intent, and
        // assertDetailOpens checks its WebView against the server's news page.
        tap(list, 0);
        assertDetailOpens(launch(started(a)), R.id.learning_info_webview, "善学故事11");
    }

    @Test
    public void lectureNotesListAndDetail() {
        signedIn("1");
        Activity a = Robolectric.buildActivity(LectureActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lecture_list);
        firstLoad("lecture notes", () -> list.getCount() == 4);
        assertTrue(texts(list).contains("分数的加法 | 2016-03-03 10:00 | 古诗两首"));
        // The count is taken before paging so the next assertion proves that two stops at the end
        // give exactly one toast, not one per stop.
        int toasts = ShadowToast.shownToastCount();
        stopTwiceAtEnd(list);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("已经到最后一条了", lastToast());
        tap(list, 1);
        assertDetailOpens(launch(started(a)), R.id.lecture_info_webview, "古诗两首");
    }

    @Test
    public void myStudentsGroupedByClass() {
        signedIn("1");
        Activity a = Robolectric.buildActivity(MyStudentActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.mystudent_xlistview);
        // A non-null adapter means the student load has finished and been bound.
        waitUntil("students", () -> list.getExpandableListAdapter() != null);
        // Group 1 is expanded so its child rows exist as views; texts only walks views that are
        // laid out and visible.
        list.expandGroup(1);
        idle();
        // Expected header counts come from the server's own student rows, so the assertion follows
        // whatever data the server holds, in the screen's "name  [ n ]" format.
        String counts = "301班  [ " + server.find("student", "classname", "301班").size() + " ] | 302班  [ "
                + server.find("student", "classname", "302班").size() + " ] | 陈小红";
        assertTrue(texts(list), texts(list).contains(counts));
        ListAdapter names = ((AutoCompleteTextView) a.findViewById(R.id.mystudent_autoCompleteTextView)).getAdapter();
        // The suggestion adapter holds one entry per student of both classes, so its size is the
        // sum of the two class sizes.
        assertEquals(server.find("student", "classname", "301班").size() + server.find("student", "classname", "302班").size(),
                names.getCount());
        String suggested = "";
        for (int i = 0; i < names.getCount(); i++) {
            suggested += names.getItem(i) + ";";
        }
        assertTrue(suggested, suggested.contains("陈小红;"));

        // The packed child position is turned into a flat list position, minus the first visible
        // position, to get the child's index among the list's views.
        View child = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0))
                - list.getFirstVisiblePosition());
        // performItemClick routes to the child click, which must start the comment screen with the
        // class name, student name and student id as extras.
        list.performItemClick(child, list.getPositionForView(child), 0);
        Intent next = started(a);
        assertEquals(MyStudentCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302班", next.getStringExtra("classname"));
        assertEquals("陈小红", next.getStringExtra("name"));
        assertEquals("102", next.getStringExtra("uid"));
    }

    /** C15 and C21: the class manager rates each field, a teacher of a class gives stars; both are listed. */
    @Test
    public void commentOnStudentsAndListThem() {
        signedIn("1");
        // the teacher has picked 302班 on the home screen; 301班 is still the class he manages
        prefs().setClassname("302班");
        prefs().setClassnameChoose("302班");
        Activity manager = launch(comment("301班", "张小明", "101"));
        // For the class the teacher manages, the per-field rating bars are visible along with the
        // overall star.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.mystudentcomment_activity_ratingBar_layout).getVisibility());
        ((RatingBar) manager.findViewById(R.id.mystudentitemactivity_ratingBar_xx)).setRating(4);
        ((RatingBar) manager.findViewById(R.id.mystudentitemactivity_ratingBar_cx)).setRating(3);
        ((RatingBar) manager.findViewById(R.id.mystudentcomment_activity_ratingBar)).setRating(5);
        // nanoTime makes the note unique, so server.first finds this submit's row even though the
        // shared server keeps earlier rows.
        String note = "上课认真" + System.nanoTime();
        submitComment(manager, note);
        Map<String, String> saved = server.first("evaluate", "title", note);
        // Ratings reach the server as float strings, so a rating of 4 is stored as "4.0".
        assertEquals("4.0", saved.get("xuexi"));
        assertEquals("3.0", saved.get("chengxin"));
        assertEquals("5.0", saved.get("star"));
        assertEquals("301班", saved.get("classname"));

        Activity teacher = launch(comment("302班", "陈小红", "102"));
        // For a class he only teaches, the field bars are hidden and only the overall star is
        // sent, which is why xuexi is absent below.
        assertEquals(View.GONE, teacher.findViewById(R.id.mystudentcomment_activity_ratingBar_layout).getVisibility());
        ((RatingBar) teacher.findViewById(R.id.mystudentcomment_activity_ratingBar)).setRating(2);
        String note2 = "字写得工整" + System.nanoTime();
        submitComment(teacher, note2);
        assertEquals("2.0", server.first("evaluate", "title", note2).get("star"));
        assertNull(server.first("evaluate", "title", note2).get("xuexi"));

        // C21, reached from 我的学生's 评语: the 302班 list holds the star comment
        Activity list = Robolectric.buildActivity(TeacherEvaluationActivity.class).setup().get();
        // The rows live in the refreshable view inside the pull-to-refresh wrapper, not in the
        // wrapper itself.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        waitUntil("comments", () -> texts(rows).contains(note2));
        assertTrue(texts(rows).contains("评语:" + note2 + " | 学生:陈小红"));
        // The list shows only the chosen class 302班, so the 301班 note must not appear.
        assertFalse(texts(rows).contains(note));
    }

    @Test
    public void teacherCommentsOfAChosenClass() {
        signedIn("1");
        String note = "乐于助人" + System.nanoTime();
        Map<String, String> row = new LinkedHashMap<>();
        row.put("studentid", "101");
        row.put("classname", "301班");
        row.put("schoolid", "12");
        row.put("uid", "1");
        row.put("star", "4.5");
        row.put("title", note);
        row.put("addtime", "2016-05-01 08:00");
        // The row is inserted straight into the server for class 301班, while the screen starts on
        // 302班 and so must not list it.
        server.insert("evaluate", row);
        prefs().setClassnameChoose("302班");
        Activity a = Robolectric.buildActivity(TeacherEvaluationActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list))
                .getRefreshableView();
        waitUntil("302班 comments", () -> rows.getAdapter() != null);
        assertFalse(texts(rows).contains(note));

        // The toolbar menu opens a class chooser dialog; its item 0 is 301班, which the title check
        // below confirms.
        a.findViewById(R.id.toolbar_menu).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(chooser.getListView(), 0);
        waitUntil("301班 comments", () -> texts(rows).contains(note));
        assertEquals("301班", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(texts(rows).contains("评语:" + note + " | 学生:张小明"));
    }

    /** C21: a first page that failed, then a pull up that brings rows; a pull while offline ends. */
    @Test
    public void teacherCommentsPulledAfterAFailureAndOffline() {
        signedIn("1");
        // Eleven old 301班 comments are inserted so the list has rows to bring in once loading
        // works.
        for (int i = 0; i < 11; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("studentid", "101");
            row.put("classname", "301班");
            row.put("schoolid", "12");
            row.put("uid", "1");
            row.put("star", "3");
            row.put("title", "旧评语" + i);
            row.put("addtime", "2015-01-01 08:00");
            server.insert("evaluate", row);
        }
        // The base URL is moved to an address where the first page load fails, which the error
        // toast below confirms; pointAt restores the real server before pulling.
        ConfigUtils.baseurl = "http://127.0.0.1:9/public/";
        Activity a = Robolectric.buildActivity(TeacherEvaluationActivity.class).setup().get();
        PullToRefreshListView pull = a.findViewById(R.id.pull_refresh_list);
        waitUntil("first page fails", () -> "数据加载有误，请稍候尝试！".equals(lastToast()));
        pointAt(server);
        // A negative dy drags upward, which asks the list for more rows.
        pull(pull, -300);
        waitUntil("page 2 listed", () -> pull.getRefreshableView().getCount() > 0);
        assertTrue(texts(pull), texts(pull).contains("评语:旧评语"));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; the pull down that follows must end
        // without leaving the loading label shown.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(pull, 300);
        idle();
        assertFalse(texts(pull), texts(pull).contains("正在加载"));
    }

    @Test
    public void starRatingOfAStudent() {
        signedIn("1");
        // a student who is not in the class named: the server refuses, the screen stays
        Activity wrong = launch(new Intent(app(), MyStudentItemActivity.class)
                .putExtra("classname", "301班").putExtra("name", "陈小红").putExtra("uid", "102"));
        // This screen sends on the dialog's negative button, while the comment screen sends on the
        // positive one.
        wrong.findViewById(R.id.mystudentitemactivity_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("refused", () -> "发送失败！".equals(lastToast()));
        // A refused rating leaves the screen open so the teacher can retry.
        assertFalse(wrong.isFinishing());

        Activity a = launch(new Intent(app(), MyStudentItemActivity.class)
                .putExtra("classname", "301班").putExtra("name", "张小明").putExtra("uid", "101"));
        // The row count before submitting is the index that the new row takes, so get(before)
        // reads the row this submit added.
        int before = server.find("star", "studentid", "101").size();
        ((RatingBar) a.findViewById(R.id.mystudentitemactivity_ratingBar_xx)).setRating(5);
        ((RatingBar) a.findViewById(R.id.mystudentitemactivity_ratingBar_cx)).setRating(4);
        a.findViewById(R.id.mystudentitemactivity_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("star saved", a::isFinishing);
        assertEquals("发送成功！", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Map<String, String> saved = server.find("star", "studentid", "101").get(before);
        assertEquals("5.0", saved.get("xuexi_xing"));
        assertEquals("4.0", saved.get("chengxin_xing"));
        // The third field is never set in this test, so it is sent as 0 and stored as "0.0".
        assertEquals("0.0", saved.get("tiyu_xing"));
    }

    @Test
    public void classAttendancePagesAndAnotherClassIsChosen() {
        signedIn("1");
        Activity a = Robolectric.buildActivity(MyTeachClassActivity.class).setup().get();
        ListView list = a.findViewById(R.id.inschool_activity_list);
        // Eleven rows on the first page become thirteen once the next page has landed.
        firstLoad("attendance page 1", () -> list.getCount() == 11);
        stopTwiceAtEnd(list);
        assertEquals(13, list.getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> absentDay = (Map<String, String>) list.getItemAtPosition(8);
        assertEquals("2016-03-02", absentDay.get("datetime"));
        assertEquals("1", absentDay.get("weidao"));
        // Tapping that day opens a dialog whose list names the absent students.
        tap(list, 8);
        AlertDialog absent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("张小明", absent.getListView().getAdapter().getItem(0));

        a.findViewById(R.id.toolbar_menu).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser lists the classes in order, 302班 at position 1.
        assertEquals("302班", chooser.getListView().getAdapter().getItem(1));
        tap(chooser.getListView(), 1);
        // After switching, the list reloads with the delayed first load again and shows the two
        // 302班 rows.
        firstLoad("302班 attendance", () -> list.getCount() == 2);
        assertEquals("302班", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(texts(list), texts(list).contains("2016-03-01"));
    }

    @Test
    public void workStatusListAndItem() {
        signedIn("1");
        Activity a = Robolectric.buildActivity(TeacherWorkActivity.class).setup().get();
        ListView list = a.findViewById(R.id.working_activity_list);
        firstLoad("work status", () -> list.getCount() == 4);
        // one date header per day, the last row's own too
        assertEquals("2016-04-01 | 教研活动通知 | 期中考试安排 | 2016-03-20 | 家长会准备", texts(list));
        int toasts = ShadowToast.shownToastCount();
        stopTwiceAtEnd(list);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("已经加载到最后一条", lastToast());
        // Position 2 is the last data row, below the second date header, so it opens that day's
        // item.
        tap(list, 2);
        Intent next = started(a);
        assertEquals(TeacherWorkItemActivity.class.getName(), next.getComponent().getClassName());
        assertDetailOpens(launch(next), R.id.learning_info_webview, "家长会准备");
    }

    /**
     * Builds the intent the comment screen reads: class name, student name and student id as
     * extras.
     */
    private static Intent comment(String classname, String name, String uid) {
        return new Intent(app(), MyStudentCommentActivity.class)
                .putExtra("classname", classname).putExtra("name", name).putExtra("uid", uid);
    }

    private static void submitComment(Activity a, String note) {
        ((EditText) a.findViewById(R.id.mystudentcomment_activity_editText)).setText(note);
        a.findViewById(R.id.mystudentcomment_activity_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("comment saved", a::isFinishing);
        assertEquals("发送成功！", lastToast());
    }

    /** A detail screen loads the news page of the server, which shows the item. */
    private static void assertDetailOpens(Activity detail, int webViewId, String title) {
        // The WebView is not rendered; only the last URL it was asked to load is read.
        String url = shadowOf((WebView) detail.findViewById(webViewId)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "index.php?d=android&c=news&m=detail&id="));
        // The page is fetched directly over HTTP to check that the server's page holds the item's
        // title.
        assertTrue(HttpsUtils.httpGet(url).contains("<h3>" + title + "</h3>"));
    }

    static void idle() {
        // Advancing the main looper's clock by 50 ms runs posted tasks and any delayed ones due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets a list screen's delayed first load start, then waits for it. */
    static void firstLoad(String what, BooleanSupplier done) {
        // 200 ms lets the screen's delayed first load start; the final idle lets the adapter
        // update after the data arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(what, done);
        idle();
    }

    /** Scrolls a list down to its last row and lets it come to rest there, as a user's fling does. */
    static void scrollToEnd(ListView list) {
        // With the footer as last row, count minus 2 is the last data row, so the list ends up
        // scrolled to its end.
        list.setSelection(list.getCount() - 2);
        idle();
        // Coming to rest at the end makes the scroll listener start the next page.
        cameToRest(list);
    }

    /**
     * Stops at the end of the list twice, the second time while the next page is still loading,
     * and lets every load land. The loading footer, the last row, is no row that a tap opens.
     */
    static void stopTwiceAtEnd(ListView list) {
        scrollToEnd(list);
        // The second stop arrives while the first page load is still running, and drain then waits
        // for both tasks, since they run one after another.
        cameToRest(list);
        drain();
        assertFalse(list.getAdapter().isEnabled(list.getCount() - 1));
    }

    /** Drags a pull-to-refresh list by dy pixels, down when positive and up when negative, and lets go. */
    static void pull(View v, int dy) {
        // Down at (100, 400), two moves to 400 + dy and an up at the same spot, with event times
        // 0, 10, 20 and 30 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** Taps the row at a position. */
    static void tap(AdapterView<?> list, int position) {
        // Idling first lets the list lay out its rows, so the child at the position exists as a
        // view.
        idle();
        // getChildAt takes an index among visible views, so the first visible position is
        // subtracted from the adapter position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
