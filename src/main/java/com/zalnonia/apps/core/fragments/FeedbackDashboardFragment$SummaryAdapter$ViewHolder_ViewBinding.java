package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import app.objectbox.schema.ViewIds;

/**
 * Binds each holder field to its view by id; each description string names the field it fills.
 */
public class FeedbackDashboardFragment$SummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeedbackDashboardFragment.SummaryAdapter.ViewHolder target;

  public FeedbackDashboardFragment$SummaryAdapter$ViewHolder_ViewBinding(
      FeedbackDashboardFragment.SummaryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textSection = Utils.findRequiredViewAsType(source, ViewIds.q3, "field 'textSection'", TextView.class);
    target.textNumberOfQuestions = Utils.findRequiredViewAsType(source, ViewIds.Q2, "field 'textNumberOfQuestions'", TextView.class);
    target.textAnswered = Utils.findRequiredViewAsType(source, ViewIds.n2, "field 'textAnswered'", TextView.class);
    target.textNotAnswered = Utils.findRequiredViewAsType(source, ViewIds.R2, "field 'textNotAnswered'", TextView.class);
    target.textMarkedForReview = Utils.findRequiredViewAsType(source, ViewIds.L2, "field 'textMarkedForReview'", TextView.class);
    target.textNotVisited = Utils.findRequiredViewAsType(source, ViewIds.S2, "field 'textNotVisited'", TextView.class);
    target.textMarks = Utils.findRequiredViewAsType(source, ViewIds.M2, "field 'textMarks'", TextView.class);
    target.header = Utils.findRequiredView(source, ViewIds.a2, "field 'header'");
  }

  /**
   * Clears every bound field so the holder no longer holds the item's views. The target is cleared
   * first, so a second unbind throws IllegalStateException instead of running twice.
   */
  @Override
  public void unbind() {
    FeedbackDashboardFragment.SummaryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSection = null;
    target.textNumberOfQuestions = null;
    target.textAnswered = null;
    target.textNotAnswered = null;
    target.textMarkedForReview = null;
    target.textNotVisited = null;
    target.textMarks = null;
    target.header = null;
  }
}
