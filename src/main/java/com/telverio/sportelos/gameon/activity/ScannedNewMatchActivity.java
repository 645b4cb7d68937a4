/*
 * Control runs from onCreate, which reads the resource and fills the court list, to the scan
 * button, which opens QRCodeScanResultActivity for a result. onActivityResult then shows the
 * opponent's name and calls createMatch with the court selected at that moment. createMatch builds
 * its request from stored preferences, the scanned member and the court or resource. On success it
 * passes the first created match's id to ChallengeMatchInfoActivity and finishes. Nothing survives
 * recreation, because onSaveInstanceState empties its bundle.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.qrcode.QRCodeScanResultActivity;
import com.telverio.sportelos.gameon.adapter.ScanCourtSelectionAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.resource.CourtModel;
import com.telverio.sportelos.gameon.model.resource.ResourceModel;
import com.telverio.sportelos.gameon.model.sport.SportModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the scanned resource's courts and lets the user scan the opponent's QR code. The resource
 * comes in as a Serializable "resourceModel" extra. Once the opponent is scanned, a match between
 * the two players' single-player teams is made at the chosen court, as a challenge, and its page opens.
 */
public class ScannedNewMatchActivity extends AppCompatActivity {

    /**
     * This request code is matched in onActivityResult to recognise the scanner's reply.
     */
    private static final int REQUEST_OPPONENT = 8;

    private SportModel sportModel;
    /**
     * Set once from the intent; the court adapter, createMatch and the court filter all read it.
     */
    private ResourceModel resourceModel;
    private LinearLayout ll_scan_opponent_qr;
    private ScanCourtSelectionAdapter scanCourtSelectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_new_match);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        if (intent.hasExtra("resourceModel")) {
            resourceModel = (ResourceModel) intent.getSerializableExtra("resourceModel");
        }
        initViews();

        final RecyclerView rv_courts = (RecyclerView) findViewById(R.id.rv_courts);
        // The adapter receives the whole resource and reports the row the user picks through
        // getSelectedCourt.
        scanCourtSelectionAdapter = new ScanCourtSelectionAdapter(resourceModel, ScannedNewMatchActivity.this);
        rv_courts.setAdapter(scanCourtSelectionAdapter);
        rv_courts.setLayoutManager(new LinearLayoutManager(ScannedNewMatchActivity.this));
        // Courts are filtered only when a sport is known (sportModel is never assigned here).
        if (sportModel != null && resourceModel.getCourts() != null && !resourceModel.getCourts().isEmpty()) {
            filterCourtBySport(sportModel, resourceModel.getCourts());
        }

        ll_scan_opponent_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A court must be picked only when the list has rows. With zero courts the scan
                // goes ahead and createMatch receives a null court.
                if (scanCourtSelectionAdapter.getSelectedCourt() == null && scanCourtSelectionAdapter.getItemCount() > 0) {
                    Toast.makeText(ScannedNewMatchActivity.this, "Please select a court", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent qrIntent = new Intent(ScannedNewMatchActivity.this, QRCodeScanResultActivity.class);
                startActivityForResult(qrIntent, REQUEST_OPPONENT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled scans and results with no data are ignored.
        if (requestCode == REQUEST_OPPONENT && resultCode == RESULT_OK && data != null) {
            MemberModel opponent = (MemberModel) data.getSerializableExtra("memberModel");
            ((TextView) findViewById(R.id.tv_opponent_name)).setText(opponent.getFullname());
            // The court is read from the adapter when the scan result arrives, not when the scan
            // was started.
            createMatch(opponent, scanCourtSelectionAdapter.getSelectedCourt());
        }
    }

    /** The challenge screens' call, with the opponent's single-player team; its match's page opens. */
    private void createMatch(MemberModel opponent, CourtModel court) {
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        // Sports come from the chosen court when it lists any, otherwise from the whole resource.
        // For example, a court with [tennis, padel] gives tennis's id, while a null court or a
        // court with an empty list falls back to the resource's first sport.
        List<SportModel> sports = court != null && court.getSports() != null && !court.getSports().isEmpty() ? court.getSports() : resourceModel.getSports();
        HashMap<String, Object> body = new HashMap<>();
        // The current user's own single-player team id comes from preferences, and the opponent's
        // team goes in as a one-element list.
        body.put("firstTeam", sp.getString("singleTeam", ""));
        body.put("secondTeam", Collections.singletonList(opponent.getSingleTeam()));
        // The schedule time is the device clock in epoch milliseconds, so the match is set for
        // now.
        body.put("scheduleTime", System.currentTimeMillis());
        // With no sports at all, sportId is left out of the body rather than sent as null.
        if (sports != null && !sports.isEmpty()) {
            body.put("sportId", sports.get(0).get_id());
        }
        body.put("resourceId", resourceModel.get_id());
        // resourceCourtId is likewise sent only when a court was chosen.
        if (court != null) {
            body.put("resourceCourtId", court.get_id());
        }
        body.put("createdBy", sp.getString("USER_ID", ""));
        RestApi.challengeApi.createChallenge("BEARER " + sp.getString("USER_AUTH", ""), body).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // The data is read as a generic map whose "matches" list must hold at least
                    // one entry; the first entry's "_id" becomes the match to open.
                    List<?> matches = (List<?>) ((Map<?, ?>) response.body().getData()).get("matches");
                    Intent intent = new Intent(ScannedNewMatchActivity.this, ChallengeMatchInfoActivity.class);
                    intent.putExtra("matchId", (String) ((Map<?, ?>) matches.get(0)).get("_id"));
                    startActivity(intent);
                    finish();
                } else {
                    // The server's message is shown when a body exists; a missing body, as with an
                    // HTTP error status, gets a fixed text instead.
                    Toast.makeText(ScannedNewMatchActivity.this, response.body() != null ? response.body().getMessage() : "Unable to create the match", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                Toast.makeText(ScannedNewMatchActivity.this, "Unable to create the match", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Must run before onCreate sets the click listener, which needs ll_scan_opponent_qr assigned.
     */
    private void initViews() {
        LinearLayout ll_opponent_team = (LinearLayout) findViewById(R.id.ll_opponent_team);
        ll_scan_opponent_qr = (LinearLayout) findViewById(R.id.ll_scan_opponent_qr);
    }

    /**
     * Removes in place every court whose sport list has no entry with the given sport's id. For
     * example, courts X [football] and Y [tennis], filtered for tennis, leave only Y. Removal goes
     * through the iterator so the list can shrink while it is being walked.
     */
    private void filterCourtBySport(SportModel sportModel, List<CourtModel> courtModelList) {
        for (Iterator<CourtModel> courtModelItr = courtModelList.iterator(); courtModelItr.hasNext(); ) {
            CourtModel courtModel = courtModelItr.next();
            boolean found = false;
            for (SportModel sm : courtModel.getSports()) {
                if (sm.get_id().equals(sportModel.get_id())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                courtModelItr.remove();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

}
