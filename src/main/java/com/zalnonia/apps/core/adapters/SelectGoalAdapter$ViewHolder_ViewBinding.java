/*
 * Fills the two goal text views of SelectGoalAdapter.ViewHolder from a source view and clears them
 * on unbind. unbind sets target to null, so a second call throws IllegalStateException.
 */
package com.zalnonia.apps.core.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnonia.apps.core.R;

public class SelectGoalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectGoalAdapter.ViewHolder target;

  @UiThread
  public SelectGoalAdapter$ViewHolder_ViewBinding(SelectGoalAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails with a message naming the field if the id is missing from source or is not a TextView.
    target.textGoalName = Utils.findRequiredViewAsType(source, R.id.text_goal_name, "field 'textGoalName'", TextView.class);
    target.textGoalPrice = Utils.findRequiredViewAsType(source, R.id.text_goal_price, "field 'textGoalPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGoalAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textGoalName = null;
    target.textGoalPrice = null;
  }
}
