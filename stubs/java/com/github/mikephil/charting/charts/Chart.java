// Stand-in for MPAndroidChart's Chart base view (v2 API, not served by any registry): holds the data,
// description, legend, highlights and selection listener, animates in, and draws the description
// and legend around what the subclass draws in the content area.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart extends View {

    protected ChartData<?> mData;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend mLegend = new Legend();
    private String mDescription = "Description";

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ChartData<?> data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public ChartData<?> getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        invalidate();
    }

    public String getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** null (or an empty array) removes every highlight. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Grows the chart along x and y from nothing over the given durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        mPhaseX = 0f;
        mPhaseY = 0f;
        animatePhase(durationMillisX, true);
        animatePhase(durationMillisY, false);
    }

    private void animatePhase(int duration, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    mPhaseX = (Float) animation.getAnimatedValue();
                } else {
                    mPhaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The legend's labels and their colours, in the same order. */
    protected abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** Draws the data inside the given area. */
    protected abstract void drawData(Canvas canvas, RectF content);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(12f));
        // Only a missing data object shows the no-data text here. MPAndroidChart v2 also shows it
        // for data with no values, but this stub passes such data on to drawData.
        if (mData == null) {
            mPaint.setColor(0xFF808080);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(4f), getPaddingTop() + dp(4f),
                getWidth() - getPaddingRight() - dp(4f), getHeight() - getPaddingBottom() - dp(4f));
        if (mDescription.length() > 0) {
            mPaint.setColor(0xFF000000);
            mPaint.setTextSize(dp(9f));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, content.right, content.bottom, mPaint);
            content.bottom -= dp(12f);
        }
        if (mLegend.isEnabled()) {
            drawLegend(canvas, content);
        }
        drawData(canvas, content);
    }

    /** Draws the legend at its position and takes the space it uses out of content. */
    private void drawLegend(Canvas canvas, RectF content) {
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        collectLegend(labels, colors);
        if (labels.isEmpty()) {
            return;
        }
        mPaint.setTextSize(dp(11f));
        mPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8f);
        float gap = dp(4f);
        float xSpace = dp(mLegend.getXEntrySpace());
        float lineHeight = dp(14f) + dp(mLegend.getYEntrySpace());
        float[] widths = new float[labels.size()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = box + gap + mPaint.measureText(labels.get(i) == null ? "" : labels.get(i));
        }
        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            float max = 0f;
            for (float w : widths) {
                max = Math.max(max, w);
            }
            float left = content.right - max;
            for (int i = 0; i < widths.length; i++) {
                drawLegendEntry(canvas, left, content.top + lineHeight * (i + 1), labels.get(i), colors.get(i));
            }
            content.right = left - xSpace;
            return;
        }
        // Rows below the chart; without word wrap everything stays on one row.
        ArrayList<Integer> rowStarts = new ArrayList<Integer>();
        rowStarts.add(0);
        float rowWidth = 0f;
        for (int i = 0; i < widths.length; i++) {
            if (mLegend.isWordWrapEnabled() && i > rowStarts.get(rowStarts.size() - 1)
                    && rowWidth + widths[i] > content.width()) {
                rowStarts.add(i);
                rowWidth = 0f;
            }
            rowWidth += widths[i] + xSpace;
        }
        float bottom = content.bottom;
        content.bottom -= lineHeight * rowStarts.size() + gap;
        for (int r = 0; r < rowStarts.size(); r++) {
            int from = rowStarts.get(r);
            int to = r + 1 < rowStarts.size() ? rowStarts.get(r + 1) : widths.length;
            float width = 0f;
            for (int i = from; i < to; i++) {
                width += widths[i] + (i > from ? xSpace : 0f);
            }
            float x = content.left;
            if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT) {
                x = content.right - width;
            } else if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER) {
                x = content.centerX() - width / 2f;
            }
            float y = bottom - lineHeight * (rowStarts.size() - 1 - r);
            for (int i = from; i < to; i++) {
                drawLegendEntry(canvas, x, y, labels.get(i), colors.get(i));
                x += widths[i] + xSpace;
            }
        }
    }

    private void drawLegendEntry(Canvas canvas, float x, float baseline, String label, int color) {
        float box = dp(8f);
        mPaint.setColor(color);
        canvas.drawRect(x, baseline - box, x + box, baseline, mPaint);
        mPaint.setColor(0xFF000000);
        canvas.drawText(label == null ? "" : label, x + box + dp(4f), baseline, mPaint);
    }
}
