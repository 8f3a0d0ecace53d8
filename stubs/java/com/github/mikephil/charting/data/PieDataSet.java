// Stand-in for MPAndroidChart's PieDataSet (v2 API, not served by any registry): the slices of a pie,
// with the gap between slices and the outward shift of a selected slice (both in dp).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    private float sliceSpace = 0f;
    private float selectionShift = 12f;

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float space) {
        sliceSpace = Math.max(0f, space);
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
