/*
 * Generated ButterKnife binding that finds the RecyclerView main_bottom_panel in the view, stores
 * it in mListView, and clears it on unbind.
 */
package com.garvira.ui.activity.main.bottom;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cleanmaster.speedclean.R;

public class BottomPanelVC_ViewBinding implements Unbinder {
  private BottomPanelVC target;

  public BottomPanelVC_ViewBinding(BottomPanelVC target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.main_bottom_panel, "field 'mListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BottomPanelVC target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
