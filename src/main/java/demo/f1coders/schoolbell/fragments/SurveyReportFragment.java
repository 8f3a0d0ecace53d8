/*
 * Fetches one survey's report and lists its questions with their answers under a total of
 * respondents. onCreateView reads the survey id from shared preferences and adds a footer to the
 * list. When a network is available, it starts SurveyReportTask. The task posts the id to the
 * View_survey_report service and parses questions, answers and the respondent count from that one
 * response into the fragment's fields. On the UI thread it then binds them through a
 * SurveyChartAdapter.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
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

import org.json.JSONObject;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.SurveyChartAdapter;
import demo.f1coders.schoolbell.model.Article;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SurveyReportFragment extends Fragment {
    String surveyId;

    ArrayList<demo.f1coders.schoolbell.model.Credentials> questions = new ArrayList<demo.f1coders.schoolbell.model.Credentials>();
    ArrayList<Article> answers = new ArrayList<Article>();
    ListView surveyList;
    /**
     * Stays "0" unless the response's Data object supplies a value, so a failed request shows
     * "Total Number of Respondent : 0".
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

        surveyList = view.findViewById(R.id.lvonecardsystemhistory);

        apiConfig = new PrefsStore(getActivity());

        respondentCountView = view.findViewById(R.id.NumberOfrespondedid);

        connectivity = new NetworkHelper(getActivity());
        connectivity.init();

        // Empty when no SurveyID is stored; the empty id is still posted.
        surveyId = getActivity().getApplicationContext()
                .getSharedPreferences(Constants.prefName, 0).getString("SurveyID", "");
        ViewGroup footerView = (ViewGroup) inflater.inflate(
                R.layout.footer_commen, surveyList,
                false);
        // The footer is added before any adapter is set, as older ListView versions require; false
        // makes it unselectable and null attaches no data to it.
        surveyList.addFooterView(footerView, null, false);

        if (NetworkHelper.isNetworkAvailable(getActivity())) {
            // No arguments are passed; doInBackground reads surveyId from the fragment field.
            new SurveyReportTask().execute();
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet",
                    Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    class SurveyReportTask extends AsyncTask<String, Integer, String> {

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

                SchoolDataParser parser = new SchoolDataParser();
                // Both parsers read the same response in sequence; if the first throws, the
                // answers and the count are skipped and keep their earlier values.
                questions = parser.parseSurveyQuestions(response);
                answers = parser.parseSurveyAnswers(response);

                // Example: a response of {"Data":{"no_of_respondent":12}} yields "12", since
                // getString turns the number into text; a missing Data object or key throws here,
                // leaving the count unchanged while the lists parsed above stay replaced.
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
            // Skips all binding when the fragment was detached during the request.
            if (getActivity() != null) {
                respondentCountView
                        .setText("Total Number of Respondent : " + respondentCount);
                SurveyChartAdapter adapter = new SurveyChartAdapter(
                        getActivity(), R.layout.row_servey_question_list,
                        questions, answers);
                surveyList.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here so onPostExecute, which always runs after this, has a dialog to
            // dismiss.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
        }

    }

}
