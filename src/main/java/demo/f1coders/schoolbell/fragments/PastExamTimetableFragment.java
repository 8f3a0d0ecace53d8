/*
 * Shows a student's past exam timetable, for every exam or for one exam picked from a filter
 * dialog, through the _past endpoints. onCreateView reads the class, section and student ids from
 * shared preferences, empties the exam lists and, when online, starts PastExamTimetableTask and
 * PastExamListTask. Picking an exam sets selectionMode to "1" and selectedExamId, and cancel sets
 * the mode back to "0"; each then reruns the timetable task, which reads those fields when it
 * runs. onDestroyView stops a running exam-list load so that its dialog does not outlive the view.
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

public class PastExamTimetableFragment extends Fragment  {

        public int screenWidth, screenHeight;
        ListView listView;
        Dialog dialog;

        ImageButton filterButton;
        Context context;
        /**
         * Parallel to examIds: index i of each list describes the same exam. Both are emptied in
         * onCreateView before PastExamListTask appends to them.
         */
        ArrayList examNames=new ArrayList();
    ArrayList examIds=new ArrayList();

        PrefsStore baseUrlProvider;
        String classId, sectionId, studentDetailId, selectedExamId;
        NetworkHelper connectivityHelper;
        TextView noDataView;
        // "0" requests the timetable of all exams, "1" only the one of selectedExamId
        String selectionMode="0";
        ArrayList<Customer> timetableEntries = new ArrayList<>();
        /**
         * Kept so onDestroyView can cancel the load; it stays null until an online onCreateView
         * starts one.
         */
        PastExamListTask examListTask;

    public  boolean hasItems(ArrayList arrayList)
    {
        return  !arrayList.isEmpty();

    }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the pixel size of the default display, which showFilterDialog later uses to
            // size its window.
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();


        }



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.corrent_time_table_fragment, container, false);
            connectivityHelper = new NetworkHelper(getActivity());
            connectivityHelper.init();

            baseUrlProvider=new PrefsStore(getActivity());
            noDataView = (TextView) view.findViewById(R.id.Nodatavalibleid);
            listView = view.findViewById(R.id.list);
            filterButton = (ImageButton) view.findViewById(R.id.filterid);
            context=view.getContext();

            SharedPreferences prefs = getActivity().getApplicationContext().
                    getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
            classId = prefs.getString("Studentclassid", "");
            sectionId = prefs.getString("StudentSectionid", "");
            studentDetailId = prefs.getString("Studentdetailid", "");


            // Offline, neither task runs, so the filter dialog opens with no exams listed. A view
            // made again for this fragment lists the exams afresh.
            examNames.clear();
            examIds.clear();
            if (NetworkHelper.isNetworkAvailable(getActivity())) {

                PastExamTimetableTask timetableTask = new PastExamTimetableTask();
                // selectionMode is not reset here, so a view made again after an exam was picked
                // reloads only that exam's timetable.
                timetableTask.execute();
                examListTask = new PastExamListTask();
                // execute runs onPreExecute on the calling thread before it returns, so
                // examListTask.progressDialog is already set when onDestroyView reads it.
                examListTask.execute(classId,sectionId);

            } else {
                Toast.makeText(getActivity(),"Please connect to an internet",Toast.LENGTH_SHORT).show();
            }

            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog lists whatever examNames holds at the moment of the tap, so it
                    // may be short or empty while the list is still loading.
                    showFilterDialog(getActivity(),screenWidth,screenHeight);
                }
            });
            return view;
        }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is stopped, and its dialog closed while its
        // window still exists.
        if (examListTask != null) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the dismiss
            // in onPostExecute would never run for this task.
            examListTask.cancel(true);
            // If the task already finished, onPostExecute has dismissed the dialog, and this check
            // skips it.
            if (examListTask.progressDialog.isShowing()) {
                examListTask.progressDialog.dismiss();
            }
        }
    }
    /**
     * Builds a titleless dialog that cannot be dismissed by the back key or an outside tap. It is
     * left only through the cancel button or by tapping an exam, and each of these starts a
     * timetable load without checking connectivity.
     */
    public Dialog showFilterDialog(Context baseContext, int width, int height) {
        context = baseContext;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.sorting_dialog);
        ListView examListView = (ListView) dialog.findViewById(R.id.lv);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelid);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the mode before the task starts makes the request drop exam_id and ask
                // for all past exams again.
                selectionMode="0";
                dialog.cancel();
                PastExamTimetableTask examTimetableTask=new PastExamTimetableTask();
                examTimetableTask.execute();
            }
        });

        examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectionMode = "1";
                // This works because examNames and examIds are filled in the same loop, so
                // position i in the adapter built from examNames has its id at index i of examIds.
                selectedExamId=examIds.get(i).toString();
                Log.d("Selectedid",""+selectedExamId);
                dialog.dismiss();
                PastExamTimetableTask examTimetableTask=new PastExamTimetableTask();
                examTimetableTask.execute();
           }
        });

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, examNames);
        examListView.setAdapter(adapter);
        dialog.show();
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        Window window = dialog.getWindow();
        // Sizes the window to 8/10.7 of the width and 8/13.7 of the height. A 720 by 1280 screen
        // gives 720/10.7*8 = 538 and 1280/13.7*8 = 747 pixels after the cast truncates.
        window.setLayout((int)(width/10.7*8), (int)(height/13.7*8));
        return dialog;
    }


    /**
     * Posts to Exam_timetable_past and parses the reply into timetableEntries. A new instance is
     * needed for every load because an AsyncTask runs only once.
     */
    class PastExamTimetableTask extends AsyncTask<String, Integer,String> {
            ProgressDialog progressDialog;
            @Override
            protected String doInBackground(String... strings) {
                try {
                    NetworkClient networkClient = new NetworkClient();
                    String url = baseUrlProvider.getBaseUrl() + "Exam_timetable_past";
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                    // Any value other than "0", compared without regard to case, adds exam_id
                    // after the same three ids that the all-exams branch sends.
                    if (selectionMode.equalsIgnoreCase("0")) {
                        nameValuePairs.add(new BasicNameValuePair("class_id", classId));
                        nameValuePairs.add(new BasicNameValuePair("section_id", sectionId));
                        nameValuePairs.add(new BasicNameValuePair("student_details_id", studentDetailId));

                    } else {
                        nameValuePairs.add(new BasicNameValuePair("class_id", classId));
                        nameValuePairs.add(new BasicNameValuePair("section_id", sectionId));
                        nameValuePairs.add(new BasicNameValuePair("student_details_id", studentDetailId));
                        nameValuePairs.add(new BasicNameValuePair("exam_id", selectedExamId));
                    }
                    String content = networkClient.fetchUrl(url, 2, nameValuePairs);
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
                progressDialog.dismiss();
                // The adapter is only built when getActivity() is non-null.
                if (getActivity() != null) {
                    ExamTimeTableAdapter adapter = new ExamTimeTableAdapter(getActivity(), R.layout.row_servey_question_list, timetableEntries);
                    listView.setAdapter(adapter);
                }


                // Shown when the request failed or the parse returned no rows, hidden otherwise.
                if (!hasItems(timetableEntries)) {


                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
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
            }
        }

    /**
     * Expects a reply object whose Data object holds an exam array, with exam_name and id strings
     * in each element. Both values are appended in the same iteration, so the lists stay aligned
     * by index, and an exception ends the loop.
     */
    class PastExamListTask extends AsyncTask<String, Integer,String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... strings) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String url = baseUrlProvider.getBaseUrl() + "Exam_list_exam_timetable_past";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("class_id", strings[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", strings[1]));
                String content = networkClient.fetchUrl(url, 2, nameValuePairs);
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
            // Runs only if the task was not cancelled; after a cancel, onDestroyView closes the
            // dialog instead.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            // Shown before doInBackground starts, and setCancelable(false) keeps the back key from
            // closing it during the load.
            progressDialog.show();
        }
    }

    }
