// Stand-in for MPAndroidChart's BarChart (v2 API, not served by any registry): draws, for each x
// label, one bar per data set side by side, scaled to the largest value, with the value above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;
import java.util.Locale;

/**
 * No touch handling is added. In MPAndroidChart, tapping a bar highlights it and tells the
 * selection listener; here taps do nothing.
 */
public class BarChart extends Chart {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BarData getData() {
        return (BarData) mData;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (BarDataSet set : getData().getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor(0));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        BarData data = getData();
        int setCount = data.getDataSetCount();
        int xCount = data.getXValCount();
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                xCount = Math.max(xCount, e.getXIndex() + 1);
            }
        }
        if (setCount == 0 || xCount == 0) {
            return;
        }
        float max = data.getYMax() > 0f ? data.getYMax() : 1f;
        float labelHeight = dp(14f);
        float valueHeight = dp(data.getValueTextSize()) + dp(2f);
        float baseline = content.bottom - labelHeight;
        float top = content.top + valueHeight;
        float groupWidth = content.width() / xCount;
        float barWidth = groupWidth * 0.8f / setCount;
        int shownGroups = (int) Math.ceil(xCount * mPhaseX);

        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int d = 0; d < setCount; d++) {
            BarDataSet set = data.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getYVals().get(i);
                if (e.getXIndex() >= shownGroups) {
                    continue;
                }
                float left = content.left + groupWidth * e.getXIndex() + groupWidth * 0.1f + barWidth * d;
                // Negative values are clamped to zero height. MPAndroidChart instead draws them as
                // bars below the zero line.
                float height = (baseline - top) * Math.max(0f, e.getVal()) / max * mPhaseY;
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, baseline - height, left + barWidth, baseline, mPaint);
                if (isHighlighted(e.getXIndex(), d)) {
                    mPaint.setColor(0x66000000);
                    canvas.drawRect(left, baseline - height, left + barWidth, baseline, mPaint);
                }
                mPaint.setColor(data.getValueTextColor());
                mPaint.setTextSize(dp(data.getValueTextSize()));
                canvas.drawText(format(e.getVal()), left + barWidth / 2f, baseline - height - dp(2f), mPaint);
            }
        }
        mPaint.setColor(0xFF808080);
        canvas.drawLine(content.left, baseline, content.right, baseline, mPaint);
        mPaint.setColor(0xFF000000);
        mPaint.setTextSize(dp(10f));
        for (int x = 0; x < data.getXValCount(); x++) {
            canvas.drawText(data.getXVals().get(x), content.left + groupWidth * (x + 0.5f),
                    content.bottom - dp(2f), mPaint);
        }
    }

    private boolean isHighlighted(int xIndex, int dataSetIndex) {
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                if (h != null && h.getXIndex() == xIndex && h.getDataSetIndex() == dataSetIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    private String format(float value) {
        if (getData().getValueFormatter() != null) {
            return getData().getValueFormatter().getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.format(Locale.US, "%.1f", value);
    }
}
