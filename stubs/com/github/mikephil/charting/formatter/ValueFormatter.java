// Stand-in for MPAndroidChart (not served): turns an axis or entry value into its label.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("0.##");

    /**
     * Keeps up to two decimals, so 3.0 gives "3"; MPAndroidChart returns String.valueOf(value),
     * which gives "3.0".
     */
    public String getFormattedValue(float value) {
        return format.format(value);
    }
}
