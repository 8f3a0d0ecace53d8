package demo.f1coders.schoolbell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import schoolserver.SchoolServer;

/** Starts the school server replacement once and drives the app as a person would. */
public abstract class AppTestBase {
    protected static SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // A phone creates the manifest's content providers when the process starts; Robolectric
        // only when they are first asked for (Picasso.get() needs its provider).
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("demo.f1coders.schoolbell.com.squareup.picasso").close();
        if (server == null) {
            server = SchoolServer.start(0);
            System.setProperty("schoolbell.host", "http://127.0.0.1:" + server.port());
        }
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("demo.f1coders.schoolbell");
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a link from outside the app as a phone does: the activity that the package manager resolves for it. */
    public static Activity openLink(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        return start(link.setClassName(target.packageName, target.name));
    }

    /** Starts the next activity of this app that the given one asked for, if any (other intents are passed over). */
    public static Activity next(Activity from) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                return start(intent);
            }
        }
        return null;
    }

    /** The screens that the main screen opened by itself as loginAs reached it; a person goes back from them. */
    public static final List<Intent> openedAtStart = new ArrayList<>();

    /**
     * From the launcher, as a person would: waits out the splash, logs in on the login screen and
     * picks the child at the given place in the chooser. Returns the activity then showing.
     */
    public static Activity loginAs(String email, String password, int child) throws Exception {
        Activity splash = launch();
        passTime(6);
        Activity login = next(splash);
        ((EditText) login.findViewById(R.id.email_id)).setText(email);
        ((EditText) login.findViewById(R.id.password_id)).setText(password);
        login.findViewById(R.id.Login_id).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null);
        ListView children = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        children.performItemClick(children.getAdapter().getView(child, null, children), child, child);
        Activity[] shown = new Activity[1];
        waitUntil(() -> (shown[0] = next(login)) != null);
        openedAtStart.clear();
        for (Intent intent; (intent = shadowOf(shown[0]).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) {
                openedAtStart.add(intent);
            }
        }
        return shown[0];
    }

    /** Lets the main looper and the app's background work run until the condition holds (10 s at most). */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the app's delayed work, such as the splash delay. */
    public static void passTime(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The texts of the visible views under the given one, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
