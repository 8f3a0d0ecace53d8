/*
 * Lists the student's extra-curricular activities. onCreateView reads the class, section and
 * student ids from shared preferences and, when a network is available, starts
 * ExtraCurricularLoadTask; otherwise it shows a toast and the list stays empty. The task shows a
 * blocking dialog, posts the ids to the ExtraActivity endpoint in the background and parses the
 * reply into ExamRecord items. Back on the main thread it either sets an ExtraCurricularAdapter or
 * reveals the empty-state text.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.ExtraCurricularAdapter;
import demo.f1coders.schoolbell.model.ExamRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExtraCurricularFragment2 extends Fragment {

    /**
     * Reset to an empty list by onPreExecute, then replaced by the parser's result, and read in
     * onPostExecute.
     */
    ArrayList<ExamRecord> extraActivities;
    ListView listView;
    NetworkHelper networkHelper;
    PrefsStore urlProvider;
    String classId, sectionId, studentId;
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Initialize Inflater
        View rootView = inflater.inflate(R.layout.extra_curricular_fragment, container, false);
        urlProvider = new PrefsStore(getActivity());
        // networkHelper is a helper class for network related work
        networkHelper = new NetworkHelper(getActivity());
        networkHelper.init();
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        //Initialize text views
        emptyView=(TextView)rootView.findViewById(R.id.Nodatavalibleid);
        //Initialize ListView
        listView = (ListView) rootView.findViewById(R.id.EXTRA_CURRICULAR_Id);
        //Initialize Shared Prefs
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
        // Missing keys read as empty strings and are sent to the server as such.
        classId = pref.getString("Studentclassid", "");
        sectionId = pref.getString("StudentSectionid", "");
        studentId = pref.getString("Studentdetailid", "");
        //Start LoadTask
        if (NetworkHelper.isNetworkAvailable(getActivity()) == true) {
            new ExtraCurricularLoadTask().execute();
        }
        else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * True when the list has at least one element.
     */
    public boolean hasItems(ArrayList items) {
        return !items.isEmpty();
    }

    /**
     * The steps run in order: onPreExecute shows the dialog and resets the list on the main
     * thread, doInBackground makes the request, and onPostExecute closes the dialog and shows the
     * outcome.
     */
    class ExtraCurricularLoadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog dialog;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // do network related work
                NetworkClient client = new NetworkClient();
                String response;
                String url = urlProvider.getBaseUrl() + "ExtraActivity";
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("class_id",classId));
                params.add(new BasicNameValuePair("section_id",sectionId));
                params.add(new BasicNameValuePair("student_id",studentId));
                response = client.fetchUrl(url, 2, params);
                Log.d("Extracarriculara>>>",response);
                SchoolDataParser parser = new SchoolDataParser();
                // If the request or parsing throws, the exception is printed and extraActivities
                // keeps the empty list from onPreExecute, which onPostExecute then shows as no
                // data.
                extraActivities = parser.parseActivities(response);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed first, whether or not the fragment is still attached.
            dialog.dismiss();

            // getActivity() returns null once the fragment is detached, and then the views are
            // left untouched.
            if (getActivity() != null) {
                if (hasItems(extraActivities)) {
                    ExtraCurricularAdapter extraCurricularAdapter = new ExtraCurricularAdapter(getActivity(), R.layout.row_extra_curricular_activity, extraActivities);
                    listView.setAdapter(extraCurricularAdapter);
                }
                else  {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.show();
            dialog.setMessage("Loading");
            // Not cancelable, so the user cannot close it before the load ends.
            dialog.setCancelable(false);
            // Reset on the main thread before the background step starts.
            extraActivities = new ArrayList<ExamRecord>();
        }
    }
}
