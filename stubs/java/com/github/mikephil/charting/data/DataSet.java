// Stand-in for MPAndroidChart's DataSet (v2 API, not served by any registry): a labelled list of
// entries with the colours they are drawn in.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> yVals;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<T>() : yVals;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<T> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    /** The entry at the given x index, or null. */
    public T getEntryForXIndex(int xIndex) {
        for (T e : yVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** Colours repeat when there are more entries than colours. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public float getYMax() {
        float max = 0f;
        for (T e : yVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    public float getYValueSum() {
        float sum = 0f;
        for (T e : yVals) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }
}
