/*
 * Lists the surveys for the stored parent, class and section. onCreateView only inflates the
 * layout and reads the three ids from shared preferences. Loading happens in onResume, which
 * starts LoadSurveyTask each time the fragment returns to the foreground while online. The task
 * posts the ids to the Survey endpoint, parses the reply into surveys and binds it to the ListView
 * through a SurveyAdapter, showing a no-data label when nothing comes back.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.SurveyAdapter;
import demo.f1coders.schoolbell.model.AddressRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;

import java.util.ArrayList;

public class SurveyFragment extends Fragment {
    /**
     * Starts as null; each load assigns it a fresh empty list before the request and the parsed
     * list after it.
     */
    ArrayList<AddressRecord> surveys;
    ListView surveyList;
    String parentId, classId, sectionId;
    PrefsStore apiConfig;
    TextView noDataText;
    NetworkHelper connectionHelper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.survey_fragment, container, false);
        apiConfig = new PrefsStore(getActivity());
        connectionHelper  = new NetworkHelper(getActivity());
        connectionHelper.init();
        int displaywidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int displayheight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        noDataText = (TextView)v.findViewById(R.id.Nodatavalibleid);
        surveyList = (ListView) v.findViewById(R.id.Servey_List_Id);

        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        // Read here because onCreateView always runs before onResume, which is where the task that
        // uses them is started.
        parentId = pref.getString("parentid", "");
        classId = pref.getString("Studentclassid", "");
        sectionId = pref.getString("StudentSectionid", "");

        return v;
    }

    // add data for listview
    class LoadSurveyTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String postUrl = apiConfig.getBaseUrl() + "Survey";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("parent_id", parentId));
                nameValuePairs.add(new BasicNameValuePair("class_id", classId));
                nameValuePairs.add(new BasicNameValuePair("section_id", sectionId));

                String jsonresult = networkClient.fetchUrl(postUrl, 2, nameValuePairs);
                Log.d("serveypaeamtest", "" + nameValuePairs);

                System.out.print("jsonresult" + jsonresult);
                SchoolDataParser dataParser = new SchoolDataParser();
                surveys = dataParser.parseSurveys(jsonresult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            // Assigned before the background work starts, so after a failed request surveys is an
            // empty list rather than null, which hasItems needs.
            surveys = new ArrayList<AddressRecord>();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The activity is null once the fragment has detached during the load; binding is then
            // skipped, but the empty check below still runs.
            if (getActivity() != null) {
                SurveyAdapter adapter = new SurveyAdapter(getActivity(),
                        R.layout.row_survey, surveys);
                surveyList.setAdapter(adapter);

            }
            if (!hasItems(surveys)) {
                noDataText.setVisibility(View.VISIBLE);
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
    // data refresh when the fragment resumes
    @Override
    public void onResume() {
        // Every resume starts a new load, so coming back from another screen refreshes the list,
        // each time behind its own non-cancelable dialog.
        super.onResume();
        // Exceptions from the online check or from starting the task are caught and ignored.
        try {
            Log.e("TAG","onResume");
            if (NetworkHelper.isOnline(getActivity())) {
                new LoadSurveyTask().execute();
            } else {
                Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }
    }

}
