/*
 * Shows one survey's questions in a list and posts the user's answers back to the server. onCreate
 * reads the survey, student-detail and parent ids from shared preferences, fills the header with
 * the school logo and student details, and wires the two buttons. If a network is available it
 * starts LoadQuestionsTask, which fetches and parses the questions in the background and then
 * installs a SurveyAdapter2 on the list. Tapping submit copies the answered rows out of that
 * adapter into parallel lists, and SubmitSurveyTask posts those lists as indexed form fields. It
 * closes the screen when the reply's status is "Success".
 */
package demo.f1coders.schoolbell.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.SurveyAdapter2;
import demo.f1coders.schoolbell.model.TitledValue;
import demo.f1coders.schoolbell.model.Person;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public class Servey_Question_Activity extends AppCompatActivity {
    String profileImageUrl;
    String schoolLogoUrl;
    TextView studentNameView;
    TextView classView;
    ImageView profileImage;
    private Toolbar toolbar;
    String surveyId;
    String studentDetailId;
    Button submitButton;
    Button cancelButton;
    String parentId;
    PrefsStore apiConfig;
    ListView questionListView;
    SurveyAdapter2 questionAdapter;
    NetworkHelper connectionHelper;
    /**
     * Filled from the three parser results in LoadQuestionsTask and passed together to
     * SurveyAdapter2; until that task finishes they are empty.
     */
    ArrayList<Person> questionItems = new ArrayList<>();
    ArrayList<TitledValue> answerItems = new ArrayList<>();
    ArrayList<ArrayList<TitledValue>> optionItems = new ArrayList<>();
    /**
     * Written by SubmitSurveyTask on its background thread and read in its onPostExecute; because
     * it starts as an empty string, a failed request falls into the error toast instead of
     * throwing.
     */
    String submitStatus = "";
    /**
     * Parallel lists rebuilt on each submit tap: index i holds one answered question's id, its
     * chosen answer id and its comment, and SubmitSurveyTask reads them by that same index.
     * optionTexts holds "questionId:answerId" strings that are only logged.
     */
    ArrayList<String> questionIds = new ArrayList<>();
    ArrayList<String> answerIds = new ArrayList<>();
    ArrayList<String> commentTexts = new ArrayList<>();
    ArrayList<String> optionTexts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servey_question_activity);
        this.apiConfig = new PrefsStore(this);
        this.connectionHelper = new NetworkHelper(getApplicationContext());
        this.connectionHelper.checkConnection();
        int screenWidthPix = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeightPix = getWindowManager().getDefaultDisplay().getHeight();
        this.questionListView = findViewById(R.id.Servey_Question_LIST_id);
        // Missing keys come back as empty strings and are still sent to the server as form values.
        SharedPreferences sharedPreferences1 = getApplicationContext().getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        this.surveyId = sharedPreferences1.getString("SurveyID", "");
        this.studentDetailId = sharedPreferences1.getString("Studentdetailid", "");
        this.parentId = sharedPreferences1.getString("parentid", "");
        String studentName = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE).getString("studentname", "");
        Log.d("Servayidxx", "djkfdfjkd" + this.surveyId);
        this.schoolLogoUrl = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE).getString("schoollogoUrl", "");
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle("Survey");
        setSupportActionBar(this.toolbar);
        // The logo is fetched at 90x90 px. The action bar shows it, together with the up arrow,
        // only once the bitmap arrives; onOptionsItemSelected answers that arrow by finishing.
        RequestCreator logoRequest = Picasso.get().load(this.schoolLogoUrl);
        logoRequest.resize(90, 90);
        logoRequest.into(new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Servey_Question_Activity.this.getSupportActionBar().setLogo(new BitmapDrawable(Servey_Question_Activity.this.getResources(), bitmap));
                Servey_Question_Activity.this.getSupportActionBar().setDisplayUseLogoEnabled(true);
                Servey_Question_Activity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

        });

        this.studentNameView = findViewById(R.id.Student_Name_Id);
        this.classView = findViewById(R.id.Class_Id);
        this.profileImage = findViewById(R.id.Student_image_Id);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        this.studentNameView.setText(sharedPreferences.getString("studentname", ""));
        this.classView.setText("class " + " " + sharedPreferences.getString("Studentclass", "") + " (" + sharedPreferences.getString("Studentsection", "") + ") ");
        this.profileImageUrl = sharedPreferences.getString("Studentprofileimages", "");
        // Loading is skipped only when the stored value is the text "null" in any letter case; any
        // other value, including an empty one, goes to Picasso with the profile drawable as
        // placeholder.
        if (!this.profileImageUrl.equalsIgnoreCase("null")) {
            RequestCreator creator = Picasso.get().load(profileImageUrl);
            creator.placeholder(R.drawable.profile);
            creator.into(profileImage);
        }
        this.submitButton = findViewById(R.id.Submit_Button_id);
        this.cancelButton = findViewById(R.id.Cancel_Button_id);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lists are cleared first so a repeated tap does not append to the previous
                // attempt's answers.
                Servey_Question_Activity.this.questionIds.clear();
                Servey_Question_Activity.this.answerIds.clear();
                Servey_Question_Activity.this.commentTexts.clear();
                Servey_Question_Activity.this.optionTexts.clear();
                if (Servey_Question_Activity.this.questionAdapter != null) {
                    // Only rows with a non-empty question id are kept, and the answer and comment
                    // are read at the same index, so the adapter's answer and comment lists must
                    // be at least as long as its question-id list. Example: question ids ["12",
                    // "", "15"] with answer ids ["3", "4", "7"] give questionIds ["12", "15"],
                    // answerIds ["3", "7"] and optionTexts ["12:3", "15:7"].
                    for (int i = 0; i < Servey_Question_Activity.this.questionAdapter.getQuestionIds().size(); i++) {
                        if (!Servey_Question_Activity.this.questionAdapter.getQuestionIds().get(i).equals("")) {
                            Servey_Question_Activity.this.questionIds.add(Servey_Question_Activity.this.questionAdapter.getQuestionIds().get(i));
                            Servey_Question_Activity.this.answerIds.add(Servey_Question_Activity.this.questionAdapter.getAnswerIds().get(i));
                            Servey_Question_Activity.this.commentTexts.add(Servey_Question_Activity.this.questionAdapter.getCommentTexts().get(i));
                        }
                    }
                    // commentTexts got exactly one entry per kept question, so its size equals the
                    // size of questionIds and answerIds.
                    for (int i = 0; i < Servey_Question_Activity.this.commentTexts.size(); i++) {
                        Servey_Question_Activity.this.optionTexts.add(Servey_Question_Activity.this.questionIds.get(i) + ":" + Servey_Question_Activity.this.answerIds.get(i));
                    }
                }
                Log.e("TAG", "List --- Question id = " + Servey_Question_Activity.this.questionIds);
                Log.e("TAG", "List --- Answer id = " + Servey_Question_Activity.this.answerIds);
                Log.e("TAG", "List --- Comments = " + Servey_Question_Activity.this.commentTexts);
                Log.e("TAG", "List --- Option = " + Servey_Question_Activity.this.optionTexts);
                String radioButtonState = Servey_Question_Activity.this.getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE).getString("Rediobutton", "");
                ArrayList<String> selectedItemsList = new ArrayList<>();
                selectedItemsList.add("whattttttttt");
                ArrayList<String> selectedItemsList2 = new ArrayList<>();
                selectedItemsList2.add("Manas");
                ArrayList<String> selectedItemsList3 = new ArrayList<>();
                selectedItemsList3.add("Manas");

                // The task runs only when at least one row had a question id; with a null adapter
                // the lists stay empty and the toast is shown instead.
                if (Servey_Question_Activity.this.questionIds.size() > 0) {
                    Servey_Question_Activity.SubmitSurveyTask submitSurveyTask = new Servey_Question_Activity.SubmitSurveyTask();
                    submitSurveyTask.execute(new String[0]);

                } else {
                    Toast.makeText(Servey_Question_Activity.this, "Please answer the question...", Toast.LENGTH_SHORT).show();
                }
            }

        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Cancelling stores "notSelected" under the "Rediobutton" key and then closes the
                // screen without sending anything.
                SharedPreferences.Editor editor = Servey_Question_Activity.this.getSharedPreferences(Constants.prefName, MODE_PRIVATE).edit();
                editor.putString("Rediobutton", "notSelected");
                editor.apply();
                Servey_Question_Activity.this.finish();
            }

        });
        // Questions are requested only when a network is available. Otherwise a toast is shown and
        // the list never gets an adapter, so a later submit finds no answers. Any exception thrown
        // in this block is swallowed.
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                Servey_Question_Activity.LoadQuestionsTask loadQuestionsTask = new Servey_Question_Activity.LoadQuestionsTask();
                loadQuestionsTask.execute(new String[0]);
                return;
            }
            Toast.makeText(getApplicationContext(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Posts the collected answers and records the server's status. It must start only after the
     * submit handler has filled the three parallel lists, because it reads them from the
     * background thread.
     */
    class SubmitSurveyTask extends AsyncTask<String, Integer, String> {
        SubmitSurveyTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                NetworkClient client = new NetworkClient();
                String url = Servey_Question_Activity.this.apiConfig.getBaseUrl() + "Submit_survey";
                ArrayList<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("parent_id", Servey_Question_Activity.this.parentId));
                pairs.add(new BasicNameValuePair("student_details_id", Servey_Question_Activity.this.studentDetailId));
                for (int i = 0; i < Servey_Question_Activity.this.questionIds.size(); i++) {
                    // Answers are sent as indexed form fields. For the example above the body
                    // holds question_id[0]=12, question_option[0]=3, question_id[1]=15 and
                    // question_option[1]=7, each with its survey_comment[i], next to parent_id,
                    // student_details_id and survey_id.
                    pairs.add(new BasicNameValuePair("question_id[" + i + "]", "" + Servey_Question_Activity.this.questionIds.get(i)));
                    pairs.add(new BasicNameValuePair("question_option[" + i + "]", "" + Servey_Question_Activity.this.answerIds.get(i)));
                    pairs.add(new BasicNameValuePair("survey_comment[" + i + "]", "" + Servey_Question_Activity.this.commentTexts.get(i)));
                }
                pairs.add(new BasicNameValuePair("survey_id", Servey_Question_Activity.this.surveyId));
                String response = client.fetchUrl(url, 2, pairs);
                // A reply that is not JSON, or that lacks "Status", throws here; the error is
                // printed and submitStatus keeps its old value.
                JSONObject submittedJsonObject = new JSONObject(response);
                submitStatus = submittedJsonObject.getString("Status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only a "Success" status, in any letter case, closes the screen. Any other value,
                // including the initial empty string, shows the retry toast and leaves the screen
                // open.
                if (submitStatus.equalsIgnoreCase("Success")) {
                    Toast.makeText(getApplicationContext(), "Survey submitted successfully...", Toast.LENGTH_LONG).show();
                    Servey_Question_Activity.this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), "something wrong please try later...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads the questions for surveyId off the UI thread, then builds and installs the adapter on
     * the UI thread once parsing has finished.
     */
    class LoadQuestionsTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        LoadQuestionsTask() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                NetworkClient client = new NetworkClient();
                String url = Servey_Question_Activity.this.apiConfig.getBaseUrl() + "View_survey_questions";
                ArrayList<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("survey_id", Servey_Question_Activity.this.surveyId));
                String response = client.fetchUrl(url, 2, pairs);
                Log.d("jsonresult new>>>", response);
                SchoolDataParser parser = new SchoolDataParser();
                // The three results are assigned one after another. If the request or a parse
                // throws, the fields keep whatever was last assigned (empty lists on a first run),
                // and onPostExecute still builds an adapter from them.
                Servey_Question_Activity.this.questionItems = parser.parseSurveyQuestionsWithOptions(response);
                Servey_Question_Activity.this.answerItems = parser.parseSurveyOptions(response);
                Servey_Question_Activity.this.optionItems = parser.parseSurveyOptionGroups(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is created in onPreExecute, which runs before this method, so it is not
            // null here.
            this.progressDialog.dismiss();
            Servey_Question_Activity.this.questionAdapter = new SurveyAdapter2(Servey_Question_Activity.this, R.layout.row_servey_question_list, Servey_Question_Activity.this.questionItems, Servey_Question_Activity.this.answerItems, Servey_Question_Activity.this.optionItems);
            Servey_Question_Activity.this.questionListView.setAdapter(Servey_Question_Activity.this.questionAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Made non-cancelable, so the back key cannot dismiss it.
            this.progressDialog = new ProgressDialog(Servey_Question_Activity.this);
            this.progressDialog.setMessage("Favourites Dishesh Loading..");
            this.progressDialog.setCancelable(false);
        }
    }
}
