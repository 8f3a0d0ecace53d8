/*
 * Robolectric tests of the bus screens as a parent uses them: the boarding-point screen opened
 * from the drawer, with its map, place search and confirm dialog, and the tracking screen that
 * asks for the bus position on a timer. Helpers log in, wait for queued background requests, get
 * the map through its callback, tap the map view and ask the test server directly which boarding
 * point it holds. The tests then check both what the screen shows and what the server stored, so a
 * change that only updates the screen still fails.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import demo.f1coders.schoolbell.Activity.Bus_Bording_Activity;
import demo.f1coders.schoolbell.Activity.Gpslocation;
import demo.f1coders.schoolbell.Activity.Nevagation_Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusJobsTest extends AppTestBase {

    /** Logs in and lets the shell's start-up requests (the stored boarding point among them) finish. */
    private static Nevagation_Activity shell(String email, String password, int child) throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs(email, password, child);
        backgroundWorkDone();
        return nav;
    }

    /** Waits until the app's requests queued so far have run and handed their results on. */
    private static void backgroundWorkDone() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs its tasks one after another in the order given, so this marker
        // task runs only after every AsyncTask queued on it earlier; work started on another
        // executor is not covered.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
    }

    /** The movement manager opened from the drawer, with its list loaded. */
    private static Activity boardingScreen(String email, String password, int child) throws Exception {
        Nevagation_Activity nav = shell(email, password, child);
        nav.navigationView.getMenu().performIdentifierAction(R.id.BUS_BOARDING_LOCATION, 0);
        Activity bus = next(nav);
        ListView list = bus.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null);
        return bus;
    }

    private static GoogleMap mapOf(Activity screen) throws InterruptedException {
        // getMapAsync hands the map to a callback, so the one-element array carries it out of the
        // lambda, and the wait blocks until the callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static LatLng only(GoogleMap map) {
        // Demands exactly one marker, so a screen that adds a marker without clearing the old one
        // fails here rather than passing on a stale position.
        assertEquals(1, map.getMarkers().size());
        return map.getMarkers().get(0).getPosition();
    }

    /** A finger tap on the map's view, dx, dy px from its centre. */
    private static void tapMap(Activity screen, float dx, float dy) {
        View view = screen.getFragmentManager().findFragmentById(R.id.map).getView();
        // Offsets are counted from the view's centre, so taps don't depend on its size; e.g. a 400
        // by 300 px view with dx 40, dy -30 gets the touch at (240, 120), right of and above
        // centre.
        float x = view.getWidth() / 2f + dx, y = view.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The stored boarding point as the server now answers it: "lat,lng", or "" when there is none. */
    private static String storedPoint(String detailsId, String studentId) throws Exception {
        // Posts the ids straight to the server's boarding-location endpoint, outside the app, so
        // the check sees what was saved and not what the screen shows.
        HttpURLConnection c = (HttpURLConnection) new URL(server.schoolUrl() + "Bus_boarding_location").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("student_details_id=" + detailsId + "&student_id=" + studentId).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so the scanner's single
            // token is the whole response body.
            JSONObject data = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("Data");
            if (data.getJSONArray("student_info").length() == 0) {
                return "";
            }
            JSONObject point = data.getJSONArray("student_info").getJSONObject(0);
            // The field names are read as the server spells them, and the two strings are joined
            // as given, e.g. "20.7453,78.6022".
            return point.getString("lattitude") + "," + point.getString("longitude");
        }
    }

    @Test
    public void boardingPointIsShownThenASearchedPlaceIsSaved() throws Exception {
        Activity bus = boardingScreen("anita.sharma@example.com", "anita123", 1);
        GoogleMap map = mapOf(bus);
        assertEquals(new LatLng(18.5204, 73.8567), only(map));
        assertTrue(texts(bus.findViewById(R.id.list)).startsWith("Bus MH12AB1234 is running 10 minutes late.\n"));

        AutoCompleteTextView search = bus.findViewById(R.id.autoCompleteTextView);
        search.setText("wardh");
        // Typing part of a place name fills the suggestions; asserting the wait makes an empty
        // suggestion list fail here instead of at getItem.
        assertTrue(waitUntil(() -> search.getAdapter().getCount() > 0));
        assertEquals("Wardha, Wardha, Maharashtra, India", search.getAdapter().getItem(0).toString());
        // Calls the item listener directly for position 0, in place of a tap on the first
        // suggestion.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        assertEquals(new LatLng(20.7453, 78.6022), only(map));

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        assertTrue(waitUntil(() -> "Location Updated Successfully !".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(confirm.isShowing());
        // The server must now hold the searched place for this child's ids, which shows that OK
        // saved the place and did not just close the dialog.
        assertEquals("20.7453,78.6022", storedPoint("5002", "102"));
    }

    @Test
    public void aTappedPointIsSentOnlyWhenSaved() throws Exception {
        Activity bus = boardingScreen("rahul.verma@example.com", "rahul123", 0);
        GoogleMap map = mapOf(bus);
        // Kabir has no stored point: the map opens at the app's default one.
        assertEquals(new LatLng(20.593684, 78.96288), only(map));

        tapMap(bus, 40, -30);
        LatLng tapped = only(map);
        // The tap lands 40 px right of and 30 px above the centre, where the default point was, so
        // it falls north-east of that point and both coordinates must grow.
        assertTrue(tapped.latitude > 20.593684 && tapped.longitude > 78.96288);
        // The dialog's other button, which the later assertion message calls Cancel, must not save
        // the tapped point.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConnect).performClick();
        // Queued work is waited for first, so any request the cancel had started would already
        // have reached the server before it is asked.
        backgroundWorkDone();
        assertEquals("", storedPoint("5003", "103"));

        tapMap(bus, -20, 10);
        LatLng second = only(map);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue("the dialog opens again after Cancel", confirm.isShowing());
        confirm.findViewById(R.id.btnOk).performClick();
        assertTrue(waitUntil(() -> "Location Updated Successfully !".equals(ShadowToast.getTextOfLatestToast())));
        // The stored value must be the second tap's marker position, joined the way storedPoint
        // joins the server's strings.
        assertEquals(second.latitude + "," + second.longitude, storedPoint("5003", "103"));
    }

    @Test
    public void movementManagerOpensFromTheBellPanelAndTheLaunchLink() throws Exception {
        Nevagation_Activity nav = shell("anita.sharma@example.com", "anita123", 0);
        nav.findViewById(R.id.button1).performClick();
        ListView panel = nav.findViewById(R.id.filter_list);
        assertEquals("Notification\nMovement Manager\n", texts(panel));
        panel.performItemClick(panel.getChildAt(1), 1, 1);
        assertEquals(Bus_Bording_Activity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

        // A launch link whose module parameter names the movement manager makes a freshly started
        // shell open the boarding screen itself.
        Nevagation_Activity linked = (Nevagation_Activity) start(new Intent(nav, Nevagation_Activity.class)
                .setData(Uri.parse("schoolbell://open?module=movment_manager")));
        assertTrue(next(linked) instanceof Bus_Bording_Activity);
    }

    @Test
    public void trackingShowsTheBusAndAsksAgainEveryTenSeconds() throws Exception {
        Activity bus = boardingScreen("anita.sharma@example.com", "anita123", 0);
        bus.findViewById(R.id.gpslocation_id).performClick();
        Activity gps = next(bus);
        assertTrue(gps instanceof Gpslocation);
        GoogleMap map = mapOf(gps);
        // The bus marker comes first and the home marker second; waiting until the second one has
        // a title means the tracking answer has been drawn, not just the map set up.
        assertTrue(waitUntil(() -> map.getMarkers().size() == 2 && map.getMarkers().get(1).getTitle() != null));
        assertEquals("MH12AB1234", ((Spinner) gps.findViewById(R.id.allbussid)).getSelectedItem());
        Marker busMarker = map.getMarkers().get(0), home = map.getMarkers().get(1);
        // The distance is printed with exactly two decimals, e.g. "Bus is 3.25 km away from
        // home."; the actual title is passed as the failure message.
        assertTrue(busMarker.getTitle(), busMarker.getTitle().matches("Bus is \\d+\\.\\d\\d km away from home\\."));
        assertTrue(busMarker.getSnippet(), busMarker.getSnippet().startsWith("Current speed = 28 Km/hr ("));
        assertEquals("Home Location", home.getTitle());
        assertEquals(new LatLng(18.5204, 73.8567), home.getPosition());

        // After ten seconds of simulated time a new answer replaces the bus marker, so a different
        // object at index 0, compared by reference, proves the screen asked again.
        passTime(10);
        assertTrue("asked again after 10 s", waitUntil(() -> map.getMarkers().size() == 2 && map.getMarkers().get(0) != busMarker));
    }

    @Test
    public void aStudentWithNoBusIsToldSoAndNothingIsAsked() throws Exception {
        Activity bus = boardingScreen("rahul.verma@example.com", "rahul123", 0);
        bus.findViewById(R.id.gpslocation_id).performClick();
        Activity gps = next(bus);
        GoogleMap map = mapOf(gps);
        assertTrue(waitUntil(() -> "Bus is not assign this student..".equals(ShadowToast.getTextOfLatestToast())));
        Marker first = map.getMarkers().get(0);
        // Ten seconds later, with queued work drained, the same marker object shows that no repeat
        // request replaced it.
        passTime(10);
        backgroundWorkDone();
        assertSame(first, map.getMarkers().get(0));
        // No marker has a title, so no distance or home label was drawn for a student without a
        // bus.
        for (Marker m : map.getMarkers()) {
            assertNull(m.getTitle());
        }
    }

    @Test
    public void leavingTheTrackingScreenStopsAskingForTheBus() throws Exception {
        Activity bus = boardingScreen("anita.sharma@example.com", "anita123", 0);
        bus.findViewById(R.id.gpslocation_id).performClick();
        // Building the tracking screen through a controller from the started intent, instead of
        // next(), lets the test drive its pause, stop and destroy itself.
        ActivityController<Gpslocation> tracking = Robolectric.buildActivity(Gpslocation.class, shadowOf(bus).getNextStartedActivity()).setup();
        Gpslocation gps = tracking.get();
        GoogleMap map = mapOf(gps);
        assertTrue(waitUntil(() -> map.getMarkers().size() == 2 && map.getMarkers().get(1).getTitle() != null));
        Marker busMarker = map.getMarkers().get(0);

        // Home from the menu closes the screen; the phone then destroys it.
        shadowOf(gps).clickMenuItem(R.id.home);
        assertTrue(gps.isFinishing());
        // The screen is paused, stopped and destroyed as the system would do after finish; the ten
        // seconds that follow would bring a repeat request if the timer were still running.
        tracking.pause().stop().destroy();
        passTime(10);
        backgroundWorkDone();
        assertSame("no request after the screen is gone", busMarker, map.getMarkers().get(0));
    }
}
