package demo.f1coders.schoolbell.adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter whose pages repeat; InfiniteViewPager maps positions with the real page count.
 */
public abstract class LoopingPagerAdapter extends PagerAdapter {

    public abstract int getRealCount();
}
