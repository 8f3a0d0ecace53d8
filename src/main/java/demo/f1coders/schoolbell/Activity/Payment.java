/*
 * Prepares the pending payment for the gateway screen and then hands off to it. The submission id,
 * transaction id and final amount are copied from the main preferences into the "pref_Invoice"
 * store. WebViewActivity is then started with the order id, amount, hash and a status URL.
 * Finishing right away keeps this screen out of back navigation.
 */
package demo.f1coders.schoolbell.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.ccavenue.WebViewActivity;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.PrefsStore;

public class Payment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_payumoney);
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("Payment");
        setSupportActionBar(toolbar);

        // The invoice, hash key, amount and transaction id that InvoiceActivity just stored go to
        // the payment gateway, as in view_Invoice_detalis; PaymentSuccess confirms this invoice.
        SharedPreferences prefs = getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        // Net_Amount and Paid_Amount both take PaymentFinalAmount, so the later invoice update
        // reports equal net and paid amounts. apply() writes to disk in the background, but
        // readers see the values at once.
        getSharedPreferences("pref_Invoice", MODE_PRIVATE).edit()
                .putString("Invoice_ID", prefs.getString("PaymentSubmissionid", ""))
                .putString("Transaction_ID", prefs.getString("PaymentTransectionid", ""))
                .putString("Net_Amount", prefs.getString("PaymentFinalAmount", ""))
                .putString("Paid_Amount", prefs.getString("PaymentFinalAmount", "")).apply();
        String baseUrl = new PrefsStore(this).getBaseUrl();
        // Drops the last four characters of the base URL before adding the status path, so a base
        // ending in "api/" loses exactly that part. A base shorter than four characters throws
        // StringIndexOutOfBoundsException.
        String statusUrl = baseUrl.substring(0, baseUrl.length() - 4) + "Cavenuepay/payment_Status";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("order_id", prefs.getString("PaymentTransectionid", ""));
        intent.putExtra("amount", prefs.getString("PaymentFinalAmount", ""));
        intent.putExtra("hash", prefs.getString("PaymentHashkey", ""));
        intent.putExtra("redirect_url", statusUrl);
        // The same URL serves as both redirect and cancel target, so success and cancellation
        // return to one endpoint.
        intent.putExtra("cancel_url", statusUrl);
        startActivity(intent);
        finish();
    }
}
