/*
 * Shows where a student's bus is on a map and refreshes it every 10 s. onCreate reads the student
 * id and stored home coordinates from shared preferences and starts LoadBusesTask, which fills the
 * spinner with that student's vehicle numbers. Choosing a vehicle, and each later timer tick, runs
 * FetchBusLocationTask: it posts the vehicle and home coordinates, keeps the returned position,
 * distance and speed in fields, then redraws a bus marker and a home marker and reverse-geocodes
 * the bus into the address box. The same box offers place suggestions through a GoogleApiClient;
 * picking one moves the map there and overwrites the shared bus coordinates.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.AppUtils;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements map and Play services callbacks; onMapReady, onConnected and onMarkerDragEnd do work,
 * and the rest of these callbacks are left empty.
 */
public class Gpslocation extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMapLongClickListener, OnMapReadyCallback {

    /**
     * Tapping this row opens Bus_Bording_Activity and finishes this screen.
     */
    LinearLayout busBoardingLayout;

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    private PlaceSuggestionAdapter placeAdapter;
    private GoogleApiClient apiClient;
    private GoogleMap map;
    private Toolbar toolbar;
    String schoolLogoUrl;
    Spinner busSpinner;
    PrefsStore apiUrlProvider;
    MapFragment mapFragment;
    AutoCompleteTextView addressInput;
    NetworkHelper networkHelper;
    Double defaultLatitude, defaultLongitude;
    /**
     * Being static, these belong to the class rather than to one screen and keep their last values
     * across instances.
     */
    static LatLng markerPosition, homeLatLng, busLatLng;
    String studentId;
    String currentLatitude, currentLongitude;
    /**
     * Start as the stored home coordinates, then are overwritten by each poll result or a picked
     * place; updateAddressText geocodes whatever they hold.
     */
    Double busLatitude, busLongitude;
    /**
     * Written on the background thread in doInBackground and read on the main thread in
     * onPostExecute; a response that fails to parse leaves the earlier values, or only some of
     * them updated.
     */
    String calculatedLatitude = "", calculatedLongitude = "";
    String distance = "", speed = "";
    /**
     * The literal text "null" means no vehicle; a spinner entry whose text is "null", including
     * one built from a null element, is treated the same way.
     */
    String selectedVehicle = "null";
    /**
     * Filled in parallel by LoadBusesTask, so index i in both lists comes from the same server
     * item; vehicleNumbers is the list busAdapter shows.
     */
    ArrayList vehicleNumbers = new ArrayList();
    ArrayList defaultVehicles = new ArrayList();
    Handler handler;
    /**
     * Becomes "1" after the first successful place pick.
     */
    String locationState = "0";
    ArrayAdapter<String> busAdapter;
    /**
     * Passed to each suggestion adapter as the area that place queries are given.
     */
    private static final LatLngBounds searchBounds = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpslocation);
        busBoardingLayout = (LinearLayout) findViewById(R.id.BUS_BOARDING_LOCATION_id);
        apiUrlProvider = new PrefsStore(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        networkHelper = new NetworkHelper(getApplicationContext());
        networkHelper.init();
        addressInput = findViewById(R.id.autoCompleteTextView);
        ProgressDialog progressDialog = new ProgressDialog(this);
        busSpinner = findViewById(R.id.allbussid);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        studentId = sharedPreferences.getString("Studentid", "");
        String studentDetailId = sharedPreferences.getString("Studentdetailid", "");
        currentLatitude = sharedPreferences.getString("lattitudeString", "");
        currentLongitude = sharedPreferences.getString("longitudeString", "");
        // Runs asynchronously, so the spinner is filled only after onCreate has returned.
        new LoadBusesTask().execute();
        // Seeded from the stored home coordinates so onMapReady has a point to centre on before
        // any poll has answered.
        busLatitude = Double.parseDouble(currentLatitude);
        busLongitude = Double.parseDouble(currentLongitude);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread; until then the map field stays null.
        mapFragment.getMapAsync(this);
        // Used only for the first marker placed in onMapReady. The camera itself starts at the stored
        // coordinates.
        defaultLatitude = Double.parseDouble("18.5308");
        defaultLongitude = Double.parseDouble("73.8475");
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        toolbar = findViewById(R.id.toolbar);
        SharedPreferences logoPrefs = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        schoolLogoUrl = logoPrefs.getString("schoollogoUrl", "");
        toolbar.setTitle("Movement manager");
        setSupportActionBar(toolbar);
        busBoardingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Gpslocation.this, Bus_Bording_Activity.class);
                startActivity(i);
                finish();
            }
        });

        // Loads the school logo scaled to 90 by 90 into a hand-written Target; only
        // onResourceReady acts, setting the action bar logo and up arrow, so a failed load leaves
        // the bar without them.
        Glide.with(Gpslocation.this).load(schoolLogoUrl)
                .apply(new RequestOptions().override(90, 90)).into(new Target<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Gpslocation.this.getSupportActionBar().setLogo(resource);
                Gpslocation.this.getSupportActionBar().setDisplayUseLogoEnabled(true);
                Gpslocation.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }

            @Override
            public void onLoadStarted(Drawable placeholder) {

            }

            @Override
            public Request getRequest() {
                return null;
            }

            @Override
            public void setRequest(Request request) {
            }

            @Override
            public void getSize(SizeReadyCallback cb) {

            }

            @Override
            public void removeCallback(SizeReadyCallback cb) {

            }

            @Override
            public void onDestroy() {
            }
        });
        // enableAutoManage with client id 0 ties connect and disconnect to this activity's
        // lifecycle and sends failures to onConnectionFailed; onConnected then passes the client
        // to the suggestion adapter.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(Places.GEO_DATA_API);
        builder.enableAutoManage(this, 0, this);
        builder.addConnectionCallbacks(this);
        apiClient = builder.build();
        searchField = findViewById(R.id.autoCompleteTextView);
        // Suggestions appear only after three typed characters.
        searchField.setThreshold(3);
        searchField.setOnItemClickListener(placeClickListener);
        // searchField and addressInput look up the same R.id.autoCompleteTextView, so onMapReady later
        // replaces this adapter and click listener on that one view.
        placeAdapter = new PlaceSuggestionAdapter(this,
                android.R.layout.simple_list_item_1, searchBounds, null);
        searchField.setAdapter(placeAdapter);
        // The adapter wraps vehicleNumbers itself, so items LoadBusesTask appends show up once it
        // attaches the adapter in onPostExecute.
        busAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, vehicleNumbers);
        busSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes vehicleNumbers, the list behind busAdapter.
                selectedVehicle = vehicleNumbers.get(position) + "";
                Log.d("ExamfilterIDID>>>", selectedVehicle);
                if (selectedVehicle.equalsIgnoreCase("null")) {
                    Toast.makeText(getApplicationContext(), "Bus is not assign this student..", Toast.LENGTH_LONG).show();
                } else {
                    // Fetches at once rather than waiting up to 10 s for the next timer tick.
                    new FetchBusLocationTask().execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This will be repeating task changing the LatLng

        handler = new Handler();
        // The first run comes after 10000 ms, i.e. 10 s. Each run reposts itself, so polling
        // continues every 10 s until onDestroy whether or not a vehicle is selected, and a later
        // selection is picked up on the next tick.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (!selectedVehicle.equalsIgnoreCase("null")) {
                    new FetchBusLocationTask().execute();
                }
                handler.postDelayed(this, 10000);
            }
        }, 10000);
    }

    /**
     * Log tag for the place selection and place detail messages.
     */
    private static final String TAG = "tag";

    /**
     * Reverse-geocodes busLatitude and busLongitude and writes the first match into the address
     * box, joining address line, locality, admin area, country and postal code with commas;
     * callers are onMapReady and FetchBusLocationTask.onPostExecute.
     */
    public void updateAddressText() {
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            if (busLatitude != null && busLongitude != null) {
                // maxResults of 1 yields at most one address.
                addresses = geocoder.getFromLocation(busLatitude, busLongitude, 1);
                String logText = "No address found";
                // An empty result leaves the box text as it was and only logs.
                if (addresses.size() > 0) {

                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    String country = addresses.get(0).getCountryName();
                    String postalCode = addresses.get(0).getPostalCode();
                    String knownName = addresses.get(0).getFeatureName();
                    Log.d("address", "address:  " + address);
                    // A part the geocoder lacks is joined as the text "null", for example "X,
                    // null, Y, Z, null" when locality and postal code are absent.
                    String full_address = address + ", " + city + ", " + state + ", " + country + ", " + postalCode;
                    Log.d("address", "full_address:  " + full_address);
                    addressInput.setText(full_address);


                    // logText only feeds the log line below; the address text has already been set.
                    logText = busLatitude + " " + busLongitude;

                }
                Log.d("LatLongbefor", logText);
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Looks the tapped row up in the current placeAdapter and asks for full details by place id;
     * the reply arrives asynchronously in placeDetailsCallback.
     */
    private AdapterView.OnItemClickListener placeClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            final PlaceSuggestionAdapter.PlacePrediction item = placeAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(TAG, "Selected: " + item.primaryText);
            Places.GeoDataApi.getPlaceById(apiClient, placeId).setResultCallback(placeDetailsCallback);
            Log.i(TAG, "Fetching details for ID: " + item.placeId);

        }

    };

    /**
     * Handles place details: on success it clears the map, drops one plain marker at the place and
     * zooms to level 18 there.
     */
    private ResultCallback<PlaceBuffer> placeDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.e(TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                return;
            }
            // Removes every marker, including the bus and home markers, until the next poll
            // redraws them.
            map.clear();
            final Place place = places.get(0);
            Log.d("places", ": " + place.getLatLng());
            Geocoder coder = new Geocoder(Gpslocation.this, Locale.getDefault());
            // Overwrites the shared bus coordinates with the place, so the next poll replaces them
            // again.
            busLatitude = place.getLatLng().latitude;
            busLongitude = place.getLatLng().longitude;
            busLatLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
            CameraUpdate updatedCameraLocation = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 18.0f);
            map.animateCamera(updatedCameraLocation);
            MarkerOptions busMarkerOptions = new MarkerOptions();
            busMarkerOptions.position(busLatLng);
            map.addMarker(busMarkerOptions);

            busLatLng = new LatLng(busLatitude, busLongitude);
            CameraUpdate updatedCameraLocation1 = CameraUpdateFactory.newLatLngZoom(place.getLatLng(), 18.0f);
            map.animateCamera(updatedCameraLocation1);
            // The Place came from this buffer, so every read of it happens before the buffer is
            // released.
            places.release();

            if (locationState.equalsIgnoreCase("0")) {
                locationState = "1";

            }
        }
    };

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Markers placed in onMapReady are draggable; this only logs where one was dropped.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.d("onMarkerDragEnd", "marker: " + marker.getPosition());
    }

    private AutoCompleteTextView searchField;

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Stores the map, centres it at zoom 10 on the stored coordinates, adds two draggable markers,
     * fills the address box, then wires place suggestions onto it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        // Any exception is only printed, and the steps after the failing one are skipped.
        try {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setOnMapClickListener(this);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(busLatitude, busLongitude), 10.0f));
            markerPosition = new LatLng(defaultLatitude, defaultLongitude);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(markerPosition);
            markerOptions.draggable(true);  //true->marker movable
            // First marker sits at the default coordinates set in onCreate.
            googleMap.addMarker(markerOptions);

            // Second marker sits at busLatitude and busLongitude, still the stored coordinates
            // unless a poll or place pick has already changed them.
            markerPosition = new LatLng(busLatitude, busLongitude);
            markerOptions = new MarkerOptions();
            markerOptions.position(markerPosition);
            markerOptions.draggable(true);
            googleMap.addMarker(markerOptions);
            updateAddressText();
            addressInput.setThreshold(3);
            addressInput.setOnItemClickListener(placeClickListener);
            // placeAdapter is reassigned here. onConnected hands apiClient to whatever placeAdapter
            // holds when it runs; if it already ran, the new adapter gets the client here.
            placeAdapter = new PlaceSuggestionAdapter(this,
                    android.R.layout.simple_list_item_1, searchBounds, null);
            // Covers the case where onConnected ran before this adapter existed and so gave the
            // client to the replaced one.
            if (apiClient.isConnected()) {
                placeAdapter.setGoogleApiClient(apiClient);
            }
            addressInput.setAdapter(placeAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Connected to Google Play services: hand the client to the autocomplete adapter
        placeAdapter.setGoogleApiClient(apiClient);
    }

    /**
     * Posts the selected vehicle and home coordinates and redraws the map from the reply; both the
     * spinner and the 10 s timer start it.
     */
    class FetchBusLocationTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                NetworkClient serviceClient = new NetworkClient();
                // Endpoint name is appended to the base URL held in preferences.
                String url = apiUrlProvider.getBaseUrl() +"Get_bus_cord";
                System.out.println("");
                System.out.println("GPS Location Get Bus Cord Final URL : " + url.toString());
                System.out.println("GPS Location Get Bus Vehicle Number : " + selectedVehicle.toString());
                System.out.println("GPS Location Get Bus Current Latitude : " + currentLatitude.toString());
                System.out.println("GPS Location Get Bus Current Longitude : " + currentLongitude.toString());
                final ArrayList<NameValuePair> valuePairs = new ArrayList<>();
                valuePairs.add(new BasicNameValuePair("vehicle_number", selectedVehicle));
                // current_lat and current_lang carry the home coordinates read from preferences in
                // onCreate.
                valuePairs.add(new BasicNameValuePair("current_lat", currentLatitude));
                valuePairs.add(new BasicNameValuePair("current_lang", currentLongitude));
                String result = serviceClient.fetchUrl(url, 2, valuePairs);
                try {
                    JSONObject responseJson = new JSONObject(result);
                    JSONObject data = responseJson.getJSONObject("Data");
                    // The first missing key throws, so the later fields keep their earlier values.
                    calculatedLatitude = data.getString("calculated_latitude");
                    calculatedLongitude = data.getString("calculated_longitude");
                    distance = data.getString("distance");
                    speed = data.getString("speed");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is always null; onPostExecute works only from the shared fields.
            return null;
        }


        /**
         * Parses the fetched bus position and the home position, then clears the map and redraws
         * exactly one bus marker and one home marker.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Double homeLatitude;
            Double homeLongitude;
            try {
                busLatitude = Double.parseDouble(calculatedLatitude);
                busLongitude = Double.parseDouble(calculatedLongitude);
                homeLatitude = Double.parseDouble(currentLatitude);
                homeLongitude = Double.parseDouble(currentLongitude);
            } catch (Exception e) {
                // If any parse fails, the bus is placed at 0,0 and the home coordinates are parsed
                // again.
                busLatitude = Double.parseDouble("0.0");
                busLongitude = Double.parseDouble("0.0");
                homeLatitude = Double.parseDouble(currentLatitude);
                homeLongitude = Double.parseDouble(currentLongitude);
            }
            // map is only assigned in onMapReady, so this relies on that callback having run before
            // the first poll finishes.
            map.clear();
            final LatLng latLng;
            Log.d("mapclick", "latLng log: " + busLongitude + " lat: " + busLatitude + "");
            latLng = new LatLng(busLatitude, busLongitude);

            busLatLng = new LatLng(busLatitude, busLongitude);
            homeLatLng = new LatLng(homeLatitude, homeLongitude);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.busmarker);
            MarkerOptions busMarkerOptions = new MarkerOptions();
            busMarkerOptions.position(busLatLng);
            // Distance text is used as sent, so "2.5" gives "Bus is 2.5 km away from home."
            busMarkerOptions.title("Bus is " + distance + " km away from home.");
            // Snippet adds the speed and the time from AppUtils.currentTime at redraw.
            busMarkerOptions.snippet("Current speed = " + speed + " Km/hr (" + AppUtils.currentTime() + ")");
            busMarkerOptions.icon(icon);
            BitmapDescriptor homeIcon = BitmapDescriptorFactory.fromResource(R.drawable.homemarker);
            MarkerOptions homeMarkerOptions = new MarkerOptions();
            homeMarkerOptions.position(homeLatLng);
            homeMarkerOptions.title("Home Location");
            homeMarkerOptions.snippet("  ");
            homeMarkerOptions.icon(homeIcon);
            // Re-centres at zoom 18 on the bus on every poll, undoing any pan or zoom made
            // meanwhile.
            CameraUpdate updatedCameraLocation = CameraUpdateFactory.newLatLngZoom(busLatLng, 18.0f);
            map.animateCamera(updatedCameraLocation);

            map.addMarker(busMarkerOptions);
            map.addMarker(homeMarkerOptions);
            // Reverse-geocodes the new bus position into the address box.
            updateAddressText();


        }
    }


    /**
     * Loads every vehicle for the student once, behind a progress dialog that can't be dismissed
     * until the request ends.
     */
    class LoadBusesTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Gpslocation.this);
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                NetworkClient serviceClient = new NetworkClient();
                String url = apiUrlProvider.getBaseUrl() + "Get_all_buses";
                final ArrayList<NameValuePair> valuePairs = new ArrayList<>();
                // The id comes from the "Studentid" preference read in onCreate.
                valuePairs.add(new BasicNameValuePair("student_id", studentId));
                String result = serviceClient.fetchUrl(url, 2, valuePairs);
                try {
                    JSONObject responseJson = new JSONObject(result);
                    Log.d("newurlbug", "--" + url);
                    Log.d("newvariblebug", "--" + valuePairs);
                    Log.d("newresultlbug", "--" + result);
                    JSONArray dataArray = responseJson.getJSONArray("Data");
                    // Appends rather than replaces, so items from the server are added to whatever
                    // the lists already hold.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataItem = dataArray.getJSONObject(i);
                        vehicleNumbers.add(dataItem.getString("vehicle_number"));
                        defaultVehicles.add(dataItem.getString("default_vehical"));
                    }
                } catch (Exception e) {
                    // A parse failure keeps any items already appended.
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            busAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Once the adapter is set, the spinner reports its first item as selected, which
            // triggers the first fetch; with an empty list nothing is selected and the timer keeps
            // skipping.
            busSpinner.setAdapter(busAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the 10 s polling loop started in onCreate.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profilemenu, menu);
        return true;
    }

    /**
     * Every item, including the up arrow enabled once the logo loads, opens Nevagation_Activity
     * and finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(getApplicationContext(), Nevagation_Activity.class);
        startActivity(intent);
        finish();
        return super.onOptionsItemSelected(item);
    }


}
