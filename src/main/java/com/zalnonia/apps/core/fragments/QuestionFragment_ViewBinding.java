/*
 * Binds the web view and the two text views of a QuestionFragment from an inflated layout; each
 * lookup requires a view of the given type under that id, and unbind nulls the three fields.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class QuestionFragment_ViewBinding implements Unbinder {
  private QuestionFragment target;

  public QuestionFragment_ViewBinding(QuestionFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.WEB_VIEW, "field 'webView'", WebView.class);
    target.textQuestionNumber = Utils.findRequiredViewAsType(source, R.id.TEXT_QUESTION_NUMBER, "field 'textQuestionNumber'", TextView.class);
    target.textQuestionType = Utils.findRequiredViewAsType(source, R.id.TEXT_QUESTION_TYPE, "field 'textQuestionType'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionFragment target = this.target;
    // A second unbind fails fast because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.textQuestionNumber = null;
    target.textQuestionType = null;
  }
}
