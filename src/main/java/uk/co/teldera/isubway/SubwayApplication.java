/*
 * Holds the process-wide application object, a main-thread handler and a station database that a
 * background thread builds at startup. onCreate stores the static instance, creates the handler,
 * then starts a thread that loads resources and constructs the database while holding a lock on
 * the string literal. getDataManager loops, reading the field under that same lock, until it is
 * non-null, so callers block until loading finishes. The static accessors and the post methods
 * rely on onCreate having run first.
 */
package uk.co.teldera.isubway;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import unnamed.AppLogger;
import unnamed.Analytics;
import unnamed.ConfigManager;
import unnamed.ResourceManager;
import unnamed.StationDatabase;

public class SubwayApplication extends Application {

    public static SubwayApplication instance;
    public StationDatabase dataManager;
    public Handler mainHandler;

    /**
     * Get the application context
     *
     * @return the application context
     */
    public static Context getAppContext() {
        // Uses the static instance set in onCreate; before that it is null.
        return instance.getApplicationContext();
    }

    public static SubwayApplication getInstance() {
        return instance;
    }

    public StationDatabase getDataManager() {
        StationDatabase data = null;

        // spin until the background loader has published the data manager
        while (data == null)
        {
            // Both blocks lock the same interned literal, so this read waits while the loader
            // holds the lock during construction and then sees the assigned field.
            synchronized ("")
            {
                data = dataManager;
            }
        }

        return data;
    }

    public void postToMainThread(Runnable runnable)
    {
        mainHandler.post(runnable);
    }

    public void postToMainThreadDelayed(Runnable runnable, long delay)
    {
        mainHandler.postDelayed(runnable, delay);
    }

    @Override
    public void onCreate() {
        instance = this;

        // Handler() binds to the calling thread's looper, here the main thread, which the post
        // methods depend on.
        mainHandler = new Handler();

        Analytics.init(this);

        AppLogger.info("APP", "Creating application");

        new Thread(new Runnable() {
            @Override
            public void run() {
                ResourceManager.load();
                synchronized ("") {
                    long startTime = System.currentTimeMillis();
                    dataManager = new StationDatabase(ConfigManager.getInstance().getMapDataLocation());
                    long endTime = System.currentTimeMillis();
                    AppLogger.debug("SUBWAYAPP", "Loading DataManager; Start: " + startTime);
                    AppLogger.debug("SUBWAYAPP", "Loading DataManager;   End: " + endTime);
                    AppLogger.debug("SUBWAYAPP", "Loading DataManager;  Time: " + (endTime - startTime));
                }
            }
        }).start();

        super.onCreate();
    }
}
