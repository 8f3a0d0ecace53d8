/*
 * Runs the parent sign-in screen. It checks the typed email and password, posts them with a device
 * token and a timestamp to a ParentLogin endpoint on a background task, and lists the returned
 * children in a dialog. Picking a child starts a second background task that fetches that child's
 * details, saves the first record to shared preferences and PrefsStore, and opens the navigation
 * activity. Parallel lists held in fields carry the results from the background work to the dialog
 * and the result handlers. Separately, onCreate asks for runtime permissions and, once every one
 * is granted, runs a version check that offers an update dialog when the installed and store
 * versions differ.
 */
package demo.f1coders.schoolbell.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.AppUtils;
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
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields hold screen state shared by the UI thread and the two AsyncTask subclasses. The lists
 * are filled in doInBackground and read in onPostExecute, so they are only read after the matching
 * task has finished its background step.
 */
public class login extends AppCompatActivity {
    EditText emailField, passwordField;
    TextView forgotPasswordView;
    Button loginButton;
    /**
     * loginStatus is set only by ChildDetailsTask. It stays null if the request or the JSON
     * parsing throws before "Status" is read. storeVersion and appVersion are compared by the
     * version check.
     */
    String loginStatus, storeVersion, appVersion;
    VersionChecker versionChecker;
    public int screenWidth, screenHeight;
    ProgressDialog progressDialog;
    NetworkHelper networkHelper;
    Context appContext;
    /**
     * deviceToken comes from the "FCMToken" key in the "MyRefreshedToken" preferences and is null
     * when nothing was stored there. loginTime is set when the login button is clicked and is
     * reused later when a child is picked.
     */
    String deviceToken, loginTime;
    PrefsStore preferenceStore;
    /**
     * onRequestPermissionsResult reads grantResults by position, so the order of this array
     * decides which permission each index refers to.
     */
    String[] requiredPermissions;
    int permissionRequestCode;
    Dialog childDialog;
    CheckBox rememberCheckBox;
    private String savedUsername, savedPassword;
    //Child Data list
    ArrayList childNames = new ArrayList();
    /**
     * Entry i in childNames, childEmails, childIds, schoolIds and studentSchoolFkIds all come from
     * element i of student_data in the ParentLogin response. The position clicked in the child
     * dialog indexes all five lists together.
     */
    ArrayList childEmails = new ArrayList();
    ArrayList childIds = new ArrayList();
    ArrayList schoolIds = new ArrayList();
    ArrayList studentSchoolFkIds = new ArrayList();
    /**
     * The per-student lists are created in the constructor and filled by ChildDetailsTask. Only
     * index 0 of each is read, in ChildDetailsTask.onPostExecute.
     */
    ArrayList studentNames;
    ArrayList studentIds;
    ArrayList studentDetailIds;
    ArrayList classNames;
    ArrayList studentSectionNames;
    ArrayList classIds;
    ArrayList sectionIds;
    ArrayList rollNumbers;
    ArrayList classTeachers;
    ArrayList studentEmails;
    ArrayList contacts;
    ArrayList prns;
    ArrayList profileImages;
    ArrayList parentIds;
    ArrayList schoolNames;
    ArrayList schoolUrls;
    ArrayList schoolLogos;
    ArrayList schoolAlmanacs;
    ArrayList admissionNumbers;


    // Opens the given URL in an external viewer
    private void openUrl(String urls) {
        // Parses the string and hands it to any app that handles ACTION_VIEW. Any exception, such
        // as no activity being able to open it, is caught, and the method then returns without
        // showing anything.
        Uri uri = null;
        try {
            uri = Uri.parse(urls);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs before onCreate, so the per-student lists and the permission array already exist when
     * onCreate and the tasks use them.
     */
    public login() {
        new ArrayList();
        this.studentNames = new ArrayList();
        this.studentIds = new ArrayList();
        this.studentDetailIds = new ArrayList();
        this.classNames = new ArrayList();
        this.studentSectionNames = new ArrayList();
        this.classIds = new ArrayList();
        this.sectionIds = new ArrayList();
        this.rollNumbers = new ArrayList();
        this.classTeachers = new ArrayList();
        this.studentEmails = new ArrayList();
        this.contacts = new ArrayList();
        this.prns = new ArrayList();
        this.profileImages = new ArrayList();
        this.parentIds = new ArrayList();
        this.schoolNames = new ArrayList();
        this.schoolUrls = new ArrayList();
        this.schoolLogos = new ArrayList();
        this.schoolAlmanacs = new ArrayList();
        this.admissionNumbers = new ArrayList();
        permissionRequestCode = 1;
        requiredPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
        };

    }

    /**
     * Below API 23, or when the context or permissions are null, returns true without checking,
     * because runtime grants only apply from API 23 on. Otherwise it returns false at the first
     * permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no default network. The method therefore
        // returns true only when a network exists and reports itself as connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private boolean isValidEmail(String email) {
        String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(EMAIL_REGEX);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Reads the "preferences" file, where missing keys give empty strings, so the fields are
     * cleared rather than left untouched. saveCredentials removes "Password", so after any save
     * the password field is loaded as empty.
     */
    private void loadSavedCredentials() {
        SharedPreferences sharedPreferences = getSharedPreferences("preferences", MODE_PRIVATE);
        savedUsername = sharedPreferences.getString("Username", "");
        savedPassword = sharedPreferences.getString("Password", "");

        emailField.setText(savedUsername);
        passwordField.setText(savedPassword);
        System.out.println("onResume load name: " + savedUsername);
        System.out.println("onResume load password: ****");
    }

    /**
     * Stores only the username and deletes any stored password. apply() writes in the background
     * without blocking. It is called only after a successful ParentLogin when the remember box is
     * ticked.
     */
    private void saveCredentials() {
        SharedPreferences sharedPreferences = getSharedPreferences("preferences", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        savedUsername = emailField.getText().toString();
        savedPassword = passwordField.getText().toString();
        System.out.println("onPause save name: " + savedUsername);
        System.out.println("onPause save password: ****");
        editor.putString("Username", savedUsername);
        editor.remove("Password");
        editor.apply();
    }

    /**
     * Works on trimmed text and returns true only when both fields are non-empty, the email
     * matches isValidEmail, and the password has at least 5 characters. For example, "abcd" is
     * rejected and "abcde" is accepted.
     */
    private boolean validateLoginInput() {
        String emailStr = emailField.getText().toString().trim();
        String passwordStr = passwordField.getText().toString().trim();

        // matches("") is true only for an empty string. Whenever either field is empty, exactly
        // one of the three checks below applies, shows its message and sets valid to false, so
        // this branch always returns false.
        if (emailStr.matches("") || passwordStr.matches("")) {
            boolean valid = true;
            if (emailStr.matches("") && !passwordStr.matches("")) {
                AppUtils.showToast(this, "Invalid email id. Please enter correct email id.");
                valid = false;
            }
            if (!emailStr.matches("") && passwordStr.matches("")) {
                AppUtils.showToast(this, "Invalid password. Please enter correct password.....Jones");
                valid = false;
            }
            if (emailStr.matches("") && passwordStr.matches("")) {
                AppUtils.showToast(this, "Please enter valid email id and password.");
                valid = false;
            }
            return valid;
        } else if (!isValidEmail(emailStr)) {
            Toast.makeText(getApplicationContext(), "Please enter a valid e-mail id.",
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (passwordStr.length() < 5) {
            AppUtils.showToast(this, "Please enter password of minimum 5 characters.");
            return false;
        }
        return true;
    }

    /**
     * Builds a full-screen-styled dialog that lists childNames. Clicking an item starts
     * ChildDetailsTask with the entries at that position and returns the dialog.
     */
    public Dialog showChildDialog(Activity activity, int screenWidth, int screenHeight) {
        childDialog = new Dialog(activity);
        childDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        childDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside the dialog and pressing back both leave it open, so it closes only
        // through the cancel button or by picking a child.
        childDialog.setCanceledOnTouchOutside(false);
        childDialog.setCancelable(false);
        childDialog.setContentView(R.layout.student_dialog);
        Button cancelButton = childDialog.findViewById(R.id.cancelid);
        ListView lv = childDialog.findViewById(R.id.lv);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //dismissing the dialog
                childDialog.cancel();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the task starts. ChildDetailsTask then clears
                // childNames, the list this adapter shows, on its background thread.
                childDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Log." + childNames.get(position).toString(), Toast.LENGTH_SHORT).show();
                ChildDetailsTask childDetailsTask = new ChildDetailsTask();
                // Argument order must match the params indexes in ChildDetailsTask: email, id,
                // login_time, device_id, school_id, student_school_fk_id.
                childDetailsTask.execute(childEmails.get(position).toString(),
                        childIds.get(position).toString(),
                        loginTime,
                        deviceToken,
                        schoolIds.get(position).toString(),
                        studentSchoolFkIds.get(position).toString());

            }
        });
        // The adapter wraps childNames directly rather than a snapshot, so the list shows whatever
        // ParentLoginTask left in it.
        lv.setAdapter(new ArrayAdapter<String>(getApplicationContext(),
                R.layout.mylisttextview, childNames));

        if (!childDialog.isShowing()) {
            childDialog.show();
        }
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        childDialog.show();
        Window window = childDialog.getWindow();
        // The size is set after show() on the dialog's window, as a fraction of the screen.
        // Example: on a 1080×1920 screen the width is (1080/10.7)*8 ≈ 807 px and the height is
        // (1920/13.7)*8 ≈ 1121 px, truncated by the int cast.
        window.setLayout((int) ((screenWidth / 10.7) * 8), (int) ((screenHeight / 13.7) * 8));

        return childDialog;
    }

    @Override
    public void onBackPressed() {
        // Stores the date two days ahead in dd/MM/yyyy form. Calendar.add rolls over month ends,
        // so a press on the 30th of a 31-day month stores the 1st of the next month.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfr = new SimpleDateFormat("dd/MM/yyyy");
        Date currentLocalTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentLocalTime);
        String localTime = sdf.format(cal.getTime());
        Log.d("currentdate", localTime);
        cal.add(Calendar.DATE, 2);
        Log.d("addthetowdays", sdfr.format(cal.getTime()));
        String currentTime = sdfr.format(cal.getTime());
        SharedPreferences sharedPreferences;
        sharedPreferences = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes AlarmServicedate and AlarmServicetime "21" into the Constants.prefName file.
        // super.onBackPressed is not called, so this method does not finish the activity itself
        // and leaves that to CloseDialog.
        editor.putString("AlarmServicedate", currentTime);
        editor.putString("AlarmServicetime", "21");
        editor.apply();
        CloseDialog closeDialog = new CloseDialog(this);
        closeDialog.showCloseDialog(login.this, screenWidth, screenHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The progress dialog, the helpers and the screen size must exist before the listeners and
        // the tasks below use them. The screen size is passed on to the child dialog and to
        // CloseDialog.
        preferenceStore = new PrefsStore(this);
        progressDialog = new ProgressDialog(this);
        appContext = getApplicationContext();
        networkHelper = new NetworkHelper(getApplicationContext());
        networkHelper.register();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        forgotPasswordView = findViewById(R.id.forgetPassword);
        emailField = findViewById(R.id.email_id);
        passwordField = findViewById(R.id.password_id);
        loginButton = findViewById(R.id.Login_id);
        rememberCheckBox = findViewById(R.id.remberUnamePwd);

        // Must run after the findViewById calls, because it writes into emailField and
        // passwordField.
        loadSavedCredentials();

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses NetworkHelper's static check, while the login button uses this class's
                // own isNetworkAvailable.
                if (NetworkHelper.isNetworkAvailable(login.this)) {
                    openUrl("http://portal.example/demo_school_superadmin/parent_login");

                } else {
                    Toast.makeText(appContext, "Please connect to an internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is validated first, then connectivity is checked. Only after both pass are
                // the token and timestamp read and the request sent.
                if (validateLoginInput()) {
                    if (isNetworkAvailable(getApplicationContext())) {
                        SharedPreferences sharedPreferences = getSharedPreferences("MyRefreshedToken", MODE_PRIVATE);
                        // A null token is not rejected here. It is passed on as device_id in both
                        // requests.
                        deviceToken = sharedPreferences.getString("FCMToken", null);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();

                        String usernameData = emailField.getText().toString().trim();
                        String passwordData = passwordField.getText().toString().trim();
                        // Kept in a field because ChildDetailsTask sends the same login_time
                        // later, when a child is picked from the dialog.
                        loginTime = dateFormat.format(date);

                        Log.d("deviceid>>>", deviceToken + " " + usernameData + " " + dateFormat.format(date));

                        ParentLoginTask parentLoginTask = new ParentLoginTask();
                        parentLoginTask.execute(usernameData, passwordData, deviceToken, loginTime);
                    } else {
                        Toast.makeText(appContext, "Please connect to an internet", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        try {
            // versionName of this installed package. If the lookup throws, appVersion stays null.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            System.out.println("System App Version :- " + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The store version is fetched in the background once the permissions are granted; the
        // comparison runs when it arrives.
        versionChecker = new VersionChecker() {
            // Runs on the UI thread with the store version fetched in the background. Any
            // difference from appVersion, including a null result, shows the update dialog.
            @Override
            protected void onPostExecute(String result) {
            storeVersion = result;
            System.out.println("System Play store Version :- " + storeVersion);
            if (appVersion.equals(storeVersion)) {
                Log.e("TAG", "Version is same");
            } else {
                Log.e("TAG", "Version is not same");
                MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(login.this);
                builder.setTitle("New Version Available");
                builder.setDescription("Please, update app to new version to continue using");
                builder.setPositiveText("UPDATE");
                builder.setNegativeText("LATER");
                builder.setHeaderDrawable(R.drawable.header);
                builder.setHeaderColor(R.color.colorPrimary);
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // LATER: just close the dialog
                        dialog.dismiss();
                    }
                });
                // UPDATE opens the app's store listing through ACTION_VIEW and then closes the
                // dialog.
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=demo.f1coders.schoolbell"));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            }
        };
        // If any permission is missing, the request goes out and the version check is started from
        // onRequestPermissionsResult. Otherwise the check starts now on THREAD_POOL_EXECUTOR, so
        // it runs in parallel with the login tasks, which use execute() and so share the serial
        // executor.
        if (!hasPermissions(this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        } else {
            versionChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread. A cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so no update dialog is built for this destroyed activity.
        versionChecker.cancel(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The version check starts as soon as every permission in requiredPermissions is granted,
        // whichever request code this answer belongs to.
        if (hasPermissions(this, requiredPermissions))
            versionChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Only the first request's answer, in the order of requiredPermissions, is followed up.
        if (requestCode != permissionRequestCode || grantResults.length == 0)
            return;

        // Indexes follow requiredPermissions: 1 is ACCESS_FINE_LOCATION, 2 is READ_PHONE_STATE and
        // 3 is READ_EXTERNAL_STORAGE. Only the first denied one in that order is asked for again,
        // with code 200, and only when the system says a rationale should be shown. Answers to
        // code 200 stop at the request-code check above.
        if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                String[] permissions1 = {Manifest.permission.ACCESS_FINE_LOCATION};
                ActivityCompat.requestPermissions(this, permissions1, 200);

            }
        } else if (grantResults[2] == PackageManager.PERMISSION_DENIED){

            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE )){

                String[] permissions2 = {Manifest.permission.READ_PHONE_STATE};
                ActivityCompat.requestPermissions(this,permissions2,200);
            }
        }else if(grantResults[3] == PackageManager.PERMISSION_DENIED){

            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_EXTERNAL_STORAGE)){

                String[] permissions3=(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                ActivityCompat.requestPermissions(this,permissions3,200);
            }
        }
    }

    /**
     * Sends the ParentLogin request and fills the five child lists. Its outcome is passed through
     * the status field and those lists, not through the return value.
     */
    class ParentLoginTask extends AsyncTask<String, Integer, String> {
        /**
         * Starts as "" so that, if anything throws before "Status" is read, the equalsIgnoreCase
         * check in onPostExecute fails and the invalid-login toast shows.
         */
        String status = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                // The lists are cleared first so that a repeated login replaces earlier children
                // instead of appending after them.
                childNames.clear();
                childEmails.clear();
                childIds.clear();
                schoolIds.clear();
                studentSchoolFkIds.clear();
                NetworkClient networkClient = new NetworkClient();
                String url = Constants.baseUrl + "ParentLogin";
                ArrayList nameValuePairArrayList = new ArrayList();
                // params come from the login click in this order: email, password, device token,
                // login time.
                nameValuePairArrayList.add(new BasicNameValuePair("email", params[0]));
                nameValuePairArrayList.add(new BasicNameValuePair("password", params[1]));
                nameValuePairArrayList.add(new BasicNameValuePair("device_id", params[2]));
                nameValuePairArrayList.add(new BasicNameValuePair("login_time", params[3]));
                Log.d("LoginResult1", "email: " + params[0]);
                String httpresult = networkClient.fetchUrl(url, 2, nameValuePairArrayList);
                Log.d("LoginResult", httpresult);
                // A missing "Status", "Data" or "student_data" key throws a JSONException. It is
                // caught below, and the lists keep whatever was added before the error.
                JSONObject jsonObject = new JSONObject(httpresult);
                status = jsonObject.getString("Status");
                JSONObject data = jsonObject.getJSONObject("Data");
                JSONArray studentData = data.getJSONArray("student_data");


                for (int i = 0; i < studentData.length(); i++) {

                    JSONObject jsonObject1 = studentData.getJSONObject(i);

                    String name = jsonObject1.getString("name");
                    childNames.add(name);

                    String email = jsonObject1.getString("email");
                    childEmails.add(email);

                    String id = jsonObject1.getString("id");
                    childIds.add(id);

                    String schoolId = jsonObject1.getString("school_id");
                    schoolIds.add(schoolId);

                    String fkId = jsonObject1.getString("student_school_fk_id");
                    studentSchoolFkIds.add(fkId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null || progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success with no children, no dialog appears, and the credentials are still saved
            // if the box is ticked.
            if (status.equalsIgnoreCase("Success")) {

                if (childNames.size() > 0) {
                    showChildDialog(login.this, screenWidth, screenHeight);
                }
                // Credentials are saved only after the server reports success, so a failed attempt
                // never overwrites the stored username.
                if (rememberCheckBox.isChecked()) {
                    saveCredentials();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Invalid Username or password...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Login in....");
            progressDialog.show();
        }

    }

    /**
     * Fetches the picked child's details. params are in the order given by showChildDialog's click
     * handler.
     */
    class ChildDetailsTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only childNames is cleared. The per-student lists filled below are not cleared
                // in this task.
                childNames.clear();
                NetworkClient networkClient = new NetworkClient();
                String url = Constants.baseUrl + "getChildDetails";
                ArrayList nameValuePairArrayList = new ArrayList();
                nameValuePairArrayList.add(new BasicNameValuePair("email", params[0]));
                nameValuePairArrayList.add(new BasicNameValuePair("id", params[1]));
                nameValuePairArrayList.add(new BasicNameValuePair("login_time", params[2]));
                nameValuePairArrayList.add(new BasicNameValuePair("device_id", params[3]));
                nameValuePairArrayList.add(new BasicNameValuePair("school_id", params[4]));
                nameValuePairArrayList.add(new BasicNameValuePair("student_school_fk_id", params[5]));
                Log.d("LoginResult1", "" + nameValuePairArrayList);
                // The school id is saved before the request, so it is stored even when the request
                // fails.
                preferenceStore.setSchoolId(params[4]);

                String httpresult = networkClient.fetchUrl(url, 2, nameValuePairArrayList);
                Log.d("LoginResult", httpresult);
                JSONObject jsonObject = new JSONObject(httpresult);
                // The value set here decides, in onPostExecute, between navigating on, showing the
                // invalid-login toast, or doing nothing when it stays null.
                loginStatus = jsonObject.getString("Status");
                JSONObject data = jsonObject.getJSONObject("Data");
                JSONArray studentData = data.getJSONArray("student_data");

                // For each record, the splash, navigation logo and parent id setters on PrefsStore
                // run. After the loop they hold the last record's values, while the
                // shared-preference writes in onPostExecute use index 0.
                for (int i = 0; i < studentData.length(); i++) {
                    JSONObject jsonObject1 = studentData.getJSONObject(i);

                    String studentname = jsonObject1.getString("name");
                    studentNames.add(studentname);

                    String studentid = jsonObject1.getString("id");
                    studentIds.add(studentid);

                    String studentdetailsId = jsonObject1.getString("student_details_id");
                    studentDetailIds.add(studentdetailsId);

                    String classname = jsonObject1.getString("class");
                    classNames.add(classname);

                    String sectionname = jsonObject1.getString("section");
                    studentSectionNames.add(sectionname);

                    String classId = jsonObject1.getString("class_id");
                    classIds.add(classId);

                    String sectionId = jsonObject1.getString("section_id");
                    sectionIds.add(sectionId);

                    String rollNumber = jsonObject1.getString("roll_number");
                    rollNumbers.add(rollNumber);

                    String classTeacher = jsonObject1.getString("class_teacher");
                    classTeachers.add(classTeacher);

                    String emailId = jsonObject1.getString("email");
                    studentEmails.add(emailId);

                    String contact = jsonObject1.getString("contact");
                    contacts.add(contact);

                    String prn = jsonObject1.getString("PRN");
                    prns.add(prn);

                    String profileImage = jsonObject1.getString("profile_image");
                    profileImages.add(profileImage);

                    String parentId = jsonObject1.getString("parent_id");
                    parentIds.add(parentId);

                    String schoolName = jsonObject1.getString("school_name");
                    schoolNames.add(schoolName);

                    String schoolUrl = jsonObject1.getString("school_url");
                    schoolUrls.add(schoolUrl);

                    String schoolLogo = jsonObject1.getString("school_logo");
                    schoolLogos.add(schoolLogo);

                    String schoolAlmanac = jsonObject1.getString("school_almanac");
                    schoolAlmanacs.add(schoolAlmanac);

                    String admissionNo = jsonObject1.getString("school_admission_no");
                    admissionNumbers.add(admissionNo);

                    String navigationlogo = jsonObject1.getString("schoolbellq_logo");
                    String adminSplash = jsonObject1.getString("schoolbellq_splshscreen");
                    String adminLogin = jsonObject1.getString("schoolbellq_loginscreen");
                    String parentid = jsonObject1.getString("parent_id");
                    preferenceStore.setSplash(adminSplash);
                    preferenceStore.setNavigationLogo(navigationlogo);
                    preferenceStore.setParentId(parentid);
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
            // If loginStatus is still null, only the progress dialog is dismissed and the user
            // stays on this screen with no message.
            if (loginStatus != null) {
                if (loginStatus.equalsIgnoreCase("Success")) {

                    // Success with no records does nothing more, with no navigation and no toast.
                    if (classIds.size() > 0) {
                        System.out.println("Login Class ID " + classIds.get(0).toString());
                        System.out.println("Login Section ID " + sectionIds.get(0).toString());
                        System.out.println("Login Student Detail ID " + studentDetailIds.get(0).toString());
                        preferenceStore.setStudDetId(studentDetailIds.get(0).toString());
                        System.out.println("Login Student Name " + studentNames.get(0).toString());
                        System.out.println("Login Student SchoolName " + schoolNames.get(0).toString());
                        System.out.println("school logo is " + schoolLogos.get(0).toString());
                        System.out.println("School URL Is " + schoolUrls.get(0).toString());

                        SharedPreferences sharedPreferences;
                        // Copies record 0 of every per-student list into the Constants.prefName
                        // file. The lists are filled in the same loop, so index 0 exists in each
                        // once classIds is non-empty.
                        sharedPreferences = getSharedPreferences(Constants.prefName, MODE_PRIVATE);
                        final SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("name", studentNames.get(0).toString());
                        editor.putString("studentname", studentNames.get(0).toString());
                        editor.putString("Studentid", studentIds.get(0).toString());
                        editor.putString("Studentdetailid", studentDetailIds.get(0).toString());
                        editor.putString("Studentclass", classNames.get(0).toString());
                        editor.putString("Studentsection", studentSectionNames.get(0).toString());
                        editor.putString("Studentclassid", classIds.get(0).toString());
                        editor.putString("StudentSectionid", sectionIds.get(0).toString());
                        editor.putString("Studentrollnumber", rollNumbers.get(0).toString());
                        editor.putString("Studentclassteacher", classTeachers.get(0).toString());
                        editor.putString("Studentemailid", studentEmails.get(0).toString());
                        editor.putString("Studentcontact", contacts.get(0).toString());
                        editor.putString("StudentPRN", prns.get(0).toString());
                        editor.putString("Studentprofileimages", profileImages.get(0).toString());
                        editor.putString("parentid", parentIds.get(0).toString());
                        editor.putString("Schoolname", schoolNames.get(0).toString());
                        editor.putString("schoolurl", schoolUrls.get(0).toString());
                        editor.putString("schoollogoUrl", schoolLogos.get(0).toString());
                        editor.putString("schoolalmanac", schoolAlmanacs.get(0).toString());
                        editor.putString("SchoolAdmissionNo", admissionNumbers.get(0).toString());
                        editor.putString("ChangeFeePlan", "2");
                        editor.apply();
                        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

                        Log.d("Android API Version :- ", String.valueOf(currentapiVersion));
                        // The logo, base URL and class id of record 0 also go to PrefsStore,
                        // together with the student detail id set above.
                        preferenceStore.setSchoolImage(schoolLogos.get(0).toString());
                        preferenceStore.setBaseUrl(schoolUrls.get(0).toString());
                        preferenceStore.setClassId(classIds.get(0).toString());
                        Toast.makeText(getApplicationContext(), "Login Success...", Toast.LENGTH_SHORT).show();
                        // finish() removes this screen from the back stack, so pressing back in
                        // the navigation activity does not return to the login form.
                        Intent i = new Intent(login.this, Nevagation_Activity.class);
                        startActivity(i);

                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Invalid Username or password...", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The same progressDialog object as in ParentLoginTask is reused. It is shown before
            // the details request and dismissed in onPostExecute.
            progressDialog.setMessage("Login in....");
            progressDialog.show();
        }
    }
}
