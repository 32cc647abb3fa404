/*
 * Drives real screens under Robolectric against the shared test server. Each test builds an
 * activity, types into its fields and clicks. It then waits for a toast, a started screen or a
 * dialog, and checks both the screen and the rows the server holds. The static helpers keep that
 * pattern short, and waitFor also advances the main looper so delayed posts run. Tests that change
 * data create their own teacher with a fresh phone number, and the version test restores the row
 * it edits.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.teacher.activity.AboutActivity;
import com.edu.pub.teacher.activity.AttentionActivity;
import com.edu.pub.teacher.activity.ImageViewPreview;
import com.edu.pub.teacher.activity.LoginActivity;
import com.edu.pub.teacher.activity.MainTabActivity;
import com.edu.pub.teacher.activity.RegisterActivity;
import com.edu.pub.teacher.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A4, A5, A7, A8: forgotten password, registration, home tab, version check. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Counter shared by all tests in the process, so two numbers made in the same millisecond
     * still differ.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** An unused 11-digit phone number. */
    static String freshTel() {
        // Prefix 17, then five digits from the clock and four from the counter. Millis ending in
        // 12345 with counter 7 give 17123450007. Once the counter passes 9999, the number grows
        // beyond 11 digits.
        return String.format("17%05d%04d", System.currentTimeMillis() % 100000, SEQ.incrementAndGet());
    }

    /** A teacher of school 12 for one test: manages 301班 and teaches 302班. Returns the uid. */
    static String newTeacher(String tel, String password) {
        Map<String, String> m = new LinkedHashMap<>();
        // Key-value pairs laid out flat and read two at a time. catid 2 is also the value the
        // registration test queries new teachers by.
        String[] kv = {"catid", "2", "schoolid", "12", "username", "t" + tel, "password", password, "nickname", "新老师",
                "sign", "", "truename", "李新", "thumb", "", "tel", tel, "manage_class", "301", "teach_class", "302",
                "status", "0"};
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return server.insert("member", m).get("id");
    }

    /** waitUntil that also lets the main looper's clock run, for delayed posts. */
    static void waitFor(String what, BooleanSupplier condition) {
        try {
            waitUntil(what, () -> {
                // Each poll advances the main looper's clock by 100 ms, so handler posts with a
                // delay get to run before the condition is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            // Adding the last toast to the failure message shows what the screen reported instead.
            throw new AssertionError(e.getMessage() + "; last toast: " + lastToast());
        }
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void pick(AlertDialog d, String item) {
        ListView list = d.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i).toString())) {
                // Clicks the row at its own position, with id i; no row view is passed.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    static String startedClass(Activity a) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call
        // returns the next screen, or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String smsCode(String tel) {
        // Reads the code from the server's sms rows for that phone, the way a user would read the
        // message.
        return server.first("sms", "tel", tel).get("code");
    }

    /** Logs in on the login screen; returns the screen started, or null with the toast shown. */
    private static String logIn(String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, user);
        type(login, R.id.login_password, password);
        // Toasts are cleared first so that an older message cannot satisfy the wait below.
        ShadowToast.reset();
        login.findViewById(R.id.login_Submit).performClick();
        waitFor("login answer", () -> started(login) != null || lastToast() != null);
        // Null when the login only produced a toast.
        return startedClass(login);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String tel = freshTel();
        String uid = newTeacher(tel, "old-pass");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        // launch is given the intent that the forgotten-password button started.
        Activity forget = launch(shadowOf(login).getNextStartedActivity());

        type(forget, R.id.fragment_verify_phone, tel);
        forget.findViewById(R.id.fragment_verify_check_btn).performClick();
        waitFor("code sent", () -> "请稍后查看短信息验证码".equals(lastToast()));
        String code = smsCode(tel);

        // Rotates the code left and replaces its old first digit with the next digit, so 4821
        // becomes 8215. The result can never equal the code, because that would need every digit
        // to equal the first and also be one more than it.
        type(forget, R.id.fragment_verify_check, code.substring(1) + (char) ('0' + (code.charAt(0) - '0' + 1) % 10));
        forget.findViewById(R.id.forget_next).performClick();
        waitFor("wrong code refused", () -> "验证码错误".equals(lastToast()));

        type(forget, R.id.fragment_verify_check, code);
        forget.findViewById(R.id.forget_next).performClick();
        // The account field exists only after the step switches to the password form, so its
        // presence marks the change.
        waitFor("password step", () -> forget.findViewById(R.id.fragment_passwork_account) != null);
        assertEquals(tel + "(李新)", text(forget, R.id.fragment_passwork_account));
        type(forget, R.id.fragment_passwork_pass, "new-pass");
        type(forget, R.id.fragment_passwork_pass2, "new-pass");
        forget.findViewById(R.id.toolbar_menu).performClick();
        waitFor("password reset", forget::isFinishing);
        assertEquals("修改成功", lastToast());
        // Checks the stored row directly, not just the toast.
        assertEquals("new-pass", server.first("member", "id", uid).get("password"));

        // The old password must now be refused with the wrong-credentials toast. The new one must
        // reach the main tab and store the uid.
        assertEquals(null, logIn(tel, "old-pass"));
        assertEquals("用户名或密码错误！", lastToast());
        assertEquals(MainTabActivity.class.getName(), logIn(tel, "new-pass"));
        assertEquals(uid, prefs().getUid());
    }

    @Test
    public void registerFetchesTheCodeAndLogsTheNewTeacherIn() {
        String tel = freshTel();
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_phone, tel);
        reg.findViewById(R.id.register_check_btn).performClick();
        waitFor("code fetched", () -> "请稍后查看短信信息验证码".equals(lastToast()));
        type(reg, R.id.register_name, "周新");
        // Checked right after the click with no wait, because a code that does not match the
        // fetched one is refused before any request.
        type(reg, R.id.register_check, "x" + smsCode(tel));
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals("请填刚才收到的短信验证码", lastToast());

        type(reg, R.id.register_check, smsCode(tel));
        reg.findViewById(R.id.register_btn).performClick();
        waitFor("main screen", () -> started(reg) != null);
        assertEquals(MainTabActivity.class.getName(), startedClass(reg));
        // The new member row is looked up by phone and catid 2, the same category newTeacher uses.
        Map<String, String> m = server.first("member", "tel", tel, "catid", "2");
        assertEquals("周新", m.get("truename"));
        assertEquals(m.get("id"), prefs().getUid());
        assertTrue(prefs().getSavePassword());
        assertEquals("实验小学", prefs().getSchoolName());
    }

    @Test
    public void registerFailuresLetTheUserTryAgain() {
        // no code came: any typed code is refused
        ConfigUtils.baseurl = "http://127.0.0.1:9/public/";
        // The base URL now points away from the test server, so fetching the code ends in the
        // network-error toast.
        Activity offline = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(offline, R.id.register_phone, freshTel());
        offline.findViewById(R.id.register_check_btn).performClick();
        waitFor("code failed", () -> "网络错误".equals(lastToast()));
        type(offline, R.id.register_name, "周新");
        type(offline, R.id.register_check, "123456");
        offline.findViewById(R.id.register_btn).performClick();
        // With no fetched code, even a well-formed code is refused at once.
        assertEquals("请填刚才收到的短信验证码", lastToast());

        // the phone is already registered: the button comes back
        pointAt(server);
        String tel = freshTel();
        // A member with this phone already exists before registering, and the test expects the
        // refusal toast.
        newTeacher(tel, "p");
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.register_phone, tel);
        reg.findViewById(R.id.register_check_btn).performClick();
        waitFor("code fetched", () -> "请稍后查看短信信息验证码".equals(lastToast()));
        type(reg, R.id.register_name, "周新");
        type(reg, R.id.register_check, smsCode(tel));
        reg.findViewById(R.id.register_btn).performClick();
        waitFor("refusal", () -> "注册失败,请稍后重试".equals(lastToast()));
        // After the refusal the submit button is shown again and the progress view hidden, so the
        // user can retry.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.register_btn).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.register_pro).getVisibility());
    }

    @Test
    public void homeTabShowsTheTeacherAndOpensEachScreen() {
        signedIn("1");
        // The head icon is set to a URL on the server's base, and that value is later expected
        // back as the preview's thumb extra.
        prefs().setHeadIcon(server.baseUrl() + "files/none.jpg");
        Activity home = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        assertEquals("实验小学", text(home, R.id.head_title));
        assertEquals("王丽", text(home, R.id.attention_user_name1));
        assertEquals("当前班级：301班", text(home, R.id.attention_user_class));

        home.findViewById(R.id.attention_user_class).performClick();
        // Choosing the second class must update the label and both class preferences.
        pick(dialog(), "302班");
        assertEquals("当前班级：302班", text(home, R.id.attention_user_class));
        assertEquals("302班", prefs().getClassnameChoose());
        assertEquals("302班", prefs().getClassname());

        List<String> opened = new ArrayList<>();
        // Each click starts one screen, which is popped and cut to its simple class name. The
        // expected list follows the order of these ids.
        for (int id : new int[] {R.id.attention_lay1, R.id.attention_lay2, R.id.attention_lay3, R.id.attention_lay4,
                R.id.attention_lay5, R.id.attention_lay6, R.id.attention_lay7, R.id.attention_lay8, R.id.attention_lay9,
                R.id.activity_attention_iv_sao}) {
            home.findViewById(id).performClick();
            String c = startedClass(home);
            opened.add(c.substring(c.lastIndexOf('.') + 1));
        }
        assertEquals("[TeacherWorkActivity, MyTeachClassActivity, CourseDemoActivity, AskLeaveInfoActivity, "
                + "HomeWorkActivity, MyStudentActivity, LearningActivity, VideoCourseActivity, LectureActivity, "
                + "CaptureActivity]", opened.toString());

        home.findViewById(R.id.attention_studentinfo_head).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(prefs().getHeadIcon(), preview.getStringExtra("thumb"));
    }

    @Test
    public void homeTabWithoutClassesOpensAndSaysSo() {
        signedIn("1");
        prefs().setClassLisName("");
        prefs().setClassnameChoose("");
        Activity home = Robolectric.buildActivity(AttentionActivity.class).setup().get();
        // With empty class preferences the screen opens with the no-class toast, and tapping the
        // class label shows it again after the reset.
        assertEquals("暂无授课班级!", lastToast());
        ShadowToast.reset();
        home.findViewById(R.id.attention_user_class).performClick();
        assertEquals("暂无授课班级!", lastToast());
    }

    @Test
    public void versionCheckSaysLatestOrDownloadsTheNewPackage() throws Exception {
        // Marks external storage as mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_version_update).performClick();
        waitFor("latest", () -> "已经是最新版本啦".equals(lastToast()));

        Map<String, String> v = server.first("version", "app", "teacher");
        // Copy of the version row, put back in the finally block so other tests see it unchanged.
        Map<String, String> saved = new LinkedHashMap<>(v);
        File pkg = File.createTempFile("teacher", ".apk");
        // A 300000-byte file served as the new package. The test expects it to fail the app's
        // package check.
        Files.write(pkg.toPath(), new byte[300000]);
        try {
            // Version 9.9 makes the check report a newer build, so the update dialog appears.
            v.put("version", "9.9");
            // keep returns a path or URL, and only the part after its last slash is stored as the
            // apk name.
            v.put("apk", server.keep(pkg, "teacher.apk").replaceAll(".*/", ""));
            about.findViewById(R.id.about_version_update).performClick();
            waitFor("update dialog", () -> dialog() != null && dialog().isShowing());
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor("package checked", () -> "安装包校验失败,请重新下载!".equals(lastToast()));
            // Notification id 1 is expected to show the finished download at 100 percent, with the
            // failed package not left at the download path.
            Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(1);
            assertEquals("易家易校下载完成!", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS));
            assertFalse(new File(ConfigUtils.SDcardPath, ConfigUtils.apkName).exists());

            // A maintenance message in the row is expected to show up in a dialog instead.
            v.put("maintenance", "服务器维护中");
            about.findViewById(R.id.about_version_update).performClick();
            waitFor("maintenance dialog", () -> texts(dialog().getWindow().getDecorView()).contains("服务器维护中"));
        } finally {
            v.clear();
            v.putAll(saved);
        }
    }
}
