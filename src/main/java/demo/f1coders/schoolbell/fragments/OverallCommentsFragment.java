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
import f.a.a.w;
import f.a.a.m0.l;

import java.util.ArrayList;

/**
 * Loads the all-round report comments for the stored student and lists them. A no-data message is
 * shown when none come back.
 */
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
    public void g0(Bundle savedInstanceState) {
        super.g0(savedInstanceState);
        int screenwidth = k().getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = k().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public View k0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.over_all_comments_and_recomendation,container,false);

        apiUrls = new PrefsStore(k());
        networkChecker=new NetworkHelper(k());
        networkChecker.init();

        commentsList = (ListView)v.findViewById(R.id.EXTRA_CURRICULAR_Id);
        noDataView =(TextView)v.findViewById(R.id.Nodatavalibleid);

        SharedPreferences prefs = k().getApplicationContext().getSharedPreferences(Constants.prefName, k().   MODE_PRIVATE);
        classId =prefs.getString("Studentclassid", "");
        sectionId =prefs.getString("StudentSectionid", "");
        studentDetailId=prefs.getString("Studentdetailid", "");
        studentId = prefs.getString("Studentid", "");
        parentId = prefs.getString("parentid","");


        // The footer is added before any adapter is set and is passed as not selectable.
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_commen, commentsList, false);
        commentsList.addFooterView(footer, null, false);
        TextView FooterView = (TextView) v.findViewById(R.id.footertextid);
        FooterView.setText(("End of Report"));
        if (NetworkHelper.isOnline(k())) {
           // The argument order must match the strings indices in doInBackground: class, section,
           // student details, parent, student.
           new ReportLoadTask().execute(classId, sectionId, studentDetailId, parentId, studentId);
        }
        else {
            Toast.makeText(k(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    /**
     * The list must not be null. An empty list returns false.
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
                ArrayList<w> nameValuePairs = new ArrayList<w>();
                nameValuePairs.add(new l("class_id",strings[0]));
                nameValuePairs.add(new l("section_id",strings[1]));
                nameValuePairs.add(new l("student_details_id",strings[2]));
                nameValuePairs.add(new l("parent_id",strings[3]));
                nameValuePairs.add(new l("student_id",strings[4]));

                // If this call or the parsing throws, reports stays the empty list from
                // onPreExecute.
                String jsonresult = nClient.fetchUrl(url,2,nameValuePairs);
                System.out.print("jsonresult"+jsonresult);


                SchoolDataParser parser = new SchoolDataParser();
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
            // Dismissed before the k() check, so the dialog closes even when nothing is bound.
            progressDialog.dismiss();
            if(k() != null){
                ActivityReportAdapter reportAdapter=new ActivityReportAdapter(k(), R.layout.row_extra_curricular_activity,reports);
                commentsList.setAdapter(reportAdapter);
            }
            // Checked whether or not the adapter was set. An empty result reveals the no-data
            // message, and nothing here hides it again.
            if (!hasItems(reports)) {
                noDataView.setVisibility(View.VISIBLE);
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(k());
            progressDialog.show();
            progressDialog.setMessage("Loading");
            // Reset before each load so a failure leaves an empty, non-null list.
            reports = new ArrayList<Comment>();

        }
    }


}
