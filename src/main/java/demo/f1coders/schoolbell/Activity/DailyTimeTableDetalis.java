/*
 * Shows a weekly timetable as six swipeable tabs, Monday to Saturday, each titled with the day
 * name over a per-day string read from the app's shared preferences. onCreate reads the
 * preferences, sets up the toolbar and starts an asynchronous logo download. It then fills
 * pageTitles and calls setupViewPager, which pairs each title with a fragment by index in a
 * DayPagerAdapter and binds the tabs to the pager. The static selectedTabIndex decides which tab
 * opens first, and any toolbar item closes the screen.
 */
package demo.f1coders.schoolbell.Activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.fragments.DelayTimetableFragment;
import demo.f1coders.schoolbell.fragments.DailyRoutineFragment;
import demo.f1coders.schoolbell.fragments.DailyRoutineAltFragment;
import demo.f1coders.schoolbell.fragments.DailyRoutineFragment2;
import demo.f1coders.schoolbell.fragments.DailyRoutineFragment3;
import demo.f1coders.schoolbell.fragments.RoutineFragment;
import demo.f1coders.schoolbell.parser.Constants;

import java.util.ArrayList;
import java.util.List;

public class DailyTimeTableDetalis extends AppCompatActivity {

    private Toolbar toolbar;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Static, so it is shared by every instance for the life of the process. setupViewPager
     * selects the tab at this index, so it must stay within 0..5 while there are six titles.
     */
    public static int selectedTabIndex = 0;
  String logoUrl;
    /**
     * Rebuilt in setupViewPager. Entry i becomes the page shown under pageTitles entry i, so this
     * list must keep the same day order and be at least as long as pageTitles.
     */
    ArrayList<Fragment> fragments = new ArrayList();
    ArrayList<String> pageTitles = new ArrayList<>();
    String mondaySchedule, tuesdaySchedule, wednesdaySchedule, thursdaySchedule, fridaySchedule, saturdaySchedule;

    private void setupViewPager(ViewPager viewPager) {
        this.fragments = new ArrayList<>();
        this.fragments.add(new RoutineFragment());
        this.fragments.add(new DailyRoutineFragment3());
        this.fragments.add(new DailyRoutineFragment2());
        this.fragments.add(new DailyRoutineAltFragment());
        this.fragments.add(new DailyRoutineFragment());
        this.fragments.add(new DelayTimetableFragment());
        DayPagerAdapter fragmentAdapter = new DayPagerAdapter(getSupportFragmentManager());
        // The loop runs over pageTitles, not fragments. With six of each, index 0 pairs
        // "Monday\n…" with RoutineFragment and index 5 pairs "Saturday\n…" with
        // DelayTimetableFragment.
        for (int i = 0; i < this.pageTitles.size(); i++) {
            fragmentAdapter.addFragment(this.fragments.get(i), this.pageTitles.get(i));
        }
        viewPager.setAdapter(fragmentAdapter);
        this.tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager has built them from the adapter's page titles,
        // so the selection has to come last.
        this.tabLayout.getTabAt(selectedTabIndex).select();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dailytimetabledetalis);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.logoUrl = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE).getString("schoollogoUrl", "");
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        prefs.getString("Selectedatedelitimetable", "");
        this.mondaySchedule = prefs.getString("strone", "");
        this.tuesdaySchedule = prefs.getString("strtwo", "");
        this.wednesdaySchedule = prefs.getString("strthree", "");
        this.thursdaySchedule = prefs.getString("strfour", "");
        this.fridaySchedule = prefs.getString("strfive", "");
        this.saturdaySchedule = prefs.getString("strsix", "");
        this.toolbar.setTitle(" Daily time table");
        setSupportActionBar(this.toolbar);
        // An empty stored URL becomes null, and Picasso makes no request for a null path.
        // onBitmapLoaded is then never called, so the toolbar shows neither a logo nor the up
        // arrow.
        RequestCreator loadImageLogo = Picasso.get().load(this.logoUrl.isEmpty() ? null : this.logoUrl);
        // Scales the downloaded logo to 70 × 70 pixels before it reaches onBitmapLoaded.
        loadImageLogo.resize(70, 70);
        loadImageLogo.into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable logo = new BitmapDrawable(DailyTimeTableDetalis.this.getResources(), bitmap);
                DailyTimeTableDetalis.this.getSupportActionBar().setLogo(logo);
                DailyTimeTableDetalis.this.getSupportActionBar().setDisplayUseLogoEnabled(true);
                // The up arrow is enabled only here, once the logo has arrived. Pressing it
                // reaches onOptionsItemSelected, which finishes the activity.
                DailyTimeTableDetalis.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }


            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }
        });
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Each title is the day name, a line break, then the stored string. A missing key gives
        // "", which leaves just "Monday\n".
        this.pageTitles.add("Monday\n" + this.mondaySchedule);
        this.pageTitles.add("Tuesday\n" + this.tuesdaySchedule);
        this.pageTitles.add("Wednesday\n" + this.wednesdaySchedule);
        this.pageTitles.add("Thursday\n" + this.thursdaySchedule);
        this.pageTitles.add("Friday\n" + this.fridaySchedule);
        this.pageTitles.add("Saturday\n" + this.saturdaySchedule);
        // Must run after pageTitles is filled and tabLayout is found, because setupViewPager loops
        // over pageTitles and calls methods on tabLayout.
        setupViewPager(this.viewPager);
    }


    /**
     * Returns true without inflating a menu, so this screen adds no menu items of its own.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Any item, including the up arrow, closes the activity before the base handling runs.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, and position n
     * returns entry n of each.
     */
    class DayPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList();
        private final List<String> titleList = new ArrayList();

        /**
         * The empty body replaces FragmentPagerAdapter's detaching, so pages that move out of the
         * offscreen range stay attached.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        public DayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return this.fragmentList.get(position);
        }

        public int getCount() {
            return this.fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragmentList.add(fragment);
            this.titleList.add(title);
        }

        public CharSequence getPageTitle(int position) {
            return this.titleList.get(position);
        }
    }
}
