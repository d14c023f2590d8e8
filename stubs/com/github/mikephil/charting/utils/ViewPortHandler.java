// Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, not on Maven Central): only the members this app calls.
package com.github.mikephil.charting.utils;

/** The chart's drawing area; passed to formatters and renderers. */
public class ViewPortHandler {
}
