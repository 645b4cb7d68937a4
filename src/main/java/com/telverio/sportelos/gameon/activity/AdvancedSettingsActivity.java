/*
 * Edits four tournament options and hands them back to the caller as a result map. onCreate sets
 * the defaults: the availability check is on and the team limit is 0. It then overwrites them from
 * a passed TournamentModel and hides the auto-accept row unless "openTournament" is true. Done
 * packs the current switch and number values under fixed keys, sets RESULT_OK and finishes. The
 * caller reads those keys, so they must stay in step with the tournament's own field names.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.custom.NumberButton;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;

import java.util.HashMap;

/**
 * The tournament's less common settings: checking the ground's availability, a team limit (0 for
 * none), asking admins to verify players, and for an open tournament, accepting enrolments without
 * an admin. Starts from "tournamentModel" when given; Done returns the settings in "hashMap"
 * (keys as the tournament stores them) with RESULT_OK.
 */
public class AdvancedSettingsActivity extends AppCompatActivity {

    private SwitchCompat sw_check_availability, sw_auto_accept, sw_player_verification;
    private NumberButton nb_team_limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_settings);
        setTitle("Advanced Settings");
        sw_check_availability = findViewById(R.id.sw_check_availability);
        sw_auto_accept = findViewById(R.id.sw_auto_accept);
        sw_player_verification = findViewById(R.id.sw_player_verification);
        nb_team_limit = findViewById(R.id.nb_team_limit);
        LinearLayout ll_auto_accept = findViewById(R.id.ll_auto_accept);

        // Defaults for a new tournament; they survive only when no tournamentModel extra is
        // passed.
        sw_check_availability.setChecked(true);
        nb_team_limit.setCurrentNumber(0);
        TournamentModel tournamentModel = (TournamentModel) getIntent().getSerializableExtra("tournamentModel");
        if (tournamentModel != null) {
            sw_check_availability.setChecked(tournamentModel.isCheckAvailability());
            sw_auto_accept.setChecked(tournamentModel.isAutoAcceptEnrollment());
            // getPlayerVerificationRequired is a Boolean that may be null; Boolean.TRUE.equals
            // treats null and false alike as unchecked without unboxing.
            sw_player_verification.setChecked(Boolean.TRUE.equals(tournamentModel.getPlayerVerificationRequired()));
            nb_team_limit.setCurrentNumber(tournamentModel.getTeamSize());
        }
        // The same extra is read again at Done, so the row's visibility and whether
        // autoAcceptEnrollment is sent always agree.
        ll_auto_accept.setVisibility(getIntent().getBooleanExtra("openTournament", false) ? View.VISIBLE : View.GONE);

        Button btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("checkAvailability", sw_check_availability.isChecked());
                hashMap.put("teamSize", nb_team_limit.getNumber());
                // TournamentTeamsAdapter asks for verification whenever the value is present.
                hashMap.put("playerVerificationRequired", sw_player_verification.isChecked() ? Boolean.TRUE : null);
                // For a tournament that is not open the key is absent from the map, so the hidden
                // switch's state is never reported.
                if (getIntent().getBooleanExtra("openTournament", false)) {
                    hashMap.put("autoAcceptEnrollment", sw_auto_accept.isChecked());
                }
                Intent intent = new Intent();
                intent.putExtra("hashMap", hashMap);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
