package chart.format;

import b8.k_2;

import t7.j_2;

public interface ValueFormatter {

	/**
	 * Returns the text for one value. The remaining arguments are context that implementations
	 * here ignore.
	 */
	public String format(float value, j_2 entry, int dataSetIndex, k_2 viewPortHandler);
}
