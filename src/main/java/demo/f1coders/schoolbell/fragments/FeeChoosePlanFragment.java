/*
 * Shows fee lists in three tabs labelled Unpaid/Pending, Paid and Future. Each tab is a child
 * fragment in a ViewPager tied to a TabLayout. onCreateView sets the tab titles, then
 * setupViewPager pairs them with fragments by index and attaches the adapter. A page-change
 * listener only logs the selected index.
 */
package demo.f1coders.schoolbell.fragments;

import android.os.Bundle;
import android.util.Log;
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

public class FeeChoosePlanFragment extends Fragment {
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;


    /**
     * The title at index i is paired with fragment i: 0 is UnpaidFeesFragment, 1 is
     * PaidFeesFragment, and 2 is PendingFeesFragment, shown under "Future". The loop runs over
     * titles, so the titles must not outnumber the fragments.
     */
    private void setupViewPager(ViewPager viewPager) {
        fragments = new ArrayList<>();
        fragments.add(new UnpaidFeesFragment());
        fragments.add(new PaidFeesFragment());
        fragments.add(new PendingFeesFragment());
        // Pages are managed by this fragment's child manager, so they are removed with it.
        FeePagerAdapter adapter = new FeePagerAdapter(
                getChildFragmentManager());
        for (int i = 0; i < titles.size(); i++) {
            adapter.addFragment(fragments.get(i), titles.get(i));
        }
        viewPager.setAdapter(adapter);
        // The tabs are built from getPageTitle, so this call comes after the adapter is set.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fee_chouseplanid_fragment, container, false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_fee_choose);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_fee_choose);
        // Order must match the fragments list. The padding spaces are part of the tab label text.
        // Cleared first, so a view made again for this fragment does not add them twice.
        titles.clear();
        titles.add("Unpaid/Pending");
        titles.add("      Paid       ");
        titles.add("     Future     ");


        setupViewPager(viewPager);

        // Only onPageSelected acts, logging the index, for example 2 when the Future tab is
        // chosen.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("position>>", "" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        return rootView;
    }

    /**
     * The two lists grow together in addFragment, so position p always maps to the p-th fragment
     * and the p-th title.
     */
    class FeePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> pageFragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();

        public FeePagerAdapter(FragmentManager fragmentManager) {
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
