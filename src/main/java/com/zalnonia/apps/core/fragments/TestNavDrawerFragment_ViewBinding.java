/*
 * Binds TestNavDrawerFragment's grid, two buttons, section title and question-paper card by id
 * from the inflated view, and unbind nulls those five fields. unbind works only once: after target
 * is cleared, a second call throws IllegalStateException.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class TestNavDrawerFragment_ViewBinding implements Unbinder {
  private TestNavDrawerFragment target;

  public TestNavDrawerFragment_ViewBinding(TestNavDrawerFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the source view or the view has another type,
    // naming the field in the message, so fragment_test_nav_drawer must keep these five ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.buttonInstructions = Utils.findRequiredViewAsType(source, R.id.buttonInstructions, "field 'buttonInstructions'", Button.class);
    target.buttonQuestions = Utils.findRequiredViewAsType(source, R.id.buttonQuestions, "field 'buttonQuestions'", Button.class);
    target.textSectionName = Utils.findRequiredViewAsType(source, R.id.textSectionName, "field 'textSectionName'", TextView.class);
    target.questionCardView = Utils.findRequiredViewAsType(source, R.id.questionCardView, "field 'questionCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    TestNavDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.buttonInstructions = null;
    target.buttonQuestions = null;
    target.textSectionName = null;
    target.questionCardView = null;
  }
}
