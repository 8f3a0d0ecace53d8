/*
 * Shows each Comment as a list row with its date, its comment text and the teacher's name followed
 * by " says,". getView inflates a new row on every call instead of reusing convertView, then fills
 * three text views. getCount returns the size of the list given to the constructor, which is the
 * same list the base adapter holds.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Comment;

import java.util.ArrayList;

public class ActivityReportAdapter extends ArrayAdapter<Comment> {
    ArrayList<Comment> items = new ArrayList<>();
    Context context;

    public ActivityReportAdapter(Context context, int resource, ArrayList<Comment> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Every getView call overwrites these fields, so they only ever point at the row built most
     * recently.
     */
    TextView dateView;
    TextView commentView;
    TextView teacherView;
    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView=inflater.inflate(R.layout.row_over_all_all_round_reoprt, null);
         dateView= (TextView)rowView.findViewById(R.id.activityDtateid);
         commentView= (TextView)rowView.findViewById(R.id.commentid);
        teacherView= (TextView)rowView.findViewById(R.id.Teachernamevalueid);
        dateView.setText(items.get(position).getDate());
        commentView.setText(items.get(position).getComment());
        teacherView.setText(items.get(position).getTeacherName()+" says,");
        return rowView;
    }
}
