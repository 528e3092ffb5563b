/*
 * init must run after ConfigManager holds its configuration, and apply must run after init. Until
 * then, or when the configuration or its "defaults" object is missing, the defaults are empty and
 * apply writes nothing.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The settings that the configuration's "defaults" object gives: read when the configuration is
 * read, and applied from the splash to every setting the user has not set yet.
 */
public class ConfigDefaults
{
    public static JSONObject defaults = new JSONObject();

    public static void init()
    {
        JSONObject config = ConfigManager.instance.getConfigJson();
        JSONObject given = config == null ? null : config.optJSONObject("defaults");
        defaults = given == null ? new JSONObject() : given;
    }

    public static void apply()
    {
        ResourceManager resources = ResourceManager.getInstance();
        Iterator<String> keys = defaults.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            // -1 is ResourceManager's unset value, so a setting stored as -1 is overwritten too. A
            // default that is not a number is written as -1 and still reads as unset.
            if (resources.getInt(key) == -1)
            {
                resources.putInt(key, defaults.optInt(key, -1));
            }
        }
    }
}
