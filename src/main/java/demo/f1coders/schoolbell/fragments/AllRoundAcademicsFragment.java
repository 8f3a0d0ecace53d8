/*
 * Shows a student's all-round exam report in a list and, on request, subject averages for the
 * exams the user picks. When the view is made, the class, section and student ids are read from
 * shared preferences and, if online, two background tasks start: one loads exam names and ids into
 * parallel lists, and the other loads report rows and sets the report list's adapter and the
 * exam-name header. Tapping the average icon opens a multi-choice dialog over the loaded exam
 * names; OK joins the checked exam ids with commas and starts a third task whose result fills a
 * second list, then scrolls the report list toward its footer. Report and average tasks still
 * running are cancelled when the view is destroyed.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.MarksChartAdapter;
import demo.f1coders.schoolbell.adapter.SubjectAverageAdapter;
import demo.f1coders.schoolbell.model.DetailRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AllRoundAcademicsFragment extends Fragment {

  Context context;
  ImageView averageButton;
  Dialog checkDialog;
  TextView examNameText;
  String classId, sectionId;
  String studentDetailId, parentId, studentId;
  String selectedExamIds = null;
  MarksChartAdapter reportAdapter;
  ArrayList<demo.f1coders.schoolbell.model.NameValuePair> subjectAverages;
  ArrayList<demo.f1coders.schoolbell.model.NameValuePair> subjectAveragesCopy;
  ArrayList<DetailRecord> studentReports;
  ArrayList<DetailRecord> studentReportsCopy;
  ListView checkListView;
  /**
   * examNames and examIds are parallel lists appended in the same order, so index i in one matches
   * index i in the other. They are emptied only when the view is made.
   */
  ArrayList examNames = new ArrayList();
  ArrayList examIds = new ArrayList();
  ArrayAdapter<String> examAdapter;
  PrefsStore apiUrlProvider;
  NetworkHelper networkHelper;
  LinearLayout footerLayout;
  TextView noDataText;
  ListView reportListView, averageListView;
  public int screenWidth, screenHeight;
  StudentAverageTask averageTask;
  AllRoundReportTask reportTask;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Screen size is kept for sizing the exam dialog.
    screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.allround_academics, container, false);
    context = view.getContext();
    apiUrlProvider = new PrefsStore(getActivity());
    networkHelper = new NetworkHelper(getActivity());
    networkHelper.init();
    noDataText = (TextView) view.findViewById(R.id.Nodatavalibleid);
    String prefName = Constants.prefName;
    SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    // Missing keys give empty strings, which are still sent as request parameters.
    classId = sharedPreferences.getString("Studentclassid", "");
    sectionId = sharedPreferences.getString("StudentSectionid", "");
    studentDetailId = sharedPreferences.getString("Studentdetailid", "");
    studentId = sharedPreferences.getString("Studentid", "");
    parentId = sharedPreferences.getString("parentid", "");

    // Emptied before the exam load so a recreated view does not add exams to those of an earlier
    // view.
    examNames.clear();
    examIds.clear();
    if (NetworkHelper.isConnected(getActivity())) {
      new ExamListTask().execute(classId, sectionId);
    } else {
      Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
    }
    reportListView = (ListView) view.findViewById(R.id.list);
    // The footer is added before any adapter is set and cannot be selected.
    ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_all_round_accadamic_report, reportListView, false);
    reportListView.addFooterView(footer, null, false);
    footerLayout = (LinearLayout) view.findViewById(R.id.footerviewid);

    averageListView = (ListView) view.findViewById(R.id.Average_of_Previous_ExamsID);

    // The nested averages list asks its parent not to intercept touches so it can scroll inside
    // the outer layout; returning false lets the list handle the event itself.
    averageListView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
      }
    });
    examNameText = (TextView) view.findViewById(R.id.ExamnameID);
    averageButton = (ImageView) view.findViewById(R.id.AvrageButtonID);
    averageButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showExamDialog(getActivity(), screenWidth, screenHeight);
      }
    });

    // This load runs alongside the exam-list load, and either may finish first.
    if (NetworkHelper.isConnected(getActivity())) {
      reportTask = new AllRoundReportTask();
      reportTask.execute(classId, sectionId, studentDetailId, parentId, studentId);
    } else {
      Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
    }


    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Loads still running when the view goes are stopped, and their dialogs closed while their
    // window still exists.
    if (reportTask != null) {
      reportTask.cancel(true);
      if (reportTask.progressDialog.isShowing()) {
        reportTask.progressDialog.dismiss();
      }
    }
    if (averageTask != null) {
      averageTask.cancel(true);
      if (averageTask.progressDialog.isShowing()) {
        averageTask.progressDialog.dismiss();
      }
    }
  }

  public Dialog showExamDialog(Context context, int width, int height) {
    // Overwrites the context field with the caller's context.
    this.context = context;
    checkDialog = new Dialog(this.context);
    checkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Drawable d = new ColorDrawable(Color.TRANSPARENT);
    checkDialog.getWindow().setBackgroundDrawable(d);
    checkDialog.setCanceledOnTouchOutside(false);
    checkDialog.setCancelable(false);

    checkDialog.setContentView(R.layout.multicheaklist);
    checkListView = checkDialog.findViewById(R.id.list);
    Button okButton = checkDialog.findViewById(R.id.testbutton);
    Button cancelButton = checkDialog.findViewById(R.id.cancleid);

    // The adapter wraps examNames itself, so exams arriving after the dialog opens appear once
    // ExamListTask calls notifyDataSetChanged.
    examAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, examNames);
    checkListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    checkListView.setAdapter(examAdapter);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkDialog.dismiss();
      }
    });
    okButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Checked positions index examIds directly, which depends on examNames and examIds sharing
        // one order.
        SparseBooleanArray checked = checkListView.getCheckedItemPositions();
        ArrayList selectedItems = new ArrayList();
        for (int i = 0; i < checked.size(); i++) {
          // Item position in adapter
          int position = checked.keyAt(i);
          // Keep the exam id if the item is checked
          if (checked.valueAt(i))
            selectedItems.add(examIds.get(position));
        }
        // With nothing checked no request is made and the dialog stays open. Otherwise one
        // request is made for all checked exams once their ids are joined.
        String[] outputStrArr = new String[selectedItems.size()];
        // Example: checked ids 4 and 9 build "4,9". The field is reassigned only when at least one
        // id is checked.
        for (int i = 0; i < selectedItems.size(); i++) {
          outputStrArr[i] = String.valueOf(selectedItems.get(i));
          if (i == 0) {
            selectedExamIds = outputStrArr[i];
          } else {
            selectedExamIds = selectedExamIds + "," + outputStrArr[i];
          }
        }
        if (!selectedItems.isEmpty()) {
          Log.d("Selecteditem>>", selectedExamIds);
          checkDialog.dismiss();

          // Each OK press with a selection starts a new task and replaces this reference, so
          // onDestroyView cancels only the latest one.
          averageTask = new StudentAverageTask();
          averageTask.execute(classId, sectionId, studentDetailId, selectedExamIds);
        }
      }
    });
    checkDialog.show();
    checkDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    checkDialog.show();
    // Sized to 8/10.7 of the width and 8/13.7 of the height; a 1080 by 1920 screen gives
    // (1080/10.7)*8 = 807 by (1920/13.7)*8 = 1121 pixels after truncation.
    checkDialog.getWindow().setLayout((int) (((double) width / 10.7) * 8), (int) (((double) height / 13.7) * 8));
    return checkDialog;
  }

  /**
   * Fetches the exam list off the main thread into its own lists and appends them to the shared
   * lists on the main thread, keeping examNames and examIds index-aligned.
   */
  class ExamListTask extends AsyncTask<String, Integer, String> {
    ProgressDialog progressDialog;
    /**
     * Filled in doInBackground and moved into the shared lists only in onPostExecute.
     */
    ArrayList loadedNames = new ArrayList();
    ArrayList loadedIds = new ArrayList();

    @Override
    protected String doInBackground(String... params) {
      try {
        // The endpoint name is appended to the base URL from PrefsStore, with the class and
        // section ids as parameters.
        String targetUrl = apiUrlProvider.getBaseUrl() + "Exam_list_all_round_report";
        ArrayList<NameValuePair> targetParams = new ArrayList<>();
        targetParams.add(new BasicNameValuePair("class_id", params[0]));
        targetParams.add(new BasicNameValuePair("section_id", params[1]));
        String jsonResult = new NetworkClient().fetchUrl(targetUrl, 2, targetParams);

        JSONObject mainObject = new JSONObject(jsonResult);
        // Expects Data.exam as an array of objects with exam_name and id. Any failure is caught
        // and logged, keeping entries gathered before it.
        JSONArray array = mainObject.getJSONObject("Data").getJSONArray("exam");

        for (int i = 0; i < array.length(); i++) {
          JSONObject jsonObject = array.getJSONObject(i);
          String examName = jsonObject.getString("exam_name");
          String examId = jsonObject.getString("id");
          loadedNames.add(examName);
          loadedIds.add(examId);

        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      progressDialog.dismiss();
      examNames.addAll(loadedNames);
      examIds.addAll(loadedIds);
      // examAdapter exists only after the dialog has been opened once.
      if (examAdapter != null) {
        examAdapter.notifyDataSetChanged();
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setMessage("Loading..");
    }
  }

  /**
   * Fetches averages for the comma-joined exam ids and shows them in averageListView through
   * SubjectAverageAdapter.
   */
  class StudentAverageTask extends AsyncTask<String, Integer, String> {
    ProgressDialog progressDialog;

    @Override
    protected String doInBackground(String... params) {
      try {
        subjectAverages.clear();
        subjectAveragesCopy.clear();
        String targetUrl = apiUrlProvider.getBaseUrl() + "Student_Avg";
        ArrayList<NameValuePair> targetParams = new ArrayList<>();
        targetParams.add(new BasicNameValuePair("class_id", params[0]));
        targetParams.add(new BasicNameValuePair("section_id", params[1]));
        targetParams.add(new BasicNameValuePair("student_details_id", params[2]));
        targetParams.add(new BasicNameValuePair("exam_id", params[3]));
        String jsonResult = new NetworkClient().fetchUrl(targetUrl, 2, targetParams);
        Log.d("jsonresult>>>", jsonResult);

        SchoolDataParser parser = new SchoolDataParser();
        // Parsed twice from the same text, so the adapter gets two separate lists of the same
        // entries.
        subjectAverages = parser.parseSubjectAverages(jsonResult);
        subjectAveragesCopy = parser.parseSubjectAverages(jsonResult);

      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      progressDialog.dismiss();
      // Views are touched only while the fragment has an activity.
      if (getActivity() != null) {
        footerLayout.setVisibility(View.VISIBLE);
        // Scrolls one past the report rows, toward the footer; this needs reportAdapter to have
        // been set by AllRoundReportTask.
        reportListView.smoothScrollToPosition(reportAdapter.getCount() + 1);
        SubjectAverageAdapter subjectAverageAdapter = new SubjectAverageAdapter(getActivity(), R.layout.row_survey,
          subjectAverages, subjectAveragesCopy);
        averageListView.setAdapter(subjectAverageAdapter);
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.show();
      progressDialog.setMessage("Loading");
      // Fresh lists are created on the main thread before the background step clears and then
      // replaces them.
      subjectAverages = new ArrayList<>();
      subjectAveragesCopy = new ArrayList<>();
    }
  }

  /**
   * Returns true for a non-empty list; a null list throws a NullPointerException.
   */
  public boolean hasItems(ArrayList items) {
    return !items.isEmpty();
  }

  /**
   * Loads the student's report rows, shows them in reportListView, and sets the header from the
   * first row.
   */
  class AllRoundReportTask extends AsyncTask<String, Integer, String> {
    ProgressDialog progressDialog;

    @Override
    protected String doInBackground(String... params) {
      try {
        studentReports.clear();
        studentReportsCopy.clear();
        String targetUrl = apiUrlProvider.getBaseUrl() + "All_round_report";
        ArrayList<NameValuePair> targetParams = new ArrayList<>();
        targetParams.add(new BasicNameValuePair("class_id", params[0]));
        targetParams.add(new BasicNameValuePair("section_id", params[1]));
        targetParams.add(new BasicNameValuePair("student_details_id", params[2]));
        targetParams.add(new BasicNameValuePair("parent_id", params[3]));
        targetParams.add(new BasicNameValuePair("student_id", params[4]));
        String jsonResult = new NetworkClient().fetchUrl(targetUrl, 2, targetParams);
        Log.d("jsonresult>>>", jsonResult);

        SchoolDataParser parser = new SchoolDataParser();
        // Parsed twice, giving two lists of the same rows.
        studentReports = parser.parseExamMarks(jsonResult);
        studentReportsCopy = parser.parseExamMarks(jsonResult);

      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      progressDialog.dismiss();
      if (getActivity() != null) {
        // Both adapter arguments are the copy list; studentReports is used only for the header and
        // the empty check below.
        reportAdapter = new MarksChartAdapter(getActivity(), R.layout.row_survey,
          studentReportsCopy, studentReportsCopy);
        reportListView.setAdapter(reportAdapter);

      }
      // The header uses the exam name of the first report. This check runs even when getActivity() returned
      // null.
      if (hasItems(studentReports)) {
        examNameText.setText(studentReports.get(0).getExamName());
      } else {
        // With no rows, the no-data text is shown and the header keeps whatever it already showed.
        noDataText.setVisibility(View.VISIBLE);
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.show();
      progressDialog.setMessage("Loading");
      // Fresh lists are set here so the background step starts from empty lists.
      studentReports = new ArrayList<>();
      studentReportsCopy = new ArrayList<>();
    }
  }

}
