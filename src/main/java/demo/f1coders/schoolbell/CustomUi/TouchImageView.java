/*
 * Image view with pinch zoom between 1x and 4x and one-finger panning while zoomed. The scale
 * detector's callback keeps a cumulative scale and a matrix. On leaving 1x it copies the view's
 * current image matrix and switches to MATRIX scaling; on returning to 1x it restores the scale
 * type read at construction. onTouchEvent feeds every event to the detector, then pans the matrix
 * by pointer movement.
 */
package demo.f1coders.schoolbell.CustomUi;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms with a pinch (up to 4x) and, while zoomed, drags the image with one finger.
 * At 1x it shows the image with its layout scale type.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private final PointF last = new PointF();
    private float scale = 1f;
    private ScaleType baseScaleType;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scale == 1f) {
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Example: scale 3.5 with factor 1.5 gives 5.25, clamped to 4, so the matrix is
                // post-scaled by 4/3.5 about the pinch focus; only the change is applied because
                // the matrix already holds the old scale.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoomMatrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                scale = newScale;
                if (scale == 1f) {
                    setScaleType(baseScaleType);
                } else {
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // When the first finger lifts while another stays down, the remaining finger's position is
        // stored, so the next move, which reads that finger as index 0, does not jump.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            zoomMatrix.postTranslate(event.getX(0) - last.x, event.getY(0) - last.y);
            setImageMatrix(zoomMatrix);
        }
        // Updated on every event, including the first touch, so each move's offset is measured
        // from the previous position.
        last.set(event.getX(index), event.getY(index));
        return true;
    }
}
