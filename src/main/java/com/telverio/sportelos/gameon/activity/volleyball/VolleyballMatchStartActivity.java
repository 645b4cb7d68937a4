/*
 * Lets a user choose the playing lineup and the coach, captain and scorekeeper for their team's
 * side of a volleyball challenge, then sends that side to the server marked as frozen. onCreate
 * reads the challenge and team from the launching intent and wires the pickers and the done
 * button. It also asks the suggestion API for the team's recent and winning lineups; these are
 * trimmed to current members and can be applied in one tap through populateLineup. Picker screens
 * report back through onActivityResult, which fills the shared role fields and the adapter that
 * the done button later turns into the update payload. After a successful update, a scorekeeper
 * whose opponent is already frozen goes on to the next match activity; everyone else sees a
 * confirmation dialog. A feedback menu item saves a screenshot and opens the feedback screen.
 */
package com.telverio.sportelos.gameon.activity.volleyball;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.activity.FeedBackActivity;
import com.telverio.sportelos.gameon.activity.TeamMultiPlayerSelectActivity;
import com.telverio.sportelos.gameon.activity.TeamSinglePlayerSelectActivity;
import com.telverio.sportelos.gameon.activity.badminton.BadmintonMatchCreateStartActivity;
import com.telverio.sportelos.gameon.adapter.MembersThumbnailAdapter;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.sport.SportRoleModel;
import com.telverio.sportelos.gameon.model.suggestion.PlayingTeamSuggestion;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.CircleTransform;
import com.telverio.sportelos.gameon.util.Constant;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is kept in fields shared by the callbacks. Request codes 1 to 4 tie each picker launch to
 * its branch in onActivityResult: 1 for players, 2 for coach, 3 for captain and 4 for scorekeeper.
 */
public class VolleyballMatchStartActivity extends AppCompatActivity{

    /**
     * Team being set up, read from the "myTeam" extra. Its invited user list limits which
     * suggested members are kept, and the whole team is passed to the player, coach and
     * scorekeeper pickers.
     */
    private TeamsModel myTeam;
    TextView teamName;
    LinearLayout ll_coach;
    LinearLayout ll_captain;
    LinearLayout ll_keeper;
    /**
     * Hidden in onCreate and again at the end of getMatchTeamsInfo, so this screen does not show
     * the wicket keeper card.
     */
    public CardView cv_wicket_keeper;

    /**
     * Rebuilt by populateSelectedMember on each new selection. Its invMemberModels list is the
     * lineup the done button sends, and a null adapter means no players have been chosen yet.
     */
    MembersThumbnailAdapter matchAdapter;
    RecyclerView recyclerView;

    private TextView tv_selected_member_count;

    public CollapsingToolbarLayout collapsingToolbar;
    /**
     * Challenge read from the intent and replaced by the server's copy after a successful update.
     * Its id keys the update call, and its first team id decides firstOrSecondTeamKey.
     */
    Challenge1to1Model challenge1to1Model;

    public LinearLayout ll_role_team;
    /**
     * Raw list of the current lineup, taken either from the player picker's result or from a copy
     * of a suggested lineup.
     */
    List selectedMemberList;
    LinearLayout ll_playing_team;
    Toolbar toolbar;
    ImageView civ_coach;
    ImageView civ_captain;
    ImageView civ_keeper;
    /**
     * Role holders, each null until chosen. From a picker they hold the member the picker
     * returned; from a suggestion they hold a new model that carries only the user id. Captain and
     * scorekeeper must be set before the done button submits; coach may stay null.
     */
    private InvitedMemberModel inMemModCoach;
    private InvitedMemberModel inMemModCaptain;
    private InvitedMemberModel inMemModSK;
    /**
     * Authorization value built in onCreate from the stored token with a "BEARER " prefix, and
     * sent with both API calls.
     */
    private String auth;
    /**
     * Current user's id. It is compared with the scorekeeper's id to decide whether this user may
     * go straight on to the match activity.
     */
    private String userId;
    /**
     * Either "firstTeamInfo" or "secondTeamInfo". It is the payload key under which this side's
     * lineup is sent, and it decides which side's freeze state is checked after the update.
     */
    private String firstOrSecondTeamKey;
    /**
     * Created on each submit and dismissed when the update fails, or before leaving or showing the
     * result dialog.
     */
    private ProgressDialog progDia;

    /**
     * Last screenshot taken for feedback.
     */
    private Bitmap mbitmap;
    /**
     * File the screenshot JPEG is written to, passed by path to the feedback screen.
     */
    private File destination = null;

    /**
     * Order matters here. Views, including teamName and the three suggestion panels, must be
     * looked up before getMatchTeamsInfo and the suggestion callback use them. getMatchTeamsInfo
     * must fill myTeam and challenge1to1Model before the suggestion call reads their ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soccer_match_start);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        TextView tv_playing_team = findViewById(R.id.tv_playing_team);
        TextView tv_coach = findViewById(R.id.tv_coach);
        TextView tv_captain = findViewById(R.id.tv_captain);
        TextView tv_score_keeper = findViewById(R.id.tv_score_keeper);

        cv_wicket_keeper = findViewById(R.id.cv_wicket_keeper);
        cv_wicket_keeper.setVisibility(View.GONE);
        ll_role_team = findViewById(R.id.ll_role_team);

        recyclerView= findViewById(R.id.rv_playing_team);
        civ_coach= findViewById(R.id.civ_coach);
        civ_captain= findViewById(R.id.civ_captain);
        civ_keeper= findViewById(R.id.civ_keeper);

        ImageView civ_wicket_keeper= findViewById(R.id.civ_wicket_keeper);
        toolbar = findViewById(R.id.toolbar);
        ll_recent_match = findViewById(R.id.ll_recent_match);
        ll_won = findViewById(R.id.ll_won);
        ll_recent = findViewById(R.id.ll_recent);
        tv_selected_member_count =  findViewById(R.id.tv_selected_member_count);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VolleyballMatchStartActivity.this.onBackPressed();
                }
            });
        }

        collapsingToolbar=
                findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        // Returning true consumes every touch on the collapsing toolbar, so the view's own touch
        // handling never runs.
        collapsingToolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        teamName = findViewById(R.id.tv_teamName);
        ImageView teamImgIcon = findViewById(R.id.civ_teamImgIcon);
        // Token and user id saved under these keys in the private preferences file.
        SharedPreferences settings = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        String mAuth = settings.getString("USER_AUTH", "");
        auth = "BEARER " + mAuth;
        userId = settings.getString("USER_ID", "");

        getMatchTeamsInfo();

        // call remote
        RestApi.suggestionApi.getSuggestionTeam(auth, myTeam.get_id(), challenge1to1Model.getSportId().get_id()).enqueue(new Callback<ResponseData<PlayingTeamSuggestion>>() {
            @Override
            public void onResponse(Call<ResponseData<PlayingTeamSuggestion>> call, Response<ResponseData<PlayingTeamSuggestion>> response) {
                Log.d("MBL",response.message());
                if (response.body() == null) return;
                // If there is no recent lineup, nothing is shown, even when a winning lineup
                // exists, because this return comes before the winning check.
                if (response.body().getData() == null || response.body().getData().getRecentPlayingTeam() == null) return;
                ll_recent_match.setVisibility(View.VISIBLE);
                List<InvitedMemberModel> sourceUserList = myTeam.getInvUserList();
                // Both choices start hidden, and each is shown only when its lineup is present.
                // The lineup is stored as the view's tag so the click handler below can read it
                // back.
                ll_recent.setVisibility(View.GONE);
                ll_won.setVisibility(View.GONE);
                if (response.body().getData().getRecentPlayingTeam() != null) {
                    // Trims the suggestion in place to people still in the team, so applying it
                    // cannot bring back a member who has left.
                    removeOldMembers(sourceUserList, response.body().getData().getRecentPlayingTeam());
                    ll_recent.setVisibility(View.VISIBLE);
                    ll_recent.setTag(response.body().getData().getRecentPlayingTeam());
                }
                if (response.body().getData().getWinningPlayingTeam() != null) {
                    removeOldMembers(sourceUserList, response.body().getData().getWinningPlayingTeam());
                    ll_won.setVisibility(View.VISIBLE);
                    ll_won.setTag(response.body().getData().getWinningPlayingTeam());
                }
                ll_recent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(VolleyballMatchStartActivity.this,"Recent",Toast.LENGTH_SHORT).show();
                        // The tag holds the already trimmed lineup, so a tap applies exactly what
                        // was kept.
                        PlayingTeamModel teamModel = (PlayingTeamModel)v.getTag();
                        populateLineup(teamModel);
                    }
                });
                ll_won.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(VolleyballMatchStartActivity.this,"Winning",Toast.LENGTH_SHORT).show();
                        PlayingTeamModel teamModel = (PlayingTeamModel)v.getTag();
                        populateLineup(teamModel);
                    }
                });

            }

            @Override
            public void onFailure(Call<ResponseData<PlayingTeamSuggestion>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });

    }

    /**
     * Suggestion panels: the outer container plus one tappable choice each for the winning and the
     * most recent lineup.
     */
    private LinearLayout ll_recent_match;
    private LinearLayout ll_won;
    private LinearLayout ll_recent;
    /**
     * Applies a suggested lineup. The playing list is copied into a new list, the adapter is
     * rebuilt, and then each role is set. A role member is wrapped in a new InvitedMemberModel
     * holding only the user id, which is all the done button reads from it. A null role clears its
     * holder and hides its image, so a suggestion without a captain leaves the done button asking
     * for one.
     */
    private void populateLineup(PlayingTeamModel teamModel) {
        selectedMemberList = new ArrayList<>();
        for (InvitedMemberModel invitedMember : teamModel.getPlayingList()) {
            selectedMemberList.add(invitedMember);
        }
        populateSelectedMember(selectedMemberList);
        inMemModCoach = null;
        if (teamModel.getCoach() != null) {
            inMemModCoach = new InvitedMemberModel();
            inMemModCoach.setUserid(teamModel.getCoach());
        }
        setMatchCoach(teamModel.getCoach());

        inMemModCaptain = null;
        if (teamModel.getCaptain() != null) {
            inMemModCaptain = new InvitedMemberModel();
            inMemModCaptain.setUserid(teamModel.getCaptain());
        }
        setMatchCaptain(teamModel.getCaptain());

        inMemModSK = null;
        if (teamModel.getRunkeeper() != null) {
            inMemModSK = new InvitedMemberModel();
            inMemModSK.setUserid(teamModel.getRunkeeper());
        }
        setMatchSK(teamModel.getRunkeeper());
    }

    /**
     * Changes recentTeamModel itself. It drops playing-list entries whose user is not in
     * sourceUserList and nulls any role whose member is missing. For example, with a team of A and
     * B, a suggestion with players A, B, C and captain C becomes players A, B with no captain.
     * Removal goes through the iterator so entries can be dropped while the list is being walked.
     */
    private void removeOldMembers(List<InvitedMemberModel> sourceUserList, PlayingTeamModel recentTeamModel) {
        Iterator<InvitedMemberModel> iterator = recentTeamModel.getPlayingList().iterator();
        while (iterator.hasNext()) {
            InvitedMemberModel invMem = iterator.next();
            if (!checkInTeam(invMem.getUserid(), sourceUserList)) iterator.remove();
        }
        if (!checkInTeam(recentTeamModel.getCoach(),sourceUserList)) {
            recentTeamModel.setCoach(null);
        }
        if (!checkInTeam(recentTeamModel.getCaptain(),sourceUserList)) {
            recentTeamModel.setCaptain(null);
        }
        if (!checkInTeam(recentTeamModel.getRunkeeper(),sourceUserList)) {
            recentTeamModel.setRunkeeper(null);
        }
    }

    /**
     * Linear search that matches ids ignoring case. Null entries in the list are skipped, and a
     * null member counts as absent, so a role that is already null stays null.
     */
    private boolean checkInTeam(MemberModel member, List<InvitedMemberModel> sourceUserList) {
        if (member == null) return false;
        for (int i = 0; i < sourceUserList.size(); i++) {
            InvitedMemberModel invMem = sourceUserList.get(i);
            if (invMem == null) continue;
            if (member.get_id().equalsIgnoreCase(invMem.getUserid().get_id())) return true;
        }
        return false;
    }

    /**
     * Reads the two intent extras, sets the titles and team image, picks the payload key and wires
     * every click handler on the screen.
     */
    private void getMatchTeamsInfo() {
        Intent intent = getIntent();
        challenge1to1Model = (Challenge1to1Model) intent.getSerializableExtra("challengeModel");
        myTeam = (TeamsModel) intent.getSerializableExtra("myTeam");
        teamName.setText(myTeam.getName());
        this.setTitle(myTeam.getName());
        // Example: if the challenge's first team has the same id as myTeam, this side is sent as
        // "firstTeamInfo"; otherwise it is sent as "secondTeamInfo".
        if (challenge1to1Model.getFirstTeam().get_id().equals(myTeam.get_id()))
            firstOrSecondTeamKey = "firstTeamInfo";
        else
            firstOrSecondTeamKey = "secondTeamInfo";
        try {
            String url = "http://api.gameserver.example/pub/download/"+myTeam.getImageIcon();
            // The icon loads into a custom Target so the bitmap can also feed Palette. The
            // placeholder and error drawables are handed to onPrepareLoad and onBitmapFailed,
            // which leave the view unchanged.
            RequestCreator create = Picasso.with(this).load(url.toString());
            create.error(R.drawable.ic_team_green);
            create.placeholder(R.drawable.ic_team_green);
            create.into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    ImageView teamImgIcon = findViewById(R.id.iv_teamImgIcon);
                    teamImgIcon.setImageBitmap(bitmap);
                    Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
                        @Override
                        public void onGenerated(Palette palette) {
                            // Palette returns the default 0 when it finds no matching swatch.
                            int vibrantColor = palette.getVibrantColor(0);
                            int vibrantDark = palette.getDarkVibrantColor(0);
                            // If both colors are missing, the toolbar keeps its theme colors. If
                            // only one is found, the other scrim is set to 0, which is fully
                            // transparent.
                            if (vibrantColor == 0 && vibrantDark == 0) return;
                            collapsingToolbar.setContentScrimColor(vibrantColor);
                            collapsingToolbar.setStatusBarScrimColor(vibrantDark);
                        }
                    };
                    // Palette needs readable pixels, so a null or recycled bitmap skips color
                    // generation but still goes to the image view.
                    if (bitmap == null || bitmap.isRecycled()) return;
                    Palette.from(bitmap).generate(paletteListener);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // call remote
                if ( matchAdapter == null || matchAdapter.invMemberModels == null || matchAdapter.invMemberModels.size() ==0 ) {
                    Toast.makeText(VolleyballMatchStartActivity.this, "Please select players", Toast.LENGTH_SHORT).show();
                    return;
                } else  if( inMemModCaptain ==null || inMemModCaptain.getUserid()==null ){
                    Toast.makeText(VolleyballMatchStartActivity.this,"Please select your captain",Toast.LENGTH_SHORT).show();
                    return;
                } else  if( inMemModSK ==null || inMemModSK.getUserid()==null ){
                    Toast.makeText(VolleyballMatchStartActivity.this,"Please select your scorekeeper",Toast.LENGTH_SHORT).show();
                    return;
                }
                progDia = new ProgressDialog(VolleyballMatchStartActivity.this);
                // The dialog is shown before its window and content are changed, replacing the
                // default look with a bare spinner on a transparent background.
                progDia.show();
                progDia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progDia.setContentView(new ProgressBar(VolleyballMatchStartActivity.this));
                progDia.setCancelable(true);

                // Body shape, for example for the first team: {_id: challengeId, firstTeamInfo:
                // {teamId, captain: userId, coach: userId if set, runkeeper: scorekeeper userId,
                // freezed: true, playingList: [{userid, sportRoles: [roleId, ...]}]}}. Only ids
                // are sent.
                HashMap<String, Object> sendMap = new HashMap<>();
                sendMap.put("_id", challenge1to1Model.get_id());
                Map<String, Object> teamMap = new HashMap<>();
                teamMap.put("teamId", myTeam.get_id());
                if( inMemModCaptain !=null ) teamMap.put("captain", inMemModCaptain.getUserid().get_id());
                if( inMemModCoach !=null ) teamMap.put("coach", inMemModCoach.getUserid().get_id());
                if( inMemModSK !=null ) teamMap.put("runkeeper", inMemModSK.getUserid().get_id());
                // Marks this side's lineup as final on the server; the opponent's copy of this
                // flag is what the response handler checks.
                teamMap.put("freezed", true);
                List<Map<String,Object>> playingList = new ArrayList<>();
                for (InvitedMemberModel invMem : matchAdapter.invMemberModels) {
                    Map<String,Object> invMap = new HashMap<>();
                    invMap.put("userid", invMem.getUserid().get_id());
                    List<String> sportRoles = new ArrayList<>();
                    // A member with no sport roles is sent with an empty list rather than leaving
                    // the key out.
                    if (invMem.getSportRoles() != null) {
                        for (SportRoleModel sportRole : invMem.getSportRoles()) {
                            sportRoles.add(sportRole.get_id());
                        }
                    }
                    invMap.put("sportRoles", sportRoles);
                    playingList.add(invMap);
                }
                teamMap.put("playingList", playingList);
                sendMap.put(firstOrSecondTeamKey, teamMap);
                RestApi.matchApi.updateMatchInfo(auth, challenge1to1Model.get_id(), sendMap).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                        if( response == null || response.body() == null ){
                            return;
                        }
                        Log.d("MBL", response.message());
                        // Keeps the server's updated challenge, which is read for the other side's
                        // freeze state and passed on if the screen navigates.
                        challenge1to1Model =  response.body().getData();
                        boolean isOk = true;
                        String msg = "";
                        // The opponent's freeze state is checked only when the current user is the
                        // scorekeeper. isOk turns false when the other side's info exists and is
                        // already frozen; the screen then goes straight to the next activity with
                        // the updated challenge and finishes. Example: this side is secondTeamInfo
                        // and firstTeamInfo has freezed true, so the app navigates. Otherwise a
                        // dialog is shown: the finalize message for the scorekeeper, the
                        // scorekeeper message for anyone else.
                        boolean canNavigate = inMemModSK.getUserid().get_id().equals(userId);
                        if (canNavigate) {
                            if (firstOrSecondTeamKey.equalsIgnoreCase("firstTeamInfo")) {
                                isOk = !(challenge1to1Model.getSecondTeamInfo() != null && challenge1to1Model.getSecondTeamInfo().getFreezed());
                                msg = getResources().getString(R.string.dialog_finalize_playing_team);
                            } else if (firstOrSecondTeamKey.equalsIgnoreCase("secondTeamInfo")) {
                                isOk = !(challenge1to1Model.getFirstTeamInfo() != null && challenge1to1Model.getFirstTeamInfo().getFreezed());
                                msg = getResources().getString(R.string.dialog_finalize_playing_team);
                            } else {
                                isOk = false;
                            }
                            if (!isOk) {
                                progDia.dismiss();
                                Intent intent = null;
                                intent = new Intent(VolleyballMatchStartActivity.this, BadmintonMatchCreateStartActivity.class);
                                intent.putExtra("challengeModel", challenge1to1Model);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            msg = getResources().getString(R.string.dialog_score_keeper);
                        }
                        if (isOk) {
                            progDia.dismiss();
                            AlertDialog.Builder builder;
                            // The custom dialog style is applied only on Lollipop and later.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                builder = new AlertDialog.Builder(VolleyballMatchStartActivity.this, R.style.CustomDialog);
                            } else {
                                builder = new AlertDialog.Builder(VolleyballMatchStartActivity.this);
                            }

                            builder.setTitle(R.string.dialog_title_playing_team_finalized);
                            builder.setMessage(msg);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the dialog leaves this screen through the normal
                                    // back handling.
                                    VolleyballMatchStartActivity.this.onBackPressed();
                                }
                            });

                            builder.create().show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                        // On failure only the spinner is closed; the selection stays in place so
                        // the user can press done again.
                        progDia.dismiss();
                    }
                });
            }
        });
        ll_playing_team = findViewById(R.id.ll_playing_team);
        // Opens the multi-player picker with request code 1 and always passes the full team as
        // "myTeam". Once a lineup exists, the current players are copied into a new list inside a
        // new TeamsModel and sent as "selmyTeam", so the picker never receives the adapter's own
        // list.
        ll_playing_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if( matchAdapter == null || matchAdapter.invMemberModels == null ){
                    intent = new Intent(VolleyballMatchStartActivity.this,TeamMultiPlayerSelectActivity.class);
                }else {
                    intent = new Intent(VolleyballMatchStartActivity.this, TeamMultiPlayerSelectActivity.class);
                    List<InvitedMemberModel> invUserList = new ArrayList<>();
                    invUserList.addAll(matchAdapter.invMemberModels);
                    TeamsModel selectedTeam = new TeamsModel();
                    selectedTeam.setInvUserList(invUserList);
                    intent.putExtra("selmyTeam", selectedTeam);
                }
                intent.putExtra("myTeam",myTeam);
                startActivityForResult(intent,1);
            }
        });

        ll_coach = findViewById(R.id.ll_coach);
        // Coach candidates come from the whole team. When a coach is already set, their id goes in
        // the "userId" extra. Request code 2.
        ll_coach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if( inMemModCoach == null || inMemModCoach.getUserid().get_id()==null ){
                    intent = new Intent(VolleyballMatchStartActivity.this,TeamSinglePlayerSelectActivity.class);
                    intent.putExtra("myTeam",myTeam);
                    intent.putExtra("title", "Coach");
                }else {
                    intent = new Intent(VolleyballMatchStartActivity.this, TeamSinglePlayerSelectActivity.class);
                    intent.putExtra("myTeam", myTeam);
                    intent.putExtra("userId", inMemModCoach.getUserid().get_id());
                    intent.putExtra("title", "Coach");
                }
                startActivityForResult(intent,2);
            }
        });

        ll_captain = findViewById(R.id.ll_captain);
        // Captain candidates are only the players currently in the adapter, wrapped in a new
        // TeamsModel and sent under the "myTeam" key. The current captain's id is added when one
        // is set. Request code 3.
        ll_captain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if( inMemModCaptain == null || inMemModCaptain.getUserid()==null ){
                    intent = new Intent(VolleyballMatchStartActivity.this,TeamSinglePlayerSelectActivity.class);
                    List<InvitedMemberModel> invUserList = new ArrayList<>();
                    invUserList.addAll(matchAdapter.invMemberModels);
                    TeamsModel selectedTeam = new TeamsModel();
                    selectedTeam.setInvUserList(invUserList);
                    intent.putExtra("myTeam",selectedTeam);
                    intent.putExtra("title", "Captain");
                }else {
                    intent = new Intent(VolleyballMatchStartActivity.this, TeamSinglePlayerSelectActivity.class);
                    List<InvitedMemberModel> invUserList = new ArrayList<>();
                    invUserList.addAll(matchAdapter.invMemberModels);
                    TeamsModel selectedTeam = new TeamsModel();
                    selectedTeam.setInvUserList(invUserList);
                    intent.putExtra("myTeam", selectedTeam);
                    intent.putExtra("userId", inMemModCaptain.getUserid().get_id());
                    intent.putExtra("title", "Captain");
                }
                startActivityForResult(intent,3);
            }
        });

        ll_keeper = findViewById(R.id.ll_keeper);
        // Scorekeeper candidates come from the whole team, like the coach picker. The current
        // holder's id is passed when set. Request code 4.
        ll_keeper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if( inMemModSK == null || inMemModSK.getUserid()==null ){
                    intent = new Intent(VolleyballMatchStartActivity.this,TeamSinglePlayerSelectActivity.class);
                    intent.putExtra("myTeam",myTeam);
                    intent.putExtra("title", "Score Keeper");
                }else {
                    intent = new Intent(VolleyballMatchStartActivity.this, TeamSinglePlayerSelectActivity.class);
                    intent.putExtra("myTeam",myTeam);
                    intent.putExtra("userId", inMemModSK.getUserid().get_id());
                    intent.putExtra("title", "Score Keeper");
                }
                startActivityForResult(intent,4);
            }
        });

        cv_wicket_keeper.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // "MESSAGE" carries the chosen players as a serialized list and replaces the whole
            // lineup. Roles already set are not checked against the new lineup here.
            selectedMemberList =(List) data.getSerializableExtra("MESSAGE");
            populateSelectedMember(selectedMemberList);
        } else if (requestCode == 2 && resultCode == 2) {
            // "MEMBER" carries the chosen person. The stored holder keeps the full model from the
            // picker, including its user.
            inMemModCoach =(InvitedMemberModel) data.getSerializableExtra("MEMBER");
            setMatchCoach(inMemModCoach.getUserid());
        } else if (requestCode == 3 && resultCode == 2) {
            inMemModCaptain =(InvitedMemberModel) data.getSerializableExtra("MEMBER");
            setMatchCaptain(inMemModCaptain.getUserid());
        } else if (requestCode == 4 && resultCode == 2) {
            inMemModSK =(InvitedMemberModel) data.getSerializableExtra("MEMBER");
            setMatchSK(inMemModSK.getUserid());
        }
    }

    /**
     * Shows the scorekeeper's round thumbnail. fit and centerCrop size the image to the view
     * before CircleTransform rounds it. A null member hides the view, and building the URL then
     * throws on the null, which the catch only logs.
     */
    private void setMatchSK( MemberModel member ) {
        if( member != null ){
            civ_keeper.setVisibility(View.VISIBLE);
        }else{
            civ_keeper.setVisibility(View.GONE);
        }
        try {
            String url = "http://api.gameserver.example/pub/download/"+member.getImageIcon();
            RequestCreator create = Picasso.with(this).load(url.toString());
            create.placeholder(R.drawable.progress_animation);
            create.error(R.drawable.ic_person);
            create.fit();
            create.centerCrop();
            create.transform(new CircleTransform());
            create.into(civ_keeper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setMatchSK, applied to the captain image view.
     */
    private void setMatchCaptain( MemberModel member ) {
        if( member != null ){
            civ_captain.setVisibility(View.VISIBLE);
        }else{
            civ_captain.setVisibility(View.GONE);
        }
        try {
            String url = "http://api.gameserver.example/pub/download/"+member.getImageIcon();
            RequestCreator create = Picasso.with(this).load(url.toString());
            create.placeholder(R.drawable.progress_animation);
            create.error(R.drawable.ic_person);
            create.fit();
            create.centerCrop();
            create.transform(new CircleTransform());
            create.into(civ_captain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setMatchSK, applied to the coach image view.
     */
    private void setMatchCoach( MemberModel member ) {
        if( member != null ){
            civ_coach.setVisibility(View.VISIBLE);
        }else{
            civ_coach.setVisibility(View.GONE);
        }
        try {
            String url = "http://api.gameserver.example/pub/download/"+member.getImageIcon();
            RequestCreator create = Picasso.with(this).load(url.toString());
            create.placeholder(R.drawable.progress_animation);
            create.error(R.drawable.ic_person);
            create.fit();
            create.centerCrop();
            create.transform(new CircleTransform());
            create.into(civ_coach);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the adapter with a new one over the given list and lays it out in a horizontal row.
     * An empty list hides the row, the count and the role panel.
     */
    private void populateSelectedMember(List selectedMemberList) {
        matchAdapter = new MembersThumbnailAdapter(selectedMemberList,this);
        recyclerView.setAdapter(matchAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (selectedMemberList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_role_team.setVisibility(View.VISIBLE);
            tv_selected_member_count.setVisibility(View.VISIBLE);
            // The count is not pluralized: three players read "3 Member".
            tv_selected_member_count.setText(String.format("%d Member",selectedMemberList.size()));
        } else {
            recyclerView.setVisibility(View.GONE);
            ll_role_team.setVisibility(View.GONE);
            tv_selected_member_count.setVisibility(View.GONE);
        }
    }


    /**
     * Colors the feedback title black by spanning the whole title string.
     */
    @Override
       public boolean onCreateOptionsMenu(Menu menu) {
          // Inflate the menu; this adds items to the action bar if it is present.
          getMenuInflater().inflate(R.menu.menu_feedback, menu);

          MenuItem menuItem = menu.findItem(R.id.action_feedback);
          SpannableString spanString = new SpannableString(menuItem.getTitle());
          spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), 0);
          menuItem.setTitle(spanString);
          return true;
       }

       @Override
       public boolean onOptionsItemSelected(MenuItem item) {
          if (item.getItemId() == R.id.action_feedback) {

              if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                          Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                  ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );
              }else{
                  takeScreenshot();
              }
          }

         int id = item.getItemId();

         // The Up button unregisters this activity from MaterialViewPagerHelper before going back.
         if (id == android.R.id.home) {
             MaterialViewPagerHelper.unregister(this);
             onBackPressed();
         }
          return super.onOptionsItemSelected(item);
       }

    /**
     * Copies the root view's drawing cache into a new bitmap before the cache is turned off,
     * because turning it off discards the cached bitmap.
     */
    private void takeScreenshot() {
        View v1 = getWindow().getDecorView().getRootView();
        v1.setDrawingCacheEnabled(true);
        mbitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        createImage(mbitmap);
    }

    /**
     * Compresses the image to JPEG at quality 40 in memory, then writes it to a new file in
     * Constant.dirTemp named from System.currentTimeMillis plus ".jpg". If writing fails, the
     * error is only logged and the feedback screen still opens with the file path. This class's
     * simple name goes along as the "ClassName" extra.
     */
    public void createImage(Bitmap mbitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        mbitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

        destination = new File(Constant.dirTemp,
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(VolleyballMatchStartActivity.this,FeedBackActivity.class);
        intent.putExtra("BitmapImage",destination.getPath());
        intent.putExtra("ClassName",VolleyballMatchStartActivity.class.getSimpleName());
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("Permissions", "Permission Granted: " + permission);
                        takeScreenshot();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Log.d("Permissions", "Permission Denied: " + permission);
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any Picasso requests tagged with this activity so they do not deliver after the
        // screen is gone.
        super.onDestroy();
        Picasso.with(this).cancelTag(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clears the bundle after super fills it, so nothing, view state included, is restored on
        // recreation. The screen then rebuilds from its intent extras in onCreate.
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
