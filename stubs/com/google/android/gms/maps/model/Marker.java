// Stand-in for the maps library's Marker: the real library draws through Google Play services,
// which these machines lack.
package com.google.android.gms.maps.model;

/**
 * A marker on a map: where it stands, its title and icon, and whether its info window shows.
 */
public final class Marker {
    public final LatLng position;
    public final String title;
    public BitmapDescriptor icon;
    public boolean infoWindowShown;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    /**
     * Only sets a flag that can be read back; nothing is shown, unlike the library's marker.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
