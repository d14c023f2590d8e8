/*
 * Connects a chapter row's root layout, name and details text views, and divider to the holder's
 * fields, and clears them again in unbind. The target reference is the state both methods share,
 * and once it is cleared a repeated unbind throws.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;
import butterknife.internal.Utils;

public class ChapterWiseAnalysisFragment$ChapterFeedbackViewHolder_ViewBinding implements Unbinder {
  private ChapterWiseAnalysisFragment.ChapterFeedbackViewHolder target;

  public ChapterWiseAnalysisFragment$ChapterFeedbackViewHolder_ViewBinding(ChapterWiseAnalysisFragment.ChapterFeedbackViewHolder target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.testChapterName = Utils.findRequiredViewAsType(source, R.id.test_chapter_name, "field 'testChapterName'", TextView.class);
    target.textDetails = Utils.findRequiredViewAsType(source, R.id.text_details, "field 'textDetails'", TextView.class);
    // The divider only has its background color set, so it is looked up as a plain View with no
    // type check.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ChapterWiseAnalysisFragment.ChapterFeedbackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.testChapterName = null;
    target.textDetails = null;
    target.divider = null;
  }
}
