/*
 * Builds the lower half of the main screen as a grid of four function entries and starts the
 * tapped function through MainViewModel. A tap on the entry with function type 1 needs storage
 * permission first. It either asks for the permission at runtime, or, if the permission is
 * permanently denied, opens a settings dialog and parks the tap in mPendingPermission and
 * mPendingItem. onResume then replays that parked tap once, if the user comes back with the
 * permission granted.
 */
package com.garvira.ui.activity.main.bottom;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cleanmaster.speedclean.R;

import com.ralrobex.permission.PermissionCallback;
import com.ralrobex.permission.PermissionUtil;
import com.ralrobex.permission.StorageSettingsHelper;
import com.garvira.application.SecureApplication;
import com.garvira.arch.ViewController;
import com.garvira.arch.ViewController2;
import com.garvira.stats.CleanStats;
import com.garvira.ui.activity.main.MainViewModel;
import com.garvira.util.recyclerview.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面下半部分的控制
 */
public class BottomPanelVC extends ViewController2 {


    private BottomPanelAdapter adapter;

    RecyclerView mListView;
    /**
     * Set only on the settings-dialog path. It is cleared when that dialog is cancelled or on the
     * next onResume, so a parked tap is replayed at most once.
     */
    private boolean mPendingPermission = false;
    /**
     * The tap to replay in onResume. It stays set after the replay, so only the flag above decides
     * whether a replay happens.
     */
    private BottomPanelAdapter.PanelItem mPendingItem = null;

    public BottomPanelVC(ViewController controller, View v) {
        super(controller, v);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Fills mListView through the generated binding; without this, mListView is still null at
        // the layout-manager call below.
        ButterKnife.bind(this, getView());
        adapter = new BottomPanelAdapter(buildItems(), new BottomPanelAdapter.OnPanelItemClickListener() {
            @Override
            public void onItemClick(final BottomPanelAdapter.PanelItem item) {
                final LifecycleOwner owner = getLifecycleOwner();
                if (owner instanceof Activity) {
                    // Only function type 1, the storage entry in buildItems, needs the permission.
                    // Every other entry, and type 1 with the permission already held, goes
                    // straight to startFunction.
                    if (item.getFunctionType() == 1 && !PermissionUtil.hasStoragePermission((Activity) owner)) {
                        Activity activity = (Activity) owner;
                        // A permanently denied permission can no longer be requested at runtime,
                        // so the user is sent to a settings dialog and the tap is parked for
                        // onResume.
                        if (PermissionUtil.isPermanentlyDenied(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            mPendingPermission = true;
                            mPendingItem = item;
                            // The second argument 2 marks the settings path, matching
                            // onPermissionGranted(1, 2) in onResume; 1 marks the runtime-request
                            // path below.
                            CleanStats.onPermissionRequest(1, 2);
                            StorageSettingsHelper.showSettingsDialog(activity, -1, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    mPendingPermission = false;
                                }
                            });
                        } else {
                            CleanStats.onPermissionRequest(1, 1);
                            PermissionUtil.requestStoragePermission(activity, new PermissionCallback() {

                                @Override
                                public void onGranted(String permission) {
                                    CleanStats.onPermissionGranted(1, 1);
                                    getViewModel(MainViewModel.class).startFunction((Activity) owner, item.getFunctionType(), 2, item.getEntryId());
                                }

                                @Override
                                public void onDenied(String permission, boolean never) {

                                }
                            }, -1);
                        }

                    } else {
                        getViewModel(MainViewModel.class).startFunction((Activity) owner, item.getFunctionType(), 2, item.getEntryId());
                    }

                }
                // Counted for every tap, whether or not the function actually starts.
                CleanStats.onFunctionClick(item.getEntryId());
            }
        });
        // Two columns with four items give a 2 by 2 grid.
        mListView.setLayoutManager(new GridLayoutManager(mListView.getContext(), 2, GridLayoutManager.VERTICAL, false));
        mListView.addItemDecoration(new SpacingItemDecoration(3, SpacingItemDecoration.Mode.grid));
        mListView.setAdapter(adapter);

    }

    private List<BottomPanelAdapter.PanelItem> buildItems() {
        List<BottomPanelAdapter.PanelItem> items = new ArrayList<>();
        // Each entry takes a label, an icon, a function type and an entry id, and the last two are
        // passed to startFunction. Types here are 2, 7, 3 and 1.
        items.add(new BottomPanelAdapter.PanelItem(SecureApplication.getContext().getResources().getString(R.string.clean_raw), R.drawable.home_ic_accelerate, 2, 3));
        items.add(new BottomPanelAdapter.PanelItem(SecureApplication.getContext().getResources().getString(R.string.clean_battery), R.drawable.home_ic_battery, 7, 4));
        items.add(new BottomPanelAdapter.PanelItem(SecureApplication.getContext().getResources().getString(R.string.clean_cpu), R.drawable.home_ic_temperature, 3, 5));
        items.add(new BottomPanelAdapter.PanelItem(SecureApplication.getContext().getResources().getString(R.string.clean_storage), R.drawable.home_ic_clean, 1, 6));
        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();
        final LifecycleOwner owner = getLifecycleOwner();
        if (owner instanceof Activity && mPendingPermission && mPendingItem != null) {
            // The flag is cleared before the check, so coming back without the permission does not
            // retry on later resumes.
            mPendingPermission = false;
            if (PermissionUtil.hasStoragePermission((Context) owner)) {
                CleanStats.onPermissionGranted(1, 2);
                getViewModel(MainViewModel.class).startFunction((Activity) owner,
                        mPendingItem.getFunctionType(), 2, mPendingItem.getEntryId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.release();
    }

    /**
     * Initialised while the object is constructed, before onCreate, and released in onDestroy.
     */
    private final BottomPanelViewModel viewModel = getViewModel(BottomPanelViewModel.class);
}
