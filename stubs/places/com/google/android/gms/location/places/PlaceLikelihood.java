// Stand-in for the legacy Places API: one candidate of a current-place lookup.
package com.google.android.gms.location.places;

public interface PlaceLikelihood {

    Place getPlace();

    float getLikelihood();
}
