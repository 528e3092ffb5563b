/*
 * Opens the route result screen on a planned route, taps the toolbar's home arrow, and checks that
 * the screen finishes with result code 193.
 */
package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.teldera.isubway.SubwayApplication;
import unnamed.RoutePlanner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeOnAScreenWithTheUpArrowGoesBack() {
        // The data manager is fetched before the RoutePlanner is built. Its return value isn't
        // used here.
        SubwayApplication.getInstance().getDataManager();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlannerResultActivity.class)
                .putParcelableArrayListExtra("extras", new RoutePlanner(0, 1, true, -1).getRoute());
        RoutePlannerResultActivity result = Robolectric.buildActivity(RoutePlannerResultActivity.class, intent).setup().get();

        shadowOf(result).clickMenuItem(android.R.id.home);

        assertTrue(result.isFinishing());
        // A change to the code the screen sets on home makes this check fail.
        assertEquals(193, shadowOf(result).getResultCode());
    }
}
