// Plain stand-in for the Google Maps SDK's GoogleMap (the real map needs Google Play services and
// Google's map tiles): keeps the markers, camera position, map type and listeners it is given, and
// turns taps on its MapFragment's view into map clicks at the tapped point.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerDragListener markerDragListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /** There is no drawn map to animate, so this moves the camera at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** A tap at (x, y) px on a view of the given size, which shows the map around the camera. */
    void onTap(float x, float y, int width, int height, float density, boolean longPress) {
        LatLng point = toLatLng(x - width / 2f, y - height / 2f, density);
        if (longPress && mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(point);
        } else if (!longPress && mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level. */
    private LatLng toLatLng(float dx, float dy, float density) {
        double world = 256.0 * density * Math.pow(2, cameraPosition.zoom);
        double lat = Math.toRadians(cameraPosition.target.latitude);
        double cx = (cameraPosition.target.longitude + 180.0) / 360.0 * world;
        double cy = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
        double lng = (cx + dx) / world * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (cy + dy) / world))));
        return new LatLng(latitude, lng);
    }
}
