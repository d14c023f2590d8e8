/*
 * Generated ButterKnife binding that fills the two views of a summary grid cell's ViewHolder from
 * its inflated layout. The constructor binds the views, and unbind() clears them again.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class PracticeSummaryFragment$PracticeSummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PracticeSummaryFragment.PracticeSummaryAdapter.ViewHolder target;

  public PracticeSummaryFragment$PracticeSummaryAdapter$ViewHolder_ViewBinding(PracticeSummaryFragment.PracticeSummaryAdapter.ViewHolder target,
        View source) {
    this.target = target;

    // If the layout lacks this id or the view has the wrong type, the binding throws, and the
    // quoted text names the field in the error.
    target.summaryIcon = Utils.findRequiredViewAsType(source, R.id.summary_icon, "field 'summaryIcon'", ImageView.class);
    target.textQuestionNumber = Utils.findRequiredViewAsType(source, R.id.text_question_number, "field 'textQuestionNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    PracticeSummaryFragment.PracticeSummaryAdapter.ViewHolder target = this.target;
    // Because the target is set to null below, a second unbind() call fails here instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.summaryIcon = null;
    target.textQuestionNumber = null;
  }
}
