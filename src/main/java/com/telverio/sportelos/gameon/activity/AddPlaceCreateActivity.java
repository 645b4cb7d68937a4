package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep1;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep2;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep3;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep4;
import com.telverio.sportelos.gameon.fragment.stepper.PlaceCreateStep5;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.style.TabStepper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The add-a-ground wizard: location, name and photo, public or private, sports, courts. On
 * completion it creates the ground, uploads its photo and each court's pictures, and returns the
 * ground under "newPlace" with result code 311.
 */
public class AddPlaceCreateActivity extends TabStepper {

    private static final int RESULT_NEW_PLACE = 311;
    private static final int REQUEST_COURT = 2;

    private PlaceCreateStep2 placeCreateStep2;
    private PlaceCreateStep5 placeCreateStep5;
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setErrorTimeout(2500);
        setPreviousVisible();
        setLinear(true);
        setDisabledTouch();

        mExtras.putSerializable("MAP", new HashMap<String, Object>());
        placeCreateStep2 = new PlaceCreateStep2();
        placeCreateStep5 = new PlaceCreateStep5();
        addStep(new PlaceCreateStep1());
        addStep(placeCreateStep2);
        addStep(new PlaceCreateStep3());
        addStep(new PlaceCreateStep4());
        addStep(placeCreateStep5);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onComplete(Bundle data) {
        super.onComplete(data);
        // A JSON round trip turns the courts into plain maps for the request body.
        HashMap<String, Object> hashMap = JsonUtil.jsonToObject(JsonUtil.objectToJson(data.getSerializable("MAP")), HashMap.class);
        final String groundImage = (String) hashMap.remove("TP");
        final Map<String, List<String>> courtImages = (Map<String, List<String>>) hashMap.remove("courtNameImageMap");
        SharedPreferences pref = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        hashMap.put("createdBy", pref.getString("USER_ID", ""));

        progDia = new ProgressDialog(this);
        progDia.setCancelable(true);
        progDia.show();
        RestApi.resourcesApi.createResource(auth(), hashMap).enqueue(new Callback<ResponseData<ResourceModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ResourceModel>> call, Response<ResponseData<ResourceModel>> response) {
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    ResourceModel resourceModel = response.body().getData();
                    uploadImages(resourceModel, imageUploads(resourceModel, groundImage, courtImages), 0);
                } else {
                    progDia.dismiss();
                    Toast.makeText(AddPlaceCreateActivity.this, response.body() != null ? response.body().getMessage()
                            : "Unable to add the ground", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ResourceModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                Toast.makeText(AddPlaceCreateActivity.this, "Unable to add the ground", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The pictures to send, as {path, court id}: the ground's photo first (no court id), then each
     * court's pictures, found by the court's name as step 5 kept them.
     */
    private List<String[]> imageUploads(ResourceModel resourceModel, String groundImage, Map<String, List<String>> courtImages) {
        List<String[]> uploads = new ArrayList<>();
        if (groundImage != null) {
            uploads.add(new String[]{groundImage, null});
        }
        if (courtImages != null && resourceModel.getCourts() != null) {
            for (CourtModel court : resourceModel.getCourts()) {
                List<String> paths = courtImages.get(court.getName());
                if (paths != null) {
                    for (String path : paths) {
                        uploads.add(new String[]{path, court.get_id()});
                    }
                }
            }
        }
        return uploads;
    }

    /** Sends the pictures one after the other; a failed one is skipped. Then returns the ground. */
    private void uploadImages(final ResourceModel resourceModel, final List<String[]> uploads, final int index) {
        if (index >= uploads.size()) {
            progDia.dismiss();
            Intent intent = new Intent();
            intent.putExtra("newPlace", resourceModel);
            setResult(RESULT_NEW_PLACE, intent);
            finish();
            return;
        }
        final String[] upload = uploads.get(index);
        File file = new File(upload[0]);
        File compressed = Utils.compressImage(file);
        if (compressed != null) {
            file = compressed;
        }
        if (!file.exists()) {
            uploadImages(resourceModel, uploads, index + 1);
            return;
        }
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("imageIcon", file.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        RequestBody resourceId = RequestBody.create(MediaType.parse("text/plain"), resourceModel.get_id());
        Call<ResponseData<Object>> call;
        if (upload[1] == null) {
            call = RestApi.resourcesApi.uploadResourceGroundImage(auth(), filePart, resourceId,
                    RequestBody.create(MediaType.parse("text/plain"), "true"));
        } else {
            // The wire part "_id" names the ground and "courtId" the court.
            call = RestApi.resourcesApi.uploadResourceCourtImage(auth(), filePart, resourceId,
                    RequestBody.create(MediaType.parse("text/plain"), upload[1]));
        }
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (upload[1] == null && response.body() != null && response.body().getData() instanceof Map) {
                    Object icon = ((Map) response.body().getData()).get("imageIcon");
                    if (icon != null) {
                        resourceModel.setImageIcon(icon.toString());
                    }
                }
                uploadImages(resourceModel, uploads, index + 1);
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                uploadImages(resourceModel, uploads, index + 1);
            }
        });
    }

    private String auth() {
        return "BEARER " + getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getString("USER_AUTH", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(intent);
                placeCreateStep2.readDataFromUri(resultUri);
            } else if (requestCode == REQUEST_COURT && intent != null && intent.hasExtra("courtData")) {
                // Step 5 starts the court screen from this activity, so its result comes here.
                placeCreateStep5.addCourt((CourtModel) intent.getSerializableExtra("courtData"));
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(this, "Image size is big !!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!allGranted) {
            return;
        }
        // 2: the photo permissions asked by step 2; 12: its location permission.
        if (requestCode == 2) {
            placeCreateStep2.selectImage();
        } else if (requestCode == 12) {
            placeCreateStep2.callPlaceDetectionApi();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The steps are built again in onCreate, so no fragment state is restored.
        outState.clear();
    }
}
