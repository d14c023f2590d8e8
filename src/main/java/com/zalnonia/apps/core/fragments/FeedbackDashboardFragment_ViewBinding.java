/*
 * Fills the dashboard fragment's alert and sync messages from string resources. No view is bound,
 * so there is nothing for `unbind` to release.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;

public class FeedbackDashboardFragment_ViewBinding implements Unbinder {
  @Deprecated
  public FeedbackDashboardFragment_ViewBinding(FeedbackDashboardFragment target, View source) {
    // Only the view's context is used, to reach the same resources as the `Context` constructor.
    this(target, source.getContext());
  }

  public FeedbackDashboardFragment_ViewBinding(FeedbackDashboardFragment target, Context context) {

    Resources res = context.getResources();
    target.no_internet = res.getString(R.string.no_internet);
    target.sync_alert = res.getString(R.string.syncAlert);
    target.syncing = res.getString(R.string.sync_alert_1);
    target.sync_data = res.getString(R.string.sync_alert_2);
    target.sync_progress = res.getString(R.string.sync_alert_3);
  }

  /**
   * Left empty because the constructor assigns only strings, which need no clearing.
   */
  @Override
  @CallSuper
  public void unbind() {}
}
