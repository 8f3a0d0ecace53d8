/*
 * Renders one timetable row per record. Each row shows a time interval plus either an activity, a
 * break, or a lesson made of subject-section, teacher, lectures and an optional remark. A
 * join-meeting layout appears unless the record's link is "No". Views are recycled through a
 * ViewHolder stored as the row tag, so each branch sets the visibility of the views it handles,
 * because a reused row still carries the previous record's state. The join button opens the link
 * in a specific browser package when that package is installed, and otherwise opens its store
 * page.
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

public class TimetableAdapter extends ArrayAdapter<ContactRecord> {

    /**
     * The same list object is passed to super, so ArrayAdapter's getCount and getItem see it too.
     */
    ArrayList<ContactRecord> items = new ArrayList<ContactRecord>();
    Context context;
    /**
     * Reassigned on every getView call; it is only meaningful within that call.
     */
    ViewHolder holder;

    LayoutInflater inflater;
    public TimetableAdapter(Context context, int resource,ArrayList<ContactRecord> items)
    {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }
    //function to check whether chrome browser is installed in a device or not
    private boolean isPackageInstalled(String packagename) {

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder{

        TextView timeIntervalText;
        TextView breakText;
        TextView activityText;

        //textview for subject
        TextView subjectText;
        //textview for teacher
        TextView teacherText,lecturesText;
        TextView remarkText;
        //relative layout & button to join meeting
        RelativeLayout joinMeetingLayout;
        Button joinMeetingButton;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated and wired up; a non-null convertView already carries its
        // holder in the tag.
        if(convertView==null)
        {
            convertView = inflater.inflate(R.layout.row_days_dellytimetable, null);

            holder =  new ViewHolder();
            holder.timeIntervalText = (TextView) convertView.findViewById(R.id.Timeintervalid);
            holder.breakText = (TextView) convertView.findViewById(R.id.breakid);
            holder.activityText = (TextView) convertView.findViewById(R.id.activityid);
            holder.subjectText = (TextView) convertView.findViewById(R.id.subjectidandsubjectid);
            holder.teacherText = (TextView) convertView.findViewById(R.id.teacher);
            holder.lecturesText = (TextView) convertView.findViewById(R.id.lectures);
            holder.remarkText = (TextView) convertView.findViewById(R.id.remarkid);

            //join meeting layout
            holder.joinMeetingLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_joinMeeting);
            //join meeting button
            holder.joinMeetingButton = (Button) convertView.findViewById(R.id.button_joinMeeting);

            convertView.setTag(holder);
        }

        holder = (ViewHolder)convertView.getTag();

        holder.timeIntervalText.setText(items.get(position).getTimeInterval());
        //checking whether chrome is installed in device
        boolean chromeInstalled = isPackageInstalled("com.android.chrome");

        // join meeting link for staff
        if (items.get(position).getMeetingLink().matches("No")){
            holder.joinMeetingLayout.setVisibility(View.GONE);
        }else {
            holder.joinMeetingLayout.setVisibility(View.VISIBLE);

        }
        // The listener is replaced on every bind, so a recycled row's button opens the current
        // record's link.
        holder.joinMeetingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent browserIntent;
                if(chromeInstalled)
                {
                    final String meetingLink = items.get(position).getMeetingLink();
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(meetingLink));
                    // FLAG_ACTIVITY_NEW_TASK lets the adapter's context start the browser even
                    // when that context is not an activity.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setPackage("com.android.chrome");
                    context.startActivity(browserIntent);
                }else {
                    //if chrome is not install then this line will launch google play store app in order to install
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome"));
                    //to start a new activity on phone startactivity function is a pre define function
                    context.startActivity(browserIntent);
                }

            }
        });


        // Precedence is a non-empty activity first, then a break, then the lesson fields.
        // equalsIgnoreCase("") is true only for the empty string.
        if(!items.get(position).getActivity().equalsIgnoreCase(""))
        {
            holder.activityText.setVisibility(View.VISIBLE);
            holder.activityText.setText(items.get(position).getActivity());
            // Each branch hides every view it does not use, because a recycled row may still be
            // showing them.
            holder.remarkText.setVisibility(View.GONE);
            holder.breakText.setVisibility(View.GONE);
            holder.subjectText.setVisibility(View.GONE);
            holder.teacherText.setVisibility(View.GONE);
            holder.lecturesText.setVisibility(View.GONE);
        }
        else
        {
            if(!items.get(position).getBreak().equalsIgnoreCase(""))
            {
                holder.breakText.setVisibility(View.VISIBLE);
                holder.breakText.setText(items.get(position).getBreak());
                holder.remarkText.setVisibility(View.GONE);
                holder.subjectText.setVisibility(View.GONE);
                holder.teacherText.setVisibility(View.GONE);
                holder.lecturesText.setVisibility(View.GONE);
                holder.activityText.setVisibility(View.GONE);
            }
            else
            {
                holder.breakText.setVisibility(View.GONE);

                // The remark is shown only for lesson rows and only when it is non-empty.
                if(!items.get(position).getRemark().equalsIgnoreCase(""))
                {
                    holder.remarkText.setVisibility(View.VISIBLE);
                    holder.remarkText.setText(items.get(position).getRemark());
                }
                else
                    holder.remarkText.setVisibility(View.GONE);

                if(!items.get(position).getSubject().equalsIgnoreCase("") &&items.get(position).getActivity().equalsIgnoreCase("") )
                {
                    holder.subjectText.setVisibility(View.VISIBLE);
                    // Subject and section are joined by a dash, so subject "Maths" with section
                    // "A" shows "Maths-A".
                    holder.subjectText.setText(items.get(position).getSubject()+"-"+items.get(position).getSection());
                }
                else
                {
                    holder.subjectText.setVisibility(View.GONE);
                    // Clearing the text as well as hiding it keeps a recycled row from holding the
                    // previous record's subject; teacher and lectures below follow the same
                    // pattern.
                    holder.subjectText.setText("");
                }
                if(!items.get(position).getTeacher().equalsIgnoreCase("")&&items.get(position).getActivity().equalsIgnoreCase(""))
                {
                    holder.teacherText.setVisibility(View.VISIBLE);
                    holder.teacherText.setText(items.get(position).getTeacher());

                }
                else
                {
                    holder.teacherText.setVisibility(View.GONE);
                    holder.teacherText.setText("");
                }
                if(!items.get(position).getLectures().equalsIgnoreCase("")&&items.get(position).getActivity().equalsIgnoreCase("") )
                {
                    holder.lecturesText.setVisibility(View.VISIBLE);
                    holder.lecturesText.setText(items.get(position).getLectures());
                }
                else
                {
                    holder.lecturesText.setVisibility(View.GONE);
                    holder.lecturesText.setText("");
                }
            }
        }


        return convertView;
    }

}
