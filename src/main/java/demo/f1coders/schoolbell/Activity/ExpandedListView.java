package demo.f1coders.schoolbell.Activity;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandedListView extends ListView {

    private int cachedCount = 0;

    private ViewGroup.LayoutParams layoutParams;

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the list height to count × (height of the first row + 10), so every row fits without
     * scrolling. For example, 4 rows of 50 px give 240 px. This only reruns when the item count
     * changes and a row is shown to measure.
     */
    protected void onDraw(Canvas canvas) {

        // change the height of the view dependent upon the number of items in the adapter
        if (this.getCount() != this.cachedCount && this.getChildCount() > 0) {
            int rowHeight = (this.getChildAt(0).getHeight() + 10);
            cachedCount = this.getCount();
            layoutParams = this.getLayoutParams();
            layoutParams.height = (this.getCount() * rowHeight);
            this.setLayoutParams(this.layoutParams);
        }

        super.onDraw(canvas);
    }

}
