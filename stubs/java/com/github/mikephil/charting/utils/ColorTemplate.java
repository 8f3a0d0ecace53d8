// Stand-in for MPAndroidChart's ColorTemplate (v2 API, not served by any registry): ready-made colour
// lists for data sets. The colours are this stand-in's own choice.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] LIBERTY_COLORS = {
            0xFF2E7D8C, 0xFF5FA8B5, 0xFF9CCFD6, 0xFFD9EEF0, 0xFF1B4F5A
    };
    public static final int[] JOYFUL_COLORS = {
            0xFFE84A5F, 0xFFFF847C, 0xFFFECEA8, 0xFF99B898, 0xFF2A363B
    };
    public static final int[] PASTEL_COLORS = {
            0xFFA8D8EA, 0xFFAA96DA, 0xFFFCBAD3, 0xFFFFFFD2, 0xFFB5EAD7
    };
    public static final int[] COLORFUL_COLORS = {
            0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFFBC02D, 0xFF7B1FA2
    };
    public static final int[] VORDIPLOM_COLORS = {
            0xFFC5E1A5, 0xFFFFF59D, 0xFFFFCC80, 0xFF90CAF9, 0xFFF48FB1
    };

    /** Android's holo blue, #33B5E5. */
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
