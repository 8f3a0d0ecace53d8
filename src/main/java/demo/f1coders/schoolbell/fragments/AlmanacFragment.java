/*
 * Shows the school almanac in a WebView, or a "no data" text when no usable address is stored.
 * onCreateView reads the address from shared preferences and picks one of three routes. An image
 * address is loaded directly. Any other address without "NULL" is wrapped in a Google Docs viewer
 * URL. A "NULL" value shows the text instead. Both load routes call loadPage, which installs a
 * client that keeps navigation inside the view and tracks a progress dialog, then sets display
 * options and starts the load.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.Constants;

public class AlmanacFragment extends Fragment {

    private WebView webView;
    TextView noDataText;

    private void loadPage(String url) {
        // The client is installed before loadUrl, so the first load and every later link both pass
        // through it.
        webView.setWebViewClient(new WebViewClient() {

            // Stays null until the first onLoadResource call made while getActivity() is non-null. The try
            // block in onPageFinished covers the case where it is still null.
            ProgressDialog progressDialog;

            // Loading the URL here and returning true keeps tapped links inside this WebView
            // instead of passing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    // Resetting to null after dismissal lets the next page's onLoadResource build
                    // a new dialog.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The null check makes this run at most once per page, although onLoadResource
                // fires for every resource the page pulls in.
                if (progressDialog == null && getActivity() != null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Loading...");
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport opens the page zoomed out to its full width;
        // the built-in zoom controls then let the user zoom in.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.almanac_fragment, container, false);
        noDataText = (TextView) view.findViewById(R.id.Nodatavalibleid);

        // Mode 0 is MODE_PRIVATE. A missing key yields "", which passes both checks below and
        // reaches the document-viewer branch.
        SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(
                Constants.prefName, 0);
        String almanicurl = prefs.getString("schoolalmanac", "");
        Log.d("Almanicurl","AL:-"+almanicurl);
        // equalsIgnoreCase matches "NULL", "null" or "Null".
        if (!almanicurl.equalsIgnoreCase("NULL")) {
            // These checks are case-sensitive. "a/b.png" loads directly, while "a/b.Jpg" falls
            // through to the document viewer.
            if (almanicurl.contains(".JPEG")
                    || almanicurl.contains(".jpeg")
                    || almanicurl.contains(".jpg")
                    || almanicurl.contains(".PNG")
                    || almanicurl.contains(".png")) {
                // webView is looked up only on a load route, so on the no-data routes it stays
                // null.
                webView = (WebView) view.findViewById(R.id.webView1);
                loadPage(almanicurl);
            } else if (!almanicurl.contains("NULL")) {
                webView = (WebView) view.findViewById(R.id.webView1);
                String url1 = "http://docs.google.com/gview?embedded=true&url=" + almanicurl;
                loadPage(url1);
            }

            else {
                noDataText.setVisibility(View.VISIBLE);
            }
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
