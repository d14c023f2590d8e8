/*
 * Binds AllQuestionsFragment's web view and cancel button to views found by id in the given root,
 * and clears them again on unbind.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.abhyas.nta.com.R;

public class AllQuestionsFragment_ViewBinding implements Unbinder {
  private AllQuestionsFragment target;

  public AllQuestionsFragment_ViewBinding(AllQuestionsFragment target, View source) {
    this.target = target;

    // A view missing from the layout, or of another type, makes the lookup throw with the quoted
    // field name in its message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    AllQuestionsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.cancelBtn = null;
  }
}
