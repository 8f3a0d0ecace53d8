// Plain stand-in for the legacy Places API's AutocompleteFilter (Play services are not on this
// phone). The stand-in gazetteer has no place types to filter by, so a filter changes nothing.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
