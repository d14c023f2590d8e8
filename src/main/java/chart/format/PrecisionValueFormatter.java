package chart.format;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

import com.github.mikephil.charting.data.Entry;

/**
 * Default value formatter used in chart that rounds values to the specified
 * precision.
 */
public class PrecisionValueFormatter implements ValueFormatter {

	protected DecimalFormat decimalFormat;
	protected int precision;

	/**
	 * Creates a new default ValueFormatter object that takes into account the
	 * specified precision.
	 * 
	 * @param precision
	 *            the precision to take into account when printing floats.
	 */
	public PrecisionValueFormatter(int precision) {
		// Going through setPrecision means decimalFormat is never null after construction.
		setPrecision(precision);
	}

	@Override
	public String format(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		return decimalFormat.format(value);
	}

	/**
	 * Sets the precision to use when formatting values in the chart.
	 * 
	 * @param precision
	 *            the precision to use when formatting values.
	 */
	public void setPrecision(int precision) {
		// Rebuilds the format on each call, so later format calls use the new precision. For
		// example, 3 gives "0.000"-style output, and 7.5 prints as "7.500"; 0 or less prints whole
		// numbers.
		this.precision = precision;
		StringBuffer zeros = new StringBuffer();
		for (int index = 0; index < this.precision; index++) {
			if (index == 0) {
				zeros.append(".");
			}
			zeros.append("0");
		}
		decimalFormat = new DecimalFormat("###,###,###,##0" + zeros.toString());
	}
}
