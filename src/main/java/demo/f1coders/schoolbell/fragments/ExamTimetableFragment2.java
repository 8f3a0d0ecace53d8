/*
 * Shows the current and past exam timetables as two tabs. Each tab is a child fragment in a
 * ViewPager linked to a TabLayout. onCreateView fills the titles first and then calls
 * setupViewPager, which pairs each title with the fragment at the same index.
 */
package demo.f1coders.schoolbell.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import demo.f1coders.schoolbell.R;

public class ExamTimetableFragment2 extends Fragment {
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * One page is added per title, so the titles list sets the page count; a title with no
     * fragment at its index would throw IndexOutOfBoundsException.
     */
    private void setupViewPager(ViewPager viewPager) {
        fragments = new ArrayList<>();
        fragments.add(new ExamTimetableFragment());
        fragments.add(new PastExamTimetableFragment());

        // Pages are managed by this fragment's child manager, so they go with this fragment.
        TimetablePagerAdapter adapter = new TimetablePagerAdapter(
                getChildFragmentManager());
        for (int i = 0; i < titles.size(); i++) {
            adapter.addFragment(fragments.get(i), titles.get(i));
        }
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from getPageTitle, so it must run after the adapter
        // is set.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.exam_time_table_fragment, container, false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // Cleared before filling, so a second onCreateView on the same instance still ends with
        // exactly two titles.
        titles.clear();
        titles.add("Current exam timetable");
        titles.add("past exam timetable");


        setupViewPager(viewPager);

        return rootView;
    }

    /**
     * Pages are kept in insertion order, and getItem, getCount and getPageTitle all read the two
     * parallel lists by the same index.
     */
    class TimetablePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> pageFragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();

        public TimetablePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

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

            return pageFragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            pageFragments.add(fragment);
            pageTitles.add(title);

        }
    }
}
