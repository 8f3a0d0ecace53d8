// Plain stand-in for the legacy Places API's AutocompletePredictionBuffer (Play services are not on
// this phone): the predictions for typed text, with the status of the lookup.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {

    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = new ArrayList<AutocompletePrediction>(predictions);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int index) {
        return predictions.get(index);
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    /** Empties the buffer; predictions already taken out of it stay usable. */
    public void release() {
        predictions.clear();
    }
}
