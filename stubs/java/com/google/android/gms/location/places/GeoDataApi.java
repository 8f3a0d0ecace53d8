// Plain stand-in for the legacy Places GeoDataApi (it needs Play services and Google's servers): it
// answers from a small built-in gazetteer of towns around the app's default point (20.593684,
// 78.96288, in Maharashtra, India), with approximate coordinates. The client must be connected and
// built with Places.GEO_DATA_API.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public final class GeoDataApi {

    private static final Status NOT_CONNECTED = new Status(17, "API_NOT_CONNECTED");
    private static final Status NOT_FOUND = new Status(9011, "PLACES_API_INVALID_ID");

    private static final Place[] GAZETTEER = {
            new Place("in-mh-nagpur", "Nagpur", "Nagpur, Maharashtra, India", new LatLng(21.1458, 79.0882)),
            new Place("in-mh-wardha", "Wardha", "Wardha, Maharashtra, India", new LatLng(20.7453, 78.6022)),
            new Place("in-mh-sevagram", "Sevagram", "Wardha, Maharashtra, India", new LatLng(20.7342, 78.6636)),
            new Place("in-mh-hinganghat", "Hinganghat", "Wardha, Maharashtra, India", new LatLng(20.5486, 78.8390)),
            new Place("in-mh-samudrapur", "Samudrapur", "Wardha, Maharashtra, India", new LatLng(20.6500, 78.9667)),
            new Place("in-mh-butibori", "Butibori", "Nagpur, Maharashtra, India", new LatLng(20.9667, 78.9333)),
            new Place("in-mh-umred", "Umred", "Nagpur, Maharashtra, India", new LatLng(20.8500, 79.3333)),
            new Place("in-mh-chandrapur", "Chandrapur", "Chandrapur, Maharashtra, India", new LatLng(19.9615, 79.2961)),
            new Place("in-mh-warora", "Warora", "Chandrapur, Maharashtra, India", new LatLng(20.2289, 79.0011)),
            new Place("in-mh-yavatmal", "Yavatmal", "Yavatmal, Maharashtra, India", new LatLng(20.3899, 78.1307)),
    };

    GeoDataApi() {
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<Place>();
        if (!isReady(client)) {
            return new PendingResult<PlaceBuffer>(new PlaceBuffer(NOT_CONNECTED, found));
        }
        for (String id : placeIds) {
            Place place = byId(id);
            if (place == null) {
                return new PendingResult<PlaceBuffer>(new PlaceBuffer(NOT_FOUND, new ArrayList<Place>()));
            }
            found.add(place);
        }
        return new PendingResult<PlaceBuffer>(new PlaceBuffer(Status.SUCCESS, found));
    }

    /** Places whose name or address holds the query (any case); those inside bounds come first. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                 LatLngBounds bounds, AutocompleteFilter filter) {
        // The filter argument is never read here, whereas the library narrows the predictions to
        // the filter's place types.
        List<AutocompletePrediction> inside = new ArrayList<AutocompletePrediction>();
        List<AutocompletePrediction> outside = new ArrayList<AutocompletePrediction>();
        if (!isReady(client)) {
            return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(NOT_CONNECTED, inside));
        }
        String q = query == null ? "" : query.trim();
        for (Place place : GAZETTEER) {
            String text = (place.getName() + ", " + place.getAddress()).toLowerCase();
            // Matching here is a case-insensitive substring test on name plus address, kept in
            // gazetteer order apart from the bounds split; the library's predictions come from
            // Google's servers instead.
            if (q.length() > 0 && text.contains(q.toLowerCase())) {
                AutocompletePrediction prediction = new AutocompletePrediction(place, q);
                if (bounds != null && bounds.contains(place.getLatLng())) {
                    inside.add(prediction);
                } else {
                    outside.add(prediction);
                }
            }
        }
        inside.addAll(outside);
        return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(Status.SUCCESS, inside));
    }

    private static boolean isReady(GoogleApiClient client) {
        return client != null && client.hasConnectedApi(Places.GEO_DATA_API);
    }

    private static Place byId(String id) {
        for (Place place : GAZETTEER) {
            if (place.getId().equals(id)) {
                return place;
            }
        }
        return null;
    }
}
