/*
 * Fills the learn fragment's eight view fields from the source view by id. findRequiredViewAsType
 * throws IllegalStateException when a view is missing or has the wrong type, and names the field
 * in its message. unbind nulls those same eight fields and forgets the target, after which the
 * fragment's bound views are no longer reachable through these fields. The searchIcon and
 * searchEditText lookups in onCreateView depend on searchView being set here first.
 */
package com.zalnonia.apps.core.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zalnonia.apps.core.views.LearnWebview;

import butterknife.internal.Utils;
import com.abhyas.nta.com.R;

public class LearnFragment_ViewBinding implements Unbinder
{
    private LearnFragment target;

    public LearnFragment_ViewBinding(final LearnFragment target, View source) {
        this.target = target;

        target.recyclerViewLearn = Utils.findRequiredViewAsType(source, R.id.recycler_view_learn, "field 'recyclerViewLearn'", RecyclerView.class);
        target.textLearnTitle = Utils.findRequiredViewAsType(source, R.id.text_learn_title, "field 'textLearnTitle'", TextView.class);
        target.webRelativeView = Utils.findRequiredViewAsType(source, R.id.web_relative_view, "field 'webRelativeView'", RelativeLayout.class);
        target.mainRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler_view, "field 'mainRecyclerView'", CardView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
        target.webViewLearn = Utils.findRequiredViewAsType(source, R.id.web_view_learn, "field 'webViewLearn'", LearnWebview.class);
        target.txtPlaceholder = Utils.findRequiredViewAsType(source, R.id.txt_placeholder, "field 'txtPlaceholder'", TextView.class);
        target.layout_progressbar = Utils.findRequiredViewAsType(source, R.id.layout_progressbar, "field 'layout_progressbar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LearnFragment target = this.target;
        // A repeated unbind returns quietly, since target is already null after the first one.
        if (target == null) return;
        this.target = null;

        // Only the bound view fields are cleared; other fragment state such as the adapter and the
        // lists stays.
        target.recyclerViewLearn = null;
        target.textLearnTitle = null;
        target.webRelativeView = null;
        target.mainRecyclerView = null;
        target.searchView = null;
        target.webViewLearn = null;
        target.txtPlaceholder = null;
        target.layout_progressbar = null;
    }
}
