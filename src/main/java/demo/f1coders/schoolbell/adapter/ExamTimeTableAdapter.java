/*
 * Binds a list of Customer records to exam timetable rows, taking the date, time, subject and
 * marks of the record at each position. getView inflates a new row on every call instead of
 * reusing convertView, and getCount reads the same list object that was handed to the base
 * ArrayAdapter.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Customer;

import java.util.ArrayList;

/**
 * Exam timetable rows: the date, time, subject and max marks of each exam.
 */
public class ExamTimeTableAdapter extends ArrayAdapter<Customer> {
	/**
	 * Replaced in the constructor by the caller's list, so the row count follows whatever that
	 * list holds when the view asks.
	 */
	ArrayList<Customer> examItems  = new ArrayList<Customer>();
	Context context;
	/**
	 * Shared across calls, so after each getView these point at the text views of the row built
	 * last.
	 */
	TextView dateText,timeText,subjectText,maxMarkText;

	
	public ExamTimeTableAdapter(Context context, int resource,
			ArrayList<Customer> examTimetableData) {
		super(context, resource, examTimetableData);
		this.context = context;
		this.examItems = examTimetableData;

	}

	@Override
	public int getCount() {

		return examItems.size();
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(
				R.layout.row_current_exam_time_table,
				null);
		dateText = (TextView) convertView.findViewById(R.id.Dateid);
		timeText = (TextView) convertView.findViewById(R.id.timeid);
		subjectText = (TextView) convertView.findViewById(R.id.subjectid);
		maxMarkText = (TextView) convertView.findViewById(R.id.maxmarkid);
		// Any exception while filling the four fields is swallowed, and the row is returned with
		// whatever its layout already shows.
		try {
			dateText.setText(examItems.get(pos).getExamDate());
			timeText.setText(examItems.get(pos).getTime());
			subjectText.setText(examItems.get(pos).getSubject());
			maxMarkText.setText(examItems.get(pos).getMarks());
	
			
		} catch (Exception e) {
			
		}
		return convertView;

	}
}
