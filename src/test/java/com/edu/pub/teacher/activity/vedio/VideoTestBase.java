package com.edu.pub.teacher.activity.vedio;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.edu.pub.teacher.AppTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/** Steps the video jobs' tests share. The screens' fragments are singletons: each test closes what it opened. */
public abstract class VideoTestBase extends AppTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts an activity as the system would and keeps it to close after the test. */
    protected <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
        ActivityController<T> ac = Robolectric.buildActivity(c, intent).setup();
        opened.add(0, ac);
        return ac;
    }

    /** Starts an activity again from the state the system saved for it, as after the process was killed. */
    protected <T extends Activity> ActivityController<T> restore(Class<T> c, Bundle state) {
        ActivityController<T> ac = Robolectric.buildActivity(c).setup(state);
        opened.add(0, ac);
        return ac;
    }

    protected <T extends Activity> T open(Class<T> c, Intent intent) {
        return start(c, intent).get();
    }

    /** Opens the activity that an intent started by the app names. */
    protected Activity open(Intent intent) {
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void closeOpened() {
        for (ActivityController<?> ac : opened) {
            try {
                ac.get().finish();
                ac.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the test
            }
        }
    }

    protected static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the view and picks an entry of the list dialog it opens. */
    protected static void choose(View v, int index) {
        v.performClick();
        dialog().getListView().performItemClick(null, index, 0);
    }

    protected static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh video file of random bytes (so its MD5 is new) in the folder. */
    protected static File videoFile(String dir, String name, int bytes) throws IOException {
        new File(dir).mkdirs();
        File f = new File(dir, name);
        byte[] data = new byte[bytes];
        new Random().nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** Empties a local video folder so the lists show only this test's files. */
    protected static void emptyDir(String dir) {
        File[] files = new File(dir).listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }
}
