/*
 * Fills QuestionWiseAnalysisActivity's bound fields. The constructor looks up three required views
 * in source by id and type and reads three strings from source's resources, and unbind clears the
 * view fields and drops the target.
 */
package com.zalnonia.apps.core.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class QuestionWiseAnalysisActivity_ViewBinding implements Unbinder {
    private QuestionWiseAnalysisActivity target;

    public QuestionWiseAnalysisActivity_ViewBinding(QuestionWiseAnalysisActivity target, View source) {
        this.target = target;

        // If a view is missing or has the wrong type, the lookup fails and the quoted field name
        // appears in the error.
        target.containerMain = Utils.findRequiredViewAsType(source, R.id.containerMain, "field 'containerMain'", FrameLayout.class);
        target.containerSolution = Utils.findRequiredViewAsType(source, R.id.containerSolution, "field 'containerSolution'", FrameLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The strings come from the source view's context. unbind leaves them in place.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.testFeedback = res.getString(R.string.testFeedback);
        target.qwaTitleQuestionwiseAnalysis = res.getString(R.string.qwaTitleQuestionwiseAnalysis);
        target.activityQwaTitleSolution = res.getString(R.string.activityQwaTitleSolution);
    }

    @Override
    public void unbind() {
        QuestionWiseAnalysisActivity target = this.target;
        // unbind nulls target, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerMain = null;
        target.containerSolution = null;
        target.toolbar = null;
    }
}
