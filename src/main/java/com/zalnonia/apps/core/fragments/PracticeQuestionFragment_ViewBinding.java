package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import app.objectbox.schema.StringIds;

public class PracticeQuestionFragment_ViewBinding extends QuestionFragment_ViewBinding {

  public PracticeQuestionFragment_ViewBinding(PracticeQuestionFragment target,
      View source) {
    super(target, source);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.hint = res.getString(StringIds.hint);
    target.ok = res.getString(StringIds.ok);
    target.time = res.getString(StringIds.time);
    target.q = res.getString(StringIds.q);
    target.hint_not_available = res.getString(StringIds.hint_not_available);
  }
}
