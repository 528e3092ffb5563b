/*
 * A shared base activity that fetches a per-screen JSON configuration from ConfigManager on create
 * and clears it on destroy. It also sends search launches and onStart notices to the same manager.
 * Pressing the home item goes back, and subclasses can override onHomeSelected to change that.
 */
package uk.co.teldera.isubway.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.json.JSONObject;

import unnamed.ConfigManager;

/**
 * Base activity
 */
public class MXBaseActivity extends AppCompatActivity
{
    public JSONObject jsonData;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The lookup is keyed by this activity instance, so each subclass gets its own
        // configuration.
        jsonData = ConfigManager.getInstance().findViewConfigFor(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        jsonData = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        return ConfigManager.getInstance().handleSearchLaunch(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only the first, so it also fires when the user returns from
        // another screen.
        ConfigManager.getInstance().onActivityCreated(this);
    }

    /**
     * Makes the screen's toolbar its action bar.
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Home (the up arrow) goes back; returns whether it was handled.
     */
    public boolean onHomeSelected() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Subclasses change up-arrow behaviour by overriding onHomeSelected, without touching
            // this method.
            return onHomeSelected();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
