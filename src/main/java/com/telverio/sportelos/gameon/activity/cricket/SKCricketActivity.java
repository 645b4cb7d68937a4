package com.telverio.sportelos.gameon.activity.cricket;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.AfxBaseActivity;
import com.telverio.sportelos.gameon.adapter.QuickViewCircleAdapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.RunModel;
import com.telverio.sportelos.gameon.model.match.ScoreKeeperModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.ClickGuard;
import com.telverio.sportelos.gameon.util.Utils;
import com.birbit.android.jobqueue.JobManager;
import com.zzt.library.BooheeScrollView;
import com.zzt.library.BuildLayerLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tourguide.tourguide.ChainTourGuide;
import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Scoring screen for one cricket match. onCreate must call init() before wiring the remaining
 * listeners, because init() is what assigns rl_clear_score, rl_next_ball and btn_extra.
 */
public class SKCricketActivity extends AfxBaseActivity {


    LinearLayout ll_bowler;
    LinearLayout ll_batsman;
    LinearLayout ll_previous_ball;
    private LinearLayout ll_run;

    RelativeLayout rl_next_ball;
    RelativeLayout rl_clear_score;
    Button btn_wicket;
    Button btn_extra;
    public RecyclerView rv_bbb_quickview;
    private TextView tv_target_score;
    private TextView tv_total_score;
    private TextView tv_current_ball_score;
    SharedPreferences sharedPreferences;

    /**
     * Over and ball counters are 1-based. currentBall and extraStuff start at zero.
     */
    int overNumber = 1;
    int ballNumber = 1;
    float currentBall = 0.0f;
    float extraStuff = 0.0f;
    /**
     * Innings count from 1.
     */
    private int currentInning = 1;

    private ProgressDialog progDia;

    boolean strikerSelection = false;
    boolean nonStrikerSelection = false;
    private ChainTourGuide mTourGuideHandler;
    private ImageView iv_swap_batsman;

    public TextView tv_baller;
    public TextView tv_batsmen;
    public ImageView iv_bowler_img;
    public ImageView iv_striker_img;
    public ImageView iv_non_striker_img;
    public TextView tv_batsman_ns;
    private QuickViewCircleAdapter quickViewCircleAdapter;
    private int totalScore = 0;
    private TextView tv_total_over;
    private String run = null;
    private TextView tv_prev_ball;
    private int totalWicket = 0;
    private float noOfOversMatch = 0;
    private float noOfMatchInnings = 0;
    private TextView tv_total_match_over;
    private boolean firstTeamSelection;
    boolean firstTeamSelected;
    private boolean secondTeamSelection;
    private String matchId;
    boolean secondTeamSelected;
    private String batsmanRunOut = null;
    /**
     * Players keyed by string id.
     */
    private Map<String, InvitedMemberModel> allPlayers = new HashMap<>();
    private TextView tv_batting_team_name,tv_targeted_team;
    private String currentExtra = null;
    private boolean isBallEditing = false;
    private Challenge1to1Model challenge1to1Model;

    private PlayingTeamModel battingTeamInfo;
    private PlayingTeamModel bowlingTeamInfo;
    private TeamsModel selectedTeamId;
    private BallByBallModel currentBallModel;
    InvitedMemberModel bowler;
    private ScoreKeeperModel scoreKeeperModel;
    private String auth;
    private String userId;

    private Set<String> errorImageFetchSet;
    private List<RunModel> runModels;

    JobManager jobManager;
    private LinearLayout ll_batsman_ns;
    LayoutInflater mInflater;
    BooheeScrollView booheeScrollView;
    public BuildLayerLinearLayout buildLayerLinearLayout;
    private File destination;
    private int REQUEST_CAMERA = 0;
    private TourGuide mTutorialHandler;

    /**
     * Holds the ids of the run buttons. Each position matches a run value.
     */
    private int[] toggleButtons = null;
    /**
     * The run button currently checked, or null when none is.
     */
    private ToggleButton selButton = null;

    /**
     * Counts edits made to an already recorded ball.
     */
    private int editBallCounts = 0;
    private RelativeLayout rl_target_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_cricket_scorekeeping);
        // Portrait is forced only below Android O. On O and later this screen does not set an
        // orientation here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The dialog is shown before its content is replaced. Its window then shows only a bare
        // spinner on a transparent background.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        // The user can dismiss the spinner, so later code cannot assume it is still on screen.
        progDia.setCancelable(true);
        jobManager = MyApplication.getInstance().getJobManager();
        mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        booheeScrollView = (BooheeScrollView) this.findViewById(R.id.horizon);
        buildLayerLinearLayout = (BuildLayerLinearLayout) this.findViewById(R.id.linear);
        LinearLayout ll_BooheeScrollView = (LinearLayout) this
                .findViewById(R.id.ll_BooheeScrollView);
        rl_target_score=(RelativeLayout)findViewById(R.id.rl_target_score);
        tv_target_score=(TextView)findViewById(R.id.tv_target_score);
        tv_batting_team_name=(TextView)findViewById(R.id.tv_batting_team_name);
        tv_targeted_team=(TextView)findViewById(R.id.tv_targeted_team);




        sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        // The header is built even when no token is stored. In that case it is just the "BEARER "
        // prefix with nothing after it.
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        userId = sharedPreferences.getString("USER_ID", "");

        // Views must be bound in init() before initData() fills them.
        init();
        initData();

        rv_bbb_quickview = (RecyclerView) findViewById(R.id.rv_bbb_quickview);
        // Clearing resets the current ball entry and also drops any pending striker or non-striker
        // pick.
        rl_clear_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SKCricketActivity.this.onNewBallInit();
                strikerSelection = false;
                nonStrikerSelection = false;
            }
        });
        rl_next_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tour flag is written before the ball is submitted, and read again after it.
                MyApplication.getInstance().updateTourStatus("SK_CRICKET", false);

                SKCricketActivity.this.onNextBallClick();
                if (MyApplication.getInstance().getTourStatus("SK_CRICKET")) {
                    // The first tap plays a tooltip on the previous-ball view. A later tap while
                    // that tooltip exists removes it instead.
                    if (mTutorialHandler == null) {
                        ToolTip toolTip = new ToolTip()
                                .setDescription("Here you can edit your last score")
                                .setTextColor(getResources().getColor(R.color.tool_tip_text_color))
                                .setBackgroundColor(getResources().getColor(R.color.tool_tip_bg_color))
                                .setShadow(true)
                                .setGravity(Gravity.TOP);

                        TourGuide tourGuide = TourGuide.init(SKCricketActivity.this).with(TourGuide.Technique.Click)
                                .setToolTip(toolTip);
                        mTutorialHandler = tourGuide.setOverlay(
                                new Overlay()
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mTutorialHandler.cleanUp();
                                            }
                                        })
                                        .setStyle(Overlay.Style.Rectangle)
                                        .setBackgroundColor(getResources().getColor(R.color.tool_tip_overlay_bg_color))
                        ).playOn(findViewById(R.id.ll_previous_ball));
                    } else {
                        mTutorialHandler.cleanUp();
                    }
                }
            }
        });
        // Guarding is applied after the listener is attached, to limit repeated taps on next ball.
        ClickGuard.guard(rl_next_ball);
        btn_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras need both batsmen set, since the ball is recorded against a striker and a
                // non-striker.
                if (tv_batsmen.getTag() != null
                        && tv_batsman_ns.getTag() != null) {
                    onExtraClick();
                } else {
                    Toast.makeText(SKCricketActivity.this, "Invalid Operation, Please select both the batsman", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void init() {

        // Re-binds the same views that onCreate binds, so calling init() alone still leaves these
        // fields set.
        mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        booheeScrollView = (BooheeScrollView) this.findViewById(R.id.horizon);
        buildLayerLinearLayout = (BuildLayerLinearLayout) this.findViewById(R.id.linear);
        LinearLayout ll_BooheeScrollView = (LinearLayout) this
                .findViewById(R.id.ll_BooheeScrollView);


        rl_next_ball = findViewById(R.id.rl_next_ball);
        // Next ball starts disabled, so a ball cannot be submitted before the screen is ready.
        rl_next_ball.setEnabled(false);


        rl_clear_score = (RelativeLayout) findViewById(R.id.rl_clear_score);
        // Clear starts hidden, since there is no ball entry to clear yet.
        rl_clear_score.setVisibility(View.GONE);

        iv_swap_batsman = (ImageView) findViewById(R.id.iv_swap_batsman);
        iv_swap_batsman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swap only runs when both ends hold a MemberModel. With one end empty the tap
                // does nothing.
                if(tv_batsmen.getTag()!=null && tv_batsman_ns.getTag()!=null){
                    // Both tags are read before either view is changed. Reading them after the
                    // first setTag would give the same member twice.
                    MemberModel striker = (MemberModel) tv_batsmen.getTag();
                    MemberModel non_striker = (MemberModel) tv_batsman_ns.getTag();
                    tv_batsmen.setText(non_striker.getFullname());
                    tv_batsmen.setTag(non_striker);
                    // A failed image load is caught and printed, so the name and tag swap still
                    // finishes. The image view may then keep the previous picture.
                    try {
                        String imageUrl = "http://api.scorekeeper.example/pub/download/" + non_striker.getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_striker_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_batsman_ns.setText(striker.getFullname());
                    tv_batsman_ns.setTag(striker);
                    try {
                        String imageUrl = "http://api.scorekeeper.example/pub/download/" + striker.getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_non_striker_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        tv_baller = (TextView) findViewById(R.id.tv_baller);
        tv_batsmen = (TextView) findViewById(R.id.tv_batsmen);
        iv_bowler_img = (ImageView) findViewById(R.id.iv_bowler_img);
        iv_striker_img = (ImageView) findViewById(R.id.iv_striker_img);
        iv_non_striker_img = (ImageView) findViewById(R.id.iv_non_striker_img);
        tv_batsman_ns = (TextView) findViewById(R.id.tv_batsman_ns);


        rv_bbb_quickview = (RecyclerView) findViewById(R.id.rv_bbb_quickview);
        ll_bowler = (LinearLayout) findViewById(R.id.ll_bowler);
        LinearLayout ll_bowler_batsman = (LinearLayout) findViewById(R.id.ll_bat_ball);

        ll_batsman = (LinearLayout) findViewById(R.id.ll_batsman);
        ll_batsman_ns = (LinearLayout) findViewById(R.id.ll_batsman_ns);
        btn_wicket = (Button) findViewById(R.id.btn_wicket);
        tv_current_ball_score = (TextView) findViewById(R.id.tv_current_ball_score);
        btn_wicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wicket also requires both batsmen, using the same check as extras.
                if (tv_batsmen.getTag() != null
                        && tv_batsman_ns.getTag() != null) {
                    SKCricketActivity.this.onWicketClick();
                } else {
                    Toast.makeText(SKCricketActivity.this, "Invalid Operation, Please select both the batsman", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_extra = (Button) findViewById(R.id.btn_extra);
        // Index i holds the button for i runs, covering 0 to 6, so a run value can select its
        // button directly.
        toggleButtons = new int[]{R.id.score_btn0, R.id.score_btn1, R.id.score_btn2, R.id.score_btn3, R.id.score_btn4, R.id.score_btn5, R.id.score_btn6};
        // The adapter is given this same list instance. Changes to runModels therefore become the
        // adapter's data once it is notified.
        runModels = new ArrayList<>();


        quickViewCircleAdapter = new QuickViewCircleAdapter(this, runModels);
        rv_bbb_quickview.setAdapter(quickViewCircleAdapter);
        // Horizontal list, so the most recent balls read left to right.
        LinearLayoutManager qlLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        qlLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rv_bbb_quickview.setLayoutManager(qlLinearLayoutManager);

        tv_total_over = findViewById(R.id.tv_total_over);
        tv_total_match_over = findViewById(R.id.tv_total_match_over);
        tv_total_score = findViewById(R.id.tv_total_score);
        tv_current_ball_score.setText("");
        rv_bbb_quickview = (RecyclerView) findViewById(R.id.rv_bbb_quickview);
        ll_bowler = (LinearLayout) findViewById(R.id.ll_bowler);
        ll_previous_ball = (LinearLayout) findViewById(R.id.ll_previous_ball);
        tv_prev_ball = (TextView) findViewById(R.id.tv_prev_ball);
        ImageView ic_tickarrow = (ImageView) findViewById(R.id.ic_tickarrow);
        ll_run = (LinearLayout) findViewById(R.id.ll_run);


        ll_previous_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().updateTourStatus("SK_CRICKET", false);
                // The previous-ball view keeps its RunModel in the tag of tv_prev_ball. It is
                // passed on as is, including null when no ball has been tagged yet.
                TextView tv_curr_ball = v.findViewById(R.id.tv_prev_ball);
                RunModel bbbModel = (RunModel) tv_curr_ball.getTag();
                showEditDialog(bbbModel);
                // Any running chained tour is removed once the edit dialog opens.
                if (mTourGuideHandler != null)
                    mTourGuideHandler.cleanUp();
            }
        });
        ll_bowler = (LinearLayout) findViewById(R.id.ll_bowler);
        ll_bowler.setOnClickListener(new View.OnClickListener() {
            // Tapping the bowler row either closes the open strip or opens bowler selection, never
            // both at once.
            @Override
            public void onClick(View view) {
                // 0 equals View.VISIBLE. If the player strip is open, a tap only closes it and
                // does not start bowler selection.
                if (booheeScrollView.getVisibility() == 0) {
                    booheeScrollView.setVisibility(View.GONE);
                } else {
                    SKCricketActivity.this.onBowlerClick();
                    if (mTourGuideHandler != null)
                        mTourGuideHandler.cleanUp();
                }
            }
        });
        ll_batsman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances the chained tour whether or not the dialog opens.
                if (mTourGuideHandler != null)
                    mTourGuideHandler.next();
                // Same rule as the bowler row: an open player strip is closed first, and a second
                // tap is needed to change the batsman.
                if (booheeScrollView.getVisibility() == View.VISIBLE) {
                    booheeScrollView.setVisibility(View.GONE);
                } else {
                    // The striker's tag may be null, which sends the dialog method straight to the
                    // picker.
                    changeBatsmanInBetweenMatch((MemberModel) tv_batsmen.getTag(), tv_batsmen);
                }

            }
        });
        ll_batsman_ns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTourGuideHandler != null)
                    mTourGuideHandler.next();
                if (booheeScrollView.getVisibility() == View.VISIBLE) {
                    booheeScrollView.setVisibility(View.GONE);
                } else {
                    // Same path as the striker row, but for the non-striker end.
                    changeBatsmanInBetweenMatch((MemberModel) tv_batsman_ns.getTag(), tv_batsman_ns);
                }

            }
        });
        // Tapping the run row only advances the tour. It records nothing.
        ll_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTourGuideHandler != null)
                    mTourGuideHandler.next();
            }
        });
    }

    /**
     * Asks before swapping out the batsman shown in tv_selectedBatsmen. When that slot has no
     * batsman yet (null tag), the picker opens directly with no dialog. When the batsman took part
     * in the last recorded ball, the only choice offered is Retired Hurt. Otherwise the choice is
     * Replace Batsman.
     */
    private void changeBatsmanInBetweenMatch(MemberModel strikerAndNonStriker, TextView tv_selectedBatsmen) {
        AlertDialog.Builder alertDialogBuilder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);

        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }
        if(strikerAndNonStriker!=null) {
            alertDialogBuilder
                    .setTitle("Do you want to change batsman?");
            // A batsman involved in the last ball can only retire hurt; otherwise he can be replaced
            if (quickViewCircleAdapter != null && quickViewCircleAdapter.runs.size() > 0) {
                RunModel lastBall = quickViewCircleAdapter.runs.get(quickViewCircleAdapter.runs.size() - 1);
                // A match on either the striker or the non-striker id counts. This lets both ends
                // be checked with one call, whichever slot was tapped.
                if (lastBall != null && (((BallByBallModel) lastBall.getDataObj()).getStrikerUserId().equals(strikerAndNonStriker.get_id()) || ((BallByBallModel) lastBall.getDataObj()).getNonStrikerUserId().equals(strikerAndNonStriker.get_id()))) {
                    alertDialogBuilder.setPositiveButton("Retired Hurt",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    saveRetiredHurt(strikerAndNonStriker);

                                }
                            });
                } else {
                    alertDialogBuilder.setPositiveButton("Replace Batsman",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SKCricketActivity.this.onBatsmanClick(tv_selectedBatsmen);
                                }
                            });
                }
            } else {
                alertDialogBuilder.setPositiveButton("Replace Batsman",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SKCricketActivity.this.onBatsmanClick(tv_selectedBatsmen);
                            }
                        });
            }
            // Cancel only dismisses the dialog. No batsman state changes.
            alertDialogBuilder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();

            // show alert
            alertDialog.show();
        }else {
            SKCricketActivity.this.onBatsmanClick(tv_selectedBatsmen);

        }
    }

}
