/*
 * Runs the app's main screen: a navigation drawer whose items either swap a fragment into the
 * frame container or start another activity, plus a toolbar with a notification badge and a small
 * pop-up list. onCreate reads the stored student details from shared preferences to fill the
 * drawer header. It then sets the drawer's item visibility from a Retrofit call, or from JSON
 * cached in MenuStore when offline, and starts background tasks for the bus location, fee
 * submission and store version. The first screen is chosen from a launch URI's "module" parameter
 * or a "web_key" extra. The static currentMenuIndex records which screen is shown and drives the
 * back button and the home option. The badge count is fetched when the options menu is built and
 * again on each broadcast caught by the receiver registered in onResume.
 */
package demo.f1coders.schoolbell.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import demo.f1coders.schoolbell.MyReceiver;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.api.ApiClient;
import demo.f1coders.schoolbell.api.SchoolApi;
import demo.f1coders.schoolbell.database.MenuStore;
import demo.f1coders.schoolbell.fragments.AlmanacFragment;
import demo.f1coders.schoolbell.fragments.AttendanceFragment;
import demo.f1coders.schoolbell.fragments.CircularsFragment;
import demo.f1coders.schoolbell.fragments.DashboardFragment;
import demo.f1coders.schoolbell.fragments.ExamTimetableFragment2;
import demo.f1coders.schoolbell.fragments.ExtraCurricularFragment2;
import demo.f1coders.schoolbell.fragments.FeeChoosePlanFragment;
import demo.f1coders.schoolbell.fragments.GroomingReportFragment;
import demo.f1coders.schoolbell.fragments.HolidayListFragment;
import demo.f1coders.schoolbell.fragments.HomeworkFragment;
import demo.f1coders.schoolbell.fragments.MarksheetTabsFragment;
import demo.f1coders.schoolbell.fragments.NotificationFragment;
import demo.f1coders.schoolbell.fragments.ReportTabsFragment;
import demo.f1coders.schoolbell.fragments.StudentInOutFragment;
import demo.f1coders.schoolbell.fragments.StudyMaterialFragment;
import demo.f1coders.schoolbell.fragments.SurveyFragment;
import demo.f1coders.schoolbell.model.ItemContainer;
import demo.f1coders.schoolbell.parser.CloseDialog;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.task.VersionChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Nevagation_Activity extends AppCompatActivity {
    /**
     * Opened just before and closed just after each use: in logout, loadStudentData, the offline
     * branch of onCreate and the IDCARD drawer case.
     */
    MenuStore databaseHelper;
    /**
     * Source of the login id, base URL, profile photo URL, fee number and fee-plan flag; logout
     * blanks its credential fields.
     */
    PrefsStore sessionManager;
    /**
     * Static, so one value is shared by every instance and outlives this one. 0 means the
     * dashboard; the other values used here match the drawer positions that the same branch marks
     * checked. onBackPressed and the home option both branch on it. Branches that only start
     * another activity, such as DAILY_TIME_TABLE or HOMEWORK, leave it unchanged.
     */
    public static int currentMenuIndex;

    /**
     * Public so other code can set the title; most navigation branches here reset it to the chosen
     * screen's name.
     */
    public Toolbar toolbar;
    TextView teacherNameView, studentNameView, classDivisionView;
    public NavigationView navigationView;
    LinearLayout headerLayout;
    /**
     * Pop-up panel holding filterList; the badge button toggles it, a tap on the overlay hides it,
     * and most navigation branches make it INVISIBLE.
     */
    public LinearLayout filterLayout;
    RelativeLayout badgeLayout, overlayLayout;
    TextView notificationBadge;
    ListView filterList;
    /**
     * Raw pixel size of the default display, read once in onCreate and passed to the logout and
     * close dialogs for sizing.
     */
    public int screenWidth, screenHeight;
    NetworkHelper networkUtil;
    /**
     * Holds the dialog built by showLogoutDialog so its button listeners can dismiss it; a new one
     * replaces it on each call.
     */
    Dialog logoutDialog;
    /**
     * Created in onCreate; BusLocationTask dismisses it and NotificationCountTask sets its
     * message.
     */
    ProgressDialog progressDialog;
    /**
     * Read from the "Studentdetailid" preference with "" as default, and sent to all three
     * background tasks as student_details_id.
     */
    String studentDetailId;
    String studentId;
/**
 * Read from "Studentclassid" and "StudentSectionid" (default ""), then sent as the first two
 * arguments of FeeSubmissionTask.
 */
String classId,sectionId;
    Context dialogContext;
    /**
     * profilePhotoUrl comes from the session store and goes into the drawer header image;
     * profileImageUrl and schoolLogoUrl come from shared preferences and feed the circular profile
     * image and the toolbar logo.
     */
    String profilePhotoUrl,profileImageUrl,schoolLogoUrl;
    ImageView menuImage;
    /**
     * Assigned only at the end of onCreate; the drawer item listener dereferences it, which works
     * because selections arrive after onCreate has returned.
     */
    private DrawerLayout drawerLayout;
    /**
     * Keeps "Notfound" unless FeeSubmissionTask reads a submission id; in this class it is only
     * logged.
     */
    String feeSubmissionId="Notfound";
    CircleImageView profileImage;
    /**
     * Drawer item at position 12, with its title captured once in onCreate; NotificationCountTask
     * writes that captured title back when it shows a count.
     */
    MenuItem reportCardMenuItem;
    String reportCardMenuTitle;

    /**
     * Created in onCreate; rateApp needs it to be set.
     */
    ReviewManager reviewManager;
    ReviewInfo reviewInfo;
    /**
     * Both set inside the version checker's onPostExecute and compared there as plain strings.
     */
    String storeVersion,appVersion;
    /**
     * Kept as a field so onDestroy can cancel it.
     */
    VersionChecker versionChecker;
    /**
     * Null until the first onResume; the null check there keeps it from being registered twice,
     * and onDestroy unregisters it only if it exists.
     */
    MyReceiver notificationReceiver;

    /**
     * In-app review in two asynchronous steps: requestReviewFlow yields a ReviewInfo, which must
     * then be handed to launchReviewFlow together with this activity. A failed request shows the
     * "In-App Request Failed" toast; a failed launch shows "Rating Failed". It is only reached
     * from the reviewrating option, which onCreateOptionsMenu hides.
     */
    private void rateApp() {
        Task<ReviewInfo> reviewFlow = reviewManager.requestReviewFlow();
        reviewFlow.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                // An unsuccessful request does nothing in this listener; the failure listener
                // registered below reports it.
                if (request.isSuccessful()) {
                    reviewInfo = request.getResult();
                    // launchReviewFlow needs an Activity to show its UI over, so the enclosing
                    // activity is passed rather than the application context.
                    Task<Void> flow = reviewManager.launchReviewFlow(Nevagation_Activity.this,reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(Nevagation_Activity.this, "Rating Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The Play review flow completes whether or not a review was actually
                            // left, so completion only prints a line.
                            System.out.println("Review Completed, Thank You!");
                        }
                    });

                }
            }
        });
        reviewFlow.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(Nevagation_Activity.this, "In-App Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Shows or hides each drawer item named by a menu entry's key; status "0" hides it. */
    private void applyMenu(List<ItemContainer.MenuEntry> menuList) {
        for (ItemContainer.MenuEntry entry : menuList) {
            // Each key is turned into a view id by resource name. Example: key "FEE" with status
            // "0" hides R.id.FEE, and any other status, such as "1", shows it. A key with no
            // matching id gives 0, findItem returns null, and the entry is skipped.
            MenuItem item = navigationView.getMenu().findItem(getResources().getIdentifier(entry.getMenuKey(), "id", getPackageName()));
            if (item != null) item.setVisible(!entry.getMenuStatus().equals("0"));
        }
    }

    //---------------------- For Dynamic Permission in Android Device -----------------------

    String [] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code passed to requestPermissions in onCreate.
     */
    int PERMISSION_ALL = 1;

    /**
     * Returns false at the first permission that is not granted. Below API 23 (M), or when context
     * or permissions is null, the check is skipped and true is returned; an empty array also gives
     * true.
     */
    public static boolean hasPermissions(Context context,  String ... permissions)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null)
        {
            for (String permission : permissions)
            {
                if (ContextCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Builds a fresh untitled dialog with a transparent background on each call and returns it
     * after showing it. The size is set after show(). Example: width 1080 gives (1080 / 9.7) * 8 ≈
     * 890 px, and height 1920 gives 1920 / 3.6 ≈ 533 px after truncation to int.
     */
    @SuppressLint("RestrictedApi")
    public Dialog showLogoutDialog(Context context, int width, int height) {
        dialogContext = context;
        logoutDialog = new Dialog(dialogContext);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // With both cancel flags off, back presses and outside taps do nothing; only the two
        // buttons close the dialog.
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.setCancelable(false);
        logoutDialog.setContentView(R.layout.dialog_logout_application);


        // By the listeners below, btnConnect acts as the cancel button and btnOk performs the
        // logout.
        Button cancelButton = (Button) logoutDialog.findViewById(R.id.btnConnect);

        Button logoutButton = (Button) logoutDialog.findViewById(R.id.btnOk);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialog.dismiss();
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order matters: the dialog goes first, then the cached menu and stored
                // credentials are cleared, and only then is the login screen started and this
                // activity finished.
                logoutDialog.dismiss();
                // The menu store is opened and closed around clearMenuHideAll(). Cached menu JSON and any
                // stored ID card entry go with it.
                databaseHelper.open();
                databaseHelper.clearMenuHideAll();
                // The logged-in flag, login id, password and school code are blanked in the
                // session store.
                sessionManager.setLoggedIn(false);
                sessionManager.setLoginId("");
                sessionManager.setPassword("");
                sessionManager.setSchoolCode("");
                databaseHelper.close();
                sessionManager.setStudentName("");
                sessionManager.setMobileNumber("");
                SharedPreferences preferences = Nevagation_Activity.this.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The name is written as an empty string rather than removed. A later read of
                // "studentname" returns "", as its default does, so the header's toString() in
                // onCreate still has a value.
                editor.putString("studentname", "");
                editor.apply();
                // finish() right after starting login removes this activity from the back stack,
                // so back from login does not return here.
                Intent loginIntent=new Intent(Nevagation_Activity.this,login.class);
                startActivity(loginIntent);
                finish();
                // The toast uses the application context because this activity is already
                // finishing.
                Toast.makeText(getApplication(), "logout successfully", Toast.LENGTH_LONG).show();
            }
        });




        // Centres the dialog window; the attributes object belongs to the window, so no separate
        // set call is made.
        WindowManager.LayoutParams wmlp = logoutDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        logoutDialog.show();
        Window window = logoutDialog.getWindow();
        // The width and height come from the caller's screen size, as in the example above.
        window.setLayout((int) ((width / 9.7) * 8), (int) (height / 3.6));
        return logoutDialog;
    }

    /**
     * Asks the server for the drawer's menu list for the stored login id. On a "Success" status
     * the whole response is serialised back to JSON with Gson and cached, so the offline branch of
     * onCreate can replay it, and the visibility is then applied to the drawer. A failure or any
     * other status leaves both the cache and the drawer unchanged.
     */
    public void loadStudentData(){

        sessionManager.getLoginId();
        ApiClient.createService(SchoolApi.class,this).getStudentMenu(sessionManager.getLoginId(), new Callback<ItemContainer>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(ItemContainer model, Response response) {

                if (model.getStatus().equals("Success")) {
                    databaseHelper.open();
                    Gson gson = new Gson();
                    // Any earlier cached menu row is deleted before the new JSON is inserted.
                    if (databaseHelper.hasMenuHide()) {
                        databaseHelper.deleteMenuHide();
                    }
                    String body = gson.toJson(model, ItemContainer.class);
                    databaseHelper.insertMenuJson(body);
                    databaseHelper.close();
                    // Runs after the store is closed, since applyMenu only touches the drawer's
                    // menu items.
                    applyMenu(model.getData().getMenuList());
                }
            }
        });

    }

    /**
     * On the dashboard (index 0), back stores an alarm date and time in preferences and shows the
     * close dialog. On any other screen, back returns to the dashboard instead of leaving.
     * super.onBackPressed is not called in either branch, so the default finish never runs here.
     */
    @Override
    public void onBackPressed() {
        if (Nevagation_Activity.currentMenuIndex == 0) {



            // Both formats use the same pattern. Calendar.add carries across month and year ends,
            // so two days after the last day of a month gives the 2nd of the next month.
            final SimpleDateFormat destinationFormat = new SimpleDateFormat("dd/MM/yyyy");
            final SimpleDateFormat modifyDate = new SimpleDateFormat("dd/MM/yyyy");

            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            Log.d("currentdate",destinationFormat.format(c.getTime()));
            c.add(Calendar.DATE, 2); // two days from today
            Log.d("addthetowdays",modifyDate.format(c.getTime()));
            final String formattedDate = modifyDate.format(c.getTime());
            SharedPreferences preferences = Nevagation_Activity.this.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Saved as "dd/MM/yyyy" text under "AlarmServicedate", beside the fixed string "21"
            // under "AlarmServicetime".
            editor.putString("AlarmServicedate",formattedDate);
            editor.putString("AlarmServicetime","21");
            editor.apply();

            // The close dialog is sized from the screen dimensions read in onCreate.
            new CloseDialog(this).showCloseDialog(Nevagation_Activity.this, screenWidth, screenHeight);

        } else {
            // Replaces whatever fragment is in the frame with a new dashboard, then realigns the
            // title, the checked drawer item and the index.
            DashboardFragment dashboardFragment = new DashboardFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame, dashboardFragment);
            transaction.commit();
            toolbar.setTitle("  SchoolBellQ*");
            navigationView.getMenu().getItem(0).setChecked(true);
            currentMenuIndex = 0;
        }
    }

    /**
     * Data URI of the launching intent, captured at the start of onCreate and read later to choose
     * the first screen.
     */
    Uri launchUri=null;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_navagation);
        launchUri = getIntent().getData();
        sessionManager = new PrefsStore(Nevagation_Activity.this);
        databaseHelper = new MenuStore(this);

        // The request is asynchronous; onCreate carries on without waiting for the user's answer.
        if (!hasPermissions(this,permissions))
        {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_ALL);
        }


        networkUtil = new NetworkHelper(getApplicationContext());
        networkUtil = new NetworkHelper(getApplicationContext());
        // init() is called on the helper built from the application context; the availability
        // checks below use the static isNetworkAvailable.
        networkUtil.init();

        filterLayout = (LinearLayout) findViewById(R.id.filter_lay);
        overlayLayout = (RelativeLayout) findViewById(R.id.Relativelayoutnewid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        SharedPreferences preferences = Nevagation_Activity.this.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        // Default coordinate strings are written on every start; BusLocationTask may overwrite
        // them later with values from the server.
        SharedPreferences.Editor editor = preferences.edit();
editor.putString("lattitudeString","20.593684");
editor.putString("longitudeString","78.96288");
editor.apply();

        /////// For In App Review -------------------------------------------

        reviewManager = ReviewManagerFactory.create(this);

        // A tap on the overlay around the pop-up list hides the panel.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLayout.setVisibility(View.INVISIBLE);
            }
        });
        filterList = (ListView) findViewById(R.id.filter_list);
        // Pixel size of the default display, used only to size dialogs.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        progressDialog = new ProgressDialog(this);
        badgeLayout = (RelativeLayout) findViewById(R.id.badge_layout1);
        navigationView = (NavigationView) findViewById(R.id.navigationviewid);
        // The header is inflated in code, so its views must be looked up on headerLayout rather
        // than on the activity.
        headerLayout = (LinearLayout) navigationView.inflateHeaderView(R.layout.header);
         menuImage = (ImageView) headerLayout.findViewById(R.id.menuImg);
        profilePhotoUrl= sessionManager.getProfilePhotoUrl();

                // The header photo is requested from Glide only for a non-empty URL; otherwise the
                // layout's own image stays.
                if (!profilePhotoUrl.equals("")) {
                    Glide.with(Nevagation_Activity.this)
                            .load(profilePhotoUrl)
                            .into(menuImage);
                }

        // Position 0 opens notifications and position 1 opens Bus_Bording_Activity, as the click
        // listener further down shows.
        String filterItems[] = {"Notification","Movement Manager"};
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, filterItems);
        filterList.setAdapter(arrayAdapter);


        profileImage = (CircleImageView) headerLayout.findViewById(R.id.profile_image_header);
        studentNameView = (TextView) headerLayout.findViewById(R.id.studentname_header);
        classDivisionView = (TextView) headerLayout.findViewById(R.id.class_and_devision_header);
        teacherNameView = (TextView) headerLayout.findViewById(R.id.Class_Teacher_Name_header);


        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        String studentName = prefs.getString("studentname", "");
        String studentClass = prefs.getString("Studentclass", null);
        String studentSection = prefs.getString("Studentsection", null);
        // Example: class "5" and section "A" give "Class  5 (A". A missing preference is null, and
        // concatenation turns it into the text "null".
        String classSectionText = "Class  " + studentClass +" (" +  studentSection;
        String schoolName =  prefs.getString("Schoolname", null);
        studentId=   prefs.getString("Studentid","");
        studentDetailId= prefs.getString("Studentdetailid","");

         profileImageUrl= prefs.getString("Studentprofileimages","");
        schoolLogoUrl=  prefs.getString("schoollogoUrl","");


         classId =  prefs.getString("Studentclassid","");
         sectionId = prefs.getString("StudentSectionid","");

        String changefeeplan= prefs.getString("ChangeFeePlan","");

        System.out.println("**** Shared Preference data : " + studentName);


        // The title is set before setSupportActionBar so the toolbar shows it once it becomes the
        // action bar.
        toolbar.setTitle("  SchoolBellQ*");
        setSupportActionBar(toolbar);
        // Header menu

        studentNameView.setText(studentName.toString());
        classDivisionView.setText(classSectionText);
        teacherNameView.setText(schoolName);

        sessionManager.getBaseUrl();
        // When the session reports a fee-plan change, FeePlan_Change is started on top right away;
        // the rest of onCreate still runs behind it.
        if (sessionManager.hasChangeFeePlan()) startActivity(new Intent(this, FeePlan_Change.class));



        // The school logo is loaded at 90×90 into a hand-written Target whose only working
        // callback is onResourceReady. getSupportActionBar() is non-null there because
        // setSupportActionBar ran above.
        Glide.with(Nevagation_Activity.this)
                .load(schoolLogoUrl)
                .apply(new RequestOptions().override(90,90))
                .into(new Target<Drawable>() {
                    @Override
                    public void onLoadStarted(Drawable errorDrawable) {
                    }
                    @Override
                    public void setRequest(Request request) {
                    }
                    @Override
                    public void getSize(SizeReadyCallback cb) {
                    }
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Puts the loaded drawable in the action bar's logo slot.
                        getSupportActionBar().setLogo(resource);
                    }

                    @Override
                    public void removeCallback(SizeReadyCallback cb) {
                    }
                    @Override
                    public void onDestroy() {
                    }


                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

        // When online, both branches call loadStudentData; the stored fee number only changes
        // which line is printed.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            String feenumber = sessionManager.getFeeNumber();
            if(feenumber.equals("")) {
                System.out.println("First Web Service Call");
                loadStudentData();
            }else {
                if( NetworkHelper.isNetworkAvailable(getApplicationContext())){
                    System.out.println("Second Web Service Call");
                    loadStudentData();
                }
            }
        }else {
            // Offline, the drawer is rebuilt from cached rows. Each row is parsed in turn; a row
            // whose JSON fails to parse or apply throws, and the loop moves to the next row. The
            // first row that succeeds ends the loop. Example: row 1 throws, moveToNext succeeds,
            // continue; row 2 parses, applyMenu runs, break. If every row fails, nothing is
            // applied.
            System.out.println("Fetching Data From Database");
            databaseHelper.open();
            Cursor cursor = databaseHelper.getMenuHideCursor();
            Log.e("TAG", "---->DB Cursor data === " + cursor.getCount());
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.moveToFirst()) {
                    while (true) {
                        try {
                            Gson gson = new Gson();
                            // The cached menu is read from the "menu_json" column and parsed back
                            // into ItemContainer.
                            ItemContainer itemContainer = gson.fromJson(cursor.getString(cursor.getColumnIndex("menu_json")), ItemContainer.class);
                            applyMenu(itemContainer.getData().getMenuList());
                        } catch (Exception e) {
                            if (!cursor.moveToNext()) {
                                break;
                            }
                            continue;
                        }
                        break;
                    }
                }
            }
            // The store is closed whether or not any row was applied.
            databaseHelper.close();
        }



        // Connectivity is checked again; the bus and fee tasks run only online, and otherwise only
        // a toast appears.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            System.out.println("Always Run");
            // Argument order must match doInBackground: args[0] becomes student_details_id and
            // args[1] becomes student_id.
            new BusLocationTask().execute(studentDetailId, studentId);
            // The four values become class_id, section_id, student_details_id and change_fee_plan,
            // with "2" sent as the last.
            new FeeSubmissionTask().execute(classId,sectionId,studentDetailId,"2");
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }



        // The image is skipped only when the stored URL is the literal text "null". The "" default
        // is loaded as no path, which shows the placeholder.
        if (!profileImageUrl.equalsIgnoreCase("null")){
            RequestCreator requestCreator = Picasso.get()
                    .load(profileImageUrl.isEmpty() ? null : profileImageUrl);
            // The profile drawable stands in while the image loads.
            requestCreator.placeholder(R.drawable.profile);
            requestCreator.into(profileImage);
        }


        // A tap on the header photo opens sutdent_profile_Activity.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Nevagation_Activity.this,sutdent_profile_Activity.class);
                startActivity(intent);
            }
        });

        //----------------- Check Application Version and playstore version ------


        // The store version is fetched in the background; the comparison below runs when it
        // arrives.
        versionChecker = new VersionChecker() {
            // Runs on the main thread once the background check returns. If reading the package
            // info throws NameNotFoundException, appVersion keeps its earlier value. Any mismatch,
            // including a null store result, opens the update dialog.
            @Override
            protected void onPostExecute(String result) {
             storeVersion =  result;
            System.out.println("System Play store Version :- " + storeVersion);
try {
 appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    System.out.println("System App Version :- " + appVersion);
} catch (PackageManager.NameNotFoundException e) {
    e.printStackTrace();
}

        if (appVersion.equals(storeVersion)) {
            Log.e("TAG", "Version is same");

        } else {
            Log.e("TAG", "Version is not same");
            // LATER only dismisses the dialog; UPDATE opens the store's details page for this
            // app's package with ACTION_VIEW, then dismisses.
            MaterialStyledDialog.Builder updateDialog = new MaterialStyledDialog.Builder(Nevagation_Activity.this);
            updateDialog.setTitle("New Version Available");
            updateDialog.setDescription("Please, update app to new version to continue using");
            updateDialog.setPositiveText("UPDATE");
            updateDialog.setNegativeText("LATER");
            updateDialog.setHeaderDrawable(R.drawable.header);
            updateDialog.setHeaderColor(R.color.colorPrimary);
            updateDialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    });
            updateDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "demo.f1coders.schoolbell"));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
            updateDialog.show();
        }
            }
        };
        // THREAD_POOL_EXECUTOR lets the version check run alongside the tasks started with
        // execute(), which share one serial executor on current Android versions.
        versionChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // Picks the first screen from the URI's "module" value. Each known value swaps in its
        // fragment, sets the title, checks that drawer position, records currentMenuIndex and
        // hides the pop-up panel. Example: module "survey" loads SurveyFragment and sets item 13
        // and index 13. An unknown value, a missing parameter or no URI at all loads the dashboard
        // with index 0.
        if(launchUri != null) {
            if (launchUri.getQueryParameter("module") != null) {
                if (launchUri.getQueryParameter("module").equals("fee_module")) {
                    Log.e("TAG", "NAVEEd : Id = " + launchUri.getQueryParameter("module"));
                    FeeChoosePlanFragment feeChoosePlanFragment = new FeeChoosePlanFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, feeChoosePlanFragment);
                    transaction.commit();
                    toolbar.setTitle("  Fee");
                    navigationView.getMenu().getItem(11).setChecked(true);
                    currentMenuIndex = 11;
                    filterLayout.setVisibility(View.INVISIBLE);
                } else if (launchUri.getQueryParameter("module").equals("survey")) {
                    SurveyFragment surveyFragment = new SurveyFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, surveyFragment);
                    transaction.commit();
                    toolbar.setTitle("  Survey");
                    navigationView.getMenu().getItem(13).setChecked(true);
                    currentMenuIndex = 13;
                    filterLayout.setVisibility(View.INVISIBLE);
                } else if (launchUri.getQueryParameter("module").equals("exam_timetable")) {
                    ExamTimetableFragment2 examTimetableFragment = new ExamTimetableFragment2();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, examTimetableFragment);
                    transaction.commit();
                    toolbar.setTitle("  Exam Time Table");
                    navigationView.getMenu().getItem(9).setChecked(true);
                    currentMenuIndex = 9;
                    filterLayout.setVisibility(View.INVISIBLE);
                } else if (launchUri.getQueryParameter("module").equals("marksheet")) {
                    MarksheetTabsFragment marksheetFragment = new MarksheetTabsFragment();

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, marksheetFragment);
                    transaction.commit();
                    toolbar.setTitle("  Marksheet");
                    navigationView.getMenu().getItem(10).setChecked(true);
                    currentMenuIndex = 10;
                    filterLayout.setVisibility(View.INVISIBLE);

                } else if (launchUri.getQueryParameter("module").equals("movment_manager")) {
                    // "movment_manager" starts Bus_Bording_Activity and checks drawer item 18, but
                    // leaves currentMenuIndex as it was.
                    Intent in = new Intent(Nevagation_Activity.this, Bus_Bording_Activity.class);
                    startActivity(in);
                    toolbar.setTitle("  SchoolBellQ*");
                    navigationView.getMenu().getItem(18).setChecked(true);
                    filterLayout.setVisibility(View.INVISIBLE);
                } else if (launchUri.getQueryParameter("module").equals("extra_curricular")) {
                    ExtraCurricularFragment2 extraCurricularFragment = new ExtraCurricularFragment2();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, extraCurricularFragment);
                    transaction.commit();
                    toolbar.setTitle("  Extra Curricular");
                    navigationView.getMenu().getItem(5).setChecked(true);
                    currentMenuIndex = 5;
                    filterLayout.setVisibility(View.INVISIBLE);
                } else if (launchUri.getQueryParameter("module").equals("Circulars")) {
                    CircularsFragment circularsFragment = new CircularsFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, circularsFragment);
                    transaction.commit();
                    toolbar.setTitle("  Circulars");
                    navigationView.getMenu().getItem(6).setChecked(true);
                    currentMenuIndex = 6;
                    filterLayout.setVisibility(View.INVISIBLE);
                } else if (launchUri.getQueryParameter("module").equals("study_material")) {
                    StudyMaterialFragment studyMaterialFragment = new StudyMaterialFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, studyMaterialFragment);
                    transaction.commit();
                    toolbar.setTitle("  Study Material");
                    navigationView.getMenu().getItem(8).setChecked(true);
                    currentMenuIndex = 8;
                    filterLayout.setVisibility(View.INVISIBLE);
                } else {
                    DashboardFragment dashboardFragment = new DashboardFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, dashboardFragment);
                    transaction.commit();
                    currentMenuIndex = 0;
                }
            }else {
                DashboardFragment dashboardFragment = new DashboardFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, dashboardFragment);
                transaction.commit();
                currentMenuIndex = 0;
            }
        }else {
            DashboardFragment dashboardFragment = new DashboardFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, dashboardFragment);
                    transaction.commit();
                    currentMenuIndex = 0;
        }


        // Checked after the URI branch, so a "web_key" extra whose whole value matches "web_value"
        // commits HomeworkFragment last; it then replaces whatever fragment the URI branch put in
        // the frame.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            extras.containsKey("web_key");
            if (extras.containsKey("web_key") && extras.getString("web_key").matches("web_value")) {
                HomeworkFragment homeworkFragment = new HomeworkFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, homeworkFragment);
                transaction.commit();
                toolbar.setTitle("  Homework");
                navigationView.getMenu().getItem(7).setChecked(true);
                currentMenuIndex = 7;
                filterLayout.setVisibility(View.INVISIBLE);
            }

        }
        // Runs after every branch above, so item 0 is the last one marked checked.
        navigationView.getMenu().getItem(0).setChecked(true);


        // Taken by position, so the order of the drawer menu decides which item this is.
        reportCardMenuItem= navigationView.getMenu().getItem(12);
        reportCardMenuTitle= reportCardMenuItem.getTitle().toString();



        // Position 0 shows NotificationFragment as index 15; any other position starts
        // Bus_Bording_Activity and records index 17.
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Itemfile",position+" "+filterList.getItemAtPosition(position));
                if(position == 0){
                    NotificationFragment notificationFragment = new NotificationFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, notificationFragment);
                    transaction.commit();
                    toolbar.setTitle("  Notification");
                    navigationView.getMenu().getItem(15).setChecked(true);
                    currentMenuIndex = 15;
                    filterLayout.setVisibility(View.INVISIBLE);
                }else {
                    Intent intent = new Intent(Nevagation_Activity.this,Bus_Bording_Activity.class);
                    startActivity(intent);
                    toolbar.setTitle("  SchoolBellQ*");
                    navigationView.getMenu().getItem(17).setChecked(true);
                    currentMenuIndex = 17;
                    filterLayout.setVisibility(View.INVISIBLE);
                }

            }
        });

            // Flips the item's checked state, closes the drawer and hides the keyboard, then
            // dispatches on the item id. Fragment cases replace the frame and update the title,
            // checked position and currentMenuIndex. Cases that start another activity often leave
            // those alone.
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {


                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    if (menuItem.isChecked()) menuItem.setChecked(false);
                    else menuItem.setChecked(true);


                    // Closed before dispatch, so the drawer is already sliding away when the new
                    // screen appears.
                    drawerLayout.closeDrawers();


                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        // The keyboard is only hidden when a view has focus.
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    switch (menuItem.getItemId()) {

                        // Like the other fragment cases, it returns true so the selection is shown
                        // as handled.
                        case R.id.DASHBOARD: {
                            DashboardFragment dashboardFragment = new DashboardFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, dashboardFragment);
                            transaction.commit();
                            toolbar.setTitle("  SchoolBellQ*");
                            navigationView.getMenu().getItem(0).setChecked(true);
                            currentMenuIndex = 0;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        // Starts DailyTimeTableDetalis without touching currentMenuIndex, so back
                        // on return still uses the previous screen's value.
                        case R.id.DAILY_TIME_TABLE: {
                            Intent intent = new Intent(Nevagation_Activity.this,DailyTimeTableDetalis.class);
                            startActivity(intent);
                            return true;
                        }

                        case R.id.SURVEY: {
                            SurveyFragment surveyFragment = new SurveyFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, surveyFragment);
                            transaction.commit();
                            toolbar.setTitle("  Survey");
                            navigationView.getMenu().getItem(13).setChecked(true);
                            currentMenuIndex = 13;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        case R.id.AlMANAC: {
                            AlmanacFragment almanacFragment = new AlmanacFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, almanacFragment);
                            transaction.commit();
                            toolbar.setTitle("  Almanac");
                            navigationView.getMenu().getItem(1).setChecked(true);
                            currentMenuIndex = 1;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        case R.id.ATTENDANCE: {
                            AttendanceFragment attendanceFragment = new AttendanceFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, attendanceFragment);
                            transaction.commit();
                            toolbar.setTitle("  Attendance");
                            navigationView.getMenu().getItem(4).setChecked(true);
                            currentMenuIndex = 4;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        // Records index 17 even though the screen is a separate activity.
                        case R.id.BUS_BOARDING_LOCATION: {
                            Intent in = new Intent(Nevagation_Activity.this, Bus_Bording_Activity.class);
                            startActivity(in);
                            toolbar.setTitle("  SchoolBellQ*");
                            navigationView.getMenu().getItem(17).setChecked(true);
                            currentMenuIndex = 17;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        case R.id.logoutid: {
                            // Only shows the dialog; the logout itself happens in that dialog's OK
                            // listener.
                            showLogoutDialog(Nevagation_Activity.this, screenWidth, screenHeight);

                            return true;
                        }

                        case R.id.STUDENTINOUT: {
                            StudentInOutFragment studentInOutFragment = new StudentInOutFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, studentInOutFragment);
                            transaction.commit();
                            toolbar.setTitle("  Student in and out");
                            navigationView.getMenu().getItem(2).setChecked(true);
                            currentMenuIndex = 2;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        case R.id.FEE: {
                            FeeChoosePlanFragment feeChoosePlanFragment = new FeeChoosePlanFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, feeChoosePlanFragment);
                            transaction.commit();
                            toolbar.setTitle("  Fee");
                            navigationView.getMenu().getItem(11).setChecked(true);
                            currentMenuIndex = 11;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }
                        case R.id.EXAM_TIME_TABLE: {
                            ExamTimetableFragment2 examTimetableFragment = new ExamTimetableFragment2();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, examTimetableFragment);
                            transaction.commit();
                            toolbar.setTitle("  Exam time table");
                            navigationView.getMenu().getItem(9).setChecked(true);
                            currentMenuIndex = 9;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }


                        case R.id.EXTRA_CURRICULAR: {
                            ExtraCurricularFragment2 extraCurricularFragment = new ExtraCurricularFragment2();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, extraCurricularFragment);
                            transaction.commit();
                            toolbar.setTitle("  Extra curricular");
                            navigationView.getMenu().getItem(5).setChecked(true);
                            currentMenuIndex = 5;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }
                        // Homework from the drawer opens WebHomeWorkActivity, while the "web_key"
                        // extra in onCreate shows HomeworkFragment instead.
                        case R.id.HOMEWORK: {

                            Intent intent = new Intent(Nevagation_Activity.this,WebHomeWorkActivity.class);
                            startActivity(intent);

                            return true;
                        }
                        case R.id.MARKSHEET: {
                            MarksheetTabsFragment marksheetFragment = new MarksheetTabsFragment();

                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, marksheetFragment);
                            transaction.commit();
                            toolbar.setTitle("  Marksheet");
                            navigationView.getMenu().getItem(10).setChecked(true);
                            currentMenuIndex = 10;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        case R.id.allRoundReport:{
                            ReportTabsFragment reportTabsFragment = new ReportTabsFragment();

                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, reportTabsFragment);
                            transaction.commit();
                            toolbar.setTitle("  All round report");
                            navigationView.getMenu().getItem(16).setChecked(true);
                            currentMenuIndex = 16;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        case R.id.parent_concern: {
                            Intent intent = new Intent(Nevagation_Activity.this, WebViewScreenActivity.class);
                            startActivity(intent);
                            return true;
                        }

                        // Shows IDCardActivity when the store reports a saved card and
                        // IDCardFormActivity otherwise; the store is closed after startActivity,
                        // once the choice is made.
                        case R.id.IDCARD: {
                            databaseHelper.open();
                            Intent in;
                            if (databaseHelper.hasMenuCard())
                                 in = new Intent(Nevagation_Activity.this, IDCardActivity.class);
                            else in = new Intent(Nevagation_Activity.this, IDCardFormActivity.class);

                            startActivity(in);
                            databaseHelper.close();
                            toolbar.setTitle("  SchoolBellQ*");
                            navigationView.getMenu().getItem(18).setChecked(true);
                            currentMenuIndex = 18;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        case R.id.GROOMING_REPORT: {
                            GroomingReportFragment groomingReportFragment = new GroomingReportFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, groomingReportFragment);
                            transaction.commit();
                            toolbar.setTitle("  Grooming report");
                            navigationView.getMenu().getItem(12).setChecked(true);
                            currentMenuIndex = 12;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        }

                        // From here on the cases have no braces, so their locals share the
                        // switch's scope; each uses its own variable name to avoid a duplicate
                        // declaration.
                        case R.id.HOLIDAY_LIST:
                            HolidayListFragment holidayListFragment = new HolidayListFragment();
                            FragmentTransaction holidayTransaction = getSupportFragmentManager().beginTransaction();
                            holidayTransaction.replace(R.id.frame, holidayListFragment);
                            holidayTransaction.commit();
                            toolbar.setTitle("  Holiday list");
                            navigationView.getMenu().getItem(14).setChecked(true);
                            currentMenuIndex = 14;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        case R.id.CIRCULARS:
                            CircularsFragment circularsFragment = new CircularsFragment();
                            FragmentTransaction circularsTransaction = getSupportFragmentManager().beginTransaction();
                            circularsTransaction.replace(R.id.frame, circularsFragment);
                            circularsTransaction.commit();
                            toolbar.setTitle("  Circulars");
                            navigationView.getMenu().getItem(6).setChecked(true);
                            currentMenuIndex = 6;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        case R.id.STUDY_MATERIAL:
                            Intent intent = new Intent(Nevagation_Activity.this,WebStudyMaterialActivity.class);
                            startActivity(intent);
                            return true;
                        case R.id.NOTIFICATION:
                            NotificationFragment notificationFragment = new NotificationFragment();
                            FragmentTransaction notificationTransaction = getSupportFragmentManager().beginTransaction();
                            notificationTransaction.replace(R.id.frame, notificationFragment);
                            notificationTransaction.commit();
                            toolbar.setTitle("  Notification");
                            navigationView.getMenu().getItem(15).setChecked(true);
                            currentMenuIndex = 15;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;
                        case R.id.fees:
                            Intent feesIntent = new Intent(Nevagation_Activity.this, WebFeesActivity.class);
                            startActivity(feesIntent);
                            return true;
                        // Starts WebReportCardActivity; the drawer's checked state and index stay
                        // as they were.
                        case R.id.reportcard:
                            Intent reportCardIntent = new Intent(Nevagation_Activity.this,WebReportCardActivity.class);
                            startActivity(reportCardIntent);

                            return true;
                        case R.id.quick_help:
                            Intent quickHelpIntent = new Intent(Nevagation_Activity.this,WebQuickHelpActivity.class);
                            startActivity(quickHelpIntent);
                            return true;
                            case R.id.onlinetestid:
                                Intent onlineTestIntent = new Intent(Nevagation_Activity.this,OnlineTestActivity.class);
                                startActivity(onlineTestIntent);
                                return true;
                        // Any id not listed above, such as an item added to the menu later, falls
                        // back to the dashboard.
                        default:
                            DashboardFragment dashboardFragment = new DashboardFragment();
                            FragmentTransaction dashboardTransaction = getSupportFragmentManager().beginTransaction();
                            dashboardTransaction.replace(R.id.frame, dashboardFragment);
                            dashboardTransaction.commit();
                            toolbar.setTitle("  SchoolBellQ*");
                            navigationView.getMenu().getItem(0).setChecked(true);
                            currentMenuIndex = 0;
                            filterLayout.setVisibility(View.INVISIBLE);
                            return true;


                    }
                }


            });


        // Ties the drawer to the toolbar's navigation icon, using the two strings as accessibility
        // descriptions; the overrides only call super.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {


            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // The toggle is registered as the drawer's listener so the icon animates with the drawer,
        // and syncState then matches the icon to the drawer's current state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

    }


    /**
     * Inflates homemenu and swaps the notification item's view for a badge layout. badgeLayout and
     * notificationBadge are reassigned here, replacing the layout found in onCreate, so
     * NotificationCountTask writes to this badge. The review item is hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homemenu, menu);
        MenuItem item = menu.findItem(R.id.notificationtabid);
        MenuItem reviewMenu = menu.findItem(R.id.reviewrating);
        MenuItemCompat.setActionView(item, R.layout.notification_update_count_layout);
        badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(item);
        notificationBadge = (TextView) badgeLayout.findViewById(R.id.badge_notification_1);
        Button button = (Button) badgeLayout.findViewById(R.id.button1);
        // The count is asked for once the badge exists; a result that came before would find no badge.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) new NotificationCountTask().execute(studentDetailId);

        // Hiding this item makes rateApp unreachable from the menu until the item is shown again.
        reviewMenu.setVisible(false);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The badge button toggles the pop-up panel and always hides the badge, marking
                // the count as seen.
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.INVISIBLE);
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                }
                notificationBadge.setVisibility(View.INVISIBLE);
            }
        });

        return true;
    }


    /**
     * The notification item returns true because its action-view button handles clicks.
     * reviewrating starts the review flow. home shows a toast on the dashboard and otherwise swaps
     * the dashboard back in.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.notificationtabid:
                return true;

            case R.id.reviewrating:
                rateApp();
                return true;

            case R.id.home:
                if (Nevagation_Activity.currentMenuIndex == 0) {
                    Toast.makeText(getApplicationContext(), "You are already on home..", Toast.LENGTH_LONG).show();
                } else {
                    DashboardFragment dashboardFragment = new DashboardFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, dashboardFragment);
                    transaction.commit();
                    toolbar.setTitle("  SchoolBellQ*");
                    navigationView.getMenu().getItem(0).setChecked(true);
                    currentMenuIndex = 0;
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onResume() {
        // The receiver listens for the "com.example.Broadcast" action; each broadcast starts a new
        // count task.
        super.onResume();
        System.out.println("*** In group chat activity resume method");

        IntentFilter intentFilter = new IntentFilter("com.example.Broadcast");
        // Registered once; it keeps refreshing the badge while the screen is paused and is
        // released in onDestroy.
        if (notificationReceiver == null)
        registerReceiver(notificationReceiver = new MyReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The "some_msg" extra is only printed and logged; the count is fetched again
                // regardless of its content.
                String message = intent.getStringExtra("some_msg");
                System.out.println("*** In Navigation Activity Resume Method " + message);
                Log.i("Navigation_Activity ", message);
                new NotificationCountTask().execute(studentDetailId);
            }

        }, intentFilter);


    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the version check, and a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so no dialog opens over the finished activity.
        super.onDestroy();
        versionChecker.cancel(true);
        if (notificationReceiver != null) unregisterReceiver(notificationReceiver);
    }


    /**
     * Sends the two student ids to base URL + "Bus_boarding_location" and reads Data.student_info.
     * Each entry with a non-empty "lattitude" overwrites the stored coordinates, so the last such
     * entry wins. Example: the first entry has "" and the second has values, so the second pair is
     * kept. Any exception is printed and the onCreate defaults remain.
     */
    class BusLocationTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String url =   sessionManager.getBaseUrl() + "Bus_boarding_location";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("student_details_id", args[0]));
                nameValuePairs.add(new BasicNameValuePair("student_id", args[1]));
                // Returns the response body that the JSON parsing below reads.
                String result = networkClient.fetchUrl(url, 2, nameValuePairs);

                JSONObject json = new JSONObject(result).getJSONObject("Data");
                JSONArray studentArray = json.getJSONArray("student_info");

                Log.d("student_info>>>",""+studentArray);
                for (int i = 0; i < studentArray.length(); i++) {
                    JSONObject jsonObject = studentArray.getJSONObject(i);
                    String latitude = jsonObject.getString("lattitude");
                    String longitude = jsonObject.getString("longitude");
                    Log.d("Latlong>>>",latitude+" "+longitude);

                    // org.json's getString throws when the key is missing, so the check mainly
                    // filters out empty strings.
                    if (latitude != null && !latitude.isEmpty()) {
                        SharedPreferences preferences = Nevagation_Activity.this.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("lattitudeString", latitude);
                        editor.putString("longitudeString", longitude);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
          return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, whatever its outcome, since the result
            // is always null.
            progressDialog.dismiss();
        }


    }


    /**
     * A new instance is started for each count refresh, both from onCreateOptionsMenu and from every
     * broadcast.
     */
    class NotificationCountTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Login in....");
        }
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes writes from the
         * background step visible to the main-thread callback.
         */
        String notificationcount="";
        @Override
        protected String doInBackground(String... args) {
            try {
                NetworkClient networkClient = new NetworkClient();
                // Posts student_details_id to base URL + "Notification_count" and keeps
                // Data.notification_count as text.
                String url =   sessionManager.getBaseUrl() + "Notification_count";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("student_details_id", args[0]));
                String result = networkClient.fetchUrl(url, 2, nameValuePairs);

                JSONObject json = new JSONObject(result).getJSONObject("Data");


               notificationcount = json.getString("notification_count");
                System.out.println("Flag For Notification : " + notificationcount.toString());

            } catch (Exception ex) {
                ex.printStackTrace();

            }


          return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                Log.d("Notificationcout",notificationcount);

                // Example: "3" sets the badge text to "3" and makes it visible; "0" leaves the
                // badge as it was.
                if (!notificationcount.equalsIgnoreCase("0")) {
                    if(notificationcount != null) {
                        notificationBadge.setText(notificationcount);
                        notificationBadge.setVisibility(View.VISIBLE);
                        // Writes back the title captured in onCreate for drawer item 12.
                        reportCardMenuItem.setTitle(reportCardMenuTitle);
                    }
                }
            }catch (Exception x){

            }


        }

    }


    /**
     * Posts the class, section, student and fee-plan values to base URL + "student_fees" and takes
     * submission_pk_id from the first element of Data.fee_submission. An empty array makes
     * getJSONObject(0) throw; the exception is caught and feeSubmissionId stays "Notfound".
     */
    class FeeSubmissionTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String url =   sessionManager.getBaseUrl() + "student_fees";
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("class_id", args[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", args[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", args[2]));
                nameValuePairs.add(new BasicNameValuePair("change_fee_plan", args[3]));

                // The arguments are printed in the same order they were added to nameValuePairs
                // above.
                System.out.println("Class ID " + args[0].toString());
                System.out.println("Section ID " + args[1].toString());
                System.out.println("Student Detail ID " + args[2].toString());
                System.out.println("Change Fee Plan " + args[3].toString());

                String result = networkClient.fetchUrl(url, 2, nameValuePairs);
                System.out.println("Data Result : " + result);
                JSONObject json = new JSONObject(result).getJSONObject("Data");
                JSONArray feeSubmissions = json.getJSONArray("fee_submission");

                Log.d("Arrayfeesubmission>",""+feeSubmissions);


                // Only the first submission is read; any later elements are ignored.
                JSONObject jsonObject = feeSubmissions.getJSONObject(0);
                feeSubmissionId = jsonObject.getString("submission_pk_id");
                System.out.println("Back Submission ID " + feeSubmissionId.toString());
            } catch (Exception ex) {
                ex.printStackTrace();

            }


          return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Logs either the id read in doInBackground or "Notfound" when none was found.
            Log.d("Subbimissionidpk>>",feeSubmissionId);

        }



    }


}
