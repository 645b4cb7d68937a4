/*
 * Records one match event (a goal, a foul, or another play) for the soccer or hockey match shown
 * by SKSoccerActivity, as a bottom sheet. setupDialog reads the match, the acting side and the
 * event type from the arguments. It builds two team views, the acting team and its opponent, from
 * each side's on-field and off-field lists, then shows only the button group for that event type.
 * Each button sets actionName and actionType, and most open TeamSinglePlayerSelectActivity with
 * request code 2, whose result lands in immPlayer through onActivityResult. The substitution
 * button fills two grids that set outUserId and inUserId instead, and Done turns these fields into
 * a string map for SKSoccerActivity.saveGoalData before dismissing.
 */
package com.telverio.sportelos.gameon.bottomsheet;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.TeamSinglePlayerSelectActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SKSoccerActivity;
import com.telverio.sportelos.gameon.adapter.BasketBallPlayerSelectionAdapter;
import com.telverio.sportelos.gameon.interfaces.ItemClickListener;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BottomSheetSoccerHockeySKDialogFragment extends BottomSheetDialogFragment {

    /**
     * Toggle buttons for event subtypes, kept so uncheckAllToggleButton can clear all but the one
     * just tapped. The goal-group buttons are looked up only for the "GOAL" event, so they stay
     * null for other events, which is why every check in uncheckAllToggleButton guards against
     * null.
     */
    private ToggleButton
        tb_offside,
        tb_corner,
        tb_subst,
        tb_shot_on,
        btn_nr_goal,
        btn_py_goal,
        btn_save_keeper,
        btn_freehit_goal,
        btn_freekick_goal,
        tb_more_freekick,
        tb_more_freehit,
        btn_own_goal;
    /**
     * Panel holding the on-field and off-field grids used for a substitution; it starts hidden,
     * tb_subst toggles it, and every other "MORE" button hides it again.
     */
    public LinearLayout ll_player_sub_selection;
    private TextView tv_event_by, tv_player_name, tv_jersey_no;
    private CardView cv_player;
    /**
     * Comes from the "playingTeamModel" argument; it supplies the keeper for a save, the lists
     * shown in the substitution grids, and the lists searched by getInvitedMemberModel.
     */
    private PlayingTeamModel playingTeamModel;
    private Challenge1to1Model challenge1to1Model;
    /**
     * True when the acting team is the match's first team; it decides which side becomes teamModel
     * and which becomes opTeamModel.
     */
    private boolean isFirstTeam = false;
    /**
     * Set only by the foul cards: yellow sets false, red and green set true. setSelectedPlayer
     * uses it to colour the player card, red when true and orange when false, so goal and other
     * events keep the default false.
     */
    private boolean isFoulBy;
    private RelativeLayout rl_jersey;
    /**
     * teamModel is the acting side and opTeamModel the other side; both are built in setupDialog,
     * are passed to the player picker as "myTeam", and their ids become "actionTeamId" in the
     * saved map.
     */
    private TeamsModel teamModel, opTeamModel;
    /**
     * Player picked in the on-field grid to leave the pitch; Done sends a substitution only when
     * this and inUserId are both set and immPlayer is null.
     */
    private InvitedMemberModel outUserId;
    /**
     * Player picked in the off-field grid to come on; paired with outUserId by Done.
     */
    private InvitedMemberModel inUserId;
    /**
     * Sent as "actionName" in every saved map. It is set by each event button.
     */
    public String actionName;
    /**
     * Optional subtype. Done sends it only when it is neither null nor empty, and the value
     * "OWN_GOAL" makes saveHashMap credit the opponent's team id.
     */
    public String actionType;
    /**
     * Read from the sheet's parent layout params at the end of setupDialog. Its callback dismisses
     * the sheet when it is hidden, and the substitution button raises its peek height.
     */
    BottomSheetBehavior behavior;

    /**
     * Member the event is credited to. It is filled by the picker result or the keeper lookup and
     * cleared by the substitution button; Done uses it to choose between an event save and a
     * substitution save.
     */
    public InvitedMemberModel immPlayer;

    /**
     * Only request code 2 with result code 2 is handled. Any other pair, such as the picker closed
     * without a choice, leaves immPlayer and the shown card unchanged; the chosen member arrives
     * in the "MEMBER" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == 2) {
                immPlayer = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
                setSelectedPlayer();
            }
        }
    }

    /**
     * Reveals the "by" label and the player card. The name is written only when a member is set,
     * and the jersey badge is shown only when that member has a jersey number; the card colour
     * follows isFoulBy.
     */
    private void setSelectedPlayer() {
        tv_event_by.setVisibility(View.VISIBLE);
        cv_player.setVisibility(View.VISIBLE);
        if (immPlayer != null) {
            tv_player_name.setText(immPlayer.getUserid().getFullname());
        }
        if (isFoulBy) {
            cv_player.setCardBackgroundColor(getActivity().getResources().getColor(R.color.holo_red_dark));
            tv_player_name.setTextColor(Color.WHITE);
        } else {
            cv_player.setCardBackgroundColor(getActivity().getResources().getColor(R.color.holo_orange_light));
            tv_player_name.setTextColor(Color.BLACK);
        }
        if (immPlayer != null && immPlayer.getJerseyNumber() != null) {
            rl_jersey.setVisibility(View.VISIBLE);
            tv_jersey_no.setText(immPlayer.getJerseyNumber());
        }
    }

    /**
     * Builds the whole sheet. The order is: read the arguments, build the two team views, reveal
     * and wire the section for the event type, then look up the shared views and wire Done. Click
     * handlers touch tv_event_by and cv_player only when tapped, after these lookups have run.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The arguments must hold "challenge1to1Model", which is dereferenced below, and
        // "eventType", because switching on a null String throws NullPointerException.
        Bundle bundle = getArguments();
        View contentView = View.inflate(getContext(), R.layout.layout_bottom_sheet_sk_dialog, null);
        dialog.setContentView(contentView);
        // The "MORE" section's toggles are looked up for every event type, unlike the goal
        // buttons, so they are never null in uncheckAllToggleButton.
        tb_offside = contentView.findViewById(R.id.tb_offside);
        tb_corner = contentView.findViewById(R.id.tb_corner);
        tb_subst = contentView.findViewById(R.id.tb_subst);
        tb_shot_on = contentView.findViewById(R.id.tb_shot_on);
        tb_more_freekick = contentView.findViewById(R.id.tb_more_freekick);
        tb_more_freehit = contentView.findViewById(R.id.tb_more_freehit);

        if (bundle.containsKey("playingTeamModel")) {
            playingTeamModel = (PlayingTeamModel) bundle.getSerializable("playingTeamModel");
        }
        if (bundle.containsKey("challenge1to1Model")) {
            challenge1to1Model = (Challenge1to1Model) bundle.getSerializable("challenge1to1Model");
        }
        if (bundle.containsKey("isFirstTeam")) {
            isFirstTeam = bundle.getBoolean("isFirstTeam");
        }

        // Merges each side's on-field and off-field players and drops repeats through a HashSet,
        // so repeat detection rests on InvitedMemberModel's equals and hashCode. For example, 11
        // on-field and 5 off-field players with one listed in both give 15 members. The list order
        // then follows set iteration, not the source lists.
        List<InvitedMemberModel> firstList = new ArrayList<>();
        firstList.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
        firstList.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
        Set<InvitedMemberModel> firstSet = new HashSet<>();
        firstSet.addAll(firstList);
        List<InvitedMemberModel> secondList = new ArrayList<>();
        secondList.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
        secondList.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
        Set<InvitedMemberModel> secondSet = new HashSet<>();
        secondSet.addAll(secondList);


        // Fresh models carrying only id, name and member list; these are what the player picker
        // receives.
        teamModel = new TeamsModel();
        opTeamModel = new TeamsModel();

        // The acting side takes the first team's id, name and merged members when isFirstTeam is
        // true. Otherwise the sides swap, so the opponent is always the other team of the same
        // match.
        if (isFirstTeam) {
            teamModel.set_id(challenge1to1Model.getFirstTeam().get_id());
            teamModel.setName(challenge1to1Model.getFirstTeam().getName());
            teamModel.setInvUserList(new ArrayList<>(firstSet));

            opTeamModel.set_id(challenge1to1Model.getSecondTeam().get_id());
            opTeamModel.setName(challenge1to1Model.getSecondTeam().getName());
            opTeamModel.setInvUserList(new ArrayList<>(secondSet));
        } else {
            teamModel.set_id(challenge1to1Model.getSecondTeam().get_id());
            teamModel.setName(challenge1to1Model.getSecondTeam().getName());
            teamModel.setInvUserList(new ArrayList<>(secondSet));

            opTeamModel.set_id(challenge1to1Model.getFirstTeam().get_id());
            opTeamModel.setName(challenge1to1Model.getFirstTeam().getName());
            opTeamModel.setInvUserList(new ArrayList<>(firstSet));
        }


        // The event type is shown as the sheet title and chooses which section is revealed.
        final String eventType = bundle.getString("eventType");
        TextView tv_event_name = contentView.findViewById(R.id.tv_event_name);
        tv_event_name.setText(eventType);

        TextView tv_team_name = contentView.findViewById(R.id.tv_team_name);
        tv_team_name.setText(teamModel.getName());

        FlexboxLayout fbl_goal_group = contentView.findViewById(R.id.fbl_goal_group);
        LinearLayout ll_foul = contentView.findViewById(R.id.ll_foul);
        FlexboxLayout rl_goal_more = contentView.findViewById(R.id.rl_goal_more);
        rl_jersey = contentView.findViewById(R.id.rl_jersey);
        ll_player_sub_selection = contentView.findViewById(R.id.ll_player_sub_selection);

        RecyclerView rv_player_list_onField = contentView.findViewById(R.id.rv_player_list_on_field);
        RecyclerView rv_player_list_off_field = contentView.findViewById(R.id.rv_player_list_off_field);

        // Every section is hidden first and the switch reveals one. An event type other than
        // "GOAL", "FOUL" or "MORE" leaves only the Done button.
        fbl_goal_group.setVisibility(View.GONE);
        ll_foul.setVisibility(View.GONE);
        rl_goal_more.setVisibility(View.GONE);
        ll_player_sub_selection.setVisibility(View.GONE);

        switch (eventType) {
            case "GOAL":
                fbl_goal_group.setVisibility(View.VISIBLE);

                btn_nr_goal = contentView.findViewById(R.id.btn_nr_goal);
                btn_own_goal = contentView.findViewById(R.id.btn_own_goal);
                btn_py_goal = contentView.findViewById(R.id.btn_py_goal);
                btn_freekick_goal = contentView.findViewById(R.id.btn_freekick_goal);
                btn_freehit_goal = contentView.findViewById(R.id.btn_freehit_goal);

                if (opTeamModel != null) {
                    TextView tv_other_team_name = contentView.findViewById(R.id.tv_other_team_name);
                    tv_other_team_name.setText("by " + opTeamModel.getName());
                }
                // For hockey the free-kick goal button is hidden and the free-hit one shown; other
                // sports keep the layout's defaults. The comparison ignores case, so the
                // upper-casing does not change the result.
                if (challenge1to1Model != null) {
                    String sportName = challenge1to1Model.getSportId().getName().toUpperCase();
                    if (sportName.equalsIgnoreCase("HOCKEY")) {
                        btn_freekick_goal.setVisibility(View.GONE);
                        btn_freehit_goal.setVisibility(View.VISIBLE);
                    }
                }
                btn_save_keeper = contentView.findViewById(R.id.btn_save_keeper);

                // Each goal button follows the same steps: clear the other toggles, check itself,
                // set the label and action, then open the picker on the acting team. The chosen
                // player comes back through onActivityResult.
                btn_nr_goal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        btn_nr_goal.setChecked(true);
                        tv_event_by.setText("Goal by");
                        actionType = "GOAL_NORMAL";
                        actionName = "GOAL";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Goal By");
                        startActivityForResult(intent, 2);
                    }
                });
                // An own goal lists the opponent's players in the picker. Because actionType is
                // "OWN_GOAL", saveHashMap also credits the opponent's team id.
                btn_own_goal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        btn_own_goal.setChecked(true);
                        tv_event_by.setText("Own Goal by");
                        actionType = "OWN_GOAL";
                        actionName = "GOAL";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", opTeamModel);
                        intent.putExtra("title", "Own Goal By");
                        startActivityForResult(intent, 2);
                    }
                });
                btn_py_goal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        btn_py_goal.setChecked(true);
                        tv_event_by.setText("Penalty Goal by");
                        actionType = "GOAL_PENALTY";
                        actionName = "GOAL";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Goal By");
                        startActivityForResult(intent, 2);
                    }
                });
                btn_freekick_goal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        btn_freekick_goal.setChecked(true);
                        tv_event_by.setText("Freekick Goal by");
                        actionType = "GOAL_FREEKICK";
                        actionName = "GOAL";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Freekick By");
                        startActivityForResult(intent, 2);
                    }
                });
                btn_freehit_goal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        btn_freehit_goal.setChecked(true);
                        tv_event_by.setText("Freehit Goal by");
                        actionType = "GOAL_FREEHIT";
                        actionName = "GOAL";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Freehit By");
                        startActivityForResult(intent, 2);
                    }
                });
                // A save opens no picker. The keeper's id from playingTeamModel is looked up in
                // its on-field then off-field lists; if no member matches, immPlayer becomes null,
                // and Done then saves nothing unless a substitution pair was picked. actionType is
                // null, so Done omits "actionType".
                btn_save_keeper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        btn_save_keeper.setChecked(true);
                        tv_event_by.setText("Goal Save by");
                        actionName = "SAVE";
                        actionType = null;

                        if (playingTeamModel != null) {
                            immPlayer = getInvitedMemberModel(playingTeamModel.getKeeper().get_id());
                        }
                        setSelectedPlayer();
                    }
                });
                break;
            // The foul cards are plain card views, not toggles, so they neither clear nor check
            // any toggle button.
            case "FOUL":
                ll_foul.setVisibility(View.VISIBLE);
                CardView civ_1 = contentView.findViewById(R.id.civ_1);
                civ_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_event_by.setText("Foul by");
                        // A yellow card keeps isFoulBy false, so the chosen player's card is drawn
                        // orange with black text.
                        isFoulBy = false;
                        actionName = "FOUL";
                        actionType = "FOUL_YELLOW_CARD";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Foul By");
                        startActivityForResult(intent, 2);
                    }
                });

                CardView civ_2 = contentView.findViewById(R.id.civ_2);
                civ_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_event_by.setText("Foul by");
                        isFoulBy = true;
                        actionName = "FOUL";
                        actionType = "FOUL_RED_CARD";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Foul By");
                        startActivityForResult(intent, 2);
                    }
                });
                // Only hockey shows the green card option, which records "FOUL_GREEN_CARD" and
                // draws the player card red like a red card.
                if (challenge1to1Model.getSportId() != null) {
                    String sportName = challenge1to1Model.getSportId().getName().toUpperCase();
                    if (sportName.equalsIgnoreCase("HOCKEY")) {
                        LinearLayout ll_green_card = contentView.findViewById(R.id.ll_green_card);
                        ll_green_card.setVisibility(View.VISIBLE);
                        CardView civ_green = contentView.findViewById(R.id.civ_green);
                        civ_green.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_event_by.setText("Foul by");
                                isFoulBy = true;
                                actionName = "FOUL";
                                actionType = "FOUL_GREEN_CARD";

                                Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                                intent.putExtra("myTeam", teamModel);
                                intent.putExtra("title", "Foul By");
                                startActivityForResult(intent, 2);
                            }
                        });
                    }
                }
                break;
            case "MORE":
                rl_goal_more.setVisibility(View.VISIBLE);
                // Every "MORE" button except substitution hides the substitution panel, so a
                // substitution pick and a picked player are not shown together.
                tb_offside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        if (ll_player_sub_selection.getVisibility() == View.VISIBLE) {
                            ll_player_sub_selection.setVisibility(View.GONE);
                        }
                        tb_offside.setChecked(true);
                        tv_event_by.setText("Offside by");
                        actionName = "OFFSIDE";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Offside By");
                        startActivityForResult(intent, 2);
                    }
                });
                tb_corner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        tb_corner.setChecked(true);
                        if (ll_player_sub_selection.getVisibility() == View.VISIBLE) {
                            ll_player_sub_selection.setVisibility(View.GONE);
                        }
                        tv_event_by.setText("Corner taken by");
                        actionName = "CORNER";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Corner Taken By");
                        startActivityForResult(intent, 2);
                    }
                });
                // As in the goal section, hockey swaps the free-kick button for the free-hit one;
                // each records its own actionName, "FREE_KICK" or "FREE_HIT".
                if (challenge1to1Model != null) {
                    String sportName = challenge1to1Model.getSportId().getName().toUpperCase();
                    if (sportName.equalsIgnoreCase("HOCKEY")) {
                        tb_more_freekick.setVisibility(View.GONE);
                        tb_more_freehit.setVisibility(View.VISIBLE);
                    }
                }
                tb_more_freekick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        tb_more_freekick.setChecked(true);
                        if (ll_player_sub_selection.getVisibility() == View.VISIBLE) {
                            ll_player_sub_selection.setVisibility(View.GONE);
                        }
                        tv_event_by.setText("Freekick taken by");
                        actionName = "FREE_KICK";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Freekick Taken By");
                        startActivityForResult(intent, 2);
                    }
                });
                tb_more_freehit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        tb_more_freehit.setChecked(true);
                        if (ll_player_sub_selection.getVisibility() == View.VISIBLE) {
                            ll_player_sub_selection.setVisibility(View.GONE);
                        }
                        tv_event_by.setText("Freehit taken by");
                        actionName = "FREE_HIT";

                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Freehit Taken By");
                        startActivityForResult(intent, 2);
                    }
                });
                // The substitution button toggles the grids. A second tap hides them and unchecks
                // itself. Clearing immPlayer and hiding the player card makes Done take the
                // substitution branch. The grids get new adapters each time they open, but earlier
                // outUserId and inUserId picks are kept.
                tb_subst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        tb_subst.setChecked(true);
                        cv_player.setVisibility(View.GONE);
                        tv_event_by.setVisibility(View.GONE);
                        immPlayer = null;
                        actionName = "SUB";
                        // The peek height is in pixels and is set large so the sheet opens tall
                        // enough to show both grids.
                        behavior.setPeekHeight(2000);
                        if (ll_player_sub_selection.getVisibility() == View.VISIBLE) {
                            ll_player_sub_selection.setVisibility(View.GONE);
                            tb_subst.setChecked(false);
                        } else {
                            ll_player_sub_selection.setVisibility(View.VISIBLE);
                            rv_player_list_onField.smoothScrollToPosition(0);
                            rv_player_list_off_field.smoothScrollToPosition(0);

                            // On-field players fill a two-column grid. Each tap overwrites
                            // outUserId, so the last tapped player is the one sent.
                            final BasketBallPlayerSelectionAdapter onfieldAdapter = new BasketBallPlayerSelectionAdapter(getActivity(), playingTeamModel.getPlayingList());
                            GridLayoutManager grid = new GridLayoutManager(getActivity(), 2);
                            rv_player_list_onField.setAdapter(onfieldAdapter);
                            rv_player_list_onField.setLayoutManager(grid);
                            onfieldAdapter.setOnItemClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    if (onfieldAdapter.invitedMemberModels.get(pos) != null) {
                                        outUserId = onfieldAdapter.invitedMemberModels.get(pos);
                                    }
                                }
                            });

                            // Off-field players fill the second grid in the same way, with the
                            // last tap setting inUserId.
                            final BasketBallPlayerSelectionAdapter offfieldAdapter = new BasketBallPlayerSelectionAdapter(getActivity(), playingTeamModel.getPlayingListOffField());
                            GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 2);
                            rv_player_list_off_field.setAdapter(offfieldAdapter);
                            rv_player_list_off_field.setLayoutManager(gridManager);
                            offfieldAdapter.setOnItemClickListener(new ItemClickListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    if (offfieldAdapter.invitedMemberModels.get(pos) != null) {
                                        inUserId = offfieldAdapter.invitedMemberModels.get(pos);
                                    }
                                }
                            });
                        }
                    }
                });
                // A shot on target leaves actionType as the previous button set it. Only
                // actionName changes here, as with the other "MORE" buttons.
                tb_shot_on.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uncheckAllToggleButton();
                        tb_shot_on.setChecked(true);
                        tv_event_by.setText("Shot by");
                        actionName = "SHOT_ON_TARGET";

                        if (ll_player_sub_selection.getVisibility() == View.VISIBLE) {
                            ll_player_sub_selection.setVisibility(View.GONE);
                        }
                        Intent intent = new Intent(getActivity(), TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamModel);
                        intent.putExtra("title", "Shot By");
                        startActivityForResult(intent, 2);
                    }
                });
                break;
        }

        // These shared views are looked up after the switch. The handlers above read them only
        // when tapped, once setup has finished.
        tv_event_by = contentView.findViewById(R.id.tv_event_by);
        tv_jersey_no = contentView.findViewById(R.id.tv_jersey_no);

        cv_player = contentView.findViewById(R.id.cv_player);
        tv_player_name = contentView.findViewById(R.id.tv_player_name);

        Button btn_done = contentView.findViewById(R.id.btn_done);
        // Builds the saved map from the current picks. For a penalty goal by player P the map
        // holds matchId, sportId, runkeeperId, actionName "GOAL", actionTeamId of the acting side,
        // actionUserId of P and actionType "GOAL_PENALTY".
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //put params
                HashMap<String, String> hashMap = new HashMap<>();
                // A credited player takes priority. The substitution pair is used only when no
                // player is set, and if neither is present nothing is sent.
                if (immPlayer != null) {
                    if (teamModel != null) {

                        saveHashMap(hashMap);
                        hashMap.put("actionUserId", immPlayer.getUserid().get_id());
                        if (actionType != null && !actionType.equalsIgnoreCase("")) {
                            hashMap.put("actionType", actionType);
                        }
                        ((SKSoccerActivity) getActivity()).saveGoalData(hashMap);
                    }
                } else if (outUserId != null && inUserId != null) {
                    saveHashMap(hashMap);
                    // A substitution map carries the shared keys plus the leaving and entering
                    // user ids, with actionName "SUB" set by the substitution button.
                    hashMap.put("outUserId", outUserId.getUserid().get_id());
                    hashMap.put("inUserId", inUserId.getUserid().get_id());

                    ((SKSoccerActivity) getActivity()).saveGoalData(hashMap);
                }
                // The sheet closes after every tap on Done, whether or not anything was saved.
                dismiss();
            }
        });
        // The inflated content sits in a view whose layout params belong to a CoordinatorLayout,
        // and the bottom sheet behaviour is taken from those params. The instanceof test also
        // rejects a null behaviour.
        behavior = (BottomSheetBehavior) ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            behavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * Searches the on-field list first and then the off-field list, returning the first member
     * whose user id equals _id, or null when neither list has it. _id must not be null, since
     * equals is called on it.
     */
    public InvitedMemberModel getInvitedMemberModel(String _id) {
        for (InvitedMemberModel model : playingTeamModel.getPlayingList()) {
            if (_id.equals(model.getUserid().get_id())) {
                return model;
            }
        }
        for (InvitedMemberModel model : playingTeamModel.getPlayingListOffField()) {
            if (_id.equals(model.getUserid().get_id())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Fills the keys shared by every save. The match and user are read from the host activity, not
     * from the copy passed in the arguments.
     */
    private void saveHashMap(HashMap<String, String> hashMap) {
        hashMap.put("matchId", ((SKSoccerActivity) getActivity()).challenge1to1Model.get_id());
        hashMap.put("sportId", ((SKSoccerActivity) getActivity()).challenge1to1Model.getSportId().get_id());
        hashMap.put("runkeeperId", ((SKSoccerActivity) getActivity()).userId);
        hashMap.put("actionName", actionName);
        // Only an own goal credits the opponent. For example, an own goal recorded while the first
        // team is acting stores the second team's id as "actionTeamId".
        if (actionType != null && actionType.equalsIgnoreCase("OWN_GOAL")) {
            hashMap.put("actionTeamId", opTeamModel.get_id());
        } else {
            hashMap.put("actionTeamId", teamModel.get_id());
        }
    }

    /**
     * Unchecks every toggle that exists and is checked, so that after a button calls this and
     * checks itself, it is the only one checked.
     */
    private void uncheckAllToggleButton() {
        if (tb_corner != null) {
            if (tb_corner.isChecked()) {
                tb_corner.setChecked(false);
            }
        }
        if (tb_subst != null) {
            if (tb_subst.isChecked()) {
                tb_subst.setChecked(false);
            }
        }
        if (tb_shot_on != null) {
            if (tb_shot_on.isChecked()) {
                tb_shot_on.setChecked(false);
            }
        }
        if (btn_nr_goal != null) {
            if (btn_nr_goal.isChecked()) {
                btn_nr_goal.setChecked(false);
            }
        }
        if (btn_py_goal != null) {
            if (btn_py_goal.isChecked()) {
                btn_py_goal.setChecked(false);
            }
        }
        if (btn_save_keeper != null) {
            if (btn_save_keeper.isChecked()) {
                btn_save_keeper.setChecked(false);
            }
        }
        if (tb_offside != null) {
            if (tb_offside.isChecked()) {
                tb_offside.setChecked(false);
            }
        }
        if (btn_freehit_goal != null) {
            if (btn_freehit_goal.isChecked()) {
                btn_freehit_goal.setChecked(false);
            }
        }
        if (btn_freekick_goal != null) {
            if (btn_freekick_goal.isChecked()) {
                btn_freekick_goal.setChecked(false);
            }
        }
        if (tb_more_freekick != null) {
            if (tb_more_freekick.isChecked()) {
                tb_more_freekick.setChecked(false);
            }
        }
        if (tb_more_freehit != null) {
            if (tb_more_freehit.isChecked()) {
                tb_more_freehit.setChecked(false);
            }
        }
        if (btn_own_goal != null) {
            if (btn_own_goal.isChecked()) {
                btn_own_goal.setChecked(false);
            }
        }
    }

    /**
     * Dismisses the fragment once the sheet reaches the hidden state, for example when it is
     * swiped away, so the dialog does not stay open with no sheet visible.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(@NonNull View view, float v) {
        }

        @Override
        public void onStateChanged(@NonNull View view, int state) {
            if (state == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }
    };

}
