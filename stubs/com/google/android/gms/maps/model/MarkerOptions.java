// Stand-in for the maps library's MarkerOptions: the real library draws through Google Play
// services, which these machines lack.
package com.google.android.gms.maps.model;

/**
 * What a new marker is made of.
 */
public final class MarkerOptions {
    public LatLng position;
    public String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
