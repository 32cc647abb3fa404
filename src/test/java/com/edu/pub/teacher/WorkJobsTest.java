/*
 * Exercises the leave, parents, timetable, growth-report and record screens against server tables
 * that the tests fill themselves. Most tests sign teacher 1 in and switch to a school id from
 * fresh(), so the lists hold only rows that test inserted; rows are built with row() and inserted
 * through server. The static helpers drive the UI as a user would: they pick dialog items, drag or
 * scroll lists, tap footers and advance the main looper so delayed loads run. Results are read
 * back from list adapters (rows() and item() leave the footer out), from visible texts and toasts,
 * and from server rows.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.activity.AskLeaveActivity;
import com.edu.pub.teacher.activity.AskLeaveInfoActivity;
import com.edu.pub.teacher.activity.AskLeaveInfoItemActivity;
import com.edu.pub.teacher.activity.CountActivity;
import com.edu.pub.teacher.activity.CourseDemoActivity;
import com.edu.pub.teacher.activity.CourseTableActivity;
import com.edu.pub.teacher.activity.GrowthActivity;
import com.edu.pub.teacher.activity.GrowthSelectActivity;
import com.edu.pub.teacher.activity.RecordActivity;
import com.edu.pub.teacher.activity.RecordSendActivity;
import com.edu.pub.teacher.activity.TalkActivity;
import com.edu.pub.teacher.activity.TeacherWorkActivity;
import com.edu.pub.teacher.common.utils.Common;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leave, parents, timetable, growth and records jobs (area C, issue 7) against the stand-in server. */
public class WorkJobsTest extends AppTestBase {

    /**
     * Counter shared by every fresh() call in the JVM, so two values made in the same nanosecond
     * still differ.
     */
    private static int serial;

    /** A value no other test uses. */
    static String fresh(String prefix) {
        // Example: prefix "s", nanoTime ending in 123456789 and a third call give "s123456789_3";
        // the counter after "_" is what keeps values made in one run distinct.
        return prefix + System.nanoTime() % 1000000000L + "_" + (++serial);
    }

    /** Signs teacher 1 in, with the school switched to a new, empty one, so lists hold only what the test adds. */
    static String signedInAtNewSchool() {
        signedIn("1");
        String school = fresh("s");
        // Only the school id changes; the rest of teacher 1's profile from signedIn stays, so the
        // screens query the new, empty school.
        prefs().setSchoolID(school);
        return school;
    }

    static Map<String, String> row(String... kv) {
        // A LinkedHashMap keeps the columns in argument order: row("a", "1", "b", "2") gives {a=1,
        // b=2}. An odd number of arguments throws ArrayIndexOutOfBoundsException on the last key.
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity a, int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException where the caller
        // assigns it, not here.
        return (T) a.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(Dialog d, int id) {
        return (T) d.findViewById(id);
    }

    static Dialog latestDialog() {
        // Robolectric's record of the last dialog shown; it is null when none was shown, which
        // timetableWithTip relies on.
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the list in the latest v7 AlertDialog, as a tap on it does. */
    static void pickItem(int which) {
        // Works only when the latest dialog is a v7 AlertDialog built with items; any other dialog
        // fails the cast.
        ListView items = ((AlertDialog) latestDialog()).getListView();
        // Position and id are passed as the same value and reach the list's item listener; the
        // idle then runs whatever that listener posted.
        items.performItemClick(null, which, which);
        idle();
    }

    static void idle() {
        // Runs the main-looper tasks due now without moving the clock; idleFor also moves the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed work (the lists' first load after 100 ms, a finish after 200 ms) run. */
    static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A pull-down on a SwipeRefreshLayout ends by calling its listener. */
    static void pullDown(SwipeRefreshLayout refresh) {
        try {
            // The listener is a private field, so it is read by reflection; calling onRefresh
            // directly skips the gesture and its animation. If no listener was set, the call
            // throws NullPointerException.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Scrolls a list to its last row (the footer) and stops there. */
    static void scrollToEnd(ListView list) {
        // The first layout gives the list children to position before the selection is set.
        layOut(list);
        // The index is getCount minus one minus the footers: with 10 rows and one footer, 11 - 1 -
        // 1 = 9, the last data row.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        layOut(list);
        // After the second layout places the rows, cameToRest lets the list see the scroll stop at
        // that position.
        cameToRest(list);
    }

    /** Lays a view out on a 480 x 800 screen, as the next frame would. */
    static void layOut(View v) {
        // Exact specs force a 480 by 800 size, whatever the view's layout parameters ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** A finger dragged by dy over a view and lifted. */
    static void drag(View v, float dy) {
        // Every event shares one down time t, and the event times are spaced through the gesture.
        long t = SystemClock.uptimeMillis();
        float y = 400;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves split dy evenly: for dy -300 they reach y 325, 250, 175 and 100, and the
            // lift is at 100. A negative dy is a pull up and a positive one a pull down.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Shows the end of the list, where the footer shows while the next page loads, and taps the footer as a finger does. */
    static void tapFooter(ListView list) {
        // Same selection as scrollToEnd; the idle then lets the list lay out its children before
        // one is read.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        idle();
        // Child index is adapter position minus the first visible position, aimed at position
        // getCount - 1, the footer.
        View footer = list.getChildAt(list.getCount() - 1 - list.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        // Touches the vertical middle of the footer at x 100; a down and an up 50 ms apart read as
        // a tap, not a long press.
        float y = (footer.getTop() + footer.getBottom()) / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        // Moves the clock 200 ms so the click the list posts, and any load it starts, can run.
        idleFor(200);
    }

    /** Takes the device off its network, or puts it back on, as NetUtil reads it. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the offline state is set; coming back online uses a
        // connected Wi-Fi info.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static int rows(ListView list) {
        // The adapter count includes footers, so they are subtracted; a list with no adapter yet
        // counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> item(android.widget.AdapterView<?> list, int position) {
        // Each list item is a map from column name to value; any other item type fails the cast.
        return (Map<String, String>) list.getAdapter().getItem(position);
    }

    static AskLeaveInfoActivity openLeaveList() {
        AskLeaveInfoActivity a = Robolectric.buildActivity(AskLeaveInfoActivity.class).setup().get();
        // The list loads its first page 100 ms after it starts, so the clock is moved on before
        // the caller waits.
        idleFor(100);
        return a;
    }

    // ---- C1 ----

    @Test
    public void writeLeaveRequest() {
        signedIn("1");
        TeacherWorkActivity work = Robolectric.buildActivity(TeacherWorkActivity.class).setup().get();
        // The work screen opens the leave form directly; only that start is checked here.
        work.findViewById(R.id.attendance_askleave_ll).performClick();
        assertEquals(AskLeaveActivity.class.getName(), started(work).getComponent().getClassName());

        AskLeaveInfoActivity list = openLeaveList();
        list.findViewById(R.id.askleaveinfo_askleave_ll).performClick();
        // The list starts the form for a result, and that result is fed back later so the list
        // reloads.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        Activity form = launch(request.intent);
        String noChoice = "请选这请假时长和原因或者其他条件！";
        // Submit with nothing chosen is refused. The same toast follows after choosing only the
        // type and again after adding the duration, so the course and date are needed too.
        form.findViewById(R.id.askleaveactivity_submit).performClick();
        assertEquals(noChoice, lastToast());
        form.findViewById(R.id.askleaveactivity_type).performClick();
        // The third type is picked; the saved row has to show that item's name.
        pickItem(2);
        form.findViewById(R.id.askleaveactivity_submit).performClick();
        assertEquals(noChoice, lastToast());
        form.findViewById(R.id.askleaveactivity_timelong).performClick();
        pickItem(2);
        form.findViewById(R.id.askleaveactivity_submit).performClick();
        assertEquals(noChoice, lastToast());
        form.findViewById(R.id.askleaveactivity_course).performClick();
        pickItem(0);
        form.findViewById(R.id.askleaveactivity_time).performClick();
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // DatePickerDialog months count from 0, so month 2 is stored as the third month.
        date.updateDate(2027, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String reason = fresh("带孩子看牙医");
        ((EditText) form.findViewById(R.id.askleaveactivity_edit)).setText(reason);
        form.findViewById(R.id.askleaveactivity_submit).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the leave request is sent", form::isFinishing);

        assertEquals("提交成功！", lastToast());
        Map<String, String> saved = server.first("leave", "content", reason);
        // All the columns are joined into one string, so a mismatch shows every field at once;
        // truename and classname come from teacher 1's profile.
        assertEquals("其他原因|3节课|已安排|2027年3月5日|王丽|301班,302班", saved.get("typename") + "|" + saved.get("title")
                + "|" + saved.get("arrange") + "|" + saved.get("pubdate") + "|" + saved.get("truename") + "|" + saved.get("classname"));
        // Returning RESULT_OK to the list makes it reload, so the new request appears as row 0.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null);
        ListView rows = find(list, R.id.askleave_info_activity_list);
        waitUntil("the list shows the new request", () -> rows(rows) > 0 && reason.equals(item(rows, 0).get("content")));
    }

    // ---- C2 ----

    @Test
    public void classLeaveListRefreshesAndPages() {
        String school = signedInAtNewSchool();
        // Twelve rows make a full first page of 10 and a second page of 2.
        for (int i = 1; i <= 12; i++) {
            server.insert("leave", row("schoolid", school, "classname", "301班", "uid", "11", "truename", "李芳",
                    "studentname", "张小明", "typename", "生病", "title", "1节课", "pubdate", "2027年1月" + i + "日",
                    "content", "请假" + i, "arrange", "已安排", "addtime", "2027-01-0" + (1 + i % 3), "isread", "0", "reply", ""));
        }
        AskLeaveInfoActivity list = openLeaveList();
        ListView rows = find(list, R.id.askleave_info_activity_list);
        waitUntil("page 1", () -> rows(rows) == 10);
        // The last row inserted comes first and the first one inserted comes last.
        assertEquals("请假12", item(rows, 0).get("content"));
        // The first argument to assertTrue is the message, so a failure prints all the list texts.
        assertTrue(texts(rows), texts(rows).contains("生病 | 2027年1月12日\t1节课 | 请假12"));
        assertTrue(texts(rows).contains("状态：班主任未查看"));

        scrollToEnd(rows);
        // While the page loads, stopping at the footer again or tapping it does nothing.
        cameToRest(rows);
        // A second stop and a footer tap while page 2 loads must not start another load; a count
        // of exactly 12, not 14, shows that they did not.
        tapFooter(rows);
        waitUntil("page 2 appended", () -> rows(rows) == 12);
        assertEquals("请假12", item(rows, 0).get("content"));
        assertEquals("请假1", item(rows, 11).get("content"));
        scrollToEnd(rows);
        // Another stop at the end finds no more rows, shows the end toast and leaves the count at
        // 12.
        waitUntil("the end of the list", () -> "已经加载到最后一条".equals(lastToast()));
        assertEquals(12, rows(rows));

        server.insert("leave", row("schoolid", school, "classname", "301班", "uid", "11", "truename", "李芳",
                "studentname", "张小明", "typename", "私事", "title", "2节课", "pubdate", "2027年2月1日",
                "content", "请假13", "arrange", "未安排", "addtime", "2027-01-31", "isread", "0", "reply", ""));
        // The pull-down reloads page 1 only, so the list drops back to 10 rows with the newly
        // inserted row first.
        pullDown(find(list, R.id.askleave_info_activity_refresh));
        waitUntil("refreshed page 1", () -> "请假13".equals(item(rows, 0).get("content")) && rows(rows) == 10);
    }

    // ---- C3 ----

    @Test
    public void replyToLeaveRequest() {
        String school = signedInAtNewSchool();
        // The inserted map is kept because the test later reads reply and isread back from this
        // same map.
        Map<String, String> leave = server.insert("leave", row("schoolid", school, "classname", "301班", "uid", "11",
                "truename", "李芳", "studentname", "张小明", "typename", "生病", "title", "2节课", "pubdate", "2027年1月9日",
                "content", "发烧", "arrange", "已安排", "addtime", "2027-01-08", "isread", "0", "reply", ""));
        AskLeaveInfoActivity list = openLeaveList();
        ListView rows = find(list, R.id.askleave_info_activity_list);
        waitUntil("the request is listed", () -> rows(rows) == 1);
        // Tapping row 0 opens the detail screen for a result.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        AskLeaveInfoItemActivity detail = (AskLeaveInfoItemActivity) launch(open.intent);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("李芳为张小明请假：2节课\n原因是：生病\n请假时间为：2027年1月9日 | 2027-01-08 | 状态：班主任未查看"));

        // An empty reply is refused with a toast and the screen stays open.
        detail.findViewById(R.id.askleaveinfoitem_activity_submit).performClick();
        assertEquals("请输入回复信息！", lastToast());
        String reply = fresh("同意，早日康复");
        ((EditText) detail.findViewById(R.id.askleaveinfoitem_activity_edit)).setText(reply);
        detail.findViewById(R.id.askleaveinfoitem_activity_submit).performClick();
        waitUntil("the reply is sent", detail::isFinishing);
        assertEquals("发送成功", lastToast());
        // After the reply, isread is 1 alongside the reply text.
        assertEquals(reply + "|1", leave.get("reply") + "|" + leave.get("isread"));

        // The result makes the list reload, and it then shows the reply and the read status.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        waitUntil("the list shows the reply", () -> texts(rows).contains(reply) && texts(rows).contains("状态：班主任已阅"));

        // A teacher who is not the class teacher of the class shown may not reply.
        prefs().setClassmanageName("303班");
        AskLeaveInfoActivity other = openLeaveList();
        ListView otherRows = find(other, R.id.askleave_info_activity_list);
        waitUntil("the request is listed", () -> rows(otherRows) == 1);
        otherRows.performItemClick(otherRows.getChildAt(0), 0, 0);
        assertEquals("无权限批复请假，请联系班主任", lastToast());
    }

    // ---- C4 ----

    @Test
    public void parentsTabPagesAndContactsAParent() {
        String school = signedInAtNewSchool();
        // Each of 12 students gets a parent member with tel 1390000 + (1000 + i), so parent 2 has
        // 13900001002.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> student = server.insert("student", row("schoolid", school, "classname", "301班",
                    "truename", "学生" + i, "relation", "妈妈"));
            Map<String, String> parent = server.insert("member", row("catid", "1", "schoolid", school,
                    "username", "p" + i, "password", "1", "nickname", "", "truename", "家长" + i, "thumb", "",
                    "tel", "1390000" + (1000 + i), "classname", "301班", "studentid", student.get("id"), "status", "0"));
            // Parent i gets i % 3 login rows dated day 1, 2 and so on: parent 1 has one, parent 2
            // has two with the last on day 2, and parent 3 has none.
            for (int n = 0; n < i % 3; n++) {
                server.insert("parent_login", row("uid", parent.get("id"), "time", "2027-01-0" + (n + 1) + " 08:00"));
            }
        }
        ActivityController<CountActivity> shown = Robolectric.buildActivity(CountActivity.class).setup();
        CountActivity tab = shown.get();
        PullToRefreshListView pull = find(tab, R.id.coursetable_gridview0);
        ListView rows = pull.getRefreshableView();
        waitUntil("page 1", () -> rows(rows) == 10);
        assertTrue(texts(rows), texts(rows).startsWith("学生1 | 妈妈 | 登录次数: | 1次 | 2027-01-01 08:00 | 学生2 | 妈妈 | 登录次数: | 2次"));

        layOut(pull);
        // Row 9 is the last of page 1, so the drags that follow start at the end of the list.
        rows.setSelection(9);
        layOut(pull);
        // Offline, the pull-up ends at once, and the page it missed comes with the next one.
        online(false);
        // A drag by -300 is a pull up; offline, it must leave no loading text behind.
        drag(pull, -300);
        assertFalse(texts(pull), texts(pull).contains("正在加载"));
        online(true);
        drag(pull, -300);
        // Back online, the next pull up brings the list to 12 rows, so the page missed offline is
        // not lost.
        waitUntil("page 2 appended", () -> rows(rows) == 12);
        assertEquals("家长1", item(rows, 0).get("truename"));
        assertEquals("家长12", item(rows, 11).get("truename"));

        // Position 1 is parent 2, whose phone number, login count and last login the info dialog
        // shows.
        rows.performItemClick(null, 1, 1);
        AlertDialog info = (AlertDialog) latestDialog();
        TextView message = find(info, android.R.id.message);
        assertEquals("家长姓名：家长2\n学生姓名：学生2\n家庭关系：妈妈\n联系电话：13900001002\n登录帐号：p2\n登录次数：2\n"
                + "最后登录：2027-01-02 08:00", message.getText().toString());
        // The positive button of the info dialog opens the contact dialog.
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog contact = latestDialog();
        contact.findViewById(R.id.contact_dialog_callup).performClick();
        Intent call = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900001002", call.getAction() + " " + call.getData());
        contact.findViewById(R.id.contact_dialog_sms).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(tab).getNextStartedActivity().getAction());
        contact.findViewById(R.id.contact_dialog_message).performClick();
        Intent chat = shadowOf(tab).getNextStartedActivity();
        // The chat screen receives the parent's phone number as its "name" extra.
        assertEquals(TalkActivity.class.getName() + " 13900001002", chat.getComponent().getClassName() + " " + chat.getStringExtra("name"));

        // Back on the tab, the list starts again from page 1.
        shown.pause().resume();
        waitUntil("page 1 again", () -> rows(rows) == 10 && "家长10".equals(item(rows, 9).get("truename")));
    }

    // ---- C5 ----

    /**
     * Teacher 1 at a new school with two classes: in the first 语文 (theirs) Monday and 数学 (teacher 2's) Wednesday,
     * period 1, 英语 (theirs) Tuesday, period 2; in the second 体育 (teacher 2's) Monday, period 1.
     */
    static String timetableSchool() {
        String school = signedInAtNewSchool();
        String klass = fresh("班");
        // The class list holds klass and then klass + "b"; in timetableWithTip, menu item 0 opens
        // the teacher's own timetable and item 2 opens klass + "b".
        prefs().setClassLisName(klass + "," + klass + "b");
        prefs().setClassname(klass);
        prefs().setClassnameChoose(klass);
        server.insert("lesson", row("schoolid", school, "classname", klass, "section", "1", "week", "1", "title", "语文", "uid", "1", "tips", ""));
        server.insert("lesson", row("schoolid", school, "classname", klass, "section", "1", "week", "3", "title", "数学", "uid", "2", "tips", ""));
        server.insert("lesson", row("schoolid", school, "classname", klass, "section", "2", "week", "2", "title", "英语", "uid", "1", "tips", ""));
        server.insert("lesson", row("schoolid", school, "classname", klass + "b", "section", "1", "week", "1", "title", "体育", "uid", "2", "tips", ""));
        return klass;
    }

    static TextView cell(RecyclerView grid, int row, int id) {
        // The row is an adapter position: row 0 is the header and row 1 is period 1. A row that is
        // not laid out has no view holder, and the call then throws NullPointerException.
        return grid.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** The first EditText under a view, e.g. the one a dialog was given as its view. */
    static EditText editText(View v) {
        // Searches depth-first with children in order, so the first EditText found wins; it
        // returns null when the tree has none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    static Map<String, String> weekdays() {
        // The weekday labels for the current week come from the server, so the header checks hold
        // on any date.
        return Common.getDetail(ConfigUtils.baseurl + "index.php?d=android&c=timetable&m=weekdays");
    }

    @Test
    public void timetableWithTip() {
        String klass = timetableSchool();
        CourseDemoActivity a = Robolectric.buildActivity(CourseDemoActivity.class).setup().get();
        RecyclerView grid = find(a, R.id.course_recycler);
        RecyclerView tips = find(a, R.id.course_remember_recycler);
        // The content layout turns visible once the timetable has loaded; the idle then lets the
        // grid bind its rows.
        waitUntil("the class timetable", () -> a.findViewById(R.id.course_content_lay).getVisibility() == View.VISIBLE);
        idle();
        assertEquals(klass, ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        Map<String, String> week = weekdays();
        assertEquals(week.get("week"), ((TextView) a.findViewById(R.id.course_week)).getText().toString());
        String header = "节课 | " + week.get("1") + " | " + week.get("2") + " | " + week.get("3") + " | " + week.get("4")
                + " | " + week.get("5");
        // Only cells with lessons add text: period 1 has 语文 and 数学, and period 2 has 英语.
        assertEquals(header + " | 1 | 语文 | 数学 | 2 | 英语", texts(grid));

        cell(grid, 1, R.id.item_course_wednesday).performClick();
        // No dialog has been shown yet in this test, so null means the tap opened nothing for
        // teacher 2's lesson.
        assertNull("another teacher's lesson takes no tip", latestDialog());
        cell(grid, 1, R.id.item_course_monday).performClick();
        AlertDialog ask = (AlertDialog) latestDialog();
        String tip = fresh("带字典");
        editText(ask.getWindow().getDecorView()).setText(tip);
        // In this screen the positive button sends the tip, which is saved on the 语文 lesson row.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the tip is sent", () -> "提交成功".equals(lastToast()));
        assertEquals(tip, server.first("lesson", "classname", klass, "title", "语文").get("tips"));

        // The teacher's own timetable, chosen from the menu, shows the tip.
        a.findViewById(R.id.toolbar_menu).performClick();
        pickItem(0);
        waitUntil("my timetable", () -> "我的课表".equals(((TextView) a.findViewById(R.id.toolbar_title)).getText().toString())
                && a.findViewById(R.id.course_content_lay).getVisibility() == View.VISIBLE);
        idle();
        // The teacher's own timetable holds only teacher 1's lessons, so 数学 is gone.
        assertEquals(header + " | 1 | 语文 | 2 | 英语", texts(grid));
        assertEquals("周1第1节：" + tip, texts(tips));
        // Only the Monday cell, which has a tip, gets a background; Tuesday's 英语, with no tip, has
        // none.
        assertNotNull(cell(grid, 1, R.id.item_course_monday).getBackground());
        assertNull(cell(grid, 2, R.id.item_course_tuesday).getBackground());

        // Another class's timetable keeps no tip background from the one shown before.
        a.findViewById(R.id.toolbar_menu).performClick();
        pickItem(2);
        waitUntil("the other class", () -> texts(grid).endsWith(" | 1 | 体育"));
        idle();
        // The other class's Monday cell must show no background, although the same cell carried
        // the tip in the timetable shown before.
        assertNull(cell(grid, 1, R.id.item_course_monday).getBackground());
    }

    @Test
    public void timetableOfTeacherWithoutClasses() {
        signedInAtNewSchool();
        // With no class list and no chosen class, the screen shows a toast at once and falls back
        // to the teacher's own timetable.
        prefs().setClassLisName("");
        prefs().setClassnameChoose("");
        CourseDemoActivity a = Robolectric.buildActivity(CourseDemoActivity.class).setup().get();
        assertEquals("暂无授课班级!", lastToast());
        waitUntil("an empty timetable", () -> a.findViewById(R.id.course_content_lay).getVisibility() == View.VISIBLE);
        assertEquals("我的课表", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        // The grid holds a single row, with no lesson rows.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.course_recycler)).getAdapter().getItemCount());
    }

    // ---- C6 ----

    @Test
    public void olderTimetableWithTip() {
        String klass = timetableSchool();
        CourseTableActivity a = Robolectric.buildActivity(CourseTableActivity.class).setup().get();
        GridView grid = find(a, R.id.coursetable_gridview);
        ListView tips = find(a, R.id.coursetable_remind_listview);
        Map<String, String> week = weekdays();
        // The title is the class name and the week label joined by "-"; waiting for it ensures
        // both have loaded.
        waitUntil("the timetable and its week", () -> grid.getAdapter() != null
                && ((TextView) a.findViewById(R.id.head_action_both_title)).getText().toString().equals(klass + "-" + week.get("week")));
        assertEquals("星期一\n" + week.get("1"), ((TextView) a.findViewById(R.id.coursetable_zhouyi)).getText().toString());
        // Ten cells are 2 periods times 5 weekdays, filled row by row: cell 0 is period 1 Monday
        // and cell 6 (5 + 1) is period 2 Tuesday.
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("语文", item(grid, 0).get("title"));
        assertEquals("英语", item(grid, 6).get("title"));

        grid.performItemClick(null, 0, 0);
        AlertDialog ask = (AlertDialog) latestDialog();
        String tip = fresh("交作业本");
        editText(ask.getWindow().getDecorView()).setText(tip);
        // Unlike the newer screen, this dialog sends the tip on its negative button.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the tip is shown", () -> tips.getAdapter().getCount() == 1);
        assertEquals("提交成功", lastToast());
        assertEquals("周1\t第1节语文课:" + tip, texts(tips.getAdapter().getView(0, null, tips)));

        // The own timetable names each lesson's class.
        a.findViewById(R.id.head_action_both_right).performClick();
        pickItem(0);
        // A one-element array, so the lambda can write it; it keeps the first index whose
        // classname is klass and stays -1 until a timetable that names classes has loaded.
        int[] mine = {-1};
        waitUntil("my timetable", () -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                mine[0] = mine[0] < 0 && klass.equals(item(grid, i).get("classname")) ? i : mine[0];
            }
            return mine[0] >= 0;
        });
        assertEquals("语文\n" + klass, texts(grid.getAdapter().getView(mine[0], null, grid)));
    }

    // ---- C7 ----

    @Test
    public void growthMenuOpensEvaluationReport() {
        signedIn("1");
        GrowthSelectActivity menu = Robolectric.buildActivity(GrowthSelectActivity.class).setup().get();
        // The record button only starts RecordActivity; that start is checked and nothing more.
        menu.findViewById(R.id.growthselectactivity_record).performClick();
        assertEquals(RecordActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.growthselectactivity_one_down).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        // This button passes semester "2" to the report screen.
        assertEquals("2", open.getStringExtra("semester"));

        GrowthActivity report = (GrowthActivity) launch(open);
        View page = report.getWindow().getDecorView();
        waitUntil("the report", () -> report.findViewById(R.id.loading).getVisibility() == View.GONE
                && texts(page).contains("姓名：刘小乐"));
        // The age is counted in whole years from the birthday to today, so the check holds in any
        // year.
        int age = java.time.Period.between(java.time.LocalDate.of(2018, 5, 20), java.time.LocalDate.now()).getYears();
        assertTrue(texts(page), texts(page).contains("姓名：刘小乐 | 年龄：" + age + "岁 | 班级：301班"));
        android.widget.ExpandableListAdapter groups = ((android.widget.ExpandableListView) report.findViewById(R.id.growth_xlistview)).getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        // Each group is paired with its first child only, since every section of the report has
        // one entry.
        for (int g = 0; g < groups.getGroupCount(); g++) {
            shown.append(groups.getGroup(g)).append('=').append(groups.getChild(g, 0)).append(';');
        }
        assertEquals("基础素质=身体健康;学科学习=语文良，数学优;综合实践活动=参观科技馆;出勤情况=病假2天;获奖记录=数学竞赛三等奖;"
                + "教师评语=进步很大，继续努力;", shown.toString());

        // The back arrow only closes the menu.
        menu.findViewById(R.id.head_action_backimage).performClick();
        // The back arrow finishes the menu without starting any other screen.
        assertTrue(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    // ---- C8 ----

    @Test
    public void recordsListAndPublishWithPicture() throws Exception {
        signedIn("1");
        // External storage is reported as mounted before the screens start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RecordActivity list = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitUntil("the records", () -> rows(rows) > 0);
        assertTrue(texts(rows), texts(rows).contains("参加学校运动会，获得跳绳第二名 | 2026-11-20"));

        list.findViewById(R.id.head_action_both_right).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        // The editor is built from the intent the list started, so it has the same extras, and its
        // controller is kept for recreating it.
        ActivityController<RecordSendActivity> screen = Robolectric.buildActivity(RecordSendActivity.class, edit.intent).setup();
        RecordSendActivity send = screen.get();
        send.findViewById(R.id.head_action_both_right).performClick();
        assertEquals("请添加文字内容！", lastToast());

        // The recreated editor is returned, and every later step must use it rather than the first
        // instance.
        send = pickGoneThenShootAcrossRecreate(screen);
        File picture = Pictures.add("record.jpg");
        send.findViewById(R.id.recordsendactivity_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The gallery result carries the picture's uri, after which the image view has a drawable.
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Pictures.uri(picture)));
        assertNotNull(((android.widget.ImageView) send.findViewById(R.id.recordsendactivity_image)).getDrawable());
        String title = fresh("今天学会了游泳");
        ((EditText) send.findViewById(R.id.recordsendactivity_content)).setText(title);
        send.findViewById(R.id.head_action_both_right).performClick();
        waitUntil("the record is sent", send::isFinishing);
        assertEquals("发送成功！", lastToast());
        String thumb = server.first("record", "title", title).get("thumb");
        // The uploaded picture's address is under the server's files path, which is the base url
        // with "/public/" replaced by "/files/".
        assertTrue(thumb, thumb.startsWith(server.baseUrl().replace("/public/", "/files/")));

        // The result makes the list reload, so the new record comes first.
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitUntil("the list shows the new record", () -> title.equals(item(rows, 0).get("title")));

        // Offline, a pull-down ends at once.
        online(false);
        PullToRefreshListView pull = find(list, R.id.pull_refresh_list);
        layOut(pull);
        // A drag by +300 is a pull down; offline, it must end without leaving loading text.
        drag(pull, 300);
        assertFalse(texts(pull), texts(pull).contains("正在加载"));
    }

    /**
     * On the record or share editor: a picture gone from the gallery is refused, and a 4:3 photo
     * taken while the system recreates the screen is shown. Returns the recreated screen.
     */
    static <T extends Activity> T pickGoneThenShootAcrossRecreate(ActivityController<T> screen) throws Exception {
        T send = screen.get();
        send.findViewById(R.id.recordsendactivity_photo).performClick();
        // A uri to a picture that is no longer in the gallery is refused with a toast.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Pictures.gone()));
        assertEquals("选择文件不正确", lastToast());
        // a photo taken while the system recreates the screen is shown
        send.findViewById(R.id.recordsendactivity_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(send).getNextStartedActivityForResult();
        // The camera intent is given a 1600 by 1200 size, a 4:3 photo, before the screen is
        // recreated.
        MoreJobsTest.photoFor(shot.intent, 1600, 1200);
        // Recreating replaces the activity, so send is reassigned and the camera result goes to
        // the new instance.
        send = screen.recreate().get();
        shadowOf(send).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) send.findViewById(R.id.recordsendactivity_image)).getDrawable()).getBitmap();
        // Checks the shape without fixing the size: for 1600 by 1200, width times 3 is 4800 and
        // height times 4 is 4800.
        assertEquals(shown.getWidth() * 3, shown.getHeight() * 4);
        return send;
    }
}
