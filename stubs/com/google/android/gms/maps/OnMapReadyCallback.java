// Stand-in for the maps library's OnMapReadyCallback: the real library draws through Google Play
// services, which these machines lack.
package com.google.android.gms.maps;

/**
 * Told when a map is ready to be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
