/*
 * Lists unpaid fee invoices, one row each, with a button whose action depends on the invoice's
 * payment mode. getView fills a recycled row from the invoice at that position. The button either
 * opens the invoice-details screen or hands the invoice's pay URL to whatever app can view it.
 */
package demo.f1coders.schoolbell.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import demo.f1coders.schoolbell.Activity.view_Invoice_detalis;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.UnpaidFeeInvoice;

import java.util.ArrayList;

public class FeesUnpaidAdapter extends ArrayAdapter<UnpaidFeeInvoice>
{

	/**
	 * Replaced in the constructor by the caller's list, which is also the superclass's data.
	 */
	ArrayList<UnpaidFeeInvoice> invoices = new ArrayList<UnpaidFeeInvoice>();

	UnpaidFeeViewHolder holder;

	LayoutInflater inflater;

	Context context;

	public FeesUnpaidAdapter(Context context, int resource, ArrayList<UnpaidFeeInvoice> objects)
	{
		super(context, resource, objects);
		this.context = context;
		invoices = objects;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflates the row and caches its views in a holder stored as the tag, but only when no
		// recycled row is given.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter__fees__choose__unpaid, null);
			holder = new UnpaidFeeViewHolder();
			holder.planName = (TextView) convertView.findViewById(R.id.textView_Unpaid_PlanIdName);
			holder.invoiceId = (TextView) convertView.findViewById(R.id.textView_Unpaid_Invoice_id);
			holder.invoiceDate = (TextView) convertView
					.findViewById(R.id.textView_Unpaid_InvoiceDate);
			holder.netAmount = (TextView) convertView.findViewById(R.id.textView_Unpaid_NetAmount);
			holder.dueDate = (TextView) convertView.findViewById(R.id.textView_Unpaid_DueDate);
			holder.status = (TextView) convertView.findViewById(R.id.textView_Unpaid_Status);
			holder.viewButton = (Button) convertView.findViewById(R.id.buttonviewandpayinvoice);

			convertView.setTag(holder);

		} else {
			holder = (UnpaidFeeViewHolder) convertView.getTag();
		}

		holder.planName.setText(invoices.get(position).getPlanName());

		holder.invoiceId.setText(invoices.get(position).getInvoiceId());

		holder.invoiceDate.setText(invoices.get(position).getInvoiceDate());

		holder.netAmount.setText("\u20B9 " + invoices.get(position).getNetAmount());

		holder.dueDate.setText(invoices.get(position).getDueDate());

		String status = invoices.get(position).getStatus();

		// Capitalizes only the first letter, e.g. 'unpaid' becomes 'Unpaid'; an empty status
		// throws.
		String capitalized = status.substring(0, 1).toUpperCase() + status.substring(1);

		// Captured as finals so the click listener uses this row's values.
		final String mode = invoices.get(position).getPaymentMode();

		final String payUrl = invoices.get(position).getPayUrl();

		holder.status.setText(capitalized.toString());

		holder.viewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// matches needs the whole string to be '1'; any other mode, including '01', falls
				// through to the pay URL.
				if (mode.matches("1")) {

					Intent i = new Intent(context.getApplicationContext(),
							view_Invoice_detalis.class);
					i.putExtra("Invoice_Number", invoices.get(position).getInvoiceId().toString());
					// '0' tells the details screen the invoice comes from the unpaid list; the
					// paid list sends '1'.
					i.putExtra("Value", "0");
					context.startActivity(i);

				} else {

					Uri uri = Uri.parse(payUrl);
					// ACTION_VIEW lets the system pick an app for the URI, typically a browser for
					// a web link.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);

				}
			}
		});

		// Registering a listener makes the row clickable, so taps on the row itself are consumed
		// here and do nothing.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{

			}
		});

		return convertView;
	}

	static public class UnpaidFeeViewHolder
	{
		TextView planName;
		TextView invoiceId;
		TextView invoiceDate;
		TextView netAmount;
		TextView dueDate;
		TextView status;
		Button viewButton;
	}

}
