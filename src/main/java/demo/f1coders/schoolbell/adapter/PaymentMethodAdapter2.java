/*
 * Shows each payment method as a row with its key as the title and its value after a currency
 * sign. getView reuses a recycled row through the holder in its tag and rewrites both texts on
 * every bind, so a reused row never keeps the previous method's text.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.KeyValue2;

import java.util.ArrayList;

public class PaymentMethodAdapter2 extends ArrayAdapter<KeyValue2> {
    ArrayList<KeyValue2> methods = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public PaymentMethodAdapter2(Context context, int resource, ArrayList<KeyValue2> methods) {
        super(context, resource, methods);
        this.context = context;
        this.methods = methods;
    }

    public static class PaymentViewHolder {
        TextView title;
        TextView value;
    }

    /**
     * Shared field, replaced on each getView call with the holder of the row being bound.
     */
    PaymentViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_payment_method, null);
            holder = new PaymentViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.paymentlisttitleid);
            holder.value = (TextView) convertView.findViewById(R.id.paymentlistvalueid);
            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }

        holder.title.setText(methods.get(position).getKey());
        holder.value.setText("\u20B9 " + methods.get(position).getValue());
        return convertView;
    }

}
