/*
 * Shows a document given by URL inside a WebView, under a "Circulars" toolbar whose up arrow acts
 * as back. The URL comes from the launching intent's "activityReport" extra. Its text decides how
 * the document is opened: PDF and office files go through Google's online viewers, and images load
 * directly. A progress dialog is shown before loading and is dismissed by the WebView client when
 * a page finishes; it shows again whenever the client follows a link.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.Constants;

public class ViewCircularsActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;
    private WebView webView;
    private Toolbar toolbar;
    String reportUrl;
    String schoolLogoUrl;

    /**
     * Keeps navigation inside this WebView and ties the loading dialog to page loads. It reads the
     * dialog field, so that field must be set before any page starts loading.
     */
    private class CircularWebViewClient extends WebViewClient {
        private CircularWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (ViewCircularsActivity.this.loadingDialog.isShowing()) {
                ViewCircularsActivity.this.loadingDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            if (!ViewCircularsActivity.this.loadingDialog.isShowing()) {
                ViewCircularsActivity.this.loadingDialog.show();
            }
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_curricular_activity);
        this.webView = findViewById(R.id.webview);
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle("Circulars");
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewCircularsActivity.this.onBackPressed();
            }
        });
        // The launching intent must carry an "activityReport" string. A missing extras bundle or a
        // missing value throws, either here or at the first contains check below.
        this.reportUrl = getIntent().getExtras().getString("activityReport");
        this.schoolLogoUrl = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE).getString("schoollogoUrl", "");
        // Requests the stored logo at 90x90 px into a hand-written Target. The only callback that
        // does anything is onResourceReady, which puts the drawable on the action bar.
        Glide.with(this).load(this.schoolLogoUrl).apply(new RequestOptions().override(90, 90)).into(new Target<Drawable>() {
            @Override
            public Request getRequest() {
                return null;
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                ViewCircularsActivity.this.getSupportActionBar().setLogo(resource);
            }

            @Override
            public void getSize(SizeReadyCallback cb) {
            }

            @Override
            public void removeCallback(SizeReadyCallback cb) {
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void setRequest(Request request) {
            }
        });
        // The dialog is created and shown before the client is attached and before any load
        // starts, so the client's callbacks never meet a null dialog.
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setMessage("Please wait Loading...");
        this.loadingDialog.show();
        this.webView.setWebViewClient(new CircularWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode makes the page fit the screen width at first, and the
        // zoom controls let the user enlarge it.
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(true);
        // These are plain substring tests, checked in this order, so "pdf" anywhere in the URL
        // wins: ".../pdf/notice.png" opens in the Drive viewer. ".xls" already matches ".xlsx" and
        // ".doc" matches ".docx". A URL that matches none of the tests loads nothing.
        if (this.reportUrl.toString().contains("pdf")) {
            // Uri.encode escapes the document URL, so its own "?", "&" and "/" stay inside the
            // viewer's url parameter.
            this.webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(this.reportUrl));
        } else if (this.reportUrl.toString().contains(".jpg") || this.reportUrl.toString().contains(".jpeg") || this.reportUrl.toString().contains(".png")) {
            this.webView.loadUrl(this.reportUrl);
        } else if (this.reportUrl.toString().contains(".xls") || this.reportUrl.toString().contains(".xlsx")) {
            this.webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(this.reportUrl));
        } else if (this.reportUrl.toString().contains(".doc") || this.reportUrl.toString().contains(".docx")) {
            this.webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(this.reportUrl));
        }
    }
}
