/*
 * Picks stations by their park-and-ride flag from the loaded data. It then drives
 * StationInfoActivity and GoogleMapsActivity and reads the markers, camera target, zoom and
 * toolbar items held by the map fragment's GoogleMap.
 */
package uk.co.teldera.isubway.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.teldera.tube.metrolink.R;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.teldera.isubway.SubwayApplication;
import unnamed.StationDatabase;

@RunWith(RobolectricTestRunner.class)
public class StationMapTest {

    StationDatabase db;

    @Before
    public void loadData() {
        // Runs before each test. Every test uses the same application's data.
        db = SubwayApplication.getInstance().getDataManager();
    }

    /** The first station with or without park and ride. */
    int stationWithParkAndRide(boolean parkAndRide) {
        // A linear scan, so the lowest matching index wins. When nothing matches, the
        // AssertionError fails the test instead of returning a bad index.
        for (int i = 0; i < db.getStationCount(); i++) {
            if (db.getStation(i).parkAndRide == parkAndRide) {
                return i;
            }
        }
        throw new AssertionError("no such station in the network data");
    }

    GoogleMapsActivity openMap(Intent intent) {
        GoogleMapsActivity map = Robolectric.buildActivity(GoogleMapsActivity.class, intent).setup().get();
        // Idling lets posted map callbacks run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    GoogleMap mapOf(GoogleMapsActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).map;
    }

    MenuItem parkAndRideItem(GoogleMapsActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_navigate_to_park_ride);
    }

    @Test
    public void detailsOpenTheStationMapWithItsMarkerAndCameraOnIt() {
        int station = stationWithParkAndRide(true);
        Intent details = new Intent(SubwayApplication.getAppContext(), StationInfoActivity.class)
                .putExtra("extras", new Serializable[]{station});
        StationInfoActivity info = Robolectric.buildActivity(StationInfoActivity.class, details).setup().get();
        assertEquals(db.getStationName(station), ((TextView) info.findViewById(R.id.stationName)).getText().toString());
        assertEquals(db.getStationAddress(station), ((TextView) info.findViewById(R.id.stationAddress)).getText().toString());

        info.findViewById(R.id.stationMapButton).performClick();
        GoogleMapsActivity activity = openMap(shadowOf(info).getNextStartedActivity());

        GoogleMap map = mapOf(activity);
        // Coordinates are stored as text, so they are parsed before comparing with a 1e-9
        // tolerance.
        double lat = Double.parseDouble(db.getStationLatitude(station));
        double lng = Double.parseDouble(db.getStationLongitude(station));
        // Marker 0 is the station. For a park-and-ride station, marker 1 is the car park pin
        // checked below.
        Marker marker = map.markers.get(0);
        assertEquals(lat, marker.position.latitude, 1e-9);
        assertEquals(lng, marker.position.longitude, 1e-9);
        assertEquals(lat, map.cameraTarget.latitude, 1e-9);
        assertEquals(lng, map.cameraTarget.longitude, 1e-9);
        // A delta of 0 demands a zoom of exactly 16.
        assertEquals(16f, map.cameraZoom, 0f);
        assertEquals(R.drawable.park_and_ride_map_pin, map.markers.get(1).icon.resourceId);
        assertTrue(parkAndRideItem(activity).isVisible());
    }

    @Test
    public void theNavigateItemStartsWalkingDirectionsAndNoCarParkHidesItsItem() {
        int station = stationWithParkAndRide(false);
        String lat = db.getStationLatitude(station);
        String lng = db.getStationLongitude(station);
        // The map intent is built directly here. Car park coordinates of "0.0" go with a station
        // that has no park and ride.
        Intent intent = new Intent(SubwayApplication.getAppContext(), GoogleMapsActivity.class)
                .putExtra("STATION_ID", db.getStationName(station)).putExtra("LAT", lat).putExtra("LNG", lng)
                .putExtra("CARPARKLAT", "0.0").putExtra("CARPARKLNG", "0.0");
        GoogleMapsActivity activity = openMap(intent);

        // Only the station marker is placed, and the park-and-ride item is hidden.
        assertEquals(1, mapOf(activity).markers.size());
        assertFalse(parkAndRideItem(activity).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_navigate_to_station);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        String uri = started.getData().toString();
        // The raw text from the data must appear unchanged. A latitude of "1.5" and a longitude of
        // "-2.25" must give "destination=1.5,-2.25".
        assertTrue(uri, uri.contains("destination=" + lat + "," + lng));
        assertTrue(uri, uri.contains("travelmode=walking"));
    }
}
