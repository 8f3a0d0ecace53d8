/*
 * Lists subjects with their average value, one row per entry, reusing row views through a
 * SubjectViewHolder stored in the row tag. The row count comes from rowArray given to
 * ArrayAdapter, but the text is read from subjects, so subjects must have at least as many entries
 * as rowArray.
 */
package demo.f1coders.schoolbell.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.NameValuePair;

import java.util.ArrayList;

public class SubjectAverageAdapter extends ArrayAdapter<NameValuePair> {
    LayoutInflater inflater;
    Context context;
    SubjectViewHolder holder;
    ArrayList<NameValuePair> subjects = new ArrayList<NameValuePair>();


    public SubjectAverageAdapter(Context context, int layout,
                                 ArrayList<NameValuePair> rowArray, ArrayList<NameValuePair> subjects) {
        super(context, layout, rowArray);

        this.context = context;
        this.subjects = subjects;


    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            view = inflater.inflate(R.layout.row_studentavrage, null);

            holder = new SubjectViewHolder();
            holder.subjectName = (TextView) view.findViewById(R.id.subjectnameid);
            holder.average = (TextView) view.findViewById(R.id.avrageid);


            view.setTag(holder);
        } else {
            holder = (SubjectViewHolder) view.getTag();
        }

        // Both texts are set on every bind, so a recycled row never keeps the previous subject's
        // name or average.
        holder.subjectName.setText(subjects.get(position).getName());
        holder.average.setText(subjects.get(position).getValue());


        return view;
    }

    public static class SubjectViewHolder {

        TextView subjectName;
        TextView average;

    }
}
