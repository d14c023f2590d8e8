/*
 * Renders a static bar chart inside an inflated layout, with optional title, logo, score and
 * Y-axis label views that are hidden when given null or zero. Callers first call configureAxis,
 * which stores the mode and maximum that both the Y-axis setup and setBarData read, then
 * setBarData to build one data set from a list of values. In mode 0 each value is stored as a
 * percentage of the maximum, and its bar label converts it back to a count. In mode 2 values are
 * seconds shown as minutes; otherwise values are drawn and labelled as rounded raw numbers. X
 * labels come from setXAxis, indexed by each value's position in the list.
 */
package com.zalnonia.apps.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.charts.BarChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.abhyas.nta.com.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

/**
 * Bar chart view with a title, a logo, a score text and a Y axis label.
 */
public class FeedbackBarChart extends RelativeLayout {

    private ImageView logoView;
    private TextView titleView;
    private TextView scoreView;
    private TextView labelYView;
    private BarChart chart;
    private Context context;
    /**
     * Mode read by buildBarData and setBarData; until configureAxis runs it is 1, so values are
     * drawn and labelled as rounded raw numbers.
     */
    private int chartType = 1;
    /**
     * Maximum from configureAxis. In mode 0 it is the divisor that turns values into percentages
     * and the multiplier that turns them back; otherwise it is the Y-axis top.
     */
    private int maxValue;

    public class LabelAxisFormatter implements IAxisValueFormatter {

        private String[] labels;

        public LabelAxisFormatter(String[] labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The axis value is an entry's x position, which buildBarData sets to the value's list
            // index, so labels[i] names values.get(i); granularity 1 keeps the cast on whole
            // indexes.
            return labels[(int) value];
        }
    }

    public class MinutesAxisFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // Converts seconds to whole minutes by truncation: 150 becomes 2.
            return String.valueOf((int) (value / 60));
        }
    }

    private class RoundedValueFormatter implements IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Math.round rounds halves up, so 2.5 is shown as 3.
            return String.valueOf(Math.round(value));
        }
    }

    private class CountValueFormatter implements IValueFormatter {

        // Turns a percentage back into a count of maxValue
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // With maxValue 40, a bar of 25 is labelled round(25 * 40 / 100) = 10.
            return String.valueOf(Math.round(value * maxValue / 100));
        }
    }

    private class DurationValueFormatter implements IValueFormatter {
        // Shows seconds as minutes with two decimal places
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Example: 125 seconds is 2.0833 minutes, hundredths rounds to 208, giving 2 and 08,
            // so the label reads 2.08 in decimal minutes, not minutes and seconds.
            long hundredths = Math.round((value / 60.0) * 100);
            int timeInMinutes = (int) (hundredths / 100);
            long decimals = hundredths % 100;
            return timeInMinutes + "." + String.format("%02d", decimals);
        }
    }

    public FeedbackBarChart(Context context) {
        this(context, null);
    }

    public FeedbackBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's children are added to this view and the returned
        // view is this one, so the lookups below search this view.
        View view = inflater.inflate(R.layout.feedback_bar_chart, this, true);
        logoView = view.findViewById(R.id.logo_view);
        titleView = view.findViewById(R.id.title_view);
        scoreView = view.findViewById(R.id.score_view);
        labelYView = view.findViewById(R.id.label_y_view);
        chart = view.findViewById(R.id.chart);
        // Touch and scaling are disabled so the chart stays fixed; granularity 1 on both axes
        // keeps labels at whole steps, matching the integer x indexes.
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisLeft().setGranularity(1f);
        chart.getAxisLeft().setGranularityEnabled(true);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setGranularity(1f);
        chart.getXAxis().setGranularityEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisLeft().setTextSize(11);
        chart.getXAxis().setTextSize(11);
    }

    private BarDataSet buildBarData(List<Float> values, int[] colors) {
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            Float f = values.get(i);
            // Null values get no entry but still use up their index, leaving a gap at that x
            // position.
            if (f != null) {
                // Mode 0 rescales to a percentage: with maxValue 40, a value of 10 becomes 25,
                // matching the 0 to 100 axis set by configureAxis.
                if (chartType == 0) {
                    f = f * 100 / maxValue;
                }
                entries.add(new BarEntry(i, f));
            }
        }

        BarDataSet barDataSet = new BarDataSet(entries, "");
        // Given colors are resource ids resolved against the application context; without them the
        // library's colorful template cycles over the bars.
        if (colors != null) {
            barDataSet.setColors(colors, this.context.getApplicationContext());
        } else
            barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        barDataSet.setValueTextSize(12);
        return barDataSet;
    }

    public void setBarData(List<Float> values, int[] colors) {
        BarDataSet barDataSet = buildBarData(values, colors);
        BarData barData = new BarData(barDataSet);
        // The formatter follows the mode stored by configureAxis, so that call must come first for
        // labels to match how buildBarData scaled the values.
        if (chartType == 0) {
            barData.setValueFormatter(new CountValueFormatter());
        } else if (chartType == 2) {
            barData.setValueFormatter(new DurationValueFormatter());
        } else {
            barData.setValueFormatter(new RoundedValueFormatter());
        }

        // This fixed -60 degree rotation overrides any earlier setXAxisLabelRotationAngle call, so
        // a custom angle must be set after this method.
        chart.getXAxis().setLabelRotationAngle(-60);
        barData.setBarWidth(.7f);
        // One X label per value, so each bar gets its own label.
        chart.getXAxis().setLabelCount(values.size());
        chart.setData(barData);
    }

    // type 0: values shown as percentages of maxValue, type 2: values in seconds, else raw values
    public void configureAxis(int type, int maxValue) {
        this.maxValue = maxValue;
        this.chartType = type;
        chart.getAxisLeft().setAxisMinimum(0);
        // Mode 0 fixes the axis to 0..100 with whole-number percent labels, whatever maxValue is.
        if (type == 0) {
            chart.getAxisLeft().setAxisMaximum(100);
            chart.getAxisLeft().setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0")));
        } else if (type == 2) {
            chart.getAxisLeft().setValueFormatter(new MinutesAxisFormatter());
            chart.getAxisLeft().setAxisMaximum(maxValue);
            // Forces six evenly spaced labels from 0 to maxValue: with 600 seconds they fall at 0,
            // 120, ..., 600 and read 0, 2, ..., 10 minutes.
            chart.getAxisLeft().setLabelCount(6, true);
        } else {
            chart.getAxisLeft().setAxisMaximum(maxValue);
        }
    }

    public void setScore(double max, Double score) {
        DecimalFormat df = new DecimalFormat("##.##");
        // Example: score 7.456 and max 10 give 7.46 / 10.0; the pattern drops trailing zeros,
        // while max is concatenated as a double.
        scoreView.setText(df.format(score) + " / " + max);
    }

    public void setLabelYAxis(String label) {
        if (label != null) {
            labelYView.setText(label);
        } else {
            labelYView.setVisibility(View.GONE);
        }
    }

    public void setLogo(int logoResId) {
        // Resource id 0 means no logo and hides the view.
        if (logoResId == 0) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setImageDrawable(ContextCompat.getDrawable(getContext(), logoResId));
        }
    }

    public void setTitle(String text) {
        if (text == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(text);
        }
    }

    public void setXAxis(String[] labels) {
        chart.getXAxis().setValueFormatter(new LabelAxisFormatter(labels));
    }

    public void setXAxisLabelRotationAngle(float angle) {
        chart.getXAxis().setLabelRotationAngle(angle);
    }
}
