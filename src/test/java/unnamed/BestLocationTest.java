/*
 * Tests AssetLoader.getBestLocation with last-known fixes placed on Robolectric's shadow
 * LocationManager for the network and GPS providers. Only age and accuracy change between the two
 * checks, which shows that freshness wins once the age gap is large and accuracy decides when it
 * is small.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestLocationTest {

    /**
     * Every fix gets the same coordinates, so only provider, time and accuracy can affect the
     * choice.
     */
    static Location fix(String provider, long time, float accuracy) {
        Location fix = new Location(provider);
        fix.setLatitude(52.46);
        fix.setLongitude(-1.52);
        fix.setTime(time);
        fix.setAccuracy(accuracy);
        return fix;
    }

    @Test
    public void aMuchNewerFixWinsElseTheMoreAccurateOne() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
                fix(LocationManager.NETWORK_PROVIDER, now, 50f));
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, now - 60000, 5f));
        // The GPS fix is 60 000 ms older but accurate to 5 m against 50 m, and it wins.
        assertEquals(LocationManager.GPS_PROVIDER, AssetLoader.getBestLocation(manager).getProvider());

        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                fix(LocationManager.GPS_PROVIDER, now - 600000, 5f));
        // At 600 000 ms older the newer network fix wins despite its worse accuracy, so the age
        // cut-off lies between one and ten minutes.
        assertEquals(LocationManager.NETWORK_PROVIDER, AssetLoader.getBestLocation(manager).getProvider());
    }
}
