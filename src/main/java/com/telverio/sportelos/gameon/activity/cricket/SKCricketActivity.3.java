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
import com.telverio.sportelos.gameon.activity.parent.MatchSetupActivity;
import com.telverio.sportelos.gameon.adapter.QuickViewCircleAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.RunModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SKCricketActivity extends AfxBaseActivity {
    int overNumber=1;
    int ballNumber=1;
    float currentBall=0;
    float extraStuff=0;
    private TextView tv_total_match_over;
    private int currentInning=1;
    private int totalScore=0;
    private TextView tv_target_score;
    private String run = null;
    private TextView tv_total_score;
    private Challenge1to1Model challenge1to1Model;
    private TextView tv_batting_team_name;
    private int totalWicket=0;
    private QuickViewCircleAdapter quickViewCircleAdapter;
    private PlayingTeamModel battingTeamInfo;
    private PlayingTeamModel bowlingTeamInfo;
    private float noOfOversMatch=0;
    private float noOfMatchInnings=0;
    private ProgressDialog progDia;
    private Map<String,InvitedMemberModel> allPlayers=new HashMap<>();

    public TextView tv_batsmen,tv_baller,tv_batsman_ns;
    public ImageView iv_striker_img,iv_non_striker_img;
    private TextView tv_total_over,tv_prev_ball;
    private BallByBallModel currentBallModel;
   LinearLayout ll_previous_ball;
    RelativeLayout rl_next_ball,rl_clear_score;
    /**
     * The match is loaded from the server using the id in the passed challenge. The passed copy is
     * then replaced by the server's copy.
     */
    private void initData() {
        Intent i = getIntent();
        if (i.hasExtra("challengeModel")) {
            challenge1to1Model = (Challenge1to1Model) i.getSerializableExtra("challengeModel");
        }

        RestApi.matchApi.getMatchInfoById(challenge1to1Model.get_id()).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                Log.d("MBL", response.message());
                challenge1to1Model = response.body().getData();
                TeamsModel teamsModel = (challenge1to1Model.getTossInfo().getTeam());
                // Works out batting and bowling sides from the toss winner and their decision. A
                // decision other than "bat" or "bowl" leaves both null.
                if (challenge1to1Model.getFirstTeam().get_id().equals(teamsModel.get_id())) {
                    if (challenge1to1Model.getTossInfo().getDecision().equalsIgnoreCase("bat")) {
                        battingTeamInfo = challenge1to1Model.getFirstTeamInfo();
                        bowlingTeamInfo = challenge1to1Model.getSecondTeamInfo();
                    } else if (challenge1to1Model.getTossInfo().getDecision().equalsIgnoreCase("bowl")) {
                        bowlingTeamInfo = challenge1to1Model.getFirstTeamInfo();
                        battingTeamInfo = challenge1to1Model.getSecondTeamInfo();
                    }
                } else if (challenge1to1Model.getSecondTeam().get_id().equals(teamsModel.get_id())) {
                    if (challenge1to1Model.getTossInfo().getDecision().equalsIgnoreCase("bat")) {
                        battingTeamInfo = challenge1to1Model.getSecondTeamInfo();
                        bowlingTeamInfo = challenge1to1Model.getFirstTeamInfo();
                    } else if (challenge1to1Model.getTossInfo().getDecision().equalsIgnoreCase("bowl")) {
                        bowlingTeamInfo = challenge1to1Model.getSecondTeamInfo();
                        battingTeamInfo = challenge1to1Model.getFirstTeamInfo();
                    }
                }


                HashMap<String, Object> doc = challenge1to1Model.getAdditionalInfo();
                if(doc!=null) {
                    // This expects a "cricket" map under additionalInfo. Gson-style parsing may
                    // give the overs as either an Integer or a Double, so both are accepted; any
                    // other type leaves the overs at 0.
                    Object v = ((HashMap)doc.get("cricket")).get("noOfOvers");
                    if (v instanceof Integer) {
                        int noOfOversM = (Integer) v;
                        noOfOversMatch = Float.valueOf(noOfOversM);
                    } else if (v instanceof Double) {
                        double noOfOversM = (Double) v;
                        noOfOversMatch =(float)noOfOversM;

                    }
                    float v1=noOfOversMatch;
                    DecimalFormat df1 = new DecimalFormat("0.0");
                   String g= df1.format(v1);
                    tv_total_match_over.setText(String.format("( %s )",g));
                }

                // Players are indexed by user id across both sides; a duplicate id keeps the
                // bowling side's entry.
                for (InvitedMemberModel imm : battingTeamInfo.getPlayingList()) {
                    allPlayers.put(imm.getUserid().get_id(), imm);
                }
                for (InvitedMemberModel imm : bowlingTeamInfo.getPlayingList()) {
                    allPlayers.put(imm.getUserid().get_id(), imm);
                }


                // This activity always plays two innings.
                noOfMatchInnings = (float) 2.0;
                getRunBallByBall();
                backgroundImageFetch();

                // The progress dialog is dismissed on both success and failure, so the screen is
                // never left blocked.
                progDia.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {

                Log.e("MBL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });


    }

    /**
     * Records one delivery: checks the selections, updates totals, works out the ball label,
     * rotates strike, saves, then checks for end of innings or match.
     */
    private void onNextBallClick(){
        int fs = 0;
        // An empty target field counts as 0.
        if ((tv_target_score.getText().toString().trim()).length() > 0) {
            fs = Integer.parseInt(tv_target_score.getText().toString());
        }
        // Only in a later innings does reaching the target end the match. Here the check runs
        // before the ball is scored, and again after scoring near the end of this method.
        if (currentInning != 1 && fs <= totalScore) {
            //match finished
            matchFinished();
        } else {

            //cricket
            currentBallModel.setBowlTeamId(bowlingTeamInfo.getTeamId().get_id());

            if (tv_batsmen.getTag() == null) {
                Toast.makeText(this, "Please select striker batsman", Toast.LENGTH_SHORT).show();
                return;
            }else
            if(currentBallModel.getStrikerUserId()==null){
                MemberModel memberModel = (MemberModel) tv_batsmen.getTag();
                currentBallModel.setStrikerUserId(memberModel.get_id());
            }

            if (tv_batsman_ns.getTag() == null) {
                Toast.makeText(this, "Please select non-striker batsman", Toast.LENGTH_SHORT).show();
                return;
            }else
            if(currentBallModel.getNonStrikerUserId()==null){
                MemberModel memberModel = (MemberModel) tv_batsman_ns.getTag();
                currentBallModel.setNonStrikerUserId(memberModel.get_id());
            }

            if (tv_baller.getTag() == null) {
                Toast.makeText(this, "Please select bowler", Toast.LENGTH_SHORT).show();
                return;
            }else{
                MemberModel memberModel = (MemberModel) tv_baller.getTag();
                currentBallModel.setBowlerUserId(memberModel.get_id());
            }

            String wicket_type=null;
            boolean all_out=false;
            if(currentBallModel.isWicket()){
                wicket_type=currentBallModel.getWicketType();
                totalWicket++;
                // All out means every player but one is dismissed. With 11 in the playing list,
                // the 10th wicket ends the innings.
                if(totalWicket>=battingTeamInfo.getPlayingList().size()-1){
                    all_out=true;
                }
            }


            if (currentBallModel.getRun()==null) {
                currentBallModel.setRun(0);
            }

            int currentScore=0;
            run = currentBallModel.getRun().toString();
            if (currentBallModel.getRun_extra()!=null) {
                String re = currentBallModel.getRun_extra().toString();
                // Only plain digit strings are added. A decimal such as "2.0" passes this pattern
                // but then makes Integer.parseInt throw.
                if (re.matches("\\d+(?:\\.\\d+)?")) {
                    totalScore += Integer.parseInt(re);
                    currentScore += Integer.parseInt(re);
                }
            }
            if (run.matches("\\d+(?:\\.\\d+)?")) {
                totalScore += Integer.parseInt(run);
                currentScore+=Integer.parseInt(run);
            }

            RunModel prev;
            // Ball label is the completed-over count plus a tenth per legal ball: overNumber 3,
            // ballNumber 4 gives 2.4. It is a float, so sums like 2.4 are only approximate, which
            // is why later checks round to one decimal.
            currentBall=(overNumber-1)+(((float)ballNumber)*((float) 0.1));
            String run_extraType=getExtraType(currentBallModel);
            boolean new_over=true;
                // Wides and no-balls do not advance ballNumber. Each one adds another hundredth to
                // the same label, so two wides after 2.3 give 2.41 and then 2.42, keeping
                // successive action sequence ids distinct.
                if (currentBallModel.isExtra() && (!run_extraType.equalsIgnoreCase("B")&&!run_extraType.equalsIgnoreCase("LB"))) {//no ball,wide,disliberate/accidental wide ball
                    extraStuff+=0.01F;
                    currentBall+= extraStuff;
                    prev = new RunModel(""+currentBall,""+currentScore, ""+currentBall,run_extraType,wicket_type);
                    new_over=false;
                } else if (currentBallModel.isExtra() && (run_extraType.equalsIgnoreCase("B")||run_extraType.equalsIgnoreCase("LB"))) {//bye leg bye
                    // ff is the fraction of the current over, rounded to one decimal. A value of
                    // 0.6 means this is the sixth legal ball, which closes the over.
                    double ff = Math.round(Math.abs((overNumber-1) - currentBall) * 10.0) / 10.0;
                    // A bye or leg-bye counts as a legal ball. The label only advances while the
                    // over is not on its sixth ball and the match overs are not used up.
                    if (ff-0.6!=0 && !(noOfOversMatch<=currentBall)) {
                        tv_total_over.setText(""+currentBall);
                        prev = new RunModel(""+currentBall ,""+currentScore, ""+currentBall,run_extraType,wicket_type);
                        ballNumber++;
                        // Any legal ball resets the extras offset, so the next wide starts again
                        // from .01 past the new label.
                        extraStuff=0;
                        new_over=false;
                    } else{
                        // over completed or no overs left
                        prev = new RunModel(overNumber+".0",""+currentScore, overNumber+".0",run_extraType, wicket_type);
                        extraStuff=0;
                        tv_total_over.setText(""+overNumber+".0");
                        // After the sixth ball the label becomes the whole over number, for
                        // example 3.0 rather than 2.6.
                        currentBall=overNumber;
                        // The over counter only advances while overs remain. On the last over
                        // new_over stays true, which triggers the innings switch further down.
                        if (noOfOversMatch>overNumber) {
                            overNumber++;
                            ballNumber=1;
                            new_over=false;
                            overCompleteSwitchBowler();
                        }
                    }

                } else {//normal ball
                    double ff = Math.round(Math.abs((overNumber-1) - currentBall) * 10.0) / 10.0;
                    // The sixth legal ball of the over: the same over-end handling as the bye
                    // branch, but it records the bat run rather than the combined score.
                    if (ff-0.6==0) {
                        prev = new RunModel(overNumber+".0",run, overNumber+".0", run_extraType,wicket_type);
                        extraStuff=0;
                        tv_total_over.setText(""+overNumber+".0");
                        currentBall=overNumber;
                        if (noOfOversMatch>overNumber) {
                            overNumber++;
                            ballNumber=1;
                            new_over=false;

                            overCompleteSwitchBowler();
                        }

                    }else if (!(noOfOversMatch<=currentBall)) {
                        tv_total_over.setText(""+currentBall);
                        prev = new RunModel(""+currentBall ,run, ""+currentBall, run_extraType,wicket_type);
                        ballNumber++;
                        extraStuff=0;
                        new_over=false;
                    } else {//if no more ball
                        tv_total_over.setText(""+currentBall);
                        prev = new RunModel(""+currentBall ,run, ""+currentBall, run_extraType,wicket_type);
                        extraStuff=0;
                    }
                }
            // The label, with any extras hundredths, becomes the sequence id stored with the ball.
            currentBallModel.setActionSequenceId(currentBall);
            // The JSON round trip gives the quick-view entry its own snapshot of the ball. Later
            // edits to currentBallModel, and the reset in onNewBallInit, do not change it.
            BallByBallModel dt= (BallByBallModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(currentBallModel), BallByBallModel.class);
            prev.setDataObj(dt);
            showScoreByBall(prev);

                    if(wicket_type!=null) {
                        String playerOut=(String) currentBallModel.getWicketUserId();
                        MemberModel memberModel = (MemberModel) tv_batsmen.getTag();
                        if(memberModel.get_id().equals(playerOut)){
                            // A new batsman is asked for only while the innings continues. That
                            // means not at the start of a new over, not at the end of the innings,
                            // and not when all out.
                            if(ballNumber!=1 && new_over==false && all_out==false) {
                                onBatsmanClick(tv_batsmen);
                            }
                            tv_batsmen.setText("");
                            tv_batsmen.setTag(null);
                            iv_striker_img.setImageResource(android.R.color.transparent);
                        }else{
                            if(ballNumber!=1 && new_over==false && all_out==false) {
                                onBatsmanClick(tv_batsman_ns);
                            }
                            tv_batsman_ns.setText("");
                            tv_batsman_ns.setTag(null);
                            iv_non_striker_img.setImageResource(android.R.color.transparent);
                        }

                    }


            // Strike follows the runs off the bat. If no bat runs were scored, byes and leg-byes
            // decide instead, and on a no-ball or wide the one penalty run is removed first, so 3
            // extras rotate as 2.
            int sr= (int)currentBallModel.getRun();
             if (sr != 0) {
                strikeRotate(sr);
            }else{
                if (currentBallModel.isBye() || currentBallModel.isLegBye()) {
                     if (currentBallModel.getRun_extra()!=null) {
                         sr= (int)  currentBallModel.getRun_extra();
                     }
                     if (currentBallModel.isNoBall() || currentBallModel.isWide()) {
                         strikeRotate(sr-1);
                     }else{
                         strikeRotate(sr);
                     }
                 }
            }



            saveScoreByBall(currentBallModel);
            tv_total_score.setText(totalScore+"/"+totalWicket);
            String name = battingTeamInfo.getTeamId().getName();
            // This needs a team name of at least two characters; shorter names throw.
            tv_batting_team_name.setText(name.substring(0, 2).toUpperCase());


            rl_next_ball.setEnabled(false);
            rl_clear_score.setVisibility(View.GONE);
            // The previous-ball shortcut stays disabled until a ball with a nonzero label exists.
            if(currentBall!=0) {
                ll_previous_ball.setEnabled(true);
                tv_prev_ball.setText(""+Math.round(currentBall*10.0)/10.0 );
                tv_prev_ball.setTag(prev);
            }
            onNewBallInit();

            // Reaching the last over or being all out ends the innings. All out first offers to
            // add members before switching.
            if(new_over || all_out){
                    if(all_out){
                        addMemberDialog();
                    }else {
                        switchInning();
                    }
                } else if (currentInning>1 && fs<=totalScore) {
                //match finished
                matchFinished();
            }
        }


    }
    private void addMemberDialog(){
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setCancelable(false);

        builder.setTitle("All Out");
        builder.setMessage("Do you want to add more members ?");
        builder.setPositiveButton("Add Members", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String,Object> member=new HashMap<>();
                Set<String> allPlayedId=new HashSet<>();
                if(quickViewCircleAdapter!=null && quickViewCircleAdapter.runs!=null && quickViewCircleAdapter.runs.size()>0) {
                    for(RunModel rm: quickViewCircleAdapter.runs){
                        BallByBallModel bbm=(BallByBallModel) rm.getDataObj();
                        allPlayedId.add(bbm.getStrikerUserId().toString());
                        allPlayedId.add(bbm.getNonStrikerUserId().toString());
                    }
                }

                Intent intent=new Intent(SKCricketActivity.this, MatchSetupActivity.class);
                intent.putExtra("challengeModel",challenge1to1Model);
                if(challenge1to1Model.getFirstTeam().get_id().equals(battingTeamInfo.getTeamId().get_id())){
                    intent.putExtra("myTeam",challenge1to1Model.getFirstTeam());
                }else{
                    intent.putExtra("myTeam",challenge1to1Model.getSecondTeam());
                }
                intent.putExtra("addMemberInBetween",true);
                intent.putExtra("memberMap",member);
                // The required list is put into the map after the map is added to the intent. This
                // works only while the extra refers to the same map object until the activity
                // starts.
                member.put("requiredMember",new ArrayList<String>(allPlayedId));

                // Request code 7 identifies the add-members result when it comes back.
                startActivityForResult(intent,7);
            }
        });

        builder.setNegativeButton("All Out", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switchInning();
            }
        });
        builder.show();
    }
    private void strikeRotate(int sr){
        // Only an odd run count swaps striker and non-striker, and only when both are selected.
        if (sr%2!=0) {
            MemberModel memberModelS = (MemberModel) tv_batsmen.getTag();
            if (memberModelS != null) {
                MemberModel memberModelNS = (MemberModel) tv_batsman_ns.getTag();
                if (memberModelNS != null) {
                    tv_batsmen.setText(memberModelNS.getFullname());
                    tv_batsmen.setTag(memberModelNS);
                    try {
                        Utils.picassoWrapper(this, "http://api.scoreboard.example/pub/download/"+ memberModelNS.getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_striker_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_batsman_ns.setText(memberModelS.getFullname());
                    tv_batsman_ns.setTag(memberModelS);
                    try {
                        Utils.picassoWrapper(this, "http://api.scoreboard.example/pub/download/" +  memberModelS.getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_non_striker_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(this, "striker change", Toast.LENGTH_SHORT).show();
                }
            }
            }
    }

}
