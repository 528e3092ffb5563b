/*
 * One shared instance holds the private preferences file "resources". getInt and putInt open it on
 * first use through initialise, so no setup call is needed, while load opens it again with the
 * application context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import uk.co.teldera.isubway.SubwayApplication;

/**
 * Keeps the user's int settings (such as the planner's stations) across runs in the app's
 * preferences. A key that was never set reads as -1.
 */
public class ResourceManager
{
    public static ResourceManager instance;
    public SharedPreferences preferences;

    public static synchronized ResourceManager getInstance()
    {
        if (instance == null)
        {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Loads the stored settings with the application's context.
     */
    public static void load()
    {
        getInstance().load(SubwayApplication.getAppContext());
    }

    /**
     * Loads the stored settings unless that was done already.
     */
    public static void initialise()
    {
        if (getInstance().preferences == null)
        {
            load();
        }
    }

    public synchronized void load(Context context)
    {
        preferences = context.getSharedPreferences("resources", Context.MODE_PRIVATE);
    }

    public int getInt(String key)
    {
        initialise();
        // A stored -1 cannot be told apart from a key that was never set.
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value)
    {
        initialise();
        // apply writes to disk in the background, but getInt sees the new value at once because
        // the preferences object keeps it in memory.
        preferences.edit().putInt(key, value).apply();
    }
}
