/*
 * Binds the number label of one drawer grid cell by id when a QuestionViewHolder is created.
 * unbind clears the label once and throws IllegalStateException on a second call.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class TestNavDrawerFragment$QuestionAdapter$QuestionViewHolder_ViewBinding implements Unbinder {
  private TestNavDrawerFragment.QuestionAdapter.QuestionViewHolder target;

  public TestNavDrawerFragment$QuestionAdapter$QuestionViewHolder_ViewBinding(TestNavDrawerFragment.QuestionAdapter.QuestionViewHolder target,
      View source) {
    this.target = target;

    // Throws if the item view lacks textQuestionNumber or it is not a TextView.
    target.textQuestionNumber = Utils.findRequiredViewAsType(source, R.id.textQuestionNumber, "field 'textQuestionNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    TestNavDrawerFragment.QuestionAdapter.QuestionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textQuestionNumber = null;
  }
}
