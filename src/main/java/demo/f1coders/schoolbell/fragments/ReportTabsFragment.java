/*
 * Shows a student's all-round report as a four-tab pager: basic information, academics,
 * extra-curricular activity, and overall comments. onCreateView fills the titles, then setupPages
 * builds one fragment per tab and pairs them by index in a ReportPagerAdapter. TabLayout then
 * mirrors the pager's pages as tabs. Scroll-state changes are only logged.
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

public class ReportTabsFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    ArrayList<Fragment> pageFragments = new ArrayList<>();
    ArrayList<String> pageTitles = new ArrayList<>();

    /**
     * The fragment order must match the title order set in onCreateView, because the loop pairs
     * pageFragments.get(i) with pageTitles.get(i).
     */
    private void setupPages(ViewPager viewPager){
        pageFragments = new ArrayList<>();
        pageFragments.add(new StudentInfoFragment());
        pageFragments.add(new AllRoundAcademicsFragment());
        pageFragments.add(new ExtraCurricularFragment());
        pageFragments.add(new OverallCommentsFragment());



        // The child fragment manager attaches the four pages to this fragment rather than to the
        // Activity.
        ReportPagerAdapter adapter = new ReportPagerAdapter(getChildFragmentManager());

        for(int itr = 0; itr < pageTitles.size(); itr++){
            adapter.addPage(pageFragments.get(itr), pageTitles.get(itr));
        }

        viewPager.setAdapter(adapter);
        // Give the TabLayout the ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_round_report, container, false);
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Without this clear, a second onCreateView would hold eight titles, and the loop would
        // ask for index 4 of the four-item fragment list.
        pageTitles.clear();
        pageTitles.add("Basic Information");
        pageTitles.add("Academics");
        pageTitles.add("Extra Curricular Activity");
        pageTitles.add("Over All Comments and Recommendation");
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
            }
        });
        return view;
    }

    /**
     * Holds its own page and title lists, filled through addPage so both stay aligned by index.
     */
    class ReportPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> pageFragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();
        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The empty override skips the base class's removal and state saving, so the adapter never
         * removes a report page that moves out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }


        /**
         * Used by TabLayout.setupWithViewPager to label each tab.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        public void addPage(Fragment fragment, String title){
            pageFragments.add(fragment);
            pageTitles.add(title);
        }


    }
}
