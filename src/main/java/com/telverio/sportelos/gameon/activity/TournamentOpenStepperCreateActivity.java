/*
 * Runs a three-step tab wizard that creates a tournament, clones a draft one or adds one under a
 * master tournament, and then sends the result to the server. onCreate seeds the stepper's mExtras
 * bundle with a "MAP" of intent values. onComplete copies the "MAP" of the bundle it receives into
 * a request body and picks one of three server calls. On success each path moves on to an image
 * upload when that bundle holds an image path under "TP". It then sets isUpdated and calls
 * onBackPressed, which broadcasts the tournament and finishes. uCrop results are routed to the
 * first step.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep1;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep4;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep5;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentTeamModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.TabStepper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class TournamentOpenStepperCreateActivity extends TabStepper {

    /**
     * Starts at 1, so createFragment hands out positions 1, 2 and 3 rather than zero-based ones.
     */
    private int stepIndex = 1;

    /**
     * Created in onComplete; the create and upload callbacks dismiss it.
     */
    private ProgressDialog progDia;
    private TournamentModel tournamentModel;
    /**
     * Set true once the server work is done or there is no image left to upload. It switches
     * onBackPressed from asking for confirmation to broadcasting and finishing.
     */
    private boolean isUpdated;
    private TournamentCreateSetupStep1 tournamentCreateSetupStep1;
    /**
     * Never changed here. It is passed as the "tournament" argument to the step at position 3.
     */
    private boolean isTouranament = true;
    /**
     * True when the wizard adds a tournament under the master tournament from the intent. It sends
     * onComplete down the master branch and keeps the clone branch from being taken.
     */
    private boolean isMasterTour;
    /**
     * Optional intent value, added to the request body only when present.
     */
    private String domainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Lock Portrait Mode below Android API 26
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setErrorTimeout(2500);
        setAlternativeTab(false);
        setPreviousVisible();
        setLinear(true);
        setDisabledTouch();

        tournamentCreateSetupStep1 = new TournamentCreateSetupStep1();
        addStep(createFragment(tournamentCreateSetupStep1));

        TournamentCreateSetupStep4 tournamentCreateSetupStep4 = new TournamentCreateSetupStep4();
        addStep(createFragment(tournamentCreateSetupStep4));

        TournamentCreateSetupStep5 tournamentCreateSetupStep5 = new TournamentCreateSetupStep5();
        addStep(createFragment(tournamentCreateSetupStep5));

        // Get intents & store it to bundle
        Intent intent = getIntent();
        // Collects the values the steps start from, stored in the stepper's mExtras under "MAP".
        HashMap<String, Object> map = new HashMap<>();

        String tournamentName = intent.getStringExtra("name");
        SportModel sportModel = (SportModel) intent.getSerializableExtra("sport");
        domainId = intent.getStringExtra("domainId");
        //If tournamentName is not null, from tournament name activity
        if (tournamentName != null && tournamentName.trim().length() > 0) {
            map.put("name", tournamentName.trim());
            map.put("openTournament", intent.getBooleanExtra("openTournament", false));
            map.put("sport", sportModel);
            map.put("sportId", sportModel.get_id());
            // Only the first sport format's id is used as the default, and only when the list is
            // non-empty.
            if (sportModel.getSportFormatList() != null && sportModel.getSportFormatList().size() > 0) {
                map.put("sportFormat", sportModel.getSportFormatList().get(0).get_id());
            }
            mExtras.putSerializable("MAP", map);
        } else {
            Toast.makeText(this, "Give tournament name", Toast.LENGTH_SHORT).show();
            finish();
        }
        if (intent.hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) intent.getSerializableExtra("tournamentModel");
            map.put("tournamentModel", tournamentModel);
            // MAP is put again after each optional key, so the bundle carries the map even when
            // the name branch did not put it.
            mExtras.putSerializable("MAP", map);
        }
        if (intent.hasExtra("isMasterTour")) {
            isMasterTour = intent.getBooleanExtra("isMasterTour", false);
            map.put("isMasterTour", isMasterTour);
            mExtras.putSerializable("MAP", map);
        }


        super.onCreate(savedInstanceState);
    }

    private AbstractStep createFragment(AbstractStep fragment) {
        Bundle bundle = new Bundle();
        // Post-increment: the first call writes 1 and leaves stepIndex at 2, so the three steps
        // get 1, 2 and 3.
        bundle.putInt("position", stepIndex++);
        // The stored value is a boxed Integer, so equals(3) matches only the third call,
        // TournamentCreateSetupStep5, and only that step gets the "tournament" flag.
        if (bundle.get("position").equals(3)) {
            bundle.putBoolean("tournament", isTouranament);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onComplete(Bundle dataB) {
        super.onComplete(dataB);
        // Marks the create-tournament status as false in the application object before any request
        // is sent.
        MyApplication.getInstance().updateTourStatus("CREATE_TOURNAMENT", false);
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);

        // Copies the step data through a JSON round trip, giving a separate map, so later edits to
        // bodySend leave the bundle's map untouched.
        HashMap<String, Object> bodySend = JsonUtil.jsonToObject(JsonUtil.objectToJson((HashMap<String, Object>) dataB.getSerializable("MAP")), HashMap.class);

        SharedPreferences sP = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        final String auth = "BEARER " + sP.getString("USER_AUTH", "");

        // The creator id comes from the same preferences as the auth token. The whole sport object
        // is dropped from the body while the id values stay.
        bodySend.put("createdBy", sP.getString("USER_ID", ""));
        bodySend.remove("sport");
        if (domainId != null) {
            bodySend.put("domainId", domainId);
        }

        // Clone path: a DRAFT tournament from the intent that is not a master tournament goes to
        // editCloneTour with its id and its current team list.
        if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT") && !isMasterTour) {
            bodySend.put("cloneTournament", true);
            bodySend.put("id", tournamentModel.get_id());
            List<Object> teamList = new ArrayList<>();
            // Teams are copied one by one into a plain list, so a tournament with no teams sends
            // an empty list.
            if (tournamentModel.getTeamList().size() > 0) {
                for (TournamentTeamModel teamModel : tournamentModel.getTeamList()) {
                    teamList.add(teamModel);
                }
            }
            bodySend.put("teamList", teamList);
            editCloneTour(bodySend, dataB);
        } else if (isMasterTour) {
            bodySend.put("newTournament", true);
            bodySend.put("masterTournament", tournamentModel.get_id());
            RestApi.tournamentApi.updateMasterTournament(auth, tournamentModel.get_id(), bodySend).enqueue(new retrofit2.Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());
                    // Only a response carrying data continues to the image step; the returned
                    // tournament is rebuilt from its JSON form.
                    if (response.body() != null && response.body().getData() != null) {
                        TournamentModel tournamentModel1 = JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), TournamentModel.class);
                        uploadSingleTourImage(tournamentModel1, dataB);
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });
        } else {
            // Create path: the server receives the body together with a tournamentList that holds
            // one copy of it.
            List<HashMap<String, Object>> hashMapTournamentList = new ArrayList<>();
            // The copy is taken before the removals below, so the list entry keeps tournamentType,
            // sportId and ageLimit while the outer body loses them. The entry itself has no
            // tournamentList.
            hashMapTournamentList.add(JsonUtil.jsonToObject(JsonUtil.objectToJson(bodySend), HashMap.class));
            bodySend.put("tournamentList", hashMapTournamentList);
            bodySend.remove("tournamentType");
            bodySend.remove("sportId");
            bodySend.remove("ageLimit");
            RestApi.tournamentApi.createMultipleTournament(auth, bodySend).enqueue(new retrofit2.Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(@NonNull Call<ResponseData<Object>> call, @NonNull Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());
                    if (response.body() != null) {
                        TournamentModel tournamentModel1 = JsonUtil.jsonToObject(JsonUtil.objectToJson((HashMap<String, Object>) response.body().getData()), TournamentModel.class);
                        // The list holds the single entry added above, so the created tournament's
                        // image goes through createUpdateTour.
                        if (hashMapTournamentList.size() > 0) {
                            createUpdateTour(tournamentModel1, dataB);
                        } else {
                            uploadSingleTourImage(tournamentModel1, dataB);
                        }
                    } else {
                        Toast.makeText(TournamentOpenStepperCreateActivity.this, "Unable to create tournament", Toast.LENGTH_LONG).show();
                    }
                    // The dialog closes as soon as the create call answers; any image upload that
                    // follows runs without it showing.
                    progDia.dismiss();
                }

                @Override
                public void onFailure(@NonNull Call<ResponseData<Object>> call, @NonNull Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    Toast.makeText(TournamentOpenStepperCreateActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    progDia.dismiss();
                }
            });
        }
    }

    /**
     * Uploads the compressed image at the bundle's "TP" path as the tournament's logo, then marks
     * the flow done and leaves through onBackPressed. With no path, or when compression returns
     * null, it skips the upload and leaves at once.
     */
    private void uploadSingleTourImage(final TournamentModel tournamentModel, final Bundle dataB) {
        SharedPreferences sP = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        final String auth = "BEARER " + sP.getString("USER_AUTH", "");
        String path = dataB.getString("TP");
        if (path != null) {
            File thumbnail = Utils.compressImage(new File(path));
            if (thumbnail == null) {
                isUpdated = true;
                onBackPressed();
            } else {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), thumbnail);
                MultipartBody.Part imageBody = MultipartBody.Part.createFormData("imageIcon", thumbnail.getName(), requestFile);
                // The tournament id and a "true" logo flag travel as text parts next to the image
                // file part.
                RequestBody reqTournamentId = RequestBody.create(MediaType.parse("text/plain"), tournamentModel.get_id());
                RequestBody reqIsLogo = RequestBody.create(MediaType.parse("text/plain"), "true");
                RestApi.tournamentApi.uploadTournamentImage(auth, imageBody, reqTournamentId, null, reqIsLogo).enqueue(new retrofit2.Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseData<Object>> call, @NonNull Response<ResponseData<Object>> response) {
                        Log.d("MBL :", JsonUtil.objectToJson(response));
                        if (response.body() != null) {
                            HashMap<String, Object> map = (HashMap<String, Object>) response.body().getData();
                            // Sets the new icon on the activity's own tournamentModel field, the
                            // object onBackPressed broadcasts, not on the parameter.
                            TournamentOpenStepperCreateActivity.this.tournamentModel.setImageIcon(map.get("imageIcon").toString());
                            isUpdated = true;
                            onBackPressed();
                            progDia.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseData<Object>> call, @NonNull Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }

                });
            }
        } else {
            isUpdated = true;
            onBackPressed();
        }

    }

    /**
     * Works like uploadSingleTourImage but uses the master-tournament upload call with an extra
     * "true" update part, and handles the missing path and null compression cases the same way.
     */
    private void createUpdateTour(final TournamentModel tournamentModel, final Bundle dataB) {

        SharedPreferences sP = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        final String auth = "BEARER " + sP.getString("USER_AUTH", "");

        String path = dataB.getString("TP");
        if (path != null) {
            File thumbnail = Utils.compressImage(new File(path));
            if (thumbnail == null) {
                isUpdated = true;
                onBackPressed();
            } else {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), thumbnail);
                MultipartBody.Part imageBody = MultipartBody.Part.createFormData("imageIcon", thumbnail.getName(), requestFile);
                RequestBody reqTournamentId = RequestBody.create(MediaType.parse("text/plain"), tournamentModel.get_id());
                RequestBody reqIsLogo = RequestBody.create(MediaType.parse("text/plain"), "true");
                RequestBody reqIsUpdate = RequestBody.create(MediaType.parse("text/plain"), "true");
                RestApi.tournamentApi.uploadMasterTournamentImage(auth, imageBody, reqTournamentId, reqIsLogo, reqIsUpdate).enqueue(new retrofit2.Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseData<Object>> call, @NonNull Response<ResponseData<Object>> response) {
                        Log.d("MBL :", JsonUtil.objectToJson(response));
                        if (response.body() != null) {
                            HashMap<String, Object> map = (HashMap<String, Object>) response.body().getData();
                            // Here the icon goes onto the tournament passed in, not onto the
                            // activity field that onBackPressed broadcasts.
                            tournamentModel.setImageIcon(map.get("imageIcon").toString());
                            isUpdated = true;
                            onBackPressed();
                            progDia.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseData<Object>> call, @NonNull Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }

                });
            }
        } else {
            isUpdated = true;
            onBackPressed();
        }

    }

    /**
     * Sends the clone request. A returned tournament goes on to uploadSingleTourImage, which
     * uploads the image if there is one and closes the activity.
     */
    private void editCloneTour(HashMap<String, Object> bodySend, final Bundle dataB) {
        SharedPreferences sP = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        final String auth = "BEARER " + sP.getString("USER_AUTH", "");
        RestApi.tournamentApi.updateCloneTournament(auth, bodySend).enqueue(new retrofit2.Callback<ResponseData<TournamentModel>>() {
            @Override
            public void onResponse(Call<ResponseData<TournamentModel>> call, Response<ResponseData<TournamentModel>> response) {
                // Checks response.body() for null, so an error response without a body is
                // skipped here.
                if (response.body() != null && (response.body()).getData() != null) {
                    TournamentModel tournamentModel = (response.body()).getData();
                    uploadSingleTourImage(tournamentModel, dataB);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<TournamentModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }

        });
    }

    @Override
    public void onBackPressed() {
        // After a finished save, the tournament field goes out in an ACTION_TOURNAMENT_UPDATED
        // broadcast with the default category, and the activity closes without asking.
        if (isUpdated) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("ACTION_TOURNAMENT_UPDATED");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra("tournament", tournamentModel);
            sendBroadcast(broadcastIntent);
            finish();
        } else {

            // Otherwise the user must confirm leaving. The dialog cannot be cancelled by back or
            // outside taps, and it uses CustomDialog from API 21 on.
            AlertDialog.Builder actionDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionDialog = new AlertDialog.Builder(this, R.style.CustomDialog);
            } else {
                actionDialog = new AlertDialog.Builder(this);
            }

            actionDialog.setMessage(R.string.dialog_cancel_tournament_creation)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            TournamentOpenStepperCreateActivity.this.finish();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = actionDialog.create();
            alert.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful crop hands the cropped image's Uri to the first step through the reference
        // kept in onCreate. Other request codes are ignored, even with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            tournamentCreateSetupStep1.readDataFromUri(resultUri);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(this, "Image size is big !!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops everything super saved, so a recreated activity rebuilds its steps and MAP from
        // the intent in onCreate.
        outState.clear();
    }
}
