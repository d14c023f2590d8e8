// Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, not on Maven Central): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * A chart view that keeps its data, axes and settings. It plots the entries of its data sets in
 * the axis ranges (each subclass draws its own marks), and a tap on a mark reports that entry to
 * the selection listener.
 */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

    private T data;
    /**
     * No axis line, label, legend or description is drawn in this stub, unlike MPAndroidChart,
     * which draws them all from these settings.
     */
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description;
    /**
     * The grid and scale flags are only stored here: there is no grid background and no pinch
     * zoom, both of which MPAndroidChart provides.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;
    private OnChartValueSelectedListener selectionListener;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** Draws the marks of one data set; x and y map data values to view coordinates. */
    protected abstract void drawDataSet(Canvas canvas, Object dataSet, int index, RectF area, float[] range);

    /** The drawing area: the view less a small margin. */
    private RectF area() {
        float m = 8f * getResources().getDisplayMetrics().density;
        return new RectF(m, m, getWidth() - m, getHeight() - m);
    }

    /** xMin, xMax, yMin, yMax: the axis limits where set, else the range of the entries. */
    protected float[] range() {
        float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        if (data != null) {
            for (Object set : data.getDataSets()) {
                if (set instanceof DataSet) {
                    for (Entry e : ((DataSet<?>) set).getValues()) {
                        r[0] = Math.min(r[0], e.getX());
                        // The range is the exact span of the entries, with none of the extra space
                        // that MPAndroidChart's y axis adds above the top value by default.
                        r[1] = Math.max(r[1], e.getX());
                        r[2] = Math.min(r[2], e.getY());
                        r[3] = Math.max(r[3], e.getY());
                    }
                }
            }
        }
        if (xAxis.getAxisMinimum() != null) r[0] = xAxis.getAxisMinimum();
        if (xAxis.getAxisMaximum() != null) r[1] = xAxis.getAxisMaximum();
        if (axisLeft.getAxisMinimum() != null) r[2] = axisLeft.getAxisMinimum();
        if (axisLeft.getAxisMaximum() != null) r[3] = axisLeft.getAxisMaximum();
        if (r[0] > r[1]) { r[0] = 0; r[1] = 1; }
        if (r[2] > r[3]) { r[2] = 0; r[3] = 1; }
        if (r[0] == r[1]) { r[0] -= 1; r[1] += 1; }
        if (r[2] == r[3]) { r[2] -= 1; r[3] += 1; }
        return r;
    }

    protected static float toX(float x, RectF area, float[] range) {
        return area.left + (x - range[0]) / (range[1] - range[0]) * area.width();
    }

    protected static float toY(float y, RectF area, float[] range) {
        return area.bottom - (y - range[2]) / (range[3] - range[2]) * area.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn here, where MPAndroidChart shows its no-data text.
        if (data == null) {
            return;
        }
        RectF area = area();
        float[] range = range();
        List<?> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, sets.get(i), i, area, range);
        }
    }

    /** A tap reports the nearest entry within a finger's reach, or that nothing was selected. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && selectionListener != null) {
            RectF area = area();
            float[] range = range();
            float reach = 24f * getResources().getDisplayMetrics().density;
            Entry best = null;
            int bestSet = -1;
            float bestDistance = reach * reach;
            List<?> sets = data.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                if (!(sets.get(i) instanceof DataSet)) continue;
                for (Entry e : ((DataSet<?>) sets.get(i)).getValues()) {
                    float dx = toX(e.getX(), area, range) - event.getX();
                    float dy = toY(e.getY(), area, range) - event.getY();
                    if (dx * dx + dy * dy <= bestDistance) {
                        bestDistance = dx * dx + dy * dy;
                        best = e;
                        bestSet = i;
                    }
                }
            }
            if (best != null) {
                selectionListener.onValueSelected(best, new Highlight(best.getX(), best.getY(), bestSet));
            } else {
                selectionListener.onNothingSelected();
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Drops the data, so nothing is plotted until new data is set. */
    public void clear() {
        setData(null);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return selectionListener;
    }
}
