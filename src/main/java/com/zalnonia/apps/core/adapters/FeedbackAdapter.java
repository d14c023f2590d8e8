/*
 * Shows one FeedbackBarChart per Feedback added, in the order added. Each chart takes its logo,
 * title, axes and bars from its Feedback and its score from TestManager's exam summary at the same
 * position. Rows are built in code rather than inflated from a layout.
 */
package com.zalnonia.apps.core.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.Feedback;
import com.zalnonia.apps.core.utils.LocaleManager;
import com.zalnonia.apps.core.views.FeedbackBarChart;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    private List<Feedback> feedbacks;
    private Context context;

    public FeedbackAdapter(Context context) {
        this.context = context;
        feedbacks = new ArrayList<>();
    }

    /**
     * Does not check for duplicates, and each call redraws every row.
     */
    public void add(Feedback feedback) {
        feedbacks.add(feedback);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return feedbacks.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Feedback feedback = feedbacks.get(position);
        holder.chart.setLogo(feedback.getIconResourceId());
        holder.chart.setTitle(LocaleManager.getString(context, feedback.getTitle()));
        // The score is read from the exam summary by row index, so the summary needs at least as
        // many entries as there are feedbacks, in the same order.
        holder.chart.setScore(TestManager.getInstance().getExamSummary().get(position).getOutOf(), TestManager.getInstance().getExamSummary().get(position).getMarks());
        holder.chart.configureAxis(0, feedback.getTotal());
        holder.chart.setXAxis(feedback.getxAxis());
        holder.chart.setLabelYAxis(feedback.getLableYAxis());
        holder.chart.setBarData(feedback.getValues(), feedback.getColors());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The chart itself is the row view, so the holder only casts it back.
        FeedbackBarChart view = new FeedbackBarChart(context);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private FeedbackBarChart chart;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            chart = (FeedbackBarChart) itemView;
        }
    }
}
