/*
 * Publishes used and total memory as LiveData, loaded when the model is built and again after each
 * function run. startFunction either stops other apps' background processes and measures the gain
 * in available memory, or deletes other apps' external cache folders and adds up the bytes
 * removed. It then refreshes the gauge data and shows the amount in a toast. The ActivityManager
 * is fetched afresh on each call.
 */
package com.garvira.ui.activity.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.Toast;

import cleanmaster.speedclean.R;

import com.garvira.data.memory.model.MemoryInfo;

import java.io.File;

/**
 * The main screen's shared model: the device's memory and the functions that the screen starts.
 */
public class MainViewModel extends AndroidViewModel {

    private final MutableLiveData<MemoryInfo> memoryInfo = new MutableLiveData<>();

    public MainViewModel(Application application) {
        super(application);
        // Loads here so an observer gets a value as soon as it subscribes; setValue requires the
        // model to be built on the main thread.
        loadMemoryInfo();
    }

    public LiveData<MemoryInfo> getMemoryInfo() {
        return memoryInfo;
    }

    /**
     * Runs function 2 (memory boost), 3 (CPU cooler), 7 (battery saver) or 1 (storage clean), then
     * reloads the memory info and tells how much was freed. Any other type does nothing.
     */
    public void startFunction(Activity activity, int functionType, int source, int entryId) {
        long freed;
        if (functionType == 2 || functionType == 3 || functionType == 7) {
            long before = readMemoryInfo().availMem;
            killBackgroundProcesses(activity);
            // Clamped at 0 because available memory can drop between the two readings, e.g. 1024
            // MB before and 1000 MB after reports 0 B.
            freed = Math.max(0, readMemoryInfo().availMem - before);
        } else if (functionType == 1) {
            freed = deleteAppCaches(activity);
        } else {
            return;
        }
        loadMemoryInfo();
        Toast.makeText(activity, activity.getString(R.string.clean_freed,
                Formatter.formatFileSize(activity, freed)), Toast.LENGTH_SHORT).show();
    }

    private void loadMemoryInfo() {
        ActivityManager.MemoryInfo info = readMemoryInfo();
        // E.g. 4096 MB total with 1024 MB available gives 3072 MB used.
        memoryInfo.setValue(new MemoryInfo(info.totalMem - info.availMem, info.totalMem));
    }

    private ActivityManager.MemoryInfo readMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager().getMemoryInfo(info);
        return info;
    }

    private ActivityManager activityManager() {
        return (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Stops the background processes of the other installed apps that are not system apps.
     */
    private void killBackgroundProcesses(Context context) {
        for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
            // Skips apps with the system flag, and skips this app's own package so it does not
            // stop itself.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                activityManager().killBackgroundProcesses(app.packageName);
            }
        }
    }

    /**
     * Deletes the other apps' cache folders on external storage and returns the bytes deleted.
     */
    private long deleteAppCaches(Context context) {
        long freed = 0;
        // listFiles returns null when the folder is missing or can't be read, and then 0 is
        // returned.
        File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (apps != null) {
            for (File app : apps) {
                if (!app.getName().equals(context.getPackageName())) {
                    freed += delete(new File(app, "cache"));
                }
            }
        }
        return freed;
    }

    /**
     * Works depth first: a directory's size is the sum of its children's, and it is deleted after
     * them because File.delete removes only empty directories. A plain file counts its length, and
     * a missing path counts 0.
     */
    private static long delete(File file) {
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += delete(child);
            }
        } else {
            size = file.length();
        }
        file.delete();
        return size;
    }
}
