/*
 * Opens the map screen against a local status server and checks the line-status tab. Its list
 * shows the feed's two lines first, then its two planned works, with a disrupted line's reason
 * added to its text. Clicking a work starts a detail screen that shows that work's title,
 * description, dates and affected lines. Setup starts a fresh server and waits for the feed to
 * load, and teardown stops the server so port 8089 is free for the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import statusserver.StatusServer;
import uk.co.teldera.isubway.ui.PlannedDetailActivity;
import uk.co.teldera.isubway.ui.map.MXMapActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceStatusTest {
    private StatusServer server;
    private MXMapActivity map;
    private ListView list;

    @Before
    public void openTab() throws Exception {
        // The feed's dates are noon UTC; formatDate shows them in the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Started before the tab is opened, so the request that follows the click finds a server
        // listening on the port.
        server = StatusFeed.serve();
        map = Robolectric.setupActivity(MXMapActivity.class);
        map.findViewById(R.id.line_status_button).performClick();
        // Runs the work the click posted to the main thread.
        shadowOf(map.getMainLooper()).idle();
        // The feed loads asynchronously, so this polls until the repository holds all four items;
        // without it the list below could be empty or partly filled.
        StatusFeed.awaitFeed();
        list = (ListView) map.findViewById(R.id.status_list);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * has that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabListsBothLinesAndBothWorks() {
        // Lines come first in feed order, then planned works in feed order: four rows for four
        // top-level feed items.
        String[] titles = {"Red line", "Blue line", "Track renewal", "Bridge works"};
        ListAdapter adapter = list.getAdapter();
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(adapter.getView(i, null, list), R.id.status_title));
        }
        assertEquals("Good service", text(adapter.getView(0, null, list), R.id.status_text));
        // A line with a reason shows statusText and reason joined by ": ", here "Part suspended"
        // and "Signal fault".
        assertEquals("Part suspended: Signal fault", text(adapter.getView(1, null, list), R.id.status_text));
    }

    @Test
    public void secondWorkShowsItsOwnDetails() {
        // Row 3 is the second planned work, Bridge works; its position and id are both 3.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent intent = shadowOf(map).getNextStartedActivity();
        // Robolectric records the intent instead of launching the screen, so the detail activity
        // is built from that intent by hand.
        PlannedDetailActivity detail = Robolectric.buildActivity(PlannedDetailActivity.class, intent).setup().get();

        assertEquals("Bridge works", text(detail.getWindow().getDecorView(), R.id.planned_work_title));
        // The description's <p> markup does not appear in the shown text; trim allows for
        // whitespace left around it.
        assertEquals("Buses replace trams.", text(detail.getWindow().getDecorView(), R.id.planned_work_description).trim());
        // Dates are shown day first, so the feed's year-month-day value reads in the order
        // asserted here; startsWith leaves room for anything after the date.
        assertTrue(text(detail.getWindow().getDecorView(), R.id.planned_work_start).startsWith("Start: 10-07-2024"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.planned_work_end).startsWith("End: 20-07-2024"));

        ListView affected = (ListView) detail.findViewById(R.id.affected_lines_list);
        ListAdapter adapter = affected.getAdapter();
        // Three rows for the work's two children, which sit at positions 1 and 2 in feed order;
        // row 0 is not checked.
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(1, null, affected);
        assertEquals("Blue line", text(row, R.id.affected_station_name));
        assertTrue(text(row, R.id.affected_start).startsWith("Start: 10-07-2024"));
        // The row shows the child's own end date, which is earlier than the work's end.
        assertTrue(text(row, R.id.affected_end).startsWith("End: 12-07-2024"));
        assertEquals("Red line", text(adapter.getView(2, null, affected), R.id.affected_station_name));
    }
}
