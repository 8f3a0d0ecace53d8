// Stand-in for MPAndroidChart's Legend (v2 API, not served by any registry): whether and where the
// chart draws its colour key. Spaces are in dp.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Only four positions exist here, while the library's enum also has left-of-chart,
     * above-chart, inside and pie-centre positions.
     */
    public enum LegendPosition {
        RIGHT_OF_CHART, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER
    }

    private boolean enabled = true;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private boolean wordWrapEnabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /**
     * The value is stored in dp as given, whereas the library converts it to pixels, so the getter
     * here returns dp.
     */
    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
