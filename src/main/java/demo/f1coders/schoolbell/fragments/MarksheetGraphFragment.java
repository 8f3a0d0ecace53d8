/*
 * Fetches a student's marksheet from the server and shows it as a list of chart rows, with a
 * no-data message when no exams come back. onCreateView reads the class, section and
 * student-detail ids from shared preferences and starts a MarksheetLoadTask if the device is
 * online. The task reads those ids straight from the fragment fields and posts them to the
 * Marksheet endpoint. It parses the one reply twice, once into the exam list and once into the
 * mark entries. onPostExecute binds the mark entries to the list and uses only the exam list to
 * decide on the no-data text.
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
import demo.f1coders.schoolbell.adapter.MarksChartAdapter2;
import demo.f1coders.schoolbell.model.Callbacks;
import demo.f1coders.schoolbell.model.ProfileRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MarksheetGraphFragment extends Fragment {

	NetworkHelper helper;
	PrefsStore serverConfig;
	ListView listView;
	TextView noDataText;
    /**
     * Exam list parsed from the reply; it only decides whether the no-data text appears.
     */
    ArrayList<Callbacks> marksheetItems;
    /**
     * Mark entries parsed from the same reply; these are what the list rows show.
     */
    ArrayList<ProfileRecord> graphEntries;

	String classId, sectionId, studentDetailId;
	MarksheetLoadTask loadTask;

    /**
     * Builds an instance that is never attached, only to call logDebugMessage, which touches no
     * fragment state and so needs no activity.
     */
    public static void triggerDebugLog(){
        new MarksheetGraphFragment().logDebugMessage();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Display size is read but not used
		getActivity().getWindowManager().getDefaultDisplay().getWidth();

		getActivity().getWindowManager().getDefaultDisplay().getHeight();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_marksheet_graph, container,
				false);
		serverConfig = new PrefsStore(getActivity());
		noDataText = (TextView) rootView.findViewById(R.id.Nodatavalibleid);
		helper = new NetworkHelper(getActivity());
		helper.init();
		listView = (ListView) rootView.findViewById(R.id.list);

		SharedPreferences prefs = getActivity().getApplicationContext()
				.getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);

		classId = prefs.getString("Studentclassid", "");
		sectionId = prefs.getString("StudentSectionid", "");
		studentDetailId = prefs.getString("Studentdetailid", "");

		if (NetworkHelper.isConnected(getActivity())) {
			this.loadTask = new MarksheetLoadTask();
			// No arguments are passed because the task reads classId, sectionId and
			// studentDetailId from the fields, so they must be set before this call.
			this.loadTask.execute();
		} else {
			showToast("Please connect to an internet");
		}



		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A load still running when the view goes is stopped, and its dialog closed while its
		// window still exists.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			if (this.loadTask.progressDialog.isShowing()) {
				this.loadTask.progressDialog.dismiss();
			}
		}
	}

	/**
	 * Returns false only for an empty list; the list must not be null, since isEmpty is called on
	 * it directly.
	 */
	public boolean hasItems(ArrayList<Callbacks> items) {
		boolean hasItems = true;
		if (items.isEmpty()) {
			hasItems = false;
		}
		return hasItems;
	}

	private void showToast(String string) {

		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(getActivity(), string, duration);
		toast.show();

	}

	class MarksheetLoadTask extends AsyncTask<String, Integer, String> {
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {

			try {
				// onPreExecute has just created these lists, so clearing them changes nothing
				// here; the parse below replaces both references.
				marksheetItems.clear();
				graphEntries.clear();
				NetworkClient client = new NetworkClient();
				String url = serverConfig.getBaseUrl() + "Marksheet";
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("class_id", classId));
				nameValuePairs.add(new BasicNameValuePair("section_id",
						sectionId));
				nameValuePairs.add(new BasicNameValuePair("student_details_id",
						studentDetailId));

				String jsonResult = client.fetchUrl(url, 2, nameValuePairs);
				Log.d("jsonresult3233>>>", jsonResult);
				SchoolDataParser parser = new SchoolDataParser();
				// If parseExamList succeeds but parseMarksheetMarks throws, the exams are kept and
				// graphEntries stays empty, so the list shows no rows while the no-data text stays
				// hidden.
				marksheetItems = parser.parseExamList(jsonResult);
				graphEntries = parser.parseMarksheetMarks(jsonResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The adapter is built only when getActivity() is non-null, but the no-data check below runs
			// either way.
			if (getActivity() != null) {
                // The same graphEntries list is passed for both list arguments.
                MarksChartAdapter2 adapter = new MarksChartAdapter2(getActivity(),
                        R.layout.row_survey, graphEntries, graphEntries);
                listView.setAdapter(adapter);
			}
			// Only the exam list counts here, so empty mark entries alone do not show the message.
			if (!hasItems(marksheetItems))
				noDataText.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.show();
			// The back key cannot close the dialog, so it goes away only through onPostExecute or
			// onDestroyView.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading");
			// Fresh lists mean a failed request still leaves both empty, rather than null, for
			// onPostExecute.
			marksheetItems = new ArrayList<Callbacks>();
            graphEntries = new ArrayList<ProfileRecord>();
		}

	}

    public void logDebugMessage(){
        Log.d("Alex>>","Alex");
    }

}
