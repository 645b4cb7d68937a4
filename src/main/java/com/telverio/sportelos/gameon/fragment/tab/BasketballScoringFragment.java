/*
 * Runs the live basketball scoring screen: it fetches the match's event list from the server,
 * rebuilds the point-by-point strip, the team totals, the per-period foul tallies and the
 * per-player counters from it, and then lets the scorer record new events. A score or foul toggle,
 * a substitution pick or a period start/end fills the shared mainHashMap step by step, and
 * pushEvent turns that map into a BasketballEventModel, shows it at once under a random client id
 * and queues a BasketBallEventJob. Broadcast score updates go through the same pushEventInView
 * path. Most state lives on the hosting SKBasketballActivity, and initViews must run before
 * initData.
 */
package com.telverio.sportelos.gameon.fragment.tab;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.CameraCaptureImageActivity;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.activity.basketball.SKBasketballActivity;
import com.telverio.sportelos.gameon.activity.parent.MatchSetupActivity;
import com.telverio.sportelos.gameon.adapter.BBTeamPlayerAdapter;
import com.telverio.sportelos.gameon.adapter.BasketBallFoulsViewAdapter;
import com.telverio.sportelos.gameon.adapter.BasketBallPlayerSelectionAdapter;
import com.telverio.sportelos.gameon.adapter.BasketBallPointsViewAdapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.custom.MblBroadcastReceiver;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.jobs.BasketBallEventJob;
import com.telverio.sportelos.gameon.endpoint.jobs.ServerPushJob;
import com.telverio.sportelos.gameon.interfaces.ItemClickListener;
import com.telverio.sportelos.gameon.interfaces.MblBroadCastInterface;
import com.telverio.sportelos.gameon.model.ClockModel;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.game.BasketballScoreBoardModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.AppExecutors;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.ItemOffsetDecoration;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class BasketballScoringFragment extends Fragment implements View.OnClickListener {
    /**
     * tg_periods carries the period in two places: its text reads "<period>\n\n\n\nSTART" or
     * "...END" and decides which action periodClicked confirms, while its tag holds the bare
     * period name such as "Q1", which periodClicked and pushEvent read.
     */
    public Button buttonPeriod, tg_periods;
    /**
     * Event under construction, a raw map so values stay Object. pointPressed, substituteTeamClick
     * and periodClicked each start a new one, the selection handlers add keys such as points,
     * actionName, byTeam, byUserId, inUserId and outUserId, and pushEvent completes it, hands it
     * to the job and replaces it with an empty map.
     */
    public HashMap mainHashMap;
    /**
     * Shared job queue from the application, set in initViews; it queues event and undo jobs and
     * cancels pending jobs by the client id tag when an unsent event is undone.
     */
    JobManager jobManager;
    /**
     * Send button for the built event; disablePushButton keeps its enabled state the inverse of
     * its checked state, and it is enabled only once a selection is complete.
     */
    private ToggleButton tg_push_event;
    public RecyclerView rv_first_team_ps, rv_second_team_ps, rv_player_list;
    private LinearLayout ll_camera, ll_more, ll_undo, ll_substitute;
    /**
     * Resource ids of the ten score and foul toggles, filled in initData; pointPressed, resetView
     * and the add-members flow uncheck every one, so at most one toggle is checked at a time.
     */
    private int[] toggleButtons;
    /**
     * Holds the TeamsModel chosen in the add-members dialog (the whole model, read back from a
     * view tag), whose id filters the event list and which is sent to MatchSetupActivity.
     */
    private TeamsModel selectedTeamId;
    /**
     * Player models picked in the substitution lists; pushEvent moves them between the team's
     * on-field and off-field lists, so both must be set when the map has inUserId and outUserId.
     */
    private InvitedMemberModel inUserId, outUserId;
    /**
     * Read from the "SP_GAMEON" preferences in onCreateView; auth is "BEARER " followed by the
     * stored token and is passed to every queued job and authenticated call.
     */
    private String userId, auth;
    /**
     * Which team row is highlighted in the add-members dialog; the click handlers keep at most one
     * of the two true, and DONE refuses to continue while both are false.
     */
    private boolean firstTeamSelection, secondTeamSelection;
    private RelativeLayout rl_strip_timer;
    /**
     * Player grids for each team over on-field plus off-field players; their invitedMemberModels
     * double as the per-player tally store, with intVal1 summing points and intVal2 summing fouls,
     * and pushEvent also searches them to resolve byUserId.
     */
    private BBTeamPlayerAdapter bbFirstTeamPlayer, bbSecondTeamPlayer;
    /**
     * Request code 0 for the camera intent, kept apart from 6 (delegate scorekeeper) and 7 (add
     * members) in onActivityResult.
     */
    private int REQUEST_CAMERA = 0;
    /**
     * Photo file chosen in openCamera and read back in onActivityResult, so it must survive
     * between the two calls.
     */
    private File destination;
    /**
     * Per-team foul tally lists keyed by team id; recreated in initData and refilled by
     * initTeamView, and each list is the one handed to that team's foul adapter, so additions show
     * up after notifyDataSetChanged.
     */
    private HashMap<String, ArrayList<BasketballEventModel>> teamsFoulMap;
    public ImageView iv_pause_timer, iv_start_timer, iv_first_team_time, iv_second_team_time, iv_reset_time;
    /**
     * Registered on the activity in initViews and unregistered in onDestroy.
     */
    private MblBroadcastReceiver receiver;

    /**
     * Inflates the layout and loads credentials only; view binding waits for onActivityCreated. A
     * missing token yields the bare prefix "BEARER ", and a missing user id yields the default
     * empty string.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basketball_scoring, container, false);
        // Created here so the map exists before any click or broadcast can add keys to it.
        mainHashMap = new HashMap();
        SharedPreferences sp = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        auth = "BEARER " + sp.getString("USER_AUTH", "");
        userId = sp.getString("USER_ID", "");
        Bundle bundle = getArguments();
        // Without this argument the activity's existing challenge1to1Model is used; initViews
        // reads its sport format and clocks right away, so one of the two sources must have set
        // it.
        if (bundle != null && bundle.containsKey("challenge1to1Model")) {
            ((SKBasketballActivity) getActivity()).challenge1to1Model = (Challenge1to1Model) bundle.getSerializable("challenge1to1Model");
        }
        return view;
    }

    /**
     * initViews must come first: initData uses tg_push_event, the player grids and the activity
     * views that initViews binds.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        initData(getView());
    }

    /**
     * Binds views and wires listeners. Views from the activity layout are looked up on the
     * activity and stored in its fields so other code here and on the activity share them, while
     * fragment views are kept in this class; it ends by registering the broadcast receiver.
     */
    private void initViews(View view) {
        ((SKBasketballActivity) getActivity()).rv_point_by_point = (RecyclerView) getActivity().findViewById(R.id.rv_point_by_point);
        ((SKBasketballActivity) getActivity()).tv_first_team_point = (TextView) getActivity().findViewById(R.id.tv_first_team_point);
        ((SKBasketballActivity) getActivity()).tv_second_team_point = (TextView) getActivity().findViewById(R.id.tv_second_team_point);
        ((SKBasketballActivity) getActivity()).rv_team1_period_fouls = (RecyclerView) getActivity().findViewById(R.id.rv_team1_period_fouls);
        ((SKBasketballActivity) getActivity()).rv_team2_period_fouls = (RecyclerView) getActivity().findViewById(R.id.rv_team2_period_fouls);

        rv_second_team_ps = (RecyclerView) view.findViewById(R.id.rv_second_team_ps);
        rv_first_team_ps = (RecyclerView) view.findViewById(R.id.rv_first_team_ps);

        rv_player_list = (RecyclerView) view.findViewById(R.id.rv_player_list);
        // Foul headers start hidden; updateFoulViews shows each one once its team has at least one
        // per-period tally.
        getActivity().findViewById(R.id.tv_foul1).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tv_foul2).setVisibility(View.GONE);

        // One decoration instance spaces the scorer picker and both substitution lists alike.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);
        rv_player_list.addItemDecoration(itemDecoration);

        ((RecyclerView) view.findViewById(R.id.rv_player_list_on_field)).addItemDecoration(itemDecoration);
        ((RecyclerView) view.findViewById(R.id.rv_player_list_off_field)).addItemDecoration(itemDecoration);

        ((SKBasketballActivity) getActivity()).tv_sport_type = (TextView) ((SKBasketballActivity) getActivity()).findViewById(R.id.tv_sport_type);

        ((SKBasketballActivity) getActivity()).tv_header_quarter_clock = (TextView) (((SKBasketballActivity) getActivity()).findViewById(R.id.tv_header_quarter_clock));

        ((SKBasketballActivity) getActivity()).tv_header_short_clock = (TextView) (((SKBasketballActivity) getActivity()).findViewById(R.id.tv_header_short_clock));

        ((SKBasketballActivity) getActivity()).ll_sport_image = (LinearLayout) (((SKBasketballActivity) getActivity()).findViewById(R.id.ll_sport_image));

        // The format label appears only when the match has a sport format; otherwise the header
        // keeps its layout default.
        if (((SKBasketballActivity) getActivity()).challenge1to1Model.getSportFormat() != null) {
            ((SKBasketballActivity) getActivity()).tv_sport_type.setVisibility(View.VISIBLE);
            ((SKBasketballActivity) getActivity()).tv_sport_type.setText(((SKBasketballActivity) getActivity()).challenge1to1Model.getSportFormat().getName());
        }
        ll_undo = (LinearLayout) view.findViewById(R.id.ll_undo);
        ll_substitute = (LinearLayout) view.findViewById(R.id.ll_substitute);
        tg_push_event = (ToggleButton) view.findViewById(R.id.tg_push_event);
        ll_camera = (LinearLayout) view.findViewById(R.id.ll_camera);
        ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
        tg_periods = (Button) view.findViewById(R.id.tg_periods);

        // All six controls go through this class's onClick switch, which afterwards always
        // disables the push button.
        ll_undo.setOnClickListener(this);
        ll_substitute.setOnClickListener(this);
        tg_push_event.setOnClickListener(this);
        ll_camera.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        tg_periods.setOnClickListener(this);

        ((SKBasketballActivity) getActivity()).ll_stripe_close = (LinearLayout) view.findViewById(R.id.ll_stripe_close);
        ((SKBasketballActivity) getActivity()).rl_clock = (RelativeLayout) view.findViewById(R.id.rl_clock);
        rl_strip_timer = (RelativeLayout) view.findViewById(R.id.rl_strip_timer);
        // The clock button is shown only if the match has a positive short clock or quarter clock
        // length; with both at zero it stays at its layout default.
        if (((SKBasketballActivity) getActivity()).challenge1to1Model.getShortClock() > 0 || ((SKBasketballActivity) getActivity()).challenge1to1Model.getQuarterClock() > 0) {
            ((SKBasketballActivity) getActivity()).rl_clock.setVisibility(View.VISIBLE);
        }

        ((SKBasketballActivity) getActivity()).rl_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_strip_timer.setVisibility(View.VISIBLE);
                ((SKBasketballActivity) getActivity()).rl_clock.setVisibility(View.GONE);
                Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.right_to_left);
                rl_strip_timer.startAnimation(slideUpAnimation);
            }
        });

        ((SKBasketballActivity) getActivity()).ll_stripe_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_strip_timer.setVisibility(View.GONE);
                ((SKBasketballActivity) getActivity()).rl_clock.setVisibility(View.VISIBLE);
                Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.left_to_right);
                ((SKBasketballActivity) getActivity()).rl_clock.startAnimation(slideUpAnimation);
            }
        });

        iv_pause_timer = (ImageView) view.findViewById(R.id.iv_pause_timer);
        iv_start_timer = (ImageView) view.findViewById(R.id.iv_start_timer);
        iv_first_team_time = (ImageView) view.findViewById(R.id.iv_first_team_time);
        iv_second_team_time = (ImageView) view.findViewById(R.id.iv_second_team_time);
        iv_reset_time = (ImageView) view.findViewById(R.id.iv_reset_time);

        // The strip's controls only forward clicks to the matching buttons of the activity's
        // timerFragment, so all clock logic stays there; the timer fragment must already be
        // created when these are tapped.
        iv_pause_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SKBasketballActivity) getActivity()).timerFragment.iv_pause_timer.callOnClick();

            }
        });

        iv_start_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SKBasketballActivity) getActivity()).timerFragment.iv_start_timer.callOnClick();

            }
        });

        // After forwarding, the chosen team's clock icon is tinted black and the other white,
        // marking which side the timer fragment was told about; reset turns both white.
        iv_first_team_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SKBasketballActivity) getActivity()).timerFragment.iv_first_team_time.callOnClick();
                iv_first_team_time.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.MULTIPLY);
                iv_second_team_time.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        });

        iv_second_team_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SKBasketballActivity) getActivity()).timerFragment.iv_second_team_time.callOnClick();
                iv_second_team_time.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.MULTIPLY);
                iv_first_team_time.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        });

        iv_reset_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SKBasketballActivity) getActivity()).timerFragment.iv_reset_time.callOnClick();
                iv_first_team_time.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                iv_second_team_time.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        });

        // The settings icon switches the activity's pager to page 1.
        getView().findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SKBasketballActivity) getActivity()).vp_scoring_timer.setCurrentItem(1);
            }
        });

        // Fetched once here; every later queue or cancel call uses this same manager.
        jobManager = MyApplication.getInstance().getJobManager();

        // Two actions are listened for in the default category; MblBroadcastReceiver routes them
        // to the callbacks below, of which only score updates and match updates do anything here.
        IntentFilter intentFilter = new IntentFilter("ACTION_SK_SCORE_UPDATED");
        intentFilter.addAction("ACTION_SK_UNDO_SUCCESS");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new MblBroadcastReceiver(new MblBroadCastInterface() {
            @Override
            public void skScoreUpdated(Object basketBallEventModel) {
                // Only BasketballEventModel payloads are applied; pushEventInView replaces an
                // event already shown with the same client or server id instead of adding a
                // duplicate.
                if (basketBallEventModel instanceof BasketballEventModel) {
                    pushEventInView((BasketballEventModel) basketBallEventModel);
                }
            }

            @Override
            public void skUndoSuccess(boolean isError) {

            }

            @Override
            public void matchUpdated(Intent basketBallEventModel) {
                // A match update reloads everything from the server, since initData rebuilds the
                // full view from the returned event list.
                initData(getView());
            }

            @Override
            public void scoreBoardUpdated(ScoreBoardModel scoreBoardModel) {

            }

            @Override
            public void clockUpdated(ClockModel clockModel) {

            }

            @Override
            public void tournamentUpdated(TournamentModel tournamentData) {

            }

            @Override
            public void domainChanged(DomainModel domainChange) {

            }
        });
        // Registered on the activity, so the receiver lives as long as this fragment and is
        // removed in onDestroy.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Configures the toggles for the match format, sets team names, then fetches the score and
     * rebuilds the screen through refreshView, restoring clock values from the last clock event.
     * It runs at start, on match-updated broadcasts, after a score reset and after members are
     * added.
     */
    public void initData(View v) {
        // A fresh foul map each time; initTeamView fills it when refreshView runs inside the
        // response callback.
        teamsFoulMap = new HashMap<>();
        toggleButtons = new int[]{R.id.tg_team1_plus1, R.id.tg_team1_plus2, R.id.tg_team1_plus3, R.id.tg_team1_foul_plus1, R.id.tg_team1_foul_plus1_3_on_3,
                R.id.tg_team2_plus1, R.id.tg_team2_plus2, R.id.tg_team2_plus3, R.id.tg_team2_foul_plus1, R.id.tg_team2_foul_plus1_3_on_3};

        // The 3-on-3 foul toggles start hidden, so a null format or the "STANDARD" format keeps
        // the standard set.
        v.findViewById(R.id.tg_team1_foul_plus1_3_on_3).setVisibility(View.GONE);
        v.findViewById(R.id.tg_team2_foul_plus1_3_on_3).setVisibility(View.GONE);

        // Any named format other than "STANDARD" drops the three-point toggles and swaps the
        // regular foul toggles for the 3-on-3 ones.
        if (((SKBasketballActivity) getActivity()).challenge1to1Model.getSportFormat() != null && !((SKBasketballActivity) getActivity()).challenge1to1Model.getSportFormat().getName().toUpperCase().equalsIgnoreCase("STANDARD")) {
            v.findViewById(R.id.tg_team1_plus3).setVisibility(View.GONE);
            v.findViewById(R.id.tg_team2_plus3).setVisibility(View.GONE);
            v.findViewById(R.id.tg_team1_foul_plus1_3_on_3).setVisibility(View.VISIBLE);
            v.findViewById(R.id.tg_team2_foul_plus1_3_on_3).setVisibility(View.VISIBLE);

            v.findViewById(R.id.tg_team1_foul_plus1).setVisibility(View.GONE);
            v.findViewById(R.id.tg_team2_foul_plus1).setVisibility(View.GONE);
        }
        ((TextView) getActivity().findViewById(R.id.tv_team1_name)).setText(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().getName());
        ((TextView) getActivity().findViewById(R.id.tv_team2_name)).setText(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().getName());
        // Score request keyed by match id, the lowercased sport name and this user's id.
        Call<ResponseData<Object>> call = RestApi.basketBallApi.getScore(((SKBasketballActivity) getActivity()).challenge1to1Model.get_id(), ((SKBasketballActivity) getActivity()).challenge1to1Model.getSportId().getName().toLowerCase(), userId);
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("currentScore:", response.message());
                // A null body, such as from an error status, leaves the current screen unchanged.
                if (response.body() == null) {
                    return;
                }
                // The generic payload is serialized back to JSON and parsed again, which turns the
                // untyped data into a BasketballScoreBoardModel.
                BasketballScoreBoardModel basketballScoreBoardModel = (BasketballScoreBoardModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), BasketballScoreBoardModel.class);
                // Rebuilds the strip, totals, fouls and period button from the returned events
                // before clock state is applied.
                refreshView(basketballScoreBoardModel.getBasketEventList());
                // Clock state is restored only if there is a last clock event and the quarter
                // clock is enabled, and the short clock needs its own flag too; durations are
                // scaled by 1000, so a qcDuration of 90 becomes 90000.
                if (basketballScoreBoardModel.getLastClockEvent() != null && ((SKBasketballActivity) getActivity()).challenge1to1Model.isEnableQuarterClock()) {
                    ((SKBasketballActivity) getActivity()).timerFragment.quarterTimeRemaining = basketballScoreBoardModel.getLastClockEvent().getQcDuration().intValue() * 1000;
                    if (((SKBasketballActivity) getActivity()).challenge1to1Model.isEnableShortClock())
                        ((SKBasketballActivity) getActivity()).timerFragment.shortTimeRemaining = basketballScoreBoardModel.getLastClockEvent().getScDuration().intValue() * 1000;

                    // If the last clock event shows either clock, the timer fragment's start
                    // button is pressed so timing resumes from the restored values.
                    if (basketballScoreBoardModel.getLastClockEvent().isShowQuarterClock() || basketballScoreBoardModel.getLastClockEvent().isShowShortClock()) {
                        ((SKBasketballActivity) getActivity()).timerFragment.iv_start_timer.callOnClick();
                    } else {
                        if (basketballScoreBoardModel.getLastClockEvent().isShowQuarterClock()) {
                            ((SKBasketballActivity) getActivity()).timerFragment.updateQuarterTimerView();
                        }
                        if (basketballScoreBoardModel.getLastClockEvent().isShowShortClock()) {
                            ((SKBasketballActivity) getActivity()).timerFragment.updateShortTimerView();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
        // Nothing is selected after a reload, so sending stays off until the scorer picks again.
        disablePushButton(true);
    }

    /**
     * Ties the two states inversely: true gives a checked, disabled button, and false an
     * unchecked, enabled one.
     */
    private void disablePushButton(boolean isDisable) {
        tg_push_event.setEnabled(!isDisable);
        tg_push_event.setChecked(isDisable);
    }

    /**
     * Shows a click-through tooltip on the period button, such as "Click here to start \n Q2" for
     * tagName "Q2"; the handle is stored on the activity so periodClicked can clean it up, and a
     * tap on the overlay also removes it.
     */
    public void showStartPeriodTour(String tagName) {
        ToolTip toolTip = new ToolTip()
                .setDescription("Click here to start \n " + tagName)
                .setTextColor(getResources().getColor(R.color.tool_tip_text_color))
                .setBackgroundColor(getResources().getColor(R.color.tool_tip_bg_color))
                .setShadow(true)
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ((SKBasketballActivity) getActivity()).mTutorialHandler =
                TourGuide.init(getActivity()).with(TourGuide.Technique.Click)
                        .setToolTip(toolTip).setOverlay(new Overlay().setBackgroundColor(getResources().getColor(R.color.tool_tip_overlay_bg_color)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((SKBasketballActivity) getActivity()).mTutorialHandler.cleanUp();
                    }
                }))
                        .playOn(getView().findViewById(R.id.tg_periods));
    }

    /**
     * Prepares per-team display state before events are replayed: empty foul lists in teamsFoulMap
     * with new horizontal foul adapters on the activity, and three-column player grids built from
     * each team's on-field list followed by its off-field list.
     */
    private void initTeamView() {
        teamsFoulMap.put(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().get_id(), new ArrayList<BasketballEventModel>());
        teamsFoulMap.put(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().get_id(), new ArrayList<BasketballEventModel>());
        ((SKBasketballActivity) getActivity()).team1FoulsViewAdapter = new BasketBallFoulsViewAdapter(getActivity(), teamsFoulMap.get(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().get_id()),
                ((SKBasketballActivity) getActivity()).challenge1to1Model);
        ((SKBasketballActivity) getActivity()).rv_team1_period_fouls.setAdapter(((SKBasketballActivity) getActivity()).team1FoulsViewAdapter);
        LinearLayoutManager teamFoulsLM = new LinearLayoutManager(getActivity().getApplicationContext());
        teamFoulsLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((SKBasketballActivity) getActivity()).rv_team1_period_fouls.setLayoutManager(teamFoulsLM);

        ((SKBasketballActivity) getActivity()).team2FoulsViewAdapter = new BasketBallFoulsViewAdapter(getActivity(),
                teamsFoulMap.get(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().get_id()),
                ((SKBasketballActivity) getActivity()).challenge1to1Model);
        ((SKBasketballActivity) getActivity()).rv_team2_period_fouls.setAdapter(((SKBasketballActivity) getActivity()).team2FoulsViewAdapter);
        LinearLayoutManager teamFoulsLM2 = new LinearLayoutManager(((SKBasketballActivity) getActivity()).getApplicationContext());
        teamFoulsLM2.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((SKBasketballActivity) getActivity()).rv_team2_period_fouls.setLayoutManager(teamFoulsLM2);

        // The on-field list is passed through JSON into InvitedMemberModel objects, and the
        // off-field players are appended to that result.
        ArrayList<InvitedMemberModel> teamFirstPlayers = (ArrayList<InvitedMemberModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingList()), InvitedMemberModel.class);
        teamFirstPlayers.addAll(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
        ArrayList<InvitedMemberModel> teamSecondPlayers = (ArrayList<InvitedMemberModel>) JsonUtil.jsonArrayToListObject(JsonUtil.objectToJson(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingList()), InvitedMemberModel.class);
        teamSecondPlayers.addAll(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());

        // A team with no players keeps whatever adapter was set before, because the adapter and
        // layout manager are replaced only when the list has at least one entry.
        if (teamFirstPlayers.size() > 0) {
            bbFirstTeamPlayer = new BBTeamPlayerAdapter(getActivity(), teamFirstPlayers, ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam());
            GridLayoutManager gridLayoutManagerFirst = new GridLayoutManager(getActivity(), 3);
            rv_first_team_ps.setAdapter(bbFirstTeamPlayer);
            rv_first_team_ps.setLayoutManager(gridLayoutManagerFirst);
        }
        if (teamSecondPlayers.size() > 0) {
            bbSecondTeamPlayer = new BBTeamPlayerAdapter(getActivity(), teamSecondPlayers, ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam());
            GridLayoutManager gridLayoutManagerSecond;
            gridLayoutManagerSecond = new GridLayoutManager(getActivity(), 3);
            rv_second_team_ps.setAdapter(bbSecondTeamPlayer);
            rv_second_team_ps.setLayoutManager(gridLayoutManagerSecond);
        }
    }

    /**
     * Routes the six scoring-panel controls; whichever branch ran, the push button ends disabled,
     * including after pushEvent has sent an event.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_more:
                showOptionDialog();
                break;
            case R.id.ll_undo:
                // undo the point - local , send undo in queue
                undoClick();
                break;
            case R.id.ll_camera:

                // From Android M on, all three storage and camera permissions must already be
                // granted for the camera to open; if any one is missing, all three are requested
                // with code 2 and nothing else happens on this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                    } else {
                        openCamera();
                    }
                } else {
                    openCamera();
                }
                break;
            case R.id.tg_periods:
                // Passing the view lets periodClicked treat the tapped button as the period
                // button.
                periodClicked(view);
                break;
            case R.id.tg_push_event:
                pushEvent();
                break;
            case R.id.ll_substitute:
                toggleSubstituteView(true);
                break;
        }
        disablePushButton(true);
    }

    /**
     * Confirms, then undoes the newest event in the activity's point-by-point list; the dialog is
     * not cancelable, so the scorer must choose Yes or No.
     */
    private void undoClick() {
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }
        alertDialogBuilder.setMessage("Do you want to undo last action?");
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // nothing to undo
                if (((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.isEmpty()) {
                    dialog.dismiss();
                    return;
                }
                // The last list entry is the newest event, since pushEventInView appends new
                // events at the end.
                BasketballEventModel basketBallViewModel = ((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.get(((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.size() - 1);
                undoApiCall(basketBallViewModel);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Undoes one event by one of two routes: an event with a server id gets an undo job, while an
     * event with no server id has its pending send cancelled by client id. In both cases the row
     * is removed and refreshView replays the remaining events, because popLastEvent removes the
     * row but does not touch the score totals.
     */
    private void undoApiCall(BasketballEventModel basketBallViewModel) {
        // A local map that shadows the field, so an undo never disturbs an event the scorer is
        // still building.
        HashMap<String, Object> mainHashMap = new HashMap<>();
        mainHashMap.put("matchId", ((SKBasketballActivity) getActivity()).challenge1to1Model.get_id());
        mainHashMap.put("runkeeperId", userId);
        mainHashMap.put("eventId", basketBallViewModel.get_id());
        if (basketBallViewModel.get_id() != null) {
            // The undo job gets the map with eventId and null in place of an event model.
            jobManager.addJobInBackground(new BasketBallEventJob(auth, mainHashMap, null, ((SKBasketballActivity) getActivity()).challenge1to1Model));

            popLastEvent();
            // refreshView puts the remaining events into a new adapter from zero, so totals,
            // player tallies and fouls match the shortened list; for example, undoing a 3-pointer
            // at 15 redraws the total as 12.
            refreshView(((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels);


        } else {
            // event not yet sent: drop its pending job instead
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    // Cancelling runs on the network executor, and the list and view changes are
                    // posted back to the main thread, where adapters and views must be updated.
                    jobManager.cancelJobs(TagConstraint.ALL, basketBallViewModel.getC_id());
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            popLastEvent();
                            List<BasketballEventModel> basketBallViewModels = ((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels;
                            refreshView(basketBallViewModels);
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks a camera app to write a full-size photo into a temp file named by the current millis,
     * for example "1700000000000.jpg", shared through FileProvider; the result returns under
     * REQUEST_CAMERA.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.telverio.sportelos.gameon.provider", destination));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Builds the "More Option" menu from a shared layout: the first row is relabelled "Finish
     * Match" with a flag icon, the full-score, capture and edit rows are hidden, and reset and
     * add-members are shown. Each row closes the menu before starting its own flow.
     */
    private void showOptionDialog() {
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_skcricket_more_option, null);

        TextView tv_postion1 = dialogLayout.findViewById(R.id.tv_postion1);
        ImageView iv_postion2 = dialogLayout.findViewById(R.id.iv_postion2);
        iv_postion2.setImageResource(R.drawable.ic_flag);
        tv_postion1.setText("Finish Match");

        alertDialogBuilder.setView(dialogLayout);
        LinearLayout ll_finsh_current_innig = (LinearLayout) dialogLayout.findViewById(R.id.ll_finsh_current_innig);
        LinearLayout ll_finsh_full_score = (LinearLayout) dialogLayout.findViewById(R.id.ll_finsh_full_score);
        LinearLayout ll_delegate_scorekeeping = (LinearLayout) dialogLayout.findViewById(R.id.ll_delegate_scorekeeping);
        LinearLayout ll_capture_match_image = (LinearLayout) dialogLayout.findViewById(R.id.ll_capture_match_image);
        LinearLayout ll_edit_current_score = (LinearLayout) dialogLayout.findViewById(R.id.ll_edit_current_score);
        LinearLayout ll_reset_score = (LinearLayout) dialogLayout.findViewById(R.id.ll_reset_score);
        LinearLayout ll_add_members = (LinearLayout) dialogLayout.findViewById(R.id.ll_add_members);

        ll_reset_score.setVisibility(View.VISIBLE);
        ll_add_members.setVisibility(View.VISIBLE);

        alertDialogBuilder.setTitle("More Option");
        alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Finishing needs a second confirmation; Yes calls completeMatch, which queues the result
        // and leaves the screen.
        ll_finsh_current_innig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(getActivity());
                }
                alertDialogBuilder.setMessage(R.string.dialog_finish_match);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        completeMatch();
                        dialog.dismiss();
                        alertDialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });
        ll_finsh_full_score.setVisibility(View.GONE);
        // Opens the member picker in single-selection mode; its result under code 6 starts the
        // delegation flow in onActivityResult.
        ll_delegate_scorekeeping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberAddActivity.class);
                intent.putExtra("isSingleSelection", true);
                startActivityForResult(intent, 6);
                alertDialog.dismiss();
            }
        });
        ll_capture_match_image.setVisibility(View.GONE);
        ll_edit_current_score.setVisibility(View.GONE);
        // Reset also asks first; resetScoreApi then reloads the screen from the server once it
        // gets an answer.
        ll_reset_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(getActivity());
                }
                alertDialogBuilder.setMessage("Are you sure , you want to reset score ?");

                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resetScoreApi();
                        dialog.dismiss();
                        alertDialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();
            }
        });
        ll_add_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMembers();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Lets the scorer pick a team and opens MatchSetupActivity to add players mid-match, sending
     * every player already seen in that team's events as required members. It reuses a
     * player-selection dialog layout, so the view names do not match their roles.
     */
    private void addMembers() {
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_select_runout_player, null);
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }
        alertDialogBuilder.setView(dialogLayout);
        // Names cross over: ll_firstTeam, tv_secondTeam and iv_secondTeam show the first team, and
        // ll_secondTeam, tv_firstTeam and iv_firstTeam the second, as the tags and click handlers
        // below show.
        LinearLayout ll_secondTeam = (LinearLayout) dialogLayout.findViewById(R.id.ll_non_striker);
        LinearLayout ll_firstTeam = (LinearLayout) dialogLayout.findViewById(R.id.ll_striker_run_out);

        ImageView iv_secondTeam = (ImageView) dialogLayout.findViewById(R.id.iv_runout_striker);
        ImageView iv_firstTeam = (ImageView) dialogLayout.findViewById(R.id.iv_runout_nonstriker);

        TextView tv_secondTeam = (TextView) dialogLayout.findViewById(R.id.tv_striker_run_out);
        TextView tv_firstTeam = (TextView) dialogLayout.findViewById(R.id.tv_non_striker_run_out);
        TextView textView = (TextView) dialogLayout.findViewById(R.id.tv_title);
        TextView tv_select_player = (TextView) dialogLayout.findViewById(R.id.tv_select_player);
        textView.setText("Add Members");
        textView.setTextSize(18);
        tv_select_player.setText("Select team");
        tv_secondTeam.setText(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().getName());
        // The team model is stored as the label's tag, so the click handlers read the chosen team
        // back from the view.
        tv_secondTeam.setTag(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam());
        tv_firstTeam.setTag(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam());
        tv_firstTeam.setText(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().getName());
        // Any exception while building a team image address or loading it is only logged, so the
        // dialog still opens, with the placeholder icon.
        try {
            String teamSecondImage = "http://media.example/pub/download/" + ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), teamSecondImage, null, null, R.drawable.ic_person, new CircleTransform(), iv_secondTeam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String teamFirstImage = "http://media.example/pub/download/" + ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().getImageIcon();
            Utils.picassoWrapper(getActivity(), teamFirstImage, null, null, R.drawable.ic_person, new CircleTransform(), iv_firstTeam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_firstTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the highlighted row clears it; tapping the other row selects it and
                // clears the first one, so at most one team is marked.
                if (firstTeamSelection) {
                    ll_firstTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_secondTeam.setTextColor(Color.BLACK);
                    firstTeamSelection = false;
                } else {
                    ll_firstTeam.setBackgroundColor(Color.RED);
                    tv_secondTeam.setTextColor(Color.WHITE);
                    ll_secondTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_firstTeam.setTextColor(Color.BLACK);
                    selectedTeamId = (TeamsModel) tv_secondTeam.getTag();
                    firstTeamSelection = true;
                    secondTeamSelection = false;
                }
            }
        });
        ll_secondTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondTeamSelection) {
                    ll_secondTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_firstTeam.setTextColor(Color.BLACK);
                    secondTeamSelection = false;
                } else {
                    ll_secondTeam.setBackgroundColor(Color.RED);
                    tv_firstTeam.setTextColor(Color.WHITE);
                    ll_firstTeam.setBackgroundColor(Color.TRANSPARENT);
                    tv_secondTeam.setTextColor(Color.BLACK);

                    secondTeamSelection = true;
                    firstTeamSelection = false;
                    selectedTeamId = (TeamsModel) tv_firstTeam.getTag();
                }
            }
        });
        alertDialogBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // DONE with no team marked only shows a toast.
                if (!firstTeamSelection && !secondTeamSelection) {
                    Toast.makeText(getActivity(), "Please select team", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    HashMap<String, Object> mainHashMap = new HashMap<>();
                    HashSet<String> playerSet = new HashSet<>();
                    // The set keeps each player id once, so a player who scored twice and was
                    // later subbed out still appears a single time.
                    if (((SKBasketballActivity) getActivity()).pointsViewAdapter != null && ((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.size() > 0) {
                        for (BasketballEventModel basketballEventModel : ((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels) {
                            // Only events credited to the chosen team count; an event without
                            // byTeam is skipped.
                            if (basketballEventModel.getByTeam() != null && selectedTeamId.get_id().equals(basketballEventModel.getByTeam().get_id())) {
                                if (basketballEventModel.getByUserId() != null)
                                    playerSet.add(basketballEventModel.getByUserId().get_id());
                                // A substitution adds both players, but only when both in and out
                                // players are present.
                                if (basketballEventModel.getActionName() != null && basketballEventModel.getActionName().toUpperCase().equalsIgnoreCase("SUB")) {
                                    if (basketballEventModel.getInUserId() != null && basketballEventModel.getOutUserId() != null) {
                                        playerSet.add(basketballEventModel.getInUserId().get_id());
                                        playerSet.add(basketballEventModel.getOutUserId().get_id());
                                    }
                                }
                                // An assisting player is added whenever the event has an action
                                // name and an assist user.
                                if (basketballEventModel.getActionName() != null && basketballEventModel.getAssistByUserId() != null)
                                    playerSet.add(basketballEventModel.getAssistByUserId().get_id());
                            }
                        }
                    }
                    mainHashMap.put("requiredMember", new ArrayList<>(playerSet));
                    Intent intent = new Intent(getActivity(), MatchSetupActivity.class);
                    intent.putExtra("challengeModel", ((SKBasketballActivity) getActivity()).challenge1to1Model);
                    intent.putExtra("myTeam", selectedTeamId);
                    intent.putExtra("addMemberInBetween", true);
                    intent.putExtra("memberMap", mainHashMap);
                    // Request code 7 brings back the updated match model, and onActivityResult
                    // then reloads the screen.
                    startActivityForResult(intent, 7);
                    // All score toggles are cleared and the selection panel hidden, so no
                    // half-built event survives the trip to the setup screen.
                    for (int iBtn = 0; iBtn < toggleButtons.length; iBtn++) {
                        ((ToggleButton) getView().findViewById(toggleButtons[iBtn])).setChecked(false);
                    }
                    hidePlayerSelectionView();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                firstTeamSelection = false;
                secondTeamSelection = false;
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Asks the server to reset the match score for this scorekeeper; every response, even an error
     * status, triggers a full reload through initData, while a network failure is only logged.
     */
    private void resetScoreApi() {
        HashMap<String, Object> mainHashMap = new HashMap<>();
        mainHashMap.put("matchId", ((SKBasketballActivity) getActivity()).challenge1to1Model.get_id());
        mainHashMap.put("reset", true);
        mainHashMap.put("runkeeperId", userId);
        Call<ResponseData<Object>> call = RestApi.scoreApi.resetScore(auth, mainHashMap);
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("resetScore", response.message());
                initData(getView());
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }

    /**
     * Finishes and sends the event in mainHashMap. It adds match, sport and scorekeeper ids, takes
     * the period from the period button's tag unless periodClicked set one, and builds a display
     * model from the map. byTeam equal to the first team's id picks the first team and any other
     * id the second; byUserId is matched against that team's player grid; a substitution swaps the
     * two players in the match model.
     */
    public void pushEvent() {
        mainHashMap.put("matchId", ((SKBasketballActivity) getActivity()).challenge1to1Model.get_id());
        mainHashMap.put("sportId", ((SKBasketballActivity) getActivity()).challenge1to1Model.getSportId().get_id());
        mainHashMap.put("runkeeperId", userId);
        if (!mainHashMap.containsKey("period"))
            mainHashMap.put("period", tg_periods.getTag().toString());
        // Turned off before anything is built; onClick turns it off again afterwards.
        disablePushButton(true);

        BasketballEventModel basketballEventModel = new BasketballEventModel();

        // The value must be an Integer, as pointPressed stores it, or the cast fails.
        if (mainHashMap.containsKey("points"))
            basketballEventModel.setPoints((Integer) mainHashMap.get("points"));
        if (mainHashMap.containsKey("actionName"))
            basketballEventModel.setActionName((String) mainHashMap.get("actionName"));
        if (mainHashMap.containsKey("byTeam")) {
            if (((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().get_id().equals(mainHashMap.get("byTeam").toString())) {
                basketballEventModel.setByTeam(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam());
                if (mainHashMap.containsKey("byUserId")) {
                    // Only the first player whose user id equals byUserId is used; a null or
                    // unknown id leaves the event without a scorer.
                    for (InvitedMemberModel invitedMemberModel : bbFirstTeamPlayer.invitedMemberModels) {
                        if (invitedMemberModel.getUserid().get_id().equals(mainHashMap.get("byUserId"))) {
                            basketballEventModel.setByUserId(invitedMemberModel.getUserid());
                            break;
                        }
                    }
                }
                // Both keys must be present; List.remove uses equals, so the models stored by
                // substituteTeamClick must match the list entries, and each player then moves to
                // the other list.
                if (mainHashMap.containsKey("outUserId") && mainHashMap.containsKey("inUserId")) {
                    ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingList().remove(outUserId);
                    ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingListOffField().remove(inUserId);
                    ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingList().add(inUserId);
                    ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingListOffField().add(outUserId);
                    basketballEventModel.setOutUserId(outUserId.getUserid());
                    basketballEventModel.setInUserId(inUserId.getUserid());
                }
            } else {
                basketballEventModel.setByTeam(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam());

                if (mainHashMap.containsKey("byUserId")) {
                    for (InvitedMemberModel invitedMemberModel : bbSecondTeamPlayer.invitedMemberModels) {
                        if (invitedMemberModel.getUserid().get_id().equals(mainHashMap.get("byUserId"))) {
                            basketballEventModel.setByUserId(invitedMemberModel.getUserid());
                            break;
                        }
                    }
                }
                if (mainHashMap.containsKey("outUserId") && mainHashMap.containsKey("inUserId")) {
                    ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingList().remove(outUserId);
                    ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingListOffField().remove(inUserId);
                    ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingList().add(inUserId);
                    ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingListOffField().add(outUserId);
                    basketballEventModel.setOutUserId(outUserId.getUserid());
                    basketballEventModel.setInUserId(inUserId.getUserid());
                }
            }
        }
        if (mainHashMap.containsKey("period"))
            basketballEventModel.setPeriod(mainHashMap.get("period").toString());
        // Clears the toggles and hides the picker before sending, so the screen is ready for the
        // next event.
        resetView();
        savePointApi(mainHashMap, basketballEventModel);
        // The map just sent now belongs to the queued job, so a new empty map takes its place.
        mainHashMap = new HashMap();
    }

    /**
     * Gives the event a random client id, shows it right away and queues it for sending. That id
     * lets pushEventInView replace the row when the server's copy arrives by broadcast, and lets
     * undoApiCall cancel the job while it is unsent.
     */
    private void savePointApi(HashMap eventMap, BasketballEventModel basketBallViewModel) {
        basketBallViewModel.setC_id(UUID.randomUUID().toString());
        pushEventInView(basketBallViewModel);
        BasketBallEventJob job = new BasketBallEventJob(auth, eventMap, basketBallViewModel, ((SKBasketballActivity) getActivity()).challenge1to1Model);
        jobManager.addJobInBackground(job);
    }

    /**
     * Rebuilds the scoring display from a full event list, only while the activity is not
     * finishing: a new empty points adapter, zero totals, fresh team views, then every event
     * replayed through pushEventInView so totals, tallies and fouls are recomputed. The last event
     * then sets the period button, and an empty list leaves it at Q1 START.
     */
    private void refreshView(List<BasketballEventModel> basketBallViewModels) {
        if (!getActivity().isFinishing()) {
            ((SKBasketballActivity) getActivity()).pointsViewAdapter = new BasketBallPointsViewAdapter(getActivity(), new ArrayList<BasketballEventModel>(), ((SKBasketballActivity) getActivity()).challenge1to1Model);
            ((SKBasketballActivity) getActivity()).rv_point_by_point.setAdapter(((SKBasketballActivity) getActivity()).pointsViewAdapter);
            LinearLayoutManager myLayoutManager = new LinearLayoutManager(((SKBasketballActivity) getActivity()).getApplicationContext());
            myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((SKBasketballActivity) getActivity()).rv_point_by_point.setLayoutManager(myLayoutManager);
            ((SKBasketballActivity) getActivity()).tv_first_team_point.setText("0");
            ((SKBasketballActivity) getActivity()).tv_second_team_point.setText("0");
            // Must run before the replay, since pushEventInView reads the player grid adapters and
            // foul adapters it creates.
            initTeamView();
            if (basketBallViewModels != null) {
                for (BasketballEventModel basketballEventModel : basketBallViewModels) {
                    pushEventInView(basketballEventModel);
                }
                BasketballEventModel basketballEventModel = null;
                if (basketBallViewModels.size() > 0) {
                    basketballEventModel = basketBallViewModels.get(basketBallViewModels.size() - 1);
                }
                if (basketballEventModel != null) {
                    // The last event decides the button: PERIOD_END offers the next period or the
                    // finish dialog, and any other action means the period is still open.
                    if (basketballEventModel.getActionName().equalsIgnoreCase("PERIOD_END")) {
                        // show the start button for the next quarter
                        int currentQuarter = Integer.parseInt("" + basketballEventModel.getPeriod().charAt(1));
                        // Before the configured last quarter the next quarter is offered, so "Q3"
                        // becomes "Q4". Any other ended period opens the finish dialog.
                        if (basketballEventModel.getPeriod().charAt(0) == 'Q' && currentQuarter < ((SKBasketballActivity) getActivity()).challenge1to1Model.getNumberOfQuarters()) {
                            // With six quarters configured, an ended "Q5" gives "Q6" as the next
                            // period to start.
                            String nextPeriod = "" + basketballEventModel.getPeriod().charAt(0) + (currentQuarter + 1);
                            tg_periods.setText(nextPeriod + "\n\n\n\nSTART");
                            tg_periods.setTag(nextPeriod);
                            showStartPeriodTour(tg_periods.getTag().toString());
                            tg_periods.setBackgroundResource(R.drawable.button_rounded_white_start);
                        } else {
                            // match finished.
                            showMatchFinishDialog(basketballEventModel.getPeriod());
                        }
                    } else {
                        //show the next button for ending period
                        tg_periods.setTag(basketballEventModel.getPeriod());
                        // The open period is shown with END, for example "Q2\n\n\n\nEND" after a
                        // point scored in Q2.
                        tg_periods.setText(basketballEventModel.getPeriod() + "\n\n\n\nEND");
                        tg_periods.setBackgroundResource(R.drawable.button_rounded_white_end);
                    }
                }
            }
            // Leaves the screen with the team lineup and button group visible and the push button
            // off.
            hidePlayerSelectionView();
            // With no events, the button is set to start the first quarter and the tooltip points
            // at it.
            if (((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels == null || ((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.isEmpty()) {
                tg_periods.setTag("Q1");
                tg_periods.setText("Q1\n\n\n\nSTART");
                showStartPeriodTour(tg_periods.getTag().toString());
            }
        }
    }

    /**
     * Clears every score toggle and returns to the lineup view once an event has been taken out of
     * the map.
     */
    private void resetView() {
        for (int iBtn = 0; iBtn < toggleButtons.length; iBtn++) {
            ((ToggleButton) getView().findViewById(toggleButtons[iBtn])).setChecked(false);
        }
        hidePlayerSelectionView();
    }

    //This method is used for undo the last point
    private void popLastEvent() {
        ((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.remove(((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.size() - 1);
        ((SKBasketballActivity) getActivity()).pointsViewAdapter.notifyDataSetChanged();
        ((SKBasketballActivity) getActivity()).rv_point_by_point.scrollToPosition(((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.size() - 1);
    }

    /**
     * Merges one event into the activity's point-by-point list. An event whose client id is set
     * replaces a shown row with the same client or server id, and totals are left alone. Otherwise
     * clock events are dropped and other events are appended; POINTS raise the team total and
     * player tally and may start the clock, and FOUL updates the foul tallies and may pause it. In
     * 3-on-3 it then checks for a winner.
     */
    public void pushEventInView(BasketballEventModel basketballEventModel) {
        boolean isContains = false;
        List<BasketballEventModel> basketBallViewModels = ((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels;

        // replace an already shown event (matched by client or server id)
        if (basketballEventModel.getC_id() != null) {
            // The search runs from the newest row backwards, since an echoed event usually matches
            // a recent row.
            for (int i = basketBallViewModels.size() - 1; i >= 0; i--) {
                // A row also matches on server id, so a server copy whose _id equals a shown row
                // replaces it even when the client ids differ.
                if ((basketBallViewModels.get(i).getC_id() != null && basketBallViewModels.get(i).getC_id().equals(basketballEventModel.getC_id()))
                        || (basketBallViewModels.get(i).get_id() != null && basketBallViewModels.get(i).get_id().equals(basketballEventModel.get_id()))) {
                    basketBallViewModels.set(i, basketballEventModel);
                    isContains = true;
                    break;
                }
            }
        }
        // Totals and fouls change only for events not already shown, so a replaced echo is never
        // counted twice.
        if (!isContains) {
            // These five clock actions add no row and change no total.
            if (basketballEventModel.getActionName().equalsIgnoreCase("CLOCK_START") ||
                    basketballEventModel.getActionName().equalsIgnoreCase("CLOCK_PAUSE") ||
                    basketballEventModel.getActionName().equalsIgnoreCase("END_QAURTER_CLOCK") ||
                    basketballEventModel.getActionName().equalsIgnoreCase("END_SHORT_CLOCK") ||
                    basketballEventModel.getActionName().equalsIgnoreCase("RESET_SHORT_CLOCK")) {
            } else {
                basketBallViewModels.add(basketballEventModel);
                ((SKBasketballActivity) getActivity()).rv_point_by_point.scrollToPosition(((SKBasketballActivity) getActivity()).pointsViewAdapter.basketBallViewModels.size() - 1);
                // For example, a total of "12" plus a 3-point event shows "15", and the scorer's
                // intVal1 goes from null to 3 or from 4 to 7.
                if (basketballEventModel.getActionName().equalsIgnoreCase("POINTS")) {
                    // The side is chosen by comparing with the first team's id; any other id is
                    // treated as the second team.
                    if (basketballEventModel.getByTeam().get_id().equalsIgnoreCase(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().get_id())) {
                        String points = ((SKBasketballActivity) getActivity()).tv_first_team_point.getText().toString();
                        ((SKBasketballActivity) getActivity()).tv_first_team_point.setText("" + (Integer.parseInt(points) + basketballEventModel.getPoints().intValue()));
                        for (InvitedMemberModel basketBallSCViewModel : bbFirstTeamPlayer.invitedMemberModels) {
                            if (basketballEventModel.getByUserId() != null && basketBallSCViewModel.getUserid().get_id().equalsIgnoreCase(basketballEventModel.getByUserId().get_id())) {
                                basketBallSCViewModel.setIntVal1(basketBallSCViewModel.getIntVal1() != null ? basketBallSCViewModel.getIntVal1() + basketballEventModel.getPoints() : basketballEventModel.getPoints());
                                break;
                            }
                        }
                    } else {
                        String points = ((SKBasketballActivity) getActivity()).tv_second_team_point.getText().toString();
                        ((SKBasketballActivity) getActivity()).tv_second_team_point.setText("" + (Integer.parseInt(points) + basketballEventModel.getPoints().intValue()));
                        for (InvitedMemberModel basketBallSCViewModel : bbSecondTeamPlayer.invitedMemberModels) {
                            if (basketballEventModel.getByUserId() != null && basketBallSCViewModel.getUserid().get_id().equalsIgnoreCase(basketballEventModel.getByUserId().get_id())) {
                                basketBallSCViewModel.setIntVal1(basketBallSCViewModel.getIntVal1() != null ? basketBallSCViewModel.getIntVal1() + basketballEventModel.getPoints() : basketballEventModel.getPoints());
                                break;
                            }
                        }
                    }

                    // Scoring while the quarter clock is stopped presses start, but only if the
                    // timer fragment already has a quarter countdown.
                    if (getActivity() != null && ((SKBasketballActivity) getActivity()).timerFragment != null && !((SKBasketballActivity) getActivity()).timerFragment.quarterClockRunning)
                        if (((SKBasketballActivity) getActivity()).timerFragment.quarterCountdownTimer != null) {
                            ((SKBasketballActivity) getActivity()).timerFragment.iv_start_timer.callOnClick();
                            getView().findViewById(R.id.ll_stripe_close).callOnClick();  // close after one point press
                        }
                }
            }
            // Fouls are tallied per period on the foul strip and per player in intVal2.
            if (basketballEventModel.getActionName().equalsIgnoreCase("FOUL")) {
                if (basketballEventModel.getByTeam().get_id().equalsIgnoreCase(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().get_id())) {
                    updateFoulViews(bbFirstTeamPlayer.invitedMemberModels, ((SKBasketballActivity) getActivity()).team1FoulsViewAdapter.basketBallViewModels, basketballEventModel);
                } else {
                    updateFoulViews(bbSecondTeamPlayer.invitedMemberModels, ((SKBasketballActivity) getActivity()).team2FoulsViewAdapter.basketBallViewModels, basketballEventModel);
                }
                // When a clock is running and both countdown timers exist, a foul presses pause on
                // the timer fragment.
                if ((getActivity() != null && ((SKBasketballActivity) getActivity()).timerFragment != null && ((SKBasketballActivity) getActivity()).timerFragment.quarterClockRunning
                        || ((SKBasketballActivity) getActivity()).timerFragment.shortClockRunning) && ((SKBasketballActivity) getActivity()).timerFragment.quarterCountdownTimer != null
                        && ((SKBasketballActivity) getActivity()).timerFragment.shortCountdownTimer != null) {
                    ((SKBasketballActivity) getActivity()).timerFragment.iv_pause_timer.callOnClick();
                    getView().findViewById(R.id.rl_clock).callOnClick();  // open the timer strip after a foul
                }
            }
            // Both grids are refreshed so new player tallies show whichever team changed.
            bbFirstTeamPlayer.notifyDataSetChanged();
            bbSecondTeamPlayer.notifyDataSetChanged();

            // In the "3 on 3" format, reaching 21 while the other side is below 21 wins; for
            // example 21-18 gives the first team's result dialog, while 22-21 or 20-19 shows
            // nothing. The check runs after each newly added event.
            if (((SKBasketballActivity) getActivity()).challenge1to1Model.getSportFormat() != null && ((SKBasketballActivity) getActivity()).challenge1to1Model.getSportFormat().getName().equalsIgnoreCase("3 on 3")) {
                int firstTeamScore = Integer.parseInt(((SKBasketballActivity) getActivity()).tv_first_team_point.getText().toString());
                int secondTeamScore = Integer.parseInt(((SKBasketballActivity) getActivity()).tv_second_team_point.getText().toString());

                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(getActivity());
                }

                if (firstTeamScore >= 21 && secondTeamScore < 21) {
                    alertDialogBuilder.setTitle(R.string.dialog_title_match_result);
                    String message = "" + getResources().getString(R.string.result_score_board, ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().getName());
                    SpannableString spannableString = new SpannableString(message);
                    // The result text must contain " WON": the 4 characters of " WON" are
                    // enlarged, and the text before it is enlarged and set in the primary color.
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), message.indexOf(" WON"), message.indexOf(" WON") + 4, 0); // set size
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, message.indexOf(" WON"), 0);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, message.indexOf(" WON"), 0);
                    alertDialogBuilder.setMessage(spannableString);

                    alertDialogBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            completeMatch();
                        }
                    });
                    // The dialog cannot be dismissed without DONE, which calls completeMatch.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();

                } else if (secondTeamScore >= 21 && firstTeamScore < 21) {
                    alertDialogBuilder.setTitle(R.string.dialog_title_match_result);
                    String message = "" + getResources().getString(R.string.result_score_board, ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().getName());
                    SpannableString spannableString = new SpannableString(message);
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), message.indexOf(" WON"), message.indexOf(" WON") + 4, 0); // set size
                    spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, message.indexOf(" WON"), 0);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, message.indexOf(" WON"), 0);
                    alertDialogBuilder.setMessage(spannableString);

                    alertDialogBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            completeMatch();
                        }
                    });
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.show();
                }
            }
        }
        ((SKBasketballActivity) getActivity()).pointsViewAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a foul to the team's per-period list, raising the entry for the event's period or
     * appending a new one, then adds the foul points to the player's intVal2 and refreshes both
     * foul strips. For example, fouls of 1 in Q1, 1 in Q1 and 1 in Q2 produce entries Q1:2 and
     * Q2:1.
     */
    private void updateFoulViews(ArrayList<InvitedMemberModel> invitedMemberModels, List<BasketballEventModel> basketBallViewModels, BasketballEventModel basketballEventModel) {
        if (!basketBallViewModels.isEmpty()) {
            boolean isFind = false;
            for (BasketballEventModel basketballEvent : basketBallViewModels) {
                // Periods match ignoring case, and the loop stops at the first match, so each
                // period has one entry.
                if (basketballEvent.getPeriod().equalsIgnoreCase(basketballEventModel.getPeriod())) {
                    basketballEvent.setPoints(basketballEvent.getPoints() != null ? basketballEvent.getPoints() + basketballEventModel.getPoints() : 0);
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                BasketballEventModel basketBallViewModel = new BasketballEventModel();
                basketBallViewModel.setPoints(basketballEventModel.getPoints());
                basketBallViewModel.setPeriod(basketballEventModel.getPeriod());
                basketBallViewModels.add(basketBallViewModel);
            }
        } else {
            BasketballEventModel basketBallViewModel = new BasketballEventModel();
            basketBallViewModel.setPoints(basketballEventModel.getPoints());
            basketBallViewModel.setPeriod(basketballEventModel.getPeriod());
            basketBallViewModels.add(basketBallViewModel);
        }
        // Only the first player whose id matches the event's byUserId gets the foul; an event with
        // no player changes only the team tally.
        for (InvitedMemberModel memberInfo : invitedMemberModels) {
            if (basketballEventModel.getByUserId() != null && memberInfo.getUserid().get_id().equalsIgnoreCase(basketballEventModel.getByUserId().get_id())) {
                memberInfo.setIntVal2(memberInfo.getIntVal2() != null ? memberInfo.getIntVal2() + basketballEventModel.getPoints() : basketballEventModel.getPoints());
                break;
            }
        }
        ((SKBasketballActivity) getActivity()).team1FoulsViewAdapter.notifyDataSetChanged();
        ((SKBasketballActivity) getActivity()).rv_team1_period_fouls.scrollToPosition(((SKBasketballActivity) getActivity()).team1FoulsViewAdapter.basketBallViewModels.size() - 1);
        // Both strips are refreshed and scrolled to their newest entry whichever team fouled, and
        // a header appears once its list is non-empty.
        if (((SKBasketballActivity) getActivity()).team1FoulsViewAdapter.basketBallViewModels.size() > 0) {
            ((SKBasketballActivity) getActivity()).findViewById(R.id.tv_foul1).setVisibility(View.VISIBLE);
        }
        ((SKBasketballActivity) getActivity()).team2FoulsViewAdapter.notifyDataSetChanged();
        ((SKBasketballActivity) getActivity()).rv_team2_period_fouls.scrollToPosition(((SKBasketballActivity) getActivity()).team2FoulsViewAdapter.basketBallViewModels.size() - 1);
        if (((SKBasketballActivity) getActivity()).team2FoulsViewAdapter.basketBallViewModels.size() > 0) {
            ((SKBasketballActivity) getActivity()).findViewById(R.id.tv_foul2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the substitution picker for the team in the view's tag ("TEAM1" or any other value for
     * the second team). It starts a new map with byTeam and actionName "SUB", lists the team's
     * on-field players to take off and its off-field players to bring on, and enables sending only
     * when one of each has been chosen.
     */
    public void substituteTeamClick(View view) {
        mainHashMap = new HashMap();
        String teamSelection = (String) view.getTag();
        getView().findViewById(R.id.ll_player_sub_selection).setVisibility(View.VISIBLE);
        RecyclerView rv_player_list_on_field = (RecyclerView) getView().findViewById(R.id.rv_player_list_on_field);
        RecyclerView rv_player_list_off_field = (RecyclerView) getView().findViewById(R.id.rv_player_list_off_field);

        List<InvitedMemberModel> basketBallSCViewModels;
        List<InvitedMemberModel> basketBallSCViewModelsOffField;

        if (teamSelection.equalsIgnoreCase("TEAM1")) {
            basketBallSCViewModels = ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingList();
            basketBallSCViewModelsOffField = ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingListOffField();
            // Both lists copy the team grid's background color, which must be a ColorDrawable for
            // this cast to work.
            rv_player_list_on_field.setBackgroundColor(((ColorDrawable) rv_first_team_ps.getBackground()).getColor());
            rv_player_list_off_field.setBackgroundColor(((ColorDrawable) rv_first_team_ps.getBackground()).getColor());
            mainHashMap.put("byTeam", ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().get_id());
        } else {
            basketBallSCViewModels = ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingList();
            basketBallSCViewModelsOffField = ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingListOffField();
            rv_player_list_on_field.setBackgroundColor(((ColorDrawable) rv_second_team_ps.getBackground()).getColor());
            rv_player_list_off_field.setBackgroundColor(((ColorDrawable) rv_second_team_ps.getBackground()).getColor());

            mainHashMap.put("byTeam", ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().get_id());
        }
        final BasketBallPlayerSelectionAdapter playerSelectionAdapter = new BasketBallPlayerSelectionAdapter(getActivity(), basketBallSCViewModels);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv_player_list_on_field.setAdapter(playerSelectionAdapter);
        rv_player_list_on_field.setLayoutManager(gridLayoutManager);

        playerSelectionAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (playerSelectionAdapter.invitedMemberModels.get(position) != null) {
                    // The out player is kept twice: its id in the map for the server, and its
                    // model in outUserId for the list swap in pushEvent.
                    mainHashMap.put("outUserId", playerSelectionAdapter.invitedMemberModels.get(position).getUserid().get_id());
                    outUserId = playerSelectionAdapter.invitedMemberModels.get(position);
                    if (mainHashMap.containsKey("inUserId")) {
                        disablePushButton(false);
                    } else {
                        disablePushButton(true);
                    }
                }
            }
        });
        final BasketBallPlayerSelectionAdapter playerOffFieldSelectionAdapter = new BasketBallPlayerSelectionAdapter(getActivity(), basketBallSCViewModelsOffField);
        GridLayoutManager gridLayoutOffFieldManager = new GridLayoutManager(getActivity(), 2);
        rv_player_list_off_field.setAdapter(playerOffFieldSelectionAdapter);
        rv_player_list_off_field.setLayoutManager(gridLayoutOffFieldManager);
        playerOffFieldSelectionAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (playerOffFieldSelectionAdapter.invitedMemberModels.get(position) != null) {
                    // Same for the in player; order does not matter, since each handler enables
                    // sending only when the other key is already present.
                    mainHashMap.put("inUserId", playerOffFieldSelectionAdapter.invitedMemberModels.get(position).getUserid().get_id());
                    inUserId = playerOffFieldSelectionAdapter.invitedMemberModels.get(position);
                    if (mainHashMap.containsKey("outUserId")) {
                        disablePushButton(false);
                    } else {
                        disablePushButton(true);
                    }
                }
            }
        });
        // No points key is set, so pushEvent builds a substitution event without points.
        mainHashMap.put("actionName", "SUB");

    }

    /**
     * Hides all five scoring and substitution panels, then shows the substitution group when
     * isToggle is true, or the button group and team lineup when it is false.
     */
    private void toggleSubstituteView(boolean isToggle) {
        getView().findViewById(R.id.ll_substitute_group).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_player_sub_selection).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_btn_group).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_team_lineup).setVisibility(View.GONE);
        getView().findViewById(R.id.ll_player_selection).setVisibility(View.GONE);

        if (isToggle) {
            getView().findViewById(R.id.ll_substitute_group).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.ll_btn_group).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_team_lineup).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Only a view tagged "OPENSCORING" returns to the scoring panels; any close button still turns
     * the push button off.
     */
    public void closeClick(View view) {
        if (((String) view.getTag()).equalsIgnoreCase("OPENSCORING")) {
            toggleSubstituteView(false);
        }
        disablePushButton(true);
    }

    /**
     * Confirms and records a period start or end. Text ending in START means starting, anything
     * else ending. Ending a quarter below the configured count moves the button to the next
     * quarter; ending the last quarter or any extra period opens the finish dialog. The event is
     * then pushed with the period just started or ended.
     */
    private void periodClicked(View view) {
        buttonPeriod = (Button) view;
        mainHashMap = new HashMap();
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }
        String currentStatus = "START";
        // For example, "Q1\n\n\n\nSTART" confirms a start, and "Q1\n\n\n\nEND" an end.
        if (!buttonPeriod.getText().toString().endsWith("START")) {
            currentStatus = "END";
        }
        String message = "Are you sure you want to " + currentStatus;
        if (buttonPeriod.getText() != null) {
            // The first character picks the word and the second is shown as the number, so tag
            // text "Q2...END" reads "Are you sure you want to END\nQuarter 2".
            message += (buttonPeriod.getText().charAt(0) == 'Q') ? "\nQuarter" : "\nExtra-Quarter";
        }
        message += " " + buttonPeriod.getText().charAt(1);

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        // An effectively final copy, needed because the anonymous listener below reads it.
        String finalCurrentStatus = currentStatus;
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Any tooltip still on screen is removed before the period changes.
                if (((SKBasketballActivity) getActivity()).mTutorialHandler != null)
                    ((SKBasketballActivity) getActivity()).mTutorialHandler.cleanUp();
                String periodName = buttonPeriod.getTag().toString();
                String nextAction = "END";
                // The map keeps the period being started or ended, written before periodName may
                // advance, so ending Q2 sends a PERIOD_END for Q2 while the button moves on to Q3.
                mainHashMap.put("period", periodName);
                if (finalCurrentStatus.equalsIgnoreCase("END")) {
                    switch (periodName.charAt(0)) {
                        case 'Q':
                            int currQuarter = Integer.parseInt("" + periodName.charAt(1));
                            // With four quarters, ending Q2 makes the next name Q3; ending Q4
                            // opens the finish dialog and the name stays Q4.
                            if (currQuarter < ((SKBasketballActivity) getActivity()).challenge1to1Model.getNumberOfQuarters()) {
                                periodName = "Q" + (currQuarter + 1);
                            } else {
                                showMatchFinishDialog(periodName);
                            }
                            break;
                        case 'E':
                            showMatchFinishDialog(periodName);
                            break;
                    }
                }
                if (finalCurrentStatus.endsWith("START")) {
                    mainHashMap.put("actionName", "PERIOD_START");
                    buttonPeriod.setBackgroundResource(R.drawable.button_rounded_white_end);
                    ((SKBasketballActivity) getActivity()).timerFragment.quarterTime = ((SKBasketballActivity) getActivity()).challenge1to1Model.getQuarterClock();
                } else {
                    mainHashMap.put("actionName", "PERIOD_END");
                    buttonPeriod.setBackgroundResource(R.drawable.button_rounded_white_start);
                    showStartPeriodTour(periodName);
                    ((SKBasketballActivity) getActivity()).timerFragment.endQuarterClock();
                    nextAction = "START";
                }
                // The button then offers the opposite action, for example "Q3\n\n\n\nSTART" after
                // Q2 ends.
                buttonPeriod.setText(periodName + "\n\n\n\n" + nextAction);
                buttonPeriod.setTag(periodName);
                // pushEvent finds the period key already set and keeps it instead of reading the
                // button's new tag.
                pushEvent();
                ((SKBasketballActivity) getActivity()).rl_clock.setVisibility(View.VISIBLE);

                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Asks whether to finish the match or play an extra period; the dialog cannot be dismissed
     * without choosing. Choosing extra only resets the period button to START with the next name,
     * and nothing is sent until the scorer starts that period.
     */
    private void showMatchFinishDialog(String endPeriodName) {
        AlertDialog.Builder alertDialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        }
        // The message uses the second character as the number, for example "Quarter 4 Completed."
        // for "Q4".
        String type = (endPeriodName.charAt(0) == 'Q') ? "Quarter" : "Extra-Quarter";
        String message = type + " " + endPeriodName.charAt(1) + " Completed.\nDo you want to add extra quarter in this game?";
        alertDialogBuilder.setTitle("Match Complete");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton("Mark Match Complete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                completeMatch();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setPositiveButton("Add Extra Quarter", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int quarterNo = Integer.parseInt("" + endPeriodName.charAt(1));
                String nextPeriod = "";
                // After regular quarters the first extra period is "E1"; after an extra period the
                // number goes up by one, so "E1" leads to "E2".
                if (endPeriodName.charAt(0) == 'Q') {
                    nextPeriod = "E1";
                } else {
                    nextPeriod = "" + endPeriodName.charAt(0) + (quarterNo + 1);
                }
                tg_periods.setText(nextPeriod + "\n\n\n\nSTART");
                tg_periods.setTag(nextPeriod);
                tg_periods.setBackgroundResource(R.drawable.button_rounded_white_start);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Handles a tap on a score or foul toggle as one choice among all toggles: it saves the new
     * checked state, unchecks them all and re-checks only the tapped one if it was turned on. It
     * then starts a new map with points, action and team and opens that team's player picker;
     * turning a toggle off closes the picker.
     */
    public void pointPressed(View view) {
        ToggleButton toggleButton = (ToggleButton) view;
        mainHashMap = new HashMap();
        boolean value = toggleButton.isChecked();

        for (int iBtn = 0; iBtn < toggleButtons.length; iBtn++) {
            ((ToggleButton) getView().findViewById(toggleButtons[iBtn])).setChecked(false);
        }

        if (value) {
            toggleButton.setChecked(true);
            String tag = (String) toggleButton.getTag();

            // tag: team digit, then either the points or 'F' followed by the foul count
            if (tag.charAt(1) != 'F') {
                // For example, a tag "23" gives 3 points by team 2, and "1F1" gives a foul worth 1
                // by team 1.
                mainHashMap.put("points", Integer.parseInt("" + tag.charAt(1)));
                mainHashMap.put("actionName", "POINTS");
            } else {
                mainHashMap.put("points", Integer.parseInt("" + tag.charAt(2)));
                mainHashMap.put("actionName", "FOUL");
            }

            // A tag starting with any other character sets no byTeam and opens no picker.
            switch (tag.charAt(0)) {
                case '1':
                    mainHashMap.put("byTeam", ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().get_id());
                    showPlayerSelectionView(((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingList(),
                            ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeamInfo().getPlayingListOffField(),
                            ((ColorDrawable) rv_first_team_ps.getBackground()).getColor());
                    break;
                case '2':
                    mainHashMap.put("byTeam", ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().get_id());
                    showPlayerSelectionView(((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingList(),
                            ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeamInfo().getPlayingListOffField(),
                            ((ColorDrawable) rv_second_team_ps.getBackground()).getColor());
                    break;
            }
        } else {
            hidePlayerSelectionView();
        }
    }

    /**
     * Replaces the lineup with a three-column picker over the team's on-field and off-field
     * players, tinted with the team color. Sending stays off until a tile is tapped, and then any
     * tap, even one on a null entry, enables it.
     */
    private void showPlayerSelectionView(List<InvitedMemberModel> basketBallViewModels, List<InvitedMemberModel> basketBallViewModelsPlayerOffField, int color) {
        LinearLayout ll_team_lineup = (LinearLayout) getView().findViewById(R.id.ll_team_lineup);
        LinearLayout ll_player_selection = (LinearLayout) getView().findViewById(R.id.ll_player_selection);
        rv_player_list.setBackgroundColor(color);
        disablePushButton(true);
        ll_team_lineup.setVisibility(View.GONE);
        ll_player_selection.setVisibility(View.VISIBLE);
        GridLayoutManager gridLayoutOffFieldManager;
        final BasketBallPlayerSelectionAdapter playerSelectionAdapter = new BasketBallPlayerSelectionAdapter(getActivity(), basketBallViewModels, basketBallViewModelsPlayerOffField);
        gridLayoutOffFieldManager = new GridLayoutManager(getActivity(), 3);
        rv_player_list.setAdapter(playerSelectionAdapter);
        rv_player_list.setLayoutManager(gridLayoutOffFieldManager);
        playerSelectionAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (playerSelectionAdapter.invitedMemberModels.get(position) != null) {
                    // Picking a player records their user id as the event's scorer.
                    mainHashMap.put("byUserId", playerSelectionAdapter.invitedMemberModels.get(position).getUserid().get_id());
                    disablePushButton(false);
                } else {
                    // send null value
                    mainHashMap.put("byUserId", null);
                    disablePushButton(false);
                }
            }
        });
    }

    /**
     * Returns to the lineup view: the button group and lineup are shown, the picker is hidden, the
     * substitution panels are reset and sending is turned off.
     */
    private void hidePlayerSelectionView() {
        LinearLayout ll_team_lineup = (LinearLayout) getView().findViewById(R.id.ll_team_lineup);
        LinearLayout ll_player_selection = (LinearLayout) getView().findViewById(R.id.ll_player_selection);
        getView().findViewById(R.id.ll_btn_group).setVisibility(View.VISIBLE);
        ll_team_lineup.setVisibility(View.VISIBLE);
        ll_player_selection.setVisibility(View.GONE);
        toggleSubstituteView(false);
        disablePushButton(true);
    }

    /**
     * Sends the final result and closes the screen. The winner is taken from the totals on screen;
     * a tie such as 45-45 is sent as "DRAW" with no winningTeam. The update is queued as a
     * ServerPushJob, and the screen closes at once without waiting for it.
     */
    public void completeMatch() {
        int firstTeamScore = Integer.parseInt(((SKBasketballActivity) getActivity()).tv_first_team_point.getText().toString());
        int secondTeamScore = Integer.parseInt(((SKBasketballActivity) getActivity()).tv_second_team_point.getText().toString());
        HashMap<String, Object> mainHashMap = new HashMap();
        mainHashMap.put("_id", ((SKBasketballActivity) getActivity()).challenge1to1Model.get_id());
        mainHashMap.put("sportId", ((SKBasketballActivity) getActivity()).challenge1to1Model.getSportId().get_id());
        mainHashMap.put("runkeeperId", userId);
        HashMap<String, String> matchStatusInfo = new HashMap<>();
        // For example, 52-48 marks the first team as winner with status "COMPLETED".
        if (firstTeamScore > secondTeamScore) {
            matchStatusInfo.put("winningTeam", ((SKBasketballActivity) getActivity()).challenge1to1Model.getFirstTeam().get_id());
            matchStatusInfo.put("status", "COMPLETED");
        } else if (firstTeamScore < secondTeamScore) {
            matchStatusInfo.put("winningTeam", ((SKBasketballActivity) getActivity()).challenge1to1Model.getSecondTeam().get_id());
            matchStatusInfo.put("status", "COMPLETED");
        } else {
            matchStatusInfo.put("status", "DRAW");
        }
        mainHashMap.put("matchStatusInfo", matchStatusInfo);
        SharedPreferences sp = getActivity().getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // The token is read again from preferences here, in the same form as the auth field.
        String auth = "BEARER " + sp.getString("USER_AUTH", "");
        ServerPushJob job = new ServerPushJob("updateMatchInfo", auth, ((SKBasketballActivity) getActivity()).challenge1to1Model.get_id(), mainHashMap);
        jobManager.addJobInBackground(job);
        ((SKBasketballActivity) getActivity()).onBackPressed();
    }

    /**
     * Handles three results: a camera shot opens the capture screen for this match, a picked
     * member under code 6 starts the scorekeeper handover, and an updated match model under code 7
     * replaces the activity's copy before a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED is treated as a captured photo at
        // destination.
        if (requestCode == REQUEST_CAMERA && resultCode != Activity.RESULT_CANCELED) {
            Intent intent = new Intent(getActivity(), CameraCaptureImageActivity.class);
            // The photo path comes from the destination file chosen in openCamera, which must
            // still be set when the camera returns.
            intent.putExtra("CapturedImage", destination.getPath());
            intent.putExtra("matchId", ((SKBasketballActivity) getActivity()).challenge1to1Model.get_id());
            startActivity(intent);
        } else if (requestCode == 6 && resultCode == 2) {//2 is success when update the  member
            final String message = data.getStringExtra("MESSAGE");
            // confirm handing scorekeeping over to the selected member
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_assign_new_scorekeeper);
            builder.setMessage(R.string.dialog_once_you_assign_new_scorekeeper);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        // MESSAGE is parsed as a JSON array of members and only the first is used;
                        // an empty or unparsable value throws, and the catch only logs it.
                        List<MemberModel> memberModels = (List<MemberModel>) JsonUtil.jsonArrayToListObject(message, MemberModel.class);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("_id", ((SKBasketballActivity) getActivity()).challenge1to1Model.get_id());
                        // The chosen member becomes the active scorekeeper, with this user
                        // recorded as updatedBy.
                        map.put("userId", memberModels.get(0).get_id());
                        map.put("active", true);
                        map.put("updatedBy", userId);
                        Call<ResponseData<Object>> call = RestApi.matchApi.delegateSk(auth, map);
                        call.enqueue(new Callback<ResponseData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                Log.d("delegationApi", response.message());
                                // Any server response, even an error status, closes this screen; a
                                // network failure is only logged.
                                dialogInterface.dismiss();
                                ((SKBasketballActivity) getActivity()).onBackPressed();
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
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else if (requestCode == 7 && resultCode == Activity.RESULT_OK) { // updated challenge1to1Model to current
            // A missing model keeps the current one, but initData reloads the screen in either
            // case.
            if (data.getSerializableExtra("challengeModel") != null) {
                ((SKBasketballActivity) getActivity()).challenge1to1Model = (Challenge1to1Model) data.getSerializableExtra("challengeModel");
            }
            initData(getView());
        }
    }

    /**
     * Undoes the registration made in initViews before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
