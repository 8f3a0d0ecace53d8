/*
 * Shows a fee invoice for the fee and plan ids passed as intent extras and prepares its payment.
 * onCreate hides the Pay button and, when online, runs FetchInvoiceTask. That task posts to
 * generate_fees_invoice, builds the item list with SchoolDataParser, and reads the invoice fields
 * from the first fee_details entry. Its onPostExecute fills the views and, if a submission id was
 * read, starts GenerateHashKeyTask with a new transaction id and the final amount. On a "Success"
 * status that task saves the hash key, transaction id, amount and submission id to shared
 * preferences and shows the Pay button, which opens Payment.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.LabelValue;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import demo.f1coders.schoolbell.adapter.PaymentMethodAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceActivity extends AppCompatActivity {

    private Toolbar toolbar;
    TextView planNameText, invoiceNumberText, invoiceDateText, dueDateText, totalText, discountText, penaltyText, finalTotalText;
    ListView listView;
    ArrayList<LabelValue> invoiceItems = new ArrayList<LabelValue>();
    PrefsStore sessionManager;
    /**
     * The initializer applies only to finalAmount. The other strings start null and display as
     * "null" in the labels if the invoice is not parsed.
     */
    String studentDetailId, logoUrl, planName, feeId,
            planId, invoiceNumber, invoiceDate, dueDate,
            totalAmount, discountAmount, penaltyAmount, finalAmount = "100";
    Button payButton;
    LinearLayout singleButtonLayout;
    NetworkHelper networkUtils;

    /**
     * Stays empty unless an invoice row was read, and onPostExecute uses this to decide whether to
     * request a hash key.
     */
    String submissionId = "";

    /**
     * Written on the background thread by GenerateHashKeyTask and read in its onPostExecute, after
     * doInBackground has returned.
     */
    String hashKey, status, transactionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoiceactivity);
        toolbar = findViewById(R.id.toolbar);
        sessionManager = new PrefsStore(this);
        networkUtils = new NetworkHelper(getApplicationContext());
        networkUtils.init();


        // The launching intent must carry extras with "feeid", "planid" and "planName"; getExtras
        // returns null otherwise.
        Bundle extras = getIntent().getExtras();
        feeId = extras.getString("feeid");
        planId = extras.getString("planid");
        planName = extras.getString("planName");
        listView = findViewById(R.id.list);

        // Fetch saved logo URL and student id
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);

        // Both values default to an empty string when the keys were never saved.
        logoUrl = prefs.getString("schoollogoUrl", "");
        studentDetailId = prefs.getString("Studentdetailid", "");
        planNameText = findViewById(R.id.planname);
        invoiceNumberText = findViewById(R.id.invacenameid);
        invoiceDateText = findViewById(R.id.invicedateidid);
        dueDateText = findViewById(R.id.duedateid);
        singleButtonLayout = findViewById(R.id.singlebuttonid);
        singleButtonLayout.setVisibility(View.VISIBLE);

        totalText = findViewById(R.id.totalid);
        discountText = findViewById(R.id.discoutid);
        penaltyText = findViewById(R.id.penoltyid);
        finalTotalText = findViewById(R.id.finaltotalid);
        payButton = findViewById(R.id.payment);
        // Pay is offered once this invoice's payment data are stored, not an earlier invoice's.
        payButton.setVisibility(View.GONE);

        // Offline, only a toast appears: no task runs and the Pay button stays hidden.
        if (NetworkHelper.isOnline(InvoiceActivity.this)) {
            FetchInvoiceTask splashLoader = new FetchInvoiceTask();
            splashLoader.execute(feeId, planId, studentDetailId);
        } else {

            Toast.makeText(InvoiceActivity.this, "Please connect to an internet", Toast.LENGTH_SHORT).show();

        }


        payButton.setOnClickListener(v -> {
                    Intent intent = new Intent(InvoiceActivity.this, Payment.class);
                    startActivity(intent);
                }
        );





        toolbar.setTitle("Invoice");
        setSupportActionBar(toolbar);

        // The logo is scaled to 70x70 and set as the action bar logo only once the bitmap loads. A
        // failed load leaves the bar without a logo.
        RequestCreator requestCreator = Picasso.get().load(logoUrl);
        requestCreator.resize(70,70);

        requestCreator.into(new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable d = new BitmapDrawable(InvoiceActivity.this.getResources(), bitmap);
                getSupportActionBar().setLogo(d);
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, including the home button, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Expects three parameters in this order: fee id, plan id, student detail id. It always
     * returns null, so results come back through the activity's fields.
     */
    class FetchInvoiceTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Prepare parameters to send to API
                NetworkClient networkUtilities = new NetworkClient();

                // Append URL
                String url = sessionManager.getBaseUrl() + "generate_fees_invoice";
                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                urlParameters.add(new BasicNameValuePair("fee_id", params[0]));
                urlParameters.add(new BasicNameValuePair("fee_plan", params[1]));
                urlParameters.add(new BasicNameValuePair("student_details_id", params[2]));
                String response = networkUtilities.fetchUrl(url, 2, urlParameters);
                Log.d("submissionid", response);

                SchoolDataParser schoolDataParser = new SchoolDataParser();
                // The field is replaced on the background thread. onPreExecute's clear applies to
                // the previous list, not to this one.
                invoiceItems = schoolDataParser.parseFeeDetails(response);


                JSONObject object1 = new JSONObject(response);

                JSONObject object = object1.getJSONObject("Data");
                JSONArray jsonArray = object.getJSONArray("fee_details");
                // Only the first fee_details entry is read. An empty array throws, and the catch
                // block leaves the fields as they were.
                JSONObject object2 = jsonArray.getJSONObject(0);
                JSONArray jsonArray1 = object2.getJSONArray("invoice");

                // Each invoice object overwrites the same fields, so when there are several, the
                // last one is shown and paid.
                for (int j = 0; j < jsonArray1.length(); ++j) {
                    JSONObject obj = jsonArray1.getJSONObject(j);
                    invoiceNumber = obj.getString("submission_invoice_number");
                    invoiceDate = obj.getString("submission_invoice_date");
                    dueDate = obj.getString("submission_invoice_due_date");
                    totalAmount = obj.getString("submission_total_amount");
                    discountAmount = obj.getString("submission_discount_amount");
                    penaltyAmount = obj.getString("submission_penalty_amount");
                    finalAmount = obj.getString("submission_final_total_amount");
                    submissionId = obj.getString("submission_pk_id");

                }

            } catch (Exception ex) {
                // Any failure is only logged. onPostExecute still runs with whatever values are
                // already set.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // UI manipulation code comes here
            super.onPostExecute(result);

            progressDialog.dismiss();

            // A fixed prefix followed by the current epoch milliseconds, so each run produces a
            // different id.
            transactionId = "0nf7" + System.currentTimeMillis();

            // The hash key and payment data are for a loaded invoice only, not for the defaults.
            if (!submissionId.isEmpty()) {
                GenerateHashKeyTask splashLoader = new GenerateHashKeyTask();
                // The amount is normalised through a double: for example "1500" is sent as
                // "1500.0". finalAmount must parse as a number here.
                splashLoader.execute(transactionId, String.valueOf(Double.parseDouble(finalAmount)));
            }

            planNameText.setText(planName);
            invoiceNumberText.setText("Invoice Number : " + invoiceNumber);
            invoiceDateText.setText("Invoice Date : " + invoiceDate);
            dueDateText.setText("Due Date : " + dueDate);
            totalText.setText("\u20B9 " + totalAmount);
            discountText.setText("\u20B9 " + discountAmount);
            penaltyText.setText("\u20B9 " + penaltyAmount);
            finalTotalText.setText("\u20B9 " + finalAmount);

            PaymentMethodAdapter paymentmethodAdapter = new PaymentMethodAdapter(InvoiceActivity.this, R.layout.row_servey_question_list, invoiceItems);


            listView.setAdapter(paymentmethodAdapter);


        }

        @Override
        protected void onPreExecute() {
            // Cleared before the request so a repeated run does not show stale rows while loading.
            invoiceItems.clear();
            super.onPreExecute();
            progressDialog = new ProgressDialog(InvoiceActivity.this);
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Expects the transaction id and the amount as its two parameters. Results are passed back
     * through the status and hashKey fields.
     */
    class GenerateHashKeyTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Prepare parameters to send to API
                NetworkClient networkUtilities = new NetworkClient();

                // Append URL
                String url = sessionManager.getBaseUrl() + "generate_hash_key";

                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();

                urlParameters.add(new BasicNameValuePair("transaction_id", params[0]));
                urlParameters.add(new BasicNameValuePair("amount", params[1]));
                // The product name, first name and email are fixed values sent with every request.
                urlParameters.add(new BasicNameValuePair("productName", "Schoolbell"));
                urlParameters.add(new BasicNameValuePair("firstName", "sample"));
                urlParameters.add(new BasicNameValuePair("email", "sample@gmail.com"));

                Log.d("parameter", urlParameters + "");

                String response = networkUtilities.fetchUrl(url, 2, urlParameters);
                JSONObject jsonObject = new JSONObject(response);

                // The status is stored before the check, so onPostExecute sees the server's status
                // even when no key was read.
                status = jsonObject.getString("Status");

                if (jsonObject.getString("Status").equalsIgnoreCase("Success")) {


                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    hashKey = jsonObject1.getString("key");


                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // UI manipulation code comes here
            super.onPostExecute(result);

            progressDialog.dismiss();

            // Calling equalsIgnoreCase on the literal keeps this check from throwing when status
            // was never set because the request failed.
            if ("Success".equalsIgnoreCase(status)) {

                SharedPreferences prefs_login = getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);

                SharedPreferences.Editor edit = prefs_login.edit();
                edit.putString("PaymentHashkey", hashKey);
                edit.putString("PaymentTransectionid", transactionId);
                // This stores the string as received, while the hash request sent the normalised
                // form, for example "1500" here against "1500.0" sent.
                edit.putString("PaymentFinalAmount", finalAmount);
                edit.putString("PaymentSubmissionid", submissionId);

                edit.apply();
                // The Pay button appears only after all four payment values have been saved.
                payButton.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(getApplicationContext(), "Unable to fetch hash key", Toast.LENGTH_LONG).show();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getApplicationContext());
            progressDialog.setMessage("Loading..");
        }
    }
}
