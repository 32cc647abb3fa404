package com.edu.pub.teacher;

import android.app.Activity;
import android.os.Looper;

import com.edu.pub.teacher.activity.FlashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run in its host: `mvn -q test -Dtest=StartApp`. Starts the school stand-in,
 * points the app at it, launches the launcher activity, lets it route, and prints the screen
 * reached with its visible texts.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity screen = launch(started(splash));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + texts(screen.getWindow().getDecorView()));
    }
}
