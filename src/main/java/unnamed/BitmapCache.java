/*
 * One instance is shared through getInstance. getBitmap is synchronized on it, so two threads
 * asking for the same tile read the asset only once.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Map tiles read from the assets, kept once read. A tile that was recycled is read again.
 */
public class BitmapCache
{
    public static BitmapCache instance;
    public final HashMap<String, Bitmap> bitmaps = new HashMap<>();

    public static synchronized BitmapCache getInstance()
    {
        if (instance == null)
        {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * The tile at this asset path, or null when there is none.
     */
    public synchronized Bitmap getBitmap(String path)
    {
        Bitmap bitmap = bitmaps.get(path);
        // A null result is stored too, so a missing path is tried again on every call rather than
        // remembered as absent.
        if (bitmap == null || bitmap.isRecycled())
        {
            bitmap = AssetLoader.loadBitmap(path);
            bitmaps.put(path, bitmap);
        }
        return bitmap;
    }
}
