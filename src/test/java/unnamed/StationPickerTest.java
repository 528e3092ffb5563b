/*
 * Drives the map screen's find-stop picker through Robolectric. Typing part of a name fills the
 * search list with matching stops, and clicking a row starts StationInfoActivity for that stop.
 * The location button switches to a nearby list sorted by distance once it has both permission and
 * a fix. The tests cover a last-known fix, a fix that arrives through requested updates, leaving
 * the picker before any fix, and asking for permission first. Every location test uses a fix just
 * north of the station in the middle of the database.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListAdapter;

import com.teldera.tube.metrolink.R;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.ui.StationInfoActivity;
import uk.co.teldera.isubway.ui.map.MXMapActivity;

@RunWith(RobolectricTestRunner.class)
public class StationPickerTest {

    MXMapActivity activity;
    StationPickerFragment picker;
    StationDatabase db;
    ShadowLocationManager locations;
    /**
     * Index of the middle station; with the 19 stations the database holds, 19 / 2 gives 9.
     */
    int station;

    @Before
    public void openFindStop() {
        activity = Robolectric.buildActivity(MXMapActivity.class).setup().get();
        activity.findViewById(R.id.find_stop_button).performClick();
        // Lets the work posted by the click run, so the picker fragment exists before its fields
        // are read below.
        shadowOf(Looper.getMainLooper()).idle();
        picker = activity.stationFinderFragment;
        db = SubwayApplication.getInstance().getDataManager();
        // The shadow lets tests set last-known fixes, inject new fixes and inspect which listeners
        // are registered.
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        station = db.getStationCount() / 2;
    }

    /** A fix a few metres from the chosen station. */
    Location fixNearStation() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Coordinates are stored as strings, hence the parsing. 0.0001 degrees of latitude is
        // roughly 11 metres, so this station should be the nearest one without the fix sitting
        // exactly on it.
        fix.setLatitude(Double.parseDouble(db.getStationLatitude(station)) + 0.0001);
        fix.setLongitude(Double.parseDouble(db.getStationLongitude(station)));
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * Needs at least two stations. The first row must be the chosen station at a distance under
     * 0.05 in the adapter's unit, and the second row must be no nearer than the first.
     */
    void assertNearbyListStartsWithStation() {
        ListAdapter adapter = picker.stationList.getAdapter();
        assertTrue(adapter instanceof NearbyStationAdapter);
        StationDistance first = (StationDistance) adapter.getItem(0);
        assertEquals(station, first.index);
        assertTrue(first.distance < 0.05);
        assertTrue(((StationDistance) adapter.getItem(1)).distance >= first.distance);
    }

    /** Types part of a name: the search rows name only matching stops, and the first opens its stop. */
    void assertTypingListsMatchingStopsAndARowOpensItsDetails(String part) {
        // Setting the text must swap the search adapter back in, even when the nearby list is
        // showing, as the next test relies on.
        picker.searchBox.setText(part);

        ListAdapter adapter = picker.stationList.getAdapter();
        assertSame(picker.searchAdapter, adapter);
        assertTrue(adapter.getCount() > 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matching ignores case and is done on the full name: each row must contain the typed
            // part once both are lower-cased.
            assertTrue(((String) adapter.getItem(i)).toLowerCase().contains(part.toLowerCase()));
        }

        // A null view is passed, so the click handler must work from the position alone.
        picker.stationList.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationInfoActivity.class.getName(), started.getComponent().getClassName());
        // The stop index is sent as the first element of a Serializable array under "extras";
        // casting to Number accepts whichever boxed integer type holds it.
        int opened = ((Number) ((Serializable[]) started.getSerializableExtra("extras"))[0]).intValue();
        assertEquals(adapter.getItem(0), db.getStation(opened).fullName);
    }

    @Test
    public void typingPartOfANameListsMatchingStopsAndARowOpensItsDetails() {
        // Characters 1 to 3 of the chosen station's full name, so at least that station matches.
        // This needs a name at least 4 characters long.
        assertTypingListsMatchingStopsAndARowOpensItsDetails(db.getStation(station).fullName.substring(1, 4));
    }

    @Test
    public void withPermissionAndAFixTheNearbyListStartsWithTheNearestStationAndTypingListsNameMatchesAgain() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fixNearStation());

        picker.locationButton.performClick();

        assertNearbyListStartsWithStation();
        // Typing after the nearby list is shown must bring the search list back; "gate" has to
        // occur in at least one station name.
        assertTypingListsMatchingStopsAndARowOpensItsDetails("gate");
    }

    @Test
    public void withoutAFixUpdatesAreRequestedAndTheFirstFixFillsTheList() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        picker.locationButton.performClick();
        // With permission but no last-known fix, the search list stays in place and the picker
        // registers for both GPS and network updates.
        assertSame(picker.searchAdapter, picker.stationList.getAdapter());
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(picker));
        assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).contains(picker));

        locations.simulateLocation(fixNearStation());
        // Delivers the simulated fix to the picker on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertNearbyListStartsWithStation();
        // After the first fix the picker is no longer registered with any provider.
        assertFalse(locations.getLocationUpdateListeners().contains(picker));
    }

    @Test
    public void leavingStopsBeforeAFixStopsTheUpdates() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        picker.locationButton.performClick();

        // Switching to the line-status tab takes the picker off screen, and it must then drop its
        // listeners. The fix simulated afterwards checks that nothing fails when a fix arrives
        // after that.
        activity.findViewById(R.id.line_status_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locations.getLocationUpdateListeners().contains(picker));
        locations.simulateLocation(fixNearStation());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutPermissionItIsAskedForAndGrantingItShowsTheNearbyList() {
        // No permission has been granted here, so the click has to ask for it instead of showing
        // nearby stops.
        picker.locationButton.performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertSame(picker.searchAdapter, picker.stationList.getAdapter());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fixNearStation());
        // Robolectric shows no permission dialog, so the grant is delivered by hand. The activity
        // has to pass it on to the picker, which then reads the last-known fix set just above.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertNearbyListStartsWithStation();
    }
}
