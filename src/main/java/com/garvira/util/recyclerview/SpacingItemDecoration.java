/*
 * Computes each item's offsets from its adapter position and the grid's span count, converting the
 * dp spacing to pixels by the display density on every call.
 */
package com.garvira.util.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts an even space, given in dp, between a list's items.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public enum Mode {
        /** Between the columns and the rows of a GridLayoutManager, none at the outer edges. */
        grid
    }

    private final int spacingDp;

    /** Grid is the one mode so far, so mode picks nothing yet. */
    public SpacingItemDecoration(int spacingDp, Mode mode) {
        this.spacingDp = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // E.g. 3 dp at density 1.5 gives 4.5, which rounds to 5 px.
        int spacing = Math.round(spacingDp * parent.getResources().getDisplayMetrics().density);
        // Throws ClassCastException unless the list uses a GridLayoutManager.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each column gives up the same width in all, so the columns stay equally wide.
        outRect.left = column * spacing / spanCount;
        // With 2 columns and 3 px, column 0 gets left 0 and right 2, and column 1 gets left 1 and
        // right 0, so the gap between them is 3 px.
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only items past the first row get top space, so nothing is added above the grid.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
