/*
 * Base screen that loads one page of the school's web portal for the stored student in a WebView.
 * Each subclass passes its toolbar title and portal module to the constructor. onCreate strips
 * "api/" from the stored base URL, appends pagePath for the saved Studentdetailid, and shows a
 * loading dialog until the page finishes.
 */
package demo.f1coders.schoolbell.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.PrefsStore;

/**
 * Shows one module page of the school's web portal (base URL without "api/") for the stored
 * student, in the manner of OnlineTestActivity. Links stay in the WebView.
 */
public abstract class PortalWebActivity extends AppCompatActivity {
    private final String title;
    private final String module;
    WebView webView;
    ProgressDialog progressDialog;

    protected PortalWebActivity(String title, String module) {
        this.title = title;
        this.module = module;
    }

    /** The page after the portal base, "<module>/<Studentdetailid>" unless a screen says otherwise. */
    protected String pagePath(String studentDetailId) {
        return module + "/" + studentDetailId;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);

        Toolbar toolbar = findViewById(R.id.toolbar_onlineTest);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // replaceAll removes every "api/" in the base URL, turning the API root into the portal
        // root; a missing Studentdetailid reads as "", so the URL ends in "<module>/".
        String baseUrl = new PrefsStore(this).getBaseUrl().replaceAll("api/", "");
        SharedPreferences shared = getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        String studentDetailId = shared.getString("Studentdetailid", "");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.show();

        webView = findViewById(R.id.webView_onlineTest);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps followed links inside this WebView; onPageFinished closes
        // the dialog after each page load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }
        });
        webView.loadUrl(baseUrl + pagePath(studentDetailId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar's up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
