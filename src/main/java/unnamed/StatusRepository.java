/*
 * load clears all three lists before reading, so each reload replaces the previous contents rather
 * than adding to them. items interleaves nothing: all line statuses come first, then all planned
 * works, and each item sets exactly one of its two fields. The intended order is fetch with a done
 * callback that calls load, because load only reads the kept file and never the network.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.model.datamanager.LineStatus;
import uk.co.teldera.isubway.model.datamanager.PlannedStatusLine;

/**
 * Singleton holding the line statuses and planned works of the status feed. fetch() downloads the
 * feed from the endpoints' base url on a background thread and keeps it in a file; load() reads
 * what the last fetch kept.
 *
 * Feed: {"lines": [LineStatus...], "plannedWorks": [PlannedStatusLine...]}, each object with the
 * model's field names; a LineStatus nests "statuses", a PlannedStatusLine nests "children" (the
 * affected lines); dates as yyyy-MM-dd'T'HH:mm:ssZ.
 */
public class StatusRepository
{
    private static final String TAG = "StatusRepository";
    /** Path of the feed under the base url, and name of the file that keeps it. */
    public static final String FEED_NAME = "status.json";
    // Singleton instance
    public static StatusRepository instance = null;

    /**
     * One row of the status list: a line's status or a planned work.
     */
    public static class StatusItem
    {
        public LineStatus lineStatus;
        public PlannedStatusLine plannedWork;
    }

    /**
     * These objects are the same ones the items point to, so a change made through either list
     * shows in both.
     */
    public final ArrayList<LineStatus> lineStatuses = new ArrayList<>();
    public final ArrayList<PlannedStatusLine> plannedWorks = new ArrayList<>();
    /** The line statuses, then the planned works. */
    public final ArrayList<StatusItem> items = new ArrayList<>();

    /**
     * Synchronized so that two threads calling this at once can't each create an instance.
     */
    public static synchronized StatusRepository getInstance()
    {
        if (instance == null)
        {
            instance = new StatusRepository();
        }
        return instance;
    }

    public ArrayList<PlannedStatusLine> getPlannedWorks()
    {
        return plannedWorks;
    }

    public ArrayList<StatusItem> getItems()
    {
        return items;
    }

    public static File getFeedFile()
    {
        return new File(SubwayApplication.getAppContext().getFilesDir(), FEED_NAME);
    }

    /**
     * Reads the feed the last fetch kept, on the calling thread; the lists stay empty when there
     * is none. Call it on the main thread, which reads the lists.
     */
    public void load()
    {
        lineStatuses.clear();
        plannedWorks.clear();
        items.clear();
        File file = getFeedFile();
        if (!file.exists())
        {
            return;
        }
        try
        {
            // A failure here, whether an unreadable file or bad JSON, is caught below. Anything
            // added before the failure stays in the lists.
            JSONObject feed = new JSONObject(AssetLoader.readStream(new FileInputStream(file)));
            JSONArray lines = feed.optJSONArray("lines");
            // optJSONArray gives null for a missing or non-array key, and the loop condition then
            // skips the section.
            for (int i = 0; lines != null && i < lines.length(); i++)
            {
                StatusItem item = new StatusItem();
                // getJSONObject throws if an element isn't an object, which ends the whole load at
                // that point.
                item.lineStatus = readLineStatus(lines.getJSONObject(i));
                lineStatuses.add(item.lineStatus);
                items.add(item);
            }
            JSONArray works = feed.optJSONArray("plannedWorks");
            for (int i = 0; works != null && i < works.length(); i++)
            {
                StatusItem item = new StatusItem();
                item.plannedWork = readPlannedWork(works.getJSONObject(i));
                plannedWorks.add(item.plannedWork);
                items.add(item);
            }
        }
        catch (Exception ex)
        {
            AppLogger.info(TAG, "Unreadable status feed: " + ex);
        }
    }

    /**
     * Downloads the feed on a background thread and keeps it, then posts done
     * (which may load) to the main thread, whether or not the fetch worked.
     */
    public void fetch(final Runnable done)
    {
        // Each call starts a new thread, so two calls can run at the same time.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    URL url = new URL(ConfigManager.getInstance().getBaseUrl() + FEED_NAME);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Ten seconds each for connecting and for reading. Exceeding either throws and
                    // lands in the catch.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    String body = AssetLoader.readStream(connection.getInputStream());
                    File file = getFeedFile();
                    // The body is written to a ".part" sibling first and then renamed, so the kept
                    // feed is replaced only after the whole body is on disk.
                    File partial = new File(file.getPath() + ".part");
                    FileOutputStream out = new FileOutputStream(partial);
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    partial.renameTo(file);
                }
                catch (Exception ex)
                {
                    AppLogger.info(TAG, "Status fetch failed: " + ex);
                }
                // Reached both after success and after a caught failure, so done always runs, on
                // the main thread.
                SubwayApplication.getInstance().postToMainThread(done);
            }
        }).start();
    }

    /**
     * optString returns an empty string and optInt returns 0 for missing keys. The nested statuses
     * are read by recursion, to any depth.
     */
    public static LineStatus readLineStatus(JSONObject json) throws Exception
    {
        LineStatus status = new LineStatus();
        status.lineName = json.optString("lineName");
        status.statusText = json.optString("statusText");
        status.reason = json.optString("reason");
        status.lastUpdated = json.optString("lastUpdated");
        status.severity = json.optInt("severity");
        JSONArray nested = json.optJSONArray("statuses");
        for (int i = 0; nested != null && i < nested.length(); i++)
        {
            status.statuses.add(readLineStatus(nested.getJSONObject(i)));
        }
        return status;
    }

    /**
     * Reads the same way as readLineStatus, recursing into children.
     */
    public static PlannedStatusLine readPlannedWork(JSONObject json) throws Exception
    {
        PlannedStatusLine work = new PlannedStatusLine();
        work.title = json.optString("title");
        work.description = json.optString("description");
        work.startDate = json.optString("startDate");
        work.endDate = json.optString("endDate");
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++)
        {
            work.children.add(readPlannedWork(children.getJSONObject(i)));
        }
        return work;
    }
}
