/*
 * Loads a student's homework list from the server, lets the user filter and select items, and
 * downloads the selected items as one zip archive that is then extracted on external storage.
 * onCreateView reads the student's ids from shared preferences and starts FetchHomeworkTask, which
 * builds the adapter and wires item taps to WebHomeWorkActivity. The download button takes the
 * selection from the static StudyMaterialAdapter.selectedIds and runs FetchDownloadInfoTask, which
 * stores the status and zip address on the fragment. On success, downloadZip starts
 * DownloadZipTask, which streams the file with a progress dialog, posts a notification and unzips
 * it.
 */
package demo.f1coders.schoolbell.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.Activity.WebHomeWorkActivity;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.StudyMaterialAdapter;
import demo.f1coders.schoolbell.model.Registration;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HomeworkFragment extends Fragment {
    /**
     * Replaced by each FetchHomeworkTask run. Item taps index into it by position, so it must be
     * the same list the adapter was built with.
     */
    ArrayList<Registration> homeworkList = new ArrayList<>();
    ListView listView;
    StudyMaterialAdapter adapter;
    /**
     * selectedHomeworkIds is the comma-separated selection without brackets, set by the download
     * button before FetchDownloadInfoTask runs. The other ids come from shared preferences and
     * default to an empty string when missing.
     */
    String studentClassId, studentSectionId, selectedHomeworkIds, studentDetailId, studentId;
    NetworkHelper connectionChecker;
    Button downloadButton;
    EditText searchInput;
    ProgressDialog progressDialog;
    TextView noDataText;
    ImageView searchIcon;
    /**
     * Written by FetchDownloadInfoTask in the background and read on the main thread in its
     * onPostExecute and in downloadZip.
     */
    String status, zipFileUrl, zipFileName;
    PrefsStore apiUrlProvider;
    /**
     * Requested all at once in onCreateView. The write permission is the one the download and
     * unzip paths need to reach external storage.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    int permsRequestCode = 1;
    /**
     * Kept so that onDestroyView can cancel the list load and close its dialog.
     */
    FetchHomeworkTask homeworkTask;

    private void showDownloadNotification(String location) {
        // nextInt(9999) returns 0 to 9998, so ids run from 1 to 9999. Each download usually gets
        // its own notification instead of replacing the last one.
        int notificationId = 1 + (new Random().nextInt(9999));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("Download Complete");
        builder.setContentText(location);
        NotificationManager notificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Returns false as soon as one permission is not granted. Below API 23 (permissions are
     * granted at install), or when the context or array is null, it returns true without checking
     * anything.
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

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View v = layoutInflater.inflate(R.layout.homework_fragment, viewGroup, false);
        listView = (ListView) v.findViewById(R.id.Study_Material_id);
        apiUrlProvider = new PrefsStore(getActivity());
        noDataText = (TextView) v.findViewById(R.id.Nodatavalibleid);
        connectionChecker = new NetworkHelper(getActivity());
        connectionChecker.isConnected();
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // All four ids are read before the load starts because FetchHomeworkTask receives them as
        // its first three arguments.
        SharedPreferences prefer = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
        studentClassId = (prefer.getString("Studentclassid", ""));
        studentSectionId = prefer.getString("StudentSectionid", "");
        studentDetailId = prefer.getString("Studentdetailid", "");
        studentId = prefer.getString("Studentid", "");
        // The request is asynchronous and its result is not awaited, so the list load below starts
        // whether or not permission is granted.
        if (!hasPermissions(getActivity(), permissions)) {
            ActivityCompat.requestPermissions(getActivity(), permissions, permsRequestCode);
        }
        Log.d("Studentid",studentId);
        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            // The argument order is class, section, student detail, log type. doInBackground reads
            // them by index in that order.
            homeworkTask = (FetchHomeworkTask) new FetchHomeworkTask().execute(new String[]{studentClassId, studentSectionId, studentDetailId, "homework"});
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        ViewGroup footer = (ViewGroup) layoutInflater.inflate(R.layout.footer_studay_matrial, listView, false);
        // The footer is added as not selectable, so taps on it are not treated as list items.
        listView.addFooterView(footer, null, false);
        downloadButton = (Button) v.findViewById(R.id.Download_button_id);

        searchIcon = (ImageView) v.findViewById(R.id.serchoneid);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionChecker.isConnected()) {
                    // The selection's text form is checked, so an empty selection prints as [] and
                    // only the toast is shown.
                    if (!StudyMaterialAdapter.selectedIds.toString().equalsIgnoreCase("[]")) {
                        String selectedArray = StudyMaterialAdapter.selectedIds.toString();
                        System.out.println(" ");
                        System.out.println("Selected Array : " + selectedArray);
                        // Removes the surrounding brackets, e.g. [3, 7] becomes 3, 7. That text is
                        // sent as homework_id.
                        selectedHomeworkIds = selectedArray.substring(1,selectedArray.length()-1);
                        Log.d("googlefile",selectedHomeworkIds);
                        System.out.println("Selected Array Substring : " + selectedHomeworkIds);
                        File schoolBellDir = new File(Environment.getExternalStorageDirectory() + "/Schoolbell");
                        boolean success = true;
                        if (!schoolBellDir.exists()) {
                            // mkdir creates only the last folder level. If it fails, success is
                            // false and nothing is sent, with no message.
                            success = schoolBellDir.mkdir();
                        }
                        if (success) {
                            // The task reads selectedHomeworkIds and studentDetailId from the
                            // fragment. The string passed here is not read by doInBackground.
                            new FetchDownloadInfoTask().execute(new String[]{selectedArray});
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please select at least one Homework.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getActivity().getCurrentFocus() != null) {
                        in.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false lets the list still scroll and handle taps after the keyboard is
                // hidden.
                return false;
            }
        });
        searchInput = (EditText) v.findViewById(R.id.inputSearch);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Lowercased with the device locale before it reaches the adapter's filter.
                    String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filterMaterials(text);
                    // When the filter leaves no rows, the download button is hidden so an empty
                    // view offers no download.
                    downloadButton.setVisibility(adapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    Log.e("TAG", "Size is empty");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A list load still running when the view goes is cancelled, and its dialog closed with it.
        if (homeworkTask != null) {
            homeworkTask.cancel(true);
            if (homeworkTask.progressDialog != null && homeworkTask.progressDialog.isShowing()) {
                homeworkTask.progressDialog.dismiss();
            }
        }
    }

    /**
     * Throws on a null list. The only caller checks for null first.
     */
    public boolean isListNotEmpty(ArrayList<Registration> list) {
        return !list.isEmpty();
    }

    /**
     * Asks the server for a zip of the selected homework. The result travels through the status,
     * zipFileUrl and zipFileName fields rather than the task's return value.
     */
    class FetchDownloadInfoTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                NetworkClient networkClient = new NetworkClient();
                // The base address comes from PrefsStore, with the endpoint name appended.
                String url = apiUrlProvider.getBaseUrl() + "Download_homework";
                ArrayList nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("student_details_id",studentDetailId));
                nameValuePairs.add(new BasicNameValuePair("homework_id", selectedHomeworkIds));
                Log.d("matrinal size>>>", nameValuePairs+"    "+studentDetailId);
                String apiResponse = networkClient.fetchUrl(url, 2, nameValuePairs);
                JSONObject obj = new JSONObject(apiResponse);
                // Status and the two file fields are stored on the fragment for onPostExecute. Any
                // exception here clears the status, so an earlier request's answer is not reused.
                status = obj.getString("Status");
                // A missing Data object or file field throws into the catch below, so the attempt
                // counts as failed even when Status said Success.
                JSONObject dataObject = obj.getJSONObject("Data");
                zipFileUrl = dataObject.getString("file_path");
                zipFileName = dataObject.getString("file_name");
                Log.d("zipfileUrl",zipFileUrl);
            } catch (Exception e) {
                status = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The literal comes first, so a null status takes the failure branch. A failed request
            // leaves status null.
            if ("Success".equalsIgnoreCase(status)) {
                // Runs on the main thread, where zipFileUrl has already been set by
                // doInBackground.
                downloadZip();
            } else {
                Toast.makeText(getActivity(), "something wrong please try later...", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Called only after a successful FetchDownloadInfoTask, so zipFileUrl holds that request's
     * file_path.
     */
    private void downloadZip(){
        String url = zipFileUrl;
        Log.d("ULRnew",url);
        new DownloadZipTask().execute(url);
    }

    /**
     * Id 0 builds a horizontal, non-cancelable dialog and stores it in the fragment's
     * progressDialog, where DownloadZipTask updates and dismisses it. Any other id returns null.
     */
    protected Dialog createProgressDialog(int id) {
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Downloading file..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Every download is written to the same Schoolbell/c2b.zip path, so each run overwrites the
     * previous archive before unzipping it.
     */
    class DownloadZipTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            createProgressDialog(0).show();
        }
        @Override
        protected String doInBackground(String... url) {
            int count;
            try {
                URL url2 = new URL(url[0]);
                URLConnection connection = url2.openConnection();
                connection.connect();
                // The server's declared size in bytes, used as the denominator for the percentage.
                int lengthOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);
                InputStream input = new BufferedInputStream(url2.openStream());
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Schoolbell/c2b.zip");
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in chunks of up to 1024 bytes and publishes progress after each chunk is
                // read.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is the share of declared bytes received. For example, 512 of 2048
                    // bytes gives 25. The percentage travels as a string because of the task's
                    // type parameters.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A network or storage error is handed to onPostExecute, which reports it.
                return e.toString();
            }
            // A null result tells onPostExecute that the copy finished.
            return null;
        }
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Turns the string progress back into an int for the horizontal bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String error) {
            // Any non-null result is an exception message from doInBackground. Nothing is unzipped
            // or notified in that case.
            if (error != null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "something wrong please try later...", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), "Homework download successfully..", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            showDownloadNotification(Environment.getExternalStorageDirectory() + "/Schoolbell/");
            // Runs on the main thread after the notification. Its boolean result is not checked
            // here.
            unzipFile(Environment.getExternalStorageDirectory() + "/Schoolbell/","c2b.zip");
        }

        /**
         * mpath must end with a separator, because entry names and the archive name are joined to
         * it directly.
         */
        private boolean unzipFile(String mpath,String name){
            String file ;
            try {
                int size;
                byte[] buffer = new byte[1024];
                FileInputStream fis = new FileInputStream(mpath + name);
                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                ZipEntry ze;
                while ((ze=zis.getNextEntry()) !=null){
                    file = ze.getName();
                    // skip entries that would be written outside the target folder
                    File target = new File(mpath + file);
                    // Compares canonical paths, so an entry named ../x.txt resolves above the
                    // Schoolbell folder and is skipped. The added separator stops a sibling folder
                    // such as Schoolbell2 from matching the prefix.
                    if (!target.getCanonicalPath().startsWith(new File(mpath).getCanonicalPath() + File.separator)) {
                        zis.closeEntry();
                        continue;
                    }
                    if(ze.isDirectory()){
                        // mkdirs creates every missing parent level of a directory entry.
                        new File(mpath+file).mkdirs();
                        continue;
                    }
                    FileOutputStream fos = new FileOutputStream(mpath+file);
                    // zis.read returns -1 at the end of the current entry, not the archive, so
                    // each file gets only its own bytes.
                    while ((size = zis.read(buffer))!=-1){
                        fos.write(buffer,0,size);
                    }
                    fos.close();
                    zis.closeEntry();
                }
                zis.close();
            }catch (IOException e){
                e.printStackTrace();
                return false;
            }
            // Reached only when every entry was handled without an IOException. After a failure
            // the archive is kept.
            new File(mpath+name.toString()).delete();
            return true;
        }
    }

    /**
     * Loads the homework list, shows a blocking dialog meanwhile, and builds the adapter when
     * done.
     */
    class FetchHomeworkTask extends AsyncTask<String, Integer, String> {
        /**
         * Separate from the fragment's progressDialog, which belongs to the download.
         * onDestroyView reaches this one directly.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String url = apiUrlProvider.getBaseUrl() + "Homework";
                Log.d("Home Work Link :- ", url);
                ArrayList nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("class_id", strings[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", strings[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", strings[2]));
                nameValuePairs.add(new BasicNameValuePair("log_type", strings[3]));
                String apiResponse = networkClient.fetchUrl(url, 2, nameValuePairs);
                Log.d("nameValuePairs",""+nameValuePairs);
                Log.d("Homework>>>", apiResponse);
                SchoolDataParser parser = new SchoolDataParser();
                // On any exception the previous list stays in place, initially empty, so the
                // screen then shows the no-data state.
                homeworkList = parser.parseHomework(apiResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the null check, so the dialog closes on every completed run.
            progressDialog.dismiss();
            if (homeworkList != null) {
                try {
                    // getActivity returns null once the fragment is detached. The adapter is then
                    // skipped, but the empty-list check below still runs.
                    if (getActivity() != null) {
                        adapter = new StudyMaterialAdapter(getActivity(), R.layout.row_gromming_list, homeworkList);
                        listView.setAdapter(adapter);
                        adapter.setItemClickListener(new StudyMaterialAdapter.OnOpenHomeworkListener() {
                            @Override
                            public void onOpenHomeworkClick(int position) {
                                Intent intent = new Intent(getActivity(), WebHomeWorkActivity.class);
                                intent.putExtra("studentID",studentId);
                                // Passes the id of the item at the tapped position, together with
                                // the student id from preferences.
                                intent.putExtra("homeworkID", homeworkList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }
                    // An empty list shows the no-data text and hides the download button, since
                    // there is nothing to select.
                    if (!isListNotEmpty(homeworkList)) {
                        noDataText.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here on the main thread before doInBackground starts. It is non-cancelable,
            // so the user waits for the load or for onDestroyView.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
