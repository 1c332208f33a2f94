/*
 * A ViewModel with no state; release has an empty body, so calling it, any number of times, has no
 * effect.
 */
package com.garvira.ui.activity.main.bottom;

import android.arch.lifecycle.ViewModel;

/**
 * The bottom panel's own model. It holds nothing yet; release is called when the panel goes away.
 */
public class BottomPanelViewModel extends ViewModel {

    public void release() {
    }
}
