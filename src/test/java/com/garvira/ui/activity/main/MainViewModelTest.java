/*
 * Drives the memory boost and storage clean tiles against shadowed packages and real files on
 * Robolectric's external storage. It checks which apps are stopped, which folders are deleted and
 * the freed amount the toast reports.
 */
package com.garvira.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garvira.MainScreenLauncher.tapTile;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.garvira.MainScreenLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {

    @Test
    public void memoryBoostStopsTheUserAppsButNotTheSystemApps() {
        MainActivity activity = MainScreenLauncher.start(4096, 1024).get();
        install(activity, "com.example.first", 0);
        install(activity, "com.example.second", 0);
        // Installed after start; this works because the installed apps are listed only when the
        // tile is tapped.
        install(activity, "com.example.system", ApplicationInfo.FLAG_SYSTEM);

        tapTile(activity, 0);

        // The shadow remembers the last package stopped; the system app comes after both user apps.
        assertEquals("com.example.second",
                shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // The shadow's memory never changes, so the clamped difference is 0 B.
        assertEquals("0 B freed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageCleanDeletesTheOtherAppsCachesOnly() throws Exception {
        MainActivity activity = MainScreenLauncher.start(4096, 1024).get();
        // Granted first, so the tile goes straight to cleaning with no permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tapTile(activity, 3);
        // Android/data does not exist yet, so listFiles returns null and nothing is freed.
        assertEquals("0 B freed", ShadowToast.getTextOfLatestToast());

        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        file(new File(data, "com.example.first/cache/a/b.tmp"), 1_500_000);
        file(new File(data, "com.example.second/cache/c.tmp"), 500_000);
        File kept = file(new File(data, "com.example.first/files/keep.db"), 10);
        // Only other packages' cache folders should go: keep.db lies outside a cache folder, and
        // own.tmp belongs to this app.
        File own = file(new File(data, activity.getPackageName() + "/cache/own.tmp"), 10);

        tapTile(activity, 3);

        // 1,500,000 plus 500,000 is 2,000,000 bytes, which formatFileSize shows as 2.00 MB in
        // decimal units.
        assertEquals("2.00 MB freed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(data, "com.example.first/cache").exists());
        assertFalse(new File(data, "com.example.second/cache").exists());
        assertTrue(kept.exists());
        assertTrue(own.exists());
    }

    private static void install(Context context, String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static File file(File file, long length) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly this many bytes without writing data, and
            // File.length reports that size.
            out.setLength(length);
        }
        return file;
    }
}
