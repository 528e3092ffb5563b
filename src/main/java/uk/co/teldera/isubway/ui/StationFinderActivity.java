/*
 * Searches stops by name as the user types and lists the matches. A tap either hands the stop's id
 * back to the caller or opens the stop. onTextChanged refills two parallel arrays, names and ids
 * at the same index, and copies the names into results, which the adapter draws. A tapped position
 * therefore indexes stationIds directly. Whether the screen was opened for a result is decided
 * only by the presence of a "station_id" extra.
 */
package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.teldera.tube.metrolink.R;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.teldera.isubway.SubwayApplication;
import unnamed.ConfigManager;

/**
 * Finds a stop by name for the route planner. It is started for a result with the current
 * "station_id" and "start_station" or "end_station", and returns the chosen stop's "station_id";
 * backing out returns the id it was given. Opened by the search key, with no extras, it opens the
 * chosen stop in the view config's "onStationSelectedActivity".
 */
public class StationFinderActivity extends MXBaseActivity implements TextWatcher, AdapterView.OnItemClickListener
{
    /**
     * Filled by findStations on each text change. Only the first num entries of each array belong
     * to the current search, and stationIds[i] is the id of stationNames[i].
     */
    public String[] stationNames = new String[20];
    public short[] stationIds = new short[20];
    public ArrayList<String> results = new ArrayList<String>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_finder_activity_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getBooleanExtra("end_station", false)
                ? R.string.finder_end_title : R.string.finder_start_title);

        // Set before anything else, so that backing out returns the caller's own id (or -1 when
        // none was given) and the planner keeps its current choice.
        setResult(RESULT_CANCELED, new Intent().putExtra("station_id",
                getIntent().getIntExtra("station_id", -1)));

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, results);
        ListView list = (ListView) findViewById(R.id.finder_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.finder_search)).addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        int num = SubwayApplication.getInstance().getDataManager()
                .findStations(text.toString(), stationNames, stationIds);
        results.clear();
        // Only the first num names are copied, since only they belong to this search.
        results.addAll(Arrays.asList(stationNames).subList(0, num));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable text)
    {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // With no "station_id" extra the screen came from the search key, so the choice is opened
        // in the configured screen. A failure there is only logged, and the result is still set
        // and the screen finished.
        if (!getIntent().hasExtra("station_id"))
        {
            try
            {
                ConfigManager.getInstance().startActivityWithExtras(this,
                        jsonData.getString("onStationSelectedActivity"), (int) stationIds[position]);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // The short id is widened to int because the caller reads it back with getIntExtra, which
        // does not find a short extra.
        setResult(RESULT_OK, new Intent().putExtra("station_id", (int) stationIds[position]));
        finish();
    }
}
