/*
 * Lets a user change who performed an already recorded match event and send that change to the
 * score server. The screen opens with a challenge plus either a soccer event (goal, foul or
 * substitution) or a cricket ball record with its bowling team, and the extra that is present
 * decides which of two model fields gets set; every later method branches on which of them is
 * non-null. onCreate builds the candidate player list, initData shows the currently recorded
 * players and wires cards that open a player picker with a request code, and onActivityResult
 * stores each pick in its own field. The Save button turns those fields into a parameter map for
 * updateScoreApi, which closes the screen with RESULT_OK after a successful response.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.match.BallByBallModel;
import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.CommonFunctions;
import com.telverio.sportelos.gameon.util.JsonUtil;
import com.telverio.sportelos.gameon.util.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each user pick lives in its own field and stays null until the picker returns for that field's
 * request code; Save treats a null pick as "not changed" and leaves it out of the request.
 */
public class SoccerCricketEditPointActivity extends AppCompatActivity {
    /**
     * Soccer event being edited, set only when the intent carries a "goalModel" extra; when
     * non-null it selects the soccer branch in both initData and Save.
     */
    private GoalModel goalModel;
    /**
     * Cricket delivery being edited, set only when there is no "goalModel" extra and a
     * "ballByBallModel" extra exists.
     */
    private BallByBallModel ballByBallModel;
    private Challenge1to1Model challenge1to1Model;
    /**
     * On-field then off-field players of the acting team; built only on the soccer path and used
     * for the foul and substitution jersey lookups.
     */
    private ArrayList<InvitedMemberModel> playingList;
    /**
     * Acting team whose invited list is replaced by playingList; passed to the picker as "myTeam"
     * so its candidates are that team's on- and off-field players.
     */
    private TeamsModel teamsModel;
    /**
     * Picks returned for request codes 1 (goal), 2 (assist) and 5 (foul).
     */
    private InvitedMemberModel goalBy, assistBy, foulBy;
    /**
     * Picks returned for request codes 3 (player in), 4 (player out) and 1003 (run-out fielder).
     */
    private InvitedMemberModel playerIn, playerOut, runOutUser;
    /**
     * Catcher as currently recorded; it supplies the preselected id to the picker when no new
     * catcher has been chosen.
     */
    private MemberModel caughtBy;
    /**
     * New catcher from request 1002; at save time it takes precedence over runOutUser.
     */
    private InvitedMemberModel caughtByUser;
    private SharedPreferences sharedPreferences;
    /**
     * True when the event's acting team id equals the challenge's first team id; it chooses which
     * team's lists feed the picker and the jersey lookups.
     */
    private boolean isFirstTeamSelected;
    /**
     * Cricket only; its playing lists become the fielder candidates in the picker.
     */
    private PlayingTeamModel bowlingTeamInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_point);
        // Portrait is requested only below Android 8.0 (API 26); on newer versions no orientation
        // request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Read before either branch because both the soccer and cricket paths, and the sport name
        // in updateScoreApi, dereference the challenge.
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challenge1to1Model");
        // When both extras are present, the soccer event wins and the cricket extras are never
        // read.
        if (getIntent().hasExtra("goalModel")) {
            goalModel = (GoalModel) getIntent().getSerializableExtra("goalModel");
            // Team choice is by id equality: if the acting team id matches the first team's id,
            // the first team's lists are used; any other id falls to the second team.
            if (goalModel.getActionTeamId().get_id().equals(challenge1to1Model.getFirstTeam().get_id())) {
                isFirstTeamSelected = true;
            } else {
                isFirstTeamSelected = false;
            }
            playingList = new ArrayList<>();
            teamsModel = new TeamsModel();
            if (isFirstTeamSelected) {
                // On-field players are added first and off-field players after them; duplicates
                // are not removed.
                playingList.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingList());
                playingList.addAll(challenge1to1Model.getFirstTeamInfo().getPlayingListOffField());
                // The team is converted to JSON and back into a TeamsModel, and that result,
                // rather than the challenge's own team field, receives the merged player list.
                teamsModel = (TeamsModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(challenge1to1Model.getFirstTeam()), TeamsModel.class);
                teamsModel.setInvUserList(playingList);
            } else {
                playingList.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingList());
                playingList.addAll(challenge1to1Model.getSecondTeamInfo().getPlayingListOffField());
                teamsModel = (TeamsModel) JsonUtil.jsonToObject(JsonUtil.objectToJson(challenge1to1Model.getSecondTeam()), TeamsModel.class);
                teamsModel.setInvUserList(playingList);
            }
        } else if (getIntent().hasExtra("ballByBallModel")) {
            // On the cricket path playingList and teamsModel stay null; only the ball record and
            // bowling team are kept.
            ballByBallModel = (BallByBallModel) getIntent().getSerializableExtra("ballByBallModel");
            bowlingTeamInfo = (PlayingTeamModel) getIntent().getSerializableExtra("bowlingTeamInfo");
        }
        // Holds the USER_ID and USER_AUTH values read later, at save time.
        sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        // initView wires the toolbar and Save button first; initData then fills the event-specific
        // section that Save's branches rely on.
        initView();
        initData();
    }

    private void initData() {
        if (goalModel != null) {
            // Action names are compared case-insensitively, so "goal" and "Goal" both match. The
            // goal section is shown and made clickable only when a scorer is recorded; with no
            // scorer, nothing in it becomes visible.
            if (goalModel != null && goalModel.getActionName().toUpperCase().equalsIgnoreCase("GOAL")) {
                if (goalModel.getActionUserId() != null) {
                    findViewById(R.id.ll_point_by).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_point)).setText("Goal By");
                    // The avatar URL is a fixed download path with the user's image icon appended;
                    // the green team icon is the placeholder.
                    Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + goalModel.getActionUserId().getImageIcon(), null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.civ_dp)));
                    ((TextView) findViewById(R.id.tv_Name)).setText(goalModel.getActionUserId().getFullname());
                    findViewById(R.id.chk_contact).setVisibility(View.GONE);
                    // Jersey lookup walks the challenge team's invited list, not playingList.
                    // There is no break, so if the id appears twice the last match wins; a null
                    // jersey number falls back to initials built from the full name.
                    if (isFirstTeamSelected) {
                        for (InvitedMemberModel invitedMemberModel : challenge1to1Model.getFirstTeam().getInvUserList()) {
                            if (invitedMemberModel.getUserid().get_id().equals(goalModel.getActionUserId().get_id())) {
                                if (invitedMemberModel.getJerseyNumber() != null) {
                                    ((TextView) findViewById(R.id.tv_jersey_no)).setText(invitedMemberModel.getJerseyNumber());
                                } else {
                                    ((TextView) findViewById(R.id.tv_jersey_no)).setText(CommonFunctions.getInitialsFromName(invitedMemberModel.getUserid().getFullname()));
                                }
                            }
                        }
                    } else {
                        for (InvitedMemberModel invitedMemberModel : challenge1to1Model.getSecondTeam().getInvUserList()) {
                            if (invitedMemberModel.getUserid().get_id().equals(goalModel.getActionUserId().get_id())) {
                                if (invitedMemberModel.getJerseyNumber() != null) {
                                    ((TextView) findViewById(R.id.tv_jersey_no)).setText(invitedMemberModel.getJerseyNumber());
                                } else {
                                    ((TextView) findViewById(R.id.tv_jersey_no)).setText(CommonFunctions.getInitialsFromName(invitedMemberModel.getUserid().getFullname()));
                                }
                            }
                        }
                    }

                    // The assist row is shown only when an assist is recorded; otherwise its card
                    // never gets a click listener, so no assist can be picked on this screen.
                    if (goalModel.getAssistByUserId() != null) {
                        findViewById(R.id.ll_assist_by).setVisibility(View.VISIBLE);
                        Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + goalModel.getAssistByUserId().getImageIcon(), null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.iv_player_image)));
                        ((TextView) findViewById(R.id.tv_player_name)).setText(goalModel.getAssistByUserId().getFullname());
                        if (isFirstTeamSelected) {
                            for (InvitedMemberModel invitedMemberModel : challenge1to1Model.getFirstTeam().getInvUserList()) {
                                if (invitedMemberModel.getUserid().get_id().equals(goalModel.getAssistByUserId().get_id())) {
                                    if (invitedMemberModel.getJerseyNumber() != null) {
                                        ((TextView) findViewById(R.id.tv_assist_jersey_no)).setText(invitedMemberModel.getJerseyNumber());
                                    } else {
                                        ((TextView) findViewById(R.id.tv_assist_jersey_no)).setText(CommonFunctions.getInitialsFromName(invitedMemberModel.getUserid().getFullname()));
                                    }
                                }
                            }
                        } else {
                            for (InvitedMemberModel invitedMemberModel : challenge1to1Model.getSecondTeam().getInvUserList()) {
                                if (invitedMemberModel.getUserid().get_id().equals(goalModel.getAssistByUserId().get_id())) {
                                    if (invitedMemberModel.getJerseyNumber() != null) {
                                        ((TextView) findViewById(R.id.tv_assist_jersey_no)).setText(invitedMemberModel.getJerseyNumber());
                                    } else {
                                        ((TextView) findViewById(R.id.tv_assist_jersey_no)).setText(CommonFunctions.getInitialsFromName(invitedMemberModel.getUserid().getFullname()));
                                    }
                                }
                            }
                        }
                    }

                    // Opens the picker with request code 1. It preselects the latest pick if there
                    // is one, else the recorded scorer, so reopening the picker shows the current
                    // choice.
                    findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SoccerCricketEditPointActivity.this, TeamSinglePlayerSelectActivity.class);
                            intent.putExtra("myTeam", teamsModel);
                            if (goalBy != null) {
                                intent.putExtra("userId", goalBy.getUserid().get_id());
                            } else {
                                intent.putExtra("userId", goalModel.getActionUserId().get_id());
                            }
                            intent.putExtra("title", "Goal By");
                            startActivityForResult(intent, 1);
                        }
                    });

                    // Same pattern as the scorer card, with request code 2 and the recorded assist
                    // as fallback preselection.
                    findViewById(R.id.cv_assist_by).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SoccerCricketEditPointActivity.this, TeamSinglePlayerSelectActivity.class);
                            intent.putExtra("myTeam", teamsModel);
                            if (assistBy != null) {
                                intent.putExtra("userId", assistBy.getUserid().get_id());
                            } else {
                                intent.putExtra("userId", goalModel.getAssistByUserId().get_id());
                            }
                            intent.putExtra("title", "Assist By");
                            startActivityForResult(intent, 2);
                        }
                    });
                }

            } else if (goalModel != null && goalModel.getActionName().toUpperCase().equalsIgnoreCase("FOUL")) {
                // The foul name is set only when a player is recorded. The image load sits in a
                // try, so a missing player's exception is caught and printed rather than ending
                // the activity.
                findViewById(R.id.ll_foul_type).setVisibility(View.VISIBLE);
                if (goalModel.getActionUserId() != null) {
                    ((TextView) findViewById(R.id.tv_foul_player_name)).setText(goalModel.getActionUserId().getFullname());
                }
                try {
                    Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + goalModel.getActionUserId().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.iv_foul_player_image)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the goal path, the foul jersey is looked up in playingList, which
                // includes off-field players.
                for (InvitedMemberModel invitedMemberModel : playingList) {
                    if (goalModel.getActionUserId() != null && invitedMemberModel.getUserid().get_id().equals(goalModel.getActionUserId().get_id())) {
                        if (invitedMemberModel.getJerseyNumber() != null) {
                            ((TextView) findViewById(R.id.tv_foul_player_jersey_no)).setText(invitedMemberModel.getJerseyNumber());
                        } else {
                            ((TextView) findViewById(R.id.tv_foul_player_jersey_no)).setText(CommonFunctions.getInitialsFromName(goalModel.getActionUserId().getFullname()));
                        }
                    }
                }

                // Request code 5; preselects the new foul pick, else the recorded player.
                findViewById(R.id.cv_foul_by).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SoccerCricketEditPointActivity.this, TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamsModel);
                        if (foulBy != null) {
                            intent.putExtra("userId", foulBy.getUserid().get_id());
                        } else {
                            intent.putExtra("userId", goalModel.getActionUserId().get_id());
                        }
                        intent.putExtra("title", "Foul By");
                        startActivityForResult(intent, 5);
                    }
                });

            } else if (goalModel != null && goalModel.getActionName().toUpperCase().equalsIgnoreCase("SUB")) {
                // The incoming and outgoing players are filled independently, so either side may
                // be shown empty if it is not recorded.
                findViewById(R.id.ll_substitute).setVisibility(View.VISIBLE);
                if (goalModel.getInUserId() != null) {
                    ((TextView) findViewById(R.id.tv_sub_player_in)).setText(goalModel.getInUserId().getFullname());
                    try {
                        Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + goalModel.getInUserId().getImageIcon(), null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.iv_player_in)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (goalModel.getOutUserId() != null) {
                    ((TextView) findViewById(R.id.tv_sub_out_player_name)).setText(goalModel.getOutUserId().getFullname());
                    try {
                        Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + goalModel.getOutUserId().getImageIcon(), null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.iv_sub_out_player)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // break stops at the first match, so with duplicate entries the first one in
                // playingList, on-field before off-field, supplies the jersey.
                for (InvitedMemberModel invitedMemberModel : playingList) {
                    if (goalModel.getInUserId() != null && invitedMemberModel.getUserid().get_id().equals(goalModel.getInUserId().get_id())) {
                        if (invitedMemberModel.getJerseyNumber() != null) {
                            ((TextView) findViewById(R.id.tv_sub_player_in_jersey_no)).setText(invitedMemberModel.getJerseyNumber());
                        } else {
                            ((TextView) findViewById(R.id.tv_sub_player_in_jersey_no)).setText(CommonFunctions.getInitialsFromName(goalModel.getInUserId().getFullname()));
                        }
                        break;
                    }
                }
                for (InvitedMemberModel invitedMemberModel : playingList) {
                    if (goalModel.getOutUserId() != null && invitedMemberModel.getUserid().get_id().equals(goalModel.getOutUserId().get_id())) {
                        if (invitedMemberModel.getJerseyNumber() != null) {
                            ((TextView) findViewById(R.id.tv_sub_out_player_jersey_no)).setText(invitedMemberModel.getJerseyNumber());
                        } else {
                            ((TextView) findViewById(R.id.tv_sub_out_player_jersey_no)).setText(CommonFunctions.getInitialsFromName(goalModel.getOutUserId().getFullname()));
                        }
                        break;
                    }
                }

                // Request code 3 for the incoming player; preselects the new pick, else the
                // recorded incoming player.
                findViewById(R.id.cv_player_in).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SoccerCricketEditPointActivity.this, TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamsModel);
                        if (playerIn != null) {
                            intent.putExtra("userId", playerIn.getUserid().get_id());
                        } else {
                            intent.putExtra("userId", goalModel.getInUserId().get_id());
                        }
                        intent.putExtra("title", "Player In");
                        startActivityForResult(intent, 3);
                    }
                });

                // Request code 4 for the outgoing player, with the same preselection rule.
                findViewById(R.id.cv_player_out).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SoccerCricketEditPointActivity.this, TeamSinglePlayerSelectActivity.class);
                        intent.putExtra("myTeam", teamsModel);
                        if (playerOut != null) {
                            intent.putExtra("userId", playerOut.getUserid().get_id());
                        } else {
                            intent.putExtra("userId", goalModel.getOutUserId().get_id());
                        }
                        intent.putExtra("title", "Player Out");
                        startActivityForResult(intent, 4);
                    }
                });
            }
        } else if (ballByBallModel != null) {
            // Cricket reuses the shared "point by" row; the jersey block and the checkbox are
            // hidden for it.
            findViewById(R.id.ll_point_by).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_jersey).setVisibility(View.GONE);
            findViewById(R.id.chk_contact).setVisibility(View.GONE);

            // Only wicket type RUN_OUT gets the "Runout By" label; every other type, compared
            // case-insensitively, gets "Caught By".
            if (ballByBallModel.getWicketType().toUpperCase().equalsIgnoreCase("RUN_OUT")) {
                ((TextView) findViewById(R.id.tv_point)).setText("Runout By");
                MemberModel memberModel = new MemberModel();
            } else {
                ((TextView) findViewById(R.id.tv_point)).setText("Caught By");
                // Gives caughtBy a non-null MemberModel before the search, so the picker's
                // preselection later has an object to read even when no catcher matches.
                caughtBy = new MemberModel();
            }

            // The recorded catcher id is compared directly with member ids, first in the first
            // team and then in the second team. If the id appears in both, the second team's name
            // and image are the ones left on screen. Only the first-team loop stores the match
            // into caughtBy.
            if (ballByBallModel.getCaughtByUserId() != null) {
                for (InvitedMemberModel invitedMemberModel : challenge1to1Model.getFirstTeam().getInvUserList()) {
                    if (invitedMemberModel.getUserid().get_id().equals(ballByBallModel.getCaughtByUserId())) {
                        ((TextView) findViewById(R.id.tv_Name)).setText(invitedMemberModel.getUserid().getFullname());
                        try {
                            Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + invitedMemberModel.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.civ_dp)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        caughtBy = invitedMemberModel.getUserid();
                        break;
                    }
                }
                for (InvitedMemberModel invitedMemberModel : challenge1to1Model.getSecondTeam().getInvUserList()) {
                    if (invitedMemberModel.getUserid().get_id().equals(ballByBallModel.getCaughtByUserId())) {
                        ((TextView) findViewById(R.id.tv_Name)).setText(invitedMemberModel.getUserid().getFullname());
                        try {
                            Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + invitedMemberModel.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.civ_dp)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

            } else {
                ((TextView) findViewById(R.id.tv_Name)).setText("Unknown");
            }

            // Candidates come from the bowling team: on-field players first, then off-field, with
            // the team id copied over, so only that team's fielders can be picked.
            findViewById(R.id.ll_point_by).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SoccerCricketEditPointActivity.this, TeamSinglePlayerSelectActivity.class);
                    TeamsModel myTeam = new TeamsModel();
                    List<InvitedMemberModel> invitedMemberModelList = new ArrayList<>();
                    invitedMemberModelList.addAll(bowlingTeamInfo.getPlayingList());
                    invitedMemberModelList.addAll(bowlingTeamInfo.getPlayingListOffField());
                    myTeam.setInvUserList(invitedMemberModelList);
                    myTeam.set_id(bowlingTeamInfo.getTeamId().get_id());
                    intent.putExtra("myTeam", myTeam);

                    // Only wicket type "CAUGHT" uses request 1002 with a preselected id. Any other
                    // type, RUN_OUT included, uses request 1003 with no preselected id.
                    if (ballByBallModel.getWicketType().toUpperCase().equalsIgnoreCase("CAUGHT")) {
                        if (caughtByUser != null) {
                            intent.putExtra("userId", caughtByUser.getUserid().get_id());
                        } else {
                            // Example: for a "CAUGHT" ball with no recorded catcher, caughtBy is
                            // still the empty MemberModel created in initData, so its id is the
                            // one sent as the preselection.
                            intent.putExtra("userId", caughtBy.get_id());
                        }
                        intent.putExtra("title", "Caught By");
                        startActivityForResult(intent, 1002);
                    } else {
                        intent.putExtra("title", "Runout By");
                        startActivityForResult(intent, 1003);
                    }
                }
            });
        }
    }

    /**
     * Sets up the toolbar and the Save button. Save reads whatever pick fields onActivityResult
     * has filled by the time it is tapped.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Edit");
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first so getSupportActionBar returns this toolbar's action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Up navigation behaves like Back; no result is set on this path, so the
                    // caller receives RESULT_CANCELED.
                    onBackPressed();
                }
            });
        }

        Button btnSend = findViewById(R.id.btn_send);
        btnSend.setText("Save");
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh map is built on every tap, so a rejected attempt leaves nothing behind
                // for the next one.
                HashMap<String, Object> map = new HashMap<>();
                // Save calls the server only when this becomes true; otherwise the user gets a
                // toast and no request is sent.
                boolean isAvailable = false;
                if (goalModel != null) {
                    // Soccer edits send opr 3 with the event's id, name and type unchanged, plus
                    // only the user fields that were newly picked.
                    map.put("opr", 3);
                    map.put("_id", goalModel.get_id());
                    map.put("actionName", goalModel.getActionName());
                    map.put("actionType", goalModel.getActionType());

                    if (goalModel.getActionName().toUpperCase().equalsIgnoreCase("GOAL")) {
                        // The same-player check compares the two new picks only. When just one
                        // side is picked, it is not compared here with the recorded user on the
                        // other side.
                        if (goalBy != null && assistBy != null) {
                            if (goalBy.getUserid().get_id().equals(assistBy.getUserid().get_id())) {
                                Toast.makeText(SoccerCricketEditPointActivity.this, "Goal and assist player can not be same ", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Each non-null pick both marks the edit as available and adds its id, so
                        // picking only the scorer sends actionUserId without assistByUserId.
                        if (goalBy != null) {
                            isAvailable = true;
                            map.put("actionUserId", goalBy.getUserid().get_id());
                        }
                        if (assistBy != null) {
                            isAvailable = true;
                            map.put("assistByUserId", assistBy.getUserid().get_id());
                        }
                    } else if (goalModel.getActionName().toUpperCase().equalsIgnoreCase("FOUL")) {
                        if (foulBy != null) {
                            isAvailable = true;
                            map.put("actionUserId", foulBy.getUserid().get_id());
                        }
                    } else if (goalModel.getActionName().toUpperCase().equalsIgnoreCase("SUB")) {
                        // Substitution rules: two new picks with the same id are rejected. A lone
                        // new incoming pick is rejected when it equals the recorded outgoing
                        // player, and a lone new outgoing pick when it equals the recorded
                        // incoming player. Example: recorded in is A and out is B; picking only in
                        // = B shows the toast and returns.
                        if (playerIn != null && playerOut != null) {
                            if (playerIn.getUserid().get_id().equals(playerOut.getUserid().get_id())) {
                                Toast.makeText(SoccerCricketEditPointActivity.this, "In and out player can not be same", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if ((playerIn.getUserid().get_id().equals(goalModel.getOutUserId().get_id())) && (playerOut.getUserid().get_id().equals(goalModel.getInUserId().get_id()))) {
                                    isAvailable = true;
                                }
                            }
                        } else if (playerIn != null) {
                            if (goalModel.getOutUserId().get_id().equals(playerIn.getUserid().get_id())) {
                                Toast.makeText(SoccerCricketEditPointActivity.this, "In and out player can not be same", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (playerOut != null) {
                            if (goalModel.getInUserId().get_id().equals(playerOut.getUserid().get_id())) {
                                Toast.makeText(SoccerCricketEditPointActivity.this, "In and out player can not be same", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Any pick that passed the checks above is added here, so a single new
                        // substitution side is still sent.
                        if (playerIn != null) {
                            isAvailable = true;
                            map.put("inUserId", playerIn.getUserid().get_id());
                        }
                        if (playerOut != null) {
                            isAvailable = true;
                            map.put("outUserId", playerOut.getUserid().get_id());
                        }
                    }
                    // Reached by every soccer path that did not return early; with no picks at all
                    // it only shows the toast.
                    if (isAvailable) {
                        updateScoreApi(map);
                    } else {
                        Toast.makeText(SoccerCricketEditPointActivity.this, "You not updated anything!!", Toast.LENGTH_SHORT).show();
                    }
                } else if (ballByBallModel != null) {
                    // Cricket edits send opr 1 with the ball id, the challenge id as matchId, and
                    // the stored USER_ID (empty when absent) as runkeeperId.
                    isAvailable = false;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opr", 1);
                    params.put("_id", ballByBallModel.get_id());
                    params.put("matchId", challenge1to1Model.get_id());
                    params.put("runkeeperId", sharedPreferences.getString("USER_ID", ""));
                    // A new catcher takes precedence: if both a catcher and a run-out fielder were
                    // picked, only caughtByUserId is sent.
                    if (caughtByUser != null) {
                        isAvailable = true;
                        params.put("caughtByUserId", caughtByUser.getUserid().get_id());
                    } else if (runOutUser != null) {
                        isAvailable = true;
                        params.put("runoutByUserId", runOutUser.getUserid().get_id());
                    }
                    if (isAvailable) {
                        updateScoreApi(params);
                    } else {
                        Toast.makeText(SoccerCricketEditPointActivity.this, "You not updated anything ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the map asynchronously with a bearer header built from the stored USER_AUTH; when none
     * is stored, the prefix is sent alone. The challenge's sport name, lowercased, is passed
     * alongside so one call serves both soccer and cricket.
     */
    private void updateScoreApi(HashMap<String, Object> params) {
        String userSelectedToken = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        RestApi.scoreApi.updateSportScore(userSelectedToken, challenge1to1Model.getSportId().getName().toLowerCase(), params).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // Only a successful HTTP response sets RESULT_OK and closes the screen. Any other
                // response leaves the screen open with no message shown.
                if (response.isSuccessful()) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // A transport failure is logged and shown in a snackbar that stays until
                // dismissed, with Retry as its action.
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
                Snackbar snackbar = Snackbar.make(findViewById(R.id.nsv_score_input), "Internet Connectivity Issue, Unable to push score.", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry resends the same captured map; each tap enqueues a new call, and a
                        // later success finishes the activity.
                        updateScoreApi(params);
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * The picker reports a choice with result code 2 and a "MEMBER" extra. Any other result code
     * is ignored, so backing out of the picker keeps the previous pick. Request codes map to
     * fields as follows: 1 goal, 2 assist, 5 foul, 3 in, 4 out, 1002 catcher, 1003 run-out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //for goal by
        if (requestCode == 1 && resultCode == 2) {
            // With result code 2 the data intent is read without a null check; a null jersey
            // number falls back to initials from the picked member's full name.
            goalBy = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (goalBy.getJerseyNumber() != null) {
                ((TextView) findViewById(R.id.tv_jersey_no)).setText(goalBy.getJerseyNumber());
            } else {
                ((TextView) findViewById(R.id.tv_jersey_no)).setText(CommonFunctions.getInitialsFromName(goalBy.getUserid().getFullname()));
            }
            ((TextView) findViewById(R.id.tv_Name)).setText(goalBy.getUserid().getFullname());
            try {
                // Picked players load with the person placeholder, while initData used the team
                // icon for the same views.
                Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + goalBy.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.civ_dp)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //for assist by
        } else if (requestCode == 2 && resultCode == 2) {
            assistBy = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (assistBy.getJerseyNumber() != null) {
                ((TextView) findViewById(R.id.tv_assist_jersey_no)).setText(assistBy.getJerseyNumber());
            } else {
                ((TextView) findViewById(R.id.tv_assist_jersey_no)).setText(CommonFunctions.getInitialsFromName(assistBy.getUserid().getFullname()));
            }
            ((TextView) findViewById(R.id.tv_player_name)).setText(assistBy.getUserid().getFullname());
            try {
                Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + assistBy.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.iv_player_image)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //FOR FOUL BY
        } else if (requestCode == 5 && resultCode == 2) {
            // Foul pick updates the foul row's jersey, name and image, which Save then reads
            // through foulBy.
            foulBy = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (foulBy.getJerseyNumber() != null) {
                ((TextView) findViewById(R.id.tv_foul_player_jersey_no)).setText(foulBy.getJerseyNumber());
            } else {
                ((TextView) findViewById(R.id.tv_foul_player_jersey_no)).setText(CommonFunctions.getInitialsFromName(foulBy.getUserid().getFullname()));
            }
            ((TextView) findViewById(R.id.tv_foul_player_name)).setText(foulBy.getUserid().getFullname());
            try {
                Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + foulBy.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.iv_foul_player_image)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Player in for sub
        } else if (requestCode == 3 && resultCode == 2) {
            // Incoming pick; Save compares it with playerOut and with the recorded outgoing player
            // before sending it.
            playerIn = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (playerIn.getJerseyNumber() != null) {
                ((TextView) findViewById(R.id.tv_sub_player_in_jersey_no)).setText(playerIn.getJerseyNumber());
            } else {
                ((TextView) findViewById(R.id.tv_sub_player_in_jersey_no)).setText(CommonFunctions.getInitialsFromName(playerIn.getUserid().getFullname()));
            }
            ((TextView) findViewById(R.id.tv_sub_player_in)).setText(playerIn.getUserid().getFullname());
            try {
                Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + playerIn.getUserid().getImageIcon(), null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.iv_player_in)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //PlayerOut for Sub
        } else if (requestCode == 4 && resultCode == 2) {
            // Outgoing pick; Save compares it with playerIn and with the recorded incoming player
            // before sending it.
            playerOut = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (playerOut.getJerseyNumber() != null) {
                ((TextView) findViewById(R.id.tv_sub_out_player_jersey_no)).setText(playerOut.getJerseyNumber());
            } else {
                ((TextView) findViewById(R.id.tv_sub_out_player_jersey_no)).setText(CommonFunctions.getInitialsFromName(playerOut.getUserid().getFullname()));
            }
            ((TextView) findViewById(R.id.tv_sub_out_player_name)).setText(playerOut.getUserid().getFullname());
            try {
                Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + playerOut.getUserid().getImageIcon(), null, null, R.drawable.ic_team_green, new CircleTransform(), ((ImageView) findViewById(R.id.iv_sub_out_player)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //CaughtByUser
        } else if (requestCode == 1002 && resultCode == 2) {
            // The catcher result is null-checked. A null member shows "Unknown", yet caughtByUser
            // stays null, so Save would send no catcher change.
            caughtByUser = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (caughtByUser != null) {
                ((TextView) findViewById(R.id.tv_Name)).setText(caughtByUser.getUserid().getFullname());
                try {
                    Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + caughtByUser.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.civ_dp)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ((TextView) findViewById(R.id.tv_Name)).setText("Unknown");
                try {
                    // Calls the image wrapper with a null URL and the person placeholder, so the
                    // previously shown catcher image is not simply kept.
                    Utils.picassoWrapper(this, null, null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.civ_dp)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //Runout User
        } else if (requestCode == 1003 && resultCode == 2) {
            // A null run-out result leaves the displayed name and image unchanged, unlike the
            // catcher branch above.
            runOutUser = (InvitedMemberModel) data.getSerializableExtra("MEMBER");
            if (runOutUser != null) {
                ((TextView) findViewById(R.id.tv_Name)).setText(runOutUser.getUserid().getFullname());
                try {
                    Utils.picassoWrapper(this, "http://api.sports-host.example/pub/download/" + runOutUser.getUserid().getImageIcon(), null, null, R.drawable.ic_person, new CircleTransform(), ((ImageView) findViewById(R.id.civ_dp)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
