/*
 * Shows a header for the stored student, with name, class and section from shared preferences and
 * a profile image that opens the profile screen when tapped, above a list of notifications. Two
 * background tasks use the stored student detail id. NotificationStatusTask posts it to
 * "Update_notification_status" and only logs the returned status. NotificationLoadTask posts it to
 * "Notification", parses the reply and binds it with a NotificationAudioAdapter. The loading
 * dialog is a fragment field, so the load task and onDestroyView share it.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.Activity.sutdent_profile_Activity;
import demo.f1coders.schoolbell.adapter.NotificationAudioAdapter;
import demo.f1coders.schoolbell.model.Endpoint;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    ImageView studentImage;
    TextView studentNameView;
    TextView classView;
    ListView notificationList;

    String profileImageUrl;
    String studentDetailId;
    ArrayList<Endpoint> notifications;

    /**
     * Created by NotificationLoadTask.onPreExecute and closed in its onPostExecute, or in
     * onDestroyView if the view goes first.
     */
    ProgressDialog progressDialog;
    NotificationLoadTask loadTask;

    NetworkHelper networkChecker;
    PrefsStore apiUrls;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notofication_fragment,container,false);

        studentImage = (ImageView)v.findViewById(R.id.Student_image_Id);
        studentNameView =(TextView)v.findViewById(R.id.Student_Name_Id);
        classView =(TextView)v.findViewById(R.id.Class_Id);
        notificationList = (ListView)v.findViewById(R.id.notification_list);

        networkChecker=new NetworkHelper(getActivity());
        networkChecker.init();
        apiUrls = new PrefsStore(getActivity());

        int screenwix = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);

        String studentName = prefs.getString("studentname", "");
        studentNameView.setText(""+studentName);
        String studentClass =prefs.getString("Studentclass", "");
        String section =prefs.getString("Studentsection", "");
        // Builds the label from the stored class and section, e.g. "5" and "B" give "class  5 (B)
        // ", with two spaces after "class" and a trailing space.
        classView.setText("class "+" "+studentClass+" "+"("+section+")"+" ");

        profileImageUrl=prefs.getString("Studentprofileimages", "");
        studentDetailId=prefs.getString("Studentdetailid", "");


        // The online check governs only the status update; the notification load below starts
        // either way.
        if (NetworkHelper.isOnline(getActivity())) {
            new NotificationStatusTask().execute(studentDetailId);
        }
        else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        // The stored value is compared as text, so only the literal string "null" (in any case)
        // skips loading the image. An empty one goes to Picasso as no path, which shows the
        // placeholder.
        if(!profileImageUrl.equalsIgnoreCase("null"))
        {
            Picasso.get().load(profileImageUrl.isEmpty() ? null : profileImageUrl).placeholder(R.drawable.profile).into(studentImage);
        }
        studentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(getActivity(), sutdent_profile_Activity.class);
                startActivity(profileIntent);
            }
        });



        // Both tasks use execute(), so AsyncTask's serial executor runs the status update before
        // this load; onPreExecute runs now and shows the dialog.
        loadTask = (NotificationLoadTask) new NotificationLoadTask().execute(studentDetailId);

        return v;


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is cancelled, and its dialog closed with it.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // Checked apart from loadTask because the dialog is a fragment field, not a field of the
        // task.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    class NotificationStatusTask extends AsyncTask<String, Integer, String> {
        /**
         * Stays "" when the request or JSON reading fails, and that is what onPostExecute logs.
         */
        String status = "";
        @Override
        protected String doInBackground(String... strings) {
            try {

                NetworkClient nClient = new NetworkClient();
                String url = apiUrls.getBaseUrl() + "Update_notification_status";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                // strings[0] is the studentDetailId passed to execute().
                nameValuePairs.add(new BasicNameValuePair("student_details_id", strings[0]));

                String jsonresult = nClient.fetchUrl(url, 2, nameValuePairs);
                // The reply must be a JSON object whose "Data" object has a "status" string; a
                // missing key throws JSONException, caught below.
                JSONObject jObjResult = new JSONObject(jsonresult);
                JSONObject jData = jObjResult.getJSONObject("Data");
                status = jData.getString("status");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Logging is the only use made of the status.
            Log.d("Updatenotification>>>", status);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    class NotificationLoadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {

            try{

                NetworkClient nClient=new NetworkClient();
                String url= apiUrls.getBaseUrl()+"Notification";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("student_details_id",strings[0]));

                String jsonresult = nClient.fetchUrl(url,2,nameValuePairs);
                Log.d("NotificationAudio",jsonresult);

                SchoolDataParser parser = new SchoolDataParser();
                // On a failed request or parse the exception is caught and notifications stays the
                // empty list from onPreExecute.
                notifications = parser.parseNotices(jsonresult);

            }
            catch (Exception e){
                e.printStackTrace();
            }

    return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Nothing is bound when getActivity() returns null.
            if(getActivity() != null){
                if(progressDialog.isShowing() || progressDialog!=null){
                    progressDialog.dismiss();
                }
                // Bound even when the list is empty, so a failed load shows no rows rather than an
                // error.
                NotificationAudioAdapter notificationAdapter=new NotificationAudioAdapter(getActivity(),R.layout.row_notification,notifications);
                notificationList.setAdapter(notificationAdapter);

            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored on the fragment, replacing any earlier dialog reference; non-cancelable, so
            // only code closes it.
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            // A fresh list per run, so the adapter never receives null after a failure.
            notifications = new ArrayList<Endpoint>();

        }
    }

}
