/*
 * Assigns PracticeSummaryActivity's four annotated views and two title strings when ButterKnife
 * binds the activity. The views are looked up in the given source view and the strings in its
 * context's resources. unbind nulls the views and the target but leaves the strings, and it throws
 * if called again after clearing.
 */
package com.zalnonia.apps.core.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.abhyas.nta.com.R;

public class PracticeSummaryActivity_ViewBinding implements Unbinder {

    private PracticeSummaryActivity target;

    public PracticeSummaryActivity_ViewBinding(PracticeSummaryActivity target, View source) {

        this.target = target;

        // A missing or mistyped id makes findRequiredViewAsType throw, naming the field given in
        // the string argument.
        target.containerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'containerMain'", FrameLayout.class);
        target.containerSolution = Utils.findRequiredViewAsType(source, R.id.container_solution, "field 'containerSolution'", FrameLayout.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        Context context = source.getContext();
        Resources resources = context.getResources();

        target.practiceSummary = resources.getString(R.string.practice_summary);
        target.activityQwaTitleSolution = resources.getString(R.string.activity_qwa_title_solution);
    }

    @Override
    @CallSuper
    public void unbind() {

        PracticeSummaryActivity target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the target first makes any repeated unbind fail the check above instead of
        // nulling fields twice.
        this.target = null;

        target.containerMain = null;
        target.containerSolution = null;
        target.toolbar = null;
        target.textTitle = null;
    }
}
