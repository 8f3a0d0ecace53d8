/*
 * Exercises the app's navigation activity after a login, from header, badge and server-driven
 * drawer menu to its offline cache. It covers the dashboard grid and event pager, an event's
 * gallery, badge refresh on a broadcast, deep links and the web key. It also covers the rate-app
 * failure, the update dialog, badge-receiver bookkeeping across the lifecycle, and start-up while
 * the network stays silent. Most tests begin with riya(), which logs in and picks the first child,
 * then await asynchronous results with waitUntil before reading views. Local helpers find views
 * and dialogs by their visible text, so assertions follow what the user sees rather than layout
 * details.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import demo.f1coders.schoolbell.Activity.Bus_Bording_Activity;
import demo.f1coders.schoolbell.Activity.GalleryImages;
import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.fragments.AlmanacFragment;
import demo.f1coders.schoolbell.fragments.CircularsFragment;
import demo.f1coders.schoolbell.fragments.ExamTimetableFragment2;
import demo.f1coders.schoolbell.fragments.ExtraCurricularFragment2;
import demo.f1coders.schoolbell.fragments.FeeChoosePlanFragment;
import demo.f1coders.schoolbell.fragments.HomeworkFragment;
import demo.f1coders.schoolbell.fragments.MarksheetTabsFragment;
import demo.f1coders.schoolbell.fragments.StudyMaterialFragment;
import demo.f1coders.schoolbell.fragments.SurveyFragment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main screen: start-up, dashboard, event gallery, badge refresh, deep links, rate app and update check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends AppTestBase {

    /**
     * Logs in as the first test parent and picks chooser row 0, the first child listed.
     */
    private static Nevagation_Activity riya() throws Exception {
        return (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
    }

    /**
     * The notification count shown on the toolbar's bell.
     */
    private static TextView badge(Activity nav) {
        return nav.findViewById(R.id.badge_notification_1);
    }

    /**
     * True only once the dashboard RecyclerView exists, has an adapter and has laid out a child;
     * the null checks let waitUntil poll it before the layout is there.
     */
    private static boolean gridFilled(Activity nav) {
        RecyclerView grid = nav.findViewById(R.id.recyclerview);
        return grid != null && grid.getAdapter() != null && grid.getChildCount() > 0;
    }

    /** The shown dialog whose texts hold that text. */
    private static Dialog dialogWith(String text) {
        // Keeps the last showing dialog whose texts contain the text, so a newer dialog wins over
        // an older one; null when none matches.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) found = d;
        }
        return found;
    }

    /**
     * Depth-first search from root that returns the first TextView whose whole text equals the
     * given text; partial matches do not count, and contentEquals compares against the
     * CharSequence without converting it.
     */
    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * A date relative to today in dd-MM-yyyy, the form the event pages show; day(-30) is thirty
     * days ago and day(10) ten days ahead.
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    @Test
    public void startUpShowsHeaderBadgeBoardingPointAndServerMenu() throws Exception {
        Nevagation_Activity nav = riya();
        // The badge becomes visible only when the count arrives, so visibility is awaited before
        // its text is read.
        assertTrue(waitUntil(() -> badge(nav).getVisibility() == View.VISIBLE));
        assertEquals("4", badge(nav).getText().toString());
        String header = texts(nav.navigationView.getHeaderView(0));
        assertTrue(header, header.contains("Riya Sharma\nClass  5 (A\nDemo Public School"));
        // The menu follows the server's answer: once it arrives DASHBOARD is hidden, while
        // ATTENDANCE stays visible.
        assertTrue(waitUntil(() -> !nav.navigationView.getMenu().findItem(R.id.DASHBOARD).isVisible()));
        assertTrue(nav.navigationView.getMenu().findItem(R.id.ATTENDANCE).isVisible());
        // The boarding point's coordinates are stored as strings in MyPref under these two keys.
        SharedPreferences pref = nav.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("18.5204", pref.getString("lattitudeString", ""));
        assertEquals("73.8567", pref.getString("longitudeString", ""));
        // The toolbar logo is set asynchronously, so its presence is awaited.
        assertTrue(waitUntil(() -> nav.toolbar.getLogo() != null));
    }

    @Test
    public void offlineStartAppliesTheCachedMenu() throws Exception {
        // The first start, with a network, fetches the menu; a hidden DASHBOARD shows the answer
        // has been applied before going offline.
        Nevagation_Activity online = riya();
        assertTrue(waitUntil(() -> !online.navigationView.getMenu().findItem(R.id.DASHBOARD).isVisible()));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Nevagation_Activity offline = (Nevagation_Activity) start(new Intent(online, Nevagation_Activity.class));
        // With no request possible, DASHBOARD hidden and SURVEY visible show that the new activity
        // used the menu kept from the online start.
        assertFalse(offline.navigationView.getMenu().findItem(R.id.DASHBOARD).isVisible());
        assertTrue(offline.navigationView.getMenu().findItem(R.id.SURVEY).isVisible());
        assertEquals("Please connect to an internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dashboardFillsGridAndEventPagerAndATileOpensItsScreen() throws Exception {
        Nevagation_Activity nav = riya();
        assertTrue(waitUntil(() -> gridFilled(nav)));
        // One more second lets the loading dialog close after the grid fills.
        passTime(1);
        assertFalse(dialogWith("loading") != null);
        RecyclerView grid = nav.findViewById(R.id.recyclerview);
        // The grid holds 23 tiles, of which the first two are Almanac and Student In/Out.
        assertEquals(23, grid.getAdapter().getItemCount());
        String tiles = texts(grid);
        assertTrue(tiles, tiles.startsWith("Almanac\nStudent In/Out\n"));
        String events = texts(nav.findViewById(R.id.Galleryviewpager));
        // Each event page shows the title, From, the start date, To and the end date; a one-day
        // event repeats its date, here thirty days ago.
        assertTrue(events, events.contains("Annual Day\nFrom: \n" + day(-30) + "\n  To: \n" + day(-30)));
        assertTrue(events, events.contains("Sports Day\nFrom: \n" + day(10) + "\n  To: \n" + day(11)));
        // Tapping the Almanac tile must put AlmanacFragment in R.id.frame and set the toolbar
        // title, which carries two leading spaces.
        viewWithText(grid, "Almanac").performClick();
        passTime(1);
        assertEquals("  Almanac", nav.toolbar.getTitle().toString());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AlmanacFragment);
    }

    @Test
    public void seeMoreOnAnEventOpensItsGallery() throws Exception {
        Nevagation_Activity nav = riya();
        ViewPager events = nav.findViewById(R.id.Galleryviewpager);
        assertTrue(waitUntil(() -> viewWithText(events, "Annual Day") != null));
        // The see-more link lives in the same page layout as the title, so the title's parent is
        // the page to search.
        View page = (View) viewWithText(events, "Annual Day").getParent();
        page.findViewById(R.id.linear_seeMore).performClick();
        Activity gallery = next(nav);
        assertEquals(GalleryImages.class, gallery.getClass());
        // The event id travels to the gallery as a string extra.
        assertEquals("1", gallery.getIntent().getStringExtra("event_id"));
        ViewPager photos = gallery.findViewById(R.id.pager);
        // The photos arrive from the server; the wait lasts until the adapter exists and holds two
        // of them.
        assertTrue(waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2));
        // One more second lets the pager lay out its pages before their texts are read.
        passTime(1);
        String shown = texts(photos);
        assertTrue(shown, shown.contains("On stage\nClass 5 play"));
        assertTrue(shown, shown.contains("Folk dance\nClass 3 dance"));
    }

    @Test
    public void pushBroadcastRefreshesTheBadge() throws Exception {
        Nevagation_Activity nav = riya();
        assertTrue(waitUntil(() -> badge(nav).getVisibility() == View.VISIBLE));
        // Opening the bell panel hides the badge; the broadcast afterwards must bring it back.
        nav.findViewById(R.id.button1).performClick();
        assertEquals(View.INVISIBLE, badge(nav).getVisibility());
        // The action and extra name are the ones the activity's receiver listens for.
        nav.sendBroadcast(new Intent("com.example.Broadcast").putExtra("some_msg", "Sports day moved"));
        assertTrue(waitUntil(() -> badge(nav).getVisibility() == View.VISIBLE));
        // The server still reports the same count, so the refreshed badge shows 4 again.
        assertEquals("4", badge(nav).getText().toString());
    }

    @Test
    public void deepLinksAndTheWebKeyOpenTheirScreenFirst() throws Exception {
        Nevagation_Activity nav = riya();
        // LinkedHashMap keeps insertion order, so modules are checked in a fixed order; each key
        // is the module query value and each value the fragment that must end up in R.id.frame.
        Map<String, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put("fee_module", FeeChoosePlanFragment.class);
        screens.put("survey", SurveyFragment.class);
        screens.put("exam_timetable", ExamTimetableFragment2.class);
        screens.put("marksheet", MarksheetTabsFragment.class);
        screens.put("extra_curricular", ExtraCurricularFragment2.class);
        screens.put("Circulars", CircularsFragment.class);
        screens.put("study_material", StudyMaterialFragment.class);
        for (Map.Entry<String, Class<? extends Fragment>> e : screens.entrySet()) {
            Nevagation_Activity linked = (Nevagation_Activity) openLink("schoolbell://open?module=" + e.getKey());
            // The module key is the failure message, naming which link went wrong.
            assertEquals(e.getKey(), e.getValue(), linked.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        }
        // movment_manager does not load a fragment: it starts Bus_Bording_Activity, read from the
        // next started intent.
        Nevagation_Activity bus = (Nevagation_Activity) openLink("schoolbell://open?module=movment_manager");
        assertEquals(Bus_Bording_Activity.class.getName(), shadowOf(bus).getNextStartedActivity().getComponent().getClassName());
        // Without a link, a web_key extra must select HomeworkFragment and its toolbar title.
        Nevagation_Activity homework = (Nevagation_Activity) start(new Intent(nav, Nevagation_Activity.class).putExtra("web_key", "web_value"));
        assertTrue(homework.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeworkFragment);
        assertEquals("  Homework", homework.toolbar.getTitle().toString());
    }

    @Test
    public void aLinkTappedBeforeAnyLoginOpensItsScreen() {
        // No login happens first: the link must open its screen from a fresh state.
        Nevagation_Activity linked = (Nevagation_Activity) openLink("schoolbell://open?module=Circulars");
        assertEquals(CircularsFragment.class, linked.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
    }

    @Test
    public void rateAppWithoutPlayStoreShowsTheFailureToast() throws Exception {
        Nevagation_Activity nav = riya();
        // No Play Store here: binding its review service fails, as on a phone without it.
        shadowOf(nav.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        // Clicks the rate-app item in the options menu.
        shadowOf(nav).clickMenuItem(R.id.reviewrating);
        // The failure arrives asynchronously as a toast, so it is awaited.
        assertTrue(waitUntil(() -> "In-App Request Failed".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void updateDialogLaterClosesItAndUpdateOpensTheStoreListing() throws Exception {
        Nevagation_Activity nav = riya();
        assertTrue(waitUntil(() -> dialogWith("New Version Available") != null));
        Dialog later = dialogWith("New Version Available");
        // LATER only dismisses; the next start shows the dialog again, so that choice is not
        // remembered.
        viewWithText(later.getWindow().getDecorView(), "LATER").performClick();
        assertFalse(later.isShowing());
        Nevagation_Activity again = (Nevagation_Activity) start(new Intent(nav, Nevagation_Activity.class));
        assertTrue(waitUntil(() -> dialogWith("New Version Available") != null));
        Dialog update = dialogWith("New Version Available");
        // UPDATE dismisses the dialog and must send an ACTION_VIEW intent to the store listing for
        // the app's own package.
        viewWithText(update.getWindow().getDecorView(), "UPDATE").performClick();
        assertFalse(update.isShowing());
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=demo.f1coders.schoolbell", store.getDataString());
    }

    @Test
    public void mainScreenStartsWithoutAStoredProfilePhoto() throws Exception {
        Nevagation_Activity nav = riya();
        // commit writes synchronously, so the next activity sees the key removed.
        nav.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().remove("Studentprofileimages").commit();
        Nevagation_Activity again = (Nevagation_Activity) openLink("schoolbell://open?module=Circulars");
        assertTrue(texts(again.navigationView.getHeaderView(0)).contains("Riya Sharma"));
        // Without a stored photo the header image must still hold some drawable.
        assertNotNull(((ImageView) again.navigationView.getHeaderView(0).findViewById(R.id.profile_image_header)).getDrawable());
    }

    /** The receivers now registered for the push broadcast that refreshes the badge. */
    private static long badgeReceivers() {
        // Counts receivers whose filter has the badge broadcast's action, across the whole shadow
        // application.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("com.example.Broadcast")).count();
    }

    @Test
    public void leavingAndComingBackKeepsOneBadgeReceiverAndClosingReleasesIt() throws Exception {
        Nevagation_Activity nav = riya();
        // Taken while the login's navigation activity is alive, so the assertions below measure
        // only what the second screen adds.
        long before = badgeReceivers();
        ActivityController<Nevagation_Activity> screen =
                Robolectric.buildActivity(Nevagation_Activity.class, new Intent(nav, Nevagation_Activity.class)).setup();
        // Three full leave-and-return cycles; a receiver added on each start or resume and not
        // removed would raise the count by more than one.
        for (int i = 0; i < 3; i++) {
            screen.pause().stop().restart().start().resume();
        }
        // Exactly one more receiver than before, despite the repeated restarts.
        assertEquals(before + 1, badgeReceivers());
        screen.pause().stop().destroy();
        // Destroying the screen must unregister its receiver, returning the count to its starting
        // value.
        assertEquals(before, badgeReceivers());
    }

    @Test
    public void aSilentPlayStoreDoesNotHoldUpTheMainScreen() throws Exception {
        Nevagation_Activity nav = riya();
        // The previous proxy port is kept so finally can restore it for later tests.
        String proxyPort = System.getProperty("https.proxyPort");
        // The update check's page takes the connection and answers nothing, as on a slow network
        // (the check gives up after 30 s).
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The silent socket becomes the HTTPS proxy, so the update check's connection is
            // accepted but never answered.
            System.setProperty("https.proxyPort", String.valueOf(silent.getLocalPort()));
            long begin = System.nanoTime();
            Nevagation_Activity again = (Nevagation_Activity) start(new Intent(nav, Nevagation_Activity.class));
            // Twenty seconds is below the 30 s give-up, so passing shows the activity started
            // without waiting for the page.
            assertTrue((System.nanoTime() - begin) / 1_000_000_000.0 < 20);
            // The dashboard must still fill while the update check hangs.
            assertTrue(waitUntil(() -> gridFilled(again)));
        } finally {
            System.setProperty("https.proxyPort", proxyPort);
        }
    }

    @Test
    public void anEventWithoutEndDateShowsADash() throws Exception {
        Nevagation_Activity nav = riya();
        ViewPager events = nav.findViewById(R.id.Galleryviewpager);
        assertTrue(waitUntil(() -> viewWithText(events, "Annual Day") != null));
        // Moving to the third page makes the pager build it, so the third event's views exist.
        events.setCurrentItem(2);
        assertTrue(waitUntil(() -> viewWithText(events, "Science Fair") != null));
        String page = texts((View) viewWithText(events, "Science Fair").getParent());
        // An event without an end date shows a dash after To.
        assertTrue(page, page.contains("Science Fair\nFrom: \n" + day(20) + "\n  To: \n-\n"));
    }
}
