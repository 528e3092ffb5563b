// Stand-in for the maps library's GoogleMap: the real library draws through Google Play services,
// which these machines lack. It draws nothing; it keeps the markers and camera it is given so a
// run can read them back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map's markers and camera.
 */
public final class GoogleMap {
    public final List<Marker> markers = new ArrayList<>();
    public boolean indoorEnabled = true;
    public LatLng cameraTarget;
    public float cameraZoom;

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    /**
     * Uses only the position and title, whereas the library's addMarker applies every option and
     * draws the marker.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.position, options.title);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }
}
