/*
 * Binds each ContactRecord of a schedule list to a reused row view, showing its time interval and
 * then an activity, a break, or a lesson with subject, teacher, lectures and remark. getView
 * inflates a row only when no recycled view is given, caches its widgets in a ViewHolder stored as
 * the view's tag, and sets the visibility of every optional widget on every call, so recycled rows
 * carry no state from earlier positions. A join button, shown unless the record's meeting link is
 * exactly "No", opens that link in the package com.android.chrome when it is installed, or a store
 * listing for that package when it is not.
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

public class ScheduleAdapter extends ArrayAdapter<ContactRecord> {
  /**
   * Replaced in the constructor by the list passed in, the same reference the superclass holds, so
   * edits to that list show after notifyDataSetChanged.
   */
  ArrayList<ContactRecord> items = new ArrayList<>();
  Context context;
  LayoutInflater inflater;
  /**
   * Shared across calls; getView reassigns it from the row's tag each time, so it refers to the
   * row currently being bound.
   */
  ViewHolder holder;

  public ScheduleAdapter(Context context, int resource, ArrayList<ContactRecord> items) {
    super(context, resource, items);
    this.context = context;
    this.items = items;

  }

  /**
   * A NameNotFoundException from the package manager means the package is not installed and gives
   * false; any returned info gives true.
   */
  private boolean isPackageInstalled(String packageName) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (convertView == null) {
      // Inflated with a null parent, so the list does not apply the row root's XML layout
      // parameters.
      convertView = inflater.inflate(R.layout.row_days_dellytimetable, null);
      holder = new ViewHolder();

      holder.timeInterval = (TextView) convertView.findViewById(R.id.Timeintervalid);
      holder.breakText = (TextView) convertView.findViewById(R.id.breakid);
      holder.activityText = (TextView) convertView.findViewById(R.id.activityid);
      holder.subjectText = (TextView) convertView.findViewById(R.id.subjectidandsubjectid);
      holder.teacherText = (TextView) convertView.findViewById(R.id.teacher);
      holder.lecturesText = (TextView) convertView.findViewById(R.id.lectures);
      holder.remarkText = (TextView) convertView.findViewById(R.id.remarkid);
      holder.joinMeetingLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_joinMeeting);
      holder.joinMeetingButton = (Button) convertView.findViewById(R.id.button_joinMeeting);

      convertView.setTag(holder);

    }
    // Read back from the tag so a recycled convertView uses the holder made when it was first
    // inflated.
    holder = (ViewHolder) convertView.getTag();

    holder.timeInterval.setText(items.get(position).getTimeInterval());
    // Checked once per bind and captured by the click listener, so installing the package takes
    // effect only when the row is bound again.
    final boolean chromeInstalled = isPackageInstalled("com.android.chrome");
    // matches treats its argument as a regular expression over the whole string, so only the exact
    // text "No" hides the button; "no" or "No link" still show it.
    if (items.get(position).getMeetingLink().matches("No")) {
      holder.joinMeetingLayout.setVisibility(View.GONE);
    } else {
      holder.joinMeetingLayout.setVisibility(View.VISIBLE);
    }
    // A fresh listener is set on each bind, replacing the one from the row's earlier position, so
    // the captured position is always the current one.
    holder.joinMeetingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent;
        if (chromeInstalled) {
          String url = items.get(position).getMeetingLink();
          intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          // NEW_TASK allows the start from a context that is not an activity.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setPackage("com.android.chrome");
          context.startActivity(intent);
        }
        else {
          // Without the package, the click opens its store listing through an implicit view intent
          // instead of the meeting link.
          context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
        }
      }
    });

    // Priority is a non-empty activity name, then a non-empty break name, then the lesson fields;
    // each branch hides the widgets that belong to the others.
    if (!items.get(position).getActivityName().equalsIgnoreCase("")) {
      holder.activityText.setVisibility(View.VISIBLE);
      holder.activityText.setText(items.get(position).getActivityName());
      holder.remarkText.setVisibility(View.GONE);
      holder.breakText.setVisibility(View.GONE);
      holder.subjectText.setVisibility(View.GONE);
      holder.teacherText.setVisibility(View.GONE);
      holder.lecturesText.setVisibility(View.GONE);

    } else if (!items.get(position).getBreakName().equalsIgnoreCase("")) {

      holder.breakText.setVisibility(View.VISIBLE);
      holder.breakText.setText(items.get(position).getBreakName());
      holder.remarkText.setVisibility(View.GONE);
      holder.subjectText.setVisibility(View.GONE);
      holder.teacherText.setVisibility(View.GONE);
      holder.lecturesText.setVisibility(View.GONE);
      holder.activityText.setVisibility(View.GONE);

    } else {
      holder.breakText.setVisibility(View.GONE);

      if (!items.get(position).getRemark().equalsIgnoreCase("")) {
        holder.remarkText.setVisibility(View.VISIBLE);
        holder.remarkText.setText(items.get(position).getRemark());
      } else {
        holder.remarkText.setVisibility(View.GONE);
      }

      if (!items.get(position).getSubject().equalsIgnoreCase("") && items.get(position).getActivityName().equalsIgnoreCase("")) {

        holder.subjectText.setVisibility(View.VISIBLE);
        // Subject and number are joined with a dash, so subject Maths with number 2 shows Maths-2.
        holder.subjectText.setText(items.get(position).getSubject() + "-" + items.get(position).getSubjectNo());

      } else {
        holder.subjectText.setVisibility(View.GONE);
        // Cleared as well as hidden so a recycled row keeps no text from an earlier record.
        holder.subjectText.setText("");
      }

      if (!items.get(position).getTeacherName().equalsIgnoreCase("") && items.get(position).getActivityName().equalsIgnoreCase("")) {
        holder.teacherText.setVisibility(View.VISIBLE);
        holder.teacherText.setText(items.get(position).getTeacherName());
      } else {
        holder.teacherText.setVisibility(View.GONE);
        holder.teacherText.setText("");

      }

      if (!items.get(position).getLectures().equalsIgnoreCase("") && items.get(position).getActivityName().equalsIgnoreCase("")) {

        holder.lecturesText.setVisibility(View.VISIBLE);
        holder.lecturesText.setText(items.get(position).getLectures());

      } else {
        holder.lecturesText.setVisibility(View.GONE);
        holder.lecturesText.setText("");

      }

      holder.activityText.setVisibility(View.GONE);

    }
    return convertView;
  }

  /**
   * Holds the row's widgets, found once at inflation, so later binds skip findViewById.
   */
  public static class ViewHolder {
    TextView timeInterval, breakText, activityText, lecturesText, teacherText, subjectText, remarkText;
    Button joinMeetingButton;
    RelativeLayout joinMeetingLayout;
  }
}
