package com.telverio.sportelos.gameon.activity.cricket;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.adapter.QuickViewCircleAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.jobs.ServerPushJob;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.InningWicketFallModel;
import com.telverio.sportelos.gameon.model.match.RunModel;
import com.telverio.sportelos.gameon.model.match.ScoreKeeperModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.birbit.android.jobqueue.JobManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SKCricketActivity extends AfxBaseActivity {

    public TextView tv_batsmen;
    public TextView tv_baller;
    public TextView tv_batsman_ns;
    public ImageView iv_bowler_img;
    public ImageView iv_striker_img;
    public ImageView iv_non_striker_img;
    int overNumber = 1;
    int ballNumber = 1;
    float currentBall = 0f;
    float extraStuff = 0f;
    JobManager jobManager;
    private ScoreKeeperModel scoreKeeperModel;
    private Challenge1to1Model challenge1to1Model;
    private ProgressDialog progDia;
    private String auth;
    private String matchId;
    private String userId;
    private int currentInning = 1;
    private PlayingTeamModel battingTeamInfo;
    private PlayingTeamModel bowlingTeamInfo;
    private TextView tv_total_over;
    private TextView tv_total_score;
    LinearLayout ll_previous_ball;


    private TextView tv_prev_ball;
    private TextView tv_batting_team_name;
    private TextView tv_target_score;
    private TextView tv_targeted_team;
    private RelativeLayout rl_target_score;

    private QuickViewCircleAdapter quickViewCircleAdapter;

    private int totalScore = 0;
    private int totalWicket = 0;

    private BallByBallModel currentBallModel;
    private float noOfMatchInnings = 0f;

    private void switchInning(){

        // A new innings starts only while innings remain. When the last innings is over, the match
        // is finished instead.
        if(noOfMatchInnings> currentInning){
            currentInning += 1;
            // The teams are swapped through a JSON round trip, so the fields hold new objects
            // rather than the ones in challenge1to1Model. tempInfo keeps the old batting side
            // until the swap finishes.
            PlayingTeamModel tempInfo = JsonUtil.jsonToObject(JsonUtil.objectToJson(battingTeamInfo), PlayingTeamModel.class);
            battingTeamInfo = JsonUtil.jsonToObject(JsonUtil.objectToJson(bowlingTeamInfo), PlayingTeamModel.class);
            bowlingTeamInfo = tempInfo;
            quickViewCircleAdapter.runs.clear();
            quickViewCircleAdapter.notifyDataSetChanged();

            HashMap<String, Object> request = new HashMap<>();
            request.put("innings", currentInning);
            request.put("matchId", challenge1to1Model.get_id());
            request.put("runkeeperId", userId);
            request.put("sportId", challenge1to1Model.getSportId());
            request.put("bowlTeamId", bowlingTeamInfo.getTeamId().get_id());
            request.put("batTeamId", battingTeamInfo.getTeamId().get_id());
            Log.d("Request Data:", JsonUtil.objectToJson(request));

            jobManager.addJobInBackground(new ServerPushJob("inningInit", auth, challenge1to1Model.get_id(),request));
            // The overs are read from the view before it is reset to "0.0" further down, so the
            // dialog shows the overs of the innings just ended.
            float totalOver = Float.parseFloat(tv_total_over.getText().toString());

            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
            } else {
                builder = new AlertDialog.Builder(SKCricketActivity.this);
            }

            builder.setTitle("Innings Completed");

            builder.setCancelable(false);
            // After the swap, bowlingTeamInfo is the side that has just batted. That side is all
            // out once the wickets reach its playing list size minus one.
            if(totalWicket >= (bowlingTeamInfo.getPlayingList().size() - 1)){
                builder.setMessage(getResources().getString(R.string.innings_complete_allout, bowlingTeamInfo.getTeamId().getName(), ""+totalScore, ""+totalWicket , ""+totalOver));
                Toast.makeText(this, bowlingTeamInfo.getTeamId().getName()+" all out", Toast.LENGTH_SHORT).show();
            }else {
                builder.setMessage(getResources().getString(R.string.innings_complete, bowlingTeamInfo.getTeamId().getName(), "" + totalScore, "" + totalWicket, "" + totalOver));
            }

            builder.setPositiveButton("START SCORING", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton("SCORECARD", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SKCricketActivity.this, CricketFullScoreBoardActivity.class);
                    intent.putExtra("challenge1to1Model", challenge1to1Model);
                    if(scoreKeeperModel != null && scoreKeeperModel.getCurrentStatus() != null){
                        intent.putExtra("scorecardNo", scoreKeeperModel.getCurrentStatus().getScoreBoard());
                    }
                    startActivity(intent);
                }
            });


            // The ball being recorded from now on belongs to the new innings number.
            currentBallModel.setInnings(currentInning);

            rl_target_score.setVisibility(View.VISIBLE);
            String teamName = bowlingTeamInfo.getTeamId().getName();
            // Only the first two letters of each team name are shown, so a name shorter than two
            // characters throws here.
            tv_targeted_team.setText(teamName.substring(0,2).toUpperCase());
            String battingTeam = battingTeamInfo.getTeamId().getName();
            tv_batting_team_name.setText(battingTeam.substring(0,2).toUpperCase());
            // The target is the finished innings total plus one. It must be set before totalScore
            // is cleared below.
            tv_target_score.setText(""+(totalScore + 1));

            // Reset setting.
            overNumber = 1;
            totalScore = 0;
            totalWicket = 0;
            extraStuff = 0f;
            currentBall = 0f;
            ballNumber = 1;
            tv_batsmen.setText("");
            tv_batsmen.setTag(null);
            iv_striker_img.setImageResource(android.R.color.transparent);
            tv_batsman_ns.setText("");
            tv_batsman_ns.setTag(null);
            iv_non_striker_img.setImageResource(android.R.color.transparent);
            tv_baller.setText("");
            tv_baller.setTag(null);
            iv_bowler_img.setImageResource(android.R.color.transparent);
            tv_total_over.setText("0.0");
            tv_total_over.setTag(null);
            tv_total_score.setText("0/"+totalWicket);
            // The previous-ball control is disabled because the new innings has no ball to go back
            // to.
            tv_prev_ball.setText("0.0");
            ll_previous_ball.setEnabled(false);
            tv_prev_ball.setTag(null);
            // The dialog is shown last, after the views are reset, and it cannot be cancelled, so
            // the scorer must pick one of its buttons.
            builder.show();
        }else {
            matchFinished();
        }

    }

    private void overCompleteSwitchBowler(){
        tv_baller.setText("");
        tv_baller.setTag(null);
        iv_bowler_img.setImageResource(android.R.color.transparent);

        // Strike is swapped at the end of the over only when both batsmen are set. The tags hold
        // the MemberModel behind each name.
        if(tv_batsmen.getTag() != null && tv_batsman_ns.getTag() != null) {
            // Rotate
            MemberModel temp = (MemberModel) tv_batsmen.getTag();
            MemberModel temp_ns = (MemberModel) tv_batsman_ns.getTag();
            tv_batsmen.setText(temp_ns.getFullname());
            try {
                Utils.picassoWrapper(SKCricketActivity.this,  "http://api.scores.example/pub/download/" + temp_ns.getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_striker_img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            tv_batsmen.setTag(temp_ns);
            tv_batsman_ns.setText(temp.getFullname());
            try {
                Utils.picassoWrapper(SKCricketActivity.this,  "http://api.scores.example/pub/download/" + temp.getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_non_striker_img);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_batsman_ns.setTag(temp);

            Toast.makeText(SKCricketActivity.this, "striker change", Toast.LENGTH_SHORT).show();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Over Complete");
        // overNumber has already moved on to the next over, so the completed over is overNumber -
        // 1.
        builder.setMessage(getResources().getString(R.string.over_complete, battingTeamInfo.getTeamId().getName(), ""+totalScore, ""+totalWicket , ""+(overNumber-1)));
        // The bowler was cleared above, so the scorer has to choose a new bowler before the next
        // over.
        builder.setPositiveButton("CHOOSE BOWLER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBowlerClick();
            }
        });

        builder.setNegativeButton("SCORECARD", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SKCricketActivity.this, CricketFullScoreBoardActivity.class);
                intent.putExtra("challenge1to1Model", challenge1to1Model);
                if(scoreKeeperModel != null && scoreKeeperModel.getCurrentStatus() != null){
                    intent.putExtra("scorecardNo", scoreKeeperModel.getCurrentStatus().getScoreBoard());
                }
                startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void getRunBallByBall() {
        // The totals are reset here because the response adds the innings score and wickets with
        // +=. Calling this again would otherwise double them.
        totalScore = 0;
        totalWicket = 0;
        matchId = challenge1to1Model.get_id();
        Call<ResponseData<Object>> response = RestApi.scoreApi.getScoreBallByBall(auth,matchId,userId);
        response.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL", response.message());
                String runs = JsonUtil.objectToJson(response.body().getData());
                Log.d("MBL", runs);
                initBallByBallView(runs);
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:"+t.getMessage());
            }
        });
    }

    private void initBallByBallView(final String result) {
        quickViewCircleAdapter.runs.clear();
        // Rebuilds the scoring screen from the server state. The ball list is cleared first so the
        // balls are not shown twice.
        scoreKeeperModel = JsonUtil.jsonToObject(result, ScoreKeeperModel.class);
        if (scoreKeeperModel != null) {
            if(scoreKeeperModel.getCurrentStatus() != null) {

                float overCompleted = scoreKeeperModel.getCurrentStatus().getActionSequenceId();
                // Rounds the action sequence id to one decimal: 3.42 becomes 34.2, rounds to 34,
                // and divides back to 3.4. The digits past the first decimal are kept apart in
                // extraStuff below.
                currentBall = (float) Math.round(scoreKeeperModel.getCurrentStatus().getActionSequenceId() * 10) / 10;

                // A remainder past the first decimal, such as the 0.02 left over from 3.42, marks
                // deliveries recorded as extras. The ball number then stays on the same legal
                // ball, 4 for 3.42, instead of moving to the next one.
                if (overCompleted - currentBall > 0) {
                    ballNumber = Math.round((currentBall - (int) (currentBall)) * 10);
                    extraStuff = overCompleted - currentBall;
                } else {
                    // With no remainder the next ball is one past the recorded ball, so 3.4 gives
                    // ball 5. Once the fraction reaches .6 the count is held at 6.
                    if (currentBall%1 < 0.6) {
                        ballNumber = Math.round((currentBall - (int) (currentBall)) * 10) + 1;
                    } else {
                        ballNumber = 6;
                    }
                }

                // Works out which challenge team is batting by comparing its id with the first
                // team's id. Any other id is treated as the second team.
                if(scoreKeeperModel.getCurrentStatus().getBatTeamId() != null){
                    if(scoreKeeperModel.getCurrentStatus().getBatTeamId().get_id().equals(challenge1to1Model.getFirstTeamInfo().getTeamId().get_id())){
                        battingTeamInfo = challenge1to1Model.getFirstTeamInfo();
                        bowlingTeamInfo = challenge1to1Model.getSecondTeamInfo();
                    }else {
                        bowlingTeamInfo = challenge1to1Model.getFirstTeamInfo();
                        battingTeamInfo = challenge1to1Model.getSecondTeamInfo();
                    }
                }

                // The over in progress is the whole part plus one, so 3.4 gives over 4.
                overNumber = (int) currentBall + 1;
                List<BallByBallModel> ballList = new ArrayList<>();

                currentInning = scoreKeeperModel.getCurrentStatus().getInnings();

                // The first innings shows its own score. Later innings also show the target, which
                // is the first innings score plus one.
                if(currentInning == 1){
                    tv_total_score.setText(scoreKeeperModel.getInning1Score()+"/"+scoreKeeperModel.getInning1Wicket());
                    tv_total_over.setText(""+currentBall);
                    totalScore += scoreKeeperModel.getInning1Score();
                    totalWicket += scoreKeeperModel.getInning1Wicket();
                    String teamName = scoreKeeperModel.getCurrentStatus().getBatTeamId().getName();
                    tv_batting_team_name.setText(teamName.substring(0,2).toUpperCase());
                    ballList = scoreKeeperModel.getInning1BallList();
                }else if(currentInning > 1) {
                    rl_target_score.setVisibility(View.VISIBLE);
                    tv_target_score.setText(""+(scoreKeeperModel.getInning1Score() + 1));
                    String teamName = scoreKeeperModel.getCurrentStatus().getBowlTeamId().getName();
                    tv_targeted_team.setText(teamName.substring(0,2).toUpperCase());
                    tv_total_over.setText("" + currentBall);
                    totalScore += scoreKeeperModel.getInning2Score();
                    totalWicket += scoreKeeperModel.getInning2Wicket();
                    tv_total_score.setText(scoreKeeperModel.getInning2Score()+"/"+scoreKeeperModel.getInning2Wicket());
                    String battingTeam = scoreKeeperModel.getCurrentStatus().getBatTeamId().getName();
                    tv_batting_team_name.setText(battingTeam.substring(0,2).toUpperCase());
                    ballList = scoreKeeperModel.getInning2BallList();
                }

                // After the loop this holds the last ball of the innings. It is null when the list
                // is empty or the last entry was an extra of no listed kind.
                RunModel runModel = null;

                    for (BallByBallModel ballByBallModel : ballList) {
                        String run = ballByBallModel.getRun() + "";
                        String wicketType = null;
                        if(ballByBallModel.isWicket()){
                            wicketType = ballByBallModel.getWicketType();
                            if(wicketType != null){
                                // Attach the dismissed player of the matching wicket fall to this ball.
                                for(InningWicketFallModel wicketFallModel : scoreKeeperModel.getInningWicketFall()){
                                    if(ballByBallModel.getActionSequenceId() == wicketFallModel.getInningOverAtWicketMoment()){
                                        ballByBallModel.setWicketUserId(wicketFallModel.getWicketUserId().get_id());
                                        break;
                                    }
                                }
                            }
                        }

                        // For extras the shown run value combines getRun_extra() and getRun(),
                        // tagged NB, B, LB or WD.
                        if(ballByBallModel.isExtra()){
                            if(ballByBallModel.isNoBall()){
                                run = ballByBallModel.getRun_extra()+ballByBallModel.getRun()+"";
                                runModel = new RunModel(ballByBallModel.getActionSequenceId()+"",run,ballByBallModel.getActionSequenceId()+"","NB", wicketType, ballByBallModel);
                            }else if(ballByBallModel.isBye()){
                                run = ballByBallModel.getRun_extra()+ballByBallModel.getRun()+"";
                                runModel = new RunModel(ballByBallModel.getActionSequenceId()+"",run,ballByBallModel.getActionSequenceId()+"","B", wicketType, ballByBallModel);
                            }else if(ballByBallModel.isLegBye()){
                                run = ballByBallModel.getRun_extra()+ballByBallModel.getRun()+"";
                                runModel = new RunModel(ballByBallModel.getActionSequenceId()+"",run,ballByBallModel.getActionSequenceId()+"","LB", wicketType, ballByBallModel);
                            }else if(ballByBallModel.isWide()){
                                run = ballByBallModel.getRun_extra()+ballByBallModel.getRun()+"";
                                runModel = new RunModel(ballByBallModel.getActionSequenceId()+"",run,ballByBallModel.getActionSequenceId()+"","WD", wicketType, ballByBallModel);
                            }else {
                                runModel = null;
                            }
                        }else {
                            runModel = new RunModel(ballByBallModel.getActionSequenceId()+"",run,ballByBallModel.getActionSequenceId()+"", null, wicketType, ballByBallModel);
                        }
                        showScoreByBall(runModel);
                    }

                // The current players come from the last ball when there is one. Otherwise they
                // come from the striker, non-striker and bowler stored in the current status.
                if(runModel != null) {
                    setCurrentBatsmanAndBowlerByBall(runModel);
                }else if(scoreKeeperModel.getCurrentStatus().getNonStrikerUserId() != null && scoreKeeperModel.getCurrentStatus().getStrikerUserId() != null){
                    setBatsmenAndBowlerView(scoreKeeperModel.getCurrentStatus().getStrikerUserId(), scoreKeeperModel.getCurrentStatus().getNonStrikerUserId(), scoreKeeperModel.getCurrentStatus().getBowlerUserId());
                }

                // Right after an innings starts there is no previous ball, so the previous-ball
                // control stays disabled at 0.0.
                if(scoreKeeperModel.getCurrentStatus().isInningInit()){
                    tv_prev_ball.setText("0.0");
                    ll_previous_ball.setEnabled(false);
                }else {
                    ll_previous_ball.setEnabled(true);
                    tv_prev_ball.setText((Math.round(scoreKeeperModel.getCurrentStatus().getActionSequenceId()*10.0) / 10.0)+"");
                    tv_prev_ball.setTag(runModel);
                }

            }

            // Marks each dismissed batsman in the playing list with the wicket type, or "OUT" when
            // none is recorded. The first id match, ignoring case, wins.
            for(InningWicketFallModel wicketFall : scoreKeeperModel.getInningWicketFall()){
                for(InvitedMemberModel invitedMemberModel : battingTeamInfo.getPlayingList()){
                    if(wicketFall.getWicketUserId().get_id().equalsIgnoreCase(invitedMemberModel.getUserid().get_id())) {
                        invitedMemberModel.setUiDataHolder(wicketFall.getWicketType()!=null?wicketFall.getWicketType():"OUT");
                        break;
                    }
                }
            }

            onNewBallInit();

            // In a live match where the batting side has lost all but one player, the scorer is
            // asked to add members.
            if(challenge1to1Model.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE")) {
                if (totalWicket >= (battingTeamInfo.getPlayingList().size() - 1)) {
                    addMemberDialog();
                }
            }
            // The progress dialog is dismissed only when the response parsed into a model.
            progDia.dismiss();
        }

    }

    private void setCurrentBatsmanAndBowlerByBall(RunModel runModel) {

        // With no ball data there is nothing to restore, so the current views are left as they
        // are.
        if(runModel == null || runModel.getDataObj() == null){
            return ;
        }

        MemberModel currentStriker = null;
        MemberModel currentNonStriker = null;
        MemberModel currentBowler = null;
        // Both batsmen are looked up in the batting side and the bowler in the bowling side, by
        // the user ids stored on the ball.
        for(InvitedMemberModel memberModel : battingTeamInfo.getPlayingList()) {
            if(memberModel.getUserid().get_id().equals(((BallByBallModel)runModel.getDataObj()).getStrikerUserId())){
                currentStriker = memberModel.getUserid();
            }
            if(memberModel.getUserid().get_id().equals(((BallByBallModel)runModel.getDataObj()).getNonStrikerUserId())){
                currentNonStriker = memberModel.getUserid();
            }
        }

        for(InvitedMemberModel memberModel : bowlingTeamInfo.getPlayingList()) {
            if (memberModel.getUserid().get_id().equals(((BallByBallModel) runModel.getDataObj()).getBowlerUserId())) {
                currentBowler = memberModel.getUserid();
                break;
            }
        }

        // If the last ball took a wicket, the dismissed batsman is cleared from the striker or
        // non-striker slot, striker checked first, so a new batsman must be chosen.
        if(((BallByBallModel)runModel.getDataObj()).getWicketUserId() != null) {
            if (currentStriker != null && currentStriker.get_id().equals(((BallByBallModel) runModel.getDataObj()).getWicketUserId())) {
                currentStriker = null;
            } else if(currentNonStriker != null && currentNonStriker.get_id().equals(((BallByBallModel) runModel.getDataObj()).getWicketUserId())){
                currentNonStriker = null;
            }
        }
        // The runs off the last ball decide the strike rotation applied after the views are set.
        int run_even_0 = (((BallByBallModel)runModel.getDataObj()) != null ? ((BallByBallModel)runModel.getDataObj()).getRun() : 0);

        setBatsmenAndBowlerView(currentStriker, currentNonStriker, currentBowler);
        strikeRotate(run_even_0);
    }
}
