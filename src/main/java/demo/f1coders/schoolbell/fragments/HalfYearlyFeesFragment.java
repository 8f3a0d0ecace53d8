/*
 * Loads and shows the half-yearly fee plan for the student saved in shared preferences, then hands
 * the chosen plan on to InvoiceActivity. onCreateView reads the class, section, student-detail and
 * change-fee-plan values from preferences. When a connection is found, it starts HalfYearlyFeeTask
 * with them. The task posts them to student_fees and fills feeItems through SchoolDataParser. It
 * takes the plan fields from the "Half Yearly" object of the reply, and onPostExecute writes them
 * into the views or switches to the no-data view. The submit button acts only once the task has
 * set feeId and planId, and onDestroyView stops a task that outlives its views.
 */
package demo.f1coders.schoolbell.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import demo.f1coders.schoolbell.Activity.InvoiceActivity;
import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.PaymentMethodAdapter2;
import demo.f1coders.schoolbell.model.KeyValue2;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;
import demo.f1coders.schoolbell.parser.SchoolDataParser;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HalfYearlyFeesFragment extends Fragment {
    TextView noDataText;
    ListView planList;
    TextView installmentsView, invoiceDateView, dueDateView, discountView, penaltyView, totalAmountView;
    /**
     * Row data for planList. onPreExecute clears it on the UI thread, and doInBackground replaces
     * it with the parser's list on the worker thread. onPostExecute then hands it to the adapter
     * and tests it for emptiness.
     */
    ArrayList<KeyValue2> feeItems = new ArrayList<>();
    Button submitButton;
    /**
     * Plan values from the reply. Each stays null until its getString in doInBackground succeeds.
     * feeId and planId also decide whether the submit button does anything.
     */
    String installments, invoiceDate, dueDate, discount, penalty, totalAmount,
            feeId, planId;
    NetworkHelper connectivityHelper;
    LinearLayout planLayout;
    /**
     * Request parameters for student_fees, read once per view. A missing preference key yields "",
     * and that empty string is sent unchanged.
     */
    String classId, sectionId, studentDetailId, changeFeePlan;
    PrefsStore apiConfig;
    /**
     * Kept so onDestroyView can cancel it. It stays null when no connection was found in
     * onCreateView.
     */
    HalfYearlyFeeTask feeTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindowManager().getDefaultDisplay().getWidth();
        getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fees_plan_half_yearly_fragment, container, false);
        apiConfig = new PrefsStore(getActivity());
        connectivityHelper = new NetworkHelper(getActivity());
        connectivityHelper.init();

        planLayout = itemView.findViewById(R.id.Planlayoutid);
        planList = (ListView) itemView.findViewById(R.id.list);
        noDataText = itemView.findViewById(R.id.Nodatavalibleid);
        submitButton = itemView.findViewById(R.id.submitid);
        // All four values come from the Constants.prefName file, the same file the submit handler
        // later writes into.
        SharedPreferences sharedPref = getActivity().getApplicationContext().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
        classId = sharedPref.getString("Studentclassid", "");
        sectionId = sharedPref.getString("StudentSectionid", "");
        studentDetailId = sharedPref.getString("Studentdetailid", "");
        changeFeePlan = sharedPref.getString("ChangeFeePlan", "");
        installmentsView = itemView.findViewById(R.id.numberofinstollmentid);
        invoiceDateView = itemView.findViewById(R.id.invicedateid);
        dueDateView = itemView.findViewById(R.id.duedateid);
        discountView = itemView.findViewById(R.id.discountid);
        penaltyView = itemView.findViewById(R.id.penoltyid);
        totalAmountView = itemView.findViewById(R.id.totalamountid);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // feeId and planId stay null until the background load assigns them, so a tap
                // before then only asks for a connection and stores and passes nothing.
                if (feeId == null || planId == null) {
                    Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The same fee id, plan id and fixed plan name go both into preferences and into
                // the intent extras below. "newshearflag" is set to the fixed value "one".
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE).edit();
                editor.putString("newshearfeeid", feeId);
                editor.putString("newshearplanid", planId);
                editor.putString("newshearplanName", "Half Yearly Plan");
                editor.putString("newshearflag", "one");
                editor.apply();
                Intent intent = new Intent(getActivity(), InvoiceActivity.class);
                intent.putExtra("feeid", feeId);
                intent.putExtra("planid", planId);
                intent.putExtra("planName", "Half Yearly Plan");
                startActivity(intent);
            }
        });

        // Only a connected start creates the task. Offline, the views keep their layout contents
        // and feeId stays null, so the submit button only repeats the toast.
        if (NetworkHelper.isConnected(getActivity())) {
            feeTask = new HalfYearlyFeeTask();
            feeTask.execute(classId, sectionId, studentDetailId, changeFeePlan);
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        return itemView;
    }

    /**
     * A load still running when the view goes (rotation, leaving the screen) is cancelled, so its
     * onPostExecute never runs on the gone views, and its dialog is closed with the screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (feeTask != null) {
            feeTask.cancel(true);
            if (feeTask.progressDialog != null && feeTask.progressDialog.isShowing()) {
                feeTask.progressDialog.dismiss();
            }
        }
    }

    /**
     * Chooses, in onPostExecute, between keeping the plan layout and showing the no-data text. It
     * is true when the list holds at least one row.
     */
    public boolean hasItems(ArrayList item) {
        return !item.isEmpty();
    }

    /**
     * One student_fees load in three steps: onPreExecute on the UI thread clears the list and
     * shows the dialog, doInBackground fetches and parses, and onPostExecute fills the views. Its
     * four arguments must be class id, section id, student detail id and change-fee-plan, in that
     * order.
     */
    class HalfYearlyFeeTask extends AsyncTask<String, Integer, String> {
        /**
         * Created in onPreExecute and read by onDestroyView to close a dialog that is still open.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... arg) {
            try {
                NetworkClient networkClient = new NetworkClient();
                String subUrl = "student_fees";
                String url = apiConfig.getBaseUrl() + subUrl;
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

                // The arg indices follow the execute call in onCreateView. Reordering either side
                // sends values under the wrong keys.
                nameValuePairs.add(new BasicNameValuePair("class_id", arg[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", arg[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", arg[2]));
                nameValuePairs.add(new BasicNameValuePair("change_fee_plan", arg[3]));

                // The raw reply is read twice: once by SchoolDataParser for the list rows, and
                // once below for the single plan object.
                String outcome = networkClient.fetchUrl(url, 2, nameValuePairs);
                SchoolDataParser parser = new SchoolDataParser();
                feeItems = parser.parseHalfYearlyFees(outcome);

                // Expected shape: {"Data":{"fees":[{"Half Yearly":{...}}]}}. Only the first
                // element of fees is read. An empty array or any missing key throws a
                // JSONException into the catch.
                JSONObject json = new JSONObject(outcome);
                JSONArray feeList = json.getJSONObject("Data").getJSONArray("fees");
                JSONObject feeData = feeList.getJSONObject(0).getJSONObject("Half Yearly");
                feeId = feeData.getString("fee_pk_id");
                planId = feeData.getString("fee_fk_plan_id");
                installments = feeData.getString("number_of_installment");
                invoiceDate = feeData.getString("fee_invoice_date");
                dueDate = feeData.getString("fee_due_date");
                discount = feeData.getString("fee_discount");
                penalty = feeData.getString("fee_penaulty");
                totalAmount = feeData.getString("fee_total");


            } catch (Exception e) {
                // Any failure empties the fee list, so onPostExecute shows the no-data view instead
                // of the plan's null or old values and its submit button.
                e.printStackTrace();
                feeItems.clear();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // progressDialog is set here, because AsyncTask runs onPreExecute before onPostExecute
            // on the same task.
            progressDialog.dismiss();
            installmentsView.setText(installments);
            invoiceDateView.setText(invoiceDate);
            dueDateView.setText(dueDate);
            // Amounts get a rupee sign and a space. For example, a fee_discount of "50" is shown
            // as "₹ 50".
            discountView.setText("\u20B9 " + discount);
            penaltyView.setText("\u20B9 " + penalty);
            totalAmountView.setText("\u20B9 " + totalAmount);

            // Only the adapter is guarded against a fragment that has no activity; the text views
            // above are set either way.
            if (getActivity() != null) {
                PaymentMethodAdapter2 adapter = new PaymentMethodAdapter2(getActivity(), R.layout.row_servey_question_list, feeItems);
                planList.setAdapter(adapter);
            }
            // planLayout becomes INVISIBLE, so it keeps its space in the layout. Nothing in this
            // class turns these two views back, so the plan shows again only in a newly inflated
            // view.
            if (!hasItems(feeItems)) {
                noDataText.setVisibility(View.VISIBLE);
                planLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Clearing on the UI thread before doInBackground starts drops the old rows, even if
            // the parser call then fails.
            feeItems.clear();
            super.onPreExecute();
            // The dialog needs getActivity(), so the task must be started while the fragment is
            // attached, as onCreateView does.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }
    }
}
