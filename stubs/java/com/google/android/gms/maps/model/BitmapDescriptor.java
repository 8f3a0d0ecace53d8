// Plain stand-in for the Google Maps SDK's BitmapDescriptor (the real map needs Google Play
// services): the image a marker is drawn with, as a drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
