/*
 * Turns a chart entry's value into display text, given entry, data set index and viewport.
 */
package chart.format;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.data.Entry;

public interface ValueFormatter {

	public String format(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
