/*
 * Drives the login screen under Robolectric, reaching it each time by launching the app, letting
 * six seconds pass on the splash and taking the activity the splash started. Tests type into the
 * two edit fields and click the login button, then read toasts, the latest dialog and stored
 * preferences. They cover validation, the child chooser, the remembered e-mail, a rejected
 * password, the forgot-password link, session resume and logout, and the close dialog on Back.
 * They also cover the permission round trip and an update check against a silent network. Server
 * answers arrive asynchronously, so waitUntil polls for them before any assertion reads the
 * result.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.Activity.login;
import demo.f1coders.schoolbell.parser.Constants;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTestBase {

    /**
     * Opens the preference file named by Constants.prefName in private mode on the Robolectric
     * application; the chosen student's id and the alarm date are asserted from it below.
     */
    private static SharedPreferences myPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.prefName, Context.MODE_PRIVATE);
    }

    /** The login screen, reached from the launcher through the splash. */
    private static Activity loginScreen() {
        // Six seconds of passTime let the splash hand over, and next(splash) returns the activity
        // it started, which is the login screen as long as no session is stored.
        Activity splash = launch();
        passTime(6);
        return next(splash);
    }

    /**
     * setText replaces any earlier text, so the same activity can be reused for several attempts;
     * the click runs the same path as a tap, and callers read the outcome from toasts or dialogs.
     */
    private static void typeAndLogin(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email_id)).setText(email);
        ((EditText) login.findViewById(R.id.password_id)).setText(password);
        login.findViewById(R.id.Login_id).performClick();
    }

    @Test
    public void loginChecksEmailAndPasswordBeforeAnyRequest() {
        Activity login = loginScreen();
        // Each row holds the e-mail, the password and the toast expected: an empty e-mail, an
        // empty password, both empty, an address without a top-level domain, and a four-character
        // password, one short of the five the message asks for.
        String[][] cases = {
                {"", "anita123", "Invalid email id. Please enter correct email id."},
                {"anita.sharma@example.com", "", "Invalid password. Please enter correct password.....Jones"},
                {"", "", "Please enter valid email id and password."},
                {"anita.sharma@example", "anita123", "Please enter a valid e-mail id."},
                {"anita.sharma@example.com", "anit", "Please enter password of minimum 5 characters."},
        };
        // One activity serves every row, and the latest toast is read right after the click, so
        // each check must finish before the click returns.
        for (String[] c : cases) {
            typeAndLogin(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A null latest dialog shows that no progress dialog was ever opened, so none of the five
        // invalid inputs reached the server.
        assertNull("no request was started", ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginListsTheParentsChildrenAndRemembersTheCredentials() throws Exception {
        Activity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.remberUnamePwd)).setChecked(true);
        typeAndLogin(login, "anita.sharma@example.com", "anita123");
        // A progress dialog may be the latest dialog first, so the wait lasts until the latest
        // dialog holds the list view R.id.lv.
        assertTrue(waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null));
        ListView children = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The expected string gives one line per child, in the order the server returns them.
        assertEquals("Riya Sharma\nArjun Sharma\n", texts(children));

        // A fresh trip through launcher and splash, so a prefilled e-mail proves it was persisted
        // rather than kept in the old activity.
        Activity again = loginScreen();
        assertEquals("anita.sharma@example.com", ((EditText) again.findViewById(R.id.email_id)).getText().toString());
        // The password is not kept: the parent types it again.
        assertEquals("", ((EditText) again.findViewById(R.id.password_id)).getText().toString());
        // No value in the file named preferences may equal the password.
        assertFalse(again.getSharedPreferences("preferences", Context.MODE_PRIVATE).getAll().containsValue("anita123"));
    }

    @Test
    public void loginWithAWrongPasswordSaysInvalid() throws Exception {
        Activity login = loginScreen();
        typeAndLogin(login, "anita.sharma@example.com", "wrong-password");
        // The rejection toast only appears after the server answers, so it is awaited rather than
        // read at once.
        assertTrue(waitUntil(() -> "Invalid Username or password...".equals(ShadowToast.getTextOfLatestToast())));
        // A dialog exists by this point, but it holds no lv list, so no child chooser was offered.
        assertNull("no child chooser", ShadowDialog.getLatestDialog().findViewById(R.id.lv));
    }

    @Test
    public void choosingAChildStoresItAndShowsItInTheDrawer() throws Exception {
        // The last argument picks the chooser row; 1 is the second listed child, which the drawer
        // header below confirms.
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 1);
        assertEquals("Login Success...", ShadowToast.getTextOfLatestToast());
        // The chosen child's id goes to the app's own preference file, while the school URL goes
        // to the default preferences under base_url.
        assertEquals("5002", myPref().getString("Studentdetailid", ""));
        assertEquals(server.schoolUrl(), PreferenceManager.getDefaultSharedPreferences(nav).getString("base_url", ""));
        assertEquals("Arjun Sharma\nClass  3 (B\nDemo Public School\n", texts(nav.navigationView.getHeaderView(0)));
    }

    @Test
    public void forgotPasswordOpensTheSchoolPortalPage() {
        Activity login = loginScreen();
        // The link leaves the app as an ACTION_VIEW intent, read from the shadow without resolving
        // it.
        login.findViewById(R.id.forgetPassword).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://portal.example/demo_school_superadmin/parent_login", intent.getDataString());
    }

    @Test
    public void theSessionResumesUntilLogout() throws Exception {
        // One login leaves a stored session, so the next launch goes through the splash straight
        // to the navigation activity rather than to login.
        loginAs("anita.sharma@example.com", "anita123", 0);
        Activity splash = launch();
        passTime(6);
        Nevagation_Activity nav = (Nevagation_Activity) next(splash);

        // Fires the drawer's logout item directly, then confirms with the dialog's btnOk.
        nav.navigationView.getMenu().performIdentifierAction(R.id.logoutid, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals("logout successfully", ShadowToast.getTextOfLatestToast());
        // After logout the navigation activity starts login, and a fresh launch also lands on
        // login, so the session was cleared and not just left behind.
        assertEquals(login.class, next(nav).getClass());
        assertEquals(login.class, loginScreen().getClass());
    }

    /** The dialog that Back shows, after checking that it asks to close the app. */
    private static Dialog closeDialogAfterBack(Activity activity) {
        // Back does not finish the activity; it must show a dialog whose texts are the question,
        // then No, then Yes, in view order.
        activity.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to close the application?\nNo\nYes\n", texts(close.getWindow().getDecorView()));
        return close;
    }

    @Test
    public void backOnTheDashboardOrOnLoginOffersToClose() throws Exception {
        assertTrue(closeDialogAfterBack(loginScreen()).isShowing());

        // Reaching the dashboard stores AlarmServicedate as the day two days after today, in
        // dd/MM/yyyy.
        Dialog close = closeDialogAfterBack(loginAs("anita.sharma@example.com", "anita123", 0));
        // The expected date is computed at run time with the same calendar arithmetic, so the
        // check does not depend on the day it runs.
        Calendar in2Days = Calendar.getInstance();
        in2Days.add(Calendar.DATE, 2);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(in2Days.getTime()), myPref().getString("AlarmServicedate", ""));
        // Clicking btnConnect must dismiss the dialog.
        close.findViewById(R.id.btnConnect).performClick();
        assertFalse(close.isShowing());
    }

    /** The shown dialog whose texts hold that text, or null. */
    private static Dialog dialogWith(String text) {
        // Scans every dialog ever shown and keeps the last match that is still showing, so a later
        // dialog wins over an earlier one with the same text.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) found = d;
        }
        return found;
    }

    @Test
    public void answeringThePermissionRequestAsksAgainForADeniedOneAndChecksTheVersionOnceAllAreGranted() throws Exception {
        Activity login = loginScreen();
        // The login screen asks for its permissions on start; the recorded request supplies the
        // code and list that the result callback must echo.
        ShadowActivity.PermissionsRequest first = shadowOf(login).getLastRequestedPermission();
        // The parent allows everything but the location, which the phone would explain and ask again for.
        shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // New ints default to 0, which is PERMISSION_GRANTED, so only the location entry needs
        // setting; the others are also granted in the shadow application so later permission
        // checks agree with the answers.
        int[] answers = new int[first.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            if (first.requestedPermissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                answers[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(first.requestedPermissions[i]);
            }
        }
        // Delivers the answers to the activity as the system would after its permission dialog.
        login.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, answers);
        ShadowActivity.PermissionsRequest again = shadowOf(login).getLastRequestedPermission();
        // The repeated request must name the denied location permission and nothing else.
        assertEquals("[" + Manifest.permission.ACCESS_FINE_LOCATION + "]", Arrays.toString(again.requestedPermissions));
        // While a permission is still denied, no update dialog may have appeared.
        assertNull(dialogWith("New Version Available"));

        // Now the location too: the update check runs (the Play Store page is out of reach here).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With every permission now granted, the callback must start the update check, whose
        // dialog is then awaited.
        login.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(waitUntil(() -> dialogWith("New Version Available") != null));
    }

    @Test
    public void aSilentPlayStoreDoesNotHoldUpTheLoginScreen() throws Exception {
        // All five permissions are granted up front, so no permission request holds back the
        // update check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The previous proxy port is kept so finally can restore it and later tests are not routed
        // to the closed socket.
        String proxyPort = System.getProperty("https.proxyPort");
        // The update check's page takes the connection and answers nothing, as on a slow network
        // (the check gives up after 30 s).
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Port 0 lets the system choose a free port; making that silent socket the HTTPS proxy
            // means the update check's connection is accepted but never answered.
            System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
            long begin = System.nanoTime();
            Activity screen = loginScreen();
            // Twenty seconds is below the 30 s give-up, so passing shows the screen appeared
            // without waiting for the page.
            assertTrue((System.nanoTime() - begin) / 1_000_000_000.0 < 20);
            assertEquals(login.class, screen.getClass());
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }
        // Once the page gives up, the check ends as before: the version there is unknown.
        assertTrue(waitUntil(() -> dialogWith("New Version Available") != null));
    }
}
