/*
 * Exercises the news and notice lists, their detail web pages, and the XG and JPush message
 * handling against the in-process server. Before each test, the static singletons of the three
 * fragments and of MessageManager are cleared and JGMessageReceiver's list is emptied, so the
 * tests start from the same state. Each test then signs in as user 1. Push messages are delivered
 * through the libraries' delivery calls. notification waits for a status bar entry by title, and
 * opens reads the intent behind its tap. The private helpers at the end simulate gestures on the
 * lists: scrolling to the end, dragging up, pulling up for the next page and pulling down while
 * offline.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.activity.AskLeaveInfoActivity;
import com.edu.pub.teacher.activity.InformationActivity;
import com.edu.pub.teacher.activity.InformationDemoActivity;
import com.edu.pub.teacher.activity.InformationItemActivity;
import com.edu.pub.teacher.activity.InformationItemDemoActivity;
import com.edu.pub.teacher.activity.InformationNoticeActivity;
import com.edu.pub.teacher.activity.MainTabActivity;
import com.edu.pub.teacher.activity.MyTeachClassActivity;
import com.edu.pub.teacher.activity.TalkActivity;
import com.edu.pub.teacher.activity.TalkGroupActivity;
import com.edu.pub.teacher.activity.TipsActivity;
import com.edu.pub.teacher.activity.chat.ChatActivity;
import com.edu.pub.teacher.activity.fragment.InfoNoticeDemoFragment;
import com.edu.pub.teacher.activity.fragment.InfoNoticeFragment;
import com.edu.pub.teacher.activity.fragment.InformationFragment;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.broadcast.JGMessageReceiver;
import com.edu.pub.teacher.message.MessageManager;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.XGPushUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jpush.android.api.JPushInterface;

import static com.edu.pub.teacher.MessageJobsTest.await;
import static com.edu.pub.teacher.MessageJobsTest.count;
import static com.edu.pub.teacher.MessageJobsTest.groupTalk;
import static com.edu.pub.teacher.MessageJobsTest.list;
import static com.edu.pub.teacher.MessageJobsTest.member;
import static com.edu.pub.teacher.MessageJobsTest.row;
import static com.edu.pub.teacher.MessageJobsTest.talk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B6-B9, B11 and B12: news and notices, their detail pages, XG and JPush messages. */
public class InformationPushJobsTest extends AppTestBase {

    /** What a new app process starts with: the singletons of the screens and of the message manager are not made yet. */
    @Before
    public void freshProcess() throws Exception {
        // Each singleton field is reset through setStatic, which reaches it by reflection.
        for (Class<?> c : new Class<?>[] {InformationFragment.class, InfoNoticeFragment.class, InfoNoticeDemoFragment.class}) {
            setStatic(c, "mFragment", null);
        }
        setStatic(MessageManager.class, "messageManager", null);
        // JGList is static, so entries from an earlier test would remain unless it is emptied
        // here.
        JGMessageReceiver.JGList.clear();
        signedIn("1");
    }

    @Test
    public void informationTabListsNewsAndNoticesLoadsMoreAndOpensAnItem() throws Exception {
        Activity a = launch(new Intent(app(), InformationDemoActivity.class));
        ListView news = (ListView) a.findViewById(R.id.information_fragment_list);
        // The first news page shows 11 rows. A scroll to the end brings 13, and a further scroll
        // finds nothing new and raises the end toast.
        await("news", () -> count(news) == 11);
        assertEquals("校园新闻12", ((TextView) row(news, 0).findViewById(R.id.item_information_title)).getText().toString());
        scrollToEnd(news);
        await("more news", () -> count(news) == 13);
        scrollToEnd(news);
        await("end", () -> "已经加载到最后一条".equals(lastToast()));
        assertEquals(13, count(news));
        // Both rows are clicked, but only the next started activity is checked; it must carry news
        // id 812.
        news.performItemClick(null, 12, 0);
        news.performItemClick(null, 0, 0);
        assertEquals("812", shadowOf(a).getNextStartedActivity().getStringExtra("news_id"));

        ((TabLayout) a.findViewById(R.id.information_tablayout)).getTabAt(1).select();
        ListView notices = (ListView) a.findViewById(R.id.notice_fragment_list);
        await("notices", () -> count(notices) > 2);
        View spring = row(notices, at(notices, "822"));
        assertEquals("春游通知", ((TextView) spring.findViewById(R.id.item_fragment_notice_content)).getText().toString());
        assertEquals("时间：2016-03-09 16:00", ((TextView) spring.findViewById(R.id.item_fragment_notice_time)).getText().toString());
        notices.performItemClick(null, at(notices, "822"), 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("822", detail.getStringExtra("news_id"));
    }

    @Test
    public void noticeListsAskForTheNextPageOnceWhileItIsOnItsWay() {
        // User 2 with 303班 topped up to 21 notices gives a first page of 11 rows and a count of 21
        // after exactly one more page.
        signedIn("2");
        notices303();
        Activity a = launch(new Intent(app(), InformationDemoActivity.class));
        ((TabLayout) a.findViewById(R.id.information_tablayout)).getTabAt(1).select();
        ListView notices = (ListView) a.findViewById(R.id.notice_fragment_list);
        await("notices", () -> count(notices) == 11);
        scrollToEnd(notices);
        // Another rest at the end while the page is on its way must not ask again; had it done so,
        // drain would leave more than 21 rows.
        cameToRest(notices);
        drain();
        assertEquals(21, count(notices));

        // The grid fragment goes into a bare FragmentActivity, and executePendingTransactions
        // makes its view exist before findViewById runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, InfoNoticeDemoFragment.getInstance()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        AbsListView grid = (AbsListView) host.findViewById(R.id.notice_demo_fragment_gridview);
        await("notice grid", () -> count(grid) == 11);
        // The grid is scrolled by touch, so its scroll listener sees a real drag. Two rest events
        // while loading must still add only one page, for 21.
        dragUp(grid);
        await("grid end", () -> grid.getLastVisiblePosition() == count(grid) - 1);
        cameToRest(grid);
        cameToRest(grid);
        drain();
        assertEquals(21, count(grid));
    }

    @Test
    public void aNoticeDetailPageLoadsTheServersPage() throws Exception {
        Activity a = launch(new Intent(app(), InformationItemActivity.class).putExtra("news_id", "821"));
        // The web view must load the detail URL built from baseurl and the news_id extra.
        String url = shadowOf((WebView) a.findViewById(R.id.newsdetial_webview)).getLastLoadedUrl();
        assertEquals(ConfigUtils.baseurl + "index.php?d=android&c=news&m=detail&id=821", url);
        // Fetching the same URL directly confirms that the served page carries the notice text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("本周五下午开家长会"));
        }
    }

    @Test
    public void xgRegistersAndItsNoticeLeaveAndAttendanceMessagesRaiseTheirNotifications() throws Exception {
        XGPushUtils.register();
        // The token is stored asynchronously, so the test waits for the preference to be non-empty
        // before comparing it with the library's token.
        await("token stored", () -> !prefs().XGTokenId().isEmpty());
        assertEquals(XGPushConfig.getToken(app()), prefs().XGTokenId());
        // pushtime is in whole seconds.
        long now = System.currentTimeMillis() / 1000;
        // Carries null custom content; nothing is asserted for it, but the messages after it must
        // still be handled.
        XGPushManager.deliverTextMessage(app(), "无附加内容", "", null);

        // A notice with window "1" raises a notification that opens the detail for id 821, and it
        // also starts TipsActivity from the application.
        XGPushManager.deliverTextMessage(app(), "家长会通知", "", "{\"type\":\"notice\",\"id\":\"821\",\"pushtime\":\"" + now + "\",\"window\":\"1\"}");
        Intent open = opens(notification("家长会通知"));
        assertEquals(InformationItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("821", open.getStringExtra("news_id"));
        Intent popup = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        assertEquals(TipsActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("821", popup.getStringExtra("id"));

        // In the custom content, type leave leads to AskLeaveInfoActivity and type inout_stat
        // leads to MyTeachClassActivity.
        XGPushManager.deliverTextMessage(app(), "张小明请假", "", "{\"type\":\"leave\",\"pushtime\":\"" + now + "\"}");
        assertEquals(AskLeaveInfoActivity.class.getName(), opens(notification("张小明请假")).getComponent().getClassName());
        XGPushManager.deliverTextMessage(app(), "今日考勤", "", "{\"type\":\"inout_stat\",\"pushtime\":\"" + now + "\"}");
        assertEquals(MyTeachClassActivity.class.getName(), opens(notification("今日考勤")).getComponent().getClassName());

        XGPushManager.deliverNotification(app(), "春游通知", "下周三", "{\"type\":\"notice\",\"id\":\"822\"}");
        // Sending the notification's content intent is what brings up the popup for 822; the test
        // polls for it because it may start after send returns.
        notification("春游通知").contentIntent.send();
        await("popup", () -> {
            Intent tips = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
            return tips != null && "822".equals(tips.getStringExtra("id"));
        });

        // showMessage shows a dialog whose title and content views carry the two given strings.
        MessageManager.getInstance().showMessage(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "放假通知", "明天放假一天");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("放假通知", ((TextView) shown.findViewById(R.id.message_lay_title)).getText().toString());
        assertEquals("明天放假一天", ((TextView) shown.findViewById(R.id.message_lay_content)).getText().toString());
    }

    /** Robolectric's sound pool, keeping the pool that loaded a sound last, so a test can tell it that the sound has loaded. */
    @Implements(SoundPool.class)
    public static class LastSoundPool extends ShadowSoundPool {
        /**
         * Static so the test can reach the pool the app made; it is reset to null before each push
         * that should load a sound.
         */
        static LastSoundPool last;

        @Implementation
        protected int load(Context context, int resId, int priority) {
            // Recorded before delegating to the shadow's load.
            last = this;
            return super.load(context, resId, priority);
        }
    }

    @Test
    @Config(shadows = LastSoundPool.class)
    public void chatAndNoticeSoundsPlayOnceTheirClipHasLoaded() {
        // Switches on the talk-voice preference before the chat message arrives.
        prefs().setHaveTalkVoice(true);
        LastSoundPool.last = null;
        jpush("私信", "{\"type\":\"private\",\"id\":\"\",\"from_uid\":\"2\",\"title\":\"明天见\"}");
        await("chat sound loading", () -> LastSoundPool.last != null);
        // Nothing plays while the clip is still loading; notifyResourceLoaded with success is what
        // triggers the play.
        assertFalse(LastSoundPool.last.wasResourcePlayed(R.raw.weibo_m));
        LastSoundPool.last.notifyResourceLoaded(R.raw.weibo_m, true);
        assertTrue(LastSoundPool.last.wasResourcePlayed(R.raw.weibo_m));

        LastSoundPool.last = null;
        // The same rule is checked on the XG notice path, which needs the token registered first.
        XGPushUtils.register();
        await("token stored", () -> !prefs().XGTokenId().isEmpty());
        XGPushManager.deliverNotification(app(), "春游通知", "下周三", "{\"type\":\"notice\",\"id\":\"822\"}");
        await("notice sound loading", () -> LastSoundPool.last != null);
        assertFalse(LastSoundPool.last.wasResourcePlayed(R.raw.weibo_m));
        LastSoundPool.last.notifyResourceLoaded(R.raw.weibo_m, true);
        assertTrue(LastSoundPool.last.wasResourcePlayed(R.raw.weibo_m));
    }

    @Test
    public void jpushAttendanceNoticeLeaveStatisticsAndGroupMessagesAreAnnounced() throws Exception {
        // Here pushtime and RE_RecordTime are JSON numbers, unlike the quoted strings in the XG
        // messages. inout and inout_stat open MyTeachClassActivity, notice opens the detail with
        // news_id, and leave opens AskLeaveInfoActivity.
        long now = System.currentTimeMillis() / 1000;
        jpush("张小明已到校", "{\"type\":\"inout\",\"RE_RecordTime\":" + now + "}");
        assertEquals(MyTeachClassActivity.class.getName(), opens(notification("张小明已到校")).getComponent().getClassName());
        jpush("运动会通知", "{\"type\":\"notice\",\"id\":\"822\",\"pushtime\":" + now + ",\"window\":\"0\"}");
        assertEquals("822", opens(notification("运动会通知")).getStringExtra("news_id"));
        jpush("陈小红请假", "{\"type\":\"leave\",\"pushtime\":" + now + "}");
        assertEquals(AskLeaveInfoActivity.class.getName(), opens(notification("陈小红请假")).getComponent().getClassName());
        jpush("本周考勤统计", "{\"type\":\"inout_stat\",\"pushtime\":" + now + "}");
        assertEquals(MyTeachClassActivity.class.getName(), opens(notification("本周考勤统计")).getComponent().getClassName());

        // The group message is saved on the server first so that its id exists. The notification
        // is titled after the class, its text puts the sender's name before the message, and a tap
        // opens TalkGroupActivity for tag 12_301.
        String id = groupTalk("11", "301班", "谢谢老师f003").get("id");
        jpush("群消息", "{\"type\":\"group\",\"id\":\"" + id + "\",\"tag\":\"12_301\",\"title\":\"谢谢老师f003\"}");
        Notification n = notification("301班有消息");
        assertEquals("李芳:谢谢老师f003", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = opens(n);
        assertEquals(TalkGroupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("12_301", open.getStringExtra("to_tag"));
        // The message database holds one unread message for the group tag.
        assertEquals(1, MyApplication.getInstance().getMessageDB().getNewCount("12_301"));
    }

    @Test
    public void jpushPrivateMessageOpensTheChatAndAnOpenChatGetsItsOwnWhileTheRestIsHandled() throws Exception {
        String p = member("2", "孙老师");
        String id = talk(p, "1", "明天见").get("id");
        // A private message is titled after the sender's name and counts one unread message for
        // that peer.
        jpush("私信", "{\"type\":\"private\",\"id\":\"" + id + "\",\"from_uid\":\"" + p + "\",\"title\":\"明天见\"}");
        Notification n = notification("孙老师");
        assertEquals("明天见", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, MyApplication.getInstance().getMessageDB().getNewCount(p));

        // Opening the chat from the notification marks the peer's messages read, which takes the
        // count from 1 to 0.
        Activity chat = launch(opens(n));
        assertEquals(TalkActivity.class, chat.getClass());
        assertEquals(0, MyApplication.getInstance().getMessageDB().getNewCount(p));
        ListView list = list(chat);
        await("history", () -> count(list) == 1);
        String id2 = talk(p, "1", "收到请回复").get("id");
        // A second private message arriving while the chat is open is appended to its list, taking
        // it from 1 row to 2.
        jpush("私信", "{\"type\":\"private\",\"id\":\"" + id2 + "\",\"from_uid\":\"" + p + "\",\"title\":\"收到请回复\"}");
        await("in the open chat", () -> count(list) == 2);
        // A notice arriving meanwhile must still raise its own notification, which notification
        // waits for.
        jpush("期中考试通知", "{\"type\":\"notice\",\"id\":\"821\",\"pushtime\":" + System.currentTimeMillis() / 1000 + ",\"window\":\"0\"}");
        notification("期中考试通知");
    }

    @Test
    public void olderNewsAndNoticeListsOpenTheirItems() {
        // With baseurl pointed at the server's files path, the first page fails and the load-error
        // toast appears. pointAt then points the app back at the server, and a pull up loads the
        // rows.
        ConfigUtils.baseurl = "http://127.0.0.1:" + server.port() + "/files/";
        Activity news = launch(new Intent(app(), InformationActivity.class));
        await("no first page", () -> "数据加载有误，请稍候尝试！".equals(lastToast()));
        pointAt(server);
        pullUp(news);
        ListView list = list(news);
        await("news", () -> count(list) == 10);
        // Position 1 of the news list opens news id 811.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("811", shadowOf(news).getNextStartedActivity().getStringExtra("news_id"));
        pullWhileOffline(news);

        // Clears the earlier toasts so that lastToast sees the notice screen's own error toast.
        ShadowToast.reset();
        ConfigUtils.baseurl = "http://127.0.0.1:" + server.port() + "/files/";
        Activity notices = launch(new Intent(app(), InformationNoticeActivity.class));
        await("no first page", () -> "数据加载有误，请稍候尝试！".equals(lastToast()));
        pointAt(server);
        pullUp(notices);
        ListView list2 = list(notices);
        await("notices", () -> count(list2) >= 2);
        list2.performItemClick(null, at(list2, "821"), 0);
        assertEquals("821", shadowOf(notices).getNextStartedActivity().getStringExtra("news_id"));
        pullWhileOffline(notices);
    }

    @Test
    public void videoNewsNoticeGridAndChatKeyboardScreensWork() {
        // The video detail loads both the detail page and the video file from the server.
        Activity video = launch(new Intent(app(), InformationItemDemoActivity.class).putExtra("news_id", "812"));
        WebView web = (WebView) video.findViewById(R.id.newsdetial_webview);
        await("page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("m=detail&id=812"));
        assertEquals("http://127.0.0.1:" + server.port() + "/files/news812.mp4",
                shadowOf((android.widget.VideoView) video.findViewById(R.id.video_buffer_activity)).getVideoURIString());
        // The back image starts an intent; delivered as a new intent to a main screen sitting on
        // tab 0, it must switch that screen to tab 1.
        video.findViewById(R.id.head_action_backimage).performClick();
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        main.get().getTabHost().setCurrentTab(0);
        main.newIntent(shadowOf(video).getNextStartedActivity());
        assertEquals(1, main.get().getTabHost().getCurrentTab());

        ActivityController<FragmentActivity> rotated = Robolectric.buildActivity(FragmentActivity.class).setup();
        rotated.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, InfoNoticeDemoFragment.getInstance()).commit();
        rotated.get().getSupportFragmentManager().executePendingTransactions();
        // recreate() rebuilds the host as a rotation would. The grid's rows must then be inflated
        // with the new host as their context.
        FragmentActivity host = rotated.recreate().get();
        AbsListView grid = (AbsListView) host.findViewById(R.id.notice_demo_fragment_gridview);
        await("notice grid", () -> count(grid) > 2);
        assertSame(host, row(grid, 0).getContext());
        grid.performItemClick(null, at(grid, "822"), 0);
        assertEquals("822", shadowOf(host).getNextStartedActivity().getStringExtra("news_id"));

        Activity chat = launch(new Intent(app(), ChatActivity.class));
        TextView type = (TextView) chat.findViewById(R.id.chat_type_text);
        ((EditText) chat.findViewById(R.id.chat_msg_edit)).setText("你好");
        // With text in the edit box the type label reads as send, and a click sends. With empty
        // text, a click shows the more panel instead.
        assertEquals("发送", type.getText().toString());
        type.performClick();
        assertEquals("send msg", lastToast());
        ((EditText) chat.findViewById(R.id.chat_msg_edit)).setText("");
        type.performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_more_lay).getVisibility());
    }

    // ---- helpers ----

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // A null receiver works only for static fields; setAccessible lets the call reach fields
        // that are not public.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Notices of 303班 on the server, twenty-one at least, so that its notice list has a third page. */
    private static void notices303() {
        // Starts counting at the number already stored, so repeated runs top 303班 up to 21 instead
        // of adding 21 each time.
        for (int i = server.find("news", "catid", "2", "classname", "303班").size(); i < 21; i++) {
            java.util.Map<String, String> n = new java.util.LinkedHashMap<>();
            // Fields are written as key=value pairs in one comma list, so no value here may
            // contain a comma or an equals sign.
            for (String kv : ("catid=2,schoolid=12,classname=303班,title=通知" + i + ",content=内容,uid=2,pubdate=303班,addtime=2016-03-10 08:00").split(",")) {
                n.put(kv.split("=")[0], kv.split("=")[1]);
            }
            server.insert("news", n);
        }
    }

    /** The position of the row with this id. */
    @SuppressWarnings("unchecked")
    private static int at(AbsListView list, String id) {
        // Compares each adapter item's "id" entry and skips null items. The test fails when no row
        // carries the id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && id.equals(((java.util.Map<String, String>) item).get("id"))) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Scrolls a list to its last row, as a finger does: the list reports the scroll to its listener. */
    /** One drag to the end of the list: it scrolls there, then the list comes to rest. */
    private static void scrollToEnd(ListView list) {
        // setSelection jumps to the row without any touch; the await makes sure layout has reached
        // the last row before the rest event is sent.
        list.setSelection(list.getAdapter().getCount() - 1);
        await("at the end", () -> list.getLastVisiblePosition() == list.getAdapter().getCount() - 1);
        cameToRest(list);
    }

    /** A finger drags a list up and holds still before it lets go, so the list does not fling. */
    private static void dragUp(View v) {
        // All events share down time 0. y moves from 400 to 100, scrolling the content toward its
        // end.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 250, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
        // The pointer stays at the same point from 20 ms to 1000 ms, so no velocity is left at
        // ACTION_UP and the list stops instead of flinging.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** A pull down while offline: nothing is asked for, and no loading hint stays after it. */
    private static void pullWhileOffline(Activity a) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved, set to null so the app sees no connection, and restored
        // right after the pull so later steps are online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View pull = a.findViewById(R.id.pull_refresh_list);
        MessageJobsTest.pullDown(pull);
        shadowOf(cm).setActiveNetworkInfo(online);
        assertFalse(texts(pull).contains("正在加载"));
    }

    /** Drags a list up from its bottom and lets go: the pull for the next page. */
    private static void pullUp(Activity a) {
        View pull = a.findViewById(R.id.pull_refresh_list);
        // An upward drag from y 400 to 10 within 20 ms, then release.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void jpush(String title, String extra) {
        // The title, an empty message and the JSON extra are bundled and handed to
        // JPushInterface.deliver as a received custom message.
        Bundle b = new Bundle();
        b.putString(JPushInterface.EXTRA_TITLE, title);
        b.putString(JPushInterface.EXTRA_MESSAGE, "");
        b.putString(JPushInterface.EXTRA_EXTRA, extra);
        JPushInterface.deliver(app(), JPushInterface.ACTION_MESSAGE_RECEIVED, b);
    }

    /** Waits for the status bar notification with this title. */
    private static Notification notification(String title) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The one-element array lets the lambda hand out its match; the first notification whose
        // title is equal is returned.
        Notification[] found = new Notification[1];
        await("notification " + title, () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
                if (t != null && title.equals(t.toString())) {
                    found[0] = n;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The screen a notification opens when tapped. */
    private static Intent opens(Notification n) {
        // getSavedIntent returns the intent the PendingIntent wraps without sending it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }
}
