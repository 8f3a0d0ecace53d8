/*
 * Shows fee plans as tabs, one for each plan type named in the stored "FeeTypeStr" preference.
 * onCreate reads that value and the logo URL and starts the logo download into the toolbar. It
 * then builds the tab titles from the value before calling setupViewPager, which builds the
 * matching fragments from the same value and pairs them with the titles by index. The two
 * if-chains must therefore list the same cases in the same order, since title i is shown over
 * fragment i. A value matching none of the listed combinations, including an empty one, shows all
 * four plans.
 */
package demo.f1coders.schoolbell.Activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.fragments.HalfYearlyFeesFragment;
import demo.f1coders.schoolbell.fragments.MonthlyFeesFragment;
import demo.f1coders.schoolbell.fragments.QuarterlyFeesFragment;
import demo.f1coders.schoolbell.fragments.FeesPlanYearlyFragment;
import demo.f1coders.schoolbell.parser.Constants;

import java.util.ArrayList;
import java.util.List;

public class FeePlan_Change extends AppCompatActivity {
    private TabLayout tabLayout;
    private Toolbar toolbar;

   /**
    * feeType is read once in onCreate and then drives both the title chain and the fragment chain.
    */
   String logoUrl, feeType;
    ArrayList<Fragment> fragments = new ArrayList();
    ArrayList<String> titles = new ArrayList();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_change_plan);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        feeType = prefs.getString("FeeTypeStr", "");
        logoUrl = prefs.getString("schoollogoUrl", "");
        prefs.getString("Studentdetailid", "");

        Log.d("flagoftheplans", feeType);


        this.toolbar.setTitle("Fee");
        setSupportActionBar(this.toolbar);
        // An empty URL becomes null, and Picasso makes no request for it. The logo and up arrow
        // set in onBitmapLoaded then never appear.
        RequestCreator loadImageLogo = Picasso.get().load(this.logoUrl.isEmpty() ? null : this.logoUrl);
        // Scales the logo to 90 × 90 pixels before it is turned into the toolbar drawable.
        loadImageLogo.resize(90, 90);
        loadImageLogo.into(new Target() {
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable logo = new BitmapDrawable(FeePlan_Change.this.getResources(), bitmap);
                FeePlan_Change.this.getSupportActionBar().setLogo(logo);
                FeePlan_Change.this.getSupportActionBar().setDisplayUseLogoEnabled(true);
                // The up arrow is enabled only once the logo has loaded, and pressing it goes to
                // onOptionsItemSelected, which finishes the activity.
                FeePlan_Change.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }
        });


        // Case is ignored, but the text and order must match exactly. "monthly,yearly" hits the
        // Monthly,Yearly case, while "Yearly,Monthly" or "Monthly, Yearly" with a space falls
        // through to the else branch and shows four tabs.
        if (feeType.equalsIgnoreCase("Monthly")) {
            this.titles.add("Monthly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Quarterly")) {
            this.titles.add("Quarterly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Half Yearly")) {
            this.titles.add("Half Yearly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Yearly")) {
            this.titles.add("Yearly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Monthly,Quarterly")) {
            this.titles.add("Monthly Plan ( ₹ )");
            this.titles.add("Quarterly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Half Yearly,Yearly")) {
            this.titles.add("Half Yearly Plan ( ₹ )");
            this.titles.add("Yearly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Monthly,Half Yearly")) {
            this.titles.add("Monthly Plan ( ₹ )");
            this.titles.add("Half Yearly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Monthly,Yearly")) {
            this.titles.add("Monthly Plan ( ₹ )");
            this.titles.add("Yearly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Quarterly,Half Yearly")) {
            this.titles.add("Quarterly Plan ( ₹ )");
            this.titles.add("Half Yearly Plan ( ₹ )");
        } else if (feeType.equalsIgnoreCase("Quarterly,Yearly")) {
            this.titles.add("Quarterly Plan ( ₹ )");
            this.titles.add("Yearly Plan ( ₹ )");
        } else {
            this.titles.add("Monthly Plan ( ₹ )");
            this.titles.add("Quarterly Plan ( ₹ )");
            this.titles.add("Half Yearly Plan ( ₹ )");
            this.titles.add("Yearly Plan ( ₹ )");
        }
        // The titles must be filled first. setupViewPager loops over titles.size() and reads
        // fragments at the same index, so a title without a matching fragment would throw
        // IndexOutOfBoundsException.
        setupViewPager(this.viewPager);
        // The listener only logs scroll-state changes; page selection and scroll offsets are
        // ignored.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                Log.d("position>>", "" + state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    /**
     * Mirrors the title chain in onCreate branch by branch. For example, "Quarterly,Yearly" gives
     * QuarterlyFeesFragment then FeesPlanYearlyFragment, to sit under "Quarterly Plan ( ₹ )" and
     * "Yearly Plan ( ₹ )". A new combination has to be added to both chains in the same position.
     */
    private void setupViewPager(ViewPager viewPager) {
        this.fragments = new ArrayList();
        if (this.feeType.equalsIgnoreCase("Monthly")) {
            this.fragments.add(new MonthlyFeesFragment());
        } else if (this.feeType.equalsIgnoreCase("Quarterly")) {
            this.fragments.add(new QuarterlyFeesFragment());
        } else if (this.feeType.equalsIgnoreCase("Half Yearly")) {
            this.fragments.add(new HalfYearlyFeesFragment());
        } else if (this.feeType.equalsIgnoreCase("Yearly")) {
            this.fragments.add(new FeesPlanYearlyFragment());
        } else if (this.feeType.equalsIgnoreCase("Monthly,Quarterly")) {
            this.fragments.add(new MonthlyFeesFragment());
            this.fragments.add(new QuarterlyFeesFragment());
        } else if (this.feeType.equalsIgnoreCase("Half Yearly,Yearly")) {
            this.fragments.add(new HalfYearlyFeesFragment());
            this.fragments.add(new FeesPlanYearlyFragment());
        } else if (this.feeType.equalsIgnoreCase("Monthly,Half Yearly")) {
            this.fragments.add(new MonthlyFeesFragment());
            this.fragments.add(new HalfYearlyFeesFragment());
        } else if (this.feeType.equalsIgnoreCase("Monthly,Yearly")) {
            this.fragments.add(new MonthlyFeesFragment());
            this.fragments.add(new FeesPlanYearlyFragment());
        } else if (this.feeType.equalsIgnoreCase("Quarterly,Half Yearly")) {
            this.fragments.add(new QuarterlyFeesFragment());
            this.fragments.add(new HalfYearlyFeesFragment());
        } else if (this.feeType.equalsIgnoreCase("Quarterly,Yearly")) {
            this.fragments.add(new QuarterlyFeesFragment());
            this.fragments.add(new FeesPlanYearlyFragment());
        } else {
            this.fragments.add(new MonthlyFeesFragment());
            this.fragments.add(new QuarterlyFeesFragment());
            this.fragments.add(new HalfYearlyFeesFragment());
            this.fragments.add(new FeesPlanYearlyFragment());
        }
        FeePlanPagerAdapter adapter = new FeePlanPagerAdapter(getSupportFragmentManager());
        // Worked case: "Half Yearly,Yearly" gives two titles and two fragments, so i runs 0 and 1.
        // That pairs HalfYearlyFeesFragment with "Half Yearly Plan ( ₹ )" and
        // FeesPlanYearlyFragment with "Yearly Plan ( ₹ )".
        for (int i = 0; i < this.titles.size(); i++) {
            adapter.addFragment(this.fragments.get(i), this.titles.get(i));
        }
        viewPager.setAdapter(adapter);
        // The tabs are created from the adapter's getPageTitle values, so each tab's text is the
        // matching entry of titles.
        this.tabLayout.setupWithViewPager(viewPager);
    }


    //this is our viewpager's adapter
    class FeePlanPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists filled together by addFragment, so index n of each describes the same
         * page.
         */
        private final List<Fragment> fragmentList = new ArrayList();
        private final List<String> titleList = new ArrayList();

        public FeePlanPagerAdapter(FragmentManager fm) {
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

        /**
         * The empty body replaces FragmentStatePagerAdapter's removal and state saving, so
         * fragments leaving the offscreen range stay in place.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }


    /**
     * Returns true without inflating any menu, so the screen adds no items of its own.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the up arrow, ends the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }


}
