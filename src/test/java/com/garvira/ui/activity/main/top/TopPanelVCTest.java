/*
 * Checks the main screen's top panel, started through MainScreenLauncher with two memory figures,
 * where the first figure is the total and the second is what is still free. One test covers the
 * memory text, the percentage label, the gauge progress and the colours. The other covers the
 * clean button, its toast and the click counter kept in shared preferences.
 */
package com.garvira.ui.activity.main.top;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import cleanmaster.speedclean.R;

import com.garvira.MainScreenLauncher;
import com.ralrobex.view.CircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopPanelVCTest {

    @Test
    public void gaugeShowsTheMemoryAndWarnsAboveSixtyPercent() {
        // 4096 total with 1024 free leaves 3072 used, shown as 3.00GB of 4.00GB, which is 75
        // percent and so above sixty, giving the warn colour.
        assertGauge(MainScreenLauncher.start(4096, 1024).get(), "3.00GB / 4.00GB", 75f, R.color.common_accent_warn);
        // With 3072 free the gauge stays at 25 percent, below the threshold, so it keeps the
        // normal accent colour.
        assertGauge(MainScreenLauncher.start(4096, 3072).get(), "1.00GB / 4.00GB", 25f, R.color.common_accent);
        // A zero total gives a NaN percentage, shown as 0 in the normal colour.
        assertGauge(MainScreenLauncher.start(0, 0).get(), "0B / 0B", Float.NaN, R.color.common_accent);
    }

    @Test
    public void cleanButtonStartsMemoryBoostOnceForTwoQuickTapsAndCountsIt() {
        Activity activity = MainScreenLauncher.start(4096, 1024).get();

        // Both taps happen before the looper runs, so the second one arrives while the first boost
        // is still pending.
        activity.findViewById(R.id.btn_clean).performClick();
        activity.findViewById(R.id.btn_clean).performClick();
        // The toast and the counter only appear once the posted work on the main looper has run.
        ShadowLooper.idleMainLooper();

        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("0 B freed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.getSharedPreferences("clean_stats", Context.MODE_PRIVATE).getInt("function_click_2", 0));
    }

    /**
     * The memory text, percentage label, gauge progress, point colour and panel background must
     * all agree for one state.
     */
    private static void assertGauge(Activity activity, String memory, float percent, int colorRes) {
        int color = activity.getResources().getColor(colorRes);
        CircularProgressBar cpb = activity.findViewById(R.id.cpb);
        assertEquals(memory, ((TextView) activity.findViewById(R.id.tv_current_memory)).getText().toString());
        // Java casts NaN to 0 and 75.0 to 75, so the label holds the whole-number part of the
        // percentage.
        assertEquals(String.valueOf((int) percent), ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(percent, cpb.getProgress(), 0.01f);
        assertEquals(color, cpb.getPointForegroundColor());
        assertEquals(color, ((ColorDrawable) activity.findViewById(R.id.top_background).getBackground()).getColor());
    }
}
