/*
 * Loads a student's extra-curricular activities from the server and shows them in a list, or shows
 * a participation message when none come back. onCreateView reads the class, section,
 * student-detail, student and parent ids from shared preferences. When the device is online, it
 * starts an ExtraCurricularLoadTask with them. The task posts the ids to the All_round_report
 * endpoint and parses the reply into Option items. Back on the main thread, it fills the list
 * through ActivityAdapter, while onDestroyView cancels a task still in flight and closes its
 * progress dialog.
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

import java.util.ArrayList;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.ActivityAdapter;
import demo.f1coders.schoolbell.model.Option;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExtraCurricularFragment extends Fragment {

	TextView participationText;
	PrefsStore serverConfig;
	ListView listView;
	NetworkHelper helper;
	/**
	 * Set to a fresh empty list by onPreExecute, replaced by the parse result in doInBackground,
	 * and read by onPostExecute, where an empty list selects the participation message.
	 */
	ArrayList<Option> extraCurricularItems;
	/**
	 * Kept so onDestroyView can cancel the task and reach its dialog; it stays null when the
	 * device was offline when the view was created.
	 */
	ExtraCurricularLoadTask loadTask;

	/**
	 * Read with an empty-string default, so a missing preference is sent to the server as an empty
	 * value rather than left out.
	 */
	String classId, sectionId, studentDetailId, studentId, parentId;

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
				R.layout.allround_extra_curricular_activity, container, false);
		serverConfig = new PrefsStore(getActivity());
		listView = (ListView) rootView.findViewById(R.id.EXTRA_CURRICULAR_Id);
		participationText = (TextView) rootView
				.findViewById(R.id.participationid);
		helper = new NetworkHelper(getActivity());
		helper.init();

		SharedPreferences prefs = getActivity().getApplicationContext()
				.getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);

		classId = prefs.getString("Studentclassid", "");
		sectionId = prefs.getString("StudentSectionid", "");
		studentDetailId = prefs.getString("Studentdetailid", "");
		studentId = prefs.getString("Studentid", "");
		parentId = prefs.getString("parentid", "");

		if (NetworkHelper.isConnected(getActivity())) {
			this.loadTask = new ExtraCurricularLoadTask();
			// The ids go in the order class, section, student detail, parent, student, which
			// doInBackground reads back as params[0] to params[4]; reordering one side alone sends
			// values under the wrong keys.
			this.loadTask.execute(classId, sectionId,
					studentDetailId, parentId, studentId);
		} else {
			// With no task started, the list stays empty and the participation text is not shown
			// either.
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

	private void showToast(String string) {

		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(getActivity(), string, duration);
		toast.show();

	}

	/**
	 * An AsyncTask instance can be executed only once, so each load needs a new instance, as
	 * onCreateView creates.
	 */
	class ExtraCurricularLoadTask extends AsyncTask<String, Integer, String> {
		ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {

			try {

				NetworkClient client = new NetworkClient();
				String url = serverConfig.getBaseUrl() + "All_round_report";
				System.out.println("Robinnnnnnnnnnnnn"
						+ serverConfig.getBaseUrl()
						+ "..............All_round_report-----" + url);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("class_id", params[0]));
				nameValuePairs.add(new BasicNameValuePair("section_id",
						params[1]));
				nameValuePairs.add(new BasicNameValuePair(
						"student_details_id", params[2]));
				nameValuePairs
						.add(new BasicNameValuePair("parent_id", params[3]));
				nameValuePairs
						.add(new BasicNameValuePair("student_id", params[4]));

				// Any failure here, network or parse, is caught below and leaves
				// extraCurricularItems as the empty list set in onPreExecute, so the participation
				// message appears instead of a crash.
				String jsonResult = client
						.fetchUrl(url, 2, nameValuePairs);
				System.out.print("jsonresult" + jsonResult);

				SchoolDataParser parser = new SchoolDataParser();
				extraCurricularItems = parser.parseExtraActivities(jsonResult);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is not used; onPostExecute works from the extraCurricularItems field.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The fragment may be detached by the time the reply arrives, and without this check
			// the adapter would get a null context.
			if (getActivity() != null) {
				if (extraCurricularItems.size() == 0) {

					participationText.setVisibility(View.VISIBLE);
				} else {
					ActivityAdapter adapter = new ActivityAdapter(
							getActivity(), R.layout.row_extra_curricular_activity,
							extraCurricularItems);
					listView.setAdapter(adapter);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the main thread before doInBackground starts, and dismissed in
			// onPostExecute, or in onDestroyView when the view goes first.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.show();
			progressDialog.setMessage("Loading");
			// Starting from a fresh empty list means a failed load still reaches onPostExecute
			// with size 0.
			extraCurricularItems = new ArrayList<Option>();
		}

	}

}
