/*
 * Connects a SummaryAdapter ViewHolder's view fields to the views of one inflated row and releases
 * them again. The constructor fills every field from the row's view tree. unbind clears those
 * fields and the stored holder, and may be called only once per binding.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.abhyas.nta.com.R;

public class FeedbackDashboardFragment$SummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FeedbackDashboardFragment.SummaryAdapter.ViewHolder target;

  public FeedbackDashboardFragment$SummaryAdapter$ViewHolder_ViewBinding(
      FeedbackDashboardFragment.SummaryAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text names the field in that error.
    target.textSection = Utils.findRequiredViewAsType(source, R.id.q3, "field 'textSection'", TextView.class);
    target.textNumberOfQuestions = Utils.findRequiredViewAsType(source, R.id.Q2, "field 'textNumberOfQuestions'", TextView.class);
    target.textAnswered = Utils.findRequiredViewAsType(source, R.id.n2, "field 'textAnswered'", TextView.class);
    target.textNotAnswered = Utils.findRequiredViewAsType(source, R.id.R2, "field 'textNotAnswered'", TextView.class);
    target.textMarkedForReview = Utils.findRequiredViewAsType(source, R.id.L2, "field 'textMarkedForReview'", TextView.class);
    target.textNotVisited = Utils.findRequiredViewAsType(source, R.id.S2, "field 'textNotVisited'", TextView.class);
    target.textMarks = Utils.findRequiredViewAsType(source, R.id.M2, "field 'textMarks'", TextView.class);
    target.header = Utils.findRequiredView(source, R.id.a2, "field 'header'");
  }

  @Override
  public void unbind() {
    FeedbackDashboardFragment.SummaryAdapter.ViewHolder target = this.target;
    // Clearing target before nulling the fields makes any second unbind call throw here instead of
    // repeating the work.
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
