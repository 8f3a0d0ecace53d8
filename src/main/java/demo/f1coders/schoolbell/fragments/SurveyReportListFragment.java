/*
 * Shows a survey's report, with questions, their answers and the number of respondents, through a
 * SurveyReportAdapter. onCreateView takes the survey id from shared preferences and, if the device
 * is online, launches SurveyReportListTask. It then attaches a footer to the list. The task posts
 * the id to View_survey_report, fills the question, answer and count fields from the single
 * response, and binds them on the UI thread.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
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

import org.json.JSONObject;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.SurveyReportAdapter;
import demo.f1coders.schoolbell.model.Article;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SurveyReportListFragment extends Fragment {
	String surveyId;
	ArrayList<demo.f1coders.schoolbell.model.Credentials> questions = new ArrayList<demo.f1coders.schoolbell.model.Credentials>();

	ArrayList<Article> answers = new ArrayList<Article>();
	ListView surveyList = null;
	/**
	 * Remains "0" when the request or its Data object fails, and that is what the header then
	 * shows.
	 */
	String respondentCount = "0";

	TextView respondentCountView;
	

	PrefsStore apiConfig;
	NetworkHelper connectivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_servay_report_list,
				container, false);
		surveyList = (ListView) view.findViewById(R.id.lvonecardsystemhistory);

		apiConfig = new PrefsStore(getActivity());

		respondentCountView = (TextView) view
				.findViewById(R.id.NumberOfrespondedid);
		// A missing SurveyID gives an empty id, which is still posted.
		surveyId = getActivity().getApplicationContext()
				.getSharedPreferences(Constants.prefName, 0).getString("SurveyID", "");

		connectivity = new NetworkHelper(getActivity());
		connectivity.init();

		// Offline, only a toast appears and the list never receives an adapter.
		if (NetworkHelper.isNetworkAvailable(getActivity())) {
			new SurveyReportListTask().execute();
		} else {
			Toast.makeText(getActivity(), "Please connect to an internet",
					Toast.LENGTH_SHORT).show();
		}

		ViewGroup surveyFooterView = (ViewGroup) inflater.inflate(
				R.layout.footer_commen, surveyList, false);
		// Although the task starts first, this still runs before setAdapter: onPostExecute is
		// posted to the UI thread, which is busy in this method until it returns.
		surveyList.addFooterView(surveyFooterView, null, false);
		return view;
	}

	class SurveyReportListTask extends AsyncTask<String, Integer, String> {

		private ProgressDialog progressDialog;

		@Override
		protected String doInBackground(String... params) {
			try {
				NetworkClient networkClient = new NetworkClient();
				String serviceUrl = apiConfig.getBaseUrl()
						+ "View_survey_report";
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("survey_id", surveyId));

				String response = networkClient.fetchUrl(serviceUrl, 2, nameValuePairs);

				// Logged before parsing, so the raw response is recorded even when parsing later
				// fails.
				Log.d("ViewSurveyReport>>", response);
				SchoolDataParser parser = new SchoolDataParser();

				// Questions and answers come from the same response; an exception in either skips
				// everything after it, leaving those fields at their earlier values.
				questions = parser.parseSurveyQuestions(response);
				answers = parser.parseSurveyAnswers(response);

				// With {"Data":{"no_of_respondent":5}} the count becomes "5"; without Data or the
				// key a JSONException leaves it at its prior value.
				JSONObject objectResponse = new JSONObject(response);
				JSONObject dataObject = objectResponse.getJSONObject("Data");
				respondentCount = dataObject.getString("no_of_respondent");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The adapter needs an attached activity, so binding is skipped if the fragment was
			// detached meanwhile.
			if (getActivity() != null) {
				respondentCountView
						.setText("Total Number of Respondent : " + respondentCount);
				SurveyReportAdapter adapter = new SurveyReportAdapter(getActivity(),
						R.layout.row_servey_question_list, questions, answers);
				surveyList.setAdapter(adapter);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built here so that onPostExecute has a non-null dialog to dismiss.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Loading..");
		}

	}

}
