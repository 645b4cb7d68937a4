/*
 * Opens the Play services place picker, takes the picked place from the result, reverse geocodes
 * its point and shows its name and address. nextIf then writes the name, an address map and the
 * point into the stepper's shared extras. It refuses to advance until a place is picked.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telverio.sportelos.gameon.R;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * First step of the place wizard, also shown on its own by LocationPickerActivity: the user picks
 * a place, which is reverse geocoded into addressLocation. In the wizard it seeds the shared "MAP"
 * extra with the place's name, address and GeoJSON point, which the next step shows.
 */
public class PlaceCreateStep1 extends AbstractStep {

    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private static final int REQUEST_PLACE_PICKER = 5;

    /** The picked location; null until a place is picked. */
    public Address addressLocation;
    private String placeName;
    private String placeAddress;
    private String errorMsg;
    private TextView tv_place_name, tv_place_address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_place_step1, container, false);
        tv_place_name = (TextView) view.findViewById(R.id.tv_place_name);
        tv_place_address = (TextView) view.findViewById(R.id.tv_place_address);
        Button btn_pick_place = (Button) view.findViewById(R.id.btn_pick_place);
        btn_pick_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(builder.build(getActivity()), REQUEST_PLACE_PICKER);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    Toast.makeText(getActivity(), "Location picker is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or any other result code, leaves the earlier choice untouched.
        if (requestCode == REQUEST_PLACE_PICKER && resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, getActivity());
            if (place != null && place.getLatLng() != null) {
                setPlace(place);
            }
        }
    }

    /**
     * The geocoder's address for the picked point when it knows one; otherwise an address holding
     * only the point and the picker's name and address text.
     */
    private void setPlace(Place place) {
        double latitude = place.getLatLng().latitude;
        double longitude = place.getLatLng().longitude;
        Address address = null;
        try {
            // Asks for at most one address at the point. The geocoder may return null or an empty
            // list; both are handled below.
            List<Address> found = new Geocoder(getActivity(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (IOException e) {
            // A failed lookup is only logged. The fallback address below still lets the user go
            // on.
            Log.d("PlaceCreateStep1", "Geocoder: " + e.getMessage());
        }
        if (address == null) {
            address = new Address(Locale.getDefault());
            if (place.getAddress() != null) {
                address.setAddressLine(0, place.getAddress().toString());
            }
        }
        // The picked point always replaces the geocoder's own coordinates.
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        addressLocation = address;

        // The picker's name comes first, else the geocoder's feature name, which may be null.
        placeName = place.getName() != null ? place.getName().toString() : address.getFeatureName();
        if (place.getAddress() != null && place.getAddress().length() > 0) {
            placeAddress = place.getAddress().toString();
        } else if (address.getMaxAddressLineIndex() >= 0) {
            placeAddress = address.getAddressLine(0);
        } else {
            // Last resort is the raw point, e.g. "51.5, -0.12".
            placeAddress = latitude + ", " + longitude;
        }
        tv_place_name.setText(placeName);
        tv_place_address.setText(placeAddress);
    }

    @Override
    public boolean nextIf() {
        if (addressLocation == null) {
            errorMsg = "Please select location";
            return false;
        }
        // Reuses the map the wizard has built so far, so keys set by other steps survive. A
        // missing map starts a new one.
        HashMap<String, Object> hashMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        // An unknown name leaves any earlier "name" in place.
        if (placeName != null) {
            hashMap.put("name", placeName);
        }
        HashMap<String, String> address = new HashMap<>();
        address.put("slAddress", placeAddress);
        // City and state come from the geocoder and are null with the fallback address.
        address.put("city", addressLocation.getLocality());
        address.put("state", addressLocation.getAdminArea());
        hashMap.put("address", address);
        HashMap<String, Object> iLocation = new HashMap<>();
        iLocation.put("type", "Point");
        // GeoJSON order: longitude first.
        ArrayList<Double> coordinates = new ArrayList<>();
        coordinates.add(addressLocation.getLongitude());
        coordinates.add(addressLocation.getLatitude());
        iLocation.put("coordinates", coordinates);
        hashMap.put("ilocation", iLocation);
        mStepper.getExtras().putSerializable("MAP", hashMap);
        return true;
    }

    @Override
    public String error() {
        return errorMsg;
    }

    @Override
    public String name() {
        return "Location";
    }
}
