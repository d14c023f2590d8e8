/*
 * Shows section names as chips with exactly one highlighted, by index. The starting index comes
 * from the app's saved home state when there is one, otherwise 0. Tapping another chip moves the
 * highlight, passes its raw name to the listener and rebinds all chips.
 */
package app.practice.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.models.HomeInstanceState;

import com.abhyas.nta.com.R;
import app.api.LocaleHelper;

import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

    private Context context;
    private List<String> sections;
    /**
     * A saved index beyond the list leaves no chip highlighted, since no position matches it.
     */
    private int selectedIndex = 0;
    private SectionListener listener;

    public SectionAdapter(Context context, List<String> sections, SectionListener listener) {
        this.context = context;
        this.sections = sections;
        this.listener = listener;

        HomeInstanceState instanceState = ((LibApp) LibApp.getAppContext()).getInstanceState();
        if(instanceState != null) {
            selectedIndex = instanceState.getPracticeSectionIndex();
        }else {
            selectedIndex = 0;
        }
    }

    @Override
    public int getItemCount() {
        if (sections != null) {
            return sections.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int index) {
        String label = sections.get(index);
        // Only the shown text is localized; the listener gets the unlocalized name.
        holder.labelView.setText(LocaleHelper.getLocalizedLabel(context, label));

        // Indicate selection
        if (selectedIndex == index) {
            holder.labelView.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.active_button_bg));
            holder.labelView.setTextColor(ContextCompat.getColor(LibApp.getAppContext(), R.color.white));
        } else {
            holder.labelView.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.section_button_bg));
            holder.labelView.setTextColor(ContextCompat.getColor(LibApp.getAppContext(), R.color.colorPrimaryDark));
        }
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_card, parent, false);
        return new SectionViewHolder(view);
    }

    public interface SectionListener {
        void onSectionSelected(String section);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView labelView;
        public ConstraintLayout container;

        public SectionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.root_card);
            labelView = itemView.findViewById(R.id.label_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            // Tapping the chip already selected does nothing, and a holder with no adapter
            // position is ignored.
            if (index != RecyclerView.NO_POSITION && listener != null && selectedIndex != index) {
                // The index changes only in memory here; it is not written back to the saved home
                // state.
                selectedIndex = index;
                listener.onSectionSelected(sections.get(index));
                // Both the old and new highlighted chips change look, so every chip is rebound.
                notifyDataSetChanged();
            }
        }
    }
}
