// Stand-in for the legacy Places API: filter type of getCurrentPlace (the app passes null).
package com.google.android.gms.location.places;

public final class PlaceFilter {
}
