/*
 * Called once for each permission in an answer: onGranted or onDenied, according to that
 * permission's result.
 */
package com.ralrobex.permission;

/**
 * The answer to a runtime permission request made through {@link PermissionUtil}.
 */
public interface PermissionCallback {

    void onGranted(String permission);

    /**
     * @param never the user chose not to be asked again
     */
    void onDenied(String permission, boolean never);
}
