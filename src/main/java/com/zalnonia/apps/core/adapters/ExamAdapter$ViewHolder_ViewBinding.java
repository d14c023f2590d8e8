/*
 * Binds one exam row: finds the required btnExam TextView in the row view and stores it in the
 * holder; unbind clears it and throws if called a second time.
 */
package com.zalnonia.apps.core.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;

import butterknife.internal.Utils;

public class ExamAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExamAdapter.ViewHolder target;

  public ExamAdapter$ViewHolder_ViewBinding(ExamAdapter.ViewHolder target, View source) {
    this.target = target;

    target.btnExam = Utils.findRequiredViewAsType(source, R.id.btnExam, "field 'btnExam'", TextView.class);
  }

  @Override
  public void unbind() {
    ExamAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnExam = null;
  }
}
