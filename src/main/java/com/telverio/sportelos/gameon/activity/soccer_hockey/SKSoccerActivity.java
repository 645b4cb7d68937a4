package com.telverio.sportelos.gameon.activity.soccer_hockey;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.JobManager;
import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.SKSoccerAdapter;
import com.telverio.sportelos.gameon.core.MyApplication;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;
import com.telverio.sportelos.gameon.model.game.SoccerModel;
import com.telverio.sportelos.gameon.model.match.GoalModel;
import com.telverio.sportelos.gameon.model.match.ScoreBoardModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Soccer and hockey score keeping for the match in the "challengeModel" extra: shows the event
 * timeline and the goals of both teams as the server has them, and lets the score keeper undo
 * the last event, close the first half and complete the match.
 */
public class SKSoccerActivity extends AppCompatActivity {

    public Challenge1to1Model challenge1to1Model;
    public JobManager jobManager;
    public String userId;
    private String auth;
    private SKSoccerAdapter skSoccerAdapter;
    private RecyclerView rv_goal_count;
    private TextView tv_first_team_goal;
    private TextView tv_second_team_goal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sk_soccer);
        rv_goal_count = findViewById(R.id.rv_goal_count);
        tv_first_team_goal = findViewById(R.id.tv_first_team_goal);
        tv_second_team_goal = findViewById(R.id.tv_second_team_goal);

        SharedPreferences sharedPreferences = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        auth = "BEARER " + sharedPreferences.getString("USER_AUTH", "");
        userId = sharedPreferences.getString("USER_ID", "");
        jobManager = MyApplication.getInstance().getJobManager();
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
        ((TextView) findViewById(R.id.tv_first_team_name)).setText(challenge1to1Model.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_second_team_name)).setText(challenge1to1Model.getSecondTeam().getName());
        setAdapterData();
    }

    /** Reloads the events from the server's scorecard and shows them. */
    public void setAdapterData() {
        RestApi.scoreApi.getScoreOnScoreBoard(auth, challenge1to1Model.getSportId().getName().toLowerCase(), challenge1to1Model.get_id())
                .enqueue(new Callback<ResponseData<ScoreBoardModel>>() {
                    @Override
                    public void onResponse(Call<ResponseData<ScoreBoardModel>> call, Response<ResponseData<ScoreBoardModel>> response) {
                        if (response.body() != null && response.body().getData() != null && response.body().getData().getSoccerData() != null) {
                            refreshView(response.body().getData().getSoccerData());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<ScoreBoardModel>> call, Throwable t) {
                        Log.e("MBL : ", "Failure:" + t.getMessage());
                    }
                });
    }

    public void refreshView(SoccerModel soccerModel) {
        tv_first_team_goal.setText(String.valueOf(soccerModel.getFirstTeam().getUiNoOfGoal()));
        tv_second_team_goal.setText(String.valueOf(soccerModel.getSecondTeam().getUiNoOfGoal()));
        skSoccerAdapter = new SKSoccerAdapter(this, soccerModel, ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorAccent), challenge1to1Model);
        rv_goal_count.setAdapter(skSoccerAdapter);
        rv_goal_count.setLayoutManager(new LinearLayoutManager(this));
    }

    /** Takes the newest event (the row before the footer) off the timeline and its goal off the count. */
    public void popLastEvent() {
        if (skSoccerAdapter == null || skSoccerAdapter.soccerModels.size() < 2) {
            return;
        }
        GoalModel last = skSoccerAdapter.soccerModels.remove(skSoccerAdapter.soccerModels.size() - 2);
        if (last != null && "GOAL".equalsIgnoreCase(last.getActionName()) && last.getScoreTeamId() != null) {
            TextView goals = last.getScoreTeamId().get_id().equals(skSoccerAdapter.firstTeamId) ? tv_first_team_goal : tv_second_team_goal;
            goals.setText(String.valueOf(Math.max(0, Integer.parseInt(goals.getText().toString()) - 1)));
        }
        skSoccerAdapter.notifyDataSetChanged();
    }

    /** Records the end of the first half as a timeline event. */
    public void matchFirstHalf() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("matchId", challenge1to1Model.get_id());
        map.put("sportId", challenge1to1Model.getSportId().get_id());
        map.put("runkeeperId", userId);
        map.put("actionName", "HALF_TIME");
        RestApi.soccerHockeyApi.initMatch(auth, challenge1to1Model.getSportId().getName().toLowerCase(), map).enqueue(new Callback<ResponseData<GoalModel>>() {
            @Override
            public void onResponse(Call<ResponseData<GoalModel>> call, Response<ResponseData<GoalModel>> response) {
                setAdapterData();
            }

            @Override
            public void onFailure(Call<ResponseData<GoalModel>> call, Throwable t) {
                Log.e("MBL : ", "Failure:" + t.getMessage());
            }
        });
    }

    /** Marks the match completed; the team with more goals is the winner, equal goals leave none. */
    public void matchComplete() {
        int first = Integer.parseInt(tv_first_team_goal.getText().toString());
        int second = Integer.parseInt(tv_second_team_goal.getText().toString());
        HashMap<String, Object> status = new HashMap<>();
        status.put("status", "COMPLETED");
        if (first != second) {
            status.put("winningTeam", (first > second ? challenge1to1Model.getFirstTeam() : challenge1to1Model.getSecondTeam()).get_id());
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
}
