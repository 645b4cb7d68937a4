/*
 * Loads the scorecard of a finished or live match from the server and shows the team names, the
 * sets each side won, the result message and a set summary. onCreate takes the match id and sport
 * either from a serialized match or from separate extras. A nonzero card number picks the request
 * overload that names that card. The reply, if it carries data while the activity is still open,
 * goes to showScoreBoard. That method fills the header and hands the same match to a summary
 * fragment in the frame. A failed request is only logged, so the screen stays as the layout drew
 * it.
 */
package com.telverio.sportelos.gameon.activity.badminton;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.BadmintonSummaryFragment;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full scoreboard of a badminton or volleyball match: the sets won by each side and the result,
 * above the summary of every set. Opened with "matchOverviewModel", or with "matchId",
 * "sportName" and "scorecardNo" (a score keeper's own card); either way the scorecard is loaded
 * from the server.
 */
public class BadmintonFullScoreBoardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badminton_full_scoreboard);
        findViewById(R.id.iv_close).setOnClickListener(v -> onBackPressed());

        String matchId, sportName;
        // Stays 0 when the match comes as a model, which selects the call without a card number
        // below.
        int scorecardNo = 0;
        if (getIntent().hasExtra("matchOverviewModel")) {
            MatchOverviewModel match = (MatchOverviewModel) getIntent().getSerializableExtra("matchOverviewModel");
            matchId = match.get_id();
            sportName = match.getSportId().getName();
        } else {
            matchId = getIntent().getStringExtra("matchId");
            sportName = getIntent().getStringExtra("sportName");
            scorecardNo = getIntent().getIntExtra("scorecardNo", 0);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        // For example, scorecardNo 2 goes as the text "2" through the four-argument overload,
        // while 0 uses the three-argument one; the sport name is passed in lower case either way.
        Call<ResponseData<MatchOverviewModel>> call = scorecardNo == 0
                ? RestApi.scoreApi.getBadmintonScoreOnScoreBoard(auth, sportName.toLowerCase(), matchId)
                : RestApi.scoreApi.getBadmintonScoreOnScoreBoard(auth, sportName.toLowerCase(), matchId, scorecardNo + "");
        call.enqueue(new Callback<ResponseData<MatchOverviewModel>>() {
            @Override
            public void onResponse(Call<ResponseData<MatchOverviewModel>> call, Response<ResponseData<MatchOverviewModel>> response) {
                // Nothing is shown when the body or its data is null; the isFinishing check keeps
                // a late reply from filling views or committing a fragment on a closing activity.
                if (response.body() != null && response.body().getData() != null && !isFinishing()) {
                    showScoreBoard(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ResponseData<MatchOverviewModel>> call, Throwable t) {
                // Only logged; no message reaches the user and the scoreboard stays empty.
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void showScoreBoard(MatchOverviewModel match) {
        ((TextView) findViewById(R.id.tv_first_team_name)).setText(match.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_second_team_name)).setText(match.getSecondTeam().getName());
        ((TextView) findViewById(R.id.tv_first_team_sets)).setText(String.valueOf(sets(match.getFirstTeam().getUiNumberOfSetWon())));
        ((TextView) findViewById(R.id.tv_second_team_sets)).setText(String.valueOf(sets(match.getSecondTeam().getUiNumberOfSetWon())));
        // Without a message the text view keeps what the layout gives it.
        if (match.getDerMessage() != null) {
            ((TextView) findViewById(R.id.tv_result_msg)).setText(match.getDerMessage());
        }
        Bundle args = new Bundle();
        args.putSerializable("matchOverviewModel", match);
        BadmintonSummaryFragment summary = new BadmintonSummaryFragment();
        summary.setArguments(args);
        FrameLayout fl_summary = findViewById(R.id.fl_summary);
        // replace swaps out any summary already in the frame; allowing state loss lets the commit
        // run even when the reply arrives after the activity saved its state.
        getSupportFragmentManager().beginTransaction().replace(fl_summary.getId(), summary).commitAllowingStateLoss();
    }

    /**
     * A side with no count from the server shows 0 sets rather than failing on unboxing.
     */
    private static int sets(Integer sets) {
        return sets == null ? 0 : sets;
    }
}
