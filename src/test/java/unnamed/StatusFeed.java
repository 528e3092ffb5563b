/*
 * Writes a fixed status feed to a temporary file and serves it with a StatusServer on port 8089.
 * It then pumps the Robolectric main looper until the app's StatusRepository has loaded the feed.
 * Callers call serve first, then open the status tab, then call awaitFeed, and stop the returned
 * server when they are done.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import statusserver.StatusServer;

/** Test helper: serves a feed of two lines (one disrupted) and two planned works on localhost. */
public class StatusFeed {
    /**
     * Four top-level items, two lines and two works, which is the count awaitFeed waits for. Each
     * work's children are the lines its detail screen lists as affected.
     */
    public static final String FEED = "{\"lines\": ["
            + "{\"lineName\": \"Red line\", \"statusText\": \"Good service\", \"severity\": 0},"
            + "{\"lineName\": \"Blue line\", \"statusText\": \"Part suspended\", \"reason\": \"Signal fault\", \"severity\": 2}],"
            + "\"plannedWorks\": ["
            + "{\"title\": \"Track renewal\", \"description\": \"<p>No trams in the centre.</p>\","
            + " \"startDate\": \"2024-06-01T12:00:00+0000\", \"endDate\": \"2024-06-02T12:00:00+0000\","
            + " \"children\": [{\"title\": \"Red line\", \"startDate\": \"2024-06-01T12:00:00+0000\", \"endDate\": \"2024-06-02T12:00:00+0000\"}]},"
            + "{\"title\": \"Bridge works\", \"description\": \"<p>Buses replace trams.</p>\","
            + " \"startDate\": \"2024-07-10T12:00:00+0000\", \"endDate\": \"2024-07-20T12:00:00+0000\","
            + " \"children\": [{\"title\": \"Blue line\", \"startDate\": \"2024-07-10T12:00:00+0000\", \"endDate\": \"2024-07-12T12:00:00+0000\"},"
            + " {\"title\": \"Red line\", \"startDate\": \"2024-07-15T12:00:00+0000\", \"endDate\": \"2024-07-20T12:00:00+0000\"}]}]}";

    public static StatusServer serve() throws Exception {
        File file = File.createTempFile("status", ".json");
        // The file is removed when the JVM exits, not when the server stops.
        file.deleteOnExit();
        Files.write(file.toPath(), FEED.getBytes(StandardCharsets.UTF_8));
        // endpoints.json's port; another run on this machine may hold it for a while.
        for (int i = 0; ; i++) {
            try {
                return new StatusServer(file, 8089);
            } catch (BindException e) {
                if (i == 120) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** Runs the main looper until the repository holds the feed's four items. */
    public static void awaitFeed() throws InterruptedException {
        // Stops after 400 rounds of 25 ms, about ten seconds, without failing; the caller's
        // assertions report a feed that never arrived. Each round sleeps so the background load
        // can progress, then idles so any results posted to the main thread are delivered.
        for (int i = 0; i < 400 && StatusRepository.getInstance().getItems().size() < 4; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
