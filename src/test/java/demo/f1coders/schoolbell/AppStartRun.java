package demo.f1coders.schoolbell;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The README's start command: starts the app as on a phone and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun extends AppTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("School server: " + server.apiUrl());
        Activity activity = launch();
        show(activity);
        passTime(6);
        for (Activity next; (next = next(activity)) != null; ) {
            activity = next;
        }
        show(activity);
        String login = System.getProperty("start.login");
        if (login != null && activity instanceof demo.f1coders.schoolbell.Activity.login) {
            String[] parts = login.split(":", 2);
            ((EditText) activity.findViewById(R.id.email_id)).setText(parts[0]);
            ((EditText) activity.findViewById(R.id.password_id)).setText(parts[1]);
            ((Button) activity.findViewById(R.id.Login_id)).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv) != null);
            ListView children = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
            System.out.println("Child chooser:\n" + texts(children));
            children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
            final Activity from = activity;
            waitUntil(() -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
            activity = next(activity);
            waitUntil(() -> false);
            show(activity);
        }
    }

    private static void show(Activity activity) {
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
