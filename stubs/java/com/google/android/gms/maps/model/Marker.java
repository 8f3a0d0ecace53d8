// Plain stand-in for the Google Maps SDK's Marker (the real map needs Google Play services): a
// marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    /**
     * Title, snippet, draggable flag and icon stay fixed here, while the SDK's Marker has setters
     * for each of them.
     */
    private final String title;
    private final String snippet;
    private final boolean draggable;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position is given for the marker");
        }
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        draggable = options.isDraggable();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
