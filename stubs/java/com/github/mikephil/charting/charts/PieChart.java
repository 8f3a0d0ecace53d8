// Stand-in for MPAndroidChart's PieChart (v2 API, not served by any registry): draws one slice per
// entry, sized by its share of the total, with an optional hole, turns under a dragging finger and
// selects (shifts out) the slice that is tapped, telling the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;
import java.util.Locale;

public class PieChart extends Chart {

    private boolean usePercentValues = false;
    private boolean drawHole = true;
    private boolean holeColorTransparent = false;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawSliceText = true;
    private float centerX, centerY, radius;
    private float touchStartAngle, touchStartRotation;
    private boolean touchMoved;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PieData getData() {
        return (PieData) mData;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        holeColorTransparent = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        PieDataSet set = getData().getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            int x = set.getYVals().get(i).getXIndex();
            labels.add(x < getData().getXValCount() ? getData().getXVals().get(x) : "");
            colors.add(set.getColor(i));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = getData().getDataSet();
        float sum = set.getYValueSum();
        float shift = dp(set.getSelectionShift());
        centerX = content.centerX();
        centerY = content.centerY();
        radius = Math.max(0f, Math.min(content.width(), content.height()) / 2f - shift) * mPhaseY;
        if (sum <= 0f || radius <= 0f) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getYVals().get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f * mPhaseX;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cx = centerX;
            float cy = centerY;
            if (isHighlighted(e.getXIndex())) {
                cx += (float) Math.cos(mid) * shift;
                cy += (float) Math.sin(mid) * shift;
            }
            float drawn = sweep > gap ? sweep - gap : sweep;
            Path path = new Path();
            path.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), angle + (sweep - drawn) / 2f, drawn);
            if (inner > 0f) {
                path.arcTo(new RectF(cx - inner, cy - inner, cx + inner, cy + inner), angle + (sweep + drawn) / 2f, -drawn);
            } else {
                path.lineTo(cx, cy);
            }
            path.close();
            mPaint.setColor(set.getColor(i));
            canvas.drawPath(path, mPaint);
            angle += sweep;
        }
        if (drawHole && !holeColorTransparent) {
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(centerX, centerY, inner, mPaint);
        }
        if (drawHole && transparentCircleRadius > holeRadius) {
            mPaint.setColor(0x64FFFFFF);
            mPaint.setStyle(Paint.Style.STROKE);
            float outer = radius * transparentCircleRadius / 100f;
            mPaint.setStrokeWidth(outer - inner);
            canvas.drawCircle(centerX, centerY, (outer + inner) / 2f, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        drawValues(canvas, set, sum, inner);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float sum, float inner) {
        PieData data = getData();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(data.getValueTextSize()));
        float distance = inner > 0f ? (inner + radius) / 2f : radius * 0.65f;
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getYVals().get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f * mPhaseX;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = centerX + (float) Math.cos(mid) * distance;
            float y = centerY + (float) Math.sin(mid) * distance;
            float value = usePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
            String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value)
                    : String.format(Locale.US, "%.1f", value);
            mPaint.setColor(data.getValueTextColor());
            canvas.drawText(text, x, y, mPaint);
            if (drawSliceText && e.getXIndex() < data.getXValCount()) {
                canvas.drawText(data.getXVals().get(e.getXIndex()), x, y + mPaint.getTextSize(), mPaint);
            }
            angle += sweep;
        }
    }

    private boolean isHighlighted(int xIndex) {
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                if (h != null && h.getXIndex() == xIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    /** The index of the entry under the point, or -1 when the point is off the slices. */
    private int entryIndexAt(float x, float y) {
        if (mData == null || radius <= 0f) {
            return -1;
        }
        PieDataSet set = getData().getDataSet();
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float sum = set.getYValueSum();
        if (distance > radius || distance < inner || sum <= 0f) {
            return -1;
        }
        float a = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            start += Math.abs(set.getYVals().get(i).getVal()) / sum * 360f;
            if (a < start) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartAngle = angleOf(event.getX(), event.getY());
                touchStartRotation = rotationAngle;
                touchMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float turned = angleOf(event.getX(), event.getY()) - touchStartAngle;
                // A drag turns the pie only after the finger's angle around the centre has changed
                // by more than 2 degrees, while MPAndroidChart starts turning after the finger has
                // moved a fixed distance in dp. So here a short move near the centre already turns
                // the pie, and far from it a longer move is needed.
                if (rotationEnabled && Math.abs(turned) > 2f) {
                    touchMoved = true;
                    rotationAngle = touchStartRotation + turned;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!touchMoved) {
                    selectAt(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void selectAt(float x, float y) {
        int index = entryIndexAt(x, y);
        Entry entry = index < 0 ? null : getData().getDataSet().getYVals().get(index);
        if (entry == null || isHighlighted(entry.getXIndex())) {
            highlightValues(null);
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        Highlight h = new Highlight(entry.getXIndex(), 0);
        highlightValues(new Highlight[]{h});
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(entry, 0, h);
        }
    }
}
