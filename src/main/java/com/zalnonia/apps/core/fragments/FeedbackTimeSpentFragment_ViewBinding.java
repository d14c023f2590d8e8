/*
 * Fills the time-spent fragment's chart field from the view with id chart_time_spent and reads its
 * two string fields from resources. unbind nulls only the chart and forgets the target, so the
 * strings stay set.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.zalnonia.apps.core.views.FeedbackBarChart;

import butterknife.internal.Utils;
import com.abhyas.nta.com.R;

public class FeedbackTimeSpentFragment_ViewBinding implements Unbinder
{
    private FeedbackTimeSpentFragment target;

    public FeedbackTimeSpentFragment_ViewBinding(final FeedbackTimeSpentFragment target, View source) {
        this.target = target;

        target.chartTimeSpent = Utils.findRequiredViewAsType(source, R.id.chart_time_spent, "field 'chartTimeSpent'", FeedbackBarChart.class);
        // The strings are resolved through the source view's context, so they follow that
        // context's resource configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.unattempted = res.getString(R.string.unattempted);
        target.time_in_millisecond = res.getString(R.string.time_in_millisecond);
    }

    @Override
    public void unbind() {
        FeedbackTimeSpentFragment target = this.target;
        // A second unbind, or one made after clearing, throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chartTimeSpent = null;
    }
}
