/*
 * Turns a list of Option entries into list rows, building a new row from the layout on each
 * getView call and filling its three text views from the entry at that position. The constructor
 * keeps the same list object it also hands to ArrayAdapter, so getCount and getView see any later
 * change to that list.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Option;

import java.util.ArrayList;

/**
 * Each row shows an Option's activity date, name and status.
 */
public class ActivityAdapter extends ArrayAdapter<Option> {


    Context context;
    ArrayList<Option> activities = new ArrayList<Option>();
    TextView dateView;
    TextView nameView;
    TextView statusView;

    public ActivityAdapter(Context context, int resource, ArrayList<Option> activities) {
        super(context, resource, activities);


        this.context = context;
        this.activities = activities;


    }

    @Override
    public int getCount() {
        // Counts the list kept by the constructor, which is the same object the ArrayAdapter
        // parent holds.
        return activities.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The passed convertView is replaced by a fresh inflation every time, so each row is its
        // own view and the three view fields only ever refer to the row built last.
        convertView = inflater.inflate(R.layout.row_all_round_extra_carrucular_activity, null);
        dateView = (TextView) convertView.findViewById(R.id.activityDtateid);
        nameView = (TextView) convertView.findViewById(R.id.activitynameid);
        statusView = (TextView) convertView.findViewById(R.id.statudid);

        dateView.setText(activities.get(position).getActivityDate());
        nameView.setText(activities.get(position).getName());
        statusView.setText(activities.get(position).getStatus());
        return convertView;
    }

}
