package com.zalnonia.apps.core.activities;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

/**
 * textTitle is bound to the same id that onCreate looks up in the toolbar; onCreate sets a non-empty
 * appTitle there first, and the test name taken from the intent then replaces it.
 */
public class FeedbackDashboardActivity_ViewBinding implements Unbinder {
    private FeedbackDashboardActivity target;

    public FeedbackDashboardActivity_ViewBinding(FeedbackDashboardActivity target, View source) {
        this.target = target;
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'textTitle'",TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",Toolbar.class);
        Resources res = source.getContext().getResources();
        target.appTitle = res.getString(R.string.appTitle);
        target.appSubtitle = res.getString(R.string.appSubtitle);
    }

    @Override
    public void unbind() {
        FeedbackDashboardActivity target = this.target;
        // Unbinding may happen only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.toolbar = null;
        target.appTitle = null;
        target.appSubtitle = null;
    }
}
