/*
 * Renders one row per ExamRecord for extra-curricular activities and lets the student ask to take
 * part. getView fills in the date, name, time, type (optional when a last date exists, otherwise
 * mandatory), message and image. It then picks between a Participate button and a status label,
 * using the participation flag and a "studentId+activityId" key kept in shared preferences.
 * Tapping Participate runs ParticipateTask, which posts the activity id, student id and seat count
 * to "Participate_activity". On a "Success" reply the task shows a confirmation dialog, stores the
 * key and refreshes the list. The view fields, studentId and activityId are adapter-wide state,
 * overwritten by each getView and each click.
 */
package demo.f1coders.schoolbell.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import demo.f1coders.schoolbell.Activity.ViewCurricularActivity;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.ExamRecord;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExtraCurricularAdapter extends ArrayAdapter<ExamRecord> {

    /**
     * Shared by all rows. studentId is refreshed from preferences in getView and on a click, and
     * ParticipateTask sends it as the student_id parameter.
     */
    String studentId,activityId,participationStatus,activityAndStudentId;
    TextView activityDateView,competitionNameView,lastDateView,participationFlagView,activityTypeView,messageView,timeView;
    Button participateButton,viewButton;

    ImageView holidayImageView;
    ArrayList<ExamRecord> items = new ArrayList<>();
    Context context;
    /**
     * Supplies the base URL that ParticipateTask adds the endpoint name to.
     */
    PrefsStore baseUrlProvider;
    String imageUrl;
    Dialog dialog;

    public ExtraCurricularAdapter(Context context, int resource, ArrayList<ExamRecord> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;

        baseUrlProvider = new PrefsStore(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater l = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = l.inflate(R.layout.row_extra_curricular_activity, null);

        activityDateView= (TextView) row.findViewById(R.id.ActivityOn_Date_Id);
        competitionNameView = (TextView) row.findViewById(R.id.Competition_Name_Id);
        lastDateView = (TextView) row.findViewById(R.id.last_Date_Id);
        activityTypeView = (TextView) row.findViewById(R.id.activitytypeid);
        timeView = (TextView) row.findViewById(R.id.Time_Id);
        participationFlagView = (TextView) row.findViewById(R.id.Participation_flag_ID);
        participateButton = (Button) row.findViewById(R.id.Participate_Button_id);
        viewButton = (Button) row.findViewById(R.id.view_activity_btn_id);
        messageView = (TextView) row.findViewById(R.id.activitymassageid);

        holidayImageView = (ImageView) row.findViewById(R.id.HolidayImagesID);
        // Must not be null, since equalsIgnoreCase is called on it below.
        imageUrl = items.get(position).getImageUrl();

        activityDateView.setText("Activity On "+items.get(position).getActivityDate());
        competitionNameView.setText(items.get(position).getCompetitionName());
        timeView.setText(items.get(position).getTime());
        // An empty last date marks the activity mandatory, and lastDateView then shows a single
        // space followed by the empty date.
        if (!items.get(position).getLastDate().equalsIgnoreCase("")) {
            lastDateView.setText("Last participation date  : " + items.get(position).getLastDate());
            activityTypeView.setText("Activity type  : Optional");
        }else {
            lastDateView.setText(" "+items.get(position).getLastDate());
            activityTypeView.setText("Activity type  : Mandatory");
        }
        messageView.setText(items.get(position).getMessage());

        // Only the literal "null" skips loading. An empty URL loads nothing and shows the
        // placeholder.
        if (!imageUrl.equalsIgnoreCase("null")) {
            RequestCreator requestCreator = Picasso.get().load(imageUrl.isEmpty() ? null : imageUrl);
            requestCreator.placeholder(R.drawable.profile);
            requestCreator.into(holidayImageView);
        }

        // Only flag "0" can show the Participate button. Any other flag shows the record's own
        // participation status text.
        if(items.get(position).getParticipationFlag().equalsIgnoreCase("0")){
            activityId = items.get(position).getActivityId();

            // Only one key is stored, so only the activity applied for most recently shows
            // "Pending". For example, student "12" and activity "7" give "127".
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
            studentId = prefs.getString("Studentid", "");
            activityAndStudentId = prefs.getString("Activityidandstudentid", "");

            Log.d("Activitylog",activityAndStudentId+"-----" +studentId+activityId);
            // A stored student+activity id means a request was already sent
            if (!activityAndStudentId.equalsIgnoreCase(studentId+activityId)) {
                participationFlagView.setVisibility(View.GONE);
                participateButton.setVisibility(View.VISIBLE);
            }else{
                participateButton.setVisibility(View.GONE);
                participationFlagView.setVisibility(View.VISIBLE);
                participationFlagView.setText("Pending");
            }

        }else{
            participateButton.setVisibility(View.GONE);
            participationFlagView.setVisibility(View.VISIBLE);
            participationFlagView.setText(items.get(position).getParticipationStatus());
        }

        // Preferences are read again at click time, so a request sent after this row was bound is
        // still seen.
        participateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityId = items.get(position).getActivityId();
                String totalSeats  = items.get(position).getTotalSeats();
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
                studentId = prefs.getString("Studentid", "");
                activityAndStudentId = prefs.getString("Activityidandstudentid", "");
                Log.d("Activitylog",activityAndStudentId+"-----" +studentId+activityId);
                if (!activityAndStudentId.equalsIgnoreCase(studentId+activityId)) {
                    // Parameter order matters: index 0 is the activity id and index 1 the total
                    // seats, as doInBackground reads them.
                    new ParticipateTask().execute(activityId,totalSeats);
                }else {
                    Toast.makeText(context, "Student has applied for Participation in this activity.", Toast.LENGTH_LONG).show();

                }


            }
        });

        // The View button follows the same empty-or-"null" rule for the report URL as in the
        // circulars list.
        if(!items.get(position).getReportUrl().equalsIgnoreCase("") && !items.get(position).getReportUrl().equalsIgnoreCase("null")){
            viewButton.setVisibility(View.VISIBLE);

        }else {
            viewButton.setVisibility(View.GONE);
        }


        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pdf = items.get(position).getReportUrl();
                Intent i = new Intent(context, ViewCurricularActivity.class);
                i.putExtra("activityReport",pdf);
                context.startActivity(i);

            }
        });

        return row;
    }


    /**
     * doInBackground runs off the UI thread. onPreExecute and onPostExecute run on it. The result
     * is the requested activity id on a "Success" reply, otherwise null.
     */
    class ParticipateTask extends AsyncTask<String, Integer, String>{

        /**
         * Created in onPreExecute and dismissed in onPostExecute, whatever the outcome.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            try {


                NetworkClient network = new NetworkClient();

                String baseUrl = baseUrlProvider.getBaseUrl();
                String network_url = baseUrl + "Participate_activity";
                ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                postParameters.add(new BasicNameValuePair("activity_id", params[0]));
                // studentId is the adapter field, set by the click handler just before execute.
                postParameters.add(new BasicNameValuePair("student_id", studentId));
                postParameters.add(new BasicNameValuePair("total_seats", params[1]));

                Log.e("TAG","--0---activityId = "+params[0]);
                Log.e("TAG","--1---Studentid = "+studentId);
                Log.e("TAG","--2--- totalSeats = "+params[1]);
                // Text that is not valid JSON makes the JSONObject constructor throw. The catch
                // below handles it, and the task returns null.
                String result = network.fetchUrl(network_url, 2, postParameters);

                JSONObject json = new JSONObject(result);
                Log.d("flage>>>", "result = " + result);
                // participationStatus is set only on a "Success" status, and only then is the
                // requested activity id returned.
                if (json.getString("Status").equalsIgnoreCase("Success")) {
                    // The "status" text in the Data object becomes the label shown on the row.
                    JSONObject data = json.getJSONObject("Data");
                    participationStatus = data.getString("status");
                    Log.d("flage>>>", data.getString("status"));
                    return params[0];

                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // null on any exception or a different status: onPostExecute then records nothing.
            return null;
        }

        @Override
        protected void onPostExecute(String requestedActivityId) {
            super.onPostExecute(requestedActivityId);
            // Dismissed before the null check, so it closes on failure too.
            progressDialog.dismiss();
            // The confirmation dialog and the local record only follow a "Success" answer. The
            // id comes from the task, as the shared activityId may hold another row's by now.
            if (requestedActivityId == null) {
                Toast.makeText(context, "something wrong please try later...", Toast.LENGTH_LONG).show();
                return;
            }
            // With 600 and 450, showDialog sizes the window to 410 by 262 pixels.
            showDialog(context, 600, 450);

            participationFlagView.setText(participationStatus);
            participationFlagView.setVisibility(View.VISIBLE);
            participateButton.setVisibility(View.GONE);

            SharedPreferences prefs = context.getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Overwrites any earlier key, so only this student-and-activity pair is remembered.
            editor.putString("Activityidandstudentid",studentId+requestedActivityId);
            editor.apply();



            // Rebinding makes getView read the new key, so a row with flag "0" for this activity
            // now shows "Pending".
            notifyDataSetChanged();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getContext());
            progressDialog.show();
            progressDialog.setMessage("Loading");
        }
    }
    /**
     * Builds its dialog from the adapter's context field and sizes the window to width / 11.7 * 8
     * by height / 13.7 * 8, cut down to whole pixels.
     */
    public Dialog showDialog(Context activity, int width, int height){
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // With both set to false, neither the back key nor an outside touch closes the dialog.
        // Only the OK button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_extra_caricular);
        Button ok = dialog.findViewById(R.id.playid);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        dialog.show();
        // Set after show so the size applies to the window already on screen. For example, 600 /
        // 11.7 * 8 = 410.26, which becomes 410.
        window.setLayout((int) (width / 11.7 * 8),
                (int) (height / 13.7 * 8));



        return dialog;
    }

}
