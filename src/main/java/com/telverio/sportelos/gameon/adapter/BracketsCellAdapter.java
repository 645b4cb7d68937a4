/*
 * Binds tournament bracket matches to RecyclerView cells and lets tournament admins edit the
 * bracket from those cells. Each row is one BracketMatchOverviewModel from the shared list.
 * Binding fills the pool badge, round, schedule date, team names and logos, and per-sport scores.
 * For admins it also wires controls to remove a team, put a removed team into an empty slot,
 * schedule a match, or give a bye. Removed teams gather in removedTeamModelList, so a slot can
 * only be refilled after some team has been removed from a cell of this adapter. Team changes and
 * byes are sent through the match update endpoint.
 */
package com.telverio.sportelos.gameon.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.ChallengeMatchInfoActivity;
import com.telverio.sportelos.gameon.activity.TournamentMatchBracketActivity;
import com.telverio.sportelos.gameon.dialog.ScheduleMatchDialog;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.BracketsColomnFragment;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BracketMatchOverviewModel;
import com.telverio.sportelos.gameon.model.match.MatchOverviewModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.BracketsCellViewHolder;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BracketsCellAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Pool badge colours. setFields picks one by the last letter of the pool name, wrapping around
     * when there are more than seven pools.
     */
    private String arrColor[] = {"#2750FF", "#C27CE2", "#4B8376", "#FF4828", "#8F32C1", "#510087", "#5680FF"};
    private Context context;
    /**
     * Teams taken out of any cell by a remove icon. Every cell of this adapter shares this pool.
     * chooseTeamDialog offers it as a choice list and drops a team from it once that team is
     * placed in a slot.
     */
    public List<TeamsModel> removedTeamModelList;
    /**
     * Made again each time chooseTeamDialog opens. The dialog's button reads the user's pick from
     * it through selectedTeamModel.
     */
    private ChooseTeamAdapter chooseTeamAdapter;
    /**
     * Rows are read by position on each bind. The remove and choose handlers change these entries
     * in place before the cell is redrawn.
     */
    public ArrayList<BracketMatchOverviewModel> list;
    /**
     * Used for the admin check and passed whole to ScheduleMatchDialog as the tournamentModel
     * argument.
     */
    TournamentModel tournamentModel;
    /**
     * Computed once in the constructor. At the end of the unscheduled branch it hides every admin
     * control when false.
     */
    boolean isTournamentAdmin = false;

    /**
     * Works out admin status once, at construction time. If the stored user changes while the
     * adapter exists, the flag goes stale.
     */
    public BracketsCellAdapter(BracketsColomnFragment fragment, Context context, ArrayList<BracketMatchOverviewModel> list, TournamentModel tournamentModel) {
        this.context = context;
        this.list = list;
        this.tournamentModel = tournamentModel;
        // The logged-in user's id comes from the app's private preferences under USER_ID. The same
        // file supplies the auth token for the API calls below.
        SharedPreferences sharedpreferences = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        // A MemberModel is built that carries only the saved id, so that contains() can compare it
        // with the admin list. The result depends on how MemberModel defines equality.
        MemberModel memberModel = new MemberModel();
        memberModel.set_id(sharedpreferences.getString("USER_ID", ""));
        if (tournamentModel.getAdminList().contains(memberModel)) {
            isTournamentAdmin = true;
        }
        // Starts empty for each new adapter, so a team removed before the adapter was rebuilt
        // cannot be chosen again.
        removedTeamModelList = new ArrayList<>();
    }

    //Called when RecyclerView needs a new RecyclerView.ViewHolder of the given type to represent an item.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is ignored and every cell inflates
        // layout_cell_brackets.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.layout_cell_brackets, parent, false);
        BracketsCellViewHolder viewHolder = new BracketsCellViewHolder(view);
        return viewHolder;
    }

    //Called by RecyclerView to display the data at the specified position.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, int position) {
        // The holder is created by onCreateViewHolder above, so the type check only protects the
        // cast.
        if (viewHolder1 instanceof BracketsCellViewHolder) {
            final BracketsCellViewHolder viewHolder = (BracketsCellViewHolder) viewHolder1;
            setFields(viewHolder, position);
        }
    }

    /**
     * Fills one cell in a fixed order. First it resets visibility on the recycled holder, then
     * sets names, pool and round. Next it takes the scheduled or the unscheduled branch, which
     * decides the click behaviour and the admin controls. Last it sets the scores, only for
     * scheduled matches. The click handlers capture position and holder, so each rebind replaces
     * them.
     */
    private void setFields(BracketsCellViewHolder viewHolder, int position) {
        // The height animation starts 100 ms after binding. The Runnable looks up
        // list.get(position) when it runs, not when it was posted, so it sees whatever the list
        // holds at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewHolder.setAnimation(list.get(position).getHeight());
            }
        }, 100L);
        // Holders are reused for other rows, so every view that a branch below may show or hide is
        // first brought back to a known state. Both logos end up visible, and the pool badge and
        // remove icons hidden.
        viewHolder.getIv_team_one().setVisibility(View.GONE);
        viewHolder.getIv_team_two().setVisibility(View.GONE);
        viewHolder.getTv_pool().setVisibility(View.GONE);
        viewHolder.getIv_team_one().setVisibility(View.VISIBLE);
        viewHolder.getIv_team_two().setVisibility(View.VISIBLE);
        viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
        viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
       // Cricket names and logos are not set here. They come from the innings data in the score
       // switch at the bottom. If the match is neither COMPLETED nor LIVE, that switch falls back
       // to setTeamData.
       if (!list.get(position).getSportId().getName().toUpperCase().equalsIgnoreCase("CRICKET")) {
            setTeamData(list.get(position), viewHolder);
        }
        if (list.get(position).getPool() != null) {
            viewHolder.getTv_pool().setVisibility(View.VISIBLE);
            int indexOfChar = 1;
            if (list.get(position).getPool() != null) {
                // The badge index is the distance of the pool's last character from 'A'. For "Pool
                // C", 'C' - 'A' = 2, which gives arrColor[2]. The double modulo keeps the index in
                // range for characters before 'A'. For "Pool 3", '3' - 'A' = -14, then -14 % 7 =
                // 0, and (0 + 7) % 7 = 0, so arrColor[0].
                indexOfChar = list.get(position).getPool().charAt(list.get(position).getPool().length() - 1) - 'A';
            }
            viewHolder.getTv_pool().setBackgroundColor(
                    Color.parseColor(arrColor[((indexOfChar % arrColor.length) + arrColor.length) % arrColor.length]));
            viewHolder.getTv_pool().setText(list.get(position).getPool());
        }

        // The round text also drives behaviour. The exact value "Round 1" and any round containing
        // "Quarter Final" decide which remove icons appear.
        viewHolder.getTv_round().setText(list.get(position).getRound());
        // A set schedule time marks the match as scheduled. Such a cell has no schedule, tick or
        // remove controls and only opens match details. The date is shown as month name, day,
        // year, the word at, and a 12-hour time with an AM/PM marker.
        if (list.get(position).getScheduleTime() != null) {
            CharSequence charSequence = DateFormat.format("MMMM dd, yyyy 'at'  hh:mm a", list.get(position).getScheduleTime().getTime());
            viewHolder.getTv_scheduled_date().setText(charSequence);
            viewHolder.getTv_scheduled_date().setVisibility(View.VISIBLE);
            viewHolder.getIv_schedule().setVisibility(View.INVISIBLE);
            viewHolder.getIv_tick().setVisibility(View.GONE);
            viewHolder.getContent_layout().setTag(list.get(position));
            viewHolder.getContent_layout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row model stored as the content_layout tag is read back when the tap
                    // happens, so the click works with the model bound most recently.
                    Challenge1to1Model tagObj = (Challenge1to1Model) viewHolder.getContent_layout().getTag();
                    boolean isValid = false;

                    // Only matches whose status is SCHEDULED or COMPLETED, and that have both
                    // teams, open ChallengeMatchInfoActivity. Any other status, or a missing
                    // status object, leaves the tap with no effect.
                    if (tagObj.getMatchStatusInfo() != null) {
                        if (tagObj.getMatchStatusInfo().getStatus().equalsIgnoreCase("SCHEDULED") || tagObj.getMatchStatusInfo().getStatus().equalsIgnoreCase("COMPLETED")) {
                            isValid = true;
                        }
                    }
                    if (isValid && tagObj.getFirstTeam() != null && tagObj.getSecondTeam() != null) {
                        Intent viewTeamIntent = new Intent(context, ChallengeMatchInfoActivity.class);
                        // The match screen only receives the match id and loads the rest itself.
                        // The context must be a TournamentMatchBracketActivity for the
                        // startActivity cast.
                        viewTeamIntent.putExtra("matchId", tagObj.get_id());
                        ((TournamentMatchBracketActivity) context).startActivity(viewTeamIntent);
                    }
                }
            });
        } else {
            //match not scheduled
            viewHolder.getTv_scheduled_date().setVisibility(View.GONE);
            // Unscheduled branch. The match card is tagged with the row first, so the schedule
            // icon can read it back even when neither team is set. The controls start hidden, and
            // each team case below turns on only what applies to it.
            viewHolder.getIv_tick().setVisibility(View.GONE);
            viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
            viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
            viewHolder.getCv_match().setTag(list.get(position));
            viewHolder.getIv_schedule().setVisibility(View.INVISIBLE);
            viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
            viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
            // Both teams present. In "Round 1" either team may be removed. In a ROUND_ROBIN
            // tournament, an admin may also remove teams in any round containing "Quarter Final".
            // Removal is how a team is freed for use in another slot.
            if (list.get(position).getFirstTeam() != null && list.get(position).getSecondTeam() != null) {
                viewHolder.getIv_team_one().setVisibility(View.VISIBLE);
                viewHolder.getIv_team_two().setVisibility(View.VISIBLE);
                viewHolder.getTeamOneName().setText(list.get(position).getFirstTeam().getName());
                viewHolder.getTeamTwoName().setText(list.get(position).getSecondTeam().getName());
                viewHolder.getTv_scheduled_date().setVisibility(View.GONE);
                if (list.get(position).getRound().equalsIgnoreCase("Round 1")) {
                    viewHolder.getIv_first_team_remove().setVisibility(View.VISIBLE);
                    viewHolder.getIv_second_team_remove().setVisibility(View.VISIBLE);
                    viewHolder.getIv_first_team_remove().setTag(list.get(position).getFirstTeam());
                    viewHolder.getIv_second_team_remove().setTag(list.get(position).getSecondTeam());
                } else if (list.get(position).getTournamentId().getMode().toUpperCase().equalsIgnoreCase("ROUND_ROBIN") && isTournamentAdmin && (list.get(position).getRound().contains("Quarter Final"))) {
                    viewHolder.getIv_first_team_remove().setVisibility(View.VISIBLE);
                    viewHolder.getIv_second_team_remove().setVisibility(View.VISIBLE);
                    viewHolder.getIv_first_team_remove().setTag(list.get(position).getFirstTeam());
                    viewHolder.getIv_second_team_remove().setTag(list.get(position).getSecondTeam());
                } else {
                    viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
                    viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
                }
                // With both teams set, the match can be scheduled, so the schedule icon is shown.
                // The non-admin check at the end hides it again for other users.
                viewHolder.getIv_schedule().setVisibility(View.VISIBLE);
                setTeamImage("http://api.backend.example/pub/download/" + list.get(position).getFirstTeam().getImageIcon(), "http://api.backend.example/pub/download/" + list.get(position).getSecondTeam().getImageIcon(), viewHolder);
                viewHolder.getCv_match().setTag(list.get(position));
                viewHolder.getContent_layout().setTag(list.get(position));
            } else if (list.get(position).getFirstTeam() != null && list.get(position).getSecondTeam() == null) {
                viewHolder.getIv_team_one().setVisibility(View.VISIBLE);
                viewHolder.getIv_schedule().setVisibility(View.INVISIBLE);
                viewHolder.getIv_tick().setVisibility(View.GONE);
                viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
                viewHolder.getIv_first_team_remove().setVisibility(View.GONE);

                viewHolder.getTeamOneName().setText(list.get(position).getFirstTeam().getName());
                String teamImageUrl1 = "http://api.backend.example/pub/download/" + list.get(position).getFirstTeam().getImageIcon();
                try {
                    // A failed image load only prints its stack trace, so the rest of the cell
                    // still binds.
                    Utils.picassoWrapper(context, teamImageUrl1, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_one());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (list.get(position).getSecondTeamPlaceholder() != null) {
                    viewHolder.getTeamTwoName().setText(list.get(position).getSecondTeamPlaceholder());
                    viewHolder.getIv_schedule().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getTeamTwoName().setText("");
                    viewHolder.getIv_schedule().setVisibility(View.INVISIBLE);
                    viewHolder.getIv_first_team_remove().setVisibility(View.VISIBLE);
                    viewHolder.getIv_first_team_remove().setTag(list.get(position).getFirstTeam());
                }
                viewHolder.getTeam_two_layout().setTag(list.get(position));
                viewHolder.getTeam_one_layout().setTag(list.get(position));
            } else if (list.get(position).getFirstTeam() == null && list.get(position).getSecondTeam() != null) {
                viewHolder.getIv_team_two().setVisibility(View.VISIBLE);
                viewHolder.getTeamTwoName().setText(list.get(position).getSecondTeam().getName());
                String teamImageUrl2 = "http://api.backend.example/pub/download/" + list.get(position).getSecondTeam().getImageIcon();
                try {
                    Utils.picassoWrapper(context, teamImageUrl2, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_two());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (list.get(position).getFirstTeamPlaceholder() != null) {
                    viewHolder.getTeamOneName().setText(list.get(position).getFirstTeamPlaceholder());
                    if (list.get(position).getRound().equalsIgnoreCase("Round 1")) {
                        viewHolder.getIv_schedule().setVisibility(View.INVISIBLE);
                        // A COMPLETED status with a winning team means the bye or result is
                        // already recorded. In that case the tick and remove icons stay hidden.
                        if (list.get(position).getMatchStatusInfo() != null && list.get(position).getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED") && list.get(position).getMatchStatusInfo().getWinningTeam() != null) {
                            viewHolder.getIv_tick().setVisibility(View.GONE);
                            viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
                            viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
                        } else {
                            viewHolder.getIv_tick().setVisibility(View.VISIBLE);
                            viewHolder.getIv_tick().setTag(list.get(position));
                            viewHolder.getIv_second_team_remove().setVisibility(View.VISIBLE);
                            viewHolder.getIv_second_team_remove().setTag(list.get(position).getSecondTeam());
                            viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.getIv_schedule().setVisibility(View.VISIBLE);
                        viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
                        viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
                        viewHolder.getIv_tick().setVisibility(View.GONE);
                    }
                } else {
                    // With no team or placeholder on the first side, the first slot is left empty
                    // for the chooser. The second team may be removed.
                    viewHolder.getTeamOneName().setText("");
                    viewHolder.getIv_tick().setVisibility(View.GONE);
                    viewHolder.getIv_schedule().setVisibility(View.INVISIBLE);
                    viewHolder.getIv_second_team_remove().setTag(list.get(position).getSecondTeam());
                    viewHolder.getIv_second_team_remove().setVisibility(View.VISIBLE);
                }
                viewHolder.getTeam_two_layout().setTag(list.get(position));
                viewHolder.getTeam_one_layout().setTag(list.get(position));
            } else if (list.get(position).getSecondTeam() == null && list.get(position).getFirstTeam() == null) {
                viewHolder.getIv_schedule().setVisibility(View.INVISIBLE);
                if (list.get(position).getFirstTeamPlaceholder() != null) {
                    viewHolder.getTeamOneName().setText(list.get(position).getFirstTeamPlaceholder());
                }
                if (list.get(position).getSecondTeamPlaceholder() == null) {
                    viewHolder.getTeamTwoName().setText("");
                }
                if (list.get(position).getFirstTeamPlaceholder() != null && list.get(position).getSecondTeamPlaceholder() != null) {
                    viewHolder.getIv_schedule().setVisibility(View.VISIBLE);
                    viewHolder.getCv_match().setTag(list.get(position));
                }
                if (list.get(position).getFirstTeamPlaceholder() == null && list.get(position).getSecondTeamPlaceholder() == null) {
                    viewHolder.getTeamOneName().setText("");
                    viewHolder.getTeamTwoName().setText("");
                }
                viewHolder.getTeam_two_layout().setTag(list.get(position));
                viewHolder.getTeam_one_layout().setTag(list.get(position));
                viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
                viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
            }
            // Moves the first team of this row into the shared removed pool and empties the slot
            // locally. No server call is made at this point. The change reaches the server only
            // when a team is later chosen for a slot through chooseTeamDialog.
            viewHolder.getIv_first_team_remove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamsModel selectedTeam = (TeamsModel) viewHolder.getIv_first_team_remove().getTag();
                    Toast.makeText(context, selectedTeam.getName(), Toast.LENGTH_SHORT).show();
                    removedTeamModelList.add(selectedTeam);
                    list.get(position).setFirstTeam(null);
                    // In round-robin quarter-finals, the placeholder is cleared too. The team-one
                    // slot click below only opens the chooser when both the team and the
                    // placeholder are null.
                    if (list.get(position).getTournamentId().getMode().toUpperCase().equalsIgnoreCase("ROUND_ROBIN") && isTournamentAdmin && (list.get(position).getRound().contains("Quarter Final"))) {
                        if (list.get(position).getFirstTeamPlaceholder() != null) {
                            list.get(position).setFirstTeamPlaceholder(null);
                        }
                    }
                    // The rebind runs setFields again for this row. The now-empty slot gets its
                    // chooser click, and the remove icon is hidden.
                    notifyItemChanged(position);
                }
            });
            // Same as the first-team remove, for the second slot.
            viewHolder.getIv_second_team_remove().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamsModel selectedTeam = (TeamsModel) viewHolder.getIv_second_team_remove().getTag();
                    Toast.makeText(context, selectedTeam.getName(), Toast.LENGTH_SHORT).show();
                    removedTeamModelList.add(selectedTeam);
                    list.get(position).setSecondTeam(null);
                    if (list.get(position).getTournamentId().getMode().toUpperCase().equalsIgnoreCase("ROUND_ROBIN") && isTournamentAdmin && (list.get(position).getRound().contains("Quarter Final"))) {
                        if (list.get(position).getSecondTeamPlaceholder() != null) {
                            list.get(position).setSecondTeamPlaceholder(null);
                        }
                    }
                    notifyItemChanged(position);
                }
            });
            // Opens the chooser for the first slot only if the slot has neither a team nor a
            // placeholder, and at least one removed team is waiting. Otherwise the tap does
            // nothing.
            viewHolder.getTeam_one_layout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BracketMatchOverviewModel bracketMatchOverviewModel = (BracketMatchOverviewModel) viewHolder.getTeam_one_layout().getTag();
                    if (bracketMatchOverviewModel != null && bracketMatchOverviewModel.getFirstTeam() == null && bracketMatchOverviewModel.getFirstTeamPlaceholder() == null) {
                        if (removedTeamModelList != null && removedTeamModelList.size() >= 1) {
                            Boolean isOne = true;
                            chooseTeamDialog(isOne, position, bracketMatchOverviewModel);
                        }
                    }
                }
            });
            // For the second slot, only the team has to be missing. A placeholder does not block
            // the chooser here, unlike the first slot.
            viewHolder.getTeam_two_layout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BracketMatchOverviewModel bracketMatchOverviewModel = (BracketMatchOverviewModel) viewHolder.getTeam_two_layout().getTag();
                    if (bracketMatchOverviewModel != null && bracketMatchOverviewModel.getSecondTeam() == null) {

                            Boolean isOne = false;
                        if (removedTeamModelList != null && removedTeamModelList.size() >= 1) {
                            chooseTeamDialog(isOne, position, bracketMatchOverviewModel);
                        }
                    }
                }
            });
            viewHolder.getIv_schedule().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scheduling needs either two real teams or two placeholders. The position,
                    // column number and both models are passed to ScheduleMatchDialog as
                    // arguments, so the dialog can find this cell again.
                    BracketMatchOverviewModel bracketMatchOverviewModel = (BracketMatchOverviewModel) viewHolder.getCv_match().getTag();

                    if (bracketMatchOverviewModel != null &&
                            ((bracketMatchOverviewModel.getFirstTeam() != null && bracketMatchOverviewModel.getSecondTeam() != null)
                                    || (bracketMatchOverviewModel.getFirstTeamPlaceholder() != null && bracketMatchOverviewModel.getSecondTeamPlaceholder() != null))) {
                        FragmentManager fragmentManager = ((TournamentMatchBracketActivity) context).getSupportFragmentManager();
                        ScheduleMatchDialog scheduleMatchDialog = new ScheduleMatchDialog();
                        Bundle args = new Bundle();
                        args.putInt("position", position);
                        args.putInt("columnNumber", bracketMatchOverviewModel.getColumnNumber());
                        args.putSerializable("bracketMatchOverviewModel", bracketMatchOverviewModel);
                        args.putSerializable("tournamentModel", tournamentModel);
                        scheduleMatchDialog.setArguments(args);
                        scheduleMatchDialog.show(fragmentManager, "");
                    }
                }
            });
            // Gives the second team a bye. After the user confirms, the match is sent as COMPLETED
            // with the second team as winner. On success the bracket is reloaded from the server
            // rather than changed locally.
            viewHolder.getIv_tick().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BracketMatchOverviewModel bracketMatchOverviewModel = (BracketMatchOverviewModel) viewHolder.getIv_tick().getTag();
                    if (bracketMatchOverviewModel.getSecondTeam() != null) {
                        AlertDialog.Builder alertDialog;
                        // The CustomDialog theme is only applied from API 21 on. Older devices get
                        // the default dialog look.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            alertDialog = new AlertDialog.Builder(context,
                                    R.style.CustomDialog);
                        } else {
                            alertDialog = new AlertDialog.Builder(context);
                        }
                        alertDialog.setMessage("Are you sure , you want to give " + bracketMatchOverviewModel.getSecondTeam().getName()
                                + " a BYE ?");
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The request body carries the match id, the sport id, the stored
                                // user id and a nested matchStatusInfo map. The token is sent with
                                // a "BEARER " prefix.
                                SharedPreferences sharedPreferences = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
                                String authToken = sharedPreferences.getString("USER_AUTH", "");
                                authToken = "BEARER " + authToken;
                                String runkeeperId = sharedPreferences.getString("USER_ID", "");
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("_id", bracketMatchOverviewModel.get_id());
                                map.put("sportId", bracketMatchOverviewModel.getSportId().get_id());
                                map.put("runkeeperId", runkeeperId);

                                HashMap<String, Object> mapMatchInfo = new HashMap<>();
                                mapMatchInfo.put("status", "COMPLETED");
                                mapMatchInfo.put("winningTeam", bracketMatchOverviewModel.getSecondTeam().get_id());

                                map.put("matchStatusInfo", mapMatchInfo);
                                final Call<ResponseData<Challenge1to1Model>> responseDataCall =
                                        RestApi.matchApi.updateMatchInfo(authToken, bracketMatchOverviewModel.get_id(), map);
                                responseDataCall.enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                                    @Override
                                    public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                                        Log.d("MBL : ", response.message());
                                        // Only a response whose body reports success triggers the
                                        // reload through the activity's bracket fragment. The
                                        // confirm dialog closes after any response. On a network
                                        // failure the error is only logged.
                                        if (response.body() != null && response.body().isSuccess()) {
                                            ((TournamentMatchBracketActivity) context).tournamentBracketsFragment.getTournamentMatches();
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                                        Log.d("MBL : ", "onFailure: " + t.getLocalizedMessage());
                                    }

                                });
                            }
                        });
                        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = alertDialog.create();
                        alert.show();

                    } else {
                        // The tick is only shown in a branch where the second team exists. This
                        // message covers a tag whose second team has since been cleared.
                        Toast.makeText(context, "Please select team", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // This runs after every team case above, so for users who are not admins it overrides
            // whatever controls those cases showed. The cell then shows names only.
            if (!isTournamentAdmin) {
                viewHolder.getIv_schedule().setVisibility(View.INVISIBLE);
                viewHolder.getIv_tick().setVisibility(View.GONE);
                viewHolder.getIv_first_team_remove().setVisibility(View.GONE);
                viewHolder.getIv_second_team_remove().setVisibility(View.GONE);
            }
        }

        // Scores start hidden on every bind and are shown only for scheduled matches whose sport
        // has the needed data. Sports not listed in the switch never show scores.
        viewHolder.getTeamOneScore().setVisibility(View.INVISIBLE);
        viewHolder.getTeamTwoScore().setVisibility(View.INVISIBLE);
        if (list.get(position).getScheduleTime() != null) {
            // The sport name is matched in uppercase. BASKETBALL reads totals from the last basket
            // event. FOOTBALL and HOCKEY read each team's goal count.
            switch (list.get(position).getSportId().getName().toUpperCase()) {
                case "BASKETBALL": {
                    if (list.get(position).getBasketLastEvent() != null && list.get(position).getBasketLastEvent().getFirstTeamTotalPoint() != null && list.get(position).getBasketLastEvent().getSecondTeamTotalPoint() != null) {
                        viewHolder.getTeamOneScore().setText(list.get(position).getBasketLastEvent().getFirstTeamTotalPoint() + "");
                        viewHolder.getTeamTwoScore().setText(list.get(position).getBasketLastEvent().getSecondTeamTotalPoint() + "");
                        viewHolder.getTeamOneScore().setVisibility(View.VISIBLE);
                        viewHolder.getTeamTwoScore().setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "FOOTBALL": {
                    if (list.get(position).getFirstTeam() != null && list.get(position).getSecondTeam() != null && list.get(position).getFirstTeam().getUiNoOfGoal() != null && list.get(position).getSecondTeam().getUiNoOfGoal() != null) {
                        viewHolder.getTeamOneScore().setText(list.get(position).getFirstTeam().getUiNoOfGoal() + "");
                        viewHolder.getTeamTwoScore().setText(list.get(position).getSecondTeam().getUiNoOfGoal() + "");
                        viewHolder.getTeamOneScore().setVisibility(View.VISIBLE);
                        viewHolder.getTeamTwoScore().setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case "CRICKET": {
                    // Cricket scores appear only for COMPLETED or LIVE matches that have at least
                    // one innings.
                    if (list.get(position).getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("COMPLETED") || list.get(position).getMatchStatusInfo().getStatus().toUpperCase().equalsIgnoreCase("LIVE")) {
                        if (list.get(position).getInnings() != null && list.get(position).getInnings().size() > 0) {
                            // With getDerMessage set and two innings recorded, both innings are
                            // shown. Innings 0 and 1 give the names, logos and scores.
                            if (list.get(position).getDerMessage() != null && list.get(position).getInnings().size() > 1) {
                                // Names and logos here come from each innings' batting team, so
                                // the first row shows whichever side batted first.
                                viewHolder.getTeamOneName().setText(list.get(position).getInnings().get(0).getBatTeamId().getName());
                                viewHolder.getTeamTwoName().setText(list.get(position).getInnings().get(1).getBatTeamId().getName());
                                String teamImageUrl1 = "http://api.backend.example/pub/download/" + list.get(position).getInnings().get(0).getBatTeamId().getImageIcon();
                                String teamImageUrl2 = "http://api.backend.example/pub/download/" + list.get(position).getInnings().get(1).getBatTeamId().getImageIcon();
                                try {
                                    Utils.picassoWrapper(context, teamImageUrl1, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_one());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    Utils.picassoWrapper(context, teamImageUrl2, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_two());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                Float over = list.get(position).getInnings().get(0).getInningOver();
                                // The "0.0" pattern gives overs with exactly one decimal, so 18.4f
                                // becomes "18.4" and 20f becomes "20.0". A line then reads, for
                                // example, "152 / 7 (18.4)".
                                DecimalFormat df = new DecimalFormat("0.0");
                                String formateOver = df.format(over);
                                // A smaller 10sp size is used so the longer innings text fits in
                                // the score fields.
                                viewHolder.getTeamOneScore().setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                String firstInning = String.format("%d / %d (%s)", list.get(position).getInnings().get(0).getInningScore(), list.get(position).getInnings().get(0).getInningWicket(), formateOver);
                                viewHolder.getTeamOneScore().setText(firstInning);

                                float over2 = list.get(position).getInnings().get(1).getInningOver();
                                String formateOver2 = df.format(over2);
                                viewHolder.getTeamTwoScore().setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                                String secondInning = String.format("%d / %d (%s)", list.get(position).getInnings().get(1).getInningScore(), list.get(position).getInnings().get(1).getInningWicket(), formateOver2);
                                viewHolder.getTeamTwoScore().setText(secondInning);
                                viewHolder.getTeamOneScore().setVisibility(View.VISIBLE);
                                viewHolder.getTeamTwoScore().setVisibility(View.VISIBLE);
                            } else {
                                // With one innings, or no derMessage, the fixed first and second
                                // teams give the names. The single innings score goes beside
                                // whichever team's id matches the batting team of innings 0.
                                viewHolder.getTeamOneName().setText(list.get(position).getFirstTeam().getName());
                                viewHolder.getTeamTwoName().setText(list.get(position).getSecondTeam().getName());
                                String teamImageUrl1 = "http://api.backend.example/pub/download/" + list.get(position).getFirstTeam().getImageIcon();
                                String teamImageUrl2 = "http://api.backend.example/pub/download/" + list.get(position).getSecondTeam().getImageIcon();
                                try {
                                    Utils.picassoWrapper(context, teamImageUrl1, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_one());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    Utils.picassoWrapper(context, teamImageUrl2, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_two());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                Float over = list.get(position).getInnings().get(0).getInningOver();
                                DecimalFormat df = new DecimalFormat("0.0");
                                String firstInning = df.format(over);
                                if (list.get(position).getInnings().get(0).getBatTeamId().get_id().equals(list.get(position).getFirstTeam().get_id())) {
                                    viewHolder.getTeamOneScore().setText(String.format("%d / %d (%s)", list.get(position).getInnings().get(0).getInningScore(), list.get(position).getInnings().get(0).getInningWicket(), firstInning));
                                    viewHolder.getTeamOneScore().setVisibility(View.VISIBLE);

                                } else {
                                    viewHolder.getTeamTwoScore().setText(String.format("%d / %d (%s)", list.get(position).getInnings().get(0).getInningScore(), list.get(position).getInnings().get(0).getInningWicket(), firstInning));
                                    viewHolder.getTeamTwoScore().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        // Cricket matches that are scheduled but neither COMPLETED nor LIVE fall
                        // back to plain names and logos, because the cricket skip in setFields
                        // left them unset.
                        setTeamData(list.get(position), viewHolder);
                    }
                    break;
                }
                case "HOCKEY": {
                    if (list.get(position).getFirstTeam() != null && list.get(position).getSecondTeam() != null && list.get(position).getFirstTeam().getUiNoOfGoal() != null && list.get(position).getSecondTeam().getUiNoOfGoal() != null) {
                        viewHolder.getTeamOneScore().setText(list.get(position).getFirstTeam().getUiNoOfGoal() + "");
                        viewHolder.getTeamTwoScore().setText(list.get(position).getSecondTeam().getUiNoOfGoal() + "");
                        viewHolder.getTeamOneScore().setVisibility(View.VISIBLE);
                        viewHolder.getTeamTwoScore().setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Shows the removed teams in a three-column grid and places the picked one into the first slot
     * when isOne is true, or the second slot otherwise. The row is updated locally and sent to the
     * server, and the team leaves the removed pool. A pick equal to the opposing team's id is
     * rejected. Tapping the button without a pick only shows a toast.
     */
    private void chooseTeamDialog(boolean isOne,
                                  final int position,
                                  final BracketMatchOverviewModel bracketMatchOverviewModel) {
        // The dialog view is inflated through the activity's inflater, so the context must be a
        // TournamentMatchBracketActivity.
        LayoutInflater inflater = ((TournamentMatchBracketActivity) context).getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_choose_team, null);
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(context,
                    R.style.CustomDialog);
        } else {
            alertDialog = new AlertDialog.Builder(context);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_team_list);
        recyclerView.setVisibility(View.VISIBLE);
        Button btnChooseTeam = (Button) view.findViewById(R.id.btn_choose_team);
        // The grid works on the shared removed list itself. The removal below therefore changes
        // the list this adapter was built from.
        chooseTeamAdapter = new ChooseTeamAdapter(removedTeamModelList, context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(chooseTeamAdapter);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        btnChooseTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseTeamAdapter != null && chooseTeamAdapter.selectedTeamModel != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("_id", bracketMatchOverviewModel.get_id());
                    // Only the chosen slot's key, firstTeam or secondTeam, is added beside _id, so
                    // the update names just one slot.
                    if (isOne) {
                        final TeamsModel secondTeam = list.get(position).getSecondTeam();
                        if (secondTeam != null && secondTeam.get_id().equals(chooseTeamAdapter.selectedTeamModel.get_id())) {
                            Toast.makeText(context, "Same team can not be added", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The row is changed before the request is sent. changeTeamApi only logs
                        // the result, so the cell shows the new team whatever the server replies.
                        list.get(position).setFirstTeam(chooseTeamAdapter.selectedTeamModel);
                        map.put("firstTeam", chooseTeamAdapter.selectedTeamModel.get_id());
                    } else {
                        final TeamsModel firstTeam = list.get(position).getFirstTeam();
                        if (firstTeam != null && firstTeam.get_id().equals(chooseTeamAdapter.selectedTeamModel.get_id())) {
                            Toast.makeText(context, "Same team can not be added", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        list.get(position).setSecondTeam(chooseTeamAdapter.selectedTeamModel);
                        map.put("secondTeam", chooseTeamAdapter.selectedTeamModel.get_id());
                    }
                    changeTeamApi(map, bracketMatchOverviewModel);
                    // Removes only the first pool entry with the chosen id, so if the same team
                    // were removed twice, one copy would stay in the pool.
                    Iterator<TeamsModel> iterator = removedTeamModelList.iterator();
                    while (iterator.hasNext()) {
                        TeamsModel teamsModel = iterator.next();
                        if (chooseTeamAdapter.selectedTeamModel.get_id().equals(teamsModel.get_id())) {
                            iterator.remove();
                            break;
                        }
                    }
                    // A full rebind is used because the pool change affects chooser behaviour in
                    // every cell.
                    notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please choose team ", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Sends a partial match update (the _id plus one team slot) with the stored bearer token. The
     * reply and any failure are only logged, and the local list is not touched.
     */
    private void changeTeamApi(HashMap<String, Object> map, BracketMatchOverviewModel bracketMatchOverviewModel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_GAMEON", Context.MODE_PRIVATE);
        String authToken = sharedPreferences.getString("USER_AUTH", "");
        authToken = "BEARER " + authToken;
        final Call<ResponseData<Challenge1to1Model>> responseDataCall =
                RestApi.matchApi.updateMatchInfo(authToken, bracketMatchOverviewModel.get_id(), map);
        responseDataCall.enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                Log.d("MBL : ", response.message());
            }

            @Override
            public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                Log.e("MBL : ", "onFailure: " + t.getMessage());

            }

        });
    }

    /**
     * Each logo loads in its own try block, so an exception on the first does not stop the second.
     * Both fall back to ic_team_green and are cropped by CircleTransform.
     */
    private void setTeamImage(String firstUrl, String secondUrl, BracketsCellViewHolder viewHolder) {

        try {
            Utils.picassoWrapper(context, firstUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_one());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Utils.picassoWrapper(context, secondUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_two());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets each side's name to the team name, else the placeholder, else "TBD". A logo is loaded
     * only for a real team, and the image view is hidden when there is none. Rows from the list
     * are passed in directly as the wider MatchOverviewModel type.
     */
    private void setTeamData(MatchOverviewModel matchOverviewModel, BracketsCellViewHolder viewHolder) {
        if (matchOverviewModel.getFirstTeam() != null) {
            viewHolder.getTeamOneName().setText(matchOverviewModel.getFirstTeam().getName());
            String teamImageUrl = "http://api.backend.example/pub/download/" + matchOverviewModel.getFirstTeam().getImageIcon();
            try {
                Utils.picassoWrapper(context, teamImageUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_one());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (matchOverviewModel.getFirstTeamPlaceholder() != null) {
                viewHolder.getTeamOneName().setText(matchOverviewModel.getFirstTeamPlaceholder());
            } else {
                viewHolder.getTeamOneName().setText("TBD");

            }
            viewHolder.getIv_team_one().setVisibility(View.GONE);
        }
        if (matchOverviewModel.getSecondTeam() != null) {

            viewHolder.getTeamTwoName().setText(matchOverviewModel.getSecondTeam().getName());
            String teamImageUrl = "http://api.backend.example/pub/download/" + matchOverviewModel.getSecondTeam().getImageIcon();
            try {
                Utils.picassoWrapper(context, teamImageUrl, null, null, R.drawable.ic_team_green, new CircleTransform(), viewHolder.getIv_team_two());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (matchOverviewModel.getSecondTeamPlaceholder() != null) {
                viewHolder.getTeamTwoName().setText(matchOverviewModel.getSecondTeamPlaceholder());
            } else {
                viewHolder.getTeamTwoName().setText("TBD");
            }
            viewHolder.getIv_team_two().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the current list reference, which setList may replace.
        return list.size();
    }

    /**
     * Replaces the whole row list and rebinds every cell. The removed-team pool and the admin flag
     * stay as they were.
     */
    public void setList(ArrayList<BracketMatchOverviewModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Both arguments are ignored. Any update reloads all tournament matches through the activity's
     * bracket fragment, and the refreshed data is expected to come back through setList.
     */
    public void update(BracketMatchOverviewModel matchOverviewModel, int position) {
        ((TournamentMatchBracketActivity) context).tournamentBracketsFragment.getTournamentMatches();
    }

}
