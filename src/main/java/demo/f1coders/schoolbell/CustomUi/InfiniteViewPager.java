/*
 * A ViewPager that, given a LoopingPagerAdapter, maps logical page indices to positions offset by
 * realCount * 100 and maps them back modulo realCount. For other adapters no offset is added.
 * setAdapter jumps straight to logical page 0, so a new adapter starts at the offset position.
 */
package demo.f1coders.schoolbell.CustomUi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import demo.f1coders.schoolbell.adapter.LoopingPagerAdapter;

public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the appropriate offset value, depending on the fact that we have a LoopingPagerAdapter as well as the
     * current number of items
     */
    private int getOffsetAmount() {
        if (getAdapter().getCount() == 0) {
            return 0;
        } else if (getAdapter() instanceof LoopingPagerAdapter) {
            return ((LoopingPagerAdapter) getAdapter()).getRealCount() * 100;
        }
        // Not a LoopingPagerAdapter, so no offset is applied
        return 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter().getCount() == 0) {
            // Empty, nothing to do
            super.setCurrentItem(item, smoothScroll);
        } else {
            // Suppose realCount is 5 and getCount is 1000: item 2 becomes 2 % 1000 = 2, plus
            // offset 500, which gives position 502.
            super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
        }
    }


    @Override
    public int getCurrentItem() {
        int currentItem ;
        if (getAdapter().getCount() == 0) {
            currentItem = super.getCurrentItem();
        } else {
            currentItem = super.getCurrentItem();
            if (getAdapter() instanceof LoopingPagerAdapter) {
                int realCount = ((LoopingPagerAdapter) getAdapter()).getRealCount();
                // Reverses the mapping: position 502 with realCount 5 reports 502 % 5 = 2.
                return currentItem % realCount;
            } else {
                return super.getCurrentItem();
            }
        }
        return currentItem;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Calls the overridden setCurrentItem, so the pager starts at the offset position rather
        // than at raw position 0.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }
}
