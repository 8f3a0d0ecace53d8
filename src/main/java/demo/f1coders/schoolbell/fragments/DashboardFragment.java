/*
 * Builds the student home screen from several sources. The header text comes from the saved
 * student preferences. A three-column menu grid and an event gallery are filled from a
 * class/student details call, a scrolling notice line is filled by a background task, and the
 * profile image is loaded with Picasso. The menu grid has a second source: when the stored
 * menu-call value is empty, fetchStudentData asks the server and caches the menu JSON in
 * MenuStore; otherwise the first readable cached row is used. Each of these paths clears and
 * refills the shared items list and sets a new MenuGridAdapter, so whichever finishes last decides
 * the grid.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.google.gson.Gson;

import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.MenuGridAdapter;
import demo.f1coders.schoolbell.adapter.OffersPagerAdapter;
import demo.f1coders.schoolbell.api.ApiClient;
import demo.f1coders.schoolbell.api.SchoolApi;
import demo.f1coders.schoolbell.database.MenuStore;
import demo.f1coders.schoolbell.model.FeeContainer;
import demo.f1coders.schoolbell.model.ItemContainer;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fields are set in onCreateView and read later by the Retrofit callbacks and by NotificationTask,
 * so they outlive the method that filled them.
 */
public class DashboardFragment extends Fragment {
    NetworkHelper networkHelper;
    PrefsStore urlProvider;
    /**
     * classId and studentDetailId key the details request, and studentDetailId also keys the
     * notification request; notificationText is rebuilt on each NotificationTask run.
     */
    String classId, studentDetailId, profileImageUrl, notificationText;
    ProgressDialog progressDialog;
    ViewPager galleryPager;
    /**
     * The adapter is handed the same five event list objects that the details callback later
     * appends to, and notifyDataSetChanged then tells it to redraw.
     */
    OffersPagerAdapter galleryAdapter;
    MenuStore database;
    ImageView profileImage;
    TextView marqueeView;
    private GridLayoutManager gridLayoutManager;



    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.dashbord_fragment1, container, false);

        networkHelper = new NetworkHelper(getActivity());
        networkHelper.init();
        database = new MenuStore(getActivity());
        urlProvider = new PrefsStore(getActivity());
        Log.d("Baseuerl", urlProvider.getBaseUrl());

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        TextView studentnameview = (TextView) rootView.findViewById(R.id.studentnameid);
        TextView class_Sectionview = (TextView) rootView.findViewById(R.id.class_and_devision);
        TextView schoolnameview = (TextView) rootView.findViewById(R.id.Schoolnameid);
        // Kept in a field rather than a local because three later callbacks set its adapter.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);


        // Three columns, so six menu items show as two rows of three and seven items need a third
        // row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);


        galleryPager = (ViewPager) rootView.findViewById(R.id.Galleryviewpager);
        // The five event lists are still empty here, so the gallery has no pages until the details
        // callback fills them.
        galleryAdapter = new OffersPagerAdapter(getActivity(), imageUrls, title, startdates, enddates, eventid);
        galleryPager.setAdapter(galleryAdapter);

        LinearLayout marquelayout = (LinearLayout) rootView.findViewById(R.id.marquelayoutid);
        // Every student value comes from the preference file named by Constants.prefName, and a
        // missing key reads as an empty string.
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
        classId = pref.getString("Studentclassid", "");
        studentDetailId = pref.getString("Studentdetailid", "");
        schoolnameview.setText("" + pref.getString("Schoolname", ""));
        studentnameview.setText("" + pref.getString("studentname", ""));
        String className = pref.getString("Studentclass", "");
        String section = pref.getString("Studentsection", "");
        // With class "5" and section "A" this shows "Class  5 (A) "; with both missing it shows
        // "Class   () ".
        class_Sectionview.setText("Class " + " " + className + " " + "(" + section + ")" + " ");
        profileImageUrl = pref.getString("Studentprofileimages", "");
        // Only spaces are percent-encoded, so "a b.jpg" becomes "a%20b.jpg" and other characters
        // pass through unchanged.
        profileImageUrl = profileImageUrl.replaceAll(" ", "%20");
        Log.d("Studentdetaliid", studentDetailId);
        // PrefsStore keeps the encoded form, not the raw stored value.
        urlProvider.setProfileImage(profileImageUrl);


        marqueeView=(TextView)rootView.findViewById(R.id.morqueid);
        // A marquee TextView scrolls only while selected or focused; without this call the notice
        // text stays still.
        marqueeView.setSelected(true);

        // These casts require the host activity to be Nevagation_Activity; any other host makes
        // them throw ClassCastException.
        Toolbar toolbar = ((Nevagation_Activity) getActivity()).toolbar;
        NavigationView navigationView = ((Nevagation_Activity) getActivity()).navigationView;
        LinearLayout filterLayout = ((Nevagation_Activity) getActivity()).filterLayout;

        profileImage = (ImageView) rootView.findViewById(R.id.profile_image);
        // The dialog is created only on this branch, so progressDialog stays null when offline,
        // which is why each callback checks it for null before dismissing.
        if (NetworkHelper.isNetworkAvailable(getActivity()) == true) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("loading");
            progressDialog.show();
            // Retrofit delivers success or failure later on the main thread, after onCreateView
            // has already returned the view.
            ApiClient.createServiceWithPrefs(SchoolApi.class, getActivity()).getClassStudentDetails(classId, studentDetailId,
                    new Callback<FeeContainer>() {

                        @Override
                        public void success(FeeContainer bean, Response response) {
                            // Only a non-null body whose status equals "Success" reaches the list
                            // loop. Every answer closes the loading dialog.
                            if (bean != null) {
                                if (bean.getStatus().equals("Success")) {
                                    List<?> list = bean.getData().getList();
                                    // The list is emptied and refilled, and then a fresh adapter
                                    // is set rather than notifying an old one.
                                    items.clear();
                                    for (Object msg : list) {
                                        items.add(msg);
                                    }
                                    recyclerView.setAdapter(new MenuGridAdapter(getActivity(), items));
                                    // Each event map becomes one gallery page, and its five values
                                    // go to the same index in all five lists so they stay in step;
                                    // for example, the third event's title is title.get(2) when
                                    // the lists start empty.
                                    for (Map<String, String> event : bean.getData().getEvents()) {
                                        imageUrls.add(event.get("image"));
                                        title.add(event.get("title"));
                                        startdates.add(event.get("start_date"));
                                        enddates.add(event.get("end_date"));
                                        eventid.add(event.get("id"));
                                    }
                                    galleryAdapter.notifyDataSetChanged();
                                    progressDialog.dismiss();

                                } else {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            } else if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();

        }

        if (NetworkHelper.isNetworkAvailable(getActivity()) == true) {
            // The notice line is loaded by its own AsyncTask, independent of the Retrofit call,
            // with the student detail id as its single argument.
            new NotificationTask().execute(studentDetailId);
        }
        else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        // An empty stored menu-call value sends the menu request to the server; any other value
        // makes the cached JSON in MenuStore the source instead.
        if (urlProvider.getMenuCall().equals(""))

        {
            fetchStudentData();

        } else

        {
            database.open();

            Cursor cursor = database.getMenuHideCursor();
            if (cursor != null) {
                cursor.moveToFirst();

                // Rows are tried in order: a row whose JSON fails to parse moves on to the next,
                // and the first row that parses fills the grid and ends the loop, so at most one
                // row is used. If every row fails, the loop stops at the last row and the grid is
                // left to the details callback.
                if (cursor.moveToFirst()) {
                    while (true) {
                        List<?> list;
                        try {
                            ItemContainer bean = new Gson().fromJson(
                                    cursor.getString(cursor
                                            .getColumnIndex("menu_json")),
                                    ItemContainer.class);
                            list = bean.getData().getList();
                        } catch (Exception e) {
                            // skip rows whose stored menu cannot be read
                            if (!cursor.moveToNext()) {
                                break;
                            }
                            continue;
                        }
                        items.clear();
                        for (Object msg : list) {
                            items.add(msg);
                        }
                        recyclerView.setAdapter(new MenuGridAdapter(getActivity(), items));
                        break;
                    }
                }
            }
            database.close();
        }


        // The stored value can be the literal text "null", compared ignoring case. In that case no
        // load is started and the view keeps its layout image. An empty value (nothing stored)
        // loads nothing and shows the placeholder.
        if (!profileImageUrl.equalsIgnoreCase("null")) {
            RequestCreator request = Picasso.get().load(profileImageUrl.isEmpty() ? null : profileImageUrl);
            request.placeholder(R.drawable.profile);
            request.into(profileImage);
        }
        return rootView;
    }

    /**
     * The loading dialog still open when the view goes (rotation, leaving the screen) is closed with
     * the screen; the later answer then finds it closed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Five parallel lists with one entry per event, shared by reference with galleryAdapter.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> startdates = new ArrayList<>();
    ArrayList<String> enddates = new ArrayList<>();
    ArrayList<String> title = new ArrayList<>();
    ArrayList<String> eventid = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Holds whatever objects the menu list contains, and each of the three menu sources replaces
     * its whole contents.
     */
    ArrayList<Object> items = new ArrayList<Object>();

    /**
     * Asks the server for the school details by the saved school id. On a "Success" status it
     * stores the whole response as JSON only when MenuStore has no menu row yet, then fills the
     * grid from the response. The failure callback is empty, so a failed request leaves the grid
     * as it is.
     */
    public void fetchStudentData() {
        ApiClient.createService(SchoolApi.class, getActivity()).getSchoolDetails(urlProvider.getSchoolId(),
                new Callback<ItemContainer>() {

                    @Override
                    public void success(ItemContainer bean, Response response) {

                        if (bean.getStatus().equals("Success")) {

                            database.open();

                            Gson gson = new Gson();
                            // An existing cached row is kept, not overwritten, so repeated calls
                            // never add a second copy.
                            if (!database.hasMenuHide()) {
                                String menuJson = gson.toJson(bean,
                                        ItemContainer.class);
                                database.insertMenuJson(menuJson);
                            }
                            database.close();
                            List<?> list = bean.getData().getList();
                            items.clear();
                            for (Object msg : list) {
                                items.add(msg);
                            }
                            recyclerView.setAdapter(new MenuGridAdapter(getActivity(), items));

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }
    /**
     * Fetches the student's notifications off the main thread and joins at most the first ten
     * messages into one line for the marquee.
     */
    class NotificationTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // initialize the global variable
                notificationText = "";
                // do network related work
                NetworkClient client = new NetworkClient();
                String response;
                String url = urlProvider.getBaseUrl() + "Notification";
                System.out.println("Notification Final URL : " + url.toString());
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("student_details_id", arg0[0]));
                response = client.fetchUrl(url, 2, params);
                Log.d("NotificationAudio", "Notificaation == " + response);

                // The reply must be an object whose "Data" object holds a "notification" array of
                // objects with a "message" string. Any missing key throws, the exception is
                // printed, and the text built so far is returned.
                JSONObject jobj = new JSONObject(response);
                JSONObject jdata = jobj.getJSONObject("Data");
                JSONArray jarr = jdata.getJSONArray("notification");

                for (int i = 0; i < jarr.length(); i++) {
                    // Only indexes 0 to 9 are used, so later entries are still looped over but
                    // contribute nothing.
                    if (i<=9){
                        JSONObject jobjchild = jarr.getJSONObject(i);
                        String message = jobjchild.getString("message");
                        // An empty message wipes everything gathered so far instead of being
                        // skipped, so the messages "a", "", "b" yield "    * b".
                        if (message.toString().equals("")) {
                            notificationText = "";
                        } else {
                            // Each message gets four spaces and "* " in front, so "Holiday" then
                            // "Exam" give "    * Holiday    * Exam".
                            notificationText =notificationText+"    "+  "* "+message.toString();
                        }
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return notificationText;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the marquee is updated directly, and an empty result
            // blanks it.
            marqueeView.setText(result);


        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

    }
}
