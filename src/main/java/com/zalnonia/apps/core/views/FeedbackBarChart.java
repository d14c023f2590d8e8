package com.zalnonia.apps.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import b8.k_2;

import com.github.mikephil.charting.charts.BarChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.objectbox.schema.LayoutIds;
import app.objectbox.schema.ViewIds;

import t7.j_2;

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
    private int chartType = 1;
    private int maxValue;

    public class LabelAxisFormatter implements u7.c_2 {

        private String[] labels;

        public LabelAxisFormatter(String[] labels) {
            this.labels = labels;
        }

        @Override
        public String b(float value, s7.a_2 axis) {
            return labels[(int) value];
        }
    }

    public class MinutesAxisFormatter implements u7.c_2 {
        @Override
        public String b(float value, s7.a_2 axis) {
            return String.valueOf((int) (value / 60));
        }
    }

    private class RoundedValueFormatter implements u7.d_2 {

        @Override
        public String a(float value, j_2 entry, int dataSetIndex, k_2 viewPortHandler) {
            return String.valueOf(Math.round(value));
        }
    }

    private class CountValueFormatter implements u7.d_2 {

        // Turns a percentage back into a count of maxValue
        @Override
        public String a(float value, j_2 entry, int dataSetIndex, k_2 viewPortHandler) {
            return String.valueOf(Math.round(value * maxValue / 100));
        }
    }

    private class DurationValueFormatter implements u7.d_2 {
        // Shows seconds as minutes with two decimal places
        @Override
        public String a(float value, j_2 entry, int dataSetIndex, k_2 viewPortHandler) {
            int timeInMinutes = (int) (value / 60);
            long seconds = Math.round(((value % 60) / 60.0) * 100);
            return timeInMinutes + "." + String.format("%02d", seconds);
        }
    }

    public FeedbackBarChart(Context context) {
        this(context, null);
    }

    public FeedbackBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.feedback_bar_chart, this, true);
        logoView = view.findViewById(ViewIds.logo_view);
        titleView = view.findViewById(ViewIds.title_view);
        scoreView = view.findViewById(ViewIds.score_view);
        labelYView = view.findViewById(ViewIds.label_y_view);
        chart = view.findViewById(ViewIds.chart);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDescription(null);
        chart.getLegend().g(false);
        chart.setScaleEnabled(false);
        chart.getAxisRight().G(false);
        chart.getAxisRight().F(false);
        chart.getAxisLeft().H(1f);
        chart.getAxisLeft().I(true);
        chart.getXAxis().F(false);
        chart.getXAxis().H(1f);
        chart.getXAxis().I(true);
        chart.getXAxis().S(s7.h_2.a_2.BOTTOM);
        chart.getAxisLeft().h(11);
        chart.getXAxis().h(11);
    }

    private t7.b_2 buildBarData(List<Float> values, int[] colors) {
        List<t7.c_2> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            Float f = values.get(i);
            if (f != null) {
                if (chartType == 0) {
                    f = f * 100 / maxValue;
                }
                t7.c_2 barEntry = new t7.c_2(i, f);
                entries.add(barEntry);
            }
        }

        t7.b_2 barDataSet = new t7.b_2(entries, "");
        if (colors != null) {
            barDataSet.W(colors, this.context.getApplicationContext());
        } else
            barDataSet.V(b8.a_2.f);
        barDataSet.X(12);
        return barDataSet;
    }

    public void setBarData(List<Float> values, int[] colors) {
        t7.b_2 barDataSet = buildBarData(values, colors);
        t7.a_2 barData = new t7.a_2(barDataSet);
        if (chartType == 0) {
            barData.s(new CountValueFormatter());
        } else if (chartType == 2) {
            barData.s(new DurationValueFormatter());
        } else {
            barData.s(new RoundedValueFormatter());
        }

        chart.getXAxis().R(-60);
        barData.u(.7f);
        chart.getXAxis().J(values.size());
        chart.setData(barData);
    }

    // type 0: values shown as percentages of maxValue, type 2: values in seconds, else raw values
    public void configureAxis(int type, int maxValue) {
        this.maxValue = maxValue;
        this.chartType = type;
        chart.getAxisLeft().E(0);
        if (type == 0) {
            chart.getAxisLeft().D(100);
            chart.getAxisLeft().N(new u7.e_2(new DecimalFormat("###,###,##0")));
        } else if (type == 2) {
            chart.getAxisLeft().N(new MinutesAxisFormatter());
            chart.getAxisLeft().D(maxValue);
            chart.getAxisLeft().K(6, true);
        } else {
            chart.getAxisLeft().D(maxValue);
        }
    }

    public void setScore(double max, Double score) {
        DecimalFormat df = new DecimalFormat("##.##");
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
        chart.getXAxis().N(new LabelAxisFormatter(labels));
    }

    public void setXAxisLabelRotationAngle(float angle) {
        chart.getXAxis().R(angle);
    }
}
