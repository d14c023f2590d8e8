/*
 * Connects the effect fragment to its layout by looking up its four count labels and its section
 * list by id. `unbind` clears those same five fields.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class FeedbackEffectFragment_ViewBinding implements Unbinder {
  private FeedbackEffectFragment target;

  /**
   * Each lookup throws if the id is missing from `source` or the view has the wrong type.
   */
  public FeedbackEffectFragment_ViewBinding(FeedbackEffectFragment target, View source) {
    this.target = target;

    target.textPerfectCount = Utils.findRequiredViewAsType(source, R.id.text_perfect_count, "field 'textPerfectCount'", TextView.class);
    target.textWastedCount = Utils.findRequiredViewAsType(source, R.id.text_wasted_count, "field 'textWastedCount'", TextView.class);
    target.textOvertimeCount = Utils.findRequiredViewAsType(source, R.id.text_overtime_count, "field 'textOvertimeCount'", TextView.class);
    target.textUnattemptedCount = Utils.findRequiredViewAsType(source, R.id.text_unattempted_count, "field 'textUnattemptedCount'", TextView.class);
    target.recyclerViewEffect = Utils.findRequiredViewAsType(source, R.id.recycler_view_effect, "field 'recyclerViewEffect'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackEffectFragment target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's references to the detached views are dropped so that the layout can be
    // released.
    target.textPerfectCount = null;
    target.textWastedCount = null;
    target.textOvertimeCount = null;
    target.textUnattemptedCount = null;
    target.recyclerViewEffect = null;
  }
}
