/*
 * Wires ErrorReportFragment's annotated fields for ButterKnife. The constructor looks up each
 * required view by id inside the inflated source view and casts it to the field's type, then reads
 * six strings from the resources of that view's context. unbind clears the view fields and the
 * stored target, so the binding can be released once and a second call throws.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.abhyas.nta.com.R;

import butterknife.internal.Utils;

public class ErrorReportFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; it becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    private ErrorReportFragment target;

    public ErrorReportFragment_ViewBinding(ErrorReportFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view
        // has the wrong type, and the quoted field name goes into that message.
        target.editTitle = Utils.findRequiredViewAsType(source, R.id.editTitle, "field 'editTitle'", EditText.class);
        target.editDetails = Utils.findRequiredViewAsType(source, R.id.editDetails, "field 'editDetails'", EditText.class);
        target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.buttonSubmit, "field 'buttonSubmit'", Button.class);
        target.textQuestionNumber = Utils.findRequiredViewAsType(source, R.id.textQuestionNumber, "field 'textQuestionNumber'", TextView.class);
        target.textTestTitle = Utils.findRequiredViewAsType(source, R.id.textTestTitle, "field 'textTestTitle'", TextView.class);
        target.layoutPoweredBy = Utils.findRequiredViewAsType(source, R.id.layoutPoweredBy, "field 'layoutPoweredBy'", LinearLayout.class);
        target.textPoweredByEnglish = Utils.findRequiredViewAsType(source, R.id.textPoweredByEnglish, "field 'textPoweredByEnglish'", TextView.class);
        target.textPoweredByHindi = Utils.findRequiredViewAsType(source, R.id.textPoweredByHindi, "field 'textPoweredByHindi'", TextView.class);
        target.spinnerType = Utils.findRequiredViewAsType(source, R.id.spinnerType, "field 'spinnerType'", Spinner.class);
        target.errorTypeLayout = Utils.findRequiredViewAsType(source, R.id.errorTypeLayout, "field 'errorTypeLayout'", RelativeLayout.class);

        // Strings come from the inflated view's context, so they follow that context's
        // configuration, such as its locale.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.errorReportTextQuestionNumber = res.getString(R.string.errorReportTextQuestionNumber);
        target.errorReportOnSubmitError = res.getString(R.string.errorReportOnSubmitError);
        target.networkConnectionMessage = res.getString(R.string.networkConnectionMessage);
        target.errorReportReporting = res.getString(R.string.errorReportReporting);
        target.errorReportSubmitSuccessfully = res.getString(R.string.errorReportSubmitSuccessfully);
        target.errorReportSubmitFailed = res.getString(R.string.errorReportSubmitFailed);
    }

    @Override
    public void unbind() {
        ErrorReportFragment target = this.target;
        // A second unbind finds target already null and fails instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are cleared; the string fields keep their values after unbind.
        target.editTitle = null;
        target.editDetails = null;
        target.buttonSubmit = null;
        target.textQuestionNumber = null;
        target.textTestTitle = null;
        target.layoutPoweredBy = null;
        target.textPoweredByEnglish = null;
        target.textPoweredByHindi = null;
        target.spinnerType = null;
        target.errorTypeLayout = null;
    }
}
