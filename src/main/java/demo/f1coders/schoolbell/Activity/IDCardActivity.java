/*
 * Shows a student ID card, refreshed from the server when the device is online and otherwise
 * rebuilt from a JSON copy kept in MenuStore. onCreate picks the path. When online it calls
 * fetchCardFromServer. When offline it calls loadSavedCard, but only if AppUtils.daysSince on the
 * last-seen value in PrefsStore is under 24. A successful fetch records a new last-seen time,
 * replaces the stored JSON and fills the views from the student and school detail lists. Any other
 * status hides the card and clears the store. startExpiryCountdown runs a ten-second countdown
 * with a blinking background and then closes the screen; the saved path always starts it, the
 * fetch path only when an "expires_in" entry arrives.
 */
package demo.f1coders.schoolbell.Activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.api.ApiClient;
import demo.f1coders.schoolbell.api.SchoolApi;
import demo.f1coders.schoolbell.database.MenuStore;
import demo.f1coders.schoolbell.model.SerializableRecord;
import demo.f1coders.schoolbell.parser.AppUtils;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IDCardActivity extends AppCompatActivity {


    public Toolbar toolbar;
    /**
     * Opened just before each use and closed straight after, so no connection is held between
     * calls.
     */
    MenuStore cardDatabase;
    /**
     * Supplies the student detail id sent to the server and holds the last-seen timestamp that the
     * offline branch of onCreate reads.
     */
    PrefsStore sessionManager;
    // Views
    ImageView schoolLogoView, profileImage;
    TextView schoolNameText, schoolSubtitleText, studentNameText, classText, admissionNumberText,
            bloodGroupText, addressText, expiryDateText, phoneText, messageText;
    TextView timerText;
    RelativeLayout cardLayout;
    LinearLayout noCardLayout;

    /**
     * Replaced on every startExpiryCountdown call, so this field refers only to the most recently
     * started animator.
     */
    ObjectAnimator blinkAnimator;

    /**
     * When the device is offline this returns at once, with no progress dialog and no message,
     * leaving the views as they were.
     */
    public void fetchCardFromServer() {

        if (NetworkHelper.isOnline(getApplicationContext())) {
            AppUtils.showProgress("Please wait", IDCardActivity.this);

            // Create Retrofit Service
            SchoolApi apiService = ApiClient.createServiceWithPrefs(SchoolApi.class, getApplicationContext());


            // The platform's per-device identifier is sent together with the student id, so the
            // server can answer with a "device_status" entry for this particular device.
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            apiService.checkDeviceStatus(sessionManager.getStudDetId(), deviceId, new Callback<SerializableRecord>() {
                @Override
                public void success(SerializableRecord cardData, Response response) {
                    AppUtils.dismissProgress();
                    // The comparison is exact and case-sensitive, so any status other than
                    // "Success" takes the else branch, which hides the card and clears the stored
                    // copy.
                    if (cardData.getStatus().equals("Success")) {
                        String lastSeen = AppUtils.currentDateTime();
                        // This is written before the card is stored, and it is what lets onCreate
                        // show the saved card later while offline.
                        sessionManager.setCardLastSeen(lastSeen);
                        cardDatabase.open();
                        // The old card is deleted before hasMenuCard is checked, so the insert
                        // below goes ahead whenever the delete leaves no card behind, and the
                        // fresh response replaces the previous one.
                        cardDatabase.deleteMenuCard();

                        Gson gson = new Gson();
                        if (!cardDatabase.hasMenuCard()) {

                            // Convert Java object to JSON string
                            String jsonString = gson.toJson(cardData, SerializableRecord.class);
                            // The whole response is stored as JSON. loadSavedCard later parses it
                            // back but uses only the school details from it.
                            cardDatabase.insertCardJson(jsonString, AppUtils.currentDateTime());
                        }

                        cardDatabase.close();

                        cardLayout.setVisibility(View.VISIBLE);
                        noCardLayout.setVisibility(View.GONE);


                        // set details for student
                        for (int i = 0; i < cardData.getData().getStudentDetails().size(); i++) {
                            // Each entry is a type/value pair. Types not listed below are ignored,
                            // and if a type repeats, the last value written to the view wins.
                            String type = cardData.getData().getStudentDetails().get(i).getDataType();
                            String value = cardData.getData().getStudentDetails().get(i).getDataValue();

                            switch (type) {
                                case "student_name":
                                    studentNameText.setText(value);
                                    break;
                                case "class":
                                    classText.setText("Class:-" + value);
                                    break;
                                case "admission_number":
                                    admissionNumberText.setText("ID. : " + value);
                                    break;
                                case "valid_until":
                                    expiryDateText.setText("Valid Until : " + value);
                                    break;
                                case "blood_group":
                                    bloodGroupText.setText("Blood Group : " + value);
                                    break;
                                case "address":
                                    addressText.setText("Address:-" + value);
                                    break;
                                case "phone":
                                    phoneText.setText("Phone : " + value);
                                    break;
                            }
                        }

                        //set details for school
                        for (int i = 0; i < cardData.getData().getSchoolDetails().size(); i++) {
                            String type = cardData.getData().getSchoolDetails().get(i).getDataType();
                            String value = cardData.getData().getSchoolDetails().get(i).getDataValue();

                            switch (type) {

                                case "school_logo":
                                    // Picasso loads the image asynchronously and shows the
                                    // placeholder until the download completes. The logo request
                                    // sets no error image.
                                    Picasso.get()
                                            .load(value)
                                            .placeholder(R.drawable.splash_logo_thumb)
                                            .into(schoolLogoView);

                                    break;
                                case "student_photo":
                                    // If the photo fails to load, the error drawable replaces the
                                    // placeholder.
                                    Picasso.get()
                                            .load(value)
                                            .placeholder(R.drawable.user_placeholder)
                                            .error(R.drawable.error_profile_border)
                                            .into(profileImage);

                                    break;
                                case "school_name":
                                    schoolNameText.setText(value);
                                    break;
                                case "school_subtitle":
                                    schoolSubtitleText.setText(value);
                                    break;
                                case "expires_in":
                                    // The value of this entry is not read. Each "expires_in" entry
                                    // starts its own ten-second timer and a new animator.
                                    startExpiryCountdown();
                                    break;
                                case "device_status":
                                    // The match is case-insensitive, so "used" and "USED" both
                                    // show the request message. Any other value clears the
                                    // message.
                                    if (value.equalsIgnoreCase("Used")) {
                                        messageText.setText("Please request for device change");
                                    } else {
                                        messageText.setText("");
                                    }

                                    break;
                            }
                        }

                    } else {
                        // Clearing the store here means a later offline launch finds no saved
                        // card. loadSavedCard then falls through to fetchCardFromServer, which
                        // does nothing while offline.
                        cardLayout.setVisibility(View.GONE);
                        noCardLayout.setVisibility(View.VISIBLE);
                        cardDatabase.open();
                        cardDatabase.deleteMenuCard();
                        cardDatabase.close();
                    }


                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network or parse failure only the dialog is closed; the layouts keep
                    // whatever visibility they already had.
                    AppUtils.dismissProgress();
                }
            });
        }
    }

    /**
     * Rebuilds the card from the first stored row that parses. Only the school fields and images
     * are filled on this path, so the student text views keep their layout defaults. With no
     * stored card it calls fetchCardFromServer instead.
     */
    public void loadSavedCard() {
        cardDatabase.open();
        if (cardDatabase.hasMenuCard()) {
            cardLayout.setVisibility(View.VISIBLE);
            noCardLayout.setVisibility(View.GONE);

            // Get last saved value
            cardDatabase.open();
            Cursor menuCursor = cardDatabase.getMenuCardCursor();
            if (menuCursor != null) {
                menuCursor.moveToFirst();
                // The rows are tried in order. The do/while exits on the first row that parses, or
                // when the rows run out.
                if (menuCursor.moveToFirst()) {
                    do {
                        try {
                            Gson gson = new Gson();

                            // A malformed row, or one with a missing "card_json" column, throws
                            // here, and the catch block moves on to the next row.
                            SerializableRecord cardData = gson.fromJson(menuCursor.getString(menuCursor.getColumnIndex("card_json")), SerializableRecord.class);

                            Picasso.get();
                            //set details for school
                            for (int i = 0; i < cardData.getData().getSchoolDetails().size(); i++) {
                                String type = cardData.getData().getSchoolDetails().get(i).getDataType();
                                String value = cardData.getData().getSchoolDetails().get(i).getDataValue();


                                switch (type) {
                                    case "school_logo":
                                        Picasso.get()
                                                .load(value)
                                                .placeholder(R.drawable.splash_logo_thumb)
                                                .into(schoolLogoView);
                                        break;
                                    case "student_photo":
                                        Picasso.get()
                                                .load(value)
                                                .placeholder(R.drawable.user_placeholder)
                                                .error(R.drawable.error_profile_border)
                                                .into(profileImage);
                                        break;

                                    case "school_name":
                                        schoolNameText.setText(value);
                                        break;

                                    case "school_subtitle":
                                        schoolSubtitleText.setText(value);
                                        break;
                                }

                            }


                            // Break the loop if data is successfully parsed
                            break;

                        } catch (Exception e) {
                            // When no row parses, the loop ends with the views unfilled, but the
                            // card layout has already been made visible.
                            if (!menuCursor.moveToNext()) {
                                // Break the loop if there are no more rows to read
                                break;
                            }
                        }
                    } while (true);
                }
            }
            // The countdown starts whether or not any row parsed, so this screen always closes
            // itself after ten seconds on the saved-card path.
            startExpiryCountdown();
            cardDatabase.close();
        } else {
            fetchCardFromServer();
        }
        // Runs after both branches, so close is called twice when a card exists.
        cardDatabase.close();
    }


    /**
     * Animates the timer's background between two colours forever. Each one-way pass of green to
     * grey to green takes 1500 ms, and REVERSE then plays the next pass backwards.
     */
    public void startBlinkAnimation() {

        blinkAnimator = ObjectAnimator.ofInt(
                timerText,
                "backgroundColor",
                Color.parseColor("#007F30"),
                Color.parseColor("#d7d7d7"),
                Color.parseColor("#007F30")
        );

        blinkAnimator.setDuration(1500); // 1.5 seconds
        // Without ArgbEvaluator the packed colour ints would be interpolated as plain numbers,
        // producing unrelated colours in between instead of a fade.
        blinkAnimator.setEvaluator(new ArgbEvaluator());
        blinkAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        blinkAnimator.start();
    }


    /**
     * Runs a ten-second timer with one-second ticks. Each tick shows whole seconds left by integer
     * division: for example 9400 ms gives 9 and the text "Expires in - 00:09 Sec".
     */
    public void startExpiryCountdown() {


        new CountDownTimer(10 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                timerText.setText("Expires in - " + "00:0" + (millisUntilFinished / 1000) + " Sec");
            }

            public void onFinish() {
                timerText.setText("00:00");
                // Ends the activity when the timer runs out, whichever path started the countdown.
                finish(); // Close the activity when time runs out
            }
        }.start();

        startBlinkAnimation();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_card_fragment);

        cardDatabase = new MenuStore(this);
        sessionManager = new PrefsStore(this);

        Button generateButton = findViewById(R.id.btnGenerateCard);
        schoolLogoView = findViewById(R.id.imgSchoolLogo);
        profileImage = findViewById(R.id.imgProfile);
        timerText = findViewById(R.id.txtTimer);
        schoolNameText = findViewById(R.id.txtSchoolName);
        schoolSubtitleText = findViewById(R.id.txtSchoolSubtitle);
        studentNameText = findViewById(R.id.txtStudentName);
        classText = findViewById(R.id.txtClass);
        admissionNumberText = findViewById(R.id.txtAdmissionNumber);
        bloodGroupText = findViewById(R.id.txtBloodGroup);
        addressText = findViewById(R.id.txtAddress);
        phoneText = findViewById(R.id.txtPhone);
        expiryDateText = findViewById(R.id.txtExpiryDate);
        messageText = findViewById(R.id.txtMessage);

        cardLayout = findViewById(R.id.cardLayout);
        noCardLayout = findViewById(R.id.noCardLayout);


        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("ID Card");
        setSupportActionBar(toolbar);

        String currentDate = AppUtils.currentDateTime();

        // The store is opened here and closed at the end of onCreate, around whichever branch
        // runs.
        cardDatabase.open();

        if (NetworkHelper.isOnline(getApplicationContext())) {

            fetchCardFromServer();

        } else {

            // Days since the card was last synced
            long daysBetween = AppUtils.daysSince(sessionManager.getCardLastSeen());


            // The threshold compares the daysSince result with 24. For example, a last sync 3 days
            // ago gives 3, so the saved card is shown; 30 shows the sync message instead.
            if (daysBetween < 24) {
                loadSavedCard();

            } else {
                cardLayout.setVisibility(View.GONE);
                noCardLayout.setVisibility(View.VISIBLE);
                messageText.setText("Please connect to internet and sync your card.");

            }


        }

        cardDatabase.close();
    }


}
