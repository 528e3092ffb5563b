/*
 * Serves the status feed, plans a route from the map's route planner, opens a route row, and
 * checks that the line status screen shows the starting line's name, text and reason from the
 * feed.
 */
package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import statusserver.StatusServer;
import uk.co.teldera.isubway.ui.map.MXMapActivity;
import unnamed.RoutePlannerFragment;
import unnamed.StatusFeed;

@RunWith(RobolectricTestRunner.class)
public class LineStatusTest {
    @Test
    public void lineRowOfARouteResultShowsThatLinesStatus() throws Exception {
        StatusServer server = StatusFeed.serve();
        try {
            MXMapActivity map = Robolectric.buildActivity(MXMapActivity.class).setup().get();
            map.findViewById(R.id.route_planner_button).performClick();
            // Idling the main looper lets the fragment transaction commit before the fragment is
            // looked up by its tag.
            shadowOf(map.getMainLooper()).idle();
            RoutePlannerFragment planner = (RoutePlannerFragment) map.getSupportFragmentManager().findFragmentByTag("RoutePlannerActivity");
            // Southbank to Riverside starts on the Blue line.
            planner.fromStationId = 9;
            // The station ids are set straight on the fragment, skipping the station pickers.
            planner.toStationId = 10;
            map.findViewById(R.id.calculateRouteButton).performClick();
            RoutePlannerResultActivity result = Robolectric.buildActivity(RoutePlannerResultActivity.class,
                    shadowOf(map).getNextStartedActivity()).setup().get();

            // Clicking item 1 of the result list is what starts LineStatusActivity, which is then
            // built from the next started intent.
            result.routeList.performItemClick(null, 1, 1);
            LineStatusActivity screen = Robolectric.buildActivity(LineStatusActivity.class,
                    shadowOf(result).getNextStartedActivity()).setup().get();
            // The text views are read only after this wait on StatusFeed.
            StatusFeed.awaitFeed();

            assertEquals("Blue line", ((TextView) screen.findViewById(R.id.line_status_name)).getText().toString());
            assertEquals("Part suspended", ((TextView) screen.findViewById(R.id.line_status_text)).getText().toString());
            assertEquals("Signal fault", ((TextView) screen.findViewById(R.id.line_status_reason)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so the server doesn't stay up into later tests.
            server.stop();
        }
    }
}
