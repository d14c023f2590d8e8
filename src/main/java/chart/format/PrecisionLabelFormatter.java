package chart.format;

import java.text.DecimalFormat;
import com.github.mikephil.charting.components.AxisBase;

public class PrecisionLabelFormatter implements LabelFormatter {

	protected DecimalFormat decimalFormat;
	protected int precision;

	/**
	 * Creates a new default LabelFormatter object that takes into account the
	 * specified precision.
	 * 
	 * @param precision
	 *            the precision to take into account when printing floats in the
	 *            label.
	 */
	public PrecisionLabelFormatter(int precision) {
		// Builds a grouped pattern with exactly precision decimals. For example, 2 gives
		// "###,###,###,##0.00", so 1234.5 prints as "1,234.50". A precision of 0 or less adds no
		// point and prints whole numbers.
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

	/**
	 * Returns the precision.
	 * 
	 * @return the precision.
	 */
	public int getPrecision() {
		return precision;
	}

	/**
	 * Returns a label for the given value.
	 * 
	 * @param value
	 *            the value to format
	 * @return the formatted value.
	 */
	@Override
	public String format(float value, AxisBase axis) {
		return decimalFormat.format(value);
	}
}
