/*
 * Loads one challenge by id and rebuilds its list whenever the server returns a newer copy.
 * loadChallenge and sendOpenChallengeUpdate both end in showChallenge. That method wraps the
 * challenged teams and the applicants in header and footer nulls for ChallengeInfoAdapter and
 * decides whether Join shows. updateOpenChallengeTeamStatus is the entry point for accepting or
 * rejecting an applicant. Team picks return through onActivityResult as JSON and become either an
 * add-teams request or an application. Add requests and successful open-challenge updates set
 * isUpdated, which becomes RESULT_OK on back.
 */
package com.telverio.sportelos.gameon.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ChallengeInfoAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.ChallengeModel;
import com.telverio.sportelos.gameon.model.challenge.OCUser;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A challenge's page (extras "challengeid" and "sportId", the challenge's SportModel): when, where,
 * and the challenged teams on ChallengeInfoAdapter. The challenger's admins invite more teams
 * (InviteTeamActivity, request 2) or remove one; in an open challenge the applying teams are listed
 * for the challenger to accept or reject, and an admin of another team applies with the Join
 * button (InviteTeamActivity with that user's teams, request 3). isUpdated tells the opener that
 * the lists changed.
 */
public class ChallengeInfoActivity extends AfxBaseActivity {

    /**
     * The request codes tell onActivityResult whether the picked teams are new invitations or an
     * application to join.
     */
    private static final int REQUEST_INVITE = 2;
    private static final int REQUEST_JOIN = 3;

    public ProgressDialog progDia;
    /**
     * Set after a change request is answered; read only in onBackPressed.
     */
    public boolean isUpdated;
    private ChallengeModel challenge;
    private ChallengeInfoAdapter challengeInfoAdapter;
    private RecyclerView rv_challenge_info;
    private Button btn_join_challenge;
    private String challengeId, auth, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_info);
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sp.getString("USER_AUTH", "");
        userId = sp.getString("USER_ID", "");
        // Only the id is passed in; the full challenge comes from loadChallenge.
        challengeId = getIntent().getStringExtra("challengeid");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SportModel sport = (SportModel) getIntent().getSerializableExtra("sportId");
        getSupportActionBar().setTitle(sport != null && sport.getName() != null ? sport.getName() + " Challenge" : "Challenge");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        // Cancelable, so the user can close the spinner; loadChallenge shows it again for its own
        // request.
        progDia.setCancelable(true);

        rv_challenge_info = findViewById(R.id.rv_challenge_info);
        rv_challenge_info.setLayoutManager(new LinearLayoutManager(this));
        btn_join_challenge = findViewById(R.id.btn_join_challenge);
        // Hidden until showChallenge knows the challenge and the user's relation to it.
        btn_join_challenge.setVisibility(View.GONE);
        btn_join_challenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChallengeInfoActivity.this, InviteTeamActivity.class);
                // The challenge object itself goes under sportId and the user under teamAdmin;
                // challenge is set by then, because the button becomes visible only in
                // showChallenge.
                intent.putExtra("sportId", challenge);
                intent.putExtra("challenge", true);
                intent.putExtra("teamAdmin", userId);
                if (challenge.getDomainId() != null) {
                    intent.putExtra("domainId", challenge.getDomainId().get_id());
                }
                startActivityForResult(intent, REQUEST_JOIN);
            }
        });

        loadChallenge();
    }

    private void loadChallenge() {
        progDia.show();
        RestApi.challengeApi.getChallengeById(auth, challengeId).enqueue(new Callback<ResponseData<ChallengeModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ChallengeModel>> call, Response<ResponseData<ChallengeModel>> response) {
                progDia.dismiss();
                // A response without data, including a server error, closes the screen; a network
                // failure only dismisses the spinner and leaves the list empty.
                if (response.body() != null && response.body().getData() != null) {
                    showChallenge(response.body().getData());
                } else {
                    Toast.makeText(ChallengeInfoActivity.this, "Challenge not found", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ChallengeModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /** The adapter wants its lists framed by an empty entry for the header and one for the footer. */
    private void showChallenge(ChallengeModel model) {
        // Each fresh copy replaces challenge, so later requests use its latest ids.
        challenge = model;
        // With challenged teams A and B and no applicants, the lists are [null, A, B, null] and
        // [null, null].
        List<TeamsModel> teams = new ArrayList<>();
        teams.add(null);
        if (challenge.getSecondTeam() != null) {
            teams.addAll(challenge.getSecondTeam());
        }
        teams.add(null);
        List<OCUser> applicants = new ArrayList<>();
        applicants.add(null);
        if (challenge.getOcUserList() != null) {
            applicants.addAll(challenge.getOcUserList());
        }
        applicants.add(null);
        // A new adapter every time, so the list shows exactly the latest copy.
        challengeInfoAdapter = new ChallengeInfoAdapter(teams, applicants, this, challenge, userId);
        rv_challenge_info.setAdapter(challengeInfoAdapter);

        // mine means the user created the challenge; applied means the user appears among the
        // applicants. The loop keeps going after a match, which does not change the result.
        boolean mine = challenge.getCreatedBy() != null && userId.equals(challenge.getCreatedBy().get_id());
        boolean applied = false;
        if (challenge.getOcUserList() != null) {
            for (OCUser ocUser : challenge.getOcUserList()) {
                if (ocUser.getUserid() != null && userId.equals(ocUser.getUserid().get_id())) {
                    applied = true;
                }
            }
        }
        // Join appears only for an open challenge, and only to a registered user who is neither
        // its creator nor already an applicant.
        boolean registered = getSharedPreferences("SP_GAMEON", MODE_PRIVATE).getBoolean("isRegistered", false);
        btn_join_challenge.setVisibility(challenge.isOpenChallenge() && !mine && !applied && registered ? View.VISIBLE : View.GONE);
    }

    /** The challenger's answer to a team that applied to the open challenge. */
    public void updateOpenChallengeTeamStatus(String status, String teamId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", challenge.get_id());
        params.put("userTeamId", teamId);
        // Any status other than ACCEPTED (in any case) is sent as false, a rejection.
        params.put("adminAccepted", "ACCEPTED".equalsIgnoreCase(status));
        sendOpenChallengeUpdate(params);
    }

    private void sendOpenChallengeUpdate(HashMap<String, Object> params) {
        progDia.show();
        RestApi.challengeApi.openChallengeUpdate(auth, params).enqueue(new Callback<ResponseData<ChallengeModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ChallengeModel>> call, Response<ResponseData<ChallengeModel>> response) {
                progDia.dismiss();
                // Success needs isSuccess and data; a failed body shows the server's message, and
                // a null body shows nothing.
                if (response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                    isUpdated = true;
                    showChallenge(response.body().getData());
                } else if (response.body() != null) {
                    Toast.makeText(ChallengeInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ChallengeModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // InviteTeamFragment answers with result code 2 and the chosen teams as JSON in MESSAGE.
        if (resultCode != 2 || data == null || data.getStringExtra("MESSAGE") == null) {
            // Other result codes, a cancel included, do nothing.
            return;
        }
        List<TeamsModel> chosen = JsonUtil.jsonArrayToListObject(data.getStringExtra("MESSAGE"), TeamsModel.class);
        // A null or empty selection sends nothing.
        if (chosen == null || chosen.isEmpty()) {
            return;
        }
        if (requestCode == REQUEST_INVITE) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("_id", challenge.get_id());
            // firstTeam is the challenger's team id. Each chosen team becomes one entry {sTeamId,
            // add: true}, so picking two teams sends two entries.
            params.put("firstTeam", challenge.getFirstTeam().get_id());
            List<Map<String, Object>> secondTeams = new ArrayList<>();
            for (TeamsModel team : chosen) {
                Map<String, Object> entry = new HashMap<>();
                entry.put("sTeamId", team.get_id());
                entry.put("add", true);
                secondTeams.add(entry);
            }
            params.put("secondTeam", secondTeams);
            progDia.show();
            RestApi.challengeApi.addRemoveTeam(auth, params).enqueue(new Callback<ResponseData<Object>>() {
                @Override
                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                    progDia.dismiss();
                    // A null body shows nothing and a rejected request shows the server's message;
                    // either way isUpdated is set and the adapter's getTeamList is called.
                    if (response.body() != null && !response.body().isSuccess()) {
                        Toast.makeText(ChallengeInfoActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    isUpdated = true;
                    challengeInfoAdapter.getTeamList();
                }

                @Override
                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                    progDia.dismiss();
                }
            });
        } else if (requestCode == REQUEST_JOIN) {
            // One team applies; the challenger then accepts or rejects it.
            HashMap<String, Object> params = new HashMap<>();
            params.put("_id", challenge.get_id());
            // Only the first chosen team is used; further picks are ignored.
            params.put("userTeamId", chosen.get(0).get_id());
            params.put("userAccepted", true);
            sendOpenChallengeUpdate(params);
        }
    }

    @Override
    public void onBackPressed() {
        // Otherwise the result stays RESULT_CANCELED, the Activity default, so the opener learns
        // of changes only through RESULT_OK.
        if (isUpdated) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
