/*
 * Runs live kabaddi score keeping for one match passed in the intent. On start it fetches the
 * events already stored on the server and replays them into a horizontal strip, adding each raid
 * or foul to one of the two team totals, then sets the period button from the last event. The
 * scorer picks the raiding team, a player and an action through toggle buttons, and each tap
 * writes fields into the shared mainHashMap. pushEvent checks the toggles, posts that map, appends
 * the confirmed event to the strip, hands the raid to the other side and replaces the map with an
 * empty one. Period changes, undo, substitutions, the tackle-by picker, match photos, scorekeeper
 * delegation and match completion all go through the same map, dialogs and REST calls.
 */
package com.telverio.sportelos.gameon.activity.kabaddi;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.CameraCaptureImageActivity;
import com.telverio.sportelos.gameon.activity.MemberAddActivity;
import com.telverio.sportelos.gameon.activity.TeamSinglePlayerSelectActivity;
import com.telverio.sportelos.gameon.adapter.BasketBallPlayerSelectionAdapter;
import com.telverio.sportelos.gameon.adapter.KabaddiPointsViewAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.interfaces.ItemClickListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.BasketballEventModel;
import com.telverio.sportelos.gameon.model.game.BasketballScoreBoardModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.Constant;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Acts as the click listener for the toggles and action rows wired in initViews. mainHashMap is
 * the state shared across taps: it collects the fields of the next event until pushEvent sends it
 * and starts a new map.
 */
public class SKKabaddiActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Grid of the raiding team's players. The instance built in initData is kept when the raiding
     * side changes, and only its data is swapped, so the item click listener set in initData stays
     * attached.
     */
    private BasketBallPlayerSelectionAdapter kabaddiPlayerSelectionAdapter;
    /**
     * Action, point, card and bonus toggles. tg_push_event is the send button, and its enabled and
     * checked state is set only through disablePushButton.
     */
    private ToggleButton tb_point_one, tb_point_two, tb_point_three, tb_point_four, tb_point_five, tb_successful_raid, tb_unsuccessful_raid, tb_empty_raid, tb_technical_raid, tb_tackle_by, tb_foul, tb_greeen, tb_yellow, tb_red, tg_push_event , tb_bonus_point;
    /**
     * Adapter of the event strip, rebuilt by every refreshView. Its public basketBallViewModels
     * list is the local event history that pushEventInView appends to, undoClick reads the last id
     * from, and refreshView checks for emptiness.
     */
    private KabaddiPointsViewAdapter pointsViewAdapter;
    /**
     * Team totals are kept only as view text. pushEventInView and completeMatch parse them with
     * Integer.parseInt, so they must hold a plain integer such as "0" or "17".
     */
    private TextView tv_first_team_point, tv_second_team_point, tv_raid_by_team, tv_tackle_by_team, tv_tackle_by;
    /**
     * Request body for the next event. Keys used here: actionTeamId, actionUserId, actionName,
     * actionType, points, bonus, period, tackleUserId, outUserId, inUserId, matchId, sportId and
     * runkeeperId. A new empty map replaces it after each push, on a period change and when a
     * substitution team is chosen, which drops earlier selections.
     */
    private HashMap mainHashMap;
    /**
     * Players last picked on the on-field and off-field substitution grids; pushEvent swaps them
     * between the two roster lists.
     */
    private InvitedMemberModel outUserId, inUserId;
    /**
     * Player last tapped in the main grid; pushEvent stores it as the acting user of the local
     * event copy.
     */
    private MemberModel memberModel;
    /**
     * auth is the bearer header value passed to the authenticated calls; userId is sent as
     * runkeeperId and to getScore.
     */
    private String auth, userId;
    /**
     * Period button. Its tag holds a period code of one letter and one digit, H for a half or E
     * for extra time, such as "H1" or "E2", and its text ends with START or END, which
     * periodClicked reads to choose the event to send.
     */
    private Button tg_periods;
    private Challenge1to1Model challenge1to1Model;
    private LinearLayout ll_point_main, ll_points, ll_undo, ll_tackle_by, ll_substitute, ll_foul, ll_camera, ll_more;
    private RecyclerView rv_team_player_list, rv_point_by_point;
    /**
     * Which side is raiding. Both stay false until a scoreboard click, real or simulated, sets one
     * of them.
     */
    private boolean isFirstTeam, isSecondTeam;
    /**
     * Tooltip overlay on the period button, kept so periodClicked can remove it once a period
     * change is confirmed.
     */
    private TourGuide mTutorialHandler;
    /**
     * File the camera app writes the photo into. Its path survives recreation through
     * onSaveInstanceState so onActivityResult can still forward it.
     */
    private File destination;
    /**
     * Request code for the photo capture; onActivityResult also handles request codes 2 (tackle-by
     * picker) and 6 (scorekeeper delegation).
     */
    private int REQUEST_CAMERA = 0;

    /**
     * The intent must carry a Challenge1to1Model under "challengeModel", since initData
     * dereferences it at once. initViews has to run before initData, which sets adapters on the
     * bound views and fires scoreboard clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kabaddi_score_keeping);
        // The portrait lock is requested only below Android 8.0.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
        // Restores the pending photo path after the activity was recreated while the camera app
        // was open.
        if (savedInstanceState != null && savedInstanceState.getString("destination") != null) {
            destination = new File(savedInstanceState.getString("destination"));
        }

        SharedPreferences sharedPref = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        mainHashMap = new HashMap();
        sharedPref = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);

        // Both values come from the app's private preferences; auth gets the BEARER prefix here
        // once and is reused by pushEvent, undoClick and the delegation call.
        auth = "BEARER " + sharedPref.getString("USER_AUTH", "");
        userId = sharedPref.getString("USER_ID", "");
        initViews();
        initData();
    }

    /**
     * Builds the screen from the match model: the player grid for the toss team, the scoreboard
     * and grid click handlers, team names, zeroed totals, the server score fetch, and finally the
     * choice of raiding side. undoClick calls it again after a successful undo, so everything,
     * including the strip and totals, is rebuilt from the server.
     */
    private void initData() {
        // The scoreboard handlers below clear and refill this same list before handing it to
        // setData, so it always reflects one team's roster.
        final List<InvitedMemberModel> invitedMemberModels = new ArrayList<>();

        // The grid opens on the toss-winning team: its on-field players first, then its off-field
        // players, in three columns.
        if(challenge1to1Model.getTossInfo().getTeam().get_id().equals(challenge1to1Model.getFirstTeamInfo().getTeamId().get_id())){
            invitedMemberModels.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
            invitedMemberModels.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
            kabaddiPlayerSelectionAdapter = new BasketBallPlayerSelectionAdapter(this, invitedMemberModels);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            rv_team_player_list.setAdapter(kabaddiPlayerSelectionAdapter);
            rv_team_player_list.setLayoutManager(layoutManager);
        }else{
            invitedMemberModels.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
            invitedMemberModels.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
            kabaddiPlayerSelectionAdapter = new BasketBallPlayerSelectionAdapter(this, invitedMemberModels);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            rv_team_player_list.setAdapter(kabaddiPlayerSelectionAdapter);
            rv_team_player_list.setLayoutManager(layoutManager);
        }


        // Tapping team 1's scoreboard makes team 1 the raiding side: the two header labels are set
        // to RAID and TACKLE with the raid header highlighted, team 1's id becomes actionTeamId,
        // the point panel is hidden until a player is picked, and sending is disabled.
        findViewById(R.id.ll_team1_scoreboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstTeam = true;
                isSecondTeam = false;
                tv_raid_by_team.setText("RAID");
                tv_raid_by_team.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_tackle_by_team.setText("TACKLE");
                tv_tackle_by_team.setBackgroundColor(getResources().getColor(R.color.DarkGray));
                ll_point_main.setVisibility(View.GONE);
                disablePushButton(true);
                String teamId = challenge1to1Model.getFirstTeamInfo().getTeamId().get_id();
                mainHashMap.put("actionTeamId", teamId);
                // Refilled in place with team 1's roster, on-field before off-field, then pushed
                // to the grid.
                invitedMemberModels.clear();
                invitedMemberModels.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
                invitedMemberModels.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
                kabaddiPlayerSelectionAdapter.setData(invitedMemberModels);
                kabaddiPlayerSelectionAdapter.notifyDataSetChanged();
            }
        });
        // Mirror of the team 1 handler: the same two header views keep their places and swap their
        // texts, so the right-hand one now reads RAID and is highlighted.
        findViewById(R.id.ll_team2_scoreboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSecondTeam = true;
                isFirstTeam = false;
                tv_tackle_by_team.setText("RAID");
                tv_raid_by_team.setText("TACKLE");
                ll_point_main.setVisibility(View.GONE);
                tv_raid_by_team.setBackgroundColor(getResources().getColor(R.color.DarkGray));

                tv_tackle_by_team.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                disablePushButton(true);
                String teamId = challenge1to1Model.getSecondTeamInfo().getTeamId().get_id();
                mainHashMap.put("actionTeamId", teamId);

                invitedMemberModels.clear();
                invitedMemberModels.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
                invitedMemberModels.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
                kabaddiPlayerSelectionAdapter.setData(invitedMemberModels);
                kabaddiPlayerSelectionAdapter.notifyDataSetChanged();
            }
        });
        // Tapping a player stores their id as actionUserId, keeps the model for the local event
        // copy and opens the point panel. The null check skips an empty slot; the position still
        // has to be inside the list.
        kabaddiPlayerSelectionAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (kabaddiPlayerSelectionAdapter.invitedMemberModels.get(position) != null) {
                    memberModel = kabaddiPlayerSelectionAdapter.invitedMemberModels.get(position).getUserid();
                    String userId = kabaddiPlayerSelectionAdapter.invitedMemberModels.get(position).getUserid().get_id();
                    ll_point_main.setVisibility(View.VISIBLE);
                    mainHashMap.put("actionUserId", userId);
                }
            }
        });

        ((TextView) findViewById(R.id.tv_team1_name)).setText(challenge1to1Model.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_team2_name)).setText(challenge1to1Model.getSecondTeam().getName());

        // Totals restart from zero because the replay in refreshView adds every event onto the
        // displayed text.
        tv_first_team_point.setText("0");
        tv_second_team_point.setText("0");

        // The score request takes the match id, the lowercased sport name and the user id, without
        // the auth value. It finishes after the raiding side is chosen below; a reply without a
        // body leaves the screen as initData set it.
        RestApi.basketBallApi.getScore(challenge1to1Model.get_id(), challenge1to1Model.getSportId().getName().toLowerCase(), userId).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("currentScore:", response.message());
                if (response.body() == null) {
                    return;
                }
                // The data arrives as a generic Object and is turned into a
                // BasketballScoreBoardModel by a JSON round trip.
                String json = JsonUtil.objectToJson(response.body().getData());
                BasketballScoreBoardModel basketballScoreBoardModel = (BasketballScoreBoardModel) JsonUtil.jsonToObject(json, BasketballScoreBoardModel.class);
                refreshView(basketballScoreBoardModel);

            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());

            }
        });

        // The toss team raids first if it chose RAID, otherwise the other team does. This runs after
        // the grid adapter exists, because the click handlers call setData on it.
        boolean tossTeamIsFirst = challenge1to1Model.getTossInfo().getTeam().get_id().equals(challenge1to1Model.getFirstTeamInfo().getTeamId().get_id());
        // Worked cases: toss won by team 2 (tossTeamIsFirst false) with decision RAID gives true
        // == false, so team 2 raids; toss won by team 2 with any other decision gives false ==
        // false, so team 1 raids; toss won by team 1 with RAID gives true == true, so team 1
        // raids.
        if (challenge1to1Model.getTossInfo().getDecision().equalsIgnoreCase("RAID") == tossTeamIsFirst) {
            findViewById(R.id.ll_team1_scoreboard).callOnClick();
        } else {
            findViewById(R.id.ll_team2_scoreboard).callOnClick();
        }
    }

    /**
     * Redraws the strip from the server's events, replaying each one through pushEventInView so
     * the totals are rebuilt, then sets the period button from the last event. A fresh adapter is
     * created on every call, so events from an earlier load never pile up.
     */
    private void refreshView(BasketballScoreBoardModel value) {
        pointsViewAdapter = new KabaddiPointsViewAdapter(this, new ArrayList<BasketballEventModel>(),challenge1to1Model);
        rv_point_by_point.setAdapter(pointsViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_point_by_point.setLayoutManager(linearLayoutManager);
        initTeamView();
        for (BasketballEventModel item : value.getKabaddiEventList()) {
            pushEventInView(item);
        }

        // The server's explicit last event is preferred; when it is absent the last entry of the
        // event list stands in.
        BasketballEventModel eventModel = value.getKabaddiLastEvent();
        if (eventModel == null) {
            eventModel = (value.getKabaddiEventList() == null || value.getKabaddiEventList().size() == 0) ? null : value.getKabaddiEventList().get(value.getKabaddiEventList().size() - 1);
        }
        if (eventModel != null) {
            // After a PERIOD_END the button offers the next period if one is due. Example: "H1"
            // ended, digit 1 < 2, so the button shows "H2" with START and the tour. "H2" or any
            // "E" period ended leads to the finish dialog instead.
            if (eventModel.getActionName().equalsIgnoreCase("PERIOD_END")) {
                // Only the second character is parsed, so period numbers are single digits.
                int endedPeriodNumber = Integer.parseInt("" + eventModel.getPeriod().charAt(1));
                if (eventModel.getPeriod().charAt(0) == 'H' && endedPeriodNumber < 2) {
                    String period = "" + eventModel.getPeriod().charAt(0) + (endedPeriodNumber + 1);
                    tg_periods.setText(period + "\n\n\n\nSTART");
                    tg_periods.setTag(period);
                    showStartPeriodTour(tg_periods.getTag().toString());
                    tg_periods.setBackgroundResource(R.drawable.button_rounded_white_start);
                } else {
                    showMatchFinishDialog(eventModel.getPeriod());
                }
            } else {
                // Any other last event means its period is still running, so the button offers to
                // END it.
                tg_periods.setTag(eventModel.getPeriod());
                tg_periods.setText(eventModel.getPeriod() + "\n\n\n\nEND");
                tg_periods.setBackgroundResource(R.drawable.button_rounded_white_end);
            }
        }
        // An empty strip means no event has been recorded yet, so the button is set to start the
        // first half. This runs after the branch above and wins over it.
        List<BasketballEventModel> points = pointsViewAdapter.basketBallViewModels;
        if (points == null || points.isEmpty()) {
            tg_periods.setTag("H1");
            tg_periods.setText("1st Half\n\n\n\nSTART");
            showStartPeriodTour(tg_periods.getTag().toString());
        }
        // Sending stays off until the scorer makes a new selection.
        disablePushButton(true);
    }

    /**
     * Shown once the second half or an extra-time period has ended, either on reload or right
     * after the end is sent. Completing posts the result; adding extra time only relabels the
     * button, and the PERIOD_START event is sent later from periodClicked.
     */
    private void showMatchFinishDialog(final String oldPeriod) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        else
            builder = new AlertDialog.Builder(this);

        // Example: "H2" reads "Half 2 Completed.", "E1" reads "Extra-Time 1 Completed.".
        String oldPeriodText = oldPeriod.charAt(0) == 'H' ? "Half" : "Extra-Time";
        oldPeriodText += " " + oldPeriod.charAt(1);
        String message = oldPeriodText + " Completed.\nDo you want to add extra time in this game?";

        builder.setTitle("Match Complete");
        builder.setMessage(message);

        builder.setNegativeButton("Mark Match Complete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                completeMatch();
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Add Extra Time", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                int endedPeriodNumber = Integer.parseInt("" + oldPeriod.charAt(1));
                // A finished half leads to "E1"; a finished extra-time period advances its digit,
                // so "E1" becomes "E2".
                String newPeriod = oldPeriod.charAt(0) == 'H' ? "E1" : "" + oldPeriod.charAt(0) + (endedPeriodNumber + 1);

                tg_periods.setText(newPeriod + "\n\n\n\nSTART");
                tg_periods.setTag(newPeriod);
                tg_periods.setBackgroundResource(R.drawable.button_rounded_white_start);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * true disables the send button and leaves it checked; false enables it and unchecks it. The
     * checked state is always the inverse of the enabled state.
     */
    private void disablePushButton(boolean value) {
        tg_push_event.setEnabled(!value);
        tg_push_event.setChecked(value);
    }

    /**
     * Appends one event to the strip, scrolls to it and, for RAID and FOUL events only, adds
     * points plus bonus to one team total. SUB and period events are shown but leave the totals
     * alone.
     */
    private void pushEventInView(final BasketballEventModel basketBallViewModel) {
        pointsViewAdapter.basketBallViewModels.add(basketBallViewModel);
        pointsViewAdapter.notifyDataSetChanged();
        rv_point_by_point.scrollToPosition(pointsViewAdapter.basketBallViewModels.size() - 1);
        if (!"RAID".equalsIgnoreCase(basketBallViewModel.getActionName()) && !"FOUL".equalsIgnoreCase(basketBallViewModel.getActionName())) {
            return;
        }

        // A missing points or bonus counts as 0. Example: a successful raid with 2 points and
        // bonus 1 adds 3.
        int point = (basketBallViewModel.getPoints() != null ? basketBallViewModel.getPoints() : 0) + (basketBallViewModel.getBonus() != null ? basketBallViewModel.getBonus() : 0);
        String actionType = "";
        // Types not listed keep actionType empty, so neither branch below changes a total.
        switch (basketBallViewModel.getActionType().toUpperCase()) {
            case "RAID_SUCCESSFUL":
                actionType = "RAID";
                break;
            case "RAID_EMPTY":
                actionType = "EMPTY";
                break;
            case "RAID_UNSUCCESSFUL":
                actionType = "TACKLE";
                break;
            case "FOUL_RED_CARD":
                actionType = "RED";
                break;
            case "FOUL_YELLOW_CARD":
                actionType = "YELLOW";
                break;
            case "FOUL_GREEN_CARD":
                actionType = "GREEN";
                break;
        }
        // successful and empty raids score for the acting team, tackles and fouls for the opponent
        if (actionType.equals("TACKLE") || actionType.equals("RED") || actionType.equals("YELLOW") || actionType.equals("GREEN")) {
            // The acting team is matched against the first team's id; an event without a team id
            // falls to the else branch. Example: team 1's raid tackled for 1 point adds 1 to team
            // 2.
            if ((basketBallViewModel.getActionTeamId() != null && basketBallViewModel.getActionTeamId().get_id().equalsIgnoreCase(challenge1to1Model.getFirstTeam().get_id()))) {
                String score = tv_second_team_point.getText().toString();
                tv_second_team_point.setText("" + (Integer.parseInt(score) + point));
            } else {
                String score = tv_first_team_point.getText().toString();
                tv_first_team_point.setText("" + (Integer.parseInt(score) + point));
            }
        } else if (actionType.equals("RAID") || actionType.equals("EMPTY")) {
            // Example: team 2's successful raid with 3 points and no bonus adds 3 to team 2, since
            // its id does not match the first team.
            if ((basketBallViewModel.getActionTeamId() != null && basketBallViewModel.getActionTeamId().get_id().equalsIgnoreCase(challenge1to1Model.getFirstTeam().get_id()))) {
                String score = tv_first_team_point.getText().toString();
                tv_first_team_point.setText("" + (Integer.parseInt(score) + point));
            } else {
                String score = tv_second_team_point.getText().toString();
                tv_second_team_point.setText("" + (Integer.parseInt(score) + point));
            }
        }

    }

    /**
     * Binds every view field and routes the action toggles, the send and period buttons and the
     * undo, substitute, more and camera rows to onClick. Must run before any method that touches
     * these fields.
     */
    private void initViews() {

        rv_team_player_list = findViewById(R.id.rv_team_player_list);
        rv_point_by_point = findViewById(R.id.rv_point_by_point);


        ll_point_main = findViewById(R.id.ll_point_main);
        ll_foul = findViewById(R.id.ll_foul);
        ll_tackle_by = findViewById(R.id.ll_tackle_by);
        ll_points = findViewById(R.id.ll_points);
        ll_undo = findViewById(R.id.ll_undo);
        ll_substitute = findViewById(R.id.ll_substitute);
        ll_camera = findViewById(R.id.ll_camera);
        ll_more = findViewById(R.id.ll_more);

        tv_tackle_by = findViewById(R.id.tv_tackle_by);
        tb_bonus_point = findViewById(R.id.tb_bonus_point);
        tb_point_one = findViewById(R.id.tb_point_one);
        tb_point_two = findViewById(R.id.tb_point_two);
        tb_point_three = findViewById(R.id.tb_point_three);
        tb_point_four = findViewById(R.id.tb_point_four);
        tb_point_five = findViewById(R.id.tb_point_five);
        tb_tackle_by = findViewById(R.id.tb_tackle_by);
        tb_greeen = findViewById(R.id.tb_greeen);
        tb_yellow = findViewById(R.id.tb_yellow);
        tb_red = findViewById(R.id.tb_red);
        TextView tv_first_team_player_in = findViewById(R.id.tv_first_team_player_in);
        TextView tv_first_team_player_out = findViewById(R.id.tv_first_team_player_out);
        TextView tv_second_team_player_in = findViewById(R.id.tv_second_team_player_in);

        TextView tv_second_team_player_out = findViewById(R.id.tv_second_team_player_out);


        tv_first_team_point = findViewById(R.id.tv_first_team_point);
        tv_second_team_point = findViewById(R.id.tv_second_team_point);
        tv_raid_by_team = findViewById(R.id.tv_raid_by_team);
        tv_tackle_by_team = findViewById(R.id.tv_tackle_by_team);
        tb_successful_raid = findViewById(R.id.tb_successful_raid);
        tb_unsuccessful_raid = findViewById(R.id.tb_unsuccessful_raid);
        tb_empty_raid = findViewById(R.id.tb_empty_raid);
        tb_foul = findViewById(R.id.tb_foul);
        tb_technical_raid = findViewById(R.id.tb_technical_raid);
        tg_periods = findViewById(R.id.tg_periods);
        tg_push_event = findViewById(R.id.tg_push_event);


        tb_successful_raid.setOnClickListener(this);
        tb_unsuccessful_raid.setOnClickListener(this);
        tb_empty_raid.setOnClickListener(this);
        tb_foul.setOnClickListener(this);
        tb_technical_raid.setOnClickListener(this);

        tb_bonus_point.setOnClickListener(this);
        tb_point_one.setOnClickListener(this);
        tb_point_two.setOnClickListener(this);
        tb_point_three.setOnClickListener(this);
        tb_point_four.setOnClickListener(this);
        tb_point_five.setOnClickListener(this);
        tb_tackle_by.setOnClickListener(this);

        tb_greeen.setOnClickListener(this);
        tb_yellow.setOnClickListener(this);
        tb_red.setOnClickListener(this);
        tg_push_event.setOnClickListener(this);
        tg_periods.setOnClickListener(this);
        ll_undo.setOnClickListener(this);

        ll_substitute.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        ll_camera.setOnClickListener(this);
    }

    /**
     * Each tap first hides the point, tackle-by and card panels, clears the tackler name, restores
     * the yellow card's white text and disables sending; the matching case then reopens only what
     * it needs. The map keeps earlier entries across taps, so a sequence of taps builds one event.
     */
    @Override
    public void onClick(View v) {
        ll_points.setVisibility(View.GONE);
        ll_tackle_by.setVisibility(View.GONE);
        ll_foul.setVisibility(View.GONE);
        tv_tackle_by.setText(null);
        tb_yellow.setTextColor(Color.WHITE);

        disablePushButton(true);
        switch (v.getId()) {
            case R.id.ll_camera:
                // From Android 6.0 the storage and camera permissions are checked at run time, and
                // the camera opens only when all three are already granted; otherwise they are
                // requested with request code 2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(ContextCompat.checkSelfPermission(SKKabaddiActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(SKKabaddiActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(SKKabaddiActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SKKabaddiActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                    } else {
                        openCamera();
                    }
                }
                else {
                    openCamera();
                }
                break;
            case R.id.ll_more:
                showOptionDialog();
                break;
            case R.id.ll_substitute:
                toggleSubstituteView(true);
                break;
            case R.id.ll_undo:
                undoClick();
                break;
            // Starts a successful raid. The points are added by a later point or bonus tap, and
            // pushEvent refuses to send until one of them is checked.
            case R.id.tb_successful_raid:
                uncheckAllToggleButton();
                tb_successful_raid.setChecked(true);
                ll_points.setVisibility(View.VISIBLE);
                disablePushButton(false);
                mainHashMap.put("actionName", "RAID");
                mainHashMap.put("actionType", "RAID_SUCCESSFUL");

                break;
            // uncheckAllToggleButton also clears the raid toggle, so each point case re-checks it;
            // the RAID and RAID_SUCCESSFUL entries in the map come from the earlier raid tap. The
            // bonus toggle is cleared here too, while a bonus value already in the map stays.
            case R.id.tb_point_one:
                uncheckAllToggleButton();
                tb_point_one.setChecked(true);
                tb_successful_raid.setChecked(true);
                disablePushButton(false);
                ll_points.setVisibility(View.VISIBLE);
                mainHashMap.put("points", 1);
                break;
            case R.id.tb_point_two:
                uncheckAllToggleButton();
                tb_point_two.setChecked(true);
                tb_successful_raid.setChecked(true);
                ll_points.setVisibility(View.VISIBLE);
                mainHashMap.put("points", 2);
                disablePushButton(false);
                break;
            case R.id.tb_point_three:
                uncheckAllToggleButton();
                tb_point_three.setChecked(true);
                tb_successful_raid.setChecked(true);
                ll_points.setVisibility(View.VISIBLE);
                mainHashMap.put("points", 3);
                disablePushButton(false);
                break;
            case R.id.tb_point_four:
                uncheckAllToggleButton();
                tb_point_four.setChecked(true);
                tb_successful_raid.setChecked(true);
                ll_points.setVisibility(View.VISIBLE);
                mainHashMap.put("points", 4);
                disablePushButton(false);
                break;
            case R.id.tb_point_five:
                uncheckAllToggleButton();
                tb_point_five.setChecked(true);
                tb_successful_raid.setChecked(true);
                ll_points.setVisibility(View.VISIBLE);
                mainHashMap.put("points", 5);
                disablePushButton(false);
                break;

            // An unsuccessful raid carries a fixed 1 point and no bonus, which pushEventInView
            // credits to the defending team, and opens the tackle-by panel.
            case R.id.tb_unsuccessful_raid:
                uncheckAllToggleButton();
                tb_unsuccessful_raid.setChecked(true);
                tb_bonus_point.setChecked(false);
                disablePushButton(false);
                ll_tackle_by.setVisibility(View.VISIBLE);
                mainHashMap.put("actionName", "RAID");
                mainHashMap.put("actionType", "RAID_UNSUCCESSFUL");
                mainHashMap.put("points", 1);
                mainHashMap.put("bonus", 0);
                break;
            // An empty raid scores nothing: points and bonus are 0, so the total is unchanged.
            case R.id.tb_empty_raid:
                uncheckAllToggleButton();
                tb_bonus_point.setChecked(false);
                tb_empty_raid.setChecked(true);
                disablePushButton(false);

                mainHashMap.put("actionName", "RAID");
                mainHashMap.put("actionType", "RAID_EMPTY");

                mainHashMap.put("points", 0);
                mainHashMap.put("bonus", 0);
                break;
            // Opens the card panel. The actionType comes from the card buttons, and pushEvent
            // refuses to send while no card is checked.
            case R.id.tb_foul:
                uncheckAllToggleButton();
                tb_foul.setChecked(true);
                tb_bonus_point.setChecked(false);

                ll_foul.setVisibility(View.VISIBLE);

                mainHashMap.put("actionName", "FOUL");
                mainHashMap.put("points", 0);
                mainHashMap.put("bonus", 0);
                disablePushButton(false);
                break;
            // Only the toggle state and the send button change; nothing is written to the map for
            // this action.
            case R.id.tb_technical_raid:
                uncheckAllToggleButton();
                tb_technical_raid.setChecked(true);
                tb_bonus_point.setChecked(false);
                disablePushButton(false);
                break;
            // Keeps the unsuccessful raid toggle on and opens the tackler picker; the raid fields
            // in the map come from the earlier unsuccessful raid tap.
            case R.id.tb_tackle_by:
                uncheckAllToggleButton();
                tb_tackle_by.setChecked(true);
                ll_tackle_by.setVisibility(View.VISIBLE);
                tb_unsuccessful_raid.setChecked(true);
                disablePushButton(false);
                tackleBy();
                break;
            // Each card case re-checks the foul toggle, which uncheckAllToggleButton has just
            // cleared, so pushEvent's foul check passes.
            case R.id.tb_greeen:
                uncheckAllToggleButton();
                tb_greeen.setChecked(true);
                tb_foul.setChecked(true);
                ll_foul.setVisibility(View.VISIBLE);
                mainHashMap.put("actionType", "FOUL_GREEN_CARD");
                disablePushButton(false);
                break;
            case R.id.tb_yellow:
                uncheckAllToggleButton();
                tb_yellow.setChecked(true);
                tb_foul.setChecked(true);
                ll_foul.setVisibility(View.VISIBLE);

                // Set to black only while the yellow card is selected; the reset at the top of
                // onClick returns it to white on the next tap.
                tb_yellow.setTextColor(Color.BLACK);
                mainHashMap.put("actionType", "FOUL_YELLOW_CARD");
                disablePushButton(false);
                break;
            case R.id.tb_red:
                uncheckAllToggleButton();
                tb_red.setChecked(true);
                tb_foul.setChecked(true);
                ll_foul.setVisibility(View.VISIBLE);
                mainHashMap.put("actionType", "FOUL_RED_CARD");
                disablePushButton(false);
                break;
            // The top of onClick has already disabled the send button, so it stays off until a new
            // selection, whether pushEvent sends or rejects.
            case R.id.tg_push_event:
                pushEvent();
                break;
            // A ToggleButton flips its checked state before the listener runs, so isChecked here
            // is the new state: unchecked stores bonus 0, checked stores bonus 1. The raid toggle
            // is checked either way, so a bonus alone lets a successful raid pass pushEvent's
            // check.
            case R.id.tb_bonus_point:
                if (tb_bonus_point != null && !tb_bonus_point.isChecked()) {
                    tb_bonus_point.setChecked(false);
                    mainHashMap.put("bonus", 0);
                } else {
                    tb_bonus_point.setChecked(true);
                    mainHashMap.put("bonus", 1);
                }
                tb_successful_raid.setChecked(true);
                ll_points.setVisibility(View.VISIBLE);
                disablePushButton(false);
                break;
            case R.id.tg_periods:
                periodClicked(v);
                break;
        }
    }

    /**
     * Opens the camera app to write a photo into a new timestamped jpg under Constant.dirTemp. The
     * file is handed over as a FileProvider content URI; getUriForFile throws
     * IllegalArgumentException if the authority or folder is not configured for a provider. The
     * result returns to onActivityResult with REQUEST_CAMERA.
     */
    private void openCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        destination = new File(Constant.dirTemp, System.currentTimeMillis() + ".jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.telverio.sportelos.gameon.provider", destination));

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Called from the layout with a view whose tag names the team, "TEAM1" or any other value for
     * the second team. It starts a new map, shows the team's on-field and off-field players in
     * two-column grids, and enables sending only once one player is picked from each grid.
     */
    public void substituteTeamClick(View view) {
        mainHashMap = new HashMap();
        final String team = (String) view.getTag();
        List<InvitedMemberModel> invitedMembers;
        List<InvitedMemberModel> invitedMembers1;
        BasketBallPlayerSelectionAdapter playerSelectionAdapter;
        BasketBallPlayerSelectionAdapter playerOffFieldSelectionAdapter;
        findViewById(R.id.ll_player_sub_selection).setVisibility(View.VISIBLE);

        RecyclerView rv_player_list_on_field = findViewById(R.id.rv_player_list_on_field);
        RecyclerView rv_player_list_off_field = findViewById(R.id.rv_player_list_off_field);
        if (team.equalsIgnoreCase("TEAM1")) {
            invitedMembers = challenge1to1Model.getFirstTeamInfo().getPlayingList();
            invitedMembers1 = challenge1to1Model.getFirstTeamInfo().getPlayingListOffField();
            rv_player_list_on_field.setBackgroundColor(getResources().getColor(R.color.rv_team_1));
            rv_player_list_off_field.setBackgroundColor(getResources().getColor(R.color.rv_team_1));
            tv_raid_by_team.setBackgroundColor(getResources().getColor(R.color.DarkGray));
            mainHashMap.put("actionTeamId", challenge1to1Model.getFirstTeam().get_id());
        } else {
            invitedMembers = challenge1to1Model.getSecondTeamInfo().getPlayingList();
            invitedMembers1 = challenge1to1Model.getSecondTeamInfo().getPlayingListOffField();
            rv_player_list_on_field.setBackgroundColor(getResources().getColor(R.color.rv_team_2));
            rv_player_list_off_field.setBackgroundColor(getResources().getColor(R.color.rv_team_2));
            mainHashMap.put("actionTeamId", challenge1to1Model.getSecondTeam().get_id());
        }

        playerSelectionAdapter = new BasketBallPlayerSelectionAdapter(this, invitedMembers);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv_player_list_on_field.setAdapter(playerSelectionAdapter);
        rv_player_list_on_field.setLayoutManager(layoutManager);
        playerSelectionAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (playerSelectionAdapter.invitedMemberModels.get(position) != null) {
                    mainHashMap.put("outUserId", playerSelectionAdapter.invitedMemberModels.get(position).getUserid().get_id());
                    outUserId = playerSelectionAdapter.invitedMemberModels.get(position);

                    // Sending stays disabled until the in-player has also been chosen; the
                    // off-field handler below applies the same rule the other way round.
                    if (mainHashMap.containsKey("inUserId")) {
                        disablePushButton(false);
                    } else {
                        disablePushButton(true);
                    }
                }
            }
        });

        playerOffFieldSelectionAdapter = new BasketBallPlayerSelectionAdapter(this, invitedMembers1);
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 2);
        rv_player_list_off_field.setAdapter(playerOffFieldSelectionAdapter);
        rv_player_list_off_field.setLayoutManager(layoutManager1);
        playerOffFieldSelectionAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (playerOffFieldSelectionAdapter.invitedMemberModels.get(position) != null) {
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

        // Set last so the SUB action sits in the map that the two grid handlers fill.
        mainHashMap.put("actionName", "SUB");
    }

    /**
     * Hides the substitute team chooser, the substitution grids and the main player area, then
     * shows either the chooser (true) or the main player area (false).
     */
    private void toggleSubstituteView(boolean isSubstitute) {
        findViewById(R.id.ll_substitute_group).setVisibility(View.GONE);
        findViewById(R.id.ll_player_sub_selection).setVisibility(View.GONE);
        findViewById(R.id.ll_team_player_main).setVisibility(View.GONE);
        if (isSubstitute) {
            findViewById(R.id.ll_substitute_group).setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.ll_team_player_main).setVisibility(View.VISIBLE);
    }


    /**
     * Reuses a shared options layout: the first row is relabelled Finish Match with a flag icon,
     * three rows are hidden, and only finishing the match and delegating score keeping stay
     * active.
     */
    private void showOptionDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        else
            builder = new AlertDialog.Builder(this);

        View customLayout = getLayoutInflater().inflate(R.layout.dialog_skcricket_more_option, null);
        TextView tv_postion1 = customLayout.findViewById(R.id.tv_postion1);
        ImageView iv_postion2 = customLayout.findViewById(R.id.iv_postion2);
        iv_postion2.setImageResource(R.drawable.ic_flag);
        tv_postion1.setText("Finish Match");
        builder.setView(customLayout);
        LinearLayout ll_finish_innig, ll_finish_full_score, ll_delegate_scorekeeping, ll_capture_match_image, ll_edit_current_score;
        ll_finish_innig = customLayout.findViewById(R.id.ll_finsh_current_innig);
        ll_finish_full_score = customLayout.findViewById(R.id.ll_finsh_full_score);
        ll_delegate_scorekeeping = customLayout.findViewById(R.id.ll_delegate_scorekeeping);
        ll_capture_match_image = customLayout.findViewById(R.id.ll_capture_match_image);
        ll_edit_current_score = customLayout.findViewById(R.id.ll_edit_current_score);
        builder.setTitle("More Option");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The dialog is created before the row listeners so each of them can dismiss it.
        final AlertDialog dialog = builder.create();

        ll_finish_innig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    builder = new AlertDialog.Builder(SKKabaddiActivity.this, R.style.CustomDialog);
                else
                    builder = new AlertDialog.Builder(SKKabaddiActivity.this);

                builder.setMessage(R.string.dialog_finish_match);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                        completeMatch();
                        dialogInterface.dismiss();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();
            }
        });


        ll_finish_full_score.setVisibility(View.GONE);

        // Delegation opens a single-choice member picker with request code 6; the chosen member is
        // handled in onActivityResult.
        ll_delegate_scorekeeping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SKKabaddiActivity.this, MemberAddActivity.class);
                intent.putExtra("isSingleSelection", true);
                startActivityForResult(intent, 6);
                dialog.dismiss();
            }
        });

        ll_capture_match_image.setVisibility(View.GONE);
        ll_edit_current_score.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Decides the result from the displayed totals and posts it to the match. Example: 24 against
     * 19 sends the first team as winningTeam with status COMPLETED; equal totals send status DRAW
     * with no winningTeam.
     */
    public void completeMatch() {
        int firstTeamScore = Integer.parseInt(tv_first_team_point.getText().toString());
        int secondTeamScore = Integer.parseInt(tv_second_team_point.getText().toString());
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", challenge1to1Model.get_id());
        params.put("sportId", challenge1to1Model.getSportId().get_id());
        params.put("runkeeperId", userId);
        HashMap<String, String> matchStatusInfo = new HashMap<>();
        if (firstTeamScore > secondTeamScore) {
            matchStatusInfo.put("winningTeam", challenge1to1Model.getFirstTeam().get_id());
            matchStatusInfo.put("status", "COMPLETED");
        } else if (firstTeamScore < secondTeamScore) {
            matchStatusInfo.put("winningTeam", challenge1to1Model.getSecondTeam().get_id());
            matchStatusInfo.put("status", "COMPLETED");
        } else {
            matchStatusInfo.put("status", "DRAW");
        }
        params.put("matchStatusInfo", matchStatusInfo);

        SharedPreferences sharedPref = getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String authToken = "BEARER " + sharedPref.getString("USER_AUTH", "");
        // The token is read from preferences again here rather than taken from the auth field,
        // with the same BEARER prefix.
        RestApi.matchApi.updateMatchInfo(authToken, challenge1to1Model.get_id(), params).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                Log.d("matchComplete", response.message());
                // A reply marked unsuccessful shows the publishing notice and leaves; a reply with
                // data shows the finished notice and leaves. A failed request only logs, and the
                // screen stays open.
                if (response.body() != null) {
                    if (!response.body().isSuccess()) {
                        Toast.makeText(SKKabaddiActivity.this, "Thank you, your score card will be published soon.", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                    if (response.body().getData() != null) {
                        Toast.makeText(SKKabaddiActivity.this, "Match Finished...", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }

    /**
     * Asks for confirmation, then asks the server to remove the newest event in the strip,
     * identified by its id, match id and scorekeeper. Nothing is sent when the strip is empty. A
     * reply with data reruns initData, which reloads the strip and totals from the server.
     */
    private void undoClick() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        else
            builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to undo last action?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String sportName = challenge1to1Model.getSportId().getName().toLowerCase();

                if (pointsViewAdapter == null || pointsViewAdapter.basketBallViewModels.isEmpty()) {
                    dialog.dismiss();
                    return;
                }
                // The last strip entry is the newest event, because pushEventInView only appends.
                String _id = pointsViewAdapter.basketBallViewModels.get(pointsViewAdapter.basketBallViewModels.size() - 1).get_id();

                HashMap<String, Object> params = new HashMap<>();
                params.put("matchId", challenge1to1Model.get_id());
                params.put("runkeeperId", userId);
                params.put("eventId", _id);
                RestApi.scoreApi.updateScore(auth, sportName, params).enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                        if (response.body() != null && response.body().getData() != null) {
                            Log.d("json", JsonUtil.objectToJson(response.body().getData()));
                            initData();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                    }
                });

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirms and sends a period start or end, the period being the button's current tag.
     * Example: tag "H1" with text ending START asks "Are you sure you want to Start\nHALF 1"; on
     * Yes it sends PERIOD_START for "H1" and the button turns to "H1" with END.
     */
    private void periodClicked(final View v) {
        Button tg_period = (Button) v;
        mainHashMap = new HashMap();
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        else
            builder = new AlertDialog.Builder(this);
        String currentStatus = tg_period.getText().toString().endsWith("START") ? "Start" : "End";
        String message = "Are you sure you want to " + currentStatus;
        message += tg_period.getTag().toString().charAt(0) == 'H' ? "\nHALF" : "\nExtra-Time";
        message += " " + tg_period.getTag().toString().charAt(1);

        builder.setMessage(message);
        final String finalCurrentStatus = currentStatus;
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (mTutorialHandler != null)
                    mTutorialHandler.cleanUp();
                // The period put into the map is the one being started or ended, captured before
                // the label advances.
                String oldPeriod = tg_period.getTag().toString();

                mainHashMap.put("period", oldPeriod);
                String newStatus = "END";
                // Ending "H1" moves the label to "H2" ready to start. Ending "H2" or an "E" period
                // opens the finish dialog and keeps the label; lines below then set it to START,
                // and the dialog's extra-time choice later relabels it, such as "E1".
                if (finalCurrentStatus.equalsIgnoreCase("END")) {
                    char charAt = oldPeriod.charAt(0);
                    switch (charAt) {
                        case 'H':
                            int endedPeriodNumber = Integer.parseInt("" + oldPeriod.charAt(1));
                            if (endedPeriodNumber < 2)
                                oldPeriod = "H" + (endedPeriodNumber + 1);
                            else {
                                showMatchFinishDialog(oldPeriod);
                            }
                            break;
                        case 'E':
                            showMatchFinishDialog(oldPeriod);
                            break;
                    }
                }
                // Starting sends PERIOD_START and switches the button to offer END; ending sends
                // PERIOD_END and switches it back to START.
                if (finalCurrentStatus.toUpperCase().endsWith("START")) {
                    mainHashMap.put("actionName", "PERIOD_START");
                    tg_period.setBackgroundResource(R.drawable.button_rounded_white_end);
                } else {
                    newStatus = "START";
                    mainHashMap.put("actionName", "PERIOD_END");
                    tg_period.setBackgroundResource(R.drawable.button_rounded_white_start);
                }
                tg_period.setText(oldPeriod + "\n\n\n\n" + newStatus);
                tg_period.setTag(oldPeriod);
                // Toggles left from an earlier action are cleared first. The map holds only the
                // period fields plus what pushEvent adds.
                uncheckAllToggleButton();
                pushEvent();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Puts a tooltip with a dimmed overlay on the period button, naming the period to start. The
     * handle is stored so periodClicked can remove it.
     */
    private void showStartPeriodTour(String period) {
        ToolTip toolTip = new ToolTip()
                .setDescription("Click here to start \n " + period)
                .setTextColor(getResources().getColor(R.color.tool_tip_text_color))
                .setBackgroundColor(getResources().getColor(R.color.tool_tip_bg_color))
                .setShadow(true)
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        TourGuide tutorialBuilder = TourGuide.init(this).with(TourGuide.Technique.Click).setToolTip(toolTip);
        Overlay overlay = new Overlay();
        overlay.setBackgroundColor(getResources().getColor(R.color.tool_tip_overlay_bg_color));
        mTutorialHandler = tutorialBuilder
                .setOverlay(overlay)
                .playOn(findViewById(R.id.tg_periods));
    }

    /**
     * Opens a single-player picker over the defending team, the side opposite the raiding one,
     * with its on-field players listed before its off-field players. When no raiding side is set
     * yet, the toss decides: a toss won by the first team lists the second team's players, and the
     * other way round.
     */
    private void tackleBy() {
        ArrayList<InvitedMemberModel> invitedMembers;
        TeamsModel teamsModel = new TeamsModel();
        if (isFirstTeam || isSecondTeam) {
            if (isFirstTeam) {
                invitedMembers = new ArrayList<>();
                invitedMembers.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
                invitedMembers.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
                teamsModel.setName(challenge1to1Model.getSecondTeam().getName());
                teamsModel.setInvUserList(invitedMembers);
            }
            if (isSecondTeam) {
                invitedMembers = new ArrayList<>();
                invitedMembers.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
                invitedMembers.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
                teamsModel.setName(challenge1to1Model.getFirstTeam().getName());
                teamsModel.setInvUserList(invitedMembers);
            }
        } else if(challenge1to1Model.getTossInfo().getTeam().get_id().equals(challenge1to1Model.getFirstTeamInfo().getTeamId().get_id())){
             invitedMembers = new ArrayList<>();
            invitedMembers.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
            invitedMembers.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
            teamsModel.setName(challenge1to1Model.getSecondTeam().getName());
            teamsModel.setInvUserList(invitedMembers);
        }else {
             invitedMembers = new ArrayList<>();
            invitedMembers.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
            invitedMembers.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
            teamsModel.setName(challenge1to1Model.getFirstTeam().getName());
            teamsModel.setInvUserList(invitedMembers);
        }
        Intent intent = new Intent(SKKabaddiActivity.this, TeamSinglePlayerSelectActivity.class);
        intent.putExtra("myTeam", teamsModel);
        intent.putExtra("title", "Tackle By");
        // Request code 2 with result code 2 brings the chosen tackler back to onActivityResult.
        startActivityForResult(intent, 2);
    }

    /**
     * Called from the layout; a view tagged "OPENSCORING" returns to the main player grid. Sending
     * is disabled whatever the tag.
     */
    public void closeClick(View view) {
        if (((String) view.getTag()).equalsIgnoreCase("OPENSCORING")) {
            toggleSubstituteView(false);
        }
        disablePushButton(true);
    }

    /**
     * Clears every action, point, card and bonus toggle. It changes neither the send button nor
     * the map, so values stored by earlier taps remain until the map is replaced.
     */
    private void uncheckAllToggleButton() {
        if (tb_successful_raid != null && tb_successful_raid.isChecked())
            tb_successful_raid.setChecked(false);
        if (tb_unsuccessful_raid != null && tb_unsuccessful_raid.isChecked())
            tb_unsuccessful_raid.setChecked(false);
        if (tb_empty_raid != null && tb_empty_raid.isChecked())
            tb_empty_raid.setChecked(false);
        if (tb_foul != null && tb_foul.isChecked())
            tb_foul.setChecked(false);
        if (tb_technical_raid != null && tb_technical_raid.isChecked())
            tb_technical_raid.setChecked(false);
        if (tb_point_one != null && tb_point_one.isChecked())
            tb_point_one.setChecked(false);
        if (tb_point_two != null && tb_point_two.isChecked())
            tb_point_two.setChecked(false);
        if (tb_point_three != null && tb_point_three.isChecked())
            tb_point_three.setChecked(false);
        if (tb_point_four != null && tb_point_four.isChecked())
            tb_point_four.setChecked(false);
        if (tb_point_five != null && tb_point_five.isChecked())
            tb_point_five.setChecked(false);
        if (tb_tackle_by != null && tb_tackle_by.isChecked())
            tb_tackle_by.setChecked(false);
        if (tb_greeen != null && tb_greeen.isChecked())
            tb_greeen.setChecked(false);
        if (tb_yellow != null && tb_yellow.isChecked())
            tb_yellow.setChecked(false);
        if (tb_red != null && tb_red.isChecked())
            tb_red.setChecked(false);
        if (tb_bonus_point != null && tb_bonus_point.isChecked())
            tb_bonus_point.setChecked(false);
    }

    /**
     * Handles three results: the tackle-by picker (request 2, result 2), the photo capture
     * (REQUEST_CAMERA with any result except cancel) and the scorekeeper picker (request 6, result
     * 2).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 2) {
            InvitedMemberModel invitedMemberModel = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (invitedMemberModel != null) {
                tv_tackle_by.setVisibility(View.VISIBLE);
                tv_tackle_by.setText(invitedMemberModel.getUserid().getFullname());
                // The tackler id is added to the event being built; the shown name is cleared by
                // the next onClick.
                mainHashMap.put("tackleUserId", invitedMemberModel.getUserid().get_id());
            }
        }
        else if (requestCode == REQUEST_CAMERA && resultCode != RESULT_CANCELED) {
            Intent takeImageIntent = new Intent(SKKabaddiActivity.this, CameraCaptureImageActivity.class);
            // destination is the path set in openCamera or restored in onCreate after recreation.
            takeImageIntent.putExtra("CapturedImage", destination.getPath());
            takeImageIntent.putExtra("matchId", challenge1to1Model.get_id());
            startActivity(takeImageIntent);
        }
        else if (requestCode == 6 && resultCode == 2) {
            // The picker returns the chosen members as a JSON array string, and only the first
            // member becomes the new scorekeeper.
            final String message = data.getStringExtra("MESSAGE");
            AlertDialog.Builder builder = new AlertDialog.Builder(SKKabaddiActivity.this);
            builder.setTitle(R.string.dialog_title_assign_new_scorekeeper);
            builder.setMessage(R.string.dialog_once_you_assign_new_scorekeeper);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, int id) {
                    // An empty list throws at get(0), and this catch only prints the error.
                    try {
                        List<MemberModel> invitedMemberArrayList = (List<MemberModel>) JsonUtil.jsonArrayToListObject(message, MemberModel.class);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("_id", challenge1to1Model.get_id());
                        params.put("userId", invitedMemberArrayList.get(0).get_id());
                        params.put("active", true);
                        params.put("updatedBy", userId);

                        RestApi.matchApi.delegateSk(auth, params).enqueue(new Callback<ResponseData<Object>>() {
                            @Override
                            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                Log.d("delegationApi", response.message());
                                // Any reply, successful or not, closes the dialog and leaves the
                                // screen.
                                dialogInterface.dismiss();
                                onBackPressed();
                            }

                            @Override
                            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                Log.d("delegationError", String.valueOf(t.getMessage()));
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void initTeamView() {

    }

    /**
     * Checks the selection, adds the match fields, builds a local copy of the event, posts the map
     * and, once the server returns the event, adds it to the strip and hands the raid to the other
     * side. The map is replaced right after the request is queued, so later taps start a new event
     * while this one is in flight.
     */
    private void pushEvent() {
        // A successful raid needs a point or the bonus. Example: raid toggle on with no point and
        // no bonus shows the toast and reopens the point panel without sending.
        if (tb_successful_raid.isChecked() && !tb_bonus_point.isChecked() && !tb_point_one.isChecked() &&  !tb_point_two.isChecked() && !tb_point_three.isChecked() && !tb_point_four.isChecked() && !tb_point_five.isChecked()) {
            Toast.makeText(this, "Please select point", Toast.LENGTH_SHORT).show();
            ll_points.setVisibility(View.VISIBLE);
            return;
        }
        if (tb_foul.isChecked() && !tb_greeen.isChecked() && !tb_yellow.isChecked() && !tb_red.isChecked()) {
            Toast.makeText(this, "Please select foul type", Toast.LENGTH_SHORT).show();
            ll_foul.setVisibility(View.VISIBLE);
            return;
        }

        mainHashMap.put("matchId", challenge1to1Model.get_id());
        mainHashMap.put("sportId", challenge1to1Model.getSportId().get_id());
        mainHashMap.put("runkeeperId", userId);
        // Period events already carry their period from periodClicked; every other event takes the
        // button's current tag.
        if (!mainHashMap.containsKey("period"))
            mainHashMap.put("period", tg_periods.getTag().toString());

        disablePushButton(true);

        // Local copy of the event for the strip, filled from the same map.
        final BasketballEventModel eventModel = new BasketballEventModel();
        if (mainHashMap.containsKey("points"))
            eventModel.setPoints((Integer) mainHashMap.get("points"));
        if (mainHashMap.containsKey("bonus"))
            eventModel.setBonus((Integer) mainHashMap.get("bonus"));
        if (mainHashMap.containsKey("actionName"))
            eventModel.setActionName((String) mainHashMap.get("actionName"));
        if (mainHashMap.containsKey("actionType"))
            eventModel.setActionType((String) mainHashMap.get("actionType"));
        // The acting team is found by id: the first team's id picks the first team, and any other
        // id counts as the second.
        if (mainHashMap.containsKey("actionTeamId")) {
            if (challenge1to1Model.getFirstTeam().get_id().equals(mainHashMap.get("actionTeamId").toString())) {
                eventModel.setActionTeamId(challenge1to1Model.getFirstTeam());
                eventModel.setActionUserId(memberModel);
                // A substitution swaps the players in the match model's own lists: the outgoing
                // player moves off-field and the incoming one on-field. onBackPressed later
                // broadcasts the changed model.
                if (mainHashMap.containsKey("outUserId") && mainHashMap.containsKey("inUserId")) {
                    challenge1to1Model.getFirstTeamInfo().getPlayingList().remove(outUserId);
                    challenge1to1Model.getFirstTeamInfo().getPlayingListOffField().remove(inUserId);
                    challenge1to1Model.getFirstTeamInfo().getPlayingList().add(inUserId);
                    challenge1to1Model.getFirstTeamInfo().getPlayingListOffField().add(outUserId);
                    eventModel.setOutUserId(outUserId.getUserid());
                    eventModel.setInUserId(inUserId.getUserid());
                }
            } else {
                eventModel.setActionTeamId(challenge1to1Model.getSecondTeam());
                eventModel.setActionUserId(memberModel);
                if (mainHashMap.containsKey("outUserId") && mainHashMap.containsKey("inUserId")) {
                    challenge1to1Model.getSecondTeamInfo().getPlayingList().remove(outUserId);
                    challenge1to1Model.getSecondTeamInfo().getPlayingListOffField().remove(inUserId);
                    challenge1to1Model.getSecondTeamInfo().getPlayingList().add(inUserId);
                    challenge1to1Model.getSecondTeamInfo().getPlayingListOffField().add(outUserId);
                    eventModel.setOutUserId(outUserId.getUserid());
                    eventModel.setInUserId(inUserId.getUserid());
                }
            }
        }
        if (mainHashMap.containsKey("period"))
            eventModel.setPeriod(mainHashMap.get("period").toString());

        // A borderless spinner blocks the screen during the request; it can be cancelled and is
        // dismissed in both callbacks.
        final ProgressDialog bar = new ProgressDialog(this);
        bar.show();
        bar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = new ProgressBar(this);
        bar.setContentView(progressBar);
        bar.setCancelable(true);
        RestApi.kabaddiApi.savePoints(auth, mainHashMap).enqueue(new Callback<ResponseData<BasketballEventModel>>() {
            @Override
            public void onResponse(Call<ResponseData<BasketballEventModel>> call, Response<ResponseData<BasketballEventModel>> response) {
                // The event joins the strip only when the server returns it, so a failed send
                // leaves the strip and totals as they were.
                if (response.body() != null && response.body().getData() != null) {
                    eventModel.set_id(response.body().getData().get_id());
                    pushEventInView(eventModel);
                    uncheckAllToggleButton();
                    ll_point_main.setVisibility(View.GONE);
                    kabaddiPlayerSelectionAdapter.setData(challenge1to1Model.getSecondTeamInfo().getPlayingList());
                    kabaddiPlayerSelectionAdapter.setData(challenge1to1Model.getFirstTeamInfo().getPlayingList());
                    kabaddiPlayerSelectionAdapter.notifyDataSetChanged();

                    // After each accepted event, period and substitution events included, the raid
                    // passes to the other side by simulating its scoreboard tap, which also
                    // reloads the grid with that team. Example: team 1 had the raid, so team 2's
                    // scoreboard is clicked. With neither side set, the side after the toss team's
                    // gets it.
                    if(isFirstTeam){
                        isFirstTeam = false;
                        isSecondTeam = true;
                        findViewById(R.id.ll_team2_scoreboard).callOnClick();
                    }else if(isSecondTeam){
                        isFirstTeam = true;
                        isSecondTeam = false;
                        findViewById(R.id.ll_team1_scoreboard).callOnClick();
                    }else if(challenge1to1Model.getTossInfo().getTeam().get_id().equals(challenge1to1Model.getFirstTeamInfo().getTeamId().get_id())){
                        isFirstTeam = false;
                        isSecondTeam = true;
                        findViewById(R.id.ll_team2_scoreboard).callOnClick();
                    }else{
                        isFirstTeam = true;
                        isSecondTeam = false;
                        findViewById(R.id.ll_team1_scoreboard).callOnClick();
                    }
                    // Returns to the main player grid in case a substitution was just sent.
                    toggleSubstituteView(false);
                }

                Log.d("savePoints", response.message());

                bar.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseData<BasketballEventModel>> call, Throwable t) {
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
                bar.dismiss();
            }
        });

        mainHashMap = new HashMap();
    }

    /**
     * Broadcasts ACTION_MATCH_UPDATED with the current match model, including any roster swaps,
     * before leaving. completeMatch and the delegation reply also leave through here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setAction("ACTION_MATCH_UPDATED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("challengeModel", challenge1to1Model);
        sendBroadcast(intent);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved state is emptied except for the pending photo path, and the screen rebuilds
        // from the intent and the server.
        outState.clear();
        // Nothing is saved when no photo is pending.
        if (destination != null) {
            outState.putString("destination", destination.getPath());
        }
    }
}
