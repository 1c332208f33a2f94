/*
 * Exercises the bottom panel's tap handling on the real screen. A tap runs the tile's function and
 * counts it. The storage tile first goes through the runtime request or, after a permanent denial,
 * the settings dialog. The system permission screen is played by feeding a result Intent to the
 * activity, and the counts are read from the preferences that CleanStats writes.
 */
package com.garvira.ui.activity.main.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static com.garvira.MainScreenLauncher.tapTile;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cleanmaster.speedclean.R;

import com.garvira.MainScreenLauncher;
import com.garvira.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BottomPanelVCTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void tapOnTileStartsItsFunctionAndCountsIt() {
        MainActivity activity = MainScreenLauncher.start(4096, 1024).get();

        tapTile(activity, 1);

        assertEquals("0 B freed", ShadowToast.getTextOfLatestToast());
        // Tile 1 is Battery saver, whose entry id appears in the key as 4.
        assertEquals(1, count(activity, "function_click_4"));
    }

    @Test
    public void storageCleanAsksForThePermissionAndStartsOnceGranted() {
        MainActivity activity = MainScreenLauncher.start(4096, 1024).get();
        // With a rationale to show, the denial below is stored as not permanent, so the second tap
        // asks again instead of opening settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        tapTile(activity, 3);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(0, ShadowToast.shownToastCount());

        tapTile(activity, 3);
        // Granted on the shadow before answering, so later checkSelfPermission calls agree with
        // the granted answer.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(1, ShadowToast.shownToastCount());
        // The key suffix is function type 1, then request type 1; both taps made a request, only
        // the second was granted, and each tap counted as a click.
        assertEquals(2, count(activity, "permission_request_1_1"));
        assertEquals(1, count(activity, "permission_granted_1_1"));
        assertEquals(2, count(activity, "function_click_6"));
    }

    @Test
    public void permanentlyDeniedStorageGoesThroughSettingsAndStartsOnResume() {
        MainActivity activity = pressAndComeBackWithThePermission(DialogInterface.BUTTON_POSITIVE);

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertEquals(1, ShadowToast.shownToastCount());
        // The settings route counts under request type 2: once for the request, and once for the
        // grant noticed on resume.
        assertEquals(1, count(activity, "permission_request_1_2"));
        assertEquals(1, count(activity, "permission_granted_1_2"));
    }

    @Test
    public void cancellingTheSettingsDialogDropsTheStart() {
        MainActivity activity = pressAndComeBackWithThePermission(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(0, ShadowToast.shownToastCount());
        // Cancelling drops the pending start, so the permission granted afterwards does not run
        // the function on resume.
        assertEquals(0, count(activity, "permission_granted_1_2"));
    }

    /**
     * Storage denied with "don't ask again" (no rationale to show), then the storage tile tapped
     * again: the settings dialog shows and no runtime request is made. The test presses one of its
     * buttons, and the user comes back to the app with the permission granted.
     */
    private static MainActivity pressAndComeBackWithThePermission(int button) {
        ActivityController<MainActivity> controller = MainScreenLauncher.start(4096, 1024);
        MainActivity activity = controller.get();
        tapTile(activity, 3);
        // No rationale was set, so the shadow reports none and this denial is stored as permanent.
        answer(activity, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        tapTile(activity, 3);
        // The same request object means the second tap made no new runtime request.
        assertSame(denied, shadowOf(activity).getLastRequestedPermission());

        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Pausing and then resuming fires ON_RESUME, which the root controller passes down to the
        // panels.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Answers the system's permission screen that the last request opened. */
    private static void answer(MainActivity activity, int result) {
        // Robolectric turns requestPermissions into a started activity with
        // ACTION_REQUEST_PERMISSIONS, so the request is taken from that queue.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The names and results extras reach onRequestPermissionsResult, and from there
        // PermissionUtil's stored callback.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private static int count(Context context, String key) {
        return context.getSharedPreferences("clean_stats", Context.MODE_PRIVATE).getInt(key, 0);
    }
}
