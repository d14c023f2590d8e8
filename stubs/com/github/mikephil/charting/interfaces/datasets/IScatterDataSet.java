// Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, not on Maven Central): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

/** A data set drawn as a scatter plot. */
public interface IScatterDataSet {

    float getScatterShapeSize();
}
