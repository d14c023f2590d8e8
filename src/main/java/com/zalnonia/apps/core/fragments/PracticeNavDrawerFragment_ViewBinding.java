/*
 * Binds the drawer fragment's RecyclerView and section-title TextView by id from the inflated
 * layout, and nulls both fields on unbind. Unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class PracticeNavDrawerFragment_ViewBinding implements Unbinder {
  private PracticeNavDrawerFragment target;

  public PracticeNavDrawerFragment_ViewBinding(PracticeNavDrawerFragment target, View source) {
    this.target = target;

    // Both views are required: the layout must contain each id with a view of the matching type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.textSectionName = Utils.findRequiredViewAsType(source, R.id.textSectionName, "field 'textSectionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeNavDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so any later unbind call
    // fails the check above.
    this.target = null;

    target.recyclerView = null;
    target.textSectionName = null;
  }
}
