package com.telverio.sportelos.gameon.activity.cricket;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SBWicketFallAdapter;
import com.telverio.sportelos.gameon.adapter.ScoreBoardBatInningAdapter;
import com.telverio.sportelos.gameon.adapter.ScoreBoardBowlingAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.InningDetailModel;
import com.telverio.sportelos.gameon.model.match.InningModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full scorecard of a cricket match: for each innings its total, overs, run rate and extras, the
 * batting and bowling figures and the fall of wickets; the result and, while the second innings
 * is on, the runs still required. (Each innings is drawn here with the app's scoreboard adapters:
 * InningFragment needs QuickViewCircleAdapter, which needs the scoring screen SKCricketActivity
 * in the build.) Opened with the match in
 * "challenge1to1Model" (with "matchOverviewModel" or "scorecardNo"), or with "matchId" and
 * "scorecardNo"; the scorecard is loaded from the server, scorecard number 0 meaning the
 * primary one.
 */
public class CricketFullScoreBoardActivity extends AppCompatActivity {

    public TextView tv_result_msg;
    public AppBarLayout appbar_cricket;
    public CollapsingToolbarLayout collapsingToolbar;
    private Challenge1to1Model challenge1to1Model;
    private int scorecardNo;
    private String auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricket_full_scoreboard);
        tv_result_msg = findViewById(R.id.tv_result_msg);
        appbar_cricket = findViewById(R.id.appbar_cricket);
        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        findViewById(R.id.iv_close).setOnClickListener(v -> onBackPressed());
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        scorecardNo = getIntent().getIntExtra("scorecardNo", 0);

        if (getIntent().hasExtra("challenge1to1Model")) {
            challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challenge1to1Model");
            loadScoreBoard();
        } else {
            RestApi.matchApi.getMatchInfoById(getIntent().getStringExtra("matchId")).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                @Override
                public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        challenge1to1Model = response.body().getData();
                        loadScoreBoard();
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                    Log.e("MBL : ", "Failure:" + t.getMessage());
                }
            });
        }
    }

    private void loadScoreBoard() {
        ((TextView) findViewById(R.id.tv_first_team_name)).setText(challenge1to1Model.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_second_team_name)).setText(challenge1to1Model.getSecondTeam().getName());
        String sport = challenge1to1Model.getSportId().getName().toLowerCase();
        Call<ResponseData<ScoreBoardModel>> call = scorecardNo == 0
                ? RestApi.scoreApi.getScoreOnScoreBoard(auth, sport, challenge1to1Model.get_id())
                : RestApi.scoreApi.getScoreOnScoreBoard(auth, sport, challenge1to1Model.get_id(), scorecardNo + "");
        call.enqueue(new Callback<ResponseData<ScoreBoardModel>>() {
            @Override
            public void onResponse(Call<ResponseData<ScoreBoardModel>> call, Response<ResponseData<ScoreBoardModel>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    showScoreBoard(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ResponseData<ScoreBoardModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    private void showScoreBoard(ScoreBoardModel scoreBoardModel) {
        if (scoreBoardModel.getDerMessage() != null) {
            tv_result_msg.setText(scoreBoardModel.getDerMessage());
        }
        LinearLayout ll_innings = findViewById(R.id.ll_innings);
        ll_innings.setOrientation(LinearLayout.VERTICAL);
        ll_innings.removeAllViews();
        for (InningModel inning : scoreBoardModel.getInnings() != null ? scoreBoardModel.getInnings() : new ArrayList<InningModel>()) {
            View section = getLayoutInflater().inflate(R.layout.item_cricket_inning, ll_innings, false);
            TextView tv_inning_summary = section.findViewById(R.id.tv_inning_summary);
            tv_inning_summary.setText(inningSummary(inning.getInningDetail()));
            RecyclerView rv_inning_batting = section.findViewById(R.id.rv_inning_batting);
            show(rv_inning_batting, new ScoreBoardBatInningAdapter(this, inning.getInningBatting(), inning, challenge1to1Model.getSportId()), RecyclerView.VERTICAL);
            RecyclerView rv_inning_bowling = section.findViewById(R.id.rv_inning_bowling);
            show(rv_inning_bowling, new ScoreBoardBowlingAdapter(this, inning.getInningBowling(), inning, challenge1to1Model.getSportId()), RecyclerView.VERTICAL);
            if (inning.getInningDetail().getInningWicketFall() != null) {
                RecyclerView rv_inning_wicket_fall = section.findViewById(R.id.rv_inning_wicket_fall);
                show(rv_inning_wicket_fall, new SBWicketFallAdapter(this, inning.getInningDetail().getInningWicketFall()), RecyclerView.HORIZONTAL);
            }
            ll_innings.addView(section, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setRequiredRunRate(scoreBoardModel);
    }

    private void show(RecyclerView list, RecyclerView.Adapter adapter, int orientation) {
        list.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        list.setAdapter(adapter);
    }

    /** e.g. "Tigers 120/4 (20.0 Ov) RR 6.00, Extras 7 (b 1, lb 2, nb 1, wd 3)". */
    private static String inningSummary(InningDetailModel inning) {
        DecimalFormat overs = new DecimalFormat("0.0");
        DecimalFormat rate = new DecimalFormat("0.00");
        return String.format("%s %d/%d (%s Ov) RR %s, Extras %d (b %d, lb %d, nb %d, wd %d)",
                inning.getBatTeamId() != null ? inning.getBatTeamId().getName() : "",
                inning.getInningScore(), inning.getInningWicket(), overs.format(inning.getInningOver()),
                rate.format(inning.getInningRunRate()), inning.getInningExtra(), inning.getInningExtraBye(),
                inning.getInningExtraLegbye(), inning.getInningExtraNoball(), inning.getInningExtraWide());
    }

    /**
     * While the second innings is being played: the target is the first innings' score plus one,
     * the balls left are the match overs less the overs bowled (an over label 12.3 is 12 overs and
     * 3 balls), and the required rate is the runs needed per six balls left.
     */
    public void setRequiredRunRate(ScoreBoardModel scoreBoardModel) {
        TextView tv_required_run_rate = findViewById(R.id.tv_required_run_rate);
        if (scoreBoardModel.getInnings() == null || scoreBoardModel.getInnings().size() != 2 || challenge1to1Model.getMatchStatusInfo() == null
                || "COMPLETED".equalsIgnoreCase(challenge1to1Model.getMatchStatusInfo().getStatus()) || challenge1to1Model.getAdditionalInfo() == null
                || !(challenge1to1Model.getAdditionalInfo().get("cricket") instanceof Map)) {
            tv_required_run_rate.setText("");
            return;
        }
        Object overs = ((Map<?, ?>) challenge1to1Model.getAdditionalInfo().get("cricket")).get("noOfOvers");
        InningModel first = scoreBoardModel.getInnings().get(0), second = scoreBoardModel.getInnings().get(1);
        int need = first.getInningDetail().getInningScore() + 1 - second.getInningDetail().getInningScore();
        float bowled = second.getInningDetail().getInningOver();
        int ballsBowled = (int) bowled * 6 + Math.round((bowled - (int) bowled) * 10);
        int ballsLeft = (overs == null ? 0 : (int) Float.parseFloat(overs.toString()) * 6) - ballsBowled;
        if (need <= 0 || ballsLeft <= 0) {
            tv_required_run_rate.setText("");
            return;
        }
        tv_required_run_rate.setText(String.format("Need %d runs from %d balls (RRR %s)", need, ballsLeft,
                new DecimalFormat("0.00").format(need * 6f / ballsLeft)));
    }

    /** Fills a ball's detail view (QuickViewCircleAdapter's tooltip): ball label and runs with their extras. */
    public void populateBowlView(View layout, BallByBallModel ball) {
        ((TextView) layout.findViewById(R.id.tv_ball)).setText("" + ball.getActionSequenceId());
        String score = "" + ball.getRun();
        if (ball.isExtra() && ball.getRun_extra() != null) {
            score += "+" + ball.getRun_extra() + (ball.isWide() ? "WD" : ball.isNoBall() ? "NB" : ball.isBye() ? "B" : "LB");
        }
        ((TextView) layout.findViewById(R.id.tv_current_ball_score)).setText(ball.isWicket() ? score + "+W" : score);
    }
}
