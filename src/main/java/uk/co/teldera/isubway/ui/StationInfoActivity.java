/*
 * Shows one station's details. onCreate reads the station id from the intent's extras and looks up
 * the name, coordinates, address and note in the StationDatabase. It keeps the name and
 * coordinates in fields, and openStationMap later passes those fields, all as strings, to
 * GoogleMapsActivity. onCreate must therefore fill them before the map button can be pressed.
 */
package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.io.Serializable;

import uk.co.teldera.isubway.SubwayApplication;
import unnamed.Analytics;
import unnamed.StationDatabase;

/**
 * Shows a station from the network data: its name, address and note. The station id is the first
 * of the "extras" that ConfigManager.startActivityWithExtras puts. The map button opens the
 * station in GoogleMapsActivity.
 */
public class StationInfoActivity extends MXBaseActivity {

    public int stationId;
    public String stationName;
    public String latitude;
    public String longitude;
    public String carParkLatitude;
    public String carParkLongitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_info_activity_layout);

        // Logged on every creation, including when the activity is re-created after a
        // configuration change.
        Analytics.logEvent("station_info_loaded");

        Serializable[] extras = (Serializable[])getIntent().getSerializableExtra("extras");
        // The first entry may be any Number, such as an Integer or a Short, so it is read through
        // intValue rather than cast to one boxed type.
        stationId = ((Number)extras[0]).intValue();

        StationDatabase dataManager = SubwayApplication.getInstance().getDataManager();
        stationName = dataManager.getStationName(stationId);
        latitude = dataManager.getStationLatitude(stationId);
        longitude = dataManager.getStationLongitude(stationId);
        // The data holds only whether a station has park and ride, not where the car park is, so
        // its marker stands at the station; "0.0" tells GoogleMapsActivity there is none.
        boolean parkAndRide = dataManager.getStation(stationId).parkAndRide;
        carParkLatitude = parkAndRide ? latitude : "0.0";
        carParkLongitude = parkAndRide ? longitude : "0.0";

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(stationName);

        ((TextView)findViewById(R.id.stationName)).setText(stationName);
        ((TextView)findViewById(R.id.stationAddress)).setText(dataManager.getStationAddress(stationId));
        ((TextView)findViewById(R.id.stationNote)).setText(dataManager.getStationNote(stationId));

        // The listener reads the fields when clicked, by which time onCreate has set them.
        findViewById(R.id.stationMapButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStationMap();
            }
        });
    }

    /**
     * Opens the station map. STATION_ID carries the name, which that screen shows as its title and
     * the marker's.
     */
    public void openStationMap() {
        Intent intent = new Intent(this, GoogleMapsActivity.class);
        // All five values travel as String extras, so the map screen must read them as strings.
        // The car park values are "0.0" when the station has no park and ride.
        intent.putExtra("STATION_ID", stationName);
        intent.putExtra("LAT", latitude);
        intent.putExtra("LNG", longitude);
        intent.putExtra("CARPARKLAT", carParkLatitude);
        intent.putExtra("CARPARKLNG", carParkLongitude);
        startActivity(intent);
    }
}
