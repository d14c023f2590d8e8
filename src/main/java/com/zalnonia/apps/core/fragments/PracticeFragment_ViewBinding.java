/*
 * Connects a PracticeFragment to its inflated layout by finding each required view by id and
 * assigning it to the matching field, then loads the fragment's string fields from resources. The
 * parent binding runs first, so inherited fields are filled before these.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.abhyas.nta.com.R;

/**
 * Keeps a reference to the bound fragment alongside the parent binding's state.
 */
public class PracticeFragment_ViewBinding extends QuestionsFragment_ViewBinding {
  private PracticeFragment target;

  /**
   * Needs the root view inflated from the fragment's layout, since every lookup searches below it.
   */
  public PracticeFragment_ViewBinding(PracticeFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes binding fail at once,
    // with the field named in the message, instead of leaving a null field for later code.
    target.buttonViewHint_LL = Utils.findRequiredViewAsType(source, R.id.buttonViewHint_LL, "field 'buttonViewHint_LL'", LinearLayout.class);
    target.buttonSubmit_LL = Utils.findRequiredViewAsType(source, R.id.buttonSubmit_LL, "field 'buttonSubmit_LL'", LinearLayout.class);
    target.buttonViewSolution_LL = Utils.findRequiredViewAsType(source, R.id.buttonViewSolution_LL, "field 'buttonViewSolution_LL'", LinearLayout.class);
    target.buttonNext_LL = Utils.findRequiredViewAsType(source, R.id.buttonNext_LL, "field 'buttonNext_LL'", LinearLayout.class);
    target.buttonViewHint = Utils.findRequiredViewAsType(source, R.id.buttonViewHint, "field 'buttonViewHint'", TextView.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.buttonSubmit, "field 'buttonSubmit'", TextView.class);
    target.buttonViewSolution = Utils.findRequiredViewAsType(source, R.id.buttonViewSolution, "field 'buttonViewSolution'", TextView.class);
    target.buttonNext = Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonNext'", TextView.class);
    // The three container fields start out holding the FrameLayouts with these ids. The fragment
    // later swaps these references, so this pairing holds only until its first forward move.
    target.containerPrevious = Utils.findRequiredViewAsType(source, R.id.containerPrevious, "field 'containerPrevious'", FrameLayout.class);
    target.containerCurrent = Utils.findRequiredViewAsType(source, R.id.containerCurrent, "field 'containerCurrent'", FrameLayout.class);
    target.containerNext = Utils.findRequiredViewAsType(source, R.id.containerNext, "field 'containerNext'", FrameLayout.class);
    target.layoutActionSubmit = Utils.findRequiredViewAsType(source, R.id.layoutActionSubmit, "field 'layoutActionSubmit'", RelativeLayout.class);
    target.layoutActionNext = Utils.findRequiredViewAsType(source, R.id.layoutActionNext, "field 'layoutActionNext'", RelativeLayout.class);
    target.imageAttemptStatusIcon = Utils.findRequiredViewAsType(source, R.id.imageAttemptStatusIcon, "field 'imageAttemptStatusIcon'", ImageView.class);
    target.textAttemptStatus = Utils.findRequiredViewAsType(source, R.id.textAttemptStatus, "field 'textAttemptStatus'", TextView.class);
    target.layoutPoweredBy = Utils.findRequiredViewAsType(source, R.id.layoutPoweredBy, "field 'layoutPoweredBy'", LinearLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.textPoweredByEnglish = Utils.findRequiredViewAsType(source, R.id.textPoweredByEnglish, "field 'textPoweredByEnglish'", TextView.class);
    target.textPoweredByHindi = Utils.findRequiredViewAsType(source, R.id.textPoweredByHindi, "field 'textPoweredByHindi'", TextView.class);

    // Strings are read from the resources of the view's own context, so they follow that context's
    // locale and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.invalid_answer = res.getString(R.string.invalid_answer);
    target.no_more_questions_please_submit = res.getString(R.string.no_more_questions_please_submit);
    target.perfect_attempt = res.getString(R.string.perfect_attempt);
    target.wasted_attempt = res.getString(R.string.wasted_attempt);
    target.overtime_attempt = res.getString(R.string.overtime_attempt);
    target.developer_option = res.getString(R.string.developer_option);
    target.question_details = res.getString(R.string.question_details);
    target.yes = res.getString(R.string.yes);
  }
}
