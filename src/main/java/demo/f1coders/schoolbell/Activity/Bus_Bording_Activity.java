/*
 * Lets the user pick a bus boarding point on a map, sends it to the server, and lists the boarding
 * entries fetched for the student. onCreate reads the student ids and a saved latitude and
 * longitude from shared preferences, then starts the map, the boarding-list download and the
 * Places client. onMapReady centres a draggable marker on the saved point and fills the address
 * field by reverse geocoding. A map tap or a chosen place suggestion replaces latitude and
 * longitude, redraws the marker and opens a confirmation dialog guarded by locationState. The
 * dialog's OK button posts whatever latitude and longitude hold at click time through
 * UpdateLocationTask.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.NotificationAdapter;
import demo.f1coders.schoolbell.model.KeyValue;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Bus_Bording_Activity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMapLongClickListener,
        OnMapReadyCallback {
    /**
     * Fixed bounds handed to PlaceSuggestionAdapter in onCreate; they are not derived from the
     * student's saved location.
     */
    private static final LatLngBounds searchBounds = new LatLngBounds(new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    /**
     * Set only in onMapReady from the saved coordinates; being static, it is shared by every
     * instance and outlives this activity.
     */
    static LatLng markerLatLng;
    /**
     * Last point the user chose, either by tapping the map or by picking a place suggestion.
     */
    static LatLng selectedLatLng;
    /**
     * Read from the default display in onCreate and used by showLocationDialog to size its window.
     */
    public int screenWidth;
    public int screenHeight;
    AutoCompleteTextView addressField;
    NetworkHelper networkUtil;
    LinearLayout gpsLayout;
    PrefsStore prefsStore;
    MapFragment mapFragment;
    ListView busListView;
    ArrayList<KeyValue> busList;
    /**
     * Read from shared preferences in onCreate with "" as the default; sent as the POST parameters
     * of both tasks.
     */
    String studentDetailId, studentId;
    Context dialogContext;
    Dialog dialog;
    ProgressDialog progressDialog;
    /**
     * Boxed doubles first filled from preferences in onCreate, then overwritten by map taps and
     * place selection; updateAddress and the dialog's OK button read them.
     */
    Double latitude;
    Double longitude;
    // "1" while the location dialog is shown, "0" otherwise
    String locationState = "0";
    String logoUrl;
    private Toolbar toolbar;
    private GoogleMap map;
    private GoogleApiClient apiClient;
    private AutoCompleteTextView searchField;
    private PlaceSuggestionAdapter placesAdapter;
    /**
     * Looks up the tapped prediction by list position and requests the full place details by id;
     * the result arrives asynchronously in placeDetailsCallback.
     */
    private AdapterView.OnItemClickListener onPlaceSelected = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final PlaceSuggestionAdapter.PlacePrediction place = placesAdapter.getItem(position);
            final String placeId = String.valueOf(place.placeId);

            Log.i("tag", "Selected: " + place.description);

            Places.GeoDataApi.getPlaceById(apiClient, placeId).setResultCallback(placeDetailsCallback);

            Log.i("tag", "Fetching details for ID: " + place.placeId);

        }
    };
    /**
     * On a successful lookup, moves the chosen point to the place's coordinates, zooms to level
     * 18, drops a marker and opens the confirmation dialog.
     */
    private ResultCallback<PlaceBuffer> placeDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                Log.e("tag", "Place query did not complete. Error: " + places.getStatus().toString());
                return;
            }
            // Clearing first removes any earlier marker, so only the newly chosen point is marked.
            map.clear();

            // Get the Place object from the buffer.
            Place place = places.get(0);

            Geocoder coder = new Geocoder(Bus_Bording_Activity.this, Locale.getDefault());
            latitude = place.getLatLng().latitude;
            longitude = place.getLatLng().longitude;

            selectedLatLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 18);
            map.animateCamera(update);
            map.addMarker(new MarkerOptions().position(selectedLatLng));
            selectedLatLng = new LatLng(latitude, longitude);
            CameraUpdate update1 = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 18);
            map.animateCamera(update1);
            // The coordinates have already been copied into fields, so nothing from the buffer is
            // used after it is released.
            places.release();
            // locationState keeps one dialog open at a time: a second pick while the dialog shows
            // (state "1") only moves the marker.
            if (locationState.equalsIgnoreCase("0")) {
                locationState = "1";
                showLocationDialog(Bus_Bording_Activity.this, screenWidth, screenHeight);
            }
        }
    };

    /**
     * Builds a new dialog on each call, stores it in the shared dialog field, wires both buttons,
     * shows it and returns it. The window is sized from the given screen size: for example 1080 by
     * 1920 pixels gives 1080 / 9.7 * 8 ≈ 890 wide and 1920 / 3.6 ≈ 533 high after truncation to
     * int.
     */
    public Dialog showLocationDialog(Context context, int screenWidth, int screenHeight) {
        dialogContext = context;
        dialog = new Dialog(dialogContext);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps cannot close it, so only the two buttons, which reset
        // locationState to "0", dismiss it; otherwise locationState would stay "1" and later taps
        // would open no dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_location_application);
        Button okButton = (Button) dialog.findViewById(R.id.btnOk);
        Button cancelButton = (Button) dialog.findViewById(R.id.btnConnect);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to "0" lets the next map tap or place pick open the dialog again.
                locationState = "0";
                dialog.dismiss();
                showLocationDialog(Bus_Bording_Activity.this, Bus_Bording_Activity.this.screenWidth,
                        Bus_Bording_Activity.this.screenHeight).dismiss();

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Offline, no request is sent, but the state is still reset and the dialog
                // dismissed below.
                if (NetworkHelper.isNetworkAvailable(Bus_Bording_Activity.this)) {
                    // Coordinates are sent as strings built by concatenation, e.g. "" + 12.5 gives
                    // "12.5".
                    new UpdateLocationTask().execute(studentId,
                            "" + latitude,
                            "" + longitude);
                    Log.d("LatLongafter", "" + latitude + " " + longitude);
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
                }
                locationState = "0";
                dialog.dismiss();
                showLocationDialog(Bus_Bording_Activity.this, Bus_Bording_Activity.this.screenWidth,
                        Bus_Bording_Activity.this.screenHeight).dismiss();

            }
        });
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // The window size is applied after show(), using the truncated width and height computed
        // from the arguments.
        dialog.getWindow().setLayout((int) (screenWidth / 9.7d * 8.0d), ((int) (screenHeight / 3.6d)));
        return dialog;

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Reverse geocodes the current latitude and longitude on the calling thread and writes the
     * first result into addressField. addressField and searchField are bound to the same view, so
     * this text appears in the place search box.
     */
    public void updateAddress() {
        try {

            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            // Here 1 represent max location result to returned
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            // With no result the field keeps its previous text.
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            Log.d("address", "address:  " + address);
            // Parts the geocoder leaves null appear as the word "null", because string
            // concatenation renders null that way.
            String full_address = address + ", "
                    + city + ", "
                    + state + ", "
                    + country + ", "
                    + postalCode;
            Log.d("address", "full_address:  " + full_address);
            addressField.setText(full_address);
            Log.d("LatLongbefor", latitude + " " + longitude);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs; the dragged position is not copied into latitude or longitude, so OK sends the
     * last tapped or selected point.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.d("onMarkerDragEnd", "marker: " + marker.getPosition());
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * getMapAsync delivers this on the main thread after onCreate has returned, so latitude and
     * longitude are already parsed. It registers this activity for map events and marks the saved
     * point with a draggable marker at zoom 16. Any exception from these steps, including a
     * non-I/O one from updateAddress, is printed and swallowed.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        try {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setOnMarkerDragListener(this);
            map.setOnMapLongClickListener(this);
            map.setOnMapClickListener(this);
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16);
            map.animateCamera(update);

            markerLatLng = new LatLng(latitude, longitude);
            MarkerOptions marker = new MarkerOptions()
                    .position(markerLatLng);
            marker.draggable(true);
            map.addMarker(marker);

            updateAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * Makes the tapped point the chosen one: stores it, redraws a single marker at zoom 18,
     * refreshes the address and opens the dialog if none is showing.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        // Also removes the draggable marker placed in onMapReady.
        map.clear();
        Log.d("mapclick", "latLng log: " + longitude + " lat: " + latitude);
        CameraUpdate update1 = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18);
        selectedLatLng = new LatLng(latitude, longitude);
        map.animateCamera(update1);
        map.addMarker(new MarkerOptions().position(selectedLatLng));
        updateAddress();

        if (locationState.equalsIgnoreCase("0")) {
            locationState = "1";
            showLocationDialog(Bus_Bording_Activity.this, screenWidth, screenHeight);
        }

    }

    /**
     * Back always leads to Nevagation_Activity, and this activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, Nevagation_Activity.class));
        finish();
    }

    /**
     * The order matters: preferences are read and parsed before getMapAsync, and
     * setSupportActionBar runs before the Glide callback uses getSupportActionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_bording_location);
        prefsStore = new PrefsStore(this);
        gpsLayout = (LinearLayout) findViewById(R.id.gpslocation_id);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        networkUtil = new NetworkHelper(getApplicationContext());
        networkUtil.startMonitoring();
        addressField = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        progressDialog = new ProgressDialog(Bus_Bording_Activity.this);
        busListView = (ListView) findViewById(R.id.list);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        studentId = prefs.getString("Studentid", "");
        studentDetailId = prefs.getString("Studentdetailid", "");
        System.out.println("Bus Boarding Activity Student Detail ID : " + studentDetailId.toString());
        System.out.println("Bus Boarding Activity Student Detail ID : " + studentDetailId.toString());
        System.out.println("Bus Boarding Activity Student ID : " + studentId.toString());
        String latitudeText = prefs.getString("lattitudeString", "");
        String longitudeText = prefs.getString("longitudeString", "");
        // Both preference strings must parse as doubles; the "" default makes Double.parseDouble
        // throw NumberFormatException and onCreate fails.
        latitude = Double.parseDouble(latitudeText);
        longitude = Double.parseDouble(longitudeText);
        //Adjust Width and Height Of the Dialog box
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        toolbar = findViewById(R.id.toolbar);

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        SharedPreferences logoPrefs = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        logoUrl = logoPrefs.getString("schoollogoUrl", "");

        toolbar.setTitle("Movement manager");
        setSupportActionBar(toolbar);
        // Tapping the GPS row opens Gpslocation and finishes this activity.
        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Bus_Bording_Activity.this, Gpslocation.class);
                startActivity(intent);
                finish();
            }
        });

        // Loads the school logo scaled to 90 by 90 into a hand-written Target; only
        // onResourceReady acts, setting the logo and the up arrow on the action bar, and the other
        // callbacks do nothing.
        Glide.with(Bus_Bording_Activity.this).load(logoUrl).apply(new RequestOptions().override(90, 90)).into(new Target<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                getSupportActionBar().setLogo(resource);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void getSize(SizeReadyCallback cb) {

            }

            @Override
            public void removeCallback(SizeReadyCallback cb) {

            }

            @Override
            public void setRequest(Request request) {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public Request getRequest() {
                return null;
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
            }
        });


        // Offline, only a toast is shown and the boarding list is never loaded.
        if (NetworkHelper.isNetworkAvailable(Bus_Bording_Activity.this)) {
            new LoadBusBoardingTask().execute(studentDetailId, studentId);

        } else {
            Toast.makeText(getApplicationContext(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        // enableAutoManage ties connecting and disconnecting the Places client to this activity's
        // lifecycle and sends failures to onConnectionFailed, which does nothing.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(Places.GEO_DATA_API);
        builder.enableAutoManage(this, 0, this);
        builder.addConnectionCallbacks(this);
        apiClient = builder.build();
        searchField = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        // Suggestions start only after three characters have been typed.
        searchField.setThreshold(3);
        searchField.setOnItemClickListener(onPlaceSelected);
        placesAdapter = new PlaceSuggestionAdapter(this, android.R.layout.simple_list_item_1, searchBounds, null);
        searchField.setAdapter(placesAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profilemenu, menu);
        return true;
    }

    /**
     * Any menu item, including the home or up arrow, goes to Nevagation_Activity and finishes this
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(new Intent(this, Nevagation_Activity.class));
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The adapter gets the client only after it has connected.
        placesAdapter.setGoogleApiClient(apiClient);
    }


    /**
     * Posts studentDetailId (params[0]) and studentId (params[1]) to the boarding-location
     * endpoint, parses the reply into busList and binds the result to busListView. It owns a
     * progress dialog that hides the activity's one of the same name.
     */
    class LoadBusBoardingTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Bus_Bording_Activity.this);
            progressDialog.show();
            progressDialog.setMessage("Loading");
            // A fresh empty list is set before the background work, so if the request or parsing
            // throws, onPostExecute binds an empty list.
            busList = new ArrayList<KeyValue>();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                NetworkClient serverCommunicator = new NetworkClient();

                String url = prefsStore.getBaseUrl() + "Bus_boarding_location";
                System.out.println("Bus Boarding Activity Final URL : " + url.toString());
                ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("student_details_id", params[0]));
                postParams.add(new BasicNameValuePair("student_id", params[1]));


                String jsonresult = serverCommunicator.fetchUrl(url, 2, postParams);
                System.out.print("jsonresult" + jsonresult);

                SchoolDataParser parser = new SchoolDataParser();


                busList = parser.parseNotificationItems(jsonresult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();


            NotificationAdapter adapter = new NotificationAdapter(
                    Bus_Bording_Activity.this, R.layout.row_notification, busList);

            busListView.setAdapter(adapter);

        }
    }

    /**
     * Posts the student id and coordinate strings to the location-update endpoint and reports the
     * reply's "Status" in a toast.
     */
    class UpdateLocationTask extends AsyncTask<String, Integer, String> {
        /**
         * Stays "" when the request or JSON parsing throws, which leads to the "Invalid ..."
         * toast.
         */
        String status = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Location Updated....");
            dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                NetworkClient serverCommunicator = new NetworkClient();

                String url = prefsStore.getBaseUrl() + "Update_latlng";
                ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
                postParams.add(new BasicNameValuePair("student_id", params[0]));
                postParams.add(new BasicNameValuePair("lat", params[1]));
                postParams.add(new BasicNameValuePair("lng", params[2]));
                Log.d("parameter", postParams + "");


                String jsonresult = serverCommunicator.fetchUrl(url, 2, postParams);
                Log.d("parameter", jsonresult + "");

                JSONObject jobj = new JSONObject(jsonresult);

                status = jobj.getString("Status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            dialog.dismiss();
            // Resetting the state lets the next tap or place pick open the dialog again.
            locationState = "0";
            showLocationDialog(Bus_Bording_Activity.this, screenWidth, screenHeight).dismiss();
            // The comparison ignores case, so "success" or "SUCCESS" also count.
            if (status.equalsIgnoreCase("Success")) {
                Toast.makeText(getApplicationContext(), "Location Updated Successfully !", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Invalid ...", Toast.LENGTH_SHORT).show();

            }

        }
    }
}
