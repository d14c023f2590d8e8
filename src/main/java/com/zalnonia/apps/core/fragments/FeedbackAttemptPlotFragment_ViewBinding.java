/*
 * Connects the attempt-plot fragment to its inflated layout and string resources, and later
 * releases the view references. The constructor looks up thirteen views by id and casts each to
 * the type of its field. It then reads nine strings through the source view's context. `unbind`
 * detaches the binding from the fragment and nulls the view fields. It may run only once per
 * binding.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnonia.apps.core.views.FeedbackScatterChart;

import com.abhyas.nta.com.R;

public class FeedbackAttemptPlotFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound; `unbind` sets it to null so that a second call can be
   * detected.
   */
  private FeedbackAttemptPlotFragment target;

  /**
   * Every view must exist in `source`: `findRequiredViewAsType` throws if an id is missing or the
   * view has another type. The quoted field name appears in that error.
   */
  public FeedbackAttemptPlotFragment_ViewBinding(FeedbackAttemptPlotFragment target, View source) {
    this.target = target;

    // The chart must be a `FeedbackScatterChart`, not just any view under that id, or the cast
    // check fails.
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart_attempt, "field 'chart'", FeedbackScatterChart.class);
    target.recyclerViewSections = Utils.findRequiredViewAsType(source, R.id.recycler_view_sections, "field 'recyclerViewSections'", RecyclerView.class);
    target.textDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'textDescription'", TextView.class);
    target.textShowPerfect = Utils.findRequiredViewAsType(source, R.id.text_show_perfect, "field 'textShowPerfect'", TextView.class);
    target.textShowWasted = Utils.findRequiredViewAsType(source, R.id.text_show_wasted, "field 'textShowWasted'", TextView.class);
    target.textShowOvertime = Utils.findRequiredViewAsType(source, R.id.text_show_overtime, "field 'textShowOvertime'", TextView.class);
    target.textShowCorrect = Utils.findRequiredViewAsType(source, R.id.text_show_correct, "field 'textShowCorrect'", TextView.class);
    target.textShowIncorrect = Utils.findRequiredViewAsType(source, R.id.text_show_incorrect, "field 'textShowIncorrect'", TextView.class);
    target.textLabelAttemptStrategy = Utils.findRequiredViewAsType(source, R.id.text_label_attempt_strategy, "field 'textLabelAttemptStrategy'", TextView.class);
    target.textLabelHow = Utils.findRequiredViewAsType(source, R.id.text_label_how, "field 'textLabelHow'", TextView.class);
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.mainScrollView, "field 'mainScrollView'", ScrollView.class);
    target.imageExpand = Utils.findRequiredViewAsType(source, R.id.image_expand, "field 'imageExpand'", ImageView.class);
    target.imageCollapse = Utils.findRequiredViewAsType(source, R.id.image_collapse, "field 'imageCollapse'", ImageView.class);

    // The strings come from the source view's context, so they are resolved in that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.chart_time = res.getString(R.string.chart_time);
    target.chart_difficulty_level = res.getString(R.string.chart_difficulty_level);
    target.accuracy_description = res.getString(R.string.accuracy_description);
    target.textSectionAndQuestion = res.getString(R.string.textSectionAndQuestion);
    target.textDifficultyLevel = res.getString(R.string.textDifficultyLevel);
    target.textVisitedAt = res.getString(R.string.textVisitedAt);
    target.textReviewedAt = res.getString(R.string.textReviewedAt);
    target.textTimeTaken = res.getString(R.string.textTimeTaken);
    target.textNumberOfVisits = res.getString(R.string.textNumberOfVisits);
  }

  /**
   * Only the view fields are cleared. The string fields keep their values, since they hold no
   * reference into the layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    FeedbackAttemptPlotFragment target = this.target;
    // A second `unbind` on the same binding throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so the binding drops its reference to the fragment
    // even though the local copy is still used below.
    this.target = null;

    target.chart = null;
    target.recyclerViewSections = null;
    target.textDescription = null;
    target.textShowPerfect = null;
    target.textShowWasted = null;
    target.textShowOvertime = null;
    target.textShowCorrect = null;
    target.textShowIncorrect = null;
    target.textLabelAttemptStrategy = null;
    target.textLabelHow = null;
    target.mainScrollView = null;
    target.imageExpand = null;
    target.imageCollapse = null;
  }
}
