/*
 * Shows one student's attendance as a month grid and lets the user step back or forward a month.
 * The 1-based month and the year text are what each load requests: it posts them with the stored
 * student detail id to the base URL plus "Attendance", parses the reply into records and, on the
 * main thread, hands them to a new CalendarAdapter bound to the grid. The previous and next
 * buttons change month and year before the load starts and record the direction in
 * navigationDirection. Only when the load finishes does onPostExecute move currentCalendar by one
 * month and refresh the grid and title.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.CalendarAdapter;
import demo.f1coders.schoolbell.adapter.SharedLists;
import demo.f1coders.schoolbell.model.CodeOption;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AttendanceFragment extends Fragment {

    /**
     * currentCalendar holds the month shown in the title and moves only after a navigation load
     * finishes; displayCalendar starts as a copy of it, backs the adapter of the first load, and
     * moves forward one day for each entry whenever dayPopulator runs.
     */
    public GregorianCalendar currentCalendar, displayCalendar;
    public CalendarAdapter attendanceAdapter;
    public Handler handler;
    public ArrayList<String> dayNames;
    GridView gridView;
    TextView titleView;
    NetworkHelper networkChecker;

    /**
     * Set to a fresh empty list in onPreExecute and replaced by the parsed list in doInBackground,
     * so a failed request leaves it empty rather than null.
     */
    ArrayList<CodeOption> attendanceRecords;
    /**
     * Held 1-based for the request: Calendar.MONTH gives 0 for January, stored here as 1, and
     * December is 12, which the wrap checks in the click handlers rely on.
     */
    int month;
    /**
     * Kept as text because it is sent as a request parameter; the click handlers parse it to step
     * across a year boundary.
     */
    String year;
    String studentDetailId;

    PrefsStore apiUrls;
    AttendanceLoadTask loadTask;

    // "0" initial load, "1" previous month, "2" next month
    String navigationDirection = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.attendance_fragment,container,false);

        // Sets the process-wide default locale, not just this fragment's, so later default-locale
        // formatting anywhere in the app uses US conventions.
        Locale.setDefault(Locale.US);


        apiUrls = new PrefsStore(getActivity());
        int screenwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        networkChecker = new NetworkHelper(getActivity());
        networkChecker.init();

        // initialize calendars
        currentCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        displayCalendar = (GregorianCalendar) currentCalendar.clone();
        dayNames = new ArrayList<String>();

        month = currentCalendar.get(Calendar.MONTH) + 1;

        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
        studentDetailId =prefs.getString("Studentdetailid", "");


        // Both this and month come from the current time, so the first load asks for the present
        // month.
        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));


        Log.d("month>>",""+year);


        // Offline, only the toast appears: no task starts, loadTask stays null and the grid gets
        // no adapter until a button is tapped.
        if (NetworkHelper.isOnline(getActivity())) {
            // execute() runs onPreExecute at once on this thread, showing the dialog;
            // onPostExecute runs later on the main thread after onCreateView returns, so gridView
            // and handler, assigned below, are set by then.
            loadTask = (AttendanceLoadTask) new AttendanceLoadTask().execute();
        }else{
            Toast.makeText(getActivity(),"Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        gridView = (GridView) v.findViewById(R.id.gridview);
        handler = new Handler();
        titleView = (TextView) v.findViewById(R.id.title);

        TextView titleText = (TextView) v.findViewById(R.id.title);
        titleText.setText(android.text.format.DateFormat.format("MMMM yyyy", currentCalendar));
        RelativeLayout previous = (RelativeLayout) v.findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the task starts because onPostExecute reads it to pick which calendar
                // the adapter gets and which way to move currentCalendar.
                navigationDirection = "1";
                // From January the request wraps to month 12 of the previous year, so month 1 with
                // year "N" becomes month 12 with year "N-1"; any other month just drops by one,
                // e.g. 5 to 4.
                if (month==1)
                {
                    month = 12;
                    int previousYear = Integer.parseInt(year) - 1;
                    year = "" + previousYear;
                }
                else
                {
                    month = month - 1;
                }
                // Each tap starts a new task and replaces loadTask, so onDestroyView reaches only
                // the latest one.
                loadTask = (AttendanceLoadTask) new AttendanceLoadTask().execute();

            }
        });
        RelativeLayout next = (RelativeLayout) v.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationDirection = "2";
                // From December the request wraps to month 1 of the next year; otherwise the month
                // rises by one, e.g. 11 to 12.
                if (month==12)
                {
                    month = 1;
                    int nextYear = Integer.parseInt(year) + 1;
                    year = "" + nextYear;
                }
                else
                {
                    month = month + 1;
                }
                loadTask = (AttendanceLoadTask) new AttendanceLoadTask().execute();

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is cancelled, and its dialog closed with it.
        if (loadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so nothing is bound
            // to views that are going away.
            loadTask.cancel(true);
            // Dismissed here because onPostExecute, which normally closes the dialog, is skipped
            // after a cancel.
            if (loadTask.progressDialog != null && loadTask.progressDialog.isShowing()) {
                loadTask.progressDialog.dismiss();
            }
        }
    }

    /**
     * Calendar months are 0-based, so the minimum is January; from there the calendar moves to the
     * last month of the previous year on day 1, otherwise only the month field drops by one and
     * the year and day stay.
     */
    protected void moveToPreviousMonth() {
        if (currentCalendar.get(Calendar.MONTH) == currentCalendar.getActualMinimum(Calendar.MONTH)) {
            currentCalendar.set((currentCalendar.get(Calendar.YEAR) - 1),
                    currentCalendar.getActualMaximum(Calendar.MONTH), 1);
        } else {
            currentCalendar.set(Calendar.MONTH,
                    currentCalendar.get(Calendar.MONTH) - 1);
        }

    }

    /**
     * From the last month the calendar moves to the first month of the next year on day 1;
     * otherwise only the month field rises by one.
     */
    protected void moveToNextMonth() {
        if (currentCalendar.get(Calendar.MONTH) == currentCalendar.getActualMaximum(Calendar.MONTH)) {
            currentCalendar.set((currentCalendar.get(Calendar.YEAR) + 1),
                    currentCalendar.getActualMinimum(Calendar.MONTH), 1);
        } else {
            currentCalendar.set(Calendar.MONTH,
                    currentCalendar.get(Calendar.MONTH) + 1);
        }
    }

    /**
     * Called after currentCalendar has moved; it reworks the adapter's days, posts dayPopulator to
     * refill the day strings after the current message, and retitles from currentCalendar in "MMMM
     * yyyy" form.
     */
    public void refreshView() {
        attendanceAdapter.logMonth();
        attendanceAdapter.fillDays();
        attendanceAdapter.notifyDataSetChanged();
        handler.post(dayPopulator);

        titleView.setText(android.text.format.DateFormat.format("MMMM yyyy", currentCalendar));
    }

    /**
     * Runs on the main thread through handler.post; for each entry of the shared SharedLists.items
     * list it adds that entry's text to dayNames and moves displayCalendar forward one day, then
     * gives the list to the adapter.
     */
    public Runnable dayPopulator = new Runnable() {
        @Override
        public void run() {
            // The same list is reused on every run, so without clearing it each run would append
            // to the last run's strings.
            dayNames.clear();
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            for(int i = 0; i < SharedLists.items.size(); i++){
                String date_ = dateFormatter.format(displayCalendar.getTime());
                displayCalendar.add(Calendar.DATE, 1);
                dayNames.add(SharedLists.items.get(i).toString());
            }
            attendanceAdapter.setDayStrings(dayNames);
            attendanceAdapter.notifyDataSetChanged();
        }
    };

    class AttendanceLoadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... strings) {

            try{
                // Clears the list onPreExecute just made, so the request starts from no records.
                attendanceRecords.clear();
                NetworkClient nClient=new NetworkClient();
                String url= apiUrls.getBaseUrl()+"Attendance";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Sent 1-based, e.g. "3" for March.
                nameValuePairs.add(new BasicNameValuePair("month",""+month));
                nameValuePairs.add(new BasicNameValuePair("year",year));
                nameValuePairs.add(new BasicNameValuePair("student_details_id",studentDetailId));

                String jsonresult = nClient.fetchUrl(url,2,nameValuePairs);
                Log.d("nameValuePairs>>>",""+nameValuePairs);

                Log.d("Attandancemodel>>>",jsonresult);

                SchoolDataParser parser = new SchoolDataParser();
                // Any exception from the request or parse is caught below, leaving
                // attendanceRecords as the empty list.
                attendanceRecords = parser.parseAttendance(jsonresult);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(getActivity() != null){
                // "0" is the first load: the adapter is built on displayCalendar and no month is
                // moved.
                if (navigationDirection.equalsIgnoreCase("0")) {
                    attendanceAdapter = new CalendarAdapter(getActivity(), displayCalendar, attendanceRecords);
                    gridView.setAdapter(attendanceAdapter);
                    handler.post(dayPopulator);
                    progressDialog.dismiss();
                }
                else if (navigationDirection.equalsIgnoreCase("1")){
                    attendanceAdapter = new CalendarAdapter(getActivity(), currentCalendar, attendanceRecords);
                    gridView.setAdapter(attendanceAdapter);
                    handler.post(dayPopulator);
                    progressDialog.dismiss();
                    // Moves currentCalendar to match the month just requested, e.g. from March to
                    // February after a previous tap; refreshView then retitles and refreshes the
                    // grid.
                    moveToPreviousMonth();
                    refreshView();
                }
                else if (navigationDirection.equalsIgnoreCase("2")){
                    attendanceAdapter = new CalendarAdapter(getActivity(), currentCalendar, attendanceRecords);
                    gridView.setAdapter(attendanceAdapter);
                    handler.post(dayPopulator);
                    progressDialog.dismiss();
                    // Same for next: e.g. March moves to April to match the requested month.
                    moveToNextMonth();
                    refreshView();
                }
                else {
                    return;
                }
                // Runs after each branch that did not return, filling the adapter's days once more
                // and redrawing.
                attendanceAdapter.fillDays();
                attendanceAdapter.notifyDataSetChanged();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kept on the task so onDestroyView can close it; it is non-cancelable, so the user
            // cannot dismiss it while the load runs.
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            attendanceRecords = new ArrayList<CodeOption>();

        }
    }
}
