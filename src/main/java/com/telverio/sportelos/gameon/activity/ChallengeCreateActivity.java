/*
 * Runs a multi-step TabStepper wizard and submits one challenge request at the end. onCreate fills
 * a HashMap from the intent and the stored login, stores it in mExtras under MAP, and adds the
 * steps, all before super.onCreate. onComplete copies only the known, non-null keys into the
 * request body and adds the creator. It then chooses among three endpoints by openChallenge and
 * singles(). singles() returns false here; an override that returns true drops the team step and
 * takes the stored single-player team as firstTeam.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.TabStepper;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.ChallengeCreateStep3;
import com.telverio.sportelos.gameon.fragment.stepper.ChallengeCreateStep4;
import com.telverio.sportelos.gameon.fragment.stepper.CourtSelectionFragment;
import com.telverio.sportelos.gameon.fragment.stepper.LocationChooserFragment;
import com.telverio.sportelos.gameon.model.sport.SportModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a challenge between teams, from the sport and time chosen in ChallengeCreateSportActivity
 * (extras "sport", "scheduleTime", "domainId", and "challengeType" = "OPEN" for an open challenge).
 * Steps: the user's own team, the teams to challenge (not for an open challenge, where teams apply
 * later), the ground and its court; they share the "MAP" extra. Done sends the challenge: the
 * server makes one match per challenged team and invites them.
 */
public class ChallengeCreateActivity extends TabStepper {

    protected boolean openChallenge;
    protected String auth;
    protected String userId;
    private ProgressDialog progDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sp.getString("USER_AUTH", "");
        userId = sp.getString("USER_ID", "");
        openChallenge = "OPEN".equalsIgnoreCase(getIntent().getStringExtra("challengeType"));

        // Errors show for 2500 ms; the stepper is linear with tab touches disabled, so the steps
        // are passed in order.
        setErrorTimeout(2500);
        setAlternativeTab(false);
        setPreviousVisible();
        setLinear(true);
        setDisabledTouch();

        // The sport comes from SportSingleSelectionAdapter.getSelectedSport: its only format is
        // the one the user picked.
        SportModel sport = (SportModel) getIntent().getSerializableExtra("sport");
        HashMap<String, Object> map = new HashMap<>();
        map.put("sport", sport);
        map.put("sportId", sport.get_id());
        // A sport without formats leaves sportFormat out of the map, and onComplete then leaves it
        // out of the body.
        if (sport.getSportFormatList() != null && sport.getSportFormatList().size() > 0) {
            map.put("sportFormat", sport.getSportFormatList().get(0).get_id());
        }
        // Without a scheduleTime extra the challenge is timed at the moment the screen opened.
        map.put("scheduleTime", getIntent().getLongExtra("scheduleTime", System.currentTimeMillis()));
        map.put("domainId", getIntent().getStringExtra("domainId"));
        // In singles the user's own team is already known, so it goes into the map now instead of
        // being chosen in a step.
        if (singles()) {
            map.put("firstTeam", sp.getString("singleTeam", ""));
        }
        // onComplete reads this map back under MAP, so the steps must record their choices in it
        // under the keys onComplete copies.
        mExtras.putSerializable("MAP", map);

        if (!singles()) {
            addStep(new ChallengeCreateStep3());
        }
        if (!openChallenge) {
            AbstractStep opponents = new ChallengeCreateStep4();
            Bundle arguments = new Bundle();
            arguments.putBoolean("tournament", false);
            arguments.putString("TAB_TITLE", "Opponents");
            opponents.setArguments(arguments);
            addStep(opponents);
        }
        addStep(new LocationChooserFragment());
        addStep(new CourtSelectionFragment());

        // super.onCreate runs only after the map is stored and every step is added.
        super.onCreate(savedInstanceState);
    }

    /** True for single-player sports, where each player plays as their own single-player team. */
    protected boolean singles() {
        return false;
    }

    @Override
    public void onComplete(Bundle data) {
        super.onComplete(data);
        // For example, the whole sport object put in onCreate is not in the key list and never
        // reaches the server.
        HashMap<?, ?> map = (HashMap<?, ?>) data.getSerializable("MAP");
        HashMap<String, Object> body = new HashMap<>();
        // Null values are skipped; for an open challenge, with no opponents step, secondTeam is
        // never set and is simply absent from the body.
        for (String key : new String[]{"firstTeam", "secondTeam", "scheduleTime", "sportId", "sportFormat", "resourceId", "resourceCourtId", "domainId"}) {
            if (map.get(key) != null) {
                body.put(key, map.get(key));
            }
        }
        body.put("createdBy", userId);

        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        // Not cancelable, so the spinner stays until one of the callbacks dismisses it.
        progDia.setCancelable(false);

        // Three cases: a direct challenge, an open singles challenge that also gets the user id,
        // or an open team challenge. singles() only matters for open challenges.
        Call call;
        if (!openChallenge) {
            call = RestApi.challengeApi.createChallenge(auth, body);
        } else if (singles()) {
            call = RestApi.challengeApi.openChallengeSingles(auth, body, userId);
        } else {
            call = RestApi.challengeApi.openChallenge(auth, body);
        }
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                progDia.dismiss();
                if (response.body() != null && response.body().isSuccess()) {
                    Toast.makeText(ChallengeCreateActivity.this, openChallenge ? "Open challenge created" : "Challenge sent", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ChallengeCreateActivity.this, response.body() != null ? response.body().getMessage() : "Unable to create challenge", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
                Toast.makeText(ChallengeCreateActivity.this, "Unable to create challenge", Toast.LENGTH_LONG).show();
            }
        });
    }
}
