package com.telverio.sportelos.gameon.activity.cricket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.activity.SoccerCricketEditPointActivity;
import com.telverio.sportelos.gameon.adapter.QuickViewCircleAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.RunModel;
import com.telverio.sportelos.gameon.model.match.ScoreKeeperModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.fenchtose.tooltip.Tooltip;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SKCricketActivity extends AfxBaseActivity {

    private String auth;
    private String userId;

    private BallByBallModel currentBallModel;

    private Challenge1to1Model challenge1to1Model;

    int overNumber = 1;
    int ballNumber = 1;
    float currentBall = 0;
    float extraStuff = 0;
    private int totalScore = 0;
    private String run = null;
    private QuickViewCircleAdapter quickViewCircleAdapter;

    public TextView tv_batsmen;
    public TextView tv_batsman_ns;

    public TextView tv_baller;
    private TextView tv_total_score;
    public ImageView iv_striker_img;
    public ImageView iv_non_striker_img;

    private PlayingTeamModel battingTeamInfo;
    private PlayingTeamModel bowlingTeamInfo;
    private TextView tv_total_over;
    private int totalWicket = 0;
    private TextView tv_current_ball_score;
    private TextView tv_prev_ball;

    private Map<String, InvitedMemberModel> allPlayers = new HashMap<>();
    private boolean isBallEditing = false;
    private int editBallCounts = 0;

    /**
     * Records a retired-hurt action for the given member, clears whichever crease slot that player
     * held, and advances to a new ball. The striker slot is cleared only when its tag matches the
     * member; any other member clears the non-striker slot.
     */
    private void saveRetiredHurt(MemberModel member) {
        // Bowler and both batsmen are read before either slot is cleared, because the saved ball
        // must still name the retiring batsman; both tags must be non-null here or the get_id
        // calls below fail.
        MemberModel baller = (MemberModel) tv_baller.getTag();
        MemberModel batsman_s = (MemberModel) tv_batsmen.getTag();
        MemberModel batsman_ns = (MemberModel) tv_batsman_ns.getTag();

        if (tv_batsmen.getTag() != null && member.get_id().equals(((MemberModel) tv_batsmen.getTag()).get_id())) {
            onBatsmanClick(tv_batsmen);
            tv_batsmen.setText("");
            tv_batsmen.setTag(null);
            iv_striker_img.setImageResource(android.R.color.transparent);
        } else {
            onBatsmanClick(tv_batsman_ns);
            tv_batsman_ns.setText("");
            tv_batsman_ns.setTag(null);
            iv_non_striker_img.setImageResource(android.R.color.transparent);
        }

        currentBallModel.setActionName("RETIRED_HURT");
        currentBallModel.setBatTeamId(battingTeamInfo.getTeamId().get_id());
        currentBallModel.setBowlTeamId(bowlingTeamInfo.getTeamId().get_id());
        currentBallModel.setBowlerUserId(baller.get_id());
        currentBallModel.setStrikerUserId(batsman_s.get_id());
        currentBallModel.setNonStrikerUserId(batsman_ns.get_id());
        currentBallModel.setActionSequenceId(currentBall);
        currentBallModel.setWicketUserId(member.get_id());

        saveScoreByBall(currentBallModel);
        // The shown ball is a JSON round-trip copy, so later changes to currentBallModel by
        // onNewBallInit do not alter the entry kept in the list.
        RunModel runModel = new RunModel("" + currentBall, run, "" + currentBall, null, null);
        runModel.setDataObj((BallByBallModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(currentBallModel), BallByBallModel.class));
        showScoreByBall(runModel);
        ll_previous_ball.setEnabled(true);
        // Rounding to one decimal hides float noise in the label, e.g. 2.2999 shows as 2.3.
        tv_prev_ball.setText("" + Math.round(currentBall * 10.0) / 10.0);
        tv_prev_ball.setTag(runModel);
        onNewBallInit();
    }

    LinearLayout ll_previous_ball;

    /**
     * Shows the previous ball's details with an EDIT path; a null model only shows a toast. The
     * run and ball circles are filled from the tag on tv_prev_ball, not from the passed model.
     */
    public void showEditDialog(final RunModel runModel) {
        if (runModel != null) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(this, R.style.CustomDialog);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Previous Ball");

            BallByBallModel ballModel = (BallByBallModel) runModel.getDataObj();
            View bowler_info = populateBowlView(getLayoutInflater().inflate(R.layout.layout_sk_ball_info, null), ballModel, null);
            RunModel model = (RunModel) tv_prev_ball.getTag();

            if (model != null) {
                quickViewCircleAdapter.setBallValue(((TextView) bowler_info.findViewById(R.id.tv_run)), ((TextView) bowler_info.findViewById(R.id.tv_ball)), model);
            }
            builder.setView(bowler_info);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("EDIT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ballEditInit();
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, "Cannot edit, Please go back and try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void ballEditInit() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle("Edit alert !");
        builder.setMessage(R.string.dialog_score_after_ball_cleared_edit);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // runs.remove is called with size() - 1 even when the list is empty, so this path
                // expects at least one recorded ball.
                RunModel loadedModel = quickViewCircleAdapter.runs.size() > 0 ? quickViewCircleAdapter.runs.get(quickViewCircleAdapter.runs.size() - 1) : null;
                quickViewCircleAdapter.runs.remove(quickViewCircleAdapter.runs.size() - 1);
                quickViewCircleAdapter.notifyDataSetChanged();

                // Marks the next saved ball so that balls from the edited one onward are replaced.
                currentBallModel.setFlushOnwards(true);

                // Rollback only runs when the last ball has both a wicket user and a wicket type,
                // or neither; a ball with only one of them set is removed from the list but leaves
                // score, wicket count and ball position unchanged.
                if (loadedModel == null || (loadedModel != null && ((((BallByBallModel) loadedModel.getDataObj()).getWicketUserId() == null && ((BallByBallModel) loadedModel.getDataObj()).getWicketType() == null) || (((BallByBallModel) loadedModel.getDataObj()).getWicketUserId() != null && ((BallByBallModel) loadedModel.getDataObj()).getWicketType() != null)))) {

                    // Only in this branch is the removed ball's run and extra taken off the total,
                    // and a wicket taken off only when it had a wicket type.
                    if (loadedModel != null && ((((BallByBallModel) loadedModel.getDataObj()).getWicketUserId() == null && ((BallByBallModel) loadedModel.getDataObj()).getWicketType() == null) || (((BallByBallModel) loadedModel.getDataObj()).getWicketUserId() != null && ((BallByBallModel) loadedModel.getDataObj()).getWicketType() != null))) {

                        BallByBallModel lastBall = (BallByBallModel) loadedModel.getDataObj();

                        totalScore = totalScore - (lastBall.getRun() + (lastBall.getRun_extra() != null ? lastBall.getRun_extra() : 0));
                        totalWicket = totalWicket - (lastBall.getWicketType() != null ? 1 : 0);
                        tv_total_score.setText(totalScore + "/" + totalWicket);


                        //edit ball id logic
                        currentBallModel.setEditSequenceId(lastBall.getActionSequenceId());


                        // After the removal, loadedModel now points at the ball before the edited
                        // one; the step-back logic below and setCurrentBatsmanAndBowlerByBall rely
                        // on this reassignment.
                        loadedModel = quickViewCircleAdapter.runs.size() > 0 ? quickViewCircleAdapter.runs.get(quickViewCircleAdapter.runs.size() - 1) : null;

                        if (loadedModel != null) {
                            BallByBallModel lastBall1 = (BallByBallModel) loadedModel.getDataObj();
                            tv_prev_ball.setText("" + Math.round(lastBall1.getActionSequenceId() * 10.0) / 10.0);
                            tv_prev_ball.setTag(loadedModel);
                        } else {
                            tv_prev_ball.setText("0.0");
                            ll_previous_ball.setEnabled(false);
                            tv_prev_ball.setTag(null);
                        }
                    } else {
                        // With no previous ball the edit is keyed on the current position.
                        currentBallModel.setEditSequenceId(currentBall);
                    }


                    // A hundredths digit above zero marks extra deliveries stacked on the same
                    // legal ball (e.g. 2.31 is the first extra after 2.3), so undoing one only
                    // steps back 0.01 and leaves overNumber and ballNumber alone.
                    if (Math.round(currentBall * 100) % 10 > 0) {
                        currentBall -= 0.01f;
                        extraStuff -= 0.01f;
                    } else {
                        BallByBallModel tmpBallModel = loadedModel != null ? (BallByBallModel) loadedModel.getDataObj() : null;
                        // When the ball now at the end of the list was itself an extra,
                        // currentBall and extraStuff are restored from its sequence id, e.g. 1.42
                        // gives currentBall 1.42 and extraStuff 0.02.
                        if (tmpBallModel != null && Math.round(tmpBallModel.getActionSequenceId() * 100) % 10 > 0) {
                            currentBall = tmpBallModel.getActionSequenceId();
                            extraStuff = (Math.round(tmpBallModel.getActionSequenceId() * 100) % 10) / 100f;
                        } else {
                            // Stepping back a legal ball subtracts 0.1 and rounds to two places to
                            // drop float drift; when the tenths digit then shows 8 or 9 (e.g. 3.0
                            // - 0.1 = 2.9), a further 0.4 lands on the last ball of the previous
                            // over, 2.5.
                            currentBall = currentBall - .1f;
                            currentBall = Math.round(currentBall * 100) / 100f;
                            if (Math.round(currentBall * 10) % 10 > 7) {
                                currentBall = currentBall - .4f;
                                currentBall = Math.round(currentBall * 100) / 100f;
                            }
                        }

                        // ballNumber cycles 1 to 6, so stepping back from the first ball of an
                        // over wraps to 6.
                        if (ballNumber == 1) {
                            ballNumber = 6;
                        } else {
                            --ballNumber;
                        }
                    }
                    // overNumber is one-based while the integer part of currentBall counts
                    // completed overs, e.g. 2.3 gives over 3.
                    overNumber = ((int) currentBall) + 1;
                    tv_total_over.setText("" + Math.round(currentBall * 10) / 10f);
                }
                setCurrentBatsmanAndBowlerByBall(loadedModel);

                // Counts and flags the edit so later saves know an edit is in progress.
                editBallCounts++;
                isBallEditing = true;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Fills a ball-info layout from a ball. Every player id on the ball must be present in
     * allPlayers, since the lookups are dereferenced without a null check. A non-null tooltip
     * enables the edit icon for caught or run-out wickets with no fielder set, and that tooltip is
     * dismissed once the edit screen opens.
     */
    public View populateBowlView(View layout, final BallByBallModel lastBall, final Tooltip tooltip1) {
        final TextView tv_run = (TextView) layout.findViewById(R.id.tv_run);
        final TextView tv_ball = (TextView) layout.findViewById(R.id.tv_ball);
        final TextView tv_current_ball_score = (TextView) layout.findViewById(R.id.tv_current_ball_score);

        final TextView tv_striker = (TextView) layout.findViewById(R.id.tv_striker);
        final TextView tv_bowler = (TextView) layout.findViewById(R.id.tv_bowler);
        final TextView tv_wicket = (TextView) layout.findViewById(R.id.tv_wicket);
        final TextView tv_wicket_type = (TextView) layout.findViewById(R.id.tv_wicket_type);
        final TextView tv_wicket_label = (TextView) layout.findViewById(R.id.tv_wicket_label);

        final ImageView iv_striker = (ImageView) layout.findViewById(R.id.iv_striker);
        final ImageView iv_bowler = (ImageView) layout.findViewById(R.id.iv_bowler);
        final ImageView iv_wicket = (ImageView) layout.findViewById(R.id.iv_wicket);
        final LinearLayout ll_wicket = (LinearLayout) layout.findViewById(R.id.ll_wicket);
        final ImageView iv_edit_score = (ImageView) layout.findViewById(R.id.iv_edit_score);

        tv_run.setText("" + lastBall.getRun());
        tv_ball.setText("" + lastBall.getActionSequenceId());
        tv_current_ball_score.setText(getCurrentBallView(lastBall));

        final InvitedMemberModel batsman_s = allPlayers.get(lastBall.getStrikerUserId());
        tv_striker.setText(batsman_s.getUserid().getFullname());
        try {
            Utils.picassoWrapper(this, "http://api.sportapp.example/pub/download/" + batsman_s.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_striker);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final InvitedMemberModel baller = allPlayers.get(lastBall.getBowlerUserId());
        tv_bowler.setText(baller.getUserid().getFullname());
        try {
            Utils.picassoWrapper(this, "http://api.sportapp.example/pub/download/" + baller.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_bowler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A wicket user with isWicket false is shown as retired hurt.
        if (lastBall.getWicketUserId() != null) {
            ll_wicket.setVisibility(View.VISIBLE);
            final InvitedMemberModel wicket = allPlayers.get(lastBall.getWicketUserId());
            tv_wicket.setText(wicket.getUserid().getFullname());
            if (lastBall.isWicket()) {
                tv_wicket_label.setText("Wicket");
                if (lastBall.getWicketType().toUpperCase().equalsIgnoreCase("CAUGHT")) {
                    if (tooltip1 != null && lastBall.getCaughtByUserId() == null) {
                        iv_edit_score.setVisibility(View.VISIBLE);
                        tv_wicket_type.setText("Caught by " + " Unknown");
                    } else {
                        String temp = lastBall.getWicketType();
                        tv_wicket_type.setText(temp);
                    }
                } else if (lastBall.getWicketType().toUpperCase().equals("RUN_OUT")) {
                    if (lastBall.getRunoutByUserId() != null || tooltip1 == null) {
                        String temp = lastBall.getWicketType();
                        tv_wicket_type.setText(temp);
                    } else {
                        iv_edit_score.setVisibility(View.VISIBLE);
                        tv_wicket_type.setText("Runout by " + " Unknown");
                    }

                } else {
                    String temp = lastBall.getWicketType();
                    tv_wicket_type.setText(temp);
                }

                iv_edit_score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A ball without a server id gets one by matching its wicket user against
                        // the fetched inning list; inning 1 is searched only while inning 2 is
                        // still empty.
                        if (lastBall.get_id() == null) {
                            Call<ResponseData<Object>> call = RestApi.scoreApi.getScoreBallByBall(auth, challenge1to1Model.get_id(), userId);
                            call.enqueue(new Callback<ResponseData<Object>>() {
                                @Override
                                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                    ScoreKeeperModel scoreKeeperModel = (ScoreKeeperModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), ScoreKeeperModel.class);
                                    if (scoreKeeperModel.getInning1BallList() != null && scoreKeeperModel.getInning1BallList().size() > 0 && scoreKeeperModel.getInning2BallList().size() == 0) {
                                        for (BallByBallModel model : scoreKeeperModel.getInning1BallList()) {
                                            if (lastBall.getWicketUserId().toString().equals(model.getWicketUserId())) {
                                                lastBall.set_id(model.get_id());
                                                break;
                                            }
                                        }
                                    } else {
                                        for (BallByBallModel model : scoreKeeperModel.getInning2BallList()) {
                                            if (lastBall.getWicketUserId().toString().equals(model.getWicketUserId())) {
                                                lastBall.set_id(model.get_id());
                                                break;
                                            }
                                        }
                                    }
                                    Intent intent = new Intent(SKCricketActivity.this, SoccerCricketEditPointActivity.class);
                                    intent.putExtra("challenge1to1Model", challenge1to1Model);
                                    intent.putExtra("bowlingTeamInfo", bowlingTeamInfo);
                                    intent.putExtra("ballByBallModel", lastBall);
                                    // Request code 1002 identifies the result coming back from the
                                    // edit screen.
                                    startActivityForResult(intent, 1002);
                                    tooltip1.dismiss();
                                }

                                @Override
                                public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                    Log.d("MBLFailure", "OnFailure-" + t.getMessage());
                                }
                            });
                        } else {
                            Intent intent = new Intent(SKCricketActivity.this, SoccerCricketEditPointActivity.class);
                            intent.putExtra("challenge1to1Model", challenge1to1Model);
                            intent.putExtra("bowlingTeamInfo", bowlingTeamInfo);
                            intent.putExtra("ballByBallModel", lastBall);
                            startActivityForResult(intent, 1002);
                            tooltip1.dismiss();
                        }
                    }
                });
            } else {
                tv_wicket_label.setText("Retired Hurt");
                tv_wicket_type.setText("RH");
            }


            try {
                Utils.picassoWrapper(this, "http://api.sportapp.example/pub/download/" + wicket.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_wicket);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return layout;
    }


    /**
     * Builds the short ball label such as "1+1NB" or "2+W". One run of the extra total is counted
     * for a no-ball or wide, and the remainder is shown as byes or leg byes, e.g. run_extra 3 on a
     * wide bye gives "+1WD+2B".
     */
    private String getCurrentBallView(BallByBallModel lastBall) {
        String temp = "" + lastBall.getRun();
        if (lastBall.isExtra()) {
            int z = lastBall.getRun_extra();
            if (lastBall.isNoBall()) {
                z--;
                temp += "+" + 1 + "NB";
            }
            if (lastBall.isWide()) {
                z--;
                temp += "+" + 1 + "WD";
            }
            if (lastBall.isBye()) {
                temp += "+" + z + "B";
            }
            if (lastBall.isLegBye()) {
                temp += "+" + z + "LB";
            }
        }
        if (lastBall.isWicket()) {
            temp += "+W";
        }
        // A leading "0+" is dropped so a dot ball with only extras reads "1WD" rather than
        // "0+1WD".
        if (temp.startsWith("0+")) temp = temp.substring(2);
        return temp;
    }

}
