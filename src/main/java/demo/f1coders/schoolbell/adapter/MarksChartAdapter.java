/*
 * Shows one row per academic record with subject, max, passing and obtained marks, grade and
 * status, plus a bar chart comparing obtained, average and median marks. Rows reuse their views
 * through a MarksViewHolder kept in the row tag. getView stores its position in a field before
 * building chart data, because buildDataSets and buildLabels read that field instead of taking a
 * parameter. The row count comes from rowArray given to ArrayAdapter, while every value is read
 * from academics, so academics must be at least as long as rowArray.
 */
package demo.f1coders.schoolbell.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.DetailRecord;

import java.util.ArrayList;

public class MarksChartAdapter extends ArrayAdapter<DetailRecord> {

    LayoutInflater inflater;
    Context context;
    /**
     * A single shared field, overwritten on every getView call; it only refers to the row being
     * bound at that moment.
     */
    MarksViewHolder holder;
    /**
     * Set at the start of getView and read by buildDataSets and buildLabels during the same call.
     */
    int position;
    ArrayList<DetailRecord> academics = new ArrayList<DetailRecord>();

    public MarksChartAdapter(Context context, int layout,
                             ArrayList<DetailRecord> rowArray, ArrayList<DetailRecord> academics) {
        super(context, layout, rowArray);

        this.context = context;
        this.academics = academics;


    }

    /**
     * Builds three single-entry sets, all at x index 0: obtained, average and median marks, in
     * that order.
     */
    private ArrayList<BarDataSet> buildDataSets() {

        ArrayList<BarEntry> medianEntries = new ArrayList<>();
        ArrayList<BarEntry> averageEntries = new ArrayList<>();
        ArrayList<BarEntry> obtainedEntries = new ArrayList<>();
        try {
            // A null or empty mark leaves its set without an entry, so no bar is drawn for it; a
            // value Float.parseFloat rejects, such as "AB", or an index past the end of academics
            // is caught and drawn as a 0 bar. The average and median blocks below follow the same
            // rule.
            if (academics.get(position).getObtainedMarks() != null && !academics.get(position).getObtainedMarks().equals("")) {
                BarEntry entry1 = new BarEntry(
                        Float.parseFloat(academics.get(position).getObtainedMarks()), 0);
                obtainedEntries.add(entry1);
            }
            } catch (Exception e) {
                BarEntry entry1 = new BarEntry(0.0f, 0);
                obtainedEntries.add(entry1);
            }
        try {
            if (academics.get(position).getAverageMarks() != null && !academics.get(position).getAverageMarks().equals("")) {
                BarEntry entry2 = new BarEntry(
                        Float.parseFloat(academics.get(position).getAverageMarks()), 0);
                averageEntries.add(entry2);
            }
        } catch (Exception e) {
            BarEntry entry2 = new BarEntry(0.0f, 0);
            averageEntries.add(entry2);
        }
        try {
            if (academics.get(position).getMedianMarks() != null && !academics.get(position).getMedianMarks().equals("")) {
                BarEntry entry3 = new BarEntry(
                        Float.parseFloat(academics.get(position).getMedianMarks()), 0);
                medianEntries.add(entry3);
            }
        } catch (Exception e) {
            BarEntry entry3 = new BarEntry(0.0f, 0);
            medianEntries.add(entry3);
        }

        // Obtained, average and median get green, blue and red, each at 155 of 255.
        DataSet<BarEntry> obtainedSet = new BarDataSet(obtainedEntries, "Obtained Marks");
        obtainedSet.setColor(Color.rgb(0, 155, 0));

        DataSet<BarEntry> averageSet = new BarDataSet(averageEntries, "Average Marks");
        averageSet.setColor(Color.rgb(0, 0, 155));

        DataSet<BarEntry> medianSet = new BarDataSet(medianEntries, "Median Marks");
        medianSet.setColor(Color.rgb(155, 0, 0));

        // The order added here, obtained then average then median, is the order the three sets
        // have in the chart data.
        ArrayList dataSets = new ArrayList<>();
        dataSets.add(obtainedSet);
        dataSets.add(averageSet);
        dataSets.add(medianSet);


        return dataSets;
    }

    private ArrayList<String> buildLabels() {

        ArrayList<String> labels = new ArrayList<String>();


        // Only one x label, matching index 0 used by every bar entry, e.g. "Subject :- Maths".
        labels.add("Subject :- " + academics.get(position).getSubject());


        return labels;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Has to be stored before buildLabels and buildDataSets run further down in this call.
        this.position = position;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A new row is inflated and its views are found once; a recycled row gets its holder back
        // from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.row_all_round_academics, null);


            holder = new MarksViewHolder();
            holder.subjectView = (TextView) view.findViewById(R.id.SubjetID);
            holder.maxMarkView = (TextView) view.findViewById(R.id.MaxMarkID);
            holder.passingMarkView = (TextView) view.findViewById(R.id.PassingMarkID);
            holder.obtainedMarkView = (TextView) view.findViewById(R.id.ObtainedMarkID);

            holder.gradeView = (TextView) view.findViewById(R.id.GradeID);
            holder.statusView = (TextView) view.findViewById(R.id.StatusID);
            holder.chart = (BarChart) view.findViewById(R.id.chart);

            view.setTag(holder);
        } else {
            holder = (MarksViewHolder) view.getTag();
        }

        // Chart data is rebuilt on every bind, so a recycled row's chart shows this record;
        // animateXY replays a 2000 ms animation on both axes each time.
        BarData data2 = new BarData(buildLabels(), buildDataSets());
        holder.chart.setData(data2);
        holder.chart.animateXY(2000, 2000);
        holder.chart.invalidate();
        holder.chart.setDescription("");

        holder.subjectView.setText(academics.get(position).getSubject());
        holder.maxMarkView.setText(academics.get(position).getMaxMarks());
        holder.passingMarkView.setText(academics.get(position).getPassingMarks());
        holder.obtainedMarkView.setText(academics.get(position).getObtainedMarks());
        holder.gradeView.setText(academics.get(position).getGrade());
        holder.statusView.setText(academics.get(position).getStatus());


        return view;
    }

    /**
     * Holds one row's views so that getView looks them up only when the row is first inflated.
     */
    public static class MarksViewHolder {

        TextView subjectView;
        TextView maxMarkView;
        TextView passingMarkView;
        TextView obtainedMarkView;
        TextView gradeView;
        TextView statusView;
        BarChart chart;


    }
}
