/*
 * Checks how notifications reach the user and what opening them does. The drawer item opens a
 * list, marks it read and shows a tapped message with clickable links; the bell panel reaches the
 * same list, where an audio notice asks before playing its file. The push service posts a
 * notification and broadcasts the message, and its tap target depends on whether a login is
 * stored. A refreshed push token is sent at login, and the header photo opens the profile. push
 * builds the messaging service with a data intent as the push SDK delivers it, and
 * postedNotification insists on exactly one notification on a channel the app has created.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import demo.f1coders.schoolbell.Activity.Nevagation_Activity;
import demo.f1coders.schoolbell.Activity.Spalish_Activity;
import demo.f1coders.schoolbell.Activity.login;
import demo.f1coders.schoolbell.Activity.sutdent_profile_Activity;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest extends AppTestBase {

    @Test
    public void drawerNotificationMarksThemReadListsThemAndShowsTheTappedMessageWithLiveLinks() throws Exception {
        // The second test parent, whose child has the notices with links and audio.
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("rahul.verma@example.com", "rahul123", 0);
        nav.navigationView.getMenu().performIdentifierAction(R.id.NOTIFICATION, 0);
        ListView list = notifications(nav);

        // Opening the list sends Update_notification_status for this child, whose
        // student_details_id the server records as 5003.
        assertEquals("5003", server.lastCall("Update_notification_status").get("student_details_id"));
        String rows = texts(list);
        // The closure notice must be listed above the assembly audio notice.
        assertTrue(rows, rows.indexOf("School remains closed on Founders' Day.") < rows.indexOf("Listen to today's assembly message."));
        assertTrue(rows, rows.contains("Kabir's project marks are on www.example.org/marks"));

        // row(list, 2) is the third list item, the one with a web address and a phone number.
        row(list, 2).findViewById(R.id.notification_text_id).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textView1);
        assertEquals("Kabir's project marks are on www.example.org/marks; call 020-2556 1234 with questions.", message.getText().toString());
        // The message text is Spanned, and each detected link is a ClickableSpan; collecting the
        // covered substrings in a TreeSet makes the comparison independent of span order.
        Spanned text = (Spanned) message.getText();
        Set<String> links = new TreeSet<>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("020-2556 1234", "www.example.org/marks")), links);
    }

    @Test
    public void bellPanelNotificationOpensTheListAndAnAudioNoticePlaysItsFile() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("rahul.verma@example.com", "rahul123", 0);
        // button1 opens the bell panel, whose first entry leads to the notification list.
        nav.findViewById(R.id.button1).performClick();
        ListView panel = nav.findViewById(R.id.filter_list);
        // performItemClick needs a row view, so one is built from the panel's adapter for position
        // 0.
        panel.performItemClick(panel.getAdapter().getView(0, null, panel), 0, 0);
        ListView list = notifications(nav);

        // The text-only first notice hides its audio icon; the second, an audio notice, shows it.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.notification_audio_id).getVisibility());
        View audio = row(list, 1).findViewById(R.id.notification_audio_id);
        assertEquals(View.VISIBLE, audio.getVisibility());
        // The audio URL is derived from the school URL by swapping api/ for files/ and the file
        // name, so the media player is given that address.
        String file = server.schoolUrl().replace("api/", "files/assembly_message.wav");
        // Registers that source with the shadow media player: 3000 ms of audio, no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        audio.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Play the audio message?"));
        ask.findViewById(R.id.playid).performClick();
        // The playing dialog replaces the question, so the wait lasts until the latest dialog is a
        // different one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask);
        Dialog playing = ShadowDialog.getLatestDialog();
        assertTrue(texts(playing.getWindow().getDecorView()).contains("Playing the audio message"));
        // Cancel must close the playing dialog.
        playing.findViewById(R.id.cancleid).performClick();
        assertFalse(playing.isShowing());
    }

    @Test
    public void pushMessageWithAStudentStoredPostsANotificationOpeningTheSplashAndTellsTheApp() throws Exception {
        // A login stores a student, which decides where the notification leads.
        loginAs("anita.sharma@example.com", "anita123", 0);
        push("Sports day moved to Friday.");

        Notification posted = postedNotification();
        // The channel id and the title are fixed by the app, whatever the message.
        assertEquals("CHANNEL 2", posted.getChannelId());
        assertEquals("SchoolBellQ*", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sports day moved to Friday.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With a student stored, tapping the notification opens Spalish_Activity.
        assertEquals(Spalish_Activity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        // The same message is broadcast so a running screen can refresh its badge.
        Intent told = lastBroadcast();
        assertEquals("com.example.Broadcast", told.getAction());
        assertEquals("Sports day moved to Friday.", told.getStringExtra("some_msg"));
    }

    @Test
    public void pushBeforeLoginOpensLoginAndAPushWithoutDataDoesNothing() throws Exception {
        // Only the launcher runs, so no login is stored.
        launch();
        // A push without a message extra must post nothing and broadcast nothing.
        push(null);
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        assertNull(lastBroadcast());

        push("Welcome to SchoolBellQ.");
        // Without a stored login, the notification opens the login activity instead of the splash.
        assertEquals(login.class.getName(), shadowOf(postedNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshedPushTokenIsSentAtLogin() throws Exception {
        // The push SDK starts this service when the install's token changes.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // The token the service saw is the one login must send.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);

        loginAs("anita.sharma@example.com", "anita123", 1);
        // The login request carries the token as device_id.
        assertEquals(token, server.lastCall("ParentLogin").get("device_id"));
    }

    @Test
    public void headerPhotoOpensTheStoredStudentsProfile() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("anita.sharma@example.com", "anita123", 0);
        nav.navigationView.getHeaderView(0).findViewById(R.id.profile_image_header).performClick();
        Activity profile = next(nav);
        assertEquals(sutdent_profile_Activity.class, profile.getClass());

        String shown = texts(profile.findViewById(android.R.id.content));
        // Each profile value must appear as a whole text, hence the newline after each.
        for (String value : new String[] {"Riya Sharma", "Class  5 (A) ", "Demo Public School", "12", "PRN2019101", "Mrs. Rao",
                "Parents Contact no :9800000001", "Email id :riya.sharma@example.com", "A101"}) {
            assertTrue(value + " in " + shown, shown.contains(value + "\n"));
        }
        ImageView photo = profile.findViewById(R.id.profile_image);
        // The photo loads asynchronously, so its centre pixel is polled until it has the expected
        // colour.
        assertTrue("Riya's photo (a pink disc) is shown", waitUntil(() -> centre(photo) == 0xFFE91E63));
    }

    private static int centre(ImageView image) {
        // Reads the pixel at the middle of the bitmap behind the image, which must be a
        // BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Starts the app's messaging service with a data message, as the push service does. */
    private static void push(String message) {
        // The action is the one the push SDK uses for messaging events; the message extra is added
        // only when given, so push(null) sends a data-less push.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "school-sender");
        if (message != null) {
            intent.putExtra("message", message);
        }
        // create then startCommand with flags 0 and start id 1 runs the service as a real delivery
        // would.
        Robolectric.buildService(FirebaseMessagingSanjaya.class, intent).create().startCommand(0, 1);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification posted, checked to be on a channel the app created. */
    private static Notification postedNotification() {
        // Exactly one notification may have been posted.
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
        Notification posted = shadowOf(notificationManager()).getAllNotifications().get(0);
        // The channel must exist in the notification manager, not just be named on the
        // notification.
        assertNotNull(notificationManager().getNotificationChannel(posted.getChannelId()));
        return posted;
    }

    private static Intent lastBroadcast() {
        Intent last = null;
        // Keeps the last badge broadcast sent, or null when none was sent.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.example.Broadcast".equals(sent.getAction())) {
                last = sent;
            }
        }
        return last;
    }

    private static ListView notifications(Activity activity) throws InterruptedException {
        // Waits until the list exists and has laid out at least one row.
        waitUntil(() -> activity.findViewById(R.id.notification_list) != null
                && ((ListView) activity.findViewById(R.id.notification_list)).getChildCount() > 0);
        return activity.findViewById(R.id.notification_list);
    }

    private static View row(ListView list, int position) {
        // getChildAt counts only laid-out rows, so the adapter position is shifted by the first
        // visible one.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void anAudioNoticeOnASlowNetworkLoadsWithoutHoldingTheScreen() throws Exception {
        Nevagation_Activity nav = (Nevagation_Activity) loginAs("rahul.verma@example.com", "rahul123", 0);
        nav.findViewById(R.id.button1).performClick();
        ListView panel = nav.findViewById(R.id.filter_list);
        panel.performItemClick(panel.getAdapter().getView(0, null, panel), 0, 0);
        ListView list = notifications(nav);
        String file = server.schoolUrl().replace("api/", "files/assembly_message.wav");
        // The file takes 4 s to come over the network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 4000));
        row(list, 1).findViewById(R.id.notification_audio_id).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Robolectric's clock only moves when told to, so an unchanged uptime proves the tap did
        // no waiting.
        long tapped = SystemClock.uptimeMillis();
        ask.findViewById(R.id.playid).performClick();
        // The tap returns at once; the screen is not held while the file loads.
        assertEquals(tapped, SystemClock.uptimeMillis());
        assertFalse(ask.isShowing());
        // Four seconds cover the 4000 ms preparation, after which the playing dialog must be
        // shown.
        passTime(4);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Playing the audio message"));
    }
}
