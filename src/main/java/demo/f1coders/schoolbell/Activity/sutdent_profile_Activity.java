/*
 * Shows the student profile screen. onCreate reads each displayed value from the shared
 * preferences file named by Constants.prefName and fills the text views. It also loads two images
 * asynchronously with Picasso: the school logo into the toolbar and the student photo into the
 * profile image. The logo callback only switches the action bar to show the logo and an up arrow
 * once the bitmap arrives, so on failure the bar keeps just its title. Any options menu selection
 * closes the screen.
 */
package demo.f1coders.schoolbell.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.Constants;

public class sutdent_profile_Activity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Both URLs are read from preferences in onCreate; profileImageUrl also decides whether the
     * photo is requested at all.
     */
    String schoolLogoUrl,profileImageUrl;

    TextView studentNameText,classSectionText,rollNumberText,registrationNumberText;
    TextView classTeacherText,mobileText,emailText;
    ImageView profileImage;
    TextView schoolNameText,admissionNumberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);

        toolbar = (Toolbar)findViewById(R.id.toolbar);


        SharedPreferences logoPrefs = getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        schoolLogoUrl = logoPrefs.getString("schoollogoUrl","");

        toolbar = (Toolbar)this.findViewById(R.id.toolbar);

        toolbar.setTitle(" Student Profile");
        // Makes the toolbar the action bar, which is what the logo callback later configures
        // through getSupportActionBar.
        setSupportActionBar(toolbar);

//school logo set in action bar
        RequestCreator requestCreator = Picasso.get().load(schoolLogoUrl);
        // Scales the logo to 70x70 pixels before delivery, so the action bar receives a small
        // fixed-size bitmap instead of the full image.
        requestCreator.resize(70,70);
        // Picasso calls these methods on the main thread once loading ends, so the action bar can
        // be changed directly inside them.
        requestCreator.into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
                getSupportActionBar().setLogo(drawable);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
               getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // On failure nothing changes, leaving the action bar with the title only and no logo
            // or up arrow.
            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {

            }

            @Override
            public void onPrepareLoad(Drawable drawable) {

            }
        });

        //student name
        studentNameText = (TextView)findViewById(R.id.studentnameid);
classSectionText = (TextView)findViewById(R.id.class_and_devision);
        rollNumberText = (TextView)findViewById(R.id.Roll_Number_id);
        registrationNumberText = (TextView) findViewById(R.id.Registration_number_id);
        classTeacherText = (TextView) findViewById(R.id.class_teacher_id);
        mobileText = (TextView)findViewById(R.id.mobile_number_id);
        emailText = (TextView)findViewById(R.id.emaiid_id);
        profileImage = (ImageView)findViewById(R.id.profile_image);
        schoolNameText = (TextView)findViewById(R.id.schoolnameid);
        admissionNumberText = (TextView)findViewById(R.id.SchoolAdmissionNUmber);

        // Reads the same preferences file as logoPrefs. Each getString falls back to an empty
        // string when its key is missing, so an absent field shows only its label prefix.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        rollNumberText.setText(""+sharedPreferences.getString("Studentrollnumber",""));
        registrationNumberText.setText(""+sharedPreferences.getString("StudentPRN",""));
        classTeacherText.setText(""+sharedPreferences.getString("Studentclassteacher",""));
        mobileText.setText("Parents Contact no :"+sharedPreferences.getString("Studentcontact",""));
        emailText.setText("Email id :"+sharedPreferences.getString("Studentemailid",""));
        studentNameText.setText(""+sharedPreferences.getString("studentname",""));
        // For example, class "8" and section "B" render as "Class  8 (B) ".
        classSectionText.setText("Class  "+sharedPreferences.getString("Studentclass","")+" ("+sharedPreferences.getString("Studentsection","")+") ");
        profileImageUrl = sharedPreferences.getString("Studentprofileimages","");

        schoolNameText.setText(""+sharedPreferences.getString("Schoolname",""));
        admissionNumberText.setText(""+sharedPreferences.getString("SchoolAdmissionNo",""));

// Skips loading only when the stored value is the text "null", in any case. Otherwise the profile
// placeholder stays visible until the download completes.
if (!profileImageUrl.equalsIgnoreCase("null")) {
    RequestCreator profileImageRequest = Picasso.get().load(profileImageUrl);
    profileImageRequest.placeholder(R.drawable.profile);
    profileImageRequest.into(profileImage);
}
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profilemenu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item, including the up arrow enabled by the logo callback, finishes the activity
        // and returns to the previous screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
