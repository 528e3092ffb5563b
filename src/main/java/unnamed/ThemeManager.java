/*
 * Keeps three colour ints in one shared instance. They hold fixed defaults until loadStyles
 * overwrites the ones named in the styling JSON, and the getters return whatever was set last.
 */
package unnamed;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The screens' colours, read from the styling file named by the configuration.
 */
public class ThemeManager
{
    public static ThemeManager instance;
    public int primaryColor = Color.parseColor("#FFD200");
    public int themeColor = Color.parseColor("#1C5AA8");
    public int backgroundColor = Color.WHITE;

    public static synchronized ThemeManager getInstance()
    {
        if (instance == null)
        {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Takes the colours the styling gives; a colour it leaves out keeps its value.
     */
    public static void loadStyles(JSONObject styles)
    {
        ThemeManager theme = getInstance();
        // Colours are read in this order. If a later key fails, the earlier ones are already
        // changed.
        theme.primaryColor = colour(styles, "primaryColor", theme.primaryColor);
        theme.themeColor = colour(styles, "themeColor", theme.themeColor);
        theme.backgroundColor = colour(styles, "backgroundColor", theme.backgroundColor);
    }

    private static int colour(JSONObject styles, String key, int fallback)
    {
        // Color.parseColor throws IllegalArgumentException for text it can't parse, such as
        // "blue-ish". That exception propagates out of loadStyles.
        return styles.has(key) ? Color.parseColor(styles.optString(key)) : fallback;
    }

    public int getPrimaryColor()
    {
        return primaryColor;
    }

    public int getThemeColor()
    {
        return themeColor;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }
}
