/*
 * Runs the first step of a team-creation stepper, which collects the team name, apartment,
 * description, location and profile image. Location comes from one of three places: the Places
 * detection API on start, a PlacePicker chosen from the edit icon, or coordinates restored from
 * earlier. Both detection and the picker go through setAddressView, which fills latitude,
 * longitude, the city label and a geocoded Address. A camera or gallery image goes to UCrop, and
 * readDataFromUri later turns the cropped result into the destination file. nextIf checks the name
 * and writes everything into the HashMap held in the stepper extras under "MAP", with the image
 * path under "TP". onStepVisible reads the same map back into the fields.
 */
package com.telverio.sportelos.gameon.fragment.stepper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.telverio.sportelos.gameon.util.Validation;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Acts as the failure listener for the auto-managed GoogleApiClient, so Places connection errors
 * arrive in onConnectionFailed.
 */
public class TeamCreateStep1 extends AbstractStep implements GoogleApiClient.OnConnectionFailedListener{
    private TextView tv_city_name;
    private EditText et_teamname,et_apartment, et_brief;
    private ImageView iv_edit_city_name;
    ImageView iv_teamProfile ;
    private ProgressBar pb_location;
    private String errorMsg;
    FloatingActionButton profile_upload ;
    /**
     * Both stay null until a place is set or restored. A null longitude means "no location yet" to
     * callPlaceDetectionApi and nextIf.
     */
    private Double latitude, longitude ;
    private Geocoder geocoder;
    private GoogleApiClient mGoogleApiClient ;
    /**
     * This is the geocoder's answer for the current coordinates. It can stay null when the
     * geocoder finds nothing or fails.
     */
    private Address selectedAddress ;
    private DomainModel dmSelected;
    /**
     * These request codes let onActivityResult tell the camera, gallery and place-picker results
     * apart.
     */
    int REQUEST_CAMERA = 0, SELECT_FILE =1, REQUEST_PLACE_PICKER = 5;
    /**
     * First holds the camera's temp file, then the compressed copy, then the cropped image path
     * set by readDataFromUri. Its path is handed on as "TP".
     */
    private File destination = null ;
    public TourGuide mTutorialHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        // attachToRoot is false because the stepper adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_create_team_step1, viewGroup, false);
        pb_location= (ProgressBar)v.findViewById(R.id.pb_location);
        et_teamname = (EditText) v.findViewById(R.id.et_teamname) ;
        et_apartment = (EditText) v.findViewById(R.id.et_apartment) ;
        et_brief = (EditText) v.findViewById(R.id.et_brief) ;
        et_brief.getBackground().setColorFilter(getResources()
                .getColor(R.color.gm_red), PorterDuff.Mode.SRC_ATOP);

        iv_teamProfile = (ImageView) v.findViewById(R.id.iv_teamProfile) ;

        // The geocoder and the API client are both kept in fragment fields and built only once, so
        // recreating the view does not make new instances.
        if(geocoder == null)
            geocoder = new Geocoder(getActivity(), Locale.getDefault());

        getCurrentLocation();

        profile_upload = (FloatingActionButton) v.findViewById(R.id.profile_upload) ;
        profile_upload.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Runtime permissions only exist from API 23. On older versions the dialog opens
                // at once. When any of the three is missing, this click only requests them, and
                // selectImage runs on a later click once all are granted.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Storage or camera permission is missing, ask for them.
                        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},1);
                    }
                    else {
                        selectImage();
                    }
                } else {
                    selectImage();
                }
            }
        });


        tv_city_name = (TextView)v.findViewById(R.id.tv_city_name);

        iv_edit_city_name = (ImageView) v.findViewById(R.id.iv_edit_city_name);
        iv_edit_city_name.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The picker's result returns to onActivityResult under REQUEST_PLACE_PICKER. Play
                // services errors are only printed, so the tap then does nothing visible.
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

        // Tapping the spinner stops the wait for detection and shows the edit icon, so the user
        // can pick a place by hand.
        pb_location.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                pb_location.setVisibility(View.GONE);
                iv_edit_city_name.setVisibility(View.VISIBLE);
            }
        });

        // The saved domain is only used in nextIf for "domainId". When nothing is stored, the
        // default JSON object is parsed instead.
        dmSelected = (DomainModel) JsonUtil.jsonToObject(
                getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE)
                        .getString("USER_SELECTED_DOMAIN", "{}")
                ,DomainModel.class);

        return  v;
    }

    /**
     * Builds and registers callbacks only when no client exists yet, so repeated calls do not
     * stack listeners.
     */
    private void getCurrentLocation() {
        if (mGoogleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
            builder.addApi(Places.PLACE_DETECTION_API);
            // enableAutoManage ties connect and disconnect to the activity lifecycle under client
            // id 0, and sends failures to onConnectionFailed.
            builder.enableAutoManage(getActivity(), 0, this);
            mGoogleApiClient = builder.build();

            mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    // Without fine-location permission the code only asks for it (request code 12)
                    // and skips detection on this connection.
                    if (mGoogleApiClient.isConnected()) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            //If here.. we don't have permission to access user location.
                            ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 12);
                        }else{
                            callPlaceDetectionApi();
                        }
                    }
                }


                @Override
                public void onConnectionSuspended(int i) {
                    // If the connection is suspended, detection is abandoned and manual editing is
                    // offered.
                    pb_location.setVisibility(View.GONE);
                    iv_edit_city_name.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Queries the current place only when no longitude is known yet. A location restored by
     * onStepVisible or chosen in the picker is therefore never overwritten by detection. Otherwise
     * it just swaps the spinner for the edit icon.
     */
    @SuppressWarnings("MissingPermission")
    public void callPlaceDetectionApi() throws SecurityException {
        if(longitude == null)
        {
            // A null filter asks for all place types.
            PendingResult<PlaceLikelihoodBuffer> placeResult = Places.PlaceDetectionApi.getCurrentPlace(mGoogleApiClient, null);
            placeResult.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
                @Override
                public void onResult(PlaceLikelihoodBuffer likelyPlaces) {
                    // Only the first likelihood is used, and the loop breaks right after it. If
                    // the buffer is empty, setAddressView is never called and the spinner stays
                    // visible.
                    for (PlaceLikelihood placeLikelihood : likelyPlaces) {
                        Log.i("MPAndroidChart", String.format("Place '%s' with " +
                                        "likelihood: %g",
                                placeLikelihood.getPlace().getName(),
                                placeLikelihood.getLikelihood()));
                        setAddressView( placeLikelihood.getPlace() );
                        break ;
                    }
                    // The buffer must be released after reading to free its data.
                    likelyPlaces.release();
                }
            });
        }
        else{
            pb_location.setVisibility(View.GONE);
            iv_edit_city_name.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Dialog to select an image
     */
    public void selectImage() {
        // Clicks are matched by these label strings, so any change to a label must also be made in
        // the equals checks below.
        final CharSequence[] items = { "Take Photo", "Choose from Library",
                "Cancel" };
        AlertDialog.Builder builder ;
        // The CustomDialog style is only applied from Lollipop up.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(getActivity(),R.style.CustomDialog);
        else
            builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The millisecond timestamp gives each capture a new file name. FileProvider
                    // turns the file into a content URI the camera app can write to, and the
                    // authority must match the provider declared for the app.
                    destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");
                    Uri photoURI = FileProvider.getUriForFile(getContext(),"com.telverio.sportelos.gameon.provider",destination);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult();
            else if (requestCode == REQUEST_PLACE_PICKER) {
                // The toast shows the place name. setAddressView then replaces the coordinates,
                // the label and selectedAddress with this place.
                Place place = PlacePicker.getPlace(data, getActivity());
                String toastMsg = String.format("Place: %s", place.getName());
                Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_LONG).show();
                setAddressView( place );
            }
        }
    }

    private void onCaptureImageResult() {
        // compressImage returns the file that is cropped from then on. UCrop is started with the
        // activity, so its result goes to the activity's onActivityResult rather than this
        // fragment's.
        destination = Utils.compressImage(destination);
        Uri sourceUri = Uri.fromFile(new File(destination.getPath()));
        Uri destinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped" + new Date().getTime() ));
        UCrop.of(sourceUri, destinationUri).start(getActivity());
    }

    private void onSelectFromGalleryResult(Intent data) {

        Uri sourceUri = data.getData();
        // Each crop writes to a new cache file named "cropped" plus the current time in
        // milliseconds, so earlier crops are not reused.
        Uri destinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped" + new Date().getTime() ));
        UCrop.of(sourceUri, destinationUri).start(getActivity());

    }

    public void readDataFromUri(Uri resultUri){
        RequestCreator requestCreator = Picasso.with(getActivity()).load(resultUri)
                .placeholder(R.drawable.ic_person) ;
        requestCreator.fit();
        requestCreator.centerCrop();
        requestCreator.into(iv_teamProfile) ;

        if (!resultUri.toString().startsWith("file:")) {
            String path = Utils.getRealPathFromUri(getActivity(), resultUri);
            if (path == null)
                Toast.makeText(getActivity(), "Image cannot be used. Restricted Access to selected image.", Toast.LENGTH_LONG).show();
            else
                destination = new File(path);
        }else{
            try {
                URI uri = new URI(resultUri.toString());
                destination =  new File(uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isOptional() {
        // As a required step, the stepper goes on only when nextIf returns true.
        return false;
    }

    /**
     * The blank check comes before the name rule so that an empty name gets its own message. The
     * existing "MAP" is reused, so keys added by later steps, such as sportList, survive going
     * back and forward.
     */
    @Override
    public boolean nextIf() {

        if(et_teamname.getText().toString().trim().length() == 0){
            errorMsg = "Please provide team name";
            return  false ;
        }

        HashMap<String, Object> teamMap ;
        if(mStepper.getExtras().containsKey("MAP")) {
            teamMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        }
        else {
            teamMap = new HashMap<>();
        }

        // The name rule lives in Validation. A false result sets the three-character message and
        // stores nothing.
        if(Validation.isAlphaNumericNameThreeChar(et_teamname, true)) {

            if(et_apartment.getText().toString().trim().length() > 0)
                teamMap.put("apartmentName", et_apartment.getText().toString());
            teamMap.put("name", et_teamname.getText().toString());
            teamMap.put("description", et_brief.getText().toString());

            // Address and location are added only when coordinates exist. Coordinates restored by
            // onStepVisible have no Address yet, so one is geocoded here on demand.
            if (longitude != null) {
                if (selectedAddress == null) selectedAddress = getAddress(latitude, longitude);

                HashMap<String, Object> iLocation = new HashMap<>();
                iLocation.put("type", "Point");
                // Longitude goes first, as in a GeoJSON Point. For example, lat 12.97 and lng
                // 77.59 give [77.59, 12.97]. onStepVisible reads them back in the same order.
                List<Double> coordinates = new ArrayList<>();
                coordinates.add(longitude);
                coordinates.add(latitude);
                iLocation.put("coordinates", coordinates);

                HashMap<String, Object> address = new HashMap<>();
                // "slAddress" is the label text as shown, whatever its source.
                address.put("slAddress", tv_city_name.getText().toString());
                if (selectedAddress != null) {
                    address.put("city", selectedAddress.getLocality());
                    address.put("state", selectedAddress.getAdminArea());
                    address.put("street", selectedAddress.getThoroughfare());
                    // getAddressLine returns null when the address has fewer lines, so "subcity"
                    // or "building" may be null. Locality, admin area, thoroughfare and country
                    // may be null as well.
                    address.put("subcity", selectedAddress.getAddressLine(1));
                    address.put("building", selectedAddress.getAddressLine(0));
                    if (selectedAddress.getPostalCode() != null)
                        address.put("pincode", selectedAddress.getPostalCode());
                    address.put("country", selectedAddress.getCountryName());
                }
                teamMap.put("address", address);
                teamMap.put("ilocation", iLocation);
            }
            if (dmSelected != null)
                teamMap.put("domainId", dmSelected.get_id());
            // The image path travels separately under "TP" and is not put in the map.
            if (destination != null)
                mStepper.getExtras().putString("TP", destination.getPath());
            // The map is put back even when it is the same instance, so the extras always hold it
            // after a successful step.
            mStepper.getExtras().putSerializable("MAP", teamMap);
        } else {
            errorMsg = "Team name required minimum three characters";
            return false ;
        }

        return true;
    }

    @Override
    public String name() {
        return "Team Info";
    }

    @Override
    public String optional() {
        return "Optional subtitle";
    }

    @Override
    public String error() {
        // Returns the last message set by nextIf, which is null before any failed attempt.
        return errorMsg;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Logs and shows the error code. Nothing else is reset here.
        Log.e("MPAndroidChart", "Google Places API connection failed with error code: " + connectionResult.getErrorCode());
        Toast.makeText(getActivity(), "Google Places API connection failed with error code:" + connectionResult.getErrorCode(), Toast.LENGTH_LONG).show();
    }

    /**
     * Refills the fields from "MAP" when the step is shown again after a successful nextIf.
     * Restoring longitude makes callPlaceDetectionApi skip detection later. The casts match the
     * HashMap and ArrayList types that nextIf stores.
     */
    @Override
    public void onStepVisible() {
        super.onStepVisible();
        HashMap<String, Object> teamMap = (HashMap<String, Object>) mStepper.getExtras().getSerializable("MAP");
        if(teamMap != null) {
            if(!teamMap.isEmpty()){
                if (teamMap .containsKey("name")) {
                    String name =  (String) teamMap.get("name");
                    et_teamname.setText(name);
                    et_teamname.setSelection(et_teamname.getText().length());
                }
                if (teamMap.containsKey("apartmentName"))
                    et_apartment.setText(teamMap.get("apartmentName")+"");

                if (teamMap.containsKey("description"))
                    et_brief.setText(teamMap.get("description")+"");

                // Coordinates are restored only when an address entry exists, which matches nextIf
                // writing both keys together.
                if (teamMap.containsKey("address")) {
                    HashMap<String, Object> address = (HashMap<String, Object>) teamMap.get("address");
                    tv_city_name.setText(address.get("slAddress")+"");
                    tv_city_name.setTag(address.get("slAddress"));
                    if (teamMap.containsKey("ilocation")) {
                        HashMap<String, Object> ilocation = (HashMap<String, Object>) teamMap.get("ilocation");
                        ArrayList<Double> coordinates = (ArrayList<Double>) ilocation.get("coordinates");
                        longitude = coordinates.get(0);
                        latitude = coordinates.get(1);
                    }
                    pb_location.setVisibility(View.GONE);
                    iv_edit_city_name.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * For a non-null place, copies its coordinates, shows its address as both text and tag,
     * geocodes an Address for nextIf, and ends the loading state.
     */
    private void setAddressView(Place place) {
        if(place != null) {
            Log.d("Location :", " " + place.getLatLng().latitude + "," + place.getLatLng().longitude);
            latitude = place.getLatLng().latitude;
            longitude = place.getLatLng().longitude;
            tv_city_name.setText(place.getAddress());
            tv_city_name.setTag(place.getAddress());
            selectedAddress = getAddress(place.getLatLng().latitude, place.getLatLng().longitude);
            pb_location.setVisibility(View.GONE);
            iv_edit_city_name.setVisibility(View.VISIBLE);
        }else if(place != null && MyApplication.getInstance().getTourStatus("CREATE_TEAM")){
            if(mTutorialHandler == null){
                ToolTip mToolTip = new ToolTip();
                mToolTip.setDescription(getActivity().getString(R.string.team_location));
                mToolTip.setTextColor(getActivity().getResources().getColor(R.color.tool_tip_text_color));
                mToolTip.setBackgroundColor(getActivity().getResources().getColor(R.color.tool_tip_bg_color));
                mToolTip.setShadow(true);
                mToolTip.setGravity(Gravity.LEFT | Gravity.TOP);

                mTutorialHandler = TourGuide.init(getActivity()).with(TourGuide.Technique.Click)
                        .setToolTip(mToolTip);
                Overlay overlay = new Overlay();
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTutorialHandler.cleanUp();
                    }
                });
                overlay.setBackgroundColor(getResources().getColor(R.color.tool_tip_overlay_bg_color));
                mTutorialHandler = mTutorialHandler
                        .setOverlay(overlay)
                        .setPointer(new Pointer())
                        .playOn(iv_edit_city_name);

                iv_edit_city_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTutorialHandler.cleanUp();
                    }
                });

            } else {
                mTutorialHandler.cleanUp();
            }
        }
    }


    /**
     * Returns the first geocoder match for the coordinates, or null. Any exception, such as a
     * network or service error, is printed and also yields null. The call blocks, and it runs from
     * setAddressView and nextIf.
     */
    public Address getAddress(Double latitude, Double longitude) {
        Address address = null;
        try {
            List<Address> addresses =
                    geocoder.getFromLocation(latitude, longitude,
                            1);

            Log.d("MBL",addresses.toString());
            // An empty result list leaves the address null.
            if (addresses.size() > 0) {
                address = addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address ;
    }
}
