/*
 * Draws one bar chart per row comparing a subject's obtained, average and median marks, with a
 * header above rows that have one. getView saves the row index in the position field before
 * calling buildLabels and buildDataSets, which read subjects at that saved index instead of taking
 * a parameter. Each chart gets one x label naming the subject and three data sets of one bar each.
 * Binding a row that has a header also appends that row's exam id to collectedExamIds.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.ProfileRecord;

import java.util.ArrayList;

/**
 * The row count comes from rows, which is handed to the base adapter, but each row's content
 * is read from subjects at the same position. So subjects must be at least as long as rows, or
 * get() throws IndexOutOfBoundsException.
 */
public class MarksChartAdapter2 extends ArrayAdapter<ProfileRecord> {
    /**
     * Raw list of exam ids. An id is added each time a header row is bound, including when the
     * same row is bound again after scrolling, so one id can appear several times.
     */
    ArrayList collectedExamIds = new ArrayList<>();
    ArrayList<ProfileRecord> subjects = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public MarksChartAdapter2(Context context, int resource, ArrayList<ProfileRecord> rows, ArrayList<ProfileRecord> subjects) {
        super(context, resource, rows);
        this.context = context;
        this.subjects = subjects;
    }

    public static class ChartViewHolder {
        BarChart chart;
        TextView header;
    }

    /**
     * Row index read by buildLabels and buildDataSets; getView sets it before anything else.
     */
    int position;
    ChartViewHolder holder;
    ArrayList<String> labels;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This must come before the charts are built below, or their labels and bars would come
        // from the previously bound row.
        this.position = position;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated only when no view can be recycled. The holder stored in the tag lets
        // later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_marksheet_grap, null);
            holder = new ChartViewHolder();
            holder.chart = (BarChart) convertView.findViewById(R.id.chart);
            holder.header = (TextView) convertView.findViewById(R.id.headerid);
            convertView.setTag(holder);
            holder.header.setTag(holder);
        } else {
            holder = (ChartViewHolder) convertView.getTag();
        }


        // Both branches rebuild the chart because a recycled row still holds the previous row's
        // data. They differ only in the header's visibility and in recording the exam id.
        if (!subjects.get(position).getHeader().equalsIgnoreCase("")) {

            // All three data sets put their single bar at x index 0, so the bars sit side by side
            // under the one subject label.
            BarData data = new BarData(buildLabels(), buildDataSets());
            holder.chart.setData(data);
            // The 2000 ms animation on both axes replays whenever the row is bound, including when
            // it scrolls back into view.
            holder.chart.animateXY(2000, 2000);
            holder.chart.invalidate();

            holder.chart.setDescription("");
            subjects.get(position).getExamId();
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(subjects.get(position).getHeader());

            // adding the row's exam id to collectedExamIds

            collectedExamIds.add(subjects.get(position).getExamId());


        } else {
            BarData data = new BarData(buildLabels(), buildDataSets());
            holder.chart.setData(data);
            holder.chart.animateXY(2000, 2000);
            holder.chart.invalidate();
            holder.chart.setDescription("");
            holder.header.setVisibility(View.GONE);
        }


        return convertView;


    }

    /**
     * Each mark string becomes one bar. "72.5" gives a bar of 72.5 and an empty string gives no
     * bar at all. Text that does not parse, such as "AB", falls into the catch and gives a bar of
     * height 0.
     */
    private ArrayList<BarDataSet> buildDataSets() {

        ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> valueSet2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> valueSet3 = new ArrayList<BarEntry>();
        try {
            if (!subjects.get(position).getObtainedMark().equals("")) {
                BarEntry v1e1 = new BarEntry(Float.parseFloat(subjects.get(position).getObtainedMark()), 0);
                valueSet1.add(v1e1);
            }


        } catch (NumberFormatException e) {
            BarEntry v1e2 = new BarEntry(0, 0);
            valueSet1.add(v1e2);
        }

        try {

            if (!subjects.get(position).getAverageMark().equals("")) {
                BarEntry v2e1 = new BarEntry(Float.parseFloat(subjects.get(position).getAverageMark()), 0);
                valueSet2.add(v2e1);

            }

        } catch (NumberFormatException e) {
            BarEntry v2e2 = new BarEntry(0, 0);
            valueSet2.add(v2e2);
        }
        try {
            if (!subjects.get(position).getMedianMark().equals("")) {
                BarEntry v3e1 = new BarEntry(Float.parseFloat(subjects.get(position).getMedianMark()), 0);
                valueSet3.add(v3e1);
            }
        } catch (NumberFormatException e) {
            BarEntry v3e2 = new BarEntry(0, 0);
            valueSet3.add(v3e2);
        }
        // The data set labels become the legend entries. The colours are green, blue and red, each
        // at channel value 155.
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Obtained Marks");
        barDataSet1.setColor(Color.rgb(0, 155, 0));

        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Average Marks");
        barDataSet2.setColor(Color.rgb(0, 0, 155));

        BarDataSet barDataSet3 = new BarDataSet(valueSet3, "Median Marks");
        barDataSet3.setColor(Color.rgb(155, 0, 0));

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        dataSets.add(barDataSet3);
        return dataSets;
    }

    /**
     * Also stores the list in the labels field, replacing the one built for the previous row.
     */
    private ArrayList<String> buildLabels() {
        labels = new ArrayList<>();
        Log.d("datachange>>", "MAD " + position + "--" + subjects.get(position).getSubjectName());
        labels.add("Subject :- " + subjects.get(position).getSubjectName());

        return labels;
    }

}
