/*
 * Loads one student's daily routine for a chosen date from the server and shows it in a list.
 * onCreateView reads the class, section, student-detail and date values saved in shared
 * preferences. When a network is available, it passes them in that order to DailyRoutineAltTask.
 * The task clears routineItems and shows a blocking progress dialog, posts the four values to the
 * Daily_Routine service in the background, and swaps in the parsed list. Back on the UI thread it
 * binds that list through a DayTimetableListAdapter and reveals the no-data text when the list is
 * empty.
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
import demo.f1coders.schoolbell.adapter.DayTimetableListAdapter;
import demo.f1coders.schoolbell.model.ContactRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DailyRoutineAltFragment extends Fragment {
    NetworkHelper connectivity;
    PrefsStore preference;
    ListView routineList;

    String classId;
    String sectionId;
    String studentDetailId;
    String selectedDate;

    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
     * AsyncTask makes the background write visible to onPostExecute.
     */
    ArrayList<ContactRecord> routineItems = new ArrayList<ContactRecord>();
    TextView noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.delay_time_table_sixdatyfragment,
                container, false);

        preference = new PrefsStore(getActivity());
        SharedPreferences login_setting = getActivity().getSharedPreferences(Constants.prefName, 0);
        sectionId = login_setting.getString("StudentSectionid", "");
        studentDetailId = login_setting.getString("Studentdetailid", "");
        classId = login_setting.getString("Studentclassid", "");
        // Each key falls back to an empty string when absent, and that empty string is sent to the
        // server unchanged.
        selectedDate = login_setting.getString("Selectedatedelitimetable", "");

        noDataView = view.findViewById(R.id.Nodatavalibleid);
        connectivity = new NetworkHelper(getActivity());
        connectivity.init();

        routineList = view.findViewById(R.id.list);

        // Without a network no task runs: only a toast appears, the list gets no adapter and the
        // no-data text stays as the layout left it.
        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            // The argument order here fixes the meaning of params[0] to params[3] in
            // doInBackground.
            new DailyRoutineAltTask().execute(classId, sectionId,
                    studentDetailId, selectedDate);
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet",
                    Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Used by onPostExecute to decide whether the no-data text must be shown.
     */
    public boolean hasItems(ArrayList list) {
        return (!list.isEmpty());
    }

    class DailyRoutineAltTask extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // params: class id, section id, student details id, date
            try {
                NetworkClient networkClient = new NetworkClient();
                String serviceUrl = preference.getBaseUrl() + "Daily_Routine";

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("class_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("date", params[3]));
                String response = networkClient.fetchUrl(serviceUrl, 2, nameValuePairs);

                Log.d("BasicNameValuePair", "" + nameValuePairs);
                Log.d("Norecord", response);
                SchoolDataParser parser = new SchoolDataParser();

                // Replaces the field with the parser's list rather than filling the one cleared in
                // onPreExecute; if anything above throws, the cleared empty list remains and
                // onPostExecute shows the no-data text.
                routineItems = parser.parseRoutineDay4(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The fragment may have been detached while the request ran, and the adapter needs an
            // attached activity as its context.
            if (getActivity() != null) {
                DayTimetableListAdapter adapter = new DayTimetableListAdapter(getActivity(),
                        R.layout.row_servey_question_list, routineItems);
                routineList.setAdapter(adapter);
            }

            if (!hasItems(routineItems))
                noDataView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // Emptying the list first means a failed request leaves it empty rather than showing
            // rows from an earlier run.
            routineItems.clear();

            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            // Non-cancelable, so the user cannot back out of the dialog; it closes only when
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading..");
        }

    }
}
