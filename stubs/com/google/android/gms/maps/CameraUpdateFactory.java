// Stand-in for the maps library's CameraUpdateFactory: the real library draws through Google Play
// services, which these machines lack.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builds camera moves.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Works without any setup, unlike the library's factory, which throws until the maps library
     * has been initialised.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
