/*
 * Second step of a place-creation stepper: it collects a place's name, map position, street
 * address and an optional photo, then writes them into the stepper's shared MAP extra.
 * onStepVisible reloads any MAP saved earlier. When MAP has no address, it sets a flag that
 * onCreateView uses to open the place picker. Meanwhile the Places detection API fills in the
 * device's most likely current place, but only while no coordinates are known. The photo goes from
 * camera or gallery to a crop screen, and readDataFromUri records the chosen file. nextIf
 * validates the fields, reverse-geocodes the coordinates and stores everything for later steps.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements the connection-failure listener so that enableAutoManage in getCurrentLocation can
 * report Places client errors back to this fragment.
 */
public class PlaceCreateStep2 extends AbstractStep implements GoogleApiClient.OnConnectionFailedListener {

    private static String LOG_TAG = "PlaceCreateStep2";

    /**
     * Message for the last failed nextIf check; error() hands it to the stepper.
     */
    private String errorMsg;
    private ImageView iv_edit_place;
    /**
     * Set by onStepVisible when MAP holds no address; onCreateView uses it once to click the
     * place-picker icon and then resets it.
     */
    private boolean showPlacePicker;

    FloatingActionButton fab_camera;
    /**
     * Request codes matched in onActivityResult; 0, 1 and 5 must stay distinct from each other.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE = 1,REQUEST_PLACE_PICKER=5;
    private Geocoder geocoder;
    /**
     * GoogleApiClient wraps our service connection to Google Play Services, used here for the
     * Places place detection API.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Cached reverse-geocoding result; null means nextIf has to call getAddress again.
     */
    private Address selectedAddress;
    /**
     * Boxed so that null can mean no place is known yet; callPlaceDetectionApi and nextIf both
     * test longitude for null.
     */
    private Double longitude, latitude;
    /**
     * Payload shared through the stepper extras under MAP; this step adds the address, ilocation,
     * name, domainId and TP keys to it.
     */
    private HashMap<String, Object> hashMap;
    private ProgressDialog progDia;
    TextView tv_name, tv_address;
    private EditText et_name;
    String name;
    CircleImageView iv_teamProfile;
    /**
     * Image file for the place. It starts as the camera's output target, is then replaced by the
     * compressed copy, and finally by the file that readDataFromUri resolves; nextIf sends its
     * path as TP.
     */
    private File destination = null;
    /**
     * Domain read from shared preferences in onCreateView; nextIf adds its id as domainId when
     * both the object and the id are present.
     */
    private DomainModel dmSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_place_step2, container, false);
        // The Geocoder is created once and kept when the view is rebuilt; it returns address
        // fields in the device's default locale.
        if (geocoder == null)
            geocoder = new Geocoder(getActivity(), Locale.getDefault());
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
        iv_teamProfile = (CircleImageView) view.findViewById(R.id.iv_teamProfile);
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editPlace();
            }
        });
        iv_edit_place = (ImageView) view.findViewById(R.id.iv_edit_place);
        iv_edit_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PlacePicker opens a map screen whose result returns through onActivityResult
                // with REQUEST_PLACE_PICKER; if Play services is missing or needs repair, the
                // exception is only printed and nothing opens.
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(getActivity()), REQUEST_PLACE_PICKER);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });
        fab_camera = (FloatingActionButton) view.findViewById(R.id.fab_camera);
        fab_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 permissions are granted at install, so the chooser opens
                // directly. From 6.0 on, if any one of the three permissions is missing, all three
                // are requested and the chooser is not shown on that tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        // Ask for permission
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA}, 2);

                    } else
                        selectImage();
                } else
                    selectImage();
            }
        });
        // Opens the picker automatically when onStepVisible found no saved address; clearing the
        // flag stops a rebuilt view from opening it again.
        if (showPlacePicker) {
            iv_edit_place.performClick();
            showPlacePicker = false;
        }
        // Starts place detection, which fills the fields only if no coordinates are known by the
        // time it answers.
        getCurrentLocation();
        // Reads the domain saved under USER_SELECTED_DOMAIN, falling back to "{}" when nothing was
        // stored.
        dmSelected = (DomainModel) JsonUtil.jsonToObject(
                getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE).getString("USER_SELECTED_DOMAIN","{}"),DomainModel.class);
        return view;
    }

    /**
     * Builds the Places client only once per fragment instance. enableAutoManage ties connecting
     * and disconnecting to the activity lifecycle, so no explicit connect call is made here.
     */
    private void getCurrentLocation() {

        if (mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
            builder.addApi(Places.PLACE_DETECTION_API);
            builder.enableAutoManage(getActivity(), 0, PlaceCreateStep2.this);
            mGoogleApiClient = builder.build();

            mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    // getCurrentPlace needs fine location permission; when it is missing, a
                    // request is sent and detection is not retried from here.
                    if (mGoogleApiClient.isConnected()) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Request the permission
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    12);
                        } else {
                            callPlaceDetectionApi();
                        }
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {

                }
            });
        }
    }

    /**
     * Asks Places for likely current places and uses the first one returned. The query is skipped
     * when longitude is already set, so saved or picked coordinates are not overwritten. It throws
     * SecurityException if location permission is absent.
     */
    public void callPlaceDetectionApi() throws SecurityException {
        if (longitude == null)
            Places.PlaceDetectionApi.getCurrentPlace(mGoogleApiClient, null)
                    .setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
                        @Override
                        public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                            Iterator<PlaceLikelihood> pl = likelyPlaces.iterator();
                            if (pl.hasNext()) {
                                PlaceLikelihood place = pl.next();
                                Log.i(LOG_TAG, String.format("Place '%s' with " +
                                                "likelihood: %g",
                                        place.getPlace().getName(),
                                        place.getLikelihood()));
                                setAddressView(place.getPlace());
                            }

                            // The buffer has to be released after reading, including when it held
                            // no places.
                            likelyPlaces.release();
                        }
                    });
    }

    /**
     * Copies a place's coordinates into the fields and shows its name and address, ignoring null.
     * Both detection and the picker call it, so whichever answers last decides the shown place.
     */
    private void setAddressView(Place place) {
        if (place != null) {
            longitude = place.getLatLng().longitude;
            latitude = place.getLatLng().latitude;
            selectedAddress = null;

            Log.d("Address Location :", " " + latitude + "," + longitude);
            Log.d("Address Longitude:", longitude.toString());
            tv_name.setText(place.getName());
            tv_address.setText(place.getAddress());
        }
    }

    /**
     * Opens a dialog for renaming the place: Yes copies the edited text into tv_name, which nextIf
     * later stores as name, and No leaves it unchanged. Both buttons hide the keyboard first.
     */
    private void editPlace() {

        LayoutInflater layoutInflater = getLayoutInflater(null);
        View view = layoutInflater.inflate(
                R.layout.dialog_add_place_edit_name, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(
                getActivity()).create();

        alertDialog.setView(view);
        et_name = (EditText) view.findViewById(R.id.et_name);
        name = tv_name.getText().toString();
        et_name.setText(name);
        // Places the cursor after the existing text.
        if (name != null)
            et_name.setSelection(name.length());

        Button btn_ys = (Button) view.findViewById(R.id.btn_ys);
        btn_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(et_name, getActivity());
                tv_name.setText(et_name.getText().toString());
                alertDialog.dismiss();
            }
        });
        Button btn_no = (Button) view.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(et_name, getActivity());
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Restores the fields from MAP when the user returns to this step: name, slAddress and the
     * coordinate pair that nextIf wrote. If there is no saved address, it only flags the picker to
     * open.
     */
    @Override
    public void onStepVisible() {
        super.onStepVisible();
        if (mStepper.getExtras().containsKey("MAP"))
            hashMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        // Guarantees a non-null map, so nextIf can write into it on the first visit as well.
        hashMap = (hashMap == null) ? new HashMap<>() : hashMap;

        if (hashMap.containsKey("address")) {
            HashMap<String, String> address = (HashMap<String, String>) hashMap.get("address");
            if (hashMap.containsKey("name")) {

                tv_name.setText(hashMap.get("name").toString());
            }
            tv_address.setText(address.get("slAddress").toString());
            if (hashMap.containsKey("ilocation")) {
                HashMap<String, Object> iLocation = (HashMap<String, Object>) hashMap.get("ilocation");
                ArrayList<Double> coordinates = (ArrayList<Double>) iLocation.get("coordinates");
                // Index 0 is longitude and index 1 is latitude, matching the order nextIf writes.
                longitude = coordinates.get(0);
                latitude = coordinates.get(1);
            }
        } else {
            showPlacePicker = true;
        }
    }

    /**
     * Offers camera, gallery or cancel. Choices are matched by their label text, so the array
     * entries and the equals checks must change together.
     */
    public void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a temp file named by the current millisecond count. The
                    // file is exposed to the camera app through the FileProvider authority.
                    destination = new File(Constant.dirTemp,
                            System.currentTimeMillis() + ".jpg");

                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getContext(), "com.telverio.sportelos.gameon.provider", destination));
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Results other than RESULT_OK are ignored. Gallery and camera results lead to the crop
     * screen, and a picked place updates the fields and is announced in a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult();
            else if (requestCode == REQUEST_PLACE_PICKER) {
                Place place = PlacePicker.getPlace(data, getActivity());
                String toastMsg = String.format("Place: %s", place.getName());
                Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_LONG).show();
                setAddressView(place);
            }
        }
    }

    /**
     * Compresses the photo, then opens UCrop with output to a new cache file named "cropped" plus
     * the current millis. UCrop is started with the activity, so its result arrives at the
     * activity rather than at this fragment.
     */
    private void onCaptureImageResult() {

        destination = Utils.compressImage(destination);
        Uri sourceUri = Uri.fromFile(new File(destination.getPath()));
        Uri destinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped" + new Date().getTime()));
        UCrop.of(sourceUri, destinationUri).start(getActivity());
    }

    /**
     * Crops a gallery image the same way, reading from the content URI returned by the picker.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Uri sourceUri = data.getData();
        Uri destinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped" + new Date().getTime()));
        UCrop.of(sourceUri, destinationUri).start(getActivity());
    }

    /**
     * Shows the image at uri in the round view and points destination at its file. File URIs
     * convert directly through java.net.URI. Other URIs are resolved with
     * Utils.getRealPathFromUri; if that gives null, a toast is shown and destination keeps its
     * previous value.
     */
    public void readDataFromUri(Uri uri) {
        RequestCreator selectedImage = Picasso.with(getActivity()).load(uri);
        selectedImage.placeholder(R.drawable.ic_person);
        selectedImage.fit();
        selectedImage.centerCrop();
        selectedImage.into(iv_teamProfile);
        if (!uri.toString().startsWith("file:")) {
            String realPath = Utils.getRealPathFromUri(getActivity(), uri);
            if (realPath == null) {
                Toast.makeText(getActivity(), "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_LONG).show();
            } else {
                destination = new File(realPath);
            }
        } else {
            URI uRi = null;
            try {
                uRi = new URI(uri.toString());
                destination = new File(uRi);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validates the name and the location, then builds a Point location whose coordinates are
     * ordered longitude first, for example [77.59, 12.97]. Together with an address map, name,
     * domainId and TP, it writes this back to MAP. Returning false keeps the stepper on this step,
     * and error() supplies errorMsg.
     */
    @Override
    public boolean nextIf() {
        if (tv_name.getText() == null || tv_name.getText().toString().equalsIgnoreCase("")) {
            errorMsg = "Please give location name";
            return false;
        }
        // Both coordinates and a shown address are required.
        if (longitude == null || tv_address.getText().toString().equalsIgnoreCase("")) {
            errorMsg = "Please select location";
            return false;
        }
        // Reverse geocoding runs once per chosen place and is cached. selectedAddress is reset
        // when a new place is set, so it always matches the current coordinates.
        if (selectedAddress == null)
            selectedAddress = getAddress(latitude, longitude);
        HashMap<String, Object> iLocation = new HashMap<>();
        iLocation.put("type", "Point");
        List<Double> coordinates = new ArrayList<>();
        coordinates.add(longitude);
        coordinates.add(latitude);
        iLocation.put("coordinates", coordinates);
        HashMap<String, Object> address1 = new HashMap<>();
        address1.put("slAddress", tv_address.getText().toString());
        // Without a geocoder match the step fails even though coordinates exist, because city,
        // state and the other fields cannot be filled.
        if (selectedAddress != null) {
            address1.put("city", selectedAddress.getLocality());
            address1.put("state", selectedAddress.getAdminArea());
            address1.put("street", selectedAddress.getThoroughfare());
            address1.put("subcity", selectedAddress.getAddressLine(1));
            address1.put("building", selectedAddress.getAddressLine(0));
            // pincode is left out of the map, rather than stored as null, when the postal code is
            // missing.
            if (selectedAddress.getPostalCode() != null)
                address1.put("pincode", selectedAddress.getPostalCode());

            address1.put("country", selectedAddress.getCountryName());
        } else {
            errorMsg = "Please select location";
            return false;
        }
        hashMap.put("address", address1);
        hashMap.put("ilocation", iLocation);
        hashMap.put("name", tv_name.getText().toString());
        if (dmSelected != null && dmSelected.get_id() != null)
            hashMap.put("domainId", dmSelected.get_id());
        // TP is added only when an image file has been set.
        if (destination != null)
            hashMap.put("TP", destination.getPath());
        mStepper.getExtras().putSerializable("MAP", hashMap);
        return true;

    }

    @Override
    public String error() {
        return errorMsg;
    }

    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public String name() {
        return "Ground Info";
    }

    /**
     * Reached through enableAutoManage when the Places client cannot connect; it logs the error
     * code and shows it in a toast, and place detection does not run.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(LOG_TAG, "Google Places API connection failed with error code: " +
                connectionResult.getErrorCode());
        Toast.makeText(getActivity(),
                "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(), Toast.LENGTH_LONG).show();
    }

    /**
     * Reverse-geocodes on the calling thread behind a progress dialog. maxResults of 1 asks for
     * the best match only. It returns that match, or null when the list is empty or the lookup
     * throws, and the dialog is dismissed on every one of these paths.
     */
    public Address getAddress(Double lat, Double lng) {
        progDia = new ProgressDialog(getActivity());
        progDia.show();
        // Background and content view are set after show(), leaving only a bare spinner with no
        // dialog frame.
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(getActivity()));
        progDia.setCancelable(true);
        try {
            List<Address> listAddresses = geocoder.getFromLocation(lat, lng, 1);
            progDia.dismiss();
            Log.d("Address", listAddresses.toString());
            if (listAddresses.size() > 0) {
                return listAddresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progDia.dismiss();
        }

        return null;
    }
}
