/*
 * Exercises the share circle end to end: paging and deleting one's own shares, the detail screen
 * with its comments, and publishing a share with a gallery picture. Each test signs in, seeds rows
 * on the server directly (the share helper writes a share row), then drives the activities through
 * Robolectric and waits for the replies with waitUntil, idle or drain. It checks the screen text
 * and the rows the server then holds. Paging and idling come from ClassLifeJobsTest, picking
 * across a recreate from WorkJobsTest, and pictures from the Pictures media store through
 * pickPhoto.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.activity.ShareActivity;
import com.edu.pub.teacher.activity.ShareDetialActivity;
import com.edu.pub.teacher.activity.ShareSendActivity;
import com.edu.pub.teacher.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.edu.pub.teacher.ClassLifeJobsTest.firstLoad;
import static com.edu.pub.teacher.ClassLifeJobsTest.scrollToEnd;
import static com.edu.pub.teacher.ClassLifeJobsTest.stopTwiceAtEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C18–C20: the share circle, against the stand-in server. */
public class ShareJobsTest extends AppTestBase {

    @Test
    public void shareCirclePagesAndOwnShareIsDeleted() {
        signedIn("1");
        String mine2 = "我的第二条分享" + System.nanoTime();
        Map<String, String> own2 = share("1", mine2);
        String mine = "我的分享" + System.nanoTime();
        // This share is inserted after mine2, and the test expects it in the top row.
        Map<String, String> own = share("1", mine);
        Activity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ListView list = a.findViewById(R.id.share_activity_list);
        // The first page shows ten rows plus the footer row, so eleven children mean page one has
        // arrived.
        firstLoad("share page 1", () -> list.getCount() == 11);
        int all = server.find("share", "classname", "301班", "schoolid", "12").size();
        stopTwiceAtEnd(list);
        // Two stops at the end load at most two pages. With 25 class shares on the server the list
        // holds 20 rows plus the footer, so 21; with 12 it holds 13.
        assertEquals(Math.min(all, 20) + 1, list.getCount());

        // Scrolling to the top and idling lays out the first rows as children, so getChildAt
        // indexes match list positions from here on.
        list.setSelection(0);
        ClassLifeJobsTest.idle();
        View first = list.getChildAt(0);
        assertTrue(texts(first), texts(first).startsWith("王丽 | " + mine + " | "));
        // texts joins a row's visible texts with " | ", so a top row of one's own ends with the
        // delete label and then 0.
        assertTrue(texts(first), texts(first).endsWith(" | 删除 | 0"));
        // The last child is the footer, which has no item map. The delete button must show only on
        // rows whose uid is the signed-in user's.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            @SuppressWarnings("unchecked")
            Map<String, String> row = (Map<String, String>) list.getItemAtPosition(i);
            assertEquals("1".equals(row.get("uid")) ? View.VISIBLE : View.GONE,
                    list.getChildAt(i).findViewById(R.id.item_share_delete).getVisibility());
        }
        @SuppressWarnings("unchecked")
        String third = ((Map<String, String>) list.getItemAtPosition(2)).get("title");
        first.findViewById(R.id.item_share_delete).performClick();
        // getLatestAlertDialog returns the confirmation just opened by the click above, so each
        // positive click confirms its own deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the second share is deleted too before the first reply comes
        list.getChildAt(1).findViewById(R.id.item_share_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClassLifeJobsTest.idle();
        // Both deletion replies must arrive before the assertions. Only the last toast is checked.
        drain();
        assertEquals("删除成功！", lastToast());
        assertNull(server.first("share", "id", own.get("id")));
        assertNull(server.first("share", "id", own2.get("id")));
        // Another idle lets the list refresh after the deletions before its text is read.
        ClassLifeJobsTest.idle();
        assertFalse(texts(list).contains(mine));
        assertFalse(texts(list).contains(mine2));
        assertTrue(texts(list), texts(list).contains(third));

        // offline, a stop at the end leaves no loading footer behind
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scrollToEnd(list);
        ClassLifeJobsTest.idle();
        // 正在加载 is the footer's loading text. It must not stay when the load cannot start.
        assertFalse(texts(list).contains("正在加载"));
    }

    @Test
    public void shareDetailWithCommentsAndANewComment() {
        signedIn("1");
        String title = "读书角" + System.nanoTime();
        // The share belongs to user 11, not the signed-in user, so the detail header must show the
        // owner's name.
        Map<String, String> sh = share("11", title);
        Map<String, String> c = new LinkedHashMap<>();
        c.put("shareid", sh.get("id"));
        c.put("uid", "11");
        c.put("title", "很好看");
        c.put("addtime", "2016-05-02 10:00");
        // One comment is seeded directly, so the count starts at 1 and the new comment lands at
        // position 1.
        server.insert("share_comment", c);
        Activity a = launch(new Intent(app(), ShareDetialActivity.class).putExtra("id", sh.get("id")));
        TextView count = a.findViewById(R.id.sharedetail_activity_comments);
        // The count text must match exactly, three spaces included, as the activity formats it.
        waitUntil("detail and comments", () -> texts(a.findViewById(android.R.id.content)).contains(title)
                && count.getText().toString().equals("评论   1"));
        assertEquals("李芳", ((TextView) a.findViewById(R.id.sharedetail_activity_username)).getText().toString());

        TextView submit = a.findViewById(R.id.sharedetail_activity_submit);
        submit.performClick();
        // An empty comment is refused with a toast before anything is sent.
        assertEquals("请输入评论内容！", lastToast());
        String words = "谢谢分享" + System.nanoTime();
        ((EditText) a.findViewById(R.id.sharedetail_activity_editText)).setText(words);
        submit.performClick();
        waitUntil("comment listed", () -> count.getText().toString().equals("评论   2"));
        assertEquals("评论成功！", lastToast());
        @SuppressWarnings("unchecked")
        Map<String, String> added = (Map<String, String>) ((ListView) a.findViewById(R.id.sharedetail_activity_comments_listview))
                .getItemAtPosition(1);
        // The appended comment carries the signed-in user's name and is stored under uid 1.
        assertEquals("王丽", added.get("truename"));
        assertEquals(words, added.get("title"));
        assertEquals("1", server.first("share_comment", "title", words).get("uid"));
    }

    /** A share of 301班 by a member, as share/save stores it now. */
    private static Map<String, String> share(String uid, String title) {
        // The thumb is empty and addtime is the current minute. Callers read the new row's id from
        // what server.insert returns.
        Map<String, String> row = new LinkedHashMap<>();
        row.put("uid", uid);
        row.put("title", title);
        row.put("classname", "301班");
        row.put("schoolid", "12");
        row.put("thumb", "");
        row.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return server.insert("share", row);
    }

    @Test
    public void publishShareWithScaledPicture() throws Exception {
        signedIn("1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity circle = Robolectric.buildActivity(ShareActivity.class).setup().get();
        circle.findViewById(R.id.toolbar_menu).performClick();
        // This intent both builds the send screen and, at the end, carries its result back to the
        // circle.
        ShadowActivity.IntentForResult toSend = shadowOf(circle).getNextStartedActivityForResult();
        ActivityController<ShareSendActivity> screen = Robolectric.buildActivity(ShareSendActivity.class, toSend.intent).setup();
        Activity send = screen.get();

        // The helper returns the activity after the recreate, so send must be replaced before use.
        send = WorkJobsTest.pickGoneThenShootAcrossRecreate(screen);
        pickPhoto(send, 1600, 1200);
        assertNotNull(((ImageView) send.findViewById(R.id.recordsendactivity_image)).getDrawable());

        String title = "春游照片" + System.nanoTime();
        ((EditText) send.findViewById(R.id.recordsendactivity_content)).setText(title);
        send.findViewById(R.id.toolbar_menu).performClick();
        waitUntil("share sent", send::isFinishing);
        assertEquals("发送成功！", lastToast());
        Map<String, String> saved = server.first("share", "title", title);
        assertEquals("301班", saved.get("classname"));
        BufferedImage sent;
        // The thumb is a URL on the server, so the uploaded image is fetched and decoded to check
        // its size.
        try (InputStream in = new URL(saved.get("thumb")).openStream()) {
            sent = ImageIO.read(in);
        }
        // scaled by halves until it fits the screen
        assertTrue(sent.getWidth() <= MyApplication.getInstance().display_width);
        // The 4:3 ratio of the 1600 x 1200 photo is kept: an 800 x 600 result gives 2400 on both
        // sides.
        assertEquals(sent.getWidth() * 3, sent.getHeight() * 4);

        // Handing the send screen's result back makes the circle reload and list the new share
        // first.
        shadowOf(circle).receiveResult(toSend.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        ListView list = circle.findViewById(R.id.share_activity_list);
        waitUntil("new share listed", () -> texts(list).startsWith("王丽 | " + title));
    }

    /** A picture too large even after scaling: the user is warned, and it is still sent. */
    @Test
    @Config(qualifiers = "w1000dp-h1600dp-xxhdpi")
    public void largePictureWarnsAndIsSent() throws Exception {
        signedIn("1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity send = Robolectric.buildActivity(ShareSendActivity.class).setup().get();
        pickPhoto(send, 2400, 1800);
        String title = "运动会" + System.nanoTime();
        ((EditText) send.findViewById(R.id.recordsendactivity_content)).setText(title);
        send.findViewById(R.id.toolbar_menu).performClick();
        // The warning toast is already shown on the click, before the server replies, and the send
        // still goes ahead.
        assertEquals("图片过大，请将图片进行缩小处理后上传！", lastToast());
        waitUntil("share sent", send::isFinishing);
        assertEquals("发送成功！", lastToast());
        // The upload still happens: thumb holds a URL on the local server.
        assertTrue(server.first("share", "title", title).get("thumb").startsWith("http://127.0.0.1:"));
    }

    /** Taps 相册 and picks a new photo of w x h in the gallery, which hands it back as a media store entry. */
    private static void pickPhoto(Activity send, int w, int h) throws Exception {
        // The gallery is asked for with ACTION_GET_CONTENT. The result carries a content URI,
        // which the provider resolves to the file path through its DATA column.
        send.findViewById(R.id.recordsendactivity_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = Pictures.add("p.jpg", w, h);
        shadowOf(send).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Pictures.uri(photo)));
    }
}
