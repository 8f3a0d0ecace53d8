/*
 * Loads one student's daily routine for a chosen date and lists it. onCreateView reads the class,
 * section and student ids and the selected date from shared preferences. When the device is
 * online, it hands them to a DailyRoutineTask. The task posts them to the Daily_Routine endpoint
 * on a worker thread and parses the reply into routineItems. Back on the main thread it binds that
 * list to the ListView, or reveals the no-data view when the list is empty.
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
import demo.f1coders.schoolbell.adapter.DayTimetableViewAdapter;
import demo.f1coders.schoolbell.model.ContactRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import org.apache.http.message.BasicNameValuePair;

public class DelayTimetableFragment extends Fragment {

    String  selectedDate;

    ListView listView;
    /**
     * Cleared in onPreExecute, replaced as a whole in doInBackground and read in onPostExecute. If
     * the request or the parse throws, it stays the cleared list, so the screen falls into the
     * no-data case.
     */
    ArrayList<ContactRecord> routineItems=new ArrayList<>();
    PrefsStore baseUrlProvider;
    NetworkHelper connectivityHelper;
    TextView noDataView;
    String sectionId, studentDetailId,classId;

  /**
   * Returns true only for a non-empty list, and an empty list gives false; the tasks use it to
   * decide whether to show the no-data view.
   */
  public  boolean hasItems(ArrayList arrayList)
    {
        return  !arrayList.isEmpty();

    }

    @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            getActivity().getWindowManager().getDefaultDisplay().getWidth();
            getActivity().getWindowManager().getDefaultDisplay().getHeight();

                }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {

            View view= inflater.inflate(R.layout.delay_time_table_sixdatyfragment,container,false);
            baseUrlProvider=new PrefsStore(getActivity());
            // A missing key yields an empty string, which is then posted to the server unchanged.
            SharedPreferences prefs = getActivity().getSharedPreferences(Constants.prefName,getActivity().MODE_PRIVATE);
            sectionId = prefs.getString("StudentSectionid", "");
            studentDetailId = prefs.getString("Studentdetailid", "");
            classId = prefs.getString("Studentclassid", "");
            selectedDate = prefs.getString("Selectedatedelitimetable", "");

            connectivityHelper = new NetworkHelper(getActivity());
            connectivityHelper.init();
            noDataView = (TextView) view.findViewById(R.id.Nodatavalibleid);
            listView = view.findViewById(R.id.list);



            if (NetworkHelper.isNetworkAvailable(getActivity())) {
                DailyRoutineTask routineTask=new DailyRoutineTask();
                // The order of these four arguments must match the indices the task reads: 0 is
                // class, 1 is section, 2 is student details and 3 is the date.
                routineTask.execute(classId,sectionId,studentDetailId,selectedDate);

            } else {
                Toast.makeText(getActivity(),"Please connect to an internet",Toast.LENGTH_SHORT).show();

            }


       return  view;
        }
    /**
     * An AsyncTask instance can be executed only once, so every load needs a new DailyRoutineTask.
     * onPreExecute and onPostExecute run on the main thread around doInBackground, which runs on a
     * worker thread.
     */
    class DailyRoutineTask extends AsyncTask<String, Integer,String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String url = baseUrlProvider.getBaseUrl() + "Daily_Routine";
                ArrayList nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("class_id", strings[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", strings[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", strings[2]));
                nameValuePairs.add(new BasicNameValuePair("date", strings[3]));
                // Blocks the worker thread until the reply arrives; the whole reply string is then
                // logged and handed to the parser.
                String content = networkClient.fetchUrl(url, 2, nameValuePairs);
                Log.d("BasicNameValuePair",""+nameValuePairs);

                Log.d("Norecord",content);

                SchoolDataParser parser = new SchoolDataParser();
                routineItems = parser.parseRoutineDay6(content);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The string result is unused, because the outcome reaches onPostExecute through
            // routineItems instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog was created and shown in onPreExecute, so it is never null here.
            progressDialog.dismiss();
            // The adapter is only built when getActivity() is non-null.
            if (getActivity() != null) {
                DayTimetableViewAdapter adapter = new DayTimetableViewAdapter(getActivity(), R.layout.row_servey_question_list, routineItems);
                listView.setAdapter(adapter);
            }

            // Covers both a request that failed and a reply that parsed to no rows.
            if (!hasItems(routineItems)) {

                noDataView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Emptying the list on the main thread before the worker starts means a failed load
            // shows no rows left over from an earlier one.
            routineItems.clear();
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading..");
        }
    }

}
