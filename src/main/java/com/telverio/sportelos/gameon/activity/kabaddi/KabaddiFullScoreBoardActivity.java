/*
 * Shows the full scoreboard for one kabaddi match. It fetches a MatchOverviewModel from the score
 * API, fills the header, team and scorekeeper views, then replays each event of the match's
 * kabaddi event list into a horizontal point-by-point row. While replaying, it adds points to the
 * two team totals and to per-player raid and foul counters. onCreate sets up the progress dialog
 * and the Facebook SDK and starts the request. The screen itself is built inside the Retrofit
 * callback of setFullScoreBoard, which calls initViews, initData, the period grouping, the player
 * adapters and pushEventInView in that order, because each later step reads fields the earlier
 * ones set. Pull-to-refresh repeats the same request and rebuilds the screen, and Facebook login
 * and share results come back through onActivityResult.
 */
package com.telverio.sportelos.gameon.activity.kabaddi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.PhotoStreamingActivity;
import com.telverio.sportelos.gameon.activity.ProfileInfoActivity;
import com.telverio.sportelos.gameon.adapter.BBTeamPlayerAdapter;
import com.telverio.sportelos.gameon.adapter.KabaddiPointsViewAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.MatchScoreBoardModel;
import com.telverio.sportelos.gameon.model.challenge.RunKeeperModel;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class KabaddiFullScoreBoardActivity extends AppCompatActivity {
    /**
     * Holds the events shown in rv_point_by_point. initData creates it with an empty list and
     * pushEventInView fills it one event at a time, so it must exist before the event loop runs.
     */
    private KabaddiPointsViewAdapter pointsViewAdapter;
    private RecyclerView rv_point_by_point, rv_first_team_ps, rv_second_team_ps;
    private TextView tv_tour_name, tv_venue, tv_date, tv_period_in_progress, tv_scorekeeper, tv_walk_over;
    private LinearLayout ll_tournament, ll_score_keeper;
    private ImageView iv_close, iv_score_keeper;
    private ProgressDialog progDia;
    /**
     * Current match data. Each successful response replaces it, and the methods and click
     * listeners read it when they run, so they act on the latest fetched state.
     */
    private MatchOverviewModel matchOverviewModel;
    /**
     * Player grids for each team. pushEventInView updates counters in their invitedMemberModels in
     * place and then notifies both, so neither may be null when events are replayed.
     */
    private BBTeamPlayerAdapter bbFirstTeamPlayer, bbSecondTeamPlayer;
    private ShareDialog shareDialog;
    /**
     * Shared by the share dialog and the login manager; onActivityResult forwards results to it so
     * that their callbacks fire.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * Scorecard to request; 0 selects the request without a scorecard argument. It is set only
     * from the intent's scorecardNo extra, so it stays 0 when a full model is passed in.
     */
    private int scorecardNo;
    private SwipeRefreshLayout swipe_refresh_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kabaddi_full_scoreboard);

        // Locks the screen to portrait only below API 26; on newer versions this code leaves
        // orientation unlocked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The SDK and callbackManager are set up here, before initViews registers the share and
        // login callbacks against callbackManager.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        progDia = new ProgressDialog(this);
        // The dialog is shown first and then given a bare ProgressBar on a transparent window, so
        // only a spinner appears. It stays up until the request succeeds or fails, and it is
        // cancelable so back can dismiss it early.
        progDia.show();
        progDia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progDia.setContentView(new ProgressBar(this));
        progDia.setCancelable(true);
        Intent intent = getIntent();

        // There are two entry paths: a serialized model supplies the sport name and match id,
        // otherwise the ids arrive as separate extras. In the first path scorecardNo is still 0,
        // so the request without a scorecard is used. Until the response arrives, the passed-in
        // model is used only for these ids.
        if (intent.hasExtra("matchOverviewModel")) {
            matchOverviewModel = (MatchOverviewModel) intent.getSerializableExtra("matchOverviewModel");
            setFullScoreBoard(matchOverviewModel.getSportId().getName(), matchOverviewModel.get_id(), scorecardNo);
        } else {
            String matchId = intent.getStringExtra("matchId");
            String sportName = intent.getStringExtra("sportName");
            scorecardNo = intent.getIntExtra("scorecardNo", 0);
            setFullScoreBoard(sportName, matchId, scorecardNo);
        }
    }

    /**
     * Groups RAID events by period into one summary event per period. Each raid's points go to the
     * first team's total when the acting team's id matches the first team, and to the second
     * team's total otherwise, including raids with no acting team. For example, in period 1 a
     * 2-point first-team raid and a 1-point second-team raid give one entry with first total 2 and
     * second total 1.
     */
    private void setPeriodViewAdapter(MatchOverviewModel matchOverviewModel) {
        List<BasketballEventModel> kabaddiEventList = matchOverviewModel.getKabaddiEventList();

        Map<Object, BasketballEventModel> gamePeriodEventHashMap = new HashMap<>();

        for (BasketballEventModel basketBallEventModel : kabaddiEventList) {
            if (basketBallEventModel.getActionName().equalsIgnoreCase("RAID")) {
                // For a period seen before, the summary is updated, and a null running total
                // counts as 0 before the raid's points are added.
                if (gamePeriodEventHashMap.containsKey(basketBallEventModel.getPeriod())) {
                    BasketballEventModel basketballEventModel = gamePeriodEventHashMap.get(basketBallEventModel.getPeriod());
                    if (basketBallEventModel.getActionTeamId() != null && basketBallEventModel.getActionTeamId().get_id().equals(matchOverviewModel.getFirstTeam().get_id())) {
                        int i = 0;
                        if (basketballEventModel.getFirstTeamTotalPoint() != null) {
                            i = basketballEventModel.getFirstTeamTotalPoint();
                        }
                        basketballEventModel.setFirstTeamTotalPoint(i + basketBallEventModel.getPoints());
                    } else {
                        int i = 0;
                        if (basketballEventModel.getSecondTeamTotalPoint() != null) {
                            i = basketballEventModel.getSecondTeamTotalPoint();
                        }
                        basketballEventModel.setSecondTeamTotalPoint(i + basketBallEventModel.getPoints());
                    }
                } else {
                    // The first raid of a period creates the summary and sets only the acting
                    // side's total, leaving the other side null.
                    BasketballEventModel basketballEventModel = new BasketballEventModel();
                    basketballEventModel.setPeriod(basketBallEventModel.getPeriod());

                    if (basketBallEventModel.getActionTeamId() != null && basketBallEventModel.getActionTeamId().get_id().equals(matchOverviewModel.getFirstTeam().get_id())) {
                        basketballEventModel.setFirstTeamTotalPoint(basketBallEventModel.getPoints());
                    } else {
                        basketballEventModel.setSecondTeamTotalPoint(basketBallEventModel.getPoints());
                    }
                    gamePeriodEventHashMap.put(basketBallEventModel.getPeriod(), basketballEventModel);
                }
            }
        }
        List<BasketballEventModel> basketballEventModels = new ArrayList<>(gamePeriodEventHashMap.values());
        for (BasketballEventModel basketballEventModel : basketballEventModels) {
            if (basketballEventModel.getFirstTeamTotalPoint() != null) {
                basketballEventModel.getFirstTeamTotalPoint().intValue();
            }
            if (basketballEventModel.getSecondTeamTotalPoint() != null) {
                basketballEventModel.getSecondTeamTotalPoint().intValue();
            }
        }
    }

    /**
     * Fills the team names, the walk-over flag and the starting totals, then attaches an empty
     * point-by-point adapter. It depends on initViews having already looked up tv_walk_over and
     * rv_point_by_point.
     */
    private void initData() {
        ((TextView) findViewById(R.id.tv_team1_name)).setText(this.matchOverviewModel.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_team2_name)).setText(this.matchOverviewModel.getSecondTeam().getName());

        if (this.matchOverviewModel.getMatchStatusInfo() != null && this.matchOverviewModel.getMatchStatusInfo().isWalkOver()) {
            tv_walk_over.setVisibility(View.VISIBLE);
            tv_walk_over.setText("Walk Over");
        }

        // Starting totals are 0 when isUiBriefScore is false, otherwise the totals of
        // getKabaddiLastEvent. pushEventInView later parses these texts with Integer.parseInt and
        // adds each event's points, so they must hold integer text.
        if (!matchOverviewModel.isUiBriefScore()) {
            ((TextView) findViewById(R.id.tv_first_team_point)).setText("0");
            ((TextView) findViewById(R.id.tv_second_team_point)).setText("0");
        } else {
            ((TextView) findViewById(R.id.tv_first_team_point)).setText("" + this.matchOverviewModel.getKabaddiLastEvent().getFirstTeamTotalPoint());
            ((TextView) findViewById(R.id.tv_second_team_point)).setText("" + this.matchOverviewModel.getKabaddiLastEvent().getSecondTeamTotalPoint());
        }

        // The adapter starts empty and receives events through pushEventInView; the horizontal
        // layout manager lays them out as one scrolling row.
        pointsViewAdapter = new KabaddiPointsViewAdapter(this, new ArrayList<>(), this.matchOverviewModel);
        rv_point_by_point.setAdapter(pointsViewAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_point_by_point.setLayoutManager(layoutManager);
    }

    /**
     * Looks up views and wires the click and refresh listeners. It runs on every successful
     * response, so the listeners and the share dialog callback are registered again each time. It
     * needs matchOverviewModel to be set, because the sport icon and the delay reason are read
     * from it.
     */
    private void initViews() {
        tv_period_in_progress = findViewById(R.id.tv_period_in_progress);
        TextView tv_result_msg = findViewById(R.id.tv_result_msg);
        tv_tour_name = findViewById(R.id.tv_tour_name);
        tv_venue = findViewById(R.id.tv_venue);
        tv_date = findViewById(R.id.tv_date);
        rv_point_by_point = findViewById(R.id.rv_point_by_point);
        rv_first_team_ps = findViewById(R.id.rv_first_team_ps);
        rv_second_team_ps = findViewById(R.id.rv_second_team_ps);
        LinearLayout ll_result = findViewById(R.id.ll_result);
        ll_tournament = findViewById(R.id.ll_tournament);
        iv_close = findViewById(R.id.iv_close);
        iv_score_keeper = findViewById(R.id.iv_score_keeper);
        tv_scorekeeper = findViewById(R.id.tv_scorekeeper);
        tv_walk_over = findViewById(R.id.tv_walk_over);
        ll_score_keeper = findViewById(R.id.ll_score_keeper);
        swipe_refresh_layout = findViewById(R.id.swipe_refresh_layout);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The sport icon URL is the download path plus the sport's image icon name. It is loaded
        // through Utils.picassoWrapper with ic_sport_perfrance and a CircleTransform.
        Utils.picassoWrapper(this,
                "http://api.sportsapp.example/pub/download/" + matchOverviewModel.getSportId().getImageIcon(),
                null,
                null,
                R.drawable.ic_sport_perfrance,
                new CircleTransform(),
                (ImageView) findViewById(R.id.iv_sport));

        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunctions.shareScoreBoardBranchLink(matchOverviewModel, KabaddiFullScoreBoardActivity.this);
            }
        });

        // Passes the current match model to PhotoStreamingActivity under the key challengeModel.
        findViewById(R.id.ll_photo_stream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KabaddiFullScoreBoardActivity.this, PhotoStreamingActivity.class);
                intent.putExtra("challengeModel", matchOverviewModel);
                startActivity(intent);
            }
        });

        // Refresh reuses the current model's sport name and id plus the stored scorecardNo; the
        // response handler turns the indicator off.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setFullScoreBoard(matchOverviewModel.getSportId().getName(), matchOverviewModel.get_id(), scorecardNo);
            }
        });


        // Share results only print errors; success and cancel do nothing.
        shareDialog = new ShareDialog(KabaddiFullScoreBoardActivity.this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
            }

        });

        // Logs out first so that each tap starts a fresh login asking for publish_actions. The
        // login callback is registered right after the login call, within this click, before the
        // result returns through onActivityResult and callbackManager.
        findViewById(R.id.ll_share_fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logOut();
                List<String> permissionNeeds = Arrays.asList("publish_actions");
                loginManager = LoginManager.getInstance();
                loginManager.logInWithPublishPermissions(KabaddiFullScoreBoardActivity.this, permissionNeeds);

                loginManager.registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // On login success, the share only proceeds if ShareDialog.canShow
                                // passes for link content. A bitmap of rl_root is then shared as a
                                // single photo with the #sportelos hashtag.
                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                    Bitmap bm = getBitmapFromView(findViewById(R.id.rl_root));
                                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bm).build();
                                    SharePhotoContent.Builder sharePhotoContent = new SharePhotoContent.Builder();
                                    sharePhotoContent.addPhoto(photo);
                                    sharePhotoContent.setShareHashtag(new ShareHashtag.Builder().setHashtag("#sportelos").build());
                                    SharePhotoContent content = sharePhotoContent.build();
                                    shareDialog.show(content);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(FacebookException e) {
                                e.printStackTrace();
                            }
                        });
            }
        });

        // Shows the delay reason when the status info carries one; this method does not hide the
        // view when the reason is absent.
        if (matchOverviewModel.getMatchStatusInfo() != null && matchOverviewModel.getMatchStatusInfo().getReason() != null) {
            findViewById(R.id.tv_delay_reason).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_delay_reason)).setText(matchOverviewModel.getMatchStatusInfo().getReason());
        }
    }

    /**
     * Fetches the match's scoreboard and rebuilds the screen from it. The auth header is the
     * stored USER_AUTH preference prefixed with BEARER. The request is asynchronous, and all view
     * work happens in onResponse, which Retrofit on Android delivers on the main thread.
     */
    private void setFullScoreBoard(String sportsName, String matchId, int scorecardNo) {
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String userAuth = sharedPreferences.getString("USER_AUTH", "");

        String auth = "BEARER " + userAuth;
        Call<ResponseData<MatchOverviewModel>> responseDataCall;
        // A scorecardNo of 0 uses the three-argument call; any other value is sent as a decimal
        // string, so 2 becomes "2".
        if (scorecardNo == 0) {
            responseDataCall = RestApi.scoreApi.getBadmintonScoreOnScoreBoard(auth, sportsName, matchId);
        } else {
            responseDataCall = RestApi.scoreApi.getBadmintonScoreOnScoreBoard(auth, sportsName, matchId, scorecardNo + "");
        }

        responseDataCall.enqueue(new retrofit2.Callback<ResponseData<MatchOverviewModel>>() {
            @Override
            public void onResponse(Call<ResponseData<MatchOverviewModel>> call, Response<ResponseData<MatchOverviewModel>> response) {
                Log.e("MBL : ", response.message());
                // Only a non-null body updates the screen and ends the refresh animation. Without
                // a body, the dialog is still dismissed and the scroll reset below, and the views
                // stay as they were.
                if (response.body() != null) {
                    matchOverviewModel = response.body().getData();

                    // Order matters here. initViews must run before the derived message and
                    // initData use its views, and initData must create pointsViewAdapter before
                    // pushEventInView adds to it.
                    initViews();

                    if (matchOverviewModel.getDerMessage() != null)
                        tv_period_in_progress.setText(matchOverviewModel.getDerMessage());

                    initData();
                    setPeriodViewAdapter(matchOverviewModel);

                    // Each team's roster is the on-field playing list, converted to
                    // InvitedMemberModel by a JSON round trip, plus the off-field list when
                    // present. For example, 7 on-field and 3 off-field players give a list of 10.
                    ArrayList<InvitedMemberModel> list1 = (ArrayList<InvitedMemberModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(matchOverviewModel.getFirstTeamInfo().getPlayingList()), InvitedMemberModel.class);
                    if (matchOverviewModel.getFirstTeamInfo().getPlayingListOffField() != null)
                        list1.addAll(matchOverviewModel.getFirstTeamInfo().getPlayingListOffField());
                    ArrayList<InvitedMemberModel> list2 = (ArrayList<InvitedMemberModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(matchOverviewModel.getSecondTeamInfo().getPlayingList()), InvitedMemberModel.class);
                    if (matchOverviewModel.getSecondTeamInfo().getPlayingListOffField() != null)
                        list2.addAll(matchOverviewModel.getSecondTeamInfo().getPlayingListOffField());

                    // A new adapter replaces the old one only when the list is non-empty or no
                    // adapter exists yet, so an empty roster on refresh keeps the previous grid.
                    // The grid has three columns.
                    if (list1.size() > 0 || bbFirstTeamPlayer == null) {
                        bbFirstTeamPlayer = new BBTeamPlayerAdapter(KabaddiFullScoreBoardActivity.this, list1);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(KabaddiFullScoreBoardActivity.this, 3);
                        rv_first_team_ps.setAdapter(bbFirstTeamPlayer);
                        rv_first_team_ps.setLayoutManager(gridLayoutManager);
                    }

                    if (list2.size() > 0 || bbSecondTeamPlayer == null) {
                        bbSecondTeamPlayer = new BBTeamPlayerAdapter(KabaddiFullScoreBoardActivity.this, list2);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(KabaddiFullScoreBoardActivity.this, 3);
                        rv_second_team_ps.setAdapter(bbSecondTeamPlayer);
                        rv_second_team_ps.setLayoutManager(gridLayoutManager);
                    }

                    // Replays the events in list order. Both roster adapters must exist first,
                    // because pushEventInView writes player counters into them.
                    for (BasketballEventModel model : matchOverviewModel.getKabaddiEventList()) {
                        pushEventInView(model);
                    }
                    // Shows the schedule time as the full month name, day and year, then a 12-hour
                    // time with AM/PM.
                    CharSequence charSequence = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", matchOverviewModel.getScheduleTime().getTime());
                    tv_date.setText(charSequence);
                    if (matchOverviewModel.getResourceId() != null)
                        tv_venue.setText(matchOverviewModel.getResourceId().getName());

                    // The tournament block is shown only when the match has a tournament. The
                    // round line is shown or hidden to match whether a round is set.
                    if (matchOverviewModel.getTournamentId() != null) {
                        ll_tournament.setVisibility(View.VISIBLE);
                        tv_tour_name.setText(matchOverviewModel.getTournamentId().getName());
                        if (matchOverviewModel.getRound() != null) {
                            findViewById(R.id.tv_tour_round).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tv_tour_round)).setText(matchOverviewModel.getRound());
                        } else {
                            findViewById(R.id.tv_tour_round).setVisibility(View.GONE);
                        }
                    }


                    // Only primary scoreboards are read. Each runkeeper overwrites the tag, name
                    // and photo, so with several the last one is shown. The tag stores the
                    // runkeeper's user model for the click listener below.
                    if (matchOverviewModel.getScoreBoards() != null && matchOverviewModel.getScoreBoards().size() > 0) {
                        for (MatchScoreBoardModel scoreBoardModel : matchOverviewModel.getScoreBoards()) {
                            if (scoreBoardModel.isPrimary()) {
                                for (RunKeeperModel runKeeperModel : scoreBoardModel.getRunkeeperList()) {
                                    ll_score_keeper.setVisibility(View.VISIBLE);
                                    ll_score_keeper.setTag(runKeeperModel.getUserId());
                                    tv_scorekeeper.setText(runKeeperModel.getUserId().getFullname());
                                    // Image loading errors are caught and printed so they do not
                                    // stop the rest of the response handling.
                                    try {
                                        String imageUrl = "http://api.sportsapp.example/pub/download/" + runKeeperModel.getUserId().getImageIcon();
                                        Utils.picassoWrapper(KabaddiFullScoreBoardActivity.this,
                                                imageUrl,
                                                null,
                                                null,
                                                R.drawable.ic_person,
                                                new CircleTransform(),
                                                iv_score_keeper);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // Reads the user model that the loop above stored as the tag and opens
                    // ProfileInfoActivity with its id.
                    ll_score_keeper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MemberModel memberModel = (MemberModel) ll_score_keeper.getTag();

                            Intent intent = new Intent(KabaddiFullScoreBoardActivity.this, ProfileInfoActivity.class);
                            intent.putExtra("userId", memberModel.get_id());
                            startActivity(intent);
                        }
                    });

                    // Ends the pull-to-refresh animation when this request came from a refresh.
                    if (swipe_refresh_layout != null && swipe_refresh_layout.isRefreshing()) {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                }
                // Runs for every response, with or without a body: the dialog is dismissed and the
                // page scrolls back to the top.
                progDia.dismiss();
                ((ScrollView) findViewById(R.id.sv_scroll)).smoothScrollTo(0, 0);
            }

            @Override
            public void onFailure(Call<ResponseData<MatchOverviewModel>> call, Throwable t) {
                // On failure only the dialog is dismissed; the views keep whatever they showed
                // before.
                Log.e("MBL : ", "Failure:" + t.getMessage());
                progDia.dismiss();
            }
        });
    }

    /**
     * Adds one event to the point-by-point row and applies it to the totals and player counters.
     * Totals are updated by parsing the current text of each team's total view, so the running
     * score lives in those TextViews rather than in a field.
     */
    private void pushEventInView(BasketballEventModel basketBallEventModel) {
        pointsViewAdapter.basketBallViewModels.add(basketBallEventModel);
        pointsViewAdapter.notifyDataSetChanged();
        // Scrolls to the newest event, which is at the last index.
        rv_point_by_point.scrollToPosition(pointsViewAdapter.basketBallViewModels.size() - 1);

        // Only RAID and FOUL events change the totals. The points added are the event points plus
        // the bonus, with a null bonus counted as 0; for example, 2 points and a bonus of 1 add 3.
        if (basketBallEventModel.getActionName().equalsIgnoreCase("RAID") || basketBallEventModel.getActionName().equalsIgnoreCase("FOUL")) {
            int point = basketBallEventModel.getPoints();
            int bonus = basketBallEventModel.getBonus() != null ? basketBallEventModel.getBonus() : 0;

            int finalPoint = point + bonus;

            // 0/1 credit the acting team, 2-5 credit the opponent, -1 changes nothing
            int pointCase = 0;
            // Action types other than the six listed map to -1, which matches no case below and so
            // changes no total.
            switch (basketBallEventModel.getActionType().toUpperCase()) {
                case "RAID_SUCCESSFUL":
                    pointCase = 0;
                    break;
                case "RAID_EMPTY":
                    pointCase = 1;
                    break;
                case "RAID_UNSUCCESSFUL":
                    pointCase = 2;
                    break;
                case "FOUL_YELLOW_CARD":
                    pointCase = 4;
                    break;
                case "FOUL_RED_CARD":
                    pointCase = 3;
                    break;
                case "FOUL_GREEN_CARD":
                    pointCase = 5;
                    break;
                default:
                    pointCase = -1;
                    break;
            }

            // Successful and empty raids credit the acting team; unsuccessful raids and all three
            // card fouls credit the other team. An event with no acting team is handled as a
            // second-team action. Example: if the first team shows 5 and makes a successful raid
            // of 2 with bonus 1, it becomes 8. An unsuccessful first-team raid of 1 adds 1 to the
            // second team instead.
            switch (pointCase) {
                case 0:
                case 1:
                    if (basketBallEventModel.getActionTeamId() != null && basketBallEventModel.getActionTeamId().get_id().equalsIgnoreCase(matchOverviewModel.getFirstTeam().get_id())) {
                        String s = ((TextView) findViewById(R.id.tv_first_team_point)).getText().toString();
                        ((TextView) findViewById(R.id.tv_first_team_point)).setText((Integer.parseInt(s) + finalPoint) + "");

                    } else {
                        String s = ((TextView) findViewById(R.id.tv_second_team_point)).getText().toString();
                        ((TextView) findViewById(R.id.tv_second_team_point)).setText((Integer.parseInt(s) + finalPoint) + "");
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    if (basketBallEventModel.getActionTeamId() != null && basketBallEventModel.getActionTeamId().get_id().equalsIgnoreCase(matchOverviewModel.getFirstTeam().get_id())) {
                        String s = ((TextView) findViewById(R.id.tv_second_team_point)).getText().toString();
                        ((TextView) findViewById(R.id.tv_second_team_point)).setText((Integer.parseInt(s) + finalPoint) + "");

                    } else {
                        String s = ((TextView) findViewById(R.id.tv_first_team_point)).getText().toString();
                        ((TextView) findViewById(R.id.tv_first_team_point)).setText((Integer.parseInt(s) + finalPoint) + "");
                    }
                    break;
            }
        }

        // Raid points, without the bonus, are added to the raider's intVal1 on the acting team's
        // roster, starting from the event points when intVal1 is null. Only the first player whose
        // user id matches is updated, and an event with no acting user updates nobody.
        if (basketBallEventModel.getActionName().equalsIgnoreCase("RAID") && basketBallEventModel.getActionTeamId() != null) {
            if (basketBallEventModel.getActionTeamId().get_id().equalsIgnoreCase(matchOverviewModel.getFirstTeam().get_id())) {
                for (InvitedMemberModel invitedMemberModel : bbFirstTeamPlayer.invitedMemberModels) {
                    if (basketBallEventModel.getActionUserId() != null && invitedMemberModel.getUserid().get_id().equalsIgnoreCase(basketBallEventModel.getActionUserId().get_id())) {
                        invitedMemberModel.setIntVal1(invitedMemberModel.getIntVal1() != null ?
                                invitedMemberModel.getIntVal1() + basketBallEventModel.getPoints()
                                : basketBallEventModel.getPoints());
                        break;
                    }
                }
            } else {
                for (InvitedMemberModel invitedMemberModel : bbSecondTeamPlayer.invitedMemberModels) {
                    if (basketBallEventModel.getActionUserId() != null && invitedMemberModel.getUserid().get_id().equalsIgnoreCase(basketBallEventModel.getActionUserId().get_id())) {
                        invitedMemberModel.setIntVal1(invitedMemberModel.getIntVal1() != null ?
                                invitedMemberModel.getIntVal1() + basketBallEventModel.getPoints()
                                : basketBallEventModel.getPoints());
                        break;
                    }
                }
            }
        }

        // For fouls, the player's intVal2 grows by the event's team foul total for the acting
        // side, not by 1. A first-team foul adds the first-team total; any other foul adds the
        // second-team total.
        if (basketBallEventModel.getActionName().equalsIgnoreCase("FOUL") && basketBallEventModel.getActionTeamId() != null) {
            if (basketBallEventModel.getActionTeamId().get_id().equalsIgnoreCase(matchOverviewModel.getFirstTeam().get_id())) {
                for (InvitedMemberModel invitedMemberModel : bbFirstTeamPlayer.invitedMemberModels) {
                    if (basketBallEventModel.getActionUserId() != null && invitedMemberModel.getUserid().get_id().equalsIgnoreCase(basketBallEventModel.getActionUserId().get_id())) {
                        invitedMemberModel.setIntVal2(invitedMemberModel.getIntVal2() != null ? invitedMemberModel.getIntVal2() + basketBallEventModel.getFirstTeamTotalFoul() : basketBallEventModel.getFirstTeamTotalFoul());
                        break;
                    }
                }
            } else {
                for (InvitedMemberModel invitedMemberModel : bbSecondTeamPlayer.invitedMemberModels) {
                    if (basketBallEventModel.getActionUserId() != null && invitedMemberModel.getUserid().get_id().equalsIgnoreCase(basketBallEventModel.getActionUserId().get_id())) {
                        invitedMemberModel.setIntVal2(invitedMemberModel.getIntVal2() != null ? invitedMemberModel.getIntVal2() + basketBallEventModel.getSecondTeamTotalFoul() : basketBallEventModel.getSecondTeamTotalFoul());
                        break;
                    }
                }
            }
        }


        // Both grids are refreshed after each event because either roster may have changed.
        bbFirstTeamPlayer.notifyDataSetChanged();
        bbSecondTeamPlayer.notifyDataSetChanged();
    }

    public Bitmap getBitmapFromView(View view) {
        String gameonStr = "© " + getResources().getString(R.string.app_name) + " - SPORTELOS ";
        findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
        findViewById(R.id.rl_share_group).setVisibility(View.GONE);
        int width = view.getWidth();
        int height = view.getHeight();
        // Measures and lays out the view at exactly its current on-screen size before drawing. A
        // view not yet laid out has width and height 0, and Bitmap.createBitmap rejects a zero
        // size.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // b1 is a blank ARGB_8888 bitmap of the view's size, and b is a new bitmap with the same
        // size and config. b1 is drawn onto b's canvas before the view itself.
        Bitmap b1 = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), b1.getConfig());
        Canvas c = new Canvas(b);
        c.drawBitmap(b1, 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(61, 61, 61));
        // The text size is 12 dp converted to pixels; at density 3.0 that is 36 px.
        paint.setTextSize((int) (12 * getResources().getDisplayMetrics().density));
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
        Rect rect = new Rect();
        paint.getTextBounds(gameonStr, 0, gameonStr.length(), rect);
        paint.setColor(Color.GRAY);
        // The text starts 70 px plus its own width left of the right edge, and its baseline sits
        // 50 px above the bottom plus the text height. For a 1080 x 1920 view and a 300 x 30 text
        // box, x is 710 and y is 1900.
        int xPos = (b1.getWidth() - rect.width()) - 70;
        int yPos = (b1.getHeight() + (rect.height())) - 50;
        // The view is drawn first so the watermark lands on top of it.
        view.draw(c);
        c.drawText(gameonStr, xPos, yPos, paint);
        findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_share_group).setVisibility(View.VISIBLE);
        return b;
    }

    /**
     * Forwards each activity result to callbackManager, which is how the Facebook login and share
     * callbacks registered in initViews get their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Clears the bundle after the framework has filled it, so nothing, including view state, is
     * saved. A recreated activity starts from its intent and fetches again in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
