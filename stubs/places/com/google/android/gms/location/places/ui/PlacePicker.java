// Stand-in for the legacy Places API: the place picker; the picked place comes back in the result Intent's extras.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * There is no picker screen here. IntentBuilder.build returns an Intent with action
 * {@code <app package>.PICK_PLACE} (nothing in the app answers it); a test hands the picked place
 * back as the activity result, with the extras "name" and "address" (Strings) and "latitude" and
 * "longitude" (doubles). getPlace reads them.
 */
public class PlacePicker {

    private PlacePicker() {
    }

    /** Returns null when the Intent carries none of the place extras. */
    public static Place getPlace(Intent intent, Context context) {
        if (intent == null)
            return null;
        if (!intent.hasExtra("name") && !intent.hasExtra("address")
                && !(intent.hasExtra("latitude") && intent.hasExtra("longitude")))
            return null;
        // Coordinates need both extras; with only one, getLatLng gives null while name and address
        // still come through.
        LatLng latLng = null;
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude"))
            latLng = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
        return new PickedPlace(intent.getCharSequenceExtra("name"), intent.getCharSequenceExtra("address"), latLng);
    }

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // Neither declared exception is ever thrown here.
            return new Intent(activity.getPackageName() + ".PICK_PLACE");
        }
    }

    private static final class PickedPlace implements Place {

        private final CharSequence name;
        private final CharSequence address;
        private final LatLng latLng;

        PickedPlace(CharSequence name, CharSequence address, LatLng latLng) {
            this.name = name;
            this.address = address;
            this.latLng = latLng;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }
    }
}
