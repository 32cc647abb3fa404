/*
 * Drives the app's start and sign-in paths through Robolectric against server rows the base class
 * holds, then checks what each screen wrote to preferences and to the server. The splash tests
 * share routeFromSplash, which clears queued starts, builds the splash, advances the main looper
 * and returns the intent the splash launched. Tests that change a member row on the server put the
 * old values back in a finally block, so later tests see the original member. Login tests fill the
 * form through typeLogin and read the results from prefs(), the push library's preferences and the
 * server tables.
 */
package com.edu.pub.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.edu.pub.teacher.activity.AttentionActivity;
import com.edu.pub.teacher.activity.CommunicationDemoActivity;
import com.edu.pub.teacher.activity.CountActivity;
import com.edu.pub.teacher.activity.FlashActivity;
import com.edu.pub.teacher.activity.InformationDemoActivity;
import com.edu.pub.teacher.activity.LoginActivity;
import com.edu.pub.teacher.activity.MainTabActivity;
import com.edu.pub.teacher.activity.MoreActivity;
import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.service.XGRegisterService;
import com.edu.pub.teacher.utils.XGPushUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.android.tpush.XGPushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1 start, A2 splash, A3 login, A6 main tab, A25 push registration. */
public class StartLoginJobsTest extends AppTestBase {

    @Test
    public void applicationSetsItselfUp() {
        // With nothing signed in, both image loaders are set up, member 1 has zero new messages
        // and the saved-password flag is off.
        MyApplication app = MyApplication.getInstance();
        assertNotNull(app);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(Fresco.getImagePipeline());
        assertEquals(0, app.getMessageDB().getNewCount("1"));
        assertFalse(app.getSpUtil().getSavePassword());
    }

    private Intent routeFromSplash() {
        // Clears activities queued by earlier steps, so started(splash) can only return this
        // splash's own route; a second call in the same test would otherwise read an old intent.
        shadowOf(MyApplication.getInstance()).clearNextStartedActivities();
        Activity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // The splash routes after a delay, so the clock is moved on before waiting for the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil("the splash to route", () -> started(splash) != null);
        // The splash must finish itself as it routes, so it is not left under the next screen.
        assertTrue(splash.isFinishing());
        return started(splash);
    }

    @Test
    public void splashRoutesByTheSavedLoginAndItsStatus() {
        // With no saved login, the route is the login screen.
        assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());

        signedIn("1");
        assertEquals(MainTabActivity.class.getName(), routeFromSplash().getComponent().getClassName());

        // status 1: the profile is read again from the server
        server.first("member", "id", "1").put("status", "1");
        // A new name on the server row is how the test shows the profile was read again: the saved
        // true name changes while the user name stays.
        server.first("member", "id", "1").put("truename", "王丽华");
        try {
            assertEquals(MainTabActivity.class.getName(), routeFromSplash().getComponent().getClassName());
            assertEquals("王丽华", prefs().getTrueName());
            assertEquals("wangli", prefs().getUserName());
        } finally {
            // The old status and name are restored even when an assertion fails, because other
            // tests sign member 1 in.
            server.first("member", "id", "1").put("status", "0");
            server.first("member", "id", "1").put("truename", "王丽");
        }

        // status 2: the saved login is cleared
        server.first("member", "id", "2").put("status", "2");
        try {
            // Member 2 is signed in after its status is set to 2, so the splash meets that status
            // at its next check.
            signedIn("2");
            assertEquals(LoginActivity.class.getName(), routeFromSplash().getComponent().getClassName());
            // Status 2 also turns the saved-password flag off.
            assertFalse(prefs().getSavePassword());
        } finally {
            server.first("member", "id", "2").put("status", "0");
        }
    }

    private LoginActivity typeLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        return login;
    }

    @Test
    public void loginSavesTheProfileAndOpensTheMainTab() {
        // The stat count is taken first, so the later check needs only growth and not a fixed
        // total.
        int stats = server.table("stat").size();
        LoginActivity login = typeLogin("zhaogang", "654321");
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(true);
        login.findViewById(R.id.login_Submit).performClick();
        waitUntil("the main tab", () -> started(login) != null);

        assertEquals(MainTabActivity.class.getName(), started(login).getComponent().getClassName());
        assertTrue(prefs().getSavePassword());
        assertEquals("2", prefs().getUid());
        assertEquals("zhaogang", prefs().getUserName());
        // push is registered under the teacher who just logged in
        assertEquals("2", app().getSharedPreferences("com.tencent.android.tpush", Context.MODE_PRIVATE).getString("account", null));
        assertEquals("实验小学", prefs().getSchoolName());
        // a teacher of one class has it chosen
        assertEquals("303班", prefs().getClassnameChoose());
        // The stat upload may land after the route, so the test waits for a row with uid 2 before
        // checking that the table grew.
        waitUntil("the device stats", () -> server.find("stat", "uid", "2").size() > 0);
        assertTrue(server.table("stat").size() > stats);
    }

    @Test
    public void loginRefusesWrongOrMissingInput() {
        LoginActivity login = typeLogin("wangli", "wrong");
        login.findViewById(R.id.login_Submit).performClick();
        // A wrong password is refused only after the server answers, hence the wait; no screen is
        // started.
        waitUntil("the refusal", () -> "用户名或密码错误！".equals(lastToast()));
        assertNull(started(login));

        LoginActivity empty = typeLogin("wangli", "");
        empty.findViewById(R.id.login_Submit).performClick();
        // An empty password is refused before any request, so the toast is already there without
        // waiting.
        assertEquals("密码不能为空！", lastToast());
        assertNull(started(empty));
    }

    @Test
    public void mainTabHoldsFiveTabsAndAClassMessageShowsInformation() {
        signedIn("1");
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        TabHost tabs = c.get().getTabHost();
        String[] tags = {"attention", "info", "contacts", "share", "more"};
        // Tags and expected classes are paired by index; each tab's content intent is launched to
        // prove it opens that class.
        Class<?>[] expected = {AttentionActivity.class, InformationDemoActivity.class,
                CommunicationDemoActivity.class, CountActivity.class, MoreActivity.class};
        for (int i = 0; i < tags.length; i++) {
            Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent();
            assertEquals(expected[i], launch(content).getClass());
        }
        // Tab 0 is selected first, so the switch that follows is a real change.
        tabs.setCurrentTab(0);
        // A new intent with the classMessage extra, delivered to the running screen, selects tab
        // 1, the "info" tab.
        c.newIntent(new Intent(c.get(), MainTabActivity.class).putExtra("classMessage", "classMessage"));
        assertEquals(1, tabs.getCurrentTab());
    }

    @Test
    public void pushRegistrationStoresTheTokenSetsTagsAndRetriesAfterAFailure() {
        signedIn("1");
        XGPushUtils.register();
        SharedPreferences xg = app().getSharedPreferences("com.tencent.android.tpush", Context.MODE_PRIVATE);
        // Tags are set asynchronously; the test waits for the last class tag and then checks the
        // rest in one go.
        waitUntil("the tags", () -> xg.getStringSet("tags", new HashSet<>()).contains("12_302"));
        assertTrue(xg.getStringSet("tags", null).containsAll(Arrays.asList("teacher", "schoolid_12", "teacher_group_12", "12_301")));
        waitUntil("the token", () -> xg.getString("token", "").equals(prefs().XGTokenId()));

        // A feedback broadcast with type 1 and error code 1 makes the app start XGRegisterService
        // to register again.
        Intent failed = new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(app().getPackageName())
                .putExtra("feedback_type", 1).putExtra("error_code", 1);
        app().sendBroadcast(failed);
        waitUntil("the retry service", () -> shadowOf(MyApplication.getInstance()).peekNextStartedService() != null);
        Intent retry = shadowOf(MyApplication.getInstance()).getNextStartedService();
        assertEquals(XGRegisterService.class.getName(), retry.getComponent().getClassName());
        // Unregistering first means the status read afterwards can only come from the retry the
        // service makes.
        XGPushManager.unregisterPush(app());
        // The service is built from the exact intent the app started, and its work runs once on
        // this thread.
        Robolectric.buildIntentService(XGRegisterService.class, retry).create().handleIntent();
        assertEquals(1, XGPushManager.getServiceStatus(app()));
    }
}
