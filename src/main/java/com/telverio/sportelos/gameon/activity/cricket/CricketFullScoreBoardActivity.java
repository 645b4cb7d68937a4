/*
 * Shows a cricket scorecard with one tab per innings. The match comes either from the intent or,
 * when only matchId is given, from a getMatchInfoById request; both paths then call
 * loadScoreBoard, which needs challenge1to1Model already set. loadScoreBoard fetches the scorecard
 * for scorecardNo. showScoreBoard builds an InningFragment per innings and, as its last step,
 * setRequiredRunRate writes the chase line. populateBowlView is public so the ball tooltip can
 * fill its view.
 */
package com.telverio.sportelos.gameon.activity.cricket;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.tab.InningFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.InningDetailModel;
import com.telverio.sportelos.gameon.model.match.InningModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full scorecard of a cricket match: one InningFragment tab per innings (its total, overs, run
 * rate and extras, the batting and bowling figures and the fall of wickets); the result and, while
 * the second innings is on, the runs still required. Opened with the match in
 * "challenge1to1Model" (with "matchOverviewModel" or "scorecardNo"), or with "matchId" and
 * "scorecardNo"; the scorecard is loaded from the server, scorecard number 0 meaning the
 * primary one.
 */
public class CricketFullScoreBoardActivity extends AppCompatActivity {

    public TextView tv_result_msg;
    public AppBarLayout appbar_cricket;
    public CollapsingToolbarLayout collapsingToolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * On the matchId path this stays null until the match request returns, so loadScoreBoard is
     * only called after it has been set.
     */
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
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        findViewById(R.id.iv_close).setOnClickListener(v -> onBackPressed());
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        // Read before the branch, so both paths request the same scorecard.
        scorecardNo = getIntent().getIntExtra("scorecardNo", 0);

        if (getIntent().hasExtra("challenge1to1Model")) {
            challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challenge1to1Model");
            loadScoreBoard();
        } else {
            // Only matchId is used here; unlike the scorecard request, this call is given no auth
            // value.
            RestApi.matchApi.getMatchInfoById(getIntent().getStringExtra("matchId")).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                @Override
                public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                    // Without data, or on failure, no scorecard is requested and the screen stays
                    // empty.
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
        // The sport name is lower-cased before it is sent.
        String sport = challenge1to1Model.getSportId().getName().toLowerCase();
        // Scorecard 0 uses the three-argument request; any other number is sent as a string in the
        // four-argument form.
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

    /** One InningFragment tab per innings, each with the match, its innings, its position and the scorecard number. */
    private void showScoreBoard(ScoreBoardModel scoreBoardModel) {
        // The result message is only replaced when the server sends one.
        if (scoreBoardModel.getDerMessage() != null) {
            tv_result_msg.setText(scoreBoardModel.getDerMessage());
        }
        // Null innings become an empty list, which gives no tabs and clears the required-run line.
        final List<InningModel> innings = scoreBoardModel.getInnings() != null ? scoreBoardModel.getInnings() : new ArrayList<InningModel>();
        // Fragments are created up front, and the adapter returns these same instances by
        // position.
        final Fragment[] pages = new Fragment[innings.size()];
        for (int i = 0; i < pages.length; i++) {
            Bundle args = new Bundle();
            args.putSerializable("challenge", challenge1to1Model);
            args.putSerializable("inningData", innings.get(i));
            args.putInt("position", i);
            // Each tab gets the whole match, its own innings, its index and the scorecard number.
            args.putInt("scorecardNo", scorecardNo);
            pages[i] = new InningFragment();
            pages[i].setArguments(args);
        }
        // Keeps every innings page alive (2 innings give a limit of 2), never going below 1 when
        // there are no innings.
        viewPager.setOffscreenPageLimit(Math.max(1, pages.length));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                InningDetailModel detail = innings.get(position).getInningDetail();
                // A tab shows the batting team's name, or "Innings n" counted from 1, so position
                // 1 without a batting team reads "Innings 2".
                return detail != null && detail.getBatTeamId() != null ? detail.getBatTeamId().getName() : "Innings " + (position + 1);
            }
        });
        // Runs after the adapter is set, so the tabs are taken from its page titles.
        tabLayout.setupWithViewPager(viewPager);
        setRequiredRunRate(scoreBoardModel);
    }

    /**
     * While the second innings is being played: the target is the first innings' score plus one,
     * the balls left are the match overs less the overs bowled (an over label 12.3 is 12 overs and
     * 3 balls), and the required rate is the runs needed per six balls left.
     */
    public void setRequiredRunRate(ScoreBoardModel scoreBoardModel) {
        TextView tv_required_run_rate = findViewById(R.id.tv_required_run_rate);
        // The line is only written when there are exactly two innings, the match has a status
        // other than COMPLETED, and the additional info holds a "cricket" map; otherwise it is
        // cleared.
        if (scoreBoardModel.getInnings() == null || scoreBoardModel.getInnings().size() != 2 || challenge1to1Model.getMatchStatusInfo() == null
                || "COMPLETED".equalsIgnoreCase(challenge1to1Model.getMatchStatusInfo().getStatus()) || challenge1to1Model.getAdditionalInfo() == null
                || !(challenge1to1Model.getAdditionalInfo().get("cricket") instanceof Map)) {
            tv_required_run_rate.setText("");
            return;
        }
        // noOfOvers is read through toString and parsed as a float, then truncated, so both 20 and
        // "20" mean 120 balls; a missing value counts as 0 balls, which clears the line below.
        Object overs = ((Map<?, ?>) challenge1to1Model.getAdditionalInfo().get("cricket")).get("noOfOvers");
        InningModel first = scoreBoardModel.getInnings().get(0), second = scoreBoardModel.getInnings().get(1);
        // Runs needed are first score + 1 − second score; for example, 150 and 120 give 31.
        int need = first.getInningDetail().getInningScore() + 1 - second.getInningDetail().getInningScore();
        float bowled = second.getInningDetail().getInningOver();
        // For 12.3 this is 12 × 6 + 3 = 75 balls; rounding absorbs float error, since 12.3f − 12
        // is a hair above 0.3.
        int ballsBowled = (int) bowled * 6 + Math.round((bowled - (int) bowled) * 10);
        int ballsLeft = (overs == null ? 0 : (int) Float.parseFloat(overs.toString()) * 6) - ballsBowled;
        // The line is cleared once the target is reached or no balls remain.
        if (need <= 0 || ballsLeft <= 0) {
            tv_required_run_rate.setText("");
            return;
        }
        // For example, 31 runs from 120 − 75 = 45 balls gives a rate of 31 × 6 / 45 = 4.13.
        tv_required_run_rate.setText(String.format("Need %d runs from %d balls (RRR %s)", need, ballsLeft,
                new DecimalFormat("0.00").format(need * 6f / ballsLeft)));
    }

    /** Fills a ball's detail view (QuickViewCircleAdapter's tooltip): ball label and runs with their extras. */
    public void populateBowlView(View layout, BallByBallModel ball) {
        ((TextView) layout.findViewById(R.id.tv_ball)).setText("" + ball.getActionSequenceId());
        // The extra kind is checked in the order wide, no-ball, bye and otherwise LB; for example,
        // 0 runs with a wide extra of 1 shows "0+1WD", and a wicket adds "+W".
        String score = "" + ball.getRun();
        if (ball.isExtra() && ball.getRun_extra() != null) {
            score += "+" + ball.getRun_extra() + (ball.isWide() ? "WD" : ball.isNoBall() ? "NB" : ball.isBye() ? "B" : "LB");
        }
        ((TextView) layout.findViewById(R.id.tv_current_ball_score)).setText(ball.isWicket() ? score + "+W" : score);
    }
}
