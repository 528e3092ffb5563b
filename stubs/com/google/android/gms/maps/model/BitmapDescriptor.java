// Stand-in for the maps library's BitmapDescriptor: the real library draws through Google Play
// services, which these machines lack.
package com.google.android.gms.maps.model;

/**
 * A marker icon, by drawable resource id.
 */
public final class BitmapDescriptor {
    /**
     * A field of this stub only; the library's descriptor does not expose a resource id.
     */
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
