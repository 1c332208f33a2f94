/*
 * A ViewModel with no state; its release method is empty, so repeated calls change nothing.
 */
package com.garvira.ui.activity.main.top;

import android.arch.lifecycle.ViewModel;

/**
 * The top panel's own model. It holds nothing yet; release is called when the panel goes away.
 */
public class TopPanelViewModel extends ViewModel {

    public void release() {
    }
}
