package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.ui.map.MXMapActivity;

/**
 * Singleton that holds the JSON configuration read from assets and starts activities named in the
 * view config.
 */
public class ConfigManager
{
    // Constants
    private static final String TAG = "ConfigManager";
    private static final String ENDPOINTS_CONFIG_NAME = "configuration/endpoints.json";
    // Singleton instance
    public static ConfigManager instance = null;
    // Config JSON
    public JSONObject configJson;
    // Endpoints JSON
    public JSONObject endpointsJson;
    // View Config array
    public JSONArray viewConfigArray;
    public ConfigManager()
    {
        AppLogger.info(TAG, "Creating ConfigManager.");
    }
    public static synchronized ConfigManager getInstance()
    {
        // The first call loads the main configuration and endpoints on the calling thread. Styling
        // and the view config then finish on a background thread.
        if (instance == null)
        {
            // Create the instance.
            instance = new ConfigManager();
            // Load main configuration.
            instance.loadConfiguration();
            // Load endpoints json
            instance.loadEndpoints();
        }
        return instance;
    }
    public static synchronized boolean isInstantiated()
    {
        boolean result = false;
        if (instance != null)
        {
            result = true;
        }
        return result;
    }
    public void onActivityCreated(Activity activity)
    {
    }
    public void onConfigError(String msg)
    {
    }
    /**
     * Gets the base url from the endpoints configuration.
     */
    public String getBaseUrl()
    {
        String baseUrl = "";
        try
        {
            // Returns an empty string when the key is missing.
            baseUrl = endpointsJson.getString("baseUrl");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return baseUrl;
    }
    public JSONObject getConfigJson()
    {
        return configJson;
    }
    /**
     * Gets the view config definition for the provided class.
     */
    public JSONObject findViewConfigFor(Activity activity)
    {
        // Stays null when no entry matches or any error occurs. The match uses the fully qualified
        // class name.
        JSONObject result = null;
        try
        {
            JSONArray jsonArr = loadViewConfig();
            JSONObject viewConfig;
            for (int i = 0; i < jsonArr.length(); i++)
            {
                viewConfig = viewConfigArray.getJSONObject(i);
                // See if name == activity's class name.
                if (activity.getClass().getName().compareTo(viewConfig.getString("name")) == 0)
                {
                    result = viewConfig;
                    break; // Found it out of for loop.
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }
    /**
     * Gets the location of the map data.
     */
    public String getMapDataLocation()
    {
        String mapDataLocation = null;
        try
        {
            String fileName = configJson.getString("maps");
            AssetManager am = SubwayApplication.getInstance().getAssets();
            String files = AssetLoader.readStream(am.open(fileName));
            JSONArray configMaps = new JSONArray(files);
            // We always use only the first defined map.
            JSONObject map = configMaps.getJSONObject(0);
            mapDataLocation = map.getString("dataLocation");
        }
        catch (Exception ex)
        {
            mapDataLocation = null;
        }
        return mapDataLocation;
    }
    /**
     * Loads the view config array.
     */
    public final JSONArray loadViewConfig()
    {
        // The result is cached. After a failed load an empty array is cached, so the load is not
        // tried again.
        if (viewConfigArray == null)
        {
            try
            {
                AssetManager am = SubwayApplication.getAppContext().getAssets();
                String fileContent = AssetLoader.readStream(am.open(configJson.getString("viewConfig")));
                viewConfigArray = new JSONArray(fileContent);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                viewConfigArray = new JSONArray();
            }
        }
        return viewConfigArray;
    }
    /**
     * Starts an activity by activity class name.
     */
    public void startActivityByName(Activity activity, String activityClassName)
    {
        try
        {
            // Get the class by name, and start it.
            Class classDef = Class.forName(activityClassName);
            Intent intent = new Intent(activity, classDef);
            // Every target except the map activity gets FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. Errors
            // such as an unknown class name are only printed.
            if (classDef != MXMapActivity.class)
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            activity.startActivity(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Starts an activity passing extras, by activity class name.
     */
    public void startActivityWithExtras(Activity activity, String activityClassName, Serializable... extras)
    {
        try
        {
            // Get the class by name, and start it.
            Class classDef = Class.forName(activityClassName);
            Intent intent = new Intent(activity, classDef);
            // Serialize all extras.
            intent.putExtra("extras", extras);
            intent.putExtra("activity", activity.getClass().getSimpleName());
            if (classDef != MXMapActivity.class)
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            activity.startActivity(intent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Starts the first view config marked to launch from the search key,
     * unless it is the current activity.
     */
    public boolean handleSearchLaunch(Activity activity)
    {
        for (int i = 0; i < loadViewConfig().length(); i++)
        {
            try
            {
                JSONObject viewConfig = viewConfigArray.getJSONObject(i);
                boolean launchFromSearchKey = viewConfig.getBoolean("launchFromSearchKey");
                String name = viewConfig.getString("name");
                String activityName = activity.getClass().getName();
                // Only the first entry marked true matters. If it names the current activity, this
                // returns false without checking later entries. Entries missing either key throw
                // and are skipped.
                if (launchFromSearchKey)
                {
                    // Make sure this is not the current activity.
                    if (name.compareTo(activityName) != 0)
                    {
                        startActivityByName(activity, name);
                        return true;
                    }
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Loads the main configuration, then the styling and view config in a background thread.
     */
    public final void loadConfiguration()
    {
        String jsonContent;
        Context context = SubwayApplication.getAppContext();
        try
        {
            ResourceManager resManager = ResourceManager.getInstance();
            resManager.load(context);
            // Load main settings.
            jsonContent = AssetLoader.readStream(context.getAssets().open("configuration/configuration.json"));
            configJson = new JSONObject(jsonContent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // On failure configJson stays null, and neither the defaults nor the background load
            // run.
            return;
        }
        ConfigDefaults.init();
        AppLogger.debug(TAG, "Starting background thread.");
        // Do not block calling method until background processing has been completed.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String fileContent = AssetLoader.readStream(SubwayApplication.getAppContext().getAssets().open(
                            configJson.getString("styling")));
                    ThemeManager.loadStyles(new JSONObject(fileContent));
                    loadViewConfig();
                    // Notify everyone all loading completed.
                    notifyConfigLoaded();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Loads the endpoints JSON.
     */
    public final void loadEndpoints()
    {
        try
        {
            String jsonContent = AssetLoader.readStream(SubwayApplication.getAppContext().getAssets().open(ENDPOINTS_CONFIG_NAME));
            endpointsJson = new JSONObject(jsonContent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Creates and sends a broadcast intent.
     */
    public void notifyConfigLoaded()
    {
        Context context = SubwayApplication.getAppContext();
        Intent intent = new Intent();
        intent.setAction("configLoaded");
        // Add suggested class to load.
        JSONArray jsonArr = loadViewConfig();
        // The broadcast is sent even when there is no view config entry, but then it has no
        // classToLoad extra.
        if (jsonArr.length() > 0)
        {
            try
            {
                // Use class name of the first screen.
                intent.putExtra("classToLoad", viewConfigArray.getJSONObject(0).getString("name"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        context.sendBroadcast(intent);
        AppLogger.info(TAG, "Sending background load complete message");
    }
}
