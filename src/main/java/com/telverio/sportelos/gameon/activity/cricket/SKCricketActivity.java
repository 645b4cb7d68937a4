/*
 * Scores a cricket match ball by ball: it loads the match and its recorded balls from the server,
 * keeps the striker, non-striker and bowler as tags on their text views, and builds one
 * BallByBallModel per delivery from the run buttons, extras dialog and wicket dialogs. Next Ball
 * turns that model into a strip entry, advances the over counter, rotates strike and queues the
 * ball for upload, and over or innings ends open follow-up dialogs. The last ball can be undone
 * and scored again, and the options dialog closes innings early, records retired hurt, adds
 * members, delegates scoring and captures photos. Totals, the ball position and the current model
 * are shared fields that every path updates in place.
 */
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
import android.content.Intent;
import android.util.Log;
import com.telverio.sportelos.gameon.activity.SoccerCricketEditPointActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.fenchtose.tooltip.Tooltip;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.telverio.sportelos.gameon.activity.parent.MatchSetupActivity;
import java.text.DecimalFormat;
import java.util.HashSet;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import com.telverio.sportelos.gameon.endpoint.jobs.ServerPushJob;
import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;
import com.telverio.sportelos.gameon.model.match.InningWicketFallModel;
import com.telverio.sportelos.gameon.dialog.ExtrasDialog;
import com.telverio.sportelos.gameon.endpoint.jobs.BallEventJob;
import android.annotation.TargetApi;
import android.text.Html;
import com.telverio.sportelos.gameon.activity.TeamSinglePlayerSelectActivity;
import com.telverio.sportelos.gameon.dialog.WicketDialog;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import androidx.cardview.widget.CardView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import java.util.Collections;
import java.util.Comparator;
import jp.wasabeef.picasso.transformations.gpu.VignetteFilterTransformation;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import androidx.core.content.FileProvider;
import com.telverio.sportelos.gameon.activity.CameraCaptureImageActivity;
import com.telverio.sportelos.gameon.util.Constant;
import java.io.Serializable;

/**
 * Scoring screen for one cricket match. onCreate must call init() before wiring the remaining
 * listeners, because init() is what assigns rl_clear_score, rl_next_ball and btn_extra.
 * <p>
 * Live cricket scoring screen. It tracks the batting and bowling teams, the striker and
 * non-striker, and the running text for the current ball.
 * <p>
 * Scorekeeping screen for a cricket match. The bowler is picked from a card carousel and the "More
 * Option" dialog holds the innings, scorecard, delegation, camera, retired-hurt and member
 * actions.
 */
public class SKCricketActivity extends AfxBaseActivity {


    /**
     * Rows for the bowler and the striker. Tapping the bowler row opens or hides the bowler
     * carousel, and tapping a batsman row either closes an open carousel or starts
     * changeBatsmanInBetweenMatch for that end.
     */
    LinearLayout ll_bowler;
    LinearLayout ll_batsman;
    /**
     * Previous-ball row. Its text view's tag holds the strip entry of the last recorded delivery,
     * and tapping the row opens showEditDialog for that entry; the row is disabled while no ball
     * has been recorded in the innings.
     */
    LinearLayout ll_previous_ball;
    /**
     * Run area; tapping it only moves the tour guide on when one is active and records nothing.
     */
    private LinearLayout ll_run;

    /**
     * Next Ball commits the delivery being built and Clear discards it. Both start disabled or
     * hidden, are switched on by setCurrentBallScore or an extras OK, and are switched off again
     * by onNewBallInit, by onNextBallClick and by unchecking a run button.
     */
    RelativeLayout rl_next_ball;
    RelativeLayout rl_clear_score;
    Button btn_wicket;
    Button btn_extra;
    /**
     * Horizontal strip of recorded deliveries for the innings being scored. Its adapter's runs
     * list is read throughout as the innings history, so its last entry is treated as the previous
     * ball by undo, retired hurt, member lists and restoring players.
     */
    public RecyclerView rv_bbb_quickview;
    /**
     * Empty during the first innings. switchInning and the server reload write the chase target
     * into it, and onNextBallClick and matchFinished parse it back with Integer.parseInt, so it
     * holds digits only or nothing.
     */
    private TextView tv_target_score;
    private TextView tv_total_score;
    private TextView tv_current_ball_score;
    /**
     * Preferences file SP_GAMEON, read for the stored auth token and user id in onCreate and again
     * in saveMatchFinalResult.
     */
    SharedPreferences sharedPreferences;

    /**
     * One-based number of the over in progress. It is 1 while the first over is bowled and becomes
     * 4 after the sixth legal ball of the third over; undo and reload recompute it as the whole
     * part of currentBall plus one.
     */
    int overNumber = 1;
    /**
     * Position within the over, 1 to 6, of the next legal delivery. It advances on legal balls and
     * on byes or leg-byes, stays put on wides and no-balls, and returns to 1 when an over
     * completes.
     */
    int ballNumber = 1;
    /**
     * Sequence id of the latest delivery: completed overs before the point, legal ball in the
     * tenths, wides or no-balls in the hundredths. For example 2.4 is the fourth ball of the third
     * over, 2.41 a wide bowled at that point after which the next legal ball is again 2.4, and 3.0
     * the ball that completed the third over.
     */
    float currentBall = 0.0f;
    /**
     * Hundredths added to the ball id for consecutive wides or no-balls at the same position: 0.01
     * after one, 0.02 after two. The next legal ball, bye or over end sets it back to 0.
     */
    float extraStuff = 0.0f;
    /**
     * Innings being scored, 1 or 2. Every new ball model is stamped with it, switchInning
     * increments it and the server reload overwrites it from the current status.
     */
    private int currentInning = 1;

    /**
     * Spinner dialog shown in onCreate and dismissed when the match request fails or its ball list
     * has been applied.
     */
    private ProgressDialog progDia;

    /* Boolean Variables */
    boolean strikerSelection = false;
    /**
     * Which end is highlighted in the run-out and retired-hurt player dialogs. Both fields are
     * shared by those dialogs and by Clear, so each handler sets them back to false when it
     * finishes or is cancelled.
     */
    boolean nonStrikerSelection = false;
    private ChainTourGuide mTourGuideHandler;
    private ImageView iv_swap_batsman;

    /**
     * The bowler, striker and non-striker are held as MemberModel tags on these three text views.
     * A null tag means the slot is empty, and every scoring, swapping and dialog path reads and
     * writes these tags rather than separate fields.
     */
    public TextView tv_baller;
    public TextView tv_batsmen;
    public ImageView iv_bowler_img;
    public ImageView iv_striker_img;
    public ImageView iv_non_striker_img;
    public TextView tv_batsman_ns;
    private QuickViewCircleAdapter quickViewCircleAdapter;
    /**
     * Runs of the innings being scored, bat runs plus extras. switchInning resets it to 0,
     * getRunBallByBall resets it before the server totals are added back in initBallByBallView,
     * and undo subtracts from it.
     */
    private int totalScore = 0;
    private TextView tv_total_over;
    /**
     * Bat runs of the last committed ball as text. It labels strip entries for normal balls and is
     * reused as the label of a retired-hurt entry.
     */
    private String run = null;
    private TextView tv_prev_ball;
    /**
     * Wickets of the innings being scored. Compared with the batting squad size minus one to
     * decide all out, so with eleven players the tenth wicket ends the innings.
     */
    private int totalWicket = 0;
    /**
     * Overs per innings from the match's cricket settings. A ball id that reaches it stops the
     * over counter from moving on, and finishing an innings early overwrites it with the overs
     * bowled so far.
     */
    private float noOfOversMatch = 0;
    /**
     * Number of innings; set to 2 once the match loads, and switchInning only moves on while
     * currentInning is below it.
     */
    private float noOfMatchInnings = 0;
    private TextView tv_total_match_over;
    /**
     * Team selection in the add-members dialog; selectedTeamId holds the chosen team while one of
     * these is true.
     */
    private boolean firstTeamSelection;
    /**
     * Team selection in the winner dialog shown after a tied chase; the chosen side is also stored
     * as the row's tag.
     */
    boolean firstTeamSelected;
    private boolean secondTeamSelection;
    /**
     * Match id, assigned by getRunBallByBall and by the finish-innings option, and sent as the _id
     * of the delegation request.
     */
    private String matchId;
    boolean secondTeamSelected;
    /**
     * User id of the batsman picked in the run-out dialog; copied into the ball's wicket user when
     * that dialog's DONE is accepted.
     */
    private String batsmanRunOut = null;
    /**
     * Playing members of both teams keyed by user id, filled after each match load.
     * populateBowlView resolves a recorded ball's striker, bowler and dismissed player through it,
     * so it must be loaded before a ball is shown.
     */
    private Map<String, InvitedMemberModel> allPlayers = new HashMap<>();
    private TextView tv_batting_team_name,tv_targeted_team;
    /**
     * Extra type chosen in the extras dialog, one of noBall, wide, bye or legBye; set back to null
     * on OK or Cancel.
     */
    private String currentExtra = null;
    /**
     * Set after an undo so that the next saved ball goes out as an edit; saveScoreByBall clears it
     * again.
     */
    private boolean isBallEditing = false;
    private Challenge1to1Model challenge1to1Model;

    /**
     * Current batting and bowling sides. Set from the toss on load, from the server's current
     * status on reload, and swapped by switchInning; squads, team ids and names for every dialog
     * come from these two.
     */
    private PlayingTeamModel battingTeamInfo;
    private PlayingTeamModel bowlingTeamInfo;
    /**
     * Team chosen in the add-members dialog; decides whether batsmen or bowling-side fielders are
     * listed as required members.
     */
    private TeamsModel selectedTeamId;
    /**
     * The delivery being built. onNewBallInit replaces it after each commit, clear and
     * retired-hurt entry, so values set by the run buttons, extras and wicket dialogs accumulate
     * on it until Next Ball.
     */
    private BallByBallModel currentBallModel;
    /**
     * Member returned by the fielder picker for a catch or run-out; its user is copied onto the
     * ball being built.
     */
    InvitedMemberModel bowler;
    /**
     * Last ball-by-ball payload from the server; its current status supplies the scorecard number
     * passed to the full scoreboard.
     */
    private ScoreKeeperModel scoreKeeperModel;
    /**
     * Value sent as the auth argument of scoring requests and jobs: "BEARER " followed by the
     * stored token.
     */
    private String auth;
    private String userId;

    /**
     * Icon names whose background prefetch failed; the carousels show the placeholder for these
     * instead of loading them again.
     */
    private Set<String> errorImageFetchSet;
    private List<RunModel> runModels;

    /**
     * Background job queue from the application; ball uploads, innings starts and match results
     * are queued on it instead of being sent inline.
     */
    JobManager jobManager;
    private LinearLayout ll_batsman_ns;
    LayoutInflater mInflater;
    /**
     * Carousel of player cards for picking batsmen or the bowler; buildLayerLinearLayout holds its
     * cards and is emptied before each fill.
     */
    BooheeScrollView booheeScrollView;
    public BuildLayerLinearLayout buildLayerLinearLayout;
    /**
     * File the camera writes the match photo into; read back in onActivityResult to pass its path
     * on.
     */
    private File destination;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private int REQUEST_CAMERA = 0;
    private TourGuide mTutorialHandler;

    /**
     * Ids of the seven run toggles, 0 to 6; selButton is the one last tapped, unchecked by
     * onNewBallInit.
     */
    private int[] toggleButtons = null;
    private ToggleButton selButton = null;

    /**
     * Number of balls undone since the last save; sent with the next ball when it is an edit.
     */
    private int editBallCounts = 0;
    private RelativeLayout rl_target_score;

    /**
     * Builds the screen, shows the spinner, reads the stored credentials and starts the match
     * load, then wires Clear, Next Ball and Extras. The credentials are read before initData
     * because its ball-list request sends them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_cricket_scorekeeping);
        // Portrait is forced only below Android O; on later versions the orientation is left as
        // the activity is configured.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Shown before any data is requested; its content is a bare ProgressBar on a transparent
        // background, and it can be cancelled by the user while the requests are still running.
        progDia = new ProgressDialog(this);
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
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




        // The token and user id are stored at login elsewhere; an empty stored token still yields
        // the "BEARER " prefix on its own.
        sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        userId = sharedPreferences.getString("USER_ID", "");

        init();
        initData();

        rv_bbb_quickview = (RecyclerView) findViewById(R.id.rv_bbb_quickview);
        // Clear discards the delivery being built by starting a fresh model and unchecking the run
        // button, and drops any end highlighted in the run-out or retired-hurt dialogs. Everything
        // set on the discarded model, runs, extras, wicket and any edit fields, goes with it.
        rl_clear_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SKCricketActivity.this.onNewBallInit();
                strikerSelection = false;
                nonStrikerSelection = false;
            }
        });
        // Next Ball marks the SK_CRICKET tour as seen before committing the ball; afterwards, if
        // the tour flag still reads true, a tooltip is pointed at the previous-ball row the first
        // time, and removed on the following press.
        rl_next_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().updateTourStatus("SK_CRICKET", false);

                SKCricketActivity.this.onNextBallClick();
                if (MyApplication.getInstance().getTourStatus("SK_CRICKET")) {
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
        ClickGuard.guard(rl_next_ball);
        // Extras, like Wicket, need both batsmen in place, because the committed ball must name a
        // striker and a non-striker.
        btn_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_batsmen.getTag() != null
                        && tv_batsman_ns.getTag() != null) {
                    onExtraClick();
                } else {
                    Toast.makeText(SKCricketActivity.this, "Invalid Operation, Please select both the batsman", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Looks up the scoring views and wires the swap, wicket, previous-ball, bowler and batsman
     * controls and the run strip. Extras is only looked up here; onCreate attaches its listener
     * afterwards.
     */
    private void init() {

        mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        booheeScrollView = (BooheeScrollView) this.findViewById(R.id.horizon);
        buildLayerLinearLayout = (BuildLayerLinearLayout) this.findViewById(R.id.linear);
        LinearLayout ll_BooheeScrollView = (LinearLayout) this
                .findViewById(R.id.ll_BooheeScrollView);


        // Disabled until something is entered for the ball, so a delivery cannot be committed
        // empty.
        rl_next_ball = findViewById(R.id.rl_next_ball);
        rl_next_ball.setEnabled(false);


        rl_clear_score = (RelativeLayout) findViewById(R.id.rl_clear_score);
        rl_clear_score.setVisibility(View.GONE);

        iv_swap_batsman = (ImageView) findViewById(R.id.iv_swap_batsman);
        // Swaps striker and non-striker by exchanging their tags, names and photos; nothing
        // happens unless both ends are filled. The swap only changes the screen and is not saved
        // as a ball.
        iv_swap_batsman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tv_batsmen.getTag()!=null && tv_batsman_ns.getTag()!=null){
                    MemberModel striker = (MemberModel) tv_batsmen.getTag();
                    MemberModel non_striker = (MemberModel) tv_batsman_ns.getTag();
                    tv_batsmen.setText(non_striker.getFullname());
                    tv_batsmen.setTag(non_striker);
                    try {
                        // Photos load through Utils.picassoWrapper from the server's download path
                        // plus the member's icon name, with ic_person as fallback and a circular
                        // transform; any exception from the load is only printed.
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
        // Wicket needs both batsmen in place, because the wicket dialogs read the striker's tag
        // and the run-out dialog reads both.
        btn_wicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_batsmen.getTag() != null
                        && tv_batsman_ns.getTag() != null) {
                    SKCricketActivity.this.onWicketClick();
                } else {
                    Toast.makeText(SKCricketActivity.this, "Invalid Operation, Please select both the batsman", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_extra = (Button) findViewById(R.id.btn_extra);
        // Each toggle's tag holds the run value it records; runPressed unchecks all seven before
        // re-checking one, so at most one run button is on.
        toggleButtons = new int[]{R.id.score_btn0, R.id.score_btn1, R.id.score_btn2, R.id.score_btn3, R.id.score_btn4, R.id.score_btn5, R.id.score_btn6};
        runModels = new ArrayList<>();


        // The adapter is built over runModels and its runs list is the innings history used
        // everywhere else in this class.
        quickViewCircleAdapter = new QuickViewCircleAdapter(this, runModels);
        rv_bbb_quickview.setAdapter(quickViewCircleAdapter);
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


        // Opens the edit dialog for the strip entry held as tv_prev_ball's tag; when that tag is
        // null showEditDialog only shows a toast.
        ll_previous_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().updateTourStatus("SK_CRICKET", false);
                TextView tv_curr_ball = v.findViewById(R.id.tv_prev_ball);
                RunModel bbbModel = (RunModel) tv_curr_ball.getTag();
                showEditDialog(bbbModel);
                if (mTourGuideHandler != null)
                    mTourGuideHandler.cleanUp();
            }
        });
        ll_bowler = (LinearLayout) findViewById(R.id.ll_bowler);
        // Toggles the carousel: if it is showing (visibility 0 is View.VISIBLE) it is hidden,
        // otherwise it is filled with the bowling side's cards.
        ll_bowler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (booheeScrollView.getVisibility() == 0) {
                    booheeScrollView.setVisibility(View.GONE);
                } else {
                    SKCricketActivity.this.onBowlerClick();
                    if (mTourGuideHandler != null)
                        mTourGuideHandler.cleanUp();
                }
            }
        });
        // With the carousel up the tap only closes it; otherwise changeBatsmanInBetweenMatch
        // decides between replacing this end, marking it retired hurt, or filling an empty end
        // directly.
        ll_batsman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTourGuideHandler != null)
                    mTourGuideHandler.next();
                if (booheeScrollView.getVisibility() == View.VISIBLE) {
                    booheeScrollView.setVisibility(View.GONE);
                } else {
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
                    changeBatsmanInBetweenMatch((MemberModel) tv_batsman_ns.getTag(), tv_batsman_ns);
                }

            }
        });
        ll_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTourGuideHandler != null)
                    mTourGuideHandler.next();
            }
        });
    }

    /**
     * Handles a tap on a batsman row. An occupied end gets a confirmation dialog before any
     * change; an empty end, where the tag is null, opens the batting carousel for that end
     * straight away.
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
                // The ids compared come from the BallByBallModel attached to the last strip entry,
                // the ball that was just committed.
                RunModel lastBall = quickViewCircleAdapter.runs.get(quickViewCircleAdapter.runs.size() - 1);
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
                // With an empty strip, at the start of an innings, replacement is always offered.
                alertDialogBuilder.setPositiveButton("Replace Batsman",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                SKCricketActivity.this.onBatsmanClick(tv_selectedBatsmen);
                            }
                        });
            }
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


    private void saveRetiredHurt(MemberModel member) {
        // Bowler and both batsmen are read before either slot is cleared, because the saved ball
        // must still name the retiring batsman; both batsman tags must be non-null here or the
        // get_id calls below fail. Right after an over no bowler is chosen yet, and the entry
        // names the last ball's bowler.
        MemberModel baller = (MemberModel) tv_baller.getTag();
        MemberModel batsman_s = (MemberModel) tv_batsmen.getTag();
        MemberModel batsman_ns = (MemberModel) tv_batsman_ns.getTag();

        // Clears whichever end matches the member's id and opens the batting carousel so a
        // replacement can be chosen for that end; a member who is not the striker is treated as
        // the non-striker.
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

        // The entry reuses the current ball id and does not advance ballNumber or currentBall, so
        // it adds no runs, wickets or balls. It sets a wicket user and no wicket type here, which
        // ballEditInit and showScoreByBall use to tell it apart from a dismissal.
        currentBallModel.setActionName("RETIRED_HURT");
        currentBallModel.setBatTeamId(battingTeamInfo.getTeamId().get_id());
        currentBallModel.setBowlTeamId(bowlingTeamInfo.getTeamId().get_id());
        RunModel lastRun = lastRun();
        currentBallModel.setBowlerUserId(baller != null ? baller.get_id() : lastRun != null ? ((BallByBallModel) lastRun.getDataObj()).getBowlerUserId() : null);
        currentBallModel.setStrikerUserId(batsman_s.get_id());
        currentBallModel.setNonStrikerUserId(batsman_ns.get_id());
        currentBallModel.setActionSequenceId(currentBall);
        currentBallModel.setWicketUserId(member.get_id());

        // The save is queued before the strip entry is built; a pending undo's edit flag and count
        // go out with this entry.
        saveScoreByBall(currentBallModel);
        // Labelled with run, the bat runs of the previous committed ball, with no extra type and
        // no wicket type.
        RunModel runModel = new RunModel("" + currentBall, run, "" + currentBall, null, null);
        runModel.setDataObj((BallByBallModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(currentBallModel), BallByBallModel.class));
        showScoreByBall(runModel);
        ll_previous_ball.setEnabled(true);
        // The previous-ball label rounds to one decimal, so an id of 2.41 shows as 2.4.
        tv_prev_ball.setText("" + Math.round(currentBall * 10.0) / 10.0);
        tv_prev_ball.setTag(runModel);
        // Starts a fresh model so the next delivery does not inherit the retired-hurt fields.
        onNewBallInit();
    }

    /**
     * Shows a recorded ball with OK and an EDIT button that leads to ballEditInit.
     * populateBowlView gets a null tooltip here, so its fielder-edit icon stays hidden in this
     * dialog.
     */
    public void showEditDialog(final RunModel runModel) {
        if (runModel != null) {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, R.style.CustomDialog);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Previous Ball");

            BallByBallModel ballModel = (BallByBallModel) runModel.getDataObj();
            View bowler_info = populateBowlView(getLayoutInflater().inflate(R.layout.layout_sk_ball_info, null), ballModel, null);
            // The run and ball labels are redrawn by the adapter's setBallValue from the
            // previous-ball tag, which is the same entry when the dialog is opened from the
            // previous-ball row.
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

    /**
     * After confirmation, undoes the last strip entry so it can be scored again: totals and the
     * ball position move back, the next saved ball carries the flush flag and the id it replaces,
     * and the players are restored from the entry that is now last.
     */
    private void ballEditInit() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle("Edit alert !");
        builder.setMessage(R.string.dialog_score_after_ball_cleared_edit);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The entry being undone is read before it is removed from the strip.
                RunModel loadedModel = lastRun();
                quickViewCircleAdapter.runs.remove(quickViewCircleAdapter.runs.size() - 1);
                quickViewCircleAdapter.notifyDataSetChanged();

                // Set on the model that will be saved next; saveScoreByBall sends it together with
                // the edit flag and the number of balls undone.
                currentBallModel.setFlushOnwards(true);

                // True for a normal delivery or a dismissal, where wicket user and wicket type are
                // both set or both missing; false only for a retired-hurt entry, which has a
                // wicket user but no type.
                if (loadedModel == null || (loadedModel != null && ((((BallByBallModel) loadedModel.getDataObj()).getWicketUserId() == null && ((BallByBallModel) loadedModel.getDataObj()).getWicketType() == null) || (((BallByBallModel) loadedModel.getDataObj()).getWicketUserId() != null && ((BallByBallModel) loadedModel.getDataObj()).getWicketType() != null)))) {

                    if (loadedModel != null && ((((BallByBallModel) loadedModel.getDataObj()).getWicketUserId() == null && ((BallByBallModel) loadedModel.getDataObj()).getWicketType() == null) || (((BallByBallModel) loadedModel.getDataObj()).getWicketUserId() != null && ((BallByBallModel) loadedModel.getDataObj()).getWicketType() != null))) {

                        BallByBallModel lastBall = (BallByBallModel) loadedModel.getDataObj();

                        // Takes off bat runs plus extras, and one wicket if the ball had a wicket
                        // type: undoing a no-ball with run_extra 1 that was hit for 4 turns 120/3
                        // into 115/3.
                        totalScore = totalScore - (lastBall.getRun() + (lastBall.getRun_extra() != null ? lastBall.getRun_extra() : 0));
                        totalWicket = totalWicket - (lastBall.getWicketType() != null ? 1 : 0);
                        tv_total_score.setText(totalScore + "/" + totalWicket);


                        //edit ball id logic
                        currentBallModel.setEditSequenceId(lastBall.getActionSequenceId());


                        // After the removal, lastRun is the entry before the undone one and
                        // becomes the new previous-ball target; an empty strip shows 0.0 and
                        // disables the row.
                        loadedModel = lastRun();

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
                        // Reached only when the strip had no entry, so the edit id is the current
                        // ball position.
                        currentBallModel.setEditSequenceId(currentBall);
                    }


                    // Rewinds the ball position. A non-zero hundredths digit means the undone ball
                    // was a wide or no-ball, so one hundredth comes off currentBall and
                    // extraStuff: 2.42 becomes 2.41, and ballNumber is unchanged because such
                    // balls never advanced it.
                    if (Math.round(currentBall * 100) % 10 > 0) {
                        currentBall -= 0.01f;
                        extraStuff -= 0.01f;
                    } else {
                        // For an undone legal ball, if the entry now last is a wide or no-ball,
                        // its id and hundredths are restored: undoing the legal ball 2.3 bowled
                        // after the wide 2.31 leaves currentBall 2.31 and extraStuff 0.01.
                        BallByBallModel tmpBallModel = loadedModel != null ? (BallByBallModel) loadedModel.getDataObj() : null;
                        if (tmpBallModel != null && Math.round(tmpBallModel.getActionSequenceId() * 100) % 10 > 0) {
                            currentBall = tmpBallModel.getActionSequenceId();
                            extraStuff = (Math.round(tmpBallModel.getActionSequenceId() * 100) % 10) / 100f;
                        } else {
                            // Otherwise steps back one ball. From a whole-over id such as 2.0 the
                            // step gives 1.9, whose tenths digit exceeds 7, so 0.4 more comes off
                            // to reach 1.5, the fifth ball of the second over; rounding to
                            // hundredths after each step removes float drift.
                            currentBall = currentBall - .1f;
                            currentBall = Math.round(currentBall * 100) / 100f;
                            if (Math.round(currentBall * 10) % 10 > 7) {
                                currentBall = currentBall - .4f;
                                currentBall = Math.round(currentBall * 100) / 100f;
                            }
                        }

                        // ballNumber mirrors the step: a value of 1 means the undone ball
                        // completed an over, so it goes back to 6.
                        if (ballNumber == 1) {
                            ballNumber = 6;
                        } else {
                            --ballNumber;
                        }
                    }
                    // The over in progress follows from the whole part: 1.5 gives overNumber 2,
                    // and the next legal ball is computed as 1.6 again.
                    overNumber = ((int) currentBall) + 1;
                    tv_total_over.setText("" + Math.round(currentBall * 10) / 10f);
                } else {
                    // A retired-hurt entry added no runs, wicket or ball position, so only the
                    // edit id and the previous-ball shortcut move back.
                    currentBallModel.setEditSequenceId(((BallByBallModel) loadedModel.getDataObj()).getActionSequenceId());
                    loadedModel = lastRun();
                    tv_prev_ball.setText(loadedModel != null ? "" + Math.round(((BallByBallModel) loadedModel.getDataObj()).getActionSequenceId() * 10.0) / 10.0 : "0.0");
                    tv_prev_ball.setTag(loadedModel);
                    ll_previous_ball.setEnabled(loadedModel != null);
                }
                // Restores striker, non-striker and bowler as they stood after the entry that is
                // now last; with an empty strip nothing changes.
                setCurrentBatsmanAndBowlerByBall(loadedModel);

                // Counts undos since the last save; isBallEditing switches saveScoreByBall into
                // edit mode for the next ball.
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
     * Fills the ball-info layout for one recorded delivery: runs, sequence id and the composed
     * label, then striker, bowler and, when a wicket user is set, the dismissed player. Players
     * are looked up in allPlayers, so the match must have loaded both squads first.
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
        if (baller != null) tv_bowler.setText(baller.getUserid().getFullname());
        try {
            Utils.picassoWrapper(this, "http://api.sportapp.example/pub/download/" + baller.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), iv_bowler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // isWicket separates a dismissal from retired hurt: a retired-hurt ball has a wicket user
        // but isWicket false, and is shown as RH.
        if (lastBall.getWicketUserId() != null) {
            ll_wicket.setVisibility(View.VISIBLE);
            final InvitedMemberModel wicket = allPlayers.get(lastBall.getWicketUserId());
            tv_wicket.setText(wicket.getUserid().getFullname());
            if (lastBall.isWicket()) {
                tv_wicket_label.setText("Wicket");
                if (lastBall.getWicketType().toUpperCase().equalsIgnoreCase("CAUGHT")) {
                    // With a tooltip passed in and no catcher recorded, the edit icon is shown so
                    // the fielder can be filled in later; without a tooltip the wicket type is
                    // shown as stored.
                    if (tooltip1 != null && lastBall.getCaughtByUserId() == null) {
                        iv_edit_score.setVisibility(View.VISIBLE);
                        tv_wicket_type.setText("Caught by " + " Unknown");
                    } else {
                        tv_wicket_type.setText(lastBall.getWicketType());
                    }
                } else if (lastBall.getWicketType().toUpperCase().equals("RUN_OUT")) {
                    if (lastBall.getRunoutByUserId() != null || tooltip1 == null) {
                        tv_wicket_type.setText(lastBall.getWicketType());
                    } else {
                        iv_edit_score.setVisibility(View.VISIBLE);
                        tv_wicket_type.setText("Runout by " + " Unknown");
                    }

                } else {
                    tv_wicket_type.setText(lastBall.getWicketType());
                }

                // The edit icon opens SoccerCricketEditPointActivity with request 1002, and a
                // RESULT_OK reloads the match. A ball that has no server _id yet first has one
                // looked up by fetching the ball list and taking the first ball with the same
                // wicket user id.
                iv_edit_score.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lastBall.get_id() == null) {
                            Call<ResponseData<Object>> call = RestApi.scoreApi.getScoreBallByBall(auth, challenge1to1Model.get_id(), userId);
                            call.enqueue(new Callback<ResponseData<Object>>() {
                                @Override
                                public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                    ScoreKeeperModel scoreKeeperModel = (ScoreKeeperModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), ScoreKeeperModel.class);
                                    // The inning-1 list is searched while inning 2 has no balls;
                                    // otherwise only the inning-2 list is searched.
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
     * Builds the short label for a ball from bat runs, extras and wicket. Run 2 on a no-ball with
     * run_extra 1 gives 2+1NB; run 0 with three byes gives 0+3B, trimmed to 3B; a no-ball carrying
     * byes with run_extra 3 gives 1NB+2B, because the no-ball's penalty run is taken out of the
     * bye count.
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
        // The leading zero is trimmed only when something follows it, so a dot ball stays 0.
        if (temp.startsWith("0+")) temp = temp.substring(2);
        return temp;
    }

    /**
     * Loads the match by id, decides the batting and bowling sides from the toss, reads the overs
     * per innings, indexes both squads, then requests the recorded balls and prefetches photos. It
     * runs again after members are added or a ball is edited in another screen, reloading all of
     * this from the server.
     */
    private void initData() {
        Intent i = getIntent();
        if (i.hasExtra("challengeModel")) {
            challenge1to1Model = (Challenge1to1Model) i.getSerializableExtra("challengeModel");
        }

        // Only the id is needed for the request; the whole model is replaced by the server's copy
        // in the callback.
        RestApi.matchApi.getMatchInfoById(challenge1to1Model.get_id()).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                Log.d("MBL", response.message());
                if (!response.isSuccessful() || response.body() == null) {
                    progDia.dismiss();
                    return;
                }
                challenge1to1Model = response.body().getData();
                TeamsModel teamsModel = (challenge1to1Model.getTossInfo().getTeam());
                // The toss winner's decision picks the sides: winner chose bat, winner bats; chose
                // bowl, the other team bats. A decision other than bat or bowl leaves both sides
                // as they were.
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


                // noOfOvers under the cricket entry can arrive as Integer or as Double after JSON
                // parsing; any other type leaves noOfOversMatch unchanged. The label shows one
                // decimal, for example ( 20.0 ).
                HashMap<String, Object> doc = challenge1to1Model.getAdditionalInfo();
                if(doc!=null) {
                    Object v = ((HashMap)doc.get("cricket")).get("noOfOvers");
                    if (v instanceof Integer) {
                        int noOfOversM = (Integer) v;
                        noOfOversMatch = Float.valueOf(noOfOversM);
                    } else if (v instanceof Double) {
                        double noOfOversM = (Double) v;
                        noOfOversMatch =(float)noOfOversM;

                    }
                    DecimalFormat df1 = new DecimalFormat("0.0");
                   String g= df1.format(noOfOversMatch);
                    tv_total_match_over.setText(String.format("( %s )",g));
                }

                // Batting side first, bowling side second, so a user id present in both squads
                // ends up mapped to the bowling side's entry.
                for (InvitedMemberModel imm : battingTeamInfo.getPlayingList()) {
                    allPlayers.put(imm.getUserid().get_id(), imm);
                }
                for (InvitedMemberModel imm : bowlingTeamInfo.getPlayingList()) {
                    allPlayers.put(imm.getUserid().get_id(), imm);
                }


                // The ball list and photo prefetch both read battingTeamInfo, bowlingTeamInfo and
                // allPlayers, so they start only after these are set.
                noOfMatchInnings = (float) 2.0;
                getRunBallByBall();
                backgroundImageFetch();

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
     * Commits the delivery being built: checks the chase, fills in the players, adds the runs,
     * gives the ball its sequence id, puts it on the strip, handles a dismissal and strike change,
     * queues the upload, then opens whatever follows: a new batsman, the next innings, the all-out
     * choice or the match result.
     */
    private void onNextBallClick(){
        int fs = 0;
        // Chase target from the label; 0 while the label is empty in the first innings.
        if ((tv_target_score.getText().toString().trim()).length() > 0) {
            fs = Integer.parseInt(tv_target_score.getText().toString());
        }
        // In the second innings a target already reached ends the match before anything is
        // recorded: target 151 with 151 scored finishes at once. The first innings never takes
        // this path.
        if (currentInning != 1 && fs <= totalScore) {
            //match finished
            matchFinished();
        } else {

            //cricket
            currentBallModel.setBowlTeamId(bowlingTeamInfo.getTeamId().get_id());

            // Each missing player stops the commit with a toast before anything changes. Striker
            // and non-striker ids already on the model are kept; the bowler is always taken from
            // the tag.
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
            // A dismissal adds a wicket; with an eleven-player squad the tenth wicket (squad size
            // minus one) sets all_out.
            if(currentBallModel.isWicket()){
                wicket_type=currentBallModel.getWicketType();
                totalWicket++;
                if(totalWicket>=battingTeamInfo.getPlayingList().size()-1){
                    all_out=true;
                }
            }


            // Bowled, caught, LBW, stumped and hit-wicket clear the bat runs to null; here they
            // become 0 so the parsing and strike check below see a number.
            if (currentBallModel.getRun()==null) {
                currentBallModel.setRun(0);
            }

            int currentScore=0;
            run = currentBallModel.getRun().toString();
            // Extras and bat runs are added separately to both the innings total and this ball's
            // score: a no-ball with run_extra 1 hit for 4 adds 5.
            if (currentBallModel.getRun_extra()!=null) {
                String re = currentBallModel.getRun_extra().toString();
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
            // The position is recomputed from the counters each time: overNumber 3 and ballNumber
            // 4 give 2.4. Float arithmetic makes this approximate, which is why the checks below
            // round to one decimal first.
            currentBall=(overNumber-1)+(((float)ballNumber)*((float) 0.1));
            // getExtraType ranks wide over no-ball over bye over leg-bye, so a no-ball that also
            // carries byes takes the no-ball branch and does not count as a legal ball.
            String run_extraType=getExtraType(currentBallModel);
            boolean new_over=true;
                // Wides and no-balls gain one hundredth per consecutive extra, 2.41 then 2.42,
                // keep ballNumber, and clear new_over because the innings goes on; the strip shows
                // this ball's total score.
                if (currentBallModel.isExtra() && (!run_extraType.equalsIgnoreCase("B")&&!run_extraType.equalsIgnoreCase("LB"))) {//no ball,wide,disliberate/accidental wide ball
                    extraStuff+=0.01F;
                    currentBall+= extraStuff;
                    prev = new RunModel(""+currentBall,""+currentScore, ""+currentBall,run_extraType,wicket_type);
                    new_over=false;
                } else if (currentBallModel.isExtra() && (run_extraType.equalsIgnoreCase("B")||run_extraType.equalsIgnoreCase("LB"))) {//bye leg bye
                    // ff is the tenths within the over: for overNumber 3, currentBall 2.6 gives
                    // 0.6, the sixth ball. Short of the sixth ball and within the match overs, the
                    // bye counts as a ball and ballNumber advances.
                    double ff = Math.round(Math.abs((overNumber-1) - currentBall) * 10.0) / 10.0;
                    if (ff-0.6!=0 && !(noOfOversMatch<=currentBall)) {
                        tv_total_over.setText(""+currentBall);
                        prev = new RunModel(""+currentBall ,""+currentScore, ""+currentBall,run_extraType,wicket_type);
                        ballNumber++;
                        extraStuff=0;
                        new_over=false;
                    } else{
                        // over completed or no overs left
                        prev = new RunModel(overNumber+".0",""+currentScore, overNumber+".0",run_extraType, wicket_type);
                        extraStuff=0;
                        tv_total_over.setText(""+overNumber+".0");
                        currentBall=overNumber;
                        // With overs left the counters move to the first ball of the next over and
                        // overCompleteSwitchBowler runs; when the overs are used up new_over stays
                        // true and the innings ends further down.
                        if (noOfOversMatch>overNumber) {
                            overNumber++;
                            ballNumber=1;
                            new_over=false;
                            overCompleteSwitchBowler();
                        }
                    }

                } else {//normal ball
                    // Same over arithmetic as byes; here the strip shows only the bat runs.
                    double ff = Math.round(Math.abs((overNumber-1) - currentBall) * 10.0) / 10.0;
                    // Sixth legal ball: labelled as the completed over, for example 3.0, and
                    // currentBall is set to that whole number, which undo and reload read as an
                    // over end.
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
                        // The id has reached the match overs before the sixth ball, possible when
                        // an innings was finished early at, say, 12.3; the ball is recorded
                        // without advancing and new_over stays true.
                        tv_total_over.setText(""+currentBall);
                        prev = new RunModel(""+currentBall ,run, ""+currentBall, run_extraType,wicket_type);
                        extraStuff=0;
                    }
                }
            // The final id goes on the model; the strip entry's data object is produced from it
            // through a JSON round trip and is what later edits, restores and member lists read.
            currentBallModel.setActionSequenceId(currentBall);
            BallByBallModel dt= (BallByBallModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(currentBallModel), BallByBallModel.class);
            prev.setDataObj(dt);
            showScoreByBall(prev);

                    // After a dismissal the matching end is emptied. The batting carousel opens at
                    // once only mid-over and while the innings goes on; at an over end (ballNumber
                    // back to 1) the over-complete dialog comes first and the end is filled from
                    // the batsman row later.
                    if(wicket_type!=null) {
                        String playerOut=(String) currentBallModel.getWicketUserId();
                        MemberModel memberModel = (MemberModel) tv_batsmen.getTag();
                        if(memberModel.get_id().equals(playerOut)){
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


            // Odd bat runs swap ends. With no bat runs, byes or leg-byes decide, minus the penalty
            // run of a no-ball or wide. At an over end this runs after overCompleteSwitchBowler
            // has already swapped ends, so a single off the sixth ball leaves the same batsman
            // facing.
            int sr= currentBallModel.getRun();
             if (sr != 0) {
                strikeRotate(sr);
            }else{
                if (currentBallModel.isBye() || currentBallModel.isLegBye()) {
                     if (currentBallModel.getRun_extra()!=null) {
                         sr= currentBallModel.getRun_extra();
                     }
                     if (currentBallModel.isNoBall() || currentBallModel.isWide()) {
                         strikeRotate(sr-1);
                     }else{
                         strikeRotate(sr);
                     }
                 }
            }



            // Queued before the labels are updated; a pending undo's edit flag and count go out
            // with this ball and are then cleared.
            saveScoreByBall(currentBallModel);
            tv_total_score.setText(totalScore+"/"+totalWicket);
            String name = battingTeamInfo.getTeamId().getName();
            // The batting label shows the first two letters of the team name in upper case.
            tv_batting_team_name.setText(name.substring(0, 2).toUpperCase());


            rl_next_ball.setEnabled(false);
            rl_clear_score.setVisibility(View.GONE);
            // An id of 0 leaves the previous-ball shortcut as it was.
            if(currentBall!=0) {
                ll_previous_ball.setEnabled(true);
                tv_prev_ball.setText(""+Math.round(currentBall*10.0)/10.0 );
                tv_prev_ball.setTag(prev);
            }
            onNewBallInit();

            // new_over is still true only when the overs ran out; all out takes precedence and
            // first offers to add members. Otherwise, in a chase, the target is checked again
            // after this ball's runs, so reaching 151 against a target of 151 ends the match here.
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
    /**
     * Offered when the batting side has lost all but one player. Add Members opens
     * MatchSetupActivity for the batting team with the ids of everyone who batted in the strip as
     * required members, and request 7 reloads the match; All Out closes the innings.
     */
    private void addMemberDialog(){
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        // Not cancelable, so one of the two choices has to be made before scoring can go on.
        builder.setCancelable(false);

        builder.setTitle("All Out");
        builder.setMessage("Do you want to add more members ?");
        builder.setPositiveButton("Add Members", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HashMap<String,Object> member=new HashMap<>();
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
                member.put("requiredMember",new ArrayList<String>(allPlayedId));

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
    /**
     * Swaps striker and non-striker, names, tags and photos, for an odd run count such as 1 or 3;
     * even counts and 0 change nothing. Both ends must be filled, otherwise nothing changes.
     */
    private void strikeRotate(int sr){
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


    /**
     * Decides the result from the chase target and the chasing side's total. With target 151, a
     * total of 151 or more is a win for the batting side, 149 or less a win for the bowling side,
     * and exactly 150 opens the tie dialog. A decided result is saved at once and then shown with
     * DONE, SCORECARD and SHARE.
     */
    private void matchFinished() {
        int targetScore = tv_target_score.getText().toString().trim().length() > 0
                ? Integer.parseInt(tv_target_score.getText().toString()) : 0;
        PlayingTeamModel winningTeam = null;
        if (targetScore <= totalScore) {
            winningTeam = battingTeamInfo;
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
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please select option.");
            // Declare Tie saves a DRAW through matchWinningDialog with no team.
            alertDialog.setPositiveButton("Declare Tie", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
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

                    // Tapping a side selects it and clears the other; tapping the selected side
                    // again clears it. The chosen team is kept as the row's tag, which the DONE
                    // handler reads.
                    ll_striker_run_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

                            // With neither side chosen the toast is shown and the dialog stays
                            // open.
                            if (ll_non_striker_run_out.getTag() == null && ll_striker_run_out.getTag() == null) {
                                Toast.makeText(SKCricketActivity.this, "Please select team", Toast.LENGTH_SHORT).show();
                            } else if (ll_striker_run_out.getTag() != null) {
                                PlayingTeamModel selectedTeam = (PlayingTeamModel) ll_striker_run_out.getTag();
                                matchWinningDialog(selectedTeam);
                                alertDialog1.dismiss();
                            } else {
                                PlayingTeamModel selectedTeam = (PlayingTeamModel) ll_non_striker_run_out.getTag();
                                matchWinningDialog(selectedTeam);
                                alertDialog1.dismiss();
                            }
                        }
                    });
                }
            });
            alertDialog.show();
        }
        // Shown only when the scores were not level, that is when a winner was already chosen
        // above; the tie path shows its own result through matchWinningDialog.
        if (targetScore-1 != totalScore) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Match Result");
            alertDialog.setCancelable(false);

            // The team-name part and " WON" are enlarged 1.5 times and the name is coloured; both
            // ranges are found by searching the formatted string for " WON".
            String msg = getResources().getString(R.string.result_score_board, winningTeam.getTeamId().getName());
            SpannableString str = new SpannableString(msg);
            str.setSpan(new RelativeSizeSpan(1.5f), msg.indexOf(" WON"), msg.indexOf(" WON") + 4, 0);
            str.setSpan(new RelativeSizeSpan(1.5f), 0, msg.indexOf(" WON"), 0);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    0, msg.indexOf(" WON"), 0);
            alertDialog.setMessage(str);
            alertDialog.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            });

            alertDialog.setNegativeButton("SCORECARD", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SKCricketActivity.this, CricketFullScoreBoardActivity.class);
                    intent.putExtra("challenge1to1Model", challenge1to1Model);
                    if (scoreKeeperModel != null && scoreKeeperModel.getCurrentStatus() != null)
                        intent.putExtra("scorecardNo",scoreKeeperModel.getCurrentStatus().getScoreBoard());
                    startActivity(intent);
                    onBackPressed();
                }
            });

            // SHARE gets a null listener at build time and a real one after show(), so sharing
            // does not close the result dialog.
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
     * Queues the match status update as a background ServerPushJob. A winning team without the
     * manual flag is sent as COMPLETED; no team with the manual flag as DRAW; a team with the
     * manual flag, picked after a tie, as DRAW with resultType MANUAL_DECLARATION and that winning
     * team.
     */
    private void saveMatchFinalResult(PlayingTeamModel winningTeam, boolean isTeamOrManual) {
        // Credentials are read from preferences again rather than taken from the fields set in
        // onCreate.
        SharedPreferences preference = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + preference.getString("USER_AUTH", "");
        userId = preference.getString("USER_ID","");
        HashMap<String,Object> map = new HashMap<>();
        map.put("_id",challenge1to1Model.get_id());
        map.put("sportId", challenge1to1Model.getSportId().get_id());
        map.put("runkeeperId", userId);
        HashMap<String,Object> match = new HashMap<>();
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
        jobManager.addJobInBackground(new ServerPushJob("updateMatchInfo", auth, challenge1to1Model.get_id(), map));
    }

    /**
     * Shows a result chosen after a tie. With a team it shows the styled winner message and saves
     * that team as a manual declaration; without one it shows the tie message and saves a DRAW.
     * DONE and SCORECARD both leave the screen afterwards.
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
     * Builds a Branch share link whose metadata name the full scoreboard activity and this match's
     * id, then shows the share sheet with a fixed set of preferred apps; all share callbacks are
     * left empty.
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

    /**
     * Moves to the next innings while noOfMatchInnings allows, else finishes the match. The sides
     * swap, the strip empties, an inningInit job tells the server, and the finished innings'
     * totals go into the summary dialog and the target before the counters are reset.
     */
    private void switchInning(){

        if(noOfMatchInnings> currentInning){
            currentInning += 1;
            // The swap goes through JSON round trips of both PlayingTeamModel objects.
            PlayingTeamModel tempInfo = JsonUtil.jsonToObject(JsonUtil.objectToJson(battingTeamInfo), PlayingTeamModel.class);
            battingTeamInfo = JsonUtil.jsonToObject(JsonUtil.objectToJson(bowlingTeamInfo), PlayingTeamModel.class);
            bowlingTeamInfo = tempInfo;
            // The strip is emptied so undo, retired hurt and member lists only see balls of the
            // new innings.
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
            // Read before the label is reset below, so the summary reports the overs actually
            // bowled in the finished innings.
            float totalOver = Float.parseFloat(tv_total_over.getText().toString());

            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
            } else {
                builder = new AlertDialog.Builder(SKCricketActivity.this);
            }

            builder.setTitle("Innings Completed");

            builder.setCancelable(false);
            // bowlingTeamInfo is already the side that just batted, so its squad size decides
            // whether the summary says all out.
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


            // The ball being built belongs to the new innings from here on.
            currentBallModel.setInnings(currentInning);

            rl_target_score.setVisibility(View.VISIBLE);
            String teamName = bowlingTeamInfo.getTeamId().getName();
            tv_targeted_team.setText(teamName.substring(0,2).toUpperCase());
            String battingTeam = battingTeamInfo.getTeamId().getName();
            tv_batting_team_name.setText(battingTeam.substring(0,2).toUpperCase());
            // Target is the finished innings' total plus one: 150 gives 151.
            tv_target_score.setText(""+(totalScore + 1));

            // Reset setting.
            overNumber = 1;
            totalScore = 0;
            totalWicket = 0;
            extraStuff = 0f;
            currentBall = 0f;
            ballNumber = 1;
            // All three player slots are emptied, so the new batting side must pick its openers
            // and a bowler before Next Ball is accepted.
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
            tv_prev_ball.setText("0.0");
            ll_previous_ball.setEnabled(false);
            tv_prev_ball.setTag(null);
            builder.show();
        }else {
            matchFinished();
        }

    }

    /**
     * Runs when six legal balls complete an over and overs remain: clears the bowler, swaps ends
     * and opens a non-cancelable dialog whose CHOOSE BOWLER button opens the bowler carousel.
     * overNumber has already moved on, so overNumber minus one is the count of completed overs
     * shown.
     */
    private void overCompleteSwitchBowler(){
        tv_baller.setText("");
        tv_baller.setTag(null);
        iv_bowler_img.setImageResource(android.R.color.transparent);

        if(tv_batsmen.getTag() != null && tv_batsman_ns.getTag() != null) {
            // Rotate
            MemberModel temp = (MemberModel) tv_batsmen.getTag();
            // Ends swap only when both batsmen are present.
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
        builder.setMessage(getResources().getString(R.string.over_complete, battingTeamInfo.getTeamId().getName(), ""+totalScore, ""+totalWicket , ""+(overNumber-1)));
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

    /**
     * Resets the totals, stores the match id and fetches the recorded balls; initBallByBallView
     * adds the server totals back, so the reset keeps a reload from counting them twice.
     */
    private void getRunBallByBall() {
        totalScore = 0;
        totalWicket = 0;
        matchId = challenge1to1Model.get_id();
        Call<ResponseData<Object>> response = RestApi.scoreApi.getScoreBallByBall(auth,matchId,userId);
        response.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("MBL", response.message());
                // The response body is read without a check; a failed call only logs its message.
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

    /**
     * Rebuilds the scoring state from the server payload: ball position, sides, innings, totals,
     * target and strip, then the players after the last ball and the dismissed-player marks. Runs
     * after each match load, so it also restores an interrupted scoring session.
     */
    private void initBallByBallView(final String result) {
        quickViewCircleAdapter.runs.clear();
        scoreKeeperModel = JsonUtil.jsonToObject(result, ScoreKeeperModel.class);
        if (scoreKeeperModel != null) {
            if(scoreKeeperModel.getCurrentStatus() != null) {

                // The last sequence id restores the ball position. Rounding to one decimal
                // separates a trailing wide or no-ball: 2.41 gives currentBall 2.4, ballNumber 4
                // and extraStuff 0.01, so the next legal ball is again 2.4.
                float overCompleted = scoreKeeperModel.getCurrentStatus().getActionSequenceId();
                currentBall = (float) Math.round(scoreKeeperModel.getCurrentStatus().getActionSequenceId() * 10) / 10;

                if (overCompleted - currentBall > 0) {
                    ballNumber = Math.round((currentBall - (int) (currentBall)) * 10);
                    extraStuff = overCompleted - currentBall;
                } else {
                    // After a legal ball the next position follows: 2.4 gives ballNumber 5, and
                    // 2.0 gives ballNumber 1 in the third over.
                    if (currentBall%1 < 0.6) {
                        ballNumber = Math.round((currentBall - (int) (currentBall)) * 10) + 1;
                    } else {
                        ballNumber = 6;
                    }
                }

                // The batting side is taken from the server's current status instead of the toss,
                // so a second-innings reload has the sides the right way round.
                if(scoreKeeperModel.getCurrentStatus().getBatTeamId() != null){
                    if(scoreKeeperModel.getCurrentStatus().getBatTeamId().get_id().equals(challenge1to1Model.getFirstTeamInfo().getTeamId().get_id())){
                        battingTeamInfo = challenge1to1Model.getFirstTeamInfo();
                        bowlingTeamInfo = challenge1to1Model.getSecondTeamInfo();
                    }else {
                        bowlingTeamInfo = challenge1to1Model.getFirstTeamInfo();
                        battingTeamInfo = challenge1to1Model.getSecondTeamInfo();
                    }
                }

                overNumber = (int) currentBall + 1;
                List<BallByBallModel> ballList = new ArrayList<>();

                currentInning = scoreKeeperModel.getCurrentStatus().getInnings();

                // First innings shows its score and overs; a later innings also shows the target,
                // inning-1 score plus one, and the first-innings side's short name.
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

                RunModel runModel = null;

                    // Each recorded ball of the current innings is replayed onto the strip in
                    // server order.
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

                        // For extras the strip shows run_extra plus bat runs, so a no-ball worth 1
                        // that was hit for 4 shows 5; the type is the first flag found in the
                        // order no-ball, bye, leg-bye, wide.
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
                            // Normal balls show only the bat runs.
                            runModel = new RunModel(ballByBallModel.getActionSequenceId()+"",run,ballByBallModel.getActionSequenceId()+"", null, wicketType, ballByBallModel);
                        }
                        showScoreByBall(runModel);
                    }

                // Players come from the last replayed ball; with no balls in this innings they
                // come from the ids in the current status, and if either batsman id is missing the
                // slots stay as they were.
                if(runModel != null) {
                    setCurrentBatsmanAndBowlerByBall(runModel);
                }else if(scoreKeeperModel.getCurrentStatus().getNonStrikerUserId() != null && scoreKeeperModel.getCurrentStatus().getStrikerUserId() != null){
                    setBatsmenAndBowlerView(scoreKeeperModel.getCurrentStatus().getStrikerUserId(), scoreKeeperModel.getCurrentStatus().getNonStrikerUserId(), scoreKeeperModel.getCurrentStatus().getBowlerUserId());
                }

                // At the start of an innings there is no previous ball, so the shortcut shows 0.0
                // and is disabled.
                if(scoreKeeperModel.getCurrentStatus().isInningInit()){
                    tv_prev_ball.setText("0.0");
                    ll_previous_ball.setEnabled(false);
                }else {
                    ll_previous_ball.setEnabled(true);
                    tv_prev_ball.setText((Math.round(scoreKeeperModel.getCurrentStatus().getActionSequenceId()*10.0) / 10.0)+"");
                    tv_prev_ball.setTag(runModel);
                }

            }

            // Marks each dismissed batting member with the wicket type, or OUT when none is given,
            // so the batting carousel sorts them last and refuses to pick them.
            for(InningWicketFallModel wicketFall : scoreKeeperModel.getInningWicketFall()){
                for(InvitedMemberModel invitedMemberModel : battingTeamInfo.getPlayingList()){
                    if(wicketFall.getWicketUserId().get_id().equalsIgnoreCase(invitedMemberModel.getUserid().get_id())) {
                        invitedMemberModel.setUiDataHolder(wicketFall.getWicketType()!=null?wicketFall.getWicketType():"OUT");
                        break;
                    }
                }
            }

            // A fresh model is started so scoring continues from the restored position.
            onNewBallInit();

            // A live match reloaded with the batting side all out offers the add-members choice
            // straight away.
            if(challenge1to1Model.getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE")) {
                if (totalWicket >= (battingTeamInfo.getPlayingList().size() - 1)) {
                    addMemberDialog();
                }
            }
            progDia.dismiss();
        }

    }

    /** The last entry of the quick-view strip, or null while it is empty. */
    private RunModel lastRun() {
        return quickViewCircleAdapter.runs.size() > 0 ? quickViewCircleAdapter.runs.get(quickViewCircleAdapter.runs.size() - 1) : null;
    }

    /**
     * Rebuilds the players as they stand after a recorded ball: ids are matched in the current
     * squads, ends swap at an over end, the dismissed batsman is removed, the bowler is kept
     * unless the over ended, and strike rotates by the ball's runs. An id not found in the current
     * squads leaves that slot empty.
     */
    private void setCurrentBatsmanAndBowlerByBall(RunModel runModel) {

        if(runModel == null || runModel.getDataObj() == null){
            return ;
        }

        MemberModel currentStriker = null;
        MemberModel currentNonStriker = null;
        MemberModel currentBowler = null;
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

        BallByBallModel lastBallModel = (BallByBallModel) runModel.getDataObj();
        // A whole-number sequence id marks the ball that completed an over: as when scoring, the
        // ends swap before the dismissed batsman is cleared, and the bowler is cleared.
        boolean overEnded = lastBallModel.getActionSequenceId() > 0 && Math.round(lastBallModel.getActionSequenceId() * 100) % 100 == 0;
        if (overEnded && currentStriker != null && currentNonStriker != null) {
            MemberModel endSwap = currentStriker;
            currentStriker = currentNonStriker;
            currentNonStriker = endSwap;
        }
        if(((BallByBallModel)runModel.getDataObj()).getWicketUserId() != null) {
            if (currentStriker != null && currentStriker.get_id().equals(((BallByBallModel) runModel.getDataObj()).getWicketUserId())) {
                currentStriker = null;
            } else if(currentNonStriker != null && currentNonStriker.get_id().equals(((BallByBallModel) runModel.getDataObj()).getWicketUserId())){
                currentNonStriker = null;
            }
        }
        // Bat runs decide the strike rotation, as in onNextBallClick.
        int run_even_0 = (((BallByBallModel)runModel.getDataObj()) != null ? ((BallByBallModel)runModel.getDataObj()).getRun() : 0);
        // As when scoring, byes and leg-byes decide the strike when no bat runs were scored.
        if (run_even_0 == 0 && (lastBallModel.isBye() || lastBallModel.isLegBye()) && lastBallModel.getRun_extra() != null) {
            run_even_0 = lastBallModel.getRun_extra() - (lastBallModel.isNoBall() || lastBallModel.isWide() ? 1 : 0);
        }

        // The slots are filled first and rotated afterwards, because strikeRotate reads the tags
        // just set.
        setBatsmenAndBowlerView(currentStriker, currentNonStriker, overEnded ? null : currentBowler);
        strikeRotate(run_even_0);
    }

    /**
     * Writes name, tag and circular photo for each slot; a null argument empties that slot and
     * clears its picture.
     */
    private void setBatsmenAndBowlerView(MemberModel strikerInfo, MemberModel nonStrikerInfo, MemberModel bowlerInfo) {
        if (strikerInfo != null) {
            tv_batsmen.setText(strikerInfo.getFullname());
            tv_batsmen.setTag(strikerInfo);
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
     * Short code of the ball's first extra flag, ranked wide, no-ball, bye, leg-bye; null for a
     * ball with no extra flag.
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
     * Maps the extras dialog's names, compared ignoring case, to the short codes; any other name
     * gives null.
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

    /**
     * Appends one entry to the strip and scrolls to it, first marking the dismissed batsman in the
     * batting squad.
     */
    private void showScoreByBall(RunModel runModel) {
        if (runModel.getWicketType() != null || (runModel.getDataObj() != null && ((BallByBallModel) runModel.getDataObj()).getWicketUserId() != null)) {
            // Mark the dismissed batsman with the wicket type
            for (InvitedMemberModel model : battingTeamInfo.getPlayingList()) {
                if (((BallByBallModel) runModel.getDataObj()).getWicketUserId() != null
                        && ((BallByBallModel) runModel.getDataObj()).getWicketUserId().toString().equalsIgnoreCase(model.getUserid().get_id())) {
                    if (runModel.getWicketType() != null) {
                        model.setUiDataHolder(runModel.getWicketType());
                    } else {
                        // A wicket user without a wicket type is a retired-hurt entry; the batting
                        // carousel still lets such players be picked.
                        model.setUiDataHolder("RETIRED HURT");
                    }
                    break;
                }
            }
        }
        quickViewCircleAdapter.runs.add(runModel);
        quickViewCircleAdapter.notifyDataSetChanged();
        rv_bbb_quickview.scrollToPosition(quickViewCircleAdapter.runs.size() - 1);
    }

    /**
     * Unchecks the run button, clears the current-ball label and starts a new BallByBallModel
     * stamped with day 1, the innings, match, sport, scorer and the BOWL action; everything the
     * dialogs set afterwards lands on this object.
     */
    private void onNewBallInit() {
        if (selButton != null) {
            selButton.setChecked(false);
        }
        rl_next_ball.setEnabled(false);
        rl_clear_score.setVisibility(View.GONE);
        tv_current_ball_score.setText("");
        currentBallModel = new BallByBallModel();
        currentBallModel.setDay(1);
        currentBallModel.setInnings(currentInning);
        currentBallModel.setMatchId(challenge1to1Model.get_id());
        currentBallModel.setSportId(challenge1to1Model.getSportId().get_id());
        currentBallModel.setRunkeeperId(userId);
        currentBallModel.setActionName("BOWL");
    }

    /**
     * Handles a run toggle. All seven are unchecked, then the tapped one is checked again if it
     * had just been turned on and its tag becomes the bat runs; turning it off sets runs to 0 and
     * disables Next Ball.
     */
    public void runPressed(View v) {
        // Before the match has loaded there is no ball model, so the tap is undone.
        if (currentBallModel == null) {
            ((ToggleButton) v).setChecked(false);
            return;
        }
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
            // A later run tap overwrites runs set by a run-out or cleared by a wicket dialog.
            currentBallModel.setRun(Integer.parseInt(selButton.getTag().toString()));
            setCurrentBallScore(selButton.getTag().toString());
        } else {
            currentBallModel.setRun(0);
            tv_current_ball_score.setText("");
            rl_next_ball.setEnabled(false);
            rl_clear_score.setVisibility(View.GONE);
        }
    }

    /**
     * Queues the ball for upload as a BallEventJob with the edit flag; a pending edit also carries
     * the number of balls undone. Both edit fields reset afterwards, so only the first ball saved
     * after an undo is sent as an edit.
     */
    private void saveScoreByBall(BallByBallModel ballByBallModel) {
        if (isBallEditing) {
            ballByBallModel.setEditBallCounts(editBallCounts);
        }
        jobManager.addJobInBackground(new BallEventJob(auth, ballByBallModel, isBallEditing));
        editBallCounts = 0;
        isBallEditing = false;
    }

    /**
     * Opens the extras dialog. Choosing no-ball or wide preloads one penalty run; bye or leg-bye
     * preloads zero and shows the run buttons, whose sum becomes the extra. OK adds the value to
     * any run_extra already on the ball, sets the matching flag and appends a label such as 1NB or
     * 2B.
     */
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
                // OK with no extra type chosen does nothing and leaves the dialog open.
                if (ll_extra_runs.getTag() != null) {
                    int currentRun = (int) ll_extra_runs.getTag();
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
                    // Byes and leg-byes need a run button pressed first; without one a message is
                    // shown and the dialog stays open.
                    if (currentExtra.equalsIgnoreCase("bye") || currentExtra.equalsIgnoreCase("legBye")) {
                        String extrarun = tv_extra_ans.getText().toString();
                        if (extrarun.trim().length() == 0) {
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
                            int extra_runss = Integer.parseInt(extrarun);
                            String ext = "";
                            if (currentExtra.equalsIgnoreCase("bye")) {
                                ext = "B";
                            } else if (currentExtra.equalsIgnoreCase("legBye")) {
                                ext = "LB";
                            }
                            setCurrentBallScore(extra_runss + ext);
                            // Extras accumulate on one ball: a no-ball worth 1 followed by two
                            // byes stores run_extra 3 with both flags set, which
                            // getCurrentBallView and the strike rule later split back into 1NB and
                            // 2B.
                            if (currentBallModel.getRun_extra() != null) {
                                extra_runss = extra_runss + currentBallModel.getRun_extra();
                            }
                            currentBallModel.setRun_extra(extra_runss);
                            currentBallModel.setExtra(true);
                            currentExtra = null;
                            extrasDialog.dismiss();
                        }
                    } else {
                        // For a no-ball or wide the stored value is the preloaded penalty run from
                        // the tag, added to any earlier extras; the run buttons' sum is not used
                        // on this path.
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

        // Each run button shows the preloaded value plus its own number; with a bye preloaded at
        // 0, tapping 3 puts 3 in the answer field that OK reads.
        extra_zero.setOnClickListener(extraZeroListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentRun = (int) ll_extra_runs.getTag();
                String strRun = extra_zero.getText().toString();
                tv_extra_run.setText("" + currentRun);
                tv_extra_add.setText(strRun);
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
        // Selecting no-ball preloads one run and hides the bye run buttons; the chosen type is
        // highlighted and the others cleared.
        noBallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_extra_runs.setTag(null);
                ll_extra_runs.setVisibility(View.GONE);
                ll_extra_byes_run.setVisibility(View.GONE);
                ll_extra_runs.setTag(1);
                currentExtra = "noBall";
                ll_no_ball.setBackgroundResource(R.drawable.shape_cricle_red);
                ll_extra_runs.setVisibility(View.VISIBLE);
                ll_byes.setBackgroundColor(Color.TRANSPARENT);
                ll_legbyes.setBackgroundColor(Color.TRANSPARENT);
                ll_wide_ball.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // Selecting bye or leg-bye preloads zero and shows the run buttons, so OK needs a run
        // choice.
        ll_byes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_extra_runs.setTag(null);
                ll_extra_runs.setVisibility(View.GONE);
                ll_extra_byes_run.setVisibility(View.GONE);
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

    /**
     * Opens the wicket-type dialog. Bowled, caught, LBW, stumped and hit wicket each confirm that
     * the striker is out, mark the ball with that type and clear its bat runs; caught also opens a
     * fielder picker, request 4. Run out first shows a runs panel, then asks which batsman was out
     * and opens a fielder picker, request 5.
     */
    private void onWicketClick() {
        final WicketDialog wicketDialog = new WicketDialog(SKCricketActivity.this);
        wicketDialog.show();

        LinearLayout bowldLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_bowled);
        LinearLayout caughtLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_caught);
        LinearLayout lbwLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_lbw);
        LinearLayout stumpingLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_stumping);
        LinearLayout ll_runout = (LinearLayout) wicketDialog.findViewById(R.id.ll_runout);
        LinearLayout hitWicketLayout = (LinearLayout) wicketDialog.findViewById(R.id.ll_hitwicket);

        final LinearLayout ll_wicket_runout = (LinearLayout) wicketDialog.findViewById(R.id.ll_wicket_runout);

        final Button run_zero = (Button) wicketDialog.findViewById(R.id.btn_runout_zero);
        final Button run_one = (Button) wicketDialog.findViewById(R.id.btn_runout_one);
        final Button run_two = (Button) wicketDialog.findViewById(R.id.btn_runout_two);
        final Button run_three = (Button) wicketDialog.findViewById(R.id.btn_runout_three);
        final Button run_four = (Button) wicketDialog.findViewById(R.id.btn_runout_four);
        final Button run_five = (Button) wicketDialog.findViewById(R.id.btn_runout_five);
        final Button run_six = (Button) wicketDialog.findViewById(R.id.btn_runout_six);

        final TextView tv_run_add, tv_run_final_scorers;

        tv_run_add = (TextView) wicketDialog.findViewById(R.id.tv_runout_add);
        tv_run_final_scorers = (TextView) wicketDialog.findViewById(R.id.tv_runout_finalscorers);

        final ImageView iv_runout = (ImageView) wicketDialog.findViewById(R.id.iv_runout);

        final Button btnOk = (Button) wicketDialog.findViewById(R.id.btn_wicket_ro_ok);
        Button btnCancel = (Button) wicketDialog.findViewById(R.id.btn_wicket_ro_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // A run-out needs the runs completed to be chosen first; without them a message is
                // shown and the wicket dialog stays open.
                if (tv_run_final_scorers.getText().toString().trim().length() == 0) {
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                    } else {
                        builder = new AlertDialog.Builder(SKCricketActivity.this);
                    }

                    builder.setMessage(R.string.dialog_select_run);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    wicketDialog.dismiss();

                    LayoutInflater layoutInflater = getLayoutInflater();
                    View runOutView = layoutInflater.inflate(R.layout.dialog_select_runout_player, null);

                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                    } else {
                        builder = new AlertDialog.Builder(SKCricketActivity.this);
                    }
                    builder.setView(runOutView);
                    // The dialog opens with no batsman highlighted.
                    strikerSelection = false;
                    nonStrikerSelection = false;

                    final LinearLayout ll_non_striker_run_out = (LinearLayout) runOutView.findViewById(R.id.ll_non_striker);
                    final LinearLayout ll_striker_run_out = (LinearLayout) runOutView.findViewById(R.id.ll_striker_run_out);
                    final ImageView strikerImageView = (ImageView) runOutView.findViewById(R.id.iv_runout_striker);
                    final ImageView nonStrikerImageView = (ImageView) runOutView.findViewById(R.id.iv_runout_nonstriker);
                    final TextView tv_striker_run_out = (TextView) runOutView.findViewById(R.id.tv_striker_run_out);
                    final TextView tv_non_striker_run_out = (TextView) runOutView.findViewById(R.id.tv_non_striker_run_out);

                    // Both batsmen are shown with their ids as tags; the chosen id goes into
                    // batsmanRunOut.
                    final MemberModel striker = (MemberModel) tv_batsmen.getTag();
                    final MemberModel nonStriker = (MemberModel) tv_batsman_ns.getTag();

                    tv_striker_run_out.setText(striker.getFullname());
                    tv_striker_run_out.setTag(striker.get_id());

                    tv_non_striker_run_out.setText(nonStriker.getFullname());
                    tv_non_striker_run_out.setTag(nonStriker.get_id());

                    try {
                        String url = "http://api.scoring.example/pub/download/" + striker.getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, url, null, null, R.drawable.ic_person, new CircleTransform(), strikerImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String url = "http://api.scoring.example/pub/download/" + nonStriker.getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, url, null, null, R.drawable.ic_person, new CircleTransform(), nonStrikerImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ll_striker_run_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (strikerSelection) {
                                ll_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_striker_run_out.setTextColor(Color.BLACK);
                                strikerSelection = false;
                            } else {
                                ll_striker_run_out.setBackgroundColor(Color.RED);
                                tv_striker_run_out.setTextColor(Color.WHITE);

                                ll_non_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);

                                strikerSelection = true;
                                nonStrikerSelection = false;

                                batsmanRunOut = tv_striker_run_out.getTag().toString();
                            }
                        }
                    });

                    ll_non_striker_run_out.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nonStrikerSelection) {
                                ll_non_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);
                                nonStrikerSelection = false;
                            } else {
                                ll_non_striker_run_out.setBackgroundColor(Color.RED);
                                tv_non_striker_run_out.setTextColor(Color.WHITE);

                                ll_striker_run_out.setBackgroundColor(Color.TRANSPARENT);
                                tv_striker_run_out.setTextColor(Color.BLACK);

                                nonStrikerSelection = true;
                                strikerSelection = false;

                                batsmanRunOut = tv_non_striker_run_out.getTag().toString();
                            }
                        }
                    });

                    // Real handler is set on the button after show() so the dialog stays open on invalid input
                    builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            nonStrikerSelection = false;
                            strikerSelection = false;
                        }
                    });

                    final AlertDialog alertDialog = builder.create();
                    // DONE gets its real handler after show(), replacing the default one, so an
                    // empty choice shows a toast and keeps the dialog open.
                    alertDialog.show();

                    Button run_out_okay = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    run_out_okay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!strikerSelection && !nonStrikerSelection) {
                                Toast.makeText(SKCricketActivity.this, "Please select batsman", Toast.LENGTH_SHORT).show();
                            } else {
                                alertDialog.dismiss();

                                // The fielder list is the bowling side's playing members plus
                                // those off the field, so a substitute fielder can be credited.
                                Intent intent = new Intent(SKCricketActivity.this, TeamSinglePlayerSelectActivity.class);

                                TeamsModel team = new TeamsModel();
                                List<InvitedMemberModel> memberModels = new ArrayList<InvitedMemberModel>();
                                memberModels.addAll(bowlingTeamInfo.getPlayingList());
                                memberModels.addAll(bowlingTeamInfo.getPlayingListOffField());

                                team.setInvUserList(memberModels);

                                intent.putExtra("myTeam", team);
                                intent.putExtra("title", "Runout by");
                                startActivityForResult(intent, 5);


                                setCurrentBallScore("W");

                                // The ball records the runs completed and the chosen batsman; the
                                // fielder arrives later in onActivityResult for request 5.
                                int run = Integer.parseInt(tv_run_final_scorers.getText().toString());

                                currentBallModel.setRun(run);
                                currentBallModel.setWicket(true);
                                currentBallModel.setWicketType("RUN_OUT");
                                currentBallModel.setWicketUserId(batsmanRunOut);
                            }
                        }
                    });
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();
            }
        });

        /**
         * Wicket Type :  Bowled
         */
        bowldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirm dialog names the striker, so these wicket types always dismiss the
                // batsman on strike.
                wicketDialog.dismiss();
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_bowld, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setCurrentBallScore("W");

                        // Runs are cleared for a bowled ball; onNextBallClick turns null runs into
                        // 0 when the ball is committed.
                        if (currentBallModel.getRun() != null) {
                            currentBallModel.setRun(null);
                        }

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                        currentBallModel.setWicketType("BOWLED");

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * WICKET TYPE : CAUGHT
         */
        caughtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_caught, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The catcher is picked from the bowling side's on-field and off-field
                        // members; the result code 2 handled in onActivityResult stores it on this
                        // ball.
                        Intent intent = new Intent(SKCricketActivity.this, TeamSinglePlayerSelectActivity.class);

                        TeamsModel team = new TeamsModel();
                        List<InvitedMemberModel> memberModels = new ArrayList<InvitedMemberModel>();
                        memberModels.addAll(bowlingTeamInfo.getPlayingList());
                        memberModels.addAll(bowlingTeamInfo.getPlayingListOffField());

                        team.setInvUserList(memberModels);

                        intent.putExtra("myTeam", team);
                        intent.putExtra("title", "caught by");
                        startActivityForResult(intent, 4);

                        rl_next_ball.setEnabled(true);
                        rl_clear_score.setVisibility(View.VISIBLE);

                        setCurrentBallScore("W");

                        if (currentBallModel.getRun() != null) {
                            currentBallModel.setRun(null);
                        }

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketType("CAUGHT");
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * WICKET TYPE : LBW
         */
        lbwLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_lbw, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setCurrentBallScore("W");

                        if (currentBallModel.getRun() != null)
                            currentBallModel.setRun(null);

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketType("LBW");
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * WICKET TYPE : STUMPING
         */
        stumpingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_stump, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rl_next_ball.setEnabled(true);
                        rl_clear_score.setVisibility(View.VISIBLE);

                        setCurrentBallScore("W");

                        if (currentBallModel.getRun() != null)
                            currentBallModel.setRun(null);

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketType("STUMP");
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * WICKET TYPE : RUN OUT
         */
        ll_runout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Run out only shows or hides the runs panel here; choosing the batsman follows
                // the panel's OK.
                if (ll_wicket_runout.getVisibility() == View.VISIBLE) {
                    ll_wicket_runout.setVisibility(View.GONE);
                    ll_runout.setBackgroundColor(Color.WHITE);
                    iv_runout.setBackgroundColor(Color.WHITE);
                } else {
                    ll_wicket_runout.setVisibility(View.VISIBLE);
                    ll_runout.setBackgroundColor(Color.argb(255, 253, 172, 0));
                    iv_runout.setBackgroundColor(Color.argb(255, 253, 172, 0));
                }
            }
        });

        /**
         * WICKET TYPE : HIT WICKET
         */
        hitWicketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wicketDialog.dismiss();

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                } else {
                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                }

                builder.setTitle("Wicket");

                final MemberModel strikerBatsmen = (MemberModel) tv_batsmen.getTag();

                builder.setMessage(Html.fromHtml(getResources().getString(R.string.dialog_hitwicket, strikerBatsmen.getFullname())));

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rl_next_ball.setEnabled(true);
                        rl_clear_score.setVisibility(View.VISIBLE);

                        setCurrentBallScore("W");

                        if (currentBallModel.getRun() != null)
                            currentBallModel.setRun(null);

                        currentBallModel.setWicket(true);
                        currentBallModel.setWicketType("HIT_WICKET");
                        currentBallModel.setWicketUserId(strikerBatsmen.get_id());
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        /**
         * RUN_OUT LAYOUT LISTENER
         * RUNS ADD
         */

        run_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each runs button writes its value into the total field that the run-out OK
                // reads.
                String runAdd = run_zero.getText().toString();
                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(0));
            }
        });

        run_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_one.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(1));
            }
        });

        run_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_two.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(2));
            }
        });

        run_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_three.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(3));
            }
        });

        run_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_four.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(4));
            }
        });

        run_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_five.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(5));
            }
        });

        run_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String runAdd = run_six.getText().toString();

                tv_run_add.setText(runAdd);
                tv_run_final_scorers.setText(String.valueOf(6));
            }
        });

    }




    /**
     * Joins tokens for the current ball with " + ", so 1NB followed by W reads 1NB + W, and
     * enables Next Ball and Clear.
     */
    private void setCurrentBallScore(String token) {
        rl_next_ball.setEnabled(true);
        rl_clear_score.setVisibility(View.VISIBLE);

        String prevScore = tv_current_ball_score.getText().toString();
        if (prevScore != null && prevScore.length() > 0) {
            tv_current_ball_score.setText(prevScore + " + " + token);

        } else {
            tv_current_ball_score.setText(token);
        }
    }


    /**
     * Prefetches both squads' photos with the vignette transform the carousels use; fetch() loads
     * into Picasso's cache without a target. Icons that fail go into errorImageFetchSet and the
     * carousels then show the placeholder for them without another request.
     */
    private void backgroundImageFetch() {
        // A new set each time the match loads, so a failure from an earlier load is retried.
        errorImageFetchSet = new HashSet<>();
        final List<InvitedMemberModel> battingList = battingTeamInfo.getPlayingList();
        for (int i = 0; i < battingList.size(); i++) {
            try {
                if (battingList.get(i).getUserid().getImageIcon() != null) {
                    final String imgIcon= battingList.get(i).getUserid().getImageIcon();
                    String imageURL = "http://api.scorer-host.example/pub/download/" + battingList.get(i).getUserid().getImageIcon();
                    RequestCreator requestCreator = Picasso.with(SKCricketActivity.this).load(imageURL);
                    requestCreator.placeholder(R.drawable.ic_user_sk);
                    requestCreator.error(R.drawable.ic_user_sk);
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.transform(new VignetteFilterTransformation(SKCricketActivity.this, new PointF(0.5f, 0.5f),
                            new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
                    requestCreator.fetch(new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            errorImageFetchSet.add(imgIcon);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        final List<InvitedMemberModel> bowlingList = bowlingTeamInfo.getPlayingList();
        for (int i = 0; i < bowlingList.size(); i++) {
            try {
                if (bowlingList.get(i).getUserid().getImageIcon() != null) {
                    final String imgIcon= bowlingList.get(i).getUserid().getImageIcon();
                    String imageURL = "http://api.scorer-host.example/pub/download/" + bowlingList.get(i).getUserid().getImageIcon();
                    RequestCreator requestCreator = Picasso.with(SKCricketActivity.this).load(imageURL);
                    requestCreator.placeholder(R.drawable.ic_user_sk);
                    requestCreator.error(R.drawable.ic_user_sk);
                    requestCreator.transform(new VignetteFilterTransformation(SKCricketActivity.this, new PointF(0.5f, 0.5f),
                            new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
                    requestCreator.fetch(new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            errorImageFetchSet.add(imgIcon);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Fills the carousel with the batting squad as cards for choosing a batsman for the given end,
     * striker or non-striker text view.
     */
    private void onBatsmanClick(final TextView textviewStrikerOrNot) {


        booheeScrollView.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Cards keep a 340:600 ratio, three to a screen after two 30-pixel spacers: a
        // 1080-pixel-wide display gives cards 340 by 600.
        int cardWidth = (displayMetrics.widthPixels - 60) / 3;
        int cardHeight = (int) (600 * (cardWidth / 340f));
        ArrayList<View> viewList = new ArrayList<>();
        CardView cardView;
        ImageView iv_player_photo;
        TextView tv_player_name,tvPlayersRuns, tv_players_strike, tv_players_match;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 0);
        View spaceView = new View(SKCricketActivity.this);
        spaceView.setLayoutParams(params);
        buildLayerLinearLayout.removeAllViews();
        buildLayerLinearLayout.addView(spaceView);
        List<InvitedMemberModel> invitedMemberModelList = battingTeamInfo.getPlayingList();

        final MemberModel striker=tv_batsmen.getTag()!=null?(MemberModel)tv_batsmen.getTag():null;
        final MemberModel nonStriker=tv_batsman_ns.getTag()!=null?(MemberModel)tv_batsman_ns.getTag():null;



        // Striker first, then non-striker, then players still to bat, then dismissed ones
        Collections.sort(invitedMemberModelList, new Comparator<InvitedMemberModel>() {
            @Override
            public int compare(InvitedMemberModel lhs, InvitedMemberModel rhs) {

                // Ranks 0 striker, 1 non-striker, 2 unmarked, 3 marked. Retired-hurt players carry
                // a mark too, so they sort among the dismissed ones although they can still be
                // picked.
                int lScore=striker!=null&&lhs.getUserid().get_id().equals(striker.get_id())?0:nonStriker!=null&&lhs.getUserid().get_id().equals(nonStriker.get_id())?1:lhs.getUiDataHolder()==null?2:lhs.getUiDataHolder()!=null?3:-1;

                int rScore=striker!=null&&rhs.getUserid().get_id().equals(striker.get_id())?0:nonStriker!=null&&rhs.getUserid().get_id().equals(nonStriker.get_id())?1:rhs.getUiDataHolder()==null?2:rhs.getUiDataHolder()==null?-1:3;

                return lScore -rScore;
            }
        });
        for (int k = 0; k < invitedMemberModelList.size(); k++) {
            cardView = (CardView) mInflater.inflate(R.layout.layout_cricket_player, null, false);
            iv_player_photo = (ImageView) cardView.findViewById(R.id.iv_player_photo);
            cardView.setLayoutParams(new LinearLayout.LayoutParams(cardWidth, cardHeight));

            // A missing icon or one whose prefetch failed loads the placeholder directly.
            if (invitedMemberModelList.get(k).getUserid().getImageIcon() == null || errorImageFetchSet.contains(invitedMemberModelList.get(k).getUserid().getImageIcon())) {
                try {
                    RequestCreator requestCreator = Picasso.with(SKCricketActivity.this).load(R.drawable.ic_user_sk);

                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.transform(new VignetteFilterTransformation(SKCricketActivity.this, new PointF(0.5f, 0.5f),
                            new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
                    requestCreator.into(iv_player_photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String imageURL ="http://api.scorer-host.example/pub/download/"+invitedMemberModelList.get(k).getUserid().getImageIcon();

                    RequestCreator requestCreator = Picasso.with(SKCricketActivity.this).load(imageURL);
                    requestCreator.placeholder(R.drawable.ic_user_sk);
                    requestCreator.error(R.drawable.ic_user_sk);
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.transform(new VignetteFilterTransformation(SKCricketActivity.this, new PointF(0.5f, 0.5f),
                            new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f));
                    requestCreator.into(iv_player_photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tv_player_name = (TextView) cardView.findViewById(R.id.tv_players_name);
            tv_player_name.setText(invitedMemberModelList.get(k).getUserid().getFullname());

            tvPlayersRuns = (TextView) cardView.findViewById(R.id.tv_players_runs);
            tv_players_strike = (TextView) cardView.findViewById(R.id.tv_players_strike);
            tv_players_strike.setText("35%");

            tv_players_match = (TextView) cardView.findViewById(R.id.tv_players_match);

            cardView.setTag(invitedMemberModelList.get(k));
            tv_players_match.setText("200");

            final TextView tv_wicket_txt = (TextView) cardView.findViewById(R.id.tv_wicket_type);
            final TextView tv_label = (TextView) cardView.findViewById(R.id.tv_label);

            tv_label.setVisibility(View.GONE);
            tv_wicket_txt.setVisibility(View.GONE);
            // A retired-hurt mark shows in the label, any other mark in the wicket-type text; the
            // striker or non-striker label set just after takes the label's place.
            if(invitedMemberModelList.get(k).getUiDataHolder()!=null){

                if(invitedMemberModelList.get(k).getUiDataHolder().equalsIgnoreCase("Retired Hurt")){
                    tv_label.setVisibility(View.VISIBLE);
                    tv_label.setText(invitedMemberModelList.get(k).getUiDataHolder());
                }else {
                    tv_wicket_txt.setVisibility(View.VISIBLE);
                    tv_wicket_txt.setText(invitedMemberModelList.get(k).getUiDataHolder());

                }
            }
            if(striker!=null&&invitedMemberModelList.get(k).getUserid().get_id().equals(striker.get_id())){
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText("Striker");
            }
            if(nonStriker!=null&&invitedMemberModelList.get(k).getUserid().get_id().equals(nonStriker.get_id())){
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText("Non Striker");
            }

            buildLayerLinearLayout.addView(cardView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A dismissed player cannot be picked; the toast names the stored mark, and
                    // retired-hurt players are let through.
                    if(v.getTag()!=null&&((InvitedMemberModel) v.getTag()).getUiDataHolder()!=null&&!((InvitedMemberModel) v.getTag()).getUiDataHolder().equalsIgnoreCase("RETIRED HURT")){

                        Toast.makeText(SKCricketActivity.this, "Sorry, "+((InvitedMemberModel) v.getTag()).getUserid().getFullname()+" was "+((InvitedMemberModel) v.getTag()).getUiDataHolder(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                        // With both ends filled, tapping a current batsman only shows who is on
                        // strike or not; tapping anyone else asks before replacing the chosen end.
                        if (tv_batsman_ns.getTag() != null && tv_batsmen.getTag() != null) {
                            if (((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsmen.getTag()).get_id()) || ((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsman_ns.getTag()).get_id())) {

                                if(((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsmen.getTag()).get_id())){
                                    booheeScrollView.setVisibility(View.GONE);
                                    AlertDialog.Builder builder;
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                        builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                                    else
                                        builder = new AlertDialog.Builder(SKCricketActivity.this);
                                    builder.setTitle(R.string.dialog_title_strike);
                                    builder.setMessage((getResources().getString(R.string.on_strike,((InvitedMemberModel) v.getTag()).getUserid().getFullname())));
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (mTourGuideHandler != null) {
                                                mTourGuideHandler.next();
                                            }
                                        }
                                    });
                                    builder.show();

                                }else if(((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsman_ns.getTag()).get_id())){
                                    booheeScrollView.setVisibility(View.GONE);
                                    AlertDialog.Builder builder;
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                        builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                                    else
                                        builder = new AlertDialog.Builder(SKCricketActivity.this);
                                    builder.setTitle(R.string.dialog_title_non_strike);
                                    builder.setMessage((getResources().getString(R.string.non_strike,((InvitedMemberModel) v.getTag()).getUserid().getFullname())));
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                booheeScrollView.setVisibility(View.GONE);
                                    AlertDialog.Builder builder;
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                                    builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                                    else
                                    builder = new AlertDialog.Builder(SKCricketActivity.this);
                                    builder.setTitle("Do you really want to change the batsman?");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            textviewStrikerOrNot.setText(((InvitedMemberModel) v.getTag()).getUserid().getFullname());
                                            textviewStrikerOrNot.setTag(((InvitedMemberModel) v.getTag()).getUserid());
                                            ImageView iv_profile_Image = textviewStrikerOrNot.getId() == R.id.tv_batsmen ? iv_striker_img : iv_non_striker_img;
                                            try {
                                                String imageUrl = "http://api.scorer-host.example/pub/download/" +((InvitedMemberModel) v.getTag()).getUserid().getImageIcon();

                                                Utils.picassoWrapper(SKCricketActivity.this, imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_profile_Image);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            booheeScrollView.setVisibility(View.GONE);
                                            if (mTourGuideHandler != null) {
                                                mTourGuideHandler.next();
                                            }

                                        }
                                    });
                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (mTourGuideHandler != null) {
                                                mTourGuideHandler.next();
                                            }

                                        }
                                    });
                                    builder.show();

                            }
                        }else if (tv_batsman_ns.getTag() != null && ((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsman_ns.getTag()).get_id())) {
                            booheeScrollView.setVisibility(View.GONE);
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                            else
                                builder = new AlertDialog.Builder(SKCricketActivity.this);
                            builder.setTitle(R.string.dialog_title_non_strike);
                            builder.setMessage((getResources().getString(R.string.non_strike, ((InvitedMemberModel) v.getTag()).getUserid().getFullname())));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            builder.show();
                    } else if (tv_batsmen.getTag() != null && ((InvitedMemberModel) v.getTag()).getUserid().get_id().equals(((MemberModel) tv_batsmen.getTag()).get_id())) {
                            booheeScrollView.setVisibility(View.GONE);
                            AlertDialog.Builder builder;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                builder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                            else
                                builder = new AlertDialog.Builder(SKCricketActivity.this);
                            builder.setTitle(R.string.dialog_title_strike);
                            builder.setMessage((getResources().getString(R.string.on_strike, ((InvitedMemberModel) v.getTag()).getUserid().getFullname())));
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            builder.show();
                    }  else {
                        // With an end empty and the tapped player not at the other end, the pick
                        // fills the given end without confirmation; the text view's id chooses
                        // which photo view gets the picture.
                        textviewStrikerOrNot.setText(((InvitedMemberModel) v.getTag()).getUserid().getFullname());
                        textviewStrikerOrNot.setTag(((InvitedMemberModel) v.getTag()).getUserid());
                    booheeScrollView.setVisibility(View.GONE);
                    ImageView iv_profile_Image = textviewStrikerOrNot.getId() == R.id.tv_batsmen ? iv_striker_img : iv_non_striker_img;
                    try {
                        String imageUrl = "http://api.scorer-host.example/pub/download/" +((InvitedMemberModel) v.getTag()).getUserid().getImageIcon();
                        Utils.picassoWrapper(SKCricketActivity.this, imageUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_profile_Image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                    }


                });

            viewList.add(cardView);


        }

        params = new LinearLayout.LayoutParams(30, 0);
        spaceView = new View(SKCricketActivity.this);
        spaceView.setLayoutParams(params);
        buildLayerLinearLayout.addView(spaceView);
        booheeScrollView.setAnimType(0);

        View[] viewArray = new View[viewList.size()];
        // The carousel is given the cards only, without the spacers added to the layout.
        booheeScrollView.setChildViews(viewList.toArray(viewArray));
    }



    /**
     * Fills the carousel with the bowling squad using the same card size; tapping a card makes
     * that player the bowler and closes the carousel. No ordering, marks or confirmation apply
     * here.
     */
    private void onBowlerClick() {
        booheeScrollView.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        int cardWidth = (width - 60) / 3;
        int cardHeight = (int) (cardWidth / 340.0f * 600);
        View frontMargin = new View(this);
        LinearLayout.LayoutParams marginLayoutParam = new LinearLayout.LayoutParams(30, 0);
        frontMargin.setLayoutParams(marginLayoutParam);
        buildLayerLinearLayout.removeAllViews();
        buildLayerLinearLayout.addView(frontMargin);

        List<View> viewsToDraw = new ArrayList<>();

        List<InvitedMemberModel> listmember = bowlingTeamInfo.getPlayingList();
        for (int i = 0; i < listmember.size(); i++) {
            CardView cardImage = (CardView) mInflater.inflate(R.layout.layout_cricket_player, null, false);
            ImageView playersImage = (ImageView) cardImage.findViewById(R.id.iv_player_photo);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, cardHeight);
            cardImage.setLayoutParams(layoutParams);

            // A missing icon or one whose prefetch failed loads the placeholder directly.
            if (listmember.get(i).getUserid().getImageIcon() != null && !errorImageFetchSet.contains(listmember.get(i).getUserid().getImageIcon())) {
                try {
                    String imageUrL = "http://api.scoreboard.example/pub/download/" + listmember.get(i).getUserid().getImageIcon();
                    RequestCreator b = Picasso.with(this).load(imageUrL);
                    b.placeholder(R.drawable.ic_user_sk);
                    b.error(R.drawable.ic_user_sk);
                    b.fit();
                    b.centerCrop();
                    PointF center = new PointF(0.5f, 0.5f);
                    float[] colorHSV = new float[]{0, 0, 0};
                    b.transform(new VignetteFilterTransformation(this, center, colorHSV, 0, 0.75f));
                    b.into(playersImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    RequestCreator b = Picasso.with(this).load(R.drawable.ic_user_sk);
                    b.fit();
                    b.centerCrop();
                    PointF center = new PointF(0.5f, 0.5f);
                    float[] colorHSV = new float[]{0, 0, 0};
                    b.transform(new VignetteFilterTransformation(this, center, colorHSV, 0, 0.75f));
                    b.into(playersImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ((TextView) cardImage.findViewById(R.id.tv_players_name))
                    .setText(listmember.get(i).getUserid().getFullname());
            ((TextView) cardImage.findViewById(R.id.tv_players_runs)).setText("3000");
            ((TextView) cardImage.findViewById(R.id.tv_players_strike)).setText("10%");
            ((TextView) cardImage.findViewById(R.id.tv_players_match)).setText("300");
            cardImage.setTag(listmember.get(i));

            buildLayerLinearLayout.addView(cardImage);
            viewsToDraw.add(cardImage);
            cardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    booheeScrollView.setVisibility(View.GONE);
                    tv_baller.setText(((InvitedMemberModel) v.getTag()).getUserid().getFullname());
                    tv_baller.setTag(((InvitedMemberModel) v.getTag()).getUserid());
                    try {
                        String imageUrl = "http://api.scoreboard.example/pub/download/" + ((InvitedMemberModel) v.getTag()).getUserid().getImageIcon();
                        Utils.picassoWrapper(
                                SKCricketActivity.this,
                                imageUrl,
                                null,
                                null,
                                R.drawable.ic_person,
                                new CircleTransform(),
                                iv_bowler_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mTourGuideHandler != null) mTourGuideHandler.next();
                }
            });
        }

        View backMargin = new View(this);
        LinearLayout.LayoutParams marginLayoutParamBack = new LinearLayout.LayoutParams(30, 0);
        backMargin.setLayoutParams(marginLayoutParamBack);
        buildLayerLinearLayout.addView(backMargin);
        booheeScrollView.setAnimType(0);
        booheeScrollView.setChildViews(viewsToDraw.toArray(new View[viewsToDraw.size()]));
    }

    /**
     * Builds the More Option dialog; each row dismisses it and starts its own action. The
     * edit-current-score row is hidden, and the retired-hurt and add-members rows are shown.
     */
    public void showOptionDialog(View view) {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_skcricket_more_option, null);
        builder.setView(dialogLayout);

        LinearLayout ll_finsh_current_innig = (LinearLayout) dialogLayout.findViewById(R.id.ll_finsh_current_innig);
        LinearLayout ll_finsh_full_score = (LinearLayout) dialogLayout.findViewById(R.id.ll_finsh_full_score);
        LinearLayout ll_delegate_scorekeeping = (LinearLayout) dialogLayout.findViewById(R.id.ll_delegate_scorekeeping);
        LinearLayout ll_capture_match_image = (LinearLayout) dialogLayout.findViewById(R.id.ll_capture_match_image);
        LinearLayout ll_edit_current_score = (LinearLayout) dialogLayout.findViewById(R.id.ll_edit_current_score);
        LinearLayout ll_retired_hurt = (LinearLayout) dialogLayout.findViewById(R.id.ll_retired_hurt);
        LinearLayout ll_add_members = (LinearLayout) dialogLayout.findViewById(R.id.ll_add_members);
        ll_retired_hurt.setVisibility(View.VISIBLE);
        ll_add_members.setVisibility(View.VISIBLE);
        ll_edit_current_score.setVisibility(View.GONE);
        builder.setTitle("More Option");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();

        ll_finsh_current_innig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder buildera = new androidx.appcompat.app.AlertDialog.Builder(SKCricketActivity.this);
                buildera.setMessage(R.string.finish_current_innings);
                buildera.setCancelable(false);
                buildera.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the overs bowled so far as fciNewOver with fci true. When the
                        // server answers, the innings is switched and the match overs become that
                        // count, so the next innings is limited to the same overs: finishing at
                        // 12.3 gives 12.3.
                        matchId = challenge1to1Model.get_id();
                        float ov_num = Float.parseFloat(tv_total_over.getText().toString());
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("_id", matchId);
                        HashMap<String, Object> addInfo = new HashMap<>();
                        HashMap<String, Object> cri = new HashMap<>();
                        cri.put("fci", true);
                        cri.put("fciNewOver", ov_num);
                        addInfo.put("cricket", cri);
                        map.put("additionalInfo", addInfo);
                        // The value put in the map is a boxed Float, read back here and formatted
                        // to one decimal for the label.
                        float oVerCount = (float) ((HashMap<String, Object>) addInfo.get("cricket")).get("fciNewOver");
                        String updateOver = new DecimalFormat("0.0").format(oVerCount);
                        RestApi.matchApi.finishInningInBetween(auth, matchId, map).enqueue(new Callback<ResponseData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                Log.d("finishInning", response.message());
                                switchInning();
                                tv_total_match_over.setText(String.format("(%s)", updateOver));
                                noOfOversMatch = Float.parseFloat(updateOver);
                            }

                            @Override
                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                Log.d("finishInningError", String.valueOf(t.getMessage()));
                            }
                        });
                        dialog.dismiss();
                    }
                });

                buildera.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });

// Create the AlertDialog
                androidx.appcompat.app.AlertDialog dialog = buildera.create();
                dialog.show();
                alertDialog.dismiss();
            }
        });
        // Opens the full scoreboard with the match id and, when known, the current scorecard
        // number.
        ll_finsh_full_score.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SKCricketActivity.this, CricketFullScoreBoardActivity.class);
                intent.putExtra("matchId", challenge1to1Model.get_id());
                if (scoreKeeperModel != null && scoreKeeperModel.getCurrentStatus() != null) {
                    intent.putExtra("scorecardNo", scoreKeeperModel.getCurrentStatus().getScoreBoard());
                }
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        // Opens a single-selection member picker, request 6; its result leads to the delegation
        // dialog in onActivityResult.
        ll_delegate_scorekeeping.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SKCricketActivity.this, MemberAddActivity.class);
                intent.putExtra("isSingleSelection", true);
                startActivityForResult(intent, 6);
                alertDialog.dismiss();
            }
        });
        ll_capture_match_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // From Android M the storage and camera permissions are requested together with
                // request code 2, and the camera only opens from onRequestPermissionsResult once
                // all are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(SKCricketActivity.this,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(SKCricketActivity.this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(SKCricketActivity.this,
                            android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SKCricketActivity.this,
                                new String[]{
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        android.Manifest.permission.CAMERA
                                },
                                2);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
                alertDialog.dismiss();

            }
        });


        ll_retired_hurt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                // Both batsmen must be in place, because the dialog shows both and the saved entry
                // names both.
                if (tv_batsmen.getTag() != null && tv_batsman_ns.getTag() != null) {
                    View dialogRunOut = getLayoutInflater().inflate(R.layout.dialog_select_runout_player, null);
                    AlertDialog.Builder d = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        d = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                    } else {
                        d = new AlertDialog.Builder(SKCricketActivity.this);
                    }
                    d.setView(dialogRunOut);

                    LinearLayout ll_non_striker = (LinearLayout) dialogRunOut.findViewById(R.id.ll_non_striker);
                    LinearLayout ll_striker = (LinearLayout) dialogRunOut.findViewById(R.id.ll_striker_run_out);
                    ImageView iv_runout_striker = (ImageView) dialogRunOut.findViewById(R.id.iv_runout_striker);
                    ImageView iv_runout_nonstriker = (ImageView) dialogRunOut.findViewById(R.id.iv_runout_nonstriker);
                    final TextView tv_striker_run_out = (TextView) dialogRunOut.findViewById(R.id.tv_striker_run_out);
                    final TextView tv_non_striker_run_out = (TextView) dialogRunOut.findViewById(R.id.tv_non_striker_run_out);
                    TextView tv_title = (TextView) dialogRunOut.findViewById(R.id.tv_title);
                    final MemberModel striker = (MemberModel) tv_batsmen.getTag();
                    final MemberModel nonStriker = (MemberModel) tv_batsman_ns.getTag();
                    tv_title.setText("Retired Hurt");
                    tv_striker_run_out.setText(striker.getFullname());
                    tv_striker_run_out.setTag(striker);
                    tv_non_striker_run_out.setText(nonStriker.getFullname());
                    tv_non_striker_run_out.setTag(nonStriker);
                    d.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // DONE always closes the dialog; with no end chosen a separate message
                            // asks for a choice, and the retired-hurt option has to be opened
                            // again.
                            if (!strikerSelection && !nonStrikerSelection) {
                                AlertDialog.Builder d = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    d = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
                                } else {
                                    d = new AlertDialog.Builder(SKCricketActivity.this);
                                }
                                d.setTitle("Select batsman who retired hurt!");
                                d.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                d.show();

                            } else {
                                // After saveRetiredHurt, the batting carousel is opened for the
                                // vacated end and the selection flag is cleared.
                                if (strikerSelection) {
                                    saveRetiredHurt((MemberModel) tv_striker_run_out.getTag());
                                    onBatsmanClick(tv_batsmen);
                                    tv_batsmen.setText("");
                                    tv_batsmen.setTag(null);
                                    iv_striker_img.setImageResource(android.R.color.transparent);
                                    strikerSelection = false;
                                } else {
                                    saveRetiredHurt((MemberModel) tv_non_striker_run_out.getTag());
                                    onBatsmanClick(tv_batsman_ns);
                                    tv_batsman_ns.setText("");
                                    tv_batsman_ns.setTag(null);
                                    iv_non_striker_img.setImageResource(android.R.color.transparent);
                                    nonStrikerSelection = false;
                                }

                            }
                        }
                    });

                    d.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            strikerSelection = false;
                            nonStrikerSelection = false;
                        }
                    });
                    {
                        String imageUrl = "";
                        try {
                            imageUrl = "http://api.scoreboard.example/pub/download/" + striker.getImageIcon();
                            Utils.picassoWrapper(
                                    SKCricketActivity.this,
                                    imageUrl,
                                    null,
                                    null,
                                    R.drawable.ic_person,
                                    new CircleTransform(),
                                    iv_runout_striker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    {
                        String imageUrl = "";
                        try {
                            imageUrl = "http://api.scoreboard.example/pub/download/" + nonStriker.getImageIcon();
                            Utils.picassoWrapper(
                                    SKCricketActivity.this,
                                    imageUrl,
                                    null,
                                    null,
                                    R.drawable.ic_person,
                                    new CircleTransform(),
                                    iv_runout_nonstriker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Tapping an end selects it and clears the other; tapping the selected end
                    // again clears it.
                    ll_striker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (strikerSelection) {
                                ll_striker.setBackgroundColor(Color.TRANSPARENT);
                                tv_striker_run_out.setTextColor(Color.BLACK);
                                strikerSelection = false;
                            } else {
                                ll_striker.setBackgroundColor(Color.RED);
                                tv_striker_run_out.setTextColor(Color.WHITE);
                                ll_non_striker.setBackgroundColor(Color.TRANSPARENT);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);
                                strikerSelection = true;
                                nonStrikerSelection = false;
                            }
                        }
                    });
                    ll_non_striker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (nonStrikerSelection) {
                                ll_non_striker.setBackgroundColor(Color.TRANSPARENT);
                                tv_non_striker_run_out.setTextColor(Color.BLACK);
                                nonStrikerSelection = false;
                            } else {
                                ll_non_striker.setBackgroundColor(Color.RED);
                                tv_non_striker_run_out.setTextColor(Color.WHITE);
                                ll_striker.setBackgroundColor(Color.TRANSPARENT);
                                tv_striker_run_out.setTextColor(Color.BLACK);
                                nonStrikerSelection = true;
                                strikerSelection = false;
                            }
                        }
                    });


                    d.show();
                } else {
                    Toast.makeText(SKCricketActivity.this, "Please select striker and non striker batsman", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll_add_members.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMembers();

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }



    /**
     * Add members between match selected team(1st or 2nd)
     * launch ::MatchSetupActivity for adding members
     */
    private void addMembers() {
        // Lets the scorer choose a team, then opens MatchSetupActivity for it with a
        // requiredMember list of players already involved, using request 7 so the match reloads
        // afterwards.
        View mView = getLayoutInflater().inflate(R.layout.dialog_select_runout_player, null);

        AlertDialog.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder = new AlertDialog.Builder(SKCricketActivity.this, R.style.CustomDialog);
        } else {
            mBuilder = new AlertDialog.Builder(this);
        }

        mBuilder.setView(mView);

        final LinearLayout ll_secondTeam = mView.findViewById(R.id.ll_non_striker);
        final LinearLayout ll_firstTeam = mView.findViewById(R.id.ll_striker_run_out);
        final ImageView ivFirstTeam = mView.findViewById(R.id.iv_runout_striker);
        final ImageView ivSecondTeam = mView.findViewById(R.id.iv_runout_nonstriker);
        final TextView tv_firstTeam = mView.findViewById(R.id.tv_striker_run_out);
        final TextView tv_secondTeam = mView.findViewById(R.id.tv_non_striker_run_out);
        TextView tvTitle = mView.findViewById(R.id.tv_title);
        TextView tvSelectPlayer = mView.findViewById(R.id.tv_select_player);
        tvTitle.setText("Add Members");
        tvTitle.setTextSize(18);
        tvSelectPlayer.setText("Select team");
        tv_firstTeam.setText(this.challenge1to1Model.getFirstTeam().getName());
        tv_firstTeam.setTag(this.challenge1to1Model.getFirstTeam());
        tv_secondTeam.setTag(this.challenge1to1Model.getSecondTeam());
        tv_secondTeam.setText(this.challenge1to1Model.getSecondTeam().getName());

        try {
            Utils.picassoWrapper(this
                    , "http://api.example/pub/download/" + this.challenge1to1Model.getFirstTeam().getImageIcon()
                    , null
                    , null
                    , R.drawable.ic_person
                    , new CircleTransform()
                    , ivFirstTeam
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Utils.picassoWrapper(this
                    , "http://api.example/pub/download/" + this.challenge1to1Model.getSecondTeam().getImageIcon()
                    , null
                    , null
                    , R.drawable.ic_person
                    , new CircleTransform()
                    , ivSecondTeam
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping a team selects it and clears the other; tapping it again clears the selection
        // but leaves selectedTeamId as it was.
        ll_firstTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (firstTeamSelection) {
                    ll_firstTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_firstTeam.setTextColor(Color.BLACK);
                    firstTeamSelection = false;
                } else {
                    ll_firstTeam.setBackgroundColor(Color.RED);
                    tv_firstTeam.setTextColor(Color.WHITE);
                    ll_secondTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_secondTeam.setTextColor(Color.BLACK);
                    selectedTeamId = (TeamsModel) tv_firstTeam.getTag();
                    firstTeamSelection = true;
                    secondTeamSelection = false;
                }

            }
        });

        ll_secondTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (secondTeamSelection) {
                    ll_secondTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_secondTeam.setTextColor(Color.BLACK);
                    secondTeamSelection = false;
                } else {

                    ll_secondTeam.setBackgroundColor(Color.RED);
                    tv_secondTeam.setTextColor(Color.WHITE);
                    ll_firstTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_firstTeam.setTextColor(Color.BLACK);
                    secondTeamSelection = true;
                    firstTeamSelection = false;
                    selectedTeamId = (TeamsModel) tv_secondTeam.getTag();
                }
            }
        });
        mBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With no team chosen the builder's DONE still closes the dialog and only a toast
                // is shown.
                if (firstTeamSelection || secondTeamSelection) {
                    dialog.dismiss();

                    Set<String> list = new HashSet<>();
                    Map<String, Object> map = new HashMap<>();

                    // For the batting side every striker and non-striker in the strip is required;
                    // for the bowling side every bowler, plus the catcher, the run-out fielder or,
                    // for a stumping, the keeper of each ball.
                    if (quickViewCircleAdapter != null
                            && quickViewCircleAdapter.runs != null
                            && quickViewCircleAdapter.runs.size() > 0) {
                        for (RunModel model : quickViewCircleAdapter.runs) {
                            BallByBallModel ballByBallModel = (BallByBallModel) model.getDataObj();
                            if (selectedTeamId.get_id().equals(battingTeamInfo.getTeamId().get_id())) {
                                list.add(ballByBallModel.getStrikerUserId().toString());
                                list.add(ballByBallModel.getNonStrikerUserId().toString());
                            } else {
                                list.add(ballByBallModel.getBowlerUserId().toString());
                                if (ballByBallModel.getCaughtByUserId() != null) {
                                    list.add(ballByBallModel.getCaughtByUserId().toString());
                                } else if (ballByBallModel.getRunoutByUserId() != null) {
                                    list.add(ballByBallModel.getRunoutByUserId().toString());
                                } else if (ballByBallModel.getWicketType() != null && ballByBallModel.getWicketType().equalsIgnoreCase("STUMP")) {
                                    if (bowlingTeamInfo.getKeeper() != null) {
                                        list.add(bowlingTeamInfo.getKeeper().get_id());
                                    }
                                }
                            }

                        }
                    } else {
                        // With an empty strip the players on screen are used instead: both
                        // batsmen, or the bowler.
                        if (selectedTeamId.get_id().equals(battingTeamInfo.getTeamId().get_id())) {

                            list.add(((MemberModel) tv_batsmen.getTag()).get_id());
                            list.add(((MemberModel) tv_batsman_ns.getTag()).get_id());
                        } else {

                            list.add(((MemberModel) tv_baller.getTag()).get_id());
                        }
                    }
                    map.put("requiredMember", new ArrayList(list));
                    Intent intent = new Intent(SKCricketActivity.this, MatchSetupActivity.class);
                    intent.putExtra("challengeModel", challenge1to1Model);
                    intent.putExtra("myTeam", selectedTeamId);
                    intent.putExtra("addMemberInBetween", true);
                    intent.putExtra("memberMap", (Serializable) map);

                    startActivityForResult(intent, 7);

                } else {
                    Toast.makeText(SKCricketActivity.this, "Please select team", Toast.LENGTH_SHORT).show();

                }
            }
        });
        mBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                nonStrikerSelection = false;
                strikerSelection = false;
            }
        });

        mBuilder.show();
    }

    /**
     * open camera
     */
    private void openCamera() {
        // Creates a timestamped JPEG file in Constant.dirTemp, exposes it through the app's
        // FileProvider authority and asks a camera app to write the picture there; destination is
        // kept for onActivityResult.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, "com.telverio.sportelos.gameon.provider", destination);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);

    }

    /**
     * Any touch that reaches the activity hides the carousel; returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        booheeScrollView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Request 4 or 5 with result code 2 fills the catcher or run-out fielder on the ball being
     * built; 6 delegates scoring; the camera result forwards the photo; 7 and 1002 reload the
     * match.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked member's user is stored on the current model, so it must be the same ball
        // that opened the picker; a missing member clears the field.
        if (requestCode == 4 && resultCode == 2) {
            this.bowler = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (this.bowler != null && this.bowler.getUserid() != null) {
                currentBallModel.setCaughtByUserId(bowler.getUserid());
            } else {
                currentBallModel.setCaughtByUserId(null);
            }
        } else if (requestCode == 5 && resultCode == 2) {
            this.bowler = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (this.bowler != null && this.bowler.getUserid() != null) {
                currentBallModel.setRunoutByUserId(bowler.getUserid());
            } else {
                currentBallModel.setRunoutByUserId(null);
            }
        } else if (requestCode == 6 && resultCode == 2) {
            // The picker returns its selection as a JSON list of members; the first one becomes
            // the new scorekeeper.
            String message = data.getStringExtra("MESSAGE");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            //Setting message manually and performing action on button click
            builder.setTitle(R.string.dialog_title_assign_scorekeeper);
            builder.setMessage(R.string.dialog_once_you_assign_new_scorekeeper)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            try {
                                List<MemberModel> members = (List<MemberModel>) JsonUtil.jsonArrayToListObject(message, MemberModel.class);

                                Map<String, Object> data = new HashMap<>();
                                // matchId is the id stored by getRunBallByBall during the load.
                                data.put("_id", matchId);
                                data.put("userId", members.get(0).get_id());
                                data.put("active", true);
                                data.put("updatedBy", userId);
                                Call<ResponseData<Object>> delegationApi = RestApi.matchApi.delegateSk(auth, (HashMap) data);
                                delegationApi.enqueue(new Callback<ResponseData<Object>>() {
                                    @Override
                                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                        Log.d("delegationApi", response.message());
                                        // Once the server answers the delegation, the screen is
                                        // left through onBackPressed, which also broadcasts the
                                        // match update.
                                        dialogInterface.dismiss();
                                        onBackPressed();

                                    }

                                    @Override
                                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                        Log.d("delegationError", String.valueOf(t.getMessage()));
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            //Creating dialog box
            AlertDialog alert = builder.create();
            alert.show();

        } else if (requestCode == REQUEST_CAMERA && resultCode != RESULT_CANCELED) {
            // The captured file's path and the match id go to CameraCaptureImageActivity;
            // RESULT_CANCELED skips this.
            Intent intent = new Intent(this, CameraCaptureImageActivity.class);
            intent.putExtra("CapturedImage", destination.getPath());
            intent.putExtra("matchId", challenge1to1Model.get_id());
            startActivity(intent);
        }
        /**
         * swapIn team
         */
        else if (requestCode == 7 && resultCode == RESULT_OK) {

            // A returned challengeModel replaces the current one before initData fetches the match
            // again by id.
            if (data.getSerializableExtra("challengeModel") != null) {


                this.challenge1to1Model = (Challenge1to1Model) data.getSerializableExtra("challengeModel");

            }
            initData();


        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            this.initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2:
                boolean isAllGranted = true;

                // Stops at the first denied permission; the camera opens only when every requested
                // permission was granted.
                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        isAllGranted = false;
                        break;
                    }
                }

                if (isAllGranted) {
                    openCamera();

                }
                break;


        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("ACTION_MATCH_UPDATED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("challengeModel", challenge1to1Model);
        sendBroadcast(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
