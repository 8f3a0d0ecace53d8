/*
 * Starts the app under Robolectric against the local school server and prints the screen it
 * reaches. Without the start.login property it waits out the splash and shows the next screen;
 * with an email:password value it logs in and picks the first child.
 */
package demo.f1coders.schoolbell;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts the app as on a phone and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun extends AppTestBase {
    @Test
    public void start() throws Exception {
        System.out.println("School server: " + server.apiUrl());
        String login = System.getProperty("start.login");
        Activity activity;
        if (login == null) {
            activity = launch();
            show(activity);
            passTime(6);
            activity = next(activity);
        } else {
            // The limit of 2 keeps any further colons in the password.
            String[] parts = login.split(":", 2);
            activity = loginAs(parts[0], parts[1], 0);
            // The condition never holds, so the app runs for waitUntil's full ten seconds before
            // its screen is printed.
            waitUntil(() -> false);
        }
        show(activity);
    }

    private static void show(Activity activity) {
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
