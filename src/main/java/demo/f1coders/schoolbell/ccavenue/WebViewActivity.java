/*
 * Runs the app's side of a card payment. onCreate posts every intent extra, form-encoded, to
 * Cavenuepay/pay under the portal root and watches page loads. The first page whose URL starts
 * with redirect_url or cancel_url starts PaymentStatusTask. That task posts order_id to the page's
 * URL in the background, opens PaymentSuccess with the response text as "payment_id", and closes
 * this screen. The answered flag keeps the task to one run.
 */
package demo.f1coders.schoolbell.ccavenue;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import demo.f1coders.schoolbell.Activity.PaymentSuccess;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.PrefsStore;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Payment gateway page (the app's side only). All extras are posted form-encoded to the school
 * portal's Cavenuepay/pay; when the page reaches redirect_url or cancel_url, that URL is asked for
 * the gateway's answer for the order, which PaymentSuccess receives as "payment_id".
 */
public class WebViewActivity extends AppCompatActivity {
    WebView webView;
    ProgressDialog progressDialog;
    String redirectUrl, cancelUrl, orderId;
    /**
     * Set before the task starts, so a return page that finishes loading more than once does not
     * query the status again.
     */
    boolean answered;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);

        Toolbar toolbar = findViewById(R.id.toolbar_onlineTest);
        toolbar.setTitle("  Payment");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The intent must carry redirect_url and cancel_url, because onPageFinished compares each
        // loaded URL against both.
        Bundle extras = getIntent().getExtras();
        redirectUrl = extras.getString("redirect_url");
        cancelUrl = extras.getString("cancel_url");
        orderId = extras.getString("order_id");
        StringBuilder form = new StringBuilder();
        try {
            // Every extra, including the URLs and the order id, becomes key=value with both sides
            // UTF-8 URL-encoded, and the pairs are joined by &. For example, an extra amount of
            // 150.5 adds "amount=150.5", and a space in a value becomes "+". Non-string extras are
            // written with String.valueOf.
            for (String key : extras.keySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(extras.get(key)), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String gatewayUrl = new PrefsStore(this).getBaseUrl().replaceAll("api/", "") + "Cavenuepay/pay";

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        // Not cancelable, so the dialog stays until the first page finishes.
        progressDialog.setCancelable(false);
        progressDialog.show();

        webView = findViewById(R.id.webView_onlineTest);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                // startsWith rather than equals lets a return URL with an added query string still
                // match.
                if (!answered && (url.startsWith(redirectUrl) || url.startsWith(cancelUrl))) {
                    answered = true;
                    new PaymentStatusTask().execute(url);
                }
            }
        });
        // After URL encoding the body holds only ASCII, so getBytes() with the platform charset
        // sends it unchanged.
        webView.postUrl(gatewayUrl, form.toString().getBytes());
    }

    /**
     * Asks the redirect or cancel URL for the gateway's answer and hands it to PaymentSuccess.
     */
    class PaymentStatusTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("order_id", orderId));
            try {
                // The response text from the return page becomes the task's result.
                return new NetworkClient().fetchUrl(params[0], 2, nameValuePairs);
            } catch (Exception e) {
                // No answer: PaymentSuccess then shows no payment details.
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread; finish() removes the payment page from the back stack.
            Intent intent = new Intent(WebViewActivity.this, PaymentSuccess.class);
            intent.putExtra("payment_id", result);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
