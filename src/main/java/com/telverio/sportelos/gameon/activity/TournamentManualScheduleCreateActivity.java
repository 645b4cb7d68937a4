/*
 * Runs a five-step tab wizard that schedules one match of an existing tournament by hand, then
 * posts it to createManualTournamentMatch. onCreate reads the tournament from the intent, adds the
 * match, location, court and two team steps, and seeds the shared MAP extra. onComplete fills in
 * the tournament fields and sends the map; on success it returns RESULT_OK to the caller and
 * finishes. The location step's lookup is started from the permission callback once no permission
 * was denied.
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.CourtSelectionFragment;
import com.telverio.sportelos.gameon.fragment.stepper.LocationChooserFragment;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentManualScheduleCreateStep1;
import com.telverio.sportelos.gameon.fragment.stepper.TournamentManualScheduleStep3;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.TabStepper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentManualScheduleCreateActivity extends TabStepper {
    /**
     * Next step position. createFragment reads it before incrementing, so the steps get positions
     * 1 to 5.
     */
    private int stepPosition = 1;
    /**
     * Tournament the match belongs to; onComplete reads its id, sport and format, so it must be
     * non-null by then.
     */
    private TournamentModel tournamentModel;
    /**
     * Kept so the permission callback can start this step's location lookup.
     */
    private LocationChooserFragment locationChooserFragment;
    /**
     * Created in onComplete and dismissed in every callback of the request.
     */
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setErrorTimeout(2500);
        setTitle("Tab Stepper <small>(Classic Tab) </small>");
        setAlternativeTab(false);

        setPreviousVisible();
        setLinear(true);
        setDisabledTouch();

        Intent intent = getIntent();
        if (intent.hasExtra("tournamentModel")) {
            tournamentModel = (TournamentModel) intent.getSerializableExtra("tournamentModel");
        }

        HashMap<String, Object> hashMap = new HashMap<>();

        TournamentManualScheduleCreateStep1 stepSMatchCreation = new TournamentManualScheduleCreateStep1();
        createFragment(stepSMatchCreation);
        addStep(stepSMatchCreation);


        locationChooserFragment = new LocationChooserFragment();
        createFragment(locationChooserFragment);
        addStep(locationChooserFragment);

        CourtSelectionFragment stepLocationDetail = new CourtSelectionFragment();
        createFragment(stepLocationDetail);
        addStep(stepLocationDetail);

        // Both team steps use the same class, and createFragment tells them apart by TAB_TITLE at
        // positions 4 and 5.
        TournamentManualScheduleStep3 stepTeamA = new TournamentManualScheduleStep3();
        createFragment(stepTeamA);
        addStep(stepTeamA);

        TournamentManualScheduleStep3 stepTeamB = new TournamentManualScheduleStep3();
        createFragment(stepTeamB);
        addStep(stepTeamB);

        // tournamentModel is put in the map even when it is null; onComplete removes it before
        // sending.
        hashMap.put("tournamentModel", tournamentModel);
        mExtras.putSerializable("MAP", hashMap);

        super.onCreate(savedInstanceState);
    }

    /**
     * Titles are chosen before the increment, so the fourth call is labelled Team A and the fifth
     * Team B. Every step gets its 1-based position.
     */
    private AbstractStep createFragment(AbstractStep step) {
        Bundle bundle = new Bundle();
        if (stepPosition == 4) {
            bundle.putString("TAB_TITLE", "Team A");
        }

        if (stepPosition == 5) {
            bundle.putString("TAB_TITLE", "Team B");
        }

        bundle.putInt("position", stepPosition++);
        step.setArguments(bundle);
        return step;
    }


    @Override
    public void onComplete(Bundle extras) {
        super.onComplete(extras);
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar pbrProgress = new ProgressBar(this);
        progDia.setContentView(pbrProgress);
        progDia.setCancelable(true);

        // The MAP extra is edited as it comes from the bundle, with no JSON conversion. Status 3
        // and the tournament, sport and format values are added.
        HashMap<String, Object> hashMap = (HashMap<String, Object>) extras.getSerializable("MAP");
        hashMap.put("status", 3);
        hashMap.put("tournamentId", tournamentModel.get_id());
        hashMap.put("sportId", tournamentModel.getSportId().get_id());
        hashMap.put("sportFormat", tournamentModel.getSportFormat());

        // The model entries are removed so that the request body carries only plain values.
        hashMap.remove("resourceModel");
        hashMap.remove("tournamentModel");

        // The domain id is sent only when the tournament has a domain.
        if (tournamentModel.getDomainId() != null) {
            hashMap.put("domainId", tournamentModel.getDomainId().get_id());
        }

        SharedPreferences pref = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String authToken = pref.getString("USER_AUTH", "");
        authToken = "BEARER " + authToken;

        RestApi.tournamentApi.createManualTournamentMatch(authToken, hashMap, tournamentModel.get_id()).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("Schedule Match", response.message());
                // Only a body flagged successful closes the wizard with RESULT_OK. Anything else
                // shows a retry toast and keeps the wizard open.
                if (response.body() != null && response.body().isSuccess()) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    progDia.dismiss();
                    finish();
                } else {
                    progDia.dismiss();
                    Toast.makeText(TournamentManualScheduleCreateActivity.this, "Network Issue, Please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBL : ", "onFailure: " + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Back always asks for confirmation, and Yes finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_manual_schedule_creation)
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

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 1 starts the location step's lookup. With a tournament present, all grounds
        // are loaded; without one, nearby places are looked up.
        switch (requestCode) {
            case 1:
                // Location lookup only starts when no permission was denied
                boolean allGranted = true;
                // The loop stops at the first denial. Empty arrays leave allGranted true, so the
                // lookup still runs.
                for (int i = 0; i < permissions.length; i++)
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        allGranted = false;
                        break;
                    }
                if (allGranted) {
                    if (tournamentModel == null) {
                        locationChooserFragment.getLocationForNearbyPlace();
                    } else {
                        locationChooserFragment.getAllGround();
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Clearing outState after super discards all saved state, so a recreated activity rebuilds its
     * steps from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
