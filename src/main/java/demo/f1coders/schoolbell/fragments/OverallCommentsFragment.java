/*
 * Loads the all-round report for the stored student and lists its comments above an "End of
 * Report" footer, or shows a no-data message when none come back. onCreateView reads the class,
 * section, student detail, parent and student ids from shared preferences. When online it passes
 * them to ReportLoadTask, which posts them to the base URL plus "All_round_report", parses the
 * reply into Comment items and binds them with an ActivityReportAdapter.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.ActivityReportAdapter;
import demo.f1coders.schoolbell.model.Comment;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public class OverallCommentsFragment extends Fragment {
    ListView commentsList;

    ArrayList<Comment> reports;

    String classId;
    String sectionId;
    String studentDetailId;
    String studentId;
    String parentId;


    NetworkHelper networkChecker;
    PrefsStore apiUrls;

    TextView noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.over_all_comments_and_recomendation,container,false);

        apiUrls = new PrefsStore(getActivity());
        networkChecker=new NetworkHelper(getActivity());
        networkChecker.init();

        commentsList = (ListView)v.findViewById(R.id.EXTRA_CURRICULAR_Id);
        noDataView =(TextView)v.findViewById(R.id.Nodatavalibleid);

        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, getActivity().   MODE_PRIVATE);
        classId =prefs.getString("Studentclassid", "");
        sectionId =prefs.getString("StudentSectionid", "");
        studentDetailId=prefs.getString("Studentdetailid", "");
        studentId = prefs.getString("Studentid", "");
        parentId = prefs.getString("parentid","");


        // Inflated against the list for its layout parameters but not attached; addFooterView then
        // adds it with no data and as not selectable.
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_commen, commentsList, false);
        // Added before any adapter is set, an order that older ListView versions require.
        commentsList.addFooterView(footer, null, false);
        // Found from the root view because ListView's view lookup also searches its header and
        // footer views.
        TextView footerText = (TextView) v.findViewById(R.id.footertextid);
        footerText.setText(("End of Report"));
        if (NetworkHelper.isOnline(getActivity())) {
           // This order fixes strings[0] to strings[4] in doInBackground: class, section, student
           // detail, parent, student.
           new ReportLoadTask().execute(classId, sectionId, studentDetailId, parentId, studentId);
        }
        else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    /**
     * True when the list has an element; a null list would throw NullPointerException.
     */
    public boolean hasItems(ArrayList<Comment> list) {
        if (list.isEmpty()) {
            return false;
        } else {
            return true;
        }

    }

    class ReportLoadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... strings) {

            try{

                NetworkClient nClient=new NetworkClient();
                String url = apiUrls.getBaseUrl()+"All_round_report";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("class_id",strings[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id",strings[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id",strings[2]));
                nameValuePairs.add(new BasicNameValuePair("parent_id",strings[3]));
                // parent_id is strings[3] and student_id strings[4], matching the execute() order
                // rather than the order the fields are declared in.
                nameValuePairs.add(new BasicNameValuePair("student_id",strings[4]));

                String jsonresult = nClient.fetchUrl(url,2,nameValuePairs);
                System.out.print("jsonresult"+jsonresult);


                SchoolDataParser parser = new SchoolDataParser();
                // On a failed request or parse the exception is caught and reports stays the empty
                // list from onPreExecute.
                reports = parser.parseComments(jsonresult);

            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before the getActivity() check, so the dialog closes even when nothing is bound.
            progressDialog.dismiss();
            if(getActivity() != null){
                ActivityReportAdapter reportAdapter=new ActivityReportAdapter(getActivity(), R.layout.row_extra_curricular_activity,reports);
                commentsList.setAdapter(reportAdapter);
            }
            // Checked outside the getActivity() test; noDataView belongs to this fragment's
            // inflated view, so the message can show even when no adapter was set.
            if (!hasItems(reports)) {
                noDataView.setVisibility(View.VISIBLE);
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setCancelable is not called, so the dialog keeps ProgressDialog's default and the
            // back key can close it.
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setMessage("Loading");
            // A fresh list each run, so hasItems sees an empty list, not null, after a failure.
            reports = new ArrayList<Comment>();

        }
    }


}
