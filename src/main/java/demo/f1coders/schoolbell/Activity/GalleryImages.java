/*
 * Shows the photos of one event in a swipeable pager with a dot indicator. onCreate asks for
 * several permissions if any is missing, reads the "event_id" extra and, when a network is
 * available, starts LoadPhotosTask; otherwise it only shows a toast. The task fetches the event's
 * photo list on a background thread and fills three parallel lists of paths, titles and
 * descriptions. It then attaches the ImagePagerAdapter and the indicator to the pager on the main
 * thread. A progress dialog is shown from before the download until it ends.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.ImagePagerAdapter;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryImages extends AppCompatActivity
{
    /**
     * The whole array goes to both hasPermissions and requestPermissions, so if any one permission
     * is missing, all five are requested in one call.
     */
    String[] permissions = { "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * Returns true below API 23, or when the context or permissions is null. Otherwise it returns false
     * as soon as one permission is not granted.
     */
    public static boolean hasPermissions(final Context context, final String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for(final String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    NetworkHelper networkHelper;
    ProgressDialog progressDialog;

    /**
     * Passed to requestPermissions to identify this request in the permission result.
     */
    int requestCode = 1;
    PrefsStore apiConfig;

    ImagePagerAdapter imageAdapter;

    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<String> imageTitles = new ArrayList<>();
    ArrayList<String> imageDescriptions = new ArrayList<>();

    ViewPager viewPager;
    CirclePageIndicator pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery_images);
        // requestPermissions does not wait for the user's answer, so the rest of onCreate,
        // including the photo download, goes ahead at once.
        if (!hasPermissions(GalleryImages.this, permissions))
        {
            ActivityCompat.requestPermissions(GalleryImages.this, permissions, requestCode);
        }
        apiConfig = new PrefsStore(GalleryImages.this);
        final Button downloadButton = (Button) findViewById(R.id.btnDownload);

      String eventId=getIntent().getStringExtra("event_id");
        System.out.println("dataaaaaaaaaaaaaaaaa"+eventId);
          networkHelper = new NetworkHelper(getApplicationContext());
        networkHelper.init();
        getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();



        // Without a connection the task is never started, so the pager gets no adapter and stays
        // empty.
        if (NetworkHelper.isNetworkAvailable(GalleryImages.this))
        {
            new LoadPhotosTask().execute(new String[]{eventId});
        }
        else
            {
            Toast.makeText(getApplicationContext(),"Please connect to an internet",Toast.LENGTH_SHORT).show();
            }

        // Built from the lists while they are still empty; it is attached to the pager only in
        // onPostExecute, after the task has filled them.
        imageAdapter =  new ImagePagerAdapter(getApplicationContext(),imagePaths,imageTitles,imageDescriptions);

        // These lookups run after execute() but still before onPostExecute uses them.
        // onPostExecute is posted to the main thread, which stays busy with onCreate until it
        // returns.
        viewPager = (ViewPager) findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);




    }


    /**
     * doInBackground fills the lists and always returns null. onPostExecute ignores that result
     * and attaches the adapter in every case, so after a failure the pager shows whatever entries
     * were added.
     */
    class LoadPhotosTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {

            try
            {

                NetworkClient networkClient = new NetworkClient();

                String url = apiConfig.getBaseUrl() + "get_event_photos_byID";
                System.out.println("Notification Final URL : " + url.toString());
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

                nameValuePairs.add(new BasicNameValuePair("event_id", params[0]));
                String result = networkClient.fetchUrl(url,2,nameValuePairs);
                Log.d("GalleryResult",result);

                JSONObject rootObject = new JSONObject(result);
                // Expects the shape {"Data": {"event_photos": [{"image_path", "image_title",
                // "image_desc"}, …]}}. A missing key throws JSONException, which is caught below.
                JSONArray jsonArray = rootObject.getJSONObject("Data").getJSONArray("event_photos");

                // Entry i of each list describes the same photo; for example, the third object in
                // the array fills index 2 of all three lists.
                for(int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    imagePaths.add(jsonObject.getString("image_path"));
                    imageTitles.add(jsonObject.getString("image_title"));
                    imageDescriptions.add(jsonObject.getString("image_desc"));
                }
            }catch (Exception e)
            {
                // Any network or parsing failure ends the loop. The exception is only printed, and
                // entries already added stay in the lists.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if(progressDialog !=null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // The pager gets its adapter only now: the lists are filled on the background thread,
            // and a pager that measured them meanwhile would throw.
            viewPager.setAdapter(imageAdapter);
            // The indicator reads the pager's adapter, so it is attached only after setAdapter.
            pageIndicator.setViewPager(viewPager);
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground starts, so the dialog is
            // up for the whole download and is dismissed in onPostExecute.
            progressDialog = new ProgressDialog(GalleryImages.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
            super.onPreExecute();

        }


    }
}
