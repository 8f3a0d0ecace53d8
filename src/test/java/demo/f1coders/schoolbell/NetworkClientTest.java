package demo.f1coders.schoolbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import demo.f1coders.schoolbell.parser.NetworkClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The requests that every job's screens send: a failed one must not answer with an earlier call's data. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest extends AppTestBase {

    @Test
    public void aFailedOrNonJsonAnswerIsNotAnEarlierCallsData() {
        String earlier = new NetworkClient().fetchUrl(server.apiUrl() + "ParentLogin", 2, null);
        assertTrue(earlier, earlier.startsWith("{"));
        // A page that is not JSON comes back as it is.
        assertEquals("Not found\n", new NetworkClient().fetchUrl(server.apiUrl().replace("/api/", "/nowhere/"), 1, null));
        // No server on the port: nothing comes back.
        assertEquals("", new NetworkClient().fetchUrl("http://127.0.0.1:9/", 2, null));
    }
}
