/*
 * Fragment that loads the stored student's grooming_report page of the school's web portal into
 * the almanac_fragment layout's WebView, with JavaScript on.
 */
package demo.f1coders.schoolbell.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.PrefsStore;

/**
 * The student's grooming report page of the school's web portal (base URL without "api/"), shown
 * in the main frame like the almanac.
 */
public class GroomingReportFragment extends Fragment {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.almanac_fragment, container, false);
        // Studentdetailid is read from the app's private preferences file named by
        // Constants.prefName.
        SharedPreferences shared = getActivity().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
        // Removing "api/" turns the stored API base into the portal root.
        String baseUrl = new PrefsStore(getActivity()).getBaseUrl().replaceAll("api/", "");
        WebView webView = view.findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Without a saved Studentdetailid the URL ends in "grooming_report/".
        webView.loadUrl(baseUrl + "grooming_report/" + shared.getString("Studentdetailid", ""));
        return view;
    }
}
