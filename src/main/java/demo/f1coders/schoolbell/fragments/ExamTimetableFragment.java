/*
 * Shows a student's exam timetable, either for every exam or for one exam picked from a filter
 * dialog. onCreateView reads the class, section and student ids from shared preferences and, when
 * online, starts two tasks. ExamTimetableTask fetches and lists the timetable, while ExamListTask
 * fills the parallel examNames and examIds lists that the filter dialog shows. Picking an exam
 * sets selectionMode to "1" and selectedExamId, then reruns the timetable task; the dialog's
 * cancel button sets the mode back to "0" and reruns it. The timetable task reads these fields
 * instead of taking arguments, so they must be set before execute is called.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.ExamTimeTableAdapter;
import demo.f1coders.schoolbell.model.Customer;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

public class ExamTimetableFragment extends Fragment {
    /**
     * Captured in onCreate and passed to showFilterDialog, which sizes the dialog window from
     * them.
     */
    public int screenWidth, screenHeight;
    Context context;
    Dialog dialog;
    ListView listView;
    ImageButton filterButton;
    /**
     * Parallel to examIds: index i of each list describes the same exam, so the position tapped in
     * the dialog maps straight to an id. ExamListTask only appends to both lists.
     */
    ArrayList examNames=new ArrayList();
    ArrayList examIds=new ArrayList();
    PrefsStore baseUrlProvider;
    String classId, sectionId, studentDetailId, selectedExamId;

     NetworkHelper connectivityHelper;
     TextView noDataView;
    // "0" requests the timetable of all exams, "1" only the one of selectedExamId
    String selectionMode="0";
    /**
     * Emptied by onPreExecute, then replaced by each ExamTimetableTask run with the parser's
     * result.
     */
    ArrayList<Customer> timetableEntries = new ArrayList<>();

    public  boolean hasItems(ArrayList arrayList)
    {
        return  !arrayList.isEmpty();

    }
    @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Reads the pixel size of the default display once, when the fragment is created.
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

                }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            final View view = inflater.inflate(R.layout.corrent_time_table_fragment, container, false);
            baseUrlProvider=new PrefsStore(getActivity());
            connectivityHelper = new NetworkHelper(getActivity());

            connectivityHelper.init();
            noDataView = (TextView) view.findViewById(R.id.Nodatavalibleid);
            listView = view.findViewById(R.id.list);
            filterButton = (ImageButton) view.findViewById(R.id.filterid);
            context=view.getContext();

            SharedPreferences prefs = getActivity().getApplicationContext().
                    getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
            classId = prefs.getString("Studentclassid", "");
            sectionId = prefs.getString("StudentSectionid", "");
            studentDetailId = prefs.getString("Studentdetailid", "");


            if (NetworkHelper.isNetworkAvailable(getActivity())) {

                ExamTimetableTask timetableTask = new ExamTimetableTask();
                // Runs without arguments because the task reads the ids and selectionMode from the
                // fields; selectionMode starts at "0", so the first load asks for all exams.
                timetableTask.execute();
                ExamListTask examListTask = new ExamListTask();
                // Unlike the timetable task, the exam list task takes the class and section ids as
                // arguments 0 and 1.
                examListTask.execute(classId,sectionId);

            } else {
               Toast.makeText(getActivity(),"Please connect to an internet",Toast.LENGTH_SHORT).show();
            }


            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog lists whatever examNames holds at the moment of the tap. If
                    // ExamListTask has not finished yet, or has failed, the list is shorter or
                    // empty.
                    showFilterDialog(getActivity(),screenWidth,screenHeight);
                }
            });



        return view;
        }

        /**
         * Builds a titleless dialog that cannot be dismissed by the back key or an outside tap. It
         * can be left only through the cancel button or by tapping an exam, and each of these
         * starts a new timetable load when the device is online.
         */
        public Dialog showFilterDialog(Context baseContext,  int width, int height) {
            context = baseContext;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.sorting_dialog);
            ListView examListView = (ListView) dialog.findViewById(R.id.lv);
            Button cancelButton = (Button)dialog.findViewById(R.id.cancelid);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resetting the mode before the task starts makes the request drop exam_id and
                    // ask for all exams again.
                    selectionMode="0";
                    dialog.cancel();
                    if (NetworkHelper.isNetworkAvailable(getActivity())) {
                        ExamTimetableTask examTimetableTask=new ExamTimetableTask();
                        examTimetableTask.execute();
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"Please connect to an internet",Toast.LENGTH_SHORT).show();

                    }

                }
            });
            examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    selectionMode = "1";
                    // This works because examNames and examIds were filled in the same loop, so
                    // position i in the adapter built from examNames has its id at index i of
                    // examIds.
                    selectedExamId=examIds.get(i).toString();
                    Log.d("Selectedid",""+selectedExamId);
                    dialog.dismiss();
                    if (NetworkHelper.isNetworkAvailable(getActivity())) {
                        ExamTimetableTask examTimetableTask=new ExamTimetableTask();
                        examTimetableTask.execute();
                    }else{
                        Toast.makeText(getActivity(),"Please connect to an internet",Toast.LENGTH_SHORT).show();
                    }


                }
            });

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, examNames);
            examListView.setAdapter(adapter);
            dialog.show();
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            dialog.show();
            Window window = dialog.getWindow();
            // Sizes the window to 8/10.7 of the width and 8/13.7 of the height, about 75% and 58%.
            // A 1080 by 1920 screen gives 1080/10.7*8 = 807 and 1920/13.7*8 = 1121 pixels after
            // the cast truncates.
            window.setLayout((int)(width/10.7*8), (int)(height/13.7*8));
            return dialog;
        }
        /**
         * Posts to Exam_timetable and parses the reply into timetableEntries. Which fields are
         * posted depends on the value of selectionMode when doInBackground runs, not when the task
         * was created.
         */
        class ExamTimetableTask extends AsyncTask<String, Integer,String> {
            ProgressDialog progressDialog;
            @Override
            protected String doInBackground(String... strings) {

                try {
                    NetworkClient networkClient = new NetworkClient();
                    String url = baseUrlProvider.getBaseUrl() + "Exam_timetable";
                    ArrayList nameValuePairs = new ArrayList();

                    // Any value other than "0", compared without regard to case, takes the
                    // single-exam branch and adds exam_id.
                    if (selectionMode.equalsIgnoreCase("0")) {

                        nameValuePairs.add(new BasicNameValuePair("class_id", classId));
                        nameValuePairs.add(new BasicNameValuePair("section_id", sectionId));
                        nameValuePairs.add(new BasicNameValuePair("student_details_id", studentDetailId));


                    } else {
                        nameValuePairs.add(new BasicNameValuePair("class_id", classId));
                        nameValuePairs.add(new BasicNameValuePair("student_details_id", studentDetailId));
                        nameValuePairs.add(new BasicNameValuePair("section_id", sectionId));
                        nameValuePairs.add(new BasicNameValuePair("exam_id", selectedExamId));
                    }

                    Log.d("nameValuePairs>>", "" + nameValuePairs);
                    String content = networkClient.fetchUrl(url, 2, nameValuePairs);

                    Log.d("Currenttimetable>>>>","" + content);
                    SchoolDataParser parser = new SchoolDataParser();
                    // The parser's list replaces the field. On an exception the field keeps the
                    // empty list left by onPreExecute.
                    timetableEntries = parser.parseExamTimetable(content);




                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Closes the dialog that onPreExecute created for this run.
                progressDialog.dismiss();
                // The adapter is only built when getActivity() is non-null.
                if (getActivity() != null) {
                    ExamTimeTableAdapter adapter = new ExamTimeTableAdapter(getActivity(), R.layout.row_servey_question_list, timetableEntries);
                    listView.setAdapter(adapter);
                }

                // Covers both a request that failed and a reply that parsed to no rows.
                if (!hasItems(timetableEntries)) {


                    noDataView.setVisibility(View.VISIBLE);
                }

            }


            @Override
            protected void onPreExecute() {
                // Cleared on the main thread before the worker starts, so rows from an earlier
                // load never survive a failed one.
                timetableEntries.clear();
                super.onPreExecute();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
            }
        }

    /**
     * Expects a reply object whose Data object holds an exam array, with exam_name and id strings
     * in each element. Both values are appended in the same iteration, so the two lists stay
     * aligned by index.
     */
    class ExamListTask extends AsyncTask<String, Integer,String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... strings) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String url = baseUrlProvider.getBaseUrl() + "Exam_list_exam_timetable";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("class_id", strings[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", strings[1]));
                String content = networkClient.fetchUrl(url, 2, nameValuePairs);
                // An exception at any step ends the loop, and exams appended before it stay in the
                // lists.
                JSONObject responseObject = new JSONObject(content);
                JSONObject dataObject = responseObject.getJSONObject("Data");
                JSONArray examArray = dataObject.getJSONArray("exam");
                for (int i = 0; i < examArray.length(); i++) {
                    JSONObject examObject = examArray.getJSONObject(i);
                    examNames.add(examObject.getString("exam_name"));
                    examIds.add(examObject.getString("id"));

                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closes the dialog once the lists are filled or the fetch has failed, since both
            // paths reach onPostExecute.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            // Shown on the main thread before doInBackground starts, so it is already up while the
            // exam list loads.
            progressDialog.show();
        }
    }


}
