package com.telverio.sportelos.gameon.activity.cricket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.endpoint.jobs.ServerPushJob;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.ScoreKeeperModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.birbit.android.jobqueue.JobManager;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;
import java.util.HashMap;

public class SKCricketActivity extends AfxBaseActivity {

    private String auth;
    private PlayingTeamModel battingTeamInfo;
    private PlayingTeamModel bowlingTeamInfo;
    private Challenge1to1Model challenge1to1Model;
    boolean firstTeamSelected;
    JobManager jobManager;
    private ScoreKeeperModel scoreKeeperModel;
    boolean secondTeamSelected;
    private TextView tv_target_score;
    private String userId;
    private int totalScore = 0;

    private void matchFinished() {
        // Empty target text counts as 0, so any total of 0 or more makes the batting team the
        // winner.
        int targetScore = tv_target_score.getText().toString().trim().length() > 0
                ? Integer.parseInt(tv_target_score.getText().toString()) : 0;
        PlayingTeamModel winningTeam = null;
        // The target is the score needed to win, so a level score is target - 1. With a target of
        // 150, a total of 150 or more means the batting team won, 148 or less means the bowling
        // team won, and exactly 149 means the scores are level.
        if (targetScore <= totalScore) {
            winningTeam = battingTeamInfo;
            // false marks a normal result: status COMPLETED along with the winning team's id.
            saveMatchFinalResult(winningTeam, false);
        } else if ((targetScore - 1) > totalScore) {
            winningTeam = bowlingTeamInfo;
            saveMatchFinalResult(winningTeam, false);
        } else if ((targetScore - 1) == totalScore) {
            // Scores level: let the user declare a tie or pick the winning team
            AlertDialog.Builder alertDialog = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog = new AlertDialog.Builder(this, R.style.CustomDialog);
            } else {
                alertDialog = new AlertDialog.Builder(this);
            }

            alertDialog.setTitle(R.string.dialog_match_title);
            // Not cancelable, so the user must pick one of the two buttons before going on.
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please select option.");
            alertDialog.setPositiveButton("Declare Tie", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // null means a tie; matchWinningDialog then saves a DRAW with no winning team.
                    matchWinningDialog(null);
                }
            });
            alertDialog.setNegativeButton("Declare Winning Team", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AlertDialog.Builder alertDialog = null;
                    // Reuses the run-out player layout to choose between the two teams
                    View innerView = getLayoutInflater().inflate(R.layout.dialog_select_runout_player, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialog = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                    } else {
                        alertDialog = new AlertDialog.Builder(SKCricketActivity.this);
                    }

                    alertDialog.setView(innerView);
                    alertDialog.setCancelable(false);
                    // In this layout the striker slot shows the batting team and the non-striker
                    // slot shows the bowling team.
                    final LinearLayout ll_non_striker_run_out = (LinearLayout) innerView.findViewById(R.id.ll_non_striker);
                    final LinearLayout ll_striker_run_out = (LinearLayout) innerView.findViewById(R.id.ll_striker_run_out);
                    ImageView iv_runout_striker = (ImageView) innerView.findViewById(R.id.iv_runout_striker);
                    ImageView iv_runout_nonstriker = (ImageView) innerView.findViewById(R.id.iv_runout_nonstriker);
                    final TextView tv_striker_run_out = (TextView) innerView.findViewById(R.id.tv_striker_run_out);
                    final TextView tv_non_striker_run_out = (TextView) innerView.findViewById(R.id.tv_non_striker_run_out);
                    TextView tv_title = (TextView) innerView.findViewById(R.id.tv_title);
                    TextView tv_select_player = (TextView) innerView.findViewById(R.id.tv_select_player);
                    tv_title.setText("Choose winning team");
                    tv_select_player.setText("Select team");

                    // Image loading failures are only logged, so a missing team icon never stops
                    // the dialog; the name is still set below.
                    try {
                        String imgUrl = "http://api.scorekeeper.example/pub/download/" + battingTeamInfo.getTeamId().getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, imgUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), iv_runout_striker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tv_striker_run_out.setText(battingTeamInfo.getTeamId().getName());

                    try {
                        String imgUrl = "http://api.scorekeeper.example/pub/download/" + bowlingTeamInfo.getTeamId().getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, imgUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), iv_runout_nonstriker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tv_non_striker_run_out.setText(bowlingTeamInfo.getTeamId().getName());

                    // Toggles the batting team. Selecting it clears the other slot's highlight and
                    // tag, so at most one tag is non-null at a time. A second tap deselects it.
                    ll_striker_run_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // firstTeamSelected and secondTeamSelected are fields, so their state
                            // carries over if this dialog is opened again.
                            if (!firstTeamSelected) {
                                ll_striker_run_out.setBackgroundColor(Color.RED);
                                tv_striker_run_out.setTextColor(Color.WHITE);
                                ll_non_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);
                                firstTeamSelected = true;
                                secondTeamSelected = false;
                                ll_striker_run_out.setTag(battingTeamInfo);
                                ll_non_striker_run_out.setTag(null);
                            } else {
                                ll_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_striker_run_out.setTextColor(Color.BLACK);
                                firstTeamSelected = false;
                                ll_striker_run_out.setTag(null);
                            }
                        }
                    });
                    // Mirror of the listener above for the bowling team.
                    ll_non_striker_run_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!secondTeamSelected) {
                                ll_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_striker_run_out.setTextColor(Color.BLACK);
                                ll_non_striker_run_out.setBackgroundColor(Color.RED);
                                tv_non_striker_run_out.setTextColor(Color.WHITE);
                                ll_non_striker_run_out.setTag(bowlingTeamInfo);
                                ll_striker_run_out.setTag(null);
                                firstTeamSelected = false;
                                secondTeamSelected = true;
                            } else {
                                ll_non_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);
                                secondTeamSelected = false;
                                ll_non_striker_run_out.setTag(null);
                            }
                        }
                    });

                    // An empty listener here only creates the button. The real handler is attached
                    // after show(), because getButton returns null before the dialog is shown.
                    alertDialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    final AlertDialog alertDialog1 = alertDialog.create();
                    alertDialog1.show();
                    // Overridden after show() so the dialog stays open until a team is chosen
                    alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The selected team is read from the layout tags, not from the boolean
                            // flags.
                            if (ll_non_striker_run_out.getTag() == null && ll_striker_run_out.getTag() == null) {
                                Toast.makeText(SKCricketActivity.this, "Please select team", Toast.LENGTH_SHORT).show();
                            } else if (ll_striker_run_out.getTag() != null) {
                                PlayingTeamModel iSelectedBowler = (PlayingTeamModel) ll_striker_run_out.getTag();
                                matchWinningDialog(iSelectedBowler);
                                alertDialog1.dismiss();
                            } else {
                                PlayingTeamModel iSelectedBowler = (PlayingTeamModel) ll_non_striker_run_out.getTag();
                                matchWinningDialog(iSelectedBowler);
                                alertDialog1.dismiss();
                            }
                        }
                    });
                }
            });
            alertDialog.show();
        }
        // Shown only for a decided result. On level scores the tie dialog has already been shown
        // above, and winningTeam is still null.
        if (targetScore-1 != totalScore) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Match Result");
            alertDialog.setCancelable(false);

            // result_score_board must produce text containing " WON". indexOf returns -1 when it
            // is missing, and setSpan would then throw.
            String msg = getResources().getString(R.string.result_score_board, winningTeam.getTeamId().getName());
            SpannableString str = new SpannableString(msg);
            // + 4 is the length of " WON", so only that word is enlarged. The team name before it
            // is enlarged and coloured by the next two spans.
            str.setSpan(new RelativeSizeSpan(1.5f), msg.indexOf(" WON"), msg.indexOf(" WON") + 4, 0);
            str.setSpan(new RelativeSizeSpan(1.5f), 0, msg.indexOf(" WON"), 0);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    0, msg.indexOf(" WON"), 0);
            alertDialog.setMessage(str);
            alertDialog.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Both DONE and SCORECARD leave this screen; SCORECARD opens the full
                    // scoreboard first.
                    onBackPressed();
                }
            });

            alertDialog.setNegativeButton("SCORECARD", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SKCricketActivity.this, CricketFullScoreBoardActivity.class);
                    intent.putExtra("challenge1to1Model", challenge1to1Model);
                    // scorecardNo is passed only when the current status is known; otherwise the
                    // scoreboard screen gets only the challenge.
                    if (scoreKeeperModel != null && scoreKeeperModel.getCurrentStatus() != null)
                        intent.putExtra("scorecardNo",scoreKeeperModel.getCurrentStatus().getScoreBoard());
                    startActivity(intent);
                    onBackPressed();
                }
            });

            // A null listener here, then a listener attached after show(). Tapping SHARE therefore
            // does not dismiss the result dialog, so the user can share and still pick DONE or
            // SCORECARD.
            alertDialog.setNeutralButton("SHARE",null);
            final AlertDialog dialog = alertDialog.show();
            Button share = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareScoreBoard();
                }
            });
        }
    }

    /**
     * Queues the final match status to the server in the background. Auth and user id are read
     * fresh from preferences on every call. isTeamOrManual is true for results picked by the user
     * after level scores. With a team it saves DRAW with MANUAL_DECLARATION and that team's id;
     * with null it saves a plain DRAW.
     */
    private void saveMatchFinalResult(PlayingTeamModel winningTeam, boolean isTeamOrManual) {
        SharedPreferences preference = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + preference.getString("USER_AUTH", "");
        userId = preference.getString("USER_ID","");
        HashMap<String,Object> map = new HashMap<>();
        map.put("_id",challenge1to1Model.get_id());
        map.put("sportId", challenge1to1Model.getSportId().get_id());
        map.put("runkeeperId", userId);
        HashMap<String,Object> match = new HashMap<>();
        // Called from the automatic path only with a non-null team and false.
        if (winningTeam != null && !isTeamOrManual) {
            match.put("status","COMPLETED");
            match.put("winningTeam",winningTeam.getTeamId().get_id());
        } else if (winningTeam == null && isTeamOrManual) {
            match.put("status","DRAW");
        } else {
            match.put("status","DRAW");
            match.put("resultType", "MANUAL_DECLARATION");
            match.put("winningTeam", winningTeam.getTeamId().get_id());
        }
        map.put("matchStatusInfo",match);
        // The job is keyed by the challenge id and carries the whole map, including
        // matchStatusInfo.
        jobManager.addJobInBackground(new ServerPushJob("updateMatchInfo", auth, challenge1to1Model.get_id(), map));
    }

    /**
     * Shows the result after level scores, and saves it before the user presses anything. A null
     * team shows the tie message; otherwise the team name is highlighted the same way as the
     * automatic result.
     */
    private void matchWinningDialog(final PlayingTeamModel winningTeam) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        if (winningTeam != null) {
            alertDialog.setTitle("Match Result");
            String msg = getResources().getString(R.string.result_score_board, winningTeam.getTeamId().getName());
            SpannableString str = new SpannableString(msg);
            str.setSpan(new RelativeSizeSpan(1.5f), msg.indexOf(" WON"), msg.indexOf(" WON") + 4, 0);
            str.setSpan(new RelativeSizeSpan(1.5f), 0, msg.indexOf(" WON"), 0);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    0, msg.indexOf(" WON"), 0);
            alertDialog.setMessage(str);
            // true marks this as a manual declaration in the saved status.
            saveMatchFinalResult(winningTeam,true);
        } else {
            saveMatchFinalResult(null,true);
            alertDialog.setTitle(R.string.dialog_title_match_result);
            alertDialog.setMessage(R.string.dialog_match_title);
        }
        alertDialog.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onBackPressed();
            }
        });

        alertDialog.setNegativeButton("SCORECARD", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SKCricketActivity.this, CricketFullScoreBoardActivity.class);
                intent.putExtra("challenge1to1Model", challenge1to1Model);
                if (scoreKeeperModel != null && scoreKeeperModel.getCurrentStatus() != null) {
                    intent.putExtra("scorecardNo",scoreKeeperModel.getCurrentStatus().getScoreBoard());
                }
                startActivity(intent);
                onBackPressed();
            }
        });
        alertDialog.setNeutralButton("SHARE",null);
        // show() returns the dialog so the neutral button can be fetched; it exists only after the
        // dialog is shown.
        final AlertDialog dialog = alertDialog.show();
        Button share = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareScoreBoard();
            }
        });
    }

    /**
     * Builds a deep-link share sheet whose metadata names the full scoreboard activity and this
     * challenge id, so the link can lead back to this match's scorecard.
     */
    private void shareScoreBoard() {
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("item/123456")
                .setTitle("Cricket Match")
                .setContentImageUrl("http://static.scorekeeper.example/assets-src/img/cricket.jpg")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("activity", CricketFullScoreBoardActivity.class.getName())
                .addContentMetadata("id", challenge1to1Model.get_id());

        LinkProperties lp = new LinkProperties()
                .addTag("myShareTag1")
                .addTag("myShareTag2")
                .setChannel("myShareChannel2")
                .setFeature("mySharefeature2")
                .setStage("10")
                .setCampaign("Android campaign")
                .addControlParameter("$android_deeplink_path", "custom/path/*")
                .addControlParameter("$ios_url", "http://example.com/ios")
                .setDuration(100);
        String info = "Match published on " + getResources().getString(R.string.app_name);
        ShareSheetStyle ss = new ShareSheetStyle(SKCricketActivity.this, info, "Click here to check detail")
                .setCopyUrlStyle(getResources().getDrawable(android.R.drawable.ic_menu_send), "Save this URl", "Link added to clipboard")
                .setMoreOptionStyle(getResources().getDrawable(android.R.drawable.ic_menu_search), "Show more")
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER)
                .setAsFullWidthStyle(true)
                .setSharingTitle("Share With");
        // The share callbacks do nothing, so whether sharing succeeds or fails does not change the
        // result dialog.
        buo.showShareSheet(SKCricketActivity.this, lp, ss,
                new Branch.BranchLinkShareListener() {
                    @Override
                    public void onShareLinkDialogLaunched() {
                    }
                    @Override
                    public void onShareLinkDialogDismissed() {
                    }
                    @Override
                    public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                    }
                    @Override
                    public void onChannelSelected(String channelName) {
                    }
                });
    }
}
