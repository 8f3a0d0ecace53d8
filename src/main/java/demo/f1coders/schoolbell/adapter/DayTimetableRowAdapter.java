/*
 * Renders ContactRecord entries as timetable rows, one per position in items. Rows are reused when
 * offered; otherwise getView inflates one and keeps a holder of its child views in the view's tag.
 * Binding always sets the time interval, then picks one content mode by priority: activity, then
 * break, then remark with subject-section, teacher and lectures. A join-meeting area shows unless
 * the link is "No", and its button sends the link to a browser package or, when that package is
 * not installed, to its store page.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.ContactRecord;

import java.util.ArrayList;

public class DayTimetableRowAdapter extends ArrayAdapter<ContactRecord> {

	Context context;
	LayoutInflater inflater;
	DayTimetableRowHolder holder;

	/**
	 * Overwritten by the constructor with the caller's list, the one the superclass uses, so
	 * positions line up.
	 */
	ArrayList<ContactRecord> items = new ArrayList<ContactRecord>();

	/**
	 * Keeps a row's child views so reused rows avoid the findViewById lookups.
	 */
	public static class DayTimetableRowHolder {
		TextView timeInterval, breakText, activity, subjectText, teacher,
				lectures, remark;
		Button joinMeetingButton;
		RelativeLayout joinMeetingLayout;
	}

	public DayTimetableRowAdapter(Context context, int textViewResourceId,
			ArrayList<ContactRecord> contactRecords) {
		super(context, textViewResourceId, contactRecords);
		this.context = context;
		this.items = contactRecords;
	}

	/**
	 * Returns true if the package manager resolves the package, false if it throws
	 * NameNotFoundException.
	 */
	private boolean isChromeInstalled(String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means nothing can be reused, so a row is inflated without a parent
		// and its views are found once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_days_dellytimetable,
					null);
			holder = new DayTimetableRowHolder();

			holder.timeInterval = (TextView) convertView
					.findViewById(R.id.Timeintervalid);
			holder.breakText = (TextView) convertView.findViewById(R.id.breakid);
			holder.activity = (TextView) convertView
					.findViewById(R.id.activityid);
			holder.subjectText = (TextView) convertView
					.findViewById(R.id.subjectidandsubjectid);
			holder.teacher = (TextView) convertView.findViewById(R.id.teacher);
			holder.lectures = (TextView) convertView.findViewById(R.id.lectures);
			holder.remark = (TextView) convertView.findViewById(R.id.remarkid);
			holder.joinMeetingLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout_joinMeeting);
			holder.joinMeetingButton = (Button) convertView
					.findViewById(R.id.button_joinMeeting);
			// Later calls handed this recycled row read the same holder back from the tag.
			convertView.setTag(holder);
		}
		holder = (DayTimetableRowHolder) convertView.getTag();
		holder.timeInterval.setText((items.get(position).getTimeInterval()));
		final boolean isChromeInstalled;
		// Looked up on every bind and captured as final, so a click uses the value from when the
		// row was bound.
		isChromeInstalled = isChromeInstalled("com.android.chrome");
		// matches requires the whole link to fit the pattern, case-sensitively, so only "No" hides
		// the area; "no" or "No link" does not.
		if ((items.get(position).getMeetingLink()).matches("No")) {
			holder.joinMeetingLayout.setVisibility(View.GONE);
		} else {
			holder.joinMeetingLayout.setVisibility(View.VISIBLE);
		}
		// Reassigned on each bind so a recycled button refers to the current position, not its
		// first one.
		holder.joinMeetingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isChromeInstalled) {
					String meetingUrl = items.get(position).getMeetingLink();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(meetingUrl));
					// Lets the browser start from a Context that may not be an activity;
					// setPackage then routes the link to that browser only.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setPackage("com.android.chrome");
					context.startActivity(intent);
				} else {
					// If the browser is missing, the click opens its store page in place of the
					// meeting link.
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome"));
					context.startActivity(intent);
				}
			}
		});
		// Non-empty activity text has top priority: it is shown and all other content views are
		// hidden, their text left as is.
		if (!items.get(position).getActivity().equalsIgnoreCase("")) {
			holder.activity.setVisibility(View.VISIBLE);
			holder.activity.setText(((items.get(position).getActivity())));
			holder.remark.setVisibility(View.GONE);
			holder.breakText.setVisibility(View.GONE);
			holder.subjectText.setVisibility(View.GONE);
			holder.teacher.setVisibility(View.GONE);
			holder.lectures.setVisibility(View.GONE);
		} else {
			// Break text counts only when activity is empty, and it hides the other content views
			// in the same way.
			if (!items.get(position).getBreakText().equalsIgnoreCase("")) {
				// setting break text value
				holder.breakText.setVisibility(View.VISIBLE);
				holder.breakText.setText((items.get(position).getBreakText()));
				holder.remark.setVisibility(View.GONE);
				holder.subjectText.setVisibility(View.GONE);
				holder.teacher.setVisibility(View.GONE);
				holder.lectures.setVisibility(View.GONE);
				holder.activity.setVisibility(View.GONE);
			} else {
				// hiding the break text and the activity
				holder.breakText.setVisibility(View.GONE);
				holder.activity.setVisibility(View.GONE);

				// setting remark value
				if (!items.get(position).getRemark().equalsIgnoreCase("")) {
					holder.remark.setVisibility(View.VISIBLE);
					holder.remark.setText((items.get(position).getRemark()));
				} else {
					holder.remark.setVisibility(View.GONE);
				}

				// setting subject and section value
				if (!items.get(position).getSubject().equalsIgnoreCase("")
						&& items.get(position).getActivity().equalsIgnoreCase("")) {
					holder.subjectText.setVisibility(View.VISIBLE);
					// Builds subject, a hyphen, then section: "Math" and "B" give "Math-B", while
					// an empty section gives "Math-".
					holder.subjectText.setText((items.get(position).getSubject() + "-" + items
							.get(position).getSection()));
				} else {
					holder.subjectText.setVisibility(View.GONE);
					// Clearing the text besides hiding it keeps a recycled row from retaining the
					// earlier entry's value.
					holder.subjectText.setText(("") );
				}

				// setting teacher text
				if (!items.get(position).getTeacher().equalsIgnoreCase("")
						&& items.get(position).getActivity().equalsIgnoreCase("")) {
					holder.teacher.setVisibility(View.VISIBLE);
					holder.teacher.setText((items.get(position).getTeacher()));
				} else {
					holder.teacher.setVisibility(View.GONE);
					holder.teacher.setText(("") );
				}

				// seting number of lectures text
				if (!items.get(position).getLectures().equalsIgnoreCase("")
						&& items.get(position).getActivity().equalsIgnoreCase("")) {
					holder.lectures.setVisibility(View.VISIBLE);
					holder.lectures.setText((items.get(position).getLectures()));
				} else {
					holder.lectures.setVisibility(View.GONE);
					holder.lectures.setText(("") );
				}
			}
		}
		// Hands back the inflated or recycled view, now bound to this position.
		return convertView;
	}

}
