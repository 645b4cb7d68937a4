package com.telverio.sportelos.gameon.activity.cricket;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.adapter.QuickViewCircleAdapter;
import com.telverio.sportelos.gameon.dialog.ExtrasDialog;
import com.telverio.sportelos.gameon.endpoint.jobs.BallEventJob;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.RunModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;
import com.birbit.android.jobqueue.JobManager;

import tourguide.tourguide.ChainTourGuide;

public class SKCricketActivity extends AfxBaseActivity {

    private Challenge1to1Model challenge1to1Model;

    private PlayingTeamModel battingTeamInfo;

    JobManager jobManager;

    RelativeLayout rl_next_ball, rl_clear_score;

    private TextView tv_current_ball_score;

    public TextView tv_baller, tv_batsman_ns, tv_batsmen;

    public ImageView iv_striker_img, iv_non_striker_img, iv_bowler_img;

    public RecyclerView rv_bbb_quickview;

    private QuickViewCircleAdapter quickViewCircleAdapter;
    private BallByBallModel currentBallModel;
    private int currentInning = 1;
    private String currentExtra = null;
    private String userId;
    private String auth;
    private ToggleButton selButton;
    private int[] toggleButtons;
    private boolean isBallEditing = false;
    private int editBallCounts = 0;
    private ChainTourGuide mTourGuideHandler;

    /**
     * Each of the three slots is filled independently. A null member blanks the name, clears the
     * tag and makes the image transparent, so stale players never remain shown.
     */
    private void setBatsmenAndBowlerView(MemberModel strikerInfo, MemberModel nonStrikerInfo, MemberModel bowlerInfo) {
        if (strikerInfo != null) {
            tv_batsmen.setText(strikerInfo.getFullname());
            // The member is stored as the view tag so later handlers can read the selected player
            // from the view.
            tv_batsmen.setTag(strikerInfo);
            // An image load failure is only logged, so the name is still shown.
            try {
                Utils.picassoWrapper(this, "http://api.scoreapp.example/pub/download/" + strikerInfo.getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_striker_img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_batsmen.setText("");
            tv_batsmen.setTag(null);
            iv_striker_img.setImageResource(android.R.color.transparent);
        }
        if (nonStrikerInfo != null) {
            tv_batsman_ns.setText(nonStrikerInfo.getFullname());
            tv_batsman_ns.setTag(nonStrikerInfo);
            try {
                Utils.picassoWrapper(this, "http://api.scoreapp.example/pub/download/" + nonStrikerInfo.getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_non_striker_img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_batsman_ns.setText("");
            tv_batsman_ns.setTag(null);
            iv_non_striker_img.setImageResource(android.R.color.transparent);
        }
        if (bowlerInfo != null) {
            tv_baller.setText(bowlerInfo.getFullname());
            tv_baller.setTag(bowlerInfo);
            try {
                Utils.picassoWrapper(this, "http://api.scoreapp.example/pub/download/" + bowlerInfo.getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_bowler_img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_baller.setText("");
            tv_baller.setTag(null);
            iv_bowler_img.setImageResource(android.R.color.transparent);
        }
    }

    /**
     * Precedence is wide, then no-ball, then bye, then leg bye. When several flags are set, only
     * the first is reported. Returns null when no extra flag is set.
     */
    private String getExtraType(BallByBallModel currentBallModel) {
        if (currentBallModel.isWide()) {
            return "WD";
        }
        if (currentBallModel.isNoBall()) {
            return "NB";
        }
        if (currentBallModel.isBye()) {
            return "B";
        }
        if (currentBallModel.isLegBye()) {
            return "LB";
        }
        return null;
    }

    /**
     * Maps the dialog's extra names to their score suffix, ignoring case. Returns null for any
     * other name. A null name throws.
     */
    private String getExtraType(String name) {
        String extra = null;
        if (name.equalsIgnoreCase("wide")) {
            extra = "WD";
        } else if (name.equalsIgnoreCase("noBall")) {
            extra = "NB";
        } else if (name.equalsIgnoreCase("bye")) {
            extra = "B";
        } else if (name.equalsIgnoreCase("legBye")) {
            extra = "LB";
        }
        return extra;
    }

    private void showScoreByBall(RunModel runModel) {
        // A dismissal is recorded either by a wicket type or by a wicket user id on the ball data.
        // A wicket user id without a type is labelled "RETIRED HURT".
        if (runModel.getWicketType() != null || (runModel.getDataObj() != null && ((BallByBallModel) runModel.getDataObj()).getWicketUserId() != null)) {
            // Mark the dismissed batsman with the wicket type
            for (InvitedMemberModel model : battingTeamInfo.getPlayingList()) {
                // Assumes getDataObj holds a BallByBallModel whenever a wicket is present. The
                // first matching playing member is marked, and the loop stops there.
                if (((BallByBallModel) runModel.getDataObj()).getWicketUserId() != null
                        && ((BallByBallModel) runModel.getDataObj()).getWicketUserId().toString().equalsIgnoreCase(model.getUserid().get_id())) {
                    if (runModel.getWicketType() != null) {
                        model.setUiDataHolder(runModel.getWicketType());
                    } else {
                        model.setUiDataHolder("RETIRED HURT");
                    }
                    break;
                }
            }
        }
        quickViewCircleAdapter.runs.add(runModel);
        quickViewCircleAdapter.notifyDataSetChanged();
        // Keeps the newest ball visible by scrolling to the last item after each append.
        rv_bbb_quickview.scrollToPosition(quickViewCircleAdapter.runs.size() - 1);
    }

    /**
     * Resets the toggle, hides clear and disables next-ball until a run or extra is chosen. It
     * also starts a fresh ball model, so extras accumulated on the previous ball are dropped.
     */
    private void onNewBallInit() {
        if (selButton != null) {
            selButton.setChecked(false);
        }
        rl_next_ball.setEnabled(false);
        rl_clear_score.setVisibility(View.GONE);
        tv_current_ball_score.setText("");
        currentBallModel = new BallByBallModel();
        // Day is always 1 here, and the innings comes from currentInning.
        currentBallModel.setDay(1);
        currentBallModel.setInnings(currentInning);
        currentBallModel.setMatchId(challenge1to1Model.get_id());
        currentBallModel.setSportId(challenge1to1Model.getSportId().get_id());
        currentBallModel.setRunkeeperId(userId);
        currentBallModel.setActionName("BOWL");
    }

    public void runPressed(View v) {
        // All run toggles are unchecked first, and the pressed one is then rechecked only if the
        // press turned it on. This keeps at most one run selected at a time.
        selButton = (ToggleButton) v;
        boolean toggleButtonState = selButton.isChecked();
        for (int i = 0; i < toggleButtons.length; i++) {
            ToggleButton toggleButton = (ToggleButton) findViewById(toggleButtons[i]);
            toggleButton.setChecked(false);
        }
        if (toggleButtonState) {
            if (mTourGuideHandler != null) {
                mTourGuideHandler.next();
            }
            selButton.setChecked(true);
            // Each toggle's tag holds its run value as text. A tag that is not a number makes
            // parseInt throw.
            currentBallModel.setRun(Integer.parseInt(selButton.getTag().toString()));
            setCurrentBallScore(selButton.getTag().toString());
        } else {
            // Un-toggling the selected run resets the ball to 0 runs and disables next-ball again.
            currentBallModel.setRun(0);
            tv_current_ball_score.setText("");
            rl_next_ball.setEnabled(false);
            rl_clear_score.setVisibility(View.GONE);
        }
    }

    /**
     * Edit state applies to one submission only. It is reset after the job is queued, so the next
     * ball is sent as a new event.
     */
    private void saveScoreByBall(BallByBallModel ballByBallModel) {
        if (isBallEditing) {
            ballByBallModel.setEditBallCounts(editBallCounts);
        }
        // The job is queued in the background, and the edit flag is captured at this moment before
        // the reset below.
        jobManager.addJobInBackground(new BallEventJob(auth, ballByBallModel, isBallEditing));
        editBallCounts = 0;
        isBallEditing = false;
    }

    private void onExtraClick() {
        final ExtrasDialog extrasDialog = new ExtrasDialog(SKCricketActivity.this);
        extrasDialog.show();
        final LinearLayout noBallLayout = (LinearLayout) extrasDialog.findViewById(R.id.ll_noball);
        LinearLayout wideLayout = (LinearLayout) extrasDialog.findViewById(R.id.ll_wide);
        final LinearLayout ll_extra_runs = (LinearLayout) extrasDialog.findViewById(R.id.ll_extra_runs);
        final LinearLayout ll_extra_byes_run = (LinearLayout) extrasDialog.findViewById(R.id.ll_extra_byes_run);
        final LinearLayout ll_no_ball = (LinearLayout) extrasDialog.findViewById(R.id.ll_no_ball);
        final LinearLayout ll_byes = (LinearLayout) extrasDialog.findViewById(R.id.ll_byes_ball);
        final LinearLayout ll_legbyes = (LinearLayout) extrasDialog.findViewById(R.id.ll_legbyes_ball);
        final LinearLayout ll_wide_ball = (LinearLayout) extrasDialog.findViewById(R.id.ll_wide);
        View.OnClickListener extraZeroListener;
        final Button extra_zero = (Button) extrasDialog.findViewById(R.id.btn_extra_zero);
        final Button extra_one = (Button) extrasDialog.findViewById(R.id.btn_extra_one);
        final Button extra_two = (Button) extrasDialog.findViewById(R.id.btn_extra_two);
        final Button extra_three = (Button) extrasDialog.findViewById(R.id.btn_extra_three);
        final Button extra_four = (Button) extrasDialog.findViewById(R.id.btn_extra_four);
        final Button extra_five = (Button) extrasDialog.findViewById(R.id.btn_extra_five);
        final Button extra_six = (Button) extrasDialog.findViewById(R.id.btn_extra_six);
        final TextView tv_extra_run = (TextView) extrasDialog.findViewById(R.id.tv_extra_run);
        final TextView tv_extra_add = (TextView) extrasDialog.findViewById(R.id.tv_extra_add);
        final TextView tv_extra_ans = (TextView) extrasDialog.findViewById(R.id.tv_extra_ans);
        Button cancelButton = (Button) extrasDialog.findViewById(R.id.btn_cancel);
        Button okButton = (Button) extrasDialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_extra_runs.getTag() != null) {
                    // Tag holds the base run count set by the chosen extra type: 1 for no-ball and
                    // wide, 0 for bye and leg bye. A null tag means no extra type was picked yet,
                    // so OK does nothing and the dialog stays open.
                    int currentRun = (int) ll_extra_runs.getTag();
                    // Maps the selected extra name to a flag index. The names must match the
                    // strings assigned in the layout click handlers exactly (case-sensitive here),
                    // otherwise pos is -1 and no flag is set.
                    int pos = currentExtra.equals("noBall") ? 0 :
                            currentExtra.equals("wide") ? 1 :
                                    currentExtra.equals("bye") ? 2 : currentExtra.equals("legBye") ? 3 : -1;
                    switch (pos) {
                        case 0:
                            currentBallModel.setNoBall(true);
                            break;
                        case 1:
                            currentBallModel.setWide(true);
                            break;
                        case 2:
                            currentBallModel.setBye(true);
                            break;
                        case 3:
                            currentBallModel.setLegBye(true);
                            break;
                        default:
                            break;
                    }
                    String extraType = getExtraType(currentExtra);
                    // Byes and leg byes count only the runs chosen on the run buttons, read from
                    // tv_extra_ans. Wides and no-balls instead use the base tag value of 1.
                    if (currentExtra.equalsIgnoreCase("bye") || currentExtra.equalsIgnoreCase("legBye")) {
                        String extrarun = tv_extra_ans.getText().toString();
                        // tv_extra_ans stays empty until one of the run buttons is pressed. In
                        // that case the user is prompted and the dialog stays open with the extra
                        // type still selected.
                        if (extrarun.trim().length() == 0) {
                            AlertDialog.Builder builder;
                            // The custom dialog style is applied only on API 21 and above.
                            if (Build.VERSION.SDK_INT >= 21) {
                                builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                            } else {
                                builder = new AlertDialog.Builder(SKCricketActivity.this);
                            }
                            builder.setMessage(R.string.dialog_select_extra_run);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            rl_clear_score.setVisibility(View.VISIBLE);
                            rl_next_ball.setEnabled(true);
                            // tv_extra_ans is only ever filled by String.valueOf of an int, so
                            // parseInt succeeds once it is non-empty.
                            int extra_runss = Integer.parseInt(extrarun);
                            String ext = "";
                            if (currentExtra.equalsIgnoreCase("bye")) {
                                ext = "B";
                            } else if (currentExtra.equalsIgnoreCase("legBye")) {
                                ext = "LB";
                            }
                            // The label shows only this entry's runs plus its suffix, e.g. 2 byes
                            // gives "2B". The stored run_extra below also adds any earlier extra
                            // on the same ball.
                            setCurrentBallScore(extra_runss + ext);
                            // Extras accumulate on the ball model until onNewBallInit replaces it.
                            // For example, a prior run_extra of 1 plus 2 byes stores 3.
                            if (currentBallModel.getRun_extra() != null) {
                                extra_runss = extra_runss + currentBallModel.getRun_extra();
                            }
                            currentBallModel.setRun_extra(extra_runss);
                            currentBallModel.setExtra(true);
                            // Clearing currentExtra makes a later OK press need a fresh extra-type
                            // selection. The tag on ll_extra_runs still holds its last value.
                            currentExtra = null;
                            extrasDialog.dismiss();
                        }
                    } else {
                        // Same accumulation as for byes. For example, a wide (base 1) on a ball
                        // that already holds run_extra 1 stores 2 and shows "2WD".
                        if (currentBallModel.getRun_extra() != null) {
                            currentRun = currentRun + currentBallModel.getRun_extra();
                        }
                        setCurrentBallScore(currentRun + extraType);
                        currentBallModel.setRun_extra(currentRun);
                        currentBallModel.setExtra(true);
                        currentExtra = null;
                        extrasDialog.dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentExtra = null;
                extrasDialog.dismiss();
            }
        });

        extra_zero.setOnClickListener(extraZeroListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the base value set by the extra-type handlers. If no type was chosen yet,
                // the tag is null and unboxing throws.
                int currentRun = (int) ll_extra_runs.getTag();
                String strRun = extra_zero.getText().toString();
                tv_extra_run.setText("" + currentRun);
                tv_extra_add.setText(strRun);
                // Total is base plus the button's fixed amount. For example, no-ball base 1 plus
                // this button gives 1, and bye base 0 plus the "three" button gives 3. The added
                // amount comes from the code, not the button text.
                int total = currentRun + 0;
                tv_extra_ans.setText(String.valueOf(total));
            }
        });


        extra_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentRun = (int) ll_extra_runs.getTag();
                String strRun = extra_one.getText().toString();
                tv_extra_run.setText("" + currentRun);
                tv_extra_add.setText(strRun);
                int total = currentRun + 1;
                tv_extra_ans.setText(String.valueOf(total));
            }
        });

        extra_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentRun = (int) ll_extra_runs.getTag();
                String strRun = extra_two.getText().toString();
                tv_extra_run.setText("" + currentRun);
                tv_extra_add.setText(strRun);
                int total = currentRun + 2;
                tv_extra_ans.setText(String.valueOf(total));
            }
        });
        extra_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentRun = (int) ll_extra_runs.getTag();
                String strRun = extra_three.getText().toString();
                tv_extra_run.setText("" + currentRun);
                tv_extra_add.setText(strRun);
                int total = currentRun + 3;
                tv_extra_ans.setText(String.valueOf(total));
            }
        });
        extra_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentRun = (int) ll_extra_runs.getTag();
                String strRun = extra_four.getText().toString();
                tv_extra_run.setText("" + currentRun);
                tv_extra_add.setText(strRun);
                int total = currentRun + 4;
                tv_extra_ans.setText(String.valueOf(total));
            }
        });

        extra_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentRun = (int) ll_extra_runs.getTag();
                String strRun = extra_five.getText().toString();
                tv_extra_run.setText("" + currentRun);
                tv_extra_add.setText(strRun);
                int total = currentRun + 5;
                tv_extra_ans.setText(String.valueOf(total));
            }
        });

        extra_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentRun = (int) ll_extra_runs.getTag();
                String strRun = extra_six.getText().toString();
                tv_extra_run.setText("" + currentRun);
                tv_extra_add.setText(strRun);
                int total = currentRun + 6;
                tv_extra_ans.setText(String.valueOf(total));
            }
        });
        noBallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is cleared and the panels hidden first, so a switch from another extra
                // type starts from a reset state before the new base value is set.
                ll_extra_runs.setTag(null);
                ll_extra_runs.setVisibility(View.GONE);
                ll_extra_byes_run.setVisibility(View.GONE);
                // A no-ball carries a one-run base penalty, so run buttons add on top of 1.
                ll_extra_runs.setTag(1);
                currentExtra = "noBall";
                ll_no_ball.setBackgroundResource(R.drawable.shape_cricle_red);
                ll_extra_runs.setVisibility(View.VISIBLE);
                ll_byes.setBackgroundColor(Color.TRANSPARENT);
                ll_legbyes.setBackgroundColor(Color.TRANSPARENT);
                ll_wide_ball.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        ll_byes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_extra_runs.setTag(null);
                ll_extra_runs.setVisibility(View.GONE);
                ll_extra_byes_run.setVisibility(View.GONE);
                // Byes have no base penalty. Their runs come from the run buttons, so the byes run
                // panel is shown as well.
                ll_extra_runs.setTag(0);
                currentExtra = "bye";
                ll_byes.setBackgroundResource(R.drawable.shape_cricle_red);
                ll_no_ball.setBackgroundColor(Color.TRANSPARENT);
                ll_legbyes.setBackgroundColor(Color.TRANSPARENT);
                ll_wide_ball.setBackgroundColor(Color.TRANSPARENT);
                ll_extra_runs.setVisibility(View.VISIBLE);
                ll_extra_byes_run.setVisibility(View.VISIBLE);
            }
        });
        ll_legbyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_extra_runs.setTag(null);
                ll_extra_runs.setVisibility(View.GONE);
                ll_extra_byes_run.setVisibility(View.GONE);
                ll_extra_runs.setTag(0);
                currentExtra = "legBye";
                ll_legbyes.setBackgroundResource(R.drawable.shape_cricle_red);
                ll_no_ball.setBackgroundColor(Color.TRANSPARENT);
                ll_byes.setBackgroundColor(Color.TRANSPARENT);
                ll_wide_ball.setBackgroundColor(Color.TRANSPARENT);
                ll_extra_runs.setVisibility(View.VISIBLE);
                ll_extra_byes_run.setVisibility(View.VISIBLE);
            }
        });
        wideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_extra_runs.setTag(null);
                ll_extra_runs.setVisibility(View.GONE);
                ll_extra_byes_run.setVisibility(View.GONE);
                // A wide also carries a one-run base, like a no-ball, and does not show the byes
                // run panel.
                ll_extra_runs.setTag(1);
                ll_extra_runs.setVisibility(View.VISIBLE);
                currentExtra = "wide";
                ll_wide_ball.setBackgroundResource(R.drawable.shape_cricle_red);
                ll_no_ball.setBackgroundColor(Color.TRANSPARENT);
                ll_byes.setBackgroundColor(Color.TRANSPARENT);
                ll_legbyes.setBackgroundColor(Color.TRANSPARENT);
            }
        });
    }
}
