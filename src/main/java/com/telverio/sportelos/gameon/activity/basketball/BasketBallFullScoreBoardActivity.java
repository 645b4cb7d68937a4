/*
 * Loads one basketball scorecard from the server and lays it out. onCreate works out the match id,
 * the sport name and the scorecard number from the intent, then sends one request. When data comes
 * back, showScoreBoard fills the names and totals, folds the POINTS events into one row per
 * period, and hands each team's playing list to showPlayers for per-player counts. The three
 * RecyclerView fields are bound before the request is sent, so the asynchronous callback only has
 * to give them layout managers and adapters. An empty response or a failure leaves the layout as
 * inflated; a failure is only logged.
 */
package com.telverio.sportelos.gameon.activity.basketball;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.BBTeamPlayerAdapter;
import com.telverio.sportelos.gameon.adapter.BasketPeriodViewAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full scoreboard of a basketball match: both teams' points, the points of each period and each
 * player's points and fouls. Opened with "matchOverviewModel", or with "matchId", "sportName" and
 * "scorecardNo" (a score keeper's own card); either way the scorecard is loaded from the server.
 */
public class BasketBallFullScoreBoardActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate, then filled by showScoreBoard and showPlayers after the response
     * arrives.
     */
    private RecyclerView rv_periods;
    private RecyclerView rv_first_team_ps;
    private RecyclerView rv_second_team_ps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basketball_full_scoreboard);
        rv_periods = findViewById(R.id.rv_periods);
        rv_first_team_ps = findViewById(R.id.rv_first_team_ps);
        rv_second_team_ps = findViewById(R.id.rv_second_team_ps);
        findViewById(R.id.iv_close).setOnClickListener(v -> onBackPressed());

        String matchId, sportName;
        // Stays 0 on the matchOverviewModel path, so that path always asks for the default
        // scorecard; 0 is also the value when the extra is absent.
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
        // The auth value is the token saved under USER_AUTH with the "BEARER " prefix.
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        // Scorecard 0 uses the three-argument request; any other number goes as a string in the
        // four-argument form, e.g. 2 is sent as "2".
        Call<ResponseData<MatchOverviewModel>> call = scorecardNo == 0
                ? RestApi.scoreApi.getBadmintonScoreOnScoreBoard(auth, sportName.toLowerCase(), matchId)
                : RestApi.scoreApi.getBadmintonScoreOnScoreBoard(auth, sportName.toLowerCase(), matchId, scorecardNo + "");
        call.enqueue(new Callback<ResponseData<MatchOverviewModel>>() {
            @Override
            public void onResponse(Call<ResponseData<MatchOverviewModel>> call, Response<ResponseData<MatchOverviewModel>> response) {
                // A body without data is ignored, so nothing on screen changes.
                if (response.body() != null && response.body().getData() != null) {
                    showScoreBoard(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ResponseData<MatchOverviewModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void showScoreBoard(MatchOverviewModel match) {
        ((TextView) findViewById(R.id.tv_first_team_name)).setText(match.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_second_team_name)).setText(match.getSecondTeam().getName());
        // Team totals come from the running totals on the last event; with no last event or a null
        // total the score reads 0.
        BasketballEventModel last = match.getBasketLastEvent();
        ((TextView) findViewById(R.id.tv_first_team_point)).setText(String.valueOf(last == null || last.getFirstTeamTotalPoint() == null ? 0 : last.getFirstTeamTotalPoint()));
        ((TextView) findViewById(R.id.tv_second_team_point)).setText(String.valueOf(last == null || last.getSecondTeamTotalPoint() == null ? 0 : last.getSecondTeamTotalPoint()));
        // The result message is only overwritten when the server sends one.
        if (match.getDerMessage() != null) {
            ((TextView) findViewById(R.id.tv_result_msg)).setText(match.getDerMessage());
        }
        // A null event list is treated as empty: the period table has no rows and every player
        // gets 0 points and 0 fouls.
        List<BasketballEventModel> events = match.getBasketEventList() != null ? match.getBasketEventList() : new ArrayList<>();

        // One row per period with each team's points scored in it.
        Map<String, BasketballEventModel> periods = new LinkedHashMap<>();
        for (BasketballEventModel event : events) {
            // Only POINTS events that carry a period count toward the table; fouls and other
            // actions are skipped here.
            if (event.getPeriod() == null || !"POINTS".equalsIgnoreCase(event.getActionName())) {
                continue;
            }
            // The LinkedHashMap keeps periods in the order they first appear in the event list,
            // and that order becomes the row order.
            BasketballEventModel period = periods.get(event.getPeriod());
            if (period == null) {
                // A fresh model serves as the row holder and starts both teams at 0, so the
                // additions below start from 0 rather than null.
                period = new BasketballEventModel();
                period.setPeriod(event.getPeriod());
                period.setFirstTeamTotalPoint(0);
                period.setSecondTeamTotalPoint(0);
                periods.put(event.getPeriod(), period);
            }
            // A POINTS event whose team _id matches the first team's goes to the first column;
            // every other POINTS event goes to the second. For example, events (Q1, first, 2),
            // (Q1, second, 3) and (Q2, first, 1) give rows Q1 2–3 and Q2 1–0.
            if (isTeam(event.getByTeam(), match.getFirstTeam())) {
                period.setFirstTeamTotalPoint(period.getFirstTeamTotalPoint() + points(event));
            } else {
                period.setSecondTeamTotalPoint(period.getSecondTeamTotalPoint() + points(event));
            }
        }
        rv_periods.setLayoutManager(new LinearLayoutManager(this));
        rv_periods.setAdapter(new BasketPeriodViewAdapter(this, new ArrayList<>(periods.values())));

        showPlayers(rv_first_team_ps, match.getFirstTeamInfo(), match.getFirstTeam(), events, match);
        showPlayers(rv_second_team_ps, match.getSecondTeamInfo(), match.getSecondTeam(), events, match);
    }

    /** Each player's points (intVal1) and fouls (intVal2) from the events they made. */
    private void showPlayers(RecyclerView recyclerView, PlayingTeamModel teamInfo, TeamsModel team, List<BasketballEventModel> events, MatchOverviewModel match) {
        if (teamInfo == null || teamInfo.getPlayingList() == null) {
            return;
        }
        // The playing list is converted through JSON into InvitedMemberModel objects; the counts
        // set below land on these objects, and they are what the adapter receives.
        ArrayList<InvitedMemberModel> players = (ArrayList<InvitedMemberModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(teamInfo.getPlayingList()), InvitedMemberModel.class);
        for (InvitedMemberModel player : players) {
            int points = 0, fouls = 0;
            for (BasketballEventModel event : events) {
                // An event belongs to a player when the _id of the event's byUserId equals the _id
                // of the player's userid; an event with either one missing is skipped.
                if (event.getByUserId() == null || player.getUserid() == null || !event.getByUserId().get_id().equals(player.getUserid().get_id())) {
                    continue;
                }
                // Each FOUL event counts one foul whatever its points value; each POINTS event
                // adds its points value.
                if ("FOUL".equalsIgnoreCase(event.getActionName())) {
                    fouls++;
                } else if ("POINTS".equalsIgnoreCase(event.getActionName())) {
                    points += points(event);
                }
            }
            player.setIntVal1(points);
            player.setIntVal2(fouls);
        }
        // Players are laid out three to a row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new BBTeamPlayerAdapter(this, players, team, match));
    }

    private static boolean isTeam(TeamsModel eventTeam, TeamsModel team) {
        // Two teams are the same when their _id values are equal; a null team on either side means
        // no match.
        return eventTeam != null && team != null && team.get_id().equals(eventTeam.get_id());
    }

    private static int points(BasketballEventModel event) {
        // A POINTS event without a points value adds 0.
        return event.getPoints() == null ? 0 : event.getPoints();
    }
}
