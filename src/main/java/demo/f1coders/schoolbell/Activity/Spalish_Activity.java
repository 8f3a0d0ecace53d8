/*
 * Splash screen that prepares stored settings during a fixed wait and then sends the user either
 * to the main screen or to login. It writes "null" under "AlarmServicedate" and copies the
 * "schoolurl" preference into PrefsStore as the base URL. It then fires an asynchronous
 * school-details request that can update the stored label name. It also paints a background
 * fetched with Glide from PrefsStore's splash URL. After the delay, a stored student name decides
 * which screen comes next.
 */
package demo.f1coders.schoolbell.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.api.ApiClient;
import demo.f1coders.schoolbell.api.SchoolApi;
import demo.f1coders.schoolbell.model.LabelContainer;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.PrefsStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Spalish_Activity extends AppCompatActivity {
    PrefsStore apiConfig;
    /**
     * Time before leaving the splash screen, in milliseconds: 5000 means 5 seconds.
     */
    private static int splashDelayMs = 5000;
    LinearLayout backgroundLayout;
    String studentName;
    String backgroundUrl;

    /**
     * Runs asynchronously. The label name is stored only when the reply's status equals "Success"
     * exactly, with case counting. Failures are ignored, so the stored label keeps its previous
     * value.
     */
    public void loadSchoolDetails() {
        SchoolApi schoolApi = ApiClient.createService(SchoolApi.class, getApplicationContext());
        schoolApi.getAllStudents(new Callback<LabelContainer>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(LabelContainer labelContainer, Response response) {
                if (labelContainer.getStatus().equals("Success")) {
                    Spalish_Activity.this.apiConfig.setLabelName(labelContainer.getData().getLabelName());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spalish_screen);
        this.apiConfig = new PrefsStore(this);
        this.backgroundLayout = findViewById(R.id.backLin);
        LinearLayout veryBackgroundLayout = findViewById(R.id.backLoo);
        System.out.println("In Splash Screen");
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE).edit();
        editor.putString("AlarmServicedate", "null");
        editor.apply();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        this.studentName = sharedPreferences.getString("studentname", "");
        Log.d("cheakstudent", this.studentName);
        this.apiConfig.setBaseUrl(sharedPreferences.getString("schoolurl", ""));
        loadSchoolDetails();
        this.backgroundUrl = this.apiConfig.getSplash();
        // An empty splash URL skips Glide, and the layout keeps its own background.
        if (!this.backgroundUrl.equals("")) {
            Glide.with(this).load(this.backgroundUrl).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Spalish_Activity.this.backgroundLayout.setBackground(resource);
                }
            });
        }
        // The Handler is created on the main thread, so the runnable runs there after the delay. A
        // non-empty student name, compared ignoring case against "", leads to Nevagation_Activity,
        // and an empty one leads to login. finish() then takes the splash off the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                if (!Spalish_Activity.this.studentName.equalsIgnoreCase("")) {
                    intent = new Intent(Spalish_Activity.this, Nevagation_Activity.class);
                } else {
                    intent = new Intent(Spalish_Activity.this, login.class);
                }
                Spalish_Activity.this.startActivity(intent);
                Spalish_Activity.this.finish();
            }
        }, splashDelayMs);
    }
}
