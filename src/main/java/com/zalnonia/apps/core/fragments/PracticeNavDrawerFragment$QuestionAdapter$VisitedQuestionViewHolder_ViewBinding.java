/*
 * Extends the base cell binding for visited cells. The superclass constructor binds the question
 * number first, then this binds the badge ImageView. Unbind runs in reverse order: it clears the
 * icon, then passes on to the superclass unbind, which clears the number field.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class PracticeNavDrawerFragment$QuestionAdapter$VisitedQuestionViewHolder_ViewBinding extends PracticeNavDrawerFragment$QuestionAdapter$QuestionViewHolder_ViewBinding {
  /**
   * This is kept separately because the superclass field is private and typed to the base holder.
   */
  private PracticeNavDrawerFragment.QuestionAdapter.VisitedQuestionViewHolder target;

  public PracticeNavDrawerFragment$QuestionAdapter$VisitedQuestionViewHolder_ViewBinding(
      PracticeNavDrawerFragment.QuestionAdapter.VisitedQuestionViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    PracticeNavDrawerFragment.QuestionAdapter.VisitedQuestionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;

    super.unbind();
  }
}
