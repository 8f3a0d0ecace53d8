// Plain stand-in for the Google Maps SDK's CameraUpdate (the real map needs Google Play services):
// the camera position a map is to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
