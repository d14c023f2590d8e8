package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import app.objectbox.schema.StringIds;
import app.objectbox.schema.ViewIds;

/**
 * Binds TestFragment's navigation controls, its three question containers and one string. The
 * parent binding runs first with the same target and source.
 */
public class TestFragment_ViewBinding extends QuestionsFragment_ViewBinding {
  private TestFragment target;

  public TestFragment_ViewBinding(TestFragment target, View source) {
    super(target, source);

    this.target = target;

    target.imagePrevious = Utils.findRequiredViewAsType(source, ViewIds.imagePrevious, "field 'imagePrevious'", ImageView.class);
    target.imageNext = Utils.findRequiredViewAsType(source, ViewIds.imageNext, "field 'imageNext'", ImageView.class);
    target.textSave = Utils.findRequiredViewAsType(source, ViewIds.textSave, "field 'textSave'", TextView.class);
    target.textReviewLater = Utils.findRequiredViewAsType(source, ViewIds.textReviewLater, "field 'textReviewLater'", TextView.class);
    target.textClearSelection = Utils.findRequiredViewAsType(source, ViewIds.textClearSelection, "field 'textClearSelection'", TextView.class);
    target.containerPrevious = Utils.findRequiredViewAsType(source, ViewIds.containerPrevious, "field 'containerPrevious'", FrameLayout.class);
    target.containerCurrent = Utils.findRequiredViewAsType(source, ViewIds.containerCurrent, "field 'containerCurrent'", FrameLayout.class);
    target.containerNext = Utils.findRequiredViewAsType(source, ViewIds.containerNext, "field 'containerNext'", FrameLayout.class);

    // The string is read once here, from the source view's resources, and stored on the fragment.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.no_more_questions_please_submit = res.getString(StringIds.no_more_questions_please_submit);
  }
}
