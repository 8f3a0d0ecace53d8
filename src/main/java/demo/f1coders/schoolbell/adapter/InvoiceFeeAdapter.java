/*
 * Renders each Contact in the list as a row with a title and a rupee-prefixed amount. It reuses
 * recycled row views through a FeeViewHolder kept in each view's tag. The constructor keeps the
 * same list reference the base ArrayAdapter holds, so getView reads rows by position from the list
 * the base class counts.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.Contact;

import java.util.ArrayList;

public class InvoiceFeeAdapter extends ArrayAdapter<Contact> {

    /**
     * The constructor replaces this with the caller's list, so later changes to that list show up
     * in the next getView calls.
     */
    ArrayList<Contact> items = new ArrayList<Contact>();
    Context context;
    LayoutInflater inflater;

    public InvoiceFeeAdapter(Context context, int textViewResourceId,
                             ArrayList<Contact> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;

    }

    /**
     * This is shared across calls and overwritten on every getView, so it only ever refers to the
     * holder of the row being bound right now.
     */
    FeeViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates and looks up the two TextViews only for a new row; a recycled row gets its
        // holder back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter__single__invoice__info, null);
            holder = new FeeViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textView_single_invoice_info_feeslist_title);
           holder.amountView = (TextView) convertView.findViewById(R.id.textView_single_invoice_info_feeslist_amount);

            convertView.setTag(holder);
        } else {
            holder = (FeeViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getName());
        // The amount text is the rupee sign, a space, then the getAddress value, so "500" shows as
        // "₹ 500".
        holder.amountView.setText("₹ "+items.get(position).getAddress());

        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }
    public static class FeeViewHolder {
        TextView titleView, amountView;
    }
}
