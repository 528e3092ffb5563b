/*
 * A detail screen for one planned-works entry, chosen by the position intent extra. The
 * constructor calls load on the status repository and keeps its planned-works list. onCreate takes
 * the plannedWork of the repository item at that position and fills a list header with its title,
 * HTML description and formatted start and end dates. It then gives the same work to an adapter
 * that lists the affected lines.
 */
package uk.co.teldera.isubway.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.text.ParseException;
import java.util.ArrayList;

import uk.co.teldera.isubway.model.datamanager.PlannedStatusLine;
import unnamed.AffectedLinesAdapter;
import unnamed.StatusRepository;

public class PlannedDetailActivity extends MXBaseActivity
{
    /** Position in array. */
    public int position;

    /** Work from list. */
    public final ArrayList<PlannedStatusLine> plannedWorks;

    /** Work opened, the status item at position. */
    public PlannedStatusLine work;


    /**
     * Default constructor.
     */
    public PlannedDetailActivity()
    {
        // Called in the constructor, so load runs before onCreate reads the repository's items.
        StatusRepository.getInstance().load();

        plannedWorks = StatusRepository.getInstance().getPlannedWorks();
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planner_detail_layout);
        if (getIntent().getExtras() != null) {
            // A missing key yields 0, which selects the first item.
            position = getIntent().getIntExtra("position", 0);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // bringToFront keeps the toolbar drawn above sibling views in the layout.
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.planned_works_title));

        ListView listView = (ListView) findViewById(R.id.affected_lines_list);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.planner_detail_header, null, false);
        // The header is added before setAdapter, so it is already in place when the list is bound.
        listView.addHeaderView(headerView);

        // The header and the adapter below both show the status item at position.
        work = StatusRepository.getInstance().getItems().get(position).plannedWork;
        ((TextView)headerView.findViewById(R.id.planned_work_title)).setText(work.title);

        TextView description = (TextView)headerView.findViewById(R.id.planned_work_description);
        // Html.fromHtml renders the description's markup, and LinkMovementMethod makes any links
        // in it tappable.
        description.setText(Html.fromHtml(work.description));
        description.setMovementMethod(LinkMovementMethod.getInstance());

        TextView workStart = (TextView)headerView.findViewById(R.id.planned_work_start);
        TextView workEnd = (TextView)headerView.findViewById(R.id.planned_work_end);
        // If the start date fails to parse, the exception is printed and the End text is never set
        // either; only a bad end date leaves Start filled.
        try {
            workStart.setText("Start: " + work.formatDate(work.startDate));
            workEnd.setText("End: " + work.formatDate(work.endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ((TextView)headerView.findViewById(R.id.planned_work_affected_lines)).setText(R.string.affected_lines);

        // The adapter gets the same work shown in the header, plus the application context rather
        // than the activity.
        listView.setAdapter(new AffectedLinesAdapter(this.work, getApplicationContext()));
    }
}
