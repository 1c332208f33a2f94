/*
 * Inflates the main layout, hangs the top and bottom panel controllers under one root controller,
 * and forwards runtime permission results to PermissionUtil.
 */
package com.garvira.ui.activity.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cleanmaster.speedclean.R;

import com.garvira.arch.ViewController;
import com.garvira.ui.activity.main.bottom.BottomPanelVC;
import com.garvira.ui.activity.main.top.TopPanelVC;
import com.ralrobex.permission.PermissionUtil;

/**
 * The launcher activity: the main screen, the memory gauge on top and the function tiles below.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The root must exist before the panels, because their constructors attach them to its
        // children list.
        ViewController root = new ViewController(this);
        new TopPanelVC(root, findViewById(R.id.top_panel), findViewById(R.id.top_background));
        new BottomPanelVC(root, findViewById(R.id.main_bottom_panel));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, requests made through PermissionUtil would never reach their
        // callbacks.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
