/*
 * Drives the upper half of the main screen: a circular progress bar, a used/total memory text and
 * a clean button. It observes MainViewModel's memory LiveData for the lifecycle owner. On each
 * value it rewrites the memory text, picks a warning or normal accent for the progress point and
 * for the background view passed in, and animates the bar to the used percentage. Views are bound
 * in the constructor, so they exist before onCreate registers the observer.
 */
package com.garvira.ui.activity.main.top;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cleanmaster.speedclean.R;

import com.ralrobex.view.CircularProgressBar;
import com.garvira.data.memory.model.MemoryInfo;
import com.garvira.application.SecureApplication;
import com.garvira.arch.ViewController;
import com.garvira.arch.ViewController2;
import com.garvira.stats.CleanStats;
import com.garvira.ui.activity.main.MainViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class TopPanelVC extends ViewController2 {

    CircularProgressBar cpb;

    TextView mTvProgressPercent;
    TextView mTvProgress;
    TextView mTvCurrentRaw;
    /**
     * Called by the binding's debounced listener on btn_clean. It starts function type 2 with
     * entry id 2, which is also reported to the click stat, and does nothing when the owner is not
     * an Activity.
     */
    void onCleanClick(View view) {
        LifecycleOwner owner = getLifecycleOwner();
        if (owner instanceof Activity) {
            getViewModel(MainViewModel.class).startFunction((Activity) owner,
                    2, 1, 2);
            CleanStats.onFunctionClick(2);
        }
    }

    public TopPanelVC(ViewController controller, View view, View background) {
        super(controller, view);
        // Binding here rather than in onCreate means cpb and the text views are set before
        // onCreate uses them.
        ButterKnife.bind(this, view);
        viewModel = getViewModel(TopPanelViewModel.class);
        // Looks up the same view id the binding has already assigned to this field.
        mTvCurrentRaw = view.findViewById(R.id.tv_current_memory);
        this.background = background;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cpb.setProgressMaxPercent(0.7777778f);
        if(cpb.getProgress()==0){
            animateProgress = true;
        }else {
            animateProgress = false;
        }
        // The observer is tied to the lifecycle owner, so it stops receiving values once that
        // owner is destroyed.
        getViewModel(MainViewModel.class).getMemoryInfo().observe(getLifecycleOwner(), new Observer<MemoryInfo>() {
            @Override
            public void onChanged(MemoryInfo info) {
                update(info);
            }

            public void update(MemoryInfo info) {
                //内存占用
                mTvCurrentRaw.setText(formatBytes(info.getUsedMemory()) + " / " + formatBytes(info.getTotalMemory()));
                // Used share in percent: for example, 3 GB used of 4 GB gives 75, which is over 60
                // and selects the warning colour.
                float percentage = info.getUsedMemory() * 100.0f / info.getTotalMemory();
                if (percentage > 60) {
                    cpb.setPointForegroundColor(SecureApplication.getInstance().getResources().getColor(R.color.common_accent_warn));
                    background.setBackgroundColor(SecureApplication.getInstance().getResources().getColor(R.color.common_accent_warn));
                } else {
                    cpb.setPointForegroundColor(SecureApplication.getInstance().getResources().getColor(R.color.common_accent));
                    background.setBackgroundColor(SecureApplication.getInstance().getResources().getColor(R.color.common_accent));
                }

                // Animates the bar to the percentage over 3000 ms. The Function0 callback does
                // nothing, and the Function1 callback receives each progress value as a Float.
                cpb.setProgressWithAnimation(
                        percentage, 3000l, null, 0l, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                return null;
                            }
                        }, new Function1<Float, Unit>() {
                            @Override
                            public Unit invoke(Float aFloat) {
                                // Unboxes, then truncates toward zero, so 63.8 shows as 63.
                                int p = (int) (float) aFloat;
                                mTvProgress.setText("" + p);
                                return null;
                            }
                        });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.release();
    }

    private final TopPanelViewModel viewModel;

    /**
     * Picks the largest binary unit the value reaches. 3221225472 gives 3.00GB, 5767168 gives
     * 5.5MB, 1536 gives 1KB because KB is truncated, and 512 gives 512B. String.format uses the
     * default locale, so the decimal separator follows it.
     */
    private String formatBytes(long bytes) {
        String result = "";
        String unit = "B";
        if (bytes >= 1024 * 1024 * 1024) {
            result = String.format("%.2f", bytes / (float) (1024 * 1024 * 1024));
            unit = "GB";
        } else if (bytes >= 1024 * 1024) {
            result = String.format("%.1f", bytes / (float) (1024 * 1024));
            unit = "MB";
        } else if (bytes >= 1024) {
            result = "" + (int) (bytes / (float) (1024));
            unit = "KB";
        } else {
            result = "" + (int) bytes;
        }
        return result + unit;
    }

    private boolean animateProgress = true;
    private View background;

}
