/*
 * Draws one row per survey question: the question text and a pie chart of the answer percentages
 * recorded for it. getView inflates a fresh row, gathers the answers whose question id equals the
 * question's id into the shared values and labels fields, and then drawChart turns those two lists
 * into the pie. Because the fields are cleared at the start of each getView, drawChart has to run
 * within the same call, before another row is bound.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Article;
import demo.f1coders.schoolbell.model.Credentials;

import java.util.ArrayList;
import java.util.List;

public class SurveyChartAdapter extends ArrayAdapter<Credentials> {


    Context context;
    public SurveyChartAdapter(Context context, int resource, ArrayList<Credentials> questionList, ArrayList<Article> answerlist) {
        super(context, resource, questionList);

        this.context = context;
        this.questions = questionList;
        this.answers = answerlist;


    }
    /**
     * Kept as the same list objects passed to the constructor; getCount is taken from questions.
     */
    ArrayList<Credentials> questions=new ArrayList<Credentials>();
    ArrayList<Article> answers=new ArrayList<Article>();
    /**
     * Scratch lists refilled for each row: entry i of values and of labels describe the same
     * answer and become slice i.
     */
    List<Float> values = new ArrayList<Float>();
    ArrayList<String> labels = new ArrayList<String>();

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(R.layout.row_servay_report_graph, null);


        questionView=(TextView)convertView.findViewById(R.id.Question_Id);
        questionView.setText(questions.get(position).getQuestion());
        // Cleared first so the answers of the previously bound row do not carry into this chart.
        values.clear();
        labels.clear();
        // Runs exactly once per getView call.
        for (int i = 0; i < 1; i++) {
            RadioGroup rg = new RadioGroup(getContext());
            rg.setOrientation(RadioGroup.VERTICAL);

            for (int j = 0; j < answers.size(); j++) {


                // Ids are compared as integers, so "07" matches "7"; an id that is not a number
                // throws NumberFormatException out of getView.
                if(Integer.parseInt(questions.get(position).getId())==Integer.parseInt(answers.get(j).getQuestionId())) {
                    values.add(new Float(Float.parseFloat(answers.get(j).getAnswerPercentage())));
                    labels.add(answers.get(j).getOption());
                }

            }


            chart = (PieChart) convertView.findViewById(R.id.chart1);

            // With percent values on, each slice shows its share of the total, so answers of 30
            // and 10 show as 75% and 25%, while percentages that already sum to 100 show
            // unchanged.
            chart.setUsePercentValues(true);
            chart.setDescription("");
            chart.setDrawHoleEnabled(true);
            chart.setHoleColorTransparent(true);
            // The hole and transparent circle radii are percentages of the pie radius.
            chart.setHoleRadius(7);
            chart.setTransparentCircleRadius(10);
            chart.setRotationAngle(0);
            // enable rotation of the chart by touch
            chart.setRotationEnabled(true);

            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                }

                @Override
                public void onNothingSelected() {
                }
            });

            // drawChart reads the values and labels filled in the loop above, so it has to follow
            // that loop.
            drawChart();

            // drawChart switches the legend off; enabling it after that call is what leaves it
            // shown, below the chart on the left with wrapped entries.
            Legend l = chart.getLegend();
            l.setEnabled(true);
            l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
            l.setXEntrySpace(5f);
            l.setYEntrySpace(5f);
            l.setWordWrapEnabled(true);


            ViewGroup respondentLayout = (ViewGroup) convertView.findViewById(R.id.RespondentId);

            // The row is freshly inflated, so its respondent container receives one empty vertical
            // RadioGroup per bind.
            respondentLayout.addView(rg);
        }

        return convertView;
    }


    TextView questionView;
    private PieChart chart;

    /**
     * Builds one pie entry per value at x index i and uses labels, in the same order, as the x
     * values, so slice i is named by labels[i].
     */
    private void drawChart() {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();


        for (int i = 0; i < values.size(); i++) {
            yVals1.add(new Entry(values.get(i), i));
        }



        ArrayList<String> xVals = new ArrayList<String>();


        for (int i = 0; i < labels.size(); i++) {
            xVals.add(labels.get(i));
        }



        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);


        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The colour list is five templates followed by holo blue, and the data set gives slice i
        // colour i, starting over from the first colour when there are more slices than colours.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        ChartData<PieDataSet> data = new PieData(xVals, dataSet);
        // Values are drawn with a percent sign, in grey at text size 11.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.GRAY);
        // Slice names are not drawn on the pie itself; they appear only through the legend that
        // getView enables again.
        chart.setDrawSliceText(false);
        chart.setDescription("");
        chart.getLegend().setEnabled(false);
        chart.setData(data);
        chart.highlightValues(null); // undo all highlights
        chart.invalidate();
    }

}
