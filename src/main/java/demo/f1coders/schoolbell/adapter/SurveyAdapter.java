/*
 * Builds one list row per survey record, each with a start button and a view button. Their style
 * and visibility depend on the record's start status and on a single "serveysend" value in the
 * Constants.prefName preferences. Before a click opens the question or report screen, it stores
 * the record's id under "SurveyID" in those preferences. Rows are inflated fresh on each call, and
 * the widget fields are overwritten each time.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import demo.f1coders.schoolbell.Activity.Servay_Report_Activity;
import demo.f1coders.schoolbell.Activity.Servey_Question_Activity;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.AddressRecord;
import demo.f1coders.schoolbell.parser.Constants;

import java.util.ArrayList;

public class SurveyAdapter extends ArrayAdapter<AddressRecord> {

    /**
     * Holds the caller's list itself, not a copy, so changes to that list show up after
     * notifyDataSetChanged.
     */
    ArrayList<AddressRecord> surveys = new ArrayList<AddressRecord>();
    /**
     * These widget fields and studentName are reassigned on every getView call, so they hold the
     * values of the row built last.
     */
    TextView dateText;
    TextView nameText;
    TextView descriptionText;
    TextView lastDateText;
    Button startButton;
    TextView expiryText;
    Button viewButton;
    String studentName;
    Context context;

    public SurveyAdapter(Context context,int resource,ArrayList<AddressRecord> surveys)
    {
        super(context, resource, surveys);
        this.context = context;
        this.surveys = surveys;

    }

    @Override
    public int getCount() {
        return surveys.size();
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ignores convertView and inflates a new row on every call.
        convertView = inflater.inflate(R.layout.row_survey, null);

        dateText = (TextView)convertView.findViewById(R.id.Servey_Date_Id);
        nameText = (TextView)convertView.findViewById(R.id.Servey_Name_Id);
        descriptionText = (TextView)convertView.findViewById(R.id.servey_desccription_Id);
        lastDateText = (TextView)convertView.findViewById(R.id.LastDate_id);
        startButton = (Button)convertView.findViewById(R.id.Start_Button_id);
        viewButton = (Button)convertView.findViewById(R.id.View_servey_Button_id);
        expiryText = (TextView)convertView.findViewById(R.id.expserveyid);

        dateText.setText(surveys.get(position).getDate());
        nameText.setText(surveys.get(position).getName());
        descriptionText.setText(surveys.get(position).getDescription());
        lastDateText.setText(surveys.get(position).getLastDate());
        expiryText.setText(surveys.get(position).getExpiry());

        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        // An empty string is used when no student name is stored.
        studentName = sharedPreferences.getString("studentname","");

        // Start status "0" keeps the start button visible. It is greyed when the stored flag
        // equals "serveysend" plus the student name; otherwise it gets the normal style and the
        // view button is hidden. For example, if studentName is "X", the flag must read
        // "serveysendX", in any case. Any other status hides the start button and gives the view
        // button the normal style.
        if(surveys.get(position).getStartStatus().equalsIgnoreCase("0")){
SharedPreferences surveyPreferences = context.getSharedPreferences(Constants.prefName,Context.MODE_PRIVATE);
            // Only one "serveysend" value is stored, so this match depends on the student name and
            // not on the survey id.
            if(surveyPreferences.getString("serveysend","").equalsIgnoreCase("serveysend"+studentName)){
                Log.d("CLICKED POSITION", Integer.valueOf(position).toString());
                startButton.setBackgroundResource(R.drawable.button_gay_style);


            }else {
                startButton.setBackgroundResource(R.drawable.button_style);
                viewButton.setBackgroundResource(R.drawable.button_gay_style);
                viewButton.setVisibility(View.INVISIBLE);
            }

        }else {
            startButton.setBackgroundResource(R.drawable.button_gay_style);
            startButton.setVisibility(View.INVISIBLE);
            viewButton.setBackgroundResource(R.drawable.button_style);
        }

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same condition is checked again at click time, because the flag may have
                // changed since the row was drawn.
                if(surveys.get(position).getStartStatus().equalsIgnoreCase("0")){

                    SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.prefName,Context.MODE_PRIVATE);
                            if(sharedPreferences.getString("serveysend","").equalsIgnoreCase("serveysend"+studentName)){

                                Toast.makeText(context,"Survey is already submitted.",Toast.LENGTH_LONG).show();

                                Log.d("CLICKED POSITION", Integer.valueOf(position).toString());
                                v.setBackgroundResource(R.drawable.button_gay_style);

                            }

                    else {

                        SharedPreferences sharedPreferences2 = context.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences2.edit();
                        editor.putString("SurveyID", surveys.get(position).getId());
                        // apply writes to disk in the background but updates the in-memory
                        // preferences at once, so a read after startActivity sees the new
                        // SurveyID.
                        editor.apply();
                        Log.d("SurveyID>>>>", surveys.get(position).getId());

                        Intent intent = new Intent(context, Servey_Question_Activity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });

        viewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("position","-"+surveys.get(position).getResultStatus());

                // A result status of "0" opens the report screen; any other value only shows a
                // toast.
                if(surveys.get(position).getResultStatus().equalsIgnoreCase("0")) {

                    SharedPreferences sharedPreferences2 = context.getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences2.edit();
                    editor.putString("SurveyID",surveys.get(position).getId());
                    editor.apply();
                    Log.d("SurveyID>>>>",surveys.get(position).getId());

                    Intent intent = new Intent(context,Servay_Report_Activity.class);
                    context.startActivity(intent);

                }else {
                    Toast.makeText(getContext(),"Survey result not published.",Toast.LENGTH_LONG).show();

                }

            }
        });

        return convertView;
    }

}
