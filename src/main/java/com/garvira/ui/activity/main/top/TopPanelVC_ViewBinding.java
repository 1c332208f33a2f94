/*
 * Generated ButterKnife binding that finds the progress bar, three text views and the clean button
 * in the source view. Clicks on the button are forwarded to onCleanClick through a debouncing
 * listener. unbind nulls every bound field and detaches that listener; a second unbind throws
 * because target is cleared by the first.
 */
package com.garvira.ui.activity.main.top;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cleanmaster.speedclean.R;

import com.ralrobex.view.CircularProgressBar;

public class TopPanelVC_ViewBinding implements Unbinder {
  private TopPanelVC target;

  /**
   * Kept so unbind can remove the click listener from the button.
   */
  private View cleanView;

  public TopPanelVC_ViewBinding(final TopPanelVC target, View source) {
    this.target = target;

    View view;
    target.cpb = Utils.findRequiredViewAsType(source, R.id.cpb, "field 'cpb'", CircularProgressBar.class);
    target.mTvProgressPercent = Utils.findRequiredViewAsType(source, R.id.tv_progress_percent, "field 'mTvProgressPercent'", TextView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mTvCurrentRaw = Utils.findRequiredViewAsType(source, R.id.tv_current_memory, "field 'mTvCurrentRaw'", TextView.class);
    // The button is not a field of the target, so it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_clean, "method 'onCleanClick'");
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleanClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TopPanelVC target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cpb = null;
    target.mTvProgressPercent = null;
    target.mTvProgress = null;
    target.mTvCurrentRaw = null;

    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
