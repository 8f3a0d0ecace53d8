// Stand-in for the old support library's GestureDetectorCompat (com.android.support is not served
// by Maven Central), which compact-calendar-view 3.0.0 uses for its taps and swipes: hands on to
// AndroidX's GestureDetectorCompat, its served successor.
package android.support.v4.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDetectorCompat {
    private final androidx.core.view.GestureDetectorCompat detector;

    public GestureDetectorCompat(Context context, GestureDetector.OnGestureListener listener) {
        detector = new androidx.core.view.GestureDetectorCompat(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
