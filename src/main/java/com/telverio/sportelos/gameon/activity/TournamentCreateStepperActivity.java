/*
 * Drives a four-step tab wizard that collects tournament settings and saves them through the
 * tournament REST API. onCreate registers the steps and seeds the shared MAP extra from the
 * launching intent. When the stepper completes, onComplete picks one of three requests: update a
 * draft as a clone, add a tournament under a master, or create a new one. The success paths can
 * then upload the image whose path is in the TP extra, and they end in onBackPressed with
 * isUpdated set, which broadcasts ACTION_TOURNAMENT_UPDATED and finishes. The progress dialog
 * created in onComplete is shared by all the callbacks that follow.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.ChallengeCreateStep4;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep1;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep4;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep5;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.CommonFunctions;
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
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentCreateStepperActivity extends TabStepper {
    /**
     * Next position handed out by createFragment. It starts at 1 and is post-incremented, so the
     * four steps get positions 1 to 4.
     */
    private int stepPosition = 1;
    /**
     * Created in onComplete and dismissed by the request callbacks; it is null until the stepper
     * completes.
     */
    private ProgressDialog progDia;
    /**
     * Tournament passed in by the caller, or null for a brand-new one. It selects the clone and
     * master branches in onComplete and is the value onBackPressed broadcasts.
     */
    private TournamentModel tournamentModel;
    /**
     * Passed to the step at position 2 as its tournament argument.
     */
    private boolean isTouranament = true;
    /**
     * Step 1 is kept so the permission and crop results below can be forwarded to it.
     */
    private TournamentCreateSetupStep1 tournamentCreateSetupStep1;
    /**
     * Set once the save flow finishes. It switches onBackPressed from the cancel prompt to
     * broadcasting and finishing.
     */
    private boolean isUpdated;
    /**
     * True when the intent asks to add a tournament under the master tournament held in
     * tournamentModel.
     */
    private boolean isMasterTour;
    /**
     * Taken from the intent and written into the map both here in onCreate and again in onComplete
     * when it is not null.
     */
    private String domainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setErrorTimeout(2500);
        setAlternativeTab(false);
        setPreviousVisible();
        setLinear(true);
        setDisabledTouch();

        tournamentCreateSetupStep1 = new TournamentCreateSetupStep1();
        createFragment(tournamentCreateSetupStep1);
        addStep(tournamentCreateSetupStep1);

        // createFragment assigns each step its position bundle before addStep, so the order of
        // these blocks fixes positions 1 to 4.
        AbstractStep stepGameOnTeams = new ChallengeCreateStep4();
        createFragment(stepGameOnTeams);
        addStep(stepGameOnTeams);

        AbstractStep stepTournamentRegistration = new TournamentCreateSetupStep4();
        createFragment(stepTournamentRegistration);
        addStep(stepTournamentRegistration);

        AbstractStep stepTournamentTherms = new TournamentCreateSetupStep5();
        createFragment(stepTournamentTherms);
        addStep(stepTournamentTherms);

        Intent intent = getIntent();
        // Every branch below stores this map under MAP again, so the extra ends up with all the
        // keys gathered here.
        HashMap<String, Object> hashMap = new HashMap<>();

        String tournamentName = intent.getStringExtra("name");
        SportModel sportModel = (SportModel) intent.getSerializableExtra("sport");
        domainId = intent.getStringExtra("domainId");
        if (intent.hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) intent.getSerializableExtra("tournamentModel");
            hashMap.put("tournamentModel", tournamentModel);
            mExtras.putSerializable("MAP", hashMap);

        }

        if (intent.hasExtra("isMasterTour")) {
            isMasterTour = intent.getBooleanExtra("isMasterTour", false);
            hashMap.put("isMasterTour", isMasterTour);
            mExtras.putSerializable("MAP", hashMap);

        }

        // A blank or missing name stops the wizard: the toast shows and finish() is called, yet
        // super.onCreate below still runs, as Android requires for every onCreate. A name of "
        // Cup " is stored as "Cup".
        if (tournamentName != null && tournamentName.trim().length() > 0) {
            hashMap.put("name", tournamentName.trim());
            hashMap.put("openTournament", intent.getBooleanExtra("openTournament", false));
            hashMap.put("sport", sportModel);
            // The sport extra must be present whenever a name is given, because its id is read
            // here.
            hashMap.put("sportId", sportModel.get_id());
            hashMap.put("domainId", domainId);

            // sportFormat defaults to the id of the sport's first format. When the sport has no
            // formats, the key is left out.
            if (sportModel.getSportFormatList() != null && sportModel.getSportFormatList().size() > 0) {
                hashMap.put("sportFormat", sportModel.getSportFormatList().get(0).get_id());
            }
            mExtras.putSerializable("MAP", hashMap);
        } else {
            Toast.makeText(this, "Give tournament name", Toast.LENGTH_SHORT).show();
            finish();
        }


        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a step's arguments: the next position, plus the isTouranament flag for position 2.
     * Bundle.get returns a boxed Integer, so equals(2) compares values. For example, the second
     * call stores 2 and adds tournament=true, while the third call stores 3 only.
     */
    private AbstractStep createFragment(AbstractStep step) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", stepPosition++);
        if (bundle.get("position").equals(2)) {
            bundle.putBoolean("tournament", isTouranament);
        }
        step.setArguments(bundle);
        return step;
    }


    @Override
    public void onComplete(final Bundle extras) {
        super.onComplete(extras);
        MyApplication.getInstance().updateTourStatus("CREATE_TOURNAMENT", false);

        // The dialog is shown first, then reduced to a bare ProgressBar on a transparent window;
        // the callbacks below dismiss it.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar pbrProgress = new ProgressBar(this);
        progDia.setContentView(pbrProgress);
        progDia.setCancelable(true);

        // The MAP extra filled in by the steps is passed through JsonUtil to JSON and back into a
        // HashMap, which becomes the request body edited below.
        HashMap<String, Object> hashMap = JsonUtil.jsonToObject(JsonUtil.objectToJson((HashMap) extras.getSerializable("MAP")), HashMap.class);

        SharedPreferences pref = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String authToken = pref.getString("USER_AUTH", "");
        // The stored token gets a BEARER prefix; with no saved token the header is just "BEARER ".
        // The other request methods build the header the same way.
        authToken = "BEARER " + authToken;
        hashMap.put("createdBy", pref.getString("USER_ID", ""));
        // The full SportModel is dropped, and the request keeps only the sportId put in onCreate.
        hashMap.remove("sport");

        // The intent's domainId overrides any value the steps put in the map.
        if (domainId != null) {
            hashMap.put("domainId", domainId);
        }


        // A caller-supplied tournament whose status is DRAFT in any letter case, when this is not
        // a master tour, is cloned through editCloneTour. For example, status "Draft" with
        // isMasterTour false takes this branch. The status must be non-null here.
        if (tournamentModel != null && tournamentModel.getStatus().toUpperCase().equalsIgnoreCase("DRAFT") && !isMasterTour) {
            hashMap.put("cloneTournament", true);
            hashMap.put("id", tournamentModel.get_id());
            editCloneTour(hashMap, extras);

        } else if (isMasterTour) {
            // This branch relies on tournamentModel having come with the intent, since its id is
            // both the path id and masterTournament.
            hashMap.put("newTournament", true);
            hashMap.put("masterTournament", tournamentModel.get_id());

            RestApi.tournamentApi.updateMasterTournament(authToken, tournamentModel.get_id(), hashMap).enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());
                    if (response.body() != null && response.body().getData() != null) {
                        // The response data is read as a map and converted through JSON into a
                        // TournamentModel, whose id then tags the image upload.
                        HashMap<String, Object> object = (HashMap<String, Object>) response.body().getData();
                        TournamentModel model = JsonUtil.jsonToObject(JsonUtil.objectToJson(object), TournamentModel.class);
                        uploadSingleTourImage(model, extras);
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });


        } else {

            // A copy of the map, taken before the three removals below, becomes the single entry
            // of tournamentList. With keys name, sportId and tournamentType, the entry keeps all
            // three, while the outer body keeps name plus tournamentList.
            List hashMapTournamentList = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> tournamentEntry = (HashMap<String, Object>) JsonUtil.jsonToObject(JsonUtil.objectToJson(hashMap), HashMap.class);
            hashMapTournamentList.add(tournamentEntry);
            hashMap.put("tournamentList", hashMapTournamentList);
            hashMap.remove("tournamentType");
            hashMap.remove("sportId");
            hashMap.remove("ageLimit");

            RestApi.tournamentApi.createMultipleTournament(authToken, hashMap).enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());

                    if (response.body() != null && response.body().getData() != null) {

                        // The list holds the entry added above, so the created tournament goes to
                        // createUpdateTour for its image and the share dialog.
                        if (hashMapTournamentList.size() > 0) {
                            HashMap<String, Object> object = (HashMap<String, Object>) response.body().getData();
                            TournamentModel model = JsonUtil.jsonToObject(JsonUtil.objectToJson(object), TournamentModel.class);
                            createUpdateTour(model, extras);
                        } else {
                            uploadSingleTourImage(tournamentModel, extras);
                        }

                    } else {
                        // A response with no body or no data is treated as a failed create.
                        Toast.makeText(TournamentCreateStepperActivity.this, "Unable to create tournament", Toast.LENGTH_LONG).show();
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    Toast.makeText(TournamentCreateStepperActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    progDia.dismiss();
                }
            });

        }


    }

    /**
     * Uploads the image at the TP path as model's icon, then ends the wizard through onBackPressed
     * with isUpdated set. With no TP path, or when compressImage returns null, it skips the upload
     * and ends the wizard at once.
     */
    private void uploadSingleTourImage(TournamentModel model, Bundle extras) {
        SharedPreferences pref = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String authToken = pref.getString("USER_AUTH", "");
        authToken = "BEARER " + authToken;

        String downloadedImageUri = extras.getString("TP");
        if (downloadedImageUri != null) {
            File file = Utils.compressImage(new File(downloadedImageUri));
            if (file != null) {
                // The compressed file goes in an imageIcon form part, id and isIcon go as
                // plain-text parts, and isBackground is passed as null.
                RequestBody iconImgPart = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part partIcon = MultipartBody.
                        Part.createFormData("imageIcon", file.getName(), iconImgPart);


                RequestBody id = RequestBody.create(MediaType.parse("text/plain"), model.get_id());
                RequestBody isIcon = RequestBody.create(MediaType.parse("text/plain"), "true");
                RequestBody isBackground = null;

                RestApi.tournamentApi.uploadTournamentImage(authToken, partIcon, id, isBackground, isIcon).enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL :", JsonUtil.objectToJson(response));
                        if (response.body() != null) {
                            HashMap<String, Object> data = (HashMap<String, Object>) response.body().getData();
                            // The returned imageIcon is stored on model, so the response data must
                            // contain that key.
                            model.setImageIcon(data.get("imageIcon").toString());
                            isUpdated = true;
                            // isUpdated is already true, so onBackPressed broadcasts and finishes
                            // instead of asking whether to cancel.
                            onBackPressed();
                            progDia.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
            } else {
                isUpdated = true;
                onBackPressed();
            }
        } else {
            isUpdated = true;
            onBackPressed();
        }
    }

    /**
     * Follows a fresh create. It uploads the TP image through the master-tournament image endpoint
     * with both isIcon and isBackground set to true, deletes the compressed file once the server
     * answers, and shows the share dialog via returnResult. Without an image, or when compression
     * yields null, it goes straight to returnResult.
     */
    private void createUpdateTour(TournamentModel model, Bundle extras) {
        SharedPreferences pref = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String authToken = pref.getString("USER_AUTH", "");
        authToken = "BEARER " + authToken;

        String downloadedImageUri = extras.getString("TP");
        if (downloadedImageUri != null) {
            final File destination = Utils.compressImage(new File(downloadedImageUri));
            if (destination != null) {

                RequestBody iconImgPart = RequestBody.create(MediaType.parse("multipart/form-data"), destination);
                MultipartBody.Part partIcon = MultipartBody.
                        Part.createFormData("imageIcon", destination.getName(), iconImgPart);


                RequestBody id = RequestBody.create(MediaType.parse("text/plain"), model.get_id());
                RequestBody isIcon = RequestBody.create(MediaType.parse("text/plain"), "true");
                RequestBody isBackground = RequestBody.create(MediaType.parse("text/plain"), "true");

                // The arguments here are in the order isIcon, then isBackground, unlike the call
                // in uploadSingleTourImage.
                RestApi.tournamentApi.uploadMasterTournamentImage(authToken, partIcon, id, isIcon, isBackground).enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL :", JsonUtil.objectToJson(response));
                        if (response.body() != null) {
                            HashMap<String, Object> data = (HashMap<String, Object>) response.body().getData();
                            // The compressed file is only needed for the upload, so it is removed
                            // after a response with a body.
                            if (destination.exists()) {
                                destination.delete();
                            }
                            returnResult(model);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                        progDia.dismiss();
                    }
                });
            } else {
                returnResult(model);
            }
        } else {
            returnResult(model);
        }
    }

    /**
     * Sends the draft, already marked cloneTournament and carrying its id, to
     * updateCloneTournament. The response is typed as TournamentModel, so no JSON conversion is
     * needed before uploadSingleTourImage.
     */
    private void editCloneTour(HashMap<String, Object> hashMap, final Bundle extras) {
        SharedPreferences pref = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String authToken = pref.getString("USER_AUTH", "");
        authToken = "BEARER " + authToken;
        RestApi.tournamentApi.updateCloneTournament(authToken, hashMap).enqueue(new Callback<ResponseData<TournamentModel>>() {
            @Override
            public void onResponse(Call<ResponseData<TournamentModel>> call, Response<ResponseData<TournamentModel>> response) {
                Log.d("MBL Clone Tour:", response.message());
                if (response.body() != null && response.body().getData() != null) {
                    TournamentModel model = response.body().getData();
                    uploadSingleTourImage(model, extras);
                }

            }

            @Override
            public void onFailure(Call<ResponseData<TournamentModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /**
     * Shows the share dialog for the created tournament. Closing it in any way runs the dismiss
     * listener, which sets isUpdated, finishes through onBackPressed and hides the progress
     * dialog. Nothing is shown if the activity is already finishing.
     */
    private void returnResult(final TournamentModel model) {
        if (!isFinishing()) {

            View view = getLayoutInflater().inflate(R.layout.dialog_share_now, null);
            TextView tvShareMsg = (TextView) view.findViewById(R.id.tv_share_msg);
            tvShareMsg.setText("Tournament created, Tap here to share on social platform.");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The share link carries the tournament id and name, with the image URL built
                    // from model's imageIcon.
                    CommonFunctions.shareBranchTournamentLink(TournamentCreateStepperActivity.this, TournamentInfoActivity.class, model.get_id(), model.getName(), "Check tournament detail and enroll your team now.", "http://api.tournament-host.example/pub/download/" + model.getImageIcon());
                }
            });

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setView(view);
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    isUpdated = true;
                    onBackPressed();
                    progDia.dismiss();
                }
            });
            // The 300 by 350 dp size is converted to pixels with Utils.dpToPx and applied once the
            // dialog is showing.
            alertDialog.getWindow().setLayout(Utils.dpToPx(TournamentCreateStepperActivity.this, 300), Utils.dpToPx(TournamentCreateStepperActivity.this, 350));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 2 leads to image selection in step 1; any other code goes to the base
        // class.
        switch (requestCode) {
            case 2:
                // Image selection only starts when no permission was denied
                boolean allGranted = true;
                // The loop stops at the first denial. If the arrays are empty, allGranted stays
                // true and selectImage is still called.
                for (int i = 0; i < permissions.length; i++)
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        allGranted = false;
                        break;
                    }
                if (allGranted) {
                    tournamentCreateSetupStep1.selectImage();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful UCrop result hands the cropped image URI to step 1; a crop error only shows
        // a toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(intent);
                tournamentCreateSetupStep1.readDataFromUri(resultUri);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(intent);
            Toast.makeText(this, "Image size is big !!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After a save, the tournamentModel field is broadcast with ACTION_TOURNAMENT_UPDATED before
     * finishing; that field is null for a brand-new tournament. Otherwise the user must confirm
     * leaving, and the dialog cannot be dismissed without choosing Yes or No.
     */
    @Override
    public void onBackPressed() {
        if (isUpdated) {


            Intent intent = new Intent();
            intent.setAction("ACTION_TOURNAMENT_UPDATED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("tournament", tournamentModel);
            sendBroadcast(intent);
            finish();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_cancel_tournament_creation)
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Clearing outState after super discards everything that was saved, fragment state included,
     * so a recreated activity starts over from the intent in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.clear();
    }

}
