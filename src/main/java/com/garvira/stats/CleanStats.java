/*
 * Static counters kept in a private SharedPreferences file, each key an event name joined to its
 * integer arguments, all going through count.
 */
package com.garvira.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvira.application.SecureApplication;

/**
 * Counts the main screen's events in the app's SharedPreferences ("clean_stats"), one count per
 * event and arguments, e.g. "function_click_2" or "permission_request_1_2".
 */
public class CleanStats {

    public static void onFunctionClick(int entryId) {
        count("function_click_" + entryId);
    }

    public static void onPermissionRequest(int functionType, int requestType) {
        count("permission_request_" + functionType + "_" + requestType);
    }

    public static void onPermissionGranted(int functionType, int requestType) {
        count("permission_granted_" + functionType + "_" + requestType);
    }

    private static void count(String key) {
        // Needs SecureApplication.onCreate to have run, since getContext returns its static
        // instance.
        SharedPreferences prefs = SecureApplication.getContext().getSharedPreferences("clean_stats", Context.MODE_PRIVATE);
        // Reads, adds one and writes back with apply, which saves to disk asynchronously; a key
        // never counted reads as 0 and becomes 1.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
