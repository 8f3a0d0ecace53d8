/*
 * Opens an extra-curricular activity report in a WebView, under an "Extra curricular" toolbar with
 * a white "Activity report" subtitle and an up arrow that acts as back. The report URL comes from
 * the launching intent's "activityReport" extra. Substring tests on that URL send PDFs and office
 * files to Google's online viewers and load images directly. A progress dialog appears before the
 * first load and whenever a link is followed, and it is dismissed each time a page finishes.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.ProgressDialog;
import android.graphics.Color;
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

public class ViewCurricularActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;
    private WebView webView;
    private Toolbar toolbar;
    String reportUrl;
    String schoolLogoUrl;

    /**
     * Routes every link back into this WebView and shows or hides the shared loading dialog around
     * each load. It depends on loadingDialog having been created before it is attached.
     */
    private class CurricularWebViewClient extends WebViewClient {
        private CurricularWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (ViewCurricularActivity.this.loadingDialog.isShowing()) {
                ViewCurricularActivity.this.loadingDialog.dismiss();
            }
        }

        /**
         * Returning true after calling loadUrl keeps the navigation here and stops the platform
         * from opening another app. The dialog shows again, and onPageFinished clears it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            if (!ViewCurricularActivity.this.loadingDialog.isShowing()) {
                ViewCurricularActivity.this.loadingDialog.show();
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
        this.toolbar.setTitle("Extra curricular");
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewCurricularActivity.this.onBackPressed();
            }
        });
        this.toolbar.setSubtitle("Activity report");
        // Color.parseColor turns "#ffffff" into opaque white for the subtitle text.
        this.toolbar.setSubtitleTextColor(Color.parseColor("#ffffff"));
        // The caller must put an "activityReport" string into the intent. Without an extras bundle
        // or without that value, this line or the first contains test throws.
        this.reportUrl = getIntent().getExtras().getString("activityReport");
        this.schoolLogoUrl = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE).getString("schoollogoUrl", "");
        // The stored school logo is requested at 90x90 px. Of this Target's callbacks, only
        // onResourceReady acts, and it sets the drawable as the action bar logo.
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
                ViewCurricularActivity.this.getSupportActionBar().setLogo(resource);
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
        // The dialog is shown before the client is attached and before loading starts, so
        // onPageFinished and shouldOverrideUrlLoading always find a dialog to check.
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setMessage("Please wait Loading...");
        this.loadingDialog.show();
        this.webView.setWebViewClient(new CurricularWebViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode combined with a wide viewport first shows the whole page width; the
        // built-in and on-screen zoom controls then allow zooming in.
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(true);
        // The tests run in order on the whole URL text. "pdf" anywhere wins, so ".../pdf/plan.jpg"
        // goes to the Drive viewer. ".xls" also catches ".xlsx", and ".doc" catches ".docx". A URL
        // matching no test leaves the WebView empty.
        if (this.reportUrl.toString().contains("pdf")) {
            // The report URL is percent-encoded with Uri.encode, so its own query characters do
            // not break the viewer's url parameter.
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
