/*
 * Shows one row per FutureInvoice with its plan id, plan name, invoice date, net amount and due
 * date. Rows are recycled: a new row is inflated only when convertView is null, and its child
 * lookups are cached in a ViewHolder stored as the view's tag.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.FutureInvoice;

import java.util.ArrayList;

public class FeesPlanAdapter extends ArrayAdapter<FutureInvoice> {

    ArrayList<FutureInvoice> items = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    /**
     * Reassigned on every getView, so it only refers to the current row during that call.
     */
    ViewHolder holder;

    public FeesPlanAdapter(Context context, int resource, ArrayList<FutureInvoice> items) {
        super(context, resource, items);

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A recycled row skips inflation and lookups. Its tag must be the ViewHolder set when it
        // was first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_fees_choose_future, null);
            holder = new ViewHolder();

            holder.planIdView = (TextView) convertView.findViewById(R.id.textView_Future_Plan_ID);
            holder.planNameView = (TextView) convertView.findViewById(R.id.textView_Future_Plan_Name);
            holder.invoiceDateView = (TextView) convertView.findViewById(R.id.textView_Future_InvoiceDate);
            holder.netAmountView = (TextView) convertView.findViewById(R.id.textView_Future_NetAmount);
            holder.dueDateView = (TextView) convertView.findViewById(R.id.textView_Future_DueDate);

            convertView.setTag(holder);
        } else {
            // Every field is rewritten below, so no text is carried over from the row's earlier
            // position.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.planIdView.setText(items.get(position).getPlanId());

        holder.planNameView.setText(items.get(position).getPlanName());
        holder.invoiceDateView.setText(items.get(position).getInvoiceDate());
        // An amount of "1500" is shown as "₹ 1500".
        holder.netAmountView.setText("₹ "+ items.get(position).getNetAmount());
        holder.dueDateView.setText(items.get(position).getDueDate());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class ViewHolder {
        TextView planIdView, planNameView, invoiceDateView, netAmountView, dueDateView;
    }
}
