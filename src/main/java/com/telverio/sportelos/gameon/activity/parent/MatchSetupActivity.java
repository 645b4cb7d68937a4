/*
 * Runs in one of two modes chosen in onCreate. In setup mode it adds the steps for the sport,
 * seeds the shared MAP and, on completion, sends the collected settings to start the match as
 * LIVE. The server's copy of the match then replaces the local one; cricket opens its first
 * innings before the scoring screen, and other sports go straight to it. In pick mode no steps are
 * added: pickPlayers opens the player picker and onActivityResult passes the choice to
 * savePlayers. savePlayers works out which players to add and remove, sends that list and returns
 * the updated match.
 */
package com.telverio.sportelos.gameon.activity.parent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.github.fcannizzaro.materialstepper.AbstractStep;
import com.github.fcannizzaro.materialstepper.style.TabStepper;
import com.telverio.sportelos.gameon.activity.BriefScoreActivity;
import com.telverio.sportelos.gameon.activity.TeamMultiPlayerSelectActivity;
import com.telverio.sportelos.gameon.activity.badminton.SKBadmintonActivity;
import com.telverio.sportelos.gameon.activity.basketball.SKBasketballActivity;
import com.telverio.sportelos.gameon.activity.cricket.SKCricketActivity;
import com.telverio.sportelos.gameon.activity.kabaddi.SKKabaddiActivity;
import com.telverio.sportelos.gameon.activity.soccer_hockey.SKSoccerActivity;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.fragment.stepper.BadmintonMatchCreateStep1;
import com.telverio.sportelos.gameon.fragment.stepper.BadmintonMatchCreateStep2;
import com.telverio.sportelos.gameon.fragment.stepper.BasketballMatchCreateStep1;
import com.telverio.sportelos.gameon.fragment.stepper.CricketMatchCreateStep1;
import com.telverio.sportelos.gameon.fragment.stepper.CricketMatchCreateStep2;
import com.telverio.sportelos.gameon.fragment.stepper.CricketMatchCreateStep3;
import com.telverio.sportelos.gameon.fragment.stepper.KabaddiMatchCreateStep2;
import com.telverio.sportelos.gameon.fragment.stepper.MatchCreateSkType;
import com.telverio.sportelos.gameon.fragment.stepper.SoccerMatchCreateStep1;
import com.telverio.sportelos.gameon.fragment.stepper.SoccerMatchCreateStep2;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;
import com.telverio.sportelos.gameon.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets up a match before scoring: the steps of the match's sport (for cricket: overs, toss,
 * openers and bowler, then the scoring type), all sharing the "MAP" extra. Done starts the match
 * on the server (toss, settings, status LIVE), opens the first innings for cricket, and starts the
 * scoring screen of the sport, or the final score entry when only the final score is kept. Started
 * with the "challengeModel" extra.
 * With "addMemberInBetween" (the scoring screens, for result 7) it only picks the players of the
 * team in "myTeam" for the match under way: the side's players start ticked, those in the
 * "requiredMember" list of "memberMap" cannot be unticked. The change goes to the side's playing
 * list as the squad screens send it, and the match comes back in "challengeModel" with RESULT_OK.
 */
public class MatchSetupActivity extends TabStepper {

    /** Scoring screen per sport name. */
    public static final Map<String, Class<? extends Activity>> SCORING_SCREENS = new HashMap<>();

    static {
        // Keys are upper case to match sportName as onCreate builds it; a sport absent here
        // reaches startScoring with no screen.
        SCORING_SCREENS.put("CRICKET", SKCricketActivity.class);
        SCORING_SCREENS.put("KABADDI", SKKabaddiActivity.class);
        SCORING_SCREENS.put("FOOTBALL", SKSoccerActivity.class);
        // Hockey uses the same scoring screen as football.
        SCORING_SCREENS.put("HOCKEY", SKSoccerActivity.class);
        SCORING_SCREENS.put("BASKETBALL", SKBasketballActivity.class);
        SCORING_SCREENS.put("BADMINTON", SKBadmintonActivity.class);
        // Volleyball uses the same scoring screen as badminton.
        SCORING_SCREENS.put("VOLLEYBALL", SKBadmintonActivity.class);
    }

    /**
     * Request code of the player picker, checked in onActivityResult.
     */
    private static final int PICK_PLAYERS = 1;

    /**
     * Replaced by the server's copy once the match starts, and the object whose side is updated in
     * pick mode.
     */
    public Challenge1to1Model challenge1to1Model;
    /**
     * Stays empty when the match has no sport name, so only the scoring type step is added.
     */
    private String sportName = "";
    private String auth;
    private String userId;
    /** Only the final score is entered (MatchCreateSkType's "isDetailScoring" false). */
    private boolean briefScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
        if (challenge1to1Model.getSportId() != null && challenge1to1Model.getSportId().getName() != null) {
            sportName = challenge1to1Model.getSportId().getName().toUpperCase();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        userId = sharedPreferences.getString("USER_ID", "");

        // Pick mode returns before any step or the shared map is set up; the activity only waits
        // for the picker's result.
        if (getIntent().getBooleanExtra("addMemberInBetween", false)) {
            super.onCreate(savedInstanceState);
            pickPlayers();
            return;
        }

        setErrorTimeout(1500);
        setLinear(true);
        setPreviousVisible();

        // The toss steps of the other sports add to the map an earlier step made, so it starts
        // with the match id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("_id", challenge1to1Model.get_id());
        // Every step reads and extends this same map, which comes back in onComplete.
        mExtras.putSerializable("MAP", map);

        // A sport with no branch gets only the scoring type step.
        if (sportName.equals("CRICKET")) {
            addStep(step(new CricketMatchCreateStep1()));
            addStep(step(new CricketMatchCreateStep2()));
            addStep(step(new CricketMatchCreateStep3()));
        } else if (sportName.equals("FOOTBALL") || sportName.equals("HOCKEY")) {
            addStep(step(new SoccerMatchCreateStep1()));
            addStep(step(new SoccerMatchCreateStep2()));
        } else if (sportName.equals("BADMINTON") || sportName.equals("VOLLEYBALL")) {
            addStep(step(new BadmintonMatchCreateStep1()));
            addStep(step(new BadmintonMatchCreateStep2()));
        } else if (sportName.equals("KABADDI")) {
            addStep(step(new KabaddiMatchCreateStep2()));
        } else if (sportName.equals("BASKETBALL")) {
            addStep(step(new BasketballMatchCreateStep1()));
        }
        // The scoring type step comes last for every sport and decides briefScore.
        addStep(step(new MatchCreateSkType()));
        // All steps are added before super.onCreate builds the stepper.
        super.onCreate(savedInstanceState);
    }

    /**
     * Each step gets the match under "challengeModel" in its arguments.
     */
    private AbstractStep step(AbstractStep f) {
        Bundle b = new Bundle();
        b.putSerializable("challengeModel", challenge1to1Model);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onComplete(Bundle data) {
        super.onComplete(data);
        // The map holds everything the steps collected.
        final HashMap<String, Object> map = (HashMap<String, Object>) data.getSerializable("MAP");
        HashMap<String, Object> start = new HashMap<>();
        start.put("_id", challenge1to1Model.get_id());
        // Only these keys, and only when not null, go to the start request; the cricket openers
        // and bowler stay in the map for initFirstInning.
        for (String key : new String[]{"additionalInfo", "tossInfo", "isDetailScoring", "resourceCourtId", "numberOfQuarters", "quarterClock", "shortClock"}) {
            if (map.get(key) != null) {
                start.put(key, map.get(key));
            }
        }
        // Only an explicit false means brief scoring; a missing key keeps detailed scoring.
        briefScore = Boolean.FALSE.equals(map.get("isDetailScoring"));
        HashMap<String, Object> status = new HashMap<>();
        status.put("status", "LIVE");
        start.put("matchStatusInfo", status);
        RestApi.matchApi.startMatch(auth, start).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() == null || !response.body().isSuccess()) {
                    // On failure the user stays on the setup screen.
                    Toast.makeText(MatchSetupActivity.this, "Could not start the match", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The started match as the server has it (toss, settings, line-ups) goes to the scoring screen.
                if (response.body().getData() != null) {
                    // When the reply has no data, the local match goes on unchanged.
                    challenge1to1Model = JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), Challenge1to1Model.class);
                }
                if (sportName.equals("CRICKET")) {
                    // Cricket needs its first innings opened before scoring starts; the map is
                    // passed on for the toss and openers.
                    initFirstInning(map);
                } else {
                    startScoring();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                Toast.makeText(MatchSetupActivity.this, "Could not start the match", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the first innings with the batting and bowling sides of the toss and the openers.
     */
    private void initFirstInning(HashMap<String, Object> map) {
        HashMap<String, Object> inning = new HashMap<>();
        inning.put("matchId", challenge1to1Model.get_id());
        inning.put("sportId", challenge1to1Model.getSportId().get_id());
        inning.put("runkeeperId", userId);
        // Always innings 1; the teams and players come from the cricket steps' entries in the map.
        inning.put("innings", 1);
        // The toss step's entries are read as team objects here and as member objects below.
        inning.put("batTeamId", ((PlayingTeamModel) map.get("battingTeam")).getTeamId().get_id());
        inning.put("bowlTeamId", ((PlayingTeamModel) map.get("bowlingTeam")).getTeamId().get_id());
        inning.put("strikerUserId", ((MemberModel) map.get("strikerUserId")).get_id());
        inning.put("nonStrikerUserId", ((MemberModel) map.get("nonStrikerUserId")).get_id());
        inning.put("bowlerUserId", ((MemberModel) map.get("bowlerUserId")).get_id());
        RestApi.scoreApi.inningInit(auth, inning).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                if (response.body() == null || !response.body().isSuccess()) {
                    Toast.makeText(MatchSetupActivity.this, "Could not start the innings", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Scoring opens only after the innings was created.
                startScoring();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                Toast.makeText(MatchSetupActivity.this, "Could not start the innings", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startScoring() {
        // Brief scoring overrides the sport, so any sport can open the final score entry.
        Class<? extends Activity> screen = briefScore ? BriefScoreActivity.class : SCORING_SCREENS.get(sportName);
        // A sport with no scoring screen closes setup after a message.
        if (screen == null) {
            Toast.makeText(this, "Scoring is not available for this sport", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("challengeModel", challenge1to1Model);
        startActivity(intent);
        // Setup closes so leaving the scoring screen does not come back to it.
        finish();
    }

    /** The side of the match that the team in "myTeam" plays. */
    private PlayingTeamModel side() {
        // The team is matched to the first side by id; any other id gets the second side.
        TeamsModel team = (TeamsModel) getIntent().getSerializableExtra("myTeam");
        return team.get_id().equals(challenge1to1Model.getFirstTeam().get_id()) ? challenge1to1Model.getFirstTeamInfo() : challenge1to1Model.getSecondTeamInfo();
    }

    /** The side's players, on the field and off it. */
    private List<InvitedMemberModel> players(PlayingTeamModel side) {
        List<InvitedMemberModel> players = new ArrayList<>();
        if (side.getPlayingList() != null) {
            players.addAll(side.getPlayingList());
        }
        if (side.getPlayingListOffField() != null) {
            players.addAll(side.getPlayingListOffField());
        }
        return players;
    }

    private static Set<String> ids(List<InvitedMemberModel> members) {
        Set<String> ids = new HashSet<>();
        for (InvitedMemberModel member : members) {
            // Members are keyed by user id, so duplicates collapse into one.
            ids.add(member.getUserid().get_id());
        }
        return ids;
    }

    /** Opens the player list of the team: the side's players (ticked), then the team's other members. */
    private void pickPlayers() {
        TeamsModel team = (TeamsModel) getIntent().getSerializableExtra("myTeam");
        List<InvitedMemberModel> playing = players(side());
        // Current players come first, then other team members not already playing; null entries
        // and members without a user are skipped.
        List<InvitedMemberModel> members = new ArrayList<>(playing);
        Set<String> playingIds = ids(playing);
        if (team.getInvUserList() != null) {
            for (InvitedMemberModel member : team.getInvUserList()) {
                if (member != null && member.getUserid() != null && !playingIds.contains(member.getUserid().get_id())) {
                    members.add(member);
                }
            }
        }
        // The lists travel to the picker wrapped as teams: all candidates, and the ones shown
        // ticked.
        TeamsModel all = new TeamsModel();
        all.setInvUserList(members);
        TeamsModel ticked = new TeamsModel();
        ticked.setInvUserList(playing);
        Map<String, Object> memberMap = (Map<String, Object>) getIntent().getSerializableExtra("memberMap");
        Intent intent = new Intent(this, TeamMultiPlayerSelectActivity.class);
        intent.putExtra("myTeam", all);
        intent.putExtra("selmyTeam", ticked);
        intent.putExtra("title", team.getName());
        intent.putExtra("hideMenuJersey", true);
        if (memberMap != null && memberMap.get("requiredMember") != null) {
            // The required ids are copied into an ArrayList to go as an extra.
            intent.putExtra("requiredMember", new ArrayList<>((List<String>) memberMap.get("requiredMember")));
        }
        startActivityForResult(intent, PICK_PLAYERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PLAYERS) {
            // The picker answers with result code 1 and the chosen list in "MESSAGE"; any other
            // result, such as going back, closes without a result.
            if (resultCode == 1) {
                savePlayers((List<InvitedMemberModel>) data.getSerializableExtra("MESSAGE"));
            } else {
                finish();
            }
        }
    }

    /**
     * Ticked players not on the side yet are added to its playing list and unticked ones taken
     * off it; the side the server returns goes into the match handed back.
     */
    private void savePlayers(List<InvitedMemberModel> picked) {
        // The side is an object inside challenge1to1Model, so setting its lists below changes the
        // match that is returned.
        final PlayingTeamModel side = side();
        List<InvitedMemberModel> playing = players(side);
        Set<String> pickedIds = ids(picked), playingIds = ids(playing);
        List<HashMap<String, Object>> list = new ArrayList<>();
        // With {A, B} playing and {B, C} picked, C is added and A removed.
        for (InvitedMemberModel member : picked) {
            if (!playingIds.contains(member.getUserid().get_id())) {
                list.add(entry(member.getUserid(), true));
            }
        }
        for (InvitedMemberModel member : playing) {
            if (!pickedIds.contains(member.getUserid().get_id())) {
                list.add(entry(member.getUserid(), false));
            }
        }
        TeamsModel team = (TeamsModel) getIntent().getSerializableExtra("myTeam");
        HashMap<String, Object> map = new HashMap<>();
        map.put("_id", team.get_id());
        map.put("fromUserId", userId);
        map.put("matchId", challenge1to1Model.get_id());
        map.put("teamId", team.get_id());
        // The list is sent even when empty, when the choice matched the side.
        map.put("invUserList", list);
        RestApi.teamApi.addMemberInPlayingList(auth, map).enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // Any failure closes with no result, so the caller keeps its match unchanged.
                if (response.body() == null || !response.body().isSuccess() || response.body().getData() == null) {
                    Toast.makeText(MatchSetupActivity.this, response.body() != null ? response.body().getMessage() : "Could not add the players", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                PlayingTeamModel saved = JsonUtil.jsonToObject(JsonUtil.objectToJson(response.body().getData()), PlayingTeamModel.class);
                // The side's lists are taken from the server's reply rather than the local choice.
                side.setPlayingList(saved.getPlayingList());
                side.setPlayingListOffField(saved.getPlayingListOffField());
                setResult(RESULT_OK, new Intent().putExtra("challengeModel", challenge1to1Model));
                finish();
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
                Toast.makeText(MatchSetupActivity.this, "Could not add the players", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /** A member entry as the squad screens send it: added, or (false) taken off. */
    private static HashMap<String, Object> entry(MemberModel user, boolean add) {
        HashMap<String, Object> entry = new HashMap<>();
        // Each entry carries the user's id, name, email and mobile, never admin.
        entry.put("userid", user.get_id());
        entry.put("add", add);
        entry.put("admin", false);
        entry.put("email", user.getEmail());
        entry.put("fullname", user.getFullname());
        entry.put("mobile", user.getMobile());
        return entry;
    }
}
