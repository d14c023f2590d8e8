/*
 * Formats chart values and axis labels as percentages using the supplied DecimalFormat, appending
 * a space and a percent sign.
 */
package chart.format;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.components.AxisBase;

public class PercentFormatter implements ValueFormatter, LabelFormatter {

    protected DecimalFormat decimalFormat;

    public PercentFormatter(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    @Override
    public String format(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The value is not multiplied by 100: with pattern "0.0", 0.5f gives "0.5 %".
        return decimalFormat.format(value)+" %";
    }

    @Override
    public String format(float value, AxisBase axis) {
        return decimalFormat.format(value)+" %";
    }
}
