/*
 * Keeps one pending callback per request code in a static SparseArray. requestStoragePermission
 * fills it, and the matching result empties it. Each result also stores, per permission, whether
 * it was denied with no rationale to show. isPermanentlyDenied reads that flag together with the
 * live grant state.
 */
package com.ralrobex.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Asks for runtime permissions and remembers which ones the user denied for good. The activity
 * hands the system's answer on through {@link #onRequestPermissionsResult}.
 */
public class PermissionUtil {

    private static final int DEFAULT_REQUEST_CODE = 4001;
    private static final String PREFS = "permission_denials";

    /**
     * Static, so it outlives the activity; a second request with the same code replaces the
     * earlier callback before that request's result arrives.
     */
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Not granted, and the last answer was a denial with "don't ask again".
     */
    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        // Checks the live grant first, so a permission allowed later in settings does not count as
        // denied, even with the stored flag still set.
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(permission, false);
    }

    /**
     * A requestCode below 0 takes a default code.
     */
    public static void requestStoragePermission(Activity activity, PermissionCallback callback, int requestCode) {
        int code = requestCode < 0 ? DEFAULT_REQUEST_CODE : requestCode;
        callbacks.put(code, callback);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }

    /**
     * Hands the system's answer to the callback of the request with this code.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before dispatch so each callback handles one result; a result with an unknown or
        // already handled code is ignored.
        callbacks.remove(requestCode);
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // No rationale to show after a denial means the user chose not to be asked again.
            boolean never = !granted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            // Overwritten on every answer, so a later grant clears an earlier permanent denial.
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(permissions[i], never).apply();
            if (granted) {
                callback.onGranted(permissions[i]);
            } else {
                callback.onDenied(permissions[i], never);
            }
        }
    }
}
