// Plain stand-in for the Google Maps SDK's BitmapDescriptorFactory (the real map needs Google Play
// services).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
