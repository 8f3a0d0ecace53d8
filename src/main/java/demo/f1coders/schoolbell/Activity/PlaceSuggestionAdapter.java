/*
 * Supplies place suggestions to an autocomplete text field. The adapter's filter sends the typed
 * text, with the bounds and AutocompleteFilter given at construction, to the Places autocomplete
 * API through the client passed to setGoogleApiClient. It copies each prediction into a
 * PlacePrediction and then replaces the adapter's items with that list. Until a client is set, or
 * for a null constraint, each query yields an empty list and clears the items.
 */
package demo.f1coders.schoolbell.Activity;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * Place suggestions for an AutoCompleteTextView: the typed text is sent to the Places autocomplete
 * of the connected GoogleApiClient, within the given bounds and filter.
 */
public class PlaceSuggestionAdapter extends ArrayAdapter<PlaceSuggestionAdapter.PlacePrediction> implements Filterable {
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    /**
     * Not final, so it can be set after construction; filtering reads it on each query, and a null
     * client just gives no suggestions.
     */
    private GoogleApiClient googleApiClient;

    public PlaceSuggestionAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource);
        this.bounds = bounds;
        this.placeFilter = filter;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<PlacePrediction> predictions = new ArrayList<>();
                if (constraint != null && googleApiClient != null) {
                    // Filter runs performFiltering on a worker thread, so blocking on await() does
                    // not stall the UI.
                    AutocompletePredictionBuffer buffer = Places.GeoDataApi
                            .getAutocompletePredictions(googleApiClient, constraint.toString(), bounds, placeFilter).await();
                    for (AutocompletePrediction prediction : buffer) {
                        // Each prediction's id and texts are copied out before the buffer is
                        // released below; the null style leaves matched parts without
                        // highlighting.
                        predictions.add(new PlacePrediction(prediction.getPlaceId(), prediction.getFullText(null),
                                prediction.getPrimaryText(null)));
                    }
                    buffer.release();
                }
                results.values = predictions;
                results.count = predictions.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With auto-notify off, clear() and addAll() do not each redraw the list; the
                // single notifyDataSetChanged() below also turns auto-notify back on in
                // ArrayAdapter.
                setNotifyOnChange(false);
                clear();
                if (results.values != null) {
                    addAll((ArrayList<PlacePrediction>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }

    public static class PlacePrediction {
        public CharSequence placeId;
        public CharSequence description;
        public CharSequence primaryText;

        PlacePrediction(CharSequence placeId, CharSequence description, CharSequence primaryText) {
            this.placeId = placeId;
            this.description = description;
            this.primaryText = primaryText;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows this string in each row, and the default Filter conversion puts
            // it into the text field when a suggestion is picked.
            return description.toString();
        }
    }
}
