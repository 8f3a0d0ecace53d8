/*
 * Lists survey questions and, under each one, the options from the flat responses list whose
 * question id equals the question's id, both parsed as integers. Each row gets two RadioGroups
 * built in the same order, so their lines pair up. The first holds display-only radio buttons with
 * the option text in R.id.radiogroup. The second holds text views with the answer count and
 * percentage in R.id.RespondentId. Rows are inflated fresh on each getView.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Article;
import demo.f1coders.schoolbell.model.Credentials;

import java.util.ArrayList;

public class SurveyReportAdapter extends ArrayAdapter<Credentials> {

    TextView questionText;
    ArrayList<Credentials> questions = new ArrayList<Credentials>();
    ArrayList<Article> responses = new ArrayList<Article>();

    // Indexed like responses, so they are sized to it in the constructor.
    RadioButton radioButtons[];
    TextView responseTexts[];
    Context context;

    public SurveyReportAdapter(Context context,int resource,ArrayList<Credentials> questions,ArrayList<Article> responses)
    {
        super(context, resource, questions);
        this.context = context;
        // Both lists are kept as given; questions supplies the rows and responses is scanned in
        // full for every row.
        this.questions = questions;
        this.responses = responses;
        this.radioButtons = new RadioButton[responses.size()];
        this.responseTexts = new TextView[responses.size()];

    }
   @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.row_servey_report_list, null);
        LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.Redio_Button_ID);
        questionText = (TextView)convertView.findViewById(R.id.Question_Id);
        // Numbers questions from 1, so position 0 shows "Q1." followed by the question text.
        questionText.setText("Q"+(position+1)+"."+questions.get(position).getQuestion());


Log.d("modelsize>>",""+responses.size());
        Log.d("modelsizequestion>>",""+questions.size());

        // Runs exactly once; the loop only scopes radioGroup.
        for(int i=0;i<1;i++)
        {

            RadioGroup radioGroup = new RadioGroup(getContext());
            radioGroup.setOrientation(RadioGroup.VERTICAL);
            radioGroup.setEnabled(false);



            for(int j=0;j<responses.size();j++)
            {
                // Integer.parseInt on both sides throws NumberFormatException for a non-numeric
                // id. Comparing as numbers means question id "12" also matches a response id of
                // "012".
                if(Integer.parseInt(questions.get(position).getId())==Integer.parseInt(responses.get(j).getQuestionId()))
                {
                    // Slot j is overwritten whenever a row for this question is rebuilt, so the
                    // array keeps only the latest views.
                    radioButtons[j] = new RadioButton(getContext());
                    // The button id is the question id, so every option of one question gets the
                    // same id.
                    radioButtons[j].setId(Integer.parseInt(responses.get(j).getQuestionId()));
                    radioButtons[j].setText(responses.get(j).getOption());
                    // Combined with the disabled group, this makes the options display-only.
                    radioButtons[j].setClickable(false);
                    radioGroup.addView(radioButtons[j]);
                }
            }

            ViewGroup radioLayout = (ViewGroup) convertView.findViewById(R.id.radiogroup);
            radioLayout.addView(radioGroup);
        }
  for(int i=0;i<1;i++)
        {
            RadioGroup radioGroup = new RadioGroup(getContext());
            radioGroup.setOrientation(RadioGroup.VERTICAL);
                radioGroup.setEnabled(false);
            for(int j=0;j<responses.size();j++)
            {
                if(Integer.parseInt(questions.get(position).getId())==Integer.parseInt(responses.get(j).getQuestionId()))
                {
                    responseTexts[j] = new TextView(getContext());
                    responseTexts[j].setTextColor(Color.BLACK);
                    responseTexts[j].setTextSize(14);
                    responseTexts[j].setPadding(0,10,0,10);

                    // Leading spaces indent the numbers; a count of 7 and a percentage of 35 shows
                    // as the padding, then "7", more spaces, then "35%".
                    responseTexts[j].setText("                "+responses.get(j).getAnswerCount()+"       "+responses.get(j).getAnswerPercentage()+"%");
                    radioGroup.addView(responseTexts[j]);
                }
            }
            ViewGroup layout = (ViewGroup) convertView.findViewById(R.id.RespondentId);
            layout.addView(radioGroup);
        }
        return convertView;
    }
}
