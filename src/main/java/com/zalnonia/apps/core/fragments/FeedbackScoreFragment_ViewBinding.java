/*
 * Assigns the score fragment's RecyclerView field from the view with id recycler_view_score;
 * findRequiredViewAsType throws IllegalStateException if that view is missing or has another type.
 * unbind is empty.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.abhyas.nta.com.R;

public class FeedbackScoreFragment_ViewBinding implements Unbinder
{
    private FeedbackScoreFragment target;

    public FeedbackScoreFragment_ViewBinding(final FeedbackScoreFragment target, View source) {
        this.target = target;

        target.recyclerViewScore = Utils.findRequiredViewAsType(source, R.id.recycler_view_score, "field 'recyclerViewScore'", RecyclerView.class);
    }

    @Override
    public void unbind() {}
}
