// Plain stand-in for the legacy Places API's AutocompletePrediction (Play services are not on this
// phone): a place that matches typed text; the matched part can be styled.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final Place place;
    private final String query;

    AutocompletePrediction(Place place, String query) {
        this.place = place;
        this.query = query;
    }

    public String getPlaceId() {
        return place.getId();
    }

    /** Name and address; style (if not null) marks where the typed text matches. */
    public CharSequence getFullText(CharacterStyle style) {
        return styled(place.getName() + ", " + place.getAddress(), style);
    }

    public CharSequence getPrimaryText(CharacterStyle style) {
        return styled(place.getName().toString(), style);
    }

    private CharSequence styled(String text, CharacterStyle style) {
        int start = text.toLowerCase().indexOf(query.toLowerCase());
        if (style == null || start < 0 || query.isEmpty()) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(CharacterStyle.wrap(style), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
