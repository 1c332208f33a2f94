/*
 * Checks the started screen end to end: the memory label, the four tiles with their titles and top
 * icons, and the grid geometry that SpacingItemDecoration produces.
 */
package com.garvira.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cleanmaster.speedclean.R;

import com.garvira.MainScreenLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheGaugeAndFourTilesInAnEvenlySpacedGrid() {
        MainActivity activity = MainScreenLauncher.start(4096, 1024).get();

        // 4096 MB total minus 1024 MB available leaves 3072 MB used, shown as 3.00GB out of
        // 4.00GB.
        assertEquals("3.00GB / 4.00GB", ((TextView) activity.findViewById(R.id.tv_current_memory)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.main_bottom_panel);
        assertEquals(4, list.getChildCount());
        String[] titles = {"Memory boost", "Battery saver", "CPU cooler", "Storage clean"};
        for (int i = 0; i < 4; i++) {
            TextView tile = (TextView) list.getChildAt(i);
            assertEquals(titles[i], tile.getText().toString());
            // Index 1 of getCompoundDrawables is the top slot, where the adapter puts the icon.
            assertNotNull(tile.getCompoundDrawables()[1]);
        }
        // 2x2, with 3 dp (3 px at this density) between the columns and between the rows.
        TextView first = (TextView) list.getChildAt(0);
        TextView second = (TextView) list.getChildAt(1);
        TextView third = (TextView) list.getChildAt(2);
        assertEquals(first.getTop(), second.getTop());
        assertEquals(first.getLeft(), third.getLeft());
        // Column 0's right offset of 2 px plus column 1's left offset of 1 px make the 3 px gap.
        assertEquals(3, second.getLeft() - first.getRight());
        assertEquals(3, third.getTop() - first.getBottom());
        // The delta of 1 allows for the pixel that integer division shifts between the columns.
        assertEquals(first.getWidth(), second.getWidth(), 1.0);
    }
}
