/*
 * Thin wrappers over android.util.Log: info writes at INFO level and debug at DEBUG, passing tag
 * and message unchanged.
 */
package unnamed;

import android.util.Log;

/**
 * Writes the app's messages to the Android log under the caller's tag.
 */
public class AppLogger
{
    public static void info(String tag, String message)
    {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message)
    {
        Log.d(tag, message);
    }
}
