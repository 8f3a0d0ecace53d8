/*
 * Loads one day's routine for the student whose ids are stored in shared preferences and shows it
 * in a list. onCreateView reads the class, section, student-detail id and selected date from
 * preferences and, when a network is available, starts RoutineLoadTask with them. The task shows a
 * progress dialog, posts the four values to the Daily_Routine endpoint off the main thread, parses
 * the reply into the shared routines list, then binds that list to the ListView through
 * ScheduleAdapter. onDestroyView cancels a task that is still running and closes its dialog.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.ScheduleAdapter;
import demo.f1coders.schoolbell.model.ContactRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import org.apache.http.message.BasicNameValuePair;

public class DailyRoutineFragment2 extends Fragment {

    /**
     * Made visible by onPostExecute when a finished load leaves routines empty.
     */
    TextView emptyView;

    String sectionId, studentDetailId, classId, selectedDate;
    NetworkHelper networkHelper;
    PrefsStore session;
    /**
     * Shared by the task's three callbacks: onPreExecute clears it, doInBackground replaces it
     * with the parsed rows, and onPostExecute hands it to the adapter.
     */
    ArrayList<ContactRecord> routines = new ArrayList<>();

    ListView routineList;
    RoutineLoadTask loadTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        int height = display.getHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delay_time_table_sixdatyfragment,
                container, false);
        session = new PrefsStore(getActivity());
        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.prefName,
                getActivity().MODE_PRIVATE);
        emptyView = (TextView) view.findViewById(R.id.Nodatavalibleid);
        // Keys that are missing fall back to empty strings, which are still sent as request
        // fields.
        sectionId = prefs.getString("StudentSectionid", "");
        studentDetailId = prefs.getString("Studentdetailid", "");
        classId = prefs.getString("Studentclassid", "");
        selectedDate = prefs.getString("Selectedatedelitimetable", "");
        networkHelper = new NetworkHelper(getActivity());
        networkHelper.init();
        routineList = (ListView) view.findViewById(R.id.list);
        // Without a network no task is started, so loadTask stays null and onDestroyView skips its
        // cleanup.
        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            this.loadTask = new RoutineLoadTask();
            // The argument order matters: doInBackground reads class, section, student-detail id
            // and date as params[0] to params[3].
            this.loadTask.execute(classId, sectionId, studentDetailId, selectedDate);
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is stopped, and its dialog closed while its
        // window still exists.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            if (this.loadTask.progressDialog.isShowing()) {
                this.loadTask.progressDialog.dismiss();
            }
        }
    }

    /**
     * Takes a raw list so any ArrayList fits; returns true only when the list holds at least one
     * element.
     */
    public boolean hasItems(ArrayList list) {
        return !list.isEmpty();
    }

    class RoutineLoadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            // A failure at any step is printed and not rethrown; routines then keeps the empty
            // list left by onPreExecute, so onPostExecute shows the empty view.
            try {
                NetworkClient networkClient = new NetworkClient();
                // The endpoint name is appended to the stored base URL as it is, with no separator
                // added here.
                String url = session.getBaseUrl() + "Daily_Routine";
                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("class_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("date", params[3]));
                String response = networkClient.fetchUrl(url, 2, nameValuePairs);

                Log.d("BasicNameValuePair", "" + nameValuePairs);
                Log.d("Norecord", response);
                SchoolDataParser parser = new SchoolDataParser();
                routines = parser.parseRoutineDay3(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null; onPostExecute works from the routines field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The adapter is only built while the fragment is still attached, since it needs the
            // activity as its context.
            if (getActivity() != null) {
                ScheduleAdapter adapter =
                        new ScheduleAdapter(getActivity(), R.layout.row_servey_question_list,
                                routines);
                routineList.setAdapter(adapter);
            }
            if (!hasItems(routines)) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Clearing first makes each load start from an empty list rather than one still
            // holding an earlier load's rows.
            routines.clear();
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            // The dialog cannot be dismissed by the user; onPostExecute closes it, or
            // onDestroyView when the view goes first.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading..");
        }
    }
}
