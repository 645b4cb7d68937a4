/*
 * Collects a whole-number final score for each team and posts it once. onCreate reads the match,
 * upper-cases the sport name and labels the inputs by sport. save validates both fields and builds
 * the request map from the stored login and the match. It then picks the sport's endpoint with a
 * switch over the same upper-cased name. Success closes the screen; a server rejection shows its
 * message and keeps the screen open for another try.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.endpoint.ResponseData;
import com.telverio.sportelos.gameon.endpoint.RestApi;
import com.telverio.sportelos.gameon.model.challenge.Challenge1to1Model;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Final score of a match that is not scored in detail ("challengeModel" extra): one score per
 * team (runs, goals, points, or sets won for badminton and volleyball) sent to the brief score
 * call of the match's sport, which ends the match with that result.
 */
public class BriefScoreActivity extends AppCompatActivity {

    private Challenge1to1Model challenge1to1Model;
    private EditText et_first_team_score, et_second_team_score;
    private String sportName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brief_score);
        challenge1to1Model = (Challenge1to1Model) getIntent().getSerializableExtra("challengeModel");
        // Upper-casing once lets scoreLabel and save compare against fixed upper-case names, so
        // "Cricket" and "CRICKET" select the same branch.
        sportName = challenge1to1Model.getSportId().getName().toUpperCase();
        ((TextView) findViewById(R.id.tv_first_team_name)).setText(challenge1to1Model.getFirstTeam().getName());
        ((TextView) findViewById(R.id.tv_second_team_name)).setText(challenge1to1Model.getSecondTeam().getName());
        ((TextView) findViewById(R.id.tv_score_label)).setText(scoreLabel());
        et_first_team_score = findViewById(R.id.et_first_team_score);
        et_second_team_score = findViewById(R.id.et_second_team_score);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Any sport not listed, for example basketball or kabaddi, gets "Points"; the label is display
     * only and has no effect on which call is made.
     */
    private String scoreLabel() {
        switch (sportName) {
            case "CRICKET":
                return "Runs";
            case "FOOTBALL":
            case "HOCKEY":
                return "Goals";
            case "BADMINTON":
            case "VOLLEYBALL":
                return "Sets won";
            default:
                return "Points";
        }
    }

    private void save() {
        String first = et_first_team_score.getText().toString().trim();
        String second = et_second_team_score.getText().toString().trim();
        // The pattern needs at least one digit and nothing else, so empty, negative ("-3") or
        // decimal ("2.5") input is refused before parseInt runs.
        if (!first.matches("\\d+") || !second.matches("\\d+")) {
            Toast.makeText(this, "Please enter both scores", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = getSharedPreferences("SP_GAMEON", MODE_PRIVATE);
        // The stored token is sent with the BEARER prefix that all the endpoints below take.
        String auth = "BEARER " + sp.getString("USER_AUTH", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("matchId", challenge1to1Model.get_id());
        map.put("sportId", challenge1to1Model.getSportId().get_id());
        // The signed-in user's id goes under runkeeperId as the one recording the score.
        map.put("runkeeperId", sp.getString("USER_ID", ""));
        map.put("firstTeamScore", Integer.parseInt(first));
        map.put("secondTeamScore", Integer.parseInt(second));
        Call<ResponseData<Object>> call;
        // Each listed sport has its own call: football and hockey share soccerHockeyApi, and
        // badminton and volleyball share badmintonApi. Any other sport stops here with a toast,
        // and nothing is sent.
        switch (sportName) {
            case "CRICKET":
                call = RestApi.scoreApi.saveBriefScore(auth, map);
                break;
            case "FOOTBALL":
                call = RestApi.soccerHockeyApi.saveSoccerBriefScore(auth, map);
                break;
            case "HOCKEY":
                call = RestApi.soccerHockeyApi.saveHockeyBriefScore(auth, map);
                break;
            case "BADMINTON":
                call = RestApi.badmintonApi.saveBriefScore(auth, map);
                break;
            case "VOLLEYBALL":
                call = RestApi.badmintonApi.saveVolleyballBriefScore(auth, map);
                break;
            case "BASKETBALL":
                call = RestApi.basketBallApi.saveBriefScore(auth, map);
                break;
            case "KABADDI":
                call = RestApi.kabaddiApi.saveBriefScore(auth, map);
                break;
            default:
                Toast.makeText(this, "Scoring is not available for this sport", Toast.LENGTH_SHORT).show();
                return;
        }
        call.enqueue(new Callback<ResponseData<Object>>() {
            @Override
            public void onResponse(Call<ResponseData<Object>> call, Response<ResponseData<Object>> response) {
                // Only a body whose isSuccess is true ends the screen; a null body, as on an HTTP
                // error, shows the generic message instead.
                if (response.body() != null && response.body().isSuccess()) {
                    Toast.makeText(BriefScoreActivity.this, "Match Finished...", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(BriefScoreActivity.this, response.body() != null ? response.body().getMessage() : "Could not save the score", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseData<Object>> call, Throwable t) {
                // A network failure is only logged; the screen stays open and Save can be pressed
                // again.
                Log.d("MBLFailure", "OnFailure-" + t.getMessage());
            }
        });
    }
}
