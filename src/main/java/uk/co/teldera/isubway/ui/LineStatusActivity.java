/*
 * Draws one line's status twice. onCreate first shows what the shared StatusRepository already
 * holds, then asks it to fetch and redraws from the callback. showStatus reads the repository's
 * lineStatuses directly, so load must run before each call for the screen to show the latest feed.
 */
package uk.co.teldera.isubway.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.io.Serializable;

import uk.co.teldera.isubway.model.datamanager.LineStatus;
import unnamed.Line;
import unnamed.StatusRepository;

/**
 * Shows the status of the Line handed in as the first of the "extras" (the view config's
 * onLineSelectedActivity), from what StatusRepository kept, then from a fresh fetch.
 */
public class LineStatusActivity extends MXBaseActivity
{
    public Line line;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_status_activity_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.line_status_title));

        // The intent must carry a Serializable array under "extras" whose first entry is a Line.
        // The name view falls back to name when displayName is null.
        line = (Line) ((Serializable[]) getIntent().getSerializableExtra("extras"))[0];
        ((TextView) findViewById(R.id.line_status_name)).setText(line.displayName != null ? line.displayName : line.name);

        StatusRepository.getInstance().load();
        showStatus();
        StatusRepository.getInstance().fetch(new Runnable() {
            @Override
            public void run() {
                StatusRepository.getInstance().load();
                showStatus();
            }
        });
    }

    /**
     * Shows the status named as the line, or by its display name: its text and reason, or that there is none yet.
     */
    public void showStatus()
    {
        TextView statusView = (TextView) findViewById(R.id.line_status_text);
        TextView reasonView = (TextView) findViewById(R.id.line_status_reason);
        // Reset first, so that a redraw after a fetch drops a status the feed no longer has
        // instead of keeping the old text.
        statusView.setText(R.string.line_status_unknown);
        reasonView.setText("");
        for (LineStatus status : StatusRepository.getInstance().lineStatuses) {
            // Matches either name without regard to case. The loop does not stop at a match, so
            // when several statuses match, the last one in the list is shown.
            if (status.lineName != null && (status.lineName.equalsIgnoreCase(line.name)
                    || status.lineName.equalsIgnoreCase(line.displayName))) {
                statusView.setText(status.statusText);
                reasonView.setText(status.reason);
            }
        }
    }
}
