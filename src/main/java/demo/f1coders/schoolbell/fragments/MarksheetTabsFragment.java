/*
 * Hosts a two-tab pager with the marksheet list and the marks graph. onCreateView fills the tab
 * titles and then calls setupPages, which builds the page fragments and pairs each one with the
 * title at the same index in a TabPagerAdapter. TabLayout then mirrors the pager's pages as tabs.
 * Scroll-state changes are logged and call a static hook on one of the two page classes.
 */
package demo.f1coders.schoolbell.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import demo.f1coders.schoolbell.R;

public class MarksheetTabsFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ArrayList<Fragment> pageFragments = new ArrayList<>();
    ArrayList<String> pageTitles = new ArrayList<>();

    /**
     * pageTitles must be filled before this call. The loop runs over its size and reads
     * pageFragments at the same index, so more titles than the two fragments would throw
     * IndexOutOfBoundsException.
     */
    private void setupPages(ViewPager viewPager){
        pageFragments = new ArrayList<>();
        pageFragments.add(new MarksheetResultFragment());
        pageFragments.add(new MarksheetGraphFragment());


        // The child fragment manager makes the pages belong to this fragment rather than to the
        // Activity.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        for(int itr = 0; itr < pageTitles.size(); itr++){
            adapter.addPage(pageFragments.get(itr), pageTitles.get(itr));
        }

        viewPager.setAdapter(adapter);
        // Give the TabLayout the ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.marksheet_fragment, container, false);
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Clearing stops titles from piling up when the view is made again. Without it, a second
        // onCreateView would hold four titles, and the loop would ask for index 2 of a two-item
        // fragment list.
        pageTitles.clear();
        pageTitles.add("MarkSheet");
        pageTitles.add("Graph");
        setupPages(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("position>>", ""+state);
                // The idle state calls MarksheetResultFragment.showLogMessage and any other state
                // calls MarksheetGraphFragment.triggerDebugLog. Both are static, so neither
                // reaches the page instances shown in the pager.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    MarksheetResultFragment.showLogMessage();
                }else{
                    MarksheetGraphFragment.triggerDebugLog();
                }
            }
        });
        return view;
    }

    /**
     * Keeps its own page and title lists, separate from the outer fields with the same names.
     * addPage keeps the two lists aligned by index.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> pageFragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Leaving this empty skips FragmentStatePagerAdapter's removal and state saving, so the
         * adapter never removes a page that leaves the screen.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
        @Override
        public int getCount() {
            return pageFragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances in the order they were added, so tab 0 is
            // MarksheetResultFragment.
            return pageFragments.get(position);
        }

        public void addPage(Fragment fragment, String title){
            pageFragments.add(fragment);
            pageTitles.add(title);
        }


    }

}
