package com.edu.pub.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.edu.pub.teacher.application.MyApplication;
import com.edu.pub.teacher.utils.ConfigUtils;
import com.edu.pub.teacher.utils.SharePreferenceUtil;
import com.edu.pub.teacher.utils.StringTools;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the school stand-in once, points the app at it, and gives the jobs' tests their common steps. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static SchoolServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = SchoolServer.start(0);
        }
        pointAt(server);
    }

    /** What the tests and the start do before any screen runs: the settings name this machine. */
    public static void pointAt(SchoolServer s) {
        ConfigUtils.baseurl = s.baseUrl();
        ConfigUtils.VIDEO_UPLOAD_YIJIA_IP = s.baseUrl();
        ConfigUtils.VIDEO_UPLOAD_IP = "http://127.0.0.1:" + s.port();
    }

    protected static SharePreferenceUtil prefs() {
        return MyApplication.getInstance().getSpUtil();
    }

    /** Saves a teacher's login from the server's data the way LoginActivity saves it. */
    protected static void signedIn(String uid) {
        Map<String, String> m = server.first("member", "id", uid);
        SharePreferenceUtil sp = prefs();
        sp.setSavePassword(true);
        sp.setUid(uid);
        sp.setUserName(m.get("username"));
        sp.setTrueName(m.get("truename"));
        sp.setNick(m.get("nickname"));
        sp.setSign(m.get("sign"));
        sp.setPhone(m.get("tel"));
        sp.setHeadIcon(m.get("thumb"));
        sp.setSchoolID(m.get("schoolid"));
        sp.setSchoolName(server.first("school", "id", m.get("schoolid")).get("name"));
        sp.setClassmanageNameID(m.get("manage_class"));
        String manageName = m.get("manage_class").isEmpty() ? "" : server.first("class", "id", m.get("manage_class")).get("name");
        sp.setClassmanageName(manageName);
        String ids = (m.get("manage_class").isEmpty() ? "" : m.get("manage_class") + ",") + m.get("teach_class");
        StringBuilder names = new StringBuilder();
        for (String id : ids.split(",")) {
            names.append(names.length() == 0 ? "" : ",").append(server.first("class", "id", id).get("name"));
        }
        sp.setClassLisNameID(StringTools.classList(ids));
        sp.setClassLisName(StringTools.classList(names.toString()));
        String first = StringTools.getFirstClass(sp.getClassListName());
        sp.setClassname(first);
        sp.setClassnameChoose(first);
    }

    /** Idles the main looper until the condition holds; background tasks post back to it. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until every background task started so far has delivered its result: they run one after another. */
    protected static void drain() {
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        waitUntil("the tasks started before", () -> done[0]);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Launches the activity that an intent names, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) {
        try {
            Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Tells a list's scroll listener that the list came to rest, as the end of a drag or fling does. */
    protected static void cameToRest(AbsListView list) {
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Every visible text under a view, joined by " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() == 0 ? "" : " | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    protected static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
