/*
 * Lists study materials for the stored student and downloads the ones the user ticks as a zip,
 * then unpacks it into a Schoolbell folder on external storage. onCreateView requests missing
 * permissions, reads the student ids from shared preferences and starts LoadStudyMaterialTask.
 * That task fills studyMaterials and studyFiles and binds them through a HomeworkAdapter, which
 * the search box then filters. Downloading is a chain: the button collects
 * HomeworkAdapter.selectedIds, FetchStudyMaterialTask asks the server for a file path, and
 * startDownload hands it to DownloadStudyMaterialTask, which saves, extracts, notifies and opens
 * Nevagation_Activity. The steps pass data through the fragment's fields studyMaterialId, status
 * and filePath rather than through task results.
 */
package demo.f1coders.schoolbell.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.HomeworkAdapter;
import demo.f1coders.schoolbell.model.EmptyCallbacks;
import demo.f1coders.schoolbell.model.StudentRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;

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

import org.json.JSONObject;

public class StudyMaterialFragment extends Fragment {

    /**
     * Requested together in onCreateView when any one of them is not granted; loading continues
     * without waiting for the user's answer.
     */
    String[] requiredPermissions = {"android.permission.ACCESS_FINE_LOCATION" ,
            "android.permission.READ_PHONE_STATE","android.permission.READ_EXTERNAL_STORAGE","android.permission.ACCESS_COARSE_LOCATION","android.permission.WRITE_EXTERNAL_STORAGE"};
    int permissionRequestCode = 1;
    /**
     * Filled from the same JSON reply as studyMaterials and passed with it to the adapter.
     */
    ArrayList<EmptyCallbacks> studyFiles = new ArrayList<EmptyCallbacks>();
    /**
     * Not cleared before a reload; each successful parse replaces the whole list.
     */
    ArrayList <StudentRecord> studyMaterials = new ArrayList<StudentRecord>();
    HomeworkAdapter studyMaterialAdapter;
    TextView noDataText;
    EditText searchInput;
    /**
     * The download dialog, built in showProgressDialog and updated and dismissed by
     * DownloadStudyMaterialTask; distinct from the list task's own dialog.
     */
    private ProgressDialog progressDialog;
    PrefsStore apiConfig;
    String studentClassId, studentSectionId, studentDetailId,studentId;
    /**
     * studyMaterialId is set by the download button, and filePath and fileName by
     * FetchStudyMaterialTask; each is read by the next step of the download chain.
     */
    String studyMaterialId,filePath,fileName;
    String status;
    ListView listView;
    Button downloadButton ;
    ImageView searchButton ;
    NetworkHelper connectionHelper;
    LoadStudyMaterialTask loadTask;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.study_material_fragment, container, false);
        listView = (ListView) v.findViewById(R.id.Study_Material_id);
        apiConfig = new PrefsStore(getActivity());
        noDataText = (TextView)v.findViewById(R.id.Nodatavalibleid);
        connectionHelper  = new NetworkHelper(getActivity());
        connectionHelper.init();
        int displaywidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int displayheight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Touching the list hides the soft keyboard; returning false lets the list still scroll
        // and handle taps.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus()!=null) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // ask permissions here using below code

        if(!hasPermissions(getActivity(), requiredPermissions)){
            // The request is asynchronous, so the preference reads and the load below run straight
            // away regardless of the outcome.
            ActivityCompat.requestPermissions(getActivity(), requiredPermissions, permissionRequestCode);
        }
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);

        studentClassId = pref.getString("Studentclassid", "");
        studentSectionId = pref.getString("StudentSectionid", "");
        studentDetailId = pref.getString("Studentdetailid", "");
        studentId = pref.getString("Studentid", "");
        Log.d("Studaymartialfile>>>>>",studentClassId+studentSectionId+studentDetailId);
        if (NetworkHelper.isOnline(getActivity())) {
            // The fourth value is sent as the log_type field; the cast gives back the same task
            // instance, kept for onDestroyView.
            loadTask = (LoadStudyMaterialTask) new LoadStudyMaterialTask().execute(studentClassId, studentSectionId, studentDetailId,"study");
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }
        ViewGroup footer = (ViewGroup)inflater.inflate(R.layout.footer_studay_matrial,listView, false);
        // The footer carries no data object and is not selectable.
        listView.addFooterView(footer,null,false);
        searchButton=(ImageView)v.findViewById(R.id.serchoneid);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus()!=null) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });
        downloadButton = (Button)v.findViewById(R.id.Download_button_id);
        searchInput = (EditText)v.findViewById(R.id.inputSearch) ;
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                if (studyMaterialAdapter!= null) {
                    // The query is lower-cased with the default locale before filtering, and the
                    // download button is hidden while no row matches. Until the list has loaded
                    // the adapter is null and typing only logs.
                    String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                    studyMaterialAdapter.filterItems(text);
                    if (studyMaterialAdapter.isEmpty()) {
                        downloadButton.setVisibility(View.INVISIBLE);
                    } else {
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }else {
                    Log.e("TAG","Study material is empty");
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkHelper.isOnline(getActivity())) {
                    // selectedIds is a static collection on HomeworkAdapter; its text form "[]"
                    // means nothing is ticked.
                    if (!HomeworkAdapter.selectedIds.toString().equalsIgnoreCase("[]")) {
                        String selectedIds = HomeworkAdapter.selectedIds.toString();
                        File folder = new File(Environment.getExternalStorageDirectory() + "/Schoolbell");
                        boolean success = true;
                        // mkdir runs only when the folder is absent; if it fails, success is false
                        // and the click does nothing more.
                        if (!folder.exists()) {
                            success = folder.mkdir();
                        }
                        if (success) {
                            // Strips the surrounding brackets from the collection's text form, so
                            // ids 4 and 9, shown as "[4, 9]", are sent as "4, 9".
                            studyMaterialId = selectedIds.substring(1, HomeworkAdapter.selectedIds.toString().length() - 1);
                            Log.d("Studaymatrialfinalgfile", studentDetailId + "____" + studyMaterialId);
                            new FetchStudyMaterialTask().execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please select atleast one Study material.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A list load still running when the view goes is cancelled, and its dialog closed with it.
        if (loadTask != null) {
            loadTask.cancel(true);
            if (loadTask.progressDialog != null && loadTask.progressDialog.isShowing()) {
                loadTask.progressDialog.dismiss();
            }
        }
    }
    // show progress bar while download file
    protected Dialog showProgressDialog(int id){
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
    // download file in background
    class DownloadStudyMaterialTask extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(0).show();

        }
        @Override
        protected String doInBackground(String... fileUrl) {
            // fileUrl[0] is the filePath received from the server. Returns null on success or the
            // exception's text on any failure, and onPostExecute chooses its path by that value.
            int count;

            try {
                URL url = new URL(fileUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lengthOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                // Always written to c2b.zip, and FileOutputStream truncates an existing file, so
                // each download replaces the previous archive.
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+"/Schoolbell/c2b.zip");

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1024-byte chunks, publishing the running percentage after each read.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // With a 2048-byte file, the first read gives total 1024 and publishes
                    // 1024*100/2048 = 50; the last gives 100.
                    publishProgress(""+(int)((total*100)/lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                return e.toString();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {
             Log.d("ANDRO_ASYNC",progress[0]);
            // Runs on the UI thread with each published value, parsed back to an int for the
            // horizontal bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String error) {
            // Any failure dismisses the dialog and shows a toast without extracting or navigating.
            if (error != null) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(),"something wrong please try later...", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), "Study material download successfully..", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            // Order matters: extractZip runs on the UI thread and deletes the archive only after
            // unpacking, and the activity starts whatever extractZip returns.
            showDownloadNotification(Environment.getExternalStorageDirectory()+"/Schoolbell/");
            extractZip(Environment.getExternalStorageDirectory() + "/Schoolbell/","c2b.zip");
            Intent i = new Intent(getActivity(), Nevagation_Activity.class);
            getActivity().startActivity(i);
        }

        /**
         * Unpacks each entry of path+zipname into path, keeping the entries' subpaths, then
         * deletes the archive. On the first IOException it returns false and leaves the archive;
         * files already written stay on disk.
         */
        private boolean extractZip(String path, String zipname) {
            InputStream is;
            ZipInputStream zis;
            try
            {
                String filename;
                is = new FileInputStream(path +zipname);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int count;
                // Canonical form with a trailing separator, so a sibling folder such as
                // Schoolbell2 does not count as being inside Schoolbell.
                String basePath = new File(path).getCanonicalPath() + File.separator;

                while ((ze = zis.getNextEntry()) != null)
                {
                    filename = ze.getName();
                    File target = new File(path + filename);
                    // An entry that resolves outside the folder, for example a name containing ../
                    // segments, is skipped rather than written.
                    if (!isInsideFolder(basePath, target)) {
                        zis.closeEntry();
                        continue;
                    }

                    // Need to create directories if not exists, or
                    // it will generate an Exception...
                    if (ze.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }

                    // Replaces any existing file of the same name.
                    FileOutputStream fout = new FileOutputStream(target);

                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis.closeEntry();
                }

                zis.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return false;
            }
            // Reached only when every entry was processed without an IOException.
            File file = new File(path + zipname.toString());
            file.delete();
            return true;
        }

        /**
         * getCanonicalPath resolves .. segments and symbolic links in target before the prefix
         * test.
         */
        private boolean isInsideFolder(String basePath, File target) throws IOException {
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath);
        }
    }
    /**
     * Posts the ids to Study_material and parses the one reply twice, once for materials and once
     * for files.
     */
    class LoadStudyMaterialTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String postUrl = apiConfig.getBaseUrl() + "Study_material";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("class_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("log_type", params[3]));
                Log.d("nameValuePairs", ""+postUrl);
                String jsonresult = networkClient.fetchUrl(postUrl, 2, nameValuePairs);

                Log.d("Statusstuday", jsonresult);
                SchoolDataParser dataParser = new SchoolDataParser();
                // If either parse throws, whichever list was not yet reassigned keeps its previous
                // contents.
                studyMaterials = dataParser.parseStudyMaterials(jsonresult);
                studyFiles = dataParser.parseStudyFiles(jsonresult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (getActivity()!= null) {
                studyMaterialAdapter = new HomeworkAdapter(getActivity(), R.layout.row_gromming_list, studyMaterials, studyFiles);
                listView.setAdapter(studyMaterialAdapter);
            }
            // An empty or failed load shows the no-data label and hides the download button.
            if (!hasItems(studyMaterials)){
                noDataText.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            }
        }
    }
    private void showDownloadNotification(String path) {
        // nextInt(999) gives 0 to 998, so the id ranges over 1 to 999; two downloads can draw the
        // same id, and the later notification then replaces the earlier one.
        Random rand = new Random();
        int identifier = rand.nextInt(999) + 1;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("Download Complete");
        builder.setContentText(path);
        ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).notify(identifier, builder.build());
    }

    /**
     * Returns true below Android 6.0 (API 23), where permissions are granted at install, and
     * whenever context or permissions is null; otherwise returns false at the first permission not
     * granted.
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

    /**
     * Uses the filePath stored by FetchStudyMaterialTask and is called only from its success path.
     */
    private void startDownload() {
        if (NetworkHelper.isOnline(getActivity())) {
        String url = filePath;
        new DownloadStudyMaterialTask().execute(url);}
        else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Asks Download_study_material for the file that holds the ticked ids. Results go into the
     * fragment's status, filePath and fileName fields, not the return value.
     */
    class FetchStudyMaterialTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String postUrl = apiConfig.getBaseUrl() + "Download_study_material";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("student_details_id", studentDetailId));
                nameValuePairs.add(new BasicNameValuePair("study_material_id", studyMaterialId));
                Log.d("TAG>>>","homework_id ====== > " +studyMaterialId);
                Log.d("matrinal size>>>",nameValuePairs+"    "+studentDetailId);
                String jsonresult = networkClient.fetchUrl(postUrl, 2, nameValuePairs);
                JSONObject jsonObject = new JSONObject(jsonresult);
                status = jsonObject.getString("Status");
                JSONObject data = jsonObject.getJSONObject("Data");
                filePath = data.getString("file_path");
                fileName = data.getString("file_name");
            } catch (Exception e) {
                // Any failure, including a reply without Status or Data, resets status to null so
                // that onPostExecute takes the error path.
                status = null;
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The constant comes first, so a null status simply fails the test.
            if ("Success".equalsIgnoreCase(status)) {
                Log.d("Urlfile", filePath);
                startDownload();
            }else {
                Toast.makeText(getActivity(),"something wrong please try later...", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Returns true when the list has at least one element; the caller must pass a non-null list.
     */
    public boolean hasItems(ArrayList list) {
        if(list.isEmpty()){
            return false;
        }else {
            return true;
        }

    }

}
