/*
 * Binds the question-number TextView of a drawer grid cell holder by id from the item view, and
 * nulls that field on unbind. Holders for richer cells reuse this binding through a subclass that
 * calls this constructor first and ends its own unbind by calling this one.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class PracticeNavDrawerFragment$QuestionAdapter$QuestionViewHolder_ViewBinding implements Unbinder {
  private PracticeNavDrawerFragment.QuestionAdapter.QuestionViewHolder target;

  public PracticeNavDrawerFragment$QuestionAdapter$QuestionViewHolder_ViewBinding(
      PracticeNavDrawerFragment.QuestionAdapter.QuestionViewHolder target, View source) {
    this.target = target;

    target.textQuestionNumber = Utils.findRequiredViewAsType(source, R.id.textQuestionNumber, "field 'textQuestionNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeNavDrawerFragment.QuestionAdapter.QuestionViewHolder target = this.target;
    // Clearing target before the field means a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textQuestionNumber = null;
  }
}
