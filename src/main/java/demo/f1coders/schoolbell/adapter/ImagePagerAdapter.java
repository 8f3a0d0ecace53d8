/*
 * Backs a ViewPager of images: one page per URL in imageUrls, each inflated from the gallery
 * layout, loaded through Picasso into an image view, captioned with the title and description at
 * the same index, and given a download button. instantiateItem adds each page to the container and
 * returns the page view as its key, and destroyItem removes it again. titles and descriptions are
 * read by the same position, so they need at least as many entries as imageUrls.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import demo.f1coders.schoolbell.CustomUi.TouchImageView;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.AppUtils;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {


    Context context;
    private ArrayList<String> imageUrls;
    private ArrayList<String> titles;
    private ArrayList<String> descriptions;
    private LayoutInflater inflater;


    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls, ArrayList<String> titles, ArrayList<String> descriptions) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.titles = titles;
        this.descriptions = descriptions;

    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == ((LinearLayout) object);
    }

    /**
     * The cast requires the root of the gallery layout to be a LinearLayout, the same type
     * isViewFromObject expects.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;

        itemView = inflater.inflate(R.layout.gallery_imageadapter, container, false);
        TouchImageView offerImage = (TouchImageView)itemView.findViewById(R.id.ivOffer);
        Button downloadButton = (Button)itemView.findViewById(R.id.btnDownload);


        // Picasso loads the image in the background and sets it on the view when it arrives, so
        // the page can be returned before the image shows.
        Picasso.get().load(imageUrls.get(position)).into(offerImage);
        TextView textHeaderPagerTitle = (TextView)itemView.findViewById(R.id.textHeaderPagerTitle);
        TextView textHeaderDescription = (TextView)itemView.findViewById(R.id.textHeaderstartDescription);
        textHeaderPagerTitle.setText(titles.get(position));
        textHeaderDescription.setText(descriptions.get(position));

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // file name is the last path segment of the image URL
                String fileName = imageUrls.get(position).substring(imageUrls.get(position).lastIndexOf('/') + 1);
				// A URL without any '/' gives lastIndexOf -1, so the whole URL becomes the file
				// name.
				AppUtils.downloadFile(context, Uri.parse(imageUrls.get(position)), fileName);

            }
        });
        ((ViewPager) container).addView(itemView);

        // The page was added to the container just above, as ViewPager expects from
        // instantiateItem before the key is returned.
        return itemView;
    }


}
