/*
 * Lists paid fee invoices, one row each, and lets the user open an invoice's details or download
 * its receipt. getView fills a recycled row from the invoice at that position and wires two
 * buttons: view starts the invoice-details screen, download runs ReceiptDownloadTask. That task
 * posts the invoice id to the receipt endpoint. On a Success reply it hands the returned file path
 * and name to InvoiceFileSaveTask, which writes the file under a folder on external storage
 * through downloadFile. studentId is read from shared preferences in getView and shared with the
 * task, which puts it in the request URL.
 */
package demo.f1coders.schoolbell.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import demo.f1coders.schoolbell.Activity.view_Invoice_detalis;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.FeeInvoice;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.PrefsStore;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class FeesPaidAdapter extends ArrayAdapter<FeeInvoice> {

	/**
	 * The constructor replaces this initial empty list with the caller's list, which is also the
	 * superclass's data, so getView reads that list by position.
	 */
	ArrayList<FeeInvoice> invoices = new ArrayList<FeeInvoice>();

	/**
	 * Reassigned on every getView call to the holder of the row being filled; the click listeners
	 * capture the position, not this field.
	 */
	PaidFeeViewHolder holder;

	LayoutInflater inflater;

	/**
	 * studentId is refreshed on each getView call; filePath and fileName are set from the last
	 * successful receipt reply.
	 */
	String studentId,filePath,fileName;

	Context context;

	 PrefsStore apiConfig;
	
	public FeesPaidAdapter(Context context, int resource, ArrayList<FeeInvoice> objects) {
		super(context, resource, objects);
		this.context = context;
		invoices = objects;
		// Supplies the base URL that ReceiptDownloadTask builds its request from.
		apiConfig = new PrefsStore(context);
	}

	/**
	 * Copies the body of the response at fileURL into file, reading up to 1,048,576 bytes (1024 *
	 * 1024) per read until read returns -1 at end of stream. Any failure is printed and swallowed,
	 * so the caller cannot tell whether the file was written in full.
	 */
	public void downloadFile(String fileURL, File file) {
		try {
			URL u = new URL(fileURL);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.connect();
			InputStream in = c.getInputStream();
			FileOutputStream f = new FileOutputStream(file);
			c.getContentLength();
			byte[] buffer = new byte[1024 * 1024];
			int len1 = 0;
			while ((len1 = in.read(buffer)) > 0) {
				f.write(buffer, 0, len1);
			}
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on a background thread with params {url, file name} and returns nothing, so the caller
	 * gets no signal of success.
	 */
	private class InvoiceFileSaveTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			String name = params[1];
			System.out.println("URL:- " + url);
			System.out.println("File Name:- " + name);
			File path;
			// Files go into the SchoolBellQ folder at the external storage root; mkdir creates
			// only that one level.
			path = new File(Environment.getExternalStorageDirectory() + "/SchoolBellQ");
			if (!path.exists()) { // Create the folder if it does not exist
				path.mkdir();
			}
			File file = new File(path, name);
			System.out.println("File :- " + file);
			try {
				// Rejects a name that resolves outside the folder, such as one containing '../',
				// by comparing canonical paths. The trailing separator stops a sibling folder
				// whose name merely starts with 'SchoolBellQ' from passing.
				String basePath = path.getCanonicalPath() + File.separator;
				if (!file.getCanonicalPath().startsWith(basePath)) {
					return null;
				}
			} catch (IOException e0) {
				e0.printStackTrace();
				return null;
			}
			try {
				// Creates an empty file first; a failure here is only printed, and the download is
				// still tried.
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			downloadFile(url, file);
			return null;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null convertView means there is no recycled row: inflate one and cache its views in a
		// holder stored as the tag, so later reuse skips findViewById.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter__fees__choose__paid, null);

			holder = new PaidFeeViewHolder();
			holder.planName = (TextView) convertView.findViewById(R.id.textView_Paid_PlanIdName);
			holder.invoiceId = (TextView) convertView.findViewById(R.id.textView_Paid_Invoice_id);
			holder.invoiceDate = (TextView) convertView.findViewById(R.id.textView_Paid_InvoiceDate);
			holder.netAmount = (TextView) convertView.findViewById(R.id.textView_Paid_NetAmount);
			holder.dueDate = (TextView) convertView.findViewById(R.id.textView_Paid_DueDate);
			holder.status = (TextView) convertView.findViewById(R.id.textView_Paid_Status);
			holder.paymentDate = (TextView) convertView.findViewById(R.id.textView_Paid_PaymentDate);
			holder.viewButton = (Button) convertView.findViewById(R.id.buttonviewinvoice);
			holder.downloadButton = (Button) convertView.findViewById(R.id.buttondownloadinvoice);

			convertView.setTag(holder);

		} else {
			holder = (PaidFeeViewHolder) convertView.getTag();
		}

		holder.planName.setText(invoices.get(position).getPlanName());

		holder.invoiceId.setText(invoices.get(position).getInvoiceId());

		holder.invoiceDate.setText(invoices.get(position).getInvoiceDate());

		holder.netAmount.setText("\u20B9 " + invoices.get(position).getNetAmount());

		holder.dueDate.setText(invoices.get(position).getDueDate());

		String paymentDate = invoices.get(position).getPaymentDate();

		// Keeps only the text before the first space, so a payment date with a time part shows the
		// date alone; a value without spaces shows unchanged.
		String date[] = paymentDate.split(" ");

		holder.paymentDate.setText(date[0].toString());

		String status = invoices.get(position).getStatus();

		// Upper-cases the first character only, e.g. 'paid' becomes 'Paid'; an empty status throws
		// StringIndexOutOfBoundsException.
		String capitalized = status.substring(0, 1).toUpperCase() + status.substring(1);

		holder.status.setText(capitalized.toString());

		// getting student id from storage
		SharedPreferences myPreferences = context.getApplicationContext().getSharedPreferences(Constants.prefName, Activity.MODE_PRIVATE);
		// Defaults to an empty string when the key is absent, in which case the receipt URL ends
		// in 'download_receipt/'.
		studentId = myPreferences.getString("Studentid", "");
		System.out.println("Student ID :- " + studentId);

		holder.viewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context.getApplicationContext(), view_Invoice_detalis.class);
				i.putExtra("Invoice_Number", invoices.get(position).getInvoiceId());
				// The invoice-details screen receives '1' from this list and '0' from the unpaid
				// list.
				i.putExtra("Value", "1");
				context.startActivity(i);

			}
		});

		holder.downloadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap starts a new task; position is final, so the listener fetches the
				// invoice of the row as it was bound.
				new ReceiptDownloadTask().execute(invoices.get(position).getInvoiceId());

			}
		});

		return convertView;
	}

	static public class PaidFeeViewHolder {
		TextView planName;
		TextView invoiceId;
		TextView invoiceDate;
		TextView netAmount;
		TextView dueDate;
		TextView status;
		TextView paymentDate;
		Button viewButton;
		Button downloadButton;
	}

	/**
	 * Shows a non-cancelable progress dialog, fetches the receipt description off the main thread,
	 * then dismisses the dialog and starts the file save.
	 */
	class ReceiptDownloadTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;

		@Override
		protected String doInBackground(String... invoiceIds) {
			try {

				NetworkClient nw = new NetworkClient();
				String url = apiConfig.getBaseUrl() + "download_receipt/" + studentId;
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("invoice_id", invoiceIds[0]));
				Log.e("TAG", "*** URL : " + url);
				System.out.println("Download PDF Link :- " + url);
				Log.e("TAG", "*** URL invoice_id : " + invoiceIds[0]);
				// Any exception makes doInBackground return an empty string. JSON parsing then
				// fails in onPostExecute and is caught there, so no toast appears.
				String feesData = nw.fetchUrl(url, 2, data);
				Log.d("feesData", feesData);
				return feesData;

			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pDialog.dismiss();
			try {
				JSONObject obj = new JSONObject(result);
				Toast toast;
				if (obj.getString("Status").equals("Success")) {

					String data = obj.getString("Data");
					// Data holds a JSON object encoded as a string, so it is parsed a second time.
					JSONObject receipt = new JSONObject(data);

					filePath = receipt.getString("file_path");
					// The pattern matches a single backslash, so escaped slashes such as '\/'
					// become '/' before the path is used as a URL.
					filePath = filePath.replaceAll("\\\\", "");

					fileName = receipt.getString("file_name");
					// The success toast is shown as soon as the save task is started, not after
					// the file is written.
					new InvoiceFileSaveTask().execute(filePath, fileName);

					toast = Toast.makeText(context, "Invoice download successfully..", Toast.LENGTH_LONG);

				} else {

					toast = Toast.makeText(context, obj.getString("Message"), Toast.LENGTH_SHORT);
				}
				toast.show();

			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Loading..");
			pDialog.setCancelable(false);
			pDialog.show();
		}

	}

}
