// Stand-in for an analytics service, which is not rebuilt: events are only written to the log.
package unnamed;

import android.content.Context;

public class Analytics
{
    public static void init(Context context)
    {
        AppLogger.info("ANALYTICS", "Analytics stand-in: events are logged only");
    }

    public static void logEvent(String event)
    {
        AppLogger.info("ANALYTICS", event);
    }
}
