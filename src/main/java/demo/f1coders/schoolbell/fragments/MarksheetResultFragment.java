/*
 * Shows a student's marksheet and lets the user filter it by exam and subject. onCreateView reads
 * the class, section and student ids from shared preferences. When online, it starts three
 * AsyncTasks: one fills the result list, and two append exam and subject choices to the lists
 * behind the filter spinners. The filter dialog's spinners write selectedExamId and
 * selectedSubjectId, where the string "null" means no filter, and its buttons start a new marks
 * load that reads those fields. Each name list keeps an "all" entry at position 0, so its names
 * sit one place ahead of their ids.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.MarksheetSubjectAdapter;
import demo.f1coders.schoolbell.model.Callbacks;
import demo.f1coders.schoolbell.model.ProfileRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.PrefsStore;

public class MarksheetResultFragment extends Fragment {

    /**
     * Set from the inflated view and replaced by the Activity passed to showFilterDialog.
     */
    Context context;
    demo.f1coders.schoolbell.parser.PrefsStore myPrefsStore;
    demo.f1coders.schoolbell.parser.NetworkHelper syncHelper;
    /**
     * markList and subjectMarkList are replaced in onPreExecute and again with the parse results
     * in doInBackground. Both are then given to the list adapter.
     */
    ArrayList<Callbacks> markList;
    ArrayList<ProfileRecord> subjectMarkList;
    String classId;
    String sectionId;
    String studentDetailsId;
    TextView noDataText;

    ListView resultList;

    /**
     * examNames.get(i) pairs with examIds.get(i - 1) for i ≥ 1, because index 0 of examNames is
     * the "all" entry. The same offset holds for subjectNames and subjectIds.
     */
    ArrayList examNames = new ArrayList();
    ArrayList examIds = new ArrayList();

    ArrayList subjectNames = new ArrayList();
    ArrayList subjectIds = new ArrayList();
    ArrayAdapter<String> examAdapter;
    ArrayAdapter<String> subjectAdapter;

    /**
     * The string "null", compared with equalsIgnoreCase, marks "no filter" in MarksheetLoadTask.
     */
    String selectedExamId = "null";
    String selectedSubjectId = "null";
    Dialog filterDialog;

    ImageButton filterButton;
    /**
     * Keeps the latest marks load and the exam load so onDestroyView can cancel them.
     * SubjectListLoadTask is not stored, so onDestroyView has no handle on it.
     */
    MarksheetLoadTask marksheetTask;
    ExamListLoadTask examListTask;


    /**
     * Creates a new, unattached instance only to log. No lifecycle method runs on it, so it
     * touches no view and none of the pages shown in a pager.
     */
    public static void showLogMessage(){
            new MarksheetResultFragment().logMessage();
    }

    public void logMessage(){
            Log.d("Alex>>", "Alex");
            }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.marksheet_result_list, container, false);
        myPrefsStore = new PrefsStore(getActivity());
        syncHelper = new demo.f1coders.schoolbell.parser.NetworkHelper(getActivity());
        syncHelper.init();

        noDataText = (TextView) view.findViewById(R.id.Nodatavalibleid);

        context = view.getContext();
        // The placeholders must go in before any loaded names so that position 0 stays the "all"
        // choice. A view made again for this fragment starts the lists afresh.
        examNames.clear();
        examIds.clear();
        subjectNames.clear();
        subjectIds.clear();
        examNames.add("--All Exam--");
        subjectNames.add("--All Subject--");
        resultList = (ListView) view.findViewById(R.id.list);
        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(
                Constants.prefName, 0);
        classId = prefs.getString("Studentclassid","");
        sectionId = prefs.getString("StudentSectionid","");
        studentDetailsId = prefs.getString("Studentdetailid","");

        // When offline, no task runs, the list stays without an adapter and noDataText keeps its
        // layout visibility.
        if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
            // execute queues each task on AsyncTask's shared serial executor, so the marks, exam
            // and subject loads run one after another in this order.
            this.marksheetTask = new MarksheetResultFragment.MarksheetLoadTask();
            this.marksheetTask.execute();
            this.examListTask = new MarksheetResultFragment.ExamListLoadTask();
            this.examListTask.execute();
            // The ids are passed in the order SubjectListLoadTask reads them: params[0] is the
            // class, params[1] the section, params[2] the student.
            new MarksheetResultFragment.SubjectListLoadTask().execute(classId, sectionId, studentDetailsId);
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        ListView listView = (ListView) view.findViewById(R.id.lvonecardsystemhistory);
        filterButton = (ImageButton) view.findViewById(R.id.filterid);

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the screen size measured in onCreate at the moment of the click.
                showFilterDialog(getActivity(),screenWidth,screenHeight);
            }

        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Loads still running when the view goes are stopped, and their dialogs closed while
        // their window still exists.
        if (this.marksheetTask != null) {
            // A cancelled task skips onPostExecute, so its dialog would stay open unless it is
            // dismissed here.
            this.marksheetTask.cancel(true);
            // execute calls onPreExecute on the spot, so any task stored in these fields already
            // has a dialog.
            if (this.marksheetTask.progressDialog.isShowing()) {
                this.marksheetTask.progressDialog.dismiss();
            }
        }
        if (this.examListTask != null) {
            this.examListTask.cancel(true);
            if (this.examListTask.progressDialog.isShowing()) {
                this.examListTask.progressDialog.dismiss();
            }
        }
    }
    /**
     * Both stay 0 until onCreate runs. The filter button reads them only at click time.
     */
    public  int screenWidth = 0;
    public  int screenHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display size in pixels, used only to size the filter dialog.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Builds a new dialog on each call and stores it in filterDialog. The new spinners start at
     * position 0, the "all" entry. The selections take effect only when a button starts a new
     * marks load.
     */
    public Dialog showFilterDialog(Context act, int w, int h) {
        context = act;
        filterDialog = new Dialog(context);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // The dialog can be closed only by its two buttons, never by back or an outside touch, so
        // every close starts a reload.
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.setCancelable(false);
        filterDialog.setContentView(R.layout.sorting_spiner_dialog);

        final Spinner examSpinner = (Spinner)filterDialog.findViewById(R.id.filterbyexamid);
        final Spinner subjectSpinner = (Spinner)filterDialog.findViewById(R.id.filterbysublectid);
        final Button okButton = (Button) filterDialog.findViewById(R.id.okID);
        final Button cancelButton = (Button) filterDialog.findViewById(R.id.cancelid);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the current spinner choices. The new task reads selectedExamId and
                // selectedSubjectId when it runs in the background.
                filterDialog.cancel();
                marksheetTask = new MarksheetResultFragment.MarksheetLoadTask();
                marksheetTask.execute();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog.cancel();
                // Both filters go back to "null" before the reload, so the list returns to the
                // unfiltered marksheet.
                selectedExamId = "null";
                selectedSubjectId = "null";
                marksheetTask = new MarksheetResultFragment.MarksheetLoadTask();
                marksheetTask.execute();
                //for Reset default Data
            }
        });
        // The adapter wraps the examNames list itself, so entries that ExamListLoadTask appends
        // later show after notifyDataSetChanged.
        examAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, examNames);
        examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        examSpinner.setAdapter(examAdapter);
        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if( position != 0){
                    // Position 2 maps to examIds.get(1), the second loaded exam; position 0 maps
                    // back to "null".
                    selectedExamId = ""+examIds.get(position-1);
                    Log.d("ExamfilterIDID>>>", selectedExamId);

                }else{
                    selectedExamId = "null";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subjectAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, subjectNames);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if( position != 0){
                    // Uses the same one-place offset as the exam spinner, since subjectNames also
                    // begins with its "all" entry.
                    selectedSubjectId = ""+subjectIds.get(position-1);
                    Log.d("SubjectfilterIDID>>>", selectedSubjectId);

                }else{
                    selectedSubjectId = "null";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        filterDialog.show();

        filterDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        filterDialog.show();
        Window window = filterDialog.getWindow();
        // The window size is set after show, once the dialog has a window. It takes 8/11.7 of the
        // screen width and 8/13.7 of the height, e.g. 1080×1920 gives (int)738.46 = 738 by
        // (int)1121.17 = 1121.
        double dialogWidth = w / 11.7 * 8.0;
        double dialogHeight = h / 13.7 * 8.0;
        window.setLayout((int) dialogWidth, (int) dialogHeight);

        return filterDialog;
    }

    class MarksheetLoadTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading");
            // Fresh lists are built on the main thread before the background step clears and
            // refills them.
            markList = new ArrayList<>();
            subjectMarkList = new ArrayList<>();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                markList.clear();
                subjectMarkList.clear();
                NetworkClient networkClient = new NetworkClient();
                String url = myPrefsStore.getBaseUrl() + "Marksheet";
                ArrayList<NameValuePair> valuePairs = new ArrayList();
                // Four cases: both filters send five pairs, a subject filter alone sends four
                // ending in subject_id, an exam filter alone sends four ending in exam_id, and no
                // filter sends the three ids only.
                if(!selectedSubjectId.equalsIgnoreCase("null") && !selectedExamId.equalsIgnoreCase("null")){
                    valuePairs.add(new BasicNameValuePair("class_id", classId));
                    valuePairs.add(new BasicNameValuePair("section_id", sectionId));
                    valuePairs.add(new BasicNameValuePair("student_details_id", studentDetailsId));
                    valuePairs.add(new BasicNameValuePair("exam_id", selectedExamId));
                    valuePairs.add(new BasicNameValuePair("subject_id", selectedSubjectId));

                }else if(!selectedSubjectId.equalsIgnoreCase("null")){
                    valuePairs.add(new BasicNameValuePair("class_id", classId));
                    valuePairs.add(new BasicNameValuePair("section_id", sectionId));
                    valuePairs.add(new BasicNameValuePair("student_details_id", studentDetailsId));
                    valuePairs.add(new BasicNameValuePair("subject_id", selectedSubjectId));

                }else if(!selectedExamId.equalsIgnoreCase("null")){
                    valuePairs.add(new BasicNameValuePair("class_id", classId));
                    valuePairs.add(new BasicNameValuePair("section_id", sectionId));
                    valuePairs.add(new BasicNameValuePair("student_details_id", studentDetailsId));
                    valuePairs.add(new BasicNameValuePair("exam_id", selectedExamId));
                }else {
                    valuePairs.add(new BasicNameValuePair("class_id", classId));
                    valuePairs.add(new BasicNameValuePair("section_id", sectionId));
                    valuePairs.add(new BasicNameValuePair("student_details_id", studentDetailsId));
                }

                Log.d("SubjectfilterIDID>>>", ""+selectedSubjectId);
                Log.d("MarkValuePairs>>>",""+valuePairs);
                String data = networkClient.fetchUrl(url, 2, valuePairs);
                Log.d("Marksheetdata>>>",data);
                demo.f1coders.schoolbell.parser.SchoolDataParser schoolDataParser = new demo.f1coders.schoolbell.parser.SchoolDataParser();
                // The same response is parsed twice: once into exam rows and once into per-subject
                // marks.
                markList = schoolDataParser.parseMarksheetExams(data);
                subjectMarkList = schoolDataParser.parseMarksheetSubjectMarks(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // The adapter is only rebuilt while getActivity() returns non-null.
            if (getActivity() != null) {
                MarksheetSubjectAdapter markSheetSubjectSheetAdapter = new MarksheetSubjectAdapter(getActivity(), R.layout.row_survey, markList, subjectMarkList);
                resultList.setAdapter(markSheetSubjectSheetAdapter);
            }
            // Only markList decides whether the no-data text shows; subjectMarkList is not
            // checked.
            if(hasItems(markList)){
                noDataText.setVisibility(View.INVISIBLE);
            }else{
                noDataText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * True when the list has at least one entry. A null argument throws NullPointerException.
     */
    public boolean hasItems(ArrayList arrayList){
        return !arrayList.isEmpty();
    }

    /**
     * Loads the exam filter choices, sending no request values. Entries are gathered in the
     * background and appended on the main thread after whatever is already there.
     */
    class ExamListLoadTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;
        /**
         * Entries are collected in these task-local lists, so the shared lists bound to the
         * spinner adapter change only on the main thread.
         */
        ArrayList loadedNames = new ArrayList();
        ArrayList loadedIds = new ArrayList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String url = myPrefsStore.getBaseUrl() + "Exam_list_marksheet";
                ArrayList<NameValuePair> valuePairs = new ArrayList();

                String data = networkClient.fetchUrl(url, 2, valuePairs);
                // Expects {"Data":{"exam":[{"exam_name":…,"exam_pk_id":…},…]}}. If a later entry
                // throws, the entries read before it are still appended.
                JSONObject Jobject = new JSONObject(data);
                JSONObject dataObject = Jobject.getJSONObject("Data");
                JSONArray jsonArray = dataObject.getJSONArray("exam");
                for(int iterator = 0; iterator < jsonArray.length(); iterator++){
                    JSONObject jsonObject = jsonArray.getJSONObject(iterator);
                    loadedNames.add(jsonObject.getString("exam_name"));
                    loadedIds.add(jsonObject.getString("exam_pk_id"));
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Appends after the "all" entry. examAdapter is null until the dialog is first opened,
            // and an adapter created later wraps the already-filled list.
            examNames.addAll(loadedNames);
            examIds.addAll(loadedIds);
            if (examAdapter != null) {
                examAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the subject filter choices for the class, section and student ids given as
     * params[0..2]. Entries are gathered in the background and appended on the main thread.
     */
    class SubjectListLoadTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;
        ArrayList loadedNames = new ArrayList();
        ArrayList loadedIds = new ArrayList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String url = myPrefsStore.getBaseUrl() + "Marksheet_subject_list";
                ArrayList<NameValuePair> valuePairs = new ArrayList();
                valuePairs.add(new BasicNameValuePair("class_id", params[0]));
                valuePairs.add(new BasicNameValuePair("section_id", params[1]));
                valuePairs.add(new BasicNameValuePair("student_details_id", params[2]));

                String data = networkClient.fetchUrl(url, 2, valuePairs);
                JSONObject Jobject = new JSONObject(data);
                JSONObject dataObject = Jobject.getJSONObject("Data");
                // Expects {"Data":{"subject":[{"subject_name":…,"subject_id":…},…]}}.
                JSONArray jsonArray = dataObject.getJSONArray("subject");
                for(int iterator = 0; iterator < jsonArray.length(); iterator++){
                    JSONObject jsonObject = jsonArray.getJSONObject(iterator);
                    loadedNames.add(jsonObject.getString("subject_name"));
                    loadedIds.add(jsonObject.getString("subject_id"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Appends after the "--All Subject--" entry, keeping the one-place offset between
            // names and ids.
            subjectNames.addAll(loadedNames);
            subjectIds.addAll(loadedIds);
            if (subjectAdapter != null) {
                subjectAdapter.notifyDataSetChanged();
            }
        }

    }
}
