/*
 * Shows a list of Feedback items as bar charts, one chart view per row. Callers append items with
 * addFeedback, and binding fills each chart from the item plus a score taken from the session's
 * summaries at the same position.
 */
package app.practice.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.api.LocaleHelper;
import app.prefs.SessionManager;

import com.zalnonia.apps.core.models.Feedback;
import com.zalnonia.apps.core.views.FeedbackBarChart;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {
    private List<Feedback> feedbacks;
    private Context context;

    public FeedbackAdapter(Context context) {
        this.context = context;
        feedbacks = new ArrayList<>();
    }

    public void addFeedback(Feedback feedback) {
        feedbacks.add(feedback);
        // Appending redraws every row rather than only the new one; nothing here removes items.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FeedbackAdapter.FeedbackViewHolder holder, int position) {
        Feedback feedback = feedbacks.get(position);

        holder.chart.setLogo(feedback.getIconResourceId());
        holder.chart.setTitle(LocaleHelper.getLocalizedLabel(context, feedback.getTitle()));
        // The score is looked up by row position, so the session summaries must be in the same
        // order as feedbacks and have at least as many entries, or the get call throws.
        holder.chart.setScore(SessionManager.getInstance().getSummaries().get(position).getOutOf(), SessionManager.getInstance().getSummaries().get(position).getMarks());
        // The value axis runs from zero up to the item's total.
        holder.chart.configureAxis(0, feedback.getTotal());
        holder.chart.setXAxis(feedback.getxAxis());
        holder.chart.setLabelYAxis(feedback.getLableYAxis());
        holder.chart.setBarData(feedback.getValues(), feedback.getColors());
    }

    @Override
    public FeedbackAdapter.FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The chart itself is the row view, built in code with no inflated layout, which the
        // holder relies on when it casts itemView.
        FeedbackBarChart view = new FeedbackBarChart(context);
        return new FeedbackViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        private FeedbackBarChart chart;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            chart = (FeedbackBarChart) itemView;
        }
    }
}
