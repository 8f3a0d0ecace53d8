/*
 * Gates the ID card behind a form that checks an OTP, a date of birth and an admission number. The
 * generate button calls resendOtp, which asks the server (getStudentCards) for the expected
 * values, keeps them in fields and reveals the form. The verify button first checks that each
 * input is non-empty and then compares it with the matching expected value. Only when all three
 * match does fetchAndOpenCard call verifyDevice, store the response JSON in MenuStore if no card
 * is stored yet, and open IDCardActivity.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.api.ApiClient;
import demo.f1coders.schoolbell.api.SchoolApi;
import demo.f1coders.schoolbell.database.MenuStore;
import demo.f1coders.schoolbell.model.ReportContainer;
import demo.f1coders.schoolbell.model.SerializableRecord;
import demo.f1coders.schoolbell.parser.AppUtils;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.Calendar;

public class IDCardFormActivity extends AppCompatActivity {


    public Toolbar toolbar;
    MenuStore cardDatabase;
    PrefsStore sessionManager;
    ImageView schoolImage;
    Button generateButton, verifyButton;
    EditText otpEditText, admissionNumberEditText;
    TextView dobTextView;

    /**
     * These stay empty until resendOtp succeeds. Because empty inputs are rejected before the
     * comparisons, verification cannot pass until these have been filled.
     */
    String expectedOtp = "";
    String expectedDob = "";
    String expectedAdmissionNumber = "";

    LinearLayout cardLayout, buttonLayout;


    /**
     * Reset to today's date each time the picker is opened, so they only seed the dialog's
     * starting date.
     */
    private int selectedYear, selectedMonth, selectedDay;


    /**
     * Offline, this shows a toast and sends nothing.
     */
    public void fetchAndOpenCard() {

        if (NetworkHelper.isOnline(getApplicationContext())) {
            // Create Retrofit Service
            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            AppUtils.showProgress("Please wait", IDCardFormActivity.this);
            SchoolApi apiService = ApiClient.createServiceWithPrefs(SchoolApi.class, getApplicationContext());
            apiService.verifyDevice(sessionManager.getStudDetId(), deviceId, new Callback<SerializableRecord>() {
                @Override
                public void success(SerializableRecord cardData, Response response) {
                    AppUtils.dismissProgress();

                    // Any status other than the exact string "Success" leaves the user on the form
                    // with no message, since the dialog has already been dismissed.
                    if (cardData.getStatus().equals("Success")) {
                        cardDatabase.open();
                        Gson gson = new Gson();
                        // An existing stored card is kept and this response is discarded.
                        // IDCardActivity's fetch, by contrast, deletes the stored card first.
                        if (!cardDatabase.hasMenuCard()) {

                            // Convert Java object to JSON string
                            String jsonString = gson.toJson(cardData, SerializableRecord.class);
                            cardDatabase.insertCardJson(jsonString, AppUtils.currentDateTime());
                        }

                        cardDatabase.close();
                        Intent intent = new Intent(IDCardFormActivity.this, IDCardActivity.class);
                        startActivity(intent);
                        // Finishing this activity removes the form from the back stack, so Back
                        // from the card does not return to it.
                        finish();
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    AppUtils.dismissProgress();
                }
            });
        } else {
            Toast.makeText(IDCardFormActivity.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Despite its name, this fetches the expected OTP, date of birth and admission number used by
     * the verify button. When offline it does nothing and shows no message.
     */
    public void resendOtp() {

        if (NetworkHelper.isOnline(getApplicationContext())) {

            String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            AppUtils.showProgress("Please wait", IDCardFormActivity.this);
            // Create Retrofit Service
            SchoolApi apiService = ApiClient.createServiceWithPrefs(SchoolApi.class, getApplicationContext());



            apiService.getStudentCards(
                    sessionManager.getStudDetId(),
                    deviceId,
                    new Callback<ReportContainer>() {
                        @Override
                        public void success(ReportContainer reportContainer, Response response) {
                            // On success

                            AppUtils.dismissProgress();
                            // The success test reads the container's title, compared exactly and
                            // case-sensitively with "Success".
                            if (reportContainer.getTitle().equals("Success")) {


                                // set details for student
                                for (int i = 0; i < reportContainer.getSection().getFields().size(); i++) {
                                    // Fields are matched by label. Unknown labels are ignored, and
                                    // a repeated label overwrites the earlier value.
                                    String type = reportContainer.getSection().getFields().get(i).getLabel();
                                    String value = reportContainer.getSection().getFields().get(i).getValue();

                                    switch (type) {
                                        case "otp":
                                            expectedOtp = value;
                                            break;
                                        case "dob":
                                            expectedDob = value;
                                            break;
                                        case "admission_number":
                                            expectedAdmissionNumber = value;
                                            break;
                                    }
                                }
                                // The form is revealed only after the expected values are in
                                // place.
                                cardLayout.setVisibility(View.VISIBLE);

                            } else{
                                // The button layout is shown again so the user can retry, and the
                                // form is hidden.
                                buttonLayout.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.GONE);
                              Toast.makeText(IDCardFormActivity.this, "Please Try Again!!!", Toast.LENGTH_SHORT).show();
                            }


                        }

                        // On failure the fields keep whatever a previous call stored, and the form
                        // visibility is unchanged.
                        @Override
                        public void failure(RetrofitError error) {
                            // On failure
                            AppUtils.dismissProgress();

                        }

                    }
            );

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_card_form_fragment);

        cardDatabase = new MenuStore(this);
        sessionManager = new PrefsStore(this);

        schoolImage = findViewById(R.id.imgSchool);

        otpEditText = findViewById(R.id.edtOtp);
        dobTextView = findViewById(R.id.edtDOB);
        admissionNumberEditText = findViewById(R.id.edtAddmissionNumber);

        verifyButton = findViewById(R.id.btnVerify);
        generateButton = findViewById(R.id.btnGenerateCard);

        buttonLayout = findViewById(R.id.btnLayout);
        cardLayout = findViewById(R.id.cardLayout);

        // Load school image using Picasso
        RequestCreator requestCreator = Picasso.get().load(sessionManager.getSchoolImage());
        // The placeholder shows until the image stored in PrefsStore loads.
        requestCreator.placeholder(R.drawable.splash_logo_thumb
        );
        requestCreator.into(schoolImage);


        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("ID Card");
        setSupportActionBar(toolbar);


        // Date picker
        dobTextView.setOnClickListener(v -> {


            // The dialog opens on today's date each time.
            final Calendar calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

            // Show DatePickerDialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // Format the selected date as dd-MM-yyyy
                    String monthFormatted = (month + 1) < 10 ? "0" + (month + 1) : String.valueOf(month + 1);

                    // DatePicker months are zero-based, hence the +1, and the day and month are
                    // padded to two digits. For example, day 5 with month index 2 gives "05-03-"
                    // followed by the year. The server's date of birth must use this same
                    // dd-MM-yyyy form to match.
                    dobTextView.setText((dayOfMonth < 10 ? "0" : "") + dayOfMonth + "-" + monthFormatted + "-" + year);
                }
            }, selectedYear, selectedMonth, selectedDay
            );
            datePickerDialog.show();
        });


        // Only the first failing check shows a toast. Empty-input checks come first, then the
        // comparisons in OTP, date of birth, admission number order.
        verifyButton.setOnClickListener(v -> {


            if (otpEditText.getText().toString().equals("")) {
                Toast.makeText(IDCardFormActivity.this, "Please enter OTP", Toast.LENGTH_SHORT).show();
            } else if (dobTextView.getText().toString().equals("")) {
                Toast.makeText(IDCardFormActivity.this, "Please select date of of birth", Toast.LENGTH_SHORT).show();

            } else if (admissionNumberEditText.getText().toString().equals("")) {
                Toast.makeText(IDCardFormActivity.this, "Please enter admission number.", Toast.LENGTH_SHORT).show();

            } else if (!otpEditText.getText().toString().equals(expectedOtp)) {
                // The comparisons are exact: case-sensitive and untrimmed, so a trailing space
                // fails.
                Toast.makeText(IDCardFormActivity.this, "OTP not verify.", Toast.LENGTH_SHORT).show();

            } else if (!dobTextView.getText().toString().equals(expectedDob)) {
                Toast.makeText(IDCardFormActivity.this, "Date of birth not verify.", Toast.LENGTH_SHORT).show();

            } else if (!admissionNumberEditText.getText().toString().equals(expectedAdmissionNumber)) {
                Toast.makeText(IDCardFormActivity.this, "Admission number not verify.", Toast.LENGTH_SHORT).show();

            } else {
                // Reached only when all three inputs equal the values from the last successful
                // resendOtp.
                fetchAndOpenCard();
            }

        });


        generateButton.setOnClickListener(v -> {


            // Each tap makes a new request and overwrites the expected values.
            resendOtp();

        });

    }
}
