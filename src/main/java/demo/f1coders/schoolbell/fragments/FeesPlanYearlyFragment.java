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

import org.json.JSONObject;

/**
 * The yearly fee plan tab of FeePlan_Change, in the manner of QuarterlyFeesFragment: shows the
 * plan's "Yearly" summary and criteria and hands its fee and plan ids on to InvoiceActivity.
 */
public class FeesPlanYearlyFragment extends Fragment {
    ListView planList;
    LinearLayout planLayout;
    TextView noDataText;
    String installments, invoiceDate, dueDate, discount, penalty, total;
    TextView installmentsView, invoiceDateView, dueDateView, discountView, penaltyView, totalAmountView;
    ArrayList<KeyValue2> feeItems = new ArrayList<>();
    String classId, sectionId, studentDetailId, changeFeePlan, feeId, planId;
    PrefsStore apiConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fees_plan_quarterly_fragment, container, false);
        apiConfig = new PrefsStore(getActivity());
        new NetworkHelper(getActivity()).init();
        planLayout = itemView.findViewById(R.id.Planlayoutid);
        noDataText = itemView.findViewById(R.id.Nodatavalibleid);
        planList = itemView.findViewById(R.id.list);
        SharedPreferences sharedPref = getActivity().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE);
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

        Button submitButton = itemView.findViewById(R.id.submitid);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(Constants.prefName, getActivity().MODE_PRIVATE).edit();
                editor.putString("newshearfeeid", feeId);
                editor.putString("newshearplanid", planId);
                editor.putString("newshearplanName", "Yearly Plan");
                editor.putString("newshearflag", "one");
                editor.apply();
                Intent intent = new Intent(getActivity(), InvoiceActivity.class);
                intent.putExtra("feeid", feeId);
                intent.putExtra("planid", planId);
                intent.putExtra("planName", "Yearly Plan");
                startActivity(intent);
            }
        });

        if (NetworkHelper.isConnected(getActivity())) {
            new YearlyFeeTask().execute(classId, sectionId, studentDetailId, changeFeePlan);
        } else {
            Toast.makeText(getActivity(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }
        return itemView;
    }

    /**
     * One student_fees request fills both the criteria list and the summary of the "Yearly" plan.
     */
    class YearlyFeeTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            feeItems.clear();
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading..");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("class_id", arg[0]));
                nameValuePairs.add(new BasicNameValuePair("section_id", arg[1]));
                nameValuePairs.add(new BasicNameValuePair("student_details_id", arg[2]));
                nameValuePairs.add(new BasicNameValuePair("change_fee_plan", arg[3]));
                String outcome = new NetworkClient().fetchUrl(apiConfig.getBaseUrl() + "student_fees", 2, nameValuePairs);

                feeItems = new SchoolDataParser().parseYearlyFees(outcome);

                JSONObject feeData = new JSONObject(outcome).getJSONObject("Data").getJSONArray("fees")
                        .getJSONObject(0).getJSONObject("Yearly");
                feeId = feeData.getString("fee_pk_id");
                planId = feeData.getString("fee_fk_plan_id");
                installments = feeData.getString("number_of_installment");
                invoiceDate = feeData.getString("fee_invoice_date");
                dueDate = feeData.getString("fee_due_date");
                discount = feeData.getString("fee_discount");
                penalty = feeData.getString("fee_penaulty");
                total = feeData.getString("fee_total");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            installmentsView.setText(installments);
            invoiceDateView.setText(invoiceDate);
            dueDateView.setText(dueDate);
            discountView.setText("\u20B9 " + discount);
            penaltyView.setText("\u20B9 " + penalty);
            totalAmountView.setText("\u20B9 " + total);

            if (getActivity() != null) {
                planList.setAdapter(new PaymentMethodAdapter2(getActivity(), R.layout.row_servey_question_list, feeItems));
            }
            if (feeItems.isEmpty()) {
                noDataText.setVisibility(View.VISIBLE);
                planLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
