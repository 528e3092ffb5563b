// Stand-in for the maps library's CameraUpdate: the real library draws through Google Play
// services, which these machines lack.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: the point to centre on and the zoom level.
 */
public final class CameraUpdate {
    /**
     * Public fields belong to this stub only; the library's CameraUpdate does not expose its
     * target or zoom.
     */
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
