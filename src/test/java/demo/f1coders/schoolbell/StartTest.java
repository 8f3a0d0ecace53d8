/*
 * Launches the app under Robolectric and checks its start: the first activity is Spalish_Activity,
 * which stores "Demo Public School" under label_name in the default shared preferences, and the
 * login screen, with its email field and login button, follows only once the splash delay has
 * passed.
 */
package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import demo.f1coders.schoolbell.Activity.Spalish_Activity;
import demo.f1coders.schoolbell.Activity.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsSplashStoresTheSchoolLabelThenLoginAfterItsDelay() throws Exception {
        Activity splash = launch();
        assertEquals(Spalish_Activity.class, splash.getClass());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        assertTrue(waitUntil(() -> prefs.getString("label_name", "").equals("Demo Public School")));
        // The two passTime steps bracket the splash delay: after the first, next(splash) must
        // still be null; after the second, login must be up.
        passTime(4);
        assertNull(next(splash));
        passTime(2);
        Activity shown = next(splash);
        assertEquals(login.class, shown.getClass());
        assertNotNull(shown.findViewById(R.id.email_id));
        assertNotNull(shown.findViewById(R.id.Login_id));
    }
}
