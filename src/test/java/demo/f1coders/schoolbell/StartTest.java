package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import demo.f1coders.schoolbell.Activity.Spalish_Activity;
import demo.f1coders.schoolbell.Activity.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsSplashThenLoginAfterItsDelay() throws Exception {
        Activity splash = launch();
        assertEquals(Spalish_Activity.class, splash.getClass());
        passTime(4);
        assertNull(next(splash));
        passTime(2);
        Activity shown = next(splash);
        assertEquals(login.class, shown.getClass());
        assertNotNull(shown.findViewById(R.id.email_id));
        assertNotNull(shown.findViewById(R.id.Login_id));
    }
}
