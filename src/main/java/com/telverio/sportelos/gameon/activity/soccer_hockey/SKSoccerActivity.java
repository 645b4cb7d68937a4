/*
 * Keeps the score of one soccer or hockey match while it is played. Recorded events update the two
 * goal counters and the timeline at once in saveGoalData, and popLastEvent reverses the newest one
 * locally. A full reload through setAdapterData and refreshView then overwrites both from the
 * server's scorecard, so local changes last only until the next successful reload. Events reach
 * the server through the application's JobManager, while half time, match completion and reloads
 * are direct Retrofit calls. The broadcast receiver registered in onCreate must be unregistered in
 * onDestroy.
 */
package com.telverio.sportelos.gameon.activity.soccer_hockey;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.JobManager;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SKSoccerAdapter;
import com.telverio.sportelos.gameon.bottomsheet.BottomSheetSoccerHockeySKDialogFragment;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.custom.MblBroadcastReceiver;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.endpoint.jobs.SoccerHockeyEventJob;
import com.telverio.sportelos.gameon.interfaces.MblBroadCastInterface;
import com.telverio.sportelos.gameon.model.ClockModel;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.domain.DomainModel;
import com.telverio.sportelos.gameon.model.game.SoccerModel;
import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;
import com.telverio.sportelos.gameon.model.team.InvitedMemberModel;
import com.telverio.sportelos.gameon.model.team.PlayingTeamModel;
import com.telverio.sportelos.gameon.model.team.TeamsModel;
import com.telverio.sportelos.gameon.model.tournament.TournamentModel;
import com.telverio.sportelos.gameon.model.user.MemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Soccer and hockey score keeping for the match in the "challengeModel" extra. Each team has
 * GOAL, FOUL and MORE buttons that open the event sheet; a recorded event shows at once on the
 * timeline and is sent by a queued SoccerHockeyEventJob, and the timeline is reloaded from the
 * server's scorecard when the job reports the saved event or an undo. The timeline's footer holds
 * half time, undo and match complete; a tapped event can be edited (result 1002) or deleted.
 */
public class SKSoccerActivity extends AppCompatActivity {

    /**
     * Match being scored. Its team info lists are changed in place by substitutions, and the whole
     * object is replaced by the server's copy when the match is completed.
     */
    public Challenge1to1Model challenge1to1Model;
    /**
     * Application-wide job queue that sends recorded events without blocking the UI thread.
     */
    public JobManager jobManager;
    /**
     * Score keeper's user id from preferences; it is sent as runkeeperId in the half-time and
     * completion requests.
     */
    public String userId;
    private String auth;
    /**
     * Rebuilt on every scorecard reload and null until the first reload succeeds; before that,
     * recording an event changes only the counters.
     */
    private SKSoccerAdapter skSoccerAdapter;
    private RecyclerView rv_goal_count;
    /**
     * The goal counters hold plain integers as text. saveGoalData, popLastEvent and matchComplete
     * parse them back with Integer.parseInt, so they must only ever be set to numbers.
     */
    private TextView tv_first_team_goal, tv_second_team_goal;
    /** Holds the details of a tapped timeline event. */
    private RelativeLayout ll_root;
    /**
     * Created in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private MblBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_soccer);
        ll_root = findViewById(R.id.ll_root);
        rv_goal_count = findViewById(R.id.rv_goal_count);
        tv_first_team_goal = findViewById(R.id.tv_first_team_goal);
        tv_second_team_goal = findViewById(R.id.tv_second_team_goal);

        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        userId = sharedPreferences.getString("USER_ID", "");
        jobManager = MyApplication.getInstance().getJobManager();
        // The extra must be present, because the team names below dereference it directly.
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
        ((TextView) findViewById(R.id.tv_first_team_name)).setText(challenge1to1Model.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_second_team_name)).setText(challenge1to1Model.getSecondTeam().getName());
        // Zero until the first scorecard reload replaces both counts.
        tv_first_team_goal.setText("0");
        tv_second_team_goal.setText("0");

        // Each button carries its event type and its side; the sheet uses the event type as its
        // fragment tag.
        eventButton((Button) findViewById(R.id.btn_first_team_goal), "GOAL", true);
        eventButton((Button) findViewById(R.id.btn_first_team_foul), "FOUL", true);
        eventButton((Button) findViewById(R.id.btn_first_team_more), "MORE", true);
        eventButton((Button) findViewById(R.id.btn_second_team_goal), "GOAL", false);
        eventButton((Button) findViewById(R.id.btn_second_team_foul), "FOUL", false);
        eventButton((Button) findViewById(R.id.btn_second_team_more), "MORE", false);

        // The event jobs report the saved event or undo; the server's scorecard then has the
        // running goal counts, so the timeline is reloaded from it.
        IntentFilter intentFilter = new IntentFilter("ACTION_SK_SCORE_UPDATED");
        intentFilter.addAction("ACTION_SK_UNDO_SUCCESS");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new MblBroadcastReceiver(new MblBroadCastInterface() {
            @Override
            public void skScoreUpdated(Object goalModel) {
                // Only a GoalModel payload triggers a reload; any other payload is ignored.
                if (goalModel instanceof GoalModel) {
                    setAdapterData();
                }
            }

            @Override
            public void skUndoSuccess(boolean isError) {
                // Reloads whatever the value of isError, so after any undo the timeline
                // resynchronises with the server.
                setAdapterData();
            }

            // The remaining callbacks have empty bodies; this screen listens only for score
            // updates and undos.
            @Override
            public void matchUpdated(Intent intent) {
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
        // Registered before the first load, so an event reported while that load is running still
        // triggers a reload.
        registerReceiver(receiver, intentFilter);
        setAdapterData();
    }

    /** Opens the event sheet of the given type for one team. */
    private void eventButton(Button button, final String eventType, final boolean isFirstTeam) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomSheetSoccerHockeySKDialogFragment sheet = new BottomSheetSoccerHockeySKDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("eventType", eventType);
                bundle.putBoolean("isFirstTeam", isFirstTeam);
                bundle.putSerializable("challenge1to1Model", challenge1to1Model);
                // The sheet gets only the acting side's playing info, so it works with that team's
                // players.
                bundle.putSerializable("playingTeamModel", isFirstTeam ? challenge1to1Model.getFirstTeamInfo() : challenge1to1Model.getSecondTeamInfo());
                sheet.setArguments(bundle);
                sheet.show(getSupportFragmentManager(), eventType);
            }
        });
    }

    /** Reloads the events from the server's scorecard and shows them. */
    public void setAdapterData() {
        // The sport's name, lower-cased, is passed as the first path value; for example, a sport
        // named "Hockey" requests "hockey" with this match's id.
        RestApi.scoreApi.getScoreOnScoreBoard(auth, challenge1to1Model.getSportId().getName().toLowerCase(), challenge1to1Model.get_id())
                .enqueue(new Callback<ResponseData<ScoreBoardModel>>() {
                    @Override
                    public void onResponse(Call<ResponseData<ScoreBoardModel>> call, Response<ResponseData<ScoreBoardModel>> response) {
                        // Responses arriving after the screen has started finishing are dropped,
                        // as are scorecards without soccer data; in those cases the current
                        // timeline and counters stay as they were.
                        if (!isFinishing() && response.body() != null && response.body().getData() != null && response.body().getData().getSoccerData() != null) {
                            refreshView(response.body().getData().getSoccerData());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<ScoreBoardModel>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                    }
                });
    }

    /**
     * Replaces the whole adapter rather than updating it, so rows added locally are dropped in
     * favour of the server's list.
     */
    public void refreshView(SoccerModel soccerModel) {
        // Each team's uiNoOfGoal overwrites the counts that were updated locally.
        tv_first_team_goal.setText(String.valueOf(goals(soccerModel.getFirstTeam())));
        tv_second_team_goal.setText(String.valueOf(goals(soccerModel.getSecondTeam())));
        skSoccerAdapter = new SKSoccerAdapter(this, soccerModel, ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorAccent), challenge1to1Model);
        rv_goal_count.setAdapter(skSoccerAdapter);
        rv_goal_count.setLayoutManager(new LinearLayoutManager(this));
    }

    private static int goals(TeamsModel team) {
        // A missing team or a missing goal count shows as zero.
        return team == null || team.getUiNoOfGoal() == null ? 0 : team.getUiNoOfGoal();
    }

    /**
     * Records an event from the sheet: shown on the timeline at once (goals counted for the scoring
     * side, an own goal for the other side; a substitution swaps the players on and off the field)
     * and queued for the server under a client id.
     */
    public void saveGoalData(HashMap<String, String> hashMap) {
        GoalModel goalModel = new GoalModel();
        // A random client id set on the model that is shown locally and handed to the job.
        goalModel.setC_id(UUID.randomUUID().toString());
        goalModel.setActionName(hashMap.get("actionName"));
        goalModel.setActionType(hashMap.get("actionType"));
        // Any team id that does not match the first team's, including a missing one, is treated as
        // the second team.
        boolean firstTeam = challenge1to1Model.getFirstTeam().get_id().equals(hashMap.get("actionTeamId"));
        goalModel.setActionTeamId(firstTeam ? challenge1to1Model.getFirstTeam() : challenge1to1Model.getSecondTeam());
        // Searched in both squads, on and off the field; an unknown id leaves the actor null.
        goalModel.setActionUserId(member(hashMap.get("actionUserId")));
        // A substitution needs both ids. The swap happens only when the incoming player is off the
        // field and the outgoing player is on it; otherwise the lists stay as they are and no
        // in/out ids are set.
        if (hashMap.containsKey("inUserId") && hashMap.containsKey("outUserId")) {
            PlayingTeamModel side = firstTeam ? challenge1to1Model.getFirstTeamInfo() : challenge1to1Model.getSecondTeamInfo();
            InvitedMemberModel in = invited(side.getPlayingListOffField(), hashMap.get("inUserId"));
            InvitedMemberModel out = invited(side.getPlayingList(), hashMap.get("outUserId"));
            if (in != null && out != null) {
                // The lists belong to challenge1to1Model's team info and are changed in place, so
                // the next sheet opened shows the new line-up.
                side.getPlayingList().remove(out);
                side.getPlayingListOffField().remove(in);
                side.getPlayingList().add(in);
                side.getPlayingListOffField().add(out);
                goalModel.setInUserId(in.getUserid());
                goalModel.setOutUserId(out.getUserid());
            }
        }
        if ("GOAL".equalsIgnoreCase(goalModel.getActionName())) {
            // An exclusive-or of side and own goal picks the counter. A first team scoring
            // normally gives true != false, which is true, so the first counter. A first-team own
            // goal gives true != true, which is false, so the second counter. A second-team own
            // goal gives false != true, which is true, so the first counter.
            boolean forFirst = firstTeam != "OWN_GOAL".equalsIgnoreCase(goalModel.getActionType());
            TextView goals = forFirst ? tv_first_team_goal : tv_second_team_goal;
            goals.setText(String.valueOf(Integer.parseInt(goals.getText().toString()) + 1));
        }
        if (skSoccerAdapter != null) {
            // Inserted before the last row, which is the footer. For example, rows [A, B, footer]
            // (size 3) get the event at index 2, giving [A, B, event, footer].
            skSoccerAdapter.soccerModels.add(skSoccerAdapter.soccerModels.size() - 1, goalModel);
            skSoccerAdapter.notifyDataSetChanged();
        }
        // Queued after the local update, so the screen changes without waiting on the network; the
        // job gets both the sheet's raw map and the local model.
        jobManager.addJobInBackground(new SoccerHockeyEventJob(auth, hashMap, challenge1to1Model, goalModel));
    }

    /**
     * Looks the id up across all players of both sides. Each side's on-field list must be
     * non-null, while the off-field list may be null.
     */
    private MemberModel member(String id) {
        List<InvitedMemberModel> all = new ArrayList<>();
        for (PlayingTeamModel side : new PlayingTeamModel[]{challenge1to1Model.getFirstTeamInfo(), challenge1to1Model.getSecondTeamInfo()}) {
            all.addAll(side.getPlayingList());
            if (side.getPlayingListOffField() != null) {
                all.addAll(side.getPlayingListOffField());
            }
        }
        InvitedMemberModel found = invited(all, id);
        // Returns the member's user model, or null when no player matches.
        return found == null ? null : found.getUserid();
    }

    private static InvitedMemberModel invited(List<InvitedMemberModel> list, String userId) {
        if (list != null && userId != null) {
            for (InvitedMemberModel m : list) {
                // Entries without a user are skipped, and matching is by the user's _id; a null
                // list or id yields null.
                if (m.getUserid() != null && userId.equals(m.getUserid().get_id())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** Takes the newest event (the row before the footer) off the timeline and its goal off the count. */
    public void popLastEvent() {
        // Fewer than two rows means only the footer, or nothing, is present, so there is no event
        // to remove.
        if (skSoccerAdapter == null || skSoccerAdapter.soccerModels.size() < 2) {
            return;
        }
        // Index size minus two is the newest event; for example, [A, B, footer] loses B.
        GoalModel last = skSoccerAdapter.soccerModels.remove(skSoccerAdapter.soccerModels.size() - 2);
        if (last != null && "GOAL".equalsIgnoreCase(last.getActionName()) && last.getActionTeamId() != null) {
            // Same exclusive-or as in saveGoalData, but the side is found by comparing with the
            // adapter's firstTeamId, which picks the counter the goal had raised.
            boolean forFirst = last.getActionTeamId().get_id().equals(skSoccerAdapter.firstTeamId) != "OWN_GOAL".equalsIgnoreCase(last.getActionType());
            TextView goals = forFirst ? tv_first_team_goal : tv_second_team_goal;
            // Clamped at zero, so removing a goal never shows a negative count.
            goals.setText(String.valueOf(Math.max(0, Integer.parseInt(goals.getText().toString()) - 1)));
        }
        // Only local state changes here; this method sends nothing to the server.
        skSoccerAdapter.notifyDataSetChanged();
    }

    /** Records the end of the first half as a timeline event. */
    public void matchFirstHalf() {
        // The half-time marker is sent through initMatch with actionName HALF_TIME, using the same
        // lower-cased sport name as the scorecard route.
        HashMap<String, Object> map = new HashMap<>();
        map.put("matchId", challenge1to1Model.get_id());
        map.put("sportId", challenge1to1Model.getSportId().get_id());
        map.put("runkeeperId", userId);
        map.put("actionName", "HALF_TIME");
        RestApi.soccerHockeyApi.initMatch(auth, challenge1to1Model.getSportId().getName().toLowerCase(), map).enqueue(new Callback<ResponseData<GoalModel>>() {
            @Override
            public void onResponse(Call<ResponseData<GoalModel>> call, Response<ResponseData<GoalModel>> response) {
                // Reloads on any response, including one whose body reports an error.
                setAdapterData();
            }

            @Override
            public void onFailure(Call<ResponseData<GoalModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /** Marks the match completed; the team with more goals is the winner, equal goals a draw. */
    public void matchComplete() {
        // Uses the displayed counters. For example, 2 to 1 sends COMPLETED with the first team as
        // winningTeam, while 1 to 1 sends DRAW with no winner.
        int first = Integer.parseInt(tv_first_team_goal.getText().toString());
        int second = Integer.parseInt(tv_second_team_goal.getText().toString());
        HashMap<String, Object> status = new HashMap<>();
        if (first != second) {
            status.put("status", "COMPLETED");
            status.put("winningTeam", (first > second ? challenge1to1Model.getFirstTeam() : challenge1to1Model.getSecondTeam()).get_id());
        } else {
            status.put("status", "DRAW");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("_id", challenge1to1Model.get_id());
        map.put("sportId", challenge1to1Model.getSportId().get_id());
        map.put("runkeeperId", userId);
        map.put("matchStatusInfo", status);
        RestApi.matchApi.updateMatchInfo(auth, challenge1to1Model.get_id(), map).enqueue(new Callback<ResponseData<Challenge1to1Model>>() {
            @Override
            public void onResponse(Call<ResponseData<Challenge1to1Model>> call, Response<ResponseData<Challenge1to1Model>> response) {
                if (response.body() != null && response.body().getData() != null) {
                    // The screen closes only when the server returns the updated match; with an
                    // empty body or a failure it stays open.
                    challenge1to1Model = response.body().getData();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Challenge1to1Model>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An event edited in SoccerCricketEditPointActivity.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // The edited event is picked up by reloading the whole scorecard.
            setAdapterData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is torn down, so broadcasts stop reaching a destroyed
        // screen.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
