/*
 * Shows the outcome of a payment, read from a JSON string passed as the "payment_id" extra.
 * populatePaymentDetails parses that string. When ResponseCode is "0", it shows the transaction id
 * and amount and starts UpdatePaymentTask. That task posts the invoice fields from "pref_Invoice"
 * to update_payment_status_new and shows a toast with the result. For any other code the screen
 * switches to a failure view. Back, the menu and the button all lead to Nevagation_Activity.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccess extends AppCompatActivity {
    TextView emailView,paymentStatusView,paymentDetailView,amountView,transactionIdView;
    ImageView statusImage;
    /**
     * Filled from the parsed gateway response. responseCode decides between the success and
     * failure displays.
     */
    String responseCode,amount,transactionId,paymentId;
    PrefsStore apiHelper;
    /**
     * Invoice fields read in onCreate from "pref_Invoice". On success they are sent unchanged as
     * the update request's parameters.
     */
    String invoiceId,paidAmount,netAmount,storedTransactionId,paymentResponse;
    Button bookButton;
    private Toolbar toolbar;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_successfull);

        bookButton=findViewById(R.id.boook);

        context= this;
        apiHelper = new PrefsStore(this);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Confirmation");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emailView=(TextView)findViewById(R.id.email);
        paymentStatusView=(TextView)findViewById(R.id.paymentOne);
        paymentDetailView=(TextView)findViewById(R.id.paymentTwo);
        transactionIdView=(TextView)findViewById(R.id.paymentTransactionID);
        amountView=(TextView)findViewById(R.id.paymentAmount);
        statusImage=findViewById(R.id.paymentImage);
        // The extra carries the whole gateway response as JSON text, not just an id.
        paymentResponse = getIntent().getStringExtra("payment_id");
        System.out.println("Success and Failure response to merchant app... "+paymentResponse);


        // Missing keys read as empty strings, so the update still runs, only with empty fields.
        SharedPreferences shared = context.getSharedPreferences("pref_Invoice", MODE_PRIVATE);
        invoiceId = (shared.getString("Invoice_ID", ""));
        storedTransactionId = (shared.getString("Transaction_ID", ""));
        netAmount = (shared.getString("Net_Amount", ""));
        paidAmount = (shared.getString("Paid_Amount", ""));

        System.out.println("Invoice Update Invoice Number : "+invoiceId.toString());
        System.out.println("Invoice Update Transaction ID : "+storedTransactionId.toString());
        System.out.println("Invoice Update Net Amount : "+netAmount.toString());
        System.out.println("Invoice Update Paid Amount : "+paidAmount.toString());

        // Read from the "MyPref" file, which is separate from pref_Invoice. The value is empty
        // when unset.
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", MODE_PRIVATE);
        String email=String.valueOf(sharedPreferences.getString("Studentemailid",""));

        emailView.setText(email);
        // Called after the stored invoice fields are loaded, because the success branch sends them
        // to the server.
        populatePaymentDetails();
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the navigation screen on top of this one. Unlike the back and menu paths,
                // it does not finish this screen.
                Intent i=new Intent(PaymentSuccess.this,Nevagation_Activity.class);
                startActivity(i);
            }
        });
    }

    private void populatePaymentDetails() {

        String response = paymentResponse;

        try {
            // Every field is read with getString, which throws JSONException for a missing key.
            // One absent key therefore skips the rest, including the display changes, and the
            // layout's default text remains.
            JSONObject responseObject = new JSONObject(response.toString());


            paymentId = responseObject.getString("PaymentId");
             transactionId = responseObject.getString("TransactionId");
            String accountId = responseObject.getString("AccountId");
            String merchantRefNo = responseObject.getString("MerchantRefNo");

            amount = responseObject.getString("Amount");

            String dateCreated = responseObject.getString("DateCreated");
            String description = responseObject.getString("Description");
            String mode = responseObject.getString("Mode");
            String isFlagged = responseObject.getString("IsFlagged");
            String billingName = responseObject.getString("BillingName");
            String billingAddress = responseObject.getString("BillingAddress");
            String billingCity = responseObject.getString("BillingCity");
            String billingState = responseObject.getString("BillingState");
            String billingPostalCode = responseObject.getString("BillingPostalCode");
            String billingCountry = responseObject.getString("BillingCountry");
            String billingPhone = responseObject.getString("BillingPhone");
            String billingEmail = responseObject.getString("BillingEmail");
            String deliveryName = responseObject.getString("DeliveryName");
            String deliveryAddress = responseObject.getString("DeliveryAddress");
            String deliveryCity = responseObject.getString("DeliveryCity");
            String deliveryState = responseObject.getString("DeliveryState");
            String deliveryPostalCode = responseObject.getString("DeliveryPostalCode");
            String deliveryCountry = responseObject.getString("DeliveryCountry");
            String deliveryPhone = responseObject.getString("DeliveryPhone");
            String paymentStatus = responseObject.getString("PaymentStatus");
            String paymentMode = responseObject.getString("PaymentMode");
            String secureHash = responseObject.getString("SecureHash");
             responseCode = responseObject.getString("ResponseCode");

            System.out.println("paymentid_rsp"+paymentId);

            // getString turns a numeric 0 into "0" as well, so either form counts as success. Any
            // other code, such as "1", goes to the failure branch.
            if (responseCode.toString().equals("0")){

                System.out.println("JSON Invoice Update Invoice Number : " + invoiceId.toString());
                System.out.println("JSON Invoice Update Transaction ID : " + storedTransactionId.toString());
                System.out.println("JSON Invoice Update Net Amount : " + netAmount.toString());
                System.out.println("JSON Invoice Update Paid Amount : " + paidAmount.toString());
                System.out.println("Response Code is : " + responseCode.toString());

                // The argument order matters: doInBackground reads status, invoice id, transaction
                // id, net amount and paid amount from params[0] to params[4]. This branch always
                // sends the status "Success".
                new UpdatePaymentTask().execute("Success", invoiceId.toString(), storedTransactionId.toString(), netAmount.toString(), paidAmount.toString());

                // The displayed transaction id comes from the gateway response, while the server
                // update uses the stored one.
                transactionIdView.setText("Transaction ID : "+transactionId);
                amountView.setText("Amount : "+amount); }else {
                System.out.println("Response Code is : " + responseCode.toString());
                // On failure, the detail, id, amount and email texts are cleared and the failure
                // image is shown. No server update is made.
                paymentStatusView.setText("Your transaction is failed.Please try again!");
                paymentDetailView.setText("");
                transactionIdView.setText(""); amountView.setText(""); statusImage.setImageResource(R.drawable.paymentfail);
                emailView.setText("");
            }

        } catch (JSONException jsonException) { jsonException.printStackTrace(); }

    }

    @Override
    public void onBackPressed() {
        // Starts the navigation screen and finishes this one, so back cannot return to the
        // confirmation.
        Intent i=new Intent(context,Nevagation_Activity.class);
        startActivity(i);
        finish();
    }


    /**
     * Sends the status update off the main thread. onPreExecute shows a blocking dialog and
     * onPostExecute dismisses it. doInBackground always returns null and reports the outcome with
     * a toast instead.
     */
    class UpdatePaymentTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            try {

                NetworkClient client = new NetworkClient();
                String baseUrl = apiHelper.getBaseUrl();
                // The endpoint name is appended directly to the base URL, so the base must already
                // end with a separator.
                String invoiceUpdateURL = baseUrl + "update_payment_status_new";
                System.out.println("Update Payment Status New URL : " + invoiceUpdateURL);

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                System.out.println("Payment Status : " + params[0].toString());
                System.out.println("Payment Invoice ID : " + params[1].toString());
                System.out.println("Payment Transaction ID : " + params[2].toString());
                System.out.println("Payment Net Amount : " + params[3].toString());
                System.out.println("Payment Paid Amount : " + params[4].toString());

                nameValuePairs.add(new BasicNameValuePair("status", params[0].toString()));
                nameValuePairs.add(new BasicNameValuePair("invoice_id", params[1].toString()));
                nameValuePairs.add(new BasicNameValuePair("transaction_id", params[2].toString()));
                nameValuePairs.add(new BasicNameValuePair("net_amount", params[3].toString()));
                nameValuePairs.add(new BasicNameValuePair("paid_amount", params[4].toString()));

                // The reply is parsed as JSON, and its Status field decides which toast appears.
                String output = client.fetchUrl(invoiceUpdateURL, 2, nameValuePairs);
                System.out.println("Invoice Update Output : " + output.toString());

                JSONObject jsonObject = new JSONObject(output);
                // Any failure, such as a network error, null output or a missing Status, lands in
                // the catch and shows no toast. The dialog is still dismissed in onPostExecute.
                Log.d("STATUS : ", jsonObject.getString("Status"));

                // Toasts must be shown on the main thread
                final boolean updated = jsonObject.getString("Status").equals("Success");
                // updated is true only for the exact string "Success". Any other value shows the
                // failure toast.
                PaymentSuccess.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (updated) {
                            Toast.makeText(PaymentSuccess.this.context, "Invoice Update Success", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PaymentSuccess.this.context, "Invoice Update Fail", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog was created in onPreExecute, which AsyncTask runs before doInBackground
            // and onPostExecute.
            progressDialog.dismiss();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PaymentSuccess.this);
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //Fonction sur OptionMenu

        Intent con=null;
        switch (item.getItemId()){
            // Both cases start the same screen, so the up arrow and any other item alike return to
            // navigation and close this screen.
            case R.id.home:
                con=new Intent(context,Nevagation_Activity.class);
                break;

            default:
                con=new Intent(context,Nevagation_Activity.class);
                break;
        }
        startActivity(con);
        finish();
        return true;
    }
}
