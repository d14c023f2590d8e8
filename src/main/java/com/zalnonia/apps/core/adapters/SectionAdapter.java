/*
 * Shows section names as capsule items with one of them highlighted; the initial highlight is
 * restored from HomeInstanceState's practice section index. Tapping a different item updates
 * selectedPosition, passes the section name to SectionChangeListener and redraws every item.
 */
package com.zalnonia.apps.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.zalnonia.apps.core.utils.LocaleManager;

import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

    private Context context;
    private List<String> sections;
    /**
     * Only compared with row positions, so a restored index out of range highlights no item.
     */
    private int selectedPosition;
    private SectionChangeListener sectionChangeListener;

    public SectionAdapter(Context context, List<String> sections, SectionChangeListener sectionChangeListener) {
        this.context = context;
        this.sections = sections;
        this.sectionChangeListener = sectionChangeListener;
        HomeInstanceState homeInstanceState = ((LibApp) LibApp.getContext()).getHomeInstanceState();
        if (homeInstanceState != null) {
            this.selectedPosition = homeInstanceState.getPracticeSectionIndex();
        } else {
            // With no saved home state, the first section starts selected.
            this.selectedPosition = 0;
        }

    }

    @Override
    public int getItemCount() {
        if (sections != null)
            return sections.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder sectionViewHolder, int position) {
        String section = sections.get(position);
        // The section string serves both as the value passed to the listener and as the
        // LocaleManager key.
        sectionViewHolder.textTitle.setText(LocaleManager.getString(context, section));
        if (selectedPosition == position) {
            sectionViewHolder.textTitle.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_blue));
            sectionViewHolder.textTitle.setTextColor(ContextCompat.getColor(LibApp.getContext(), R.color.colorWhite));
        } else {
            sectionViewHolder.textTitle.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_disabled_light));
            sectionViewHolder.textTitle.setTextColor(ContextCompat.getColor(LibApp.getContext(), R.color.colorGrey));
        }
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_list_item, parent, false);
        return new SectionViewHolder(view);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textTitle;

        public SectionViewHolder(@NonNull View view) {
            super(view);
            this.textTitle = view.findViewById(R.id.textSectionName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Ignores clicks during layout changes, clicks with no listener, and repeated taps on
            // the selected item, so the listener is not called twice for the same section.
            if (position != RecyclerView.NO_POSITION && sectionChangeListener != null && selectedPosition != position) {
                selectedPosition = position;
                sectionChangeListener.onSectionChanged(sections.get(position));
                // A full redraw is needed because both the old and the new item change appearance.
                notifyDataSetChanged();
            }
        }
    }

    public interface SectionChangeListener {
        void onSectionChanged(String section);
    }
}
