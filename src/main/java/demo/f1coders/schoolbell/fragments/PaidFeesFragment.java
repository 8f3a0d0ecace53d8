/*
 * Shows a student's paid fee invoices in a list. onCreateView reads the class, section and student
 * detail ids from shared preferences into fields. Each PaidFeesTask sends those ids to the
 * student_fees_invoices endpoint and turns the paid_invoices array into FeeInvoice rows off the UI
 * thread. It then swaps the rows into paidItems and binds a new adapter. Loads start from
 * onCreateView, from onResume, and from setUserVisibleHint once the fragment is resumed, so the
 * first display starts two loads and whichever finishes last decides the rows. Every started task
 * stays in loadTasks until onDestroyView cancels it and closes its dialog.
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
import demo.f1coders.schoolbell.model.FeeInvoice;

public class PaidFeesFragment extends Fragment {
    demo.f1coders.schoolbell.parser.PrefsStore apiHelper;
    demo.f1coders.schoolbell.parser.NetworkHelper connectionHelper;
    demo.f1coders.schoolbell.adapter.FeesPaidAdapter paidAdapter;
    ListView feesListView;
    /**
     * Filled from shared preferences in onCreateView; every load starts after that and passes the
     * first three, in this order, as the task parameters.
     */
    String classId, sectionId, studentDetailId, changeFeePlan;
    ArrayList<demo.f1coders.schoolbell.model.FeeInvoice> paidItems;
    /**
     * Every task this fragment starts, in start order; finished tasks are not removed, they stay
     * until onDestroyView cancels them (no effect once done) and clears the list.
     */
    ArrayList<PaidFeesTask> loadTasks = new ArrayList<>();
    /**
     * Scratch arrays shared by all tasks; each run reallocates them at the length of its invoice
     * array and fills index b next to the row it builds, so after a run they hold only that run's
     * values.
     */
    String[] invoiceIds, planTitles, netAmounts, invoiceDates, dueDates, statuses, invoiceStudentDetailIds, paymentDates;

    /**
     * The list is created once per fragment and reused by every load. Each PaidFeesTask replaces
     * its rows in onPostExecute, so a reload replaces the rows rather than appending to them.
     */
    public PaidFeesFragment() {
        paidItems = new ArrayList<demo.f1coders.schoolbell.model.FeeInvoice>();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
            // execute returns the task itself, hence the cast; it also runs onPreExecute on this
            // thread before returning, so the stored task already has its progressDialog when
            // onDestroyView checks it.
            loadTasks.add((PaidFeesTask) new PaidFeesTask().execute(classId, sectionId, studentDetailId));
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
        View baseView = inflater.inflate(R.layout.fees_choose_paid_fragment, container, false);
        feesListView = (ListView) baseView.findViewById(R.id.Fees_choose_paid);

        apiHelper = new demo.f1coders.schoolbell.parser.PrefsStore(getActivity());
        connectionHelper = new demo.f1coders.schoolbell.parser.NetworkHelper(getActivity());
        connectionHelper.init();
        final int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        final int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences(demo.f1coders.schoolbell.parser.Constants.prefName, Context.MODE_PRIVATE);
        // A missing entry yields the given default, which is then sent unchanged; these fields
        // must be set before any task starts, which holds because onResume and the resumed check
        // in setUserVisibleHint both come after onCreateView.
        studentDetailId = sharedPreferences.getString("Studentdetailid", "");
        classId = sharedPreferences.getString("Studentclassid", "");
        sectionId = sharedPreferences.getString("StudentSectionid", "");
        changeFeePlan = sharedPreferences.getString("ChangeFeePlan", "");

        System.out.println("URL  :: " + studentDetailId + " : " + classId + " : " + sectionId + " : " + changeFeePlan);


        if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
            // onResume follows this on first display, so two tasks start; each fills its own rows,
            // so their results never mix, and the one finishing later replaces the earlier one's
            // rows.
            loadTasks.add((PaidFeesTask) new PaidFeesTask().execute(classId, sectionId, studentDetailId));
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
        for (PaidFeesTask task : loadTasks) {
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

        // If the hint arrives before the fragment is resumed, nothing starts here and onResume
        // does the load; once resumed, each visible hint starts a fresh load.
        if (isVisibleToUser && isResumed()) {
            if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
                loadTasks.add((PaidFeesTask) new PaidFeesTask().execute(classId, sectionId, studentDetailId));
            } else {
                Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches paid invoices off the UI thread into rows, then moves them into paidItems and binds
     * them to the list view.
     * The result string is always null.
     */
    class PaidFeesTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        /**
         * Per-task results, written only on the background thread and read in onPostExecute after
         * it ends, so a run's partial rows never reach paidItems while it is still parsing.
         */
        ArrayList<demo.f1coders.schoolbell.model.FeeInvoice> rows = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            try {
                demo.f1coders.schoolbell.parser.NetworkClient client = new demo.f1coders.schoolbell.parser.NetworkClient();
                String url = apiHelper.getBaseUrl() + "student_fees_invoices";
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                // The three pairs map params in execute order: class, section, then student detail
                // id.
                nameValuePairs.add(new BasicNameValuePair("class_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", params[2]));
                String responseData = client.fetchUrl(url, 2, nameValuePairs);
                Log.d("feesData", responseData);
                // From here on, any exception (network, malformed JSON, a missing key) lands in
                // the catch below. Rows added before it stay in rows and are still shown.
                JSONObject jsonMainObject = new JSONObject(responseData);
                Log.d("STATUS : ", jsonMainObject.getString("Status"));

                // Only an exact, case-sensitive "Success" produces rows; any other status leaves
                // rows empty, and onPostExecute then clears the shown list.
                if (jsonMainObject.getString("Status").equals("Success")) {
                    Log.d("JSON Data  : ", jsonMainObject.getString("Data"));
                    // getString turns a nested object into its JSON text, so Data parses the same
                    // whether it arrives as an object or as a JSON-encoded string.
                    String dataString = jsonMainObject.getString("Data");

                    JSONObject jsonObject = new JSONObject(dataString);
                    Log.d("STATUS Unpaid : ", jsonObject.getString("paid_invoices"));

                    // The array's text is compared with "[]", so an empty array skips the
                    // allocation; a key holding a non-array makes optJSONArray return null and the
                    // length call below throws, ending the parse with no rows.
                    if (!jsonObject.getString("paid_invoices").equals("[]")) {
                        JSONArray dataArray = jsonObject.optJSONArray("paid_invoices");
                        invoiceIds = new String[dataArray.length()];
                        planTitles = new String[dataArray.length()];
                        netAmounts = new String[dataArray.length()];
                        invoiceDates = new String[dataArray.length()];
                        dueDates = new String[dataArray.length()];
                        statuses = new String[dataArray.length()];
                        invoiceStudentDetailIds = new String[dataArray.length()];
                        paymentDates = new String[dataArray.length()];
                        for (int b = 0; b < dataArray.length(); b++) {
                            JSONObject data = dataArray.getJSONObject(b);
                            invoiceIds[b] = data.getString("fee_invoice_id");
                            // Plan id and title joined by a dash, e.g. plan 3 titled Term 1 gives
                            // "3-Term 1".
                            planTitles[b] = data.getString("fi_plan_id") + "-" + data.getString("fp_title");
                            netAmounts[b] = data.getString("fi_net_amount");
                            invoiceDates[b] = data.getString("fi_invoice_date");
                            dueDates[b] = data.getString("fi_due_date");
                            statuses[b] = data.getString("fi_status");
                            paymentDates[b] = data.getString("fi_payment_date");
                            // Each row carries the fragment's studentDetailId, the same value sent
                            // as student_details_id.
                            invoiceStudentDetailIds[b] = studentDetailId;
                            Log.d("Invoice Number  : ", invoiceIds[b]);

                            FeeInvoice invoice = new FeeInvoice(invoiceIds[b], planTitles[b], netAmounts[b], invoiceDates[b], dueDates[b], statuses[b], paymentDates[b], invoiceStudentDetailIds[b]);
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


            // The dialog closes before the rows bind; the null and showing check makes a second
            // dismiss a no-op if it is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // This runs on the UI thread, so the bound list only changes here: each run's rows
            // replace the previous ones.
            paidItems.clear();
            paidItems.addAll(rows);
            // A new adapter is built each run over the same paidItems list. When getActivity() returns null
            // the list view is left as it was.
            if (getActivity() != null) {
                paidAdapter = new demo.f1coders.schoolbell.adapter.FeesPaidAdapter(getActivity(), R.layout.adapter__fees__choose__paid, paidItems);
                feesListView.setAdapter(paidAdapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity as context; setCancelable(false) keeps the back key from closing
            // it, so it stays up until onPostExecute or onDestroyView dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
