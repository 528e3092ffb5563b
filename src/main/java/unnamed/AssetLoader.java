/*
 * Static helpers with no shared state. readStream turns any stream into text, and loadBitmap
 * decodes an image from the app's assets through the application context. getBestLocation picks
 * one fix from the last known fixes of the enabled providers.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.teldera.isubway.SubwayApplication;

/**
 * Reads text, bitmaps and location fixes for the app's screens.
 */
public class AssetLoader
{
    /**
     * Reads a stream to its end as UTF-8 text and closes it.
     */
    public static String readStream(InputStream is) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try
        {
            int read;
            while ((read = is.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        finally
        {
            is.close();
        }
        // Decoding once at the end, rather than per buffer, keeps a multi-byte UTF-8 character
        // whole when it is split across two reads.
        return out.toString("UTF-8");
    }

    /**
     * Decodes a bitmap from the app's assets, or null when it is missing.
     */
    public static Bitmap loadBitmap(String path)
    {
        try
        {
            InputStream is = SubwayApplication.getAppContext().getAssets().open(path);
            try
            {
                // decodeStream also returns null when the data is not an image, so callers get
                // null for both a missing and an undecodable asset.
                return BitmapFactory.decodeStream(is);
            }
            finally
            {
                is.close();
            }
        }
        catch (IOException ex)
        {
            return null;
        }
    }

    /**
     * The better of the providers' last known fixes, or null when there is none.
     */
    public static Location getBestLocation(LocationManager locationManager)
    {
        // A fix more than two minutes newer wins; otherwise the more accurate one does.
        Location best = null;
        for (String provider : locationManager.getProviders(true))
        {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null)
            {
                continue;
            }
            // For the first fix, best is null and newer is Long.MAX_VALUE, so the fix is taken.
            // After that, with times in milliseconds, a fix 150000 newer replaces best whatever
            // its accuracy. A fix 60000 older replaces it only when its accuracy radius is
            // smaller, and one 150000 older never does.
            long newer = best == null ? Long.MAX_VALUE : location.getTime() - best.getTime();
            if (newer > 120000 || (newer > -120000 && location.getAccuracy() < best.getAccuracy()))
            {
                best = location;
            }
        }
        return best;
    }
}
