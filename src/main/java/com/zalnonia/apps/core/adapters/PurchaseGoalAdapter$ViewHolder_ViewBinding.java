package com.zalnonia.apps.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import app.objectbox.schema.ViewIds;

import binding.ViewBinder;

/**
 * Binds the purchase row's views; unbind() clears them and may run only once.
 */
public class PurchaseGoalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PurchaseGoalAdapter.ViewHolder target;

  public PurchaseGoalAdapter$ViewHolder_ViewBinding(PurchaseGoalAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textGoalName = ViewBinder.findRequiredViewAsType(source, ViewIds.textGoalName, "field 'textGoalName'", TextView.class);
    target.textGoalPrice = ViewBinder.findRequiredViewAsType(source, ViewIds.textGoalPrice, "field 'textGoalPrice'", TextView.class);
    target.textGoalPaid = ViewBinder.findRequiredViewAsType(source, ViewIds.textGoalPaid, "field 'textGoalPaid'", TextView.class);
    target.imageGoalSelected = ViewBinder.findRequiredViewAsType(source, ViewIds.imageGoalSelected, "field 'imageGoalSelected'", ImageView.class);
    target.layoutGoal = ViewBinder.findRequiredViewAsType(source, ViewIds.layoutGoal, "field 'layoutGoal'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PurchaseGoalAdapter.ViewHolder target = this.target;
    // A second unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textGoalName = null;
    target.textGoalPrice = null;
    target.textGoalPaid = null;
    target.imageGoalSelected = null;
    target.layoutGoal = null;
  }
}
