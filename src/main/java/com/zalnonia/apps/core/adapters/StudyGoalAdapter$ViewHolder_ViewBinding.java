/*
 * Binds one study goal row: finds the required goal name label, selection icon and clickable root
 * layout in the row view and stores them in the holder; unbind clears all three.
 */
package com.zalnonia.apps.core.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;

import butterknife.internal.Utils;

public class StudyGoalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StudyGoalAdapter.ViewHolder target;

  public StudyGoalAdapter$ViewHolder_ViewBinding(StudyGoalAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textGoalName = Utils.findRequiredViewAsType(source, R.id.textGoalName, "field 'textGoalName'", TextView.class);
    target.imageGoalSelected = Utils.findRequiredViewAsType(source, R.id.imageGoalSelected, "field 'imageGoalSelected'", ImageView.class);
    target.layoutGoal = Utils.findRequiredViewAsType(source, R.id.layoutGoal, "field 'layoutGoal'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    StudyGoalAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target is already null.
    this.target = null;

    target.textGoalName = null;
    target.imageGoalSelected = null;
    target.layoutGoal = null;
  }
}
