/*
 * Lists the future_invoices entries of a student's fee data. onCreateView reads class, section and
 * student detail ids from shared preferences into fields. Each FutureFeesTask posts them to
 * student_fees_invoices and builds FutureInvoice rows off the UI thread. onPostExecute swaps those
 * rows into futureItems behind a new FeesPlanAdapter. As in the paid list, onCreateView, onResume
 * and a visible hint once resumed each start a load, so the first display runs two and the last to
 * finish wins. loadTasks keeps every started task until onDestroyView cancels them.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.model.FutureInvoice;

public class PendingFeesFragment extends Fragment {
    demo.f1coders.schoolbell.parser.PrefsStore apiHelper;
    demo.f1coders.schoolbell.parser.NetworkHelper connectionHelper;
    demo.f1coders.schoolbell.adapter.FeesPlanAdapter futureAdapter;
    ListView feesListView;
    /**
     * Set from shared preferences in onCreateView, before any load; the first three are passed to
     * each task in class, section, student order.
     */
    String classId, sectionId, studentDetailId, changeFeePlan;
    ArrayList<demo.f1coders.schoolbell.model.FutureInvoice> futureItems;
    /**
     * Grows with each load and is emptied only in onDestroyView, after every task in it has been
     * cancelled.
     */
    ArrayList<FutureFeesTask> loadTasks = new ArrayList<>();
    /**
     * Shared by all runs and reallocated per run to the array length, so they end up holding the
     * last parsed response.
     */
    String[] invoiceIds, planTitles, netAmounts, invoiceDates, dueDates;

    /**
     * The list is created once and reused across loads. Each FutureFeesTask replaces its rows in
     * onPostExecute, so reloads replace rows instead of appending.
     */
    public PendingFeesFragment() {
        futureItems = new ArrayList<demo.f1coders.schoolbell.model.FutureInvoice>();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
            // The cast works because execute returns the same task; onPreExecute has already run
            // by then, so the stored task's progressDialog is set.
            loadTasks.add((FutureFeesTask) new FutureFeesTask().execute(classId, sectionId, studentDetailId));
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fees_choose_pending_fragment, container, false);
        apiHelper = new demo.f1coders.schoolbell.parser.PrefsStore(getActivity());
        feesListView = (ListView) baseView.findViewById(R.id.Fees_choose_future);
        connectionHelper = new demo.f1coders.schoolbell.parser.NetworkHelper(getActivity());
        connectionHelper.init();
        final int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        final int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences(demo.f1coders.schoolbell.parser.Constants.prefName, Context.MODE_PRIVATE);
        // A missing entry falls back to the given default and is sent as is.
        studentDetailId = sharedPreferences.getString("Studentdetailid", "");
        classId = sharedPreferences.getString("Studentclassid", "");
        sectionId = sharedPreferences.getString("StudentSectionid", "");
        changeFeePlan = sharedPreferences.getString("ChangeFeePlan", "");

        System.out.println("URL  :: " + studentDetailId + " : " + classId + " : " + sectionId + " : " + changeFeePlan);


        if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
            // On first display onResume also loads after this, so two requests run; each task
            // keeps its own rows and the later finisher decides the list.
            loadTasks.add((FutureFeesTask) new FutureFeesTask().execute(classId, sectionId, studentDetailId));
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        return baseView;
    }

    /**
     * Loads still running when the view goes (rotation, leaving the screen) are cancelled, so
     * their onPostExecute never runs on the gone views, and their dialogs close with the screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (FutureFeesTask task : loadTasks) {
            task.cancel(true);
            if (task.progressDialog != null && task.progressDialog.isShowing()) {
                task.progressDialog.dismiss();
            }
        }
        loadTasks.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before resume nothing starts here and onResume loads instead; after that, every visible
        // hint reloads.
        if (isVisibleToUser && isResumed()) {
            if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
                loadTasks.add((FutureFeesTask) new FutureFeesTask().execute(classId, sectionId, studentDetailId));
            } else {
                Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the same endpoint as the other fee lists but reads only future_invoices.
     * doInBackground builds rows off the UI thread, and onPostExecute moves them into futureItems
     * on the UI thread. The result string is always null.
     */
    class FutureFeesTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        /**
         * Belongs to one run only, so concurrent or repeated loads cannot interleave their rows.
         */
        ArrayList<demo.f1coders.schoolbell.model.FutureInvoice> rows = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                demo.f1coders.schoolbell.parser.NetworkClient client = new demo.f1coders.schoolbell.parser.NetworkClient();
                String url = apiHelper.getBaseUrl() + "student_fees_invoices";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("class_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", params[2]));
                String responseData = client.fetchUrl(url, 2, nameValuePairs);

                Log.d("feesData", responseData);
                // Any exception from here on, from bad JSON or a missing key, lands in the catch
                // below; rows added before it stay and are shown.
                JSONObject jsonMainObject = new JSONObject(responseData);
                Log.d("STATUS : ", jsonMainObject.getString("Status"));

                // Any status other than an exact "Success" leaves rows empty, so the list is
                // cleared.
                if (jsonMainObject.getString("Status").equals("Success")) {
                    Log.d("JSON Data  : ", jsonMainObject.getString("Data"));
                    // getString returns a nested object's JSON text, so the reparse works for an
                    // object or an encoded string.
                    String dataString = jsonMainObject.getString("Data");

                    JSONObject jsonObject = new JSONObject(dataString);
                    Log.d("STATUS Future : ", jsonObject.getString("future_invoices"));

                    // Compares the array's text to "[]"; a value that is not an array makes
                    // optJSONArray return null, and the length call then throws into the catch.
                    if (!jsonObject.getString("future_invoices").equals("[]")) {

                        JSONArray dataArray = jsonObject.optJSONArray("future_invoices");
                        invoiceIds = new String[dataArray.length()];
                        planTitles = new String[dataArray.length()];
                        netAmounts = new String[dataArray.length()];
                        invoiceDates = new String[dataArray.length()];
                        dueDates = new String[dataArray.length()];
                        for (int b = 0; b < dataArray.length(); b++) {
                            JSONObject data = dataArray.getJSONObject(b);
                            // This first field holds fi_plan_id rather than an invoice id, and the
                            // title is fp_title alone, without the "id-title" form the paid list
                            // builds.
                            invoiceIds[b] = data.getString("fi_plan_id");
                            planTitles[b] = data.getString("fp_title");
                            netAmounts[b] = data.getString("fi_net_amount");
                            invoiceDates[b] = data.getString("fi_invoice_date");
                            // Reads fi_invoice_due_date, a different key from the fi_due_date the
                            // paid list uses.
                            dueDates[b] = data.getString("fi_invoice_due_date");

                            FutureInvoice invoice = new FutureInvoice(invoiceIds[b], planTitles[b], netAmounts[b], invoiceDates[b], dueDates[b]);
                            rows.add(invoice);
                        }

                    }

                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);

            // No null check is needed: onPreExecute sets progressDialog before doInBackground
            // starts, and this runs only after it.
            progressDialog.dismiss();
            // This runs on the UI thread, so the bound list only changes here: each run's rows
            // replace the previous ones.
            futureItems.clear();
            futureItems.addAll(rows);

            if (getActivity() != null) {
                // A fresh adapter wraps the same futureItems list on every run. Nothing is bound
                // when getActivity() returns null.
                futureAdapter = new demo.f1coders.schoolbell.adapter.FeesPlanAdapter(getActivity(), R.layout.adapter_fees_choose_future, futureItems);
                feesListView.setAdapter(futureAdapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable by the user, so it stays until onPostExecute or onDestroyView
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
