/*
 * Builds and shows an alert dialog. Its positive button opens the application details screen for
 * this package. Its negative button cancels the dialog, which reaches the same cancel listener
 * that the back key does.
 */
package com.ralrobex.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cleanmaster.speedclean.R;

/**
 * Sends the user to this app's page in the system settings to allow the storage permission.
 */
public class StorageSettingsHelper {

    /**
     * The settings button opens the app's page, for a result when requestCode is 0 or more;
     * cancelling, by the button or by back, calls the listener.
     */
    public static void showSettingsDialog(final Activity activity, final int requestCode, DialogInterface.OnCancelListener onCancel) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.storage_permission_needed)
                .setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI names this app, so the settings screen opens on its
                        // page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // With a negative code no result comes back, so the caller has to notice
                        // the return some other way, such as in onResume.
                        if (requestCode >= 0) {
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel rather than dismiss, so the OnCancelListener also runs for this
                        // button.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(onCancel)
                .show();
    }
}
