/*
 * Extends the QuestionsFragment binding. The parent constructor binds the inherited views first,
 * then this class binds TestFragment's two arrows, three action labels and three question
 * containers by id and loads the no-more-questions string. It keeps its own target reference and
 * declares no unbind, so unbinding runs only the inherited one.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class TestFragment_ViewBinding extends QuestionsFragment_ViewBinding {
  private TestFragment target;

  public TestFragment_ViewBinding(TestFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is absent from the source view or the view has another type,
    // naming the field, so fragment_test must keep all eight ids.
    target.imagePrevious = Utils.findRequiredViewAsType(source, R.id.imagePrevious, "field 'imagePrevious'", ImageView.class);
    target.imageNext = Utils.findRequiredViewAsType(source, R.id.imageNext, "field 'imageNext'", ImageView.class);
    target.textSave = Utils.findRequiredViewAsType(source, R.id.textSave, "field 'textSave'", TextView.class);
    target.textReviewLater = Utils.findRequiredViewAsType(source, R.id.textReviewLater, "field 'textReviewLater'", TextView.class);
    target.textClearSelection = Utils.findRequiredViewAsType(source, R.id.textClearSelection, "field 'textClearSelection'", TextView.class);
    target.containerPrevious = Utils.findRequiredViewAsType(source, R.id.containerPrevious, "field 'containerPrevious'", FrameLayout.class);
    target.containerCurrent = Utils.findRequiredViewAsType(source, R.id.containerCurrent, "field 'containerCurrent'", FrameLayout.class);
    target.containerNext = Utils.findRequiredViewAsType(source, R.id.containerNext, "field 'containerNext'", FrameLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is read once from the source view's resources, so it uses the locale in effect
    // when the binding is made.
    target.no_more_questions_please_submit = res.getString(R.string.no_more_questions_please_submit);
  }
}
