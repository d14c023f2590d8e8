package com.zalnonia.apps.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b8.k_2;

import com.github.mikephil.charting.charts.ScatterChart;

import app.objectbox.schema.LayoutIds;
import app.objectbox.schema.ViewIds;

import t7.j_2;
import t7.m_2;

import y7.d_2;

public class FeedbackScatterChart extends RelativeLayout {

    private TextView labelXView;
    private TextView labelYView;
    private ScatterChart chart;
    private m_2 data;

    private class EmptyValueFormatter implements u7.d_2 {
        @Override
        public String a(float value, j_2 entry, int dataSetIndex, k_2 viewPortHandler) {
            return "";
        }
    }

    public class MinutesAxisFormatter implements u7.c_2 {
        @Override
        public String b(float value, s7.a_2 axis) {
            return String.valueOf((int) (value / 60));
        }
    }

    public FeedbackScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.feedback_scatter_chart, this, true);
        chart = view.findViewById(ViewIds.chart);
        labelXView = view.findViewById(ViewIds.label_x_view);
        labelYView = view.findViewById(ViewIds.label_y_view);

        chart.setDrawGridBackground(false);
        chart.setDescription(null);
        chart.getLegend().g(false);
        chart.getAxisRight().G(false);
        chart.getAxisRight().F(false);

        chart.getAxisLeft().H(1f);
        chart.getAxisLeft().I(true);

        chart.getXAxis().E(0);
        chart.getXAxis().H(1f);
        chart.getXAxis().I(true);
        chart.getXAxis().N(new MinutesAxisFormatter());
        chart.getXAxis().S(s7.h_2.a_2.BOTTOM);

        chart.getAxisLeft().E(0);
        chart.getAxisLeft().D(10);
        chart.getXAxis().K(7, true);
        chart.getAxisLeft().h(11);
        chart.getXAxis().h(11);
    }

    public void clearChart() {
        chart.removeAllViews();
    }

    public s7.h_2 getXAxis() {
        return chart.getXAxis();
    }

    public void setData(m_2 data) {
        this.data = data;
        this.data.s(new EmptyValueFormatter());
        chart.setData(this.data);
    }

    public void setLabelXAxis(String text) {
        labelXView.setText(text);
    }

    public void setLabelYAxis(String text) {
        labelYView.setText(text);
    }

    public void setOnChartValueSelectedListener(d_2 listener) {
        chart.setOnChartValueSelectedListener(listener);
    }

    public void setXAxisMaximum(int max) {
        chart.getXAxis().D(max);
    }
}
