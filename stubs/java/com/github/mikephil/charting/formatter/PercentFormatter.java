// Stand-in for MPAndroidChart's PercentFormatter (v2 API, not served by any registry): writes a
// value as a percentage with one decimal.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
