/*
 * Lets the user pick a station, either by typing a name or by asking for stations near the current
 * location, and then opens that station's info screen. Typing fires a TextWatcher that asks the
 * station database for matches and shows them through searchAdapter. The location button, or a
 * permission grant, passes a fix to onLocationChanged, which ranks every station by distance and
 * switches the list to nearbyAdapter. onItemClick tells the two sources apart by which adapter the
 * list currently holds, and onDestroyView releases views and buffers and stops location updates.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.teldera.tube.metrolink.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import uk.co.teldera.isubway.SubwayApplication;
import uk.co.teldera.isubway.ui.map.MXMapActivity;

public class StationPickerFragment extends Fragment implements AdapterView.OnItemClickListener, LocationListener {

    public StationDatabase stationDatabase;
    public EditText searchBox;
    public Button clearButton;
    public ListView stationList;
    public View emptyView;
    public TextWatcher searchWatcher;
    public ImageButton locationButton;

    public String[] stationNames;
    public short[] stationIds;

    public ArrayList<StationDistance> nearbyStations;
    public ArrayList<String> searchResults;
    public ArrayAdapter<String> searchAdapter;
    public NearbyStationAdapter nearbyAdapter;

    public LocationManager locationManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.station_picker_fragment_layout, container, false);
        Analytics.logEvent("find_stop_loaded");
        // Buffers filled by each station search
        stationNames = new String[20];
        // This buffer runs parallel to stationNames: stationIds[k] is the id of the station named
        // at stationNames[k].
        stationIds = new short[20];

        v.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());

        stationDatabase = SubwayApplication.getInstance().getDataManager();

        searchBox = (EditText)v.findViewById(R.id.searchBox);

        // Hides the host toolbar while the search box has focus and shows it again when focus
        // leaves. The cast requires the fragment to be hosted by MXMapActivity.
        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ((MXMapActivity)getActivity()).setToolbarHidden(hasFocus);
            }
        });

        clearButton = (Button)v.findViewById(R.id.clearButton);
        stationList = (ListView)v.findViewById(R.id.stationList);
        emptyView = v.findViewById(R.id.stationListEmpty);

        locationButton = (ImageButton)v.findViewById(R.id.locationButton);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("nearby_selected");
                // With permission, a known fix is used at once. Otherwise network and GPS updates
                // are requested every 2000 ms with no minimum distance, and the first fix
                // delivered to onLocationChanged stops them.
                if(PermissionUtils.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    Location bestLocation = AssetLoader.getBestLocation(locationManager);
                    if(bestLocation != null){
                        onLocationChanged(bestLocation);
                    }else{
                        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, StationPickerFragment.this);
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, StationPickerFragment.this);
                    }
                }else{
                    // Request code 6 is matched in onRequestPermissionsResult, which continues the
                    // lookup after the user answers.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 6);
                }

            }

        });

        searchResults = new ArrayList<>();

        // onDestroyView nulls searchAdapter, so each new view gets a new adapter bound to the
        // fresh searchResults list.
        if(searchAdapter == null){
            searchAdapter = new ArrayAdapter<>(getActivity(), R.layout.station_search_list_item, searchResults);
        }

        stationList.setAdapter(searchAdapter);
        stationList.setEmptyView(emptyView);
        stationList.setOnItemClickListener(this);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBox.setText("");
            }
        });

        searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                      int before, int count) {
                try{
                    searchResults.clear();
                    searchAdapter.clear();
                    // findStations fills the shared buffers and returns how many entries it wrote. Only
                    // the first num names are shown, so num must not exceed the buffer length of
                    // 20. The list is cleared first, so a failed search leaves it empty.
                    int num = stationDatabase.findStations(text.toString(), stationNames, stationIds);
                    searchResults.addAll(Arrays.asList(stationNames).subList(0, num));
                    searchAdapter.notifyDataSetChanged();
                    // Setting the adapter again switches the list back from nearby results
                    // whenever the user types.
                    stationList.setAdapter(searchAdapter);
                }catch (NullPointerException e){
                    // A NullPointerException anywhere in the search is only printed, and the list
                    // stays as far as it had been updated.
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                      int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        };

        searchBox.addTextChangedListener(searchWatcher);

        // Shows the soft keyboard when the picker opens. onLocationChanged hides it again when
        // nearby results replace the search list.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return v;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        stationDatabase = null;
        // The watcher is detached before searchBox is cleared, because searchBox is dereferenced
        // here.
        searchBox.removeTextChangedListener(searchWatcher);
        searchBox = null;
        searchWatcher = null;
        clearButton = null;
        stationList = null;
        emptyView = null;
        stationNames = null;
        stationIds = null;
        nearbyStations = null;
        searchResults = null;
        searchAdapter = null;
        nearbyAdapter = null;
        // Updates are stopped before the manager reference is dropped, so this fragment no longer
        // receives fixes once its list is gone.
        locationManager.removeUpdates(this);
        locationManager = null;
        locationButton = null;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // The null check is needed because onDestroyView normally clears locationManager first.
        if(locationManager != null){
            locationManager.removeUpdates(this);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // For the search list, the tapped position indexes stationIds directly, since the ids were
        // written in the same order as the displayed names. For the nearby list it indexes
        // nearbyStations.
        if(stationList.getAdapter() == searchAdapter){
            if(index >= stationIds.length){
                return;
            }
            Analytics.logEvent("search_stop_selected");
            Map<String, String> params = new HashMap<>();


            short stopId = stationIds[index];
            params.put("stop", SubwayApplication.getInstance().getDataManager().getStationName(stopId));
            openStationInfo(stopId);
        }else if(stationList.getAdapter() == nearbyAdapter){
            if(index >= nearbyStations.size()){
                return;
            }
            Analytics.logEvent("nearby_stop_selected");
            Map<String, String> params = new HashMap<>();

            // Each nearby entry carries the database position recorded by findNearbyStations,
            // which serves as the stop id.
            int stopId = nearbyStations.get(index).index;
            params.put("nearby stop", SubwayApplication.getInstance().getDataManager().getStationName(stopId));
            openStationInfo(stopId);
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        if(location != null){
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            nearbyStations = findNearbyStations(lat, lon);
            // Only the first usable fix is needed, so updates stop here.
            locationManager.removeUpdates(this);
            nearbyAdapter = new NearbyStationAdapter(getActivity(), R.layout.location_item, nearbyStations);
            stationList.setAdapter(nearbyAdapter);
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Toast.makeText(getActivity(), "GPS status changed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(getActivity(), "GPS enabled", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only GPS being turned off prompts the user. The positive button opens the system
        // location settings, and the dialog can be closed only through its buttons.
        if (provider.contentEquals(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.gps_disabled_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.gps_enable_button), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
            builder.setNegativeButton(getString(R.string.gps_cancel_button), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 6){
            // After a grant, only a fix already known to AssetLoader.getBestLocation is used.
            // Unlike the button handler, this path requests no updates when there is none.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(PermissionUtils.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    Location bestLocation = AssetLoader.getBestLocation(locationManager);
                    if(bestLocation != null){
                        onLocationChanged(bestLocation);
                    }
                }
            }
        }
    }

    public final ArrayList<StationDistance> findNearbyStations(double lat, double lon){
        ArrayList<StationDistance> stationDistances = new ArrayList<>();

        // Every station in the database is measured, with its latitude and longitude stored as
        // strings and parsed here. Location.distanceBetween reports meters in results[0], which is
        // divided by 1000 to give kilometers.
        for(int i = 0; i < stationDatabase.getStationCount(); i++){
            double stationLat = Double.parseDouble(stationDatabase.getStationLatitude(i));
            double stationLon = Double.parseDouble(stationDatabase.getStationLongitude(i));
            StationDistance distance = new StationDistance();
            distance.index = i;
            distance.name = stationDatabase.getStationName(i);
            float[] results = new float[3];
            Location.distanceBetween(lat, lon, stationLat, stationLon, results);
            distance.distance = results[0] / 1000;

            insertSorted(stationDistances, distance);
        }

        return stationDistances;
    }

    /**
     * Keeps stationDistances in ascending distance order by inserting at a position found with a
     * binary search.
     */
    public final void insertSorted(ArrayList<StationDistance> stationDistances, StationDistance distance){
        int arrayIndex;
        int size = stationDistances.size();

        if(size == 0){
            stationDistances.add(distance); //Add distance to empty array
            return;
        }else if(size == 1){
            if(distance.distance < stationDistances.get(0).distance){
                arrayIndex = 0;
            }else{
                arrayIndex = 1;
            }
            stationDistances.add(arrayIndex, distance);
            return;
        }

        int right = size - 1;
        int left = 0;
        double leftDistance = stationDistances.get(left).distance;
        double rightDistance = stationDistances.get(right).distance;

        // A station nearer than all others goes first. A station farther than all others is
        // appended only while the list holds fewer than 10 entries, but stations that fall between
        // the two ends are always inserted.
        if(distance.distance < leftDistance){
            //closer than closest station
            arrayIndex = 0;
            stationDistances.add(arrayIndex, distance);
            return;
        }else if(distance.distance > rightDistance){
            //further than furthest station
            arrayIndex = size;
            if(arrayIndex < 10){
                stationDistances.add(arrayIndex, distance);
            }
            return;
        }

        // The new distance always lies between the distances at left and right, inclusive.
        // Example: with [1, 3, 5] and 4, left is 0 and right is 2; midpoint 1 holds 3, so left
        // becomes 1. Now right minus left is 1, so 4 is inserted at index 2, giving [1, 3, 4, 5].
        // An exact match at the midpoint is inserted before that entry.
        while ((right - left) != 1) {
            int midPoint = Math.round((right + left) / 2);
            double midPointDistance = stationDistances.get(midPoint).distance;
            if (distance.distance == midPointDistance) {
                arrayIndex = midPoint;
                stationDistances.add(arrayIndex, distance);
                return;
            } else if (distance.distance > midPointDistance) {
                left = midPoint;
            } else {
                right = midPoint;
            }
        }

        arrayIndex = right;
        stationDistances.add(arrayIndex, distance);
    }

    public final void openStationInfo(int stopId){
        try{
            // Opens the info activity by class name through ConfigManager, passing the stop id.
            // Any exception is printed and the picker stays open.
            ConfigManager.getInstance().startActivityWithExtras(getActivity(), "uk.co.teldera.isubway.ui.StationInfoActivity", stopId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
