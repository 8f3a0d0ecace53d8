/*
 * Shows a student's unpaid invoices, each with a link to its invoice page. onCreateView only reads
 * the class, section and student detail ids from shared preferences. Loads start from onResume and
 * from setUserVisibleHint once resumed. Each UnpaidFeesTask posts the ids to student_fees_invoices
 * and reads payment_button_setting and the unpaid_invoices array off the UI thread. It builds
 * UnpaidFeeInvoice rows carrying that setting and a derived link, then onPostExecute swaps them
 * into unpaidItems behind a new FeesUnpaidAdapter. loadTasks holds each started task until
 * onDestroyView cancels them.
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
import demo.f1coders.schoolbell.model.UnpaidFeeInvoice;

public class UnpaidFeesFragment extends Fragment {
    demo.f1coders.schoolbell.parser.PrefsStore apiHelper;
    demo.f1coders.schoolbell.parser.NetworkHelper connectionHelper;
    demo.f1coders.schoolbell.adapter.FeesUnpaidAdapter unpaidAdapter;
    ListView feesListView;
    /**
     * Read in onCreateView; onResume always comes later, so loads see these values, passed as
     * class, section, student in that order.
     */
    String classId, sectionId, studentDetailId, changeFeePlan;
    ArrayList<demo.f1coders.schoolbell.model.UnpaidFeeInvoice> unpaidItems;
    /**
     * Finished tasks are kept here too; only onDestroyView empties it, after cancelling each one.
     */
    ArrayList<UnpaidFeesTask> loadTasks = new ArrayList<>();
    /**
     * Shared by every run and reallocated per response, so they hold the last parsed array's
     * values.
     */
    String[] invoiceIds, planTitles, netAmounts, invoiceDates, dueDates, statuses, invoiceStudentDetailIds;
    /**
     * Written on the background thread: the setting once per response, the link once per row; each
     * row keeps the string it had when built, and the field ends with the last row's link.
     */
    String paymentButtonSetting, paymentUrl;

    /**
     * One list serves every load. UnpaidFeesTask replaces its rows in onPostExecute, so reloads
     * replace rows.
     */
    public UnpaidFeesFragment() {
        unpaidItems = new ArrayList<demo.f1coders.schoolbell.model.UnpaidFeeInvoice>();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
            // This is the first load after the view is created; the cast relies on execute
            // returning the task, whose onPreExecute has already created its dialog.
            loadTasks.add((UnpaidFeesTask) new UnpaidFeesTask().execute(classId, sectionId, studentDetailId));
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

    /**
     * Unlike the paid and pending lists, no load starts here. Rows appear only once
     * setUserVisibleHint reports visibility or onResume runs.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fees_choose_unpaid_fragment, container, false);

        apiHelper = new demo.f1coders.schoolbell.parser.PrefsStore(getActivity());
        feesListView = (ListView) baseView.findViewById(R.id.Fees_choose_unpaid);
        connectionHelper = new demo.f1coders.schoolbell.parser.NetworkHelper(getActivity());
        connectionHelper.init();
        final int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        final int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences(demo.f1coders.schoolbell.parser.Constants.prefName, Context.MODE_PRIVATE);
        // Missing entries fall back to the given default, which is sent unchanged.
        studentDetailId = sharedPreferences.getString("Studentdetailid", "");
        classId = sharedPreferences.getString("Studentclassid", "");
        sectionId = sharedPreferences.getString("StudentSectionid", "");
        changeFeePlan = sharedPreferences.getString("ChangeFeePlan", "");

        System.out.println("URL  :: " + studentDetailId + " : " + classId + " : " + sectionId + " : " + changeFeePlan);


        return baseView;
    }

    /**
     * Loads still running when the view goes (rotation, leaving the screen) are cancelled, so
     * their onPostExecute never runs on the gone views, and their dialogs close with the screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (UnpaidFeesTask task : loadTasks) {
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

        // Before resume nothing starts here and onResume does the first load; after that, each
        // visible hint reloads.
        if (isVisibleToUser && isResumed()) {
            if (demo.f1coders.schoolbell.parser.NetworkHelper.isConnected(getActivity())) {
                loadTasks.add((UnpaidFeesTask) new UnpaidFeesTask().execute(classId, sectionId, studentDetailId));
            } else {
                Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the student's invoices off the UI thread and keeps only the unpaid ones plus the
     * payment button setting, then binds them in onPostExecute. The result string is always null.
     */
    class UnpaidFeesTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        /**
         * Owned by one run, so overlapping loads never mix their rows.
         */
        ArrayList<demo.f1coders.schoolbell.model.UnpaidFeeInvoice> rows = new ArrayList<>();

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
                // Any exception from here on is caught below. Rows added before it stay in
                // rows and are shown.
                JSONObject jsonMainObject = new JSONObject(responseData);
                Log.d("STATUS : ", jsonMainObject.getString("Status"));

                // Only an exact "Success" gives rows; otherwise rows stay empty and the list is
                // cleared.
                if (jsonMainObject.getString("Status").equals("Success")) {
                    Log.d("JSON Data  : ", jsonMainObject.getString("Data"));
                    // getString yields a nested object's JSON text, so the reparse below works
                    // either way.
                    String dataString = jsonMainObject.getString("Data");

                    JSONObject jsonObject = new JSONObject(dataString);
                    Log.d("STATUS Unpaid : ", jsonObject.getString("unpaid_invoices"));
                    // Read before the empty check, so a response missing payment_button_setting
                    // throws here and shows no rows even when invoices exist; the same value goes
                    // into every row.
                    paymentButtonSetting = jsonObject.getString("payment_button_setting");
                    System.out.println("Payment Button Setting Value : " + paymentButtonSetting);

                    // A "[]" text skips the array; a non-array value makes optJSONArray return
                    // null and the length call throws into the catch.
                    if (!jsonObject.getString("unpaid_invoices").equals("[]")) {

                        JSONArray dataArray = jsonObject.optJSONArray("unpaid_invoices");
                        invoiceIds = new String[dataArray.length()];
                        planTitles = new String[dataArray.length()];
                        netAmounts = new String[dataArray.length()];
                        invoiceDates = new String[dataArray.length()];
                        dueDates = new String[dataArray.length()];
                        statuses = new String[dataArray.length()];
                        invoiceStudentDetailIds = new String[dataArray.length()];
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
                            invoiceStudentDetailIds[b] = studentDetailId;
                            Log.d("Invoice Number  : ", invoiceIds[b]);

                            // web link to the invoice page, derived from the API base URL
                            paymentUrl = apiHelper.getBaseUrl().replaceAll("api/", "fees_manager/view_student_invoice/");
                            // Appends the student detail id, a slash and the invoice id, e.g. ids
                            // 12 and 45 add "12/45".
                            paymentUrl = paymentUrl + invoiceStudentDetailIds[b] + "/" + invoiceIds[b];

                            System.out.println("New Payment WebLink : " + paymentUrl);
                            UnpaidFeeInvoice tempDataHolder = new UnpaidFeeInvoice(invoiceIds[b], planTitles[b], netAmounts[b], invoiceDates[b], dueDates[b], statuses[b], invoiceStudentDetailIds[b], paymentButtonSetting, paymentUrl);
                            rows.add(tempDataHolder);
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
            // Any exception in these steps is caught and dropped, and the steps after the failing
            // one are skipped.
            try {

                // progressDialog is set, because onPreExecute runs before doInBackground and this
                // runs only after it.
                progressDialog.dismiss();
                // This runs on the UI thread, so the bound list only changes here: each run's
                // rows replace the previous ones.
                unpaidItems.clear();
                unpaidItems.addAll(rows);

                if (getActivity() != null) {
                    unpaidAdapter = new demo.f1coders.schoolbell.adapter.FeesUnpaidAdapter(getActivity(), R.layout.adapter__fees__choose__unpaid, unpaidItems);
                    feesListView.setAdapter(unpaidAdapter);
                }
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable by the user, so it stays up until onPostExecute or onDestroyView
            // dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
