/*
 * Drives a RecyclerView that shows a soccer-style match timeline: one row per recorded event
 * (goal, own goal, substitution, foul, or a team-less match message such as a period change) and
 * one footer row of match-control buttons at the end. The constructor appends a null sentinel to
 * the event list so that the last position is the footer, and getItemViewType, getItemCount, the
 * undo button and changeStatus all depend on that layout. Tapping an event row builds a popup,
 * shown as a tooltip inside the host activity's root layout, from which an assist can be picked
 * and saved, or the event edited or deleted through the score API. The status string is shared by
 * event-row binding, changeStatus and footer binding, and it decides which footer buttons stay
 * visible. Most actions call back into SKSoccerActivity for refresh, undo and match-state changes,
 * so the footer and the undo path assume that activity is the host.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.SoccerCricketEditPointActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SKSoccerActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.jobs.SoccerHockeyEventJob;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.SoccerModel;
import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.AppExecutors;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.birbit.android.jobqueue.TagConstraint;
import com.fenchtose.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses two view types, ITEM_VIEW for event rows and FOOTER_VIEW for the trailing control row. The
 * event list, team ids and status are public fields, so the host can read or replace them between
 * notify calls.
 */
public class SKSoccerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Combined roster of both teams, filled once in the constructor: first-team on-field,
     * first-team off-field, second-team on-field, then second-team off-field, skipping any list
     * that is null.
     */
    private final ArrayList<InvitedMemberModel> allPlayer;
    /**
     * Authorization value sent with the delete, assist-update and undo requests: the prefix BEARER
     * followed by the token stored in shared preferences.
     */
    final String auth;
    /**
     * Current user's id, sent as runkeeperId when an event is deleted.
     */
    final String userId;
    /**
     * Events in display order followed by one null footer sentinel. Every index before the last
     * must hold a non-null GoalModel, because onBindViewHolder and the popup dereference
     * soccerModels.get(position) without a null check.
     */
    public List<GoalModel> soccerModels;
    /**
     * Id of the first team. An event row counts as first-team only when its actionTeamId id equals
     * this value exactly; any other team id is drawn on the second-team side.
     */
    public String firstTeamId;
    public String secondTeamId;
    /**
     * Accumulates the action names of team-less events as their rows are bound, or holds the
     * single value set by changeStatus. The footer reads it, in upper case, to hide the half-time,
     * undo and completion buttons.
     */
    public String status;
    /**
     * Background colour for the score badge of second-team events, and of first-team own goals.
     */
    int vibrantDarkSecondTeam;
    /**
     * Background colour for the score badge of first-team events, and of second-team own goals.
     */
    int vibrantFirstTeam;
    int ITEM_VIEW = 1;
    int FOOTER_VIEW = 2;
    Activity activity;
    Challenge1to1Model challenge1to1Models;
    /**
     * Popup shown most recently by a row click. The edit, delete and save listeners dismiss this
     * field, so it always refers to the latest popup, whichever row opened it.
     */
    Tooltip tooltip;
    /**
     * Picker for the assist player inside the open popup. It is set to null each time a popup
     * opens, so the save button cannot reuse a choice made in an earlier popup.
     */
    AssistSinglePlayerSelectAdapter assistSinglePlayerSelectAdapter;
    /**
     * Address of the sport's icon: a fixed download base followed by the sport's image name. Goal
     * rows use it as the event icon.
     */
    private String sportImage;

    /**
     * Copies the team ids and event list from the SoccerModel and reads the auth token and user id
     * from the SP_GAMEON preferences. The SoccerModel's first and second team and the challenge's
     * team infos and sport must be non-null, because they are dereferenced without checks.
     */
    public SKSoccerAdapter(Activity activity, SoccerModel soccerModel, int vibrantFirstTeam, int vibrantDarkSecondTeam, Challenge1to1Model challenge1to1Models) {
        this.activity = activity;
        this.firstTeamId = soccerModel.getFirstTeam().get_id();
        this.secondTeamId = soccerModel.getSecondTeam().get_id();
        this.soccerModels = soccerModel.getEventList();
        // Null sentinel for the footer row. For three events the list becomes [e0, e1, e2, null]:
        // positions 0–2 are event rows and position 3 is the footer.
        this.soccerModels.add(null);
        this.vibrantFirstTeam = vibrantFirstTeam;
        this.vibrantDarkSecondTeam = vibrantDarkSecondTeam;
        this.challenge1to1Models = challenge1to1Models;
        allPlayer = new ArrayList<>();
        // Each roster list is null-checked on its own, so a team with no off-field list only adds
        // its on-field players.
        if (challenge1to1Models.getFirstTeamInfo().getPlayingList() != null) {
            allPlayer.addAll(challenge1to1Models.getFirstTeamInfo().getPlayingList());
        }
        if (challenge1to1Models.getFirstTeamInfo().getPlayingListOffField() != null) {
            allPlayer.addAll(challenge1to1Models.getFirstTeamInfo().getPlayingListOffField());
        }
        if (challenge1to1Models.getSecondTeamInfo().getPlayingList() != null) {
            allPlayer.addAll(challenge1to1Models.getSecondTeamInfo().getPlayingList());
        }
        if (challenge1to1Models.getSecondTeamInfo().getPlayingListOffField() != null) {
            allPlayer.addAll(challenge1to1Models.getSecondTeamInfo().getPlayingListOffField());
        }
        sportImage = "http://api.scoreboard.example/pub/download/" + challenge1to1Models.getSportId().getImageIcon();
        // Missing keys fall back to an empty string, so both auth and userId are always non-null.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SP_GAMEON", Activity.MODE_PRIVATE);
        this.auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        this.userId = sharedPreferences.getString("USER_ID", "");
    }

    /**
     * Builds an event holder for ITEM_VIEW and a footer holder for FOOTER_VIEW. Any other view
     * type throws a RuntimeException, because getItemViewType returns only these two values.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sk_soccer, parent, false);
            viewHolder = new VGHolder(itemView);
        } else if (viewType == FOOTER_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sk_soccer_footer, parent, false);
            viewHolder = new VFHolder(itemView);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Event rows are drawn in one of three ways: first-team event, second-team event, or
        // team-less match message. Any other holder is the footer, which gets its button listeners
        // and status-based visibility.
        if (holder instanceof VGHolder) {
            final VGHolder vgHolder = (VGHolder) holder;
            // Holders are recycled, so every optional view is hidden or cleared first. Without
            // this reset, icons, names and messages from a previously bound event would show on
            // this row.
            vgHolder.ll_goal.setVisibility(View.GONE);
            vgHolder.tv_match_msg.setVisibility(View.GONE);

            vgHolder.tv_first_team_member_name_out.setVisibility(View.GONE);
            vgHolder.tv_second_team_member_name_out.setVisibility(View.GONE);
            vgHolder.tv_second_team_member_name.setText("");
            vgHolder.tv_first_team_member_name.setText("");
            vgHolder.img_first_team_event.setVisibility(View.GONE);
            vgHolder.img_second_team_event.setVisibility(View.GONE);
            // Only a green foul card sets a colour filter, so it is cleared here before the row is
            // reused.
            vgHolder.img_first_team_event.setColorFilter(null);

            // A null actionTeamId marks a team-less match message, handled in the final else
            // branch. All other rows show the goal layout.
            if (soccerModels.get(position).getActionTeamId() != null) {
                vgHolder.ll_goal.setVisibility(View.VISIBLE);
                InvitedMemberModel defaultInvitedMemberModel = null;

                // The team side is chosen by exact equality with firstTeamId. Every other non-null
                // team id, not just secondTeamId, falls through to the second-team branch.
                if (soccerModels.get(position).getActionTeamId().get_id().equals(firstTeamId)) {
                    // For non-SUB first-team events, the acting player's roster entry is looked up
                    // to get a jersey number. SUB starts with an empty model, because the SUB
                    // branch looks up the in and out players separately.
                    if (challenge1to1Models != null && challenge1to1Models.getFirstTeamInfo() != null && !soccerModels.get(position).getActionName().equalsIgnoreCase("SUB")) {
                        defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getFirstTeamInfo(), soccerModels.get(position).getActionUserId());
                    } else {
                        defaultInvitedMemberModel = new InvitedMemberModel();
                    }
                    // The badge starts in the first team's colour. The own-goal case below
                    // overrides it.
                    vgHolder.tv_total_goal_bkgnd.setBackgroundColor(vibrantFirstTeam);
                    if (soccerModels.get(position).getActionName().equalsIgnoreCase("GOAL")) {
                        // An own goal by a first-team player is drawn with the second team's badge
                        // colour and icon side, since the goal counts for the other team. The
                        // player's name stays in the first-team column.
                        if (soccerModels.get(position).getActionType() != null && soccerModels.get(position).getActionType().equalsIgnoreCase("OWN_GOAL")) {
                            vgHolder.tv_total_goal_bkgnd.setBackgroundColor(vibrantDarkSecondTeam);
                            vgHolder.img_second_team_event.setVisibility(View.VISIBLE);
                            // Loads the sport icon into the event image, with ic_team_green passed
                            // as the fallback drawable.
                            Utils.picassoWrapper(activity, sportImage, null, null, R.drawable.ic_team_green, null, vgHolder.img_second_team_event);
                        } else {
                            vgHolder.img_first_team_event.setVisibility(View.VISIBLE);
                            Utils.picassoWrapper(activity, sportImage, null, null, R.drawable.ic_team_green, null, vgHolder.img_first_team_event);
                        }
                        // The name is shown as "fullname,jersey'", so a jersey number of 7 gives
                        // something like "F,7'" for fullname F. When there is no jersey number,
                        // only the full name is shown.
                        if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                            vgHolder.tv_first_team_member_name.setText(String.format("%s,%s'", soccerModels.get(position).getActionUserId().getFullname(), defaultInvitedMemberModel.getJerseyNumber()));
                        } else {
                            vgHolder.tv_first_team_member_name.setText(soccerModels.get(position).getActionUserId().getFullname());
                        }
                        // Score after this event, taken from the UI goal counters: for example,
                        // first team 2 and second team 1 gives "2 - 1".
                        vgHolder.tv_total_goal.setText(String.format("%d - %d", soccerModels.get(position).getUiFirstTeamNoOfGoal(), soccerModels.get(position).getUiSecondTeamNoOfGoal()));

                    } else if (soccerModels.get(position).getActionName().equalsIgnoreCase("SUB")) {
                        // A substitution shows the incoming player in the main name field and the
                        // outgoing player in the extra "out" field, each with its own roster
                        // lookup for the jersey number.
                        vgHolder.img_first_team_event.setVisibility(View.VISIBLE);
                        vgHolder.tv_first_team_member_name_out.setVisibility(View.VISIBLE);
                        // Looks up the incoming player against the first team's playing and
                        // off-field lists.
                        defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getFirstTeamInfo(), soccerModels.get(position).getInUserId());
                        if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                            vgHolder.tv_first_team_member_name.setText(String.format("%s,%s'", soccerModels.get(position).getInUserId().getFullname(), defaultInvitedMemberModel.getJerseyNumber()));
                        } else {
                            vgHolder.tv_first_team_member_name.setText(soccerModels.get(position).getInUserId().getFullname());
                        }
                        // Reuses the same local for the outgoing player's lookup, after the
                        // incoming name has already been written.
                        defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getFirstTeamInfo(), soccerModels.get(position).getOutUserId());

                        if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                            vgHolder.tv_first_team_member_name_out.setText(String.format("%s,%s'", soccerModels.get(position).getOutUserId().getFullname(), defaultInvitedMemberModel.getJerseyNumber()));
                        } else {
                            vgHolder.tv_first_team_member_name_out.setText(soccerModels.get(position).getOutUserId().getFullname());
                        }
                        // SUB rows show the word SUB in the badge instead of a score, with a swap
                        // icon as the event image.
                        vgHolder.tv_total_goal.setText("SUB");
                        vgHolder.img_first_team_event.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_swap_horiz_black_24dp));

                    } else if (soccerModels.get(position).getActionName().equalsIgnoreCase("FOUL")) {
                        // Foul rows reuse the roster entry found before branching. The badge reads
                        // FOUL and the icon shows the card colour.
                        vgHolder.img_first_team_event.setVisibility(View.VISIBLE);
                        if (defaultInvitedMemberModel.getJerseyNumber() != null) {
                            vgHolder.tv_first_team_member_name.setText(String.format("%s,%s'", soccerModels.get(position).getActionUserId().getFullname(), defaultInvitedMemberModel.getJerseyNumber()));
                        } else {
                            vgHolder.tv_first_team_member_name.setText(soccerModels.get(position).getActionUserId().getFullname());
                        }
                        vgHolder.tv_total_goal.setText("FOUL");
                        // Card colour is matched on the upper-cased actionType with contains,
                        // checked in the order YELLOW, RED, GREEN, and the first match wins: a
                        // type containing both YELLOW and RED shows the yellow card. actionType
                        // must be non-null here, because toUpperCase is called on it directly.
                        if (soccerModels.get(position).getActionType().toUpperCase().contains("YELLOW")) {
                            vgHolder.img_first_team_event.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_yellow_card));

                        } else if (soccerModels.get(position).getActionType().toUpperCase().contains("RED")) {
                            vgHolder.img_first_team_event.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_red_card));

                        } else if (soccerModels.get(position).getActionType().toUpperCase().contains("GREEN")) {
                            // Green cards reuse the red-card drawable, tinted green with SRC_ATOP
                            // so the card shape keeps its alpha but takes the filter colour.
                            vgHolder.img_first_team_event.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_red_card));
                            vgHolder.img_first_team_event.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                } else {
                    // Second-team branch: the badge starts in the second team's colour, and names
                    // go to the second-team columns.
                    vgHolder.tv_total_goal_bkgnd.setBackgroundColor(vibrantDarkSecondTeam);
                    // Unlike the first-team branch, a SUB leaves defaultInvitedMemberModel null
                    // here until the in and out lookups below.
                    if (!soccerModels.get(position).getActionName().equalsIgnoreCase("SUB")) {
                        defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getSecondTeamInfo(), soccerModels.get(position).getActionUserId());
                    }
                    if (soccerModels.get(position).getActionName().equalsIgnoreCase("GOAL")) {
                        // A second-team own goal is drawn on the first team's side with the first
                        // team's colour. The name still goes in the second-team column.
                        if (soccerModels.get(position).getActionType() != null && soccerModels.get(position).getActionType().equalsIgnoreCase("OWN_GOAL")) {
                            vgHolder.tv_total_goal_bkgnd.setBackgroundColor(vibrantFirstTeam);
                            vgHolder.img_first_team_event.setVisibility(View.VISIBLE);
                            Utils.picassoWrapper(activity, sportImage, null, null, R.drawable.ic_team_green, null, vgHolder.img_first_team_event);
                        } else {
                            vgHolder.img_second_team_event.setVisibility(View.VISIBLE);
                            Utils.picassoWrapper(activity, sportImage, null, null, R.drawable.ic_team_green, null, vgHolder.img_second_team_event);
                        }

                        if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                            vgHolder.tv_second_team_member_name.setText(String.format("%s,%s'", soccerModels.get(position).getActionUserId().getFullname(), defaultInvitedMemberModel.getJerseyNumber()));
                        } else {
                            vgHolder.tv_second_team_member_name.setText(soccerModels.get(position).getActionUserId().getFullname());
                        }
                        // Same score text as for the first team. The counters always print as
                        // first team then second team, whichever side acted.
                        vgHolder.tv_total_goal.setText(String.format("%d - %d", soccerModels.get(position).getUiFirstTeamNoOfGoal(), soccerModels.get(position).getUiSecondTeamNoOfGoal()));

                    } else if (soccerModels.get(position).getActionName().equalsIgnoreCase("SUB")) {
                        vgHolder.img_second_team_event.setVisibility(View.VISIBLE);
                        vgHolder.tv_second_team_member_name_out.setVisibility(View.VISIBLE);
                        // Looks up the incoming substitute in the second team's roster for the
                        // jersey number, before the outgoing player is looked up.
                        defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getSecondTeamInfo(), soccerModels.get(position).getInUserId());

                        if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                            vgHolder.tv_second_team_member_name.setText(String.format("%s,%s'", soccerModels.get(position).getInUserId().getFullname(), defaultInvitedMemberModel.getJerseyNumber()));
                        } else {
                            vgHolder.tv_second_team_member_name.setText(soccerModels.get(position).getInUserId().getFullname());
                        }

                        defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getSecondTeamInfo(), soccerModels.get(position).getOutUserId());
                        if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                            vgHolder.tv_second_team_member_name_out.setText(String.format("%s,%s'", soccerModels.get(position).getOutUserId().getFullname(), defaultInvitedMemberModel.getJerseyNumber()));
                        } else {
                            vgHolder.tv_second_team_member_name_out.setText(soccerModels.get(position).getOutUserId().getFullname());
                        }
                        vgHolder.tv_total_goal.setText("SUB");
                        vgHolder.img_second_team_event.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_swap_horiz_black_24dp));

                    } else if (soccerModels.get(position).getActionName().equalsIgnoreCase("FOUL")) {
                        vgHolder.img_second_team_event.setVisibility(View.VISIBLE);
                        // This branch null-checks the roster entry, which stays null only when the
                        // event was a SUB.
                        if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                            vgHolder.tv_second_team_member_name.setText(String.format("%s,%s'", soccerModels.get(position).getActionUserId().getFullname(), defaultInvitedMemberModel.getJerseyNumber()));
                        } else {
                            vgHolder.tv_second_team_member_name.setText(soccerModels.get(position).getActionUserId().getFullname());
                        }
                        vgHolder.tv_total_goal.setText("FOUL");
                        // Same first-match-wins order of YELLOW, RED, GREEN as on the first-team
                        // side.
                        if (soccerModels.get(position).getActionType().toUpperCase().contains("YELLOW")) {
                            vgHolder.img_second_team_event.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_yellow_card));

                        } else if (soccerModels.get(position).getActionType().toUpperCase().contains("RED")) {
                            vgHolder.img_second_team_event.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_red_card));

                        } else if (soccerModels.get(position).getActionType().toUpperCase().contains("GREEN")) {
                            vgHolder.img_second_team_event.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_red_card));
                            vgHolder.img_second_team_event.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            } else {
                // Team-less events show only the message line, built from the action name with
                // underscores turned into spaces: "HALF_TIME" is shown as "HALF TIME".
                vgHolder.tv_match_msg.setVisibility(View.VISIBLE);
                vgHolder.tv_match_msg.setText(soccerModels.get(position).getActionName().replaceAll("_", " "));
                // Status is created lazily, so the footer treats a null status as "no match-state
                // event seen yet".
                if (status == null) {
                    status = "";
                }
                // Appends the raw action name, with underscores kept, once per distinct name. For
                // example, HALF_TIME then FULL_TIME gives "HALF_TIMEFULL_TIME", and binding
                // HALF_TIME again leaves it unchanged. Only rows that have been bound add to it,
                // so the footer reflects only the rows bound before it.
                if (!status.contains(soccerModels.get(position).getActionName())) {
                    status += soccerModels.get(position).getActionName();
                }
            }
            // Each tap inflates a new popup describing this row's event and anchors it to the
            // tapped view as a tooltip. The listener captures position, so it reads whatever event
            // is at that index when tapped.
            vgHolder.rl_goal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host activity must be an AppCompatActivity, because the inflater and
                    // window manager are taken from it by cast.
                    View popUpView = ((AppCompatActivity) activity).getLayoutInflater().inflate(R.layout.layout_sk_point_info, null);
                    View ll_root = popUpView.findViewById(R.id.ll_root);
                    ll_root.setBackgroundResource(R.drawable.search_rounded_corners);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    ((AppCompatActivity) activity).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Screen width in pixels. The popup is sized to this width minus 50 pixels.
                    int screenWidth = displayMetrics.widthPixels;
                    LinearLayout ll_scoreBy = popUpView.findViewById(R.id.ll_score_by);
                    LinearLayout ll_out_player = popUpView.findViewById(R.id.ll_out_player);
                    LinearLayout ll_assist_by = popUpView.findViewById(R.id.ll_assist_by);
                    LinearLayout ll_assist_by_player_list = popUpView.findViewById(R.id.ll_assist_player_list);
                    final LinearLayout ll_assist_by_player = popUpView.findViewById(R.id.ll_assist_by_player);
                    final LinearLayout ll_assist_by_player1 = popUpView.findViewById(R.id.ll_assist_player_select);
                    TextView tv_point_label = popUpView.findViewById(R.id.tv_point_label);
                    final RelativeLayout rl_jersey_number = popUpView.findViewById(R.id.rl_jersey_number);
                    final ImageView iv_point_scorer = popUpView.findViewById(R.id.iv_point_scorer);
                    final ImageView iv_assist_scorer = popUpView.findViewById(R.id.iv_assist_scorer);
                    ImageView iv_out_player = popUpView.findViewById(R.id.iv_out_player);
                    TextView tv_point_scorer = popUpView.findViewById(R.id.tv_point_scorer);
                    TextView tv_assist_scorer = popUpView.findViewById(R.id.tv_assist_scorer);
                    TextView tv_point_scorer_jersey_no = popUpView.findViewById(R.id.tv_point_scorer_jersey_no);
                    TextView tv_assist_scorer_jersey_no = popUpView.findViewById(R.id.tv_assist_jersey_no);
                    TextView tv_out_player = popUpView.findViewById(R.id.tv_out_player);
                    TextView tv_out_player_jersey_no = popUpView.findViewById(R.id.tv_out_player_jersey_no);
                    final Button btn_select_assist_player = popUpView.findViewById(R.id.btn_select_assist_player);
                    final Button btn_save_assist_player = popUpView.findViewById(R.id.btn_save_assist_player);
                    final RecyclerView rv_select_assist_player = popUpView.findViewById(R.id.rv_select_assist_player);
                    ImageView iv_edit_score = popUpView.findViewById(R.id.iv_edit_score);
                    ImageView iv_delete_point = popUpView.findViewById(R.id.iv_delete_point);
                    // Clears any picker left from an earlier popup, so the save button sees a
                    // selection only after the assist list has been opened in this popup.
                    assistSinglePlayerSelectAdapter = null;
                    // Starts as an empty model. Each case below replaces it with a roster lookup
                    // before reading a jersey number.
                    InvitedMemberModel defaultInvitedMemberModel = new InvitedMemberModel();
                    // Only events whose team id equals firstTeamId take the first-team roster.
                    // Everything else, including team-less rows, goes to the else branch, where a
                    // team-less row's action name matches none of GOAL, SUB or FOUL.
                    if (soccerModels.get(position).getActionTeamId() != null && soccerModels.get(position).getActionTeamId().get_id().equals(firstTeamId)) {
                        // For a goal, the popup shows the scorer with jersey number and photo,
                        // then either the recorded assist or, in SKSoccerActivity, a way to choose
                        // one.
                        if (soccerModels.get(position).getActionName().equalsIgnoreCase("GOAL")) {
                            tv_point_label.setText("Goal By");
                            rl_jersey_number.setVisibility(View.VISIBLE);
                            iv_point_scorer.setVisibility(View.VISIBLE);
                            ll_out_player.setVisibility(View.GONE);
                            // The scorer block is filled only when the goal has an acting user.
                            // Otherwise the layout's default scorer views stay as they are.
                            if (soccerModels.get(position).getActionUserId() != null) {
                                tv_point_scorer.setText(soccerModels.get(position).getActionUserId().getFullname());
                                defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getFirstTeamInfo(), soccerModels.get(position).getActionUserId());
                                if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                    tv_point_scorer_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                                } else {
                                    // With no jersey number, the jersey badge shows the player's
                                    // initials as produced by CommonFunctions.getInitialsFromName.
                                    tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getActionUserId().getFullname()));
                                }
                                // Photo loading is wrapped so that any exception while building
                                // the address or starting the load is only logged and the popup
                                // still opens.
                                try {
                                    String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getActionUserId().getImageIcon();
                                    // The photo is cropped to a circle, with ic_person as the
                                    // fallback drawable.
                                    Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_point_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // An existing assist is shown read-only: the player card is visible
                            // and the picker list is hidden.
                            if (soccerModels.get(position).getAssistByUserId() != null) {
                                ll_assist_by_player.setVisibility(View.VISIBLE);
                                ll_assist_by_player_list.setVisibility(View.GONE);
                                ll_assist_by.setVisibility(View.VISIBLE);
                                tv_assist_scorer.setText(soccerModels.get(position).getAssistByUserId().getFullname());
                                iv_assist_scorer.setVisibility(View.VISIBLE);
                                // The assist giver is looked up in the first team's roster, the
                                // same roster as the scorer.
                                defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getFirstTeamInfo(), soccerModels.get(position).getAssistByUserId());
                                if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                    tv_assist_scorer_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                                } else {
                                    tv_assist_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getAssistByUserId().getFullname()));
                                }
                                try {
                                    String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getAssistByUserId().getImageIcon();
                                    Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_assist_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without a recorded assist, the picker area appears only inside
                                // SKSoccerActivity. Other hosts see no assist controls.
                                if (activity instanceof SKSoccerActivity) {
                                    ll_assist_by_player_list.setVisibility(View.VISIBLE);
                                    ll_assist_by.setVisibility(View.VISIBLE);
                                    ll_assist_by_player.setVisibility(View.GONE);
                                    ll_out_player.setVisibility(View.GONE);
                                }
                            }
                            // Opening the picker hides the select row and shows the list and save
                            // button. The list holds the acting team's on-field players followed
                            // by its off-field players.
                            btn_select_assist_player.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ll_assist_by_player1.setVisibility(View.GONE);
                                    ll_assist_by_player_list.setVisibility(View.VISIBLE);
                                    btn_save_assist_player.setVisibility(View.VISIBLE);
                                    rv_select_assist_player.setVisibility(View.VISIBLE);
                                    List<InvitedMemberModel> allMemberModels = new ArrayList<>();
                                    // The team id is matched with contains, so the list stays
                                    // empty unless the event's team id contains firstTeamId. The
                                    // first team's playing list must be non-null, because addAll
                                    // is called on it unchecked.
                                    if (soccerModels.get(position).getActionTeamId().get_id().contains(firstTeamId)) {
                                        if (challenge1to1Models.getFirstTeamInfo() != null) {
                                            allMemberModels.addAll(challenge1to1Models.getFirstTeamInfo().getPlayingList());
                                            if (challenge1to1Models.getFirstTeamInfo().getPlayingListOffField() != null) {
                                                allMemberModels.addAll(challenge1to1Models.getFirstTeamInfo().getPlayingListOffField());
                                            }
                                        }
                                    }

                                    // A new picker is created on each press, and the save listener
                                    // reads its selInvitedMemberModel.
                                    assistSinglePlayerSelectAdapter = new AssistSinglePlayerSelectAdapter(allMemberModels, activity);
                                    rv_select_assist_player.setAdapter(assistSinglePlayerSelectAdapter);
                                    // Shows the candidates in a three-column grid.
                                    rv_select_assist_player.setLayoutManager(new GridLayoutManager(activity, 3));
                                    // Scrolls toward the end of the candidate list, using the list
                                    // size as the target position.
                                    rv_select_assist_player.smoothScrollToPosition(allMemberModels.size());
                                }
                            });
                        } else if (soccerModels.get(position).getActionName().equalsIgnoreCase("SUB")) {
                            // For a substitution the label reads "Player In": the outgoing player
                            // fills the out-player block and the incoming player fills the main
                            // scorer block.
                            tv_point_label.setText("Player In");
                            ll_out_player.setVisibility(View.VISIBLE);
                            // outUserId must be non-null for SUB events, because its name is read
                            // without a check. inUserId is checked separately below.
                            tv_out_player.setText(soccerModels.get(position).getOutUserId().getFullname());
                            defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getFirstTeamInfo(), soccerModels.get(position).getOutUserId());
                            if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                tv_out_player_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                            } else {
                                tv_out_player_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getOutUserId().getFullname()));
                            }
                            try {
                                String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getOutUserId().getImageIcon();
                                Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_out_player);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The incoming player's block is filled only when inUserId is set.
                            if (soccerModels.get(position).getInUserId() != null) {
                                defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getFirstTeamInfo(), soccerModels.get(position).getInUserId());
                                tv_point_scorer.setText(soccerModels.get(position).getInUserId().getFullname());
                                if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                    tv_point_scorer_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                                } else {
                                    tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getInUserId().getFullname()));
                                }
                                try {
                                    String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getInUserId().getImageIcon();
                                    Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_point_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (soccerModels.get(position).getActionName().equalsIgnoreCase("FOUL")) {
                            // A foul shows the offending player with jersey number and photo and
                            // hides the out-player block. actionUserId must be non-null here.
                            tv_point_label.setText("Foul By");
                            rl_jersey_number.setVisibility(View.VISIBLE);
                            iv_point_scorer.setVisibility(View.VISIBLE);
                            ll_out_player.setVisibility(View.GONE);
                            tv_point_scorer.setText(soccerModels.get(position).getActionUserId().getFullname());
                            defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getFirstTeamInfo(), soccerModels.get(position).getActionUserId());

                            if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                tv_point_scorer_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                            } else {
                                tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getActionUserId().getFullname()));
                            }
                            try {
                                String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getActionUserId().getImageIcon();
                                Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_point_scorer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Second-team popup. It mirrors the first-team cases but looks up players
                        // in the second team's roster.
                        if (soccerModels.get(position).getActionName().equalsIgnoreCase("GOAL")) {
                            tv_point_label.setText("Goal By");
                            rl_jersey_number.setVisibility(View.VISIBLE);
                            iv_point_scorer.setVisibility(View.VISIBLE);
                            ll_out_player.setVisibility(View.GONE);
                            if (soccerModels.get(position).getActionUserId() != null) {
                                tv_point_scorer.setText(soccerModels.get(position).getActionUserId().getFullname());
                                // The scorer's jersey number comes from the second team's roster.
                                // Without a match, the initials of the full name are shown
                                // instead.
                                defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getSecondTeamInfo(), soccerModels.get(position).getActionUserId());
                                if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                    tv_point_scorer_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                                } else {
                                    tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getActionUserId().getFullname()));
                                }
                                try {
                                    String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getActionUserId().getImageIcon();
                                    Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_point_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (soccerModels.get(position).getAssistByUserId() != null) {
                                ll_assist_by_player.setVisibility(View.VISIBLE);
                                ll_assist_by_player_list.setVisibility(View.GONE);
                                ll_assist_by.setVisibility(View.VISIBLE);
                                tv_assist_scorer.setText(soccerModels.get(position).getAssistByUserId().getFullname());
                                iv_assist_scorer.setVisibility(View.VISIBLE);
                                // The recorded assist giver is looked up in the second team's
                                // roster.
                                defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getSecondTeamInfo(), soccerModels.get(position).getAssistByUserId());
                                if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                    tv_assist_scorer_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                                } else {
                                    tv_assist_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getAssistByUserId().getFullname()));
                                }
                                try {
                                    String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getAssistByUserId().getImageIcon();
                                    Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_assist_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // As on the first-team side, the assist picker is offered only
                                // when the host is SKSoccerActivity and no assist is recorded yet.
                                if (activity instanceof SKSoccerActivity) {
                                    ll_assist_by_player_list.setVisibility(View.VISIBLE);
                                    ll_assist_by.setVisibility(View.VISIBLE);
                                    ll_assist_by_player.setVisibility(View.GONE);
                                    ll_out_player.setVisibility(View.GONE);
                                }
                            }
                            btn_select_assist_player.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ll_assist_by_player1.setVisibility(View.GONE);
                                    ll_assist_by_player_list.setVisibility(View.VISIBLE);
                                    btn_save_assist_player.setVisibility(View.VISIBLE);
                                    rv_select_assist_player.setVisibility(View.VISIBLE);
                                    List<InvitedMemberModel> allMemberModels = new ArrayList<>();
                                    // Fills the picker only when the event's team id contains
                                    // secondTeamId. The second team's playing list must be
                                    // non-null.
                                    if (soccerModels.get(position).getActionTeamId().get_id().contains(secondTeamId)) {
                                        if (challenge1to1Models.getSecondTeamInfo() != null) {
                                            allMemberModels.addAll(challenge1to1Models.getSecondTeamInfo().getPlayingList());
                                            if (challenge1to1Models.getSecondTeamInfo().getPlayingListOffField() != null) {
                                                allMemberModels.addAll(challenge1to1Models.getSecondTeamInfo().getPlayingListOffField());
                                            }
                                        }
                                    }

                                    // A new picker over the second team's candidates, read later
                                    // by the save listener.
                                    assistSinglePlayerSelectAdapter = new AssistSinglePlayerSelectAdapter(allMemberModels, activity);
                                    rv_select_assist_player.setAdapter(assistSinglePlayerSelectAdapter);
                                    rv_select_assist_player.setLayoutManager(new GridLayoutManager(activity, 3));
                                    rv_select_assist_player.smoothScrollToPosition(allMemberModels.size());
                                }
                            });
                        } else if (soccerModels.get(position).getActionName().equalsIgnoreCase("SUB")) {
                            tv_point_label.setText("Player In");
                            ll_out_player.setVisibility(View.VISIBLE);
                            // The outgoing player's name, jersey badge and photo fill the
                            // out-player block.
                            tv_out_player.setText(soccerModels.get(position).getOutUserId().getFullname());
                            defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getSecondTeamInfo(), soccerModels.get(position).getOutUserId());
                            if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                tv_out_player_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                            } else {
                                tv_out_player_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getOutUserId().getFullname()));
                            }
                            try {
                                String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getOutUserId().getImageIcon();
                                Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_out_player);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The incoming substitute fills the main player block only when
                            // inUserId is present.
                            if (soccerModels.get(position).getInUserId() != null) {

                                defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getSecondTeamInfo(), soccerModels.get(position).getInUserId());

                                tv_point_scorer.setText(soccerModels.get(position).getInUserId().getFullname());
                                if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                    tv_point_scorer_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                                } else {
                                    tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getInUserId().getFullname()));
                                }
                                try {
                                    String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getInUserId().getImageIcon();
                                    Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_point_scorer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (soccerModels.get(position).getActionName().equalsIgnoreCase("FOUL")) {
                            tv_point_label.setText("Foul By");
                            rl_jersey_number.setVisibility(View.VISIBLE);
                            iv_point_scorer.setVisibility(View.VISIBLE);
                            ll_out_player.setVisibility(View.GONE);
                            // Foul popup for a second-team player. It reads actionUserId without a
                            // null check.
                            tv_point_scorer.setText(soccerModels.get(position).getActionUserId().getFullname());
                            defaultInvitedMemberModel = getInvitedMemberModel(challenge1to1Models.getSecondTeamInfo(), soccerModels.get(position).getActionUserId());
                            if (defaultInvitedMemberModel != null && defaultInvitedMemberModel.getJerseyNumber() != null) {
                                tv_point_scorer_jersey_no.setText(defaultInvitedMemberModel.getJerseyNumber());
                            } else {
                                tv_point_scorer_jersey_no.setText(CommonFunctions.getInitialsFromName(soccerModels.get(position).getActionUserId().getFullname()));
                            }
                            try {
                                String photoUrl = "http://api.scoreboard.example/pub/download/" + soccerModels.get(position).getActionUserId().getImageIcon();
                                Utils.picassoWrapper(activity, photoUrl, null, null, R.drawable.ic_person, new CircleTransform(), iv_point_scorer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    // The tooltip is placed into the activity's root layout, whose id and type
                    // depend on the host: a RelativeLayout with id ll_root in SKSoccerActivity,
                    // otherwise a CoordinatorLayout with id rl_root. If that root is not found, no
                    // popup is shown and tooltip keeps its previous value.
                    if (activity instanceof SKSoccerActivity) {
                        // Fixes the popup width to the screen width minus 50 pixels, with height
                        // wrapping the content. On a 1080-pixel-wide screen this gives 1030.
                        popUpView.findViewById(R.id.ll_root).setLayoutParams(new ViewGroup.LayoutParams(screenWidth - 50, ViewGroup.LayoutParams.WRAP_CONTENT));
                        RelativeLayout rl_root = ((AppCompatActivity) activity).findViewById(R.id.ll_root); //My root layout of activity
                        if (rl_root != null) {
                            // Anchors the tooltip to the tapped row view and draws a white tip, 40
                            // by 30, with 10 of padding.
                            Tooltip.Builder builder = new Tooltip.Builder(activity)
                                    .anchor(view, 1)
                                    .content(popUpView)
                                    .into(rl_root)
                                    .withPadding(10)
                                    .withTip(new Tooltip.Tip(40, 30, Color.WHITE));
                            // Stores the shown tooltip so the edit, delete and save handlers can
                            // dismiss it.
                            tooltip = builder.show();
                        }
                    } else {
                        popUpView.findViewById(R.id.ll_root).setLayoutParams(new ViewGroup.LayoutParams(screenWidth - 50, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Other hosts are expected to have a CoordinatorLayout with id rl_root.
                        // The cast in findViewById's generic return means a different view type
                        // there would throw.
                        CoordinatorLayout rl_root = ((AppCompatActivity) activity).findViewById(R.id.rl_root); //My root layout of activity
                        if (rl_root != null) {
                            Tooltip.Builder builder = new Tooltip.Builder(activity)
                                    .anchor(view, 1)
                                    .content(popUpView)
                                    .into(rl_root)
                                    .withPadding(10)
                                    .withTip(new Tooltip.Tip(40, 30, Color.WHITE));
                            tooltip = builder.show();
                        }
                    }
                    // Edit and delete icons are made visible only inside SKSoccerActivity. Their
                    // listeners are attached either way.
                    if (activity instanceof SKSoccerActivity) {
                        iv_edit_score.setVisibility(View.VISIBLE);
                        iv_delete_point.setVisibility(View.VISIBLE);
                    }
                    // Dismisses the popup before opening the editor, so the tooltip is not left
                    // over the activity's content.
                    iv_edit_score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tooltip.dismiss();
                            editGoal(soccerModels.get(position));
                        }
                    });

                    // Deletion asks for confirmation first. Only YES sends the request, and CANCEL
                    // just closes the dialog.
                    iv_delete_point.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder;
                            // The CustomDialog theme is applied only on Lollipop and newer. Older
                            // devices get the default dialog style.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                            } else {
                                builder = new AlertDialog.Builder(activity);
                            }
                            builder.setTitle("Are you sure , you want to delete this score?");
                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Delete request body: opr "4" with the event id, the match id
                                    // and the current user as runkeeperId.
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("opr", "4");
                                    map.put("_id", soccerModels.get(position).get_id());
                                    map.put("matchId", challenge1to1Models.get_id());
                                    map.put("runkeeperId", userId);
                                    // The popup is dismissed before the request is sent, so it
                                    // closes whether or not the delete succeeds.
                                    tooltip.dismiss();
                                    // The sport name, lower-cased, selects the endpoint: a sport
                                    // named "Soccer" is sent as "soccer". The call runs
                                    // asynchronously through Retrofit's enqueue.
                                    RestApi.scoreApi.updateSportScore(auth, challenge1to1Models.getSportId().getName().toLowerCase(), map).enqueue(new Callback<ResponseData<Object>>() {
                                        @Override
                                        public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                                            Log.d("MBL DELETE", response.message());
                                            // Only a non-null body that reports success makes the
                                            // activity reload its data through setAdapterData,
                                            // which requires the host to be SKSoccerActivity. Any
                                            // other response is only logged.
                                            if (response.body() != null && response.body().isSuccess()) {
                                                ((SKSoccerActivity) activity).setAdapterData();
                                            }
                                        }

                                        // Network failures are only logged, and the row stays in
                                        // the list.
                                        @Override
                                        public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                                            Log.d("Delete", "onFailure" + t.getMessage());
                                        }
                                    });
                                }
                            });
                            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        }
                    });

                    // Saving an assist needs a picked player who is not the goal's scorer. The
                    // event's actionUserId must be non-null for this comparison.
                    btn_save_assist_player.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null picker means the list was never opened in this popup. A null
                            // selection means nothing was tapped. Both cases show a prompt instead
                            // of sending anything.
                            if (assistSinglePlayerSelectAdapter != null && assistSinglePlayerSelectAdapter.selInvitedMemberModel != null) {
                                // Players are compared by user id, so picking the scorer is
                                // rejected with a toast.
                                if (!assistSinglePlayerSelectAdapter.selInvitedMemberModel.getUserid().get_id().equals(soccerModels.get(position).getActionUserId().get_id())) {
                                    final HashMap<String, Object> map = new HashMap<>();
                                    // Assist update body: opr "1" with the event id and the chosen
                                    // player's user id as assistByUserId.
                                    map.put("opr", "1");
                                    map.put("_id", soccerModels.get(position).get_id());
                                    map.put("assistByUserId", assistSinglePlayerSelectAdapter.selInvitedMemberModel.getUserid().get_id());
                                    // Sends the update, and the popup closes right away without
                                    // waiting for the result.
                                    updateAssist(map);
                                    tooltip.dismiss();

                                } else {
                                    Toast.makeText(activity, "Goal and assist player can not be same", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity, "Please choose options ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            // Footer row. Its three buttons call SKSoccerActivity methods by cast, so the footer
            // assumes that activity is the host.
            VFHolder vfHolder = (VFHolder) holder;
            vfHolder.ll_status_buttons.setVisibility(View.VISIBLE);
            // Marks the first half done through the activity's matchFirstHalf.
            vfHolder.btn_half_completed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SKSoccerActivity) activity).matchFirstHalf();
                }
            });

            // The undo button is shown on every bind, and the status checks below may hide it
            // again.
            vfHolder.btn_undo_score.setVisibility(View.VISIBLE);
            vfHolder.btn_undo_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undo acts only when at least two events precede the footer, and it targets
                    // the latest one at size minus 2. For [A, B, null] it undoes B. For [A, null],
                    // size 2, nothing happens.
                    if (soccerModels.size() > 2) {
                        final GoalModel goalModel = soccerModels.get(soccerModels.size() - 2);
                        undoApiCall(goalModel);
                    }
                }
            });

            // Completing the match asks for confirmation. Yes calls the activity's matchComplete,
            // and Cancel only closes the dialog.
            vfHolder.btn_match_completed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(activity, R.style.CustomDialog);
                    } else {
                        builder = new AlertDialog.Builder(activity);
                    }
                    builder.setTitle("Are you sure , you want to complete match ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((SKSoccerActivity) activity).matchComplete();
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
            // to hide buttons when match is completed
            vfHolder.ll_status_buttons.setVisibility(View.VISIBLE);
            // Every control is made visible again first, because a recycled footer holder may
            // still have buttons hidden from an earlier status.
            vfHolder.btn_undo_score.setVisibility(View.VISIBLE);
            vfHolder.btn_half_completed.setVisibility(View.VISIBLE);
            // A null status means no match-state event has been seen, so all buttons stay visible.
            if (status != null) {
                // Status is upper-cased in place, so any later contains checks in event binding
                // run against the upper-cased text.
                status = status.toUpperCase();
                // Both completion markers hide the whole button row and the undo button. "MATCH
                // COMPLETED" is matched with a space and FULL_TIME with an underscore.
                if (status.contains("MATCH COMPLETED") || status.contains("FULL_TIME")) {
                    vfHolder.ll_status_buttons.setVisibility(View.GONE);
                    vfHolder.btn_undo_score.setVisibility(View.GONE);
                }
                // After half time only the half-completed button is hidden. Undo and
                // match-complete stay available.
                if (status.contains("HALF_TIME")) {
                    vfHolder.btn_half_completed.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Opens the edit screen with the event and the challenge model as extras, so both must be
     * types an Intent extra accepts. The host's onActivityResult receives the result under request
     * code 1002.
     */
    final void editGoal(GoalModel goalModel) {
        Intent saveScoreIntent = new Intent(activity, SoccerCricketEditPointActivity.class);
        saveScoreIntent.putExtra("goalModel", goalModel);
        saveScoreIntent.putExtra("challenge1to1Model", challenge1to1Models);
        activity.startActivityForResult(saveScoreIntent, 1002);
    }

    // Api Call
    private void undoApiCall(final GoalModel goalModel) {
        // Re-reads the user id from the same preferences key as the userId field.
        String userId = activity.getSharedPreferences("SP_GAMEON", Activity.MODE_PRIVATE).getString("USER_ID", "");
        // The latest real event sits just before the footer sentinel. Its server id decides
        // whether the undo goes through the server or stays local.
        String eventId = soccerModels.get(soccerModels.size() - 2).get_id();
        HashMap<String, Object> map = new HashMap<>();
        // The match id is taken from the activity's own challenge model, not from the adapter's
        // copy.
        map.put("matchId", ((SKSoccerActivity) activity).challenge1to1Model.get_id());
        map.put("runkeeperId", userId);
        map.put("eventId", eventId);
        // With a server id, the row is popped locally right away and the removal is queued as a
        // background SoccerHockeyEventJob, so the list updates before the server confirms.
        if (eventId != null) {
            ((SKSoccerActivity) activity).popLastEvent();
            ((SKSoccerActivity) activity).jobManager.addJobInBackground(new SoccerHockeyEventJob(auth, map, challenge1to1Models, null));
        } else {
            // event not yet on the server: cancel its pending jobs
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                // Without a server id, pending jobs tagged with the event's client id are
                // cancelled on the network executor, off the main thread. The local pop is then
                // posted back to the main thread, where list changes for the adapter belong.
                @Override
                public void run() {
                    ((SKSoccerActivity) activity).jobManager.cancelJobs(TagConstraint.ALL, goalModel.getC_id());
                    // For Undoing the Score Locally
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            ((SKSoccerActivity) activity).popLastEvent();
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends an assist change and, on success, turns the returned data into a SoccerModel and
     * passes it to the activity's refreshView.
     */
    final void updateAssist(HashMap map) {
        RestApi.scoreApi.updateSportScore(auth, challenge1to1Models.getSportId().getName().toLowerCase(), map).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                Log.d("assistBy", response.message());
                // A null body or a body that does not report success ends the handler without
                // touching the view. The status message is logged either way.
                if (response.body() == null || !response.body().isSuccess()) {
                    return;
                }
                // The response data arrives as a generic Object, so it is serialized to JSON and
                // parsed back as a SoccerModel.
                SoccerModel soccerModel = (SoccerModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), SoccerModel.class);
                ((SKSoccerActivity) activity).refreshView(soccerModel);
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // Failures are only logged, and the on-screen assist stays unchanged.
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }

    /**
     * Finds a player's roster entry for a team by building a probe entry with only the user set
     * and searching the on-field list, then the off-field list, with indexOf. Matching therefore
     * uses InvitedMemberModel's equals. teamModel and its playing list must be non-null.
     */
    final InvitedMemberModel getInvitedMemberModel(PlayingTeamModel teamModel, MemberModel user) {
        final InvitedMemberModel invitedMemberModel = new InvitedMemberModel();
        invitedMemberModel.setUserid(user);
        // indexOf returns -1 when no entry equals the probe, which moves the search on to the
        // off-field list.
        int indexOf = teamModel.getPlayingList().indexOf(invitedMemberModel);
        if (indexOf >= 0) {
            return teamModel.getPlayingList().get(indexOf);
        }
        // The off-field list is optional and searched only when it exists.
        if (indexOf < 0 && teamModel.getPlayingListOffField() != null) {
            indexOf = teamModel.getPlayingListOffField().indexOf(invitedMemberModel);
            if (indexOf >= 0) {
                return teamModel.getPlayingListOffField().get(indexOf);
            }
        }
        // With no match, the bare probe is returned, so callers never get null and simply see
        // whatever jersey number a new model holds.
        return invitedMemberModel;
    }

    /**
     * Accepts only "MATCH COMPLETED", "HALF_TIME" and "FULL_TIME", in any letter case. A match
     * replaces the accumulated status with the given text, and any other value leaves status
     * unchanged.
     */
    public void changeStatus(String status) {
        if (status.equalsIgnoreCase("MATCH COMPLETED")) {
            this.status = status;
        }
        if (status.equalsIgnoreCase("HALF_TIME")) {
            this.status = status;
        }
        if (status.equalsIgnoreCase("FULL_TIME")) {
            this.status = status;
        }
        // Refreshes only the footer, the last position, so the buttons re-evaluate their
        // visibility against the new status.
        notifyItemChanged(soccerModels.size() - 1);
    }

    /**
     * The count includes the null footer sentinel, so a match with n events shows n + 1 rows.
     */
    @Override
    public int getItemCount() {
        return soccerModels.size();
    }

    /**
     * Positions before the last are event rows and the last is the footer. With four entries,
     * positions 0–2 return ITEM_VIEW and position 3 returns FOOTER_VIEW.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < soccerModels.size() - 1)
            return ITEM_VIEW;
        else
            return FOOTER_VIEW;
    }

    /**
     * Views of one event row, looked up once when the holder is created and reused across binds.
     */
    private class VGHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_goal;
        RelativeLayout rl_goal;
        TextView tv_first_team_member_name;
        TextView tv_second_team_member_name;
        TextView tv_total_goal;
        TextView tv_total_goal_bkgnd;
        TextView tv_first_team_member_name_out;
        TextView tv_second_team_member_name_out;
        TextView tv_match_msg;
        /**
         * Event icons on each team's side: a goal shows the sport icon, a substitution a swap
         * icon, and a foul a card.
         */
        ImageView img_first_team_event, img_second_team_event;

        public VGHolder(View itemView) {
            super(itemView);
            tv_first_team_member_name = itemView.findViewById(R.id.tv_first_team_member_name);
            tv_first_team_member_name_out = itemView.findViewById(R.id.tv_first_team_member_name_out);
            tv_second_team_member_name = itemView.findViewById(R.id.tv_second_team_member_name);
            tv_second_team_member_name_out = itemView.findViewById(R.id.tv_second_team_member_name_out);
            tv_total_goal = itemView.findViewById(R.id.tv_total_goal);
            tv_total_goal_bkgnd = itemView.findViewById(R.id.tv_total_goal_bkgnd);
            tv_match_msg = itemView.findViewById(R.id.tv_match_msg);
            LinearLayout ll_total_goal = itemView.findViewById(R.id.ll_total_goal);
            ll_goal = itemView.findViewById(R.id.ll_goal_item);
            img_first_team_event = itemView.findViewById(R.id.img_first_team_event);
            img_second_team_event = itemView.findViewById(R.id.img_second_team_event);
            rl_goal = itemView.findViewById(R.id.rl_goal);
        }
    }

    /**
     * Views of the footer row: the status button container, the half-time and match-complete
     * buttons, and the undo button.
     */
    private class VFHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_status_buttons;
        Button btn_half_completed, btn_match_completed, btn_undo_score;

        public VFHolder(View itemView) {
            super(itemView);
            btn_half_completed = itemView.findViewById(R.id.btn_half_completed);
            btn_match_completed = itemView.findViewById(R.id.btn_match_completed);
            ll_status_buttons = itemView.findViewById(R.id.ll_status_buttons);
            btn_undo_score = itemView.findViewById(R.id.btn_undo_score);
        }
    }
}
