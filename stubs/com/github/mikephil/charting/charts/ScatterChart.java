// Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, not on Maven Central): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Draws each entry as a point: with the data set's shape renderer, else a circle or a square. */
public class ScatterChart extends Chart<ScatterData> {

    /** The shapes a scatter data set can be drawn with. */
    public enum ScatterShape { SQUARE, CIRCLE, TRIANGLE, CROSS, X, CHEVRON_UP, CHEVRON_DOWN }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawDataSet(Canvas canvas, Object dataSet, int index, RectF area, float[] range) {
        ScatterDataSet set = (ScatterDataSet) dataSet;
        List<Integer> colors = set.getColors();
        paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(0));
        float size = set.getScatterShapeSize();
        IShapeRenderer renderer = set.getShapeRenderer();
        ViewPortHandler viewPort = new ViewPortHandler();
        for (Entry e : set.getValues()) {
            float x = toX(e.getX(), area, range);
            float y = toY(e.getY(), area, range);
            if (renderer != null) {
                renderer.renderShape(canvas, set, viewPort, x, y, paint);
            } else if (set.getScatterShape() == ScatterShape.CIRCLE) {
                canvas.drawCircle(x, y, size / 2f, paint);
            } else {
                canvas.drawRect(x - size / 2f, y - size / 2f, x + size / 2f, y + size / 2f, paint);
            }
        }
    }
}
