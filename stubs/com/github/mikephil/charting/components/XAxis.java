// Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, not on Maven Central): only the members this app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the x axis labels are drawn. */
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setLabelRotationAngle(float angle) {
        this.labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
