/*
 * Wraps a scatter chart, inflated with X and Y axis label views, whose axes are fixed: X values
 * are seconds labelled as whole minutes and Y runs from 0 to 10. Callers supply ready-made
 * ScatterData through setData, which hides the value text of every point, and set the end of the X
 * range with setXAxisMaximum; seven evenly spaced X labels then span 0 to that maximum. Selection
 * events and the X axis itself are passed through so callers can react to taps and adjust the axis
 * further.
 */
package com.zalnonia.apps.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.charts.ScatterChart;

import com.abhyas.nta.com.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;

public class FeedbackScatterChart extends RelativeLayout {

    private TextView labelXView;
    private TextView labelYView;
    private ScatterChart chart;
    private ScatterData data;

    private class EmptyValueFormatter implements IValueFormatter {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Empty text, so no value is drawn beside any point.
            return "";
        }
    }

    public class MinutesAxisFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Truncates seconds to minutes: 299 is shown as 4.
            return String.valueOf((int) (value / 60));
        }
    }

    public FeedbackScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inner views are looked up in the inflated layout only: this view itself may carry
        // the id "chart" too (fragment_feedback_looked_plot).
        View view = inflater.inflate(R.layout.feedback_scatter_chart, this, false);
        addView(view);
        chart = view.findViewById(R.id.chart);
        labelXView = view.findViewById(R.id.label_x_view);
        labelYView = view.findViewById(R.id.label_y_view);

        chart.setDrawGridBackground(false);
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);

        chart.getAxisLeft().setGranularity(1f);
        chart.getAxisLeft().setGranularityEnabled(true);

        chart.getXAxis().setAxisMinimum(0);
        chart.getXAxis().setGranularity(1f);
        chart.getXAxis().setGranularityEnabled(true);
        chart.getXAxis().setValueFormatter(new MinutesAxisFormatter());
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getAxisLeft().setAxisMinimum(0);
        chart.getAxisLeft().setAxisMaximum(10);
        // Seven labels are forced evenly from 0 to the X maximum: with setXAxisMaximum(1800) they
        // read 0, 5, 10, ..., 30 minutes.
        chart.getXAxis().setLabelCount(7, true);
        chart.getAxisLeft().setTextSize(11);
        chart.getXAxis().setTextSize(11);
    }

    public void clearChart() {
        // Removes child views and then clears the data, leaving the chart empty until setData is
        // called again.
        chart.removeAllViews();
        chart.clear();
    }

    public XAxis getXAxis() {
        return chart.getXAxis();
    }

    public void setData(ScatterData data) {
        this.data = data;
        // Overwrites whatever formatter the passed data carried; the caller's data object itself
        // is kept and changed.
        this.data.setValueFormatter(new EmptyValueFormatter());
        chart.setData(this.data);
    }

    public void setLabelXAxis(String text) {
        labelXView.setText(text);
    }

    public void setLabelYAxis(String text) {
        labelYView.setText(text);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        chart.setOnChartValueSelectedListener(listener);
    }

    public void setXAxisMaximum(int max) {
        chart.getXAxis().setAxisMaximum(max);
    }
}
