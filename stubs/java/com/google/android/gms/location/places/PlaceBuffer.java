// Plain stand-in for the legacy Places API's PlaceBuffer (Play services are not on this phone): the
// places found, with the status of the lookup.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlaceBuffer implements Result, Iterable<Place> {

    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = new ArrayList<Place>(places);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int index) {
        return places.get(index);
    }

    @Override
    public Iterator<Place> iterator() {
        return places.iterator();
    }

    /** Empties the buffer; places already taken out of it stay usable. */
    public void release() {
        places.clear();
    }
}
