/*
 * Binds QuestionsFragment's section RecyclerView from RECYCLER_VIEW_SECTIONS, failing if the view
 * is missing, and reads the dialog title from the source view's resources. unbind clears only the
 * view reference, not the string, and throws when called a second time.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.abhyas.nta.com.R;

public class QuestionsFragment_ViewBinding implements Unbinder {
    private QuestionsFragment target;

    public QuestionsFragment_ViewBinding(QuestionsFragment target, View source) {
        this.target = target;

        target.recyclerViewSections = Utils.findRequiredViewAsType(source, R.id.RECYCLER_VIEW_SECTIONS, "field 'recyclerViewSections'", RecyclerView.class);
        target.qf_dialog_title = source.getContext().getResources().getString(R.string.QF_DIALOG_TITLE);
    }

    @Override
    public void unbind() {
        QuestionsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerViewSections = null;
    }
}
