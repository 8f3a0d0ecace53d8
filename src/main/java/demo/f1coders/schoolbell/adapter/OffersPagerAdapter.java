/*
 * Supplies ViewPager pages from five parallel lists read by the same position: image URL, title,
 * start date, end date and event id. The page count comes from imageUrls, so each other list needs
 * at least as many entries. instantiateItem inflates a page, loads its image with Glide, formats
 * both dates and makes "see more" open GalleryImages with the page's event_id. It then adds the
 * page to the pager and returns the page itself as the key. destroyItem removes that key, and
 * isViewFromObject compares against it. The casts need the page root to be a RelativeLayout.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import demo.f1coders.schoolbell.Activity.GalleryImages;
import demo.f1coders.schoolbell.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OffersPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    // Declare Variables
    Context context;
    private LayoutInflater inflater;

    /**
     * Parallel lists in which the same index describes one offer page.
     */
    private ArrayList<String> imageUrls,titles,startDates,endDates,eventIds;


    // constructor.
    public OffersPagerAdapter(Context context, ArrayList<String> imageUrls,ArrayList<String> titles,ArrayList<String> startDates,ArrayList<String> endDates,ArrayList<String> eventIds) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.titles = titles;
        this.startDates = startDates;
        this.endDates = endDates;
        this.eventIds = eventIds;

    }

    @Override
    public int getCount() {
        // Only imageUrls sets the count, so a shorter titles, date or id list fails on its last
        // positions.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key made by instantiateItem is the page view itself, so a view matches only its own
        // key.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Declare Variables
        ImageView offerImageView;


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        View itemView = inflater.inflate(R.layout.raw_offershome, container, false);

        // Locate the TextViews in raw_offershome.xml
        TextView headerView = (TextView) itemView.findViewById(R.id.textHeaderPager);
        TextView startDateView = (TextView) itemView.findViewById(R.id.textHeaderstartDate);
        TextView endDateView = (TextView) itemView.findViewById(R.id.textHeaderEndDate);
        LinearLayout seeMoreLayout = (LinearLayout) itemView.findViewById(R.id.linear_seeMore);

        TextView seeMoreView = (TextView) itemView.findViewById(R.id.seeMore);
        FrameLayout fmImage = (FrameLayout) itemView.findViewById(R.id.fmImage);

        // Locate the ImageView in raw_offershome.xml
        offerImageView = (ImageView) itemView.findViewById(R.id.ivOffer);
        // Glide ties this load to the given context's lifecycle.
        Glide.with(context).load(imageUrls.get(position)).into(offerImageView);

        System.out.println("Image Gallery Adapter Position :- "+position);

        // Capture position and set to the  views

        headerView.setText(titles.get(position));
        // A null date, or one not in the format formatDate expects, is shown as "-".
        if (startDates.get(position) == null){
            startDateView.setText("-");
        }else{
            // Turns "yyyy-MM-dd HH:mm:ss" text into "dd-MM-yyyy". Text that fails to parse comes
            // back as "-".
            String startDatedd =formatDate(startDates.get(position));

            startDateView.setText(startDatedd);
        }
        if (endDates.get(position) == null){
            endDateView.setText("-");
        }else{
            String endDatedd =formatDate(endDates.get(position));

            endDateView.setText(endDatedd);
        }

        seeMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built with the application context but started through the adapter's own
                // context.
                Intent intent=new Intent(context.getApplicationContext(),GalleryImages.class);


                // Sends the event id at the position this page was created for.
                intent.putExtra("event_id", eventIds.get(position));

                context.startActivity(intent);

            }
        });
        // Add raw_offershome.xml to ViewPager
        ((ViewPager) container).addView(itemView);

        // The returned view is the key that destroyItem and isViewFromObject receive.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove raw_offershome.xml from ViewPager
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" into "dd-MM-yyyy". The time part is dropped, and day and year
     * swap places. Text that does not parse gives "-".
     */
    public String formatDate(String dateTime){
        // Parsing is lenient by default, so out-of-range field values roll over instead of
        // failing.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "-";
        }

        // The output keeps only the date, ordered day, month, year.
        SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return newDateFormat.format(date);
    }
}
