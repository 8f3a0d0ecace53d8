/*
 * Shows one fee invoice for a student and lets the user start paying it. onCreate reads the
 * student detail id and school logo from shared preferences and the invoice number and a status
 * flag from the launching intent, then runs InvoiceFetchTask. The task posts those values plus a
 * payment mode to the view_invoice_new endpoint and parses the first main_fees entry into the
 * activity's string fields and a list of fee rows. Its onPostExecute fills the text views, shows
 * or hides the pay controls and saves invoice totals under pref_Invoice. Picking a payment type
 * refetches with that mode, and Pay asks the payment service for an order id before handing the
 * invoice fields to WebViewActivity.
 */
package demo.f1coders.schoolbell.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import demo.f1coders.schoolbell.R;
import demo.f1coders.schoolbell.adapter.InvoiceFeeAdapter;
import demo.f1coders.schoolbell.api.ApiClient;
import demo.f1coders.schoolbell.api.SchoolApi;
import demo.f1coders.schoolbell.ccavenue.FormUtils;
import demo.f1coders.schoolbell.ccavenue.WebViewActivity;
import demo.f1coders.schoolbell.model.Contact;
import demo.f1coders.schoolbell.model.TitleHolder;
import demo.f1coders.schoolbell.parser.Constants;
import demo.f1coders.schoolbell.parser.NetworkClient;
import demo.f1coders.schoolbell.parser.NetworkHelper;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Most string fields here are shared between InvoiceFetchTask, which writes them on a worker
 * thread, and onPostExecute and startPayment, which read them on the UI thread afterwards.
 */
public class view_Invoice_detalis extends AppCompatActivity {


    /**
     * The first two are sent with every fetch; the flag comes from the "Value" extra and is only
     * used in onCreate to decide whether the payment types start hidden.
     */
    String studentDetailId, invoiceNumber, invoiceStatusFlag;

    private Toolbar toolbar;


    PrefsStore apiConfig;
    TextView planView, studentNameView, admissionNoView, classSectionView, invoiceNoView, invoiceDateView, generatedDateView, dueDateView, paymentStatusView, grossFeesView, concessionView, waiverView, netFeesView, internetChargesView, netPayableView, totalPaidView, outstandingView, internetChargesTitleView, outstandingTitleView;
    /**
     * Filled by doInBackground from the response. A fetch that fails before reaching a field
     * leaves that field as it was, so these keep the values of the most recent parse.
     */
    String planTitle, studentName, admissionNo, sectionId, invoiceId, invoiceDate, generatedDate, dueDate, paymentStatus, grossAmount, netAmount, netPayableAmount, outstandingAmount, internetCharges, amountPaid, studentContact, schoolName, schoolAdmissionNo, prefStudentName, studentClass, studentSection;
    /**
     * paymentOption holds "1", "2" or "3". It is sent as payment_mode on each fetch, and
     * startPayment maps it to the gateway's payment_option.
     */
    String schoolId, studentAdmissionNo, guardianEmail, studentAddress, transactionId, schoolLogoUrl, generatedDateTime, paymentOption;
    private RadioGroup paymentTypeGroup;
    ExpandedListView feeListView;

    /**
     * Backs the fee list adapter; its contents are replaced after every fetch.
     */
    ArrayList<Contact> feeItems = new ArrayList<Contact>();
    InvoiceFeeAdapter feeAdapter;
    Button payButton;

    NetworkHelper networkUtil;
    SharedPreferences prefs;

    /**
     * Static reference to the most recently created instance, set in onCreate and kept until
     * another instance replaces it.
     */
    public static Activity currentActivity;


    /**
     * Holds in_generated_date split on spaces; only the first piece is shown, so a value made of a
     * date and a time separated by a space displays the date alone.
     */
    String[] dateParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_invoice_information);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        currentActivity = view_Invoice_detalis.this;


        paymentTypeGroup = (RadioGroup) findViewById(R.id.radioOrderType);
        RadioButton radio_credit = (RadioButton) findViewById(R.id.radioCredit);
        RadioButton radio_debit = (RadioButton) findViewById(R.id.radioDebit);
        RadioButton radio_netbanking = (RadioButton) findViewById(R.id.radioInternetBanking);

        //From Preference Store API
        apiConfig = new PrefsStore(this);
        // Same preference file as the one read below; onPostExecute reads class and section from
        // it.
        prefs = getApplicationContext().getApplicationContext().getSharedPreferences(Constants.prefName, getApplicationContext().MODE_PRIVATE);

        String hostname = getResources().getString(R.string.hostname);
        networkUtil = new NetworkHelper(getApplicationContext());
        networkUtil.refresh();

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();


        /* SharedPreferences initialization */

        SharedPreferences getprefs = getApplicationContext().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        schoolLogoUrl = getprefs.getString("schoollogoUrl", "");
        studentDetailId = getprefs.getString("Studentdetailid", "");
        // The launching intent must carry both the "Invoice_Number" and the "Value" extras, since
        // the prints below call toString on them.
        invoiceNumber = getIntent().getStringExtra("Invoice_Number");
        invoiceStatusFlag = getIntent().getStringExtra("Value");


        System.out.println("Invoice Student Detail ID : " + studentDetailId.toString());
        System.out.println("Invoice Number : " + invoiceNumber.toString());
        System.out.println("Invoice Value : " + invoiceStatusFlag.toString());

        planView = (TextView) findViewById(R.id.textView_single_invoice_information_Plan);
        studentNameView = (TextView) findViewById(R.id.textView_single_invoice_information_StudentName);
        admissionNoView = (TextView) findViewById(R.id.textView_single_invoice_information_AdmissionNo);
        classSectionView = (TextView) findViewById(R.id.textView_single_invoice_information_ClassSection);
        invoiceNoView = (TextView) findViewById(R.id.textView_single_invoice_information_InvoiceNo);
        invoiceDateView = (TextView) findViewById(R.id.textView_single_invoice_information_InvoiceDate);
        generatedDateView = (TextView) findViewById(R.id.textView_single_invoice_information_InvoiceGeneratedDate);
        dueDateView = (TextView) findViewById(R.id.textView_single_invoice_information_DueDate);
        paymentStatusView = (TextView) findViewById(R.id.textView_single_invoice_information_PaymentStatus);
        grossFeesView = (TextView) findViewById(R.id.textView_single_invoice_information_GrossFees);
        concessionView = (TextView) findViewById(R.id.textView_single_invoice_information_Concession);
        waiverView = (TextView) findViewById(R.id.textView_single_invoice_information_Waiver);
        netFeesView = (TextView) findViewById(R.id.textView_single_invoice_information_NetFees);
        internetChargesView = (TextView) findViewById(R.id.textView_single_invoice_information_InternetCharges);
        netPayableView = (TextView) findViewById(R.id.textView_single_invoice_information_NetPayable);
        totalPaidView = (TextView) findViewById(R.id.textView_single_invoice_information_TotalAmountPaid);
        outstandingView = (TextView) findViewById(R.id.textView_single_invoice_information_TotalOutstading);
        internetChargesTitleView = (TextView) findViewById(R.id.textView_single_invoice_information_InternetCharges_title);
        outstandingTitleView = (TextView) findViewById(R.id.textView_single_invoice_information_TotalOutstading_title);
        payButton = (Button) findViewById(R.id.buttonpaynow);

        SharedPreferences pref = getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
        studentContact = pref.getString("Studentcontact", "");
        schoolName = pref.getString("Schoolname", "");
        schoolAdmissionNo = pref.getString("SchoolAdmissionNo", "");
        prefStudentName = pref.getString("studentname", "");
        studentClass = pref.getString("Studentclass", "");
        studentSection = pref.getString("Studentsection", "");


        // Pay stays hidden until an invoice is loaded, and a flag of "1" also hides the payment
        // types. Once a fetch parses the response, onPostExecute sets their visibility from the
        // returned status instead.
        payButton.setVisibility(View.GONE);
        if (invoiceStatusFlag.toString().equals("1")) {
            paymentTypeGroup.setVisibility(View.GONE);
        }

        feeListView = (ExpandedListView) findViewById(R.id.istView_single_invoice_information);
        // The first fetch uses mode "1" before any radio button is checked. With no network
        // nothing is fetched, so Pay stays hidden.
        if (NetworkHelper.isNetworkAvailable(view_Invoice_detalis.this)) {
            paymentOption = "1";
            new InvoiceFetchTask().execute(new String[]{studentDetailId, invoiceNumber, paymentOption});
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to an internet", Toast.LENGTH_SHORT).show();
        }

        /*Invoice Detail*/
        toolbar.setTitle("  Invoice");
        // The toolbar must be the support action bar before the logo callback below calls
        // getSupportActionBar.
        setSupportActionBar(toolbar);

        // Loads the school logo at 70 by 70 pixels. On success it becomes the action bar logo and
        // the up arrow is enabled; on failure the toolbar keeps only its title.
        RequestCreator request = Picasso.get().load(schoolLogoUrl);
        request.resize(70, 70);
        request.into(new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                //set Bitmap to ActionBar Logo
                final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                getSupportActionBar().setLogo(bitmapDrawable);

                //show the logo
                getSupportActionBar().setDisplayUseLogoEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });

        // A listener for when the user taps paynow Button
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startPayment();
            }
        });

        // A listener for when the user picks a payment type, reloads the invoice for that mode
        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup paymentType, int checkedId) {

                // A checked id that matches none of the three keeps the previous mode, and the
                // invoice is still fetched again.
                if (checkedId == R.id.radioCredit) {
                    paymentOption = "1";
                } else if (checkedId == R.id.radioDebit) {
                    paymentOption = "2";
                } else if (checkedId == R.id.radioInternetBanking) {
                    paymentOption = "3";
                }

                // Each change starts a new task; its onPostExecute replaces the fee rows rather
                // than adding to them.
                new InvoiceFetchTask().execute(new String[]{studentDetailId, invoiceNumber, paymentOption});
            }
        });

    }

    /**********************************************
     * Methods to open Payment Gateway.
     **********************************************/
    public void startPayment() {

        // fetch an order id from the server, then open the payment gateway
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

            // Drops the last four characters of the base URL to build the redirect address. For
            // example, a base ending in "/v1/api/" becomes one ending in "/v1/". A base shorter
            // than four characters makes substring throw.
            String oldurl = apiConfig.getBaseUrl();
            String newurl = oldurl.substring(0, oldurl.length() - 4);

            // getInvoice runs asynchronously with the invoice number and the platform name. Only
            // its success callback opens the gateway, so the order id is always obtained before
            // the page is shown.
            SchoolApi service = ApiClient.createPaymentService(SchoolApi.class);

            service.getInvoice(invoiceNumber, "Android", new Callback<TitleHolder>() {
                @Override
                public void success(TitleHolder response, Response retrofit) {

                    // Every extra below goes through FormUtils.nullToEmpty and is then trimmed.
                    // The order id comes from the service response; the billing and merchant
                    // fields come from the last parsed invoice and from preferences.
                    Intent intent = new Intent(view_Invoice_detalis.this, WebViewActivity.class);
                    String paymentOptions;
                    intent.putExtra("access_code", FormUtils.nullToEmpty("YOUR_ACCESS_CODE").toString().trim());
                    intent.putExtra("merchant_id", FormUtils.nullToEmpty("YOUR_MERCHANT_ID").toString().trim());
                    intent.putExtra("order_id", FormUtils.nullToEmpty(response.a()).toString().trim());
                    intent.putExtra("currency", FormUtils.nullToEmpty("INR").toString().trim());
                    // Formats the net payable amount with two decimals, so "1500" becomes
                    // "1500.00" and "1234.5" becomes "1234.50". This needs a loaded invoice:
                    // parseDouble throws on a null or non-numeric value.
                    intent.putExtra("amount", FormUtils.nullToEmpty(String.format("%.2f", Double.parseDouble(netPayableAmount.toString()))).toString().trim());
                    // Redirect and cancel both point at the same status page under the shortened
                    // base URL.
                    intent.putExtra("redirect_url", FormUtils.nullToEmpty(newurl+"Cavenuepay/payment_Status").toString().trim());
                    intent.putExtra("cancel_url", FormUtils.nullToEmpty(newurl+"Cavenuepay/payment_Status").toString().trim());
                    intent.putExtra("rsa_key_url", FormUtils.nullToEmpty("https://www.payments.example/GetRSA.php").toString().trim());
                    intent.putExtra("language", FormUtils.nullToEmpty("EN").toString().trim());
                    intent.putExtra("billing_name", FormUtils.nullToEmpty(studentName.toString()).toString().trim());
                    intent.putExtra("billing_address", FormUtils.nullToEmpty(studentAddress.toString()).toString().trim());
                    intent.putExtra("billing_city", FormUtils.nullToEmpty("Sampletown").toString().trim());
                    intent.putExtra("billing_country", FormUtils.nullToEmpty("India").toString().trim());
                    intent.putExtra("billing_state", FormUtils.nullToEmpty("Samplestate").toString().trim());
                    intent.putExtra("billing_zip", FormUtils.nullToEmpty("000000").toString().trim());
                    intent.putExtra("billing_tel", FormUtils.nullToEmpty(studentContact).toString().trim());
                    intent.putExtra("billing_email", FormUtils.nullToEmpty(guardianEmail).toString().trim());
                    intent.putExtra("merchant_param1", FormUtils.nullToEmpty("AcmePay* - " + schoolName).toString().trim());
                    intent.putExtra("merchant_param2", FormUtils.nullToEmpty(netAmount).toString().trim());
                    intent.putExtra("merchant_param3", FormUtils.nullToEmpty(schoolName).toString().trim());
                    // Joins admission number, student name, class and section from preferences;
                    // for example "A12", "Ravi", "5" and "B" give "A12/Ravi/Class:5-B".
                    intent.putExtra("merchant_param4", FormUtils.nullToEmpty(schoolAdmissionNo + "/" + prefStudentName + "/Class:" + studentClass + "-" + studentSection).toString().trim());
                    intent.putExtra("merchant_param5", FormUtils.nullToEmpty(invoiceNumber).toString().trim());

                    // Maps mode "1" to OPTCRDC, "2" to OPTDBCRD and "3" to OPTNBK. Any other value
                    // adds no payment_option extra at all.
                    if (paymentOption.equals("1")) {
                        paymentOptions = "OPTCRDC";
                        intent.putExtra("payment_option", FormUtils.nullToEmpty(paymentOptions).toString().trim());
                    }
                    if (paymentOption.equals("2")) {
                        paymentOptions = "OPTDBCRD";
                        intent.putExtra("payment_option", FormUtils.nullToEmpty(paymentOptions).toString().trim());

                    }
                    if (paymentOption.equals("3")) {
                        paymentOptions = "OPTNBK";
                        intent.putExtra("payment_option", FormUtils.nullToEmpty(paymentOptions).toString().trim());
                    }
                    // Starts the gateway screen on top of this one, so going back returns to the
                    // invoice.
                    view_Invoice_detalis.this.startActivity(intent);
                }

                @Override
                public void failure(RetrofitError exception) {

                }
            });

        } else {
            Toast.makeText(view_Invoice_detalis.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true without inflating a menu, so no items are shown, but home and up selections
     * still reach onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item, including the up arrow, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parameters are, in order, student detail id, invoice id and payment mode. onPreExecute shows
     * a modal dialog, doInBackground fetches and parses, and onPostExecute dismisses the dialog
     * and binds the views. fetchedItems belongs to each task instance, so rows from two fetches
     * never mix.
     */
    class InvoiceFetchTask extends AsyncTask<String, Integer, String> {

        ProgressDialog progressDialog;
        ArrayList<Contact> fetchedItems = new ArrayList<Contact>();

        @Override
        protected String doInBackground(String... params) {
            try {
                // Using Async Task to avoid Hanging of UI
                NetworkClient n = new NetworkClient();

                String url = apiConfig.getBaseUrl() + "view_invoice_new";
                System.out.println("View Invoice Web Service URL :- " + url);

                ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("student_details_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("invoice_id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("payment_mode", params[2]));
                System.out.println("View Invoice Web Service Params :- " + nameValuePairs);

                // The response body is parsed as JSON below. Any network or parse error goes to
                // the catch block.
                String response = n.fetchUrl(url, 2, nameValuePairs);

                System.out.println("Invoice Detail Output : " + response);

                // Parsing Json Response
                JSONObject object = new JSONObject(response);
                Log.d("STATUS : ", object.getString("Status"));

                // Only a Status of exactly "Success" is parsed. Any other status leaves every
                // field untouched. The task always returns null either way.
                if (object.getString("Status").equals("Success")) {
                    Log.d("JSON Data  : ", object.getString("Data"));

                    // Data is read as a string and parsed again, which works whether the server
                    // sends a nested object or a string holding JSON.
                    String obj = object.getString("Data");
                    System.out.println("Invoice Data : " + obj.toString());
                    JSONObject jObject = new JSONObject(obj);
                    JSONArray getDetailsArray = jObject.getJSONArray("main_fees");

                    System.out.println("Invoice Data Main Fees : " + getDetailsArray);
                    // Only the first main_fees entry is used. An empty array makes getJSONObject
                    // throw, and the catch below absorbs it.
                    JSONObject c = getDetailsArray.getJSONObject(0);
                    System.out.println("Invoice Data Main Fees First Index : " + c);

                    planTitle = c.getString("fp_title");
                    studentName = c.getString("student_name");
                    admissionNo = c.getString("student_school_admission_no");
                    sectionId = c.getString("details_fk_section_id");
                    invoiceId = c.getString("fee_invoice_id");
                    invoiceDate = c.getString("fi_invoice_date");
                    generatedDateTime = c.getString("in_generated_date");
                    dateParts = generatedDateTime.split(" ");
                    generatedDate = dateParts[0].toString();

                    dueDate = c.getString("fi_due_date");
                    paymentStatus = c.getString("fi_status");
                    grossAmount = c.getString("fi_gross_amount");

                    netAmount = c.getString("fi_net_amount");
                    netPayableAmount = c.getString("net_payable_amount");
                    outstandingAmount = c.getString("total_outstanding_amount");
                    internetCharges = c.getString("internet_handeling_charges");
                    amountPaid = c.getString("fi_amount_paid");
                    schoolId = c.getString("parent_fk_school_id");
                    studentAdmissionNo = c.getString("student_school_admission_no");
                    guardianEmail = c.getString("parent_guardian_email");
                    studentAddress = c.getString("student_address");


                    // Each fee row is handled by its ind_item_type. Types 1 to 3 become list rows,
                    // 4 and 5 fill the concession and waiver views, and any other type is ignored.
                    JSONArray feesDetailArray = c.getJSONArray("fees");

                    System.out.println("Invoice Fees Array : " + feesDetailArray.toString());


                    String concessionAmount[] = new String[feesDetailArray.length()];
                    String waiverAmount[] = new String[feesDetailArray.length()];
                    final String itemType[] = new String[feesDetailArray.length()];
                    String feeTitle[] = new String[feesDetailArray.length()];
                    String feeAmount[] = new String[feesDetailArray.length()];


                    // The per-row arrays are indexed by i, so each runnable posted below reads its
                    // own slot even after the loop has moved on.
                    for (int i = 0; i < feesDetailArray.length(); i++) {
                        JSONObject ff = feesDetailArray.getJSONObject(i);

                        itemType[i] = ff.getString("ind_item_type");
                        System.out.println("Item Type : " + itemType[i].toString());

                        // Type 1 rows are titled by fee_item_name.
                        if (itemType[i].toString().equals("1")) {
                            feeTitle[i] = ff.getString("fee_item_name");
                            feeAmount[i] = ff.getString("ind_fee_amount");

                            System.out.println("1 Fee Title : " + feeTitle[i].toString());
                            System.out.println("1 Fee Amount : " + feeAmount[i].toString());


                            Contact contact = new Contact(feeTitle[i].toString(), feeAmount[i].toString());
                            fetchedItems.add(contact);
                        }

                        // Type 2 rows use ind_remarks as their title.
                        if (itemType[i].toString().equals("2")) {
                            feeTitle[i] = ff.getString("ind_remarks");
                            feeAmount[i] = ff.getString("ind_fee_amount");

                            Contact contact = new Contact(feeTitle[i].toString(), feeAmount[i].toString());
                            fetchedItems.add(contact);
                        }

                        if (itemType[i].toString().equals("3")) {
                            // A late charge is listed only when its amount string is not exactly
                            // "0". A value such as "0.00" is still listed.
                            if (!ff.getString("ind_fee_amount").toString().equals("0")) {
                                feeTitle[i] = "Late Payment Charges";
                                feeAmount[i] = ff.getString("ind_fee_amount");

                                Contact contact = new Contact(feeTitle[i].toString(), feeAmount[i].toString());
                                fetchedItems.add(contact);
                            }
                        }


                        // Concession and waiver are set directly on their views. Views may only be
                        // touched on the UI thread, so the update is posted with runOnUiThread. If
                        // several rows share the type, the last one posted wins.
                        if (itemType[i].toString().equals("4")) {
                            concessionAmount[i] = ff.getString("ind_fee_amount");
                            final int index = i;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    concessionView.setText("₹ " + concessionAmount[index].toString());
                                }
                            });
                        }

                        if (itemType[i].toString().equals("5")) {
                            waiverAmount[i] = ff.getString("ind_fee_amount");
                            final int index = i;

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    waiverView.setText("₹ " + waiverAmount[index].toString());
                                }
                            });
                        }
                    }

                }

            } catch (Exception ex) {
                // Any exception, whether from the network, the JSON or a missing key, is only
                // printed. onPostExecute still runs with whatever fields were set before the
                // failure.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Closes the dialog this task created in onPreExecute.
            progressDialog.dismiss();

            // A null planTitle means no invoice has ever been parsed. After one success, a later
            // failed fetch re-binds the earlier values.
            if (planTitle != null) {
                // Only an exact "paid" hides the controls. Any other status shows both, overriding
                // the hiding done in onCreate for flag "1".
                if (paymentStatus.equals("paid")) {
                    payButton.setVisibility(View.GONE);
                    paymentTypeGroup.setVisibility(View.GONE);
                } else {
                    payButton.setVisibility(View.VISIBLE);
                    paymentTypeGroup.setVisibility(View.VISIBLE);
                }

                planView.setText(planTitle.toString());
                studentNameView.setText(studentName.toString());
                admissionNoView.setText(admissionNo.toString());
                // Class and section come from preferences, not from the response.
                classSectionView.setText(prefs.getString("Studentclass", "") + " (" + prefs.getString("Studentsection", "") + ") ");
                invoiceNoView.setText(invoiceId.toString());
                invoiceDateView.setText(invoiceDate.toString());
                generatedDateView.setText(generatedDate.toString());
                dueDateView.setText(dueDate.toString());
                paymentStatusView.setText(paymentStatus.toString());
                grossFeesView.setText("₹ " + grossAmount.toString());

                netFeesView.setText("₹ " + netAmount.toString());
                netPayableView.setText("₹ " + netPayableAmount.toString());



                // Reference id built from school id, admission number and invoice id; for example
                // "7", "A12" and "300" give "7-A12-300".
                transactionId = schoolId + "-" + studentAdmissionNo + "-" + invoiceId;
                System.out.println("Reference ID : " + transactionId.toString());



                // Only the exact string "0" hides the charge row; "0.00" is displayed.
                if (internetCharges.toString().equals("0")) {
                    internetChargesView.setVisibility(View.GONE);
                    internetChargesTitleView.setVisibility(View.GONE);
                } else {
                    internetChargesView.setText("₹ " + internetCharges.toString());
                }

                // org.json's getString returns the text "null" for a JSON null, which is shown as
                // zero here.
                if (amountPaid.toString().equals("null")) {
                    totalPaidView.setText("₹ 0");
                } else {
                    totalPaidView.setText("₹ " + amountPaid.toString());
                }

                if (outstandingAmount.toString().equals("0")) {
                    outstandingView.setVisibility(View.GONE);
                    outstandingTitleView.setVisibility(View.GONE);
                } else {
                    outstandingView.setText("₹ " + outstandingAmount.toString());
                }

                // store invoice id, transaction id, net amount and payable amount
                SharedPreferences getInvoiceprefs = getApplicationContext().getSharedPreferences("pref_Invoice", Context.MODE_PRIVATE);
                SharedPreferences.Editor PreferenceEditor = getInvoiceprefs.edit();
                PreferenceEditor.putString("Invoice_ID", invoiceId.toString());
                PreferenceEditor.putString("Transaction_ID", transactionId.toString());
                PreferenceEditor.putString("Net_Amount", netAmount.toString());
                PreferenceEditor.putString("Paid_Amount", netPayableAmount.toString());
                PreferenceEditor.apply();

            }


            // The adapter is rebuilt after every fetch, even a failed one, and shows the rows this
            // fetch read. feeItems is replaced rather than appended to, so a switch of payment type
            // does not repeat the rows.
            feeItems.clear();
            feeItems.addAll(fetchedItems);
            feeAdapter = new InvoiceFeeAdapter(getApplicationContext(), R.layout.adapter__single__invoice__info, feeItems);
            feeListView.setAdapter(feeAdapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task creates its own non-cancelable dialog, which blocks input until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(view_Invoice_detalis.this);
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
