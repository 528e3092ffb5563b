/*
 * Checks the ResourceManager key store and the BitmapCache of map tiles. Stored ints must survive
 * dropping the singleton and loading it again, with unset keys reading -1. Cached tiles must come
 * back as the same instance, be read again once recycled, and give null for a missing asset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.teldera.isubway.SubwayApplication;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void unsetReadsMinusOneAndValuesAreKeptAcrossRuns() {
        // Start-up loads the stored values before it builds the data.
        SubwayApplication.getInstance().getDataManager();
        assertEquals(-1, ResourceManager.getInstance().getInt("from_station"));
        ResourceManager.getInstance().putInt("from_station", 7);

        // Clearing the singleton and loading again makes the values come back from storage, not
        // from memory.
        ResourceManager.instance = null;
        ResourceManager.load();

        assertEquals(7, ResourceManager.getInstance().getInt("from_station"));
        // A key never written reads -1 after the reload as well.
        assertEquals(-1, ResourceManager.getInstance().getInt("to_station"));
    }

    @Test
    public void tileCacheKeepsTilesAndRereadsRecycledOnes() {
        String name = "tiles/high_500_000.png";
        Bitmap tile = BitmapCache.getInstance().getBitmap(name);
        // The second call returns the same cached Bitmap instance.
        assertSame(tile, BitmapCache.getInstance().getBitmap(name));

        // A closed map screen recycles the last tile it drew.
        tile.recycle();
        // A recycled cached tile is not handed out; the cache reads it again.
        assertFalse(BitmapCache.getInstance().getBitmap(name).isRecycled());
        assertNull(BitmapCache.getInstance().getBitmap("tiles/none.png"));
    }
}
