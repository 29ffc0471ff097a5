/*
 * Shared Robolectric base for the screen tests. Each test gets a media player that can prepare any
 * source and the same preferences file the activities read, writes its starting progress there,
 * then calls startMain. open and back move between screens in the order the system calls the
 * lifecycle methods, and idle or settle run the work the screens post.
 */
package com.syberen.biceps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part shared by the screens' tests: media the device can play, the saved progress,
 * the main screen started as the launcher starts it, and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    SharedPreferences prefs;
    ActivityController<BicepsActivity> mainController;
    BicepsActivity main;

    @Before
    public void setUpHost() {
        // Any data source reports an hour of length and no preparation delay, so the background
        // music can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // The "settings" file the activities open, so values written here are what they load.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    void startMain() {
        // setup runs create, start and resume, as a launch does.
        mainController = Robolectric.buildActivity(BicepsActivity.class).setup();
        main = mainController.get();
        // Runs what the screen posted to the main thread while starting.
        idle();
    }

    /**
     * Clicks the main screen's icon and starts the screen it asks for, pausing the main screen
     * first as the system does.
     */
    <T extends Activity> ActivityController<T> open(int icon, Class<T> screen) {
        main.findViewById(icon).performClick();
        // The click only records the intent; the screen is built from it here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The main screen's pause saves its progress, which the new screen then loads.
        mainController.pause();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /**
     * Leaves a screen the way its back button does and brings the main screen back.
     */
    void back(ActivityController<?> controller) {
        // The screen's pause saves its changes before the main screen resumes and reloads them.
        controller.pause().stop();
        mainController.resume();
        idle();
    }

    void tap(int times) {
        for (int i = 0; i < times; i++) {
            main.tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            main.tap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        // Idles once after all taps, so posted work runs after the last one.
        idle();
    }

    static void idle() {
        // Runs the main looper's tasks that are due now; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the worker threads time to post to the main thread, and runs what they posted.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
    }

    static String text(TextView view) {
        return view.getText().toString().trim();
    }

    static int shownImage(ImageView view) {
        // The drawable's resource id, so tests can compare with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static boolean played(int sound) {
        // True if the shared pool was asked to play that raw resource.
        return shadowOf(Sounds.soundPool).wasResourcePlayed(sound);
    }
}
