// Stand-in for MPAndroidChart (com.github.philjay:MPAndroidChart, not on Maven Central): only the members this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colour lists for data sets. */
public class ColorTemplate {

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(0x1f, 0x77, 0xb4), Color.rgb(0xff, 0x7f, 0x0e), Color.rgb(0x2c, 0xa0, 0x2c),
            Color.rgb(0xd6, 0x27, 0x28), Color.rgb(0x94, 0x67, 0xbd)
    };
}
