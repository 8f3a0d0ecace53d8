/*
 * Shows two survey report pages, a graph and a list, as tabs in a ViewPager, and loads the school
 * logo into the toolbar. onCreate fills the titles first; setupViewPager then builds the fragments
 * and pairs them with the titles by index in the adapter. Selecting any menu item closes the
 * screen.
 */
package demo.f1coders.schoolbell.Activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import demo.f1coders.schoolbell.fragments.SurveyReportFragment;
import demo.f1coders.schoolbell.fragments.SurveyReportListFragment;
import demo.f1coders.schoolbell.parser.Constants;

import java.util.ArrayList;
import java.util.List;

public class Servay_Report_Activity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    /**
     * Replaced with a new list in setupViewPager before it is read.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Filled in onCreate before setupViewPager, which uses each title's position to pick the
     * matching fragment.
     */
    ArrayList<String> titles = new ArrayList<>();
    String logoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servay_report);

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        SharedPreferences shared = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        logoUrl =(shared.getString("schoollogoUrl", ""));
        toolbar.setTitle("Survey");

        setSupportActionBar(toolbar);

        final Target listener = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                BitmapDrawable logo = new BitmapDrawable(getResources(), bitmap);
                Servay_Report_Activity.this.getSupportActionBar().setLogo(logo);
                Servay_Report_Activity.this.getSupportActionBar().setDisplayUseLogoEnabled(true);
                Servay_Report_Activity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        // Picasso rejects an empty path with IllegalArgumentException. Passing null instead loads
        // nothing, so onBitmapLoaded never runs and the bar keeps only its title.
        RequestCreator creator = Picasso.get().load(logoUrl.isEmpty() ? null : logoUrl);
        // The logo is scaled to 90 by 90 pixels, larger than on the online test screen.
        creator.resize(90, 90);
        creator.into(listener);

        tabLayout = (TabLayout) findViewById(R.id.tabs);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titles.add("Survey Report graph");
        titles.add("Survey Report list");
        setupViewPager(viewPager);
    }
    private void setupViewPager(ViewPager viewPager) {
        fragments = new ArrayList<>();
        fragments.add(new SurveyReportFragment());
        fragments.add(new SurveyReportListFragment());
        ReportPagerAdapter adapter = new ReportPagerAdapter(getSupportFragmentManager());
        // The loop runs over titles, so titles must not outnumber fragments or fragments.get
        // throws IndexOutOfBoundsException. Here both lists hold two entries, giving the graph at
        // tab 0 and the list at tab 1.
        for (int i = 0; i < titles.size(); i++) {
            adapter.addFragment(fragments.get(i), titles.get(i));
        }
        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }
    /**
     * Keeps fragments and titles in two parallel lists that addFragment keeps in step, so position
     * i selects both the page and its tab label.
     */
    class ReportPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //Fonction sur OptionMenu

        // Any item, including the up arrow, closes the activity and returns to the previous
        // screen.
        finish();
        return  true;
    }

}
