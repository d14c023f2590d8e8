package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

/**
 * Binds textTitle in a section tab from R.id.TEXT_TITLE, failing if the view is missing. unbind
 * clears it and throws if called a second time.
 */
public class QuestionsFragment$SectionAdapter$SectionViewHolder_ViewBinding implements Unbinder {
    private QuestionsFragment.SectionAdapter.SectionViewHolder target;

    public QuestionsFragment$SectionAdapter$SectionViewHolder_ViewBinding(QuestionsFragment.SectionAdapter.SectionViewHolder target, View source) {
        this.target = target;

        target.textTitle = Utils.findRequiredViewAsType(source, R.id.TEXT_TITLE, "field 'textTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        QuestionsFragment.SectionAdapter.SectionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
    }
}
