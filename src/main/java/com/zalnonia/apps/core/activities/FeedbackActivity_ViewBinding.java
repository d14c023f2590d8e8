/*
 * ButterKnife.bind in FeedbackActivity finds this class by name and runs it to fill the activity's
 * annotated view fields and the feedback title string from the inflated layout. Each lookup is
 * required and typed, so a missing id or a view of the wrong class fails during binding, not at
 * first use. unbind nulls every bound field and may run only once per binding; a second call
 * throws.
 */
package com.zalnonia.apps.core.activities;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        // The order of lookups has no effect, since each field is filled independently from the
        // same source view.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",Toolbar.class);
        target.buttonPrevious = Utils.findRequiredViewAsType(source, R.id.buttonPrevious, "field 'buttonPrevious'",Button.class);
        target.buttonNext = Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonNext'",Button.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'",ViewPager.class);
        target.layoutPoweredBy = Utils.findRequiredViewAsType(source, R.id.layoutPoweredBy, "field 'layoutPoweredBy'", LinearLayout.class);
        target.textPoweredByEnglish = Utils.findRequiredViewAsType(source, R.id.textPoweredByEnglish, "field 'textPoweredByEnglish'",TextView.class);
        target.textPoweredByHindi = Utils.findRequiredViewAsType(source, R.id.textPoweredByHindi, "field 'textPoweredByHindi'",TextView.class);

        Resources res = source.getContext().getResources();
        target.testFeedback = res.getString(R.string.feedbackTitle);
    }


    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // Clearing target first makes any later unbind on this object throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.toolbar = null;
        target.buttonPrevious = null;
        target.buttonNext = null;
        target.pager = null;
        target.layoutPoweredBy = null;
        target.textPoweredByEnglish = null;
        target.textPoweredByHindi = null;
        target.testFeedback = null;
    }
}
