// Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, not on Maven Central): only the members this app calls.
package com.github.mikephil.charting.components;

/** A line at a fixed value of an axis, with an optional label. */
public class LimitLine extends ComponentBase {

    private final float limit;
    private final String label;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }
}
