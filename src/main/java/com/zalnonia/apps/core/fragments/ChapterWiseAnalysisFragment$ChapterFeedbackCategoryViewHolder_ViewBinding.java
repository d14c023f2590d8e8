/*
 * Connects a chapter-feedback category header row's three views to the holder's fields. The
 * constructor looks up each view by id in the row view and assigns it, and unbind clears the
 * fields again. The stored target is the only state shared between the two, and unbind can run
 * only once.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;
import butterknife.internal.Utils;

public class ChapterWiseAnalysisFragment$ChapterFeedbackCategoryViewHolder_ViewBinding implements Unbinder {
  private ChapterWiseAnalysisFragment.ChapterFeedbackCategoryViewHolder target;

  public ChapterWiseAnalysisFragment$ChapterFeedbackCategoryViewHolder_ViewBinding(ChapterWiseAnalysisFragment.ChapterFeedbackCategoryViewHolder target, View source) {
    this.target = target;

    target.imageDropDown = Utils.findRequiredViewAsType(source, R.id.image_drop_down, "field 'imageDropDown'", ImageView.class);
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'categoryName'", TextView.class);
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChapterWiseAnalysisFragment.ChapterFeedbackCategoryViewHolder target = this.target;
    // A second unbind call fails here, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageDropDown = null;
    target.categoryName = null;
    target.arrow = null;
  }
}
