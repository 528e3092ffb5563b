/*
 * Shows a station on a Google map, with an optional park-and-ride marker, and launches walking
 * directions to either. onCreate asks for the map asynchronously and reads the station name and
 * four coordinate strings from the intent extras. onMapReady, onCreateOptionsMenu and
 * onOptionsItemSelected read those fields later. A car-park coordinate equal to the text "0.0"
 * means no car park, and then both the marker and the park-and-ride menu item are left out.
 * Direction requests build a maps URL and prefer the Google Maps app, falling back to any app that
 * handles the URL.
 */
package uk.co.teldera.isubway.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teldera.tube.metrolink.R;

public class GoogleMapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    public String stationName;
    public String latitude;
    public String longitude;
    public String carParkLatitude;
    public String carParkLongitude;


    @Override
    public boolean onSupportNavigateUp() {
        // Treats the up arrow as Back and returns true to mark it handled.
        onBackPressed();
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_maps);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The coordinates are kept as strings and are only parsed to doubles in onMapReady, where
        // non-numeric text throws NumberFormatException.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            stationName = extras.getString("STATION_ID");
            latitude = extras.getString("LAT");
            longitude = extras.getString("LNG");
            carParkLatitude = extras.getString("CARPARKLAT");
            carParkLongitude = extras.getString("CARPARKLNG");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The title shows the STATION_ID extra as passed.
        setTitle(stationName);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_options, menu);
        MenuItem item = menu.findItem(R.id.action_navigate_to_park_ride);
        // Hides the item when either coordinate is exactly the text "0.0"; a value such as "0" or
        // "0.00" still counts as present.
        if (carParkLatitude.equals("0.0") || carParkLongitude.equals("0.0")) {
            item.setVisible(false);
        } else{
            item.setVisible(true);
        }
        return true;
    }


    /**
     * Manipulates the map once available.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setIndoorEnabled(false);
        LatLng stationLoc = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        Marker stationMarker = googleMap.addMarker(new MarkerOptions().position(stationLoc)
                .title(stationName));
        stationMarker.showInfoWindow();

        // Uses the same "0.0" test as the menu, so the car-park marker and the park-and-ride menu
        // item appear together.
        if(!carParkLatitude.equals("0.0") && !carParkLongitude.equals("0.0")){
            LatLng carParkLoc = new LatLng(Double.parseDouble(carParkLatitude), Double.parseDouble(carParkLongitude));
            Marker parkandRideMarker = googleMap.addMarker(new MarkerOptions().position(carParkLoc)
                    .title(getString(R.string.park_and_ride)));
            parkandRideMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.park_and_ride_map_pin));
        }
        // Zoom 16 centres on the station, not the car park, even when both markers are shown.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stationLoc, 16));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Calls the superclass first and returns its result; the branches below only launch
        // intents and do not change what is returned.
        boolean showSubMenu = super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.action_navigate_to_station)
        {
            // The coordinates go into the URL as the raw extra strings, e.g. LAT "1.5" and LNG
            // "-2.25" give destination=1.5,-2.25.
            Uri launchUri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin" + "&destination=" + latitude + "," + longitude + "&travelmode=walking");
            Intent intent = new Intent(Intent.ACTION_VIEW, launchUri);
            intent.setPackage("com.google.android.apps.maps");
            // resolveActivity returns null when no installed app matches the package. The fallback
            // drops the package, so a browser or another handler opens the same URL.
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivity(intent);
            else
                startActivity(new Intent(Intent.ACTION_VIEW, launchUri));
        }

        if (item.getItemId() == R.id.action_navigate_to_park_ride)
        {
            // Same flow as the station branch, aimed at the car-park coordinates.
            Uri launchUri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin" + "&destination=" + carParkLatitude + "," + carParkLongitude + "&travelmode=walking");
            Intent intent = new Intent(Intent.ACTION_VIEW, launchUri);
            intent.setPackage("com.google.android.apps.maps");
            if (intent.resolveActivity(getPackageManager()) != null)
                startActivity(intent);
            else
                startActivity(new Intent(Intent.ACTION_VIEW, launchUri));
        }
        return showSubMenu;
    }

}
