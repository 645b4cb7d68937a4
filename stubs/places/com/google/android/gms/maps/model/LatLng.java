// Stand-in for the maps model (not on the class path): a latitude/longitude pair, as Place.getLatLng returns it.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; the maps LatLng clamps latitude to ±90 and wraps longitude into the
        // range -180 to 180.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
