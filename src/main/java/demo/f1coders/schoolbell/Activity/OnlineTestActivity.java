/*
 * Displays the student's online test pages in a WebView and loads the school logo into the
 * toolbar. The page URL is built from the stored base URL and the Base64-encoded student detail
 * id. When page script opens a window, a child WebView is created: links to test registration
 * pages stay in it and all other links go to an outside viewer. File uploads go through a chooser
 * activity, and the pending callback waits in a field until onActivityResult answers it.
 */
package demo.f1coders.schoolbell.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.io.UnsupportedEncodingException;

public class OnlineTestActivity extends AppCompatActivity {
    WebView webView;
    PrefsStore apiHelper;
    public Toolbar toolbar;
    /**
     * Holds the upload callback from onShowFileChooser until onActivityResult answers it for
     * request code 100. Only one callback is pending at a time.
     */
    public ValueCallback<Uri[]> filePathCallbackLollipop;
    /**
     * Single-Uri callback, answered in the below-Lollipop branch of onActivityResult for request
     * code 1.
     */
    private ValueCallback<Uri> filePathCallback;
    String baseUrl, studentDetailId, logoUrl, onlineTestUrl;
    ProgressDialog progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Chooses the branch by platform level: the array callback on Lollipop and above, the
        // single-Uri callback below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and above

            if (requestCode == 100) {
                // Returns early when no upload is pending, for example when a result arrives after
                // the callback was already cleared.
                if (filePathCallbackLollipop == null) return;
                // parseResult turns the result code and intent into a Uri array, or null when the
                // pick was cancelled, so the page's file input always gets an answer.
                filePathCallbackLollipop.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                // Cleared after use so that onShowFileChooser does not later cancel a callback
                // that has already been answered.
                filePathCallbackLollipop = null;
            }
        } else {
            // Below Lollipop

            if (requestCode == 1) {
                if (filePathCallback == null) return;
                // A cancelled pick or a missing intent yields null, which tells the page that no
                // file was chosen.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            } else {
                // On older platforms, any request code other than 1 is reported as a failed
                // upload.
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_test);

        toolbar = findViewById(R.id.toolbar_onlineTest);
        webView = findViewById(R.id.webView_onlineTest);
        apiHelper = new PrefsStore(this);
        // Removes every "api/" from the stored base so the URL points at the web pages. For
        // example, a base ending in "/api/" becomes one ending in "/".
        baseUrl = apiHelper.getBaseUrl().replaceAll("api/", "");
        SharedPreferences shared = getApplicationContext().getSharedPreferences(Constants.prefName, MODE_PRIVATE);
        logoUrl = (shared.getString("schoollogoUrl", ""));
        // Reads as an empty string when no student id is stored, and that empty value is then
        // encoded into the URL.
        studentDetailId = shared.getString("Studentdetailid", "");
        System.out.println("Online Test Student Detail ID :- " + studentDetailId);
        try {
            // The student id is passed Base64-encoded in the URL path
            byte[] data = studentDetailId.getBytes("UTF-8");
            // Base64.DEFAULT ends the output with a line break, and that text goes directly into
            // the URL path.
            String encodedStudentDetailId = Base64.encodeToString(data, Base64.DEFAULT);
            System.out.println("Encoded Student Detail ID :- " + encodedStudentDetailId);
            // Assigned only inside the try, so it stays null if encoding throws.
            onlineTestUrl = baseUrl+"Online_test_registration/my_list/"+ encodedStudentDetailId;
            System.out.println("Final Online Test URL :- " + onlineTestUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        toolbar.setTitle(" Online Test");
        setSupportActionBar(toolbar);

        // Puts the downloaded logo in the action bar and turns on the up arrow. If the load fails,
        // the empty callbacks leave the bar with only its title.
        final Target listener = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                BitmapDrawable logo = new BitmapDrawable(getResources(), bitmap);
                OnlineTestActivity.this.getSupportActionBar().setLogo(logo);
                OnlineTestActivity.this.getSupportActionBar().setDisplayUseLogoEnabled(true);
                OnlineTestActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        RequestCreator creator = Picasso.get().load(logoUrl);
        // The logo is scaled to 70 by 70 pixels before it reaches the listener.
        creator.resize(70, 70);
        creator.into(listener);

        // This client is later replaced by the one set after the chrome client, which dismisses
        // the loading dialog.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        // Lets a page served over HTTPS load resources over HTTP.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Together with setSupportMultipleWindows, this lets page script request new windows,
        // which are handled in onCreateWindow below.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // onCreate runs on the main thread, so page callbacks arrive only after it returns and the
        // dialog and clients are in place.
        webView.loadUrl(onlineTestUrl);

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage("Loading");
        // Not cancellable, so the dialog stays up until onPageFinished dismisses it.
        progressDialog.setCancelable(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // Each requested window gets a new WebView added inside the calling view. Passing
                // it through the WebViewTransport and sending resultMsg lets the new window load
                // into it, and returning true reports that a window was created.
                final WebView newWebView = new WebView(OnlineTestActivity.this);
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setSupportMultipleWindows(true);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        System.out.println("Open Second URL in Online Test :- " + url);
                        // URLs containing "Online_test_registration" load in the child view. Any
                        // other URL opens with ACTION_VIEW in another app, and returning true
                        // stops the child from loading it.
                        if(url.contains("Online_test_registration")) {
                            view.loadUrl(url);
                            return false;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    }
                });

                return true;
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {

                // Double check that we don't have any existing callbacks
                if (filePathCallbackLollipop != null) {
                    // An earlier request that was never answered would leave the page waiting, so
                    // it is cancelled with null before the new callback is stored.
                    filePathCallbackLollipop.onReceiveValue(null);
                    filePathCallbackLollipop = null;
                }

                filePathCallbackLollipop = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                // Widens the MIME type to any file, replacing the accept types given by the page.
                intent.setType("*/*");

                try {
                    // Request code 100 matches the Lollipop branch in onActivityResult.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    // With no chooser app available, the callback is dropped and false is
                    // returned, so WebView treats the file request as not handled.
                    filePathCallbackLollipop = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url)
            {

                // Runs for every finished page, including later navigations. Dismissing a dialog
                // that is no longer showing has no effect.
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the bar shows only the logo, title and up
        // arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //Fonction sur OptionMenu
        // Any selected item, including the up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item); //Pour gérer le clic
    }
}
