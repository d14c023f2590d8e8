/*
 * Connects the first-look plot fragment to its layout by looking up its eight views by id. It also
 * reads the four strings used for the axis labels and the description. `unbind` clears the view
 * fields once and refuses a second call.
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

public class FeedbackLookedPlotFragment_ViewBinding implements Unbinder {
  private FeedbackLookedPlotFragment target;

  /**
   * Each lookup throws if `source` lacks the id or the view cannot be cast to the field's type.
   * The chart must be a `FeedbackScatterChart`.
   */
  public FeedbackLookedPlotFragment_ViewBinding(FeedbackLookedPlotFragment target, View source) {
    this.target = target;

    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", FeedbackScatterChart.class);
    target.recyclerViewSections = Utils.findRequiredViewAsType(source, R.id.recycler_view_sections, "field 'recyclerViewSections'", RecyclerView.class);
    target.textDescription = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'textDescription'", TextView.class);
    target.textLabelFirstLook = Utils.findRequiredViewAsType(source, R.id.text_label_first_look, "field 'textLabelFirstLook'", TextView.class);
    target.textLabelHow = Utils.findRequiredViewAsType(source, R.id.text_label_how, "field 'textLabelHow'", TextView.class);
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.mainScrollView, "field 'mainScrollView'", ScrollView.class);
    target.imageExpand = Utils.findRequiredViewAsType(source, R.id.image_expand, "field 'imageExpand'", ImageView.class);
    target.imageCollapse = Utils.findRequiredViewAsType(source, R.id.image_collapse, "field 'imageCollapse'", ImageView.class);

    // The strings are read through the source view's context, so they match its configuration,
    // such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.time_in_minutes = res.getString(R.string.time_in_minutes);
    target.difficulty_level = res.getString(R.string.difficulty_level);
    target.first_look_description = res.getString(R.string.first_look_description);
    target.however_you_didnt_see_question = res.getString(R.string.however_you_didnt_see_question);
  }

  /**
   * Only the views are cleared. The strings stay on the fragment, and `plotFirstLook` can still
   * format with them.
   */
  @Override
  @CallSuper
  public void unbind() {
    FeedbackLookedPlotFragment target = this.target;
    // Guards against a double unbind by throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's links to the detached layout so that it can be released.
    target.chart = null;
    target.recyclerViewSections = null;
    target.textDescription = null;
    target.textLabelFirstLook = null;
    target.textLabelHow = null;
    target.mainScrollView = null;
    target.imageExpand = null;
    target.imageCollapse = null;
  }
}
