/*
 * Fills a marksheet table row with one subject's name, maximum, passing and obtained marks, grade
 * and status, plus a header line when the subject has one. A recycled row is reused through the
 * holder kept in its tag. Every bind rewrites all six values and the header visibility, so nothing
 * from the row's previous subject stays on screen.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Callbacks;
import demo.f1coders.schoolbell.model.ProfileRecord;

import java.util.ArrayList;

/**
 * Shows one marksheet row per entry of subjects. The base adapter gets the same subjects list, so
 * the row count and each position index that list directly. exams is only logged.
 */
public class MarksheetSubjectAdapter extends ArrayAdapter<ProfileRecord> {
    ArrayList<Callbacks> exams = new ArrayList<>();
    ArrayList<ProfileRecord> subjects = new ArrayList<>();

    Context context;
    LayoutInflater inflater;

    public MarksheetSubjectAdapter(Context context, int resource, ArrayList<Callbacks> exams,ArrayList<ProfileRecord> subjects) {
        super(context, resource, subjects);
        this.context = context;
        this.exams = exams;
        this.subjects = subjects;
    }

    public static class MarksheetSubjectViewHolder {
        TextView subject;
        TextView maxMark;
        TextView passingMark;
        TextView obtainedMark;
        TextView grade;
        TextView status;
        TextView header;
    }
    /**
     * Shared field, replaced on each getView call; it refers to the holder of the row being bound.
     */
    MarksheetSubjectViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a fresh row needs its seven text views looked up; a recycled row brings its holder
        // in the tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.row_marksheetsubjetcontent, null);
            holder = new MarksheetSubjectViewHolder();
            holder.header = (TextView) convertView.findViewById(R.id.headerid);
            holder.subject = (TextView) convertView.findViewById(R.id.SubjetID);
            holder.maxMark = (TextView) convertView.findViewById(R.id.MaxMarkID);
            holder.passingMark = (TextView) convertView.findViewById(R.id.PassingMarkID);
            holder.obtainedMark = (TextView) convertView.findViewById(R.id.ObtainedMarkID);
            holder.grade = (TextView) convertView.findViewById(R.id.GradeID);
            holder.status = (TextView) convertView.findViewById(R.id.StatusID);
            convertView.setTag(holder);
            holder.header.setTag(holder);
        }
        else {
            holder = (MarksheetSubjectViewHolder) convertView.getTag();
        }

        // Runs on every bind and logs the sizes of both lists.
        Log.d("formation",exams.size()+"----"+subjects.size());


        holder.subject.setText(subjects.get(position).getSubjectName());
        holder.maxMark.setText(subjects.get(position).getMaxMark());
        holder.passingMark.setText(subjects.get(position).getPassingMark());
        holder.obtainedMark.setText(subjects.get(position).getObtainedMark());
        holder.grade.setText(subjects.get(position).getGrade());
        holder.status.setText(subjects.get(position).getStatus());



        // Only an empty header hides the line. Both branches set visibility because a recycled row
        // may still show the previous subject's header. For example, a row first bound with header
        // "Term 1" and reused for a subject whose header is "" is switched to GONE.
        if(!subjects.get(position).getHeader().equalsIgnoreCase("")){

            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(subjects.get(position).getHeader());

        }else {

            holder.header.setVisibility(View.GONE);
        }


        return convertView;
    }
}
