/*
 * Extends the base question binding: after the superclass binds its views, it reads five strings
 * from the resources of the inflated view's context into the fragment's string fields. Unbind is
 * inherited, so these strings stay set after unbinding.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.abhyas.nta.com.R;

public class PracticeQuestionFragment_ViewBinding extends QuestionFragment_ViewBinding {

  public PracticeQuestionFragment_ViewBinding(PracticeQuestionFragment target,
      View source) {
    super(target, source);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.hint = res.getString(R.string.hint);
    target.ok = res.getString(R.string.ok);
    target.time = res.getString(R.string.time);
    target.q = res.getString(R.string.q);
    target.hint_not_available = res.getString(R.string.hint_not_available);
  }
}
