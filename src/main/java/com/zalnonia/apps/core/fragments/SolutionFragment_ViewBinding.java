/*
 * Binds SolutionFragment's seven view fields by looking up each required view by id in the given
 * root and casting it to its expected type, then loads the error-report title string from the
 * root's resources. unbind clears those seven view fields and can run only once, because a second
 * call finds target already null and throws IllegalStateException. The title string stays set
 * after unbind.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class SolutionFragment_ViewBinding implements Unbinder {
  private SolutionFragment target;

  public SolutionFragment_ViewBinding(SolutionFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the source view or the view has another type,
    // naming the field in the message, so a layout change must keep these ids and view types.
    target.imageReportError = Utils.findRequiredViewAsType(source, R.id.imageReportError, "field 'imageReportError'", ImageView.class);
    target.layoutPoweredBy = Utils.findRequiredViewAsType(source, R.id.layoutPoweredBy, "field 'layoutPoweredBy'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.buttonPrevious = Utils.findRequiredViewAsType(source, R.id.buttonPrevious, "field 'buttonPrevious'", Button.class);
    target.buttonNext = Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonNext'", Button.class);
    target.textPoweredByEnglish = Utils.findRequiredViewAsType(source, R.id.textPoweredByEnglish, "field 'textPoweredByEnglish'", TextView.class);
    target.textPoweredByHindi = Utils.findRequiredViewAsType(source, R.id.textPoweredByHindi, "field 'textPoweredByHindi'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.error_report_activity_title = res.getString(R.string.error_report_activity_title);
  }

  @Override
  public void unbind() {
    SolutionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind hit the check above
    // instead of running twice.
    this.target = null;

    target.imageReportError = null;
    target.layoutPoweredBy = null;
    target.webView = null;
    target.buttonPrevious = null;
    target.buttonNext = null;
    target.textPoweredByEnglish = null;
    target.textPoweredByHindi = null;
  }
}
