package chart.format;

public interface LabelFormatter {

	/**
	 * Returns the label text for one value. Implementations here ignore the axis.
	 */
	public String format(float value, s7.a_2 axis);
}
