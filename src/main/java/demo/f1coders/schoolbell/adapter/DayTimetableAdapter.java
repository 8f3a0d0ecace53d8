/*
 * Fills rows of a daily timetable list from ContactRecord entries, one row per position in items.
 * getView inflates a row only when none is offered for reuse, caches its child views in a holder
 * stored in the row's tag, and then binds the entry. Each row always shows the time interval and
 * then one content mode chosen by priority: activity text, else break text, else remark,
 * subject-section, teacher and lectures. A join-meeting area appears unless the link is "No", and
 * its button opens the link in a browser package or that package's store page.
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

public class DayTimetableAdapter extends ArrayAdapter<ContactRecord> {

	Context context;
	LayoutInflater inflater;
	DayTimetableHolder holder;

	/**
	 * Replaced in the constructor by the caller's list, so positions from the superclass index
	 * this same list.
	 */
	ArrayList<ContactRecord> items = new ArrayList<ContactRecord>();

	/**
	 * Holds one row's child views so that a recycled row skips the findViewById lookups.
	 */
	public static class DayTimetableHolder {
		TextView timeInterval, breakText, activity, subjectText, teacher,
				lectures, remark;

		RelativeLayout joinMeetingLayout;
		Button joinMeetingButton;
	}

	public DayTimetableAdapter(Context context, int textViewResourceId,
			ArrayList<ContactRecord> contactRecords) {
		super(context, textViewResourceId, contactRecords);
		this.context = context;
		this.items = contactRecords;
	}

	/**
	 * Returns true when the package manager finds the package and false when it throws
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
		// A null convertView means no row is available for reuse, so one is inflated without a
		// parent and its views are looked up once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_days_dellytimetable,
					null);
			holder = new DayTimetableHolder();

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
			// Lets a later call that receives this recycled row reach the same holder.
			convertView.setTag(holder);
		}
		holder = (DayTimetableHolder) convertView.getTag();
		holder.timeInterval.setText((items.get(position).getTimeInterval()));

		final boolean isChromeInstalled;
		// Checked on every bind and captured as final, so the click handler uses the answer from
		// bind time.
		isChromeInstalled = isChromeInstalled("com.android.chrome");
		// matches needs the whole string to fit the pattern, so only an exact, case-sensitive "No"
		// hides the area; "no" or "No link" keep it visible.
		if ((items.get(position).getMeetingLink()).matches("No")) {
			holder.joinMeetingLayout.setVisibility(View.GONE);
		} else {
			holder.joinMeetingLayout.setVisibility(View.VISIBLE);
		}
		// Set again on every bind so a recycled button acts on the current position, not the one
		// it was first bound to.
		holder.joinMeetingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isChromeInstalled) {
					String meetingUrl = items.get(position).getMeetingLink();
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(meetingUrl));
					// Lets the start succeed from a Context that is not an activity; setPackage
					// then limits the link to that browser.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setPackage("com.android.chrome");
					context.startActivity(intent);
				} else {
					// Without the browser installed, the click opens its store page instead of the
					// meeting link.
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome"));
					context.startActivity(intent);
				}
			}
		});

		// Activity text takes priority: when non-empty it is shown and every other content view is
		// hidden, though their old text stays.
		if (!items.get(position).getActivity().equalsIgnoreCase("")) {
			holder.activity.setVisibility(View.VISIBLE);
			holder.activity.setText(((items.get(position).getActivity())));
			holder.remark.setVisibility(View.GONE);
			holder.breakText.setVisibility(View.GONE);
			holder.subjectText.setVisibility(View.GONE);
			holder.teacher.setVisibility(View.GONE);
			holder.lectures.setVisibility(View.GONE);
		} else {
			// Break text is reached only when activity is empty, and it hides the other content
			// views the same way.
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
					// Joins subject and section with a hyphen: "Math" and "B" give "Math-B", and
					// an empty section gives "Math-".
					holder.subjectText.setText((items.get(position).getSubject() + "-" + items
							.get(position).getSection()));
				} else {
					holder.subjectText.setVisibility(View.GONE);
					// Clearing the text as well as hiding it keeps a recycled row from holding the
					// previous entry's value.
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
		// The same view object is returned whether it was inflated or recycled, now bound to this
		// position.
		return convertView;
	}

}
