/*
 * Binds the views and strings of a PracticeSummaryFragment from an inflated layout, and releases
 * the view references again on unbind. The constructor looks up nine required views by id and
 * reads three strings from the resources of the source view's context. unbind nulls only the view
 * fields, and a second call fails.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class PracticeSummaryFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the bindings as cleared.
   */
  private PracticeSummaryFragment target;

  public PracticeSummaryFragment_ViewBinding(PracticeSummaryFragment target, View source) {
    this.target = target;

    // Each lookup requires a view of the given type under that id; the quoted field name is only
    // used in the error message when the lookup fails.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.summary_title, "field 'textTitle'", TextView.class);
    target.textHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'textHeader'", TextView.class);
    target.textCorrectAttempValue = Utils.findRequiredViewAsType(source, R.id.correct_value, "field 'textCorrectAttempValue'", TextView.class);
    target.textIncorrectAttempValue = Utils.findRequiredViewAsType(source, R.id.incorrect_value, "field 'textIncorrectAttempValue'", TextView.class);
    target.textPerfectAttempValue = Utils.findRequiredViewAsType(source, R.id.perfect_value, "field 'textPerfectAttempValue'", TextView.class);
    target.textWastedAttemptValue = Utils.findRequiredViewAsType(source, R.id.wasted_value, "field 'textWastedAttemptValue'", TextView.class);
    target.textOvertimeCorrectValue = Utils.findRequiredViewAsType(source, R.id.overtime_correct_value, "field 'textOvertimeCorrectValue'", TextView.class);
    target.textOvertimeIncorrectValue = Utils.findRequiredViewAsType(source, R.id.overtime_incorrect_value, "field 'textOvertimeIncorrectValue'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.summary_recycler_view, "field 'recyclerView'", RecyclerView.class);

    // Strings are resolved through the source view's context, so they follow that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.data_not_available_alert = res.getString(R.string.fo_data_not_available_alert);
    target.ok = res.getString(R.string.fo_ok);
    target.fetching_question_data = res.getString(R.string.fo_fetching_question_data);
  }

  @Override
  public void unbind() {
    PracticeSummaryFragment target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the three string fields keep their values because they
    // hold no reference to the view hierarchy.
    target.textTitle = null;
    target.textHeader = null;
    target.textCorrectAttempValue = null;
    target.textIncorrectAttempValue = null;
    target.textPerfectAttempValue = null;
    target.textWastedAttemptValue = null;
    target.textOvertimeCorrectValue = null;
    target.textOvertimeIncorrectValue = null;
    target.recyclerView = null;
  }
}
