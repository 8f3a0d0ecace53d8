/*
 * Drives the drawer's ID-card and online-test screens end to end under Robolectric against the
 * test school server. Small helpers chain into the card flow: open the screen from the drawer,
 * generate an OTP, fill the form through its date picker, verify, then read the card screen that
 * opens. The server is also called straight over HTTP, both to set up a card bound to another
 * phone and to check afterwards what the server recorded. The online-test cases inspect the
 * WebView's loaded URL and the callbacks its chrome and web clients install.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import demo.f1coders.schoolbell.Activity.IDCardActivity;
import demo.f1coders.schoolbell.Activity.IDCardFormActivity;
import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.Activity.OnlineTestActivity;
import demo.f1coders.schoolbell.parser.PrefsStore;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The digital ID card and the online test, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class IdCardJobsTest extends AppTestBase {

    @Before
    public void givePhoneAnId() {
        // Every test runs with the same ANDROID_ID, so the device id the app sends matches the one
        // the direct server call in the wrong-values test asks about.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-of-parent");
    }

    /** Opens the ID card from the drawer; returns the screen it shows. */
    private static Activity openIdCard(Nevagation_Activity nav) {
        // Invoking the menu item's action runs the same handler a tap in the drawer would, without
        // opening the drawer.
        nav.navigationView.getMenu().performIdentifierAction(R.id.IDCARD, 0);
        return next(nav);
    }

    /** Generate on the form; waits for the form to show. */
    private static void generate(Activity form) throws Exception {
        form.findViewById(R.id.btnGenerateCard).performClick();
        // The form's cardLayout starts GONE (asserted in the first test); it becomes visible once
        // the generate request has been answered, so filling before that would race the server.
        assertTrue(waitUntil(() -> form.findViewById(R.id.cardLayout).getVisibility() == View.VISIBLE));
    }

    /** The OTP the school sent the parent for this request (kept by the form as the server answered it). */
    private static String otpSent(Activity form) throws Exception {
        // The expected OTP is read from the form's private field by reflection, so tests can enter
        // the correct value or a deliberately wrong variant of it.
        Field f = IDCardFormActivity.class.getDeclaredField("expectedOtp");
        f.setAccessible(true);
        return (String) f.get(form);
    }

    /** Fills the form as a person does: the date of birth through its date picker. */
    private static void fill(Activity form, String otp, int year, int month, int day, String admission) {
        ((EditText) form.findViewById(R.id.edtOtp)).setText(otp);
        // Clicking the date field opens a DatePickerDialog, which ShadowDialog returns as the
        // latest dialog.
        form.findViewById(R.id.edtDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Callers pass a 1-based month, but DatePicker months are 0-based: a month of 3 becomes 2,
        // and the field then reads 15-03-2016.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date-set callback that writes the text is posted to the main looper, so it must be
        // idled before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.edtAddmissionNumber)).setText(admission);
    }

    /** Verify; waits for the card screen it opens and for the server's card on it. */
    private static Activity verify(Activity form) throws Exception {
        form.findViewById(R.id.btnVerify).performClick();
        // A one-element array lets the lambda store the screen it found, because a lambda cannot
        // assign a local variable.
        Activity[] card = new Activity[1];
        assertTrue(waitUntil(() -> (card[0] = next(form)) != null));
        assertEquals(IDCardActivity.class, card[0].getClass());
        // The card screen opens before its data arrives, so the wait continues until the school
        // name has been filled in.
        assertTrue(waitUntil(() -> ((TextView) card[0].findViewById(R.id.txtSchoolName)).length() > 0));
        return card[0];
    }

    /**
     * Sends a URL-encoded form body straight to the test server and returns the whole reply as
     * UTF-8 text; setDoOutput makes the request a POST, and a non-2xx reply makes getInputStream
     * throw, failing the test.
     */
    private static String post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.schoolUrl() + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The phone loses its network. */
    private static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active NetworkInfo, the app sees the phone as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void idCardIsGeneratedVerifiedStoredAndShownWithItsCountdown() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        Activity form = openIdCard(nav);
        assertEquals(IDCardFormActivity.class, form.getClass());
        assertEquals(View.GONE, form.findViewById(R.id.cardLayout).getVisibility());

        // Generating first is required: the OTP read next exists only after the server has
        // answered the request.
        generate(form);
        fill(form, otpSent(form), 2016, 3, 15, "A101");
        assertEquals("15-03-2016", ((TextView) form.findViewById(R.id.edtDOB)).getText().toString());
        Activity card = verify(form);
        assertTrue(form.isFinishing());
        // The expected expiry is March 31 of this year, or of next year once that day has passed:
        // in May, this year's March 31 is already past, so the expected date moves a year on.
        LocalDate end = LocalDate.now().withMonth(3).withDayOfMonth(31);
        if (end.isBefore(LocalDate.now())) end = end.plusYears(1);
        String shown = texts(card.findViewById(R.id.cardLayout));
        assertEquals("Demo Public School\nSampletown, Samplestate\nRiya Sharma\nClass:-5-A\nID. : A101\nBlood Group : B+\n"
                + "Address:-12 Lake Road, Sampletown\nPhone : 9800000001\nValid Until : "
                + end.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + "\n", shown);
        assertEquals("", ((TextView) card.findViewById(R.id.txtMessage)).getText().toString());
        passTime(1);
        String timer = ((TextView) card.findViewById(R.id.txtTimer)).getText().toString();
        // One second after opening, the countdown shows a single-digit number of seconds, so it
        // starts at under ten seconds.
        assertTrue(timer, timer.matches("Expires in - 00:0\\d Sec"));
        passTime(10);
        // After ten more seconds the timer reads 00:00 and the card screen finishes itself.
        assertEquals("00:00", ((TextView) card.findViewById(R.id.txtTimer)).getText().toString());
        assertTrue(card.isFinishing());

        // The card is stored: the drawer now opens it straight away.
        Activity again = openIdCard(nav);
        assertEquals(IDCardActivity.class, again.getClass());
        assertTrue(waitUntil(() -> texts(again.findViewById(R.id.cardLayout)).contains("Riya Sharma\n")));
    }

    @Test
    public void verifyNamesTheWrongValueAndSendsNothing() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("rahul.verma@example.com", "rahul123", 0);
        Activity form = openIdCard(nav);
        generate(form);
        String otp = otpSent(form);
        // Each case gets its own toast: an empty OTP, then the correct OTP with a digit appended.
        String[][] cases = {
                {"", "Please enter OTP"},
                {otp + "1", "OTP not verify."},
        };
        for (String[] c : cases) {
            fill(form, c[0], 2016, 8, 21, "A103");
            form.findViewById(R.id.btnVerify).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // The OTP is now correct, but the date of birth is one day later than in the failing cases
        // above.
        fill(form, otp, 2016, 8, 22, "A103");
        form.findViewById(R.id.btnVerify).performClick();
        assertEquals("Date of birth not verify.", ShadowToast.getTextOfLatestToast());
        // The date is back to the one used in the OTP cases, but the admission number is one from
        // another test.
        fill(form, otp, 2016, 8, 21, "A101");
        form.findViewById(R.id.btnVerify).performClick();
        assertEquals("Admission number not verify.", ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this only lets the wait run its full course before
        // checking that no card screen was opened.
        waitUntil(() -> false);
        assertNull(next(form));
        // The server's own device check confirms that none of the failed verifications bound the
        // card to this phone.
        assertEquals("Card not verified on any device",
                new JSONObject(post("checkDeviceStatus", "stud_id=5003&device_id=phone-of-parent")).getString("Message"));
    }

    @Test
    public void cardAlreadyBoundToAnotherPhoneAsksForADeviceChange() throws Exception {
        // These calls go straight to the server and bind the card to a different device id before
        // the app ever asks for it.
        post("getStudentCards", "stud_id=5002&device_id=other-phone");
        post("verifyDevice", "stud_id=5002&device_id=other-phone");
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 1);
        Activity form = openIdCard(nav);
        generate(form);
        fill(form, otpSent(form), 2018, 11, 2, "A102");
        assertEquals("02-11-2018", ((TextView) form.findViewById(R.id.edtDOB)).getText().toString());
        // The card is still shown on this phone, but with a message asking for a device change.
        Activity card = verify(form);
        assertTrue(texts(card.findViewById(R.id.cardLayout)).contains("Arjun Sharma\n"));
        assertEquals("Please request for device change", ((TextView) card.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void offlineTheStoredCardShowsWhileItsLastSyncIsUnderADayOld() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        Activity form = openIdCard(nav);
        generate(form);
        fill(form, otpSent(form), 2016, 3, 15, "A101");
        // Finishing the card screen lets the next drawer open create a fresh card screen once the
        // phone is offline.
        verify(form).finish();
        setOffline();

        Activity card = openIdCard(nav);
        assertEquals(IDCardActivity.class, card.getClass());
        // While offline, the stored card is shown and the no-card layout stays hidden.
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardLayout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.noCardLayout).getVisibility());
        assertTrue(texts(card.findViewById(R.id.cardLayout)).startsWith("Demo Public School\nSampletown, Samplestate\n"));
        passTime(1);
        assertTrue(((TextView) card.findViewById(R.id.txtTimer)).getText().toString().startsWith("Expires in - "));
        card.finish();

        // A last-seen time 25 hours in the past, written in the same pattern the store is given,
        // is more than a day old, so the stored card is refused.
        String dayAndHourAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 25 * 3600_000L));
        new PrefsStore(nav).setCardLastSeen(dayAndHourAgo);
        Activity stale = openIdCard(nav);
        assertEquals(View.GONE, stale.findViewById(R.id.cardLayout).getVisibility());
        assertEquals(View.VISIBLE, stale.findViewById(R.id.noCardLayout).getVisibility());
        assertEquals("Please connect to internet and sync your card.", ((TextView) stale.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void onlineTestOpensThePortalTestListForTheStudent() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.onlinetestid, 0);
        Activity test = next(nav);
        assertEquals(OnlineTestActivity.class, test.getClass());
        String url = shadowOf((WebView) test.findViewById(R.id.webView_onlineTest)).getLastLoadedUrl();
        // The loaded URL is the site root (the school URL without its api/ part) plus the
        // registration list path; it ends with an encoded segment and a newline, which is trimmed
        // before the page is fetched.
        assertEquals(server.schoolUrl().replace("api/", "") + "Online_test_registration/my_list/NTAwMQ==\n", url);
        try (InputStream in = new URL(url.trim()).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The page must list the logged-in student's quiz and must not list the other quiz, so
            // the list is filtered per student.
            assertTrue(page, page.contains("Riya Sharma") && page.contains("Fractions quiz") && !page.contains("Tables quiz"));
        }
    }

    @Test
    public void onlineTestPageCanOpenNewWindowsAndPickFiles() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.onlinetestid, 0);
        Activity test = next(nav);
        WebView web = test.findViewById(R.id.webView_onlineTest);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();

        // A link that opens a new window gets a web view of its own.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        // The Message carries the WebViewTransport; onCreateWindow returning true means it
        // accepted the new window and put a WebView of its own into the transport.
        assertTrue(chrome.onCreateWindow(web, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        WebView popup = transport.getWebView();
        String start = server.schoolUrl().replace("api/", "") + "Online_test_registration/start/1";
        // A link on the school site is not overridden: the popup loads it itself, as the last
        // loaded URL shows.
        assertFalse(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, start));
        assertEquals(start, shadowOf(popup).getLastLoadedUrl());
        // A link to any other host is overridden and handed to an ACTION_VIEW intent, so it opens
        // outside the app.
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "https://example.org/help"));
        Intent outside = shadowOf(test).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.org/help", outside.getDataString());

        // A file field opens the phone's file chooser.
        ValueCallback<Uri[]> chosen = uris -> { };
        // The params are built by hand because the chooser is called directly here rather than
        // from a page; only createIntent and getMode carry values that matter for opening a
        // chooser.
        assertTrue(chrome.onShowFileChooser(web, chosen, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        }));
        // The chooser is started for a result with request code 100, which is the code its result
        // must come back under.
        assertEquals(100, shadowOf(test).getNextStartedActivityForResult().requestCode);
    }
}
