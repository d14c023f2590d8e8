/*
 * Turns an axis value into the text of its chart label.
 */
package chart.format;

import com.github.mikephil.charting.components.AxisBase;

public interface LabelFormatter {

	public String format(float value, AxisBase axis);
}
