/*
 * Builds one list row per SummaryRecord for circulars. It shows the date and hides the title,
 * description and remark sections whose text is empty or the literal "null" in any case. A View
 * button appears only when a report URL is present, and tapping it opens ViewCircularsActivity
 * with that URL under the "activityReport" extra. Each getView call inflates a fresh row and never
 * reuses convertView. The view fields are reassigned on every call, so they only point at the row
 * built last.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import demo.f1coders.schoolbell.Activity.ViewCircularsActivity;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.SummaryRecord;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.util.ArrayList;

public class CircularsAdapter extends ArrayAdapter<SummaryRecord> {

    TextView activityDateView;
    TextView titleView;
    TextView descriptionView;
    TextView remarkView;
    TextView descriptionTitleView;
    TextView remarkTitleView;
    Button viewButton;
    /**
     * Replaced by the constructor's list, which getCount reads directly for the row count.
     */
    ArrayList<SummaryRecord> items = new ArrayList<>();
    Context context;
    public CircularsAdapter(Context context, int resource, ArrayList<SummaryRecord> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;

        new PrefsStore(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater l = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the row root's layout_* attributes are not applied from a parent.
        View row = l.inflate(R.layout.row_circulars_activity, null);

        activityDateView= (TextView) row.findViewById(R.id.ActivityOn_Date_Id);
        titleView= (TextView) row.findViewById(R.id.title);
        descriptionView = (TextView) row.findViewById(R.id.description);
        remarkView = (TextView) row.findViewById(R.id.remark);
        descriptionTitleView = (TextView) row.findViewById(R.id.description_title);
        remarkTitleView = (TextView) row.findViewById(R.id.remark_title);
        viewButton = (Button) row.findViewById(R.id.view_activity_btn_id);

        // A null date would show as the text "null" through string concatenation.
        activityDateView.setText("Circular on date "+items.get(position).getDate());
        // getTitle must not return null, as equalsIgnoreCase is called on it. "NULL" or "Null" is
        // hidden just like "null".
        if(!items.get(position).getTitle().equalsIgnoreCase("") && !items.get(position).getTitle().equalsIgnoreCase("null")) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(items.get(position).getTitle());
        }else{
            titleView.setVisibility(View.GONE);

        }
        // The description and its heading are shown or hidden together, as are the remark and its
        // heading below.
        if(!items.get(position).getDescription().equalsIgnoreCase("") && !items.get(position).getDescription().equalsIgnoreCase("null")) {
            descriptionTitleView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(items.get(position).getDescription());
        }else{
            descriptionView.setVisibility(View.GONE);
            descriptionTitleView.setVisibility(View.GONE);
        }
        if(!items.get(position).getRemark().equalsIgnoreCase("") && !items.get(position).getRemark().equalsIgnoreCase("null")){
            remarkTitleView.setVisibility(View.VISIBLE);
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(items.get(position).getRemark());
        }else{
            remarkView.setVisibility(View.GONE);
            remarkTitleView.setVisibility(View.GONE);
        }

        if(!items.get(position).getReportUrl().equalsIgnoreCase("")&&!items.get(position).getReportUrl().equalsIgnoreCase("null")){
            viewButton.setVisibility(View.VISIBLE);
        }else{
            viewButton.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, so clicks only reach it on rows
        // with a URL.
        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time from the position captured when the row was bound.
                String pdf = items.get(position).getReportUrl();
                Intent i = new Intent(context, ViewCircularsActivity.class);
                i.putExtra("activityReport",pdf);
                context.startActivity(i);
            }
        });

        return row;
    }
}
