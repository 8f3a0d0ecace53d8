/*
 * Loads the circulars for the student detail id kept in shared preferences and lists them, or
 * shows a no-data message when none come back. onCreateView starts a CircularLoadTask only when
 * online. The task posts the id to the base URL plus "circular_list", parses the reply into
 * SummaryRecord items and binds them to the list with a CircularsAdapter. The task reference is
 * kept so onDestroyView can cancel it and close its dialog.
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

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.CircularsAdapter;
import demo.f1coders.schoolbell.model.SummaryRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public class CircularsFragment extends Fragment {
    /**
     * Reset to an empty list in onPreExecute and replaced by the parsed list, so a failed request
     * leaves it empty, which hasItems reads as no data.
     */
    ArrayList<SummaryRecord> circulars;

    ListView circularList;


    String studentId;

    PrefsStore apiUrls;

    TextView noDataView;

    NetworkHelper networkChecker;

    CircularLoadTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.circulars_fragment,container,false);

        apiUrls = new PrefsStore(getActivity());
        networkChecker=new NetworkHelper(getActivity());
        networkChecker.init();
        int screenwidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenheight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        noDataView =(TextView)v.findViewById(R.id.Nodatavalibleid);

        circularList = (ListView)v.findViewById(R.id.CIRCULARS_Id);

        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, getActivity().           MODE_PRIVATE);
        String classId =prefs.getString("Studentclassid", "");
        String sectionId =prefs.getString("StudentSectionid", "");
        // Read from the detail id key and sent as the student_id parameter of the request.
        studentId =prefs.getString("Studentdetailid", "");

        // Offline, loadTask stays null, which onDestroyView checks before cancelling.
        if (NetworkHelper.isOnline(getActivity())) {
            this.loadTask = new CircularLoadTask();
            this.loadTask.execute();
        }else{
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes is stopped, and its dialog closed while its
        // window still exists.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            // progressDialog is not null here: execute() runs onPreExecute, which creates it,
            // before returning the task that loadTask holds.
            if (this.loadTask.progressDialog.isShowing()) {
                this.loadTask.progressDialog.dismiss();
            }
        }
    }
    /**
     * True for a list with at least one element; a null list would throw NullPointerException at
     * isEmpty().
     */
    public boolean hasItems(ArrayList<SummaryRecord> list) {
        if (list.isEmpty()) {
            return false;
        } else {
            return true;
        }

    }
    class CircularLoadTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        @Override
        protected String doInBackground(String... strings) {

            try{

                NetworkClient nClient=new NetworkClient();
                String url=apiUrls.getBaseUrl()+"circular_list";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("student_id",studentId));

                // Exceptions from the request or parser are caught below, leaving circulars empty.
                String jsonresult = nClient.fetchUrl(url,2,nameValuePairs);
                Log.d("Extracarriculara>>>",jsonresult);


                SchoolDataParser parser = new SchoolDataParser();
                circulars = parser.parseCirculars(jsonresult);

            }
            catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Closed before the getActivity() check so the dialog goes away even if nothing can be
            // bound.
            progressDialog.dismiss();
            // When getActivity() returns null, neither the list nor the no-data message is touched.
            if(getActivity() != null){
                // The list gets an adapter only when there are items; otherwise it keeps none and
                // the no-data text is made visible.
                if (hasItems(circulars)) {
                    CircularsAdapter circularAdapter = new CircularsAdapter(getActivity(), R.layout.row_circulars_activity, circulars);
                    circularList.setAdapter(circularAdapter);
                }else{
                    noDataView.setVisibility(View.VISIBLE);
                }
            }


        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot dismiss it while loading; onPostExecute or
            // onDestroyView closes it.
            progressDialog=new ProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            // A fresh list each run, so hasItems sees an empty list, not null, after a failure.
            circulars = new ArrayList<SummaryRecord>();

        }
    }
}
