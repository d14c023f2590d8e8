package chart.format;

import b8.k_2;

import java.text.DecimalFormat;

import t7.j_2;

public class PercentFormatter implements ValueFormatter, LabelFormatter {

    protected DecimalFormat decimalFormat;

    /**
     * Values are not multiplied by 100. With a pattern of "0", 45 becomes "45 %", with a space
     * before the sign.
     */
    public PercentFormatter(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    @Override
    public String format(float value, j_2 entry, int dataSetIndex, k_2 viewPortHandler) {
        return decimalFormat.format(value)+" %";
    }

    @Override
    public String format(float value, s7.a_2 axis) {
        return decimalFormat.format(value)+" %";
    }
}
