/*
 * Starts the local test server and tracks one forced trace event. It then polls the server's stub
 * log endpoint every 100 ms for up to 10 seconds until the event appears.
 */
package app.core.stats;

import static org.junit.Assert.assertTrue;

import com.zenmerex.moxie.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A trace log tracked with forceReport is sent to the app's server at once. */
@RunWith(RobolectricTestRunner.class)
public class TraceLoggerTest {

    @Test
    public void forcedTraceReachesTheServer() throws Exception {
        String base = TestServer.start().baseUrl();

        TraceLogger.INSTANCE.track("{\"event\":\"trace-4713\"}", true);

        String logs = "";
        long end = System.currentTimeMillis() + 10000;
        // Polling allows for the send happening off the test thread; the loop ends at the deadline
        // even without a match.
        while (!logs.contains("trace-4713") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            try (InputStream in = new URL(base + "/stub/logs").openStream()) {
                logs = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The logs are the failure message, so a failure shows what the server received. The path
        // check confirms which endpoint got the event.
        assertTrue(logs, logs.contains("/v1/com/log/trace") && logs.contains("trace-4713"));
    }
}
