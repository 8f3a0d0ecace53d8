/*
 * Robolectric tests that drive the app's fee screens as a logged-in parent would: they open the
 * fee tabs from the drawer, read list rows, open invoices, pay through the gateway web screen and
 * change fee plans. Each test logs in through the shared base class, waits with waitUntil for the
 * asynchronous loads, then checks what the screens show and, over plain HTTP, what the school
 * server now records. Payments pass through redirect, which posts the order to the server's pay
 * endpoint and then fires the WebView client's page-finished callback, so the app moves on to its
 * confirmation screen. SchoolServer.setGatewayPaid is static state shared by all tests, so each
 * test that turns it on resets it in a finally block and later tests again see a gateway that
 * fails. The list helpers ask each adapter for fresh row views, so rows count even when they were
 * never laid out.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import demo.f1coders.schoolbell.Activity.FeePlan_Change;
import demo.f1coders.schoolbell.Activity.InvoiceActivity;
import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.Activity.PaymentSuccess;
import demo.f1coders.schoolbell.Activity.WebFeesActivity;
import demo.f1coders.schoolbell.Activity.view_Invoice_detalis;
import demo.f1coders.schoolbell.ccavenue.WebViewActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Fees, receipts, invoice and payment, fee plan change. */
@RunWith(RobolectricTestRunner.class)
public class FeesJobsTest extends AppTestBase {

    @Test
    public void feeTabsListUnpaidPaidAndFutureInvoices() throws Exception {
        // The fee lists fill asynchronously, so each check waits until the expected invoice number
        // appears in the joined row texts instead of reading them at once.
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.FEE, 0);
        assertTrue(waitUntil(() -> rows(nav, R.id.Fees_choose_unpaid).contains("1002")));
        String unpaid = rows(nav, R.id.Fees_choose_unpaid);
        // An unpaid row shows the plan, the invoice number, the net amount and its status, one
        // text per line, in that order.
        assertTrue(unpaid, unpaid.contains("1-Monthly\nInvoice no\n1002\n") && unpaid.contains("₹ 2550") && unpaid.contains("Unpaid"));
        assertTrue(waitUntil(() -> rows(nav, R.id.Fees_choose_paid).contains("1001")));
        String paid = rows(nav, R.id.Fees_choose_paid);
        assertTrue(paid, paid.contains("₹ 2600") && paid.contains("Paid\nPayment date\n"));
        ((ViewPager) nav.findViewById(R.id.viewpager_fee_choose)).setCurrentItem(2);
        // Page 2 of the fee pager holds the future invoices, and the test waits for that list only
        // after paging to it.
        assertTrue(waitUntil(() -> rows(nav, R.id.Fees_choose_future).contains("Monthly")));
        assertTrue(rows(nav, R.id.Fees_choose_future).contains("₹ 2600"));

        // The drawer's online fees opens the portal's fee page for this student.
        nav.navigationView.getMenu().performIdentifierAction(R.id.fees, 0);
        // next returns the activity that the drawer action started, which here must be the web
        // fees screen.
        Activity web = next(nav);
        assertEquals(WebFeesActivity.class, web.getClass());
        String url = shadowOf((WebView) web.findViewById(R.id.webView_onlineTest)).getLastLoadedUrl();
        // The portal URL ends with the student details id 5001, the same id the server calls in
        // the status helper use for this account.
        assertTrue(url, url.endsWith("/demo_school/fees/5001"));
        // Posting an empty form to the same URL shows that the portal's page lists the unpaid
        // invoice too.
        assertTrue(http(url, "").contains("1002"));
    }

    @Test
    public void paidInvoiceOpensWithoutPayAndItsReceiptIsSaved() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.FEE, 0);
        assertTrue(waitUntil(() -> rows(nav, R.id.Fees_choose_paid).contains("1001")));
        // row builds a new view from the adapter rather than taking a laid-out child, and both
        // buttons clicked below are looked up on that view.
        View row = row(nav, R.id.Fees_choose_paid, 0);

        row.findViewById(R.id.buttonviewinvoice).performClick();
        Activity invoice = next(nav);
        assertTrue(waitUntil(() -> texts(invoice.findViewById(android.R.id.content)).contains("1001")));
        // A paid invoice is shown without a Pay button, which is the point of this test.
        assertEquals(View.GONE, invoice.findViewById(R.id.buttonpaynow).getVisibility());
        assertTrue(texts(invoice.findViewById(android.R.id.content)).contains("Payment status\npaid\n"));

        row.findViewById(R.id.buttondownloadinvoice).performClick();
        // The receipt is expected at a fixed name made from the invoice number, under the
        // SchoolBellQ folder on external storage.
        File receipt = new File(Environment.getExternalStorageDirectory(), "SchoolBellQ/receipt_1001.pdf");
        // The download runs in the background, so the test waits until the file has some bytes
        // rather than just until it exists.
        assertTrue(waitUntil(() -> receipt.length() > 0));
        assertEquals("Invoice download successfully..", ShadowToast.getTextOfLatestToast());
        // ISO-8859-1 maps every byte to one char, so the binary PDF decodes without errors and its
        // "%PDF" header can be compared directly.
        assertTrue(new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void payingAnUnpaidInvoiceFailsAtTheGatewayStandIn() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.FEE, 0);
        assertTrue(waitUntil(() -> rows(nav, R.id.Fees_choose_unpaid).contains("1002")));
        row(nav, R.id.Fees_choose_unpaid, 0).findViewById(R.id.buttonviewandpayinvoice).performClick();
        Activity invoice = next(nav);
        assertEquals(view_Invoice_detalis.class, invoice.getClass());
        // The first total shown, 2588.25, is 38.25 more than the net fees of 2550; the debit mode
        // later gives 2572.95.
        assertTrue(waitUntil(() -> texts(invoice.findViewById(android.R.id.content)).contains("₹ 2588.25")));
        String shown = texts(invoice.findViewById(android.R.id.content));
        // Gross 2650 minus the 100 concession gives the net 2550 shown.
        assertTrue(shown, shown.contains("Gross fees\n₹ 2650\nConcession\n₹ 100\n") && shown.contains("Net fees\n₹ 2550\n"));
        ListView items = invoice.findViewById(R.id.istView_single_invoice_information);
        // The three item amounts 2000 + 600 + 50 add up to the gross 2650.
        assertEquals("Tuition Fee\n₹ 2000\nTransport Fee\n₹ 600\nLate Payment Charges\n₹ 50\n", rows(items));

        // Another payment mode asks the server again: other charges, the same items once.
        invoice.findViewById(R.id.radioDebit).performClick();
        assertTrue(waitUntil(() -> texts(invoice.findViewById(android.R.id.content)).contains("₹ 2572.95")));
        // After the second load the list still holds exactly three items, so the reload must not
        // append rows to the earlier ones.
        assertEquals(3, items.getAdapter().getCount());

        invoice.findViewById(R.id.buttonpaynow).performClick();
        // A one-element array lets the lambda keep the activity it found, because a lambda can
        // capture only effectively final locals.
        Activity[] gateway = new Activity[1];
        assertTrue(waitUntil(() -> (gateway[0] = next(invoice)) != null));
        assertEquals(WebViewActivity.class, gateway[0].getClass());
        // The gateway gets the total for the chosen debit mode as a plain string, without a
        // currency sign.
        assertEquals("2572.95", gateway[0].getIntent().getStringExtra("amount"));
        // setGatewayPaid is off here, so the redirect ends on the failure message.
        Activity done = redirect(gateway[0]);
        assertTrue(texts(done.findViewById(android.R.id.content)).contains("Your transaction is failed.Please try again!"));
        // The half-second pause gives any status update the app may send time to reach the server
        // before the status is read.
        Thread.sleep(500);
        assertEquals("unpaid", status("5001", "1002"));
    }

    @Test
    public void gatewayPaidByTheTestMarksTheInvoicePaid() throws Exception {
        // The last login argument is 1 here, unlike the other tests; the invoice listed is then
        // 1004 and the server status is read for student details id 5002.
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 1);
        nav.navigationView.getMenu().performIdentifierAction(R.id.FEE, 0);
        assertTrue(waitUntil(() -> rows(nav, R.id.Fees_choose_unpaid).contains("1004")));
        row(nav, R.id.Fees_choose_unpaid, 0).findViewById(R.id.buttonviewandpayinvoice).performClick();
        Activity invoice = next(nav);
        // The test waits for the Net payable line, which appears only once the invoice has loaded,
        // before it taps Pay.
        assertTrue(waitUntil(() -> texts(invoice.findViewById(android.R.id.content)).contains("Net payable")));
        invoice.findViewById(R.id.buttonpaynow).performClick();
        Activity[] gateway = new Activity[1];
        assertTrue(waitUntil(() -> (gateway[0] = next(invoice)) != null));
        // The gateway is set to report success only after the gateway screen has opened and before
        // the redirect, and the finally block turns it off again even if an assertion fails.
        SchoolServer.setGatewayPaid(true);
        try {
            Activity done = redirect(gateway[0]);
            assertTrue(waitUntil(() -> "Invoice Update Success".equals(ShadowToast.getTextOfLatestToast())));
            String shown = texts(done.findViewById(android.R.id.content));
            // The transaction id begins with a prefix that contains the order for invoice 1004,
            // and the amount is shown with two decimals.
            assertTrue(shown, shown.contains("Transaction ID : TXN-ORD1004-") && shown.contains("Amount : 4669.00\n"));
            assertTrue(shown, shown.contains("email id:\narjun.sharma@example.com\n"));
        } finally {
            SchoolServer.setGatewayPaid(false);
        }
        // A gateway that reports success must leave the server's invoice marked paid.
        assertEquals("paid", status("5002", "1004"));
    }

    @Test
    public void feePlanChangeOpensAtStartAndItsPayReachesTheGateway() throws Exception {
        loginAs("rahul.verma@example.com", "rahul123", 0);
        // The fee plan screen is not reached by a tap; the test starts the first intent the app
        // opened at login, from openedAtStart.
        Activity plans = start(openedAtStart.get(0));
        assertEquals(FeePlan_Change.class, plans.getClass());
        TabLayout tabs = plans.findViewById(R.id.tabs);
        // Four plan tabs are expected, and the yearly plan is the last one, at index 3.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Yearly Plan ( ₹ )", tabs.getTabAt(3).getText().toString());
        tabs.getTabAt(3).select();
        View[] yearly = new View[1];
        // page returns null until the fragment's view has been made, so the lambda both stores the
        // page and checks it for the yearly amount.
        assertTrue(waitUntil(() -> (yearly[0] = page(plans, 3)) != null && texts(yearly[0]).contains("₹ 29640")));
        assertTrue(texts(yearly[0]).contains("Number of instalments\n1\n"));
        yearly[0].findViewById(R.id.submitid).performClick();

        Activity invoice = next(plans);
        assertEquals(InvoiceActivity.class, invoice.getClass());
        assertTrue(waitUntil(() -> texts(invoice.findViewById(android.R.id.content)).contains("₹ 29640")));
        assertTrue(texts(invoice.findViewById(android.R.id.content)).contains("Yearly Plan\nInvoice Number : "));
        // substring(17) drops the "Invoice Number : " prefix, which is 17 characters long, and
        // leaves the invoice id that is checked at the end.
        String invoiceId = ((TextView) invoice.findViewById(R.id.invacenameid)).getText().toString().substring(17);
        // Pay is for the invoice once its hash key is there.
        SharedPreferences stored = invoice.getSharedPreferences("MyPref", 0);
        // The pay step needs the hash key that the invoice screen writes to MyPref, so the test
        // waits until that key is non-empty before tapping Pay.
        assertTrue(waitUntil(() -> !stored.getString("PaymentHashkey", "").isEmpty()));
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.payment).getVisibility());
        invoice.findViewById(R.id.payment).performClick();
        Activity payment = next(invoice);
        // The Pay tap opens a payment screen first, and that screen then starts the gateway.
        Activity gateway = next(payment);
        assertEquals(WebViewActivity.class, gateway.getClass());
        assertEquals("29640", gateway.getIntent().getStringExtra("amount"));
        // The hash passed to the gateway must be the one stored for this invoice.
        assertEquals(stored.getString("PaymentHashkey", ""), gateway.getIntent().getStringExtra("hash"));
        SchoolServer.setGatewayPaid(true);
        try {
            String shown = texts(redirect(gateway).findViewById(android.R.id.content));
            // On this path the amount is shown without decimals, unlike the 4669.00 in the
            // invoice-payment test.
            assertTrue(shown, shown.contains("Amount : 29640\n") && shown.contains("email id:\nkabir.verma@example.com\n"));
            assertTrue(waitUntil(() -> "Invoice Update Success".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            SchoolServer.setGatewayPaid(false);
        }
        // The status is read for student details id 5003 and the invoice id taken from the screen.
        assertEquals("paid", status("5003", invoiceId));
    }

    @Test
    public void invoiceOpenedOfflineOffersPayOnlyOnceItHasLoaded() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.FEE, 0);
        assertTrue(waitUntil(() -> rows(nav, R.id.Fees_choose_unpaid).contains("1002")));
        ConnectivityManager cm = (ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that the same object can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With a null active network the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(nav, R.id.Fees_choose_unpaid, 0).findViewById(R.id.buttonviewandpayinvoice).performClick();
        Activity invoice = next(nav);
        // Opening the invoice while offline only shows a toast asking for a connection.
        assertEquals("Please connect to an internet", ShadowToast.getTextOfLatestToast());
        // Nothing is loaded, so there is nothing to pay yet.
        assertEquals(View.GONE, invoice.findViewById(R.id.buttonpaynow).getVisibility());

        // Back online, a payment type loads the invoice and Pay is offered.
        shadowOf(cm).setActiveNetworkInfo(network);
        invoice.findViewById(R.id.radioDebit).performClick();
        assertTrue(waitUntil(() -> texts(invoice.findViewById(android.R.id.content)).contains("₹ 2572.95")));
        // Pay appears only after a successful load, here the one started by choosing a payment
        // type.
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.buttonpaynow).getVisibility());
        ListView items = invoice.findViewById(R.id.istView_single_invoice_information);
        assertEquals("Tuition Fee\n₹ 2000\nTransport Fee\n₹ 600\nLate Payment Charges\n₹ 50\n", rows(items));
    }

    @Test
    public void anInvoiceThatDoesNotLoadIsNotReadiedForPayment() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("rahul.verma@example.com", "rahul123", 0);
        // A plan tab's Submit tapped before the plan has loaded sends no fee id or plan; the school knows no such plan.
        Activity invoice = start(new Intent(nav, InvoiceActivity.class)
                .putExtra("feeid", (String) null).putExtra("planid", (String) null).putExtra("planName", "Monthly Plan"));
        // The test waits for the invoice number label to show, which tells it the screen has
        // finished its first pass.
        assertTrue(waitUntil(() -> texts(invoice.findViewById(android.R.id.content)).contains("Invoice Number : ")));
        AtomicBoolean done = new AtomicBoolean();
        // Tasks on AsyncTask's serial executor run one at a time in order, so once this no-op has
        // run, every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        assertTrue(waitUntil(done::get));
        SharedPreferences stored = invoice.getSharedPreferences("MyPref", 0);
        // No amount or hash key may be stored for an invoice that failed to load.
        assertEquals("", stored.getString("PaymentFinalAmount", ""));
        assertEquals("", stored.getString("PaymentHashkey", ""));
        // Nor is Pay offered with what an earlier invoice stored.
        assertEquals(View.GONE, invoice.findViewById(R.id.payment).getVisibility());
    }

    @Test
    public void feeTabsListEachInvoiceOnceAndAgainAfterAnotherScreen() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        SharedPreferences pref = nav.getSharedPreferences("MyPref", 0);
        // The server is asked directly for the three invoice lists, with the class, section and
        // details ids the app stored at login; this gives the expected row counts.
        JSONObject lists = new JSONObject(http(server.schoolUrl() + "student_fees_invoices", "class_id=" + pref.getString("Studentclassid", "")
                + "&section_id=" + pref.getString("StudentSectionid", "") + "&student_details_id=" + pref.getString("Studentdetailid", ""))).getJSONObject("Data");
        // The second round comes back to the fees after another screen, which shows whether a
        // reload adds a second copy of each invoice.
        for (int round = 0; round < 2; round++) {
            nav.navigationView.getMenu().performIdentifierAction(R.id.FEE, 0);
            assertTrue(waitUntil(() -> nav.findViewById(R.id.viewpager_fee_choose) != null));
            ((ViewPager) nav.findViewById(R.id.viewpager_fee_choose)).setCurrentItem(2);
            // Waiting for no open progress dialog means every list has finished loading before the
            // counts are read.
            assertTrue("round " + round, waitUntil(() -> rows(nav, R.id.Fees_choose_future).contains("Monthly") && !loading()));
            // count returns -1 when a list or its adapter is missing, so such a list can never
            // match the server's count.
            assertEquals(lists.getJSONArray("unpaid_invoices").length(), count(nav, R.id.Fees_choose_unpaid));
            assertEquals(lists.getJSONArray("paid_invoices").length(), count(nav, R.id.Fees_choose_paid));
            assertEquals(lists.getJSONArray("future_invoices").length(), count(nav, R.id.Fees_choose_future));
            // Another screen, then the fees again.
            nav.navigationView.getMenu().performIdentifierAction(R.id.ATTENDANCE, 0);
            // This wait's result is not asserted; it only gives the attendance screen time to
            // replace the fee pager and finish loading.
            waitUntil(() -> nav.findViewById(R.id.viewpager_fee_choose) == null && !loading());
        }
    }

    @Test
    public void feePlanSubmitOfflineAsksForAConnectionInsteadOfOpeningAnEmptyInvoice() throws Exception {
        loginAs("rahul.verma@example.com", "rahul123", 0);
        // The application's connectivity manager is turned offline before the plan screen starts.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity plans = start(openedAtStart.get(0));
        TabLayout tabs = plans.findViewById(R.id.tabs);
        // Only the first three tabs are tried; the yearly tab at index 3 is left out.
        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabAt(tab).select();
            View[] shown = new View[1];
            // A copy of the loop counter, since the lambda cannot capture tab, which changes each
            // pass.
            int position = tab;
            assertTrue(waitUntil(() -> (shown[0] = page(plans, position)) != null));
            // Toasts are reset so that the toast read after each click comes from that click.
            ShadowToast.reset();
            shown[0].findViewById(R.id.submitid).performClick();
            // The tab title is the assertion message; a null from next means Submit started no
            // screen.
            assertEquals(tabs.getTabAt(tab).getText().toString(), null, next(plans));
            assertEquals("Please connect to an internet", ShadowToast.getTextOfLatestToast());
        }
        // None of the offline submits may store a plan name.
        assertEquals("", plans.getSharedPreferences("MyPref", 0).getString("newshearplanName", ""));
    }

    @Test
    public void feePlanChangeOpensWithoutAStoredSchoolLogo() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("rahul.verma@example.com", "rahul123", 0);
        // commit writes at once, so the plan screen that starts next already finds no logo URL.
        nav.getSharedPreferences("MyPref", 0).edit().remove("schoollogoUrl").commit();
        Activity plans = start(openedAtStart.get(0));
        assertEquals(FeePlan_Change.class, plans.getClass());
        assertEquals(4, ((TabLayout) plans.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void anotherPaymentModeWhileTheServerIsOutOfReachLeavesTheInvoiceScreenStanding() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.FEE, 0);
        assertTrue(waitUntil(() -> rows(nav, R.id.Fees_choose_unpaid).contains("1002")));
        row(nav, R.id.Fees_choose_unpaid, 0).findViewById(R.id.buttonviewandpayinvoice).performClick();
        Activity invoice = next(nav);
        ListView items = invoice.findViewById(R.id.istView_single_invoice_information);
        // The test waits until the adapter exists and holds the three fee items.
        assertTrue(waitUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 3));
        // The list must be measured and laid out before getChildCount reflects the rows shown.
        layOutAndDraw(items);
        assertEquals(3, items.getChildCount());

        // The school server can't be reached now: the new answer brings no fee rows.
        PreferenceManager.getDefaultSharedPreferences(invoice).edit().putString("base_url", "http://127.0.0.1:9/").commit();
        invoice.findViewById(R.id.radioDebit).performClick();
        // The failed answer must leave an adapter with no items, not the three old rows.
        assertTrue(waitUntil(() -> items.getAdapter().getCount() == 0));
        layOutAndDraw(items);
        // Drawn again, the list shows no children, so the screen stays up with an empty list.
        assertEquals(0, items.getChildCount());
    }

    /** Lays the list out and draws it, as the phone does for each frame. */
    private static void layOutAndDraw(ListView list) {
        // The width is exactly 1080 pixels and the height is allowed up to 20000, so every row
        // fits and gets laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Drawing on a bare Canvas runs the list's drawing code without any real surface.
        list.draw(new Canvas());
    }

    // ---- helpers ----

    /** Whether a loading dialog is still open. */
    private static boolean loading() {
        // This scans every dialog shown so far; a progress dialog still showing means a load is in
        // progress.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private static int count(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // A null convertView makes the adapter build a new view for that position.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // An empty string when the list is not shown yet lets waitUntil keep polling instead of
        // failing.
        return list == null || list.getAdapter() == null ? "" : rows(list);
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // The texts of all rows are joined in adapter order, not just the visible ones.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    /** The gateway page reaches its redirect URL, as the WebView would; returns the confirmation then shown. */
    private static Activity redirect(Activity gateway) throws Exception {
        // The WebView posts the order and amount to the gateway first.
        http(server.schoolUrl().replace("api/", "Cavenuepay/pay"), "order_id=" + gateway.getIntent().getStringExtra("order_id")
                + "&amount=" + gateway.getIntent().getStringExtra("amount"));
        WebView web = gateway.findViewById(R.id.webView_onlineTest);
        // Calling the WebView client's onPageFinished with the redirect URL makes the app act as
        // if the page had arrived there.
        shadowOf(web).getWebViewClient().onPageFinished(web, gateway.getIntent().getStringExtra("redirect_url"));
        Activity[] done = new Activity[1];
        // The confirmation screen is started asynchronously, so the test waits for it and then
        // checks that it is PaymentSuccess.
        assertTrue(waitUntil(() -> (done[0] = next(gateway)) != null));
        assertEquals(PaymentSuccess.class, done[0].getClass());
        return done[0];
    }

    /** The fee plan tab's page at that place, once it is made. */
    private static View page(Activity plans, int position) {
        // The plan pager's adapter gives the fragment for that tab, and its view is null until the
        // fragment's view has been made.
        return ((FragmentStatePagerAdapter) ((ViewPager) plans.findViewById(R.id.viewpager)).getAdapter()).getItem(position).getView();
    }

    /** The invoice's status on the server now. */
    private static String status(String studentDetailsId, String invoiceId) throws Exception {
        String answer = http(server.schoolUrl() + "view_invoice_new", "student_details_id=" + studentDetailsId + "&invoice_id=" + invoiceId);
        // The status comes from fi_status in the first main_fees entry of the server's answer.
        return new JSONObject(answer).getJSONObject("Data").getJSONArray("main_fees").getJSONObject(0).getString("fi_status");
    }

    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes the request a POST, and the form is sent as UTF-8 even when it is
        // empty.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // The whole response body is read and decoded as UTF-8.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
