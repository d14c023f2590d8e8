/*
 * Binds the analysis screen's list, navigation buttons and branding views, and loads the six title
 * and label strings from the source view's resources. It runs from ButterKnife.bind in
 * onCreateView, before onViewCreated builds the list that compares against the title strings.
 * unbind clears only the view fields and leaves the strings in place. Calling unbind a second time
 * fails.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;
import butterknife.internal.Utils;

public class ChapterWiseAnalysisFragment_ViewBinding implements Unbinder {
  private ChapterWiseAnalysisFragment target;

  public ChapterWiseAnalysisFragment_ViewBinding(ChapterWiseAnalysisFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.buttonPrevious = Utils.findRequiredViewAsType(source, R.id.button_previous, "field 'buttonPrevious'", Button.class);
    target.buttonNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'buttonNext'", Button.class);
    target.layoutPoweredBy = Utils.findRequiredViewAsType(source, R.id.layout_powered_by, "field 'layoutPoweredBy'", LinearLayout.class);
    target.textPoweredByEnglish = Utils.findRequiredViewAsType(source, R.id.text_powered_by_english, "field 'textPoweredByEnglish'", TextView.class);
    target.textPoweredByHindi = Utils.findRequiredViewAsType(source, R.id.text_powered_by_hindi, "field 'textPoweredByHindi'", TextView.class);
    // The strings are read through the source view's context, so they follow that context's
    // current locale and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.TITLE_WRONG_CHAPTERS = res.getString(R.string.title_wrong_chapters);
    target.TITLE_RIGHT_CHAPTERS = res.getString(R.string.title_right_chapters);
    target.TITLE_NOT_ATTEMPTED_CHAPTERS = res.getString(R.string.title_not_attempted_chapters);
    target.wrong = res.getString(R.string.wrong);
    target.right = res.getString(R.string.right);
    target.notAttempted = res.getString(R.string.not_attempted);
  }

  @Override
  public void unbind() {
    ChapterWiseAnalysisFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.buttonPrevious = null;
    target.buttonNext = null;
    target.layoutPoweredBy = null;
    target.textPoweredByEnglish = null;
    target.textPoweredByHindi = null;
  }
}
