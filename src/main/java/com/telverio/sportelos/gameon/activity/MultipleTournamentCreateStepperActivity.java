/*
 * Runs a tab stepper that gathers the data for creating several tournaments at once and submits
 * them in one request. onCreate turns the launching intent's extras into one shared map stored
 * under "MAP" in the inherited mExtras. It then registers a setup step, one category chooser per
 * selected sport and two closing steps, each numbered by createFragment. When the stepper
 * completes, onComplete merges the categories chosen in each step, posts them with the map and, on
 * success, hands the created tournament to uploadMultiTournamentImage, whose outcomes end in
 * onBackPressed, which broadcasts an update and finishes. Permission and crop results are routed
 * back to the first step.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.MultipleTournamentSportCategoryChooser;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep1;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep4;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentCreateSetupStep5;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.tournament.MultipleTournamentModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentCategoryModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.TabStepper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultipleTournamentCreateStepperActivity extends TabStepper {

    /**
     * Kept so permission and crop results can be passed back to the first step through selectImage
     * and readDataFromUri.
     */
    private TournamentCreateSetupStep1 tournamentCreateSetupStep1;
    /**
     * Sports from the intent; each entry gets its own category chooser step, and without the extra
     * only the three fixed steps are added.
     */
    private List<SportModel> selectedSportModelList;
    /**
     * Passed to the steps through the shared map and taken out of it again before the create
     * request is sent.
     */
    private List<TournamentCategoryModel> tournamentCategoryModelList;
    /**
     * Read in onCreate and written back into the request map in onComplete whenever it is not
     * null.
     */
    private String domainId;
    /**
     * Created in onComplete only when at least one category was chosen; the create and upload
     * callbacks dismiss it.
     */
    private ProgressDialog progDia;
    /**
     * Optional tournament from the intent; onBackPressed puts it in its broadcast, so it is null
     * there when the extra was not given.
     */
    private TournamentModel tournamentModel;
    /**
     * Next position number createFragment hands out; it starts at 1 and rises by one for each
     * step, in the order the steps are created.
     */
    private int nextPosition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setErrorTimeout(2500);
        setAlternativeTab(false);
        setPreviousVisible();
        setLinear(true);

        Intent intent = getIntent();
        // Every value the steps share goes into this one raw map, so values are read back with
        // casts; it is stored in mExtras under "MAP" each time an entry is added.
        HashMap hashMap = new HashMap();

        String name = intent.getStringExtra("name");
        SportModel sportModel = (SportModel) intent.getSerializableExtra("sport");
        domainId = intent.getStringExtra("domainId");
        if(intent.hasExtra("tournamentModel")){
            tournamentModel = (TournamentModel) intent.getSerializableExtra("tournamentModel");
            hashMap.put("tournamentModel", tournamentModel);
            mExtras.putSerializable("MAP", hashMap);
        }

        // A blank or missing name shows a toast and calls finish(), which does not end this
        // method, so the steps below are still built and super.onCreate still runs.
        if (name != null && name.trim().length() > 0) {
            hashMap.put("name", name.trim());
            // Defaults to false when the intent has no "openTournament" extra.
            hashMap.put("openTournament", intent.getBooleanExtra("openTournament", false));
            hashMap.put("domainId", domainId);
            mExtras.putSerializable("MAP", hashMap);
        } else {
            Toast.makeText(this, "Give tournament name", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        if(intent.hasExtra("tournamentModel")){
            tournamentModel = (TournamentModel) intent.getSerializableExtra("tournamentModel");
            hashMap.put("tournamentModel", tournamentModel);
            mExtras.putSerializable("MAP", hashMap);
        }

        // Not put in the map; it only decides how many chooser steps are added below.
        if (intent.hasExtra("selectedSportModelList")) {
            selectedSportModelList = (List<SportModel>) intent.getSerializableExtra("selectedSportModelList");
        }

        if (intent.hasExtra("tournamentCategoryModelList")) {
            tournamentCategoryModelList = (List<TournamentCategoryModel>) intent.getSerializableExtra("tournamentCategoryModelList");
            hashMap.put("tournamentCategoryModelList", tournamentCategoryModelList);
            mExtras.putSerializable("MAP", hashMap);
        }
        if (intent.hasExtra("isMultiSelect")) {
            hashMap.put("isMultiSelect", intent.getBooleanExtra("isMultiSelect", true));
            mExtras.putSerializable("MAP", hashMap);
        }

        // Creation order fixes the positions: with two selected sports the setup step is 1, the
        // choosers are 2 and 3, step four is 4 and step five is 5.
        tournamentCreateSetupStep1 = new TournamentCreateSetupStep1();
        AbstractStep createSetupStep1 = createFragment(tournamentCreateSetupStep1);
        addStep(createSetupStep1);

        // one category chooser step per selected sport
        if(selectedSportModelList != null && selectedSportModelList.size() > 0)
            for (int i = 0; i < selectedSportModelList.size(); i++) {
                MultipleTournamentSportCategoryChooser multipleTournamentSportCategoryChooser = new MultipleTournamentSportCategoryChooser();
                Bundle bundle = new Bundle();
                // The sport travels in the arguments; createFragment replaces the bundle but
                // copies this "sport" entry across.
                bundle.putSerializable("sport", selectedSportModelList.get(i));
                multipleTournamentSportCategoryChooser.setArguments(bundle);
                AbstractStep step = createFragment(multipleTournamentSportCategoryChooser);
                addStep(step);

            }

        TournamentCreateSetupStep4 createSetupStep4 = new TournamentCreateSetupStep4();
        AbstractStep step4 = createFragment(createSetupStep4);
        addStep(step4);

        TournamentCreateSetupStep5 createSetupStep5 = new TournamentCreateSetupStep5();
        AbstractStep step5 = createFragment(createSetupStep5);
        addStep(step5);

        super.onCreate(savedInstanceState);
    }

    // Replaces the step's arguments with its position, keeping the "sport" argument if present
    private AbstractStep createFragment(AbstractStep fragment) {
        // Both branches build a fresh Bundle, so any argument other than "sport" is dropped;
        // nextPosition++ gives this step the current number and then advances it.
        if (fragment.getArguments() != null && fragment.getArguments().get("sport") != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", nextPosition++);
            bundle.putSerializable("sport", (SportModel) fragment.getArguments().get("sport"));
            fragment.setArguments(bundle);
        } else {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("position", nextPosition++);
            fragment.setArguments(bundle2);
        }
        return fragment;
    }

    @Override
    public void onComplete(final Bundle dataB) {
        // updateTourStatus is called with "CREATE_TOURNAMENT" and false before anything is checked
        // or sent, whatever the outcome.
        super.onComplete(dataB);
        MyApplication.getInstance().updateTourStatus("CREATE_TOURNAMENT", false);

        // Steps leave their chosen categories in the returned map under keys beginning
        // "selectedTournament-"; all such lists are merged into one, and the keys are dropped so
        // they are not posted with the request.
        HashMap hashMap = (HashMap) dataB.getSerializable("MAP");
        List<TournamentCategoryModel> selectedTournamentList = new ArrayList<>();
        Iterator iterator = hashMap.keySet().iterator();
        while (iterator.hasNext()) {
            String tempKey = (String) iterator.next();
            if (tempKey.startsWith("selectedTournament-")) {
                selectedTournamentList.addAll((List<TournamentCategoryModel>) hashMap.get(tempKey));
                // Removing through the iterator is required; calling hashMap.remove while
                // iterating keySet would throw ConcurrentModificationException.
                iterator.remove();
            }
        }

        // With no category chosen in any step, nothing is sent and the activity stays open behind
        // the toast.
        if (selectedTournamentList.size() > 0) {
            progDia = new ProgressDialog(this);
            progDia.show();
            progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progDia.setContentView(new ProgressBar(this));
            progDia.setCancelable(true);

            SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
            // The header value is the stored token prefixed with "BEARER ".
            String authToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");

            hashMap.put("createdBy", sharedPreferences.getString("USER_ID", ""));

            // Each chosen category becomes one map in the posted "tournamentList".
            List<HashMap> categoryList = new ArrayList<>();
            if (selectedTournamentList.size() > 0) {
                for (TournamentCategoryModel tournamentCategoryModel : selectedTournamentList) {
                    HashMap cateogry = new HashMap();
                    cateogry.put("sportId", tournamentCategoryModel.getSportModel().get_id());
                    if (tournamentCategoryModel.getCategoryAboveUnder() != null) {
                        cateogry.put("categoryAboveUnder", tournamentCategoryModel.getCategoryAboveUnder().toUpperCase());
                    }
                    cateogry.put("tournamentType", tournamentCategoryModel.getGenderType());
                    // ageLimit becomes an integer unless it is missing or reads "No Age Limit" in
                    // any letter case, which sends null; "14" gives 14, while any other
                    // non-numeric text makes Integer.parseInt throw NumberFormatException.
                    if (tournamentCategoryModel.getAgeLimit() != null && !tournamentCategoryModel.getAgeLimit().equalsIgnoreCase("No Age Limit")) {
                        cateogry.put("ageLimit", Integer.parseInt(tournamentCategoryModel.getAgeLimit()));
                    } else {
                        cateogry.put("ageLimit", null);
                    }
                    if (tournamentCategoryModel.getSportModel().getSportFormatList() != null
                            && tournamentCategoryModel.getSportModel().getSportFormatList().size() > 0) {
                        // Only the first format in the sport's list is sent.
                        cateogry.put("sportFormat", tournamentCategoryModel.getSportModel().getSportFormatList().get(0).get_id());
                    }
                    // Tags are added only when there is at least one.
                    if (tournamentCategoryModel.getTags() != null && tournamentCategoryModel.getTags().size() > 0) {
                        cateogry.put("tags", tournamentCategoryModel.getTags());
                    }
                    categoryList.add(cateogry);
                }
            }

            hashMap.put("tournamentList", categoryList);
            // The full category list and the multi-select flag serve the steps only and are
            // removed before posting; domainId is written again so the value read from the intent
            // is the one sent.
            hashMap.remove("tournamentCategoryModelList");
            hashMap.remove("isMultiSelect");
            if (domainId != null)
                hashMap.put("domainId", domainId);

            Call<ResponseData<Object>> create = RestApi.tournamentApi.createMultipleTournament(authToken, hashMap);
            create.enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    Log.d("MBL : ", response.message());
                    if (response.body() != null && response.body().getData() != null) {
                        // The untyped data is turned into MultipleTournamentModel by serialising
                        // it to JSON and parsing it back.
                        MultipleTournamentModel multipleTournamentModel = (MultipleTournamentModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), MultipleTournamentModel.class);
                        uploadMultiTournamentImage(multipleTournamentModel, dataB);
                    } else {
                        // Shows the server's message when a body exists, otherwise the HTTP status
                        // message; the activity stays open.
                        Toast.makeText(MultipleTournamentCreateStepperActivity.this, "Error: " + (response.body() != null ? response.body().getMessage() : response.message()), Toast.LENGTH_LONG).show();
                        progDia.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    Toast.makeText(MultipleTournamentCreateStepperActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                    progDia.dismiss();
                }
            });

        } else {
            Toast.makeText(this, "Please select atleast one tournament category!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads the setup step's image for the tournament just created, then closes the activity.
     * The path comes from "TP" in the completed bundle; when it is missing or compressImage
     * returns null, no upload happens and the activity closes at once.
     */
    private void uploadMultiTournamentImage(MultipleTournamentModel createdTournament, Bundle dataB) {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String authToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        String imagePath = dataB.getString("TP");

        if (imagePath != null) {
            File newCompressFile = Utils.compressImage(new File(imagePath));
            if (newCompressFile != null) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), newCompressFile);
                MultipartBody.Part body = MultipartBody.Part.createFormData("imageIcon", newCompressFile.getName(), requestFile);
                // Form parts: the compressed file under "imageIcon", the created tournament's id,
                // and two text parts fixed to "true".
                RequestBody description = RequestBody.create(MediaType.parse("text/plain"), createdTournament.get_id());
                RequestBody boolean1 = RequestBody.create(MediaType.parse("text/plain"),"true");
                RequestBody boolean2 = RequestBody.create(MediaType.parse("text/plain"), "true");

                Call<ResponseData<Object>> call = RestApi.tournamentApi.uploadMasterTournamentImage(authToken,body, description, boolean1, boolean2);
                call.enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        Log.d("MBL :", JsonUtil.objectToJson(response));
                        // With a null body neither the dismiss nor onBackPressed below runs, so
                        // the dialog and the activity stay up.
                        if (response.body() != null) {
                            HashMap hashMap = response.body().getData();
                            // The "imageIcon" value in the returned data map is stored on the
                            // created model.
                            createdTournament.setImageIcon(hashMap.get("imageIcon").toString());
                            onBackPressed();
                            progDia.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                        Toast.makeText(MultipleTournamentCreateStepperActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                        progDia.dismiss();
                        onBackPressed();
                    }
                });
            } else {
                progDia.dismiss();
                onBackPressed();
            }
        } else {
            progDia.dismiss();
            onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Request code 2 opens the first step's image picker when no permission was denied; any
        // other code goes to the superclass.
        if (requestCode == 2) {
            boolean isAllGranted = true;
            // The loop stops at the first denied permission; with empty arrays it does not run at
            // all and selectImage is still called.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    break;
                }
            }
            if (isAllGranted)
                tournamentCreateSetupStep1.selectImage();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful UCrop result carries the cropped image's Uri, which the first step reads.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            tournamentCreateSetupStep1.readDataFromUri(resultUri);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Toast.makeText(this, "Image size is big !!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("ACTION_TOURNAMENT_UPDATED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("tournament", tournamentModel);
        sendBroadcast(intent);
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing after super means nothing the superclass saved reaches a recreated activity, so
        // its onCreate builds every step again from the intent.
        savedInstanceState.clear();
    }
}
