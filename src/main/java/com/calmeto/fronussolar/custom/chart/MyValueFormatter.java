package com.calmeto.fronussolar.custom.chart;

import java.util.Locale;

/**
 * Formats a chart value for the marker.
 */
public class MyValueFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
