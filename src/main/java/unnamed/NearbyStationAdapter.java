/*
 * Binds each StationDistance to a row of the layout given to the constructor. That layout must
 * contain the stationName and stationDistance views, and the distance is formatted through the
 * station_distance_km string resource.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldera.tube.metrolink.R;

import java.util.List;

/**
 * Rows of nearby stations: the station name and its distance in km.
 */
public class NearbyStationAdapter extends ArrayAdapter<StationDistance> {

    public int resource;

    public NearbyStationAdapter(Context context, int resource, List<StationDistance> stations) {
        super(context, resource, stations);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both texts are set on every call, so nothing from its
        // previous station remains.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        StationDistance station = getItem(position);
        ((TextView)row.findViewById(R.id.stationName)).setText(station.name);
        ((TextView)row.findViewById(R.id.stationDistance)).setText(
                getContext().getString(R.string.station_distance_km, station.distance));
        return row;
    }
}
