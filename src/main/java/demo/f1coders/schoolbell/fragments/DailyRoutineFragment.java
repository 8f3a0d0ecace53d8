/*
 * Fetches the routine for one student and date and lists it with a DayTimetableRowAdapter.
 * onCreateView pulls class, section, student-detail and date from shared preferences and, if the
 * device is online, hands them to DailyRoutineTask. onPreExecute empties routineItems and blocks
 * the screen with a progress dialog. doInBackground posts the values to the Daily_Routine service
 * and stores the parsed rows in routineItems. onPostExecute closes the dialog, binds the rows and
 * shows the no-data text for an empty result.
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
import demo.f1coders.schoolbell.adapter.DayTimetableRowAdapter;
import demo.f1coders.schoolbell.model.ContactRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DailyRoutineFragment extends Fragment {

    NetworkHelper connectivity;
    PrefsStore preference;

    ListView routineList;
    TextView noDataView;

    String classId;
    String sectionId;
    String studentDetailId;
    String selectedDate;

    /**
     * Shared between the background step, which replaces it, and the UI-thread steps, which clear
     * and display it; AsyncTask orders these so onPostExecute sees the replaced list.
     */
    ArrayList<ContactRecord> routineItems = new ArrayList<ContactRecord>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.delay_time_table_sixdatyfragment, container, false);

        preference = new PrefsStore(getActivity());
        SharedPreferences login_setting = getActivity()
                .getSharedPreferences(Constants.prefName, 0);
        sectionId = login_setting.getString("StudentSectionid", "");
        studentDetailId = login_setting.getString("Studentdetailid", "");
        classId = login_setting.getString("Studentclassid", "");
        // Missing keys yield empty strings, which are still sent as request values.
        selectedDate = login_setting.getString("Selectedatedelitimetable", "");

        noDataView = view.findViewById(R.id.Nodatavalibleid);
        connectivity = new NetworkHelper(getActivity());
        connectivity.init();

        routineList = view.findViewById(R.id.list);

        // Offline, the user gets only a toast; no request is made and no adapter is attached.
        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            // Values go in as params[0..3], so this order must match the indexes read in
            // doInBackground.
            new DailyRoutineTask().execute(classId, sectionId, studentDetailId, selectedDate);
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet",
                          Toast.LENGTH_SHORT).show();
        }

        return view;

    }

    /**
     * A false result makes onPostExecute show the no-data text.
     */
    public boolean hasItems(ArrayList list) {
        return (!list.isEmpty());
    }

    class DailyRoutineTask extends AsyncTask<String, Integer, String> {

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

                SchoolDataParser parser = new SchoolDataParser();

                // The parsed list replaces the field; if the fetch or parse throws, the list
                // cleared in onPreExecute stays empty and the no-data text is shown.
                routineItems = parser.parseRoutineDay5(response);
                // These log calls come after parsing, so the parsed rows are already stored when
                // they run.
                Log.d("BasicNameValuePair", "" + nameValuePairs);
                Log.d("Norecord", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Binding is skipped when the fragment is no longer attached, since the adapter needs
            // the activity as context.
            if (getActivity() != null) {
                DayTimetableRowAdapter adapter = new DayTimetableRowAdapter(
                        getActivity(), R.layout.row_servey_question_list,
                        routineItems);
                routineList.setAdapter(adapter);
            }

            if (!hasItems(routineItems))
                noDataView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPreExecute() {
            // Clearing first keeps rows from an earlier run from surviving a failed request.
            routineItems.clear();
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            // The dialog cannot be cancelled by the user; only onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading..");
        }
    }

}
