/*
 * Shows a list of label/value pairs as payment rows, with the label in one text view and the
 * value, prefixed by a currency sign and a space, in another. Rows are recycled through a view
 * holder stored as the row's tag, so inflation and view lookups happen only when the list passes
 * in no reusable view.
 */
package demo.f1coders.schoolbell.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.LabelValue;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class PaymentMethodAdapter extends ArrayAdapter<LabelValue> {

	LayoutInflater inflater;
	ArrayList<LabelValue> payments = new ArrayList<LabelValue>();
	Context context;
	PaymentViewHolder holder;

	public PaymentMethodAdapter(Context context, int textViewResourceId,
			ArrayList<LabelValue> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// payments refers to the same list object handed to the superclass, so the count the base
		// adapter reports and the rows read here come from one list.
		payments = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_payment_method, null);
			holder = new PaymentViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.paymentlisttitleid);
			holder.valueView = (TextView) convertView
					.findViewById(R.id.paymentlistvalueid);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set as its tag above, so its views are not
			// looked up again.
			holder = (PaymentViewHolder) convertView.getTag();
		}
		holder.titleView.setText(payments.get(position).getLabel());
		holder.valueView.setText("\u20b9 " + payments.get(position).getValue());

		return convertView;
	}

	public static class PaymentViewHolder {
		TextView titleView, valueView;

	}

}
