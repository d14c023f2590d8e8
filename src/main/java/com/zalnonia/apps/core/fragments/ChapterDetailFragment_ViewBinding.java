/*
 * Binds ChapterDetailFragment's seven views by id from the given root and reads the error-report
 * title string from that root's resources. unbind clears the views again but leaves the title
 * string in place.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class ChapterDetailFragment_ViewBinding implements Unbinder {
  private ChapterDetailFragment target;

  public ChapterDetailFragment_ViewBinding(ChapterDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view is not of the named
    // class, and the quoted field name goes into that message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.buttonClose = Utils.findRequiredViewAsType(source, R.id.button_close, "field 'buttonClose'", Button.class);
    target.layoutActionBack = Utils.findRequiredViewAsType(source, R.id.layout_action_back, "field 'layoutActionBack'", RelativeLayout.class);
    target.imageReportError = Utils.findRequiredViewAsType(source, R.id.image_report_error, "field 'imageReportError'", ImageView.class);
    target.layoutPoweredBy = Utils.findRequiredViewAsType(source, R.id.layout_powered_by, "field 'layoutPoweredBy'", LinearLayout.class);
    target.textPoweredByEnglish = Utils.findRequiredViewAsType(source, R.id.text_powered_by_english, "field 'textPoweredByEnglish'", TextView.class);
    target.textPoweredByHindi = Utils.findRequiredViewAsType(source, R.id.text_powered_by_hindi, "field 'textPoweredByHindi'", TextView.class);
    // The string is read through the source view's context, so it follows that context's current
    // configuration, such as its locale.
    target.errorReportActivityTitle = source.getContext().getResources().getString(R.string.error_report_activity_title);
  }

  @Override
  public void unbind() {
    ChapterDetailFragment target = this.target;
    // Unbinding twice throws IllegalStateException, because target is already null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.buttonClose = null;
    target.layoutActionBack = null;
    target.imageReportError = null;
    target.layoutPoweredBy = null;
    target.textPoweredByEnglish = null;
    target.textPoweredByHindi = null;
  }
}
