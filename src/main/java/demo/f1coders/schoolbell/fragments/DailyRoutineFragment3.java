/*
 * Shows one day's routine for the student whose class, section and detail ids and chosen date are
 * stored in shared preferences. onCreateView reads those four values and, when the device is
 * online, starts LoadDailyRoutineTask with them. The task posts them to the Daily_Routine endpoint
 * on a background thread and parses the reply into the shared routines field. Back on the UI
 * thread it binds that list to the ListView through a TimetableAdapter, and shows a no-data label
 * when the list is empty.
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
import demo.f1coders.schoolbell.adapter.TimetableAdapter;
import demo.f1coders.schoolbell.model.ContactRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;

import java.util.ArrayList;

public class DailyRoutineFragment3 extends Fragment {



    /**
     * Shared by the fragment and its task: cleared in onPreExecute, then replaced with the parsed
     * list; if the request or parsing throws, it stays cleared and the no-data label appears.
     */
    ArrayList<ContactRecord> routines = new ArrayList<ContactRecord>();
    ListView routineList;
    TextView noDataText;
    String studentDetailId, studentSectionId,studentClassId;
    PrefsStore apiConfig;
    String date;
    NetworkHelper connectionHelper;
    /**
     * Held so onDestroyView can cancel a load that is still running and close its dialog.
     */
    LoadDailyRoutineTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int displaywidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int displayheight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.delay_time_table_sixdatyfragment, container, false);
        apiConfig = new PrefsStore(getActivity());
        SharedPreferences pref = getActivity().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);

        // A missing key yields an empty string, which is still sent to the server unchanged.
        studentSectionId = pref.getString("StudentSectionid", "");
        studentDetailId = pref.getString("Studentdetailid", "");
        studentClassId = pref.getString("Studentclassid", "");
        date = pref.getString("Selectedatedelitimetable", "");

        noDataText = (TextView)v.findViewById(R.id.Nodatavalibleid);
        connectionHelper  = new NetworkHelper(getActivity());
        connectionHelper.init();
        routineList = (ListView) v.findViewById(R.id.list);
        // When offline no task is created, loadTask stays null, and only a toast is shown; the
        // list and the no-data label are left untouched.
        if (NetworkHelper.isOnline(getActivity())) {
            this.loadTask = new LoadDailyRoutineTask();
            // The argument order must match the params indices read in doInBackground: class id,
            // section id, detail id, then date.
            this.loadTask.execute(studentClassId, studentSectionId, studentDetailId,date);
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is stopped, and its dialog closed while its
        // window still exists.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            // progressDialog is set in onPreExecute, which runs synchronously inside execute(), so
            // it exists whenever loadTask is non-null.
            if (this.loadTask.progressDialog.isShowing()) {
                this.loadTask.progressDialog.dismiss();
            }
        }
    }

    class LoadDailyRoutineTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String postUrl = apiConfig.getBaseUrl() + "Daily_Routine";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("class_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("date",params[3]));
                Log.d("delitimetable", "" + nameValuePairs);
                String jsonresult = networkClient.fetchUrl(postUrl, 2, nameValuePairs);
                Log.d("BasicNameValuePair", "" + nameValuePairs);
                Log.d("Norecord", jsonresult);
                SchoolDataParser dataParser = new SchoolDataParser();
                routines = dataParser.parseRoutineDay2(jsonresult);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Cleared on the UI thread before the background work starts, so rows from an earlier
            // load never survive a failed one.
            routines.clear();
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading..");

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The activity is null once the fragment has detached during the load; binding is then
            // skipped, but the empty check below still runs.
            if (getActivity()!= null) {
                TimetableAdapter adapter = new TimetableAdapter(getActivity(),
                        R.layout.row_servey_question_list, routines);
                routineList.setAdapter(adapter);
            }
            if (!hasItems(routines)){
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Returns true when list has at least one element; the caller must pass a non-null list.
     */
    public boolean hasItems(ArrayList list) {
        if(list.isEmpty()){
            return false;
        }else {
            return true;
        }

    }


}
