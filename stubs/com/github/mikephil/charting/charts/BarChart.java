// Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, not on Maven Central): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/** Draws each entry as a bar from the bottom of the range up to its value. */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float[] range() {
        float[] r = super.range();
        // Bars are centred on their x value, so half a bar width is added on each side.
        if (getXAxis().getAxisMinimum() == null) r[0] -= 0.5f;
        if (getXAxis().getAxisMaximum() == null) r[1] += 0.5f;
        if (getAxisLeft().getAxisMinimum() == null) r[2] = Math.min(r[2], 0f);
        return r;
    }

    @Override
    protected void drawDataSet(Canvas canvas, Object dataSet, int index, RectF area, float[] range) {
        BarDataSet set = (BarDataSet) dataSet;
        List<Integer> colors = set.getColors();
        float half = getData().getBarWidth() / 2f;
        List<BarEntry> values = set.getValues();
        for (int i = 0; i < values.size(); i++) {
            BarEntry e = values.get(i);
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawRect(toX(e.getX() - half, area, range), toY(e.getY(), area, range),
                    toX(e.getX() + half, area, range), toY(range[2], area, range), paint);
        }
    }
}
