/*
 * Shows one day's routine for the student as a list. onCreateView reads the class, section,
 * student detail id and a selected date from shared preferences and, if a network is available,
 * starts RoutineLoadTask with them as four ordered arguments. The task posts them to the
 * Daily_Routine endpoint, parses the reply into ContactRecord rows and shows them with a
 * DayTimetableAdapter, revealing the empty-state text when none come back. The task is kept in a
 * field so onDestroyView can cancel it and close its dialog.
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
import demo.f1coders.schoolbell.adapter.DayTimetableAdapter;
import demo.f1coders.schoolbell.model.ContactRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RoutineFragment extends Fragment {

    /**
     * Shared between the task's background and main-thread steps; it is cleared in onPreExecute
     * and replaced by the parser's result.
     */
    ArrayList<ContactRecord> routines = new ArrayList<>();
    String sectionId, classId;
    ListView listView;
    NetworkHelper networkHelper;
    PrefsStore urlProvider;
    TextView emptyView;
    String studentDetailId, selectedDate;
    RoutineLoadTask loadTask;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.delay_time_table_sixdatyfragment, container, false);

        urlProvider = new PrefsStore(getActivity());


        SharedPreferences pref = getActivity().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
        emptyView=(TextView)rootView.findViewById(R.id.Nodatavalibleid);
        sectionId= pref.getString("StudentSectionid", "");
        studentDetailId= pref.getString("Studentdetailid", "");
        classId = pref.getString("Studentclassid", "");
        // The date is whatever is stored under this key, and an empty string is sent when nothing
        // is stored.
        selectedDate=pref.getString("Selectedatedelitimetable","");



        // networkHelper is a helper class for network related work
        networkHelper = new NetworkHelper(getActivity());
        networkHelper.init();
        listView = (ListView) rootView.findViewById(R.id.list);
        if (NetworkHelper.isNetworkAvailable(getActivity()) == true) {
            this.loadTask = new RoutineLoadTask();
            // Argument order matters: doInBackground reads the class, section, student detail id
            // and date as arg0[0] to arg0[3].
            this.loadTask.execute(classId,sectionId,studentDetailId,selectedDate);
        }
        else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is stopped, and its dialog closed while its
        // window still exists.
        if (this.loadTask != null) {
            // cancel(true) may interrupt the background thread, and a cancelled task gets
            // onCancelled instead of onPostExecute, so no adapter is set on a view that is gone.
            this.loadTask.cancel(true);
            if (this.loadTask.dialog.isShowing()) {
                this.loadTask.dialog.dismiss();
            }
        }
    }
    class RoutineLoadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog dialog;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // do network related work
                NetworkClient client = new NetworkClient();
                String response;
                String url = urlProvider.getBaseUrl() + "Daily_Routine";
                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("class_id",arg0[0]));
                params.add(new BasicNameValuePair("section_id",arg0[1]));
                params.add(new BasicNameValuePair("student_details_id",arg0[2]));
                params.add(new BasicNameValuePair("date",arg0[3]));

                response = client.fetchUrl(url, 2, params);
                Log.d("BasicNameValuePair", "" + params);
                Log.d("Norecord", response);

                SchoolDataParser parser = new SchoolDataParser();
                // On any exception the list keeps the cleared state from onPreExecute, so the
                // screen ends up showing the empty-state text.
                routines = parser.parseRoutineDay1(response);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            if (getActivity() != null) {
                // The adapter is set even when the list is empty.
                DayTimetableAdapter routineAdapter = new DayTimetableAdapter(getActivity(), R.layout.row_servey_question_list, routines);
                listView.setAdapter(routineAdapter);
            }
            // An empty result makes the no-data text visible; a non-empty one leaves that text as
            // the layout set it.
            if (!hasItems(routines)){
                emptyView.setVisibility(View.VISIBLE);
            }

        }
        @Override
        protected void onPreExecute() {
            // Cleared on the main thread before the request, so rows from an earlier run never mix
            // with the new ones.
            routines.clear();   // clear out the existing values
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.show();
            // Not cancelable, so the dialog stays up until onPostExecute or onDestroyView
            // dismisses it.
            dialog.setCancelable(false);
            dialog.setMessage("Loading..");
        }
    }
    /**
     * True when the list has at least one element.
     */
    public boolean hasItems(ArrayList items) {
        return !items.isEmpty();
    }
}
