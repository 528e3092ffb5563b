// Stand-in for the maps library's BitmapDescriptorFactory: the real library draws through Google
// Play services, which these machines lack.
package com.google.android.gms.maps.model;

/**
 * Builds marker icons.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * Needs no initialised maps library, unlike the library's factory, which throws until maps are
     * initialised.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
