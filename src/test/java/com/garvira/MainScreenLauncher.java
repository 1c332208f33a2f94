/*
 * Helpers the other tests share: start the main screen with a chosen memory state and tap tiles. A
 * printing test reads the gauge, button and tile texts off the started screen. Memory is set on
 * the ActivityManager shadow before the activity is built, because MainViewModel reads it when it
 * is constructed.
 */
package com.garvira;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cleanmaster.speedclean.R;

import com.garvira.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app's main screen under Robolectric on a device with the given memory and prints what
 * it shows. Not part of the default test run; the README gives the command:
 * mvn -q test -Dtest=MainScreenLauncher -Dtotal.mb=4096 -Davailable.mb=1024
 * The tests start the screen through {@link #start}.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenLauncher {

    /**
     * Sets the device's memory, starts MainActivity through its lifecycle and lets the gauge
     * animation finish.
     */
    public static ActivityController<MainActivity> start(long totalMb, long availableMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Converts megabytes to bytes in long arithmetic, so 4096 MB becomes 4294967296 bytes
        // without int overflow.
        info.totalMem = totalMb * 1024 * 1024;
        info.availMem = availableMb * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(info);
        // setup runs create, start, postCreate, resume and visible, so the controllers' onCreate
        // and onResume hooks have run by the time it returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper's clock by three seconds, running every task that falls due
        // within that time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return controller;
    }

    /** Taps the tile at this position of the grid and lets the tap be handled. */
    public static void tapTile(Activity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.main_bottom_panel)).getChildAt(position).performClick();
        // getChildAt indexes laid-out tiles, which equal adapter positions while all four fit on
        // screen; idling then runs what the click posted before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void show() {
        // The total.mb and available.mb system properties override the 4096 and 1024 MB defaults.
        MainActivity activity = start(Long.getLong("total.mb", 4096), Long.getLong("available.mb", 1024)).get();
        int background = ((ColorDrawable) activity.findViewById(R.id.top_background).getBackground()).getColor();
        System.out.println("Memory:  " + text(activity, R.id.tv_current_memory));
        System.out.println("Gauge:   " + text(activity, R.id.tv_progress) + text(activity, R.id.tv_progress_percent)
                + (background == activity.getResources().getColor(R.color.common_accent_warn) ? " (warning colour)" : " (normal colour)"));
        System.out.println("Button:  [" + text(activity, R.id.btn_clean) + "]");
        RecyclerView tiles = activity.findViewById(R.id.main_bottom_panel);
        // Prints two tiles per line, matching the grid's two columns.
        for (int i = 0; i < tiles.getChildCount(); i += 2) {
            System.out.println("Tiles:   [" + ((TextView) tiles.getChildAt(i)).getText() + "]  ["
                    + ((TextView) tiles.getChildAt(i + 1)).getText() + "]");
        }
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
