/*
 * Tests for the teacher app's chat, contact and class-group screens, run under Robolectric. Each
 * test seeds rows into the shared `server` tables through `member`, `teacher`, `talk` and
 * `groupTalk`, launches an activity, acts on it through the helpers, then asserts on list
 * adapters, toasts, started intents and server rows. `pullDown` dispatches raw touch events,
 * `longPress` calls the long-click listener directly, and `confirm` taps the newest AlertDialog.
 * `recordVoice`, `takePicture` and `pickMissingPicture` feed media into the chat screens. Work
 * that finishes later is checked with `await`, which moves the main looper clock 20 ms before each
 * poll, so posted callbacks run between checks.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.activity.CommunicationActivity;
import com.edu.pub.teacher.activity.CommunicationDemoActivity;
import com.edu.pub.teacher.activity.ContactsActivity;
import com.edu.pub.teacher.activity.ContactsGroupActivity;
import com.edu.pub.teacher.activity.ContactsSearchActivity;
import com.edu.pub.teacher.activity.ImageViewPreview;
import com.edu.pub.teacher.activity.TalkActivity;
import com.edu.pub.teacher.activity.TalkGroupActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.http.HttpManage;
import com.edu.pub.teacher.model.MessageItem;
import com.edu.pub.teacher.pulllistview.PullToRefreshExpandableListView;
import com.edu.pub.teacher.pulllistview.PullToRefreshListView;
import com.edu.pub.teacher.service.MediaService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B5 and B10: chats, contacts, class groups and friend search, against the school stand-in. */
public class MessageJobsTest extends AppTestBase {

    /**
     * Seeds twelve alternating messages with a new teacher, then checks three things: paging of 10
     * rows plus 2 older ones on a pull, sending text with one emoticon, and that only a loaded
     * message of one's own offers deletion.
     */
    @Test
    public void oneToOneChatPagesSendsWithEmoticonAndDeletesOwnMessage() {
        signedIn("1");
        String p = member("2", "陈老师");
        // Even i sends from user 1 to p and odd i from p to user 1, so messages 2, 4, …, 12 belong
        // to the signed-in user.
        for (int i = 1; i <= 12; i++) {
            talk(i % 2 == 0 ? "1" : p, i % 2 == 0 ? p : "1", "第" + i + "条");
        }
        Activity a = launch(new Intent(app(), TalkActivity.class).putExtra("name", "陈老师").putExtra("to_uid", p));
        ListView list = list(a);
        // The first load shows 10 of the 12 rows. After the pull the other 2 arrive, and row 0
        // becomes message 1, the oldest.
        await("page 1", () -> count(list) == 10);
        pullDown(a.findViewById(R.id.pull_refresh_list));
        await("older page", () -> count(list) == 12);
        assertEquals("第1条", ((TextView) row(list, 0).findViewById(R.id.talk_content)).getText().toString());

        // The emoticon pages are added to the ViewPager after the panel opens, so the test waits
        // for a child before reading page 0's grid.
        a.findViewById(R.id.talk_expressionbut).performClick();
        EditText message = (EditText) a.findViewById(R.id.message);
        message.setText("你好");
        ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
        await("emoticons", () -> pages.getChildCount() > 0);
        GridView faces = (GridView) pages.getChildAt(0);
        // Clicking grid position 1 appends "f001" to the typed text. The sent row must show
        // "你好f001" with exactly one ImageSpan within its six characters.
        faces.performItemClick(null, 1, 1);
        a.findViewById(R.id.submit).performClick();
        // The server row is matched on the full title, so the emoticon code must reach the server
        // as plain text.
        await("stored", () -> server.first("talk", "from_uid", "1", "to_uid", p, "title", "你好f001") != null);
        // Index 12 is the thirteenth row: the new message placed after the 12 loaded ones, in the
        // right-hand bubble.
        TextView sent = (TextView) row(list, 12).findViewById(R.id.talk_content_right);
        assertEquals("你好f001", sent.getText().toString());
        assertEquals(1, ((Spanned) sent.getText()).getSpans(0, 6, ImageSpan.class).length);
        // Long-pressing the message just sent opens no dialog. getLatestDialog is still null
        // because nothing has shown one earlier in this test.
        longPress(list, 12);
        assertNull(ShadowDialog.getLatestDialog());

        // The id is taken before deleting, so the absence check afterwards targets exactly this
        // row.
        String id = server.first("talk", "title", "第12条", "to_uid", p).get("id");
        // Row 11 is message 12, sent by user 1 because i was even, so its long press brings a
        // delete confirmation.
        longPress(list, 11);
        confirm();
        await("deleted", () -> "删除成功！".equals(lastToast()));
        assertNull(server.first("talk", "id", id));
        // 13 rows minus the deleted one leaves 12.
        assertEquals(12, count(list));
    }

    /**
     * On an empty chat, sends a voice clip and a picture. It then checks that tapping them starts
     * playback through MediaService and opens the preview, and that a gallery entry that no longer
     * resolves is refused with a toast.
     */
    @Test
    public void oneToOneChatSendsVoiceAndPictureAndPlaysAndPreviewsThem() throws Exception {
        signedIn("1");
        String p = member("2", "周老师");
        Activity a = launch(new Intent(app(), TalkActivity.class).putExtra("name", "周老师").putExtra("to_uid", p));
        ListView list = list(a);
        // A non-null adapter marks that the empty history has loaded. `count` returns -1 until
        // then, so a check for 0 rows could not tell the two states apart.
        await("empty history", () -> list.getAdapter() != null);
        recordVoice(a, 0);
        // audio_time "2" follows from recordVoice holding the button for 2.1 seconds of wall-clock
        // time.
        await("voice stored", () -> server.first("talk", "from_uid", "1", "to_uid", p, "audio_time", "2") != null);
        await("voice shown", () -> count(list) == 1);
        // Tapping the right-hand audio icon hands the .amr path to MediaService through a started
        // service intent.
        row(list, 0).findViewById(R.id.talk_iv_rightaudio).performClick();
        Intent play = shadowOf((android.app.Application) app()).getNextStartedService();
        assertEquals(MediaService.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("path").endsWith(".amr"));

        File big = takePicture(a);
        // The picture row is the one with an empty audio field. The last path segment of its thumb
        // URL names the uploaded file inside server.fileDir().
        await("picture stored", () -> server.first("talk", "from_uid", "1", "to_uid", p, "audio", "") != null);
        String url = server.first("talk", "from_uid", "1", "to_uid", p, "audio", "").get("thumb");
        File uploaded = new File(server.fileDir(), url.substring(url.lastIndexOf('/') + 1));
        // The uploaded file must be smaller than the original, which takePicture made larger than
        // 1,024,000 bytes, so the chat shrinks pictures before upload.
        assertTrue(uploaded.length() < big.length());
        await("picture shown", () -> count(list) == 2);
        row(list, 1).findViewById(R.id.talk_right_image).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(url, preview.getStringExtra("thumb"));
        // pickMissingPicture returns a gallery Uri that no longer resolves. The chat must answer
        // with the toast rather than fail.
        pickMissingPicture(a);
        assertEquals("选择文件不正确", lastToast());
    }

    /**
     * Class group chat. A parent's message is labelled by child and relation, own messages are
     * deleted one after another, a voice clip is sent, and tapping a parent's avatar opens a
     * one-to-one chat with that parent.
     */
    @Test
    public void classGroupChatShowsParentsSendsVoiceAndDeletesOwnMessages() throws Exception {
        signedIn("1");
        // nanoTime modulo 100000 gives a class name unlikely to exist from earlier runs. A value
        // ending in 42017, for example, gives "942017班". This keeps the history to the three rows
        // seeded here.
        String cls = "9" + (System.nanoTime() % 100000) + "班";
        // The student row links the parent to a child and a relation. The group chat then labels
        // the parent as truename + "的" + relation, which gives "吴小宇的爸爸".
        String parent = member("1", "吴军");
        Map<String, String> st = new LinkedHashMap<>();
        st.put("schoolid", "12");
        st.put("classname", cls);
        st.put("truename", "吴小宇");
        st.put("parentid", parent);
        st.put("relation", "爸爸");
        server.insert("student", st);
        groupTalk(parent, cls, "老师辛苦了");
        String first = groupTalk("1", cls, "明天带水彩笔").get("id");
        String second = groupTalk("1", cls, "后天交作业").get("id");
        Activity a = launch(new Intent(app(), TalkGroupActivity.class).putExtra("name", cls).putExtra("to_tag", "12_9"));
        ListView list = list(a);
        await("history", () -> count(list) == 3);
        assertEquals("吴小宇的爸爸", ((TextView) row(list, 0).findViewById(R.id.talk_username)).getText().toString());

        // Row 1 is user 1's first message. Once it is deleted, the second one moves up to row 1,
        // so the same long press then reaches it.
        longPress(list, 1);
        confirm();
        await("first deleted", () -> server.first("talk_group", "id", first) == null && count(list) == 2);
        longPress(list, 1);
        confirm();
        await("second deleted", () -> server.first("talk_group", "id", second) == null);

        recordVoice(a, 100);
        await("voice stored", () -> server.first("talk_group", "classname", cls, "uid", "1", "audio_time", "2") != null);
        await("voice shown", () -> count(list) == 2);
        // Row 1 is now the voice clip just sent. The dialog is saved so the next check can prove
        // that a long press on that row opens no new one.
        Dialog asked = ShadowDialog.getLatestDialog();
        longPress(list, 1);
        assertEquals(asked, ShadowDialog.getLatestDialog());
        pickMissingPicture(a);
        assertEquals("选择文件不正确", lastToast());
        // Tapping the avatar on a left-hand (incoming) row starts TalkActivity with the parent's
        // id as to_uid.
        row(list, 0).findViewById(R.id.talk_usericon_left).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(parent, chat.getStringExtra("to_uid"));
    }

    /**
     * The contacts tab shows four groups: friends, teachers and user 1's two classes. Each header
     * carries a member count, and tapping a class member opens a chat.
     */
    @Test
    public void contactsTabListsFriendsTeachersAndTheTeachersClassesAndOpensAChat() {
        signedIn("1");
        Activity a = launch(new Intent(app(), CommunicationDemoActivity.class));
        ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.communication2_exlist);
        await("contacts", () -> groups.getExpandableListAdapter().getGroupCount() == 4);
        String titles = "";
        // Joins each group header's text with ";" so one assertEquals checks all four headers in
        // order.
        for (int g = 0; g < 4; g++) {
            titles += texts(groups.getExpandableListAdapter().getGroupView(g, false, null, groups)) + ";";
        }
        // The teacher count is read from the server at assertion time, because other tests keep
        // adding teachers to school 12.
        assertEquals("我的好友 [ 2 ];教师 [ " + server.find("member", "catid", "2", "schoolid", "12").size()
                + " ];301班 [ 1 ];302班 [ 1 ];", titles);
        groups.expandGroup(2);
        assertEquals("李芳", texts(groups.getExpandableListAdapter().getChildView(2, 0, true, null, groups)));
        // With only group 2 expanded, the flat positions are 0–2 for the three group headers and 3
        // for group 2's first child, "李芳". That child's chat intent carries to_uid "11".
        groups.performItemClick(null, 3, 0);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals("李芳", chat.getStringExtra("name"));
        assertEquals("11", chat.getStringExtra("to_uid"));
    }

    /**
     * Two unread messages saved under tag "12_301" add "2" to class 301's row. Opening that class
     * starts TalkGroupActivity and removes the count.
     */
    @Test
    public void classGroupListShowsUnreadCountsAndOpeningAClassClearsIt() {
        signedIn("1");
        MyApplication.getInstance().getMessageDB().saveMsg("12_301", new MessageItem(1, "", 0, "你好", "", true, 1));
        MyApplication.getInstance().getMessageDB().saveMsg("12_301", new MessageItem(1, "", 0, "在吗", "", true, 1));
        Activity a = launch(new Intent(app(), ContactsGroupActivity.class));
        ListView list = list(a);
        assertEquals("301班 | 2", texts(row(list, 0)));
        assertEquals("302班", texts(row(list, 1)));
        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(TalkGroupActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("301班", chat.getStringExtra("name"));
        assertEquals("12_301", chat.getStringExtra("to_tag"));
        // The row is fetched again after the click, because `row` inflates a fresh view each time.
        assertEquals("301班", texts(row(list, 0)));
    }

    /**
     * From a friendless teacher, searches first for a name nobody has, then for a unique name
     * matching two members. It adds the first as a friend and checks the contacts tab after
     * returning.
     */
    @Test
    public void searchFindsPeopleAndAddsAFriendOrSaysThereIsNoOne() {
        String me = teacher();
        signedIn(me);
        // The nanoTime suffix makes the keyword match only the two members created here, name and
        // name+"乙", so the result count is 2.
        String name = "搜索" + System.nanoTime();
        member("1", name);
        member("1", name + "乙");
        Activity contacts = launch(new Intent(app(), CommunicationDemoActivity.class));
        ExpandableListView groups = (ExpandableListView) contacts.findViewById(R.id.communication2_exlist);
        await("contacts", () -> groups.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("我的好友 [ 0 ]", texts(groups.getExpandableListAdapter().getGroupView(0, false, null, groups)));
        contacts.findViewById(R.id.communication2_search_btn).performClick();
        // The search screen is started for a result. The test launches that intent itself and
        // later hands its result code back to the contacts screen.
        Intent search = shadowOf(contacts).getNextStartedActivityForResult().intent;
        Activity a = launch(search);
        EditText keywords = (EditText) a.findViewById(R.id.contacts_search_activity_edit);
        keywords.setText("没有这个人" + System.nanoTime());
        a.findViewById(R.id.contacts_search_activity_submit).performClick();
        await("empty result", () -> "暂无用户！".equals(lastToast()));

        keywords.setText(name);
        a.findViewById(R.id.contacts_search_activity_submit).performClick();
        ListView list = (ListView) a.findViewById(R.id.contacts_search_activity_listView);
        await("found", () -> count(list) == 2);
        View row = row(list, 0);
        row.findViewById(R.id.contacts_search_activity_item_add_friend).performClick();
        confirm();
        await("added", () -> "好友添加成功，你们可以进行聊天了".equals(lastToast()));
        assertEquals(name, HttpManage.findFriengList().get(0).getTruename());
        assertEquals(name + " | 好友", texts(row));
        // Passing the old row as convertView re-binds it for position 1. That row must still offer
        // "添加", while the added person shows "好友".
        assertEquals(name + "乙 | 添加", texts(list.getAdapter().getView(1, row, list)));
        // The back key finishes the search screen. Delivering its result to the contacts screen
        // makes that screen reload, and the friend count becomes 1.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(contacts).receiveResult(search, shadowOf(a).getResultCode(), null);
        await("friend listed", () -> "我的好友 [ 1 ]".equals(texts(groups.getExpandableListAdapter().getGroupView(0, false, null, groups))));
    }

    /**
     * Checks the two older contact screens. CommunicationActivity started offline shows its list
     * at once without the progress wheel, then loads after a pull once the network is back.
     * ContactsActivity loads on its own, and a pull adds no header views.
     */
    @Test
    public void olderContactsScreensListFriendsByNameAndOpenAChat() {
        signedIn("1");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is set to null before launch so the screen starts offline. The saved
        // NetworkInfo is restored before the pull.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity c = launch(new Intent(app(), CommunicationActivity.class));
        View pull = c.findViewById(R.id.pullrefresh_list);
        assertEquals(View.GONE, c.findViewById(R.id.communication_progress_wheel).getVisibility());
        assertEquals(View.VISIBLE, pull.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        pullDown(pull);
        ExpandableListView g1 = ((PullToRefreshExpandableListView) pull).getRefreshableView();
        await("contacts", () -> g1.getExpandableListAdapter() != null && g1.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals("赵刚", texts(g1.getExpandableListAdapter().getChildView(0, 0, false, null, g1)));
        // Group 2's first child is a parent, named from the child's truename and relation.
        assertEquals("张小明的妈妈", texts(g1.getExpandableListAdapter().getChildView(2, 0, false, null, g1)));
        g1.expandGroup(0);
        // After group 0 is expanded, flat position 1 is its first child, whose chat opens with
        // to_uid "2".
        g1.performItemClick(null, 1, 0);
        assertEquals("2", shadowOf(c).getNextStartedActivity().getStringExtra("to_uid"));

        Activity old = launch(new Intent(app(), ContactsActivity.class));
        ExpandableListView g2 = (ExpandableListView) old.findViewById(R.id.growth_xlistview);
        await("contacts 2", () -> g2.getExpandableListAdapter() != null && g2.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals("李芳", texts(g2.getExpandableListAdapter().getChildView(0, 1, false, null, g2)));
        pullDown(g2);
        assertEquals(0, g2.getHeaderViewsCount());
    }

    /**
     * Recreates each screen while it shows a loading dialog and while the camera app is in front.
     * The dialog must close with the old screen, and both pictures must still reach the server.
     */
    @Test
    public void turningTheScreenWhileContactsLoadOrAPictureSendsLeavesNoDialogOpen() throws Exception {
        signedIn("1");
        String p = member("2", "孙老师");
        // Counting the existing class 301 group rows first lets the final check expect exactly one
        // more.
        int groupTalks = server.find("talk_group", "classname", "301班").size();
        synchronized (server) { // the school answers only after each screen has turned
            turn(Robolectric.buildActivity(ContactsActivity.class).setup());
            ActivityController<TalkActivity> chat = Robolectric.buildActivity(TalkActivity.class,
                    new Intent(app(), TalkActivity.class).putExtra("name", "孙老师").putExtra("to_uid", p)).setup();
            // each screen is also recreated while the camera app is in front; the picture is still sent
            takePicture(chat.get(), chat);
            turn(chat);
            ActivityController<TalkGroupActivity> group = Robolectric.buildActivity(TalkGroupActivity.class,
                    new Intent(app(), TalkGroupActivity.class).putExtra("name", "301班").putExtra("to_tag", "12_301")).setup();
            takePicture(group.get(), group);
            turn(group);
        }
        // This wait sits after the synchronized block. Only from here can the held server answers
        // go out and the uploads land.
        await("pictures sent", () -> server.first("talk", "from_uid", "1", "to_uid", p) != null
                && server.find("talk_group", "classname", "301班").size() == groupTalks + 1);
    }

    /**
     * A one-to-one send and a group send that the server rejects must each toast the failure and
     * leave the send button enabled for another try.
     */
    @Test
    public void aFailedSendSaysSoAndLetsTheTeacherSendAgain() {
        signedIn("1");
        Activity a = launch(new Intent(app(), TalkActivity.class).putExtra("name", "无人").putExtra("to_uid", "999999"));
        await("history", () -> list(a).getAdapter() != null);
        ((EditText) a.findViewById(R.id.message)).setText("在吗");
        View submit = a.findViewById(R.id.submit);
        submit.performClick();
        await("failure", () -> "发送失败".equals(lastToast()));
        assertTrue(submit.isEnabled());

        // For the group part, the sender is a fresh teacher whose member row is then removed from
        // the server, so the group send fails.
        String gone = teacher();
        signedIn(gone);
        server.table("member").remove(server.first("member", "id", gone));
        // Clears the first part's identical failure toast, so the group wait cannot pass on the
        // old one.
        ShadowToast.reset();
        Activity g = launch(new Intent(app(), TalkGroupActivity.class).putExtra("name", "301班").putExtra("to_tag", "12_301"));
        await("group history", () -> list(g).getAdapter() != null);
        ((EditText) g.findViewById(R.id.message)).setText("在吗");
        View send = g.findViewById(R.id.submit);
        send.performClick();
        await("group failure", () -> "发送失败".equals(lastToast()));
        assertTrue(send.isEnabled());
    }

    /**
     * A new intent naming another class moves an open group chat to that class. Its history is
     * shown, and a message typed afterwards is stored under the new class.
     */
    @Test
    public void aGroupNotificationForAnotherClassSwitchesTheOpenGroupChatToThatClass() {
        signedIn("1");
        // Built from the same nanoTime value, "8"+digits is the class with one message, while
        // "7"+"8"+digits, opened first with tag 12_7, has none.
        String other = "8" + (System.nanoTime() % 100000) + "班";
        groupTalk("11", other, "请问明天几点放学");
        ActivityController<TalkGroupActivity> c = Robolectric.buildActivity(TalkGroupActivity.class,
                new Intent(app(), TalkGroupActivity.class).putExtra("name", "7" + other).putExtra("to_tag", "12_7")).setup();
        ListView list = list(c.get());
        // count returns -1 without an adapter, so 0 here means the empty history has loaded.
        await("empty class", () -> count(list) == 0);
        c.newIntent(new Intent(app(), TalkGroupActivity.class).putExtra("name", other).putExtra("to_tag", "12_8"));
        await("other class", () -> count(list) == 1);
        ((EditText) c.get().findViewById(R.id.message)).setText("四点半");
        c.get().findViewById(R.id.submit).performClick();
        await("sent to it", () -> server.first("talk_group", "classname", other, "title", "四点半") != null);
    }

    // ---- helpers ----

    /** A new member of school 12 (catid 2 teacher, 1 parent); returns its id. */
    static String member(String catid, String name) {
        // Every member gets a unique username from nanoTime and an empty thumb. The id comes from
        // the row the server insert returns.
        Map<String, String> m = new LinkedHashMap<>();
        m.put("catid", catid);
        m.put("schoolid", "12");
        m.put("username", "u" + System.nanoTime());
        m.put("truename", name);
        m.put("thumb", "");
        return server.insert("member", m).get("id");
    }

    /** A new teacher of class 301 with no friends yet. */
    static String teacher() {
        // Builds a teacher of school 12 with blank nickname, sign and phone, managing class 301
        // and teaching none, by setting fields on the row server.first returns.
        String id = member("2", "新老师");
        Map<String, String> m = server.first("member", "id", id);
        m.put("nickname", "");
        m.put("sign", "");
        m.put("tel", "");
        m.put("manage_class", "301");
        m.put("teach_class", "");
        return id;
    }

    /**
     * Fills a text-only one-to-one message with empty media fields and a fixed addtime. The
     * returned row carries the new id.
     */
    static Map<String, String> talk(String from, String to, String title) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("from_uid", from);
        t.put("to_uid", to);
        t.put("title", title);
        t.put("audio", "");
        t.put("audio_time", "");
        t.put("thumb", "");
        t.put("addtime", "2016-03-10 09:00");
        return server.insert("talk", t);
    }

    /**
     * Same as talk for a class group message, keyed by sender uid, class name and school 12.
     */
    static Map<String, String> groupTalk(String uid, String cls, String title) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("uid", uid);
        t.put("classname", cls);
        t.put("schoolid", "12");
        t.put("title", title);
        t.put("audio", "");
        t.put("audio_time", "");
        t.put("thumb", "");
        t.put("addtime", "2016-03-10 09:00");
        return server.insert("talk_group", t);
    }

    /** Like waitUntil, letting the clock run so that delayed posts and layout happen. */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        // The clock moves 20 ms on each poll, so Handler posts with delays run even when nothing
        // else drives the looper.
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static int count(AdapterView<?> list) {
        // Returns -1 when no adapter is set, so "not loaded" is distinct from "loaded and empty".
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The row as the list shows it. */
    static View row(AdapterView<?> list, int position) {
        // Passes a null convertView, so each call inflates and binds a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    /** Drags a pull-to-refresh list down from its top and lets go: the pull for older messages, or to load again. */
    static void pullDown(View pull) {
        // Press at y 10, drag to y 400 and release: a 390-pixel downward pull, with event times of
        // 0, 10 and 20 ms.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    static void longPress(ListView list, int position) {
        // Calls the listener directly, passing position as the id too. No touch timing is
        // involved.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /** Taps OK in the dialog on screen. */
    static void confirm() {
        // Casts to the support AlertDialog, so the newest dialog must be one. The positive button
        // is the one tapped.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Holds the voice button for two seconds (the chat times it by the wall clock), the microphone writing the file, moving the finger a little at height y. */
    static void recordVoice(Activity a, int y) throws Exception {
        // External storage is marked mounted before recording starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // talk_choice switches the input bar to voice mode, which exposes talk_audio.
        a.findViewById(R.id.talk_choice).performClick();
        View button = a.findViewById(R.id.talk_audio);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The private audiofiletemppath is read after ACTION_DOWN, when the press has started a
        // recording. A short file beginning with the AMR header is written there because no
        // microphone writes under Robolectric.
        Field f = a.getClass().getDeclaredField("audiofiletemppath");
        f.setAccessible(true);
        Files.write(new File((String) f.get(a)).toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        // A real 2.1-second sleep is needed because the chat measures the hold by wall clock. The
        // server then records audio_time "2".
        Thread.sleep(2100);
        // The move and release stay 5 pixels below the press point.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y + 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y + 5, 0));
    }

    /** Turns the screen while its dialog shows: the dialog goes with the screen. */
    static void turn(ActivityController<?> c) {
        // A dialog must be showing before the recreate. Afterwards that same Dialog object must no
        // longer show.
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        c.recreate();
        assertFalse(busy.isShowing());
    }

    /** Picks from the gallery a picture that it no longer lists. */
    static void pickMissingPicture(Activity a) {
        a.findViewById(R.id.talk_selectimage_photo).performClick();
        // The gallery pick is answered RESULT_OK with a Uri from Pictures.gone().
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Pictures.gone()));
    }

    /** Takes a picture of over 1 MB with the camera the chat starts; returns a copy of it. */
    static File takePicture(Activity a) throws Exception {
        return takePicture(a, null);
    }

    /** The same, the system recreating the chat's screen, when given, while the camera app is in front. */
    static File takePicture(Activity a, ActivityController<? extends Activity> screen) throws Exception {
        // Pictures.install runs before the camera button is clicked.
        Pictures.install();
        a.findViewById(R.id.talk_selectimage_camera).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The chat must ask for ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT Uri, and the photo is
        // written to that Uri's path.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        // Seed 7 gives repeatable random opaque pixels. 2000×1500 pixels of noise compress poorly,
        // so the quality-95 JPEG exceeds 1,024,000 bytes, as asserted.
        Random random = new Random(7);
        int[] pixels = new int[2000 * 1500];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        photo.setPixels(pixels, 0, 2000, 0, 0, 2000, 1500);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        // The copy is taken before the result is delivered, so the size comparison does not depend
        // on what the chat later does to the original file.
        File copy = File.createTempFile("photo", ".jpg");
        Files.copy(new File(out.getPath()).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        assertTrue(copy.length() > 1024 * 1000);
        if (screen != null) {
            // When a controller is given, the result goes to the recreated instance, not the one
            // that started the camera.
            a = screen.recreate().get();
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        return copy;
    }
}
