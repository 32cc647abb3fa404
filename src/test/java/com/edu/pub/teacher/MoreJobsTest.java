/*
 * Tests for the More tab and the screens it opens, along with notice popups, the info tab host,
 * video recording, photo scaling, crash reports, the sound service, QR scanning and image preview.
 * Most tests build an activity, act through the helpers imported from AccountJobsTest, and then
 * check toasts, started intents, preferences and server rows. The local helpers advance the main
 * looper, write fake camera output, read image bounds and fire surface callbacks by hand.
 * serverUnreachable repoints the static ConfigUtils.baseurl at a closed port, so each test that
 * uses it calls pointAt(server) before a request that must succeed.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.edu.pub.teacher.activity.AboutActivity;
import com.edu.pub.teacher.activity.AppFunctionActivity;
import com.edu.pub.teacher.activity.BindingPhoneActivity;
import com.edu.pub.teacher.activity.CameraActivity;
import com.edu.pub.teacher.activity.ClassMessageActivity;
import com.edu.pub.teacher.activity.HeadActivity;
import com.edu.pub.teacher.activity.HelpSendActivity;
import com.edu.pub.teacher.activity.ImageViewPreview;
import com.edu.pub.teacher.activity.InformationNoticeActivity;
import com.edu.pub.teacher.activity.LoginActivity;
import com.edu.pub.teacher.activity.MainTabActivity;
import com.edu.pub.teacher.activity.MoreActivity;
import com.edu.pub.teacher.activity.SelectPicture;
import com.edu.pub.teacher.activity.SettingActivity;
import com.edu.pub.teacher.activity.TipsActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.framework.zxing.activity.CaptureActivity;
import com.edu.pub.teacher.service.ExceptionInfoService;
import com.edu.pub.teacher.service.SoundService;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.edu.pub.teacher.AccountJobsTest.dialog;
import static com.edu.pub.teacher.AccountJobsTest.freshTel;
import static com.edu.pub.teacher.AccountJobsTest.newTeacher;
import static com.edu.pub.teacher.AccountJobsTest.pick;
import static com.edu.pub.teacher.AccountJobsTest.startedClass;
import static com.edu.pub.teacher.AccountJobsTest.text;
import static com.edu.pub.teacher.AccountJobsTest.type;
import static com.edu.pub.teacher.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A9-A27: the More tab and what it opens, notices, camera, pictures, crash report, audio, QR scan, preview. */
public class MoreJobsTest extends AppTestBase {

    /**
     * Each call builds and sets up a new MoreActivity, so it reads whatever account is signed in
     * at that moment.
     */
    private static Activity more() {
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // Advances the virtual clock. idle(0) runs only the tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A camera app's answer: a picture of the given size written where it was asked to. */
    static File photoFor(Intent capture, int width, int height) throws Exception {
        // Writes a solid blue bitmap of the requested size as a JPEG to the EXTRA_OUTPUT path.
        // Callers only read its dimensions back.
        File f = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static BitmapFactory.Options size(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding any pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        return o;
    }

    private static void surfaceCreated(SurfaceView view) {
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // The callbacks are copied to a new list first, so a callback that adds or removes
        // callbacks does not disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(holder);
        }
    }

    /** The surface goes away, as when the user leaves the screen or presses home. */
    private static void surfaceDestroyed(SurfaceView view) {
        SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceDestroyed(holder);
        }
    }

    /** Points the app at a port where nothing listens, as when the school's server can't be reached. */
    private static void serverUnreachable() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            ConfigUtils.baseurl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    /**
     * User 1's profile fields appear on the More tab, and each entry starts its own screen. For
     * user 2, the class message entry is hidden.
     */
    @Test
    public void moreTabShowsTheProfileAndOpensItsEntries() {
        signedIn("1");
        Activity more = more();
        assertEquals("王丽", text(more, R.id.more_user_name));
        assertEquals("认真教书", text(more, R.id.more_user_sign));
        assertEquals("13800000001", text(more, R.id.more_phone));
        List<String> opened = new ArrayList<>();
        // Clicks the entries in order and records the simple class name of each started activity.
        // binding and more_phone both open BindingPhoneActivity.
        for (int id : new int[] {R.id.binding, R.id.more_phone, R.id.moreactivity_settings, R.id.more_about,
                R.id.more_count, R.id.more_cloud_ll, R.id.more_message}) {
            more.findViewById(id).performClick();
            String c = startedClass(more);
            opened.add(c.substring(c.lastIndexOf('.') + 1));
        }
        assertEquals("[BindingPhoneActivity, BindingPhoneActivity, SettingActivity, AboutActivity, ShareActivity, "
                + "CloudsActivity, ClassMessageActivity]", opened.toString());

        signedIn("2");
        assertEquals(View.GONE, more().findViewById(R.id.more_message).getVisibility());
    }

    @Test
    public void changeAvatarUploadsTheScaledPhoto() throws Exception {
        String uid = newTeacher(freshTel(), "p1");
        signedIn(uid);
        Pictures.install();
        ActivityController<MoreActivity> screen = Robolectric.buildActivity(MoreActivity.class).setup();
        Activity more = screen.get();
        // a gallery entry that is gone
        more.findViewById(R.id.more_head).performClick();
        pick(dialog(), "从相册选取");
        ShadowActivity.IntentForResult album = shadowOf(more).getNextStartedActivityForResult();
        shadowOf(more).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Pictures.gone()));
        assertEquals("选择文件不正确", lastToast());

        more.findViewById(R.id.more_head).performClick();
        pick(dialog(), "拍照");
        ShadowActivity.IntentForResult shot = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // A 2000×3000 photo, recreated screen in between; the upload must still happen.
        photoFor(shot.intent, 2000, 3000);
        // the system may recreate the screen while the camera app is in front
        more = screen.recreate().get();
        shadowOf(more).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitFor("avatar saved", () -> "修改成功！".equals(lastToast()));

        // The server's thumb URL must match the head icon saved in preferences, and the msgHead
        // flag must be set.
        String url = server.first("member", "id", uid).get("thumb");
        assertEquals(url, prefs().getHeadIcon());
        assertTrue(prefs().getMsgHead());
        BitmapFactory.Options o = size(new File(server.fileDir(), url.substring(url.lastIndexOf('/') + 1)));
        assertTrue(o.outWidth > 0 && o.outWidth <= MyApplication.getInstance().display_width
                && o.outHeight <= MyApplication.getInstance().display_height);
        // The scaled file keeps the 2:3 shape within the display bounds. For example, 480×720
        // gives 1440 = 1440.
        assertEquals(3 * o.outWidth, 2 * o.outHeight);
    }

    @Test
    public void logOutClearsTheLoginAndPush() {
        signedIn("1");
        // Registers for push first so logging out has a registration to clear. The empty callbacks
        // ignore the outcome.
        XGPushManager.registerPush(app(), "1", new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
        Activity more = more();
        more.findViewById(R.id.more_exit).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(more));
        assertTrue(more.isFinishing());
        // Logging out blanks the uid and both class names and turns off save-password. The push
        // service status then reads 0.
        assertEquals("", prefs().getUid());
        assertFalse(prefs().getSavePassword());
        assertEquals("", prefs().getClassListName());
        assertEquals("", prefs().getClassnameChoose());
        assertEquals(0, XGPushManager.getServiceStatus(app()));
    }

    @Test
    public void signatureIsSavedAndShownOnMore() throws Exception {
        String uid = newTeacher(freshTel(), "p1");
        signedIn(uid);
        Activity more = more();
        more.findViewById(R.id.more_user_sign).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(more).getNextStartedActivityForResult();
        Activity sign = launch(edit.intent);
        type(sign, R.id.usersignsetting_content, "每天进步一点");
        // The first save, with the server unreachable, must toast the failure and keep the editor
        // open. pointAt(server) restores the URL before the retry.
        serverUnreachable();
        sign.findViewById(R.id.toolbar_menu).performClick();
        waitFor("refused", () -> "修改失败！".equals(lastToast()));
        assertFalse(sign.isFinishing());
        pointAt(server);
        sign.findViewById(R.id.toolbar_menu).performClick();
        waitFor("sign accepted", sign::isFinishing);
        // Hands the editor's result code and intent back to More by hand, since the test built
        // both screens itself. More then shows the new signature.
        shadowOf(more).receiveResult(edit.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals("每天进步一点", text(more, R.id.more_user_sign));
        waitFor("sign saved", () -> "每天进步一点".equals(server.first("member", "id", uid).get("sign")));
        waitFor("sign kept", () -> "每天进步一点".equals(prefs().getSign()));
        // Saving the signature must leave the stored nick as it was.
        assertEquals("新老师", prefs().getNick());
    }

    @Test
    public void phoneIsChangedUnlessAnotherAccountHasIt() {
        String tel = freshTel();
        String uid = newTeacher(tel, "p1");
        signedIn(uid);
        ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
        more.get().findViewById(R.id.binding).performClick();
        Activity bind = launch(shadowOf(more.get()).getNextStartedActivity());
        assertEquals(tel, text(bind, R.id.binding_phone));

        // 13800000001 is user 1's phone, shown on More in the first test, so the server refuses it
        // for this account.
        type(bind, R.id.binding_phone, "13800000001");
        bind.findViewById(R.id.binding_Submit).performClick();
        waitFor("refused", () -> "该手机号已被使用".equals(lastToast()));

        String newTel = freshTel();
        type(bind, R.id.binding_phone, newTel);
        bind.findViewById(R.id.binding_Submit).performClick();
        // Success opens MainTabActivity and saves the new phone on the server. pause/resume then
        // makes More show it.
        waitFor("main screen", () -> started(bind) != null);
        assertEquals(MainTabActivity.class.getName(), startedClass(bind));
        assertEquals(newTel, server.first("member", "id", uid).get("tel"));
        more.pause().resume();
        assertEquals(newTel, text(more.get(), R.id.more_phone));
    }

    @Test
    public void settingsClearTheCacheAndKeepEachSwitch() throws Exception {
        // A 3072-byte file in the cache makes the size label read in KB. After the confirm and
        // idle(0), the label reads 0B and the file is gone.
        Files.write(new File(app().getCacheDir(), "junk.bin").toPath(), new byte[3072]);
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(text(s, R.id.settingactivity_cache_size).endsWith("KB"));
        s.findViewById(R.id.settingactivity_cleardata).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("0B", text(s, R.id.settingactivity_cache_size));
        assertFalse(new File(app().getCacheDir(), "junk.bin").exists());

        CheckBox notice = (CheckBox) s.findViewById(R.id.settingactivity_checkBox_notice);
        CheckBox talk = (CheckBox) s.findViewById(R.id.settingactivity_checkBox_talk);
        CheckBox talkNotify = (CheckBox) s.findViewById(R.id.settingactivity_checkBox_talk_notify);
        assertTrue(notice.isChecked());
        // Notice sound is switched off and back on, and talk sound is turned on. Talk notification
        // starts on and is switched off, without disturbing the other two.
        notice.performClick();
        assertFalse(prefs().getHaveNoticeVoice());
        notice.performClick();
        assertTrue(prefs().getHaveNoticeVoice());
        talk.performClick();
        assertTrue(prefs().getHaveTalkVoice());
        assertTrue(talkNotify.isChecked());
        talkNotify.performClick();
        assertFalse(prefs().getHaveTalkNotify());
        assertTrue(prefs().getHaveNoticeVoice() && prefs().getHaveTalkVoice());

        // A new SettingActivity reads the three switches back, so the choices persist. Each is
        // shown as checked state plus its label.
        Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("true|打开 true|打开 false|关闭", shown(again, R.id.settingactivity_checkBox_notice) + " "
                + shown(again, R.id.settingactivity_checkBox_talk) + " " + shown(again, R.id.settingactivity_checkBox_talk_notify));
    }

    private static String shown(Activity a, int id) {
        CheckBox box = (CheckBox) a.findViewById(id);
        // Formats a switch as "checked|label", for example "false|关闭".
        return box.isChecked() + "|" + box.getText();
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        String uid = newTeacher(freshTel(), "old-1");
        signedIn(uid);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.settingactivity_password).performClick();
        Activity change = launch(shadowOf(settings).getNextStartedActivity());
        // A wrong old password gives the toast and the same text in error_msg_tt. With the right
        // one, the screen finishes, the server stores new-1 and save-password is cleared.
        type(change, R.id.oldPasswordText, "wrong");
        type(change, R.id.newPasswordText, "new-1");
        type(change, R.id.newPasswordText2, "new-1");
        change.findViewById(R.id.head_action_both_right).performClick();
        waitFor("refused", () -> "原密码错误".equals(lastToast()));
        assertEquals("原密码错误", text(change, R.id.error_msg_tt));

        type(change, R.id.oldPasswordText, "old-1");
        change.findViewById(R.id.head_action_both_right).performClick();
        waitFor("changed", change::isFinishing);
        assertEquals("密码修改成功！", lastToast());
        assertEquals("new-1", server.first("member", "id", uid).get("password"));
        assertFalse(prefs().getSavePassword());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheFeatureIntroduction() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label and the titled feature introduction are checked, and the help entry
        // must start HelpSendActivity.
        assertEquals("V1.0", text(about, R.id.about_version));
        about.findViewById(R.id.about_function).performClick();
        Activity intro = launch(shadowOf(about).getNextStartedActivity());
        assertTrue(intro instanceof AppFunctionActivity);
        assertEquals("功能介绍", text(intro, R.id.head_action_title));
        about.findViewById(R.id.about_help).performClick();
        assertEquals(HelpSendActivity.class.getName(), startedClass(about));
    }

    @Test
    public void feedbackIsStoredOnTheServer() {
        signedIn("1");
        // A freshTel suffix makes the feedback text unique, so server.first finds this test's row.
        // The row must carry uid 1.
        String words = "希望增加成绩查询 " + freshTel();
        Activity help = Robolectric.buildActivity(HelpSendActivity.class).setup().get();
        type(help, R.id.usersignsetting_content, words);
        help.findViewById(R.id.toolbar_menu).performClick();
        waitFor("sent", help::isFinishing);
        assertEquals("提交成功,感谢您的参与！", lastToast());
        assertEquals("1", server.first("feedback", "title", words).get("uid"));
        assertEquals("王老师", prefs().getNick());
    }

    @Test
    public void classNoticeIsPostedForTheChosenClass() throws Exception {
        signedIn("1");
        String title = "家长会通知 " + freshTel();
        Activity post = Robolectric.buildActivity(ClassMessageActivity.class).setup().get();
        // On this screen the image area is hidden and no visible text contains "拍照". The decor
        // view's text serves as the failure message.
        assertFalse(post.findViewById(R.id.recordsendactivity_image).isShown());
        assertFalse(texts(post.getWindow().getDecorView()), texts(post.getWindow().getDecorView()).contains("拍照"));
        type(post, R.id.messagesendactivity_title, title);
        type(post, R.id.messagesendactivity_content, "周五下午三点开家长会");
        post.findViewById(R.id.toolbar_menu).performClick();
        // Posting without a class chosen is stopped with a toast.
        assertEquals("请选择发布班级", lastToast());

        post.findViewById(R.id.messagesendactivity_select_class).performClick();
        pick(dialog(), "301班");
        // After a class is picked, a post to an unreachable server must fail, keep the screen open
        // and start nothing.
        serverUnreachable();
        post.findViewById(R.id.toolbar_menu).performClick();
        waitFor("refused", () -> "发送失败！".equals(lastToast()));
        assertFalse(post.isFinishing());
        assertEquals(null, started(post));
        pointAt(server);
        post.findViewById(R.id.toolbar_menu).performClick();
        waitFor("posted", post::isFinishing);
        assertEquals("发送成功！", lastToast());
        Intent main = shadowOf(post).getNextStartedActivity();
        // Success finishes the screen and starts the main screen with extra classMessage set to
        // "classMessage".
        assertEquals("classMessage", main.getStringExtra("classMessage"));
        Map<String, String> row = server.first("news", "title", title);
        // One joined string checks five columns of the stored notice: catid 2, the class, school
        // 12, uid 1 and the content.
        assertEquals("2|301班|12|1|周五下午三点开家长会", String.join("|", row.get("catid"), row.get("classname"),
                row.get("schoolid"), row.get("uid"), row.get("content")));
        // pubdate must be today's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), row.get("pubdate"));
    }

    @Test
    public void noticePopupOpensTheNoticeTab() {
        Intent push = new Intent(app(), TipsActivity.class).putExtra("id", "4001").putExtra("title", "明天停课");
        Activity tips = launch(push);
        assertEquals("明天停课", text(tips, R.id.tips_content));
        tips.findViewById(R.id.tips_more).performClick();
        // The main screen is started after a delay, so half a second of virtual time passes first.
        // Then MainTabActivity carries the notice id as classMessage, and the popup finishes.
        idle(500);
        Intent main = shadowOf(tips).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("4001", main.getStringExtra("classMessage"));
        assertTrue(tips.isFinishing());
    }

    /**
     * HeadActivity opens on tab 1, the notices tab tagged "college", whose content intent asks
     * InformationNoticeActivity for item "2". A new intent without classMessage switches to tab 0;
     * one with it switches back to tab 1.
     */
    @Test
    public void infoTabHostStartsOnNoticesAndSwitchesByIntent() {
        // Robolectric stands in for the TabHost of a TabActivity: the tabs are read from its shadow.
        ActivityController<HeadActivity> host = Robolectric.buildActivity(HeadActivity.class).setup();
        TabHost tabs = host.get().getTabHost();
        assertEquals(1, tabs.getCurrentTab());
        TabHost.TabSpec notices = shadowOf(tabs).getSpecByTag("college");
        assertEquals("公告", texts(shadowOf(notices).getIndicatorAsView()));
        Intent list = shadowOf(notices).getContentAsIntent();
        assertEquals(InformationNoticeActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("item"));
        host.newIntent(new Intent());
        assertEquals(0, tabs.getCurrentTab());
        host.newIntent(new Intent().putExtra("classMessage", "4001"));
        assertEquals(1, tabs.getCurrentTab());
    }

    @Test
    public void cameraRecordsAVideoWithItsTime() {
        Activity cam = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) cam.findViewById(R.id.camera_surfaceview);
        // The surface callbacks are fired by hand so the screen sets up its camera before
        // recording.
        surfaceCreated(surface);
        View record = cam.findViewById(R.id.camera_vedio);
        record.performClick();
        // The camera used during recording is kept. After the stop, that instance must be released
        // while the field holds a new one that is previewing.
        Camera recording = ReflectionHelpers.getField(cam, "camera");
        idle(3000);
        // Three seconds of virtual time show as "00:00:03".
        assertEquals("00:00:03", text(cam, R.id.camera_time));
        record.performClick();
        // Exactly one .3gp file exists under tester/video after the first recording stops.
        File[] videos = new File(Environment.getExternalStorageDirectory(), "tester/video")
                .listFiles((dir, name) -> name.endsWith(".3gp"));
        assertEquals(1, videos.length);
        // the recording's camera is let go and the preview comes back
        assertTrue(shadowOf(recording).isReleased());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(cam, "camera")).isPreviewing());
        // a second recording started at once counts its own seconds only
        record.performClick();
        idle(3000);
        assertEquals("00:00:03", text(cam, R.id.camera_time));
        // leaving the screen ends and keeps the recording; back on it, the button starts a new one
        File second = ReflectionHelpers.getField(cam, "mRecVideoFile");
        surfaceDestroyed(surface);
        assertFalse(second.exists());
        surfaceCreated(surface);
        record.performClick();
        idle(2000);
        // A recording started after the surface returns counts from zero: 2000 ms reads
        // "00:00:02".
        assertEquals("00:00:02", text(cam, R.id.camera_time));
        record.performClick();
        // without its folder the button records nothing
        Activity again = Robolectric.buildActivity(CameraActivity.class).setup().get();
        surfaceCreated((SurfaceView) again.findViewById(R.id.camera_surfaceview));
        // The delete must succeed, so setup created tester/video/temp. With the folder gone, the
        // time label never shows after the button is pressed.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tester/video/temp").delete());
        again.findViewById(R.id.camera_vedio).performClick();
        idle(2000);
        assertFalse(again.findViewById(R.id.camera_time).isShown());
    }

    @Test
    public void takenPictureIsScaled() throws Exception {
        Pictures.install();
        ActivityController<SelectPicture> screen = Robolectric.buildActivity(SelectPicture.class).setup();
        Activity select = screen.get();
        select.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Pictures.gone()));
        assertEquals("选择文件不正确", lastToast());
        assertFalse(select.isFinishing());

        select.findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(select).getNextStartedActivityForResult();
        // A 2400×1800 photo must come back as 600×450 at ConfigUtils.SDcardPath + cameraimagepath,
        // a quarter of each side, keeping 4:3.
        photoFor(shot.intent, 2400, 1800);
        // the system may recreate the screen while the camera app is in front
        select = screen.recreate().get();
        shadowOf(select).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The screen's result code is TAKE_PHOTO and its result intent has issuccess set to true.
        assertEquals(SelectPicture.TAKE_PHOTO, shadowOf(select).getResultCode());
        assertTrue(shadowOf(select).getResultIntent().getBooleanExtra("issuccess", false));
        BitmapFactory.Options o = size(new File(ConfigUtils.SDcardPath + ConfigUtils.cameraimagepath));
        assertEquals(600, o.outWidth);
        assertEquals(450, o.outHeight);
    }

    @Test
    public void crashInAScreenIsReported() throws Exception {
        signedIn("1");
        Robolectric.buildActivity(AboutActivity.class).setup();
        String mark = "boom " + freshTel();
        // An uncaught exception on a plain thread must lead to ExceptionInfoService being started
        // with a report intent.
        Thread t = new Thread(() -> {
            throw new IllegalStateException(mark);
        });
        t.start();
        t.join();
        Intent report = shadowOf((Application) app()).getNextStartedService();
        assertEquals(ExceptionInfoService.class.getName(), report.getComponent().getClassName());
        // Runs the service with the report, then calls onStartCommand with a null intent, which
        // must be handled.
        Robolectric.buildService(ExceptionInfoService.class, report).create().startCommand(0, 1);
        // the system restarts a sticky service without an intent
        Robolectric.buildService(ExceptionInfoService.class).create().get().onStartCommand(null, 0, 2);
        // The stored error row for uid 1 must start with "version:1.0|com.edu.pub.teacher" and
        // contain the unique mark.
        waitFor("report stored", () -> server.find("error", "uid", "1").stream()
                .anyMatch(r -> r.get("title").startsWith("version:1.0|com.edu.pub.teacher") && r.get("title").contains(mark)));
    }

    @Test
    public void audioPlaysToTheEndAndTheSamePathStopsIt() throws Exception {
        File voice = new File(app().getFilesDir(), "voice.amr");
        Files.write(voice.toPath(), new byte[64]);
        // Registers a 2000 ms duration for the path so the shadow player can play it. The create
        // listener collects every MediaPlayer the service builds, in order.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent play = new Intent(app(), SoundService.class).putExtra(SoundService.PATH, voice.getPath());
        org.robolectric.android.controller.ServiceController<SoundService> sound =
                Robolectric.buildService(SoundService.class, play).create().startCommand(0, 1);
        waitUntil("playing", () -> players.get(0).isPlaying());
        // Sending the same path while it plays stops player 0. The next start reuses that intent
        // and builds a second player.
        sound.withIntent(play).startCommand(0, 2);
        assertFalse(players.get(0).isPlaying());

        sound.startCommand(0, 3);
        waitUntil("playing again", () -> players.size() == 2 && players.get(1).isPlaying());
        // a start without a path, then the path while it still plays; a sticky restart without an intent
        sound.withIntent(new Intent(app(), SoundService.class)).startCommand(0, 4);
        sound.withIntent(play).startCommand(0, 5);
        waitUntil("playing on", () -> players.get(1).isPlaying());
        // A null-intent restart must not stop the service. It stops itself only when playback
        // reaches the 2000 ms end.
        sound.get().onStartCommand(null, 0, 6);
        assertFalse(shadowOf(sound.get()).isStoppedBySelf());
        waitFor("played to the end", () -> shadowOf(sound.get()).isStoppedBySelf());
    }

    @Test
    public void qrScanShowsTheCodeText() throws Exception {
        Activity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        surfaceCreated((SurfaceView) scan.findViewById(R.id.capture_preview));
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(640, 480);
        camera.setParameters(p);
        // 640×480×3/2 = 460,800 bytes make a YUV 4:2:0 frame. The first 307,200 bytes are luma,
        // set to 255 for white, and the rest are chroma at a neutral 128. A blank frame keeps the
        // prompt text.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("将二维码放入框内，即可自动扫描", text(scan, R.id.capture_result));

        // A 300×300 code is drawn into the luma plane at x 170 and y 90, which centers it because
        // (640−300)/2 = 170 and (480−300)/2 = 90. Dark modules become 0 and light ones 255.
        BitMatrix qr = new QRCodeWriter().encode("school:12/class:301", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame[(y + 90) * 640 + x + 170] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("school:12/class:301", text(scan, R.id.capture_result));
    }

    @Test
    public void imagePreviewShowsThePictureAndClosesOnTap() {
        // The preview must give the image view a controller for the URL, and a tap on the image
        // must finish the screen.
        Intent open = new Intent(app(), ImageViewPreview.class).putExtra("thumb", server.baseUrl() + "files/a.jpg");
        Activity preview = launch(open);
        com.facebook.drawee.view.SimpleDraweeView image =
                (com.facebook.drawee.view.SimpleDraweeView) preview.findViewById(R.id.image_preview_img);
        assertTrue(image.getController() != null);
        image.performClick();
        assertTrue(preview.isFinishing());
    }
}
